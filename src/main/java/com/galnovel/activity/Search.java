/*
 * Searches products by name and lists them ten per page in a pull-to-refresh list, and a tapped
 * row opens ProductDetails. The search button and a pull down both ask for page 1 and replace the
 * list, while a pull up asks for the next page and appends to it. All three paths go through
 * GetProductList, which posts through HttpUtil and fills mList, the same list the adapter shows.
 */
package com.galnovel.activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovel.adapter.JingPingAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.StringUtils;
import com.galnovel.view.PullToRefreshView;

/**
 * 搜索商品：按商品名称搜索，分页
 */
public class Search extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Context context;
	private EditText editText7;
	private PullToRefreshView mPullToRefreshView;
	private List<Product> mList = new ArrayList<Product>();
	private JingPingAdapter adapter;
	/**
	 * The term of the last search; refreshes and later pages reuse it until the button is pressed
	 * again.
	 */
	private String ProductName;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		editText7 = (EditText) findViewById(R.id.editText7);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.searchtext).setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.listView8);
		adapter = new JingPingAdapter(context, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDetails.class);
				// The row position indexes mList directly, since the adapter shows that same list.
				intent.putExtra("flag", false);
				intent.putExtra("ProductId", mList.get(position).ProductId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.searchtext:
			ProductName = editText7.getText().toString().trim();
			if (StringUtils.isNotEmpty(ProductName)) {
				// A new search restarts at page 1 so the reply replaces the old results; HttpUtil
				// dismisses the dialog shown next when a reply or failure comes.
				page = 1;
				Apps.show(context, "加载中", true, null);
				GetProductList();
			} else {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		GetProductList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: after a search and two pulls up, page is 3, and the reply's rows are appended
		// as items 21 to 30 when each page is full.
		page++;
		GetProductList();
	}

	private void GetProductList() {
		try {
			JSONObject Body = new JSONObject();
			// Before any search ProductName is null, and JSONObject.put with a null value leaves
			// the key out of the body.
			Body.put("ProductName", ProductName);
			Body.put("Page", page);
			Body.put("PageSize", 10);
			HttpUtil.post(context, "GetProductList", Body, new HttpUtil.Reply() {
				@Override
				public void end() {
					// Both indicators are stopped whichever pull started the call, and also when
					// the call fails.
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
				}

				@Override
				public void done(boolean ok, String msg, JSONObject body) throws Exception {
					if (!ok) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						return;
					}
					JSONArray array = body.getJSONArray("Products");
					// Only page 1 clears the list; later pages append to it.
					if (page == 1) {
						mList.clear();
					}
					for (int i = 0; i < array.length(); i++) {
						mList.add(Product.createFromJson(array.getJSONObject(i)));
					}
					adapter.notifyDataSetChanged();
					if (mList.size() == 0) {
						Toast.makeText(context, "未找到相关数据", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
