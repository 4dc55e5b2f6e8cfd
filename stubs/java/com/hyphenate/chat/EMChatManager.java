/* Stand-in for the hyphenate chat SDK's chat manager (not served by any registry): conversations live in memory. */
package com.hyphenate.chat;

public class EMChatManager {
	/** Conversations are kept in memory already, so there is nothing to load. */
	public void loadAllConversations() {
	}
}
