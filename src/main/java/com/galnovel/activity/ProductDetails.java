/*
 * Shows one product's details and lets the user favorite it, chat with the seller, open the shop,
 * buy it or share it. The product either comes in as a JSON string in the launching intent or is
 * fetched by id from the server. Either way it ends up in bean, which setData copies into the
 * views and initBunner uses for the image carousel. The click handlers, the image holder and the
 * favorite request all read that same bean. Server calls use a signed plain JSON header and an
 * encrypted, URL-encoded JSON body, and the replies are decoded the opposite way.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.bean.Product;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class ProductDetails extends Activity implements View.OnClickListener {
    /**
     * Activity context, kept for dialogs, toasts and HTTP calls made from callbacks.
     */
    private Context context;
    private ConvenientBanner bunnerHomeLayout;
    private TextView buy, product_name, product_pingming, product_Spec,
            product_FabricWeaveName, product_Width, product_Weight,
            product_Density, product_wanzheng, product_color, product_price,
            button_collect, button_talk, button_shop, shopName;
    private LinearLayout right, left;
    /**
     * Image loader that fills each carousel page from its URL.
     */
    FinalBitmap fb;
    /**
     * Product being shown; it stays null until parsing or the server reply succeeds, which is why
     * several handlers check it or catch the exception.
     */
    private Product bean;
    /**
     * True when the intent carries the product as JSON; false when only a ProductId is passed and
     * the product must be fetched.
     */
    private boolean flag;
    private LinearLayout show_rz;
    private ImageView renzheng;
    private TextView textView10;
    private TextView text1, text2;
    /**
     * Set only on the fetch path and sent as the lookup key in GetProductList.
     */
    private String ProductId;
    /**
     * Value sent with the next favorite request: 1 adds the favorite and 2 removes it. setData
     * sets it from bean.IsFavorite and each successful request flips it.
     */
    private int OperateType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);
        context = this;
        fb = FinalBitmap.create(context);
        flag = getIntent().getBooleanExtra("flag", false);
        initView();
        // initView must run before this branch because setData and initBunner write into the views
        // it looks up.
        if (flag) {
            try {
                // If parsing fails, bean stays null and setData's null-pointer catch stops the
                // views from being filled.
                bean = Product.createFromJson(new JSONObject(getIntent().getStringExtra("json")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setData();
            initBunner();
        } else {
            ProductId = getIntent().getStringExtra("ProductId");
            // Opens the shared loading dialog; both callbacks of GetProductList dismiss it through
            // Apps.dialog.
            Apps.show(context, "加载中", true, null);
            GetProductList();
        }
    }

    private void initView() {
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        textView10 = (TextView) findViewById(R.id.textView10);
        shopName = (TextView) findViewById(R.id.shopName);
        product_name = (TextView) findViewById(R.id.product_name);
        product_pingming = (TextView) findViewById(R.id.product_pingming);
        product_Spec = (TextView) findViewById(R.id.product_Spec);
        product_FabricWeaveName = (TextView) findViewById(R.id.product_FabricWeaveName);
        product_Width = (TextView) findViewById(R.id.product_Width);
        product_Weight = (TextView) findViewById(R.id.product_Weight);
        product_Density = (TextView) findViewById(R.id.product_Density);
        product_wanzheng = (TextView) findViewById(R.id.product_wanzheng);
        product_color = (TextView) findViewById(R.id.product_color);
        product_price = (TextView) findViewById(R.id.product_price);
        renzheng = (ImageView) findViewById(R.id.renzhen);
        button_collect = (TextView) findViewById(R.id.button_collect);
        button_talk = (TextView) findViewById(R.id.button_talk);
        button_shop = (TextView) findViewById(R.id.button_shop);
        right = (LinearLayout) findViewById(R.id.right);
        button_collect.setOnClickListener(this);
        button_talk.setOnClickListener(this);
        button_shop.setOnClickListener(this);
        right.setOnClickListener(this);
        bunnerHomeLayout = (ConvenientBanner) findViewById(R.id.bunner_home_layout);
        buy = (TextView) findViewById(R.id.buy);
        left = (LinearLayout) findViewById(R.id.left);
        show_rz = (LinearLayout) findViewById(R.id.show_rz);
        show_rz.setOnClickListener(this);
        left.setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    /**
     * Fills the views from bean in order. A null bean, or a null shop, throws at the first access,
     * the catch below swallows it, and every view after that point keeps its layout text.
     */
    private void setData() {
        try {
            shopName.setText(bean.EnterpriseName);
            // Status 2 shows the certified badge; any other value hides it and shows the
            // uncertified text instead.
            if (bean.shop.CertificateStatus == 2) {
                renzheng.setVisibility(View.VISIBLE);
            } else {
                renzheng.setVisibility(View.GONE);
                textView10.setText("未认证");
            }
            product_price.setText(bean.Price + "元/米");
            product_name.setText(bean.ProductName);
            product_pingming.setText(bean.ComponentName);
            product_Spec.setText("径度：" + bean.SpecLongitude + "D  纬度：" + bean.SpecLatitude + "D");
            product_FabricWeaveName.setText(bean.FabricWeaveName);
            product_Width.setText(bean.Width + "cm");
            product_Weight.setText(bean.Weight + "g/㎡");
            product_Density.setText(bean.DensityLongitude + "*" + bean.DensityLatitude);
            // Type 1 relabels the last two rows and fills them with model and selvage names. Type
            // 2 fills the same views with after-processing and color names under the layout's own
            // labels. Any other type leaves both rows untouched.
            if (bean.ProductType == 1) {
                text1.setText("机型:");
                text2.setText("布边:");
                product_wanzheng.setText(bean.ModelName);
                product_color.setText(bean.SelvageName);
            } else if (bean.ProductType == 2) {
                product_wanzheng.setText(bean.AfterName);
                product_color.setText(bean.ColorName);
            }
            // Syncs OperateType with the stored state, so the next tap on the favorite button
            // sends the opposite operation.
            if (bean.IsFavorite == 1) {
                OperateType = 2;
                button_collect.setText("已收藏");
            } else {
                OperateType = 1;
                button_collect.setText("收藏");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                showShare();
                break;
            case R.id.button_collect://收藏商品
                FavoriteOperate();
                break;
            // Chat ids are the seller customer's nickname and id, each prefixed with "youbu_". The
            // catch covers a null bean, shop or customer, in which case no chat screen opens.
            case R.id.button_talk:
                try {
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    chatIntent.putExtra("nickname", "youbu_" + bean.shop.customer.NickName);
                    chatIntent.putExtra("username", "youbu_" + bean.shop.customer.CustomerId);
                    startActivity(chatIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_shop:
                // Without a loaded product there is no EnterpriseId to pass, so the tap does
                // nothing.
                if (bean == null)
                    break;
                Intent shopIntent = new Intent(this, FactoryActivity.class);
                shopIntent.putExtra("flag", true);
                shopIntent.putExtra("EnterpriseId", bean.EnterpriseId);
                startActivity(shopIntent);
                break;
            case R.id.buy:
                if (bean == null)
                    break;
                Intent intent = new Intent(this, BuyActivity.class);
                // Passes the whole product on as JSON, the same form this activity accepts when
                // flag is true.
                intent.putExtra("json", bean.toJson().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Initializes ShareSDK on every call, then opens the one-key share panel with fixed title,
     * text, link and comment values.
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
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        oks.show(this);
    }

    /**
     * Binds bean.productImages to the carousel, one page per URL, with a two-drawable page
     * indicator centered horizontally.
     */
    private void initBunner() {
        bunnerHomeLayout.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bean.productImages)
                .setPageIndicator(new int[]{R.drawable.white_y, R.drawable.red_y})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Sizes the banner to the full screen width at a 280:130 aspect ratio. For a 1080 px wide
        // screen, 1080 * 130 / 280 = 501 px after integer division. The layout-params cast assumes
        // the banner's parent is a LinearLayout.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        LinearLayout.LayoutParams relaParams = (LinearLayout.LayoutParams) bunnerHomeLayout.
                getLayoutParams();
        relaParams.height = width * 130 / 280;
        relaParams.width = width;
        bunnerHomeLayout.setLayoutParams(relaParams);
    }

    @Override
    public void onPause() {
        // Stops the carousel's automatic page turning while the activity is not in front.
        super.onPause();
        //停止翻页
        bunnerHomeLayout.stopTurning();
    }

    @Override
    public void onResume() {
        // Restarts automatic turning with a 5000 ms interval each time the activity returns to the
        // foreground.
        super.onResume();
        //开始自动翻页
        bunnerHomeLayout.startTurning(5000);
    }

    /**
     * Page holder for the carousel. The library calls createView once per page and then UpdateUI
     * with that page's position.
     */
    private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Builds the view from the activity rather than the passed context; CENTER_CROP fills
            // the page and trims whatever falls outside the banner's aspect ratio.
            imageView = new ImageView(ProductDetails.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // Reads the URL from bean.productImages at the given position rather than from the
            // data argument; both come from the list passed to setPages.
            fb.display(imageView, bean.productImages.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductDetails.this, ShowImages.class);
                    // Passes only the tapped image's URL under "list", so the viewer opens at
                    // index 0.
                    intent.putExtra("list", bean.productImages.get(position));
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取商品详情
     */
    private void GetProductList() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject json = new JSONObject();
        JSONObject Header = new JSONObject();
        JSONObject Body = new JSONObject();
        StringEntity stringEntity = null;
        try {
            // The signature is an MD5 of account id, password id and request time, then run
            // through MD5.StringChange. ReqTime carries the same time so the server can rebuild
            // it.
            String time = CommonMethod.getCurrentTimeMillis();
            String dString = Apps.accountId + Apps.passwordId + time;
            String md5 = MD5.MD5(dString);
            String DigitalSign = MD5.StringChange(md5);
            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName", "GetProductList");
            Header.put("DigitalSign", DigitalSign);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName", Apps.user.LoginName);
            Header.put("UserToken", Apps.user.UserToken);

            // Asks for page 1 of at most 10 products matching ProductId, but only the first result
            // is used.
            Body.put("ProductId", ProductId);
            Body.put("Page", 1);
            Body.put("PageSize", 10);
            Log.v("json", Body.toString());

            json.put("Header", Header);
            // Only the body is protected: it is serialized, URL-encoded as UTF-8 and then
            // encrypted, while the header goes as plain JSON.
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
            stringEntity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Posted even if building the entity threw above, in which case stringEntity is still
        // null.
        client.post(context, Apps.Url, stringEntity, "application/json", new
                JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[]
                            headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Closes the loading dialog opened in onCreate, so a failed request does
                        // not leave it on screen.
                        if (Apps.dialog != null)
                            Apps.dialog.dismiss();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[]
                            headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (Apps.dialog != null)
                            Apps.dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject Header = jsonObject.getJSONObject("Header");
                            // RspCode 1 means success. The body is decrypted and then URL-decoded,
                            // which undoes the encoding steps of the request in reverse order.
                            if (Header.getInt("RspCode") == 1) {
                                String body = URLDecoder.decode(Dess.decrypt
                                        (jsonObject.getString("Body"), "YOUR_KEY"), "utf-8");
                                JSONObject jsonObject1 = new JSONObject(body);
                                Log.v("商品详情", body);
                                JSONArray array = jsonObject1.getJSONArray("Products");
                                // An empty Products array leaves bean null. setData then fills
                                // nothing, and initBunner still runs and reads bean.
                                if (array.length() > 0) {
                                    bean = Product.createFromJson(array.getJSONObject(0));
                                }
                                setData();
                                initBunner();
                            } else {
                                // On a non-success code the server's message is shown, and the
                                // screen keeps its layout defaults.
                                Toast.makeText(context, Header.getString("RspErrorMsg"), Toast
                                        .LENGTH_SHORT).show();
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
     * 商品收藏
     */
    private void FavoriteOperate() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject json = new JSONObject();
        JSONObject Header = new JSONObject();
        JSONObject Body = new JSONObject();
        StringEntity stringEntity = null;
        try {
            // Signs the request the same way as GetProductList, with a fresh timestamp.
            String time = CommonMethod.getCurrentTimeMillis();
            String dString = Apps.accountId + Apps.passwordId + time;
            String md5 = MD5.MD5(dString);
            String DigitalSign = MD5.StringChange(md5);
            Header.put("AccountId", Apps.accountId);
            Header.put("ServiceName", "FavoriteOperate");
            Header.put("DigitalSign", DigitalSign);
            Header.put("ReqTime", time);
            Header.put("MobileType", "2");
            Header.put("LoginName", Apps.user.LoginName);
            Header.put("UserToken", Apps.user.UserToken);

            // A null bean throws here; the catch below handles it and the post still goes out with
            // a null entity.
            Body.put("FavoriteId", bean.ProductId);
            Body.put("OperateType", OperateType);//操作类型  1 收藏 2 取消收藏
            Body.put("FavoriteType", 2);  //2 收藏商品

            json.put("Header", Header);
            json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
            stringEntity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        client.post(context, Apps.Url, stringEntity, "application/json", new
                JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[]
                            headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Dismisses the shared dialog if one is open; this method opens none
                        // itself.
                        if (Apps.dialog != null)
                            Apps.dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[]
                            headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.v("商品收藏", response.toString());
                        if (Apps.dialog != null)
                            Apps.dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject Header = jsonObject.getJSONObject("Header");
                            if (Header.getInt("RspCode") == 1) {
                                // Flips state only after the server accepts. For example, 1 (not
                                // favorited) becomes 2 with the favorited label, so the next tap
                                // sends a removal.
                                if (OperateType == 1) {
                                    OperateType = 2;
                                    button_collect.setText("已收藏");
                                } else {
                                    OperateType = 1;
                                    button_collect.setText("收藏");
                                }
                                // The server's message is toasted on success as well as on
                                // failure.
                                Toast.makeText(context, Header.getString("RspErrorMsg"), Toast
                                        .LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, Header.getString("RspErrorMsg"), Toast
                                        .LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
