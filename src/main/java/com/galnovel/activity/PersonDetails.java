/*
 * Shows the logged-in user's profile from the global Apps.user and lets the user change the
 * region, the avatar or the nickname. The region is picked in a bottom dialog with three linked
 * scrolling pickers whose lists come from the local FinalDb AreaList table; province and city
 * picks post messages to a Handler that reloads the lower lists, and the confirm button sends an
 * EditCustomerInfo request. The avatar comes from the camera or a gallery activity through
 * onActivityResult, is downscaled and Base64-encoded, and is sent as EditAvatar. Both requests
 * sign the header and send an encrypted body, and a successful reply writes the new values back
 * into Apps.user.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.AreaList;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.ReadImgToBinary2;
import com.galnovel.view.CircularImage;
import com.galnovel.view.ScrollerNumberPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import upload.TestPicActivity;

public class PersonDetails extends Activity implements OnClickListener{
	private TextView addressTextView,username,account,CustomerTypeDesc,nickname;
	private FinalBitmap finalBitmap;
	private LinearLayout  chooseAddress,left,chooseHeadImage,changNickname;
	private CircularImage head;
	private Dialog cityDialog,photoDialog,dialog;
	/**
	 * Ids of the confirmed province, city and area, set by the confirm button just before
	 * EditCustomerInfo reads them. They are copied into Apps.user only when the server reports
	 * success.
	 */
	private String provinceid,cityid,quid;
	/**
	 * pos holds the last province index reported by endSelect and starts at 0, so until the
	 * province picker is scrolled the confirm button sets flag to false.
	 */
	private int pos,tempProvinceIndex = -1, temCityIndex = -1;
	private ScrollerNumberPicker provincePicker,cityPicker,quPicker;
	private static final int REFRESH_VIEW = 1;
	private static final int REFRESH_VIEW2 = 2;
	
	private Context context;
	/**
	 * Static and reassigned on every onCreate; the handler and showCityDialog query AreaList rows
	 * through it.
	 */
	private static FinalDb db;
	
	/**
	 * position1, position2 and position3 index Apps.pList, Apps.cList and Apps.qList. The starting
	 * values 9, 4 and 1 preselect those rows the first time the dialog opens, and because the
	 * fields outlive the dialog, reopening it restores the last choice.
	 */
	private int count = 0, position1 = 9,position2 = 4, position3 = 1;
	/**
	 * Names of the chosen province, city and area, shown in addressTextView and sent as names in
	 * EditCustomerInfo.
	 */
	private String time = "", address1 = "", address2 = "", address3 = "";
	private OnSelectingListener onSelectingListener;
	/**
	 * An empty AreaList appended as one extra trailing row to the city and area lists, so index 0
	 * of a refreshed list always exists.
	 */
	private AreaList bean = new AreaList();
	private Bitmap photo;
	/**
	 * Request code handled in onActivityResult, where the returned image is only shown and not
	 * uploaded.
	 */
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private boolean flag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persondetails);
		context = this;
		// The database must exist before any address dialog opens, because the handler and
		// showCityDialog query it.
		db = FinalDb.create(context);
		
		finalBitmap=FinalBitmap.create(context);//初始化
		
		// finalBitmap has to be created first, because initView uses it to load the avatar.
		initView();
	}
	
	private void initView() {
		username = (TextView)findViewById(R.id.username);
		nickname = (TextView)findViewById(R.id.nickname);
		CustomerTypeDesc = (TextView)findViewById(R.id.CustomerTypeDesc);
		account = (TextView)findViewById(R.id.account);
		addressTextView = (TextView)findViewById(R.id.address);
		head = (CircularImage)findViewById(R.id.imageView3);
		chooseHeadImage = (LinearLayout)findViewById(R.id.chooseHeadImage);
		left = (LinearLayout)findViewById(R.id.left);
		chooseAddress = (LinearLayout)findViewById(R.id.chooseAddress);
		changNickname = (LinearLayout)findViewById(R.id.changNickname);
		
		changNickname.setOnClickListener(this);
		chooseAddress.setOnClickListener(this);
		left.setOnClickListener(this);
		chooseHeadImage.setOnClickListener(this);
		// If Apps.user is null the exception is printed, and any views not yet filled keep their
		// layout text.
		try {
			//显示头像
			Bitmap bmp= BitmapFactory.decodeResource(this.getResources(), R.drawable.moren_person);
			finalBitmap.display(head, Apps.user.AvatarUrl, bmp, bmp);
			username.setText(Apps.user.LoginName);
			nickname.setText(Apps.user.NickName);
			CustomerTypeDesc.setText(Apps.user.CustomerTypeDesc);
			account.setText(Apps.user.LoginName);
			addressTextView.setText(Apps.user.ProvinceName+Apps.user.CityName+Apps.user.AreaName);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		//显示昵称
		try {
			// Re-read on every resume, so a nickname changed while another activity was in front,
			// such as ChangNickName started from onClick, shows on return.
			nickname.setText(Apps.user.NickName);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Routes taps on the four rows that initView registered with this activity.
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.chooseAddress:
			showCityDialog();
			break;
		case R.id.chooseHeadImage:
			showPhotoDialog();
			break;
		case R.id.changNickname:
			Intent intent =new Intent(context, ChangNickName.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Optional callback told true after each handler refresh; when none is set the call is
	 * skipped.
	 */
	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	//选取地址
	Handler handler = new Handler() {
		// REFRESH_VIEW runs after a province pick: it reloads the cities of Apps.pList[position1],
		// selects the first city, then loads that city's areas and selects the first area.
		// REFRESH_VIEW2 runs while the city picker scrolls and reloads only the areas of
		// Apps.cList[position2]. Working through messages keeps these list swaps on the handler's
		// thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				 
				// The old lists are emptied and then replaced by the lists the query returns.
				Apps.cList.clear();
				Apps.qList.clear();
				
				// The LIKE pattern '%' + Id matches each row whose ParentId ends with the chosen
				// province's Id.
				Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.pList.get(position1).Id + "'");
				Apps.cList.add(bean);
				
				cityPicker.setData(Apps.cList);
				cityPicker.setDefault(0);
				 
				// Index 0 is always valid because bean was just appended, even when the query
				// finds no cities.
				Apps.qList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.cList.get(0).Id + "'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);
				
				break;
			case REFRESH_VIEW2:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				 
				Apps.qList.clear();
				
				Apps.qList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.cList.get(position2).Id + "'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);
				break;
			default:
				break;
			}
		}
	};
	
	private void showCityDialog() {
		
		// Builds a bottom-anchored dialog as wide as Apps.iScreenWidth that holds the three
		// pickers and the confirm and cancel buttons.
		cityDialog = new Dialog(context, R.style.MenuDialogStyle);
		cityDialog.setContentView(R.layout.item_choose_city);
		cityDialog.setCanceledOnTouchOutside(true);
		Window window = cityDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Apps.iScreenWidth;
		lp.width = screenW;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation);
		 
		provincePicker = (ScrollerNumberPicker)window.findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker)window.findViewById(R.id.city);
		quPicker = (ScrollerNumberPicker)window.findViewById(R.id.qu);
		
		final TextView sure = (TextView) window.findViewById(R.id.sure);
		TextView cancle = (TextView) window.findViewById(R.id.cancle);

		// Fills the pickers from the saved positions so they show the last choice.
		provincePicker.setData(Apps.pList);
		Apps.cList.clear();
		// A zero index is treated as unset, and both the picker and the field fall back to
		// province 9.
		if(position1 != 0){
			provincePicker.setDefault(position1);
			Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.pList.get(position1).Id + "'");
			cityPicker.setData(Apps.cList);
		}else{
			provincePicker.setDefault(position1 = 9);
			Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.pList.get(9).Id + "'");
			cityPicker.setData(Apps.cList);
		}
		Apps.qList.clear();
		// The same rule applies to the city: 0 falls back to 4, and in that case the area resets
		// to 1. Otherwise the saved area index position3 is restored.
		if(position2 != 0){
			cityPicker.setDefault(position2);
			Apps.qList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.cList.get(position2).Id + "'");
			Apps.qList.add(bean);
			quPicker.setData(Apps.qList);
			quPicker.setDefault(position3);
		}else{
			cityPicker.setDefault(position2 = 4);
			Apps.qList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.cList.get(4).Id + "'");
			Apps.qList.add(bean);
			quPicker.setData(Apps.qList);
			quPicker.setDefault(position3 = 1);
		}
		
		// endSelect fires once the scroll stops. It records the province index in position1 and
		// pos and posts REFRESH_VIEW, which reloads the city and area lists. An empty text makes
		// it return early.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					public void endSelect(int id, String text) { 
						
						if (text.equals("") || text == null)
							return;
						
						position1 = id;
						
						pos = position1;
						
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					public void selecting(int id, String text) {
					}
				});
		 
		// Here the reload is posted from selecting, so each city passed while scrolling sends a
		// REFRESH_VIEW2. endSelect only records the final index and name.
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					public void endSelect(int id, String text) { 
						 
						position2 = id;
						address2 = text;
					}

					public void selecting(int id, String text) {
						if (text.equals("") || text == null)
							return;
						
						position2 = id;
						 
						Message message = new Message();
						message.what = REFRESH_VIEW2;
						handler.sendMessage(message);
					}
				});
		// The area is the last level, so its listener only records the index; the name comes from
		// Apps.qList when the user confirms.
		quPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					public void endSelect(int id, String text) { 
						
						position3 = id;
						address3 = text;
					}

					public void selecting(int id, String text) {
						if (text.equals("") || text == null)
							return;
						position3 = id;
					}
				});
		 
		// Reads the names and ids at the current positions, writes the address text, then calls
		// EditCustomerInfo, which reads these fields. For example, with province "A", city "B" and
		// area 不限, the view shows "AB". If the city is 不限, only "A" is shown.
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(pos == 0){
					flag = false;
				}else{
					cityid = Apps.cList.get(position2).getId();
					flag = true;
				}
				address1 = Apps.pList.get(position1).getAreaName();
				address2 = Apps.cList.get(position2).getAreaName();
				address3 = Apps.qList.get(position3).getAreaName();
				
				provinceid = Apps.pList.get(position1).getId();
				cityid = Apps.cList.get(position2).getId();
				quid = Apps.qList.get(position3).getId();
				
				if(address2.equals("不限")){
					addressTextView.setText(address1);
				}else if(address3.equals("不限")){
					addressTextView.setText(address1 + address2);
				}else{
					addressTextView.setText(address1 + address2 + address3);
				}
				
				EditCustomerInfo();
				// 请求接口
				cityDialog.dismiss();
				
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				cityDialog.dismiss();
			}
		});
		cityDialog.show();
	}
	
	/**显示选择相机－相册对话框 */
	private void showPhotoDialog() {
		// Offers two sources. The camera result returns with request code 2 and the gallery
		// activity with request code 1, and onActivityResult handles both.
		photoDialog = new Dialog(this, R.style.dialog);
		View photoDialogView = getLayoutInflater().inflate(R.layout.dialog_photo, null);
		TextView choose_by_camera = (TextView)photoDialogView.findViewById(R.id.choose_by_camera);
		TextView choose_from_album = (TextView)photoDialogView.findViewById(R.id.choose_from_album);
		
		choose_by_camera.setOnClickListener(new OnClickListener() {
			
				private Uri fileUri;

				@Override
				public void onClick(View v) {
					// The camera is used only when external storage is mounted; otherwise a toast
					// is shown.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //启动相机意图
						// The target file under youbu/ on external storage is named by the current
						// millisecond. Its directory is created if missing, and a leftover file
						// with the same name is deleted before the camera writes to it.
						File file=new File(Environment.getExternalStorageDirectory()+"/youbu/",System.currentTimeMillis()+".png");
						if (!file.exists()){
							File file2=file.getParentFile();
							file2.mkdirs();
						}else {
							if (file.exists()) {
								file.delete();
							}
						}
						// onActivityResult case 2 reads the photo's location from this field, not
						// from the returned intent.
						cameraPath=file.getPath(); //这是拍的图片的绝对路径
						fileUri = Uri.fromFile(file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						startActivityForResult(intent, 2);
					}else{  
						Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_LONG).show();  
					}
					
				}
		});
		choose_from_album.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
		        // The picker activity is expected to return the chosen file as the "path" string
		        // extra, which case 1 reads.
		        Intent choose_from_album =new Intent(context, TestPicActivity.class);
		        startActivityForResult(choose_from_album, 1);
			}
		});
		
		photoDialog.setContentView(photoDialogView);
		photoDialog.show();
		
	}
	/**
	 * Set in onActivityResult from the picked or captured file and passed to EditAvatar.
	 */
	private String albumBase64,cameraBase64; //相册拍照图片
	private String albumPath,cameraPath; //相册拍照图片

	/**
	 * Cases 1 and 2 close the photo dialog, show the downscaled image in head at once, then
	 * Base64-encode it and upload it while Apps.show displays progress. The request's callbacks
	 * close that progress dialog. The gallery case needs a non-null intent and path, and the
	 * camera case needs RESULT_OK and a remembered cameraPath.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: // 相册
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			
			if (data != null) {
				albumPath = data.getStringExtra("path");
				System.out.println("图片地址==="+albumPath);
				if(albumPath!=null){
					Bitmap bitmap = getSmallBitmap(albumPath);
					head.setImageBitmap(bitmap);
					albumBase64 = ReadImgToBinary2.imgToBase64(albumPath, bitmap);
					Apps.show(context, "头像上传中", true, null);
					EditAvatar(albumBase64);
					}
			}
			// 请求接口，上传头像
			break;
		case 2: // 拍照
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			
			if (resultCode == RESULT_OK && cameraPath != null) {
				System.out.println("图片地址==="+cameraPath);
				Bitmap bitmap = getSmallBitmap(cameraPath);
				head.setImageBitmap(bitmap);
				cameraBase64 = ReadImgToBinary2.imgToBase64(cameraPath, bitmap);
				Apps.show(context, "头像上传中", true, null);
				EditAvatar(cameraBase64);
			}

			break;
		case REQ_CODE_PHOTO_CROP: // 截图
			if (data != null) {
				// The crop result is decoded at full size and only shown, with no upload.
				String path = data.getStringExtra("path");
				photo = BitmapFactory.decodeFile(path);
				
				head.setImageBitmap(photo);
			}
			break;
		}

		// The superclass still receives every result, including request codes not handled here.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Captured once when the class loads; saveToLocal builds its paths under it.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/**
	 * Holds the directory most recently made by saveToLocal.
	 */
	public static File FILE_LOCAL = null;

	/**
	 * Returns 1 when the image already fits within reqWidth by reqHeight. Otherwise it returns the
	 * smaller of the rounded height and width ratios. For example, with outHeight 1000 and
	 * outWidth 800 against 200 by 200, the height ratio is 5 and the width ratio is 4, so it
	 * returns 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * Decodes in two passes. The first pass sets inJustDecodeBounds, so it allocates no pixels and
	 * only fills outWidth and outHeight. The second pass decodes with the computed inSampleSize
	 * for a 200 by 200 target. Like decodeFile, it returns null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 计算inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 200, 200);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		return bitmap;
	}

	/**
	 * Downscales the file and returns the path of the saved PNG copy from saveToLocal, or null
	 * when writing fails.
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		return saveToLocal(bm);
	}

	/**
	 * mkdirs creates youbu/images plus a directory named by the timestamp, and the image is
	 * written next to that directory under the same name with ".png" added. PNG is lossless, so
	 * the quality value 75 does not change the output. On an I/O error the stack trace is printed
	 * and null is returned instead of the path.
	 */
	public static String saveToLocal(Bitmap bm) {

		FILE_LOCAL = new File(FILE_SDCARD, "youbu/images/"
				+ System.currentTimeMillis());
		String path = FILE_LOCAL + ".png";
		try {
			if (!FILE_LOCAL.exists()) {
				FILE_LOCAL.mkdirs();
			}
			final File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 75, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			path = null;
			e.printStackTrace();
		} catch (IOException e) {
			path = null;
			e.printStackTrace();
		}

		return path;
	}
	
	//修改个人资料
	private void EditCustomerInfo() {
		// The DigitalSign is an MD5 of account id, password id and request time, passed through
		// MD5.StringChange, so the server can check it against the ReqTime sent in the same
		// header. The body is serialized to JSON, URL-encoded as UTF-8, then encrypted with Dess,
		// and only the header stays in plain JSON.
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));

			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "EditCustomerInfo");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			
			Body.put("NickName", Apps.user.NickName);
			Body.put("TrueName", Apps.user.TrueName);
			Body.put("ProvinceId", provinceid);
			Body.put("ProvinceName", address1);
			Body.put("CityId", cityid);
			Body.put("CityName", address2);
			Body.put("AreaId", quid);
			Body.put("AreaName", address3);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),	"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Both callbacks close the shared Apps.dialog if one is open. On success an RspCode of 1
		// is read as accepted: the body is decrypted and then URL-decoded, reversing the request's
		// order, and the region fields sent are stored in Apps.user. Any other code shows
		// RspErrorMsg in a toast, and parse errors are only printed.
		client.post(context, Apps.Url, stringEntity, "application/json",new JsonHttpResponseHandler() {
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								if (Apps.dialog != null)
									Apps.dialog.dismiss();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								Log.v("个人资料更改", response.toString());
								if (Apps.dialog != null)
									Apps.dialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											response.toString());
									JSONObject Header = jsonObject.getJSONObject("Header");
									if (Header.getInt("RspCode") == 1) {
										String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"),	"YOUR_KEY"), "utf-8");
										Log.v("个人资料更改", body);
										JSONObject jsonObject2 = new JSONObject(body);
                                          Apps.user.ProvinceId = provinceid;//省份
                                          Apps.user.CityId = cityid;//城市
                                          Apps.user.AreaId = quid;//区
                                          Apps.user.ProvinceName = address1;//省份
                                          Apps.user.CityName = address2;//城市
                                          Apps.user.AreaName = address3;//区
                                     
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
	
	//修改头像
	private void EditAvatar(String AvatorBase64) {
		// Same signed header as EditCustomerInfo, with ServiceName EditAvatar. The body carries
		// the Base64 image under AvatarUrl along with the ".png" extension.
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity stringEntity = null;
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;
			String md5 = MD5.StringChange(MD5.MD5(dString));

			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "EditAvatar");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			
			Body.put("Extension", ".png");
			Body.put("AvatarUrl",AvatorBase64);
			json.put("Header", Header);
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),	"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// On RspCode 1 the reply's AvatarUrl replaces Apps.user.AvatarUrl, which initView passes
		// to finalBitmap next time the screen is built. head already shows the local bitmap, so
		// nothing is redrawn here.
		client.post(context, Apps.Url, stringEntity, "application/json",new JsonHttpResponseHandler() {
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								if (Apps.dialog != null)
									Apps.dialog.dismiss();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								Log.v("个人头像更改", response.toString());
								if (Apps.dialog != null)
									Apps.dialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											response.toString());
									JSONObject Header = jsonObject.getJSONObject("Header");
									if (Header.getInt("RspCode") == 1) {
										String body = URLDecoder.decode(Dess.decrypt(jsonObject.getString("Body"),	"YOUR_KEY"), "utf-8");
										Log.v("个人头像更改", body);
										JSONObject jsonObject2 = new JSONObject(body);
										Apps.user.AvatarUrl = jsonObject2.getString("AvatarUrl");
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
}
