/* Stand-in for the hyphenate chat SDK's text body (not served by any registry). */
package com.hyphenate.chat;

public class EMTextMessageBody {
	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
