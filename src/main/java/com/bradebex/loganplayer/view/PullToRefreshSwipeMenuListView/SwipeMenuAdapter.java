/*
 * Sits between the list and the caller's adapter. getView asks the wrapped adapter for the row
 * content and passes it the content held by a recycled SwipeMenuLayout. A new SwipeMenuLayout with
 * a fresh menu is built only when nothing was recycled or the wrapped adapter returned a different
 * view. Every other ListAdapter call is handed straight to the wrapped adapter, so counts, view
 * types and observers stay in step with it. The list view reference is passed to each row built
 * here, and the row reports menu clicks back to it.
 */
package com.bradebex.loganplayer.view.PullToRefreshSwipeMenuListView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.bradebex.loganplayer.view.swipemenulistview.SwipeMenu;

/**
 * Wraps the caller's adapter so that each row comes inside a SwipeMenuLayout holding the menu the
 * list's SwipeMenuCreator builds. Positions, ids and change notices are the wrapped adapter's.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private ListAdapter adapter;
	/**
	 * Supplies the menu creator for new rows and receives the menu item clicks those rows report.
	 */
	private PullToRefreshSwipeMenuListView listView;

	SwipeMenuAdapter(ListAdapter adapter, PullToRefreshSwipeMenuListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this method returns is a SwipeMenuLayout, so a recycled view the list passes
		// back is one too; null means nothing was recycled.
		SwipeMenuLayout row = (SwipeMenuLayout) convertView;
		View oldContent = row == null ? null : row.getContentView();
		View content = adapter.getView(position, oldContent, parent);
		// When the wrapped adapter reused the old content, the existing row and its menu are kept;
		// any other content needs a row built around it.
		if (row == null || content != oldContent) {
			SwipeMenu menu = new SwipeMenu();
			// With no creator the menu stays empty, so the row's menu width is 0 and hasMenu
			// reports false.
			if (listView.getMenuCreator() != null) {
				listView.getMenuCreator().create(menu);
			}
			row = new SwipeMenuLayout(parent.getContext(), content, menu, listView);
		} else {
			// A recycled row shows another item: it starts closed.
			row.close();
		}
		// Set on both paths, so a menu click on a reused row is tied to the item it now shows.
		row.setPosition(position);
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}
