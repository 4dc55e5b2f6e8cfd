/*
 * Orders one product: it shows the product passed as JSON in the "json" extra, keeps a running
 * total as the quantity changes, and lets the user pick a delivery address from the Address
 * screen. Submitting posts AddSaleOrder with the address fields plus the product id and quantity.
 * The order the server returns is then handed to PayActivity, and this screen closes.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.bean.AddressBean;
import com.galnovel.bean.Order;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/*
 * 购买: 数量, 收货地址, 下单后去付款
 */
public class BuyActivity extends Activity implements View.OnClickListener {
	private Context context;
	private Product bean;
	private AddressBean addressBean;
	private EditText num;
	private TextView allPrice;
	private TextView ContactName;
	private TextView ContactMobile;
	private TextView address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		context = this;
		try {
			// The product arrives as a JSON string in the "json" extra and is parsed once; every
			// price and name shown here comes from it.
			bean = Product.createFromJson(new JSONObject(getIntent().getStringExtra("json")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		num = (EditText) findViewById(R.id.num);
		allPrice = (TextView) findViewById(R.id.allPrice);
		ContactName = (TextView) findViewById(R.id.ContactName);
		ContactMobile = (TextView) findViewById(R.id.ContactMobile);
		address = (TextView) findViewById(R.id.address);
		FinalBitmap.create(context).display((ImageView) findViewById(R.id.product_image), bean.ImageUrl);
		((TextView) findViewById(R.id.ProductName)).setText(bean.ProductName);
		((TextView) findViewById(R.id.Price)).setText("￥" + bean.Price + "/" + bean.SaleUnitName);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.chooseAddress).setOnClickListener(this);
		findViewById(R.id.num_jia).setOnClickListener(this);
		findViewById(R.id.num_jian).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		// The watcher recomputes the total on every edit, whether typed or made by the plus and
		// minus buttons, because those buttons also go through setText.
		num.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Example: Price 12.5 with quantity 3 shows "￥37.50"; an empty or non-numeric
				// quantity counts as 0 and shows "￥0.00".
				allPrice.setText("￥" + String.format("%.2f", bean.Price * quantity()));
			}
		});
		// This comes after the watcher is attached, so setting the first quantity also fills in
		// the first total.
		num.setText("1");
	}

	/**
	 * Reads the quantity box, trimmed; any text that is not an integer, including an empty box,
	 * gives 0 instead of throwing.
	 */
	private int quantity() {
		try {
			return Integer.parseInt(num.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.chooseAddress:
			Intent intent = new Intent(context, Address.class);
			intent.putExtra("flag", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.num_jia:
			num.setText(String.valueOf(quantity() + 1));
			break;
		case R.id.num_jian:
			// The minus button stops at 1; a lower value can only come from typing it in, and
			// submit rejects it.
			if (quantity() > 1) {
				num.setText(String.valueOf(quantity() - 1));
			}
			break;
		case R.id.submit:
			if (quantity() < 1) {
				Toast.makeText(context, "请输入购买数量", Toast.LENGTH_SHORT).show();
			} else if (addressBean == null) {
				Toast.makeText(context, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else {
				Apps.show(context, "提交中", true, null);
				AddSaleOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 carries an address in its "json" extra; any other result, such as
		// going back, keeps the address already chosen.
		if (resultCode == 10) {
			try {
				addressBean = AddressBean.createFromJson(new JSONObject(data.getStringExtra("json")));
				ContactName.setText("收货人:" + addressBean.Name);
				ContactMobile.setText(addressBean.Mobile);
				address.setText("收货地址:" + addressBean.ProvinceName + addressBean.CityName + addressBean.AreaName + addressBean.DetailAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 下单, 然后去付款
	 */
	private void AddSaleOrder() {
		try {
			// The request body starts as the address's own JSON, so every address field is sent,
			// and the product and quantity are then added to it.
			JSONObject Body = addressBean.toJson();
			Body.put("ProductId", bean.ProductId);
			Body.put("Quantity", quantity());
			HttpUtil.post(context, "AddSaleOrder", Body, (ok, msg, body) -> {
				if (ok) {
					// Only the order's total and its first product's name are passed on to the
					// payment screen; this screen closes so that going back skips the filled-in
					// form.
					Order order = Order.createFromJson(body.getJSONObject("SaleOrder"));
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("price", order.ProductTotalPrice);
					intent.putExtra("name", order.productList.get(0).ProductName);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
