/*
 * Lets the signed-in user pick one of four customer roles and send it to the server. A click on a
 * row shows only that row's check mark and stores its number in CustomerType. Submit is refused
 * while no row has been picked. ChooseCustomerType builds a signed, encrypted request that carries
 * the stored user's login name and token. On an RspCode of 1 it opens MainActivity and closes this
 * screen; otherwise it shows the server's error message.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenFeng extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout left;
	private RelativeLayout maoyishang, gongchang, gongmaoyiti, geren;
	private ImageView gou1, gou2, gou3, gou4;
	private Button button7;
	/**
	 * 0 means no role is picked yet; row clicks set it to 1, 2, 3 or 4.
	 */
	private int CustomerType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenfeng);
		context = this;
		initView();
	}

	private void initView() {
		maoyishang = (RelativeLayout) findViewById(R.id.maoyishang);
		gongchang = (RelativeLayout) findViewById(R.id.gongchang);
		gongmaoyiti = (RelativeLayout) findViewById(R.id.gongmaoyiti);
		geren = (RelativeLayout) findViewById(R.id.geren);
		left = (LinearLayout) findViewById(R.id.left);
		gou1 = (ImageView) findViewById(R.id.gou1);
		gou2 = (ImageView) findViewById(R.id.gou2);
		gou3 = (ImageView) findViewById(R.id.gou3);
		gou4 = (ImageView) findViewById(R.id.gou4);
		button7 = (Button) findViewById(R.id.button7);
		button7.setOnClickListener(this);
		maoyishang.setOnClickListener(this);
		gongchang.setOnClickListener(this);
		gongmaoyiti.setOnClickListener(this);
		geren.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.maoyishang:
			// Each case hides the other three marks, so exactly one row shows as chosen and the
			// last click wins.
			gou1.setVisibility(View.VISIBLE);
			gou2.setVisibility(View.GONE);
			gou3.setVisibility(View.GONE);
			gou4.setVisibility(View.GONE);
			// The row-to-number mapping is maoyishang 3, gongchang 2, gongmaoyiti 4 and geren 1.
			// These numbers are what the server receives.
			CustomerType = 3;
			break;
		case R.id.gongchang:
			gou1.setVisibility(View.GONE);
			gou2.setVisibility(View.VISIBLE);
			gou3.setVisibility(View.GONE);
			gou4.setVisibility(View.GONE);
			CustomerType = 2;
			break;
		case R.id.gongmaoyiti:
			gou1.setVisibility(View.GONE);
			gou2.setVisibility(View.GONE);
			gou3.setVisibility(View.VISIBLE);
			gou4.setVisibility(View.GONE);
			CustomerType = 4;
			break;
		case R.id.geren:
			gou1.setVisibility(View.GONE);
			gou2.setVisibility(View.GONE);
			gou3.setVisibility(View.GONE);
			gou4.setVisibility(View.VISIBLE);
			CustomerType = 1;
			break;
		case R.id.button7:
			if (CustomerType != 0) {
				// Both response callbacks dismiss the dialog opened here.
				Apps.show(context, "提交中", true, null);
				ChooseCustomerType();
			} else {
				Toast.makeText(context, "请选择会员角色", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void ChooseCustomerType() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The signature is the MD5 of accountId, passwordId and the timestamp. The same
			// timestamp is sent as ReqTime so the server can check it.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "ChooseCustomerType");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// Unlike sign-up, this request names the session, using the login name and token
			// stored in Apps.user.
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			// The encrypted body carries only the chosen role number.
			Body.put("CustomerType", CustomerType);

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
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// String.valueOf logs "null" when the failure comes without a JSON body.
						Log.e("身份", String.valueOf(errorResponse));
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("身份", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								// The decoded body is only logged. Success is decided by RspCode
								// alone.
								String body = URLDecoder.decode(Dess.decrypt(
										jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								Log.v("身份", body);
								Intent intent = new Intent(context,
										MainActivity.class);
								startActivity(intent);
								// This screen finishes after MainActivity starts, so back does not
								// return to the role picker.
								finish();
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
}
