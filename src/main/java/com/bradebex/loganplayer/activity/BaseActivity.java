package com.bradebex.loganplayer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every screen is tracked by MyActivityManager while it lives.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
    }
}
