/*
 * encrypt and decrypt share one cipher setup and undo each other: UTF-8 text is padded to whole
 * 8-byte blocks, encrypted, and written as one-line Base64.
 */
package com.galnovel.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * The request and reply Body: DES (CBC, the key as IV, PKCS5 padding) as Base64 text.
 */
public class Dess {

	public static String encrypt(String message, String key) throws Exception {
		// Example: 13 bytes of text pad to 16, which Base64 writes as 24 characters.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("utf-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String message, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(message, Base64.DEFAULT)), "utf-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The key must give at least 8 UTF-8 bytes; the key and the IV both use the first 8, and a
		// shorter key makes both constructors throw.
		byte[] bytes = key.getBytes("utf-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(bytes, 0, 8));
		return cipher;
	}
}
