package com.bradebex.loganplayer.activity;

// SKELETON: to be written (issue 7)
public class OnLineActivity extends BaseActivity {
}
