/*
 * Shows the main menu after login. On creation it sizes five buttons to a third of the screen
 * width, then sends two independent GET requests through XUtil. One reads the user's permission
 * string and hides buttons to match; the other writes the online count into totalNumTv. Both send
 * the token held by MyApplication and parse the XML reply through xmlProvider, reading its code,
 * msg and payload elements. Back presses go through a two-press exit check timed by exitTime, and
 * the remaining public methods each open one other screen.
 */
package com.bradebex.loganplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.Configure;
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
 * 主页面
 */
public class HomeActivity extends BaseActivity {
    /**
     * Held so initView can resize them and the user-info callback can show or hide them by
     * permission.
     */
    private Button onLineBtn, recordBtn, vodBtn, apmBtn, setBtn;
    private TextView totalNumTv, nameTv;
    /**
     * Each holds one field of the server's comma-separated permission string, where "0" hides the
     * button. They start as "0", but the buttons are only hidden once getUserInfo's reply arrives,
     * so until then the layout's own visibility applies.
     */
    private String onLinePermission = "0", VODPermission = "0", recordPermission = "0", settingPermission = "0";
    /**
     * Time of the last back press that showed the warning toast; starting at 0 puts the first
     * press outside the 2000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        onLineBtn = (Button) findViewById(R.id.activity_home_btn_online);
        recordBtn = (Button) findViewById(R.id.activity_home_btn_record);
        vodBtn = (Button) findViewById(R.id.activity_home_btn_vod);
        apmBtn = (Button) findViewById(R.id.activity_home_btn_apm);
        setBtn = (Button) findViewById(R.id.activity_home_btn_set);
        totalNumTv = (TextView) findViewById(R.id.activity_tv_totalnum);
        nameTv = (TextView) findViewById(R.id.activity_home_tv_name);
        // Username saved under "username" in shared preferences, or an empty string if absent.
        nameTv.setText(SPUtils.getSP(this, "username", ""));
        // Layout sizing runs before the requests. Both requests are asynchronous, so their
        // callbacks land after onCreate returns, in no fixed order between them.
        initView();
        getUserInfo();
        getOnLineNum();
    }

    /**
     * 资源的宽度自适应屏幕宽度
     */
    public void initView() {
        // One params object is reused for all five buttons, with width screenWidth / 3 in integer
        // division. For a 1080-pixel screen each button gets 360 pixels, and its height wraps its
        // content.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(Configure.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        onLineBtn.setLayoutParams(linearParams);
        recordBtn.setLayoutParams(linearParams);
        vodBtn.setLayoutParams(linearParams);
        apmBtn.setLayoutParams(linearParams);
        setBtn.setLayoutParams(linearParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exit() and returns false without calling super, so the default
        // handling in super.onKeyDown is skipped. Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取在线人数
     */
    public void getOnLineNum() {
        // Only onSuccess is overridden, so a failed request leaves the count text unchanged and
        // shows nothing.
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "queryonline");
        map.put("token", token);
        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);
                try {
                    Document document = xmlProvider.parseXML(result);
                    if (document != null) {
                        Element root = document.getDocumentElement();
                        // If the code, msg or data element is missing, item(0) returns null and
                        // getTextContent throws; the catch below swallows it and the count stays
                        // as before.
                        String code = root.getElementsByTagName("code").item(0).getTextContent();
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        String num = root.getElementsByTagName("data").item(0).getTextContent();
                        // The count is shown only for code "1"; msg is read, but any other code is
                        // ignored silently.
                        if ("1".equals(code)) {
                            totalNumTv.setText("在线：" + num);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {

        final String username = SPUtils.getSP(this, "username", "");
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);
        // The dialog opens before sending and is dismissed first thing in both onError and
        // onSuccess, so it closes even when parsing throws later.
        ProgressDialogUtil.showPD(this, "正在加载");
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("userName", username);
        map.put("type", "queryuserbyname");
        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "获取个人信息失败");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ProgressDialogUtil.dismissPD();
                LogUtil.i(result);
                try {
                    Document document = xmlProvider.parseXML(result);
                    if (document != null) {
                        Element root = document.getDocumentElement();
                        String code = root.getElementsByTagName("code").item(0).getTextContent();
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        if ("1".equals(code)) {
                            // The prem string is split on commas at fixed positions: 0 is VOD, 1
                            // online, 2 record and 3 setting. For "1,0,1,1" the online button is
                            // hidden and the others are shown. With fewer than four fields, an
                            // index throws before any visibility changes, and the catch below
                            // leaves every button as it was.
                            String prem = root.getElementsByTagName("prem").item(0).getTextContent();
                            onLinePermission = prem.split(",")[1];
                            VODPermission = prem.split(",")[0];
                            recordPermission = prem.split(",")[2];
                            settingPermission = prem.split(",")[3];
                            if ("0".equals(onLinePermission)) {
                                onLineBtn.setVisibility(View.GONE);
                            } else {
                                onLineBtn.setVisibility(View.VISIBLE);
                            }
                            if ("0".equals(VODPermission)) {
                                vodBtn.setVisibility(View.GONE);
                            } else {
                                vodBtn.setVisibility(View.VISIBLE);
                            }
                            if ("0".equals(recordPermission)) {
                                recordBtn.setVisibility(View.GONE);
                            } else {
                                recordBtn.setVisibility(View.VISIBLE);
                            }
                            // A single setting flag controls both the set and apm buttons.
                            if ("0".equals(settingPermission)) {
                                setBtn.setVisibility(View.GONE);
                                apmBtn.setVisibility(View.GONE);
                            } else {
                                setBtn.setVisibility(View.VISIBLE);
                                apmBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A code other than "1" shows the server's msg; a null document shows
                            // the fixed failure text.
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "获取个人信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 两次点击退出
     */
    public void exit() {
        // Example: a first press at t=10000 ms, with exitTime 0, gives a gap above 2000, so the
        // toast shows and exitTime becomes 10000. A second press at 11500 ms falls within 2000, so
        // the activity finishes and System.exit(0) ends the process.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showLongMsg(HomeActivity.this, "再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 在线
     */
    public void online(View view) {
        // Each navigation handler ignores its View argument and starts one activity; none of them
        // reads the permission fields.
        Intent intent = new Intent(HomeActivity.this, OnLineActivity.class);
        startActivity(intent);
    }

    /**
     * 录制
     */
    public void record(View view) {
        Intent intent = new Intent(HomeActivity.this, RecordingActivity.class);
        startActivity(intent);
    }

    /**
     * 点播
     */
    public void vod(View view) {
        Intent intent = new Intent(HomeActivity.this, VODActivity.class);
        startActivity(intent);
    }

    /**
     * 预约
     */
    public void appoint(View view) {
        Intent intent = new Intent(HomeActivity.this, AppointmentActivity.class);
        startActivity(intent);
    }

    /**
     * 设置
     */
    public void setting(View view) {
        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Opens VideoBaseActivity; unlike the other handlers, it has no matching button field in this
     * class.
     */
    public void test(View view) {
        Intent intent = new Intent(HomeActivity.this,VideoBaseActivity.class);
        startActivity(intent);
    }
}
