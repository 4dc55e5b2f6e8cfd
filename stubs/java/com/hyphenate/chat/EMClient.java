/*
 * Stand-in for the hyphenate chat SDK's client (not served by any registry): a local chat account;
 * login always succeeds and conversations live in this process's memory (EMChatManager).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken) {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
