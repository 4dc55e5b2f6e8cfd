/*
 * Binds each ProductReview to a recycled item_shop_comment row. The avatar is loaded from its URL
 * through FinalBitmap, and the reviewer's name, the review text and the creation time are set as
 * text. A ViewHolder stored as the row's tag caches the four child views, so recycled rows skip
 * the lookups.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.bean.ProductReview;
import com.galnovel.myapplication.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShipCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	private List<ProductReview> mList;
	private FinalBitmap fb;
	public ShipCommentAdapter(Context context,List<ProductReview> list){
		this.mInflater=LayoutInflater.from(context);
		this.context=context;
		this.mList=list;
		fb=FinalBitmap.create(context);
	}
	public int getCount() {
		// Reads the list passed in at construction each time, so additions to it show once the
		// list view asks again.
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay with a review when the list changes.
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		//加载特定格式的列表项的样式
				ViewHolder holder;
				// Only a row with no recycled view is inflated; otherwise the holder saved in its
				// tag is reused.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_shop_comment,
							null);
					//创建视图组件
					holder.CustomerAvatar = (ImageView) convertView
							.findViewById(R.id.CustomerAvatar);
					holder.CustomerName = (TextView) convertView.findViewById(R.id.CustomerName);
					holder.ReviewContent = (TextView) convertView.findViewById(R.id.ReviewContent);
					holder.CreateTime = (TextView) convertView.findViewById(R.id.CreateTime);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// An exception here is printed and the row is returned with whatever fields were
				// set before it, the rest still showing the recycled row's earlier review.
				try {
					
					fb.display(holder.CustomerAvatar, mList.get(position).CustomerAvatar);
					holder.CustomerName.setText(mList.get(position).CustomerName);
					holder.ReviewContent.setText(mList.get(position).ReviewContent);
					holder.CreateTime.setText(mList.get(position).CreateTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return convertView;
	}
	private class ViewHolder {
		TextView CustomerName, ReviewContent,CreateTime;
		ImageView CustomerAvatar;
	}
}
