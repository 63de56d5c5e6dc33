/*
 * Settings hub: xUtils injects the layout and routes clicks on three server-control buttons and
 * four setting rows to getEvent. getEvent either calls operationService with an option code or
 * opens a sub-settings screen. operationService and logout each send a GET built from HttpUtil's
 * URL, the MyApplication token and a type parameter. Each shows a progress dialog until the reply
 * and reads the XML reply's msg, and logout also reads its code. After a successful logout,
 * control passes to MyActivityManager.loginOut.
 */
package com.bradebex.loganplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.vod.R;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies the @ContentView layout and binds the @Event handler. It runs after
        // super.onCreate and must run before any click can reach getEvent.
        x.view().inject(this);
    }

    /**
     * 退出登录
     */
    public void logout(View v) {
        // The request carries type "logout", the token and the stored username; the dialog opened
        // below is dismissed in both callbacks.
        String url = HttpUtil.getURL(this);

        String username = SPUtils.getSP(this, "username", "");
        String mToken = ((MyApplication) getApplicationContext()).getToken();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "logout");
        map.put("token", mToken);
        map.put("userName", username);
        ProgressDialogUtil.showPD(this, "正在退出登录");
        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String xmlString) {
                // This LogUtil is the xUtils one, not the project LogUtil used in the other
                // screens.
                LogUtil.i(xmlString);
                super.onSuccess(xmlString);
                ProgressDialogUtil.dismissPD();
                try {
                    Document doc = xmlProvider.parseXML(xmlString);
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        String code = root.getElementsByTagName("code").item(0).getTextContent();
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        // Only code "1" ends the session through MyActivityManager. Any other code
                        // shows the server's msg, and a null document shows the fixed failure
                        // text. A missing code or msg element throws inside the try and is only
                        // printed, leaving the user on this screen with no message.
                        if ("1".equals(code)) {
                            MyActivityManager.getInstance().loginOut();
                        } else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "退出失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "退出失败");
            }
        });
    }

    /**
     * 系统设置
     */
    @Event(value = {R.id.activity_setting_btn_restartserver, R.id.activity_setting_btn_restartservers, R.id.activity_setting_btn_offserver, R.id.activity_setting_layout_net, R.id.activity_setting_layout_stream, R.id.activity_setting_layout_serial, R.id.activity_setting_layout_ringout})
    private void getEvent(View view) {
        // The three server buttons map to options "0", "1" and "2", which are sent unchanged as
        // the option parameter. The four rows open their own activities without any request.
        switch (view.getId()) {
            case R.id.activity_setting_btn_restartserver://重启服务器
                operationService("0");
                break;
            case R.id.activity_setting_btn_restartservers://重启服务
                operationService("1");
                break;
            case R.id.activity_setting_btn_offserver://关闭服务器
                operationService("2");
                break;
            case R.id.activity_setting_layout_net://网络设置
                startActivity(new Intent(this, SettingNetActivity.class));
                break;
            case R.id.activity_setting_layout_stream://码流输出
                startActivity(new Intent(this, SettingStreamActivity.class));
                break;
            case R.id.activity_setting_layout_serial://串口设置
                startActivity(new Intent(this, SettingControActivity.class));
                break;
            case R.id.activity_setting_layout_ringout://振铃输出设置
                startActivity(new Intent(this, SettingRingOutActivity.class));
                break;
            default:
                break;
        }

    }

    private void operationService(String option) {
        String mToken = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);
        // The option only picks the dialog text: "0" and "1" both show the restart text, and "2"
        // shows the shutdown text. Any other value sends the request with no dialog, while the
        // callbacks still call dismissPD.
        if ("0".equals(option)) {
            ProgressDialogUtil.showPD(this, "正在重启");
        } else if ("1".equals(option)) {
            ProgressDialogUtil.showPD(this, "正在重启");
        } else if ("2".equals(option)) {
            ProgressDialogUtil.showPD(this, "正在关闭");
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "sysconfig");
        map.put("token", mToken);
        map.put("option", option);
        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ProgressDialogUtil.dismissPD();
                LogUtil.i(result);
                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        // The code element is not read here, so the server's msg is shown whatever
                        // the outcome. A reply without msg throws, and the catch only prints the
                        // stack trace.
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        ToastUtil.showLongMsg(getApplicationContext(), msg);
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
            }
        });
    }

}
