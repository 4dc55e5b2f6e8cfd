/*
 * Stand-in for ShareSDK's Platform (not served by any registry): showUser signs in at once as this
 * device's local account on the platform (user id and token are MD5s of the platform name and
 * ANDROID_ID); the sign-in lasts while the process does.
 */
package cn.sharesdk.framework;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import android.provider.Settings;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isAuthValid() {
		return db.token != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No platform client app is involved, so there is no single sign-on to switch. */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		try {
			String device = Settings.Secure.getString(ShareSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			db.userId = md5(name + ":" + device);
			db.token = md5(db.userId + ":" + name + ":token");
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, e);
			}
			return;
		}
		if (listener != null) {
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("id", db.userId);
			listener.onComplete(this, ACTION_USER_INFOR, user);
		}
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
