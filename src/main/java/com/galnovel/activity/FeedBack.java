/*
 * Sends the trimmed text of the one input box to the Feedback service. The screen closes once the
 * server reports success.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.StringUtils;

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
			// The text is checked after trimming, so input made only of spaces is rejected with a
			// prompt instead of being sent.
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
		try {
			JSONObject Body = new JSONObject();
			Body.put("Content", Content.getText().toString().trim());
			HttpUtil.post(context, "Feedback", Body, (ok, msg, body) -> {
				// The server's message is shown whether the request succeeds or fails, but the
				// screen closes only on success, so a failed submit keeps the text.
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
