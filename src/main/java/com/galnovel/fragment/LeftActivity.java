/*
 * Builds a home screen with an auto-scrolling ad banner, a one-row strip of recommended products,
 * a one-row strip of recommended enterprises and a product grid. onCreate creates fresh lists and
 * calls initview, which fills them from the cached "GetHomeInfo" text if there is one and binds
 * every view. It then sends two POST requests. The GetHomeInfo response rebuilds the banner and
 * both strips and rewrites the cache, and the GetProductList response swaps the bottom grid's
 * adapter for the fetched products. Both requests carry a signed plain Header and a URL-encoded,
 * Dess-encrypted Body, and their handlers dismiss the shared loading dialog in Apps.
 */
package com.galnovel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.activity.ChooseCity;
import com.galnovel.activity.FactoryActivity;
import com.galnovel.activity.FactorySuggest;
import com.galnovel.activity.JingPingSuggest;
import com.galnovel.activity.ProductDetails;
import com.galnovel.activity.ProductList;
import com.galnovel.adapter.FragmentFactorySuggest;
import com.galnovel.adapter.FragmentLeftAdapter;
import com.galnovel.adapter.FragmentMainSuggestAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.HomeInfo;
import com.galnovel.bean.Product;
import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;
import com.galnovel.util.CacheManager;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.GridviewForScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftActivity extends Activity implements View.OnClickListener {

	private TextView unread_msg_number;
	private Context context;
	private LinearLayout jingping;
	private LinearLayout factory;
	private LinearLayout hobby;
	private boolean flag = true;
	private View view;
	private TextView textView;
	private LinearLayout linear_location;
	private ConvenientBanner bunnerHomeLayoutleft;
	private FinalBitmap fb;
	private GridView gridView1;
	/**
	 * Advertisements and RewardModels are public static, so other classes can read them, but
	 * onCreate replaces each with a new empty list. RewardModels is filled only from the cached
	 * response in initview.
	 */
	public static List<HomeInfo> Advertisements;
	public static List<HomeInfo> RewardModels;
	private static List<Product> RecProducts;
	private List<Shop> RecEnterprises;
	private GridView gridView2;
	private FragmentMainSuggestAdapter adapter1;
	private FragmentFactorySuggest adapter2;
	private GridviewForScrollView gridView;
	/**
	 * Holds the products from GetProductList. The handler appends to it, and onCreate starts it
	 * empty each time the activity is created.
	 */
	private static List<Product> mList;
	private FragmentLeftAdapter adapter;
	private View headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_left);
		// The lists must exist before initview runs, because initview loads cached entries into
		// them and the adapters bind to these same list objects.
		mList = new ArrayList<Product>();
		Advertisements = new ArrayList<HomeInfo>();
		RecProducts = new ArrayList<Product>();
		RecEnterprises = new ArrayList<Shop>();
		RewardModels = new ArrayList<HomeInfo>();
		context = this;
		fb = FinalBitmap.create(context);
		initview();
		// The loading dialog is kept in Apps.dialog, and the response handlers below dismiss it.
		Apps.show(context, "加载中", true, null);
		// Both requests run asynchronously, so their callbacks may arrive in either order. Each
		// touches different views, except that the product-list response replaces the bottom
		// grid's adapter.
		GetHomeInfo();
		GetProductList();
	}

	private void initview() {
		textView = (TextView) findViewById(R.id.textView);

		linear_location = (LinearLayout) findViewById(R.id.linear_location);
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		bunnerHomeLayoutleft = (ConvenientBanner) findViewById(R.id.bunner_home_layout);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		gridView = (GridviewForScrollView) findViewById(R.id.gridView);
		headView = LayoutInflater.from(context).inflate(
				R.layout.fragment_main_head, null);
		jingping = (LinearLayout) findViewById(R.id.jingping);
		factory = (LinearLayout) findViewById(R.id.factory);
		hobby = (LinearLayout) findViewById(R.id.hobby);
		jingping.setOnClickListener(this);
		factory.setOnClickListener(this);
		hobby.setOnClickListener(this);

		linear_location.setOnClickListener(this);

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ProductDetails.class);
				intent.putExtra("flag", false);
				// The position indexes RecProducts directly, which holds only because adapter1 is
				// built over that same list.
				intent.putExtra("ProductId", RecProducts.get(position).ProductId);
				startActivity(intent);
			}
		});

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, FactoryActivity.class);
				intent.putExtra("flag", true);
				intent.putExtra("EnterpriseId",
						RecEnterprises.get(position).EnterpriseId);
				startActivity(intent);
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ProductDetails.class);
				intent.putExtra("flag", false);
				// The item is taken from the bound adapter because this grid starts on RecProducts
				// and is later switched to mList. Indexing a fixed list would pick the wrong
				// product after the switch.
				intent.putExtra("ProductId", ((Product) parent.getItemAtPosition(position)).ProductId);
				startActivity(intent);
			}
		});
		
		/**
		 * 加载缓存的数据
		 */
		if (CacheManager.readObject(context, "GetHomeInfo") != null) {

			try {
				String body = (String) CacheManager.readObject(context, "GetHomeInfo");
				Log.v("从缓存中取首页信息", body);
				JSONObject jsonObject1 = new JSONObject(body);
				JSONArray array1 = jsonObject1.getJSONArray("Advertisements");
				for (int a = 0; a < array1.length(); a++) {// 广告
					HomeInfo bean = HomeInfo
							.createFromJson(array1.getJSONObject(a));
					Advertisements.add(bean);
				}
				JSONArray array2 = jsonObject1.getJSONArray("RecProducts");
				for (int b = 0; b < array2.length(); b++) {// 推荐商品
					Product bean = Product
							.createFromJson(array2.getJSONObject(b));
					RecProducts.add(bean);
				}
				JSONArray array3 = jsonObject1.getJSONArray("RecEnterprises");
				for (int c = 0; c < array3.length(); c++) {// 推荐品牌
					Shop bean = Shop
							.createFromJson(array3.getJSONObject(c));
					RecEnterprises.add(bean);
				}
				JSONArray array4 = jsonObject1.getJSONArray("RewardModels");
				for (int d = 0; d < array4.length(); d++) {// 反现模式
					HomeInfo bean = HomeInfo
							.createFromJson(array4.getJSONObject(d));
					RewardModels.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Views are bound after the cache is read, so cached content appears before the network
		// answers. With no cache, the banner has no pages and both strips have zero columns until
		// the response arrives.
		initBunner();
		setGridView1();
		setGridView2();
		// Until GetProductList succeeds, the bottom grid shows the recommended products.
		adapter = new FragmentLeftAdapter(context, RecProducts);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.linear_location:
			intent = new Intent(context, ChooseCity.class);
			// Request code 1 is the one matched in onActivityResult to update the location label.
			startActivityForResult(intent, 1);
			break;
		case R.id.jingping:
			intent = new Intent(context, JingPingSuggest.class);
			startActivity(intent);
			break;
		case R.id.factory:
			intent = new Intent(context, FactorySuggest.class);
			startActivity(intent);
			break;
		case R.id.hobby:
			intent = new Intent(context, ProductList.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// When the city picker returns no Intent, the label keeps its text. resultCode is not
			// checked, so any returned Intent's "AreaName" is shown.
			if (data != null) {
				String AreaName = data.getStringExtra("AreaName");
				textView.setText(AreaName);

			}
			break;
		}
	}

	/**
	 * bunner 初始化设置
	 */
	private void initBunner() {
		// Collects one ImageUrl per advertisement in list order, so banner page i corresponds to
		// Advertisements.get(i), which the holder's click handler relies on. The two indicator
		// drawables are the page-dot states, and the chained calls return the banner.
		List<String> networkImages = new ArrayList<>();
		for (int i = 0; i < Advertisements.size(); i++) {
			networkImages.add(Advertisements.get(i).ImageUrl);
		}
		bunnerHomeLayoutleft
				.setPages(
						new CBViewHolderCreator<NetworkImageHolderView>() {
							@Override
							public NetworkImageHolderView createHolder() {
								return new NetworkImageHolderView();
							}
						}, networkImages)
				.setPageIndicator(
						new int[] { R.drawable.white_y, R.drawable.red_y })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) bunnerHomeLayoutleft
				.getLayoutParams();
		// Keeps a 280:130 aspect ratio at full screen width. For example, a 1080 px screen gives
		// 1080*130/280 = 140400/280 = 501 px, because integer division truncates. Multiplying
		// before dividing keeps that precision.
		relaParams.height = width * 130 / 280;
		relaParams.width = width;
		bunnerHomeLayoutleft.setLayoutParams(relaParams);

	}

	/**
	 * Adapts banner pages for ConvenientBanner. createView makes one FIT_XY ImageView per page,
	 * and UpdateUI binds the page's URL to it.
	 */
	private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// FinalBitmap loads the image at the URL into this page's view. The holder reuses the
			// ImageView created in createView.
			fb.display(imageView, data);
			// The position is captured as final so the listener reads the advertisement for this
			// page when tapped.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HomeInfo bean = Advertisements.get(position);
					switch (bean.Type) {
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops automatic paging while the activity is not in the foreground. onResume restarts
		// it.
		bunnerHomeLayoutleft.stopTurning();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages advance every 5000 ms while the activity is resumed.
		bunnerHomeLayoutleft.startTurning(5000);
	}

	/**
	 * 产出精品 GridView设置
	 */
	private void setGridView1() {
		// Lays the products out in a single row, with one column per item and the grid width set
		// to fit them all. Widths are in dp scaled by density. For example, 6 products at density
		// 2.0 give a width of 6*(75+4)*2 = 948 px and columns of 75*2 = 150 px. The extra 4 dp per
		// item leaves room for the 2 px horizontal spacing. An empty list gives a width of 0 and
		// zero columns.
		int size = RecProducts.size();
		int length = 75;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView1.setLayoutParams(params);
		gridView1.setColumnWidth(itemWidth);
		gridView1.setHorizontalSpacing(2);
		// NO_STRETCH keeps the columns at exactly itemWidth instead of spreading them across the
		// width.
		gridView1.setStretchMode(GridView.NO_STRETCH);
		gridView1.setNumColumns(size);

		// A new adapter is created on each call, so calling this again after the list changes
		// rebinds the grid.
		adapter1 = new FragmentMainSuggestAdapter(context, RecProducts);
		gridView1.setAdapter(adapter1);

	}

	/**
	 * 精品制造 GridView设置
	 */
	private void setGridView2() {
		// Uses the same one-row layout as setGridView1, but with 105 dp items. For example, 4
		// enterprises at density 3.0 give 4*109*3 = 1308 px wide and columns of 315 px.
		int size = RecEnterprises.size();
		int length = 105;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView2.setLayoutParams(params);
		gridView2.setColumnWidth(itemWidth);
		gridView2.setHorizontalSpacing(2);
		gridView2.setStretchMode(GridView.NO_STRETCH);
		gridView2.setNumColumns(size);
		adapter2 = new FragmentFactorySuggest(context, RecEnterprises);
		gridView2.setAdapter(adapter2);

	}

	// 获取首页信息
	private void GetHomeInfo() {

		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The DigitalSign is the MD5 of accountId + passwordId + time, passed through
			// MD5.StringChange. ReqTime sends the same timestamp that went into the sign.
			// Apps.user must be set here, because LoginName and UserToken are read from it.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetHomeInfo");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			// Province, city and area ids are all sent as the string "0".
			Body.put("ProvinceId", "0");
			Body.put("CityId", "0");
			Body.put("AreaId", "0");
			json.put("Header", Header);
			// The Body is serialized to JSON, URL-encoded as UTF-8, then encrypted with Dess. The
			// response Body is undone in reverse order: decrypt, then URL-decode. The Header stays
			// plain JSON so the server can read it.
			json.put("Body",
					Dess.encrypt(
							URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			// This logs the Body before encryption.
			Log.v("json", Body.toString());
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is posted as application/json to Apps.Url, and the handler receives the
		// parsed JSON response.
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// On failure, only the loading dialog is dismissed, so the cached content
						// stays on screen.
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
						Log.v("获取首页信息", response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// An RspCode of 1 means the Body holds data. Any other code shows the
							// Header's RspErrorMsg as a toast.
							if (Header.getInt("RspCode") == 1) {
								String jsonString = URLDecoder.decode(
										Dess.decrypt(jsonObject
												.getString("Body"),
												"YOUR_KEY"), "utf-8");
								Log.v("获取首页信息", jsonString);
								JSONObject jsonObject1 = new JSONObject(
										jsonString);
								JSONArray array1 = jsonObject1
										.getJSONArray("Advertisements");
								// Each list is cleared before refilling, so the response replaces
								// the cached entries instead of appending to them. Each view is
								// rebuilt right after its own list is filled.
								Advertisements.clear();
								for (int a = 0; a < array1.length(); a++) {// 广告
									HomeInfo bean = HomeInfo
											.createFromJson(array1
													.getJSONObject(a));
									Advertisements.add(bean);
								}
								initBunner();
								JSONArray array2 = jsonObject1
										.getJSONArray("RecProducts");
								RecProducts.clear();
								for (int b = 0; b < array2.length(); b++) {// 推荐商品
									Product bean = Product
											.createFromJson(array2
													.getJSONObject(b));
									RecProducts.add(bean);
								}
								setGridView1();
								JSONArray array3 = jsonObject1
										.getJSONArray("RecEnterprises");
								RecEnterprises.clear();
								for (int c = 0; c < array3.length(); c++) {// 推荐品牌
									Shop bean = Shop
											.createFromJson(array3
													.getJSONObject(c));
									RecEnterprises.add(bean);
								}
								// The dialog is dismissed only after all three arrays parse. If
								// any step throws, the exception is printed and the dialog stays
								// up.
								setGridView2();
								if (Apps.dialog != null) {
									Apps.dialog.dismiss();
								}
								// The decrypted plaintext is cached under "GetHomeInfo", which is
								// what initview parses on the next launch. Nothing is cached
								// unless the whole response parsed.
								CacheManager.saveObject(context,jsonString,"GetHomeInfo" );
							} else {
								if (Apps.dialog != null) {
									Apps.dialog.dismiss();
								}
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
					};
				});
	}

	// 获取商品列表
	private void GetProductList() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;
			// The signature is built the same way as in GetHomeInfo, with this request's own
			// timestamp.
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetProductList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			// Requests the first page of 30 products, with sort type 4 and all region ids set to
			// "0".
			Body.put("SortType", 4);
			Body.put("ProvinceId", "0");
			Body.put("CityId", "0");
			Body.put("AreaId", "0");
			Body.put("Page", 1);
			Body.put("PageSize", 30);
			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(
							URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			Log.v("json", Body.toString());
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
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
						Log.v("商品列表", response.toString());
						// Unlike GetHomeInfo, the dialog is dismissed before parsing, so a
						// malformed body cannot leave it showing.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							int status = Header.getInt("RspCode");
							// Non-1 codes are ignored here with no message, and the grid keeps the
							// recommended products.
							if (status == 1) {
								String jsonString = URLDecoder.decode(
										Dess.decrypt(jsonObject
												.getString("Body"),
												"YOUR_KEY"), "utf-8");
								JSONObject jsonObject1 = new JSONObject(
										jsonString);
								Log.v("商品列表", jsonString);
								JSONArray array = jsonObject1
										.getJSONArray("Products");
								// New products are appended to mList without clearing it first.
								for (int i = 0; i < array.length(); i++) {
									Product bean = Product
											.createFromJson(array
													.getJSONObject(i));
									mList.add(bean);
								}
								// Replacing the adapter switches the bottom grid from RecProducts
								// to this list. The click handler above reads items through the
								// adapter, so it follows the switch.
								adapter = new FragmentLeftAdapter(context, mList);
								gridView.setAdapter(adapter);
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
					};
				});
	}

}
