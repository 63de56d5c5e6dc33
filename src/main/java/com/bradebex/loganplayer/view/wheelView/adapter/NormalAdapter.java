/*
 * Serves as the WheelViewAdapter of each picker wheel. setData swaps the list and notifies the
 * registered observers, which is how a WheelView learns to rebuild its rows. getItem and
 * getEmptyItem both go through one helper that styles a TextView, reusing convertView when it
 * already is one.
 */
package com.bradebex.loganplayer.view.wheelView.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each string of the list as a centred text row. The list passed to setData is held, not
 * copied.
 */
public class NormalAdapter implements WheelViewAdapter {
	private Context context;
	/**
	 * Starts empty, so a wheel sees a count of 0 until setData is called.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private DataSetObservable observable = new DataSetObservable();

	public NormalAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		observable.notifyChanged();
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return textView(convertView, "");
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Throws for an index outside the list; WheelView asks for getEmptyItem instead for the
		// slots past either end of a non-cyclic list.
		return textView(convertView, data.get(index));
	}

	private TextView textView(View convertView, String text) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Size 18 in scaled pixels, the unit TextView uses by default.
		view.setTextSize(18);
		view.setTextColor(Color.BLACK);
		view.setText(text);
		return view;
	}

	public int getItemsCount() {
		return data.size();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
