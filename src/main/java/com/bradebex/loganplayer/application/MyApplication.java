package com.bradebex.loganplayer.application;

import android.app.Application;

import com.bradebex.loganplayer.util.Configure;

import org.xutils.x;

/**
 * Keeps the login token for every screen and sets up xUtils and the screen width.
 */
public class MyApplication extends Application {
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Configure.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
