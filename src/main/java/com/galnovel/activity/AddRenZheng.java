/*
 * Collects a merchant certification request in personal mode (EnterpriseType 2) or company mode
 * (EnterpriseType 1), and the two title tabs swap which form is visible. An image tap stores a
 * slot number in type and opens a photo dialog; onActivityResult then decodes the picked or
 * captured file at reduced size, shows it, and keeps the string from ReadImgToBinary2.imgToBase64
 * in that slot's field. A bottom dialog with three cascading pickers, fed from AreaList rows
 * through FinalDb and the shared Apps lists, sets the province, city and district names and ids.
 * Submit checks the active form, then on a worker thread posts a signed JSON request whose body is
 * encrypted, and passes the reply to the main-thread handler.
 */
package com.galnovel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Res;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.galnovel.application.Apps;
import com.galnovel.bean.AreaList;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.ReadImgToBinary2;
import com.galnovel.util.StringUtils;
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

/**
 * A single onClick, dispatched by view id, serves the tabs, the back row, both city rows, all six
 * image slots and submit.
 */
public class AddRenZheng extends Activity implements View.OnClickListener {
	private Context	context;
	private View parentView;

	private PopupWindow pop=null;
	private LinearLayout ll_popup;
	private ImageView geren_image_idcard;
	private ImageView geren_image_card;
	private ImageView geren_BusinessLicenseUrl;
	/**
	 * Image strings for the personal slots: type 1 fills gr_IdCardUrl, 2 fills gr_BusinessCardUrl
	 * and 6 fills gr_bus_url. Each stays null until a picture is chosen for its slot.
	 */
	private String gr_IdCardUrl=null;
	private String gr_BusinessCardUrl=null;
	private String gr_bus_url=null;
	/**
	 * Slot code written just before showPhotoDialog and read later by onActivityResult to pick the
	 * target view and field. Codes are 1 personal ID, 2 personal card, 3 company licence, 4
	 * legal-person ID, 5 storefront and 6 personal licence. Only the last slot tapped is
	 * remembered.
	 */
	private int type =0;
	/**
	 * Image strings for company slots 3, 4 and 5; submit requires all three before posting in
	 * company mode.
	 */
	private String BusinessLicenseUrl=null;
	private String LegalPersonIdCardUrl=null;
	private String ImageUrl=null;
	private ImageView qiye_image_zhizhao;
	private ImageView qiye_image_idcard;
	private ImageView qiye_image_mentou;
	private EditText qiye_mobile;
	private EditText qiye_personname;
	private EditText qiye_zhizhaohao;
	private EditText geren_mobile;
	private EditText geren_idcard;
	private EditText qiye_idcard;
	private EditText qiye_yewu;
	private EditText geren_yewu;
	private EditText geren_name;
	private EditText qiye_name;
	private EditText qiye_shopname;

	 private LinearLayout left;
	private TextView	text_left;
	private TextView text_right;
	private LinearLayout linear_title;
	/**
	 * True while the personal tab is selected. Submit chooses its validation branch from this
	 * flag, while EnterpriseCertificate chooses its body layout from EnterpriseType, and the two
	 * tab cases always set both together.
	 */
	private boolean leftOrRight=true;
	//企业类型 1:企业 2:个人
	private int EnterpriseType=2;
	private Dialog photoDialog;
	//个人
	 private LinearLayout person;
	//企业
	private LinearLayout company;
	private Button next;
	private Button submit;
	private TextView geren_address;
	private LinearLayout show_geren_city;
	private LinearLayout show_qiye_city;
	private Dialog dialog=null;
	private Dialog cityDialog=null;
	private TextView qiye_address;
	
	private int count=0;
	
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker quPicker;
	private OnSelectingListener onSelectingListener;
	//POSITION
	private int position1=9;
	private int position2=4;
	private int position3=1;
	/**
	 * Handler message codes for the two picker refreshes; the submit result uses the literal codes
	 * 3 and 4 instead.
	 */
	private static final int REFRESH_VIEW=0x001;
	private static final int REFRESH_VIEW2=0x002;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * Blank AreaList row appended at the end of the district list, and of the city list after a
	 * province change, so a refreshed list always has at least one entry.
	 */
	private AreaList bean=new AreaList();
	/**
	 * Copy of position1 that only the province picker's endSelect sets; sure tests it against 0.
	 */
	private int pos;
	private String CityName;
	private String ProvinceName;
	private String AreaName;
	private String AreaId;
	private String ProvinceId;
	private String CityId;
	private boolean flag=false;
	
	//拍照获取图片
	private static final int TAKE_PICTURE = 0x000001;
	private FinalBitmap fb;
	
	/**
	 * path1 holds the path returned by the album screen, and path2 the camera output file. path2
	 * is set before the camera starts so that request 2 can find the file when it returns.
	 */
	private String path1;
	private String path2;
	private Bitmap photo; 
	
	/**
	 * Static and overwritten by each saveToLocal call, so it only ever refers to the most recent
	 * save.
	 */
	public static File FILE_LOCAL = null;  
    public static final File FILE_SDCARD = Environment  
            .getExternalStorageDirectory();  
    
    /**
     * Static handle, recreated on every onCreate and used by the handler and the city dialog for
     * area queries.
     */
    private static FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		Res.init(context);
		// The database is opened before any view work because the city dialog and the handler both
		// query it.
		db=FinalDb.create(context);
		parentView = getLayoutInflater().inflate(R.layout.activity_addrenzheng, null);
		setContentView(parentView);
		initView();
		
	}
	
	private void initView() {
		// Popup with camera, album and cancel buttons. Each button dismisses it and clears the
		// animation on ll_popup.
		pop=new PopupWindow(context);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        // A background drawable is set so that setOutsideTouchable takes effect and a touch
        // outside the popup closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());  
        pop.setFocusable(true);  
        pop.setOutsideTouchable(true); 
        pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the popup's root area outside the buttons also closes it.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// photo() launches the camera with TAKE_PICTURE, which equals 1, so its result arrives in
		// the case 1 branch of onActivityResult and is handled as an album pick reading the "path"
		// extra.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//拍照
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Request code 100 has no case in onActivityResult, so this result reaches only the
		// default branch and the super call.
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//从相册获取图片
				Intent intent =
						new Intent(context, AlbumActivity.class);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.activity_translate_in,
								R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		//******************企业认证*******************
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		geren_yewu = (EditText) findViewById(R.id.geren_yewu);
		geren_name = (EditText) findViewById(R.id.geren_name);
		geren_mobile = (EditText) findViewById(R.id.geren_mobile);
		geren_idcard = (EditText) findViewById(R.id.geren_idcard);
		//个人资质
		geren_image_idcard = (ImageView) findViewById(R.id.geren_image_idcard);
		geren_image_card = (ImageView) findViewById(R.id.geren_image_card);
		geren_address = (TextView) findViewById(R.id.geren_address);
		geren_BusinessLicenseUrl = (ImageView) findViewById(R.id.geren_BusinessLicenseUrl);
		geren_image_idcard.setOnClickListener(this);
		geren_image_card.setOnClickListener(this);
		geren_BusinessLicenseUrl.setOnClickListener(this);
		show_geren_city = (LinearLayout) findViewById(R.id.show_geren_city);
		show_geren_city.setOnClickListener(this);
		show_qiye_city = (LinearLayout) findViewById(R.id.show_qiye_city);
		show_qiye_city.setOnClickListener(this);
		//企业资质
		qiye_name = (EditText) findViewById(R.id.qiye_name);
		qiye_shopname = (EditText) findViewById(R.id.qiye_shopname);
		qiye_personname = (EditText) findViewById(R.id.qiye_personname);
		qiye_zhizhaohao = (EditText) findViewById(R.id.qiye_zhizhaohao);
		qiye_mobile = (EditText) findViewById(R.id.qiye_mobile);
		qiye_idcard = (EditText) findViewById(R.id.qiye_idcard);
		qiye_yewu = (EditText) findViewById(R.id.qiye_yewu);
		qiye_image_zhizhao = (ImageView) findViewById(R.id.qiye_image_zhizhao);
		qiye_image_idcard = (ImageView) findViewById(R.id.qiye_image_idcard);
		qiye_image_mentou = (ImageView) findViewById(R.id.qiye_image_mentou);
		qiye_address = (TextView) findViewById(R.id.qiye_address);
		qiye_image_zhizhao.setOnClickListener(this);
		qiye_image_idcard.setOnClickListener(this);
		qiye_image_mentou.setOnClickListener(this);
		
		
		// 个人	企业
		linear_title = (LinearLayout) findViewById(R.id.linear_title);
		left = (LinearLayout) findViewById(R.id.left);
		person = (LinearLayout) findViewById(R.id.person);
		company = (LinearLayout) findViewById(R.id.company);
		text_left = (TextView) findViewById(R.id.text_left);
		text_right = (TextView) findViewById(R.id.text_right);
		text_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		left.setOnClickListener(this);
	
	}
	/**
	 * Notified with true each time the handler rebuilds lists after a province or city change; it
	 * may be left unset, since the handler checks for null.
	 */
	public interface OnSelectingListener{
		public void selected(boolean selected);
		
	}
	public void setOnSelectingListener(OnSelectingListener onSelectingListener){
		this.onSelectingListener=onSelectingListener;
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (null != onSelectingListener) {
					onSelectingListener.selected(true);
				}
				// Province changed. Cities are reloaded for province position1, the blank row is
				// appended, and the city picker resets to index 0. Districts are then loaded for
				// the first city. The like '%'+Id filter matches ParentId values ending in that
				// Id. If a province has no city rows, cList is just the blank row, and get(0)
				// returns it.
				Apps.cList.clear();
				Apps.qList.clear();
				Apps.cList = db.findAllByWhere(
						AreaList.class,
						"ParentId like '%" + Apps.pList.get(position1).Id
								+ "'");
				Apps.cList.add(bean);
				cityPicker.setData(Apps.cList);
				cityPicker.setDefault(0);
				Apps.qList = db.findAllByWhere(AreaList.class,
						"ParentId like '%" + Apps.cList.get(0).Id + "'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);

				break;

			case REFRESH_VIEW2:
				if (null != onSelectingListener) {
					onSelectingListener.selected(true);
				}
				// City changed. Only the district list is rebuilt, for cList entry position2,
				// which must still be a valid index after any province refresh.
				Apps.qList.clear();
				Apps.qList = db.findAllByWhere(AreaList.class,
						"ParentId like '%" + Apps.cList.get(position2).Id
								+ "'");
				Apps.qList.add(bean);
				quPicker.setData(Apps.qList);
				quPicker.setDefault(0);

				break;
			// Code 3 means RspCode 1. The reply text is shown and the screen closes.
			case 3:
				Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Code 4 shows the reply text and keeps the form open; it falls through into default,
			// which only breaks.
			case 4:
				Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
			default:
				break;
			}

		};
	};
	/**
	 * Written by the HTTP callback just before it sends message 3 or 4, and read by the handler
	 * when that message runs.
	 */
	private String msg1="";
	private void showCityDialog() {

		// A new dialog and new pickers are built on each call. The window is bottom-aligned and
		// sized to Apps.iScreenWidth.
		cityDialog = new Dialog(context, R.style.MenuDialogStyle);
		cityDialog.setContentView(R.layout.item_choose_city);
		// 设置点击外围解散
		cityDialog.setCanceledOnTouchOutside(true);
		Window window = cityDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = Apps.iScreenWidth; 
		lp.width = screenW;
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.MenuDialogAnimation); // 添加动画

		provincePicker = (ScrollerNumberPicker) window.findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) window.findViewById(R.id.city);
		quPicker = (ScrollerNumberPicker) window.findViewById(R.id.qu);
		TextView sure=(TextView) window.findViewById(R.id.sure);
		TextView cancle=(TextView) window.findViewById(R.id.cancle);
		
		// Apps.pList must already be filled, and hold more than position1 entries, before this
		// dialog opens.
		provincePicker.setData(Apps.pList);
	
		Apps.cList.clear();
		// Both branches load the cities of the province at position1, since index 0 reaches the
		// same query through the else branch. The blank row is not appended to cList here.
		if(position1!=0){
			provincePicker.setDefault(position1);
			Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.pList.get(position1).Id+"'");
			cityPicker.setData(Apps.cList);
		}else{
			provincePicker.setDefault(0);
			Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%"+Apps.pList.get(0).Id+"'");
			cityPicker.setData(Apps.cList);
		}
		
		// Districts for the default city, with the blank row appended, so qList here always has at
		// least one entry.
		Apps.qList.clear();
		if(position2!=0){
			cityPicker.setDefault(position2);
			Apps.qList =db.findAllByWhere(AreaList.class,"ParentId like '%" + Apps.cList.get(position2).Id + "'");
			Apps.qList.add(bean);
	   		quPicker.setData(Apps.qList);
		}else{
			cityPicker.setDefault(0);
			Apps.qList =db.findAllByWhere(AreaList.class,"ParentId like '%" + Apps.cList.get(0).Id + "'");
			Apps.qList.add(bean);
	   		quPicker.setData(Apps.qList);
		}
		quPicker.setDefault(position3);
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				// Empty text leaves the state unchanged. Otherwise the index is stored in
				// position1 and pos, and the list rebuild is queued to the handler instead of
				// running inside this callback.
				if (text.equals("") || text == null)
					return;
				position1 = id;
				pos=position1;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		// The city picker reacts in selecting, which fires as the wheel moves, so the district
		// list is reloaded on every step rather than once when it stops.
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				position2 = id;
				Message message = new Message();
				message.what = REFRESH_VIEW2;
				handler.sendMessage(message);
			}
			@Override
			public void endSelect(int id, String text) {
				position2 = id;
				CityName = text;
			}
		});
		// The district picker only records its index and name; no list depends on it.
		quPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				position3 = id;
			}
			@Override
			public void endSelect(int id, String text) {
				position3 = id;
				AreaName = text;
			}
		});
		// Reads names and ids at the three current indexes. The address text drops levels shown as
		// "不限": for province A, city B and district "不限" the text is "AB", and a "不限" city gives
		// just "A". Reading CityName here also satisfies submit's CityName != null check.
		sure.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View arg0) {
				// pos is 0 when the province at index 0 was chosen or the province wheel was never
				// moved; only flag differs between the branches, and CityId is reassigned a few
				// lines below in both cases.
				if(pos==0){
					flag=false;
				}else {
					CityId=Apps.cList.get(position2).getId();
					flag=true;
				}
				ProvinceName=Apps.pList.get(position1).getAreaName();
				CityName=Apps.cList.get(position2).getAreaName();
				AreaName=Apps.qList.get(position3).getAreaName();
				ProvinceId=Apps.pList.get(position1).getId();
				CityId=Apps.cList.get(position2).getId();
				AreaId=Apps.qList.get(position3).getId();
				if(CityName.equals("不限")){
					if (EnterpriseType==2) {
						geren_address.setText(ProvinceName);
					}else {
						qiye_address.setText(ProvinceName);
					}
				}else 
				if(AreaName.equals("不限")){
					if (EnterpriseType==2) {
						geren_address.setText(ProvinceName+CityName);
					}else {
						qiye_address.setText(ProvinceName+CityName);
					}
				}else{
					if (EnterpriseType==2) {
						geren_address.setText(ProvinceName+CityName+AreaName);
					}else {
						qiye_address.setText(ProvinceName+CityName+AreaName);
					}
				}
				cityDialog.dismiss();
				
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cityDialog.dismiss();
			}
		});
		cityDialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//页面返回
		case R.id.left:
			// Back in the title row asks for confirmation, the same as the hardware back key.
			showDialog();
			break;
		//个人选择
		case R.id.text_left:
			// Personal tab: mode 2, personal form shown, title background and text colours
			// switched.
			EnterpriseType=2;
			leftOrRight=true;
			linear_title.setBackgroundResource(R.drawable.title_left);
			text_left.setTextColor(getResources().getColor(R.color.white));
			text_right.setTextColor(getResources().getColor(R.color.red));
			person.setVisibility(View.VISIBLE);
			company.setVisibility(View.GONE);
			break;
		//企业选择
		case R.id.text_right:
			// Company tab: mode 1, company form shown, colours reversed.
			EnterpriseType=1;
			leftOrRight=false;
			person.setVisibility(View.GONE);
			company.setVisibility(View.VISIBLE);
			linear_title.setBackgroundResource(R.drawable.title_right);
			text_left.setTextColor(getResources().getColor(R.color.red));
			text_right.setTextColor(getResources().getColor(R.color.white));
			break;
		//选择城市
		case R.id.show_geren_city:
			showCityDialog();
			break;
		case R.id.geren_image_idcard:
			type=1;
			showPhotoDialog();
			break;
		case R.id.geren_image_card:
			type=2;
			showPhotoDialog();
			break;			
		case R.id.geren_BusinessLicenseUrl:
			type=6;
			showPhotoDialog();
			break;
		case R.id.show_qiye_city:
			showCityDialog();
			break;
		case R.id.qiye_image_zhizhao:
			type=3;
			showPhotoDialog();
			break;
		case R.id.qiye_image_idcard:
			type=4;
			showPhotoDialog();
			break;
		case R.id.qiye_image_mentou:
			type=5;
			showPhotoDialog();
			break;	
		//提交
		case R.id.submit:
			// Personal checks run in order: name, mobile, address text, ID image (slot 1), card
			// image (slot 2), ID number, then a chosen region. The first failure shows its own
			// toast and stops. The business text and the slot 6 image are not checked.
			if(leftOrRight){
				if(StringUtils.isNotEmpty(geren_name.getText().toString().trim())){
					if(StringUtils.isNotEmpty(geren_mobile.getText().toString().trim())){
					if(StringUtils.isNotEmpty(geren_address.getText().toString().trim())){
						if(StringUtils.isNotEmpty(gr_IdCardUrl)){
							if(StringUtils.isNotEmpty(gr_BusinessCardUrl)){
								if(StringUtils.isNotEmpty(geren_idcard.getText().toString().trim())){
								if(CityName!=null){
		  							// The progress shown here is closed through Apps.dialog in
		  							// EnterpriseCertificate on its error, failure and success
		  							// paths. The request runs on a new thread because
		  							// SyncHttpClient blocks the calling thread.
		  							Apps.show(context, "提交中", true, null);
									 new Thread(new Runnable() {
											@Override
											public void run() {
												EnterpriseCertificate();
											}
										}).start();
								}else {
									Toast.makeText(context, "请选择省市区", Toast.LENGTH_SHORT).show();
								}
							  }else {
								Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
								}
							}else {
							Toast.makeText(context, "请选择个人名片", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(context, "请选择身份证照片", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, "请输入所在地", Toast.LENGTH_SHORT).show();
					}
					}else{
						Toast.makeText(context, "请输入联系方式", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
				}
			}else {
				// Company checks run in order: company name, shop name, legal person, mobile,
				// address, licence number, legal-person ID number, business, the three images,
				// then region.
				if(StringUtils.isNotEmpty(qiye_name.getText().toString().trim())){
					//企业名称
					if(StringUtils.isNotEmpty(qiye_shopname.getText().toString().trim())){
						//店铺名称
						if(StringUtils.isNotEmpty(qiye_personname.getText().toString().trim())){
							//法人名称
							if(StringUtils.isNotEmpty(qiye_mobile.getText().toString().trim())){
								//联系方式
								if(StringUtils.isNotEmpty(qiye_address.getText().toString().trim())){
									//所在地
									if(StringUtils.isNotEmpty(qiye_zhizhaohao.getText().toString().trim())){
										//营业执照号
										if(StringUtils.isNotEmpty(qiye_idcard.getText().toString().trim())){
										//法人身份证号
											if(StringUtils.isNotEmpty(qiye_yewu.getText().toString().trim())){
											//主营业务
												if(StringUtils.isNotEmpty(BusinessLicenseUrl)){
												//营业执照
													if(StringUtils.isNotEmpty(LegalPersonIdCardUrl)){
													//法人身份证照片
														if(StringUtils.isNotEmpty(ImageUrl)){
														//门头照
															if(CityName!=null){
																Apps.show(context, "提交中", true, null);
																 new Thread(new Runnable() {
																		@Override
																		public void run() {
																			EnterpriseCertificate();
																		}
																	}).start();
															}else {
																Toast.makeText(context, "请选择省市区", Toast.LENGTH_SHORT).show();
															}
														}else {
															Toast.makeText(context, "请选择门头照", Toast.LENGTH_SHORT).show();
														}
													}else {
														Toast.makeText(context, "请选择法人身份证照片", Toast.LENGTH_SHORT).show();
													}
												}else {
													Toast.makeText(context, "请选择营业执照", Toast.LENGTH_SHORT).show();
												}
											}else {
												Toast.makeText(context, "请输入主要业务", Toast.LENGTH_SHORT).show();
											}
										}else {
										Toast.makeText(context, "请输入法人身份证号", Toast.LENGTH_SHORT).show();
										}
									}else {
									Toast.makeText(context, "请输入营业执行号", Toast.LENGTH_SHORT).show();
									}
								}else {
								Toast.makeText(context, "请输入所在地", Toast.LENGTH_SHORT).show();
								}
							}else {
							Toast.makeText(context, "请输入联系方式", Toast.LENGTH_SHORT).show();
							}
						}else {
						Toast.makeText(context, "请输入法人名", Toast.LENGTH_SHORT).show();
						}
					}else {
					Toast.makeText(context, "请输入店铺名称", Toast.LENGTH_SHORT).show();
					}
				}else {
						Toast.makeText(context, "请输入企业名称", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	/*-------展示拍照展示-------*/
	private void showPhotoDialog() {
		// Builds a new dialog on every tap. Its choices start request 2 (camera) or request 1
		// (TestPicActivity), and onActivityResult closes the dialog for either result.
		photoDialog = new Dialog(this, R.style.dialog);
		View photoDialogView = getLayoutInflater().inflate(
				R.layout.dialog_photo, null);
		TextView choose_by_camera = (TextView) photoDialogView
				.findViewById(R.id.choose_by_camera);
		TextView choose_from_album = (TextView) photoDialogView
				.findViewById(R.id.choose_from_album);
		choose_by_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera needs mounted external storage. The output file goes in a youbu
				// directory, named from the current millisecond, for example 12345.png.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					File vFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/youbu/", String.valueOf(System
									.currentTimeMillis())
									+ ".png");
					// A missing file gets its parent directories created; a file that already
					// exists with that name is deleted, so the camera writes a fresh file.
					if (!vFile.exists()) {
						File vDirPath = vFile.getParentFile();
						vDirPath.mkdirs();
					} else {
						if (vFile.exists()) {
							vFile.delete();
						}
					}
					path2 = vFile.getPath();
					Uri cameraUri = Uri.fromFile(vFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_LONG).show();
				}
			}
		});
		choose_from_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent choose_from_album = new Intent(context,
						TestPicActivity.class);
				startActivityForResult(choose_from_album, 1);
			}
		});
		photoDialog.setContentView(photoDialogView);
		photoDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 从相册选择
		case 1:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			if (data != null) {
				path1 = data.getStringExtra("path");
				if(path1!=null){
					switch (type) {
					case 1:
						geren_image_idcard.setImageBitmap(getSmallBitmap(path1));
						gr_IdCardUrl = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					case 2:
						geren_image_card.setImageBitmap(getSmallBitmap(path1));
						gr_BusinessCardUrl = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					case 3:
						qiye_image_zhizhao.setImageBitmap(getSmallBitmap(path1));
						BusinessLicenseUrl = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					case 4:
						qiye_image_idcard.setImageBitmap(getSmallBitmap(path1));
						LegalPersonIdCardUrl = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					case 5:
						qiye_image_mentou.setImageBitmap(getSmallBitmap(path1));
						ImageUrl = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					case 6:
						geren_BusinessLicenseUrl.setImageBitmap(getSmallBitmap(path1));
						gr_bus_url = ReadImgToBinary2.imgToBase64(path1,
								getSmallBitmap(path1));
						break;
					}
				}
			}
			break;
		// 拍照
		case 2:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			if (resultCode == RESULT_OK) {
				if(path2!=null){
					switch (type) {
					case 1:
						geren_image_idcard.setImageBitmap(getSmallBitmap(path2));
						gr_IdCardUrl = ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					case 2:
						geren_image_card.setImageBitmap(getSmallBitmap(path2));
						gr_BusinessCardUrl = ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					case 3:
						qiye_image_zhizhao.setImageBitmap(getSmallBitmap(path2));
						BusinessLicenseUrl = ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					case 4:
						qiye_image_idcard.setImageBitmap(getSmallBitmap(path2));
						LegalPersonIdCardUrl = ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					case 5:
						qiye_image_mentou.setImageBitmap(getSmallBitmap(path2));
						ImageUrl = ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					case 6:
						geren_BusinessLicenseUrl.setImageBitmap(getSmallBitmap(path2));
						gr_bus_url= ReadImgToBinary2.imgToBase64(path2,
								getSmallBitmap(path2));
						break;
					}
				}
			}
			break;
		default:
            break;
		// Case order in a switch does not change matching, so 102 still arrives here despite
		// following default. This branch only replaces the preview for slots 1 to 5 and leaves the
		// stored image strings as they were.
		case REQ_CODE_PHOTO_CROP:
			if (data != null) {
				String path = data.getStringExtra("path");
				
					photo = BitmapFactory.decodeFile(path);
					

					switch (type) {
					case 1:
						geren_image_idcard.setImageBitmap(photo);
						
						break;
					case 2:
						geren_image_card.setImageBitmap(photo);
						break;
					case 3:
						qiye_image_zhizhao.setImageBitmap(photo);
						break;
					case 4:
						qiye_image_idcard.setImageBitmap(photo);
						break;
					case 5:
						qiye_image_mentou.setImageBitmap(photo);
						break;
					}
			}
			break;
		}
		// Called for every request code after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*拍照*/
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	/**
	 * Picks the smaller of the rounded height and width ratios so that neither side drops below
	 * the target. For 3000x4000 against 480x480, heightRatio is round(8.33)=8 and widthRatio is
	 * round(6.25)=6, so 6 is returned. Images within both bounds get 1, meaning no downsampling.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;

		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Makes two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight; the
	 * second decodes using the computed sample size. An unreadable file leaves the bounds at -1,
	 * so the sample size is 1 and the second decode returns null.
	 */
	public static Bitmap getSmallBitmap(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 480);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}
	/**
	 * Downsamples the file, saves it with saveToLocal, and returns the saved path, or null if
	 * writing failed.
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		return saveToLocal(bm);
	}
	
	/**
	 * FILE_LOCAL is a directory youbu/images/<millis> that mkdirs creates, and the image is
	 * written beside it as <millis>.png. For millis 12345 that gives an empty directory
	 * .../youbu/images/12345 and the file .../youbu/images/12345.png. The data is JPEG at quality
	 * 60 despite the suffix.
	 */
	public static String saveToLocal(Bitmap bm) {
		 String path;  
	        FILE_LOCAL = new File(FILE_SDCARD, "youbu/images/" + System.currentTimeMillis());  
	        path = FILE_LOCAL + ".png";  
 
	        try {  
	            if (!FILE_LOCAL.exists()) {  
	                FILE_LOCAL.mkdirs();  
	            }  

	            File imageFile = new File(path);  
 
	            if (!imageFile.exists()) {  
	                imageFile.createNewFile();  
	            }  
             FileOutputStream fos = 
	                    new FileOutputStream(imageFile);  
 
	            bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);  
	            fos.flush();  
	            fos.close();  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	            // Either I/O failure returns null instead of a path.
	            path = null;  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	            path = null;  
	        }  
	        return path;  
	      
	}
	
	 /**提交企业注册
	 * */
	@SuppressWarnings("deprecation")
	private void EnterpriseCertificate() {
		//企业入驻
		SyncHttpClient client = new SyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();
		StringEntity stringEntity=null;
		try {
			// The signature is the MD5 of accountId + passwordId + request time, passed through
			// MD5.StringChange, and sent with that same ReqTime so the two match.
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId
					+ Apps.passwordId + time;
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "EnterpriseCertificate");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);
			Body.put("EnterpriseType", EnterpriseType);
			// Personal mode reuses the company field names. The name fills both EnterpriseName and
			// Contact, BusinessLicense is a single space, the card image goes in
			// BusinessLicenseUrl, and the slot 6 image goes in ImageUrl.
			if (EnterpriseType==2) {
				Body.put("EnterpriseName", geren_name.getText().toString()
						.trim());
				Body.put("Phone", geren_mobile.getText().toString().trim());
				Body.put("Business", geren_yewu.getText().toString().trim());
				Body.put("BusinessLicense", " ");
				Body.put("Contact", geren_name.getText().toString().trim());
				Body.put("LegalPersonIdCard", geren_idcard.getText()
						.toString().trim());
				Body.put("BusinessLicenseUrl", gr_BusinessCardUrl);
				Body.put("BusinessLicenseExtension", ".png");
				Body.put("LegalPersonIdCardUrl", gr_IdCardUrl);
				Body.put("LegalPersonIdCardExtension", ".png");
				Body.put("ImageUrl", gr_bus_url);
				Body.put("ImageExtension", ".png");
			}else {
				Body.put("Business", qiye_yewu.getText().toString()
						.trim());
				Body.put("EnterpriseName", qiye_name.getText().toString()
						.trim());
				Body.put("Phone", qiye_mobile.getText().toString().trim());
				Body.put("BusinessLicense", qiye_zhizhaohao.getText().toString()
						.trim());
				Body.put("Contact", qiye_personname.getText().toString().trim());
				Body.put("LegalPersonIdCard", qiye_idcard.getText()
						.toString().trim());
				Body.put("BusinessLicenseUrl", BusinessLicenseUrl);
				Body.put("BusinessLicenseExtension", ".png");
				Body.put("LegalPersonIdCardUrl", LegalPersonIdCardUrl);
				Body.put("LegalPersonIdCardExtension", ".png");
				Body.put("ImageUrl", ImageUrl);
				Body.put("ImageExtension", ".png");
			}
			// Region values come from the last confirmed city dialog; coordinates are fixed at "0"
			// and Address is a single space.
			Body.put("ProvinceId", ProvinceId);
			Body.put("ProvinceName", ProvinceName);
			Body.put("CityId", CityId);
			Body.put("CityName", CityName);
			Body.put("AreaId", AreaId);
			Body.put("AreaName", AreaName);
			Body.put("Longitude", "0");
			Body.put("Latitude", "0");
			Body.put("Address", " ");
			json.put("Header", Header);
			// The body is JSON text, URL-encoded as UTF-8, then encrypted with Dess; only the
			// header travels in the clear.
			json.put("Body",Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),"YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(),  
					"utf-8"); 
		} catch (JSONException e) {
			e.printStackTrace();
			if (Apps.dialog!=null) {
				Apps.dialog.dismiss();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			if (Apps.dialog!=null) {
				Apps.dialog.dismiss();
			}
			return;
		}
		// With SyncHttpClient, post returns only after the callbacks below have run on this worker
		// thread, so they reach the UI only through msg1 and the handler.
		client.post(context, Apps.Url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (Apps.dialog!=null) {
							Apps.dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);	
						Log.v("店铺认证", response.toString());
						if (Apps.dialog!=null) {
							Apps.dialog.dismiss();
						}
						  try {
								JSONObject jsonObject=new JSONObject(response.toString());
								JSONObject  Header=jsonObject.getJSONObject("Header");
								int RspCode=Header.getInt("RspCode");
								// RspCode 1 counts as success: the body is decrypted and decoded,
								// and message 3 closes the screen. Any other code sends message 4,
								// which only shows RspErrorMsg.
								if(RspCode==1){
									String body = Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY");
									
										String s = URLDecoder.decode(body, "utf-8");
										
										msg1 = Header.getString("RspErrorMsg");
										Message message = new Message();
										message.what = 3;
										handler.sendMessage(message);
								} else {
									
									msg1 = Header.getString("RspErrorMsg");
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException eException) {
								eException.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}
				
						
					}
				});
	
			}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 // The back key is consumed on both down and up, but the dialog opens only on down, so one
		 // press shows one dialog.
		 if (event.getKeyCode()== KeyEvent.KEYCODE_BACK) {
			 if (event.getAction() == KeyEvent.ACTION_DOWN ) {
				 showDialog();
			}
			 return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * "放弃" closes the dialog and finishes the activity, dropping the form; "继续" only closes the
	 * dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new  AlertDialog.Builder(this);
		builder.setMessage("是否放弃当前操作");
		builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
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
