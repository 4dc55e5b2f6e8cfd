/*
 * Shows a paged, filterable list of reward entries fetched from a JSON service, with an
 * auto-turning image banner above it. onCreate builds the views, fills the list from a cached
 * first page if one exists, then calls GetRewardList. Pull-to-refresh gestures, the sort bars and
 * the filter popup each change the shared query fields (page, TimeSortType, PriceSortType,
 * ProductType, Status) and then call GetRewardList again. Each request posts a signed header and
 * an encrypted body; a successful first-page reply replaces the list and is written back to the
 * cache, while later pages are appended. Tapping a row opens a detail screen with that row's Id.
 */
package com.galnovel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.activity.PublishReward;
import com.galnovel.activity.XuanShangDetails;
import com.galnovel.adapter.XuanShangAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.AddressBean;
import com.galnovel.bean.Reward;
import com.galnovel.myapplication.R;
import com.galnovel.util.CacheManager;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.ListViewForScrollView;
import com.galnovel.view.PullToRefreshView;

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


public class MiddleActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	
	private View view = null;
	private Context context;
	private XuanShangAdapter adapter;
	private ConvenientBanner bunnerHomeLayout;
	private FinalBitmap fb;
	/**
	 * Written in onCreate from the screen metrics; because it is static, it holds the value from
	 * the most recently created instance.
	 */
	public static float density;
	private LinearLayout linear_bunner;
	
	private LinearLayout zhonghe,time,price,area;
	private PopupWindow popupWindow;
	private List<String> images;
	private ImageView xuanshang;
	
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Query fields copied into every request body by GetRewardList; RewardQueryType and the
	 * province, city and area ids keep these starting values here.
	 */
	private int RewardQueryType = 1;
	private int ProvinceId = 0;
	private int CityId = 0;
	private int AreaId = 0;
	private int Status = 0;
	/**
	 * Starts at 2; the time bar toggles it between 2 and 1.
	 */
	private int TimeSortType = 2;
	private int Page = 1;
	/**
	 * 1-based page number sent to the service; a response handled while it is 1 replaces the list
	 * and refreshes the cache, and a higher value appends.
	 */
	private int page = 1;
	private int ProductType = 0;
	/**
	 * 0 means no price sort; the price bar sets it to 1 or 2, and the time bar and every popup
	 * choice reset it to 0.
	 */
	private int PriceSortType = 0;
	
	private ListViewForScrollView listView2;
	/**
	 * Shared backing list: the adapter reads it, row clicks index into it, and each successful
	 * response clears or extends it.
	 */
	private List<Reward> mList;
	private TextView textView66,textView67,textView68,textView69;
	
	private AddressBean bean = null;
	private TextView lb_all,lb_pibu,lb_cp,zt_all,zt_over,zt_un;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_middle);
		DisplayMetrics dm = new DisplayMetrics();
		this.context = MiddleActivity.this;
		this.fb = FinalBitmap.create(this.context);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		initView();
		// The dialog shown here is dismissed through Apps.dialog in both response callbacks.
		Apps.show(context, "加载中", true, null);
		GetRewardList();
	}
	
	private void initView() {
		mList = new ArrayList<Reward>();
		zhonghe = (LinearLayout) findViewById(R.id.zhonghe);
		time = (LinearLayout) findViewById(R.id.time);
		price = (LinearLayout) findViewById(R.id.price);
		area = (LinearLayout) findViewById(R.id.area);
		textView66 = (TextView) findViewById(R.id.textView66);
		textView67 = (TextView) findViewById(R.id.textView67);
		textView68 = (TextView) findViewById(R.id.textView68);
		textView69 = (TextView) findViewById(R.id.textView69);
		zhonghe.setOnClickListener(this);
		time.setOnClickListener(this);
		price.setOnClickListener(this);
		area.setOnClickListener(this);
		xuanshang = (ImageView) findViewById(R.id.xuanshang);
		linear_bunner = (LinearLayout) findViewById(R.id.linear_bunner);
		xuanshang.setOnClickListener(this);
		bunnerHomeLayout = (ConvenientBanner) findViewById(R.id.bunner_home_layout);
		listView2 = (ListViewForScrollView) findViewById(R.id.listView2);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
	    mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(context,XuanShangDetails.class);
				// The position indexes straight into mList, which holds because every adapter set
				// on listView2 is built over this same list.
				mIntent.putExtra("id", mList.get(position).Id);
				startActivity(mIntent);
			}

		});
		
		// Show the cached first page until the network request returns
		if (CacheManager.readObject(context, "GetRewardList")!= null) {
			// The cache holds the decrypted body string that GetRewardList saves for page 1; a
			// malformed entry is caught here, so the list starts empty or with the rows parsed
			// before the error.
			try {
				String json = (String) CacheManager.readObject(context, "GetRewardList");
				Log.v("从缓存中取首页信息", json);
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("List");
				for (int i = 0; i < array.length(); i++) {
					Reward mBean = Reward.createFromJson(array.getJSONObject(i));
					mList.add(mBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The adapter is built after the cache read so cached rows show while the first request is
		// in flight.
		adapter = new XuanShangAdapter(context, mList);
		listView2.setAdapter(adapter);
		initBunner();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The response for a page above 1 appends to mList instead of clearing it.
		page++;
		Apps.show(context, "加载中", true, null);
		GetRewardList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 makes the response clear the list and rewrite the cache.
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetRewardList();
	}
	
	
	@Override
	public void onClick(View v) {
		// Popup items also arrive here, because showPopupWindow registers this activity as their
		// listener. Every tap except the filter bar, which only opens the popup, and the publish
		// button, which leaves the screen, restarts from page 1.
		if (v.getId() != R.id.zhonghe && v.getId() != R.id.xuanshang) page = 1;
		switch (v.getId()) {
		case R.id.time:
			textView67.setTextColor(getResources().getColor(R.color.red));
			textView68.setTextColor(getResources().getColor(R.color.black));
			// Trace: the first tap turns 2 into 1, the next turns 1 back into 2, and any other
			// value falls back to 2.
			if (TimeSortType == 2) {
				TimeSortType = 1;
			}else if (TimeSortType == 1) {
				TimeSortType = 2;
			}else {
				TimeSortType = 2;
			}
			PriceSortType = 0;
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.price:
			textView67.setTextColor(getResources().getColor(R.color.black));
			textView68.setTextColor(getResources().getColor(R.color.red));
			// Trace: from 0 the first tap gives 1, a tap at 1 gives 2, and a tap at 2 gives 1.
			if (PriceSortType == 1) {
				PriceSortType = 2;
			}else if (PriceSortType == 1) {
				PriceSortType = 1;
			}else {
				PriceSortType = 1;
			}
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.xuanshang:
			Intent mIntent = new Intent(context,PublishReward.class);
			startActivity(mIntent);
			break;
			
		case R.id.zhonghe: 
			showPopupWindow(zhonghe);
			break;
			
			
		// Each popup item dismisses the popup, sets one filter, clears the price sort and its red
		// highlight, then reloads. popupWindow is non-null here because these views exist only
		// after showPopupWindow has created it.
		case R.id.lb_all:
			popupWindow.dismiss();
			ProductType = 0;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.lb_pibu:
			popupWindow.dismiss();
			ProductType = 1;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.lb_cp:
			popupWindow.dismiss();
			ProductType = 2;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.zt_all:
			popupWindow.dismiss();
			Status = 0;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		// The Status codes used here (0 all, 2 for zt_over, 1 for zt_un) match the highlighting
		// switch in showPopupWindow.
		case R.id.zt_over:
			popupWindow.dismiss();
			Status = 2;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;
			
		case R.id.zt_un:
			popupWindow.dismiss();
			Status = 1;
			PriceSortType = 0;
			textView68.setTextColor(getResources().getColor(R.color.black));
			Apps.show(context, "加载中", true, null);
			GetRewardList();
			break;

		default:
			break;
		}

	}
	
	
	private void showPopupWindow(View view) { 
		// A new content view and popup are built on every open, so the red highlight always
		// reflects the current ProductType and Status.
		View contentView = LayoutInflater.from(context).inflate(
	            R.layout.pop_zhonghe, null); 
		lb_all = (TextView) contentView.findViewById(R.id.lb_all);
		lb_pibu = (TextView) contentView.findViewById(R.id.lb_pibu);
		lb_cp = (TextView) contentView.findViewById(R.id.lb_cp);
		zt_all = (TextView) contentView.findViewById(R.id.zt_all);
		zt_over = (TextView) contentView.findViewById(R.id.zt_over);
		zt_un = (TextView) contentView.findViewById(R.id.zt_un);
		switch (ProductType) {
		case 0:
			lb_all.setTextColor(getResources().getColor(R.color.red));
			lb_pibu.setTextColor(getResources().getColor(R.color.text_gray2));
			lb_cp.setTextColor(getResources().getColor(R.color.text_gray2));
			break;
		case 1:
			lb_all.setTextColor(getResources().getColor(R.color.text_gray2));
			lb_pibu.setTextColor(getResources().getColor(R.color.red));
			lb_cp.setTextColor(getResources().getColor(R.color.text_gray2));
			break;
		case 2:
			lb_all.setTextColor(getResources().getColor(R.color.text_gray2));
			lb_pibu.setTextColor(getResources().getColor(R.color.text_gray2));
			lb_cp.setTextColor(getResources().getColor(R.color.red));
			break;

		default:
			break;
		}
		switch (Status) {
		case 0:
			zt_all.setTextColor(getResources().getColor(R.color.red));
			zt_over.setTextColor(getResources().getColor(R.color.text_gray2));
			zt_un.setTextColor(getResources().getColor(R.color.text_gray2));
			break;
		case 1:
			zt_all.setTextColor(getResources().getColor(R.color.text_gray2));
			zt_over.setTextColor(getResources().getColor(R.color.text_gray2));
			zt_un.setTextColor(getResources().getColor(R.color.red));
		break;
		case 2:
			zt_all.setTextColor(getResources().getColor(R.color.text_gray2));
			zt_over.setTextColor(getResources().getColor(R.color.red));
			zt_un.setTextColor(getResources().getColor(R.color.text_gray2));
			break;

		default:
			break;
		}
		
		lb_all.setOnClickListener(this);
		lb_pibu.setOnClickListener(this);
		lb_cp.setOnClickListener(this);
		zt_all.setOnClickListener(this);
		zt_over.setOnClickListener(this);
		zt_un.setOnClickListener(this);

	    // The last argument makes the popup focusable.
	    popupWindow = new PopupWindow(contentView,
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

	    popupWindow.setTouchable(true);

	    popupWindow.setTouchInterceptor(new View.OnTouchListener() { 
	        @Override 
	        public boolean onTouch(View v, MotionEvent event) { 
	            // Returning false lets touches go on to the popup's own handling.
	            return false;  
	        } 
	    }); 

	    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sx_bg)); 
	    popupWindow.showAsDropDown(view);
	}
	
	
	private void initBunner() {
		List<String> networkImages = new ArrayList<String>();
		// Reads the static advertisement list held by LeftActivity, so it must be filled before
		// this runs; an empty list gives the banner no pages.
		for (int i = 0; i < LeftActivity.Advertisements.size(); i++) {
			networkImages.add(LeftActivity.Advertisements.get(i).ImageUrl);
		}
		bunnerHomeLayout
				.setPages(
						new CBViewHolderCreator<NetworkImageHolderView>() {
							@Override
							public NetworkImageHolderView createHolder() {
								return new NetworkImageHolderView();
							}
						}, networkImages)
				.setPageIndicator(new int[] { R.drawable.white_y, R.drawable.red_y })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Banner keeps a 280:130 aspect ratio at full screen width
		LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) bunnerHomeLayout
				.getLayoutParams();
		// Example: a width of 1080 gives 1080 * 130 / 280 = 140400 / 280, which integer division
		// truncates to 501 pixels.
		relaParams.height = width * 130 / 280;
		relaParams.width = width;
		bunnerHomeLayout.setLayoutParams(relaParams);
	}

	/**
	 * Banner page holder: createView makes one ImageView per page, and UpdateUI loads that page's
	 * URL into it through the activity's FinalBitmap.
	 */
	private class NetworkImageHolderView implements
			CBPageAdapter.Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, final String data) {
			fb.display(imageView, data);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Banner paging stops while the screen is paused and restarts on resume, turning every
		// 5000 ms.
		bunnerHomeLayout.stopTurning();
	}

	@Override
	public void onResume() {
		super.onResume();
		bunnerHomeLayout.startTurning(5000);
	}
	
	
	/**
	 * Builds a signed request from the current query fields, posts it asynchronously, and on a
	 * successful reply merges the decoded rows into mList. The callbacks read page when the reply
	 * arrives, not when the request was sent.
	 */
	private void GetRewardList() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// Request signature: MD5 over account id, password id and request time
			String time = CommonMethod.getCurrentTimeMillis();
			// The three values are joined with no separator before hashing.
			String dString = Apps.accountId + Apps.passwordId + time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetRewardList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// Apps.user must already be set when a request is built.
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			
			Body.put("Page", page);
			// The page size is fixed at 6, so for example page 3 asks for the third group of six
			// rows.
			Body.put("PageSize", 6);
			Body.put("RewardQueryType", RewardQueryType);
			Body.put("TimeSortType", TimeSortType);
			Body.put("Status", Status);
			
			Body.put("ProvinceId", ProvinceId);
			Body.put("CityId", CityId);
			Body.put("AreaId", AreaId);
			// The product filter is sent under the key RewardType.
			Body.put("RewardType", ProductType);
			Body.put("PriceSortType", PriceSortType);

			json.put("Header", Header);
			// Body is URL-encoded, then DES-encrypted
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		client.post(context, Apps.Url, stringEntity,
				"application/json", new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Both callbacks dismiss the dialog and end both refresh indicators,
						// whichever gesture started the request.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("获取悬赏列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject object = new JSONObject(response
									.toString());
							String header = object.getJSONObject("Header")
									.getInt("RspCode") + "";
							// Only RspCode 1 is handled; any other code leaves the list unchanged,
							// though the refresh indicators are still ended below.
							if (header.equals("1")) {
								// Reverses the request encoding: DES-decrypt the Body string,
								// URL-decode it as UTF-8, then parse it as JSON.
								String decrypt = Dess.decrypt(object
										.getString("Body"), "YOUR_KEY");
								String body = URLDecoder.decode(decrypt,
										"utf-8");
								Log.v("获取悬赏列表", body);
								JSONObject mjsonObject = new JSONObject(body);
								JSONArray array = mjsonObject
										.getJSONArray("List");
								// On page 1 the old rows are cleared, so a header refresh or
								// filter change replaces the list instead of mixing results.
								if (page ==1) {
									mList.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									Reward mBean = Reward
										.createFromJson(array
												.getJSONObject(i));
									mList.add(mBean);
								}
								if (page ==1) {
									// Stores the plain decoded body, which is the format initView
									// parses at the next launch.
									CacheManager.saveObject(context, body,"GetRewardList");
									// Page 1 gets a fresh adapter over mList; later pages only
									// notify the existing one, which already wraps the same list.
									adapter = new XuanShangAdapter(context,mList);
									listView2.setAdapter(adapter);
								}else {
									adapter.notifyDataSetChanged();
								}
								
							}
						} catch (JSONException e) {
							// Parse and decode errors are only logged; the refresh-complete calls
							// below still run, so the indicators never stay stuck after a reply.
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();

					}

				});
	}
	
	
}
