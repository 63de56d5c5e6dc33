/*
 * Edits the serial port's port and rate values through two DropListView pickers, whose confirm
 * callbacks copy the chosen value into portTv and rateTv. On creation, initData fetches the
 * current values and the allowed choices as XML, fills both TextViews and hands each option list
 * to its picker. Tapping a TextView opens its picker preset to the value shown. save sends both
 * TextView texts back with type "setctrlinfo" and closes the screen when the server answers code
 * "1". The TextViews are the shared state: the pickers write them and save reads them.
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

/**
 * 串口设置页面
 */
@ContentView(value = R.layout.activity_settingcontrol)
public class SettingControActivity extends BaseActivity {
    /**
     * Bound by x.view().inject in onCreate and null until then.
     */
    @ViewInject(value = R.id.activity_settingcontrol_tv_port)
    TextView portTv;
    @ViewInject(value = R.id.activity_settingcontrol_tv_rate)
    TextView rateTv;
    /**
     * Created in onCreate from this activity; their lists stay empty until initData's reply calls
     * setData.
     */
    DropListView portdropListView;
    DropListView ratedropListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portdropListView = new DropListView(this);
        ratedropListView = new DropListView(this);
        // The confirm listener copies the picker's current value into the matching TextView, which
        // is what save later sends.
        portdropListView.setListener(new sureClickListener() {
            @Override
            public void sure() {
                portTv.setText(portdropListView.getCurrValue());
            }
        });
        ratedropListView.setListener(new sureClickListener() {
            @Override
            public void sure() {
                rateTv.setText(ratedropListView.getCurrValue());
            }
        });

        // Injection comes after the picker setup and before initData, whose callbacks write to
        // portTv and rateTv and so need them bound.
        x.view().inject(this);
        initData();
    }

    @Event(value = {R.id.activity_settingcontrol_tv_port, R.id.activity_settingcontrol_tv_rate})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.activity_settingcontrol_tv_port:
                LogUtil.i("-------------" + portTv.getText().toString());
                // The picker is shown first and then given the TextView's text as its current
                // value, so it opens on the setting already displayed.
                portdropListView.showTime();
                portdropListView.setCurrValue(portTv.getText().toString());
                break;
            case R.id.activity_settingcontrol_tv_rate:
                LogUtil.i("-------------" + rateTv.getText().toString());
                ratedropListView.showTime();
                ratedropListView.setCurrValue(rateTv.getText().toString());
                break;
        }

    }

    public void save(View v) {
        String mToken = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);
        HashMap<String, String> pmap = new HashMap<String, String>();
        // Both values come from the TextViews as displayed, so before initData's reply arrives
        // they hold the layout's initial text.
        pmap.put("com", portTv.getText().toString());
        pmap.put("rate", rateTv.getText().toString());
        pmap.put("type", "setctrlinfo");
        pmap.put("token", mToken);
        ProgressDialogUtil.showPD(this, "正在保存");
        XUtil.Get(url, pmap, new MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                ProgressDialogUtil.dismissPD();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ProgressDialogUtil.dismissPD();
                LogUtil.i(result);
                try {
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        String code = root.getElementsByTagName("code").item(0).getTextContent();
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        // On code "1" the msg is toasted and the screen closes; on any other code
                        // only the msg is shown and the screen stays open.
                        if ("1".equals(code)) {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                            finish();
                        } else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取串口配置
     */
    public void initData() {
        String token = ((MyApplication) getApplicationContext()).getToken();
        String url = HttpUtil.getURL(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "getctrlinfo");
        map.put("token", token);
        ProgressDialogUtil.showPD(this, "正在加载");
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
                    Document doc = xmlProvider.parseXML(result);
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        String code = root.getElementsByTagName("code").item(0).getTextContent();
                        String msg = root.getElementsByTagName("msg").item(0).getTextContent();
                        if ("1".equals(code)) {
                            // The first com element anywhere under the root gives the current port
                            // in its value attribute and the choices in its direct item children.
                            // For example, a com with value "COM2" and items COM1 and COM2 sets
                            // portTv to COM2 and the list to [COM1, COM2].
                            NodeList comNodes = root.getElementsByTagName("com");
                            Element comlist = (Element) comNodes.item(0);
                            String currValue = comlist.getAttribute("value");
                            portTv.setText(currValue);
                            NodeList comchildNodes = comlist.getChildNodes();
                            ArrayList<String> data = new ArrayList<>();
                            for (int i = 0; i < comchildNodes.getLength(); i++) {
                                Node groupNode = comchildNodes.item(i);
                                // The node-type check skips text nodes, such as whitespace between
                                // items, and the name check skips child elements other than item.
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childElement = (Element) groupNode;
                                    if ("item".equals(groupNode.getNodeName())) {
                                        data.add(childElement.getTextContent());
                                    }
                                }
                            }
                            // The rate element is read the same way. If com or rate is absent, the
                            // cast yields null and the next call throws, so portTv may already be
                            // set while rateTv is not.
                            NodeList rateNodes = root.getElementsByTagName("rate");
                            Element ratelist = (Element) rateNodes.item(0);
                            String currRateValue = ratelist.getAttribute("value");
                            rateTv.setText(currRateValue);
                            NodeList ratechildNodes = ratelist.getChildNodes();
                            ArrayList<String> ratedata = new ArrayList<>();
                            for (int i = 0; i < ratechildNodes.getLength(); i++) {
                                Node groupNode = ratechildNodes.item(i);
                                if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childElement = (Element) groupNode;
                                    if ("item".equals(groupNode.getNodeName())) {
                                        ratedata.add(childElement.getTextContent());
                                    }
                                }
                            }
                            // Both lists are handed over together only after both have been
                            // parsed, so a throw in either parse leaves both pickers without data.
                            portdropListView.setData(data);
                            ratedropListView.setData(ratedata);

                        } else {
                            ToastUtil.showLongMsg(getApplicationContext(), msg);
                        }
                    } else {
                        ToastUtil.showLongMsg(getApplicationContext(), "服务器错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
