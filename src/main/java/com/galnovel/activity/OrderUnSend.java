/*
 * Shows a paged, pull-to-refresh list of sale orders requested with OrderStatus "2", and lets the
 * user confirm receipt of one. The views, the order list, the adapter, the context and the page
 * counter are all static, so the static request methods can be called from outside the activity,
 * but only after onCreate has run initView and set context. Each request sends a signed Header and
 * a Body that is JSON text, URL-encoded and then passed through Dess.encrypt. Replies with RspCode
 * 1 are decoded the reverse way and applied to mList, and then the adapter is refreshed.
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.OrderUnSendAdapter;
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

public class OrderUnSend extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static Context context;
	/**
	 * Page number sent in the request Body. onCreate, onResume and a header pull reset it to 1,
	 * and each footer pull raises it by one.
	 */
	private static int page = 1;
	private static LinearLayout left;
	/**
	 * One list is shared by the adapter and both request callbacks: replies add rows to it or
	 * remove rows from it, and then notify the adapter.
	 */
	private static List<Order> mList;
	private static OrderUnSendAdapter adapter;
	private static ListView listView;
	private static PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordres);
		initView();
		// Set after initView, because it is only read by the request methods and the loading
		// dialog, which run after this line.
		context = this;
		page = 1;
		GetSaleOrderList();
	}

	/**
	 * onResume runs after onCreate and again each time the activity comes back to the foreground,
	 * so page 1 is fetched each time and the list is rebuilt from it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		GetSaleOrderList();
	}

	private void initView() {
		mList = new ArrayList<Order>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView6);
		adapter = new OrderUnSendAdapter(this, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderUnSend.this,
						OrderDetails.class);
				// OrderDetails receives the tapped order, serialized by Order.toJson, under the
				// key "json".
				intent.putExtra("json", mList.get(position).toJson().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter is raised before the request is sent, so the reply is appended to the list.
		// It stays raised even if the request fails.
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
	 *	获取订单列表
	 */
	public static void GetSaleOrderList() {
		// Each call makes a new client. The reply arrives asynchronously, so this method returns
		// before mList changes.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// DigitalSign is the MD5 of account id, password id and this request time joined
			// together, passed through MD5.StringChange. ReqTime sends the same time value.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetSaleOrderList");// 服务名称
			Header.put("DigitalSign", md5);// 签名信息
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);// 登录名
			Header.put("UserToken", Apps.user.UserToken);
			// The whole Body: OrderStatus "2", the current page and a page size of six orders.
			Body.put("OrderStatus", "2");
			Body.put("Page", page);
			Body.put("PageSize", 6);
			json.put("Header", Header);
			// Only the Body is encoded: its JSON text is URL-encoded as UTF-8 and then passed
			// through Dess.encrypt. The Header stays plain JSON.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity,
				"application/json", new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						// Both indicators are stopped because this one handler serves header
						// pulls, footer pulls and automatic loads alike.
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
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// Only RspCode 1 changes the list. Any other code leaves mList as it
							// is, and the refresh still ends in finally.
							if (jsonObject.getJSONObject("Header").getInt(
									"RspCode") == 1) {
								// Reverses the request encoding: Dess.decrypt first, then
								// URL-decoding as UTF-8, which gives JSON holding the SaleOrders
								// array.
								String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY"), "utf-8");
								JSONObject jsonObject2 = new JSONObject(body);
								Log.v("获取订单列表", body);
								// page is read when the reply arrives. For page 1 the old rows are
								// dropped, so a refresh replaces the list. After two footer pulls
								// (page 3), the new orders are added after the existing ones.
								if (page == 1) {
									mList.clear();
								}
								JSONArray jsonArray = jsonObject2.getJSONArray("SaleOrders");
								for(int i = 0; i < jsonArray.length(); i++){
									Order bean = Order.createFromJson(jsonArray.getJSONObject(i));
									mList.add(bean);
								}
								// For page 1 a new adapter over the same mList is set on the list
								// view. Later pages only notify the existing adapter.
								if (page == 1) {
									adapter = new OrderUnSendAdapter(context,
											mList);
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
							// Placed in finally so the indicators stop even when parsing throws.
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				});
	}
	
	
	/**
	 *	确认收货
	 */
	public static void ConfirmReceiptSaleOrder(String SerialId, final int pos) {
		// Sends ConfirmReceiptSaleOrder for SerialId. pos must be that order's index in mList,
		// because that row is removed on success.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "ConfirmReceiptSaleOrder");// 服务名称
			Header.put("DigitalSign", md5);// 签名信息
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);// 登录名
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("SerialId", SerialId);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity,
				"application/json", new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("获取订单列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								// Drops the confirmed order locally instead of reloading the page,
								// then redraws through the shared adapter.
								mList.remove(pos);
								adapter.notifyDataSetChanged();
							}else{
								// On any other RspCode the server's RspErrorMsg is shown in a
								// short toast, and the list is left unchanged.
								Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
