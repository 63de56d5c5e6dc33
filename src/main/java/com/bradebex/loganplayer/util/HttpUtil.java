/*
 * Builds the base request URL from stored host settings and picks the endpoint path by login type.
 */
package com.bradebex.loganplayer.util;

import android.app.Activity;

import com.bradebex.loganplayer.util.sp.SPUtils;

public class HttpUtil {
    public static String getURL(Activity activity){
        String url;
        String loginType = SPUtils.getSP(activity, "loginType", "1");
        String hostAddr = SPUtils.getSP(activity, "hostAddr", "");
        String hostPort = SPUtils.getSP(activity, "hostPort", "");
        if("1".equals(loginType)){
            url = "http://" + hostAddr + ":" + hostPort + "/demo.cgi?";
        }else{
            url = "http://" + hostAddr + ":" + hostPort + "/xmlclient/respXml.action";
        }
        return url;
    }
}
