/*
 * Text-based item source that gives items by index, their count and a maximum length.
 */
package com.bradebex.loganplayer.view.wheelView;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
