/*
 * Shows Product records in item_product_listview rows with an image, the name, a combined type
 * line, the price and a view count. The list is kept by reference and read afresh on each call.
 * Rows are inflated once and their child views are cached in a ViewHolder tag. All five views are
 * then rebound for the requested position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class JingPingAdapter extends BaseAdapter{

	private List<Product> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;
	public JingPingAdapter(Context context,List<Product> list){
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
		// Ids are positions and do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_product_listview,null);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_type = (TextView) convertView.findViewById(R.id.product_type);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
			holder.textView175 = (TextView) convertView.findViewById(R.id.textView175);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		try {
			fb.display(holder.product_image, mList.get(position).ImageUrl);
			holder.product_name.setText(mList.get(position).ProductName);
			// Joins the type description, color and component with single spaces. For example,
			// "A", "B" and "C" give "A B C", and a null part appears as the word null.
			holder.product_type.setText(mList.get(position).ProductTypeDesc + " " + mList.get(position).ColorName + " " + mList.get(position).ComponentName);
			holder.product_price.setText(String.valueOf(mList.get(position).Price));
			// String concatenation appends the fixed suffix to ViewQty as is, with no number
			// formatting.
			holder.textView175.setText(mList.get(position).ViewQty + "人看过");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView product_image;
		TextView product_name,product_type,product_price,textView175;
	}
	
}
