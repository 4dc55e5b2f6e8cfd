package com.galnovel.adapter;

import java.util.List;

import android.content.Context;

/**
 * The pictures of the reward that XuanShangDetails shows.
 */
public class XuanShangDetailsAdapter extends XuanShangImageAdapter {

	public XuanShangDetailsAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
