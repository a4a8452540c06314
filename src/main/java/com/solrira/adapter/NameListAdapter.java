/*
 * Adapts a list of NameDataInfo records to a list view, one android.R.layout.simple_list_item_1
 * row per record that shows only its name. getCount and getView read the caller's list directly,
 * and the item id is just the position.
 */
package com.solrira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;

import java.util.List;

/**
 * 名字列表的适配器，每行显示一个用过的名字
 */
public class NameListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NameDataInfo> mList;

	public NameListAdapter(Context context, List<NameDataInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. The cast below relies on the
			// root of simple_list_item_1 being a TextView.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getName());
		return convertView;
	}
}
