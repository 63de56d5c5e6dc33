/*
 * Loads and saves the device's LAN and WAN addresses through one server URL, using six edit fields
 * that hold the IP, netmask and gateway for each side. onCreate injects the layout's views and
 * then calls initData, which sends a "getnetinfo" request and fills the fields from the XML reply.
 * save sends a "setnetinfo" request with the current text of all six fields and closes the screen
 * when the reply's code is "1". Both requests carry the token kept by the application object. Each
 * shows a progress dialog that both of its callbacks dismiss before they look at the result.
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
import org.w3c.dom.NodeList;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_settingnet)
public class SettingNetActivity extends BaseActivity {
    /**
     * The LAN fields (l prefix) are filled by initData from the reply's lan element, and save
     * sends them as lanip, lannetmask and langateway.
     */
    @ViewInject(R.id.activity_settingnet_edt_lip)
    EditText lipEdt;
    @ViewInject(R.id.activity_settingnet_edt_lnetmask)
    EditText lnetmaskEdt;
    @ViewInject(R.id.activity_settingnet_edt_lgateway)
    EditText lgatewayEdt;

    /**
     * The WAN fields work the same way, reading from the reply's wan element and going out as
     * wanip, wannetmask and wangateway.
     */
    @ViewInject(R.id.activity_settingnet_edt_wip)
    EditText wipEdt;
    @ViewInject(R.id.activity_settingnet_edt_wnetmask)
    EditText wnetmaskEdt;
    @ViewInject(R.id.activity_settingnet_edt_wgateway)
    EditText wgatewayEdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before initData, because the reply handler writes into these
        // injected EditTexts.
        x.view().inject(this);

        initData();

    }

    /**
     * Values go out exactly as typed, so an empty field is sent as an empty string. Only a success
     * code closes the activity; any other code keeps the input and shows the server's msg.
     */
    public void save(View v){
        // The cast assumes the application context is MyApplication. The token it returns goes
        // with every request.
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);

        HashMap<String,String> pmap = new HashMap<String, String>();
        pmap.put("type","setnetinfo");
        pmap.put("token",token);
        pmap.put("lanip",lipEdt.getText().toString());
        pmap.put("lannetmask",lnetmaskEdt.getText().toString());
        pmap.put("langateway",lgatewayEdt.getText().toString());
        pmap.put("wanip",wipEdt.getText().toString());
        pmap.put("wannetmask",wnetmaskEdt.getText().toString());
        pmap.put("wangateway",wgatewayEdt.getText().toString());

        // The dialog stays up until one of the two callbacks below dismisses it.
        ProgressDialogUtil.showPD(SettingNetActivity.this,"正在保存");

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
                    // When parseXML returns null, the fixed server-error toast is shown. When the
                    // XML has no code or msg tag, item(0) is null, the resulting exception is
                    // caught below, and only a stack trace is printed.
                    Document doc =xmlProvider.parseXML(result);
                    if (doc != null){
                        Element element = doc.getDocumentElement();
                        // getElementsByTagName searches every descendant of the root, so the first
                        // code element anywhere in the reply is the one used.
                        String code = element.getElementsByTagName("code").item(0).getTextContent();
                        // 返回状态信息
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent();
                        // Success means the exact text "1". A reply of "0", or "1" with
                        // surrounding whitespace, shows msg and leaves the screen open.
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

        ProgressDialogUtil.showPD(SettingNetActivity.this,"正在加载中");

        Map<String, String> map = new HashMap<String, String>();
        map.put("type","getnetinfo");
        map.put("token",token);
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
                ProgressDialogUtil.dismissPD();
                LogUtil.i(result);
                try {
                    Document doc =xmlProvider.parseXML(result);
                    if (doc != null){
                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent();
                        // 返回状态信息
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent();
                        if("1".equals(code)){

                            // ip, netmask and gateway are each looked up inside the first lan
                            // element, so the same tag names under wan are not mixed in. For
                            // example, <lan><ip>a</ip></lan><wan><ip>b</ip></wan> gives l_ip "a"
                            // and w_ip "b".
                            NodeList lanNodes = element.getElementsByTagName("lan");
                            Element lanlistElement = (Element) lanNodes.item(0);
                            String l_ip = lanlistElement.getElementsByTagName("ip")
                                    .item(0).getTextContent();
                            String l_netmask = lanlistElement.getElementsByTagName("netmask")
                                    .item(0).getTextContent();
                            String l_gateway = lanlistElement.getElementsByTagName("gateway")
                                    .item(0).getTextContent();

                            NodeList wanNodes = element.getElementsByTagName("wan");
                            Element wanlistElement = (Element) wanNodes.item(0);
                            String w_ip = wanlistElement.getElementsByTagName("ip")
                                    .item(0).getTextContent();
                            String w_netmask = wanlistElement.getElementsByTagName("netmask")
                                    .item(0).getTextContent();
                            String w_gateway = wanlistElement.getElementsByTagName("gateway")
                                    .item(0).getTextContent();

                            // The fields are set only after all six values have been read, so a
                            // missing tag throws before any field changes.
                            wgatewayEdt.setText(w_gateway);
                            wnetmaskEdt.setText(w_netmask);
                            wipEdt.setText(w_ip);

                            lgatewayEdt.setText(l_gateway);
                            lnetmaskEdt.setText(l_netmask);
                            lipEdt.setText(l_ip);



                        }else {
                            // With a non-success code the fields keep whatever the layout gave
                            // them, and the server's msg is shown.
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
