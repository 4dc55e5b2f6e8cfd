/*
 * Stand-in for afinal's FinalBitmap (not served by any registry): fetches a picture URL off the
 * main thread, decodes it and shows it on the view on the main thread.
 */
package net.tsz.afinal;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {
	private static final ExecutorService loader = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});
	/** The URL each view should show last (a recycled list row may be asked for another one meanwhile). */
	private static final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(View view, String url) {
		display(view, url, null, null);
	}

	public void display(final View view, final String url, Bitmap loading, final Bitmap failed) {
		wanted.put(view, url);
		if (loading != null) {
			show(view, loading);
		}
		loader.execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.w("FinalBitmap", url + ": " + e);
			}
			final Bitmap got = bitmap;
			main.post(() -> {
				if (wanted.get(view) == url && (got != null || failed != null)) {
					show(view, got != null ? got : failed);
				}
			});
		});
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
