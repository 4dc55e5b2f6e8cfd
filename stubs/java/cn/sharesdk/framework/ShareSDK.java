/*
 * Stand-in for ShareSDK (not served by any registry): hands out one Platform per name for this
 * process; its sign-in is local to the device (see Platform.showUser).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {
	static Context context;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
