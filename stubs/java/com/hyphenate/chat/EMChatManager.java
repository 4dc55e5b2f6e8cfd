/*
 * Stand-in for the hyphenate chat SDK's chat manager (not served by any registry): conversations live in this
 * process's memory, one per pair of users, so each of the two sees it.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	/** Conversations are kept in memory already, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with that user, begun when there is none yet. */
	public EMConversation getConversation(String username) {
		return between(EMClient.getInstance().getCurrentUser(), username);
	}

	/** Sends the message: it joins its sender's and receiver's conversation. */
	public void sendMessage(EMMessage message) {
		between(message.getFrom(), message.getTo()).getAllMessages().add(message);
	}

	private EMConversation between(String a, String b) {
		String key = String.valueOf(a).compareTo(String.valueOf(b)) < 0 ? a + "|" + b : b + "|" + a;
		if (!conversations.containsKey(key)) {
			conversations.put(key, new EMConversation());
		}
		return conversations.get(key);
	}
}
