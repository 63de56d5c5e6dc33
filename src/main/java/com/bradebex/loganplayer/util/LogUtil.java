package com.bradebex.loganplayer.util;

import android.util.Log;

import com.bradebex.vod.BuildConfig;

public class LogUtil {
    private static final String TAG = "vod";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
