/*
 * Runs a long-lived background service that owns the app's shared database handle and a UI-action
 * broadcast receiver. onCreate arms a repeating restart alarm, swaps any open static
 * TableCollection for a fresh one, then registers the receiver; onDestroy unregisters it.
 * onStartCommand returns START_STICKY, and onHandleIntent never returns, so the worker thread
 * stays busy. Other classes reach the database through the static mTabCollection field, which
 * outlives any single service instance.
 */
package com.fentalix.muscle.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.receiver.ActionReceiver;
import com.fentalix.muscle.receiver.ActionType;
import com.fentalix.muscle.receiver.ReceiverFactory;
import com.fentalix.muscle.table.TableCollection;

public class MobiService extends IntentService {

	private final static String TAG = "MofangService";

	/**
	 * Static, so a handle can be left over from an earlier instance in the same process; onCreate
	 * closes it before opening a new one.
	 */
	public static TableCollection mTabCollection = null;
	private ActionReceiver uiActionRec = null;

	public MobiService() {
		super(null);
		MyLog.d(TAG, "Constructor");
	}

	public MobiService(String name) {
		super(name);
		MyLog.d(TAG, "Constructor");
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.d(TAG, "onBind()");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		MyLog.d(TAG, "onCreate()");
		super.onCreate();
		startDefender();
		if (mTabCollection != null)
			closeDataBase();
		openDatabaseAndTable();
		registerAllReceivers();
	}

	private void startDefender() {
		Intent i = new Intent(this, RestartServiceBroadcastReceiver.class);
		i.setAction("com.idea.service.restart.location");
		// Request code 0 and flags 0 yield an equal PendingIntent on every onCreate, so
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);

		// Starting at the current elapsed time makes the first broadcast fire at once;
		// ELAPSED_REALTIME_WAKEUP wakes the device for each one, every 600000 ms.
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 10分钟
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				10 * 60 * 1000, sender);
	}

	private void registerAllReceivers() {
		MyLog.d(TAG, "registerreceivers");
		if (uiActionRec == null) {
			uiActionRec = ReceiverFactory.create(ActionType.UI_ACTION);
		}
		IntentFilter uiActionIntentFilter = new IntentFilter(
				ActionType.ACTION_UIACTION);
		this.registerReceiver(uiActionRec, uiActionIntentFilter);
	}

	private void unregisterAllReceivers() {
		if (uiActionRec != null) {
			this.unregisterReceiver(uiActionRec);
			// Cleared so a second call does nothing, since unregistering a receiver that is not
			// registered throws.
			uiActionRec = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MyLog.d(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Overrides IntentService's usual return value so the system recreates the service after
		// killing it, passing a null intent.
		return START_STICKY;
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		MyLog.d(TAG, "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}

	public TableCollection getAllTables() {
		return mTabCollection;
	}

	public boolean deleteTables(Context context) {
		return context.deleteDatabase("strategy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyLog.d(TAG, "onHandleIntent");
		// Never exits: each pass sleeps one second and swallows interrupts, so intents queued
		// after this one are not handled.
		while (true) {

			try {

				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void openDatabaseAndTable() {
		mTabCollection = new TableCollection(this);
		mTabCollection.openDatabase();
	}

	private void closeDataBase() {
		mTabCollection.closeDataBase();
		mTabCollection = null;
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "Service - onDestory()");
		unregisterAllReceivers();
		super.onDestroy();
	}
}
