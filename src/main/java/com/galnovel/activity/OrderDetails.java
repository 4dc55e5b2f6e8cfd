/*
 * Shows one order received as a JSON extra, displays only the first product in its productList,
 * and chooses which action buttons are visible from PayStatus. Pay opens PayActivity with the
 * total price and product name, and "buy again" opens ProductDetails for that product. Cancel and
 * delete post through HttpUtil and close the screen on success, which returns the user to the
 * list.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.bean.Order;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.view.RoundImageView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class OrderDetails extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout left;
	private RoundImageView imageView;
	private TextView textView14;
	private TextView textView16;
	private TextView OrderStatusDesc;
	private TextView SerialId;
	private TextView ContactName;
	private TextView ContactMobile;
	private TextView address;
	private TextView ProductName;
	private TextView Quantity;
	private TextView price;
	private TextView ProductTotalPrice2;
	private TextView creatTime;
	/**
	 * Loads the first product's image into imageView from its ImageUrl.
	 */
	private FinalBitmap fb;
	private Order orderBean;
	private Button buyagain;
	private Button delete;
	private Button pay;
	private Button cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		context = this;
		fb = FinalBitmap.create(context);
		try {
			// If the "json" extra is missing or cannot be parsed, the exception is caught and
			// orderBean stays null, so the filling steps in initView throw and the screen keeps
			// its layout defaults.
			orderBean = Order.createFromJson(new JSONObject(getIntent()
					.getStringExtra("json")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		imageView = (RoundImageView) findViewById(R.id.imageView30);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView16 = (TextView) findViewById(R.id.textView16);
		OrderStatusDesc = (TextView) findViewById(R.id.OrderStatusDesc);
		SerialId = (TextView) findViewById(R.id.SerialId);
		ContactName = (TextView) findViewById(R.id.ContactName);
		ContactMobile = (TextView) findViewById(R.id.ContactMobile);
		address = (TextView) findViewById(R.id.address);
		ProductName = (TextView) findViewById(R.id.ProductName);
		Quantity = (TextView) findViewById(R.id.Quantity);
		price = (TextView) findViewById(R.id.price);
		ProductTotalPrice2 = (TextView) findViewById(R.id.ProductTotalPrice2);
		creatTime = (TextView) findViewById(R.id.creatTime);
		left = (LinearLayout) findViewById(R.id.left);
		buyagain = (Button) findViewById(R.id.buyagain);
		delete = (Button) findViewById(R.id.delete);
		pay = (Button) findViewById(R.id.pay);
		cancle = (Button) findViewById(R.id.cancle);
		pay.setOnClickListener(this);
		cancle.setOnClickListener(this);
		buyagain.setOnClickListener(this);
		delete.setOnClickListener(this);
		left.setOnClickListener(this);
		// All filling sits in one try block: the first failure, such as a null orderBean or an
		// empty productList, skips every later step. With an empty productList, for example, the
		// product name, quantity and price stay unset.
		try {
			creatTime.setText(orderBean.CreateTime);
			textView14.setText(orderBean.PayTypeDesc);
			textView16.setText(orderBean.ShipTypeDesc);
			OrderStatusDesc.setText(orderBean.OrderStatusDesc);
			SerialId.setText(orderBean.SerialId);
			ContactName.setText("收货人:" + orderBean.ContactName);
			ContactMobile.setText(orderBean.ContactMobile);
			address.setText("收货地址:" + orderBean.ProvinceName
					+ orderBean.CityName + orderBean.AreaName
					+ orderBean.Address);
			ProductTotalPrice2.setText("￥" + orderBean.ProductTotalPrice);
			// Button visibility depends on the payment status
			switch (orderBean.PayStatus) {
			case 0:
				pay.setVisibility(View.GONE);
				cancle.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				break;
			case 1:
				pay.setVisibility(View.VISIBLE);
				cancle.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
				buyagain.setVisibility(View.GONE);
				break;
			case 2:
				pay.setVisibility(View.GONE);
				cancle.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
				buyagain.setVisibility(View.VISIBLE);
				break;
			case 3:
				pay.setVisibility(View.GONE);
				cancle.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
				buyagain.setVisibility(View.VISIBLE);
				break;
			case 4:
				pay.setVisibility(View.GONE);
				cancle.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				buyagain.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Only index 0 of productList is shown, even when the order holds more products.
			fb.display(imageView, orderBean.productList.get(0).ImageUrl);
			ProductName.setText(orderBean.productList.get(0).ProductName);
			Quantity.setText("x" + orderBean.productList.get(0).Quantity);
			price.setText("￥" + orderBean.productList.get(0).Price);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.pay:
			Intent intent = new Intent(context, PayActivity.class);
			// PayActivity receives the order total and the first product's name.
			intent.putExtra("price", orderBean.ProductTotalPrice);
			intent.putExtra("name", orderBean.productList.get(0).ProductName);
			startActivity(intent);
			break;
		case R.id.cancle:
			// Cancel and delete share SaleOrder and differ only in the service name sent.
			SaleOrder("CancelSaleOrder");
			break;
		case R.id.buyagain:
			intent = new Intent(context, ProductDetails.class);
			intent.putExtra("flag", false);
			// Re-opens the first product by its ProductId, passing "flag" as false.
			intent.putExtra("ProductId", orderBean.productList.get(0).ProductId);
			startActivity(intent);
			break;
		case R.id.delete:
			SaleOrder("DeleteSaleOrder");
			break;

		default:
			break;
		}
	}

	/**
	 * 取消或删除订单, 成功后返回列表
	 */
	private void SaleOrder(String ServiceName) {
		try {
			JSONObject Body = new JSONObject();
			Body.put("SerialId", orderBean.SerialId);
			// The body carries only SerialId. The reply message is toasted whether the call
			// succeeds or fails, but the activity finishes only when ok is true. Back in OrderAll,
			// onResume then reloads the list.
			HttpUtil.post(context, ServiceName, Body, (ok, msg, body) -> {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				if (ok) {
					finish();
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
