/* Stand-in for the photo picker library's resource helper (not served by any registry): the pickers build their views in code, so there is nothing to look up. */
package com.king.photo.util;

import android.content.Context;

public class Res {
	public static void init(Context context) {
	}
}
