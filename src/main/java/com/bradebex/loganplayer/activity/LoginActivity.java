package com.bradebex.loganplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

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
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameEdt, pwdEdt, hostEdt, portEdt;
    private RadioButton qianrushiRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEdt = (EditText) findViewById(R.id.login_username);
        pwdEdt = (EditText) findViewById(R.id.login_pwd);
        hostEdt = (EditText) findViewById(R.id.host_address);
        portEdt = (EditText) findViewById(R.id.host_port);
        qianrushiRb = (RadioButton) findViewById(R.id.host_qianrushi);
        RadioButton yitijiRb = (RadioButton) findViewById(R.id.host_yitiji);
        usernameEdt.setText(SPUtils.getSP(this, "username", ""));
        hostEdt.setText(SPUtils.getSP(this, "hostAddr", ""));
        portEdt.setText(SPUtils.getSP(this, "hostPort", ""));
        // "1" is the embedded device, anything else the all-in-one machine, as HttpUtil reads it.
        if ("1".equals(SPUtils.getSP(this, "loginType", "1"))) {
            qianrushiRb.setChecked(true);
        } else {
            yitijiRb.setChecked(true);
        }
    }

    /**
     * 登录
     */
    public void login(View view) {
        final String username = usernameEdt.getText().toString().trim();
        SPUtils.setSP(this, "hostAddr", hostEdt.getText().toString().trim());
        SPUtils.setSP(this, "hostPort", portEdt.getText().toString().trim());
        SPUtils.setSP(this, "loginType", qianrushiRb.isChecked() ? "1" : "2");
        SPUtils.setSP(this, "username", username);
        String url = HttpUtil.getURL(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "login");
        map.put("userName", username);
        map.put("password", pwdEdt.getText().toString());
        ProgressDialogUtil.showPD(this, "正在登录");
        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "连接服务器失败");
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
                            String token = root.getElementsByTagName("token").item(0).getTextContent();
                            ((MyApplication) getApplicationContext()).setToken(token);
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "登录失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
