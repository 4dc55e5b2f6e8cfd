/*
 * Turns a list of picture URLs into square ImageViews for a grid, loading each through one shared
 * FinalBitmap.
 */
package com.galnovel.adapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A reward's or a reply's pictures, one square image per grid cell.
 */
public class XuanShangImageAdapter extends BaseAdapter {
	private List<String> mList;
	private Context context;
	private FinalBitmap fb;

	public XuanShangImageAdapter(Context context, List<String> list) {
		this.context = context;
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
		// The cell view is the ImageView itself, so a recycled cell is reused by casting it back.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// 83 dp in pixels, truncated: at density 1.5 that is 124.5, so 124.
			int size = (int) (83 * context.getResources().getDisplayMetrics().density);
			// AbsListView.LayoutParams because the cell's parent is a list or grid view; a
			// recycled cell keeps the size and scale type set here.
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		fb.display(image, mList.get(position));
		return image;
	}
}
