/*
 * Starts MobiService when its static tab collection is still null, then sleeps the calling thread
 * one second to give the service time to set it up.
 */
package com.fentalix.muscle.utils;

import android.app.Activity;
import android.content.Intent;

import com.fentalix.muscle.service.MobiService;

/**
 * 开始服务，方便获得tab集合
 */

public class TabCollectionUtil {

    public static void startService(Activity context) {
        if (MobiService.mTabCollection == null) {
            context.startService(new Intent(context, MobiService.class));
            // 等待服务建立
            try {
                // Blocks the caller, the UI thread when called from an Activity; an interrupt ends
                // the wait early and is only printed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
