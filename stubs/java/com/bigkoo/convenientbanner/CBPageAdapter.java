/* Stand-in for ConvenientBanner's page adapter (not served by any registry): only its Holder, one per page. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public class CBPageAdapter {
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
