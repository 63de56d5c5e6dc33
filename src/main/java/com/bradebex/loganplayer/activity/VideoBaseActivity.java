package com.bradebex.loganplayer.activity;

import com.bradebex.loganplayer.inteface.videoPlayerInterface;

// SKELETON: to be written (issue 7)
public class VideoBaseActivity extends BaseActivity implements videoPlayerInterface {
	@Override
	public void requestRender() {
	}

	@Override
	public void setSize(int width, int height) {
	}
}
