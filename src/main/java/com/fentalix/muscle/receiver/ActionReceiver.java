/*
 * Common base for the app's broadcast receivers, holding the service that subclasses set and act
 * on.
 */
package com.fentalix.muscle.receiver;

import android.content.BroadcastReceiver;

import com.fentalix.muscle.service.MobiService;

public abstract class ActionReceiver extends BroadcastReceiver {
	protected MobiService mService = null;
}
