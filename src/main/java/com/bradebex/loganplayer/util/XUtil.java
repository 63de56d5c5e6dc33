package com.bradebex.loganplayer.util;

import com.bradebex.loganplayer.inteface.MyCallBack;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * HTTP GET through xUtils; the map goes into the query string.
 */
public class XUtil {
    public static <T> Callback.Cancelable Get(String url, Map<String, String> map, MyCallBack<T> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }
}
