/*
 * Shows one reward post, chosen by the "id" extra of the launching intent, with its images and
 * replies, and lets the user share it, open AddReward, or adopt a reply. onCreate binds the views
 * and adapters, shows a loading dialog and calls GetRewardDetail, which onResume also calls so the
 * screen reloads whenever it returns to the foreground. GetRewardDetail posts a signed JSON
 * envelope whose Body is URL-encoded and then passed through Dess.encrypt. On RspCode 1 it undoes
 * those steps, stores the Reward and reply list in static fields, and calls setData to fill the
 * views.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.CommentAdapter;
import com.galnovel.adapter.XuanShangDetailsAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.Reward;
import com.galnovel.bean.RewardReplay;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.view.GridviewForScrollView;
import com.galnovel.view.ListViewForScrollView;
import com.galnovel.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanShangDetails extends Activity implements View.OnClickListener {
	
	private LinearLayout right;
	private LinearLayout left;
	private TextView CustomerName,CreateTime,Balance,Content,ReplyCount;
	private RoundImageView CustomerAvatar;
	private GridviewForScrollView gridView;
	private XuanShangDetailsAdapter adapter;
	private ArrayList<String> mList;
	private FinalBitmap fb;
	private Context context;
	/**
	 * Static, so it outlives this instance; setData reads it, and AdoptRewardReply reads its Id,
	 * so a detail load must have succeeded first.
	 */
	public static Reward reward;
	private String id;
	private ListViewForScrollView listView;
	private CommentAdapter commentAdapter;
	/**
	 * Static list shared by reference with commentAdapter; each successful load clears and refills
	 * it in place.
	 */
	public  static List<RewardReplay> replays;
	private LinearLayout linear_send;
	private TextView send;
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		GetRewardDetail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanshangdetails);
		context=this;
		fb=FinalBitmap.create(context);
		try {
			// getStringExtra returns null when the extra is absent, and org.json's put with a null
			// value removes the key, so the request then has no Id field.
			id=getIntent().getStringExtra("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		// The response handlers of GetRewardDetail dismiss Apps.dialog when it is not null, on
		// both success and failure.
		Apps.show(context, "加载中", true, null);
		GetRewardDetail();
	
	}
	
	/**
	 * Binds the views and registers this activity as click listener for the back, share and reply
	 * areas. The grid starts over the empty mList and is given a new adapter in setData.
	 */
	private void initView(){
		right=(LinearLayout)findViewById(R.id.right);		
		replays = new ArrayList<>();
		mList=new ArrayList<String>();
		CustomerAvatar=(RoundImageView)findViewById(R.id.CustomerAvatar);
		CustomerName=(TextView)findViewById(R.id.CustomerName);
		Content=(TextView)findViewById(R.id.Content);
		CreateTime=(TextView)findViewById(R.id.CreateTime);
		Balance=(TextView)findViewById(R.id.Balance);
		ReplyCount=(TextView)findViewById(R.id.ReplyCount);
		linear_send=(LinearLayout)findViewById(R.id.linear_send);
		gridView=(GridviewForScrollView)findViewById(R.id.gridView4);	
		listView=(ListViewForScrollView)findViewById(R.id.listView10);
		left=(LinearLayout)findViewById(R.id.left);
		left.setOnClickListener(this);
		adapter=new XuanShangDetailsAdapter(XuanShangDetails.this, mList);
		gridView.setAdapter(adapter);	
		linear_send.setOnClickListener(this);
		commentAdapter=new CommentAdapter(this,replays);
		listView.setAdapter(commentAdapter);
		right.setOnClickListener(this);
	}
	
	
	/**
	 * Needs reward to be set. Any exception, such as a null field or a null Apps.user, is caught
	 * and printed, so views after the failing step keep their old content.
	 */
	private void setData(){
		try {
			// The same default picture serves FinalBitmap as both the loading image and the
			// failure image.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.moren_person);
		    fb.display(CustomerAvatar, reward.CustomerAvatar,
		    		bmp,bmp);
			CustomerName.setText(reward.CustomerName);
			CreateTime.setText(reward.CreateTime);
			Balance.setText(reward.Balance);
			Content.setText(reward.Content);
			ReplyCount.setText(reward.ReplyCount);
			
			// The switch has only a default branch, so for any image count, including zero, the
			// grid gets a new adapter over reward.RewardImages.
			switch (reward.RewardImages.size()) {
			default:
				adapter=new XuanShangDetailsAdapter(context, reward.RewardImages);
			   	gridView.setAdapter(adapter);
			   	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(context,ShowImages.class);
						// Sends only the tapped element under "list", together with its position.
						intent.putExtra("list", reward.RewardImages.get(position));
						intent.putExtra("pos", position);
						context.startActivity(intent);
					}
				}); 
				break;
			}
			// Status 2 or 3 hides the reply entry. Status 1 and any other value show it only when
			// the poster is not the current user; for example, Status 1 with CustomerId equal to
			// Apps.user.CustomerId hides it. A null CustomerId throws here and is caught below.
			switch (reward.Status) {
			case 1:
				if (reward.CustomerId.equals(Apps.user.CustomerId)) {
					linear_send.setVisibility(View.GONE);
				}else {
					linear_send.setVisibility(View.VISIBLE);
				}
				
				break;
			case 2:
				linear_send.setVisibility(View.GONE);
				break;
			case 3:
				linear_send.setVisibility(View.GONE);
				break;
			default:
				if (reward.CustomerId.equals(Apps.user.CustomerId)) {
					linear_send.setVisibility(View.GONE);
				}else {
					linear_send.setVisibility(View.VISIBLE);
				}
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: back closes the screen, the share area opens the share sheet, and
		// the reply area starts AddReward.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			showShare();
			break;
		case R.id.linear_send:
			Intent intent=new Intent(context,AddReward.class);
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * Initialises ShareSDK and then opens a one-key share sheet. Every field is fixed text, so the
	 * loaded reward does not change what is shared.
	 */
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		 // title标题
		 oks.setTitle("");
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn");
		 // text是分享文本
		 oks.setText("我是分享文本");
		
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn");
		
		// 启动分享GUI
		 oks.show(this);
		 }
	
	/**
	 * Builds a Header with the account, service name, signature, request time, device type and
	 * user token, and a Body holding only the post Id, then posts both to Apps.Url.
	 */
	private void GetRewardDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			// The signature covers the account id, password id and request time concatenated. The
			// same time string is sent as ReqTime, so the signature and timestamp stay matched.
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.MD5(dString);
			md5 = MD5.StringChange(md5);
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "GetRewardDetail");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("Id", id);
			json.put("Header", Header);
			// The Body JSON is URL-encoded as UTF-8 before encryption. For example, {"Id":"42"}
			// becomes %7B%22Id%22%3A%2242%22%7D first. The response handler decrypts and then
			// URL-decodes, reversing this order.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A failed request only closes the dialog and leaves the screen as it was.
						if (Apps.dialog != null)
							Apps.dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						// Skips the result once the activity is closing, so the views of a
						// finishing screen are not touched.
						if (isFinishing())
							return;
						Log.v("获取悬赏详情", response.toString());
						if (Apps.dialog != null)
							Apps.dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							JSONObject Header = jsonObject.getJSONObject("Header");
							// Any RspCode other than 1 is ignored here without a message, unlike
							// AdoptRewardReply, which shows RspErrorMsg.
							if (Header.getInt("RspCode") == 1) {
							
								String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								Log.v("获取悬赏详情", body);
								JSONObject jsonObject1=new JSONObject(body);
								 reward=Reward.createFromJson(jsonObject1.getJSONObject("RewardInfo"));
								 // Replies are replaced only when the key is present; without it
								 // the previous list and adapter stay.
								 if (jsonObject1.has("RewardReplays")) {
									 JSONArray replay=jsonObject1.getJSONArray("RewardReplays");
										replays.clear();
										for (int i = 0; i < replay.length(); i++) {
											RewardReplay bean=RewardReplay.createFromJson(replay.getJSONObject(i));
											replays.add(bean);
										}
										// The new adapter wraps the same replays list that was
										// just refilled.
										commentAdapter=new CommentAdapter(context, replays);
										listView.setAdapter(commentAdapter);
								}
								
								
								// Runs after reward has been reassigned, so the views show the
								// freshly parsed post.
								setData();
		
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
	/**
	 * Adopts a single reply per call. The Body looks like {"RewardId":...,
	 * "AdoptRewardReplys":[{"RewardReplyId":"7"}]}, and it is signed and encrypted exactly like
	 * the detail request.
	 */
	public void AdoptRewardReply(String RewardReplyId) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.MD5(dString);
			md5 = MD5.StringChange(md5);
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "AdoptRewardReply");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("RewardId", reward.Id);
			JSONArray AdoptRewardReplys=new JSONArray();
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("RewardReplyId", RewardReplyId);
			AdoptRewardReplys.put(jsonObject);
			Body.put("AdoptRewardReplys", AdoptRewardReplys);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog != null)
							Apps.dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						Log.v("采纳悬赏", response.toString());
						if (Apps.dialog != null)
							Apps.dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							JSONObject Header=jsonObject.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
							
								String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"),
										"YOUR_KEY"), "utf-8");
								Log.v("采纳悬赏", body);
								// The decoded body is only logged. Reloading the detail refreshes
								// the status, the replies and the reply entry's visibility.
								GetRewardDetail();
							}else {
								// Shows the server's error text when RspCode is not 1.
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
