package com.galnovel.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnovel.AppScreens;
import com.galnovel.myapplication.R;

/** The three tabs open with what their onCreate loads (J8, J30 and J36's header, as seeded for the buyer). */
public class MainTabsTest extends AppScreens {

	static int count(Activity tab, int id) {
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static int bannerPages(Activity tab) {
		return ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.bunner_home_layout)).getChildAt(0)).getChildCount();
	}

	@Test
	public void tabsShowTheirData() {
		MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
		Activity home = main.getLocalActivityManager().getActivity("首页");
		waitUntil("the product grid", () -> count(home, R.id.gridView) == 20);
		assertEquals(8, count(home, R.id.gridView1));
		assertEquals(3, count(home, R.id.gridView2));
		assertEquals(3, bannerPages(home));

		main.showTab(1);
		Activity rewards = main.getLocalActivityManager().getActivity("悬赏");
		waitUntil("the reward list", () -> count(rewards, R.id.listView2) == 6);
		assertEquals(3, bannerPages(rewards));

		main.showTab(2);
		Activity me = main.getLocalActivityManager().getActivity("我的");
		waitUntil("the favourite counts", () -> text(me, R.id.attentionproduct_num).equals("3") && text(me, R.id.attentionshop_num).equals("2"));
		assertEquals("布料采购小王", text(me, R.id.username));
		assertEquals("1000.00", text(me, R.id.CreditScore));
	}
}
