package com.bradebex.loganplayer.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time; a new one replaces the one still showing.
 */
public class ProgressDialogUtil {
    private static ProgressDialog pd;

    public static void showPD(Context context, String msg) {
        dismissPD();
        pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setCancelable(true);
        pd.show();
    }

    public static void dismissPD() {
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pd = null;
        }
    }
}
