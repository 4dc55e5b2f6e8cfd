/*
 * Lets the user add, edit or delete a delivery address (name, mobile number,
 * province/city/district and detail text) and sends it to the server. onCreate opens the local
 * area database, then initView picks the mode from the "id" extra: a nonzero id fills the form
 * from the passed JSON, while zero prefills the area from the location fields in Apps.
 * showCityDialog opens three linked pickers; their indices live in position1–3, and the handler
 * reloads the child lists when a parent changes. Confirming the picker writes names and ids into
 * fields that EditCustomerAddress reads together with type and id when it posts the request, and a
 * success response closes the activity.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.AddressBean;
import com.galnovel.bean.AreaList;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;
import com.galnovel.view.ScrollerNumberPicker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增，修改，删除地址
 */
public class NewAddress extends Activity implements View.OnClickListener {

	 private Context context;
	 private LinearLayout right,left,address,delete;

	 private Button button6;  private TextView titleName; // 标头名
	 private EditText name,phone,details;  private TextView ssq;

	 /**
	  * Static, but replaced in every onCreate; all area lookups (id resolution and picker lists)
	  * query AreaList rows through it.
	  */
	 private static FinalDb db;
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker quPicker;
	 private OnSelectingListener onSelectingListener;
		 private int tempProvinceIndex = -1;
		 private int temCityIndex = -1;

    private Dialog dialog = null; 
    private Dialog cityDialog = null;
    private int count = 0;
    private String time = "";
    /**
     * Province, city and district names in that order; they are overwritten by initView or by the
     * picker's confirm button and sent as ProvinceName, CityName and AreaName.
     */
    private String address1 = "", address2 = "北京市", address3 = "";
    /**
     * Indices into Apps.pList, Apps.cList and Apps.qList; the initial 9, 4 and 1 become the picker
     * defaults the first time the dialog opens.
     */
    private int position1 = 9, position2 = 4, position3 = 1;// 选中项下标
    /**
     * Set only by the province picker's endSelect; the confirm button compares it with 0.
     */
    private int pos;// 选中项下标
    private boolean flag = false;
    private static final int REFRESH_VIEW = 1,REFRESH_VIEW2=2;
    /**
     * Given the name "不限" in onCreate and appended to the city and district lists so that a level
     * can be left unspecified; the confirm button checks for that name when building the display
     * text.
     */
    private AreaList bean = new AreaList();
    
 private int id ; // ID
 private AddressBean addressBean;
     private boolean isFlag=false;
    
 /**
  * Area ids sent with the request; they stay null in add mode until a lookup or the picker sets
  * them, and JSONObject.put with a null value leaves that key out of the body.
  */
 private  String provinceid;	 private String cityid; private  String quid;
    
 /**
  * Concatenated area text shown in ssq; both submit paths refuse to send while it is empty.
  */
 private String addressString; // 收货地址
 
	 private int type =1;  // 操作类型   1.增加    2.修改 3.删除
		 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_newaddress);
			context=this;
			// Must run before initView, which queries the database in add mode.
			db = FinalDb.create(context);
			// Named before any list appends it, so the pickers show it by that name.
			bean.setAreaName("不限");
			initView();
	 }
	
	 private void initView() {
		
		 Intent intent = getIntent();
		 // A missing extra gives 0, which selects add mode.
		 id = intent.getIntExtra("id", 0);
		 
		 try {
			if (id!= 0) {
				type= 2;
				// If the JSON cannot be parsed, the exception is only printed and addressBean
				// keeps its previous value.
				addressBean=AddressBean.createFromJson(new JSONObject(intent.getStringExtra("json"))); 
			}else { 
				type= 1;//  增加地址
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 titleName=(TextView) findViewById(R.id.titleName);
		 
	 	 name=(EditText)findViewById(R.id.name);  
		 phone=(EditText)findViewById(R.id.phone);  ssq=(TextView) findViewById(R.id.ssq);  
		 details=(EditText)findViewById(R.id.details); 
	 
		 button6=(Button)findViewById(R.id.button6); left=(LinearLayout)findViewById(R.id.left);
	 	 right=(LinearLayout)findViewById(R.id.right);  address=(LinearLayout)findViewById(R.id.address); 
		 delete=(LinearLayout)findViewById(R.id.delete); 
		 
		 address.setOnClickListener(this);
		 left.setOnClickListener(this); 
		 button6.setOnClickListener(this);
		 delete.setOnClickListener(this);
	   	 right.setOnClickListener(this); 
	   	  
	   	 // Copying the stored ids and names here means that saving without opening the picker
	   	 // resends the area already on record.
	   	 if (id!= 0) { // 修改地址
	   		 
		   	 titleName.setText("收货地址"); 
		   	 delete.setVisibility(View.VISIBLE);right.setVisibility(View.VISIBLE);
		   	 button6.setText("设成默认收货地址"); 
		   	 
		   	 provinceid=addressBean.ProvinceId;		   	 cityid=addressBean.CityId;		   	 quid=addressBean.AreaId;
		   	 
		   	 address1=addressBean.ProvinceName;  address2=addressBean.CityName;  address3=addressBean.AreaName;
		   	 addressString=addressBean.ProvinceName+ addressBean.CityName +addressBean.AreaName;
			
		     name.setText(addressBean.Name);	     phone.setText(addressBean.Mobile);
		     details.setText(addressBean.DetailAddress);  ssq.setText(addressString);

		     // An address that is already the default has no use for the set-as-default button, so
		     // it is hidden.
		     if (addressBean.IsDefault==1) {
		    	 
		    	 isFlag=true;  button6.setVisibility(View.GONE);
		    			    	 
		     }else {
		    	 button6.setVisibility(View.VISIBLE); 
			}
		     
	   	 } else { // 增加地址
	   		 
	   		// With no known province, ids and names keep their initial values and addressString
	   		// stays null, so submitting is blocked until the picker is confirmed.
	   		if (!StringUtils.isEmpty(Apps.province)) {
	   			
	   			if (!StringUtils.isEmpty(Apps.details)) {
	   				  details.setText(Apps.details);  
				}  
	   			
	   			address1 = Apps.province;   address2 = Apps.city;   address3 = Apps.area; 
	   			
	   			List<AreaList> areassList = new ArrayList<AreaList>();
	 			
	   			// 单引号转义，避免拼接进查询语句时出错
	   			areassList = db.findAllByWhere(AreaList.class, "AreaName like '%" + (address1 == null ? null : address1.replace("'", "''"))  + "'");
	 	
	   			// The query matches names ending in the given text and the first returned row
	   			// wins; with no match the id is left unchanged.
	   			if (areassList.size() > 0) {
	   				provinceid = areassList.get(0).getId();
	   			}
	   			List<AreaList> areassList1 = new ArrayList<AreaList>();
	   			areassList1 = db.findAllByWhere(AreaList.class, "AreaName like '%" + (address2 == null ? null : address2.replace("'", "''")) + "'");
	   			if (areassList1.size() > 0) {
					cityid = areassList1.get(0).getId();
				}
	   			
	   			List<AreaList> areassList2 = new ArrayList<AreaList>();
	 			areassList2 = db.findAllByWhere(AreaList.class, "AreaName like '%" + (address3 == null ? null : address3.replace("'", "''")) + "'");
	 			if (areassList2.size() > 0) {
	 				quid = areassList2.get(0).getId();
				}
	 		   		
	   			// The display text joins the three names with no separator, for example a
	   			// province, city and district become one run of text.
	   			ssq.setText(Apps.province  + Apps.city + Apps.area);
	   			addressString = Apps.province + Apps.city + Apps.area;
	   			
			}
	   		
		}
	 
	 }

	 /**
	  * The listener is told about selections from the handler, after a picker change has reloaded
	  * the child lists.
	  */
	 public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
			this.onSelectingListener = onSelectingListener;
	 }
	 @Override
	 public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.left:
				finish();
				break;
				
			// Saves an edited address; the checks run in order name, mobile, area, detail, and
			// only the first failing one shows a toast. The current IsDefault value is passed
			// through so the default flag is kept.
			case R.id.right:
				if (StringUtils.isNotEmpty(name.getText().toString().trim())) {
					if (StringUtils.isMobileNO(phone.getText().toString().trim())) {
						 if (StringUtils.isNotEmpty(addressString)) {
							 if (StringUtils.isNotEmpty(details.getText().toString().trim())) { 
								  Apps.show(context, "提交中", true, null);
								  EditCustomerAddress( addressBean.IsDefault); // 判断修改或删除
							 }else {
								 Toast.makeText(context, "请输入收货人详细地址", Toast.LENGTH_SHORT).show();
							 }
						} else {
							Toast.makeText(context, "请选择省市区", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, "请输入收货人联系方式", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
				}
				break; 
				
			// Each click builds a new picker dialog from the current position fields.
			case R.id.address: // 省市区选择地址
				showCityDialog();
				break;
				
			// Deleting is only offered for an existing address, which has a nonzero id.
			case R.id.delete: // 删除  是否为默认地址
				if (id!= 0) { 
					dialog(); 
				} 
				break;
					
			// Same checks as the save button; for an existing address it sends IsDefault 1 with
			// type 2, and for a new one it sends 2 with type 1.
			case R.id.button6:
				if (StringUtils.isNotEmpty(name.getText().toString().trim())) {
					if (StringUtils.isMobileNO(phone.getText().toString().trim())) {
						 if (StringUtils.isNotEmpty(addressString)) {
							 if (StringUtils.isNotEmpty(details.getText().toString().trim())) { 
								  Apps.show(context, "提交中", true, null);
								  if (id!= 0) {  // 设为默认收货地址
									  EditCustomerAddress( 1); 
								  }else { // 增加
									  EditCustomerAddress( 2); 
								  }
							 }else {
								 Toast.makeText(context, "请输入收货人详细地址", Toast.LENGTH_SHORT).show();
							 }	 
						}else {
							Toast.makeText(context, "请选择省市区", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, "请输入收货人联系方式", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
				}
				break;
			}
	 }
	    /**
		 删除地址  是否为默认地址
		 */
	 protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认删除吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// type must be set to 3 before the call, because EditCustomerAddress reads it
					// into OperateType.
					dialog.dismiss(); type  =3; EditCustomerAddress( addressBean.IsDefault);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
	 }
	 
	 private void showCityDialog() {

	        // Shown at the bottom of the screen, stretched to the width stored in Apps, and
	        // closable by touching outside.
	        cityDialog = new Dialog(context, R.style.MenuDialogStyle);
	        cityDialog.setContentView(R.layout.item_choose_city);
	        cityDialog.setCanceledOnTouchOutside(true);
	        Window window = cityDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        int screenW = Apps.iScreenWidth; // 屏幕的宽度
	        lp.width = screenW;
	        window.setGravity(Gravity.BOTTOM);
	        window.setWindowAnimations(R.style.MenuDialogAnimation);

	        provincePicker = (ScrollerNumberPicker) window.findViewById(R.id.province);
	        cityPicker = (ScrollerNumberPicker) window.findViewById(R.id.city);
	        quPicker = (ScrollerNumberPicker) window.findViewById(R.id.qu);
	        TextView sure = (TextView) window.findViewById(R.id.sure);
	        TextView cancle = (TextView) window.findViewById(R.id.cancle);

	        provincePicker.setData(Apps.pList); // 省
	        // The city and district lists are shared statics in Apps, so each opening reloads them
	        // from the database for the remembered positions.
	        Apps.cList.clear();
	        // Index 0 falls back to 9, the same as the first-time default; after the user picks
	        // the first province, the next opening starts at index 9 again.
	        if (position1 != 0) {
	            provincePicker.setDefault(position1);
	            Apps.cList = db.findAllByWhere(
	                    AreaList.class, "ParentId like '%"
	                            + Apps.pList.get(position1).Id + "'");
	            cityPicker.setData(Apps.cList);
	        } else {
	            provincePicker.setDefault(9);
	            Apps.cList = db.findAllByWhere(
	                    AreaList.class, "ParentId like '%"
	                            + Apps.pList.get(9).Id + "'");
	            cityPicker.setData(Apps.cList);
	        }
	        Apps.qList.clear();
	        if (position2 != 0) {
	            cityPicker.setDefault(position2);
	            Apps.qList = db.findAllByWhere(
	                    AreaList.class, "ParentId like '%"
	                            + Apps.cList.get(position2).Id + "'");
	            // Appending the "不限" entry after the query keeps the real districts at their
	            // database indices and puts the unspecified choice last.
	            Apps.qList.add(bean);
	            quPicker.setData(Apps.qList);
	            quPicker.setDefault(position3);
	        } else {
	            cityPicker.setDefault(4);
	            Apps.qList = db.findAllByWhere(
	                    AreaList.class, "ParentId like '%"
	                            + Apps.cList.get(4).Id + "'");
	            Apps.qList.add(bean);
	            quPicker.setData(Apps.qList);
	            quPicker.setDefault(1);
	        }
	        // Records the chosen province index and posts REFRESH_VIEW so the handler reloads the
	        // city and district lists.
	        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
	            public void endSelect(int id, final String text) {
	                if (text.equals("") || text == null) {
	                    return;
	                }

	                position1 = id;
	                pos = id;
	                Message message = new Message();
	                message.what = REFRESH_VIEW;
	                handler.sendMessage(message);
	              
	            }

	            public void selecting(int id, String text) {
	            }
	        });
	        // endSelect records the final city name, and selecting posts REFRESH_VIEW2 while
	        // scrolling so the district list follows the city under the cursor.
	        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
	            public void endSelect(int id, String text) {
	                position2 = id;
	                address2 = text;
	            }

	            public void selecting(int id, String text) {
	                if (text.equals("") || text == null) {
	                    return;
	                }

	                position2 = id;
	                Message message = new Message();
	                message.what = REFRESH_VIEW2;
	                handler.sendMessage(message);
	            }
	        });
	        // The district picker has no children, so it only records index and name.
	        quPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
	            public void endSelect(int id, String text) {
	                position3 = id;
	                address3 = text;
	            }

	            public void selecting(int id, String text) {
	                if (text.equals("") || text == null) {
	                    return;
	                }

	                position3 = id;
	            }
	        });
	        sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (pos == 0) {
						flag = false;
					} else {
						cityid =Apps.cList.get(position2).getId();
						flag = true;
					}
					
					// Names and ids are read from the current lists at the stored positions, so
					// position2 and position3 must still be valid indices for the lists the
					// handler last loaded.
					address1=Apps.pList.get(position1).getAreaName();  address2=Apps.cList.get(position2).getAreaName();
					address3=Apps.qList.get(position3).getAreaName();
					
					provinceid=Apps.pList.get(position1).getId();
					cityid=Apps.cList.get(position2).getId();
					quid=Apps.qList.get(position3).getId();
					
				 // A "不限" city shows only the province, a "不限" district shows province and city,
				 // and otherwise all three names are joined.
				 if ( address2.equals("不限")) {
					 ssq.setText(address1);	  addressString=address1; 
				 }else if (address3.equals("不限")) {
					 ssq.setText(address1 + address2);	  addressString=address1 + address2; 
				 }else {  
					 ssq.setText(address1 + address2 + address3);	  addressString=address1 + address2 + address3; 
				}
					
					cityDialog.dismiss();
				}
			});
	        cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					cityDialog.dismiss();
				}
			});

	        cityDialog.show();
	  }
	
	 //  OperateType   1.增加地址 2.修改地址 3.删除
	 private void EditCustomerAddress(final int IsDefault) {
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject json = new JSONObject();
			JSONObject Header = new JSONObject();
			JSONObject Body = new JSONObject();
			StringEntity stringEntity = null;	
			try {
				String time = CommonMethod.getCurrentTimeMillis();
				String dString = Apps.accountId+Apps.passwordId+time;
				// The sign is the MD5 of accountId, passwordId and the current time concatenated,
				// passed through StringChange; ReqTime carries the same time value.
				String md5 = MD5. StringChange(MD5. MD5(dString));
				Header.put("AccountId", Apps.accountId);Header.put("ServiceName", "EditCustomerAddress");
				Header.put("DigitalSign", md5);Header.put("ReqTime", time);
				Header.put("MobileType", "2");Header.put("LoginName", Apps.user.LoginName);
				Header.put("UserToken", Apps.user.UserToken);
				// OperateType comes from the type field, set to 1, 2 or 3 in initView or dialog,
				// not from the IsDefault argument.
				Body.put("OperateType", type);  Body.put("Id", id);  Body.put("Name", name.getText().toString().trim());  
				Body.put("Mobile", phone.getText().toString().trim()); Body.put("ProvinceId", provinceid); Body.put("ProvinceName", address1); 
				Body.put("CityId", cityid); Body.put("CityName", address2); 
				Body.put("AreaId",quid); Body.put("AreaName", address3); 
				Body.put("ZipCode", "");  Body.put("DetailAddress", details.getText().toString().trim());
				Body.put("IsDefault", IsDefault);
				
				json.put("Header", Header);
				json.put("Body",Dess.encrypt(URLEncoder.encode(Body.toString(),"utf-8"), "YOUR_KEY" ));
					stringEntity = new StringEntity(json.toString(),"utf-8");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			client.post(context, Apps.Url, stringEntity,"application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// A failure only closes the progress dialog; the user sees no message
							// and the form stays filled in.
							if (Apps.dialog != null) {
								Apps.dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.v("新增收货地址",response.toString());
							try {
								if (Apps.dialog != null) {
									Apps.dialog.dismiss();
								}
								JSONObject jsonObject = new JSONObject(response.toString());
								JSONObject Header = jsonObject.getJSONObject("Header");
								//   1 =成功
								int RspCode = Header.getInt("RspCode"); 
								// RspCode 1 means success: the Body is decrypted and URL-decoded,
								// the reverse of the request encoding, and only logged before the
								// activity closes. Any other code shows the server's RspErrorMsg.
								if (RspCode == 1) {
									String body = URLDecoder.decode( Dess.decrypt(jsonObject.getString("Body"), "YOUR_KEY" ), "utf-8" );
									Log.v("新增收货地址",body);
									finish();
								} else {
									Toast.makeText(context,Header.getString("RspErrorMsg"),Toast.LENGTH_SHORT).show();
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
	  * Told true whenever the handler reloads a child list after a picker change.
	  */
	 public interface OnSelectingListener {
	        public void selected(boolean selected);
	 }
	 /**
	  * Picker callbacks post messages here, so list reloads and setData calls run through the
	  * Handler rather than inside the callback.
	  */
	 Handler handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            // After a province change, the cities of pList[position1] are loaded with "不限"
	            // last and the city picker is reset to index 0. The districts of that first city
	            // are then loaded and the district picker is reset to 0.
	            case REFRESH_VIEW:

	                if (onSelectingListener != null) {
	                    onSelectingListener.selected(true);
	                }
	                Apps.cList.clear();
	                Apps.qList.clear();
	                Apps.cList = db.findAllByWhere(
	                        AreaList.class, "ParentId like '%"
	                                + Apps.pList.get(position1).Id + "'");
	                Apps.cList.add(bean);
	                cityPicker.setData(Apps.cList);
	                cityPicker.setDefault(0);
	                Apps.qList = db.findAllByWhere(
	                        AreaList.class, "ParentId like '%"
	                                + Apps.cList.get(0).Id + "'");
	                Apps.qList.add(bean);
	                quPicker.setData(Apps.qList);
	                quPicker.setDefault(0);
	                break;
	            // After a city change, only the districts of cList[position2] are reloaded, with
	            // "不限" appended, and the district picker is reset to index 0.
	            case REFRESH_VIEW2:

	                if (onSelectingListener != null) {
	                    onSelectingListener.selected(true);
	                }
	                Apps.qList.clear();
	                Apps.qList = db.findAllByWhere(
	                        AreaList.class, "ParentId like '%"
	                                + Apps.cList.get(position2).Id + "'");
	                Apps.qList.add(bean);
	                quPicker.setData(Apps.qList);
	                quPicker.setDefault(0);
	                break;
	            }
	        }
	    };
	 
}
