package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 意见反馈: the text goes to Feedback as Content.
 */
public class FeedBack extends Activity implements View.OnClickListener {
	private Context context;
	private EditText Content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		Content = (EditText) findViewById(R.id.Content);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.submit:
			if (StringUtils.isNotEmpty(Content.getText().toString().trim())) {
				Apps.show(context, "提交中", true, null);
				Feedback();
			} else {
				Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void Feedback() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "Feedback");
			Header.put("DigitalSign", MD5.StringChange(MD5.MD5(Apps.accountId + Apps.passwordId + time)));
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Content", Content.getText().toString().trim());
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
					Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
					if (Header.getInt("RspCode") == 1) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
