/*
 * Binds each Reward to a recycled item_xuanshang row showing the customer's avatar, name, time,
 * balance, content, city and reply count. Tapping the row's upper area or imageView35 opens
 * XuanShangDetails with the reward's Id. A reward with images gets a single-row GridView sized to
 * fit all of them. That grid is backed by a fresh XuanShangImageAdapter on each bind, and tapping
 * an image opens ShowImages. setGridView1 repeats the grid sizing for a given GridView and
 * position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.activity.ShowImages;
import com.galnovel.activity.XuanShangDetails;
import com.galnovel.bean.Reward;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class XuanShangAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	private List<Reward> mList;
	private FinalBitmap fb;
	private int poss;

	public XuanShangAdapter(Context context, List<Reward> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = list;
		fb = FinalBitmap.create(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 加载特定格式的列表项的样式
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_xuanshang, null);
			holder.up = (LinearLayout) convertView.findViewById(R.id.up);
			// 创建视图组件
			holder.gridView1 = (GridView) convertView
					.findViewById(R.id.gridView1);
			holder.CustomerAvatar = (RoundImageView) convertView
					.findViewById(R.id.CustomerAvatar);
			holder.CustomerName = (TextView) convertView
					.findViewById(R.id.CustomerName);
			holder.CreateTime = (TextView) convertView
					.findViewById(R.id.CreateTime);
			holder.Balance = (TextView) convertView.findViewById(R.id.Balance);
			holder.Content = (TextView) convertView.findViewById(R.id.Content);
			holder.CityName = (TextView) convertView
					.findViewById(R.id.CityName);
			holder.ReplyCount = (TextView) convertView
					.findViewById(R.id.ReplyCount);
			holder.imageView35 = (ImageView) convertView.findViewById(R.id.imageView35);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Set before the data binding, so even if a later step throws, this view already opens
			// the current row's Id.
			holder.imageView35.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,XuanShangDetails.class);
					intent.putExtra("id", mList.get(position).Id);
					context.startActivity(intent);
				}
			});
			fb.display(holder.CustomerAvatar,
					mList.get(position).CustomerAvatar);
			holder.CustomerName.setText(mList.get(position).CustomerName);
			holder.CreateTime.setText(mList.get(position).CreateTime);
			holder.Balance.setText(mList.get(position).Balance);
			holder.Content.setText(mList.get(position).Content);
			holder.CityName.setText(mList.get(position).CityName);
			holder.ReplyCount.setText(mList.get(position).ReplyCount);
			// Only Status 2 shows imageView35; 1 and 3 hide it, and any other value leaves the
			// visibility the recycled row had.
			switch (mList.get(position).Status) {
			case 1:
				holder.imageView35.setVisibility(View.GONE);
				break;
			case 2:
				holder.imageView35.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.imageView35.setVisibility(View.GONE);
				break;
			}
			holder.up.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, XuanShangDetails.class);
					intent.putExtra("id", mList.get(position).Id);
					context.startActivity(intent);
				}
			});
			// A row with images gets a horizontal grid wide enough to hold all of them; a row
			// without images has the grid hidden.
			if (mList.get(position).RewardImages.size() > 0) {
				holder.gridView1.setVisibility(View.VISIBLE);
				int size = mList.get(position).RewardImages.size(); // 获取数据数量

				int length = 83;// 单个大小

				float density = context.getResources().getDisplayMetrics().density;// 屏幕密度（0.75—1 1 1.5 2等）

				// For 3 images at density 2.0: (int)(3 × 87 × 2.0) = 522 px wide, giving each
				// column 83 dp plus 4 dp of room; itemWidth is (int)(83 × 2.0) = 166 px.
				int gridviewWidth = (int) (size * (length + 4) * density);// 计算出gridView的宽度

				int itemWidth = (int) (length * density);// 计算单个item的宽度

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
						LinearLayout.LayoutParams.FILL_PARENT);// 设置宽和高

				// 设置gridview的宽高
				holder.gridView1.setLayoutParams(params);
				holder.gridView1.setColumnWidth(itemWidth);
				// This spacing is in raw pixels, unlike the density-scaled widths above.
				holder.gridView1.setHorizontalSpacing(2); // 控制间距
				holder.gridView1.setStretchMode(GridView.NO_STRETCH);
				// One column per image keeps every image in a single row.
				holder.gridView1.setNumColumns(size);

				// A new image adapter is built on every bind, so a recycled grid does not keep the
				// previous row's images.
				XuanShangImageAdapter adapter1 = new XuanShangImageAdapter(
						context, mList.get(position).RewardImages);
				holder.gridView1.setAdapter(adapter1);
				holder.gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						Intent intent = new Intent(context, ShowImages.class);
						// The "list" extra holds only the tapped element of RewardImages, and
						// "pos" holds the row's position in mList rather than the image index pos.
						intent.putExtra("list",
								mList.get(position).RewardImages.get(pos));
						intent.putExtra("pos", position);
						context.startActivity(intent);
					}

				});
			} else {
				holder.gridView1.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Applies the same width computation and image adapter as getView to the given grid, but sets
	 * neither its visibility nor an item click listener.
	 */
	private void setGridView1(GridView gridView, final int position) {
		try {
			int size = mList.get(position).RewardImages.size(); // 获取数据数量

			int length = 83;// 单个大小

			float density = context.getResources().getDisplayMetrics().density;// 屏幕密度（0.75—1 1 1.5 2等）

			int gridviewWidth = (int) (size * (length + 4) * density);// 计算出gridView的宽度

			int itemWidth = (int) (length * density);// 计算单个item的宽度

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
					LinearLayout.LayoutParams.FILL_PARENT);// 设置宽和高

			// 设置gridview的宽高
			gridView.setLayoutParams(params);
			gridView.setColumnWidth(itemWidth);
			gridView.setHorizontalSpacing(2); // 控制间距
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(size);

			XuanShangImageAdapter adapter1 = new XuanShangImageAdapter(
					context, mList.get(position).RewardImages);
			gridView.setAdapter(adapter1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewHolder {
		TextView CustomerName, CreateTime, Balance, Content, CityName,
				ReplyCount;
		LinearLayout up;
		ImageView imageView35;
		RoundImageView CustomerAvatar;
		GridView gridView1;
	}

}
