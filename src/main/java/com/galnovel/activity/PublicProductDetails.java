/*
 * Collects the second page of a product listing and posts it to the server. On creation it copies
 * the names of six option lists held in Apps into string arrays and relabels two rows according to
 * PublicProduct.ProductType (1 for grey cloth, otherwise finished goods). Tapping a row opens a
 * list dialog whose chosen index picks both the shown text and the stored Id/Name pair from the
 * matching Apps list, so each array and its list must share order. Submitting builds a signed
 * header and an encrypted body, including the images in Bimp.tempSelectBitmap, and on a success
 * code clears those images and closes both publish screens.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//发布商品二级界面功能
public class PublicProductDetails extends Activity implements View.OnClickListener{
	private EditText ProductName;//商品名字
	private EditText price;//价格
	private EditText SpecLongitude;//组织经密
	private EditText SpecLatitude;//组织纬密
	private TextView zw_textview;//组织
	private LinearLayout zw;
	private EditText Width;//幅宽
	private EditText Weight;//重量
	private EditText DensityLatitude;//密度纬
	private EditText DensityLongitude;//密度经
	private TextView cf_textview;//成分
	private LinearLayout cf;
	private TextView jx_textview;//机型
	private LinearLayout jx;
	private TextView bb_textview;//布边
	private LinearLayout bb;
	private TextView titleName;//抬头
	private TextView last1,last2;
	private Button next;//发布商品
	private LinearLayout left;
	private Context context;
	
	/**
	 * Display names built in initView; index i matches element i of the corresponding Apps list,
	 * which the dialog callbacks rely on when mapping "which" back to an Id.
	 */
	private String[] cfs;
	private String[] zws;
	private String[] jxs;
	private String[] bbs;
	private String[] yss;
	private String[] hzs;
	/**
	 * Each dialog is kept in a field so its own item callback can dismiss it after a choice.
	 */
	private AlertDialog componentDialog,weaveDialog,afterDialog,colorDialog,modelDialog,selvageDialog;
	/**
	 * Selections stay null until the user picks one, and ProductOperate sends whatever they hold
	 * at that moment, null included.
	 */
	private String ComponentId; //成分ID
	private String ComponentName;//成分name

	private String FabricWeaveId; //组织ID
	private String FabricWeaveName;//组织name
	private String ModelId; //机型
	private String ModelName;
	private String SelvageId;//布边
	private String SelvageName;
	private String ColorId;//颜色
	private String ColorName;
	private String AfterId;//后整
	private String AfterName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicproductdetails);
		context = this;
		initView();
	}
	/**
	 * Builds the option arrays first, then binds views, wires click handling and finally relabels
	 * rows by product type.
	 */
	private void initView() {
		// Any exception while copying names is printed, and the arrays not yet built stay null;
		// the view setup below still runs.
		try {
			//成分
			cfs = new String[Apps.ProductComponents.size()];
			for (int i = 0; i < Apps.ProductComponents.size(); i++) {
				cfs[i] = Apps.ProductComponents.get(i).Name;
			}
			//组织
			zws = new String[Apps.ProductFabricWeaves.size()];
			for (int i = 0; i < Apps.ProductFabricWeaves.size(); i++) {
				zws[i] = Apps.ProductFabricWeaves.get(i).Name;
			}
			//机型
			jxs = new String[Apps.ProductModels.size()];
			for (int i = 0; i < Apps.ProductModels.size(); i++) {
				jxs[i] = Apps.ProductModels.get(i).Name;
			}
			//布边
			bbs = new String[Apps.ProductSelvages.size()];
			for (int i = 0; i < Apps.ProductSelvages.size(); i++) {
				bbs[i] = Apps.ProductSelvages.get(i).Name;
			}
			//颜色
			yss =new String[Apps.ProductColors.size()];
			for (int i = 0; i < Apps.ProductColors.size(); i++) {
				yss[i] = Apps.ProductColors.get(i).Name;
			}
			//后整
			hzs = new String[Apps.ProductAfters.size()];
			for (int i = 0; i < Apps.ProductAfters.size(); i++) {
				hzs[i] = Apps.ProductAfters.get(i).Name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		ProductName = (EditText)findViewById(R.id.ProductName);
		price = (EditText)findViewById(R.id.price);
		SpecLongitude = (EditText)findViewById(R.id.SpecLongitude);
		SpecLatitude = (EditText)findViewById(R.id.SpecLatitude);
		Width = (EditText)findViewById(R.id.Width);
		Weight = (EditText)findViewById(R.id.Weight);
		DensityLatitude = (EditText)findViewById(R.id.DensityLatitude);
		DensityLongitude = (EditText)findViewById(R.id.DensityLongitude);
		zw_textview = (TextView)findViewById(R.id.zw_textview);
		cf_textview = (TextView)findViewById(R.id.cf_textview);
		jx_textview = (TextView)findViewById(R.id.jx_textview);
		bb_textview = (TextView)findViewById(R.id.bb_textview);
		titleName = (TextView)findViewById(R.id.titleName);
		last1 = (TextView) findViewById(R.id.last1);
		last2 = (TextView) findViewById(R.id.last2);
		
		left = (LinearLayout)findViewById(R.id.left);
		next = (Button)findViewById(R.id.next);
		// The activity itself is the listener for submit, the left area and the four selection
		// rows, all handled in onClick.
		next.setOnClickListener(this);
		left.setOnClickListener(this);
		
		cf = (LinearLayout)findViewById(R.id.cf);
		cf.setOnClickListener(this);
		zw = (LinearLayout)findViewById(R.id.zw);
		zw.setOnClickListener(this);
		jx = (LinearLayout)findViewById(R.id.jx);
		jx.setOnClickListener(this);
		bb = (LinearLayout)findViewById(R.id.bb);
		bb.setOnClickListener(this);
		
		// For type 1 the jx row acts as machine model and the bb row is hidden; for any other type
		// the same two rows become finishing and color, matching the branches in onClick and
		// ProductOperate.
		if (PublicProduct.ProductType == 1) {
			titleName.setText("发布坯布");
			last1.setText("机型:");
			bb.setVisibility(View.GONE);
			last2.setText("布边:");
		}else{
			titleName.setText("发布成品");
			last1.setText("是否后整:");
			last2.setText("颜色:");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// One handler for every clickable view, dispatched on view id.
		switch (v.getId()) {
		case R.id.left:
			showDialog();
			break;
		// The progress dialog is shown before the request is built; ProductOperate and its
		// response handler close it through Apps.dialog.
		case R.id.next:
			Apps.show(context, "发布商品中", true,null);//请求时显示进度条
			ProductOperate();
			break;
		//成分
		case R.id.cf:
			componentDialog = new AlertDialog.Builder(context).setTitle("请选择商品成分")
			.setItems(cfs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "which" indexes cfs and Apps.ProductComponents alike, e.g. tapping the third
					// entry reads index 2 from both; an index error is caught and printed, leaving
					// the earlier selection in place.
					try {
						componentDialog.dismiss();
						cf_textview.setText(cfs[which]);
						ComponentId = Apps.ProductComponents.get(which).Id;
						ComponentName = Apps.ProductComponents.get(which).Name;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		//组织
		case R.id.zw:
			weaveDialog = new AlertDialog.Builder(context).setTitle("请选择织物组织")
			.setItems(zws, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						weaveDialog.dismiss();
						zw_textview.setText(zws[which]);	
						FabricWeaveId = Apps.ProductFabricWeaves.get(which).Id;
						FabricWeaveName = Apps.ProductFabricWeaves.get(which).Name;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}).show();
			break;
		//机型或后整
		case R.id.jx:
			// Type 2 checks here must agree with those in initView and ProductOperate so the
			// fields the user fills are the ones sent.
			if (PublicProduct.ProductType == 2) {
				afterDialog = new AlertDialog.Builder(context).setTitle("请选择后整")
				.setItems(hzs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							afterDialog.dismiss();
							jx_textview.setText(hzs[which]);	
							AfterId = Apps.ProductAfters.get(which).Id;
							AfterName = Apps.ProductAfters.get(which).Name;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).show();
			}else{
				modelDialog = new AlertDialog.Builder(context).setTitle("请选择机型")
				.setItems(jxs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							modelDialog.dismiss();
							jx_textview.setText(jxs[which]);	
							ModelId = Apps.ProductModels.get(which).Id;
							ModelName = Apps.ProductModels.get(which).Name;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).show();
			}
			break;
		//布边或颜色
		case R.id.bb:
			if (PublicProduct.ProductType == 2) {
				colorDialog = new AlertDialog.Builder(context).setTitle("请选择颜色")
				.setItems(yss, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							colorDialog.dismiss();
							bb_textview.setText(yss[which]);	
							ColorId = Apps.ProductColors.get(which).Id;
							ColorName = Apps.ProductColors.get(which).Name;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).show();
			}else{
				//布边
				selvageDialog = new AlertDialog.Builder(context).setTitle("请选择布边")
				.setItems(bbs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							selvageDialog.dismiss();
							bb_textview.setText(bbs[which]);	//布边
							SelvageId = Apps.ProductSelvages.get(which).Id;
							SelvageName = Apps.ProductSelvages.get(which).Name;
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
			}
			break;
		}
	}

	//发布商品上传以下网络
	private void ProductOperate() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity = null;
		try {
			// The signature is MD5 over account id, password id and request time concatenated in
			// that order, then passed through MD5.StringChange; the same time string is sent as
			// ReqTime so both sides use one value.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId + time; 
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "ProductOperate");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			
			Body.put("OperateType",1);// 操作类型 1添加
			Body.put("ProductName", ProductName.getText().toString().trim());// 商品名称
			Body.put("Price",price.getText().toString().trim());// 价格
			Body.put("ProductType",PublicProduct.ProductType);// 商品类型　1　坯布　2成品
			Body.put("SpecLongitude", SpecLongitude.getText().toString().trim());// 组织经密
			Body.put("SpecLatitude",SpecLatitude.getText().toString().trim());// 组织纬密
			Body.put("FabricWeaveId",FabricWeaveId);// 组织Id
			Body.put("FabricWeaveName",FabricWeaveName);// 组织名称　
			Body.put("ComponentId",ComponentId);// 成分Id 　
			Body.put("ComponentName",ComponentName);//成分名称
			Body.put("Width",Width.getText().toString().trim());// 幅宽　
			Body.put("Weight", Weight.getText().toString().trim());// 克重
			Body.put("DensityLongitude",DensityLongitude.getText().toString().trim());// 密度经
			Body.put("DensityLatitude",DensityLatitude.getText().toString().trim());// 密度纬
			// 库存
			Body.put("StockQty","0");
			// 成品时为后整和颜色，坯布时为机型和布边
			if (PublicProduct.ProductType == 2) {
				// Only the pair of selection groups for the current type is put in the Body; the
				// other type's fields are left out entirely.
				Body.put("AfterId", AfterId);
				Body.put("AfterName", AfterName);
				Body.put("ColorId", ColorId);
				Body.put("ColorName",ColorName);
				
			}else{
				Body.put("ModelId", ModelId);// 机型ID
				Body.put("ModelName", ModelName);//机型名称
				Body.put("SelvageId",SelvageId);// 布边
				Body.put("SelvageName",SelvageName);
			}
			
			JSONArray ProductImages = new JSONArray();
			
			// Each selected image becomes one entry with a fixed ".png" extension and its Base64
			// text in ImageUrl; with no images selected an empty array is sent.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Extension", ".png");
				jsonObject.put("ImageUrl", Bimp.tempSelectBitmap.get(i).getBase64());
				ProductImages.put(jsonObject);
			}
			Body.put("ProductImages", ProductImages);
			
			json.put("Header", Header);
			// Order matters: the Body JSON text is URL-encoded first and the result encrypted; the
			// response body is undone in reverse, decrypt then URL-decode.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			
			stringEntity = new StringEntity(json.toString(), "utf-8");

		} catch (JSONException e1) {
			e1.printStackTrace();
			if (Apps.dialog != null) {
				Apps.dialog.dismiss();
			}
			return;
		} catch (Exception e1) {
			e1.printStackTrace();
			if (Apps.dialog != null) {
				Apps.dialog.dismiss();
			}
			return;
		}
		
		// The post is asynchronous, so this method returns before the outcome is known and all
		// follow-up happens in the callbacks below.
		client.post(context, Apps.Url,stringEntity, "application/json",new JsonHttpResponseHandler() {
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
						Log.v("发布商品",response.toString());
						Log.v("发布商品","______________________上传结束______________________");
						try {
							// The response is re-parsed from its text; a missing Header or RspCode
							// throws JSONException, which is caught below and printed.
							JSONObject jsonObject = new JSONObject(response.toString());
							JSONObject Header = jsonObject.getJSONObject("Header");
							// RspCode 1 means success: images are cleared so the next listing
							// starts empty, then the first publish screen (PublicProduct.activity)
							// and this one are finished and the server message is shown. Any other
							// code only closes the progress dialog and shows RspErrorMsg, keeping
							// the form filled for another try.
							if (Header.getInt("RspCode") == 1) {
								if (Apps.dialog != null) {
									Apps.dialog.dismiss();
								}
								String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY"),"utf-8");
								Log.v("发布商品",body);
								Bimp.tempSelectBitmap.clear();
								PublicProduct.activity.finish();
								PublicProductDetails.this.finish();
								Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
							}else{
								if (Apps.dialog != null) {
									Apps.dialog.dismiss();
								}
								Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	//捕获返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
			// Back is consumed on both down and up so the system never finishes the activity
			// directly; only the down event opens the confirmation, giving one dialog per press.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            	showDialog();
	            }
	            return true;
	        }
	       else
	      return super.dispatchKeyEvent(event);
	       
	    }
	
	/**
	 * 对话框显示
	 */
	private void showDialog(){
		// Confirmation shared by Back and the left button: the positive button finishes only this
		// activity, leaving PublicProduct and the selected images as they are, while the negative
		// button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃当前操作");
		
		builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PublicProductDetails.this.finish();
			}
		});
		
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	

}
