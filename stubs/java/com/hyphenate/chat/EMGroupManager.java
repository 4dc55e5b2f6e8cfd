/* Stand-in for the hyphenate chat SDK's group manager (not served by any registry): there are no groups. */
package com.hyphenate.chat;

public class EMGroupManager {
	public void loadAllGroups() {
	}
}
