/*
 * Binds a list of Shop records to item_factory rows, showing each shop's image, name, city,
 * business text and a certification marker. The constructor keeps the caller's list by reference,
 * so count, items and rows follow later changes to it once the widget is refreshed. getView
 * inflates a row once and caches its child views in a ViewHolder stored as the view's tag. It then
 * rebinds the shown fields on every call, so recycled rows display the shop at the requested
 * position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AttentionFactory extends BaseAdapter{

	private List<Shop> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;
	public AttentionFactory(Context context,List<Shop> list){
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
		// Ids are the row positions, so an id does not stay with a shop when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_factory,null);
			holder.shop_image = (RoundImageView) convertView.findViewById(R.id.shop_image);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_city = (TextView) convertView.findViewById(R.id.shop_city);
			holder.shop_business = (TextView) convertView.findViewById(R.id.shop_business);
			holder.shop_rz = (TextView) convertView.findViewById(R.id.shop_rz);
			holder.shop_sj = (TextView) convertView.findViewById(R.id.shop_sj);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		try {
			fb.display(holder.shop_image, mList.get(position).ImageUrl);
			holder.shop_name.setText(mList.get(position).EnterpriseName);
			holder.shop_city.setText(mList.get(position).CityName);
			holder.shop_business.setText(mList.get(position).Business);
			// Only CertificateStatus 2 shows the shop_rz marker. Any other value hides it, which
			// also clears a marker left on a recycled row.
			if (mList.get(position).CertificateStatus==2) {
				holder.shop_rz.setVisibility(View.VISIBLE);
			} else {
				holder.shop_rz.setVisibility(View.GONE);
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class ViewHolder{
		RoundImageView shop_image;
		TextView shop_name,shop_city,shop_business,shop_rz,shop_sj;
	}
	
}
