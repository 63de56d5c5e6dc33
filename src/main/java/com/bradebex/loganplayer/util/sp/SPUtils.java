/*
 * Saves and reads strings in the app-private preferences file "sp"; getSP returns defValue when
 * the key is absent.
 */
package com.bradebex.loganplayer.util.sp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	public static void setSP(Activity activity, String key, String value) {
		SharedPreferences sp = activity.getSharedPreferences("sp", Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a later getSP sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public static String getSP(Activity activity, String key, String defValue) {
		SharedPreferences sp = activity.getSharedPreferences("sp", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
