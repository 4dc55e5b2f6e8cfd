/*
 * Posts a reply, with text and optional pictures, to the reward held in XuanShangDetails.reward
 * through the AddRewardReply service. Pictures are picked in AlbumActivity into the shared
 * Bimp.tempSelectBitmap list. This screen reuses PublishReward's helpers both to draw that list
 * and to encode it for the request.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovel.application.Apps;
import com.galnovel.myapplication.R;
import com.galnovel.util.HttpUtil;
import com.galnovel.util.StringUtils;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;

import org.json.JSONObject;

/** A reply to the reward XuanShangDetails shows; the details reload when they resume. */
public class AddReward extends Activity implements View.OnClickListener {

	private Context context;
	private EditText Content;
	private LinearLayout linearLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addreward);
		context = this;
		// The picture list is shared by every screen that picks pictures, so it is emptied here so
		// that pictures left over from another screen are not sent with this reply.
		Bimp.tempSelectBitmap.clear();
		Content = (EditText) findViewById(R.id.Content);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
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
			if (StringUtils.isEmpty(Content.getText().toString())) {
				Toast.makeText(context, "请输入回复内容", Toast.LENGTH_SHORT).show();
				break;
			}
			Apps.show(context, "提交中", true, null);
			try {
				JSONObject Body = new JSONObject();
				// The reply is attached to whichever reward XuanShangDetails last stored, so that
				// screen must have loaded its reward before this one opens.
				Body.put("RewardId", XuanShangDetails.reward.Id);
				Body.put("Content", Content.getText().toString().trim());
				Body.put("RewardReplayImages", PublishReward.pictures());
				HttpUtil.post(context, "AddRewardReply", Body, (ok, msg, body) -> {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					if (ok) {
						// The list is cleared again only on success, so a failed post keeps the
						// picked pictures for another try.
						Bimp.tempSelectBitmap.clear();
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The row is redrawn for any request or result code, because the album writes straight
		// into the shared list rather than returning data.
		PublishReward.showPictures(linearLayout1);
	}
}
