/*
 * Binds Shop records to item_factory rows, showing each shop's image, name, city, business text, a
 * certification marker and an enterprise-type label. The list is held by reference, so changes the
 * caller makes appear after the widget refreshes. Each row is inflated once and its child views
 * are kept in a ViewHolder set as the view's tag. All six views are rebound on each getView call.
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

public class FactoryAdapter extends BaseAdapter{

	private List<Shop> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;
	public FactoryAdapter(Context context,List<Shop> list){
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
		// Ids equal positions, so they shift when rows are inserted or removed.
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
		// Types 1 and 2 each set a fixed label. Any other value clears it, as the layout leaves it.
		switch (mList.get(position).EnterpriseType) {
		case 1:
			holder.shop_sj.setText("企业");
			break;
		case 2:
			holder.shop_sj.setText("个体");
			break;

		default:
			holder.shop_sj.setText("");
			break;
		}
			fb.display(holder.shop_image, mList.get(position).ImageUrl);
			holder.shop_name.setText(mList.get(position).EnterpriseName);
			holder.shop_city.setText(mList.get(position).CityName);
			holder.shop_business.setText(mList.get(position).Business);
			// Only CertificateStatus 2 shows shop_rz, and every other value hides it. A recycled
			// row therefore never keeps an earlier shop's marker.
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
