package com.galnovel.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ReadImgToBinary2 {

	/** The picture as Base64 PNG: the given bitmap, or else the file at path. */
	public static String imgToBase64(String path, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
