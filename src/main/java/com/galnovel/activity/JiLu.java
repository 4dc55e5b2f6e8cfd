/*
 * Lists the products the user has browsed, loaded once on opening from GetBrowseRecord into mList
 * through a MyCollection adapter. Tapping a row opens ProductDetails for that product.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovel.adapter.MyCollection;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浏览记录: the products the user opened (GetBrowseRecord), newest first; a row opens the product.
 */
public class JiLu extends Activity implements View.OnClickListener {
	private Context context;
	private ListView listView;
	private List<Product> mList = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jilu);
		context = this;
		findViewById(R.id.left).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		// An adapter over the still-empty list is set first, so the list exists before the load
		// finishes.
		listView.setAdapter(new MyCollection(context, mList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDetails.class);
				// ProductDetails receives flag false together with the row's ProductId.
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
		Apps.show(context, "加载中", true, null);
		GetBrowseRecord();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click closes the screen.
		finish();
	}

	private void GetBrowseRecord() {
		try {
			JSONObject Body = new JSONObject();
			Body.put("Page", 1);
			// A single request for page 1 with 100 per page, so at most the first 100 records are
			// shown.
			Body.put("PageSize", 100);
			HttpUtil.post(context, "GetBrowseRecord", Body, (ok, msg, body) -> {
				if (ok) {
					JSONArray array = body.getJSONArray("Products");
					// The list is emptied before the products are added, so a repeated load does
					// not duplicate rows.
					mList.clear();
					for (int i = 0; i < array.length(); i++) {
						mList.add(Product.createFromJson(array.getJSONObject(i)));
					}
					listView.setAdapter(new MyCollection(context, mList));
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
