package com.bradebex.loganplayer.view.wheelView.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

// SKELETON: to be written (issue 5)
public class NormalAdapter implements WheelViewAdapter {
	public NormalAdapter(Context context) {}
	public void setData(ArrayList<String> data) {}
	public View getEmptyItem(View convertView, ViewGroup parent) { return null; }
	public View getItem(int index, View convertView, ViewGroup parent) { return null; }
	public int getItemsCount() { return 0; }
	public void registerDataSetObserver(DataSetObserver observer) {}
	public void unregisterDataSetObserver(DataSetObserver observer) {}
}
