package com.bradebex.loganplayer.view.swipemenulistview;

// SKELETON: to be written (issue 4)
public class SwipeMenu {
    public void addMenuItem(SwipeMenuItem item) {}
}
