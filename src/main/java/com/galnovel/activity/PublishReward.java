/*
 * Publishes a reward: a title, product name, content, amount and a type taken from the pibu radio
 * button. The user's region from Apps.user and the pictures picked into Bimp.tempSelectBitmap are
 * added, and everything is sent to the PublishReward service. Its static helpers showPictures and
 * pictures are also used by AddReward, to draw and to encode the same shared picture list. On
 * success the amount is subtracted from the balance kept locally in Apps.user.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.StringUtils;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishReward extends Activity implements View.OnClickListener {

	private Context context;
	private EditText title, ProductName, Content, Balance;
	private RadioButton pibu;
	private LinearLayout linearLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicreward);
		context = this;
		// The shared picture list is cleared so that a new reward starts with no pictures.
		Bimp.tempSelectBitmap.clear();
		title = (EditText) findViewById(R.id.title);
		ProductName = (EditText) findViewById(R.id.ProductName);
		Content = (EditText) findViewById(R.id.Content);
		Balance = (EditText) findViewById(R.id.Balance);
		pibu = (RadioButton) findViewById(R.id.pibu);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		((TextView) findViewById(R.id.ssq)).setText("地区：" + Apps.user.ProvinceName + Apps.user.CityName + Apps.user.AreaName);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.button).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.button:
			startActivityForResult(new Intent(context, AlbumActivity.class), 100);
			break;
		case R.id.submit:
			// The fields are checked in screen order and only the first empty one is reported; the
			// checks use the untrimmed text.
			if (StringUtils.isEmpty(title.getText().toString())) {
				Toast.makeText(context, "请输入悬赏标题", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(ProductName.getText().toString())) {
				Toast.makeText(context, "请输入产品名称", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(Content.getText().toString())) {
				Toast.makeText(context, "请输入悬赏内容", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(Balance.getText().toString())) {
				Toast.makeText(context, "请输入悬赏金额", Toast.LENGTH_SHORT).show();
			} else {
				Apps.show(context, "提交中", true, null);
				PublishReward();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showPictures(linearLayout1);
	}

	/** Shows the pictures picked into Bimp in a row. */
	static void showPictures(LinearLayout row) {
		row.removeAllViews();
		// The size is 72 dp converted to pixels, e.g. 144 px at density 2.0, while the right
		// margin of 8 is in raw pixels.
		int size = (int) (72 * row.getResources().getDisplayMetrics().density);
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			ImageView image = new ImageView(row.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = 8;
			row.addView(image, params);
		}
	}

	/** The pictures picked into Bimp, as the uploads send them. */
	static JSONArray pictures() throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			images.put(new JSONObject().put("Extension", ".png").put("ImageUrl", Bimp.tempSelectBitmap.get(i).getBase64()));
		}
		return images;
	}

	private void PublishReward() {
		try {
			JSONObject Body = new JSONObject();
			Body.put("Title", title.getText().toString().trim());
			Body.put("ProductName", ProductName.getText().toString().trim());
			Body.put("Content", Content.getText().toString().trim());
			Body.put("Balance", Balance.getText().toString().trim());
			// RewardType is 1 when pibu is checked and 2 otherwise.
			Body.put("RewardType", pibu.isChecked() ? 1 : 2);
			Body.put("ProvinceId", Apps.user.ProvinceId);
			Body.put("ProvinceName", Apps.user.ProvinceName);
			Body.put("CityId", Apps.user.CityId);
			Body.put("CityName", Apps.user.CityName);
			Body.put("AreaId", Apps.user.AreaId);
			Body.put("AreaName", Apps.user.AreaName);
			Body.put("RewardImages", pictures());
			HttpUtil.post(context, "PublishReward", Body, (ok, msg, body) -> {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				if (ok) {
					// The new balance is the old one minus the amount, rounded to two places; e.g.
					// "100.00" minus "30" gives "70.00".
					Apps.user.setBalance(String.format("%.2f", Double.parseDouble(Apps.user.Balance) - Double.parseDouble(Balance.getText().toString().trim())));
					Bimp.tempSelectBitmap.clear();
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
