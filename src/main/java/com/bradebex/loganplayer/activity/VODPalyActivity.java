/*
 * Plays one on-demand video passed in the launch intent, choosing the high or standard stream from
 * a saved preference and letting the user switch and save it from a drop-down. Once the player is
 * prepared, a handler loop refreshes the seek bar and elapsed time every second, while the
 * buffering callback sets the seek bar range and shows or hides the loading dialog. Dragging the
 * seek bar seeks the video, and completion stops the loop and swaps the video for the replay
 * layout. Tapping the video toggles the title and bottom bars, and an info popup shows the course
 * details built at creation.
 */
package com.bradebex.loganplayer.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradebex.loganplayer.bean.DemandVideoInfo;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.vod.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * VOD视频播放页面
 */
public class VODPalyActivity extends BaseActivity {
	private VideoView mSurfaceView;
	/**
	 * Position seen at the previous buffering update, compared with the current one to tell a
	 * stall from progress.
	 */
	private int lastPosition;
	private DemandVideoInfo info;
	private LinearLayout mBottomLay;
	private RelativeLayout mTitleRelay;
	private PopupWindow onlineAddress;
	private PopupWindow onlineInfo;
	private ImageView infoIv;
	private ImageView playIV;
	private ImageView stopIV;
	private Button definitionBtn;
	private String infoStr;
	private LinearLayout rePlayLayout;
	private SeekBar seekBar;
	private TextView timeTv;
	private TextView totalTimeTv;
	/**
	 * Written by both the one-second loop and the buffering callback, in milliseconds.
	 */
	private int currentPosition;
	/**
	 * Stays 0 until the first buffering update; while it is 0, moving the seek bar does not seek.
	 */
	private int totalDuration;
	/**
	 * True only while the user's finger holds the seek bar, so progress set by the loop does not
	 * trigger a seek.
	 */
	private boolean isDrag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vodplay);
		// 隐藏状态栏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = VODPalyActivity.this.getWindow();
		window.setFlags(flag, flag);
		initView();
		// The activity needs an intent extra "INFO" holding a DemandVideoInfo; infoStr is built
		// from it once here and shown later by the info popup.
		info = (DemandVideoInfo) getIntent().getExtras().getSerializable("INFO");
		infoStr = " 学校:" + info.getSchool() + "\n 班级:" + info.getClasses() + "\n 课程:"
				+ info.getClassname() + "\n 类型:" + info.getClassType() + "\n 老师:"
				+ info.getTeacher() + "\n 简介:" + info.getDescription();
		ProgressDialogUtil.showPD(this, "正在加载");
		LogUtil.i("------------------" + info.getPlayUrl());
		Uri uri = null;
		// The stored value "0" selects the high-definition URL, and any other value selects the
		// standard one; the drop-down writes "0" or "1".
		String definition = SPUtils.getSP(this, "definition", "0");
		if ("0".equals(definition)) {
			uri = Uri.parse(info.getPlayUrl());
			definitionBtn.setText("高清");
		} else {
			uri = Uri.parse(info.getPlaySurl());
			definitionBtn.setText("标清");
		}
		mSurfaceView.setVideoURI(uri);
		// VideoView defers playback until preparation finishes, so the loading dialog shown above
		// stays up until a buffering update or completion closes it.
		mSurfaceView.start();
	}

	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.vodplay_seekbar);
		definitionBtn = (Button) findViewById(R.id.vd_select);
		infoIv = (ImageView) findViewById(R.id.vidoinfo_iv);
		mSurfaceView = (VideoView) findViewById(R.id.vod_video);
		mBottomLay = (LinearLayout) findViewById(R.id.activity_online_lay_bottom);
		rePlayLayout = (LinearLayout) findViewById(R.id.rePlayLayout);
		mTitleRelay = (RelativeLayout) findViewById(R.id.activity_vodplay_title);
		timeTv = (TextView) findViewById(R.id.video_duration);
		totalTimeTv = (TextView) findViewById(R.id.video_totalduration);
		stopIV = (ImageView) findViewById(R.id.playstopIV);
		playIV = (ImageView) findViewById(R.id.vod_play_btn);
		mSurfaceView.setOnTouchListener(new mediaPlayerOnTouchListener());
		mSurfaceView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mp) {
				// Starts the refresh loop; from here run re-posts itself every second until a
				// callback removes it.
				handler.post(run);
				LogUtil.i("================================");
				mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						totalDuration = mSurfaceView.getDuration();
						// The bar's range is the duration in milliseconds, so progress values map
						// straight to seekTo positions.
						seekBar.setMax(totalDuration);
						totalTimeTv.setText("" + longToData(totalDuration));
						
						// 播放位置未变化时视为正在缓冲
						currentPosition = mSurfaceView.getCurrentPosition();
						// Example: if two buffering updates both report 42000 ms while playing,
						// playback has stalled and the dialog is shown; if the second reports
						// 43000 ms, it is dismissed.
						if (lastPosition == currentPosition && mSurfaceView.isPlaying()) {
							ProgressDialogUtil.showPD(VODPalyActivity.this, "正在加载");
						}else {
							ProgressDialogUtil.dismissPD();
						}
						lastPosition = currentPosition;
					}
				});
			}
		});
		mSurfaceView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the loop so the hidden video no longer drives the seek bar.
				handler.removeCallbacks(run);
				ProgressDialogUtil.dismissPD();
				mSurfaceView.setVisibility(View.GONE);
				rePlayLayout.setVisibility(View.VISIBLE);
			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isDrag = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isDrag = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogUtil.i("onProgressChanged----------");
				// Seeks only after the duration is known and only while the user drags, which
				// keeps setProgress calls from the loop from causing seeks.
				if (totalDuration != 0) {
					if (isDrag) {
						LogUtil.i("draging----------");
						mSurfaceView.seekTo(progress);
					}
				}
			}
		});
	}

	private Handler handler = new Handler();

	// 每秒刷新一次播放进度
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// Reads the position and feeds it into the seek bar and elapsed-time label.
			currentPosition = mSurfaceView.getCurrentPosition();
			seekBar.setProgress(currentPosition);
			timeTv.setText("" + longToData(currentPosition));
			handler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stop the progress loop before the activity goes away so run no longer reads the video
		// view or updates the seek bar, and close the windows still showing over it.
		handler.removeCallbacks(run);
		ProgressDialogUtil.dismissPD();
		if (onlineAddress != null) {
			onlineAddress.dismiss();
		}
		if (onlineInfo != null) {
			onlineInfo.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 重播
	 */
	public void replay(View v) {
		// The loading dialog stays until the next buffering update reports movement.
		ProgressDialogUtil.showPD(this, "正在加载");
		mSurfaceView.setVisibility(View.VISIBLE);
		rePlayLayout.setVisibility(View.GONE);
		mSurfaceView.start();
	}

	/**
	 * 视频暂停/继续播放，播放结束时重播
	 */
	public void stop(View v) {
		// When playback has finished, the play button restarts the video instead of toggling
		// pause.
		if (rePlayLayout.getVisibility() == View.VISIBLE) {
			replay(infoIv);
		} else {
			// The overlay icon and button image follow the new state: visible overlay while
			// paused, hidden while playing.
			if (mSurfaceView.isPlaying()) {
				stopIV.setVisibility(View.VISIBLE);
				playIV.setBackgroundResource(R.drawable.icon_play_stop);
				mSurfaceView.pause();
			} else {
				stopIV.setVisibility(View.GONE);
				playIV.setBackgroundResource(R.drawable.icon_play);
				mSurfaceView.start();
			}
		}
	}

	/**
	 * 切换视频清晰度
	 */
	public void selUrl(View v) {
		// The popup is built once and reused, so the first call creates it and later calls only
		// show it.
		initPop();
		onlineAddress.showAsDropDown(v, 10, 30);
	}
	
	/**
	 * 创建清晰度选择的popupwindow
	 */
	public void initPop() {
		// Both choices run the same steps: close the popup, show loading, relabel the button, load
		// and start the chosen URL, then save the choice for the next launch.
		if (onlineAddress == null) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setBackgroundColor(Color.parseColor("#7f000000"));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView HDUrlTv = new TextView(this);
			HDUrlTv.setPadding(10, 10, 10, 10);
			HDUrlTv.setTextColor(Color.parseColor("#ffffff"));
			HDUrlTv.setTextSize(15);
			HDUrlTv.setText("高清");
			TextView SDUrlTv = new TextView(this);
			SDUrlTv.setPadding(10, 10, 10, 10);
			SDUrlTv.setTextColor(Color.parseColor("#ffffff"));
			SDUrlTv.setTextSize(15);
			SDUrlTv.setText("标清");
			linearLayout.addView(HDUrlTv);
			linearLayout.addView(SDUrlTv);
			HDUrlTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onlineAddress.dismiss();
					ProgressDialogUtil.showPD(VODPalyActivity.this, "正在加载");
					definitionBtn.setText("高清");
					Uri uri = Uri.parse(info.getPlayUrl());
					mSurfaceView.setVideoURI(uri);
					mSurfaceView.start();
					// "0" makes onCreate pick the high-definition URL on the next launch.
					SPUtils.setSP(VODPalyActivity.this, "definition", "0");
				}
			});
			SDUrlTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onlineAddress.dismiss();
					definitionBtn.setText("标清");
					ProgressDialogUtil.showPD(VODPalyActivity.this, "正在加载");
					Uri uri = Uri.parse(info.getPlaySurl());
					mSurfaceView.setVideoURI(uri);
					LogUtil.i("------------------" + info.getPlaySurl());
					mSurfaceView.start();
					// Any value other than "0" makes onCreate pick the standard URL on the next
					// launch.
					SPUtils.setSP(VODPalyActivity.this, "definition", "1");
				}
			});
			onlineAddress = new PopupWindow(linearLayout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Lets a touch outside the popup close it without choosing.
			onlineAddress.setOutsideTouchable(true);
		}

	}

	/**
	 * 显示点播视频信息
	 */
	public void getInFo(View v) {
		initPopInfo();
		// Each call toggles the popup; the close icon is set on show and the dismiss listener
		// restores the list icon.
		if (onlineInfo.isShowing()) {
			onlineInfo.dismiss();
		} else {
			onlineInfo.showAsDropDown(v);
			infoIv.setBackgroundResource(R.drawable.icon_close);
		}
	}
	
	/**
	 * 创建信息详情的popupwindow
	 */
	public void initPopInfo() {
		if (onlineInfo == null) {
			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundResource(R.drawable.icon_lineinfo);
			TextView textView = new TextView(this);
			// Padding is converted from dp so it matches across screen densities.
			textView.setPadding(dp2px(10), dp2px(20), dp2px(10), dp2px(10));
			textView.setText(infoStr);
			// 行间距
			textView.setLineSpacing(5, 1);
			layout.addView(textView);
			onlineInfo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			onlineInfo.setBackgroundDrawable(new BitmapDrawable());
			// A touch outside this popup does not close it; the info button toggles it instead.
			onlineInfo.setOutsideTouchable(false);
			onlineInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					infoIv.setBackgroundResource(R.drawable.icon_list);
				}
			});
		}
	}

	class mediaPlayerOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The title bar's state decides both bars, so they always show or hide together.
			if (mTitleRelay.getVisibility() == View.VISIBLE) {
				mTitleRelay.setVisibility(View.GONE);
				mBottomLay.setVisibility(View.GONE);
			} else {
				mTitleRelay.setVisibility(View.VISIBLE);
				mBottomLay.setVisibility(View.VISIBLE);
			}
			// Returning false leaves the touch unconsumed for the video view's own handling.
			return false;
		}
	}
	
	private String longToData(int time) {//传入毫秒为单位
	    // Example: 75000 ms formats as "00:01:15"; the GMT zone keeps the device's local offset
	    // out of the result.
	    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	    return formatter.format(time);
	}

	private int dp2px(int dp) {
		// Example: at a density of 2.0, 10 dp gives 20 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
