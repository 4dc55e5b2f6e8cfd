/*
 * Edits product search filters that live in static fields of ProductList: six integer fields and a
 * component name picked from Apps.ProductComponents. The intent extra "flag" chooses the mode.
 * When it is true, the screen prefills the non-zero filters and, on submit, stores the parsed
 * numbers and calls ProductList.getData(). When it is false, submit only closes the screen.
 * Picking a component writes ProductList.Component at once in both modes.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.StringUtils;

public class SearchDetails extends Activity implements View.OnClickListener {
	private LinearLayout left, cf;
	private TextView cf_textview;
	private Button submit;
	private Context context;
	private EditText SpecLongitude, SpecLatitude, Width, Weight,
			DensityLatitude, DensityLongitude;
	private boolean flag;
	private String[] cfs;
	private AlertDialog componentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchdetails);
		context = this;
		try {
			// A missing extra defaults to true, so the full edit-and-reload mode is the default.
			flag = getIntent().getBooleanExtra("flag", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		try {
			// cfs holds the names in the same order as Apps.ProductComponents, so the dialog's
			// index selects the matching entry in both.
			cfs = new String[Apps.ProductComponents.size()];
			for (int i = 0; i < Apps.ProductComponents.size(); i++) {
				cfs[i] = Apps.ProductComponents.get(i).Name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		submit = (Button) findViewById(R.id.button4);
		cf_textview = (TextView) findViewById(R.id.cf_textview);
		SpecLongitude = (EditText) findViewById(R.id.SpecLongitude);
		SpecLatitude = (EditText) findViewById(R.id.SpecLatitude);
		Width = (EditText) findViewById(R.id.Width);
		Weight = (EditText) findViewById(R.id.Weight);
		DensityLatitude = (EditText) findViewById(R.id.DensityLatitude);
		DensityLongitude = (EditText) findViewById(R.id.DensityLongitude);
		left = (LinearLayout) findViewById(R.id.left);
		left.setOnClickListener(this);
		cf = (LinearLayout) findViewById(R.id.cf);
		cf.setOnClickListener(this);
		submit.setOnClickListener(this);
		if (flag) {
			// Zero counts as unset, so a stored 0 leaves its field blank. Submit also stores 0 for
			// a blank field.
			if (ProductList.Width != 0) {
				Width.setText(ProductList.Width + "");
			}
			if (ProductList.Weight != 0) {
				Weight.setText(ProductList.Weight + "");
			}
			if (ProductList.DensityLongitude != 0) {
				DensityLongitude.setText(ProductList.DensityLongitude + "");
			}
			if (ProductList.DensityLatitude != 0) {
				DensityLatitude.setText(ProductList.DensityLatitude + "");
			}
			if (ProductList.SpecLongitude != 0) {
				SpecLongitude.setText(ProductList.SpecLongitude + "");
			}
			if (ProductList.SpecLatitude != 0) {
				SpecLatitude.setText(ProductList.SpecLatitude + "");
			}
			if (StringUtils.isNotEmpty(ProductList.Component)) {
				cf_textview.setText(ProductList.Component + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.cf:
			componentDialog = new AlertDialog.Builder(context)
					.setTitle("请选择商品成分")
					.setItems(cfs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The choice takes effect at once, without submit, and is not
								// undone by pressing back.
								componentDialog.dismiss();
								cf_textview.setText(cfs[which]);
								ProductList.Component = Apps.ProductComponents
										.get(which).Name;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show();
			break;
		case R.id.button4:
			if (flag) {
				try {
					// All six are reset first, so a field the user cleared becomes 0 instead of
					// keeping its old value.
					ProductList.SpecLongitude = ProductList.SpecLatitude = ProductList.Width = ProductList.Weight
							= ProductList.DensityLatitude = ProductList.DensityLongitude = 0;
					// Each non-empty trimmed field goes through Integer.parseInt. For example,
					// "12" becomes 12, while "1.5" or "abc" throws and is caught below.
					if (StringUtils.isNotEmpty(SpecLongitude.getText()
							.toString().trim())) {
						ProductList.SpecLongitude = Integer.parseInt(SpecLongitude
								.getText().toString().trim());
					}
					if (StringUtils.isNotEmpty(SpecLatitude.getText()
							.toString().trim())) {
						ProductList.SpecLatitude = Integer.parseInt(SpecLatitude
								.getText().toString().trim());
					}
					if (StringUtils.isNotEmpty(Width.getText().toString()
							.trim())) {
						ProductList.Width = Integer.parseInt(Width.getText()
								.toString().trim());
					}
					if (StringUtils.isNotEmpty(Weight.getText().toString()
							.trim())) {
						ProductList.Weight = Integer.parseInt(Weight.getText()
								.toString().trim());
					}
					if (StringUtils.isNotEmpty(DensityLatitude.getText()
							.toString().trim())) {
						ProductList.DensityLatitude = Integer
								.parseInt(DensityLatitude.getText().toString()
										.trim());
					}
					if (StringUtils.isNotEmpty(DensityLongitude.getText()
							.toString().trim())) {
						ProductList.DensityLongitude = Integer
								.parseInt(DensityLongitude.getText().toString()
										.trim());
					}
				} catch (Exception e) {
					// Fields parsed before the bad one are already stored, and later ones stay 0.
					// For example, if Width is "abc", both Spec values are kept while Width,
					// Weight and both Density values stay 0. The screen stays open and getData is
					// not called.
					e.printStackTrace();
					Toast.makeText(context, "请输入正确的数值", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The reload happens only in flag mode, and the screen closes in both modes.
			if (flag)
				ProductList.getData();
			finish();
			break;
		default:
			break;
		}
	}
}
