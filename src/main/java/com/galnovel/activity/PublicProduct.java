package com.galnovel.activity;

import android.app.Activity;

public class PublicProduct extends Activity {
	/** The type being published: 1 坯布, 2 成品. */
	public static int ProductType;
	/** The open PublicProduct, which PublicProductDetails finishes after publishing. */
	public static Activity activity;
}
