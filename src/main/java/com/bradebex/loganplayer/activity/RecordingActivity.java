/*
 * Full-screen screen that plays a device's live video through libVLC and sends recording, camera,
 * lens and layout commands to the same device over HTTP. onCreate builds the views.
 * initRecordView, initDirview and initMode each send a first query, initRecordView also starts a
 * recording-state poll, and getUrl then fetches the stream address for libVLC. libVLC's playing
 * event and its size reports reach mHandler, which closes the loading dialog or resizes the
 * surface. Requests go through XUtil.Get with the app's token, and replies are XML whose root
 * holds code and msg. recordState links the poll to the record buttons, and currView and currSpeed
 * go with camera commands.
 */
package com.bradebex.loganplayer.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 录制界面
 */
public class RecordingActivity extends BaseActivity implements SurfaceHolder.Callback,
        IVideoPlayer {


    /**
     * handler 消息类型
     */
    private static final int HANDLER_BUFFER_START = 1;
    /**
     * mHandler switches on these codes. HANDLER_BUFFER_END is posted when libVLC reports playing,
     * and HANDLER_SURFACE_SIZE is posted after each setSurfaceSize call.
     */
    private static final int HANDLER_BUFFER_END = 2;
    private static final int HANDLER_SURFACE_SIZE = 3;

    // size of the video
    private int mVideoHeight;
    /**
     * Two sources write mVideoWidth and mVideoHeight: setSurfaceSize with libVLC's video size, and
     * surfaceChanged with the surface size. changeSurfaceSize reads whichever came last, both for
     * the aspect ratio and for the buffer size.
     */
    private int mVideoWidth;
    /**
     * The visible size and the sample aspect ratio (mSarNum/mSarDen) are only stored here. They
     * are passed back into setSurfaceSize on a configuration change.
     */
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;

    /**
     * mTabs and mView are parallel arrays. The button at an index opens the panel at the same
     * index (0 record, 1 cloud, 2 change, 3 mode), as initView sets them up.
     */
    private Button[] mTabs;
    private View[] mView;
    /**
     * currentTabIndex is the tab now shown. index is the tab just clicked, and onTabClicked copies
     * it into currentTabIndex after swapping visibility.
     */
    private int currentTabIndex = 0;
    private int index;
    private LinearLayout videoSeparateLayout;//切换屏幕
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Shared libVLC instance from VLCInstance. It stays null if getting it threw, and the
     * lifecycle and surface callbacks check for that before using it.
     */
    private LibVLC mMediaPlayer;
    // The live address last played, played again on resume.
    private String mrl;
    private View mLoadingView;

    //录制界面
    private LinearLayout maCoderLayt;
    private LinearLayout zhenCoderLayt;
    private LinearLayout timeCoderLayt;
    private LinearLayout fenCoderLayt;
    private LinearLayout caiCoderLayt;
    private TextView recordTimeTv;
    private TextView recordSizeTv;
    private TextView recordStateTv;
    private ImageView recordStateIv;
    private Button startBtn;
    private Button stopBtn;
    private Button suspendBtn;
    /**
     * Each of lastFramerateBtn and its four sibling fields holds the button marked selected in one
     * encoder group, so the matching sel method can give that button back the unselected
     * background. Each stays null until getcoder or a click selects one.
     */
    private Button lastFramerateBtn;
    private Button lastBitrateBtn;
    private Button lastFormatBtn;
    private Button lastTime_splitBtn;
    private Button lastSamplerateBtn;

    //云控界面
    private View lastPresetBtn;
    /**
     * menuShow shows or hides these three bars together and decides only from titleRaly's
     * visibility.
     */
    private RelativeLayout titleRaly;
    private RelativeLayout menuRaly;
    private LinearLayout navigationLay;

    //多目录模式界面
    private Button singleBtn;
    private Button doubleBtn;
    private Button leftTopBtn;
    private Button rightTopBtn;
    private Button leftBottomBtn;
    private Button rightBottomBtn;
    private Button multiBtn;
    private Button multi3Btn;
    private Button multi4Btn;
    private Button multi5Btn;
    private Button multi6Btn;
    private Button multi7Btn;
    private Button multi8Btn;
    private Button multi9Btn;
    private Button multi10Btn;
    public LinearLayout switchLenLayout;
    /**
     * Index of the last lens item in the getdirview reply, that is, the item count minus one.
     * selView refuses grid cells with a higher index.
     */
    public int totalView;
    /**
     * Grid column and row counts, kept as attribute strings from getdirview. initLensView parses
     * them with Integer.valueOf.
     */
    private String colNum;
    private String rowNum;
    /**
     * Number button last chosen in setMultiViewByNum. It is reset to the unselected background on
     * the next choice.
     */
    public View lastMultiView;
    /**
     * Grid cell currently highlighted by selView. It is set back to transparent when another
     * selectable cell is chosen.
     */
    private View lastSelView;
    /**
     * Lens button currently selected by switchLens. Its index in lensMap tells which online icon
     * to hide on the next switch.
     */
    private View lastLen;
    /**
     * Trace mode button last chosen in dirtrace.
     */
    private View lastDirtrace;
    /**
     * Camera speed slider. initYun sets its range to 0 to 50, and its listener copies the value
     * into currSpeed.
     */
    private SeekBar seekbar;
    private Button enlargeBtn;
    private Button narrowBtn;
    private Button turnTopBtn;
    private Button turnBottomBtn;
    private Button turnLeftBtn;
    private Button turnRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        // 设置全屏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        // initView comes before the player setup. Its section helpers send their device queries
        // and start the record poll, and all of these replies arrive later on callbacks.
        initView();
        try {
            // getLibVlcInstance can throw LibVlcException. The trace is printed and mMediaPlayer
            // stays null, so the steps guarded by a null check skip the player.
            mMediaPlayer = VLCInstance.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        // With this activity as the holder's callback, surfaceCreated and surfaceChanged attach
        // the surface to libVLC and surfaceDestroyed detaches it.
        mSurfaceHolder.addCallback(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.eventVideoPlayerActivityCreated(true);
        }
        EventHandler em = EventHandler.getInstance();
        // mVlcHandler is registered with libVLC's shared EventHandler here and removed in
        // onDestroy, so the two calls must stay paired.
        em.addHandler(mVlcHandler);
        // While this screen is in front, the hardware volume keys adjust the music stream, which
        // carries the stream audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //开启屏幕常亮
        mSurfaceView.setKeepScreenOn(true);
        // The name "durl" is also the tag that getUrl reads the address from in the reply.
        getUrl("durl");
    }

    /*************************************
     * 描述：获取视频流地址
     * 参数：name
     * 返回值：
     *************************************/
    private void getUrl(String name) {
        // The dialog is dismissed on a network error or a failed reply. After a successful reply it
        // stays up until libVLC's MediaPlayerPlaying event triggers the buffering-end step.
        ProgressDialogUtil.showPD(RecordingActivity.this, "正在加载中");
        // The request carries type=queryurl, the session token from MyApplication and the stream
        // name. The base address comes from HttpUtil.
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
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
                LogUtil.i(result);
                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {
                        Element element = doc.getDocumentElement();
                        // Every request here parses its reply the same way. The root element holds
                        // code and msg, code "1" means success, and any other code shows msg in a
                        // toast. A null parse shows 获取失败. If an element is missing, item(0)
                        // returns null, and the exception that follows lands in the catch.
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {
                            Element queryvideolocal = (Element) element.getElementsByTagName("queryurl").item(0);

                            String url = queryvideolocal.getElementsByTagName("durl").item(0).getTextContent();
                            String ip = url.split(":")[0] + "://" + SPUtils.getSP(RecordingActivity.this, "hostAddr", "")
                                    + ":" + url.split(":")[2];
                            // mrl keeps the rebuilt address so that onResume can play it again
                            // after onPause has stopped playback.
                            mrl = ip;
                            mMediaPlayer.playMRL(ip);
                        } else {
                            ProgressDialogUtil.dismissPD();
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ProgressDialogUtil.dismissPD();
                        ToastUtil.showLongMsg(getApplicationContext(), "获取失败");
                    }
                } catch (Exception e) {
                    ProgressDialogUtil.dismissPD();
                    e.printStackTrace();
                }
            }
        });
    }

    /*************************************
     * 描述：改变surface的大小
     * 参数：
     * 返回值：
     *************************************/
    private void changeSurfaceSize() {
        // get screen size
        int dw = getWindowManager().getDefaultDisplay().getWidth();
        // dw and dh start as the full display size, and the chosen mode narrows them. getWidth and
        // getHeight follow the current orientation, so rerunning this after a rotation picks up
        // the new screen size.
        int dh = getWindowManager().getDefaultDisplay().getHeight();

        // calculate aspect ratio
        double ar = (double) mVideoWidth / (double) mVideoHeight;
        // calculate display aspect ratio
        double dar = (double) dw / (double) dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                // Best fit keeps the whole picture on screen. On a 1280x800 display (dar 1.6) with
                // 1280x720 video (ar 1.78), dar < ar, so dh = 1280 / 1.78 = 720 and the width
                // stays 1280. With 4:3 video (ar 1.33) the else branch runs: dw = 800 * 1.33 =
                // 1066 and the height stays 800.
                if (dar < ar)
                    dh = (int) ((double) dw / ar);
                else
                    dw = (int) ((double) dh * ar);
                break;
            case SURFACE_FIT_HORIZONTAL:
                // Horizontal fit always keeps the full width and lets the height follow, and
                // vertical fit in the next case keeps the full height. Either one can run past the
                // screen on the other side.
                dh = (int) ((double) dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                dw = (int) ((double) dh * ar);
                break;
            // Fill keeps the full display size on both sides, so the picture stretches to the
            // screen's ratio.
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                // The 16:9 and 4:3 cases run the best-fit comparison against a fixed ratio instead
                // of the video's. On a 1280x1024 display (dar 1.25), 16:9 gives dh = 1280 / 1.78 =
                // 720.
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = (int) ((double) dw / ar);
                else
                    dw = (int) ((double) dh * ar);
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = (int) ((double) dw / ar);
                else
                    dw = (int) ((double) dh * ar);
                break;
            case SURFACE_ORIGINAL:
                // Original size uses the video's pixel dimensions for the view, even when they are
                // larger than the display.
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // set display size
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        // Setting the params starts a new layout pass with the computed size.
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }

    /**
     * mCurrentSize picks one of the seven sizing modes below for changeSurfaceSize. It starts at
     * best fit.
     */
    private int mCurrentSize = SURFACE_BEST_FIT;
    private final static int SURFACE_BEST_FIT = 0;
    private final static int SURFACE_FIT_HORIZONTAL = 1;
    private final static int SURFACE_FIT_VERTICAL = 2;
    private final static int SURFACE_FILL = 3;
    private final static int SURFACE_16_9 = 4;
    private final static int SURFACE_4_3 = 5;
    private final static int SURFACE_ORIGINAL = 6;

    /*************************************
     * 描述：处理VLC事件的handler
     *************************************/
    private Handler mVlcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The event code is read from the message's data bundle under "event". A message or
            // bundle that is null is ignored.
            if (msg == null || msg.getData() == null)
                return;

            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaPlayerPlaying:
                    // When libVLC reports that playback has started, the buffering-end step
                    // runs. That step dismisses the progress dialog that getUrl leaves up.
                    // Removing the message first keeps repeated events from queuing more than one.
                    mHandler.removeMessages(HANDLER_BUFFER_END);
                    mHandler.sendEmptyMessage(HANDLER_BUFFER_END);
                    break;
                // Every other libVLC event is ignored.
                default:
                    break;
            }
        }
    };


    /**
     * mHandler is created along with the activity on its main thread. The dialog and surface work
     * below therefore runs there, even when the request came from a libVLC callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_BUFFER_START:
                    ProgressDialogUtil.showPD(RecordingActivity.this, "正在加载");
                    break;
                case HANDLER_BUFFER_END:
                    // Buffering end calls initSelView and then closes the progress dialog that
                    // getUrl left up.
                    initSelView();
                    ProgressDialogUtil.dismissPD();
                    break;
                case HANDLER_SURFACE_SIZE:
                    // The resize runs here rather than in setSurfaceSize, so the view layout
                    // changes happen on the handler's thread.
                    changeSurfaceSize();
                    break;

            }

        }
    };

    /**
     * Camera speed sent with every director request. It starts at 10, which matches the seek bar's
     * initial progress in initYun, and follows the bar after that.
     */
    private int currSpeed = 10;

    /*************************************
     * 描述：初始化控件
     *************************************/
    private void initView() {

        videoSeparateLayout = (LinearLayout) findViewById(R.id.videoSeparateLayout);
        mSurfaceView = (SurfaceView) findViewById(R.id.recordVideo);
        titleRaly = (RelativeLayout) findViewById(R.id.recordTitle);
        menuRaly = (RelativeLayout) findViewById(R.id.main_right);
        navigationLay = (LinearLayout) findViewById(R.id.Navigation);
        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.btn_record);
        mTabs[1] = (Button) findViewById(R.id.btn_cloud);
        mTabs[2] = (Button) findViewById(R.id.btn_change);
        mTabs[3] = (Button) findViewById(R.id.btn_mode);
        mView = new View[4];
        mView[0] = findViewById(R.id.record);
        mView[1] = findViewById(R.id.cloud);
        mView[2] = findViewById(R.id.change);
        mView[3] = findViewById(R.id.mode);
        //把第一个tab设为选中状态
        mTabs[currentTabIndex].setSelected(true);
        mView[currentTabIndex].setVisibility(View.VISIBLE);
        // The record tab button is registered for a context menu, so a long press on it asks the
        // activity for one.
        registerForContextMenu(mTabs[0]);

        // The four section helpers find their views and send their first queries. initRecordView
        // and initDirview keep flags, so calling them again repeats neither the requests nor the
        // generated buttons.
        initRecordView();
        initYun();
        initDirview();
        initMode();
    }


    /**
     * 统一处理几个tab界面的切换和隐藏
     *
     * @param view
     */
    public void onTabClicked(View view) {
        LogUtil.i("-------------------------" + view.getId());
        // An id outside the four tabs leaves index unchanged, so the tab last clicked is shown
        // again.
        switch (view.getId()) {
            case R.id.btn_record:
                index = 0;
                break;
            case R.id.btn_cloud:
                index = 1;
                break;
            case R.id.btn_change:
                index = 2;
                break;
            case R.id.btn_mode:
                index = 3;
                break;
        }
        // The old tab is cleared before the new one is set. Clicking the tab already shown
        // therefore deselects and then reselects it, and its panel ends up visible.
        mTabs[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);
        mView[currentTabIndex].setVisibility(View.GONE);
        mView[index].setVisibility(View.VISIBLE);

        currentTabIndex = index;


    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the activity is in the background, and the screen is no longer kept
        // on. onResume starts both again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mSurfaceView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mrl is null until getUrl has got the address, so the first resume plays nothing here.
        if (mMediaPlayer != null && mrl != null) {
            mMediaPlayer.playMRL(mrl);
            mSurfaceView.setKeepScreenOn(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.eventVideoPlayerActivityCreated(false);
            EventHandler em = EventHandler.getInstance();
            em.removeHandler(mVlcHandler);
        }
        // Removes the pending record poll so that runnable stops posting itself and sending
        // queries once the activity is gone.
        handler.removeCallbacks(runnable);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reposting the stored sizes makes mHandler rerun changeSurfaceSize against the new screen
        // dimensions.
        setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,
                mVideoVisibleHeight, mSarNum, mSarDen);

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void setSurfaceSize(int width, int height, int visible_width,
                               int visible_height, int sar_num, int sar_den) {
        // libVLC reports the decoded video size here through the IVideoPlayer interface. The
        // values are stored for changeSurfaceSize and for onConfigurationChanged.
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        // A pending resize is removed before the new one is posted, so a burst of reports ends in
        // a single resize that uses the latest stored values.
        mHandler.removeMessages(HANDLER_SURFACE_SIZE);
        mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);

    }

    /*************************************
     * 描述：重写此方法，在指定的surfaceview触发
     * 参数：holder
     * 返回值：
     *************************************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // The holder is kept, and its surface is attached to libVLC with this activity as the
            // IVideoPlayer that receives setSurfaceSize.
            mSurfaceHolder = holder;
            mMediaPlayer.attachSurface(holder.getSurface(), this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.attachSurface(holder.getSurface(), this);
        }
        // The surface is attached again on every change. A positive width also overwrites
        // mVideoWidth/mVideoHeight with the surface's size, which changeSurfaceSize uses until
        // libVLC reports the video size.
        if (width > 0) {
            mVideoHeight = height;
            mVideoWidth = width;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // The surface is detached when it goes away, and surfaceCreated attaches the new one
            // when the view comes back.
            mMediaPlayer.detachSurface();
        }
    }

    //----------------------------------------------------------------
    //                         录制模块                              //
    //----------------------------------------------------------------
    public void initRecordView() {
        maCoderLayt = (LinearLayout) findViewById(R.id.layout_maCoder);
        zhenCoderLayt = (LinearLayout) findViewById(R.id.layout_zhenCoder);
        timeCoderLayt = (LinearLayout) findViewById(R.id.layout_timeCoder);
        fenCoderLayt = (LinearLayout) findViewById(R.id.layout_fenCoder);
        caiCoderLayt = (LinearLayout) findViewById(R.id.layout_caiCoder);

        recordTimeTv = (TextView) findViewById(R.id.duration);
        recordSizeTv = (TextView) findViewById(R.id.recordsize_tv);
        recordStateTv = (TextView) findViewById(R.id.recordstate_tv);
        recordStateIv = (ImageView) findViewById(R.id.recordstate_iv);
        startBtn = (Button) findViewById(R.id.recordstartBtn);
        stopBtn = (Button) findViewById(R.id.recordstopBtn);
        suspendBtn = (Button) findViewById(R.id.recordsuspendBtn);
        // initRecord makes the encoder query and the poll start happen once per activity instance.
        // A second call only looks the views up again.
        if (!initRecord) {
            getcoder();
            startCheckRecord();
            initRecord = true;
        }
    }

    public void getcoder() {

        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "getcoder");
        map.put("token", token);
        // The view parameter is currView. During onCreate it still holds "0", because no grid cell
        // has been chosen when this request is built.
        map.put("view", currView);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {

                            //帧频
                            NodeList framerateNodes = element.getElementsByTagName("framerate");
                            // The first framerate element holds the options as list children, and
                            // its value attribute names the current option. The node-type check
                            // skips text and whitespace children.
                            Element frameratelist = (Element) framerateNodes.item(0);
                            NodeList framerateChildNodes = frameratelist.getChildNodes();
                            String currFramerateValue = frameratelist.getAttribute("value");

                            RelativeLayout layout = new RelativeLayout(RecordingActivity.this);

                            // k counts list children from 0. It sets both the button id (100 + k)
                            // and the button's place in a two-column grid.
                            int k = -1;
                            for (int i = 0; i < framerateChildNodes.getLength(); i++) {
                                Node groupNode = framerateChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE
                                        && "list".equals(groupNode.getNodeName())) {
                                    k++;
                                    Button button = new Button(RecordingActivity.this);
                                    button.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
                                    button.setId(k + 100);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            dp2px(60), dp2px(30));
                                    // The margins are raw pixels (10 px), while the button size
                                    // goes through dp2px.
                                    params.setMargins(10, 10, 0, 0);
                                    LogUtil.i("----------" + k);
                                    // Grid rule: an even k sits below button k-2, and an odd k
                                    // sits right of k-1 and below k-2. For k = 2 that is below
                                    // 100, and for k = 3 it is right of 102 and below 101. k = 0
                                    // has no rule, and for k = 1 the BELOW anchor 99 matches no
                                    // button in this layout.
                                    if (k != 0) {
                                        if (k % 2 == 0) {
                                            params.addRule(RelativeLayout.BELOW, k + 100 - 2);


                                        } else {
                                            params.addRule(RelativeLayout.RIGHT_OF, k + 100
                                                    - 1);

                                            params.addRule(RelativeLayout.BELOW, k + 100
                                                    - 2);
                                        }

                                    }


                                    button.setLayoutParams(params);
                                    button.setTextColor(Color.WHITE);
                                    button.setTextSize(8);
                                    button.setText(groupNode.getTextContent());
                                    // The option equal to the reported current value is marked
                                    // selected before any click, with the same helper a click
                                    // uses. This path does not send setCoder.
                                    if (currFramerateValue.equals(groupNode.getTextContent())) {
                                        selFramerate(button);
                                    }
                                    // Each button gets its own listener object, and the listener
                                    // reads the button's text as the value to send.
                                    button.setOnClickListener(new framerateListener());
                                    layout.addView(button);


                                }


                            }

                            // The filled grid goes into the framerate container, which showCoder
                            // shows or hides.
                            zhenCoderLayt.addView(layout);


                            //码流
                            NodeList bitrateNodes = element.getElementsByTagName("bitrate");
                            Element bitratelist = (Element) bitrateNodes.item(0);
                            NodeList bitrateChildNodes = bitratelist.getChildNodes();

                            RelativeLayout bitratelayout = new RelativeLayout(RecordingActivity.this);
                            String currbitrateValue = bitratelist.getAttribute("value");
                            LogUtil.i("2-------" + currbitrateValue);
                            int b = -1;
                            for (int i = 0; i < bitrateChildNodes.getLength(); i++) {
                                Node groupNode = bitrateChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE
                                        && "list".equals(groupNode.getNodeName())) {
                                    b++;
                                    Button button = new Button(RecordingActivity.this);
                                    button.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
                                    button.setId(b + 200);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            dp2px(60), dp2px(30));
                                    params.setMargins(10, 10, 0, 0);
                                    if (b != 0) {
                                        if (b % 2 == 0) {
                                            params.addRule(RelativeLayout.BELOW, b + 200 - 2);
                                            button.setLayoutParams(params);

                                        } else {
                                            params.addRule(RelativeLayout.RIGHT_OF, b + 200
                                                    - 1);

                                            params.addRule(RelativeLayout.BELOW, b + 200
                                                    - 2);
                                        }


                                    }

                                    button.setLayoutParams(params);
                                    button.setTextColor(Color.WHITE);
                                    button.setTextSize(8);
                                    button.setText(groupNode.getTextContent());
                                    if (currbitrateValue.equals(groupNode.getTextContent())) {
                                        selBitrate(button);
                                    }
                                    button.setOnClickListener(new bitrateListener());
                                    bitratelayout.addView(button);


                                }


                            }

                            maCoderLayt.addView(bitratelayout);


                            //格式
                            NodeList formatNodes = element.getElementsByTagName("format");
                            Element formatlist = (Element) formatNodes.item(0);
                            NodeList formatChildNodes = formatlist.getChildNodes();

                            RelativeLayout formatlayout = new RelativeLayout(RecordingActivity.this);
                            String currformatValue = formatlist.getAttribute("value");
                            LogUtil.i("3-------" + currformatValue);
                            int f = -1;
                            for (int i = 0; i < formatChildNodes.getLength(); i++) {
                                Node groupNode = formatChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE
                                        && "list".equals(groupNode.getNodeName())) {
                                    f++;
                                    Button button = new Button(RecordingActivity.this);
                                    button.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
                                    button.setId(f + 300);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            dp2px(60), dp2px(30));
                                    params.setMargins(10, 10, 0, 0);
                                    if (f != 0) {
                                        if (f % 2 == 0) {
                                            params.addRule(RelativeLayout.BELOW, f + 300 - 2);
                                            button.setLayoutParams(params);
                                        } else {
                                            params.addRule(RelativeLayout.RIGHT_OF, f + 300
                                                    - 1);

                                            params.addRule(RelativeLayout.BELOW, f + 300
                                                    - 2);

                                        }

                                    }
                                    button.setLayoutParams(params);
                                    button.setTextColor(Color.WHITE);
                                    button.setTextSize(8);
                                    button.setText(groupNode.getTextContent());
                                    if (currformatValue.equals(groupNode.getTextContent())) {
                                        selFormat(button);
                                    }
                                    button.setOnClickListener(new formatListener());
                                    formatlayout.addView(button);


                                }


                            }

                            fenCoderLayt.addView(formatlayout);

                            //时间分割
                            NodeList time_splitNodes = element.getElementsByTagName("time_split");
                            Element time_splitlist = (Element) time_splitNodes.item(0);
                            NodeList time_splitChildNodes = time_splitlist.getChildNodes();

                            RelativeLayout time_splitlayout = new RelativeLayout(RecordingActivity.this);
                            String currtime_splitValue = time_splitlist.getAttribute("value");
                            LogUtil.i("4-------" + currtime_splitValue);
                            int t = -1;
                            for (int i = 0; i < time_splitChildNodes.getLength(); i++) {
                                Node groupNode = time_splitChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
                                    if ("list".equals(groupNode.getNodeName())) {
                                        t++;


                                        Button button = new Button(RecordingActivity.this);
                                        button.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
                                        button.setId(t + 400);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                dp2px(60), dp2px(30));
                                        params.setMargins(10, 10, 0, 0);
                                        if (t != 0) {
                                            if (t % 2 == 0) {
                                                params.addRule(RelativeLayout.BELOW, t + 400 - 2);
                                                button.setLayoutParams(params);
                                            } else {
                                                params.addRule(RelativeLayout.RIGHT_OF, t + 400
                                                        - 1);

                                                params.addRule(RelativeLayout.BELOW, t + 400
                                                        - 2);
                                            }

                                        }

                                        button.setLayoutParams(params);
                                        button.setTextColor(Color.WHITE);
                                        button.setTextSize(8);
                                        button.setText(groupNode.getTextContent());
                                        if (currtime_splitValue.equals(groupNode.getTextContent())) {
                                            selTime_split(button);
                                        }
                                        button.setOnClickListener(new timeListener());
                                        time_splitlayout.addView(button);


                                    }

                                }


                            }

                            timeCoderLayt.addView(time_splitlayout);

                            //采样率
                            NodeList samplerateNodes = element.getElementsByTagName("samplerate");
                            Element sampleratelist = (Element) samplerateNodes.item(0);
                            NodeList samplerateChildNodes = sampleratelist.getChildNodes();

                            RelativeLayout sampleratelayout = new RelativeLayout(RecordingActivity.this);
                            String currsamplerateValue = sampleratelist.getAttribute("value");
                            LogUtil.i("5-------" + currsamplerateValue);
                            int s = -1;
                            for (int i = 0; i < samplerateChildNodes.getLength(); i++) {
                                Node groupNode = samplerateChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
                                    if ("list".equals(groupNode.getNodeName())) {
                                        s++;


                                        Button button = new Button(RecordingActivity.this);
                                        button.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
                                        button.setId(s + 500);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                dp2px(60), dp2px(30));
                                        params.setMargins(10, 10, 0, 0);
                                        if (s != 0) {
                                            if (s % 2 == 0) {
                                                params.addRule(RelativeLayout.BELOW, s + 500 - 2);
                                                button.setLayoutParams(params);
                                            } else {
                                                params.addRule(RelativeLayout.RIGHT_OF, s + 500
                                                        - 1);

                                                params.addRule(RelativeLayout.BELOW, s + 500
                                                        - 2);
                                            }

                                        }

                                        button.setLayoutParams(params);
                                        button.setTextColor(Color.WHITE);
                                        button.setTextSize(8);
                                        button.setText(groupNode.getTextContent());
                                        if (currsamplerateValue.equals(groupNode.getTextContent())) {
                                            selSamplerate(button);
                                        }
                                        button.setOnClickListener(new samplerateListener());
                                        sampleratelayout.addView(button);


                                    }

                                }


                            }

                            caiCoderLayt.addView(sampleratelayout);


                        } else {
                            // A code other than success shows msg, and the reply builds no option
                            // grids.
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
     * Each of the five listeners marks the tapped button in its group and sends setCoder with one
     * entry: the group's tag name as key and the button text as value.
     */
    class framerateListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selFramerate((Button) v);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("framerate", ((Button) v).getText().toString());
            setCoder(map);
        }

    }

    class bitrateListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selBitrate((Button) v);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bitrate", ((Button) v).getText().toString());
            setCoder(map);
        }

    }

    class formatListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selFormat((Button) v);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("format", ((Button) v).getText().toString());
            setCoder(map);
        }

    }

    class timeListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selTime_split((Button) v);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("time_split", ((Button) v).getText().toString());
            setCoder(map);
        }

    }

    class samplerateListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selSamplerate((Button) v);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("samplerate", ((Button) v).getText().toString());
            setCoder(map);
        }

    }

    /**
     * The five sel helpers keep one selected button per group. The previous button gets the
     * unselected background, and the new one gets the selected background and is remembered.
     * Selecting the same button twice leaves it selected.
     */
    public void selFramerate(Button v) {
        if (lastFramerateBtn != null) {
            lastFramerateBtn
                    .setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastFramerateBtn = v;
    }

    public void selBitrate(Button v) {
        if (lastBitrateBtn != null) {
            lastBitrateBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastBitrateBtn = v;
    }

    public void selFormat(Button v) {
        if (lastFormatBtn != null) {
            lastFormatBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastFormatBtn = v;
    }

    public void selTime_split(Button v) {
        if (lastTime_splitBtn != null) {
            lastTime_splitBtn
                    .setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastTime_splitBtn = v;
    }

    public void selSamplerate(Button v) {
        if (lastSamplerateBtn != null) {
            lastSamplerateBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastSamplerateBtn = v;
    }

    /**
     * dip转pix
     *
     * @param dip
     * @return
     */
    private int dp2px(int dip) {
        // Converts dp to pixels with the display density and truncates the result. At density 2.0,
        // 60 dp becomes 120 px and 30 dp becomes 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, getResources().getDisplayMetrics());
    }

    public void showCoder(View v) {
        // Each header row toggles its own option container between visible and gone. An id not
        // listed here does nothing.
        switch (v.getId()) {
            case R.id.layout_zhen:
                if (zhenCoderLayt.getVisibility() == View.VISIBLE) {
                    zhenCoderLayt.setVisibility(View.GONE);
                } else {
                    zhenCoderLayt.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.layout_ma:
                if (maCoderLayt.getVisibility() == View.VISIBLE) {
                    maCoderLayt.setVisibility(View.GONE);
                } else {
                    maCoderLayt.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.layout_time:
                if (timeCoderLayt.getVisibility() == View.VISIBLE) {
                    timeCoderLayt.setVisibility(View.GONE);
                } else {
                    timeCoderLayt.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.layout_fen:
                if (fenCoderLayt.getVisibility() == View.VISIBLE) {
                    fenCoderLayt.setVisibility(View.GONE);
                } else {
                    fenCoderLayt.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.layout_cai:
                if (caiCoderLayt.getVisibility() == View.VISIBLE) {
                    caiCoderLayt.setVisibility(View.GONE);
                } else {
                    caiCoderLayt.setVisibility(View.VISIBLE);

                }
                break;
        }


    }

    private boolean initRecord = false;
    /**
     * handler runs the record poll. It belongs to the thread that initialized the activity's
     * fields and is separate from mHandler.
     */
    Handler handler = new Handler();
    /**
     * Poll step. Until the first successful reply arrives, it queries and reposts itself 3 seconds
     * later. After that, it ends only when the last reply said state "0"; otherwise it keeps
     * going. Because the query is asynchronous, a stop reply is acted on at the next tick: a "0"
     * that arrives at 4 s is seen by the run at 6 s, which sends no query and does not repost.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {
                if (isCheckResult) {

                    if ("0".equals(recordState)) {
                        // removeCallbacks also clears any other pending copy of this runnable, so
                        // the chain ends here.
                        handler.removeCallbacks(this);

                    } else {
                        checkRecordState();
                        handler.postDelayed(this, 3000);
                    }

                } else {
                    checkRecordState();
                    handler.postDelayed(this, 3000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public void startCheckRecord() {
        // A delay of 0 queues the first check on the handler rather than running it inline.
        handler.postDelayed(runnable, 0);
    }

    public void stopCheckRecord() {
        // Removes any pending run. A query already in flight still updates the status area when
        // its reply comes.
        handler.removeCallbacks(runnable);
    }

    /**
     * recordState is the state string from the latest successful poll: "0" stopped, "1" recording,
     * "2" paused, and "" before any reply. isCheckResult turns true once such a reply has set it,
     * and only then can state "0" end the poll.
     */
    private String recordState = "";
    private boolean isCheckResult = false;

    public void checkRecordState() {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // The request sends type=queryrecord with the token. The reply's state, size and time
        // drive the status area.
        map.put("type", "queryrecord");
        map.put("token", token);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        // Here a code other than success shows no toast and leaves recordState and
                        // isCheckResult as they were, so the poll goes on.
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        element.getElementsByTagName("msg").item(0).getTextContent();
                        if ("1".equals(code)) {
                            String state = element.getElementsByTagName("state").item(0).getTextContent().toString();
                            String size = element.getElementsByTagName("size").item(0).getTextContent().toString();
                            String time = element.getElementsByTagName("time").item(0).getTextContent().toString();
                            // Both fields are set before the display update, so the next poll run
                            // acts on this reply.
                            isCheckResult = true;
                            recordState = state;
                            // Stopped: time and size are cleared, start shows enabled, and stop
                            // and pause show disabled. Only backgrounds change here; record(View)
                            // decides from recordState whether a click sends anything.
                            if ("0".equals(state)) {
                                //停止状态
                                recordStateTv.setText("停止录制");
                                recordTimeTv.setText("");
                                recordTimeTv.setTextColor(Color.GREEN);
                                recordStateIv.setBackgroundResource(R.drawable.icon_ponit);
                                recordSizeTv.setText("");
                                startBtn.setBackgroundResource(R.drawable.icon_start);
                                stopBtn.setBackgroundResource(R.drawable.icon_stop_dis);
                                suspendBtn.setBackgroundResource(R.drawable.icon_suspend_dis);
                            } else if ("1".equals(state)) {

                                //正在录制
                                recordStateIv.setBackgroundResource(R.drawable.icon_redpoint);
                                // Recording: the time turns red with the reported duration and
                                // size, start shows disabled, and stop and pause show enabled.
                                recordStateTv.setText("正在录制");
                                recordTimeTv.setTextColor(Color.RED);
                                recordTimeTv.setText(time);
                                recordSizeTv.setText(size);
                                startBtn.setBackgroundResource(R.drawable.icon_start_dis);
                                stopBtn.setBackgroundResource(R.drawable.icon_stop);
                                suspendBtn.setBackgroundResource(R.drawable.icon_suspend);
                            } else if ("2".equals(state)) {
                                //暂停状态
                                recordStateIv.setBackgroundResource(R.drawable.icon_redpoint);
                                recordStateTv.setText("正在录制");
                                recordTimeTv.setTextColor(Color.RED);
                                recordTimeTv.setText(time);
                                recordSizeTv.setText(size);
                                // Paused keeps the recording label and figures, but shows start
                                // and stop enabled and pause disabled. A state outside 0 to 2
                                // updates recordState and leaves the display unchanged.
                                startBtn.setBackgroundResource(R.drawable.icon_start);
                                stopBtn.setBackgroundResource(R.drawable.icon_stop);
                                suspendBtn.setBackgroundResource(R.drawable.icon_suspend_dis);
                            }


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

    public void record(View v) {
        // Each record button is checked against recordState from the last poll. A button whose
        // state is already current sends nothing; start, for example, does nothing while
        // recordState is "1". The codes sent are 1 for start, 2 for pause and 0 for stop.
        switch (v.getId()) {

            case R.id.recordstartBtn:
                if (!"1".equals(recordState)) {
                    // The poll is restarted once the device has answered the command, in
                    // record(String), so no reply from before the command can stop it.
                    record("1");
                }


                break;
            case R.id.recordsuspendBtn:
                if (!"2".equals(recordState)) {

                    record("2");
                }

                break;
            case R.id.recordstopBtn:

                if (!"0".equals(recordState)) {
                    record("0");
                }


                break;
            default:
                break;
        }
    }

    public void record(String state) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // Sends type=record with the wanted state. On success the poll restarts, so the status
        // area shows the new state after one query.
        map.put("type", "record");
        map.put("token", token);
        map.put("state", state);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {
                            // The flag is cleared so an old "0" cannot stop the poll. Stopping and
                            // then starting again leaves a single chain of callbacks, and the
                            // first check runs at once.
                            isCheckResult = false;
                            stopCheckRecord();
                            startCheckRecord();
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

    public void setCoder(HashMap<String, String> pmap) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        // The caller's map already holds the one setting, and type and token are added to that
        // same map. The reply is only surfaced when it fails, as a toast.
        pmap.put("type", "setcoder");
        pmap.put("token", token);
        XUtil.Get(url, pmap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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
//----------------------------------------------------------------
//                          云控模块                              //
//----------------------------------------------------------------

    /*************************************
     * 描述：菜单的显示与隐藏
     * 参数：
     * 返回值：
     *************************************/
    public void menuShow() {
        // Toggles the title, right menu and navigation bars together, based on the title's
        // visibility. selView calls this on every cell tap.
        if (titleRaly.getVisibility() == View.VISIBLE) {
            titleRaly.setVisibility(View.GONE);
            menuRaly.setVisibility(View.GONE);
            navigationLay.setVisibility(View.GONE);
        } else {
            titleRaly.setVisibility(View.VISIBLE);
            menuRaly.setVisibility(View.VISIBLE);
            navigationLay.setVisibility(View.VISIBLE);
        }
    }


    public void initSelView() {
    }


    private boolean inityun = false;

    public void initYun() {
        if (!inityun) {
            // The slider runs from 0 to 50 and starts at 10. Only progress changes are handled,
            // and they copy the value into currSpeed for the next director call.
            seekbar = (SeekBar) findViewById(R.id.seekbar);
            seekbar.setMax(50);
            seekbar.setProgress(10);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    currSpeed = progress;


                }
            });
            enlargeBtn = (Button) findViewById(R.id.enlargeBtn);
            narrowBtn = (Button) findViewById(R.id.narrowBtn);
            turnTopBtn = (Button) findViewById(R.id.turnTop);
            turnBottomBtn = (Button) findViewById(R.id.turnBottom);
            turnLeftBtn = (Button) findViewById(R.id.turnLeft);
            turnRightBtn = (Button) findViewById(R.id.turnRight);
            // Each of the six buttons gets its own turning listener, but all of them share
            // isTurning, so only one move command is held at a time.
            turnTopBtn.setOnTouchListener(new turning());
            turnBottomBtn.setOnTouchListener(new turning());
            turnLeftBtn.setOnTouchListener(new turning());
            turnRightBtn.setOnTouchListener(new turning());
            narrowBtn.setOnTouchListener(new turning());
            enlargeBtn.setOnTouchListener(new turning());
        }


    }


    public void selPreset(View v) {
        // Marks a preset button as the current one, whose text setPreset and callPreset then read.
        if (lastPresetBtn != null) {
            lastPresetBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastPresetBtn = v;
    }

    public void setPreset(View v) {
        if (lastPresetBtn == null) {
            ToastUtil.showLongMsg(RecordingActivity.this, "请选择预置位");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            // Sends the chosen button's text under the key "preset", and callPreset sends the same
            // text under "precall". If no button has been chosen, both only show a toast.
            String str = ((Button) lastPresetBtn).getText().toString();
            LogUtil.i("1-------------------" + str);
            map.put("preset", str);
            director(map);
        }

    }

    public void callPreset(View v) {
        if (lastPresetBtn == null) {
            ToastUtil.showLongMsg(RecordingActivity.this, "请选择预置位");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            String str = ((Button) lastPresetBtn).getText().toString();
            LogUtil.i("2-------------------" + str);
            map.put("precall", str);
            director(map);
        }


    }

    //放大
    public void enlarge() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Zoom values: 100 zooms in, -100 zooms out and 0 stops.
        map.put("zoom", "100");
        director(map);
    }

    //缩小
    public void narrow() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("zoom", "-100");
        director(map);
    }

    //停止放大或缩小
    public void stopEnlargeOrNarrow() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("zoom", "0");
        director(map);
    }

    //向左
    public void turnLeft() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Turn codes used here: 1 up, 2 down, 3 left, 4 right, 0 stop and 5 reset.
        map.put("turn", "3");
        director(map);
    }

    //向上
    public void turnTop() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("turn", "1");
        director(map);
    }

    //向右
    public void turnRight() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("turn", "4");
        director(map);
    }

    //向下
    public void turnBottom() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("turn", "2");
        director(map);
    }

    //不动
    public void turnStop() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("turn", "0");
        director(map);
    }

    //还原
    public void turnreset(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("turn", "5");
        director(map);
    }

    //当前选中的目录
    private String currView = "0";

    //云控指令
    public void director(HashMap<String, String> pmap) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        // Adds type=dirptz, the token, currView and currSpeed to the caller's map. Every camera
        // command therefore carries the selected cell index and the slider speed.
        pmap.put("type", "dirptz");
        pmap.put("token", token);
        pmap.put("view", currView);
        pmap.put("speed", String.valueOf(currSpeed));
        XUtil.Get(url, pmap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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

    private boolean isTurning = false;


    class turning implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press starts a move and a release stops it. isTurning blocks a second press, on
            // this or another button, from sending another move while one is held. Any release
            // sends a stop and clears the flag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isTurning) {
                        isTurning = true;
                        if (v.getId() == R.id.turnLeft) {
                            turnLeft();
                        } else if (v.getId() == R.id.turnTop) {
                            turnTop();
                        } else if (v.getId() == R.id.turnBottom) {
                            turnBottom();
                        } else if (v.getId() == R.id.turnRight) {
                            turnRight();
                        } else if (v.getId() == R.id.enlargeBtn) {
                            enlarge();
                        } else if (v.getId() == R.id.narrowBtn) {
                            narrow();
                        }

                    }


                    break;
                case MotionEvent.ACTION_UP:
                    // Zoom buttons release with zoom 0, and the direction buttons with turn 0.
                    isTurning = false;
                    if (v.getId() == R.id.narrowBtn || v.getId() == R.id.enlargeBtn) {
                        stopEnlargeOrNarrow();
                    } else {
                        turnStop();
                    }
                    break;

            }
            // Returning false does not consume the event, so the button's own touch handling still
            // runs.
            return false;
        }
    }


    //----------------------------------------------------------------
    //                          分目录视频模块                        //
    //----------------------------------------------------------------

    public void initDirview() {
        // initLens makes the lens query, and the grid and button building that follow it, happen
        // once.
        if (!initLens) {
            switchLenLayout = (LinearLayout) findViewById(R.id.switchLenslayout);

            getdirview();
            initLens = true;
        }
    }

    //lensMap头顶按钮和id的映射
    public HashMap<View, String> lensMap = new HashMap<View, String>();
    //lensLayoutMap 子目录和id的映射
    public HashMap<View, String> lensLayoutMap = new HashMap<View, String>();
    //onlineMap 在线状态id的映射
    public HashMap<String, View> onlineMap = new HashMap<String, View>();
    public String currlens = "0";
    public boolean initLens = false;

    public void initLensView() {
        // The counts come from getdirview's attributes, so this must run after they are set.
        // Integer.valueOf throws on a missing, empty attribute, and the reply handler's catch
        // absorbs it.
        int col = Integer.valueOf(colNum);
        int row = Integer.valueOf(rowNum);
        //rowNum 为0 时不创建分屏
        if (row != 0) {
            videoSeparateLayout.setVisibility(View.VISIBLE);


            int k = -1;
            // Builds row horizontal strips, each with col equal-weight cells. k numbers the cells
            // row by row, so with col = 3 the cell in row 1, column 2 gets index 5.
            for (int i = 0; i < row; i++) {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                );
                layout.setLayoutParams(params);

                for (int j = 0; j < col; j++) {
                    k++;
                    LinearLayout layout2 = new LinearLayout(this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    layout2.setLayoutParams(params2);
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.drawable.icon_onlinelabel);


                    layout2.addView(imageView);

                    layout.addView(layout2);
                    // Each cell holds an online icon, hidden until switchLens shows it for the
                    // cell whose index matches the selected lens.
                    imageView.setVisibility(View.INVISIBLE);
                    // view 与 id 的映射

                    lensLayoutMap.put(layout2, k + "");
                    //在线状态与id的映射
                    onlineMap.put(k + "", imageView);
                    layout2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selView(v);
                        }
                    });
                    // Cell 0 is selected as soon as it is made, so a selection exists before any
                    // tap. This also runs selView's menuShow toggle once.
                    if (k == 0) {
                        selView(layout2);
                    }
                }
                videoSeparateLayout.addView(layout);
            }
        }


    }

    public void selView(View v) {
        menuShow();
        // Only cells whose index is at most totalView can be chosen. With 3 lens items (totalView
        // 2) in a 2x2 grid, cell 3 is refused. On the first load, cell 0 passes because totalView
        // is still 0 until getdirview's loop ends. The menuShow call above runs for every tap,
        // whether the cell is selectable or not.
        if (Integer.valueOf(lensLayoutMap.get(v)) <= totalView) {
            if (lastSelView != null) {
                lastSelView.setBackgroundColor(Color.TRANSPARENT);
            }
            currView = lensLayoutMap.get(v);

            LogUtil.i("----------------------------------" + currView);
            lastSelView = v;
            v.setBackgroundResource(R.drawable.bg_corner_transparent);
        }

    }

    public void switchLens(View v) {
        if (lastLen != null) {
            lastLen.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
            //上一个view 在线按钮隐藏
            String lstv = lensMap.get(lastLen);
            // This hides the online icon in the grid cell that has the same index as the previous
            // lens, if the grid has such a cell.
            if (onlineMap.get(lstv) != null) {
                onlineMap.get(lstv).setVisibility(View.INVISIBLE);
            }
        }
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastLen = v;
        //当前view 在线按钮显示
        String Vstr = lensMap.get(v);

        if (onlineMap.get(Vstr) != null) {
            onlineMap.get(Vstr).setVisibility(View.VISIBLE);
        }
        // Sends the selected lens index to the device with setdirview. This also happens when
        // getdirview preselects the device's current lens.
        setdirview(Vstr);
    }

    //读取目录的配置
    public void getdirview() {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // Sends type=getdirview. The reply gives the grid size as col and row attributes, the
        // current lens as view, and one item element per lens.
        map.put("type", "getdirview");
        map.put("token", token);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {
                            Element getdirviewEle = (Element) element.getElementsByTagName("getdirview").item(0);
                            NodeList getdirviewChildNodes = getdirviewEle.getChildNodes();
                            // This local currView is the device's current lens from the reply, and
                            // it only picks which button to preselect. The field of the same name,
                            // which holds the selected grid cell, is not changed here.
                            String currView = getdirviewEle.getAttribute("view");
                            colNum = getdirviewEle.getAttribute("col");
                            rowNum = getdirviewEle.getAttribute("row");
                            initLensView();

                            // k numbers the item elements from 0. After the loop it is the last
                            // index and goes into totalView, so 3 items give 2 and no items give
                            // -1.
                            int k = -1;
                            for (int i = 0; i < getdirviewChildNodes.getLength(); i++) {
                                Node groupNode = getdirviewChildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE
                                        && "item".equals(groupNode.getNodeName())) {

                                    // The button is made with the application context. Its index
                                    // string in lensMap is what switchLens passes to setdirview.
                                    Button button = new Button(getApplicationContext());
                                    k++;
                                    button.setTextColor(Color.WHITE);
                                    button.setTextSize(8);
                                    button.setText(groupNode.getTextContent());
                                    button.setBackgroundResource(R.drawable.bg_btn_corners);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, dp2px(30));
                                    params.setMargins(0, dp2px(10), 0, 0);
                                    button.setLayoutParams(params);
                                    lensMap.put(button, k + "");
                                    // switchLens looks up onlineMap with this index. The grid
                                    // built by initLensView may hold fewer cells than there are
                                    // lenses (none when row is 0); a lens with no cell shows no
                                    // online icon. initLensView runs before this loop so that the
                                    // cells exist.
                                    if (Integer.valueOf(currView) == k) {
                                        switchLens(button);
                                    }
                                    button.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            switchLens(v);
                                        }
                                    });
                                    switchLenLayout.addView(button);


                                }
                            }
                            //最后一个目录的序号
                            totalView = k;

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

    public void setdirview(String v) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "setdirview");
        map.put("token", token);
        // Sends the lens index under view. The reply only matters when it reports failure.
        map.put("view", v);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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
//----------------------------------------------------------------
//                          模式模块                              //
//----------------------------------------------------------------

    public void initMode() {
        singleBtn = (Button) findViewById(R.id.singleView);
        doubleBtn = (Button) findViewById(R.id.doubleView);
        leftTopBtn = (Button) findViewById(R.id.doubleView_lefttop);
        rightTopBtn = (Button) findViewById(R.id.doubleView_righttop);
        leftBottomBtn = (Button) findViewById(R.id.doubleView_leftbottom);
        rightBottomBtn = (Button) findViewById(R.id.doubleView_rightbottom);
        multiBtn = (Button) findViewById(R.id.multiview);
        multi3Btn = (Button) findViewById(R.id.multiview3);
        multi4Btn = (Button) findViewById(R.id.multiview4);
        multi5Btn = (Button) findViewById(R.id.multiview5);
        multi6Btn = (Button) findViewById(R.id.multiview6);
        multi7Btn = (Button) findViewById(R.id.multiview7);
        multi8Btn = (Button) findViewById(R.id.multiview8);
        multi9Btn = (Button) findViewById(R.id.multiview9);
        multi10Btn = (Button) findViewById(R.id.multiview10);
        getdirmultiview();
    }

    public void allNor() {
        // Resets every mode button to its normal look before a set method marks the new choice, so
        // only the new choice shows selected.
        singleBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        doubleBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        multiBtn.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        leftTopBtn.setBackgroundResource(R.drawable.bg_lefttop_nor);
        rightTopBtn.setBackgroundResource(R.drawable.bg_righttop_nor);
        leftBottomBtn.setBackgroundResource(R.drawable.bg_leftbottom_nor);
        rightBottomBtn.setBackgroundResource(R.drawable.bg_rightbottom_nor);
        multi3Btn.setBackgroundResource(R.drawable.icon_num);
        multi4Btn.setBackgroundResource(R.drawable.icon_num);
        multi5Btn.setBackgroundResource(R.drawable.icon_num);
        multi6Btn.setBackgroundResource(R.drawable.icon_num);
        multi7Btn.setBackgroundResource(R.drawable.icon_num);
        multi8Btn.setBackgroundResource(R.drawable.icon_num);
        multi9Btn.setBackgroundResource(R.drawable.icon_num);
        multi10Btn.setBackgroundResource(R.drawable.icon_num);
    }

    public void setSingleView(View v) {
        allNor();
        // Single view sends count=1 with no position.
        singleBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "1");
        setdirmultiview(map);
    }

    public void setDoubleView(View v) {
        // The double-view button acts like choosing the left-top corner, so it sends pos 0.
        setDoubleViewByLeftTop(leftTopBtn);

    }

    public void setDoubleViewByLeftTop(View v) {
        allNor();
        doubleBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        leftTopBtn.setBackgroundResource(R.drawable.bg_lefttop_sel);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "2");
        // Double view sends count=2 with pos 0 to 3 for left-top, right-top, left-bottom and
        // right-bottom.
        map.put("pos", "0");
        setdirmultiview(map);
    }

    public void setDoubleViewByRightTop(View v) {
        allNor();
        doubleBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        rightTopBtn.setBackgroundResource(R.drawable.bg_righttop_sel);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "2");
        map.put("pos", "1");
        setdirmultiview(map);
    }


    public void setDoubleViewByLeftBottom(View v) {
        allNor();
        doubleBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        leftBottomBtn.setBackgroundResource(R.drawable.bg_leftbottom_sel);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "2");
        map.put("pos", "2");
        setdirmultiview(map);
    }


    public void setDoubleViewByRightBottom(View v) {
        allNor();
        doubleBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        rightBottomBtn.setBackgroundResource(R.drawable.bg_rightbottom_sel);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "2");
        map.put("pos", "3");
        setdirmultiview(map);
    }


    public void setMultiView(View v) {
        setMultiViewByNum(multi3Btn);
    }

    public void setMultiViewByNum(View v) {
        allNor();
        multiBtn.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        // allNor has already set the number buttons to icon_num. The button chosen before then
        // gets the unselected corner background, and the new one gets the selected background.
        if (lastMultiView != null) {
            lastMultiView.setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        lastMultiView = v;
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        // The count sent is the button's text, so the number shown on the button is the number of
        // views requested.
        String str = ((Button) v).getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", str);
        setdirmultiview(map);
    }

    public void getdirmultiview() {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // The multi-view setting is queried once during setup. Only code and msg are read from the
        // reply, so no mode button is preselected.
        map.put("type", "getdirmultiview");
        map.put("token", token);
        XUtil.Get(url, map, new MyCallBack<String>() {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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

    public void setdirmultiview(HashMap<String, String> pmap) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);

        // type and token are added next to the caller's count entry, and pos entry if any.
        pmap.put("type", "setdirmultiview");
        pmap.put("token", token);
        XUtil.Get(url, pmap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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

    public void dirtrace(View v) {
        if (lastDirtrace != null) {
            LogUtil.i("*******************************");
            lastDirtrace
                    .setBackgroundResource(R.drawable.bg_btn_corner_unsel);
        }
        // Marks the tapped trace button and maps its label to a mode: 自动 (automatic) 0, 半自动
        // (semi-automatic) 1, 手动 (manual) 2. A button with any other label is marked but sends
        // nothing.
        v.setSelected(true);
        v.setBackgroundResource(R.drawable.bg_btn_corner_sel);
        lastDirtrace = v;
        String str1 = ((Button) v).getText().toString();
        LogUtil.i("--------------" + str1);
        if ("自动".equals(str1)) {
            setDirtraceSubmit("0");
        } else if ("半自动".equals(str1)) {
            setDirtraceSubmit("1");
        } else if ("手动".equals(str1)) {
            setDirtraceSubmit("2");
        }

    }

    public void setDirtraceSubmit(String mode) {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(RecordingActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // Sends type=setdirtrace with the mode code. A failure shows msg.
        map.put("type", "setdirtrace");
        map.put("token", token);
        map.put("mode", mode);
        XUtil.Get(url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);

                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {

                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent().toString();
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent().toString();
                        if ("1".equals(code)) {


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

}
