package com.bradebex.loganplayer.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

// SKELETON: to be written (issue 4)
public class SwipeMenuItem {
    public SwipeMenuItem(Context context) {}
    public void setBackground(Drawable background) {}
    public void setWidth(int width) {}
    public void setIcon(int resId) {}
}
