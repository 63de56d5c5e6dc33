package com.bradebex.loganplayer.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.inteface.videoPlayerInterface;
import com.bradebex.loganplayer.provider.videoProvider;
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 视频测试页面：直播流经本地解码器解码，由GLSurfaceView绘制
 */
public class VideoBaseActivity extends BaseActivity implements videoPlayerInterface {
	static {
		// videoProvider的本地方法在库加载之前不可用
		System.loadLibrary("videoplayer");
	}

	private GLSurfaceView mSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_player);
		mSurfaceView = (GLSurfaceView) findViewById(R.id.player_surface);
		mSurfaceView.setEGLContextClientVersion(2);
		mSurfaceView.setRenderer(new GLSurfaceView.Renderer() {

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				videoProvider.createGL();
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				videoProvider.setupGraphics(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				videoProvider.render();
			}
		});
		// 只在解码器送来新画面时绘制
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		getUrl("durl");
	}

	/**
	 * 获取直播地址并交给解码器打开
	 */
	private void getUrl(String name) {
		ProgressDialogUtil.showPD(VideoBaseActivity.this, "正在加载中");
		String token = ((MyApplication) getApplicationContext()).getToken();
		String url = HttpUtil.getURL(VideoBaseActivity.this);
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
							String ip = url.split(":")[0] + "://" + SPUtils.getSP(VideoBaseActivity.this, "hostAddr", "")
									+ ":" + url.split(":")[2];
							if (!videoProvider.openStreamAddr(ip, VideoBaseActivity.this)) {
								ToastUtil.showLongMsg(getApplicationContext(), "打开视频失败");
							}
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

	@Override
	protected void onResume() {
		super.onResume();
		mSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		mSurfaceView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		videoProvider.close();
		super.onDestroy();
	}

	/**
	 * 解码器有新画面，请求重绘（可在任意线程调用）
	 */
	@Override
	public void requestRender() {
		mSurfaceView.requestRender();
	}

	/**
	 * 解码器报告画面大小（可在任意线程调用），在主线程调整surface大小
	 */
	@Override
	public void setSize(final int width, final int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
				lp.width = width;
				lp.height = height;
				mSurfaceView.setLayoutParams(lp);
			}
		});
	}
}
