package com.bradebex.loganplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradebex.loganplayer.bean.DemandVideoInfo;

import java.util.List;

// SKELETON: to be written (issue 4)
public class VodAdapter extends BaseAdapter {
	private List<DemandVideoInfo> list;

	public VodAdapter(Context context, List<DemandVideoInfo> list) {
		this.list = list;
	}

	public void updateAdatpter(List<DemandVideoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() { return list.size(); }
	public Object getItem(int position) { return list.get(position); }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
