/*
 * View-based item source for a wheel that builds item views and empty-slot views from an optional
 * convertView, reports the count, and lets observers register for data changes.
 */
package com.bradebex.loganplayer.view.wheelView.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getEmptyItem(View convertView, ViewGroup parent);

	View getItem(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
