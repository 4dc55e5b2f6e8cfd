package com.galnovel.view;

import android.content.Context;
import android.util.AttributeSet;

/** A round ImageView (the avatar on the profile screen). */
public class CircularImage extends RoundImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
