/*
 * Exercises the buyer's order screens: MyOrder's five status tabs, the OrderList screens behind
 * the me tab's shortcuts, OrderDetails, payment, cancelling, confirming receipt, reviewing and
 * buying a product. Each test logs in, opens a screen, and reads orders from the list adapters. It
 * then compares them with server.services.orders and reviews, using status to find an order by
 * SerialId. Screens load page 1 both on create and on resume, so the helpers wait for exact row
 * counts, and settle lets late replies arrive before paging. Tests change server.services and read
 * it back later, so the steps inside a test depend on their written order.
 */
package com.galnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovel.AppScreens;
import com.galnovel.bean.Order;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;

/** The buyer's orders, from the me tab and from a product's buy. */
public class OrdersTest extends AppScreens {
	/**
	 * The tab buttons of MyOrder in index order; index i also names the child activity, "0" to
	 * "4", whose list tab reads.
	 */
	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };

	private Activity me() {
		// Logs in afresh on every call and returns the me tab activity.
		MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
		main.showTab(2);
		return main.getLocalActivityManager().getActivity("我的");
	}

	private MyOrder myOrder() {
		click(me(), R.id.myOrder);
		return next(MyOrder.class);
	}

	/** Shows tab i of My orders and waits until its list holds n orders. */
	private static ListView tab(MyOrder my, int i, int n) {
		click(my, TABS[i]);
		// The child activity is looked up as String.valueOf(i), so the button TABS[i] must show
		// the activity registered under that id.
		return count((ListView) my.getLocalActivityManager().getActivity(String.valueOf(i)).findViewById(R.id.listView6), n);
	}

	private static ListView count(ListView list, int n) {
		// The adapter is null until the first reply sets it, so that is checked before the count.
		waitUntil(n + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	/** Lets the replies still on their way come in (a screen loads page 1 both on create and on resume). */
	private static void settle() {
		// A one-element array lets the lambda keep a counter; the condition is true only on its
		// eleventh call, so waitUntil makes ten failed checks before it returns.
		int[] ticks = { 0 };
		waitUntil("the replies", () -> ++ticks[0] > 10);
	}

	private static Order order(ListView list, int row) {
		return (Order) list.getAdapter().getItem(row);
	}

	private static View row(ListView list, int row) {
		// Builds a fresh row view with no recycled view, so its buttons can be found and clicked
		// without laying out the list.
		return list.getAdapter().getView(row, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static OrderDetails details(ListView list, int row) {
		list.performItemClick(null, row, row);
		return next(OrderDetails.class);
	}

	/**
	 * Returns "gone" when no order has this SerialId, so a deleted order can be told apart from
	 * any real status.
	 */
	private String status(String serialId) {
		JSONArray orders = server.services.orders;
		for (int i = 0; i < orders.length(); i++) {
			if (orders.optJSONObject(i).optString("SerialId").equals(serialId)) {
				return orders.optJSONObject(i).optString("OrderStatus");
			}
		}
		return "gone";
	}

	/** Which of pay, cancle, delete, buyagain a row or screen has and shows, as "1100". */
	private static String buttons(View view) {
		// For example, pay and cancle visible with delete and buyagain hidden give "1100"; a
		// button the view lacks adds no character, so a row holding only pay and cancle gives
		// "11".
		String shown = "";
		for (int id : new int[] { R.id.pay, R.id.cancle, R.id.delete, R.id.buyagain }) {
			View button = view.findViewById(id);
			shown += button == null ? "" : button.getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return shown;
	}

	@Test
	public void myOrderTabsListTheirStatusAndPage() throws Exception {
		Activity me = me();
		click(me, R.id.myOrder);
		MyOrder my = next(MyOrder.class);
		int[] counts = { 6, 2, 1, 2, 2 };
		// Tabs are shown from 4 down to 0, so the all-orders tab is in front for the paging below.
		// Tab 0 mixes every status, so i > 0 skips the per-row check there.
		for (int i = 4; i >= 0; i--) {
			ListView list = tab(my, i, counts[i]);
			for (int row = 0; i > 0 && row < counts[i]; row++) {
				assertEquals(String.valueOf(i), order(list, row).OrderStatus);
			}
		}
		OrderAll all = (OrderAll) my.getLocalActivityManager().getActivity("0");
		// Settling first keeps a late page-1 reply from replacing the page-2 rows the footer
		// refresh adds.
		settle();
		// A footer refresh appends page 2 for 6 + 2 = 8 rows; a header refresh reloads page 1 and
		// drops back to 6.
		all.onFooterRefresh(null);
		ListView list = count((ListView) all.findViewById(R.id.listView6), 8);
		assertEquals("SO202403150008", order(list, 7).SerialId);
		all.onHeaderRefresh(null);
		count(list, 6);
		all.onFooterRefresh(null);
		count(list, 8);
		ListView reopened;
		synchronized (server) { // the stand-in answers once the reopened list has sent its requests
			click(me, R.id.myOrder);
			reopened = (ListView) next(MyOrder.class).getLocalActivityManager().getActivity("0").findViewById(R.id.listView6);
		}
		// Replies are run one task at a time, for at most 10000 passes, and the loop stops once
		// the list has any rows. The count is checked then and again after settle, so page-2 rows
		// from the earlier refresh would show as 8.
		for (int i = 0; i < 10000 && reopened.getAdapter().getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // the replies one by one: none may list page 2
			Thread.sleep(1);
		}
		assertEquals(6, reopened.getAdapter().getCount());
		settle();
		assertEquals(6, reopened.getAdapter().getCount());
	}

	@Test
	public void orderListsOfTheMeTab() {
		Activity me = me();
		// Each entry holds a me-tab button, the title its OrderList must show, and its row count;
		// after the loop, list is the unpaid list.
		Object[][] entries = { { R.id.uncomment, "待评论", 2 }, { R.id.unsend, "待发货", 1 }, { R.id.unpay, "待付款", 2 } };
		ListView list = null;
		for (Object[] entry : entries) {
			click(me, (Integer) entry[0]);
			OrderList screen = next(OrderList.class);
			assertEquals(entry[1], text(screen, R.id.titleName));
			list = count((ListView) screen.findViewById(R.id.listView6), (Integer) entry[2]);
		}
		String serialId = order(list, 0).SerialId;
		// Cancelling the first unpaid row removes it from the list (2 to 1) and sets its server
		// status to "0".
		row(list, 0).findViewById(R.id.cancle).performClick();
		count(list, 1);
		assertEquals("0", status(serialId));
	}

	@Test
	public void buyAProductIntoANewUnpaidOrder() {
		MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
		GridView products = (GridView) main.getLocalActivityManager().getActivity("首页").findViewById(R.id.gridView1);
		waitUntil("recommended products", () -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
		products.performItemClick(null, 0, 0);
		ProductDetails product = next(ProductDetails.class);
		waitUntil("the product", () -> text(product, R.id.product_name).length() > 0);
		click(product, R.id.buy);
		BuyActivity buy = next(BuyActivity.class);
		// One minus and two plus clicks leave the quantity at 3, as the stored order confirms
		// below.
		click(buy, R.id.num_jian);
		click(buy, R.id.num_jia);
		click(buy, R.id.num_jia);
		assertEquals("￥9.60", text(buy, R.id.allPrice));
		click(buy, R.id.submit);
		// Submitting without an address is refused with a toast.
		toast("请选择收货地址");
		click(buy, R.id.chooseAddress);
		// The request intent is taken before next moves to Address, so Address's result can be
		// passed back to BuyActivity by hand through receiveResult.
		Intent picker = shadowOf(buy).peekNextStartedActivityForResult().intent;
		Address address = next(Address.class);
		ListView addresses = (ListView) address.findViewById(R.id.listView);
		waitUntil("addresses", () -> addresses.getAdapter().getCount() == 2);
		// Choosing row 1 sets Address's result; the buyer's number then appears as the contact
		// mobile.
		addresses.performItemClick(null, 1, 1);
		shadowOf(buy).receiveResult(picker, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("13800000001", text(buy, R.id.ContactMobile));
		// The order count before submitting is the index at which the new order is appended.
		int before = server.services.orders.length();
		click(buy, R.id.submit);
		PayActivity pay = next(PayActivity.class);
		JSONObject made = server.services.orders.optJSONObject(before);
		assertEquals("1", made.optString("OrderStatus"));
		assertEquals("3", made.optJSONArray("SaleOrderDetails").optJSONObject(0).optString("Quantity"));
		assertEquals("吴中区", made.optString("AreaName"));
		assertEquals("￥9.60", text(pay, R.id.price));
		assertEquals("涤纶春亚纺坯布", text(pay, R.id.ProductName));
	}

	@Test
	public void payingAnOrderLeavesItUnpaid() {
		ListView unpaid = tab(myOrder(), 1, 2);
		row(unpaid, 0).findViewById(R.id.pay).performClick();
		PayActivity pay = next(PayActivity.class);
		assertEquals("￥320.00", text(pay, R.id.price));
		// Choosing zhifubaozhifu and paying does not complete, so the screen stays open and the
		// order keeps status "1".
		click(pay, R.id.zhifubaozhifu);
		click(pay, R.id.pay);
		toast("支付宝支付未完成，订单未付款");
		assertFalse(pay.isFinishing());
		assertEquals("1", status("SO202405020001"));
	}

	@Test
	public void cancelAnUnpaidOrderFromItsRowAndItsDetails() {
		MyOrder my = myOrder();
		ListView unpaid = tab(my, 1, 2);
		// One unpaid order is cancelled from its row and the other from its details. Tab 1 then
		// empties, while tab 0 still lists 6 because cancelled orders stay there.
		row(unpaid, 0).findViewById(R.id.cancle).performClick();
		count(unpaid, 1);
		assertEquals("0", status("SO202405020001"));
		OrderDetails details = details(unpaid, 0);
		click(details, R.id.cancle);
		toast("订单已取消");
		assertTrue(details.isFinishing());
		assertEquals("0", status("SO202405010002"));
		tab(my, 0, 6);
		tab(my, 1, 0);
	}

	@Test
	public void confirmReceiptMovesAnOrderToUncommented() {
		MyOrder my = myOrder();
		ListView unreceived = tab(my, 3, 2);
		// On tab 3 the cancle button carries the confirm-receipt text. Pressing it sets status "4"
		// and moves the order to the front of tab 4, which grows from 2 to 3.
		Button confirm = (Button) row(unreceived, 0).findViewById(R.id.cancle);
		assertEquals("确认收货", confirm.getText().toString());
		confirm.performClick();
		count(unreceived, 1);
		assertEquals("4", status("SO202404200004"));
		assertEquals("SO202404200004", order(tab(my, 4, 3), 0).SerialId);
	}

	@Test
	public void reviewAnUncommentedOrder() {
		ListView uncommented = tab(myOrder(), 4, 2);
		// On tab 4 the cancle button opens CommentActivity.
		row(uncommented, 0).findViewById(R.id.cancle).performClick();
		CommentActivity comment = next(CommentActivity.class);
		click(comment, R.id.button9);
		toast("请输入您的建议");
		type(comment, R.id.Content, "布面平整，颜色正");
		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(4);
		click(comment, R.id.button9);
		toast("评价成功");
		assertTrue(comment.isFinishing());
		JSONObject review = server.services.reviews.optJSONObject(server.services.reviews.length() - 1);
		assertEquals("SO202404100006", review.optString("SerialId"));
		assertEquals("107", review.optString("ProductId"));
		assertEquals(4.0, review.optDouble("ReviewScore"), 0);
		assertEquals("布面平整，颜色正", review.optString("ReviewContent"));
		assertEquals("5", status("SO202404100006"));
	}

	@Test
	public void orderDetailsShowTheOrderAndItsButtonsAct() {
		MyOrder my = myOrder();
		ListView list = tab(my, 0, 6);
		assertEquals("涤纶春亚纺坯布", text(row(list, 0), R.id.ProductName));
		OrderDetails details = details(list, 0);
		assertEquals("SO202405020001", text(details, R.id.SerialId));
		assertEquals("待付款", text(details, R.id.OrderStatusDesc));
		assertEquals("2024-05-02 10:00:00", text(details, R.id.creatTime));
		assertEquals("收货人:王小明", text(details, R.id.ContactName));
		assertEquals("收货地址:浙江省杭州市萧山区宁围街道市心北路88号", text(details, R.id.address));
		assertEquals("涤纶春亚纺坯布", text(details, R.id.ProductName));
		assertEquals("x100", text(details, R.id.Quantity));
		assertEquals("￥320.00", text(details, R.id.ProductTotalPrice2));
		click(details, R.id.pay);
		assertEquals("￥320.00", text(next(PayActivity.class), R.id.price));
		OrderAll all = (OrderAll) my.getLocalActivityManager().getActivity("0");
		settle();
		all.onFooterRefresh(null);
		// Row 7 is the oldest order, on page 2. The header refresh then runs while its details are
		// open, and details still acts on that order: only delete and buyagain show.
		details = details(count(list, 8), 7);
		all.onHeaderRefresh(null);
		assertEquals("0011", buttons(details.findViewById(android.R.id.content)));
		click(details, R.id.buyagain);
		assertEquals("112", next(ProductDetails.class).getIntent().getStringExtra("ProductId"));
		click(details, R.id.delete);
		toast("订单已删除");
		assertTrue(details.isFinishing());
		assertEquals("gone", status("SO202403150008"));
	}

	@Test
	public void ordersWithoutProductsOrWithSeveral() throws Exception {
		// Adds a second product line to order 1, so its details carry two SaleOrderDetails
		// entries, checked at the end.
		server.services.orders.optJSONObject(1).getJSONArray("SaleOrderDetails")
				.put(new JSONObject().put("ProductId", "102").put("Quantity", "5").put("Price", "1.00"));
		// Four copies of order 0 with empty SaleOrderDetails, one for each status from 1 to 4,
		// raise tabs 1 to 4 from 2, 1, 2, 2 to 3, 2, 3, 3 rows. Tab 0 still lists 6.
		for (int status = 1; status <= 4; status++) { // the newest order of each status has no products
			JSONObject o = new JSONObject(server.services.orders.optJSONObject(0).toString());
			server.services.orders.put(o.put("SerialId", "SO2024060100" + status).put("OrderStatus", String.valueOf(status))
					.put("CreateTime", "2024-06-01 10:00:0" + status).put("SaleOrderDetails", new JSONArray()));
		}
		MyOrder my = myOrder();
		int[] counts = { 6, 3, 2, 3, 3 };
		for (int i = 0; i < 5; i++) {
			ListView list = tab(my, i, counts[i]);
			// Row 0, the newest order with no products, is drawn into the last row's view;
			// ProductName must be cleared rather than keep the recycled text.
			View recycled = list.getAdapter().getView(0, row(list, counts[i] - 1), list);
			assertEquals("", text(recycled, R.id.ProductName));
			recycled.findViewById(R.id.toDetails).performClick();
			assertEquals(order(list, 0).SerialId, text(next(OrderDetails.class), R.id.SerialId));
		}
		OrderDetails two = details(tab(my, 1, 3), 2);
		assertEquals(2, new JSONObject(two.getIntent().getStringExtra("json")).getJSONArray("SaleOrderDetails").length());
	}

	@Test
	public void orderStatusRules() {
		MyOrder my = myOrder();
		// rows holds the pay and cancle flags of a list row, which has only those two buttons;
		// screens holds all four flags of the details. Status 1 shows pay and cancle; statuses 2
		// to 4 show cancle and buyagain in details, and status 2 rows show neither.
		String[] rows = { "11", "00", "01", "01" }, screens = { "1100", "0101", "0101", "0101" };
		for (int i = 1; i <= 4; i++) {
			// Tab 2 holds one order and the other tabs two.
			ListView list = tab(my, i, i == 2 ? 1 : 2);
			assertEquals(rows[i - 1], buttons(row(list, 0)));
			assertEquals(order(list, 0).productList.get(0).ProductName, text(row(list, 0), R.id.ProductName));
			assertEquals(screens[i - 1], buttons(details(list, 0).findViewById(android.R.id.content)));
		}
	}
}
