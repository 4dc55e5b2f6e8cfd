/*
 * Hosts five order-list screens inside this one screen: each tab button starts or brings back its
 * screen in the local activity manager and puts that screen's view into the container. The tab at
 * index 0 is shown on opening.
 */
package com.galnovel.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/**
 * My orders: all, unpaid, unsent, unreceived and uncommented, each tab's screen shown below the tabs.
 */
public class MyOrder extends ActivityGroup implements View.OnClickListener {
	/**
	 * TABS and IDS pair up by index, so the button at IDS[i] shows TABS[i]; both arrays must keep
	 * the same length and order.
	 */
	private static final Class<?>[] TABS = { OrderAll.class, OrderUnpay.class, OrderUnSend.class, OrderUnReceive.class, OrderUnComment.class };
	private static final int[] IDS = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		container = (FrameLayout) findViewById(R.id.realtabcontent);
		findViewById(R.id.left).setOnClickListener(this);
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
		// The back button's id matches no tab, so for it this loop does nothing.
		for (int i = 0; i < IDS.length; i++) {
			if (v.getId() == IDS[i]) {
				showTab(i);
			}
		}
	}

	/** Shows the screen of tab index, started the first time and resumed (so reloaded) afterwards. */
	public void showTab(int index) {
		// Each screen is keyed by its index as a string, so the manager keeps one instance per
		// tab.
		View screen = getLocalActivityManager().startActivity(String.valueOf(index), new Intent(this, TABS[index])).getDecorView();
		// The container is emptied first, so only the chosen tab's view is shown.
		container.removeAllViews();
		container.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < IDS.length; i++) {
			((TextView) findViewById(IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.red : R.color.black));
		}
	}
}
