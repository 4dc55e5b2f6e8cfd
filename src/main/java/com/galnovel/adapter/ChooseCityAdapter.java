/*
 * Binds a list of AreaList to item_city rows, putting each entry's area name in the row's one text
 * view.
 */
package com.galnovel.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovel.bean.AreaList;
import com.galnovel.myapplication.R;

/**
 * ChooseCity's lists of provinces and of their cities, a name per row.
 */
public class ChooseCityAdapter extends BaseAdapter {
	private List<AreaList> mList;
	private LayoutInflater mInflater;

	public ChooseCityAdapter(Context context, List<AreaList> list) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is held itself, so it can be refilled in place and shown again after
		// notifyDataSetChanged.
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
		// Rows are reused without a holder, so the text view is looked up on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city, null);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(mList.get(position).getAreaName());
		return convertView;
	}
}
