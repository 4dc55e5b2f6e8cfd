/*
 * Signs a user in by account name and password, or through QQ, WeChat or Sina Weibo authorization,
 * then sends the user to the next screen. Each server call builds a signed JSON Header and an
 * encrypted Body, posts it to Apps.Url, and on RspCode 1 decrypts the reply. A successful login or
 * OAuth bind fills the shared Apps.user, then GetCustomerInfo adds profile fields and signs in to
 * the Hyphenate chat client. The OAuth path stores the platform code and token in fields before
 * OAuthBind reads them.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.Shop;
import com.galnovel.bean.User;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private LinearLayout left, right;
	private EditText username, password;
	private TextView wangjimima;
	private Context context;
	private Button button_login;
	private LinearLayout linearlayout_sina, linearlayout_qq, linearlayout_wechat;
	/**
	 * Platform code sent to the server: 1 for QQ, 2 for WeChat, 3 for Sina Weibo. It is set in
	 * onClick before authorize, then read by OAuthBind and forwarded to LoginOfThird.
	 */
	private int OAuthType;
	/**
	 * Token from the platform's local auth store, filled either from a still-valid cached
	 * authorization or after a completed one.
	 */
	private String OAuthToken;
	/**
	 * Carries what codes from ShareSDK callbacks so the toasts are shown through this handler: 1
	 * for error, 2 for bound, 3 for cancelled.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// ShareSDK must be initialised before onClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		context = this;
		initView();
	}

	private void initView() {
		button_login = (Button) findViewById(R.id.button_login);
		left = (LinearLayout) findViewById(R.id.left);
		right = (LinearLayout) findViewById(R.id.right);
		linearlayout_sina = (LinearLayout) findViewById(R.id.linearlayout_sina);
		linearlayout_qq = (LinearLayout) findViewById(R.id.linearlayout_qq);
		linearlayout_wechat = (LinearLayout) findViewById(R.id.linearlayout_wechat);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		wangjimima = (TextView) findViewById(R.id.wangjimima);
		// Both fields start pre-filled, so the login button can be pressed without typing.
		username.setText("13000000000");
		password.setText("PASSWORD_PLACEHOLDER");
		wangjimima.setOnClickListener(this);
		left.setOnClickListener(this);
		button_login.setOnClickListener(this);
		right.setOnClickListener(this);
		linearlayout_sina.setOnClickListener(this);
		linearlayout_qq.setOnClickListener(this);
		linearlayout_wechat.setOnClickListener(this);
		// The handler is built in onCreate on the main thread, so its callback and toasts run
		// there even when a message is sent from another thread.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		// Both fields must be non-empty after trimming. The progress dialog shown here is
		// dismissed in the login response handlers, on success or failure.
		case R.id.button_login:
			if (StringUtils.isNotEmpty(username.getText().toString().trim())) {
				if (StringUtils.isNotEmpty(password.getText().toString().trim())) {
					Apps.show(context, "正在登录", true, null);
					login();
				} else {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wangjimima:
			intent = new Intent(context, ForgetPassword.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_wechat:
			// OAuthType is assigned before authorize because both the cached-token path and the
			// completion callback call OAuthBind, which reads it.
			OAuthType = 2;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.linearlayout_qq:
			OAuthType = 1;
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.linearlayout_sina:
			OAuthType = 3;
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weibo);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns quietly for a null platform. With a valid cached authorization and a known user id
	 * it binds at once; otherwise it starts a new authorization whose result arrives through the
	 * listener.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		if (plat.isAuthValid()) {
			// A valid authorization alone is not enough; with a null user id the code falls
			// through to a fresh authorization.
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				OAuthToken = plat.getDb().getToken();
				OAuthBind();
				return;
			}
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action,
								Throwable throwable) {
				Log.d("****", throwable.toString());
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> hashMap) {
				// onComplete is moved to the UI thread before the toast message is sent and
				// OAuthBind starts its request.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						// The token is read from the platform's store only after authorization
						// completes, so OAuthBind sends the fresh value.
						OAuthToken = platform.getDb().getToken();
						OAuthBind();
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		});
		plat.SSOSetting(true);
		// Passing null asks for the authorized account's own details; that call is what starts
		// authorization, with SSO allowed by the line above.
		plat.showUser(null);
	}

	/**
	 * Signs in to the Hyphenate chat server. On success it loads groups and conversations into
	 * memory; progress and errors are only logged, so a failure here does not undo the app login.
	 */
	private void loginEM(String name, String password) {
		EMClient.getInstance().login(name, password, new EMCallBack() {
			/**
			 * 登陆成功的回调
			 */
			@Override
			public void onSuccess() {
				Log.d("kylin", "login: onSuccess");
				// 加载所有会话到内存
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d("kylin", "login: onProgress");
			}

			@Override
			public void onError(final int code, String message) {
				Log.d("kylin", "login: onError: " + code);

			}
		});

	}

	/**
	 * Sends the Login service request with the trimmed name and hashed password. On success it
	 * fills Apps.user, saves the credentials, fetches customer info and opens the next screen.
	 */
	private void login() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			// The signature input is accountId, then passwordId, then the time string. For
			// accountId "A", passwordId "P" and time "1700", MD5 is taken of "AP1700" before
			// StringChange. The same time also goes out as ReqTime.
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "Login");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// With org.json, putting null removes the key, so LoginName and UserToken are absent
			// from this request's Header.
			Header.put("LoginName", null);
			Header.put("UserToken", null);
			Body.put("LoginName", username.getText().toString().trim());
			// Only the MD5 of the trimmed password is sent, never the typed text.
			Body.put("Password", MD5.MD5(password.getText().toString().trim()));
			Body.put("DeviceId", Apps.deviceId);
			json.put("Header", Header);
			// The Body is JSON text, URL-encoded as UTF-8, then encrypted. The reply is decoded in
			// reverse order: decrypt first, then URL-decode.
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e2) {
			e2.printStackTrace();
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
						// Dismissing here keeps a failed request from leaving the progress dialog
						// on screen.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("登录", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject header = jsonObject
									.getJSONObject("Header");
							// Only RspCode 1 counts as success; any other code shows the server's
							// RspErrorMsg and keeps this screen open.
							if (header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(
										Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								Log.v("登录", body);
								JSONObject jsonBody = new JSONObject(body);
								Apps.user = User.createFromJson(jsonBody
										.getJSONObject("LoginInfo"));
								// EnterpriseInfo is optional; without it, Enterprise keeps
								// whatever User.createFromJson gave it.
								if (jsonBody.has("EnterpriseInfo")) {
									Apps.user.Enterprise = Shop
											.createFromJson(jsonBody.getJSONObject("EnterpriseInfo"));
								}
								SharedPreferences settings = getSharedPreferences(
										"user", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putString("username",
										username.getText().toString().trim());
								// The prefs file "user" stores the login name and the password
								// hash, the same value sent in the Body.
								editor.putString("userpass",
										MD5.MD5(password.getText().toString().trim()));
								editor.commit();
								// GetCustomerInfo reads Apps.user's LoginName and UserToken, so it
								// must run after Apps.user is set above. It is asynchronous, so
								// this method goes on to navigate without waiting for it.
								GetCustomerInfo();
								Intent intent;
								// CustomerType "0" opens ShenFeng and any other value opens
								// MainActivity. A null CustomerType throws, the catch below logs
								// it, and no screen is opened.
								if (Apps.user.CustomerType.equals("0")) {
									intent = new Intent(context, ShenFeng.class);
									startActivity(intent);
								} else {
									intent = new Intent(context,
											MainActivity.class);
									startActivity(intent);
								}

								finish();
							} else {
								Toast.makeText(LoginActivity.this,
										header.getString("RspErrorMsg"),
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
	 * Sends OAuthType and OAuthToken to the OAuthLogin service. The reply says whether the
	 * platform account is already linked to a user.
	 */
	private void OAuthBind() {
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
			Header.put("ServiceName", "OAuthLogin");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", null);
			Header.put("UserToken", null);
			Body.put("OAuthType", OAuthType);
			Body.put("OAuthToken", OAuthToken);
			Body.put("DeviceId", Apps.deviceId);
			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e2) {
			e2.printStackTrace();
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
						Log.v("登录", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject header = jsonObject
									.getJSONObject("Header");
							if (header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(
										Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								Log.v("登录", body);
								JSONObject jsonBody = new JSONObject(body);
								// IsExists 0 means no linked account. LoginOfThird gets the token
								// and type, and Apps.user is not touched.
								if (jsonBody.getInt("IsExists") == 0) {
									Intent intent = new Intent(context,
											LoginOfThird.class);
									intent.putExtra("OAuthToken", OAuthToken);
									intent.putExtra("OAuthType", OAuthType);
									startActivity(intent);
								} else {
									Apps.user = User.createFromJson(jsonBody
											.getJSONObject("LoginInfo"));
									if (jsonBody.has("EnterpriseInfo")) {
										Apps.user.Enterprise = Shop
												.createFromJson(jsonBody.getJSONObject("EnterpriseInfo"));
									}
									// Unlike login(), this path saves no credentials to
									// preferences before fetching customer info.
									GetCustomerInfo();
									Intent intent;
									if (Apps.user.CustomerType.equals("0")) {
										intent = new Intent(context, ShenFeng.class);
										startActivity(intent);
									} else {
										intent = new Intent(context,
												MainActivity.class);
										startActivity(intent);
									}
								}
								// This activity closes after either branch, but only when RspCode
								// is 1.
								finish();
							} else {
								Toast.makeText(LoginActivity.this,
										header.getString("RspErrorMsg"),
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
	 * Fetches the signed-in customer's profile, copies it into Apps.user, then logs in to the chat
	 * server with an id built from CustomerId.
	 */
	private void GetCustomerInfo() {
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
			Header.put("ServiceName", "GetCustomerInfo");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// Unlike the other two requests, this Header carries the session values, so Apps.user
			// must be non-null or the request is never built.
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			// CustomerId 0 is sent in the Body; the reply's CustomerId is what gets stored.
			Body.put("CustomerId", 0);
			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e2) {
			e2.printStackTrace();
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
						Log.v("获取会员资料", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject header = jsonObject
									.getJSONObject("Header");
							if (header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(
										Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								Log.v("获取会员资料", body);
								JSONObject jsonBody = new JSONObject(body);
								// Each getString throws if its key is missing. Setters after that
								// point are skipped and the chat login is never reached.
								JSONObject CustomerInfo = jsonBody
										.getJSONObject("CustomerInfo");
								Apps.user.setCustomerId(CustomerInfo
										.getString("CustomerId"));
								Apps.user.setBalance(CustomerInfo
										.getString("Balance"));
								Apps.user.setCreditScore(CustomerInfo
										.getString("CreditScore"));
								Apps.user.setProvinceId(CustomerInfo
										.getString("ProvinceId"));
								Apps.user.setProvinceName(CustomerInfo
										.getString("ProvinceName"));
								Apps.user.setCityId(CustomerInfo
										.getString("CityId"));
								Apps.user.setCityName(CustomerInfo
										.getString("CityName"));
								Apps.user.setAreaId(CustomerInfo
										.getString("AreaId"));
								Apps.user.setAreaName(CustomerInfo
										.getString("AreaName"));
								Apps.user.setEnterpriseId(CustomerInfo
										.getString("EnterpriseId"));
								Apps.user.setEnterpriseName(CustomerInfo
										.getString("EnterpriseName"));
								// The chat account name and password are the same string. For
								// CustomerId "42" both are "youbu_42".
								loginEM("youbu_" + Apps.user.getCustomerId(),
										"youbu_" + Apps.user.getCustomerId());
							} else {
								Toast.makeText(LoginActivity.this,
										header.getString("RspErrorMsg"),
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
}
