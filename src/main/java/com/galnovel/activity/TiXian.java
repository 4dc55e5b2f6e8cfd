package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 提现: the balance; an amount up to it is withdrawn (Withdraw) and the new balance shown.
 */
public class TiXian extends Activity implements View.OnClickListener {
	private Context context;
	private TextView Balance;
	private EditText price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		context = this;
		Balance = (TextView) findViewById(R.id.Balance);
		price = (EditText) findViewById(R.id.price);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		Balance.setText(Apps.user.Balance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.submit:
			double amount;
			try {
				amount = Double.parseDouble(price.getText().toString().trim());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
			} else if (amount > Double.parseDouble(Apps.user.Balance)) {
				Toast.makeText(context, "提现金额不能超过余额", Toast.LENGTH_SHORT).show();
			} else {
				Apps.show(context, "提交中", true, null);
				Withdraw(price.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	private void Withdraw(String amount) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "Withdraw");
			Header.put("DigitalSign", MD5.StringChange(MD5.MD5(Apps.accountId + Apps.passwordId + time)));
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Amount", amount);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
				try {
					JSONObject Header = response.getJSONObject("Header");
					if (Header.getInt("RspCode") == 1) {
						String body = URLDecoder.decode(Dess.decrypt(response.getString("Body"), "YOUR_KEY"), "utf-8");
						Log.v("提现", body);
						Apps.user.setBalance(new JSONObject(body).getString("Balance"));
						Balance.setText(Apps.user.Balance);
						price.setText("");
					}
					Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
