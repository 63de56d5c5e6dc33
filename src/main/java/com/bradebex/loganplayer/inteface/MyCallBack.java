package com.bradebex.loganplayer.inteface;

import org.xutils.common.Callback;

/**
 * Empty callback; screens override what they handle and call super.
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
	@Override
	public void onSuccess(ResultType result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}
