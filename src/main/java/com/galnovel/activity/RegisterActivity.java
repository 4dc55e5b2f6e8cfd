/*
 * Runs phone-number sign-up in two stages: SMSSDK sends and then checks a text-message code, and a
 * signed JSON request then creates the account on the server. A click on the send button starts a
 * 60-second countdown that locks the button and requests a code. A click on the register button
 * asks SMSSDK to verify the entered code. The SDK reports back through eh, which posts a numbered
 * message to mHandler; message 0 opens the progress dialog and calls register(). A success reply
 * is parsed into Apps.user and the screen closes. initSDK registers eh before any click can reach
 * the SDK, and onDestroy unregisters it and cancels the countdown.
 */
package com.galnovel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.User;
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

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView sendCode;
	private Button register;
	private LinearLayout left;
	private Context context;
	private EditText phone, verification, password;
	/**
	 * Countdown that keeps the send-code button locked after a request; onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * Kept as a field so onDestroy can unregister the same instance that initSDK registered.
	 */
	private EventHandler eh;
	/**
	 * Receives eh's SDK results as message codes: 0 means the code was verified, so registration
	 * starts; 1 means any SDK failure; 2 means a code was sent. The no-argument Handler binds to
	 * the thread that builds the activity, so the toasts and the dialog run there.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Apps.show(context, "注册中", true, null);
				register();
				break;
			case 1:
				Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "验证码已经发送到手机", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		// 60000 ms in total with a tick every 1000 ms, so the label counts down once per second
		// for a minute.
		time = new TimeCount(60000, 1000);
		// The SDK handler is registered before the views get listeners, so no click can start a
		// request before eh is listening.
		initSDK();
		initView();
	}

	private void initView() {
		sendCode = (TextView) findViewById(R.id.sendCode);
		left = (LinearLayout) findViewById(R.id.left);
		phone = (EditText) findViewById(R.id.phone);
		verification = (EditText) findViewById(R.id.verification);
		password = (EditText) findViewById(R.id.password);
		register = (Button) findViewById(R.id.register);
		sendCode.setOnClickListener(this);
		register.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sendCode:
			if (StringUtils.isMobileNO(phone.getText().toString().trim())) {
				// The countdown starts before the SDK request and whatever its outcome. If sending
				// fails, message 1 appears, but the button stays locked until onFinish.
				time.start();
				SMSSDK.initSDK(this, Apps.APPKEY, Apps.APPSECRET);
				SMSSDK.getVerificationCode("86", phone.getText().toString()
						.trim());
			} else {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register:
			if (StringUtils.isMobileNO(phone.getText().toString().trim())) {
				// Only a valid number and a non-empty password are checked here. The code itself
				// is judged by the SDK, and the password is read again later in register().
				if (StringUtils
						.isNotEmpty(password.getText().toString().trim())) {
					SMSSDK.initSDK(this, Apps.APPKEY, Apps.APPSECRET);
					SMSSDK.submitVerificationCode("86", phone.getText().toString()
							.trim(), verification.getText().toString().trim());
				} else {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void initSDK() {
		SMSSDK.initSDK(this, Apps.APPKEY, Apps.APPSECRET);
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Any result other than complete, for either event, is reported as message 1, and
				// data is then treated as a Throwable.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						mHandler.sendMessage(mHandler.obtainMessage(0));
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						mHandler.sendMessage(mHandler.obtainMessage(2));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(1));
					((Throwable) data).printStackTrace();
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eh);
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCode.setText("获取验证码");
			sendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCode.setClickable(false);
			// Integer division drops the fraction, so 45700 ms left shows as 45 seconds.
			sendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Builds the request envelope: a plain Header that carries the signature, and a Body that is
	 * URL-encoded as UTF-8 and then passed through Dess.encrypt. The signature is an MD5 of
	 * accountId, passwordId and the timestamp. That same timestamp string is sent as ReqTime, so
	 * the server can recompute the signature.
	 */
	private void register() {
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
			Header.put("ServiceName", "Register");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// On Android, JSONObject.put with a null value removes the key, so LoginName and
			// UserToken are absent from the header of this not-yet-logged-in request.
			Header.put("LoginName", null);
			Header.put("UserToken", null);

			Body.put("LoginName", phone.getText().toString().trim());
			// Only the MD5 digest of the trimmed password goes into the body.
			Body.put("Password", MD5.MD5(password.getText().toString().trim()));
			Body.put("DeviceId", Apps.deviceId);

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
						// On failure the dialog opened by message 0 is dismissed, and no toast is
						// shown.
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("注册", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							// An RspCode of 1 means success. The Body is then reversed in the
							// opposite order of the request: it is decrypted first and URL-decoded
							// second, then parsed into a User kept in Apps.user. Any other code
							// shows the server's RspErrorMsg.
							if (Header.getInt("RspCode") == 1) {
								String body = URLDecoder.decode(Dess.decrypt(
										jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								Log.v("注册", body);
								Apps.user = User
										.createFromJson(new JSONObject(body));
								finish();
							} else {
								Toast.makeText(RegisterActivity.this,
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
