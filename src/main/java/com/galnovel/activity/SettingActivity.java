/*
 * A settings screen with two buttons: back closes it, and submit logs out in the order shown in
 * onClick, ending on a fresh LoginActivity.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.hyphenate.chat.EMClient;

/**
 * 设置: 退出登录 clears the saved login, the user and the chat login, then shows the login screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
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
			getSharedPreferences("user", MODE_PRIVATE).edit().remove("username").remove("userpass").commit();
			// With no user, HttpUtil stops adding LoginName and UserToken to the request header.
			Apps.user = null;
			EMClient.getInstance().logout(true);
			Intent intent = new Intent(this, LoginActivity.class);
			// Clearing the task removes every screen of the logged-in session, so going back from
			// the login screen does not return to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
