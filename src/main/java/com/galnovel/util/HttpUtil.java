/*
 * Sends one service call as a JSON POST to Apps.Url and hands the reply back through Reply. post
 * builds a signed header and an encrypted body. On a reply it dismisses Apps.dialog and calls end,
 * then, for a well-formed reply only, calls done with the RspCode test, the message and the
 * decrypted body.
 */
package com.galnovel.util;

import android.content.Context;
import android.util.Log;

import com.galnovel.application.Apps;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/** A service call: the app's header, the encoded body; the reply gets RspCode 1 or not, RspErrorMsg and the decoded body. */
public class HttpUtil {

	public interface Reply {
		/**
		 * Reply has one abstract method, so callers such as TiXian can pass a lambda.
		 */
		void done(boolean ok, String msg, JSONObject body) throws Exception;

		/** The call ended, with a reply or not; before done. */
		default void end() {
		}
	}

	public static void post(Context context, final String service, JSONObject Body, final Reply reply) {
		StringEntity stringEntity = null;
		try {
			String time = CommonMethod.getCurrentTimeMillis();
			JSONObject Header = new JSONObject();
			Header.put("AccountId", Apps.accountId);
			Header.put("ServiceName", service);
			// The same time string goes into DigitalSign and ReqTime.
			Header.put("DigitalSign", MD5.StringChange(MD5.MD5(Apps.accountId + Apps.passwordId + time)));
			Header.put("ReqTime", time);
			Header.put("MobileType", "2");
			// Only a logged-in user's name and token are added.
			if (Apps.user != null) {
				Header.put("LoginName", Apps.user.LoginName);
				Header.put("UserToken", Apps.user.UserToken);
			}
			JSONObject json = new JSONObject();
			json.put("Header", Header);
			// The body JSON is URL-encoded before encryption; the reply is decrypted before
			// URL-decoding, the reverse order.
			json.put("Body", Dess.encrypt(URLEncoder.encode(Body.toString(), "utf-8"), "YOUR_KEY"));
			stringEntity = new StringEntity(json.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpClient().post(context, Apps.Url, stringEntity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
				// A failed call reaches only end, never done.
				reply.end();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v(service, response.toString());
				if (Apps.dialog != null) {
					Apps.dialog.dismiss();
				}
				reply.end();
				try {
					JSONObject header = response.getJSONObject("Header");
					// On any RspCode other than 1 the body is not decrypted and done gets null; an
					// exception from done is caught and printed.
					boolean ok = header.getInt("RspCode") == 1;
					reply.done(ok, header.getString("RspErrorMsg"), ok ? new JSONObject(URLDecoder.decode(Dess.decrypt(response.getString("Body"), "YOUR_KEY"), "utf-8")) : null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
