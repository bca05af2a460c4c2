/*
 * Starts the daily recommended video on each broadcast; it must be registered by a DailyVideoView,
 * which the context is cast to.
 */
package com.fentalix.muscle.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.muscle.view.DailyVideoView;

/**
 * 首页今日推荐的广播的接受
 */

public class DailyVideoReceiver extends ActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ((DailyVideoView) context).startVideo();
    }
}
