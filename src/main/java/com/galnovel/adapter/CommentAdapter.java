/*
 * Renders RewardReplay replies in item_comment rows and lets the reward's owner adopt one of them.
 * Each bind reads two static values, XuanShangDetails.reward and Apps.user, so both must be set
 * before the list is shown. A row binds avatar, name, text and time. It sets the adopt button and
 * imageView26 from the reward and reply statuses, and fills a horizontal image grid with a fresh
 * XuanShangImageAdapter. Adopting goes through a confirmation dialog and then calls
 * AdoptRewardReply on the context, which must be a XuanShangDetails.
 */
package com.galnovel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.activity.XuanShangDetails;
import com.galnovel.application.Apps;
import com.galnovel.bean.RewardReplay;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter {
	private List<RewardReplay> mList;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb;
	private Context context;

	public CommentAdapter(Context context, List<RewardReplay> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment, null);
			holder.comment = (ImageView) convertView
					.findViewById(R.id.comment);
			holder.imageView26 = (ImageView) convertView
					.findViewById(R.id.imageView26);
			holder.CustomerAvatar = (RoundImageView) convertView.findViewById(R.id.CustomerAvatar);
			holder.CustomerName = (TextView) convertView.findViewById(R.id.CustomerName);
			holder.Content = (TextView) convertView.findViewById(R.id.Content);
			holder.CreateTime = (TextView) convertView.findViewById(R.id.CreateTime);
			holder.sure = (Button) convertView.findViewById(R.id.sure);
			holder.gridView1 = (GridView) convertView.findViewById(R.id.gridView1);
			holder.scrollView1 = (HorizontalScrollView) convertView.findViewById(R.id.scrollView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the comment line. The else branch matters because a view built for
		// row 0 can be recycled further down.
		if (position == 0) {
			holder.comment.setVisibility(View.VISIBLE);
		} else {
			holder.comment.setVisibility(View.GONE);
		}
		try {
			fb.display(holder.CustomerAvatar, mList.get(position).CustomerAvatar);
			holder.CustomerName.setText(mList.get(position).CustomerName);
			holder.Content.setText(mList.get(position).Content);
			holder.CreateTime.setText(mList.get(position).CreateTime);
			// Reward status 1 leaves the choice to the owner check below, and statuses 2 and 3
			// hide the button. Any other value leaves the button as the recycled view had it.
			switch (XuanShangDetails.reward.Status) {
			case 1:
				// only the reward's owner may adopt a reply
				if (XuanShangDetails.reward.CustomerId.equals(Apps.user.CustomerId)) {
					holder.sure.setVisibility(View.VISIBLE);
				} else {
					holder.sure.setVisibility(View.GONE);
				}
				break;
			case 2:
				holder.sure.setVisibility(View.GONE);
				break;
			case 3:
				holder.sure.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// Only reply status 2 shows imageView26, and statuses 1 and 3 hide it. Other values
			// keep whatever visibility the recycled view had.
			switch (mList.get(position).Status) {
			case 1:
				holder.imageView26.setVisibility(View.GONE);
				break;
			case 2:
				holder.imageView26.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.imageView26.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// A new listener is set on every bind, so a click uses this call's final position and
			// not the one the recycled view was first built for.
			holder.sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setMessage("确认采纳吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((XuanShangDetails) context).AdoptRewardReply(String.valueOf(mList.get(position).Id));
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			
			if (mList.get(position).RewardReplayImages.size()>0) {
				holder.scrollView1.setVisibility(View.VISIBLE);
				int size=mList.get(position).RewardReplayImages.size();
				int cellWidth = 87;
				int imageWidth = 83;
				// size the grid so all images sit in one horizontally scrolling row
				int gw = (int) (size * cellWidth * context.getResources().getDisplayMetrics().density);
				int itemwidth = (int) (imageWidth * context.getResources().getDisplayMetrics().density);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gw, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.gridView1.setLayoutParams(params);
				holder.gridView1.setColumnWidth(itemwidth);
				holder.gridView1.setHorizontalSpacing(2);
				holder.gridView1.setStretchMode(GridView.NO_STRETCH);
				// One column per image keeps all images in a single row. With NO_STRETCH, each
				// column keeps itemwidth instead of widening to fill the grid.
				holder.gridView1.setNumColumns(size);
				XuanShangImageAdapter adapter1 = new XuanShangImageAdapter(context, mList.get(position).RewardReplayImages);
				holder.gridView1.setAdapter(adapter1);
			}else {
				holder.scrollView1.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView comment, imageView26;
		RoundImageView CustomerAvatar;
		TextView CustomerName,Content,CreateTime;
		Button sure;
		GridView gridView1;
		HorizontalScrollView scrollView1;
	}

}
