/*
 * Shows the logged-in user's enterprise without editing: each field goes into its view,
 * FinalBitmap loads the picture, and the back button closes the screen.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.application.Apps;
import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的认证: the certified enterprise of the logged-in user (Apps.user.Enterprise).
 */
public class RenZheng extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		findViewById(R.id.left).setOnClickListener(this);
		try {
			// Apps.user and its Enterprise are read here; if either is null, the
			// NullPointerException is caught below and the remaining views keep what the layout
			// gives them. Province, city, area and street are joined with no separator.
			Shop shop = Apps.user.Enterprise;
			FinalBitmap.create(this).display((ImageView) findViewById(R.id.shop_image), shop.ImageUrl);
			((TextView) findViewById(R.id.shop_CertificateStatusDesc)).setText(shop.CertificateStatusDesc);
			((TextView) findViewById(R.id.EnterpriseName)).setText(shop.EnterpriseName);
			((TextView) findViewById(R.id.shop_type)).setText(shop.EnterpriseTypeDesc);
			((TextView) findViewById(R.id.ContactName)).setText(shop.Contact);
			((TextView) findViewById(R.id.shop_phone)).setText(shop.Phone);
			((TextView) findViewById(R.id.shop_business)).setText(shop.Business);
			((TextView) findViewById(R.id.shop_sj)).setText(shop.BusinessLicense);
			((TextView) findViewById(R.id.shop_address)).setText(shop.ProvinceName + shop.CityName + shop.AreaName + shop.Address);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left view gets this listener, so any click ends the screen.
		finish();
	}
}
