/*
 * Lists the user's favourite products ten at a time, with pull-to-refresh: the header pull reloads
 * page 1 and the footer pull fetches the next page. On start it reuses RigthActivity.productLists
 * if that list has entries, and only requests from the server when it is empty. A long press calls
 * FavoriteOperate, and on success that product is removed from both mList and
 * RigthActivity.productLists so the two lists stay in step. Requests are signed and encrypted in
 * the same Header/Body format, and every reply dismisses Apps.dialog. GetProductFavorite's
 * callbacks also end the pull indicators.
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
import com.galnovel.adapter.MyCollection;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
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
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 关注的商品
* */
public class AttentionProduct extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private List<Product> mList;
	private ListView listView;
	private LinearLayout left;
	private Context context;
	/**
	 * This is the 1-based page number sent as Page; the page size is fixed at 10.
	 */
	private int page = 1;
	private MyCollection adapter;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentionproduct);
		mList = new ArrayList<Product>();
		context = this;
		initView();
		if (RigthActivity.productLists.size()>0) {
			mList.addAll(RigthActivity.productLists);
			// This rounds up to whole pages of 10. For example, 23 cached items give (23 + 9) / 10
			// = 3, so the next footer pull asks for page 4, and 10 items give 19 / 10 = 1.
			page = (mList.size() + 9) / 10;
			adapter = new MyCollection(context, mList);
			listView.setAdapter(adapter);
		}else{
			Apps.show(context, "加载中", true, null).show();
			GetProductFavorite();
		}
		
	}
	/*
	* 底部下拉
	* */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter advances before the request, so the success handler appends the results
		// instead of clearing.
		page++;
		Apps.show(context, "加载中", true, null);
		GetProductFavorite();
	}
	/*
	* 顶部下拉
	* */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Setting page back to 1 makes the success handler clear mList and bind a new adapter.
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetProductFavorite();
	}
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView4);
		adapter = new MyCollection(this, mList);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true consumes the long press, so the item click does not also open the
				// details screen.
				FavoriteOperate(mList.get(position).ProductId);
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			Intent intent = new Intent(context, ProductDetails.class);
			intent.putExtra("flag", false);
			intent.putExtra("ProductId", mList.get(position).ProductId);
			startActivity(intent);
			}
		});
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

	/*
	* 商品收藏操作
	* */
	private void FavoriteOperate(String FavoriteId) {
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
			Header.put("ServiceName", "FavoriteOperate");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			// These are fixed codes, sent together with the product id as FavoriteId.
			Body.put("OperateType", 2);
			Body.put("FavoriteType", 2);
			Body.put("FavoriteId", FavoriteId);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(
					URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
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
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("收藏店铺", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								// The success toast also shows the server's RspErrorMsg text.
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
								// Matches are removed from both the screen list and the shared
								// cached list. Walking backwards keeps the indices valid after a
								// removal: with matches at 2 and 3, removing 3 first leaves index
								// 2 unchanged.
								for (List<Product> list : Arrays.asList(mList, RigthActivity.productLists)) {
									for (int i = list.size() - 1; i >= 0; i--) {
										if (list.get(i).ProductId.equals(FavoriteId)) {
											list.remove(i);
										}
									}
								}
								// The adapter already holds mList, so a notify is enough here.
								adapter.notifyDataSetChanged();

							} else {
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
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
	/*
	* 获得关注商品
	* */
	private void GetProductFavorite() {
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
			Header.put("ServiceName", "GetProductFavorite");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Page", page);
			Body.put("PageSize", 10);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(
					URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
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
						// Both indicators are ended because either kind of pull may have started
						// the request.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("商品收藏列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(Dess.decrypt(
										jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("商品收藏列表", body);
								// Page 1 is a refresh, so old rows are dropped; later pages append
								// to the existing list.
								if (page == 1) {
									mList.clear();
								}
								JSONArray array = jsonObject1
										.getJSONArray("ProductFavorites");
								for (int i = 0; i < array.length(); i++) {
									Product bean = Product
											.createFromJson(array
													.getJSONObject(i));
									mList.add(bean);
								}
								// Page 1 binds a fresh adapter, while later pages only notify the
								// existing one.
								if (page == 1) {
									adapter = new MyCollection(context, mList);
									listView.setAdapter(adapter);
								}else
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This runs after the try block, so the pull indicators stop even when
						// parsing fails or the server returns an error code.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();

					}
				});

	}
}
