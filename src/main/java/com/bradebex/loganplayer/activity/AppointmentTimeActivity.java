/*
 * Lets the user pick an appointment window in one of three modes chosen by the "mode" extra: "0"
 * for a single start and end date-time, "1" for a date range plus a daily time range, and "2" for
 * a date-time range with chosen weekdays. onCreate reads the extras and initView shows the
 * matching layout, builds one picker per field and prefills the labels. Tapping a label opens its
 * picker, whose confirm callback writes the picked value back into that label. save reads the
 * pickers again, validates, returns the values with result code 1, 2 or 3, then closes the
 * activity.
 */
package com.bradebex.loganplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradebex.loganplayer.util.LogUtil;
import com.bradebex.loganplayer.util.ToastUtil;
import com.bradebex.loganplayer.view.wheelView.DataDropListView;
import com.bradebex.vod.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_appointmenttime)
public class AppointmentTimeActivity extends BaseActivity{
	@ViewInject(R.id.activity_opt_time_layout_once)
	LinearLayout onceLayout;
	@ViewInject(R.id.activity_opt_time_layout_every)
	LinearLayout everyLayout;
	@ViewInject(R.id.activity_opt_time_layout_custom)
	LinearLayout customLayout;
	@ViewInject(R.id.activity_opt_time_iv_day1)
	ImageView dayIv1;
	@ViewInject(R.id.activity_opt_time_iv_day2)
	ImageView dayIv2;
	@ViewInject(R.id.activity_opt_time_iv_day3)
	ImageView dayIv3;
	@ViewInject(R.id.activity_opt_time_iv_day4)
	ImageView dayIv4;
	@ViewInject(R.id.activity_opt_time_iv_day5)
	ImageView dayIv5;
	@ViewInject(R.id.activity_opt_time_iv_day6)
	ImageView dayIv6;
	@ViewInject(R.id.activity_opt_time_iv_day7)
	ImageView dayIv7;
	// One flag per weekday: "1" selected, "0" not selected
	private String[] customValue = {"0","0","0","0","0","0","0"};
	
	/**
	 * One picker per label field, created in initView; each sure callback writes only into its own
	 * TextView, and save reads these picker objects, not the label text.
	 */
	private DataDropListView once_s_DropList;
	private DataDropListView once_e_DropList;
	private DataDropListView every_date_s_DropList;
	private DataDropListView every_date_e_DropList;
	private DataDropListView every_time_s_DropList;
	private DataDropListView every_time_e_DropList;
	private DataDropListView custom_s_DropList;
	private DataDropListView custom_e_DropList;
	/**
	 * Holds "0", "1" or "2" from the launching intent; any other value leaves every mode layout
	 * untouched and makes save return no result.
	 */
	private String mode;
	@ViewInject(R.id.activity_opt_time_tv_once_s)
	TextView once_sTV;
	@ViewInject(R.id.activity_opt_time_tv_once_e)
	TextView once_eTV;
	@ViewInject(R.id.activity_opt_time_tv_every_date_s)
	TextView every_date_sTV;
	@ViewInject(R.id.activity_opt_time_tv_every_date_e)
	TextView every_date_eTV;
	@ViewInject(R.id.activity_opt_time_tv_every_time_s)
	TextView every_time_sTV;
	@ViewInject(R.id.activity_opt_time_tv_every_time_e)
	TextView every_time_eTV;
	@ViewInject(R.id.activity_opt_time_tv_custom_s)
	TextView custom_sTV;
	@ViewInject(R.id.activity_opt_time_tv_custom_e)
	TextView custom_eTV;
	/**
	 * Prefill values read from the launching intent under the same extra keys that save writes
	 * into its result intent.
	 */
	private String date_sValue;
	private String date_eValue;
	private String time_sValue;
	private String time_eValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initView, which reads the injected layouts and TextViews; the
		// launching intent must carry extras, since getExtras() returns null when it has none.
		x.view().inject(this);
		mode=getIntent().getExtras().getString("mode");
		date_sValue=getIntent().getExtras().getString("date_sValue");
		date_eValue=getIntent().getExtras().getString("date_eValue");
		time_sValue=getIntent().getExtras().getString("time_sValue");
		time_eValue=getIntent().getExtras().getString("time_eValue");
		LogUtil.i("--------"+date_sValue);
		initView();
	}
	@Event({R.id.activity_opt_time_tv_once_s,R.id.activity_opt_time_tv_once_e,R.id.activity_opt_time_tv_every_date_s
		,R.id.activity_opt_time_tv_every_date_e,R.id.activity_opt_time_tv_every_time_s,R.id.activity_opt_time_tv_every_time_e
	,R.id.activity_opt_time_tv_custom_s,R.id.activity_opt_time_tv_custom_e
	,R.id.activity_opt_time_layout_day1,R.id.activity_opt_time_layout_day2,R.id.activity_opt_time_layout_day3,R.id.activity_opt_time_layout_day4
	,R.id.activity_opt_time_layout_day5,R.id.activity_opt_time_layout_day6,R.id.activity_opt_time_layout_day7})
	private void getEvent(View view){
		// xUtils routes clicks on each listed view id here. Label ids open their picker, and
		// day-row ids toggle one weekday.
		switch (view.getId()) {
		case R.id.activity_opt_time_tv_once_s:
			once_s_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_once_e:
			once_e_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_every_date_s:
			every_date_s_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_every_date_e:
			every_date_e_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_every_time_s:
			every_time_s_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_every_time_e:
			every_time_e_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_custom_s:
			custom_s_DropList.showTime();
			break;
		case R.id.activity_opt_time_tv_custom_e:
			custom_e_DropList.showTime();
			break;
		case R.id.activity_opt_time_layout_day1:
			// The new flag comes from the icon's visibility before setSel flips it. A visible icon
			// (day selected) stores "0" and is hidden, and a hidden one stores "1" and is shown,
			// so flag and icon stay in step if they start in step.
			customValue[0]=dayIv1.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv1);
			break;
		case R.id.activity_opt_time_layout_day2:
			customValue[1]=dayIv2.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv2);
			break;
		case R.id.activity_opt_time_layout_day3:
			customValue[2]=dayIv3.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv3);
			break;
		case R.id.activity_opt_time_layout_day4:
			customValue[3]=dayIv4.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv4);
			break;
		case R.id.activity_opt_time_layout_day5:
			customValue[4]=dayIv5.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv5);
			break;
		case R.id.activity_opt_time_layout_day6:
			customValue[5]=dayIv6.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv6);
			break;
		case R.id.activity_opt_time_layout_day7:
			customValue[6]=dayIv7.getVisibility()==View.VISIBLE?"0":"1";
			setSel(dayIv7);
			break;
		default:
			break;
		}
	}
	/**
	 * Flips between VISIBLE and GONE; a view that is INVISIBLE counts as not visible and becomes
	 * VISIBLE.
	 */
	public void setSel(View v){
		v.setVisibility(v.getVisibility()==View.VISIBLE? View.GONE:View.VISIBLE );
	}
	private void initView(){
		// At most one of the three mode layouts is made visible here; an unknown mode shows none
		// of them.
		if ("0".equals(mode)) {
			onceLayout.setVisibility(View.VISIBLE);
		}else if ("1".equals(mode)) {
			everyLayout.setVisibility(View.VISIBLE);
		}else if ("2".equals(mode)) {
			customLayout.setVisibility(View.VISIBLE);
		}
		once_s_DropList = new DataDropListView(AppointmentTimeActivity.this);
		once_e_DropList = new DataDropListView(AppointmentTimeActivity.this);
		// Date-only and time-only pickers get a format pattern, and their callbacks below read
		// only the matching getters. The once and custom pickers use the one-argument constructor
		// and read all five fields.
		every_date_s_DropList = new DataDropListView(AppointmentTimeActivity.this,"yyyy-MM-dd");
		every_date_e_DropList = new DataDropListView(AppointmentTimeActivity.this,"yyyy-MM-dd");
		every_time_s_DropList = new DataDropListView(AppointmentTimeActivity.this,"HH:mm");
		every_time_e_DropList = new DataDropListView(AppointmentTimeActivity.this,"HH:mm");
		custom_s_DropList = new DataDropListView(AppointmentTimeActivity.this);
		custom_e_DropList = new DataDropListView(AppointmentTimeActivity.this);
		once_s_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				once_sTV.setText(once_s_DropList.getYearValue() + "-"
						+ once_s_DropList.getMonthValue() + "-"
						+ once_s_DropList.getDayValue() + " "
						+ once_s_DropList.getHourValue() + ":"
						+ once_s_DropList.getMinValue());
			}
		});
		once_e_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				once_eTV.setText(once_e_DropList.getYearValue() + "-"
						+ once_e_DropList.getMonthValue() + "-"
						+ once_e_DropList.getDayValue() + " "
						+ once_e_DropList.getHourValue() + ":"
						+ once_e_DropList.getMinValue());
			}
		});
		every_date_s_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				every_date_sTV.setText(every_date_s_DropList.getYearValue() + "-"
						+ every_date_s_DropList.getMonthValue() + "-"
						+ every_date_s_DropList.getDayValue());
			}
		});
		every_date_e_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				every_date_eTV.setText(every_date_e_DropList.getYearValue() + "-"
						+ every_date_e_DropList.getMonthValue() + "-"
						+ every_date_e_DropList.getDayValue());
			}
		});
		every_time_s_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				every_time_sTV.setText(every_time_s_DropList.getHourValue() + ":"
						+ every_time_s_DropList.getMinValue());
			}
		});
		every_time_e_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				every_time_eTV.setText(every_time_e_DropList.getHourValue() + ":"
						+ every_time_e_DropList.getMinValue());
			}
		});
		custom_s_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				custom_sTV.setText(custom_s_DropList.getYearValue() + "-"
						+ custom_s_DropList.getMonthValue() + "-"
						+ custom_s_DropList.getDayValue() + " "
						+ custom_s_DropList.getHourValue() + ":"
						+ custom_s_DropList.getMinValue());
			}
		});
		custom_e_DropList.setListener(new sureClickListener() {
			@Override
			public void sure() {
				custom_eTV.setText(custom_e_DropList.getYearValue() + "-"
						+ custom_e_DropList.getMonthValue() + "-"
						+ custom_e_DropList.getDayValue() + " "
						+ custom_e_DropList.getHourValue() + ":"
						+ custom_e_DropList.getMinValue());
			}
		});
		// Only date_sValue decides whether to prefill; the same four incoming values fill the
		// labels of all three modes, joined as "date time" where a label shows both. This sets
		// label text only, and the pickers are not given these values.
		if (date_sValue != null) {
			once_sTV.setText(date_sValue + " " + time_sValue);
			once_eTV.setText(date_eValue + " " + time_eValue);
			every_date_sTV.setText(date_sValue);
			every_date_eTV.setText(date_eValue);
			every_time_sTV.setText(time_sValue);
			every_time_eTV.setText(time_eValue);
			custom_sTV.setText(date_sValue + " " + time_sValue);
			custom_eTV.setText(date_eValue + " " + time_eValue);
		}
	}
	/**
	 * Each mode branch builds start and end strings in the "yyyy-MM-dd HH:mm" shape that
	 * compare_date parses, then rejects an end before the start, a missing pick and equal times,
	 * in that order, showing a toast and returning without closing.
	 */
	public void save(View v){
		Intent intent=new Intent();
		if ("0".equals(mode)) {
			String startDate=once_s_DropList.getYearValue() + "-"
					+ once_s_DropList.getMonthValue() + "-"
					+ once_s_DropList.getDayValue() + " "
					+ once_s_DropList.getHourValue() + ":"
					+ once_s_DropList.getMinValue();
			String endDate=once_e_DropList.getYearValue() + "-"
					+ once_e_DropList.getMonthValue() + "-"
					+ once_e_DropList.getDayValue() + " "
					+ once_e_DropList.getHourValue() + ":"
					+ once_e_DropList.getMinValue();
			// This runs before the null checks. A null getter value concatenates as the text
			// "null", parsing fails, and compare_date returns 0, so this check passes and the null
			// check below reports the missing pick.
			if(compare_date(startDate, endDate)==1){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "结束时间不能在开始时间之前");
				return;
			}
			if(once_s_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择开始时间");
				return;
			}
			if(once_e_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择结束时间");
				return;
			}
			// Equal times are caught here by exact string match, because compare_date returns 0
			// for them and the check above lets them through.
			if (startDate.equals(endDate)){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "开始时间和结束时间不能相同");
				return;
			}
			intent.putExtra("date_sValue", once_s_DropList.getYearValue() + "-"
					+ once_s_DropList.getMonthValue() + "-"
					+ once_s_DropList.getDayValue());
			intent.putExtra("date_eValue", once_e_DropList.getYearValue() + "-"
					+ once_e_DropList.getMonthValue() + "-"
					+ once_e_DropList.getDayValue());
			intent.putExtra("time_sValue", once_s_DropList.getHourValue() + ":"
					+ once_s_DropList.getMinValue());
			intent.putExtra("time_eValue", once_e_DropList.getHourValue() + ":"
					+ once_e_DropList.getMinValue());
			intent.putExtra("mode", "0");
			// Result code 1 marks the once mode; codes 2 and 3 below mark the other two, and the
			// "mode" extra repeats the same choice as a string.
			setResult(1, intent);
		}else if ("1".equals(mode)) {
			// Mode "1" joins the start date picker with the start time picker (and end with end),
			// so the order check covers the full date-time, not the date or time alone.
			String startDate=every_date_s_DropList.getYearValue() + "-"
					+ every_date_s_DropList.getMonthValue() + "-"
					+ every_date_s_DropList.getDayValue() + " "
					+ every_time_s_DropList.getHourValue() + ":"
					+ every_time_s_DropList.getMinValue();
			String endDate=every_date_e_DropList.getYearValue() + "-"
					+ every_date_e_DropList.getMonthValue() + "-"
					+ every_date_e_DropList.getDayValue() + " "
					+ every_time_e_DropList.getHourValue() + ":"
					+ every_time_e_DropList.getMinValue();
			if(compare_date(startDate, endDate)==1){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "结束时间不能在开始时间之前");
				return;
			}
			if(every_date_s_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择开始日期");
				return;
			}
			if(every_date_e_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择结束日期");
				return;
			}
			// For the time-only pickers the hour getter is used as the has-been-picked test, in
			// place of the year getter used for date pickers.
			if(every_time_s_DropList.getHourValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择开始时间");
				return;
			}
			if(every_time_e_DropList.getHourValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择结束时间");
				return;
			}
			if (startDate.equals(endDate)){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "开始时间和结束时间不能相同");
				return;
			}
			intent.putExtra("date_sValue", every_date_s_DropList.getYearValue() + "-"
					+ every_date_s_DropList.getMonthValue() + "-"
					+ every_date_s_DropList.getDayValue());
			intent.putExtra("date_eValue", every_date_e_DropList.getYearValue() + "-"
					+ every_date_e_DropList.getMonthValue() + "-"
					+ every_date_e_DropList.getDayValue());
			intent.putExtra("time_sValue", every_time_s_DropList.getHourValue() + ":"
					+ every_time_s_DropList.getMinValue());
			intent.putExtra("time_eValue", every_time_e_DropList.getHourValue() + ":"
					+ every_time_e_DropList.getMinValue());
			intent.putExtra("mode", "1");
			setResult(2, intent);
		}else if ("2".equals(mode)) {
			String startDate=custom_s_DropList.getYearValue() + "-"
					+ custom_s_DropList.getMonthValue() + "-"
					+ custom_s_DropList.getDayValue() + " "
					+ custom_s_DropList.getHourValue() + ":"
					+ custom_s_DropList.getMinValue();
			String endDate=custom_e_DropList.getYearValue() + "-"
					+ custom_e_DropList.getMonthValue() + "-"
					+ custom_e_DropList.getDayValue() + " "
					+ custom_e_DropList.getHourValue() + ":"
					+ custom_e_DropList.getMinValue();
			LogUtil.i(endDate+"---------"+startDate);
			if(compare_date(startDate, endDate)==1){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "结束时间不能在开始时间之前");
				return;
			}
			if(custom_s_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择开始时间");
				return;
			}
			if(custom_e_DropList.getYearValue()==null){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请选择结束时间");
				return;
			}
			if (startDate.equals(endDate)){
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "开始时间和结束时间不能相同");
				return;
			}
			// Builds the weekday flags as a comma-joined string with no trailing comma, seven
			// entries in customValue order; for example first and third day selected gives
			// "1,0,1,0,0,0,0". hasSel records whether any flag is "1".
			boolean hasSel = false;
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < customValue.length; i++) {
				if ("1".equals(customValue[i])) {
					hasSel=true;
				}
				if (i == customValue.length - 1) {
					sb.append(customValue[i]);
				}else {
					sb.append(customValue[i] + ",");
				}
			}
			// The custom mode needs at least one weekday; with all seven flags "0" the activity
			// stays open.
			if (!hasSel) {
				ToastUtil.showShortMsg(AppointmentTimeActivity.this, "请至少选择一天时间");
				return;
			}
			intent.putExtra("date_sValue", custom_s_DropList.getYearValue() + "-"
					+ custom_s_DropList.getMonthValue() + "-"
					+ custom_s_DropList.getDayValue());
			intent.putExtra("date_eValue", custom_e_DropList.getYearValue() + "-"
					+ custom_e_DropList.getMonthValue() + "-"
					+ custom_e_DropList.getDayValue());
			intent.putExtra("time_sValue", custom_s_DropList.getHourValue() + ":"
					+ custom_s_DropList.getMinValue());
			intent.putExtra("time_eValue", custom_e_DropList.getHourValue() + ":"
					+ custom_e_DropList.getMinValue());
			intent.putExtra("mode", "2");
			// week_cycleValue is sent only in mode "2"; the other modes return no weekday string.
			intent.putExtra("week_cycleValue", sb.toString());
			setResult(3, intent);
		}
		// Reached after a mode branch sets its result, or directly when mode matches none of the
		// three, in which case no result or extras are set before the activity is popped.
		MyActivityManager.getInstance().popOneActivity(this);
	}
	// Returns 1 if DATE1 is later than DATE2, -1 if earlier, 0 if equal or unparsable
	public int compare_date(String DATE1, String DATE2) {
		
        // SimpleDateFormat parsing ignores the pattern's digit counts here, so values built from
        // unpadded getters such as a one-digit month or minute still parse. Any parse failure,
        // including text containing "null", is printed and falls through to return 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Compares the parsed instants in milliseconds, so the result depends only on the
            // times and not on how the strings were padded.
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	
	/**
	 * Callback type used by the anonymous listeners in initView; it extends the shared
	 * sureClickListener and declares sure(), which each picker's listener implements to update its
	 * own label.
	 */
	public interface sureClickListener extends com.bradebex.loganplayer.inteface.sureClickListener{
		public void  sure();
	}
}
