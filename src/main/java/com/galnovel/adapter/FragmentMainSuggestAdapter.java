/*
 * Binds a list of Product to item_suggest rows: FinalBitmap loads the picture, and the name and
 * price go in as text. Each row's views are kept in a ViewHolder in its tag.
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

import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;

/**
 * The home tab's strip of recommended products: picture, name and price.
 */
public class FragmentMainSuggestAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, so changes to it show after notifyDataSetChanged.
	 */
	private List<Product> mList;
	private LayoutInflater mInflater;
	private FinalBitmap fb;

	public FragmentMainSuggestAdapter(Context context, List<Product> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
		// Only a new row is inflated and has its views looked up; a recycled row returns them from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_suggest, null);
			holder.product_image = (ImageView) convertView.findViewById(R.id.product_image);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = mList.get(position);
		// Loaded on every bind, so a recycled row's picture is replaced by its new product's.
		fb.display(holder.product_image, product.ImageUrl);
		holder.product_name.setText(product.ProductName);
		// The price string follows the yuan sign unchanged; for example, Price 12.5 shows as
		// ¥12.5.
		holder.product_price.setText("¥" + product.Price);
		return convertView;
	}

	private class ViewHolder {
		ImageView product_image;
		TextView product_name, product_price;
	}
}
