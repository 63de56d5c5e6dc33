/*
 * Built once per row by SwipeMenuAdapter. The constructor adds the content view as child 0 and a
 * LinearLayout with one ImageView per menu item as child 1, summing the item widths into
 * menuWidth. Open and closed exist only as the view's horizontal scroll offset: swipeTo clamps it
 * to 0..menuWidth, settle snaps it to an end and close resets it. Measuring sizes the row to its
 * content and forces the menu to menuWidth by the content's height, and layout places the menu
 * where scrolling reveals it.
 */
package com.bradebex.loganplayer.view.PullToRefreshSwipeMenuListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenu;
import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * One row of the list: the adapter's view, with the menu items laid out just past its right edge.
 * Scrolling the row left by up to the menu's width slides the menu into view.
 */
class SwipeMenuLayout extends ViewGroup {

	private View contentView;
	private LinearLayout menuView;
	private SwipeMenu menu;
	/**
	 * Sum of the item widths in pixels; 0 when the menu has no items, which is how hasMenu tells
	 * an empty menu.
	 */
	private int menuWidth;
	private int position;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
			final PullToRefreshSwipeMenuListView listView) {
		super(context);
		this.contentView = contentView;
		this.menu = menu;
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(contentView);

		menuView = new LinearLayout(context);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView itemView = new ImageView(context);
			itemView.setBackgroundDrawable(item.getBackground());
			itemView.setImageDrawable(item.getIcon());
			itemView.setScaleType(ImageView.ScaleType.CENTER);
			// Copied into a final local so each click listener reports its own item index to the
			// list view.
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
					LayoutParams.MATCH_PARENT));
			// Example: items 90 and 120 pixels wide give menuWidth 210, so the menu is fully shown
			// at scroll 210.
			menuWidth += item.getWidth();
		}
		addView(menuView);
	}

	View getContentView() {
		return contentView;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	boolean hasMenu() {
		return menuWidth > 0;
	}

	boolean isOpen() {
		// Any positive scroll counts as open, including a row dragged only part of the way.
		return getScrollX() > 0;
	}

	/** Shows x pixels of the menu, kept between closed and fully open. */
	void swipeTo(int x) {
		// Example with menuWidth 210: swipeTo(-30) scrolls to 0 and swipeTo(300) scrolls to 210.
		scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
	}

	/** Snaps open when more than half the menu shows, else closed. */
	void settle() {
		// Example with menuWidth 210: the midpoint is 105, so a scroll of 106 opens fully to 210
		// while 105 closes to 0.
		swipeTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = contentView.getLayoutParams();
		// The content gets the list's width spec unchanged and a height spec from its own layout
		// params, so the row's height follows the content.
		contentView.measure(widthMeasureSpec,
				getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		setMeasuredDimension(width, height);
		// Measured after the row's size is fixed: exactly menuWidth wide and as tall as the
		// content, so the item views fill the row's height.
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		contentView.layout(0, 0, width, height);
		// Laid out beyond the row's own width, so the menu only comes into view as the row scrolls
		// left.
		menuView.layout(width, 0, width + menuWidth, height);
	}
}
