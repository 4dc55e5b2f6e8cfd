/*
 * Shows the user's favourite shops in a pull-to-refresh list, ten per page. On creation it reuses
 * the shop list cached in RigthActivity.shopLists when that list is non-empty, and otherwise
 * fetches page 1 from the server. Pulling down resets page to 1 and pulling up advances it. Both
 * go through GetStoreFavorite, whose response handler either replaces mList (page 1) or appends to
 * it. Each response callback dismisses the shared Apps.dialog, and tapping a row opens
 * FactoryActivity with that shop's EnterpriseId.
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
import com.galnovel.adapter.AttentionFactory;
import com.galnovel.application.Apps;
import com.galnovel.bean.Shop;
import com.galnovel.fragment.RigthActivity;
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

public class AttentionShop extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;

	/**
	 * Backing list shared with the adapter; the response handler changes it in place so that
	 * notifyDataSetChanged sees appended pages.
	 */
	private List<Shop> mList;

	private Context context;
	private AttentionFactory adapter;
	private LinearLayout left;
	/**
	 * 1-based page number sent as Body.Page. It is set before each request, and the response
	 * handler reads it to decide whether to replace the list or append to it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentionshop);
		mList = new ArrayList<Shop>();
		context = this;
		initView();
		if (RigthActivity.shopLists.size() > 0) {
			mList.addAll(RigthActivity.shopLists);
			// Derives the last loaded page from the cached count by rounding up to pages of ten.
			// For example, 23 shops give (23 + 9) / 10 = 3, so the next footer refresh asks for
			// page 4; exactly 20 shops give 2.
			page = (mList.size() + 9) / 10;
			adapter = new AttentionFactory(context, mList);
			listView.setAdapter(adapter);
		} else {
			// With no cache, a dialog is shown and page 1 is requested; the response callbacks
			// dismiss it through Apps.dialog.
			Apps.show(context, "加载中", true, null).show();
			GetStoreFavorite();
		}
	}

	private void initView() {
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView5);
		adapter = new AttentionFactory(AttentionShop.this, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(AttentionShop.this, FactoryActivity.class);
				intent.putExtra("flag", true);
				// position indexes mList directly because the adapter is built over that same
				// list.
				intent.putExtra("EnterpriseId", mList.get(position).EnterpriseId);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Moves to the next page before the request, so the handler takes the append branch.
		page++;
		Apps.show(context, "加载中", true, null);
		GetStoreFavorite();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 1 makes the handler clear mList and rebuild the adapter instead of
		// appending.
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetStoreFavorite();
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
 * 店铺收藏列表
 */	
	private void GetStoreFavorite() {
		// Each call builds a fresh client and request. The envelope is a plain JSON Header plus a
		// Body that is URL-encoded and then encrypted with Dess.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();

		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			// The signature is the MD5 of account id, password id and request time concatenated in
			// that order, passed through MD5.StringChange; ReqTime sends the same time value.
			String dString = Apps.accountId + Apps.passwordId + time;

			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetStoreFavorite");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			Body.put("Page", page);
			// PageSize 10 must match the divisor of ten used in onCreate to turn a cached count
			// into a page number.
			Body.put("PageSize", 10);

			json.put("Header", Header);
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
						// Both refresh indicators are closed whichever pull started the request,
						// since the handler does not know which one did.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("店铺收藏列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// Only RspCode 1 counts as success; any other code shows the server's
							// RspErrorMsg as a toast.
							if (Header.getInt("RspCode") == 1) {
								// The body is unpacked in reverse order of the request: decrypt
								// with the same key, then URL-decode as UTF-8.
								String body = URLDecoder
										.decode(Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("店铺收藏列表", body);
								JSONArray jarry = jsonObject1
										.getJSONArray("StoreFavorites");

								// Page 1 replaces the list, so a header refresh drops old entries
								// before the new ones are added.
								if (page == 1) {
									mList.clear();
								}
								for (int i = 0; i < jarry.length(); i++) {
									Shop bean = Shop
											.createFromJson(jarry
													.getJSONObject(i));
									mList.add(bean);
								}

								// A first page gets a new adapter; later pages only notify the
								// existing one, because mList was appended in place.
								if (page == 1) {
									adapter = new AttentionFactory(context,
											mList);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch(NullPointerException e){
							e.printStackTrace();
						}

						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after success or after any caught exception, so the refresh
						// indicators stop even when parsing fails.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}

				});
	}
}
