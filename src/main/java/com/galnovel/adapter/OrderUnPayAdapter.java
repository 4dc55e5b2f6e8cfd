/*
 * Supplies a list view with one row per Order from the caller's list, which it reads on each count
 * and bind. getView inflates item_order only when no row is given to recycle, and keeps the row's
 * widgets in a ViewHolder tag. It then writes the order's and first product's fields and sets the
 * pay and cancel buttons' visibility from PayStatus. The row opens OrderDetails with the order's
 * JSON, and pay opens PayActivity with total price and product name. Cancel calls the static
 * OrderUnpay.CancelSaleOrder with the order's SerialId and position.
 */
package com.galnovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.activity.OrderDetails;
import com.galnovel.activity.OrderUnpay;
import com.galnovel.activity.PayActivity;
import com.galnovel.bean.Order;
import com.galnovel.bean.SaleOrderDetails;
import com.galnovel.myapplication.R;
import com.galnovel.view.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderUnPayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the adapter always shows the caller's current list; every count, bind
	 * and click reads it.
	 */
	private List<Order> mList;
	private LayoutInflater mInflater = null;
	/**
	 * Image loader for the first product's picture in each row's RoundImageView.
	 */
	private FinalBitmap fb;

	public OrderUnPayAdapter(Context context, List<Order> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = list;
		this.fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so ids are not tied to particular orders.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Without a view to recycle, a new row is inflated and its widgets found once; recycled
		// rows skip both steps.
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
			// The tag was set when this adapter inflated the row, so the cast finds a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		// An order without products is bound with a blank product, so the row still gets this
		// order's texts and listeners.
		try {
			// All product details in the row, and the product name given to payment, come from
			// this first product only.
			final SaleOrderDetails first = mList.get(position).firstProduct();
			fb.display(holder.ImageUrl,
					first.ImageUrl);
			holder.ProductName.setText(first.ProductName);
			holder.PayStatusDesc.setText(mList.get(position).PayStatusDesc);
			holder.EnterpriseName.setText(mList.get(position).EnterpriseInfo.EnterpriseName);
			// Labels are built by concatenation, e.g. Price 12.5 gives "￥12.5" and Quantity 3
			// gives "x3".
			holder.Price.setText("￥"+first.Price);
			holder.Quantity.setText("x"+first.Quantity);
			holder.ProductTotalPrice.setText(mList.get(position).ProductTotalPrice);
			// The item count shown is the first product's Quantity; with 3 the text is "共3件商品" (3
			// items in total).
			holder.num.setText("共"+ first.Quantity +"件商品");
			
			// pay button only for status 1, cancel button hidden for status 4
			switch (mList.get(position).PayStatus) {
			// Because every branch sets both buttons, a reused row cannot carry over the previous
			// order's button state.
			case 0:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.pay.setVisibility(View.VISIBLE);
				holder.cancle.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.GONE);
				break;
			// Unlisted status values behave like 0, 2 and 3: pay hidden, cancel shown.
			default:
				holder.pay.setVisibility(View.GONE);
				holder.cancle.setVisibility(View.VISIBLE);
				break;
			}
			
			// Listeners are replaced on every bind, so each acts on the order found at this
			// position when clicked; the product is the one bound.
			holder.toDetails.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, OrderDetails.class);
					// The order goes to OrderDetails as a JSON string under "json", built only
					// when the row is tapped.
					intent.putExtra("json", mList.get(position).toJson().toString() );
					context.startActivity(intent);
				}
			});
			
			holder.pay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,PayActivity.class);
					// "price" carries the order's ProductTotalPrice, the same text shown in the
					// row's total.
					intent.putExtra("price", mList.get(position).ProductTotalPrice);
					intent.putExtra("name", first.ProductName);
					context.startActivity(intent);
				}
			});
			
			holder.cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only SerialId and position go to the static OrderUnpay call; neither the
					// list nor this adapter is passed to it.
					OrderUnpay.CancelSaleOrder(mList.get(position).SerialId, position);
				}
			});
			
		} catch (Exception e) {
			// Binding errors are printed and not rethrown, and the partly filled row is still
			// returned.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches one row's widgets in its tag so later binds avoid the lookups.
	 */
	private class ViewHolder {
		public Button pay;// 支付
		public Button cancle;// 取消订单
		public LinearLayout toDetails;// 详情
		public RoundImageView ImageUrl;// 商品图片
		public TextView PayStatusDesc;// 付款状态
		public TextView EnterpriseName;// 店铺名
		public TextView Price;// 商品单价
		public TextView Quantity;// 数量
		public TextView ProductName;// 商品名称
		public TextView ProductTotalPrice;// 商品总价格
		public TextView num;// 商品数量
	}

}
