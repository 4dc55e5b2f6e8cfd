package com.galnovel.fragment;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/**
 * The main screen: the home, reward and me tabs.
 */
public class MainActivity extends TabActivity {
	private static final Class<?>[] TABS = { LeftActivity.class, MiddleActivity.class, RigthActivity.class };
	private static final String[] NAMES = { "首页", "悬赏", "我的" };
	private static final int[] ICONS = { R.anim.tab_left_btn, R.anim.tab_middle_btn, R.anim.tab_right_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TabHost tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TABS.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, null);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(ICONS[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(NAMES[i]);
			tabHost.addTab(tabHost.newTabSpec(NAMES[i]).setIndicator(tab).setContent(new Intent(this, TABS[i])));
		}
	}
}
