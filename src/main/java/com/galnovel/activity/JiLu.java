package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovel.adapter.MyCollection;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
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
		listView.setAdapter(new MyCollection(context, mList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDetails.class);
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
		finish();
	}

	private void GetBrowseRecord() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetBrowseRecord");
			Header.put("DigitalSign", MD5.StringChange(MD5.MD5(Apps.accountId + Apps.passwordId + time)));
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Page", 1);
			Body.put("PageSize", 100);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
				try {
					JSONObject Header = response.getJSONObject("Header");
					if (Header.getInt("RspCode") == 1) {
						String body = URLDecoder.decode(Dess.decrypt(response.getString("Body"), "YOUR_KEY"), "utf-8");
						Log.v("浏览记录", body);
						JSONArray array = new JSONObject(body).getJSONArray("Products");
						mList.clear();
						for (int i = 0; i < array.length(); i++) {
							mList.add(Product.createFromJson(array.getJSONObject(i)));
						}
						listView.setAdapter(new MyCollection(context, mList));
					} else {
						Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
