/*
 * Two-level area picker. The left list shows the top-level areas from Apps.pList, and the right
 * list shows the child areas stored in the local FinalDb table for AreaList. Tapping a top-level
 * row reloads the right list for that row. Tapping a child returns its Id and AreaName to the
 * caller with result code 10 and closes the screen.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.adapter.ChooseCityAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.AreaList;
import com.galnovel.myapplication.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ChooseCity extends Activity implements View.OnClickListener{
	
	
	private LinearLayout left;
	private static FinalDb db;
	private Context context;
	private ChooseCityAdapter adapter;
	private ListView listView;
	private List<AreaList> mList; // 一级
	
	private ChooseCityAdapter adapter2;
	private ListView listView2;
	private List<AreaList> nList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity);
		context=this;
		db = FinalDb.create(context);
		mList=Apps.pList;
		initView();
	}
	
	private void initView(){
		left=(LinearLayout)findViewById(R.id.left);
		listView=(ListView)findViewById(R.id.listView);
		listView2=(ListView)findViewById(R.id.listView2);
		left.setOnClickListener(this);
		
		adapter=new ChooseCityAdapter(context, mList);
		listView.setAdapter(adapter);
		
		// Starts by showing the children of the first top-level area, so Apps.pList must hold at
		// least one entry. The LIKE pattern has only a leading wildcard, so it matches rows whose
		// ParentId ends with the parent Id.
		nList = db.findAllByWhere(AreaList.class,
				"ParentId like '%"+mList.get(0).Id+"'");
		adapter2=new ChooseCityAdapter(context, nList);
		listView2.setAdapter(adapter2);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				nList.clear();
				nList = db.findAllByWhere(AreaList.class,
						"ParentId like '%"+mList.get(position).Id+"'");
				// A new adapter is needed because nList now refers to a different list from the
				// one adapter2 was built on.
				adapter2=new ChooseCityAdapter(context, nList);
				listView2.setAdapter(adapter2);
			}
		});
		

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the launching intent to carry the result, adding areaId and AreaName to
				// it.
				Intent intent=getIntent();
				intent.putExtra("areaId",nList.get(position).Id);
				intent.putExtra("AreaName",nList.get(position).AreaName);
				setResult(10, intent);
				finish();
			}
		});
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
}
