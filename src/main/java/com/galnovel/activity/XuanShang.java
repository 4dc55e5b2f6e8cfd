/*
 * Shows two reward lists under a two-tab header: one filled by a GetRewardList request with
 * RewardQueryType 2, the other by one with type 3. Both requests are sent together from onCreate,
 * use the same signed and encoded envelope as the other screens, and append the decoded items to
 * their own list. The mine flag records the selected tab; tapping a tab rebuilds the adapter over
 * that tab's list, and the response handlers use the flag and the adapter field to refresh the
 * view.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.XuanShangAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Reward;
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

public class XuanShang extends Activity implements View.OnClickListener{

    private TextView xs_other,xs_mine;
    private LinearLayout linear_title;

    private ListView listView;

    private Context context;

    /**
     * Both lists only grow: responses append to them and nothing clears them, so a second load
     * would duplicate items.
     */
    private List<Reward> otherRewards;
    private List<Reward> myRewards;


    private XuanShangAdapter adapter;
    /**
     * True while the tab for myRewards is selected; GetOtherRewards rebinds the list view only
     * while it is false.
     */
    private boolean mine;

    /**
     * Filter and paging values sent in both list requests; nothing in this class changes them, so
     * only page 1 is requested.
     */
    private int RewardType=2;
    private int ProvinceId=0;
    private int CityId=0;
    private int AreaId=0;
    private int Status=0;
    private int TimeSortType=1;
    private int Page=1;

    private LinearLayout left,right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanshang);
        context=this;
        initView();
        // Opens the shared loading dialog; only the callbacks of GetOtherRewards dismiss it.
        Apps.show(context, "加载中", true, null);
        // Both requests are in flight at once, and either response may arrive first.
        GetOtherRewards();
        GetMyRewards();
    }

    private void initView(){
        // The lists are created before any adapter is built over them.
        otherRewards=new ArrayList<Reward>();
        myRewards=new ArrayList<Reward>();
        listView=(ListView)findViewById(R.id.listView7);

        left=(LinearLayout)findViewById(R.id.left);
        left.setOnClickListener(this);
        linear_title=(LinearLayout)findViewById(R.id.linear_title);
        xs_other=(TextView)findViewById(R.id.xs_other);
        xs_mine=(TextView)findViewById(R.id.xs_mine);
        xs_mine.setOnClickListener(this);
        xs_other.setOnClickListener(this);

        right=(LinearLayout)findViewById(R.id.right);
        right.setOnClickListener(this);

        adapter=new XuanShangAdapter(this,otherRewards);
        listView.setAdapter(adapter);

        adapter=new XuanShangAdapter(this,myRewards);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xs_other:
                linear_title.setBackgroundResource(R.drawable.title_left);
                xs_other.setTextColor(getResources().getColor(R.color.white));
                xs_mine.setTextColor(getResources().getColor(R.color.red));
                mine=false;
                adapter=new XuanShangAdapter(this,otherRewards);
                listView.setAdapter(adapter);
                break;
            case R.id.xs_mine:
                linear_title.setBackgroundResource(R.drawable.title_right);
                xs_other.setTextColor(getResources().getColor(R.color.red));
                xs_mine.setTextColor(getResources().getColor(R.color.white));
                mine=true;
                adapter=new XuanShangAdapter(this,myRewards);
                listView.setAdapter(adapter);
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right:
                Intent intent=new Intent(context,PublishReward.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the first page of rewards with RewardQueryType 2 and, on success, appends them to
     * otherRewards.
     */
    private void GetOtherRewards(){
        AsyncHttpClient client=new AsyncHttpClient();
        JSONObject json=new JSONObject();
        JSONObject Header=new JSONObject();
        JSONObject Body=new JSONObject();

        StringEntity stringEntity = null;
        try{
            String time = CommonMethod.getCurrentTimeMillis();
            String dString = Apps.accountId + Apps.passwordId + time;
            // DigitalSign is computed from the same time string that is sent as ReqTime.
            final String md5 = MD5.StringChange(MD5.MD5(dString));
            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName","GetRewardList");
            Header.put("DigitalSign", md5);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName",Apps.user.LoginName);
            Header.put("UserToken",Apps.user.UserToken);

            Body.put("Page",Page);
            // Ten items per page, so at most ten rewards are added per response.
            Body.put("PageSize",10);
            Body.put("RewardQueryType",2);
            Body.put("TimeSortType",TimeSortType);
            Body.put("Status",Status);
            Body.put("ProvinceId",ProvinceId);
            Body.put("CityId",CityId);
            Body.put("AreaId",AreaId);

            json.put("Header",Header);
            // JSON, then UTF-8 URL encoding, then Dess encryption; the response body is decoded in
            // the reverse order.
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));

            Log.v("json",json.toString());
            // If building the request throws, stringEntity stays null and the post is still sent.
            stringEntity=new StringEntity(json.toString(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, Apps.Url,stringEntity,"application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failure dismisses the loading dialog but shows no message, leaving the list as
                // it was.
                if (Apps.dialog != null) {
                    Apps.dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("获取悬赏列表",response.toString());
                if (Apps.dialog != null) {
                    Apps.dialog.dismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    JSONObject Header=jsonObject.getJSONObject("Header");
                    // Only RspCode 1 is parsed; any other code shows RspErrorMsg in a toast.
                    if(Header.getInt("RspCode")==1){
                        String bodyString=Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY");
                        String body = URLDecoder.decode(bodyString, "utf-8");
                        Log.v("获取悬赏列表",body);
                        JSONObject jsonObject1=new JSONObject(body);
                        JSONArray jsonArray=jsonObject1.getJSONArray("List");

                        // An empty "List" array adds nothing, and the view is still rebound below.
                        for(int i=0;i<jsonArray.length();i++){
                            Reward bean=Reward.createFromJson(jsonArray.getJSONObject(i));
                            otherRewards.add(bean);
                        }
                        // When the other tab is showing, the items wait in the list and appear
                        // when the user taps xs_other, which builds a fresh adapter.
                        if (!mine) {
                            adapter=new XuanShangAdapter(context,otherRewards);
                            listView.setAdapter(adapter);
                        }
                    }else{
                        Toast.makeText(context,Header.getString("RspErrorMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as GetOtherRewards but with RewardQueryType 3, appending results to myRewards.
     */
    private void GetMyRewards(){
        AsyncHttpClient client=new AsyncHttpClient();
        JSONObject json=new JSONObject();
        JSONObject Header=new JSONObject();
        JSONObject Body=new JSONObject();

        StringEntity stringEntity = null;
        try{
            String time = CommonMethod.getCurrentTimeMillis();
            String dString = Apps.accountId + Apps.passwordId + time;
            final String md5 = MD5.StringChange(MD5.MD5(dString));

            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName","GetRewardList");
            Header.put("DigitalSign", md5);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName",Apps.user.LoginName);
            Header.put("UserToken",Apps.user.UserToken);

            Body.put("Page",Page);
            Body.put("PageSize", 10);
            Body.put("RewardQueryType", 3);
            Body.put("TimeSortType", TimeSortType);
            Body.put("Status", Status);
            Body.put("ProvinceId", ProvinceId);
            Body.put("CityId", CityId);
            Body.put("AreaId", AreaId);

            json.put("Header",Header);
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));

            Log.v("json", json.toString());
            stringEntity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, Apps.Url,stringEntity,"application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure is silent here: no toast, and the loading dialog is left to the other
                // request to dismiss.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("获取悬赏列表",response.toString());
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    JSONObject Header=jsonObject.getJSONObject("Header");
                    if(Header.getInt("RspCode")==1){
                        String bodyString=Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY");
                        String body = URLDecoder.decode(bodyString, "utf-8");
                        Log.v("获取悬赏列表",body);
                        JSONObject jsonObject1=new JSONObject(body);
                        JSONArray jsonArray=jsonObject1.getJSONArray("List");

                        for(int i=0;i<jsonArray.length();i++){
                            Reward bean=Reward.createFromJson(jsonArray.getJSONObject(i));
                            myRewards.add(bean);
                        }
                        // Refreshes whichever adapter the field holds at that moment, which
                        // depends on the selected tab.
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(context,Header.getString("RspErrorMsg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
