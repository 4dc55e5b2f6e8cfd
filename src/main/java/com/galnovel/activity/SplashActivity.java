/*
 * Shows the splash screen, starts a location client, and routes the user on the basis of saved
 * credentials. With no saved password it waits one second and opens the login screen; with one, it
 * logs in to the server and, on success, fetches the customer profile, which in turn logs in to
 * the chat client. Requests and responses share one envelope: a signed Header object plus a Body
 * that is JSON, URL-encoded, then passed through Dess with a key. The first location fix is copied
 * into static fields on Apps, and results are shared through Apps.user rather than passed between
 * screens.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.Shop;
import com.galnovel.bean.User;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Name of the preferences file that holds the "isFirstIn" flag read in init.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Shared by init and the location listener: init leaves it false, and the listener sets it
     * true after storing the first fix so that later fixes are ignored.
     */
    boolean isFirstIn = false;
    private Context context;

    /**
     * Delay, in milliseconds, before mHandler acts on a delayed navigation message.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    /**
     * Message codes for mHandler; they only need to be distinct from one another.
     */
    private static final int GO_Login = 1001;
    private static final int GO_Main = 1000;
    private static final int GO_GUIDE = 1002;

    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public Vibrator mVibrator;

    /**
     * Mode and coordinate type are copied into the location option in init.
     */
    private LocationMode tempMode = LocationMode.Hight_Accuracy;
    private String tempcoor="gcj02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        context=this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic location requests started in init, which would otherwise keep firing
        // every second.
        mLocationClient.stop();
    }

    /**
     * Starts location tracking first, then chooses a route; the location fix arrives later on the
     * listener and does not gate navigation.
     */
    private void init(){
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数

        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(tempMode);//设置定位模式

        option.setCoorType(tempcoor);//返回的定位结果坐标类型

        // With a span of 1000 ms the client keeps reporting fixes; the listener keeps only the
        // first non-null one.
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms

        option.setIsNeedAddress(true);//返回的定位结果包含地址信息

        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
        isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn",true);
        // The stored value is overwritten with false regardless of the preference, so the
        // saved-credential check below decides the route.
        isFirstIn=false;
        if(!isFirstIn){
            SharedPreferences pref=getSharedPreferences("user", MODE_PRIVATE);
            // Both keys default to an empty string, so a user who never saved credentials takes
            // the login branch.
            String username=pref.getString("username","");
            String password=pref.getString("userpass","");
            // Only the password is tested; a saved username with an empty password still goes to
            // the login screen after the delay.
            if(password.equals("")){
                mHandler.sendEmptyMessageDelayed(GO_Login, SPLASH_DELAY_MILLIS);
            }else{
                if(CheckNetwork()){
                    login(username,password);
                }else{
                    // Without a network the activity closes after the toast and posts no
                    // navigation message.
                    Toast.makeText(context,"网络连接异常，请检查网络",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }else{
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available; any exception
     * from the lookup counts as offline.
     */
    public boolean CheckNetwork() {
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cwjManager.getActiveNetworkInfo() != null)
                flag = cwjManager.getActiveNetworkInfo().isAvailable();
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Runs the delayed navigation posted by init on the main thread; each branch starts a screen
     * and finishes this one.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case GO_Main:
                    goMain();
                    break;
                case GO_Login:
                    goLogin();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends the "Login" request with the saved credentials, then routes the user from the
     * response: to the login screen on a transport failure, an error code, or a parse error.
     */
    private void login(final String username,final String password){
        AsyncHttpClient client=new AsyncHttpClient();
        JSONObject json=new JSONObject();
        JSONObject Header=new JSONObject();
        JSONObject Body=new JSONObject();

        StringEntity stringEntity = null;
        try{
            String time = CommonMethod.getCurrentTimeMillis();
            String dString = Apps.accountId + Apps.passwordId + time;
            // DigitalSign is built from the account id, the account password id and the request
            // time, so ReqTime in the header must be the same time string used here.
            final String md5 = MD5.StringChange(MD5.MD5(dString));

            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName", "Login");
            Header.put("DigitalSign", md5);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            // Putting null into an org.json JSONObject removes the key, so the login header
            // carries no LoginName or UserToken at all.
            Header.put("LoginName", null);
            Header.put("UserToken",null);

            Body.put("LoginName",username);
            Body.put("Password", password);
            Body.put("DeviceId",Apps.deviceId);

            json.put("Header",Header);
            // Body encoding order is JSON text, then UTF-8 URL encoding, then Dess encryption; the
            // response is decoded in the reverse order.
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));

            // If any step above throws, stringEntity stays null and the post below is still sent.
            stringEntity=new StringEntity(json.toString(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        client.post(context, Apps.Url, stringEntity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(Apps.dialog!=null){
                    Apps.dialog.dismiss();
                }
                // A transport failure returns the user to the manual login screen.
                goLogin();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("登录",response.toString());
                if (Apps.dialog != null) {
                    Apps.dialog.dismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    JSONObject Header=jsonObject.getJSONObject("Header");
                    // RspCode 1 marks success; any other code shows RspErrorMsg and then falls
                    // through to goLogin below.
                    if(Header.getInt("RspCode")==1){
                        String bodyString=Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY");
                        String body = URLDecoder.decode(bodyString, "utf-8");
                        Log.v("登录",body);
                        JSONObject jsonBody=new JSONObject(body);
                        // Replaces the shared Apps.user, which GetCustomerInfo reads for its
                        // header, so it must be set before that call.
                        Apps.user= User.createFromJson(jsonBody.getJSONObject("LoginInfo"));

                        if(jsonBody.has("EnterpriseInfo")){
                            Apps.user.Enterprise = Shop.createFromJson(jsonBody.getJSONObject("EnterpriseInfo"));
                        }
                        // Runs asynchronously; its response arrives after this activity has
                        // finished and fills in the rest of Apps.user.
                        GetCustomerInfo();
                        // A null CustomerType throws here; the catch below absorbs it and the user
                        // is sent to the login screen.
                        if(Apps.user.CustomerType.equals("0")){
                            Intent intent1=new Intent(context,ShenFeng.class);
                            startActivity(intent1);
                        }else{
                            Intent intent=new Intent(context,MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }else{
                        Toast.makeText(SplashActivity.this,Header.getString("RspErrorMsg"),Toast.LENGTH_SHORT).show();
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
                // finish() above makes isFinishing() true, so only the error-code and exception
                // paths reach goLogin; for example, RspCode 0 shows the toast and then opens the
                // login screen.
                if(!isFinishing()){
                    goLogin();
                }
            }
        });
    }

    /**
     * Logs in to the chat client and, on success, loads groups and conversations into memory;
     * progress and errors are only logged.
     */
    private void EMChatLogin(String name,String password){
        EMClient.getInstance().login(name, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("kylin", "login: onSuccess");
                // 加载所有群组和会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

            }

            @Override
            public void onProgress(int i, String s) {
                Log.d("kylin", "login: onProgress");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("kylin", "login: onError: " + i);
            }
        });
    }


    /**
     * Opens the same LoginActivity as goLogin.
     */
    private void goGuide() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the profile of the logged-in customer; its header needs LoginName and UserToken from
     * Apps.user, so it only works after login has filled that object.
     */
    private void GetCustomerInfo() {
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
            Header.put("ServiceName", "GetCustomerInfo");
            Header.put("DigitalSign", md5);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName",Apps.user.LoginName);
            Header.put("UserToken",Apps.user.UserToken);

            // CustomerId 0 is the value sent for this request from the splash flow.
            Body.put("CustomerId",0);

            json.put("Header",Header);
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));

            Log.v("json",json.toString());
            stringEntity=new StringEntity(json.toString(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        client.post(context, Apps.Url, stringEntity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failure only dismisses the shared dialog; routing has already been done by the
                // login callback.
                if(Apps.dialog!=null){
                    Apps.dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("获取会员资料",response.toString());
                if (Apps.dialog != null) {
                    Apps.dialog.dismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    JSONObject Header=jsonObject.getJSONObject("Header");
                    if(Header.getInt("RspCode")==1){
                        String bodyString=Dess.decrypt(jsonObject.getString("Body"),"YOUR_KEY");
                        String body = URLDecoder.decode(bodyString, "utf-8");
                        Log.v("获取会员资料",body);
                        JSONObject jsonBody=new JSONObject(body);
                        JSONObject customerInfo=jsonBody.getJSONObject("CustomerInfo");

                        // Each getString throws if its key is missing, which skips the remaining
                        // setters and the chat login.
                        Apps.user.setCustomerId(customerInfo.getString("CustomerId"));
                        Apps.user.setBalance(customerInfo.getString("Balance"));
                        Apps.user.setCreditScore(customerInfo.getString("CreditScore"));
                        Apps.user.setProvinceId(customerInfo.getString("ProvinceId"));
                        Apps.user.setProvinceName(customerInfo.getString("ProvinceName"));
                        Apps.user.setCityId(customerInfo.getString("CityId"));
                        Apps.user.setCityName(customerInfo.getString("CityName"));
                        Apps.user.setAreaId(customerInfo.getString("AreaId"));
                        Apps.user.setAreaName(customerInfo.getString("AreaName"));
                        Apps.user.setEnterpriseId(customerInfo.getString("EnterpriseId"));
                        Apps.user.setEnterpriseName(customerInfo.getString("EnterpriseName"));


                        // Chat credentials are derived from the customer id: a CustomerId of "42"
                        // gives the name and password "youbu_42".
                        EMChatLogin("youbu_"+Apps.user.getCustomerId(),"youbu_"+Apps.user.getCustomerId());

                    }else{
                        Toast.makeText(SplashActivity.this,Header.getString("RspErrorMsg"),Toast.LENGTH_SHORT).show();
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
     * 实现定位回调
     *
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stores only the first non-null fix; setting isFirstIn to true afterwards makes every
            // later callback a no-op.
            if (location != null && isFirstIn==false) {
                Apps.lat=location.getLatitude();
                Apps.lng=location.getLongitude();
                Apps.province=location.getProvince();
                Apps.city=location.getCity();
                Apps.area=location.getDistrict();
                Apps.details=location.getStreet();

                isFirstIn=true;
            }
        }

    }


}
