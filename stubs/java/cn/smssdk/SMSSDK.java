/*
 * Stand-in for the SMSSDK verification-code service (not served by any registry): makes a random
 * 4-digit code per phone and "sends" it as a log line (tag SMSSDK: "+<country> <phone> <code>"),
 * then checks the code submitted for that phone. Handlers hear the outcome on the main thread.
 */
package cn.smssdk;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 0;
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/** The codes are made here, so the app key and secret are not needed. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static synchronized void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(country + " " + phone, code);
		Log.i("SMSSDK", "+" + country + " " + phone + " " + code);
		deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
	}

	public static synchronized void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(country + " " + phone))) {
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Exception("wrong verification code for " + phone));
		}
	}

	private static void deliver(final int event, final int result, final Object data) {
		final List<EventHandler> listeners = new ArrayList<EventHandler>(handlers);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (EventHandler handler : listeners) {
				handler.afterEvent(event, result, data);
			}
		});
	}
}
