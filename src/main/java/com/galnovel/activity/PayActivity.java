/*
 * Shows an order's product name and amount, taken from the "name" and "price" extras, and lets the
 * user choose WeChat or Alipay. The payment goes through Billing.pay. The screen closes on success
 * and stays open on failure so the user can try again.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.myapplication.R;

import pay.Billing;

/**
 * Pays an order: its amount ("price") and product ("name"), by WeChat or Alipay through the billing SDK.
 */
public class PayActivity extends Activity implements View.OnClickListener {
	private LinearLayout left;
	private TextView ProductName;
	private TextView price;
	private RadioGroup payType;
	private Button pay;
	private String Price;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The price is shown and sent exactly as given, a string from the order's
		// ProductTotalPrice, with no parsing.
		Price = getIntent().getStringExtra("price");
		name = getIntent().getStringExtra("name");
		left = (LinearLayout) findViewById(R.id.left);
		ProductName = (TextView) findViewById(R.id.ProductName);
		price = (TextView) findViewById(R.id.price);
		payType = (RadioGroup) findViewById(R.id.payType);
		pay = (Button) findViewById(R.id.pay);
		ProductName.setText(name);
		price.setText("￥" + Price);
		left.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.pay:
			// Only the weixingzhifu button selects WeChat; any other choice, including none
			// checked, selects Alipay.
			String provider = payType.getCheckedRadioButtonId() == R.id.weixingzhifu ? Billing.WECHAT : Billing.ALIPAY;
			if (Billing.pay(provider, Price, name)) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// On failure the message names the provider, and the screen stays open.
				Toast.makeText(this, provider + "未完成，订单未付款", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
