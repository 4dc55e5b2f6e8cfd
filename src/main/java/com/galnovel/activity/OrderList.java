/*
 * Shows a titled, paged list of sale orders filtered by the OrderStatus passed in the Intent, with
 * pull-to-refresh, and opens OrderDetails for a tapped order. It follows OrderAll's request and
 * response flow, but its state lives in instance fields, so separate screens keep separate pages
 * and lists. It loads once in onCreate and afterwards only on a header pull (which resets page to
 * 1) or a footer pull (which increments it). GetSaleOrderList replaces the list on page 1 and
 * appends to it on later pages.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.OrderAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Order;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TextView titleName;
	private LinearLayout left;
	private String title;
	/**
	 * Read from the Intent extra "OrderStatus" and sent as the body's OrderStatus filter with each
	 * request.
	 */
	private String OrderStatus;
	private OrderAdapter adapter;
	private Context context;
	private List<Order> mList;
	/**
	 * The page requested next; 1 also means the success callback replaces the list instead of
	 * appending.
	 */
	private int page = 1;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		context = this;
		try {
			title = getIntent().getStringExtra("title");
			OrderStatus = getIntent().getStringExtra("OrderStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		// There is no onResume reload here, so after returning from OrderDetails the list stays as
		// it was until the user pulls to refresh.
		Apps.show(context, "加载中", true, null);
		GetSaleOrderList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with page at 1, a footer pull requests Page 2 with PageSize 6, and the orders
		// returned are appended after the first six.
		page++;
		Apps.show(context, "加载中", true, null);
		GetSaleOrderList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetSaleOrderList();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.titleName);
		left = (LinearLayout) findViewById(R.id.left);

		// This one list is cleared or appended to by every load, and the click listener reads
		// tapped orders from it by position.
		mList = new ArrayList<Order>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView6);
		adapter = new OrderAdapter(context, mList);
		listView.setAdapter(adapter);
		left.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OrderDetails.class);
				// The tapped order is passed to OrderDetails as a JSON string, which it rebuilds
				// with Order.createFromJson.
				intent.putExtra("json", mList.get(position).toJson().toString());
				startActivity(intent);
			}
		});
		try {
			// Shows the title received in the Intent extra "title".
			titleName.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求接口
	 */

	private void GetSaleOrderList() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			// Same signature as OrderAll: MD5 of accountId + passwordId + time, through
			// MD5.StringChange, with the same time sent as ReqTime.
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetSaleOrderList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			// Unlike OrderAll's fixed "-1", the filter here is whatever status string the caller
			// put in the Intent.
			Body.put("OrderStatus", OrderStatus);
			Body.put("Page", page);
			Body.put("PageSize", 6);
			json.put("Header", Header);
			// The body is URL-encoded, then Dess-encrypted; the reply's Body is decrypted, then
			// URL-decoded.
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						// Both indicators are closed because either a header pull or a footer pull
						// may have started this request.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("获取订单列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// Only RspCode 1 updates the list; any other code leaves it unchanged
							// without a message.
							if (Header.getInt("RspCode") == 1) {
								// 解析Body
								String ss = jsonObject.getString("Body");
								ss = Dess.decrypt(ss, "YOUR_KEY");
								ss = URLDecoder.decode(ss, "utf-8");
								JSONObject body = new JSONObject(ss);
								Log.v("获取订单列表", ss);
								if (page == 1) {// 刷新
									// A first-page load clears the old entries so a refresh does
									// not duplicate orders.
									mList.clear();
								}
								JSONArray SaleOrders = body
										.getJSONArray("SaleOrders");
								for (int i = 0; i < SaleOrders.length(); i++) {
									Order bean = Order.createFromJson(SaleOrders
											.getJSONObject(i));
									mList.add(bean);
								}
								if (page == 1) {
									// Page 1 installs a fresh adapter over the same list; later
									// pages only notify the current adapter.
									adapter = new OrderAdapter(context, mList);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The finally block stops both refresh indicators even when decrypting
							// or parsing throws.
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
						}

					}

				});
	}
}
