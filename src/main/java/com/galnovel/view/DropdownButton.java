/*
 * Inflates a tab layout into itself and switches it between a closed look and an open look. The
 * arrow drawable, the text colour and the underline's visibility all follow a single checked flag.
 */
package com.galnovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/** The tab that opens a DropdownListView: its current choice and an arrow, underlined while open. */
public class DropdownButton extends LinearLayout {
	private TextView textView;
	private View bottomLine;
	/**
	 * Package-visible so DropdownListView's click handler can read whether the tab is open; only
	 * setChecked keeps it in step with the look.
	 */
	boolean checked;

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dropdown_tab_button, this);
		textView = (TextView) findViewById(R.id.textView);
		bottomLine = findViewById(R.id.bottomLine);
		// Starts closed, so a new tab shows the normal arrow and a hidden underline.
		setChecked(false);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? R.drawable.ic_dropdown_actived : R.drawable.ic_dropdown_normal, 0);
		textView.setTextColor(getResources().getColor(checked ? R.color.red : R.color.black));
		// INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
		// change when it opens.
		bottomLine.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	}
}
