/*
 * Shows the signed-in user's address list fetched from the server, and lets a row either return
 * that address to the calling screen or open NewAddress to edit it. GetCustomerAddress builds a
 * signed request: the header carries the account, the user's token and an MD5 sign over account,
 * password id and time, and the body JSON is URL-encoded and then run through Dess.encrypt. The
 * response body goes through the same two steps in reverse. Success rebuilds mList, which is the
 * list the adapter shows, and every reply dismisses the shared Apps.dialog.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.AddressAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.AddressBean;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 地址
* */
public class Address extends Activity implements View.OnClickListener {

	private LinearLayout left;
	private Context context;
	private ListView listView;
	private AddressAdapter adapter;
	private List<AddressBean> mList;
	private LinearLayout Add;
	/**
	 * Comes from the caller's "flag" extra; when true, a tap sends the chosen address back as the
	 * result instead of opening the editor.
	 */
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		initView();
		context = this;
		// This is read before any tap can reach the item listener set up in initView, so the
		// listener always sees the caller's value.
		flag = getIntent().getBooleanExtra("flag", false);
		// The loading dialog is held in Apps.dialog, and both request callbacks dismiss it.
		Apps.show(context, "加载中", true, null);
		GetCustomerAddress();
	}
	/**
	 * Refetches on every return to this screen, so the list is reloaded after NewAddress closes.
	 */
	protected void onResume() {
		super.onResume();
		GetCustomerAddress();
	}
	private void initView() {
		// The adapter is given this same list object, so changes to mList are what the list view
		// shows.
		mList = new ArrayList<AddressBean>();
		listView = (ListView) findViewById(R.id.listView);
		left = (LinearLayout) findViewById(R.id.left);
		Add = (LinearLayout) findViewById(R.id.Add);
		Add.setOnClickListener(this);
		left.setOnClickListener(this);
		adapter = new AddressAdapter(this, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (flag) {
					Intent intent = new Intent();
					// The address is serialized by toJson and returned under "json" with result
					// code 10.
					intent.putExtra("json", mList.get(position).toJson().toString());
					setResult(10, intent);
					finish();
				}else{
				Intent intent = new Intent(context, NewAddress.class);
				// An existing row passes its Id here, while the Add button passes 0.
				intent.putExtra("id", mList.get(position).Id);
				intent.putExtra("json", mList.get(position).toJson().toString());
				startActivity(intent);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.Add:
			Intent intent = new Intent(this, NewAddress.class);
			intent.putExtra("id", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/*
	* 获取地址
	* */
	private void GetCustomerAddress() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The same time string feeds both the signature and ReqTime.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId+ Apps.passwordId+ time;
			//md5加密生成
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetCustomerAddress");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Id", "0");
			Body.put("IsDefault", 0);
			json.put("Header", Header);
			//des加密
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(),"utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The post is asynchronous; the handler methods run later, after onCreate or onResume has
		// returned.
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("获取会员收货地址", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
				       try {
				       JSONObject jsonObject = new JSONObject(response.toString());
				       JSONObject Header =  jsonObject.getJSONObject("Header");
				       // Only RspCode 1 is treated as success; any other code shows the server's
				       // RspErrorMsg as a toast.
				       if (Header.getInt("RspCode")==1) {
				    	   	String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY"),"utf-8");
				    	   	
				    		Log.v("获取会员收货地址",body);
							JSONObject Body = new JSONObject(body);
							 JSONArray array = new JSONArray();
							 array =  Body.getJSONArray("List");
							 // Clearing first means each refetch replaces the list rather than
							 // appending to it.
							 mList.clear();
							 for (int i = 0; i < array.length(); i++) {
								AddressBean bean = AddressBean.createFromJson(array.getJSONObject(i));
								mList.add(bean);
							}
								// A fresh adapter is bound over the refilled mList.
								adapter = new AddressAdapter(Address.this,mList);
								listView.setAdapter(adapter);
				       }else{
				    		Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
				    	}
				       } catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
}
