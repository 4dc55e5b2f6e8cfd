/*
 * Drives a screen that lists recommended products from a paged service in either a list or a grid,
 * sorted by a choice in a dropdown. Opening, pulling down, pulling up and picking a sort option
 * each set the page or sort type and then call GetRecProduct, which posts a signed request with an
 * encrypted body. Its response handler fills the shared mList, which backs both the list and grid
 * adapters, and ends both refresh indicators. An inner controller keeps track of which dropdown is
 * open and drives the mask and the show and hide animations.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.FragmentLeftAdapter;
import com.galnovel.adapter.JingPingAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.DropdownButton;
import com.galnovel.view.DropdownItemObject;
import com.galnovel.view.DropdownListView;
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

/**
 * Both adapters wrap the same mList, so a row position maps to the same Product in either view.
 */
public class JingPingSuggest extends Activity implements  View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Context context;
	private LinearLayout left;
	private LinearLayout right;
	private LinearLayout qiehuan ;
	private LinearLayout search;
	private GridView gridView;
	private ListView listView;
	private JingPingAdapter adapter;
	private List<Product> mList;
	private FragmentLeftAdapter adapter2;
	private ImageView list_grid;
	/**
	 * False while the list view is shown, true while the grid view is shown.
	 */
	private boolean flag = false;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent to the service; page 1 replaces the list contents and any later
	 * page appends to them.
	 */
	private int page = 1;
	private Animation dropdown_in;
	private Animation dropdown_out;
	private Animation dropdown_mask_out;
	private View mask;

	private DropdownButton chooseType;
	private DropdownListView left_dropList;
	
	/**
	 * Sent with each request; the sort type changes from the dropdown, while the three location
	 * ids stay at their default of 0 in this class.
	 */
	private int SortType;
	private int ProvinceId;
	private int CityId;
	private int AreaId;
	
	/**
	 * Builds the views, shows the loading dialog, then fetches the first page, so the dialog is up
	 * before the request starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingpingsuggest);
		mList = new ArrayList<Product>();
		context = this;
		initView();
		Apps.show(context, "加载中", true, null);
		GetRecProduct();
	}
	/**
	 * Looks up views, wires listeners and sets up the dropdown.
	 */
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		list_grid = (ImageView)findViewById(R.id.list_grid);
		left = (LinearLayout)findViewById(R.id.left);
		right = (LinearLayout)findViewById(R.id.right);
		qiehuan = (LinearLayout)findViewById(R.id.qiehuan);
		search = (LinearLayout)findViewById(R.id.search);
		search.setOnClickListener(this);
		left.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listView8);
		gridView = (GridView)findViewById(R.id.gridView5);
		mask = findViewById(R.id.mask);
		chooseType = (DropdownButton)findViewById(R.id.chooseType);
		left_dropList = (DropdownListView)findViewById(R.id.dropdownType);
		// The animations must be loaded before init, because init attaches a listener to
		// dropdown_mask_out.
		dropdown_in = AnimationUtils.loadAnimation(this,R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this,R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(this,R.anim.dropdown_mask_out);
		dropdownButtonsController.init();
		// Tapping a cell opens the detail screen for the product at that position in mList.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,ProductDetails.class);
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,ProductDetails.class);
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		// Tapping the dimmed mask closes whichever dropdown is open.
		mask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dropdownButtonsController.hide();
			}
		});
		// Runs after init, because it indexes entries 0 to 3 of the list that init fills.
		dropdownButtonsController.flushCounts();
	}

	/**
	 * Pull-up asks for the next page; if the request fails, the handler steps page back again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		Apps.show(context, "加载中", true, null);
		GetRecProduct();
	}
	/**
	 * Pull-down starts over from page 1, and the response then clears and rebuilds the list.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetRecProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(this,SearchDetails.class);
			startActivity(intent);
			break;
		case R.id.search:
			Intent searchIntent = new Intent(this,Search.class);
			startActivity(searchIntent);
			break;
		// Swaps between list and grid, changes the toggle icon and flips flag; both views keep
		// their data.
		case R.id.qiehuan:
			if(flag == false){
				flag = true;
				list_grid.setImageResource(R.drawable.pubu);
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}else{
				flag = false;
				list_grid.setImageResource(R.drawable.liebiao);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Sends one page request and puts the results into mList on success.
	 */
	private void GetRecProduct() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		
		try {
			// The signature is an MD5 of account id, password id and request time, reshaped by
			// StringChange. The same time value goes into ReqTime, so both must come from this one
			// call.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;
			String md5 = MD5.MD5(dString);
			String DigitalSign = MD5.StringChange(md5);
			Header.put("AccountId",Apps.accountId);
			Header.put("ServiceName","GetRecProduct");
			Header.put("DigitalSign",DigitalSign);
			Header.put("ReqTime",time);
			Header.put("MobileType","2");
			Header.put("LoginName",Apps.user.LoginName);
			Header.put("UserToken",Apps.user.UserToken);
			
			Body.put("ProvinceId", ProvinceId);
			Body.put("CityId", CityId);
			Body.put("AreaId", AreaId);
			Body.put("SortType", SortType);
			Body.put("Page", page);
			Body.put("PageSize", 10);
			
			json.put("Header", Header);
			// The body JSON is URL-encoded as UTF-8 and then encrypted; the response body is
			// undone in the opposite order.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(),"utf-8"),"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(),"utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both handler callbacks dismiss the loading dialog and end both the header and footer
		// refresh states, whichever gesture started the load.
		client.post(context, Apps.Url, stringEntity,"application/json",new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(Apps.dialog != null){
					Apps.dialog.dismiss();
				}
				// Undoes the increment from onFooterRefresh so the next pull-up asks for the same
				// page again, e.g. a failed load of page 3 leaves page at 2; page 1 is never
				// decremented.
				if(page > 1){
					page--;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.v("获取推荐商品", response.toString());
				if(Apps.dialog != null){
					Apps.dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					JSONObject Header = jsonObject.getJSONObject("Header");
					// A RspCode of 1 means success; any other code shows the server's RspErrorMsg
					// and leaves the list unchanged.
					if(Header.getInt("RspCode") == 1){
						String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY"),"utf-8");
						Log.v("获取推荐商品", body);
						JSONArray array = new JSONObject(body).getJSONArray("RecProducts");
						
						// On page 1, clearing first means a refresh or a new sort replaces the old
						// items instead of adding to them.
						if(page == 1){
							mList.clear();
						}
						for(int i = 0;i<array.length();i++){
							Product bean = Product.createFromJson(array.getJSONObject(i));
							mList.add(bean);
						}
						// On page 1, new adapters are built over mList; later pages reuse those
						// adapters and only notify them of the added items.
						if(page == 1){
							adapter2 = new FragmentLeftAdapter(JingPingSuggest.this,mList);
							gridView.setAdapter(adapter2);
							adapter = new JingPingAdapter(JingPingSuggest.this, mList);
							listView.setAdapter(adapter);
						}else{
							adapter2.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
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
				// Reached after success, error code or a caught exception, so the refresh
				// indicators always stop.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				
			}
		});
		
	}
	/** 下拉框相关 */
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	/**
	 * Acts as the dropdown container: show and hide move the mask and animations, and
	 * onSelectionChanged starts a new search.
	 */
	private class DropdownButtonsController implements DropdownListView.Container {
		private List<DropdownItemObject> datasetType = new ArrayList<DropdownItemObject>();
		private List<DropdownItemObject> datasetAllLabel = new ArrayList<DropdownItemObject>();
		/**
		 * The dropdown that is open now, or null if none; the mask animation's end handler checks
		 * it.
		 */
		private DropdownListView currentDropdownList; // 当前展开的下拉框list

		@Override
		public void show(DropdownListView list) {
			// Only one dropdown is open at a time: any open one is animated out and unchecked
			// before the new one opens.
			if (currentDropdownList != null) { // 如果当前有展开的下拉框，先隐藏了
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.setVisibility(View.GONE);
				currentDropdownList.button.setChecked(false);
			}
			currentDropdownList = list;
			mask.clearAnimation();
			mask.setVisibility(View.VISIBLE);
			currentDropdownList.clearAnimation();
			currentDropdownList.startAnimation(dropdown_in);
			currentDropdownList.setVisibility(View.VISIBLE);
			currentDropdownList.button.setChecked(true);
		}

		@Override
		public void hide() {
			// Only starts the mask fade-out; the views are hidden in reset once that animation
			// ends.
			if (currentDropdownList != null) {
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.button.setChecked(false);
				mask.clearAnimation();
				mask.startAnimation(dropdown_mask_out);
			}
			currentDropdownList = null;
		}

		@Override
		public void onSelectionChanged(DropdownListView list) {
			// Ignores selections from other lists; item ids 0 to 3 map directly to SortType, and
			// any other id keeps the previous sort.
			if (list == left_dropList) {// 当前类型的切换
				updateLabels(getCurrentLabels());
				switch (list.current.id) {
				case 0:
					SortType = 0;
					break;
				case 1:
					SortType = 1;
					break;
				case 2:
					SortType = 2;
					break;
				case 3:
					SortType = 3;
					break;
				default:
					break;
				}
				// A new sort always starts from page 1, so the response replaces the list.
				page = 1;
				Apps.show(context, "加载中", true, null);
				GetRecProduct();
			}
		}

		/** 重置，隐藏全部下拉框和遮罩 */
		void reset() {
			// Hides the mask and the dropdown at once, with no animation, and unchecks the button.
			chooseType.setChecked(false);
			left_dropList.setVisibility(View.GONE);
			left_dropList.clearAnimation();
			mask.setVisibility(View.GONE);
			mask.clearAnimation();
		}

		/**
		 * Calls reset first so the screen starts with the dropdown closed. Then it fills the four
		 * sort options, whose ids are the SortType values sent to the server.
		 */
		void init() {
			reset();
			// 排序方式下拉框的数据
			datasetType.add(new DropdownItemObject("综合筛选", 0, "all"));
			datasetType.add(new DropdownItemObject("价格从低到高", 1, "dg"));
			datasetType.add(new DropdownItemObject("价格从高到低", 2, "gd"));
			datasetType.add(new DropdownItemObject("信用排序", 3, "xy"));

			left_dropList.bind(datasetType, chooseType, this, 0);

			dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Resets only if nothing was reopened while the fade-out ran; otherwise the
					// newly shown dropdown would be hidden.
					if (currentDropdownList == null) {
						reset();
					}
				}
			});
		}

		/** 当前下拉框使用的选项列表 */
		private List<DropdownItemObject> getCurrentLabels() {
			return datasetType;
		}

		void updateLabels(List<DropdownItemObject> list) {
			getCurrentLabels();
		}

		/** 清空选项后缀并刷新下拉框 */
		public void flushCounts() {
			// Clears the suffix on each of the four entries before the list redraws.
			datasetType.get(0).setSuffix("");
			datasetType.get(1).setSuffix("");
			datasetType.get(2).setSuffix("");
			datasetType.get(3).setSuffix("");

			left_dropList.flush();
		}
	}
}
