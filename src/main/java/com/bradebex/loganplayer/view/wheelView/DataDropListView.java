package com.bradebex.loganplayer.view.wheelView;

import android.app.Activity;

import com.bradebex.loganplayer.inteface.sureClickListener;

// SKELETON: to be written (issue 5)
public class DataDropListView {
	public DataDropListView(Activity context) {}
	public DataDropListView(Activity context, String pattern) {}
	public void setListener(sureClickListener listener) {}
	public void showTime() {}
	public String getYearValue() { return null; }
	public String getMonthValue() { return null; }
	public String getDayValue() { return null; }
	public String getHourValue() { return null; }
	public String getMinValue() { return null; }
}
