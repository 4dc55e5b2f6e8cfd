/*
 * Binds a list of AddressBean to rows of item_address, reusing each row's views through a
 * ViewHolder stored in the row's tag.
 */
package com.galnovel.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovel.bean.AddressBean;
import com.galnovel.myapplication.R;

/**
 * The user's delivery addresses: name, phone, the whole address, and the default mark.
 */
public class AddressAdapter extends BaseAdapter {
	private List<AddressBean> mList;
	private LayoutInflater mInflater;

	public AddressAdapter(Context context, List<AddressBean> list) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is held itself, so changes to it show after notifyDataSetChanged.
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
		ViewHolder holder;
		// A new row is inflated and its four views are looked up once; a recycled row gives them
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.moren = (TextView) convertView.findViewById(R.id.moren);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressBean bean = mList.get(position);
		holder.name.setText(bean.Name);
		holder.mobile.setText(bean.Mobile);
		// The four parts are joined with no separator between them.
		holder.address.setText(bean.ProvinceName + bean.CityName + bean.AreaName + bean.DetailAddress);
		// Both visibilities are set because a recycled row keeps the state of the address it
		// showed before; only IsDefault 1 shows the mark.
		holder.moren.setVisibility(bean.IsDefault == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView name, mobile, address, moren;
	}
}
