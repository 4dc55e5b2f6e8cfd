/*
 * Renders Product records as item_mycollection rows with an image, the name, the type description,
 * the price with a fixed unit suffix, a blank address and a color-and-component line. The list is
 * stored by reference, so the caller's later changes appear once the widget redraws. getView
 * inflates each row once and caches its views in a ViewHolder kept as the tag. It rebinds those
 * views on each call.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyCollection extends BaseAdapter{

	private List<Product> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;

	public MyCollection(Context context, List<Product> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mList = list;
		this.fb = FinalBitmap.create(context);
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mycollection, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.image = (RoundImageView) convertView.findViewById(R.id.image);
			holder.business = (TextView) convertView.findViewById(R.id.business);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.textView99 = (TextView) convertView.findViewById(R.id.textView99);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			fb.display(holder.image, mList.get(position).ImageUrl);
			holder.name.setText(mList.get(position).ProductName);
			holder.business.setText(mList.get(position).ProductTypeDesc);
			// Concatenation renders Price the way Java prints it. If Price is a double, 12.5 gives
			// "12.5元/米" and 12 gives "12.0元/米".
			holder.price.setText(mList.get(position).Price + "元/米");
			// The address is always cleared, which also blanks any text a recycled row carried.
			holder.address.setText("");
			holder.textView99.setText(mList.get(position).ColorName + " " + mList.get(position).ComponentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, business, price, address, textView99;
		RoundImageView image;
	}

}
