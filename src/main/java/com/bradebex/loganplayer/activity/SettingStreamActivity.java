/*
 * Shows and edits the server's two RTMP addresses, a first one and a second one, in two edit
 * fields. onCreate injects the views and calls initData. initData sends "getstreaminfo" with the
 * application's token and copies the rtmpfirst and rtmpsecond texts from the XML reply into the
 * fields. save sends "setstreaminfo" with the current text of both fields as rtmpfirsturl and
 * rtmpsecondurl, and closes the screen when the reply's code is "1". Each request shows a progress
 * dialog that both of its callbacks dismiss.
 */
package com.bradebex.loganplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.vod.R;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_settingstream)
public class SettingStreamActivity extends BaseActivity {
    /**
     * mainEdt pairs with rtmpfirst in the reply and rtmpfirsturl in the request. secondEdt pairs
     * with rtmpsecond and rtmpsecondurl.
     */
    @ViewInject(R.id.activity_setttingstream_edt_main)
    EditText mainEdt;
    @ViewInject(R.id.activity_setttingstream_edt_second)
    EditText secondEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initData, so that the reply handler can write into the injected
        // fields.
        x.view().inject(this);

        initData();

    }

    /**
     * The addresses go out exactly as typed, so an empty field is sent as an empty string.
     */
    public void save(View v){
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);

        HashMap<String,String> pmap = new HashMap<String, String>();
        pmap.put("type","setstreaminfo");
        pmap.put("token",token);
        pmap.put("rtmpfirsturl",mainEdt.getText().toString());
        pmap.put("rtmpsecondurl",secondEdt.getText().toString());

        ProgressDialogUtil.showPD(SettingStreamActivity.this,"正在加载中");

        XUtil.Get(url, pmap, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ProgressDialogUtil.dismissPD();
                LogUtil.i(result);
                try {
                    // A null document shows the server-error toast. A reply without code or msg
                    // throws at item(0), and that exception is only printed in the catch below.
                    Document doc =xmlProvider.parseXML(result);
                    if (doc != null){
                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent();
                        // 返回状态信息
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent();
                        // Only the exact text "1" counts as saved. Any other code shows the
                        // server's msg and keeps the entered addresses.
                        if("1".equals(code)){
                            ToastUtil.showLongMsg(getApplicationContext(),msg);
                            finish();
                        }else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    }else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void initData(){
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("type","getstreaminfo");
        map.put("token",token);
        ProgressDialogUtil.showPD(SettingStreamActivity.this,"正在加载");

        XUtil.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ProgressDialogUtil.dismissPD();
                ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i(result);
                ProgressDialogUtil.dismissPD();
                try {
                    Document doc =xmlProvider.parseXML(result);
                    if (doc != null){
                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent();
                        // 返回状态信息
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent();
                        if("1".equals(code)){

                            // Each tag is searched for anywhere under the root and the first match
                            // is taken. Both are read before either field is set, so a missing
                            // rtmpsecond leaves both fields unchanged.
                            String rtmpfirst = element.getElementsByTagName("rtmpfirst").item(0).getTextContent();
                            String rtmpsecond = element.getElementsByTagName("rtmpsecond").item(0).getTextContent();
                            mainEdt.setText(rtmpfirst);
                            secondEdt.setText(rtmpsecond);

                        }else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);

                        }
                    }else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
