/*
 * Reports whether external storage is mounted and writable, and estimates how many pictures fit in
 * its free space. hasStorage checks the mount state and, when write access is needed, probes a
 * DCIM directory; calculatePicturesRemaining returns a count or one of two negative error codes,
 * which getCheckStorageStateError turns into a message string, with null meaning storage is
 * usable.
 */
package com.fentalix.muscle.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.fentalix.musclewatch.R;

import java.io.File;

public class StorageHelper {
	private static final String TAG = "MenuHelper";

	public static final int NO_STORAGE_ERROR = -1;
	public static final int CANNOT_STAT_ERROR = -2;

	/**
	 * The probe creates the directory if it is missing, so checking write access can change
	 * external storage.
	 */
	private static boolean checkFsWritable() {
		// Checks that the DCIM directory exists (or can be created) and is writable.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM";
		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}

	public static boolean hasStorage() {
		return hasStorage(true);
	}

	public static boolean hasStorage(boolean requireWriteAccess) {

		String state = Environment.getExternalStorageState();

		boolean mounted = false;
		// When read access is enough, both a read-write and a read-only mount count as available.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mounted = requireWriteAccess ? checkFsWritable() : true;
		} else if (!requireWriteAccess
				&& state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			mounted = true;
		}

		return mounted;
	}

	public static int calculatePicturesRemaining() {
		int picCount;
		try {
			if (!hasStorage()) {
				picCount = NO_STORAGE_ERROR;
			} else {
				String storageDirectory = Environment
						.getExternalStorageDirectory().toString();
				StatFs stat = new StatFs(storageDirectory);
				// Free bytes divided by 1,500,000 and truncated: 3,000,000 free bytes gives 2
				// pictures. Float math avoids int overflow when multiplying block count by block
				// size.
				float remaining = ((float) stat.getAvailableBlocks() * (float) stat
						.getBlockSize()) / 1500000f;
				picCount = (int) remaining;
			}
		} catch (Exception e) {
			picCount = CANNOT_STAT_ERROR;
		}
		return picCount;
	}

	public static boolean checkStorageState(Context context) {
		int remaining = calculatePicturesRemaining();
		String noStorageText = getCheckStorageStateError(remaining, context);
		if (noStorageText == null)
			return true;
		else
			return false;
	}

	public static String getCheckStorageStateError(int remaining, Context context) {
		String noStorageText = null;
		if (remaining == NO_STORAGE_ERROR) {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_CHECKING.equals(state)) {
				noStorageText = context.getString(R.string.preparing_sd);
			} else {
				noStorageText = context.getString(R.string.no_storage);
			}
		} else if (remaining == CANNOT_STAT_ERROR) {
			noStorageText = context.getString(R.string.access_sd_fail);
		} else if (remaining < 1) {
			noStorageText = context.getString(R.string.not_enough_space);
		}
		return noStorageText;
	}
}
