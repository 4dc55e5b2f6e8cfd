/*
 * Resets a password in two stages. First the SMS SDK sends a code to the phone and checks the code
 * the user types. Only when the SDK confirms that code does the handler post ForgetPassword with
 * the phone number and the MD5 of the new password. The SDK's callback reports back through
 * mHandler, and its message codes decide which stage runs next.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;

import org.json.JSONObject;

/**
 * 找回密码: 手机号, 短信验证码, 新密码
 */
public class ForgetPassword extends Activity implements View.OnClickListener {
	private Context context;
	private EditText phone, verification, newpassword;
	private TextView sendCode;
	private EventHandler eh;
	/**
	 * A 60-second countdown that ticks every second, during which the send-code button cannot be
	 * clicked.
	 */
	private CountDownTimer time = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			sendCode.setClickable(false);
			// Example: 42500 ms remaining shows "42秒", because integer division drops the
			// fraction.
			sendCode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			sendCode.setText("获取验证码");
			sendCode.setClickable(true);
		}
	};
	/**
	 * Turns the SDK's callbacks into UI work. Code 0 means the code was accepted and the server
	 * request starts, 1 means any failure, and 2 means a code was sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Apps.show(context, "提交中", true, null);
				forgetPassword();
				break;
			case 1:
				Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "验证码已经发送到手机", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		context = this;
		phone = (EditText) findViewById(R.id.phone);
		verification = (EditText) findViewById(R.id.verification);
		newpassword = (EditText) findViewById(R.id.newpassword);
		sendCode = (TextView) findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
		SMSSDK.initSDK(this, Apps.APPKEY, Apps.APPSECRET);
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Any result that is not complete counts as failure, whether it came from sending
				// a code or from checking one, and both show "验证失败".
				if (result != SMSSDK.RESULT_COMPLETE) {
					mHandler.sendEmptyMessage(1);
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					mHandler.sendEmptyMessage(0);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					mHandler.sendEmptyMessage(2);
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is unregistered when the screen is destroyed, so the SDK stops calling back
		// into it.
		SMSSDK.unregisterEventHandler(eh);
	}

	@Override
	public void onClick(View v) {
		String mobile = phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sendCode:
			if (StringUtils.isMobileNO(mobile)) {
				// The countdown starts before the request is made, so the button locks at once,
				// even if sending later fails.
				time.start();
				SMSSDK.getVerificationCode("86", mobile);
			} else {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.submit:
			if (!StringUtils.isMobileNO(mobile)) {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(newpassword.getText().toString())) {
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else {
				// Submitting only asks the SDK to check the code; the server request waits for the
				// SDK's success event, which arrives through mHandler as message 0.
				SMSSDK.submitVerificationCode("86", mobile, verification.getText().toString().trim());
			}
			break;
		}
	}

	private void forgetPassword() {
		try {
			JSONObject Body = new JSONObject();
			Body.put("LoginName", phone.getText().toString().trim());
			// The new password is sent as an MD5 hash of the trimmed text, the same form
			// LoginOfThird sends.
			Body.put("Password", MD5.MD5(newpassword.getText().toString().trim()));
			HttpUtil.post(context, "ForgetPassword", Body, (ok, msg, body) -> {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				if (ok) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
