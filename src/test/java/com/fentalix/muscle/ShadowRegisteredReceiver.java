package com.fentalix.muscle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Part of the tests' host (robolectric.properties): Android hands a registered receiver the
 * component that registered it (MobiService, an activity), which the app's receivers cast; under
 * Robolectric 4.18 they get the sender's context. Host records each component's receivers.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {
	static final Map<BroadcastReceiver, Context> OWNERS = new WeakHashMap<BroadcastReceiver, Context>();
	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		Context owner = OWNERS.get(realReceiver);
		super.onReceive(owner != null ? owner : context, intent, abort);
	}
}
