/*
 * Supplies list rows for AppointVideoInfo items. Each row is inflated from apt_item once, and its
 * ViewHolder is kept in the view's tag so recycled views reuse it. getView turns state and mode
 * codes into fixed labels and joins the start and end date and time into one string.
 */
package com.bradebex.loganplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradebex.loganplayer.bean.AppointVideoInfo;
import com.bradebex.vod.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AptAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<AppointVideoInfo> list;
	/**
	 * Reassigned on every getView call, so it holds the holder of the most recently bound row.
	 */
	public ViewHolder holder;

	public AptAdapter(Context context, List<AppointVideoInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public void updateAdapter(List<AppointVideoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.apt_item, null);
			holder = new ViewHolder();

			x.view().inject(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppointVideoInfo bean = list.get(position);
		// State codes -1, 0, 1 and 2 become expired, not run, running and done. Any other code
		// leaves the view's current text, which may come from a recycled row.
		if("-1".equals(bean.getState())){
			holder.stateView.setText("已过期");
		}else if("0".equals(bean.getState())){
			holder.stateView.setText("未执行");
		}else if("1".equals(bean.getState())){
			holder.stateView.setText("执行中");
		}else if("2".equals(bean.getState())){
			holder.stateView.setText("已完成");
		}
		// Mode codes 0, 1 and 2 map to once, weekly and custom.
		if("0".equals(bean.getMode())){
			holder.tv_period.setText("单次");
		}else if("1".equals(bean.getMode())){
			holder.tv_period.setText("每周");
		}else if("2".equals(bean.getMode())){
			holder.tv_period.setText("自定义");
		}
		holder.tv_name.setText(bean.getDes());
		holder.tv_person.setText(bean.getTeacher());
		// Yields "date_s time_s-date_e time_e", for example "d1 t1-d2 t2".
		holder.tv_time.setText(bean.getDate_s()+" "+bean.getTime_s()+"-"+bean.getDate_e()+" "+bean.getTime_e());

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_period)
		private TextView tv_period;// 周期
		@ViewInject(R.id.tv_name)
		private TextView tv_name;// 任务名称
		@ViewInject(R.id.tv_person)
		private TextView tv_person;// 对象
		@ViewInject(R.id.tv_state)
		private TextView stateView;// 状态
		@ViewInject(R.id.tv_time)
		private TextView tv_time;// 时间
	}
}
