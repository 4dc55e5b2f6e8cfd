/*
 * Shows Product records in item_fragment_left rows with an image, a ComponentName line, a view
 * count, the product name and the price. The adapter keeps the caller's list by reference and
 * reads it on every call, so count and rows follow its current contents. getView inflates each row
 * once and keeps its child views in a ViewHolder set as the tag. It then rebinds the texts and
 * image for the requested position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FragmentLeftAdapter extends BaseAdapter{
	private List<Product> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;
	public FragmentLeftAdapter(Context context,List<Product> list){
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fragment_left,null);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			holder.product_type = (TextView) convertView.findViewById(R.id.product_type);
			holder.product_seen = (TextView) convertView.findViewById(R.id.product_seen);
			holder.product_creatTime = (TextView) convertView.findViewById(R.id.product_creatTime);
			holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		try {
			fb.display(holder.product_image, mList.get(position).ImageUrl);
			// The product_creatTime view receives ComponentName, not a time value.
			holder.product_creatTime.setText(mList.get(position).ComponentName);
			// For example, ViewQty 15 renders as "15人看过". If ViewQty is a null reference,
			// the text "null" comes before the suffix.
			holder.product_seen.setText(mList.get(position).ViewQty + "人看过");
			holder.product_type.setText(mList.get(position).ProductName);
			// Price is shown exactly as String.valueOf renders it, with no unit. A double 12 would
			// appear as "12.0".
			holder.product_price.setText(String.valueOf(mList.get(position).Price));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView product_image;
		TextView product_creatTime,product_seen,product_type,product_price;
		LinearLayout bg;
	}
}
