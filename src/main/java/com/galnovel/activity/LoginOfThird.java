/*
 * Binds a third-party login, whose type and token come in as extras, to a phone number and
 * password through the OAuthRegister service. After success, calls run in a chain: login stores
 * the user in Apps.user and saves the credentials, then requests GetCustomerInfo and opens the
 * next screen. customerInfo then fills in the user's details and signs in to the chat service. The
 * post helper decides which step follows from the service name it was called with.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.galnovel.application.Apps;
import com.galnovel.bean.Shop;
import com.galnovel.bean.User;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;

import org.json.JSONObject;

/**
 * 第三方登录: 绑定手机账号后登录
 */
public class LoginOfThird extends Activity implements View.OnClickListener {
	private Context context;
	private EditText phone, password;
	private String OAuthToken;
	private int OAuthType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_other);
		context = this;
		OAuthToken = getIntent().getStringExtra("OAuthToken");
		// OAuthType defaults to 0 when the extra is missing.
		OAuthType = getIntent().getIntExtra("OAuthType", 0);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (StringUtils.isEmpty(phone.getText().toString())) {
			Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(password.getText().toString())) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject Body = new JSONObject();
				Body.put("OAuthType", OAuthType);
				Body.put("OAuthToken", OAuthToken);
				Body.put("LoginName", phone.getText().toString().trim());
				Body.put("Password", MD5.MD5(password.getText().toString().trim()));
				Apps.show(context, "正在登录", true, null);
				post("OAuthRegister", Body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every request goes through this helper. A failure shows the server's message, and a success
	 * goes to login for OAuthRegister or to customerInfo for any other service.
	 */
	private void post(final String service, JSONObject Body) {
		HttpUtil.post(context, service, Body, (ok, msg, body) -> {
			if (!ok) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else if (service.equals("OAuthRegister")) {
				login(body);
			} else {
				customerInfo(body.getJSONObject("CustomerInfo"));
			}
		});
	}

	private void login(JSONObject body) throws Exception {
		Apps.user = User.createFromJson(body.getJSONObject("LoginInfo"));
		if (body.has("EnterpriseInfo")) {
			Apps.user.Enterprise = Shop.createFromJson(body.getJSONObject("EnterpriseInfo"));
		}
		// The saved "userpass" is the MD5 hash of the password, the same value sent to the server,
		// not the plain text.
		getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", phone.getText().toString().trim())
				.putString("userpass", MD5.MD5(password.getText().toString().trim())).commit();
		post("GetCustomerInfo", new JSONObject().put("CustomerId", 0));
		// A CustomerType of "0" opens ShenFeng and any other value opens MainActivity; the screen
		// switches without waiting for the GetCustomerInfo reply.
		startActivity(new Intent(context, Apps.user.CustomerType.equals("0") ? ShenFeng.class : MainActivity.class));
		finish();
	}

	private void customerInfo(JSONObject info) throws Exception {
		// Every field is read with getString, so if any of these keys is missing the lookup throws
		// and the chat login below is skipped.
		Apps.user.setCustomerId(info.getString("CustomerId"));
		Apps.user.setBalance(info.getString("Balance"));
		Apps.user.setCreditScore(info.getString("CreditScore"));
		Apps.user.setProvinceId(info.getString("ProvinceId"));
		Apps.user.setProvinceName(info.getString("ProvinceName"));
		Apps.user.setCityId(info.getString("CityId"));
		Apps.user.setCityName(info.getString("CityName"));
		Apps.user.setAreaId(info.getString("AreaId"));
		Apps.user.setAreaName(info.getString("AreaName"));
		Apps.user.setEnterpriseId(info.getString("EnterpriseId"));
		Apps.user.setEnterpriseName(info.getString("EnterpriseName"));
		// The chat account uses the same string as name and password; e.g. CustomerId "42" signs
		// in as "youbu_42" with password "youbu_42".
		String name = "youbu_" + Apps.user.getCustomerId();
		EMClient.getInstance().login(name, name, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Conversations are loaded only after a successful chat login, so that
				// ChatActivity can find earlier messages; an error is only logged.
				EMClient.getInstance().chatManager().loadAllConversations();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.d("kylin", "login: onError: " + code);
			}
		});
	}
}
