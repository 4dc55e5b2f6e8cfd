/*
 * Lets the user rate and review one product of an order. The image URL, SerialId and ProductId
 * come from the launching intent, and the image is shown through FinalBitmap. The submit button
 * reads the rating bar before sending. The request carries ServiceName Feedback. On RspCode 1 the
 * server's RspDesc is shown as a toast and the screen closes; otherwise RspErrorMsg is shown.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.CommonMethod;
import com.galnovel.util.Dess;
import com.galnovel.util.MD5;
import com.galnovel.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener{
	private Context context;
	private String image,SerialId,ProductId;
	private LinearLayout left;
	private Button button9;
	private FinalBitmap fb;
	private EditText content;
	private ImageView imageView1;
	private RatingBar ratingBar1;
	/**
	 * The default score of 5 is replaced by the rating bar's value on every submit, before the
	 * content check runs.
	 */
	private float ReviewScore=5f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commment);
		context=this;
		fb=FinalBitmap.create(context);
		// Missing extras leave these fields null; the try block covers only the reads from the
		// intent.
		try{
			image=getIntent().getStringExtra("image");
			SerialId=getIntent().getStringExtra("SerialId");
			ProductId=getIntent().getStringExtra("ProductId");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		initView();
	}
	
	private void initView(){
		left=(LinearLayout)findViewById(R.id.left);
		button9=(Button)findViewById(R.id.button9);
		content=(EditText)findViewById(R.id.Content);
		imageView1=(ImageView)findViewById(R.id.imageView1);
		ratingBar1=(RatingBar)findViewById(R.id.ratingBar1);
		left.setOnClickListener(this);
		button9.setOnClickListener(this);
		fb.display(imageView1, image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.button9:
			
			// The score is read at submit time, so any rating changes made after the screen opened
			// are sent.
			ReviewScore=ratingBar1.getRating();
			
			System.out.println("评分====="+ReviewScore);
			// Trimmed content must be non-empty; otherwise a prompt toast is shown and nothing is
			// sent.
			if (StringUtils.isNotEmpty(content.getText().toString().trim())) {
				Apps.show(context, "提交中", true, null);
				ReviewSaleOrder();
			} else {
				Toast.makeText(context, "请输入您的建议", Toast.LENGTH_SHORT).show();
			}
			
			
			break;

		default:
			break;
		}
	}
/**
 * 订单商品评价
 */
	private void ReviewSaleOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		JSONObject Header = new JSONObject();
		JSONObject Body = new JSONObject();

		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			String dString = Apps.accountId + Apps.passwordId
					+ time;

			// Signed like the other requests: the MD5 of account id, password id and time, passed
			// through MD5.StringChange.
			String md5 = MD5.StringChange(MD5.MD5(dString));
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", "Feedback");
			Header.put("DigitalSign", md5);
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			Header.put("LoginName", Apps.user.LoginName);
			Header.put("UserToken", Apps.user.UserToken);

			Body.put("SerialId", SerialId);
			// The review is a one-element product array holding the product id, the score and the
			// trimmed text.
			JSONArray Products = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ProductId", ProductId);
			jsonObject.put("ReviewScore", ReviewScore);
			jsonObject.put("ReviewContent", content.getText().toString().trim());

			Products.put(jsonObject);

			// The Products array is placed unencrypted at the top level of the envelope beside
			// Header, while the encrypted Body holds only SerialId.
			json.put("Products", Products);
			json.put("Header", Header);
			json.put("Body",
					Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"),
							"YOUR_KEY"));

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
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("订单商品评价", response.toString());
						if (Apps.dialog != null) {
							Apps.dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(
									response.toString());
							JSONObject Header = jsonObject
									.getJSONObject("Header");
							if (Header.getInt("RspCode") == 1) {
								// The decoded body is logged. If decrypting or decoding throws,
								// the toast and finish are skipped and the screen stays open.
								String body = URLDecoder
										.decode(Dess.decrypt(
												jsonObject.getString("Body"),
												"YOUR_KEY"), "utf-8");
								Log.v("订单商品评价", body);
								Toast.makeText(context,
										Header.getString("RspDesc"),
										Toast.LENGTH_SHORT).show();
								// Closing only after success keeps the typed review in place when
								// the server rejects it.
								finish();
							} else {
								Toast.makeText(context,
										Header.getString("RspErrorMsg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch(NullPointerException e){
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
