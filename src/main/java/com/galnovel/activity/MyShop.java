/*
 * Shows the signed-in enterprise's shop screen. A header shows the user's avatar, name, login and
 * region, and three tabs switch between a product grid, a details panel and a review list. On
 * creation it shows a loading dialog and starts two asynchronous posts to Apps.Url, one for
 * products and one for product reviews. Each request carries a signed plain JSON Header and a Body
 * that is serialized, URL-encoded, then passed through Dess.encrypt. Replies are unwrapped in
 * reverse order and, when RspCode is 1, parsed into mList or comments and handed to new adapters.
 * The product list is requested again on every resume.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.JingPingAdapter;
import com.galnovel.adapter.ShipCommentAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.bean.ProductReview;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.GridviewForScrollView;
import com.galnovel.view.ListViewForScrollView;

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

public class MyShop extends Activity implements View.OnClickListener{
	private LinearLayout left;
	private ImageView CustomerAvatar;
	/**
	 * product, details and comment double as tab buttons; a red text colour marks the selected tab
	 * and the others are gray.
	 */
	private TextView CustomerName,product,details,comment,address,mobile,rz,business;
	/**
	 * fabu opens PublicProduct; linear_details and linear_comment are the panels shown by the
	 * details and review tabs.
	 */
	private LinearLayout fabu,linear_comment,linear_details;
	private JingPingAdapter adapter;
	/**
	 * Backs the grid; each successful product reply clears and refills it, and grid clicks index
	 * into it by position.
	 */
	private List<Product> mList;
	/**
	 * Backs the review list; review replies only append to it.
	 */
	private List<ProductReview> comments;
	private Context context;
    /**
     * Loads the avatar URL into CustomerAvatar.
     */
    private FinalBitmap fb;
	private GridviewForScrollView gridView;
	private ListViewForScrollView listView;
	private ShipCommentAdapter commentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop);
		context=MyShop.this;
		fb = FinalBitmap.create(context);
		// Both lists are created before initView so the first adapters it builds wrap these same
		// list objects.
		mList=new ArrayList<Product>();
		comments=new ArrayList<ProductReview>();
		initView();
		// The loading dialog is closed only from the product-list callbacks; the review request
		// never dismisses it.
		Apps.show(context, "加载中", true, null);
		GetProductList();
		GetProductReviewList();
	}
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first start the product list is requested
		// twice; afterwards the grid reloads each time the screen returns, such as after
		// PublicProduct or ProductDetails.
		super.onResume();
		GetProductList();
	}
	private void initView(){
		mobile=(TextView) findViewById(R.id.mobile);
		address=(TextView) findViewById(R.id.address);
		business=(TextView) findViewById(R.id.business);
		rz=(TextView) findViewById(R.id.rz);
		CustomerAvatar=(ImageView) findViewById(R.id.CustomerAvatar);
		CustomerName=(TextView) findViewById(R.id.CustomerName);
		product=(TextView) findViewById(R.id.product);
		details=(TextView) findViewById(R.id.details);
		comment=(TextView) findViewById(R.id.comment);
		fabu=(LinearLayout) findViewById(R.id.fabu);
		listView=(ListViewForScrollView) findViewById(R.id.listView9);
		gridView=(GridviewForScrollView) findViewById(R.id.gridView3);
		
		left=(LinearLayout) findViewById(R.id.left);
		linear_comment=(LinearLayout) findViewById(R.id.linear_comment);
		linear_details=(LinearLayout) findViewById(R.id.linear_details);
		left.setOnClickListener(this);
		product.setOnClickListener(this);
		details.setOnClickListener(this);
		comment.setOnClickListener(this);
		fabu.setOnClickListener(this);
		// The adapters start out wrapping the empty lists and are replaced when the replies
		// arrive.
		adapter=new JingPingAdapter(MyShop.this, mList);
		gridView.setAdapter(adapter);
		commentAdapter=new ShipCommentAdapter(MyShop.this,comments);
		listView.setAdapter(commentAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes mList, which is the list behind the grid adapter,
				// so the ProductId matches the tapped cell; flag is always sent as false from
				// here.
				Intent intent=new Intent(context,ProductDetails.class);
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		// If any read of Apps.user throws, for example when it is null, the remaining header
		// fields stay unset and the exception is only logged.
		try {
			fb.display(CustomerAvatar, Apps.user.AvatarUrl);
			CustomerName.setText(Apps.user.EnterpriseName);
			mobile.setText(Apps.user.LoginName);
			address.setText(Apps.user.ProvinceName+Apps.user.CityName+Apps.user.AreaName);
			// business is always left blank and certification always shows the fixed unverified
			// text.
			business.setText("");
		    rz.setText("未认证");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Each tab case paints its own label red and the other two gray, then shows exactly one of
		// the grid, the details panel or the review panel.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.details:
			product.setTextColor(getResources().getColor(R.color.text_gray));
			details.setTextColor(getResources().getColor(R.color.red));
			comment.setTextColor(getResources().getColor(R.color.text_gray));
			gridView.setVisibility(View.GONE);
			linear_details.setVisibility(View.VISIBLE);
			linear_comment.setVisibility(View.GONE);
			break;
		case R.id.product:
			product.setTextColor(getResources().getColor(R.color.red));
			details.setTextColor(getResources().getColor(R.color.text_gray));
			comment.setTextColor(getResources().getColor(R.color.text_gray));
			gridView.setVisibility(View.VISIBLE);
			linear_details.setVisibility(View.GONE);
			linear_comment.setVisibility(View.GONE);
			break;
		case R.id.comment:
			product.setTextColor(getResources().getColor(R.color.text_gray));
			details.setTextColor(getResources().getColor(R.color.text_gray));
			comment.setTextColor(getResources().getColor(R.color.red));
			gridView.setVisibility(View.GONE);
			linear_details.setVisibility(View.GONE);
			linear_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.fabu:
			Intent intent=new Intent(MyShop.this,PublicProduct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts a signed GetProductList request for page 1 with up to 100 products of the user's
	 * enterprise, then refills mList and the grid from the reply.
	 */
	private void GetProductList() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		
		try {

			// 生成签名对象
			String time = CommonMethod.getCurrentTimeMillis();
			// The signature is MD5 over accountId, passwordId and the request time joined in that
			// order, then passed through MD5.StringChange; the same time string is sent as
			// ReqTime.
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));

			// head部分
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetProductList");
			// 签名
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

            Body.put("EnterpriseId", Apps.user.EnterpriseId);
            Body.put("Page", 1);
            Body.put("PageSize", 100);
			json.put("Header", Header);
			// The body goes JSON string, then UTF-8 URL encoding, then encryption; the reply Body
			// is undone the opposite way, decrypt then URL-decode, before it is parsed.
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
						// Apps.dialog is shared application state; it is dismissed on failure as
						// well as on success, so the dialog shown in onCreate does not stay up.
						if (Apps.dialog!=null) {
							Apps.dialog.dismiss();
							}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						Log.v("商品列表", response.toString());
						if (Apps.dialog!=null) {
						   Apps.dialog.dismiss();
							}
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
								JSONObject Header = jsonObject.getJSONObject("Header");
								// Only RspCode 1 is treated as success; any other code shows the
								// server's RspErrorMsg as a short toast.
								if (Header.getInt("RspCode") == 1) {
								    String body = Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY");
									String b = URLDecoder.decode(body, "utf-8");
									JSONObject jsonObject1 = new JSONObject(b);
									Log.v("商品列表", b);
									JSONArray array=jsonObject1.getJSONArray("Products");
									// Clearing first keeps the reloads from onResume from
									// duplicating products; a reply with an empty Products array
									// leaves the grid empty.
									mList.clear();
									for (int i = 0; i < array.length(); i++) {
										Product bean=Product.createFromJson(array.getJSONObject(i));
									    mList.add(bean);
					                }
									// A new adapter is set instead of notifying the old one; both
									// wrap the same mList object.
									adapter=new JingPingAdapter(context, mList);
									gridView.setAdapter(adapter);
								} else {
									Toast.makeText(context,
											Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT)
											.show();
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
					}
				});

	}
	/**
	 * Posts a signed GetProductReviewList request with ProductId 0, the user's EnterpriseId, page
	 * 1 and a page size of 100, and appends the returned reviews to comments.
	 */
	private void GetProductReviewList() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// 生成签名对象
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			// The signature is built the same way as in GetProductList, from accountId, passwordId
			// and the current time.
			String md5 = MD5.StringChange(MD5.MD5(dString));

			// head部分
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetProductReviewList");
			// 签名
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

            Body.put("ProductId", 0);
            Body.put("EnterpriseId", Apps.user.EnterpriseId);
            Body.put("Page", 1);
            Body.put("PageSize", 100);
			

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
						// Failure here only runs the base handler; closing the loading dialog is
						// left to the product-list callbacks.
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
								JSONObject Header = jsonObject.getJSONObject("Header");
								// As with products, RspCode 1 means success and any other code
								// shows RspErrorMsg as a toast.
								if (Header.getInt("RspCode") == 1) {
								    String body = Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY");
									String b = URLDecoder.decode(body, "utf-8");
									JSONObject jsonObject1 = new JSONObject(b);
									Log.v("获取商品评价列表", b);
									JSONArray array=jsonObject1.getJSONArray("ProductReviews");
										// Reviews are appended without clearing comments; this
										// method is called only from onCreate, where comments
										// starts out empty.
										for (int i = 0; i < array.length(); i++) {
										   ProductReview bean=ProductReview.createFromJson(array.getJSONObject(i));
										   comments.add(bean);
						                  }
										// A new adapter is set on the same comments list so the
										// ListViewForScrollView shows the appended reviews.
										commentAdapter=new ShipCommentAdapter(context,comments);
										listView.setAdapter(commentAdapter);
								} else {
									Toast.makeText(context,
											Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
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
