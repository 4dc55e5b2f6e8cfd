/*
 * Edits the logged-in user's nickname. The field is prefilled from Apps.user, and the right-hand
 * button sends it only when the trimmed text is non-empty. The request resends the user's other
 * profile fields from Apps.user unchanged beside the new nickname. On RspCode 1 the new name is
 * written back to Apps.user and the screen closes; otherwise the server's error message is shown
 * as a toast.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangNickName extends Activity implements View.OnClickListener{
	
	private Context context;
	private LinearLayout left,right;
	private EditText nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname);
		context=this;
		initView();
	}
	
	private void initView(){
		left=(LinearLayout)findViewById(R.id.left);
		right=(LinearLayout)findViewById(R.id.right);
		nickname=(EditText)findViewById(R.id.nickname);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// Catching NullPointerException leaves the field empty when Apps.user holds no user.
		try{
			nickname.setText(Apps.user.NickName);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Whitespace-only input counts as empty, so nothing is sent and a prompt toast appears
			// instead.
			if(StringUtils.isNotEmpty(nickname.getText().toString().trim())){
				// The dialog shown here is closed through Apps.dialog on every path that
				// EditCustomerInfo ends on, including a failure to build the request.
				Apps.show(context, "提交中", true, null);
				EditCustomerInfo();
			}else{
				Toast.makeText(context, "请输入您的昵称", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
/**
 * 修改个人资料
 */
	private void EditCustomerInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();

		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time;

			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "EditCustomerInfo");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			// The nickname is trimmed here and again on success, so the value stored locally
			// matches the one sent.
			Body.put("NickName", nickname.getText().toString().trim());
			// The remaining fields are copied from Apps.user so that the edit keeps the stored
			// true name and region as they are.
			Body.put("TrueName", Apps.user.TrueName);
			Body.put("ProvinceId", Apps.user.ProvinceId);
			Body.put("ProvinceName", Apps.user.ProvinceName);
			Body.put("CityId", Apps.user.CityId);
			Body.put("CityName", Apps.user.CityName);
			Body.put("AreaId", Apps.user.AreaId);
			Body.put("AreaName", Apps.user.AreaName);
			
			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));

			stringEntity = new StringEntity(json.toString(), "utf-8");

		} catch (JSONException e1) {
			e1.printStackTrace();
			// If the request cannot be built, the submit dialog is closed and the method returns
			// before any request is sent.
			if (Apps.dialog != null) {
				Apps.dialog.dismiss();
			}
			return;
		} catch (Exception e1) {
			e1.printStackTrace();
			if (Apps.dialog != null) {
				Apps.dialog.dismiss();
			}
			return;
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
						Log.v("个人资料更改", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								String body = URLDecoder
										.decode(Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								// The decrypted body is parsed before the local update. A body
								// that is not valid JSON therefore throws, which leaves
								// Apps.user.NickName and the screen unchanged.
								JSONObject jsonObject1 = new JSONObject(body);
								Log.v("个人资料更改", body);
								// Updates the shared user object only after the server confirms
								// the change, then closes the screen.
								Apps.user.NickName=nickname.getText().toString().trim();
								finish();
							} else {
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch(NullPointerException e){
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	

}
