/*
 * Shows one shop's profile with three switchable panes (product grid, details, reviews) and loads
 * its data from a JSON service over POST. onCreate either parses a shop passed in as a JSON string
 * and then fetches its products and reviews, or, when the flag extra is true, first fetches the
 * shop by id and requests products and reviews only from that success handler, because both
 * requests read shopbean.EnterpriseId. Every request builds the same envelope: a signed plaintext
 * Header plus a Body that is URL-encoded and then encrypted, and every success handler reverses
 * that order. A favorite button toggles the shop's saved state through OperateType, and the top
 * bar offers close and a share sheet.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.FragmentLeftAdapter;
import com.galnovel.adapter.ShipCommentAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.bean.ProductReview;
import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.GridviewForScrollView;
import com.galnovel.view.ListViewForScrollView;
import com.galnovel.view.RoundImageView;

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

public class FactoryActivity extends Activity implements View.OnClickListener {

	/**
	 * left closes the activity and right opens the share sheet.
	 */
	private LinearLayout left, right;
	private LinearLayout shouchang;
	private TextView product, details, comment;
	private LinearLayout linear_details, linear_comment;
	private ListViewForScrollView listView;
	private GridviewForScrollView gridView;
	private FragmentLeftAdapter adapter;
	private ShipCommentAdapter commentAdapter;
	/**
	 * Products appended by GetProductList; grid item clicks index into it by position, so it must
	 * stay in step with the grid's adapter.
	 */
	private List<Product> mList;
	/**
	 * Reviews appended by GetProductReviewList and shown by commentAdapter.
	 */
	private List<ProductReview> comments;
	/**
	 * Set only in the flag path and sent as the lookup key to GetEnterpriseList.
	 */
	private String EnterpriseId;
	private Context context;
	/**
	 * True when the caller passes only an EnterpriseId extra, false when it passes the whole shop
	 * as a JSON string under "json".
	 */
	private boolean flag;
	/**
	 * Operation sent by FavoriteOperate: 1 by default, 2 when the shop is already a favorite (set
	 * in setData from IsFavorite == 1), flipped after each successful call so the next tap does
	 * the opposite.
	 */
	public int OperateType = 1;

	private FinalBitmap fb;

	private ImageView shop_rz;
	private RoundImageView shop_image;
	private TextView shop_name;
	private TextView shop_phone;
	private TextView shop_address;
	private TextView shop_business;
	private TextView shop_CertificateStatusDesc;
	private TextView shop_type;
	private TextView talk;

	/**
	 * Favorite icon, showing ysc while OperateType is 2 and wsc after a successful switch back to
	 * 1.
	 */
	public ImageView imageView40;
	/**
	 * Null until parsed from the intent or loaded by GetEnterpriseInfo; setData, chat, favorite
	 * and both list requests all read it.
	 */
	private Shop shopbean;

	/**
	 * The lists and FinalBitmap are created before initView because the adapters built there wrap
	 * these same list objects. In the flag path the loading dialog stays up until
	 * GetEnterpriseInfo answers; otherwise the shop is parsed, displayed and both list requests
	 * start at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factory);
		mList = new ArrayList<Product>();
		comments = new ArrayList<ProductReview>();
		context = this;
		fb = FinalBitmap.create(context);
		flag = getIntent().getBooleanExtra("flag", false);
		initView();
		if (flag) {
			try {
				EnterpriseId = getIntent().getStringExtra("EnterpriseId");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			Apps.show(context, "加载中", true, null);
			GetEnterpriseInfo();
		} else {
			try {
				// Parsing, setData, the dialog and both requests share one try block, so an
				// exception while parsing the json extra skips all of them and leaves the screen
				// unfilled with no dialog.
				shopbean = Shop.createFromJson(new JSONObject(getIntent()
						.getStringExtra("json")));
				setData();
				// Both requests run at the same time; whichever answers first dismisses the shared
				// Apps.dialog.
				Apps.show(context, "加载中", true, null);
				GetProductList();
				GetProductReviewList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds every view, routes all tab, bar, favorite and chat clicks to onClick, and attaches
	 * adapters that wrap the still-empty lists so the grid and review list start blank.
	 */
	private void initView() {
		imageView40 = (ImageView) findViewById(R.id.imageView40);
		shop_image = (RoundImageView) findViewById(R.id.shop_image);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_phone = (TextView) findViewById(R.id.shop_phone);
		shop_address = (TextView) findViewById(R.id.shop_address);
		shop_business = (TextView) findViewById(R.id.shop_business);
		shop_CertificateStatusDesc = (TextView) findViewById(R.id.shop_CertificateStatusDesc);
		talk = (TextView) findViewById(R.id.talk);
		shop_type = (TextView) findViewById(R.id.shop_type);
		shop_rz = (ImageView) findViewById(R.id.shop_rz);
		product = (TextView) findViewById(R.id.product);
		details = (TextView) findViewById(R.id.details);
		comment = (TextView) findViewById(R.id.comment);
		listView = (ListViewForScrollView) findViewById(R.id.listView9);
		gridView = (GridviewForScrollView) findViewById(R.id.gridView3);
		linear_comment = (LinearLayout) findViewById(R.id.linear_comment);
		linear_details = (LinearLayout) findViewById(R.id.linear_details);
		left = (LinearLayout) findViewById(R.id.left);
		right = (LinearLayout) findViewById(R.id.right);
		shouchang = (LinearLayout) findViewById(R.id.shouchang);
		shouchang.setOnClickListener(this);
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		product.setOnClickListener(this);
		details.setOnClickListener(this);
		comment.setOnClickListener(this);
		talk.setOnClickListener(this);
		adapter = new FragmentLeftAdapter(this, mList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens ProductDetails with flag false and the tapped product's ProductId.
				Intent intent = new Intent(context, ProductDetails.class);
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});

		commentAdapter = new ShipCommentAdapter(this, comments);
		listView.setAdapter(commentAdapter);

	}

	/**
	 * Copies shopbean into the header views. The whole body sits in a try block, so a null
	 * shopbean or a failing field just stops filling at that point.
	 */
	private void setData() {
		try {
			// Only EnterpriseType 1 and 2 reveal the type label; any other value leaves it as the
			// layout defines it.
			switch (shopbean.EnterpriseType) {
			case 1:
				shop_type.setVisibility(View.VISIBLE);
				shop_type.setText("企业");
				break;
			case 2:
				shop_type.setVisibility(View.VISIBLE);
				shop_type.setText("个体");
				break;

			default:
				break;
			}
			// Only IsFavorite == 1 changes the icon and OperateType; any other value keeps the
			// default of 1.
			if (shopbean.IsFavorite == 1) {
				imageView40.setImageResource(R.drawable.ysc);
				OperateType = 2;
			}
			// The same default bitmap is passed as both the loading and the failure image for
			// FinalBitmap.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.moren_person);
			fb.display(shop_image, shopbean.ImageUrl, bmp, bmp);
			shop_name.setText(shopbean.EnterpriseName);
			shop_phone.setText(shopbean.Phone);
			// Province, city, area and street address are joined with no separator.
			shop_address
					.setText(shopbean.ProvinceName + shopbean.CityName
							+ shopbean.AreaName + shopbean.Address);
			shop_business.setText(shopbean.Business);
			shop_CertificateStatusDesc.setText(shopbean.CertificateStatusDesc);
			// The certification badge is shown only when CertificateStatus is 2 and hidden for
			// every other value.
			if (shopbean.CertificateStatus == 2) {
				shop_rz.setVisibility(View.VISIBLE);
			} else {
				shop_rz.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches clicks by view id. The three tab cases color the chosen tab red, the other two
	 * gray, and make exactly one of the grid, details and comment panes visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			showShare();
			break;
		// 选中详情
		case R.id.details:
			product.setTextColor(getResources().getColor(R.color.text_gray));
			details.setTextColor(getResources().getColor(R.color.red));
			comment.setTextColor(getResources().getColor(R.color.text_gray));
			gridView.setVisibility(View.GONE);
			linear_details.setVisibility(View.VISIBLE);
			linear_comment.setVisibility(View.GONE);
			break;
		// 选中商品
		case R.id.product:
			product.setTextColor(getResources().getColor(R.color.red));
			details.setTextColor(getResources().getColor(R.color.text_gray));
			comment.setTextColor(getResources().getColor(R.color.text_gray));
			gridView.setVisibility(View.VISIBLE);
			linear_details.setVisibility(View.GONE);
			linear_comment.setVisibility(View.GONE);
			break;
		// 评论
		case R.id.comment:
			product.setTextColor(getResources().getColor(R.color.text_gray));
			details.setTextColor(getResources().getColor(R.color.text_gray));
			comment.setTextColor(getResources().getColor(R.color.red));
			gridView.setVisibility(View.GONE);
			linear_details.setVisibility(View.GONE);
			linear_comment.setVisibility(View.VISIBLE);
			break;
		// 收藏
		case R.id.shouchang:
			FavoriteOperate();
			break;
		case R.id.talk:
			try {
				// The chat peer comes from the shop's customer: a fixed prefix plus NickName for
				// display and the same prefix plus CustomerId as username, so CustomerId 42 gives
				// youbu_42. If shopbean or its customer is null, the catch swallows the error and
				// no chat opens.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("nickname", "youbu_"
						+ shopbean.customer.NickName);
				intent.putExtra("username", "youbu_"
						+ shopbean.customer.CustomerId);

				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the shop by EnterpriseId through GetEnterpriseList (page 1, size 10) and keeps only
	 * the first entry of the returned List.
	 */
	private void GetEnterpriseInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The signature is the MD5 of accountId, passwordId and the request time joined
			// together, post-processed by MD5.StringChange; the same time string is sent as
			// ReqTime, and each call computes a fresh one.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetEnterpriseList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// Apps.user must already be set; if it is null the exception is caught below and
			// stringEntity stays null when the post is made.
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			System.out.print("EnterpriseId==============" + EnterpriseId);

			Body.put("EnterpriseId", EnterpriseId);
			Body.put("Page", 1);
			Body.put("PageSize", 10);

			json.put("Header", Header);
			// The Body is URL-encoded as UTF-8 before encryption, and the success handler decrypts
			// before URL-decoding, so the two orders must mirror each other.
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));

			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The callbacks run after this method has returned, so nothing here may rely on the
		// response.
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {

					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The loading dialog from onCreate is dismissed on failure too, so it does
						// not stay up when the request fails.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("店铺详情", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// RspCode 1 marks success; any other value shows RspErrorMsg as a
							// toast and requests nothing more.
							if (Header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(
										Dess.decrypt(jsonObject
												.getString("Body"), "YOUR_KEY"),
										"utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("店铺详情", body);
								JSONArray array = jsonObject1.getJSONArray("List");
								// With an empty List, shopbean keeps its previous value, which is
								// null in this path, so setData fills nothing.
								if (array.length() > 0) {
									shopbean = Shop.createFromJson(array
											.getJSONObject(0));
								}
								// Products and reviews are requested only now, after shopbean has
								// been assigned, because both send its EnterpriseId.
								setData();
								GetProductList();
								GetProductReviewList();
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

	/**
	 * Sends the current OperateType with FavoriteType 1 and the shop's EnterpriseId as FavoriteId.
	 * It shows no dialog of its own, but its callbacks still dismiss Apps.dialog if one exists.
	 */
	private void FavoriteOperate() {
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

			Body.put("OperateType", OperateType);
			Body.put("FavoriteType", 1);
			Body.put("FavoriteId", shopbean.EnterpriseId);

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

					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("收藏店铺", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// On success OperateType flips 1 to 2 with the ysc icon or 2 to 1 with
							// the wsc icon; RspErrorMsg is toasted in both the success and the
							// failure branch.
							if (Header.getInt("RspCode") == 1) {
								if (OperateType == 1) {
									OperateType = 2;
									imageView40.setImageResource(R.drawable.ysc);
								} else {
									OperateType = 1;
									imageView40.setImageResource(R.drawable.wsc);
								}
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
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

	/**
	 * Requests the shop's reviews with ProductId 0 and the shop's EnterpriseId, asking for page 1
	 * with up to 100 entries, and shows them in the comment list.
	 */
	private void GetProductReviewList() {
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
			Header.put("ServiceName", "GetProductReviewList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			Body.put("ProductId", 0);
			Body.put("EnterpriseId", shopbean.EnterpriseId);
			Body.put("Page", 1);
			Body.put("PageSize", 100);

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

					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								// Decrypts the Body and then URL-decodes it, the reverse of how
								// the request Body was built.
								String body = URLDecoder.decode(
										Dess.decrypt(jsonObject
												.getString("Body"), "YOUR_KEY"),
										"utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("获取商品评价列表", body);
								JSONArray array = jsonObject1
										.getJSONArray("ProductReviews");
								// Each parsed review is appended to comments; entries already in
								// the list stay, and a new adapter is built around that same list.
								for (int i = 0; i < array.length(); i++) {
									ProductReview bean = ProductReview
											.createFromJson(array
													.getJSONObject(i));
									comments.add(bean);
								}
								commentAdapter = new ShipCommentAdapter(
										FactoryActivity.this, comments);
								listView.setAdapter(commentAdapter);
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

	/**
	 * Requests the shop's products (page 1, up to 100) and fills the grid from the Products array
	 * of the decrypted Body.
	 */
	private void GetProductList() {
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
			Header.put("ServiceName", "GetProductList");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			Body.put("EnterpriseId", shopbean.EnterpriseId);
			Body.put("Page", 1);
			Body.put("PageSize", 100);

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

					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("商品列表", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(
										Dess.decrypt(jsonObject
												.getString("Body"), "YOUR_KEY"),
										"utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("商品列表", body);
								JSONArray array = jsonObject1.getJSONArray("Products");
								for (int i = 0; i < array.length(); i++) {
									Product bean = Product
											.createFromJson(array
													.getJSONObject(i));
									// Products are appended to mList itself, which the item click
									// handler indexes by position.
									mList.add(bean);
								}
								// A new adapter replaces the old one instead of notifying it; both
								// wrap the same mList.
								adapter = new FragmentLeftAdapter(
										FactoryActivity.this, mList);
								gridView.setAdapter(adapter);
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
					}
				});
	}

	/**
	 * Initializes ShareSDK on every call, configures OnekeyShare with fixed title, text, link and
	 * comment values and the app name as site, then shows the share dialog over this activity.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("我是分享文本");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

}
