/*
 * Shows a popup anchored at the bottom of the screen that holds a cyclic wheel of strings, so the
 * user can pick one and confirm it. The constructor inflates the layout and wires up the wheel and
 * both buttons. setData fills the adapter and the list that the wheel's change listener reads, so
 * it must be called before setCurrValue or any scrolling. The selection lives in currValue, which
 * both setCurrValue and wheel movement update; the confirm button notifies the listener, which
 * reads the choice through getCurrValue.
 */
package com.bradebex.loganplayer.view.wheelView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradebex.loganplayer.inteface.sureClickListener;
import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.view.wheelView.adapter.NormalAdapter;
import com.bradebex.vod.R;

import java.util.ArrayList;

public class DropListView {
	private View view;
	private WheelView value;
	private Activity context;
	private PopupWindow menuWindow;
	private NormalAdapter normalAdapter;
	private sureClickListener click;
	private String currValue;
	private ArrayList<String> data;

	public void setListener(sureClickListener listener) {
		click = listener;
	}

	public void setData(ArrayList<String> data) {
		LogUtil.i("==========" + data.size());
		normalAdapter.setData(data);
		this.data = data;
	}

	public String getCurrValue() {
		return currValue;
	}

	/**
	 * Linear search for the first matching entry; with no match the wheel goes to index 0 while
	 * currValue keeps the given string.
	 */
	public void setCurrValue(String currvalue) {

		int k = 0;
		for (int i = 0; i < data.size(); i++) {
			if (currvalue.equals(data.get(i))) {
				k = i;
				break;
			}
		}
		this.currValue = currvalue;
		value.setCurrentItem(k);
	}

	public DropListView(Activity context) {
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.droplistview, null);
		menuWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setAnimationStyle(R.style.popDownAnim);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// A non-null background drawable is what lets the popup close on touches outside it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		value = (WheelView) view.findViewById(R.id.value);
		value.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel's index maps straight into data, so the adapter and this list must
				// hold the same entries.
				currValue = data.get(newValue);
			}
		});
		normalAdapter = new NormalAdapter(context);
		value.setViewAdapter(normalAdapter);
		value.setCyclic(true);
		value.setVisibleItems(7);
		TextView btn_sure = (TextView) view.findViewById(R.id.sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener must be set before confirm is pressed; it is notified before the
				// popup closes.
				click.sure();
				menuWindow.dismiss();
			}
		});
		TextView btn_cancle = (TextView) view.findViewById(R.id.cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
			}
		});
	}

	public void showTime() {
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void dismissTime() {
		menuWindow.dismiss();
	}

	public interface TimeCallBack {
		public abstract void Ok();
	}
}
