/*
 * Binds each Order in a list to a recycled item_order row, showing its first product's image,
 * name, price and quantity along with the order's status text, enterprise name and total price.
 * View lookups are cached in a ViewHolder kept as the row's tag, so inflation and findViewById
 * happen only for new rows. Tapping the details area opens OrderDetails with the order passed as
 * JSON. The pay button opens PayActivity with the total price and the first product's name. The
 * other button calls OrderUnSend.ConfirmReceiptSaleOrder with the order's SerialId and row
 * position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.activity.OrderDetails;
import com.galnovel.activity.OrderUnSend;
import com.galnovel.activity.PayActivity;
import com.galnovel.bean.Order;
import com.galnovel.bean.SaleOrderDetails;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderUnSendAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Kept by reference, not copied, so getCount and getView see any change the caller makes to
	 * this list.
	 */
	private List<Order> mList;
	private FinalBitmap fb;

	public OrderUnSendAdapter(Context context, List<Order> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = list;
		// Created once per adapter and reused to load every row's product image from its URL.
		fb = FinalBitmap.create(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The id is only the position, so it does not stay with an order if the list is reordered
		// or shrinks.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 加载特定格式的列表项的样式
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag. Only a new row is inflated,
		// with no parent, so the layout root's params are not applied, and only then are its
		// children looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order, null);
			holder.pay = (Button) convertView.findViewById(R.id.pay);
			holder.cancle = (Button) convertView.findViewById(R.id.cancle);
			holder.toDetails = (LinearLayout) convertView.findViewById(R.id.toDetails);
			holder.ImageUrl = (RoundImageView) convertView.findViewById(R.id.ImageUrl);
			holder.PayStatusDesc = (TextView) convertView.findViewById(R.id.PayStatusDesc);
			holder.EnterpriseName = (TextView) convertView.findViewById(R.id.EnterpriseName);
			holder.Price = (TextView) convertView.findViewById(R.id.Price);
			holder.Quantity = (TextView) convertView.findViewById(R.id.Quantity);
			holder.ProductName = (TextView) convertView.findViewById(R.id.ProductName);
			holder.ProductTotalPrice = (TextView) convertView.findViewById(R.id.ProductTotalPrice);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An order without products is bound with a blank product, so the row still gets this
		// order's texts and listeners.
		try {
			// Read once per bind and declared final so the pay listener below can capture the
			// product bound now.
			final SaleOrderDetails first = mList.get(position).firstProduct();
			fb.display(holder.ImageUrl, first.ImageUrl);
			holder.ProductName.setText(first.ProductName);
			holder.PayStatusDesc.setText(mList.get(position).PayStatusDesc);
			// If a lookup here throws, the catch below leaves the remaining texts and all
			// listeners as the recycled row last had them.
			holder.EnterpriseName.setText(mList.get(position).EnterpriseInfo.EnterpriseName);
			holder.Price.setText("￥" + first.Price);
			holder.Quantity.setText("x" + first.Quantity);
			holder.ProductTotalPrice.setText(mList.get(position).ProductTotalPrice);
			holder.num.setText("共" + first.Quantity + "件商品");
			// Only PayStatus 1 shows the pay button; 0, 2, 3, 4 and any other value hide it, and
			// cancle is set GONE in every branch.
			switch (mList.get(position).PayStatus) {
			case 0:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			case 1:
				holder.pay.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.GONE);
				break;
			case 2:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			case 3:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			case 4:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			default:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			}
			// The listeners are replaced on each bind so a recycled row acts on its new position;
			// they read mList when clicked, not when bound.
			holder.toDetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OrderDetails.class);
					// The whole order travels as a JSON string under the "json" extra.
					intent.putExtra("json", mList.get(position).toJson().toString());
					context.startActivity(intent);
				}
			});
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("price", mList.get(position).ProductTotalPrice);
					intent.putExtra("name", first.ProductName);
					context.startActivity(intent);
				}
			});
			holder.cancle.setText("确认收货");
			holder.cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderUnSend.ConfirmReceiptSaleOrder(mList.get(position).SerialId,position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		TextView ProductName, Price, EnterpriseName;
		RoundImageView ImageUrl;
		TextView Quantity;

		// 总价
		TextView ProductTotalPrice;

		LinearLayout toDetails;
		Button cancle, pay;
		TextView num;
		TextView PayStatusDesc;
	}
}
