/*
 * Shows one chat conversation from the EMClient chat manager, keyed by the "username" extra, as
 * plain text lines, and sends text messages into it. The whole list is rebuilt from the
 * conversation when the screen opens and again after each send, so a sent message appears at once.
 */
package com.galnovel.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.myapplication.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天：与 username 的会话，nickname 为对方昵称
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private String username;
	private String nickname;
	private EMConversation conversation;
	/**
	 * The adapter is backed by this list itself, so showMessages refills it in place and only has
	 * to notify the adapter.
	 */
	private List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText et_sendmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		username = getIntent().getStringExtra("username");
		nickname = getIntent().getStringExtra("nickname");
		((TextView) findViewById(R.id.title)).setText(nickname);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.message_list)).setAdapter(adapter);
		conversation = EMClient.getInstance().chatManager().getConversation(username);
		showMessages();
	}

	private void showMessages() {
		lines.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// A message from the other party is prefixed with their nickname and any other message
			// with "我", e.g. "Li：hello".
			lines.add((username.equals(message.getFrom()) ? nickname : "我") + "：" + message.getBody().getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString().trim();
			// Blank or whitespace-only input is ignored, and the box is cleared only after a
			// message has been sent.
			if (content.length() > 0) {
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, username));
				et_sendmessage.setText("");
				showMessages();
			}
			break;
		}
	}
}
