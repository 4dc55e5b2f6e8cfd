/*
 * Builds the tab bar from three parallel arrays and gives each tab its index as a tag. A tab is
 * shown by starting its activity through the LocalActivityManager and placing that activity's
 * window view in the container. Tab 0 is shown when the screen opens, and each tab click calls
 * showTab with the tapped tab's index.
 */
package com.galnovel.fragment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/**
 * The main screen: the home, reward and me tabs, each tab's screen shown above the tab bar.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * TABS, NAMES and ICONS are read by the same index, so they must stay the same length and
	 * order; NAMES also serves as each tab's activity id.
	 */
	private static final Class<?>[] TABS = { LeftActivity.class, MiddleActivity.class, RigthActivity.class };
	private static final String[] NAMES = { "首页", "悬赏", "我的" };
	private static final int[] ICONS = { R.anim.tab_left_btn, R.anim.tab_middle_btn, R.anim.tab_right_btn };
	private FrameLayout container;
	private LinearLayout tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		container = (FrameLayout) findViewById(R.id.tab_container);
		tabBar = (LinearLayout) findViewById(R.id.tab_bar);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TABS.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, tabBar, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(ICONS[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(NAMES[i]);
			// The index tag is what onClick casts back to Integer.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabBar.addView(tab);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	/** Shows the screen of tab index, started the first time and kept afterwards. */
	public void showTab(int index) {
		View screen = getLocalActivityManager().startActivity(NAMES[index], new Intent(this, TABS[index])).getDecorView();
		// The previous screen's view is detached first, since adding a view that still has a
		// parent would throw.
		container.removeAllViews();
		container.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == index);
		}
	}
}
