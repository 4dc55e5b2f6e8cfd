/* Stand-in for the hyphenate chat SDK's callback (not served by any registry). */
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
