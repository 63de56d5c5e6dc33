/*
 * Holds what SwipeMenuLayout reads when it builds an item's ImageView and sums the menu width.
 * setIcon resolves a resource id through the context given to the constructor.
 */
package com.bradebex.loganplayer.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a background, a width in pixels and an icon.
 */
public class SwipeMenuItem {

    private Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * Pixels; left at 0, the item takes no space and adds nothing to the menu width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
