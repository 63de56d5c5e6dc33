package com.bradebex.loganplayer.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, in the order the SwipeMenuCreator added them.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
