/*
 * Stand-in for the WeChat Pay and Alipay payment SDKs (not served by any registry, and no payment
 * can be made here): takes the order handed over for the chosen provider, logs it (tag Billing)
 * and answers unpaid.
 */
package pay;

import android.util.Log;

public class Billing {
	public static final String WECHAT = "微信支付";
	public static final String ALIPAY = "支付宝支付";

	/** Hands the amount and subject over to provider; true only once the provider reports it paid. */
	public static boolean pay(String provider, String price, String subject) {
		Log.i("Billing", provider + " " + price + " " + subject + ": unpaid");
		return false;
	}
}
