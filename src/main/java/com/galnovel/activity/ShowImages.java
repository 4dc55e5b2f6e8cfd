/*
 * Shows one full image loaded from the URL passed in the "list" extra, using FinalBitmap.
 * initBunner would instead page through the URLs in mList on a ConvenientBanner, build each page
 * with NetworkImageHolderView and size the banner to the whole display. mList starts empty, and
 * "pos" is read with a default of 0.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.galnovel.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShowImages extends Activity {
	private FinalBitmap fb;
	private ConvenientBanner bunnerHomeLayout;
	private List<String> mList;
	private Context context;
	private ImageView imageView52;
	private String url;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);
		context = this;
		fb = FinalBitmap.create(context);
		mList = new ArrayList<String>();
		// The "list" extra is read as a single URL string, not as a list.
		url = getIntent().getStringExtra("list");
		pos = getIntent().getIntExtra("pos", 0);
		initView();
	}

	private void initView() {
		bunnerHomeLayout = (ConvenientBanner) findViewById(R.id.bunner_home_layout);
		imageView52 = (ImageView) findViewById(R.id.imageView52);
		fb.display(imageView52, url);
	}

	/**
	 * Fills the banner with one page per entry in mList, with the white_y and red_y drawables as
	 * the centred indicator. It then sets the banner to the display's pixel size; for example, a
	 * 1080 by 1920 screen gives a 1080 by 1920 banner. The cast requires that the banner's parent
	 * is a LinearLayout.
	 */
	private void initBunner() {
		bunnerHomeLayout.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, mList).setPageIndicator(
				new int[] { R.drawable.white_y, R.drawable.red_y })
				.setPageIndicatorAlign(
						ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) bunnerHomeLayout
				.getLayoutParams();
		relaParams.height = height;
		relaParams.width = width;
		bunnerHomeLayout.setLayoutParams(relaParams);
	}

	/**
	 * Builds one ImageView per page; FIT_CENTER scales the whole picture to fit without cropping.
	 * UpdateUI loads the mList entry at the page's position into that view.
	 */
	private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			fb.display(imageView, mList.get(position));
		}
	}
}
