/*
 * Drives the home tab, and the screens reachable from it, end to end against the server AppScreens
 * starts for each test. The tests assert on what lists show, the extras of started intents, toasts
 * and the server's favourites. Helpers turn lists into comma-joined ids, fake taps, pull
 * PullToRefreshViews, drag area wheels and idle the main looper while replies arrive. Expected
 * orders and ids follow the server's product and shop data, so changing that data changes these
 * strings. home() logs in and waits for the three home grids to fill; every test except the hobby
 * one starts from it.
 */
package com.galnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.StringJoiner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galnovel.activity.BuyActivity;
import com.galnovel.activity.ChatActivity;
import com.galnovel.activity.ChooseCity;
import com.galnovel.activity.FactoryActivity;
import com.galnovel.activity.FactorySuggest;
import com.galnovel.activity.HobbyActivity;
import com.galnovel.activity.JingPingSuggest;
import com.galnovel.activity.ProductDetails;
import com.galnovel.activity.ProductList;
import com.galnovel.activity.Search;
import com.galnovel.activity.SearchDetails;
import com.galnovel.activity.ShowImages;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.bean.Shop;
import com.galnovel.fragment.LeftActivity;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.galnovel.view.ScrollerNumberPicker;

/** The home tab and the lists, product and shop screens it opens. */
public class HomeProductsTest extends AppScreens {

	/**
	 * The cast lets ListView and GridView ids be handled alike.
	 */
	static AdapterView<?> list(Activity screen, int id) {
		return (AdapterView<?>) screen.findViewById(id);
	}

	static int count(Activity screen, int id) {
		// A list with no adapter yet counts as 0, so waits can poll before the first reply
		// arrives.
		return list(screen, id).getAdapter() == null ? 0 : list(screen, id).getAdapter().getCount();
	}

	/** The ids of the products or shops a list shows, in order. */
	static String ids(Activity screen, int id) {
		Adapter adapter = list(screen, id).getAdapter();
		StringJoiner ids = new StringJoiner(",");
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Any item that is not a Product is cast to Shop.
			ids.add(item instanceof Product ? ((Product) item).ProductId : ((Shop) item).EnterpriseId);
		}
		return ids.toString();
	}

	static void shows(Activity screen, int id, String ids) {
		try {
			waitUntil(ids, () -> list(screen, id).getAdapter() != null && ids(screen, id).equals(ids));
		} catch (AssertionError e) {
			assertEquals(ids, ids(screen, id));
		}
	}

	static void tap(Activity screen, int id, int position) {
		// Calls the item-click listener directly with no row view; the position also serves as the
		// id.
		list(screen, id).performItemClick(null, position, position);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Each event gets the same down and event time; x is fixed at 10, so only y matters.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	/** Pulls a PullToRefreshView down (refresh) or, its list scrolled to the end, up (more). */
	static void pull(Activity screen, int id, boolean down) {
		ViewGroup view = (ViewGroup) screen.findViewById(id);
		// Takes child 2 when child 1 is GONE, for screens that hold both a list and a grid and
		// show one; child 0 is the header.
		AbsListView content = (AbsListView) view.getChildAt(view.getChildAt(1).getVisibility() == View.GONE ? 2 : 1);
		// Scrolls to the end being pulled from, so canPull finds the content at its edge.
		content.setSelection(down ? 0 : content.getCount() - 1);
		idle();
		float y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, y);
		// Twelve moves of 40px each: the first one past the slop is intercepted, and each later
		// move shifts the margin by 20px.
		for (int i = 1; i <= 12; i++) {
			touch(view, MotionEvent.ACTION_MOVE, y + (down ? 40 : -40) * i);
		}
		// ACTION_UP starts a refresh if the header or footer has reached RELEASE.
		touch(view, MotionEvent.ACTION_UP, y + (down ? 480 : -480));
		idle();
	}

	/** Opens a dropdown and picks the row with that text. */
	static void choose(Activity screen, int button, int dropdown, String text) {
		click(screen, button);
		ArrayList<View> rows = new ArrayList<View>();
		// Matches any view whose text contains the given text, so the first match is the one
		// clicked.
		screen.findViewById(dropdown).findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		idle();
	}

	/** Drags an area wheel by rows (up: the next names come to the middle). */
	static void drag(Dialog dialog, int id, int rows) {
		ScrollerNumberPicker wheel = (ScrollerNumberPicker) dialog.findViewById(id);
		// Matches the wheel's 40dp row height, so each unit of rows moves the wheel by one name.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		touch(wheel, MotionEvent.ACTION_DOWN, 1000);
		// An upward move makes the wheel's drag negative, bringing later names to the middle;
		// negative rows move back, and the wheel clamps at its ends.
		touch(wheel, MotionEvent.ACTION_MOVE, 1000 - rows * row);
		// ACTION_UP makes the wheel call setDefault and report endSelect.
		touch(wheel, MotionEvent.ACTION_UP, 1000 - rows * row);
		idle();
	}

	/** Waits for the reply that the shown progress dialog stands for. */
	static void loaded() {
		// Watches the app's shared progress dialog held in Apps; if no request has shown it, this
		// returns at once.
		waitUntil("the reply", () -> !Apps.dialog.isShowing());
	}

	static Activity home() {
		MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
		// The home tab is an embedded activity, looked up by its tab tag.
		Activity left = main.getLocalActivityManager().getActivity("首页");
		// 8, 3 and 20 are the full loads of the three home grids.
		waitUntil("the home", () -> count(left, R.id.gridView1) == 8 && count(left, R.id.gridView2) == 3 && count(left, R.id.gridView) == 20);
		return left;
	}

	@Test
	public void homeShowsBannerRecommendationsAndGridOpensThemAndCachesForNextStart() {
		Activity left = home();
		assertEquals(3, LeftActivity.Advertisements.size());
		tap(left, R.id.gridView1, 2);
		assertEquals("105", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		tap(left, R.id.gridView2, 1);
		assertEquals("202", next(FactoryActivity.class).getIntent().getStringExtra("EnterpriseId"));
		tap(left, R.id.gridView, 19);
		assertEquals("101", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		// Breaks the API path, so the second MainActivity can only fill its grids from what the
		// first start kept.
		Apps.Url = server.url().replace("/Api", "/none");
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get().getLocalActivityManager().getActivity("首页");
		assertEquals(8, count(again, R.id.gridView1));
		assertEquals(3, count(again, R.id.gridView2));
		tap(again, R.id.gridView, 0);
		assertEquals("101", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
	}

	@Test
	public void chosenCityShowsOnHome() {
		Activity left = home();
		click(left, R.id.linear_location);
		ChooseCity city = next(ChooseCity.class);
		// 34 first-level entries; picking index 9 loads its 13 second-level entries.
		assertEquals(34, count(city, R.id.listView));
		tap(city, R.id.listView, 9);
		assertEquals(13, count(city, R.id.listView2));
		tap(city, R.id.listView2, 4);
		// Hands the city screen's result back to the home screen, as the system would once that
		// screen finishes.
		shadowOf(left).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("苏州市", text(left, R.id.textView));
	}

	@Test
	public void recommendedProductsSortRefreshPageSwitchAndSearch() throws Exception {
		click(home(), R.id.jingping);
		JingPingSuggest rec = next(JingPingSuggest.class);
		shows(rec, R.id.listView8, "120,114,111,107,106,105,103,101");
		choose(rec, R.id.chooseType, R.id.dropdownType, "价格从低到高");
		shows(rec, R.id.listView8, "101,103,105,107,106,111,114,120");
		// A refresh and then a next-page pull; loaded waits for each progress dialog to close.
		pull(rec, R.id.main_pull_refresh_view, true);
		loaded();
		pull(rec, R.id.main_pull_refresh_view, false);
		loaded();
		choose(rec, R.id.chooseType, R.id.dropdownType, "价格从高到低");
		shows(rec, R.id.listView8, "120,114,111,106,107,105,103,101");
		// Switches from the list to the grid; later checks read gridView5.
		click(rec, R.id.qiehuan);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.gridView5).getVisibility());
		assertEquals(View.GONE, rec.findViewById(R.id.listView8).getVisibility());
		tap(rec, R.id.gridView5, 0);
		assertEquals("120", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		// Clears the flag on the server's first product, so the next refresh drops 101 from the
		// grid.
		server.services.products.optJSONObject(0).put("IsRec", 0);
		pull(rec, R.id.main_pull_refresh_view, true);
		shows(rec, R.id.gridView5, "120,114,111,106,107,105,103");
		click(rec, R.id.search);
		next(Search.class);
	}

	@Test
	public void suppliersByNameCertificationTypeRegionPagesAndOpenOne() {
		click(home(), R.id.factory);
		FactorySuggest shops = next(FactorySuggest.class);
		shows(shops, R.id.listView3, "201,202,203,204,205");
		pull(shops, R.id.main_pull_refresh_view, false);
		loaded();
		// A name search on a substring that only 202 and 204 contain.
		type(shops, R.id.EnterpriseName, "锦");
		click(shops, R.id.search);
		shows(shops, R.id.listView3, "202,204");
		type(shops, R.id.EnterpriseName, "");
		choose(shops, R.id.chooseType, R.id.dropdownType, "已认证");
		shows(shops, R.id.listView3, "201,202,204");
		choose(shops, R.id.chooseLabel, R.id.dropdownLabel, "个体");
		shows(shops, R.id.listView3, "204");
		// Opening the region dialog and confirming at once applies its default choice, which the
		// button then shows.
		click(shops, R.id.chooseOrder);
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		shows(shops, R.id.listView3, "201");
		assertEquals("苏州市", text(shops, R.id.chooseOrder));
		click(shops, R.id.chooseOrder);
		Dialog region = ShadowDialog.getLatestDialog();
		// Moves one row on the province wheel, then drags down the city wheel to its last entry;
		// Apps.cList's size gives the number of rows.
		drag(region, R.id.province, 1);
		drag(region, R.id.city, Apps.cList.size() - 1);
		click(region, R.id.sure);
		shows(shops, R.id.listView3, "202");
		assertEquals("浙江省", text(shops, R.id.chooseOrder));
		// Reopening and confirming keeps the earlier choice.
		click(shops, R.id.chooseOrder);
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		shows(shops, R.id.listView3, "202");
		tap(shops, R.id.listView3, 0);
		FactoryActivity shop = next(FactoryActivity.class);
		waitUntil("the shop", () -> text(shop, R.id.shop_name).equals("柯桥锦华纺织"));
		click(shops, R.id.chooseOrder);
		// Moves the province wheel back two rows, then confirms twice, ending on a region with no
		// suppliers.
		drag(ShadowDialog.getLatestDialog(), R.id.province, -2);
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		click(shops, R.id.chooseOrder);
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		assertEquals("上海市", text(shops, R.id.chooseOrder));
		shows(shops, R.id.listView3, "");
	}

	/**
	 * The Dialog form of click, without the missing-view check.
	 */
	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void productListByKeywordSortRegionPagesAndAdvancedFilter() {
		Activity left = home();
		click(left, R.id.hobby);
		ProductList products = next(ProductList.class);
		shows(products, R.id.listView8, "120,119,118,117,116,115,114,113,112,111");
		pull(products, R.id.main_pull_refresh_view, false);
		// The second page is appended, so 10 rows become 20.
		waitUntil("page 2", () -> count(products, R.id.listView8) == 20);
		click(products, R.id.searchtext);
		// Searching with an empty box only shows a toast.
		toast("请输入搜索内容");
		type(products, R.id.editText7, "棉");
		click(products, R.id.searchtext);
		shows(products, R.id.listView8, "120,119,113,112,111,110,109,106,104,103");
		choose(products, R.id.chooseType, R.id.dropdownType, "价格从低到高");
		shows(products, R.id.listView8, "110,103,119,104,113,109,112,106,111,120");
		click(products, R.id.qiehuan);
		assertEquals(View.VISIBLE, products.findViewById(R.id.gridView5).getVisibility());
		// Confirming the area dialog's default narrows the grid to three products.
		click(products, R.id.area);
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		shows(products, R.id.gridView5, "120,104,103");
		click(products, R.id.right);
		SearchDetails filter = next(SearchDetails.class);
		type(filter, R.id.Width, "160");
		click(filter, R.id.cf);
		// Choosing index 8 of the alert's items, together with width 160, leaves only 103.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		click(filter, R.id.button4);
		// Applying the filter finishes SearchDetails, and the grid reloads with the filter.
		assertTrue(filter.isFinishing());
		shows(products, R.id.gridView5, "103");
		tap(products, R.id.gridView5, 0);
		assertEquals("103", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		pull(products, R.id.main_pull_refresh_view2, false);
		click(products, R.id.right);
		SearchDetails again = next(SearchDetails.class);
		// The filter screen reopens with the width entered before.
		assertEquals("160", text(again, R.id.Width));
		type(again, R.id.Width, "");
		click(again, R.id.cf);
		// Clearing the width and choosing item 0 returns the grid to the area-only result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(again, R.id.button4);
		shows(products, R.id.gridView5, "120,104,103");
		// A new product list opened from home starts unfiltered.
		click(left, R.id.hobby);
		shows(next(ProductList.class), R.id.listView8, "120,119,118,117,116,115,114,113,112,111");
	}

	@Test
	public void searchByKeywordPagesAndOpensAProduct() {
		click(home(), R.id.jingping);
		click(next(JingPingSuggest.class), R.id.search);
		Search search = next(Search.class);
		click(search, R.id.searchtext);
		toast("请输入搜索内容");
		type(search, R.id.editText7, "布");
		click(search, R.id.searchtext);
		shows(search, R.id.listView8, "119,118,117,115,114,113,112,111,110,109");
		pull(search, R.id.main_pull_refresh_view, false);
		// The up-pull appends page two: 10 rows plus 4.
		shows(search, R.id.listView8, "119,118,117,115,114,113,112,111,110,109,104,103,102,101");
		type(search, R.id.editText7, "雪纺");
		click(search, R.id.searchtext);
		shows(search, R.id.listView8, "107,105");
		tap(search, R.id.listView8, 1);
		ProductDetails details = next(ProductDetails.class);
		waitUntil("the product", () -> text(details, R.id.product_name).equals("涤纶雪纺"));
	}

	@Test
	public void hobbyListStartedByIntentSortsPagesAndOpensAProduct() {
		startLoggedIn("13800000001", "123456", MainActivity.class);
		// Started directly by an intent after login rather than from the home tab.
		HobbyActivity hobby = Robolectric.buildActivity(HobbyActivity.class, new Intent(RuntimeEnvironment.getApplication(), HobbyActivity.class)).setup().get();
		shows(hobby, R.id.listView8, "120,119,118,117,116,115,114,113,112,111");
		choose(hobby, R.id.chooseType, R.id.dropdownType, "价格从高到低");
		shows(hobby, R.id.listView8, "108,120,114,111,116,106,112,117,109,107");
		pull(hobby, R.id.main_pull_refresh_view, false);
		waitUntil("page 2", () -> count(hobby, R.id.listView8) == 20);
		click(hobby, R.id.qiehuan);
		assertEquals(View.VISIBLE, hobby.findViewById(R.id.gridView5).getVisibility());
		// The grid keeps the price order, so position 1 is 120.
		tap(hobby, R.id.gridView5, 1);
		assertEquals("120", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		click(hobby, R.id.qiehuan);
		tap(hobby, R.id.listView8, 0);
		ProductDetails details = next(ProductDetails.class);
		waitUntil("the product", () -> text(details, R.id.product_name).equals("真丝双绉"));
	}

	/** The text a screen handed to the share stand-in (Android's share chooser). */
	public static String shared() {
		// The next started activity must be a chooser; the text is read from the intent it wraps.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void productDetailsFavouriteShopBuyPictureAndShare() throws Exception {
		tap(home(), R.id.gridView1, 1);
		ProductDetails details = next(ProductDetails.class);
		waitUntil("the product", () -> text(details, R.id.product_name).equals("涤棉府绸坯布"));
		assertEquals("6.8元/米", text(details, R.id.product_price));
		assertEquals("160cm", text(details, R.id.product_Width));
		assertEquals("133*72", text(details, R.id.product_Density));
		assertEquals("喷气织机", text(details, R.id.product_wanzheng));
		assertEquals("吴中织造有限公司", text(details, R.id.shopName));
		assertEquals("收藏", text(details, R.id.button_collect));
		click(details, R.id.button_collect);
		toast("收藏成功");
		assertEquals("已收藏", text(details, R.id.button_collect));
		// Checks the server's favourites, as JSON text, for the product id.
		assertTrue(server.services.favorites.toString().contains("\"FavoriteId\":\"103\""));
		click(details, R.id.button_collect);
		toast("已取消收藏");
		assertEquals("收藏", text(details, R.id.button_collect));
		click(details, R.id.button_shop);
		assertEquals("201", next(FactoryActivity.class).getIntent().getStringExtra("EnterpriseId"));
		click(details, R.id.buy);
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("103", new JSONObject(buy.getStringExtra("json")).getString("ProductId"));
		click(details, R.id.right);
		assertEquals("我是分享文本\nhttp://sharesdk.cn", shared());
		((ViewGroup) ((ViewGroup) details.findViewById(R.id.bunner_home_layout)).getChildAt(0)).getChildAt(0).performClick();
		ShowImages picture = next(ShowImages.class);
		waitUntil("the picture", () -> ((ImageView) picture.findViewById(R.id.imageView52)).getDrawable() != null);
		// The picture screen receives the image URLs as a string extra.
		assertTrue(picture.getIntent().getStringExtra("list").endsWith("/pictures/p3.png"));
		ProductDetails gone = Robolectric.buildActivity(ProductDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("ProductId", "999")).setup().get();
		// Product 999 loads no data, and its shop and buy buttons then start nothing.
		loaded();
		click(gone, R.id.button_shop);
		click(gone, R.id.buy);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shopInfoProductsReviewsFavouriteChatAndShare() {
		tap(home(), R.id.gridView2, 2);
		FactoryActivity shop = next(FactoryActivity.class);
		waitUntil("the shop", () -> text(shop, R.id.shop_name).equals("南海布行"));
		assertEquals("个体", text(shop, R.id.shop_type));
		assertEquals("广东省佛山市南海区西樵镇纺织城3号", text(shop, R.id.shop_address));
		// This shop's certification mark is hidden.
		assertEquals(View.GONE, shop.findViewById(R.id.shop_rz).getVisibility());
		shows(shop, R.id.gridView3, "113,112,111");
		waitUntil("its reviews", () -> count(shop, R.id.listView9) == 1);
		// The comment, details and product tabs switch which section is visible.
		click(shop, R.id.comment);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_comment).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.gridView3).getVisibility());
		click(shop, R.id.details);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_details).getVisibility());
		click(shop, R.id.product);
		tap(shop, R.id.gridView3, 0);
		assertEquals("113", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		click(shop, R.id.shouchang);
		toast("收藏成功");
		assertTrue(server.services.favorites.toString().contains("\"FavoriteType\":1,\"FavoriteId\":\"203\""));
		// The favourite icon is identified by the resource it was created from.
		assertEquals(R.drawable.ysc, shadowOf(((ImageView) shop.findViewById(R.id.imageView40)).getDrawable()).getCreatedFromResId());
		click(shop, R.id.shouchang);
		toast("已取消收藏");
		assertFalse(server.services.favorites.toString().contains("\"FavoriteId\":\"203\""));
		assertEquals(R.drawable.wsc, shadowOf(((ImageView) shop.findViewById(R.id.imageView40)).getDrawable()).getCreatedFromResId());
		click(shop, R.id.talk);
		// The chat username comes from the shop's data.
		assertEquals("youbu_1005", next(ChatActivity.class).getIntent().getStringExtra("username"));
		click(shop, R.id.right);
		assertEquals("我是分享文本\nhttp://sharesdk.cn", shared());
	}

	@Test
	public void chatWithTheSellerSendsAndListsMessages() {
		tap(home(), R.id.gridView1, 0);
		ProductDetails details = next(ProductDetails.class);
		waitUntil("the product", () -> text(details, R.id.product_name).equals("涤纶春亚纺坯布"));
		click(details, R.id.button_talk);
		ChatActivity chat = next(ChatActivity.class);
		assertEquals("youbu_吴中织造", text(chat, R.id.title));
		type(chat, R.id.et_sendmessage, "有现货吗");
		// Sending adds the message to the end of the list and clears the input box.
		click(chat, R.id.btn_send);
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		assertEquals("我：有现货吗", messages.getAdapter().getItem(messages.getCount() - 1));
		assertEquals("", text(chat, R.id.et_sendmessage));
	}
}
