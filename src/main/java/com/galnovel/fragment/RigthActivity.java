/*
 * Builds the account panel: avatar, nickname, balance, counts of favourite products and stores,
 * and a set of rows that each open another screen. In onCreate the views are bound and, for a
 * logged-in user, the counts are filled from cached response bodies. Two signed POST requests with
 * encrypted bodies then refresh the favourite lists. Each successful response replaces its list,
 * updates its count and overwrites its cache entry. The static productLists and shopLists hold the
 * parsed favourites. onResume redraws the profile fields from Apps.user each time the activity
 * returns to the foreground.
 */
package com.galnovel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.activity.AddRenZheng;
import com.galnovel.activity.Address;
import com.galnovel.activity.AttentionProduct;
import com.galnovel.activity.AttentionShop;
import com.galnovel.activity.FeedBack;
import com.galnovel.activity.JiLu;
import com.galnovel.activity.LoginActivity;
import com.galnovel.activity.MyOrder;
import com.galnovel.activity.MyShop;
import com.galnovel.activity.OrderList;
import com.galnovel.activity.PersonDetails;
import com.galnovel.activity.RenZheng;
import com.galnovel.activity.SettingActivity;
import com.galnovel.activity.TiXian;
import com.galnovel.activity.XuanShang;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;
import com.galnovel.util.CacheManager;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.CircularImage;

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

/**
 * The activity is its own click listener, so one onClick switch on the view id handles every row
 * registered in initView.
 */
public class RigthActivity extends Activity implements View.OnClickListener {

	private View view;
	private Context context;
	private LinearLayout left;
	private LinearLayout attentionProduct;
	private LinearLayout attentionShop;
	private LinearLayout jilu;
	private LinearLayout myOrder;
	private LinearLayout unpay;
	private LinearLayout unsend;
	private LinearLayout uncomment;
	private LinearLayout tixian;
	
	private LinearLayout yiti;

	private LinearLayout shenqing;
	private LinearLayout xuanshang;

	private LinearLayout address;

	private LinearLayout renzheng;

	private LinearLayout feedback;

	private LinearLayout myshop;
	private CircularImage person;
	private TextView attentionproduct_num;
	private TextView attentionshop_num;
	private TextView username;
	private TextView balance;

	/**
	 * Starts true and is set false after the first profile fill in initView; since initView runs
	 * once per instance, that block runs at most once per activity.
	 */
	private boolean flag = true;
	private FinalBitmap fb;
	/**
	 * These lists are public and static, so they outlive this instance. onCreate replaces both
	 * with new empty lists, so a reference taken earlier keeps pointing at the old list.
	 */
	public static List<Product> productLists;
	public static List<Shop> shopLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_right);
		// The activity itself serves as the Context for intents, FinalBitmap, CacheManager and the
		// HTTP posts.
		context = this;
		fb = FinalBitmap.create(context);
		productLists = new ArrayList<Product>();
		shopLists = new ArrayList<Shop>();
		// initView must run before the requests: it binds the count views and fills them from
		// cache first, so a later successful response overwrites cached numbers rather than the
		// reverse.
		initView();
		// Both requests are asynchronous and independent. Whichever answers first updates only its
		// own list and count; they share only Apps.dialog, which either handler may dismiss.
		GetProductFavorite();
		GetStoreFavorite();
		
	}

	private void initView() {
		left=(LinearLayout)findViewById(R.id.left);
		attentionproduct_num=(TextView)findViewById(R.id.attentionproduct_num);
		attentionshop_num=(TextView)findViewById(R.id.attentionshop_num);
		username=(TextView)findViewById(R.id.username);
		// The balance field is bound to the view with id CreditScore.
		balance=(TextView)findViewById(R.id.CreditScore);
		attentionProduct=(LinearLayout)findViewById(R.id.attentionProduct);
		attentionShop=(LinearLayout)findViewById(R.id.attentionShop);
		jilu=(LinearLayout)findViewById(R.id.jilu);
		myOrder=(LinearLayout)findViewById(R.id.myOrder);
		unpay=(LinearLayout)findViewById(R.id.unpay);
		unsend=(LinearLayout)findViewById(R.id.unsend);
		uncomment=(LinearLayout)findViewById(R.id.uncomment);
		tixian=(LinearLayout)findViewById(R.id.tixian);
		yiti=(LinearLayout)findViewById(R.id.yiti);
		shenqing=(LinearLayout)findViewById(R.id.shenqing);
		xuanshang=(LinearLayout)findViewById(R.id.xuanshang);
		address=(LinearLayout)findViewById(R.id.address);
		renzheng=(LinearLayout)findViewById(R.id.renzheng);
		feedback=(LinearLayout)findViewById(R.id.feedback);
		myshop=(LinearLayout)findViewById(R.id.myshop);
		person=(CircularImage)findViewById(R.id.person);
		myshop.setOnClickListener(this);
		person.setOnClickListener(this);
		attentionProduct.setOnClickListener(this);
		attentionShop.setOnClickListener(this);
		jilu.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		unpay.setOnClickListener(this);
		unsend.setOnClickListener(this);
		uncomment.setOnClickListener(this);
		tixian.setOnClickListener(this);
		yiti.setOnClickListener(this);
		shenqing.setOnClickListener(this);
		xuanshang.setOnClickListener(this);
		address.setOnClickListener(this);
		renzheng.setOnClickListener(this);
		feedback.setOnClickListener(this);
		// Of all the rows, only left opens its screen without a login check; every other
		// registered view goes through the login test in onClick.
		left.setOnClickListener(this);
		
		// When not logged in nothing is read, so the counts, name and balance keep whatever the
		// layout shows.
		if (Apps.hasLogin()) {
			try {
				// The cached value is the decoded response body that the network handler saved
				// under a key equal to the service name. On a first launch nothing is cached, so
				// the count is left untouched.
				if (CacheManager.readObject(context, "GetProductFavorite") != null) {
					try {
						String body = (String) CacheManager.readObject(context, "GetProductFavorite");
						Log.v("从缓存中取首页信息", body);
						JSONObject jsonObject1 = new JSONObject(body);
						JSONArray array = jsonObject1
								.getJSONArray("ProductFavorites");
						// Each array element becomes one Product; with three cached favourites the
						// count shows "3". If parsing fails partway, the items added so far stay
						// in the list but setText is skipped, so the count keeps its previous
						// text.
						for (int i = 0; i < array.length(); i++) {
							Product bean = Product.createFromJson(array
									.getJSONObject(i));
							productLists.add(bean);
						}
						attentionproduct_num.setText(productLists.size() + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// The store cache is parsed in its own try block, so a broken product cache does
				// not stop the store count from loading.
				if (CacheManager.readObject(context, "GetStoreFavorite") != null) {
					try {
						String body = (String) CacheManager.readObject(context, "GetStoreFavorite");
						Log.v("从缓存中取首页信息", body);
						JSONObject jsonObject1 = new JSONObject(body);
						JSONArray array = jsonObject1
								.getJSONArray("StoreFavorites");
						for (int i = 0; i < array.length(); i++) {
							Shop bean = Shop.createFromJson(array
									.getJSONObject(i));
							shopLists.add(bean);
						}
						
						attentionshop_num.setText(shopLists.size() + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (flag) {
					fb.display(person, Apps.user.AvatarUrl);
					username.setText(Apps.user.NickName);
					balance.setText(Apps.user.Balance);
					flag = false;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground. Changes to Apps.user made on
		// another screen, such as a new nickname or balance, show up here; a null user is caught
		// and the old text stays.
		try {
			fb.display(person, Apps.user.AvatarUrl);
			username.setText(Apps.user.NickName);
			balance.setText(Apps.user.Balance);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			intent = new Intent(context, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.person:
			// Every row except left follows the same rule: if logged in, open its screen,
			// otherwise open LoginActivity.
			if (Apps.hasLogin()) {
				intent = new Intent(context, PersonDetails.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.address:
			if (Apps.hasLogin()) {
				intent = new Intent(context, Address.class);
				// Address receives a boolean extra named "flag" set to false.
				intent.putExtra("flag", false);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.xuanshang:
			if (Apps.hasLogin()) {
				intent = new Intent(context, XuanShang.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.attentionProduct:
			if (Apps.hasLogin()) {
				intent = new Intent(context, AttentionProduct.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.attentionShop:
			if (Apps.hasLogin()) {
				intent = new Intent(context, AttentionShop.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.jilu:
			if (Apps.hasLogin()) {
				intent = new Intent(context, JiLu.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.myOrder:
			if (Apps.hasLogin()) {
				intent = new Intent(context, MyOrder.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.unpay:
			if (Apps.hasLogin()) {
				intent = new Intent(context, OrderList.class);
				// OrderList serves three rows, which differ only in title and OrderStatus: "1"
				// here, "2" for unsend and "4" for uncomment.
				intent.putExtra("title", "待付款");
				intent.putExtra("OrderStatus", "1");
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.unsend:
			if (Apps.hasLogin()) {
				intent = new Intent(context, OrderList.class);
				intent.putExtra("title", "待发货");
				intent.putExtra("OrderStatus", "2");
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.uncomment:
			if (Apps.hasLogin()) {
				intent = new Intent(context, OrderList.class);
				intent.putExtra("title", "待评论");
				intent.putExtra("OrderStatus", "4");
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tixian:
			if (Apps.hasLogin()) {
				intent = new Intent(context, TiXian.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// yiti and shenqing open the same TiXian screen as the tixian row, with no extras.
		case R.id.yiti:
			if (Apps.hasLogin()) {
				intent = new Intent(context, TiXian.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shenqing:
			if (Apps.hasLogin()) {
				intent = new Intent(context, TiXian.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.myshop:
			if (Apps.hasLogin()) {
				Intent shop = new Intent(context, MyShop.class);
				startActivity(shop);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.renzheng:
			if (Apps.hasLogin()) {
				// The screen is chosen from the certificate status. For example, status 2 opens
				// RenZheng, while status 1, any other value, or a null Enterprise opens
				// AddRenZheng.
				if (Apps.user.Enterprise != null) {
					if (Apps.user.Enterprise.CertificateStatus == 1) {
						intent = new Intent(context, AddRenZheng.class);
						startActivity(intent);
					} else if (Apps.user.Enterprise.CertificateStatus == 2) {
						intent = new Intent(context, RenZheng.class);
						startActivity(intent);
					} else {
						intent = new Intent(context, AddRenZheng.class);
						startActivity(intent);
					}
				} else {
					intent = new Intent(context, AddRenZheng.class);
					startActivity(intent);
				}
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.feedback:
			if (Apps.hasLogin()) {
				intent = new Intent(context, FeedBack.class);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * 商品收藏列表
	 */
	private void GetProductFavorite() {
		// The request envelope has a plain Header and an encrypted Body. It is posted to Apps.Url;
		// on RspCode 1, productLists is rebuilt, the count is updated and the body is cached.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			// The digest is MD5 over accountId, passwordId and time concatenated in that order,
			// then passed through MD5.StringChange. ReqTime sends the same time string that went
			// into the digest.
			String dString = Apps.accountId + Apps.passwordId + time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetProductFavorite");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// A null Apps.user throws here. The exception is caught below, which returns before
			// any request is posted.
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			// Only the first page of up to 100 items is requested. If a user has 150 favourites
			// and the server applies this size, the count shows 100.
			Body.put("Page", 1);
			Body.put("PageSize", 100);

			json.put("Header", Header);
			// The body JSON is URL-encoded as UTF-8 and then encrypted. The response body is
			// handled in reverse order: decrypted, then URL-decoded.
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));

			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// On failure only the shared dialog is dismissed; the list, count and
						// cache keep their cached values.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject header = jsonObject
									.getJSONObject("Header");
							// Any RspCode other than 1 is ignored without a message, and the list,
							// count and cache stay as they were.
							if (header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(Dess.decrypt(
										jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("商品收藏列表", body);
								JSONArray array = jsonObject1
										.getJSONArray("ProductFavorites");
								// The list is cleared before refilling, so items loaded from cache
								// in initView are replaced rather than duplicated.
								productLists.clear();
								for (int i = 0; i < array.length(); i++) {
									Product bean = Product
											.createFromJson(array
													.getJSONObject(i));
									productLists.add(bean);
								}
								attentionproduct_num.setText(productLists.size()
										+ "");
								// The decoded plain body is stored, which is exactly what initView
								// parses on the next launch.
								CacheManager.saveObject(context, body,
										"GetProductFavorite");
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
	 * 店铺收藏列表
	 */
	private void GetStoreFavorite() {
		// Mirrors GetProductFavorite but uses the service name GetStoreFavorite, reads the
		// StoreFavorites array into shopLists as Shop objects, and caches under GetStoreFavorite.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;
			// The signature is computed the same way as for the product request, from accountId,
			// passwordId and a fresh time string.
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetStoreFavorite");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			Body.put("Page", 1);
			Body.put("PageSize", 100);

			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));

			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// As with the product request, failure only dismisses the dialog, and
						// cached store values remain on screen.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject header = jsonObject
									.getJSONObject("Header");
							// Only RspCode 1 updates anything; other codes leave the store list,
							// count and cache unchanged.
							if (header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(Dess.decrypt(
										jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("店铺收藏列表", body);
								JSONArray array = jsonObject1
										.getJSONArray("StoreFavorites");
								// The clear removes entries loaded from cache, so the new list
								// holds only this response's stores.
								shopLists.clear();
								for (int i = 0; i < array.length(); i++) {
									Shop bean = Shop.createFromJson(array
											.getJSONObject(i));
									shopLists.add(bean);
								}
								// Here the cache is written before the count is set, the reverse
								// of the product handler. On success both end in the same state.
								CacheManager.saveObject(context, body,
										"GetStoreFavorite");
								attentionshop_num.setText(shopLists.size() + "");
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

}
