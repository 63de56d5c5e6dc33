package com.bradebex.loganplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradebex.loganplayer.bean.DemandVideoInfo;
import com.bradebex.vod.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists DemandVideoInfo rows using the vod_item layout. The list passed in is held by reference,
 * not copied.
 */
public class VodAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DemandVideoInfo> list;
	public ViewHolder holder;

	public VodAdapter(Context context, List<DemandVideoInfo> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public void updateAdapter(List<DemandVideoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.vod_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DemandVideoInfo bean = list.get(position);
		// The picture is fetched from the device in the background and cached by xUtils.
		x.image().bind(holder.iv_image, bean.getImgUrl());
		holder.tv_name.setText(bean.getDescription());
		holder.tv_teacher.setText("老师：" + bean.getTeacher());
		holder.tv_duration.setText("时长：" + bean.getDuration());
		holder.tv_size.setText(bean.getVideoSize());

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv_image)
		private ImageView iv_image;// 缩略图
		@ViewInject(R.id.tv_name)
		private TextView tv_name;// 名称
		@ViewInject(R.id.tv_teacher)
		private TextView tv_teacher;// 老师
		@ViewInject(R.id.tv_duration)
		private TextView tv_duration;// 时长
		@ViewInject(R.id.tv_size)
		private TextView tv_size;// 大小
	}
}
