/*
 * Builds the whole popup in the constructor. It inflates the wheel layout, fills each wheel with
 * zero-padded number strings and hides any wheel whose field letters are absent from the pattern.
 * Choosing a year or month rebuilds the day list from that month's length and hands it to the
 * shared day adapter. The confirm button copies the chosen strings into the value fields, calls
 * the listener and closes the popup, while cancel only closes it.
 */
package com.bradebex.loganplayer.view.wheelView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradebex.loganplayer.inteface.sureClickListener;
import com.bradebex.loganplayer.view.wheelView.adapter.NormalAdapter;
import com.bradebex.vod.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * DropListView's popup for a date and time: the wheels of the pattern ("yyyy-MM-dd", "HH:mm", or
 * both when none is given) start at now. The getters give the values confirmed with sure, null
 * before the first confirm and for wheels the pattern hides.
 */
public class DataDropListView {
	private View view;
	private Activity context;
	private PopupWindow menuWindow;
	private sureClickListener click;
	/**
	 * Each wheel is shown only if this contains its letters: yyyy, MM, dd, HH or mm.
	 */
	private String pattern;
	private WheelView year, month, day, hour, min;
	/**
	 * Index-aligned with the wheels' current items; days is replaced whenever the year or month
	 * changes.
	 */
	private ArrayList<String> years, months, days, hours, mins;
	/**
	 * Kept in a field because the change listener gives it each new day list.
	 */
	private NormalAdapter dayAdapter;
	private String yearValue, monthValue, dayValue, hourValue, minValue;

	public DataDropListView(Activity context) {
		this(context, "yyyy-MM-dd HH:mm");
	}

	public DataDropListView(Activity context, String pattern) {
		this.context = context;
		this.pattern = pattern;
		initView();
	}

	public void setListener(sureClickListener listener) {
		click = listener;
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.datepicker_wheelview, null);
		menuWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setAnimationStyle(R.style.popDownAnim);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		// Ten years either side of the current one, so index 10, passed to the year wheel below,
		// is the current year.
		years = numbers(thisYear - 10, thisYear + 10);
		months = numbers(1, 12);
		// The first day list uses the current month's length; it is rebuilt only once the year or
		// month wheel changes.
		days = numbers(1, now.getActualMaximum(Calendar.DAY_OF_MONTH));
		hours = numbers(0, 23);
		mins = numbers(0, 59);

		dayAdapter = new NormalAdapter(context);
		// The year wheel stops at its ends; the month, day, hour and minute wheels wrap around.
		year = wheel(R.id.year, new NormalAdapter(context), years, 10, false, pattern.contains("yyyy"));
		// Calendar.MONTH counts from 0, which is the current month's index in 01-12; the day index
		// is the day minus 1 for the same reason.
		month = wheel(R.id.month, new NormalAdapter(context), months, now.get(Calendar.MONTH), true, pattern.contains("MM"));
		day = wheel(R.id.day, dayAdapter, days, now.get(Calendar.DAY_OF_MONTH) - 1, true, pattern.contains("dd"));
		hour = wheel(R.id.hour, new NormalAdapter(context), hours, now.get(Calendar.HOUR_OF_DAY), true, pattern.contains("HH"));
		min = wheel(R.id.min, new NormalAdapter(context), mins, now.get(Calendar.MINUTE), true, pattern.contains("mm"));

		// The day wheel follows the chosen year and month.
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				// clear drops the current time fields, so only the year, month and day 1 set below
				// decide the month's length.
				c.clear();
				// The month wheel's 0-based index matches Calendar's months. Example: a leap year
				// with month index 1 gives a list 01-29.
				c.set(Integer.parseInt(years.get(year.getCurrentItem())), month.getCurrentItem(), 1);
				days = numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
				// setData notifies the day wheel, which moves its current item to the last day
				// when the new list is shorter.
				dayAdapter.setData(days);
			}
		};
		year.addChangingListener(monthListener);
		month.addChangingListener(monthListener);

		TextView btn_sure = (TextView) view.findViewById(R.id.sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The year wheel's visibility decides for all three date values, and the hour
				// wheel's for both time values.
				if (year.getVisibility() == View.VISIBLE) {
					yearValue = years.get(year.getCurrentItem());
					monthValue = months.get(month.getCurrentItem());
					// days is the list from the latest year or month change, so it matches the day
					// wheel's items.
					dayValue = days.get(day.getCurrentItem());
				}
				if (hour.getVisibility() == View.VISIBLE) {
					hourValue = hours.get(hour.getCurrentItem());
					minValue = mins.get(min.getCurrentItem());
				}
				// setListener must be called before the confirm button is tapped.
				click.sure();
				// Dismissed after the listener runs; inside sure() the getters already return the
				// new values.
				menuWindow.dismiss();
			}
		});
		TextView btn_cancle = (TextView) view.findViewById(R.id.cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
			}
		});
	}

	/**
	 * Data goes to the adapter before the current item is set, because setCurrentItem does nothing
	 * while the adapter has no items.
	 */
	private WheelView wheel(int id, NormalAdapter adapter, ArrayList<String> data, int current,
			boolean cyclic, boolean shown) {
		WheelView wheel = (WheelView) view.findViewById(id);
		adapter.setData(data);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
		wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
		return wheel;
	}

	// Zero-padded to two digits: 01-12, 00-59.
	private static ArrayList<String> numbers(int from, int to) {
		// Example: numbers(1, 3) gives 01, 02, 03; from greater than to gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(i < 10 ? "0" + i : String.valueOf(i));
		}
		return list;
	}

	public void showTime() {
		// Gravity BOTTOM with zero offsets places the popup along the bottom of the window.
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public String getYearValue() {
		return yearValue;
	}

	public String getMonthValue() {
		return monthValue;
	}

	public String getDayValue() {
		return dayValue;
	}

	public String getHourValue() {
		return hourValue;
	}

	public String getMinValue() {
		return minValue;
	}
}
