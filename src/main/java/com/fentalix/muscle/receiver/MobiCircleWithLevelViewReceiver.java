/*
 * Receives the refresh-circle-list broadcast and either tells the registering view to refresh or
 * shows a network error toast.
 */
package com.fentalix.muscle.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.muscle.utils.BitmapUtil;
import com.fentalix.muscle.view.MobiCircleWithLevelView;

/**
 * 社区里区分队列和等级的View的广播
 */

public class MobiCircleWithLevelViewReceiver extends ActionReceiver {

    private static final String TAG = "MobiCircleWithLevelViewReceiver";
    private MobiCircleWithLevelView mMobiCircleWithLevelView;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is cast to the view, so this receiver must be registered by a
        // MobiCircleWithLevelView.
        mMobiCircleWithLevelView = ((MobiCircleWithLevelView) context);
        String action = intent.getAction();
        if (action.equals("mobimusclewatchactionrefreshcirclelist")) {
            MyLog.d(TAG, "接受到刷新莫圈列表的广播.......");
            // A false or missing request is treated as a failed request and shows the network
            // error; when true, is_all sets the refresh scope passed to toRefresh.
            boolean request = intent.getBooleanExtra("request", false);
            if (request) {
                boolean is_all = intent.getBooleanExtra("is_all", false);
                mMobiCircleWithLevelView.toRefresh(is_all);
            } else {
                BitmapUtil.showToast(context, "网络异常，请检查网络");
            }
        }
    }
}
