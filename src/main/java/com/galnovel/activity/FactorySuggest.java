/*
 * Shows a paged list of supplier enterprises fetched from a remote JSON service, with filters, and
 * opens a detail screen when a row is tapped. Every fetch goes through GetRecEnterprise, which
 * reads the shared fields: page, certification status, enterprise type, the name box and the
 * province, city and district ids. It posts a signed plain header and an encrypted body, and the
 * response handler either replaces mList on page 1 or appends to it. Pull-to-refresh, the search
 * icon, the two dropdown filters and the region dialog each set those fields first and then call
 * the same fetch. The region dialog keeps its picker indexes in fields between openings and
 * reloads dependent city and district lists from a local FinalDb through a Handler.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Res;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.adapter.FactoryAdapter;
import com.galnovel.application.Apps;
import com.galnovel.bean.AreaList;
import com.galnovel.bean.Shop;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;
import com.galnovel.view.DropdownButton;
import com.galnovel.view.DropdownItemObject;
import com.galnovel.view.DropdownListView;
import com.galnovel.view.PullToRefreshView;
import com.galnovel.view.ScrollerNumberPicker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as both pull-to-refresh listeners, so the back area, the
 * search icon, the region label and both pull gestures all end up in the methods below.
 */
public class FactorySuggest extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private TextView chooseOrder;
    private LinearLayout left;
    private ImageView search;
    private PullToRefreshView mPullToRefreshView;
    private EditText EnterpriseName;

    /**
     * Shared with FactoryAdapter; the item-click handler indexes it by row position, so its order
     * must match the adapter's rows.
     */
    private List<Shop> mList;//数据缓存
    private ListView listView;
    private FactoryAdapter adapter;
    private Context context;

    private DropdownButton chooseType;
    private DropdownButton chooseLabel;
    private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();//控制
    private DropdownListView left_dropList;
    private DropdownListView middle_dropList;
    private Animation dropdown_in;
    private Animation dropdown_out;
    private Animation dropdown_mask_out;
    private View mask;
    private static final String TYPE_ALL = "全部";
    private static final String TYPE_MY = "已认证";
    private static final String TYPE_WEI = "未认证";
    private static final String LABEL_ALL = "全部供应商";
    private static final int ID_TYPE_ALL = 0;
    private static final int ID_TYPE_MY = 1;
    private static final int ID_TYPE_WEI = 2;
    private static final int ID_LABEL_ALL = -1;
    /**
     * Set from the type dropdown: the 已认证 item (ID_TYPE_MY) sends 2 and the 未认证 item (ID_TYPE_WEI)
     * sends 1, so dropdown ids are not sent as-is.
     */
    private int CertificateStatus = 0;//认证状态 0:全部  1：未认证 2：已认证
    /**
     * Set from the label dropdown, whose item ids 11, 12 and 13 map to 0, 1 and 2.
     */
    private int EnterpriseType = 0;//0：全部，1：企业  2：个体
    /**
     * 1-based page sent to the service; page 1 replaces the cached rows, higher pages append, and
     * a failed request lowers it again by one.
     */
    private int page = 1;//页标

    private Dialog dialog = null;
    private Dialog cityDialog = null;

    private static final int TAKE_PICTURE = 1;

    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker; //市
    private ScrollerNumberPicker quPicker; //区

    /**
     * Opened in onCreate; the region handler and dialog query AreaList rows from it, so neither
     * may run before onCreate.
     */
    private static FinalDb db;

    /**
     * These stay null until the region dialog is confirmed, and org.json's put drops a key whose
     * value is null, so early requests carry no region.
     */
    private String ProvinceId;
    private String CityId;
    private String AreaId;

    private String ProvinceName;
    private String CityName;
    private String AreaName;
    private int counter = 0;

    /**
     * Picker indexes kept between dialog openings; a province index of 0 is read by showCityDialog
     * as no earlier choice.
     */
    private int position1 = 0;//选中的省
    private int position2 = 0;//选中的市
    private int position3 = 0;//选中的区

    /**
     * Extra AreaList entry appended after each city or district query, so those lists hold one
     * more item than the matching database rows.
     */
    private AreaList bean = new AreaList();
    private static final int REFRESH_VIEW = 1;//省变更，刷新市
    private static final int REFRESH_VIEW2 = 2;//市变更，刷新区
    /**
     * Only written when the province picker stops on a non-empty item; the confirm button treats 0
     * as no province picked.
     */
    private int pos ;//选中的省
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private View parentView;
    private OnSelectingListener onSelectingListener;
    /**
     * Written by the confirm button: true when pos is non-zero, false otherwise.
     */
    private boolean flag  = false;//是否选择了地区
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: Res and the database are set up before initView, and the first fetch
        // starts only after the list and adapter exist, because the response handler writes into
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factorysuggest);
        mList = new ArrayList<Shop>();
        context = this;
        Res.init(context);
        db = FinalDb.create(context);
        initView();
        Apps.show(context, "加载中", true, null);
        GetRecEnterprise();
    }

    /**
     * 初始化组件
     */
    private void initView() {

        // Popup offering camera, album or cancel; each button and a tap on its outer parent area
        // dismiss it and clear the panel's animation.
        pop = new PopupWindow(context);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background drawable together with outside-touchable lets a touch outside the
        // window dismiss the popup.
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
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //拍照
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //相册选择图片
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(context, AlbumActivity.class);
                // Request code 100 for the album screen, distinct from TAKE_PICTURE (1) used for
                // the camera.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //取消按钮
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        EnterpriseName = (EditText) findViewById(R.id.EnterpriseName);
        search = (ImageView) findViewById(R.id.search);
        left = (LinearLayout) findViewById(R.id.left);
        left.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView3);


        mask = findViewById(R.id.mask);
        chooseType = (DropdownButton) findViewById(R.id.chooseType);
        chooseLabel = (DropdownButton) findViewById(R.id.chooseLabel);
        chooseOrder = (TextView) findViewById(R.id.chooseOrder);
        left_dropList = (DropdownListView) findViewById(R.id.dropdownType);
        middle_dropList = (DropdownListView) findViewById(R.id.dropdownLabel);
        dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
        // init binds the dropdown data and must come before flushCounts at the end of this method,
        // which reads the first three type items.
        dropdownButtonsController.init();
        search.setOnClickListener(this);
        chooseOrder.setOnClickListener(this);


        adapter = new FactoryAdapter(FactorySuggest.this, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // The position indexes mList directly, matching the adapter built over the same
                // list; the detail screen receives that row's enterprise id and a true flag.
                Intent intent = new Intent(FactorySuggest.this, FactoryActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("EnterpriseId", mList.get(position).EnterpriseId);
                startActivity(intent);
            }
        });


        mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the dimmed mask closes whichever dropdown is open.
                dropdownButtonsController.hide();
            }
        });

        dropdownButtonsController.flushCounts();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Asks for the next page; if the request fails, onFailure lowers page again so the next
        // pull asks for the same page.
        ++page;
        Apps.show(context, "加载中", true, null);
        GetRecEnterprise();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Back to page 1 so the success handler clears mList and installs a fresh adapter instead
        // of appending.
        page = 1;
        Apps.show(context, "加载中", true, null);
        GetRecEnterprise();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.search:
                // A search always restarts at page 1, zeroes both dropdown filters and rebinds
                // their buttons to defaults; the name text itself is read inside GetRecEnterprise.
                page = 1;
                if (StringUtils.isNotEmpty(EnterpriseName.getText().toString().trim())) {
                    CertificateStatus = 0;
                    EnterpriseType = 0;
                    dropdownButtonsController.refresh();
                    Apps.show(context, "加载中", true, null);
                    GetRecEnterprise();
                } else {
                    CertificateStatus = 0;
                    EnterpriseType = 0;
                    dropdownButtonsController.refresh();
                    Apps.show(context, "加载中", true, null);
                    GetRecEnterprise();
                }
                break;
            case R.id.chooseOrder:
                // Opens the province, city and district picker; its confirm button runs the next
                // fetch.
                showCityDialog();
                break;

        }
    }

    /**
     * 获取供应商列表
     */
    private void GetRecEnterprise() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each call builds a new client and request from the current field values, so callers must
        // set page and filters before calling.
        JSONObject json = new JSONObject();
        JSONObject Header = new JSONObject();
        JSONObject Body = new JSONObject();

        StringEntity stringEntity = null;
        String dString;
        try {
            String time = CommonMethod.getCurrentTimeMillis();
            // The signature is the MD5 of account id, password id and the request time joined
            // together, passed through MD5.StringChange; the same time string is sent as ReqTime.
            dString = Apps.accountId + Apps.passwordId + time;
            String md5 = MD5.StringChange(MD5.MD5(dString));
            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName", "GetEnterpriseList");
            Header.put("DigitalSign", md5);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName", Apps.user.LoginName);
            Header.put("UserToken", Apps.user.UserToken);
            // The name filter is added only when the trimmed text is non-empty, so a blank box
            // searches without a name.
            if (StringUtils.isNotEmpty(EnterpriseName.getText().toString().trim())) {
                Body.put("EnterpriseName", EnterpriseName.getText().toString().trim());
            }
            Body.put("EnterpriseType", EnterpriseType);

            Body.put("Page", page);
            // Fixed page size of 10 rows per request.
            Body.put("PageSize", 10);
            Body.put("CertificateStatus", CertificateStatus);
            Body.put("ProvinceId", ProvinceId);
            Body.put("CityId", CityId);
            Body.put("AreaId", AreaId);

            json.put("Header", Header);
            // The body is serialised, URL-encoded as UTF-8, then encrypted with Dess; the success
            // handler reverses this by decrypting first and URL-decoding second.
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));

            Log.v("json", Body.toString());
            stringEntity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The header travels as plain JSON inside the envelope while Body holds only the encrypted
        // string.
        client.post(context,
                Apps.Url, stringEntity, "application/json",
                new JsonHttpResponseHandler()

                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (Apps.dialog != null) {
                            Apps.dialog.dismiss();
                        }
                        // Undoes the increment from a footer refresh so the same page is asked for
                        // next time; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        // Both completion calls are made because nothing records whether the
                        // header or footer gesture started this request.
                        mPullToRefreshView.onHeaderRefreshComplete();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.v("获取推荐工厂", response.toString());
                        if (Apps.dialog != null) {
                            Apps.dialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(response
                                    .toString());
                            JSONObject Header = json.getJSONObject("Header");
                            // RspCode 1 marks success; any other code shows the server's
                            // RspErrorMsg and leaves mList and page as they were.
                            if (Header.getInt("RspCode") == 1) {

                                //获取成功
                                String body = URLDecoder.decode(Dess.decrypt(json.getString("Body"), "YOUR_KEY"), "utf-8");
                                Log.v("获取推荐工厂", body);
                                JSONObject object = new JSONObject(body);
                                JSONArray array = object.getJSONArray("List");

                                // Page 1 replaces the cached rows; later pages append to them.
                                if (page == 1) {
                                    mList.clear();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    Shop bean = Shop.createFromJson(array
                                            .getJSONObject(i));
                                    mList.add(bean);
                                }
                                // Checks the whole cache, so the toast shows only when nothing has
                                // been loaded at all, not when a later page comes back empty.
                                if (mList.size() == 0) {
                                    Toast.makeText(context, "未找到相关数据", Toast.LENGTH_SHORT)
                                            .show();
                                }


                                // Page 1 installs a new adapter over the same mList; later pages
                                // only notify the existing adapter.
                                if (page == 1) {
                                    adapter = new FactoryAdapter(FactorySuggest.this, mList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, Header.getString("RspErrorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (
                                NullPointerException e
                                ) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block whatever its outcome, including caught parse
                        // exceptions, so the refresh indicators always stop.
                        mPullToRefreshView.onHeaderRefreshComplete();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }

        );

    }

    public void photo() {
        // Starts the system camera screen with request code TAKE_PICTURE.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    /**
     * Coordinates the two dropdown lists, their toggle buttons and the shared mask: at most one
     * list is open, tracked in currentDropdownList, and each selection restarts paging and
     * refetches.
     */
    private class DropdownButtonsController implements DropdownListView.Container {
        private DropdownListView currentDropdownList;
        private List<DropdownItemObject> datasetType = new ArrayList<DropdownItemObject>();
        private List<DropdownItemObject> datasetAllLabel = new ArrayList<DropdownItemObject>();
        /**
         * Starts as the same list object as datasetAllLabel, so items added through either name
         * appear in both.
         */
        private List<DropdownItemObject> datasetLabel = datasetAllLabel;

        @Override
        public void show(DropdownListView d) {
            // Opening a list while another is open first animates the old one out and unchecks its
            // button, so only one stays visible and checked.
            if (currentDropdownList != null) {
                currentDropdownList.clearAnimation();
                currentDropdownList.startAnimation(dropdown_out);
                currentDropdownList.setVisibility(View.GONE);
                currentDropdownList.button.setChecked(false);
            }
            currentDropdownList = d;
            mask.clearAnimation();
            mask.setVisibility(View.VISIBLE);
            currentDropdownList.clearAnimation();
            currentDropdownList.startAnimation(dropdown_in);
            currentDropdownList.setVisibility(View.VISIBLE);
            currentDropdownList.button.setChecked(true);
        }

        @Override
        public void hide() {
            // Views are not set to GONE here; the mask's out-animation listener set in init calls
            // reset when it ends.
            if (currentDropdownList != null) {
                currentDropdownList.clearAnimation();
                currentDropdownList.startAnimation(dropdown_out);
                currentDropdownList.button.setChecked(false);

                mask.clearAnimation();
                mask.startAnimation(dropdown_mask_out);
            }
            currentDropdownList = null;
        }

        @Override
        public void onSelectionChanged(DropdownListView dropdownListView) {
            // Any filter change restarts at page 1 so the result replaces the list.
            page = 1;
            if (dropdownListView == left_dropList) {
                /* check data content */
                updateLabels(getCurrentLabels());
                /* do request */
                switch (dropdownListView.current.id) {
                    case ID_TYPE_ALL:
                        CertificateStatus = 0;
                        break;
                    case ID_TYPE_MY:
                        CertificateStatus = 2;
                        break;
                    case ID_TYPE_WEI:
                        CertificateStatus = 1;
                        break;
                }
                Apps.show(context, "加载中", true, null);
                GetRecEnterprise();
            } else if (dropdownListView == middle_dropList) {
                /* do request */
                updateLabels(getCurrentLabels());
                switch (dropdownListView.current.id) {
                    // Ids 11 to 13 are the ones given to the label items in init; any other id
                    // leaves EnterpriseType unchanged.
                    case 11:
                        EnterpriseType = 0;
                        break;
                    case 12:
                        EnterpriseType = 1;
                        break;
                    case 13:
                        EnterpriseType = 2;
                        break;
                }
                Apps.show(context, "加载中", true, null);
                GetRecEnterprise();
            }
        }

        void reset() {
            // Instantly hides both lists and the mask and clears their animations; used at startup
            // and when the mask fade ends.
            chooseType.setChecked(false);
            chooseLabel.setChecked(false);
            left_dropList.setVisibility(View.GONE);
            middle_dropList.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);

            left_dropList.clearAnimation();
            middle_dropList.clearAnimation();
            mask.clearAnimation();
        }

        void init() {
            reset();
            datasetType.add(new DropdownItemObject(TYPE_ALL, ID_TYPE_ALL, "all"));
            datasetType.add(new DropdownItemObject(TYPE_MY, ID_TYPE_MY, "my"));
            datasetType.add(new DropdownItemObject(TYPE_WEI, ID_TYPE_WEI, "wei"));
            // The type list starts selected on ID_TYPE_ALL, matching CertificateStatus's initial
            // value of 0.
            left_dropList.bind(datasetType, chooseType, this, ID_TYPE_ALL);

            // Added through datasetLabel, which is still the same object as datasetAllLabel at
            // this point.
            datasetLabel.add(new DropdownItemObject(LABEL_ALL, 11, "all"));
            datasetLabel.add(new DropdownItemObject("企业", 12, "mys"));
            datasetLabel.add(new DropdownItemObject("个体", 13, "gc"));
            middle_dropList.bind(datasetLabel, chooseLabel, this, ID_LABEL_ALL);

            dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets only if nothing was reopened during the fade; otherwise a list shown
                    // meanwhile would be hidden again.
                    if (currentDropdownList == null)
                        reset();
                }
            });


        }

        private List<DropdownItemObject> getCurrentLabels() {
            // Returns datasetLabel only when the type filter is ID_TYPE_MY; since datasetLabel is
            // only ever assigned datasetAllLabel or this method's own result, both branches give
            // the same list object.
            return left_dropList.current != null && left_dropList.current.id == ID_TYPE_MY ? datasetLabel : datasetAllLabel;
        }

        void updateLabels(List<DropdownItemObject> targetList) {
            if (targetList == getCurrentLabels()) {
                datasetLabel = targetList;
                // Rebinding keeps the middle list's current selection id, so
                // middle_dropList.current must be non-null here.
                middle_dropList.bind(datasetLabel, chooseLabel, this, middle_dropList.current.id);
            }
        }

        public void refresh() {
            // Returns both lists to their default selections; the search button calls this after
            // zeroing both filters.
            left_dropList.bind(datasetType, chooseType, this, ID_TYPE_ALL);
            middle_dropList.bind(datasetLabel, chooseLabel, this, ID_LABEL_ALL);
        }

        public void flushCounts() {
            // Clears the suffix on each of the three type items, so init must already have filled
            // datasetType, then redraws both lists.
            datasetType.get(0).setSuffix("");
            datasetType.get(1).setSuffix("");
            datasetType.get(2).setSuffix("");
            left_dropList.flush();
            middle_dropList.flush();
        }
    }

    /**
     * Optional callback, told each time the region handler reloads the city or district list.
     */
    public void setOnSelectingListener (OnSelectingListener onSelectingListener){
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener{
        void selected (boolean selected);
    }

    /**
     * Created on the main thread during construction, so its messages run there; REFRESH_VIEW
     * reloads cities and districts for the province at position1, and REFRESH_VIEW2 reloads
     * districts for the city at position2.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case REFRESH_VIEW:
                    if (onSelectingListener!=null){
                        onSelectingListener.selected(true);
                    }

                    Apps.cList.clear();
                    Apps.qList.clear();
                    // Cities are rows whose ParentId ends with the province's Id, through SQL LIKE
                    // with a leading %; the bean entry is appended after them.
                    Apps.cList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.pList.get(position1).Id + "'");
                    Apps.cList.add(bean);
                    cityPicker.setData(Apps.cList);
                    // The city picker goes back to index 0, so districts are loaded for the first
                    // city of the new province.
                    cityPicker.setDefault(0);
                    Apps.qList = db.findAllByWhere(AreaList.class, "ParentId like '%" + Apps.cList.get(0).Id + "'");
                    Apps.qList.add(bean);
                    quPicker.setData(Apps.qList);
                    quPicker.setDefault(0);
                    break;
                case REFRESH_VIEW2:
                    if (onSelectingListener!=null){
                        onSelectingListener.selected(true);
                    }
                    Apps.qList.clear();
                    // Depends on cList already holding the current province's cities, as filled by
                    // REFRESH_VIEW or showCityDialog.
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

    /**
     * 地区弹出框
     */
    private void showCityDialog(){
        // A new dialog and new pickers each time; the listeners below attach to these fresh
        // pickers.
        cityDialog = new Dialog(context, R.style.MenuDialogStyle);
        cityDialog.setContentView(R.layout.item_choose_city);
        cityDialog.setCanceledOnTouchOutside(true);
        Window window = cityDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int w = Apps.iScreenWidth;
        // Full width from Apps.iScreenWidth, docked at the bottom of the screen.
        lp.width = w;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MenuDialogAnimation);

        provincePicker = (ScrollerNumberPicker)window.findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker)window.findViewById(R.id.city);
        quPicker = (ScrollerNumberPicker)window.findViewById(R.id.qu);
        TextView sure = (TextView)window.findViewById(R.id.sure);
        TextView cancle = (TextView)window.findViewById(R.id.cancle);



		/*
         * 获取省的全部数据
		 */
        provincePicker.setData(Apps.pList);


        Apps.cList.clear();

        // A stored province index of 0 means no earlier choice; otherwise the saved province, city
        // and district indexes are restored.
        boolean chosen = position1 != 0;//已选过地区
        if (position1 != 0)
        {

            provincePicker.setDefault(position1);
            Apps.cList = db.findAllByWhere(AreaList.class,
                    "ParentId like '%" + Apps.pList.get(position1).Id + "'");
            Apps.cList.add(bean);
            cityPicker.setData(Apps.cList);

        } else
        {

            // Default province index 9 is also written into position1, so the next opening takes
            // the restore branch.
            provincePicker.setDefault(position1 = 9);
            Apps.cList = db.findAllByWhere(AreaList.class,
                    "ParentId like '%" + Apps.pList.get(9).Id + "'");
            cityPicker.setData(Apps.cList);
        }

        Apps.qList.clear();
        if (chosen)
        {
            // Restores the city and district indexes from the last opening, querying districts for
            // that saved city.
            cityPicker.setDefault(position2);
            Apps.qList = db.findAllByWhere(AreaList.class,
                    "ParentId like '%" + Apps.cList.get(position2).Id + "'");
            Apps.qList.add(bean);
            quPicker.setData(Apps.qList);
            quPicker.setDefault(position3);
        } else
        {
            // Default city index 4 and district index 1 are written back into position2 and
            // position3 as well.
            cityPicker.setDefault(position2 = 4);
            Apps.qList = db.findAllByWhere(AreaList.class,
                    "ParentId like '%" + Apps.cList.get(4).Id + "'");
            Apps.qList.add(bean);
            quPicker.setData(Apps.qList);
            quPicker.setDefault(position3 = 1);
        }

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener()
        {


            public void selecting(int id, String text)
            {
            }

            // Fires only when scrolling stops: stores the province in position1 and pos, then
            // posts REFRESH_VIEW so the handler reloads both lower pickers.
            public void endSelect(int id, String text)
            {
                if (text.equals("") || text == null)
                {
                    return;
                }

                position1 = id;
                pos = id;

                Message m = new Message();
                m.what = REFRESH_VIEW;
                handler.sendMessage(m);


            }
        });

        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener()
        {


            public void endSelect(int id, String text)
            {
                position2 = id;
                CityName = text;
            }

            public void selecting(int id, String text)
            {
                // Fires while scrolling, so each non-empty city passed posts REFRESH_VIEW2 and the
                // districts follow it; endSelect above stores the final index and name.
                if (!text.equals("") && text != null)
                {
                    position2 = id;
                    Message m = new Message();
                    m.what = REFRESH_VIEW2;
                    handler.sendMessage(m);

                }

            }
        });

        quPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {


            public void endSelect(int id, String text) {

                position3 = id;
                AreaName = text;


            }

            public void selecting(int id, String text) {
                // District changes need no reload; only the index is kept for the confirm button.
                if (!text.equals("") && text != null)
                {
                    position3 = id;
                }

            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // pos stays 0 until the province picker has stopped on an item, so flag tells
                // whether a province was picked by scrolling.
                if (pos == 0){
                    flag = false;
                }else{
                    CityId = Apps.cList.get(position2)
                            .getId();
                    flag = true;
                }

                // Names and ids are read from the three lists at the saved indexes, which may land
                // on the appended bean entry; the ids then feed the next request body.
                ProvinceName = Apps.pList.get(position1)
                        .getAreaName();
                CityName = Apps.cList.get(position2)
                        .getAreaName();
                AreaName = Apps.qList.get(position3)
                        .getAreaName();
                ProvinceId = Apps.pList.get(position1)
                        .getId();
                CityId = Apps.cList.get(position2)
                        .getId();
                AreaId = Apps.qList.get(position3)
                        .getId();


                // The label shows the province when the city is 不限, otherwise the city name.
                if (CityName.equals("不限")) {
                    chooseOrder.setText(ProvinceName);
                } else if(AreaName.equals("不限")){
                    chooseOrder.setText(CityName);
                }else{
                    chooseOrder.setText(CityName);
                }

                cityDialog.dismiss();
                // Confirming a region zeroes the two dropdown filters and restarts at page 1
                // before fetching.
                CertificateStatus = 0;
                EnterpriseType = 0;
                page = 1;

                Apps.show(context, "加载中", true, null);
                GetRecEnterprise();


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
}
