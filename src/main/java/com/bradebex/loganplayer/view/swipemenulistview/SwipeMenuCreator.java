/*
 * Single-method callback that receives a SwipeMenu to fill.
 */
package com.bradebex.loganplayer.view.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
