/*
 * Withdrawal screen: it shows the user's balance, checks a typed amount against it, and posts
 * Withdraw through HttpUtil. On success the balance from the reply is stored in Apps.user and
 * shown.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;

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
		// Requires a logged-in user; the balance is kept and shown as text.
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
				// Text that is not a number counts as 0, so it gets the same message as a zero or
				// negative amount.
				amount = Double.parseDouble(price.getText().toString().trim());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// Example: with a balance of 100.00, an amount of 150 is refused and 50 goes on.
			if (amount <= 0) {
				Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
			} else if (amount > Double.parseDouble(Apps.user.Balance)) {
				Toast.makeText(context, "提现金额不能超过余额", Toast.LENGTH_SHORT).show();
			} else {
				Apps.show(context, "提交中", true, null);
				// The trimmed text is sent as typed, not the parsed double.
				Withdraw(price.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	private void Withdraw(String amount) {
		try {
			JSONObject Body = new JSONObject();
			Body.put("Amount", amount);
			// When the request itself fails, HttpUtil calls only end, so no toast appears;
			// otherwise the reply's message is shown whatever the RspCode.
			HttpUtil.post(context, "Withdraw", Body, (ok, msg, body) -> {
				if (ok) {
					Apps.user.setBalance(body.getString("Balance"));
					Balance.setText(Apps.user.Balance);
					price.setText("");
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
