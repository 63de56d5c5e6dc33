package com.bradebex.loganplayer.view.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bradebex.loganplayer.view.wheelView.adapter.WheelViewAdapter;

// SKELETON: to be written (issue 5)
public class WheelView extends View {
	public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setViewAdapter(WheelViewAdapter adapter) {}
	public void addChangingListener(OnWheelChangedListener listener) {}
	public void setCyclic(boolean cyclic) {}
	public void setVisibleItems(int count) {}
	public void setCurrentItem(int index) {}
	public int getCurrentItem() { return 0; }
}
