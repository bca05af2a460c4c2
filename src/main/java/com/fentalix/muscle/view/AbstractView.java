/*
 * Base activity that both sends and can receive the "VIDEO_PLAY" broadcast. The send methods put a
 * start or complete type under BackgroundMusicReceiver.ACTION_TYPE, and registerAllReceivers
 * listens for that action with one BackgroundMusicReceiver.
 */
package com.fentalix.muscle.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fentalix.muscle.receiver.BackgroundMusicReceiver;

/**
 * Base of the app's screens: the background music broadcasts and their receiver.
 */
public abstract class AbstractView extends Activity {
	protected Activity mContext;
	private BackgroundMusicReceiver mMusicReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void sendStartMusicBroadcast() {
		sendMusicBroadcast(BackgroundMusicReceiver.TYPE_VIDER_PLAY_START);
	}

	public void sendStopMusicBroadcast() {
		sendMusicBroadcast(BackgroundMusicReceiver.TYPE_VIDEO_PLAY_COMPLETE);
	}

	private void sendMusicBroadcast(int type) {
		Intent intent = new Intent("VIDEO_PLAY");
		intent.putExtra(BackgroundMusicReceiver.ACTION_TYPE, type);
		sendBroadcast(intent);
	}

	public void registerAllReceivers() {
		// The null check makes repeated registration a no-op. unregisterAllReceivers clears the
		// field, so a later register creates a fresh receiver.
		if (mMusicReceiver == null) {
			mMusicReceiver = new BackgroundMusicReceiver();
			registerReceiver(mMusicReceiver, new IntentFilter("VIDEO_PLAY"));
		}
	}

	public void unregisterAllReceivers() {
		if (mMusicReceiver != null) {
			unregisterReceiver(mMusicReceiver);
			mMusicReceiver = null;
		}
	}
}
