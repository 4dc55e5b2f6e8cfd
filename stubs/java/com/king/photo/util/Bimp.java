/* Stand-in for the photo picker library's selection holder (not served by any registry): the pictures AlbumActivity's user ticked. */
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
