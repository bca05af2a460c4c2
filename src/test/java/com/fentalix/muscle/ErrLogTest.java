/*
 * Checks ErrLog against a real errlog.txt under the external storage directory, with the static
 * isErrLogOpen switch read when openLogFile runs. The finally block closes the file and turns the
 * switch off again, since the static value outlives the test.
 */
package com.fentalix.muscle;

import android.os.Environment;

import com.fentalix.muscle.log.ErrLog;
import com.fentalix.muscle.service.MobiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ErrLog appends to errlog.txt on external storage, and only while it is switched on. */
@RunWith(RobolectricTestRunner.class)
public class ErrLogTest {

	@Test
	public void errorDebugAndWarningLinesAreAppendedOnlyWhenOn() throws Exception {
		MobiService service = Host.startService();
		File log = new File(Environment.getExternalStorageDirectory(),
				"data/data/com.fentalix.musclewatch/files/errlog.txt");
		ErrLog errLog = ErrLog.getInstance();
		Throwable t = new Throwable("boom");
		// Two fixed frames make every expected line exact.
		t.setStackTrace(new StackTraceElement[] { new StackTraceElement("C", "m", "C.java", 1),
				new StackTraceElement("C", "n", "C.java", 2) });

		ErrLog.isErrLogOpen = false;
		errLog.openLogFile(service);
		errLog.e("T", "f", t);
		errLog.d("T", "off");
		assertFalse(log.exists());

		log.getParentFile().mkdirs();
		// An existing line proves that opening appends instead of truncating.
		Files.write(log.toPath(), "old\r\n".getBytes());
		ErrLog.isErrLogOpen = true;
		try {
			errLog.openLogFile(service);
			errLog.e("T", "f", t);
			errLog.d("T", "debug");
			errLog.w("T", "warn");
		} finally {
			errLog.closeLogFile();
			ErrLog.isErrLogOpen = false;
		}
		// The limit -1 keeps the empty string after the final CRLF. The 10 entries are old, three
		// exception lines, a blank, debug, a blank, warn, a blank and that empty tail.
		String[] lines = new String(Files.readAllBytes(log.toPath())).split("\r\n", -1);
		// Date and time, then one token without spaces, then a space.
		String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+ ";
		assertEquals(10, lines.length);
		assertEquals("old", lines[0]);
		assertTrue(lines[1], lines[1].matches(stamp + "T-f\\(\\): boom"));
		assertTrue(lines[2], lines[2].matches(stamp + "T-f\\(\\): C.m\\(C.java:1\\)"));
		assertTrue(lines[3], lines[3].matches(stamp + "T-f\\(\\): C.n\\(C.java:2\\)"));
		assertEquals("", lines[4]);
		assertTrue(lines[5], lines[5].matches(stamp + "T debug"));
		assertEquals("", lines[6]);
		assertTrue(lines[7], lines[7].matches(stamp + "T warn"));
		assertEquals("", lines[8]);
	}
}
