/* Stand-in for the photo picker library's picture item (not served by any registry): a picture file on the device. */
package com.king.photo.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageItem {
	private final String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Bitmap getBitmap() {
		return BitmapFactory.decodeFile(imagePath);
	}

	/** getBitmap() as PNG in Base64, as the uploads send it. */
	public String getBase64() {
		Bitmap bitmap = getBitmap();
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
