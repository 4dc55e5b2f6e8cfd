/*
 * Binds a list of Shop to item_factory_suggest rows: FinalBitmap loads the picture into the row,
 * and the name and certification status are set as text.
 */
package com.galnovel.adapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;

/**
 * The home tab's strip of recommended shops: picture, name and certification.
 */
public class FragmentFactorySuggest extends BaseAdapter {
	/**
	 * The caller's list itself; notifyDataSetChanged shows changes to it.
	 */
	private List<Shop> mList;
	private LayoutInflater mInflater;
	private FinalBitmap fb;

	public FragmentFactorySuggest(Context context, List<Shop> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// One FinalBitmap per adapter serves all rows.
		fb = FinalBitmap.create(context);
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
		// New rows look up their three views once and keep them in a ViewHolder in the tag;
		// recycled rows take them back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_factory_suggest, null);
			holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_rz = (TextView) convertView.findViewById(R.id.shop_rz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Shop shop = mList.get(position);
		// Called on every bind, so a recycled row's image is loaded again for its new shop's
		// ImageUrl.
		fb.display(holder.shop_image, shop.ImageUrl);
		holder.shop_name.setText(shop.EnterpriseName);
		holder.shop_rz.setText(shop.CertificateStatusDesc);
		return convertView;
	}

	private class ViewHolder {
		ImageView shop_image;
		TextView shop_name, shop_rz;
	}
}
