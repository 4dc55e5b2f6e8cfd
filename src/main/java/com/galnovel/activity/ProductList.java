/*
 * Shows a paged product list from a remote service, in either a list or a grid, and lets the user
 * filter and sort it. The filters (sort order, region ids, numeric specs, search text) live in
 * static fields that GetProductList reads to build a signed request whose body is URL-encoded and
 * then encrypted. The success callback reverses that, parses the products into the shared mList
 * behind both adapters, and replaces or appends depending on page. Pull-to-refresh, the search
 * box, the default-order tab, the region dialog and the sort dropdown all set page to 1 and
 * reload.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Res;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.FragmentLeftAdapter;
import com.galnovel.adapter.JingPingAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.AreaList;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;
import com.galnovel.view.DropdownButton;
import com.galnovel.view.DropdownItemObject;
import com.galnovel.view.DropdownListView;
import com.galnovel.view.PullToRefreshView;
import com.galnovel.view.ScrollerNumberPicker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and the header and footer callbacks of both pull-to-refresh views, which
 * hold the list and the grid.
 */
public class ProductList extends Activity implements OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	// 请求体加解密密钥
	private static final String DES_KEY = "YOUR_KEY";
	public static int EnterpriseId = 0;//企业ID	
	public static int Page = 0;//页数
	/**
	 * GetProductList sends each of these six numeric spec filters only when it is non-zero, so 0
	 * means no filter; being static, they outlive one instance, which is why initView resets them.
	 */
	public static int Width = 0;//宽度
	public static int Weight = 0;//克重
	public static int SpecLatitude = 0;//纬线
	public static int SpecLongitude = 0;//经线
	public static int DensityLongitude = 0;//密度经线
	public static int DensityLatitude = 0;//密度纬线
	public static String EnterpriseName = "";//企业名称
	public static String ProductName = "";//商品名称
	public static String Component = "";//成分
	public static String Color = "";//颜色
	/**
	 * Read from the launching intent's "type" extra (0 when absent) and sent on every request.
	 */
	public static int ProductType = 0;
	/**
	 * Only the dropdown sets 1 to 3; search, the default tab, the region dialog and onCreate all
	 * put it back to 0.
	 */
	private static int SortType = 0;//排序 0 = 默认 1 = 价格按从低到高排列 2 = 价格按从高到低排列 3 = 商品信用值从高到低排列
	/**
	 * Static because the static GetProductList reads its trimmed text as ProductName on every
	 * request, including refreshes after the text was edited but not submitted.
	 */
	private static EditText editText7;
	private TextView time;
	private ImageView searchtext;
	private ImageView list_grid;
	private LinearLayout qiehuan;
	private LinearLayout left;
	private LinearLayout right;
	private LinearLayout search;
	private static ListView listView;
	private static GridView gridView;
	private TextView area;
	private View parentView;	//显示菜单的View
	/**
	 * Set in onCreate; the static request code and getData use it for the request, dialogs and
	 * toasts, so neither may run before onCreate.
	 */
	private static Context context;
	/**
	 * false while the list view is shown, true while the grid is shown.
	 */
	private boolean flag = false;
	private Dialog dialog = null;
	private Dialog cityDialog = null;
	private View mask;							//遮罩

	

	/**
	 * Request code for the camera intent in photo().
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Handler message codes; REFRESH_VIEW2 only reloads districts, while REFRESH_VIEW reloads
	 * cities and districts.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int REFRESH_VIEW2 = 2;
	private static PullToRefreshView mPullToRefreshView2;
	private static PullToRefreshView mPullToRefreshView;
	/**
	 * One list backs both adapters, so both views always show the same products.
	 */
	private static List<Product> mList;
	private static JingPingAdapter adapter;
	private static FragmentLeftAdapter adapter2;
	/**
	 * 1-based page sent to the server; the footer raises it before a request and onFailure lowers
	 * it again.
	 */
	private static int page = 1;
	
	private static String CityName;
	private static String ProvinceName;
	private static String AreaName;
	/**
	 * Null after onCreate; JSONObject.put with a null value removes the key, so the first request
	 * carries no region, while the reset actions send "0" instead.
	 */
	private static String AreaId;
	private static String CityId;
	private static String ProvinceId;
	/**
	 * Local database queried for the province, city and district rows of the region dialog.
	 */
	private static FinalDb db;
	private int index = 0;
	private DropdownListView left_dropList;
	private Animation dropdown_in;
	private Animation dropdown_out;
	private Animation dropdown_mask_out;
	/**
	 * Inner class instance, usable only after initView has found the views that init() binds.
	 */
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	private DropdownButton chooseType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Statics are reset here because they keep the values of any earlier instance; page 1 also
		// makes the first response clear mList.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist);
		mList = new ArrayList<Product>();
		context=ProductList.this;
		page = 1;
		SortType = 0;
		// Chained assignment clears all three ids in one step.
		ProvinceId = CityId = AreaId = null;
	
		Res.init(context);
		db = FinalDb.create(context);
		initView();
		Apps.show(context, "加载中", true, null).show();
		GetProductList();
	}

	/**
	 * Reloads from page 1 without changing any filter; relies on context set in onCreate.
	 */
	public static void getData() {
		page = 1;
		Apps.show(context, "加载中", true, null).show();
		GetProductList();
	}
	PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Resets the spec filters, builds the photo popup, wires views and listeners, and binds both
	 * adapters to mList before the first request.
	 */
	private void initView() {
		EnterpriseId = 0;//企业ID	
		Width = 0;//宽度
		Weight = 0;//克重
		SpecLatitude = 0;//纬线
		SpecLongitude = 0;//经线
		DensityLongitude = 0;//密度经线
		DensityLatitude = 0;//密度纬线
		Component = "";//成分
		pop = new PopupWindow(context);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Opens the album picker with request code 100 and a slide transition.
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, AlbumActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// getIntExtra falls back to 0 when the extra is missing.
		try {
			ProductType = getIntent().getIntExtra("type", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both pull views report to this activity, so either one's header or footer drives the
		// same page counter.
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		time = (TextView) findViewById(R.id.time);
		area = (TextView) findViewById(R.id.area);
		searchtext = (ImageView) findViewById(R.id.searchtext);
		editText7 = (EditText) findViewById(R.id.editText7);
		searchtext.setOnClickListener(this);
		list_grid = (ImageView) findViewById(R.id.list_grid);
		qiehuan = (LinearLayout) findViewById(R.id.qiehuan);
		left = (LinearLayout) findViewById(R.id.left);
		right = (LinearLayout) findViewById(R.id.right);
		search = (LinearLayout) findViewById(R.id.search);
		time.setOnClickListener(this);
		area.setOnClickListener(this);
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView8);
		gridView = (GridView) findViewById(R.id.gridView5);

		mask = findViewById(R.id.mask);
		chooseType = (DropdownButton)findViewById(R.id.chooseType);
        left_dropList = (DropdownListView)findViewById(R.id.dropdownType);
        dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
        dropdownButtonsController.init();
		// Both adapters share mList, so a change to the list needs only a notify or, on page 1, a
		// rebind.
		adapter2 = new FragmentLeftAdapter(this, mList);
		gridView.setAdapter(adapter2);
		adapter = new JingPingAdapter(this,mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProductList.this,
						ProductDetails.class);
				intent.putExtra("flag", false);
				// Position indexes mList directly because it is the adapter's own backing list.
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProductList.this,
						ProductDetails.class);
				intent.putExtra("flag",false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		mask.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dropdownButtonsController.hide();
			}
		});
		// Needs the four items that init() added, or get(3) would fail.
		dropdownButtonsController.flushCounts();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		Apps.show(context, "加载中", true, null);
		GetProductList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 makes the response clear mList and rebuild both adapters.
		page = 1;
		Apps.show(context, "加载中", true, null);
		GetProductList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(ProductList.this,
					SearchDetails.class);
			intent.putExtra("flag",true);
			startActivity(intent);
			break;
		case R.id.qiehuan:
			// Notifies the adapter of the view about to appear so it shows the current mList, then
			// swaps visibility and the toggle icon.
			if (flag == true) {
				adapter.notifyDataSetChanged();
				list_grid.setImageResource(R.drawable.liebiao);
				flag = false;
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			} else {
				adapter2.notifyDataSetChanged();
				list_grid.setImageResource(R.drawable.pubu);
				flag = true;
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.searchtext:
			String str = editText7.getText().toString().trim();
			// Only a non-empty trimmed query reloads; it clears sort, region, width and weight,
			// but Component and the density and spec filters stay as they are.
			if (StringUtils.isNotEmpty(str)) {
				time.setTextColor(getResources().getColor(
						R.color.black));
				SortType = 0;
				ProvinceId = "0";
				CityId="0";
				AreaId="0";
				Width = 0;
				Weight = 0;
				area.setText("地区");
				dropdownButtonsController.refresh();
				page = 1;
				Apps.show(context, "加载中", true, null);
				GetProductList();
			} else {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
			break;
		// Default-order tab: highlights itself in red, clears sort and region, and reloads from
		// page 1.
		case R.id.time:
			time.setTextColor(getResources().getColor(
					R.color.red));
			SortType = 0;
			dropdownButtonsController.refresh();
			ProvinceId = "0";
			CityId="0";
			AreaId="0";
			area.setText("地区");
			page = 1;
			Apps.show(context, "加载中", true, null);
			GetProductList();
			break;
		case R.id.area:
			showCityDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the envelope {Header, Body}; the header carries account, service name, a time-based
	 * MD5 signature and the user token, and the body carries every filter plus Page and PageSize
	 * 10. Runs asynchronously, and both callbacks stop the refresh spinners on both pull views.
	 */
	private static void GetProductList() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The same time value goes into both the signature input and ReqTime, so the server
			// can rebuild the signature from the header.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetProductList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("SortType", SortType);
			Body.put("ProductType", ProductType);
			Body.put("ProductName", editText7.getText().toString().trim());
			Body.put("Component", Component);
			if (Width != 0) {
				Body.put("Width", Width);
			}
			if (Weight != 0) {
				Body.put("Weight", Weight);
			}
			if (DensityLongitude != 0) {
				Body.put("DensityLongitude", DensityLongitude);
			}
			if (DensityLatitude != 0) {
				Body.put("DensityLatitude", DensityLatitude);
			}
			if (SpecLongitude != 0) {
				Body.put("SpecLongitude", SpecLongitude);
			}
			if (SpecLatitude != 0) {
				Body.put("SpecLatitude", SpecLatitude);
			}
			Body.put("ProvinceId", ProvinceId);
			Body.put("CityId", CityId);
			Body.put("AreaId", AreaId);
			Body.put("Page", page);
			Body.put("PageSize", 10);
			json.put("Header", Header);
			// Order matters: body JSON is URL-encoded as UTF-8 and then encrypted; onSuccess
			// undoes it as decrypt, then URL-decode.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(),"utf-8"), DES_KEY));
			Log.v("json", Body.toString());
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context,
			Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						// The guard keeps page at 1 or more when a first-page load fails.
						if (page > 1) {
							page--;
						}
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView2.onHeaderRefreshComplete();
						mPullToRefreshView2.onFooterRefreshComplete();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("商品列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject.getJSONObject("Header");
							// RspCode 1 means the body can be decrypted; any other code only shows
							// RspErrorMsg in a toast.
							if (Header.getInt("RspCode") == 1) {
								String decrypted = Dess.decrypt(jsonObject.getString("Body"),DES_KEY);
								String body = URLDecoder.decode(decrypted,"utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("商品列表", body);
								JSONArray array = jsonObject1.getJSONArray("Products");
								// Page 1 replaces the list, later pages append; with 10 items
								// shown, a 10-item page 2 grows mList to 20.
								if (page==1) {
									mList.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									Product bean = Product.createFromJson(array.getJSONObject(i));
									mList.add(bean);
								}
								// Checks the whole list, so the toast appears only when there is
								// nothing at all, not when a later page adds nothing.
								if (mList.size() == 0) {
									Toast.makeText(context, "未找到相关数据",		Toast.LENGTH_SHORT).show();
								}
								// Page 1 rebinds fresh adapters; later pages only notify the
								// existing ones.
								if (page == 1) {
									adapter2 = new FragmentLeftAdapter(context,mList);
									gridView.setAdapter(adapter2);
									adapter = new JingPingAdapter(context, mList);
									listView.setAdapter(adapter);
								} else {
									adapter2.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e2) {
							e2.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the try whatever was caught, so the spinners stop even when
						// parsing fails.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView2.onHeaderRefreshComplete();
						mPullToRefreshView2.onFooterRefreshComplete();
					}
				});
	}

	/**
	 * Starts the camera; the result comes back with request code TAKE_PICTURE.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private OnSelectingListener onSelectingListener;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker quPicker;
	/**
	 * Set to position1 by the province picker's endSelect; the confirm button reads it.
	 */
	private int pos;
	/**
	 * Selected indexes in the province, city and district pickers; they persist between dialog
	 * openings.
	 */
	private int position1 = 0, position2 = 0;
	private int position3=0;
	/**
	 * A fresh AreaList added as an extra last entry to the city and district lists in several
	 * places.
	 */
	private AreaList bean = new AreaList();
	/**
	 * The handler calls the listener with true whenever a province or city change reloads lower
	 * levels.
	 */
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	// 地区选择
	private void showCityDialog() {
		cityDialog = new Dialog(context, R.style.MenuDialogStyle);
		cityDialog.setContentView(R.layout.item_choose_city);
		cityDialog.setCanceledOnTouchOutside(true);
		Window window = cityDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Apps.iScreenWidth;
		lp.width = screenW;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation); // 添加动画
		provincePicker = (ScrollerNumberPicker) window.findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) window.findViewById(R.id.city);
		quPicker=(ScrollerNumberPicker) window.findViewById(R.id.qu);
		TextView sure = (TextView) window.findViewById(R.id.sure);
		TextView cancle = (TextView) window.findViewById(R.id.cancle);
		provincePicker.setData(Apps.pList);
		Apps.cList.clear();
		// Captured before the else branch overwrites position1, so the city and district choice
		// below follows the state on entry.
		boolean chosen = position1 != 0;//已选过地区
		if (position1 != 0) {
			provincePicker.setDefault(position1);
			Apps.cList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.pList.get(position1).Id+"'");
			Apps.cList.add(bean);
			cityPicker.setData(Apps.cList);
		} else {
			// With no earlier choice, defaults to province index 9, city index 4 and district
			// index 1.
			provincePicker.setDefault(position1 = 9);
			Apps.cList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.pList.get(9).Id+"'");
			cityPicker.setData(Apps.cList);
		}
		Apps.qList.clear();
		if (chosen) {
			cityPicker.setDefault(position2);
			Apps.qList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.cList.get(position2).Id+"'");
			Apps.qList.add(bean);
			quPicker.setData(Apps.qList);
			quPicker.setDefault(position3);
		}else{	
			cityPicker.setDefault(position2 = 4);
			Apps.qList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.cList.get(4).Id+"'");
			Apps.qList.add(bean);
			quPicker.setData(Apps.qList);
			quPicker.setDefault(position3 = 1);
		}
		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, final String text) {
						if (text.equals("") || text == null)
							return;
						position1 = id;
						pos = position1;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {}
				});
		cityPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						position2 = id;
						CityName = text;// 选取的城市名
					}

					@Override
					public void selecting(int id, String text) {
						if (text.equals("") || text == null)
							return;
						position2 = id;
						Message message = new Message();
						message.what = REFRESH_VIEW2;
						handler.sendMessage(message);
					}
				});
		quPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {


			@Override
			public void endSelect(int id, String text) {
				position3=id;
				AreaName=text;
			}

			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				position3=id;
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pos == 0) {
					areaChosen = false;
				} else {
					CityId=Apps.cList.get(position2).getId();
					areaChosen = true;
				}
				ProvinceName = Apps.pList.get(position1).getAreaName();
				CityName = Apps.cList.get(position2).getAreaName();//地区名称
				AreaName = Apps.qList.get(position3).getAreaName();
				ProvinceId = Apps.pList.get(position1).getId();
				CityId = Apps.cList.get(position2).getId();
				AreaId = Apps.qList.get(position3).getId();
				// Label example: city "不限" shows the province name; any other city shows the city
				// name.
				if(CityName.equals("不限")){
					area.setText(ProvinceName);
				}else if (AreaName.equals("不限")) {
					area.setText(CityName);
				}else {
					area.setText(CityName);
				}
				cityDialog.dismiss();
				SortType = 0;
				dropdownButtonsController.refresh();
				time.setTextColor(getResources().getColor(R.color.black));
				page = 1;
				Apps.show(context, "加载中", true, null);
				GetProductList();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cityDialog.dismiss();
				ProvinceId="0";
				CityId="0";
				AreaId="0";
				area.setText("地区");
				time.setTextColor(getResources().getColor(R.color.black));
				page = 1;
				Apps.show(context, "加载中", true, null);
				GetProductList();
			}
		});
		cityDialog.show();
	}
	private boolean areaChosen = false;
	
	/**
	 * Created on the UI thread, so picker data is replaced there; each case re-queries db and
	 * selects index 0 of each reloaded picker.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
			//选择省后刷新市和区
				Apps.cList.clear();
				Apps.qList.clear();
				// A new province reloads its cities, then the districts of the first city.
				Apps.cList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.pList.get(position1).Id+"'");
				Apps.cList.add(bean);
				cityPicker.setData(Apps.cList);
				cityPicker.setDefault(0);
				Apps.qList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.cList.get(0).Id+"'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);
				break;
			case REFRESH_VIEW2:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				//点击市返回区
				Apps.qList.clear();
				// A new city reloads only its districts.
				Apps.qList=db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.cList.get(position2).Id+"'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);
				break;
			}
		}
	};
	 /**
	  * Keeps at most one dropdown list open, with the mask behind it; a tap on the mask closes it.
	  */
	 private class DropdownButtonsController implements DropdownListView.Container{	
	        private DropdownListView currentDropdownList;	        
			
	        private List<DropdownItemObject> datasetType = new ArrayList<DropdownItemObject>();
	        private List<DropdownItemObject> datasetAllLabel = new ArrayList<DropdownItemObject>();

			@Override
			public void show(DropdownListView view) {				
				if (currentDropdownList != null) {
					currentDropdownList.clearAnimation();
					currentDropdownList.startAnimation(dropdown_out);
					currentDropdownList.setVisibility(View.GONE);
					currentDropdownList.button.setChecked(false);
				}
				currentDropdownList = view;
				mask.clearAnimation();
				mask.setVisibility(View.VISIBLE);
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_in);
				currentDropdownList.setVisibility(View.VISIBLE);
				currentDropdownList.button.setChecked(true);
			}

			@Override
			public void hide() {
				if (currentDropdownList != null) {
					currentDropdownList.clearAnimation();
					currentDropdownList.startAnimation(dropdown_out);
					currentDropdownList.button.setChecked(false);
					mask.clearAnimation();
					mask.startAnimation(dropdown_mask_out);
				}
				currentDropdownList = null;

			}

			@Override	//在下拉子菜单选择后调用
			public void onSelectionChanged(DropdownListView view) {
				if (view == left_dropList) {
					updateLabels(getCurrentLabels());
					switch (view.current.id) {
					case 0:
						SortType = 0;
						Width = 0;
						Weight = 0;
						SpecLatitude = 0;
						SpecLongitude = 0;
						DensityLatitude = 0;
						DensityLongitude = 0;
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
					ProvinceId = "0";
					CityId="0";
					AreaId="0";
					area.setText("地区");
					time.setTextColor(getResources().getColor(R.color.black));
					page = 1;
					Apps.show(context, "加载中", true, null);
					GetProductList();
				}
			}
			
			/**
			 * Hides the list and the mask and unchecks the button without animation.
			 */
			void reset() {
				chooseType.setChecked(false);
				left_dropList.setVisibility(View.GONE);
				left_dropList.clearAnimation();
				mask.setVisibility(View.GONE);
				mask.clearAnimation();
			}
			
			// 左侧下拉菜单(排序方式)
			void init() {
				reset();
				//left_dropList的列表项
				datasetType.add(new DropdownItemObject("全部", 0, "all"));
				datasetType.add(new DropdownItemObject("价格从低到高", 1, "dg"));
				datasetType.add(new DropdownItemObject("价格从高到低", 2, "gd"));
				datasetType.add(new DropdownItemObject("信用排序", 3, "xy"));
				left_dropList.bind(datasetType, chooseType, DropdownButtonsController.this, 0);//列表数据源,按钮,按钮容器,下拉列表默认选中项id
				dropdown_mask_out.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						// Skips the reset if a new list opened during the animation.
						if (currentDropdownList == null) reset();
					}
					public void onAnimationRepeat(Animation animation) {}
				});							
			}			
			
			//获取当前选中下拉子菜单
			private List<DropdownItemObject> getCurrentLabels() {
				return datasetType;
			}			
			
			void updateLabels(List<DropdownItemObject> targetList) {
				getCurrentLabels();
			}
			
			/**
			 * Rebinding only selects item 0 on screen; callers reset SortType themselves.
			 */
			public void refresh() {
				//重新绑定列表，默认选中第0项
				left_dropList.bind(datasetType, chooseType, DropdownButtonsController.this, 0);				
			}
			
			//清空下拉子菜单的后缀
			public void flushCounts() {
				datasetType.get(0).setSuffix("");
				datasetType.get(1).setSuffix("");
				datasetType.get(2).setSuffix("");
				datasetType.get(3).setSuffix("");
				left_dropList.flush();
			}    	
	    }
	 // 选择省市
	 public interface OnSelectingListener{
			public void selected(boolean selected);
	}
}
