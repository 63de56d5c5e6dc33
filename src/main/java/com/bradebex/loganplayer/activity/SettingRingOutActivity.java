/*
 * Lets the user pick output formats for the HDMI and VGA outputs from a list the server supplies,
 * then sends the choice back. onCreate injects the views, builds one DropListView per output whose
 * listener copies the chosen value into that output's TextView, and then calls initData. initData
 * sends "getringoutinfo", fills both TextViews, and sets the type flag from whichever output
 * carries the direct stream. It also gives both drop lists the same list of formats. save uses the
 * flag to decide which TextView is sent as liveformat and which as dirformat, and closes the
 * screen when the code is "1".
 */
package com.bradebex.loganplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.inteface.MyCallBack;
import com.bradebex.loganplayer.inteface.sureClickListener;
import com.bradebex.loganplayer.provider.xmlProvider;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ProgressDialogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.util.XUtil;
import com.bradebex.loganplayer.view.wheelView.DropListView;
import com.bradebex.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_settingringout)
public class SettingRingOutActivity extends BaseActivity {
    /**
     * Tapping either TextView opens its drop list through getEvent. The text these views show is
     * exactly what save sends.
     */
    @ViewInject(R.id.activity_settingringout_tv_hdmi)
    TextView hdmiTv;
    @ViewInject(R.id.activity_settingringout_tv_vga)
    TextView vgaTv;

    /**
     * This routing flag controls the mapping: "0" sends the HDMI text as liveformat and the VGA
     * text as dirformat, and "1" swaps them. initData sets it to "1" when the direct element's
     * type is HDMI and to "0" when it is VGA. Any other type leaves the current value, which
     * starts as "0".
     */
    private String type="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        // Both lists must exist before initData runs, because its reply handler calls setData on
        // them.
        HDdropListView = new DropListView(SettingRingOutActivity.this);
        VGAdropListView = new DropListView(SettingRingOutActivity.this);
        // Each listener copies its list's current value into the TextView for the same output.
        HDdropListView.setListener(new sureClickListener() {
            @Override
            public void sure() {
                hdmiTv.setText(HDdropListView.getCurrValue());
            }
        });
        VGAdropListView.setListener(new sureClickListener() {
            @Override
            public void sure() {
                vgaTv.setText(VGAdropListView.getCurrValue());
            }
        });
        initData();

    }

    /**
     * This is the button handler; the actual work is done in save().
     */
    public void save(View v){
        save();
    }

    public void selHDMI(View v){
        save();
    }

    /**
     * Worked example: if the reply gave the direct element type HDMI, the flag is "1". With HDMI
     * showing X and VGA showing Y, the request then carries liveformat=Y and dirformat=X.
     */
    public void save(){
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);

        HashMap<String,String> pmap = new HashMap<String, String>();
        if ("0".equals(type)){

            pmap.put("liveformat",hdmiTv.getText().toString());
            pmap.put("dirformat",vgaTv.getText().toString());
        }else{
            pmap.put("liveformat",vgaTv.getText().toString());
            pmap.put("dirformat",hdmiTv.getText().toString());
        }

        // This "type" key is the request's action name. It is separate from the type field that
        // chose the mapping above.
        pmap.put("type","setringoutinfo");
        pmap.put("token",token);

        ProgressDialogUtil.showPD(SettingRingOutActivity.this,"正在保存");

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
                    Document doc =xmlProvider.parseXML(result);
                    if (doc != null){
                        Element element = doc.getDocumentElement();
                        String code = element.getElementsByTagName("code").item(0).getTextContent();
                        // 返回状态信息
                        String msg = element.getElementsByTagName("msg").item(0).getTextContent();
                        // Only code "1" counts as saved and closes the activity. Otherwise the
                        // server's msg is shown and the selections stay as they are.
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

    /**
     * These are created in onCreate and used by getEvent, by initData's reply handler and by the
     * listeners.
     */
    DropListView HDdropListView,VGAdropListView;

    @Event({R.id.activity_settingringout_tv_hdmi,R.id.activity_settingringout_tv_vga})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.activity_settingringout_tv_hdmi:
                LogUtil.i("-------------");
                HDdropListView.showTime();
                HDdropListView.setCurrValue(hdmiTv.getText().toString());
                break;
            case R.id.activity_settingringout_tv_vga:
                LogUtil.i("-------------");
                VGAdropListView.showTime();
                VGAdropListView.setCurrValue(vgaTv.getText().toString());
                break;

            default:
                break;
        }
    }

    public void initData(){
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("type","getringoutinfo");
        map.put("token",token);
        ProgressDialogUtil.showPD(SettingRingOutActivity.this,"正在加载");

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
                        String msg= element.getElementsByTagName("msg").item(0).getTextContent();
                        if("1".equals(code)){
                            // The choices come from the children of the first format element. live
                            // and direct each carry their type and format as attributes, for
                            // example <live type="HDMI" format="X"/>.
                            NodeList formatNodes = element.getElementsByTagName("format");
                            Element formatlist = (Element) formatNodes.item(0);
                            NodeList formatchildNodes = formatlist.getChildNodes();

                            NodeList liveNodes = element.getElementsByTagName("live");
                            Element liveele = (Element) liveNodes.item(0);

                            String liveType = liveele.getAttribute("type");
                            String liveFormat = liveele.getAttribute("format");

                            NodeList directNodes = element.getElementsByTagName("direct");
                            Element directele = (Element) directNodes.item(0);
                            String directType = directele.getAttribute("type");
                            String directFormat = directele.getAttribute("format");


                            // live and direct each write to the TextView of their own output. If
                            // both name the same output, the direct format is written second and
                            // is the one that remains. A type other than HDMI or VGA writes
                            // nothing.
                            if ("HDMI".equals(liveType)){
                                hdmiTv.setText(liveFormat);
                            }else if ("VGA".equals(liveType)){
                                vgaTv.setText(liveFormat);
                            }
                            if ("HDMI".equals(directType)){
                                type = "1";
                                hdmiTv.setText(directFormat);
                            }else if ("VGA".equals(directType)){
                                type = "0";
                                vgaTv.setText(directFormat);
                            }
                            ArrayList<String> data  = new ArrayList<String>();
                            // Only direct children named list are kept, in document order, and the
                            // node-type check skips the whitespace text between them. For example,
                            // <format><list>A</list> <list>B</list></format> gives [A, B].
                            for (int j = 0; j < formatchildNodes.getLength(); j++) {
                                Node groupNode = formatchildNodes.item(j);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childElement = (Element) groupNode;
                                    if("list".equals(groupNode.getNodeName())){
                                        data.add(childElement.getTextContent());
                                    }
                                }
                            }

                            // Both drop lists receive the same ArrayList instance.
                            VGAdropListView.setData(data);
                            HDdropListView.setData(data);


                        }else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    }else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                    }
                } catch (Exception e) {
                    // A missing element, such as no live or direct tag, makes item(0) null. The
                    // exception ends here with only a stack trace, and any TextView already set
                    // keeps its new text.
                    e.printStackTrace();
                }
            }
        });
    }
}
