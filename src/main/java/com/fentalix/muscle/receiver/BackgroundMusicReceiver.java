/*
 * Plays looping background music while a video plays and stops it when the video ends, driven by
 * VIDEO_PLAY broadcasts. Each broadcast reads the selected track index from shared preferences,
 * builds a raw-resource URI and sets it on one static MediaPlayer shared by every receiver
 * instance. A start action prepares and starts that player and restarts it whenever it finishes; a
 * complete action stops, releases and nulls it, so the next start works on a new player.
 */
package com.fentalix.muscle.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.fentalix.muscle.log.MyLog;

import java.io.IOException;

/**
 * 舒缓的背景音乐类
 */

public class BackgroundMusicReceiver extends ActionReceiver {

    private static final String TAG = "BackgroundMusicReceiver";

    private SharedPreferences mPrefs;
    private static MediaPlayer mediaPlayer;

    public static final String ACTION_TYPE = "ActionType";
    public static final int TYPE_VIDER_PLAY_START = 0;
    public static final int TYPE_VIDEO_PLAY_COMPLETE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {

        mPrefs = context.getSharedPreferences("PrefName", context.MODE_PRIVATE);
        // Index 0, 1 or 2 picks one of three raw tracks; any other value keeps the first, e.g. a
        // stored 5 still plays bjyy1.
        int selection_position = mPrefs.getInt("selected_position", 0);
        String music_path = "bjyy1";

        switch (selection_position) {
            case 0:
                music_path = "bjyy1";
                break;
            case 1:
                music_path = "bjyy2";
                break;
            case 2:
                music_path = "bjyy3";
                break;
            default:
                break;
        }

        Uri myUri = Uri
                .parse("android.resource://" + context.getPackageName() + "/raw/" + music_path);

        // The player is static because each broadcast may reach a new receiver instance, and a
        // later complete action must reach the player an earlier start created.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // The data source is set on every broadcast, the complete action included; each
            // failure is only logged, so the steps after still run.
            mediaPlayer.setDataSource(context, myUri);
        } catch (IllegalArgumentException e) {
            MyLog.d(TAG, "IllegalArgumentException : " + e);
            e.printStackTrace();
        } catch (SecurityException e) {
            MyLog.d(TAG, "SecurityException : " + e);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            MyLog.d(TAG, "IllegalStateException : " + e);
            e.printStackTrace();
        } catch (IOException e) {
            MyLog.d(TAG, "IOException : " + e);
            e.printStackTrace();
        }

        String action = intent.getAction();
        if (action.equals("VIDEO_PLAY")) {
            // A missing extra yields -1, which falls to the default case and does nothing.
            int actionType = intent.getIntExtra(ACTION_TYPE, -1);
            MyLog.d(TAG, "actionType : " + actionType);
            switch (actionType) {
                case TYPE_VIDER_PLAY_START:
                    MyLog.d(TAG, "开始播放背景音乐");
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }

                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        MyLog.d(TAG, "IOException : " + e);
                        e.printStackTrace();
                    }

                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // Restarting on completion loops the track until a complete action
                            // arrives.
                            mediaPlayer.start();
                        }
                    });
                    break;

                case TYPE_VIDEO_PLAY_COMPLETE:
                    MyLog.d(TAG, "结束播放播放背景音乐");
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // Nulling after release lets the next broadcast build a fresh player instead
                    // of touching the released one.
                    mediaPlayer = null;
                    break;

                default:
                    break;
            }
        }

    }

}
