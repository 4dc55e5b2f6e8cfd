/* Stand-in for ShareSDK's PlatformDb (not served by any registry): the signed-in account of a Platform. */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, token;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
