package com.bradebex.loganplayer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.vod.R;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 在线直播页面
 */
public class OnLineActivity extends BaseActivity {
	private VideoView mVideoView;
	private RelativeLayout mTitleRelay;
	private LinearLayout mBottomLay;
	private ImageView playIV;
	private ImageView stopIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);
		// 隐藏状态栏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = OnLineActivity.this.getWindow();
		window.setFlags(flag, flag);
		initView();
		getUrl("durl");
	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.video);
		mTitleRelay = (RelativeLayout) findViewById(R.id.activity_online_realy_title);
		mBottomLay = (LinearLayout) findViewById(R.id.activity_online_lay_bottom);
		playIV = (ImageView) findViewById(R.id.play_btn);
		stopIV = (ImageView) findViewById(R.id.online_playstopIV);
		mVideoView.setOnTouchListener(new mediaPlayerOnTouchListener());
	}

	/**
	 * 获取直播地址并播放
	 */
	private void getUrl(String name) {
		ProgressDialogUtil.showPD(OnLineActivity.this, "正在加载中");
		String token = ((MyApplication) getApplicationContext()).getToken();
		String url = HttpUtil.getURL(OnLineActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "queryurl");
		map.put("token", token);
		map.put("name", name);
		XUtil.Get(url, map, new MyCallBack<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ProgressDialogUtil.dismissPD();
				ToastUtil.showLongMsg(getApplicationContext(), "获取失败");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ProgressDialogUtil.dismissPD();
				LogUtil.i(result);
				try {
					Document doc = xmlProvider.parseXML(result);
					if (doc != null) {
						Element element = doc.getDocumentElement();
						String code = element.getElementsByTagName("code").item(0).getTextContent();
						String msg = element.getElementsByTagName("msg").item(0).getTextContent();
						if ("1".equals(code)) {
							Element queryurl = (Element) element.getElementsByTagName("queryurl").item(0);
							String url = queryurl.getElementsByTagName("durl").item(0).getTextContent();
							// The device answers with its own address; the saved host is the one
							// this phone reaches it by.
							String ip = url.split(":")[0] + "://" + SPUtils.getSP(OnLineActivity.this, "hostAddr", "")
									+ ":" + url.split(":")[2];
							mVideoView.setVideoURI(Uri.parse(ip));
							mVideoView.start();
						} else {
							ToastUtil.showLongMsg(getApplicationContext(), msg);
						}
					} else {
						ToastUtil.showLongMsg(getApplicationContext(), "获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 视频暂停/继续播放
	 */
	public void stop(View v) {
		if (mVideoView.isPlaying()) {
			stopIV.setVisibility(View.VISIBLE);
			playIV.setBackgroundResource(R.drawable.icon_play_stop);
			mVideoView.pause();
		} else {
			stopIV.setVisibility(View.GONE);
			playIV.setBackgroundResource(R.drawable.icon_play);
			mVideoView.start();
		}
	}

	class mediaPlayerOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mTitleRelay.getVisibility() == View.VISIBLE) {
				mTitleRelay.setVisibility(View.GONE);
				mBottomLay.setVisibility(View.GONE);
			} else {
				mTitleRelay.setVisibility(View.VISIBLE);
				mBottomLay.setVisibility(View.VISIBLE);
			}
			return false;
		}
	}
}
