/*
 * Shows a list of DropdownItemObject rows inside a scroll view; bind ties it to one DropdownButton
 * and one Container. Clicking the button asks the Container to show or hide this view, chosen by
 * the button's checked flag. Clicking a row makes that row current, rebuilds the rows, hides the
 * list and then reports onSelectionChanged. flush rebuilds every row from the bound list, so bind
 * must run before any flush.
 */
package com.galnovel.view;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.myapplication.R;

/** The list that drops down under a DropdownButton; its Container shows and hides it and hears choices. */
public class DropdownListView extends ScrollView {
	/**
	 * The chosen item; it is null only when the bound list is empty.
	 */
	public DropdownItemObject current;
	public DropdownButton button;
	private List<DropdownItemObject> list;
	private Container container;
	private LinearLayout linearLayout;

	public interface Container {
		void show(DropdownListView listView);

		void hide();

		void onSelectionChanged(DropdownListView listView);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dropdown_tab_list, this);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
	}

	/** Shows list under button, with the item of id selectedId (else the first) chosen. */
	public void bind(List<DropdownItemObject> list, DropdownButton button, final Container container, int selectedId) {
		this.list = list;
		this.button = button;
		this.container = container;
		// The first item is the fallback; the loop then takes the last item whose id equals
		// selectedId, so with duplicate ids the later one wins.
		current = list.isEmpty() ? null : list.get(0);
		for (DropdownItemObject item : list) {
			if (item.id == selectedId) {
				current = item;
			}
		}
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This listener never changes checked itself; it only reads the button's flag to
				// choose between hide and show.
				if (DropdownListView.this.button.checked) {
					container.hide();
				} else {
					container.show(DropdownListView.this);
				}
			}
		});
		flush();
	}

	/** Rebuilds the rows and the button's text from the items (after a change of suffix). */
	public void flush() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		linearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final DropdownItemObject item = list.get(i);
			// Dividers go only between rows: three items give three rows and two dividers.
			if (i > 0) {
				inflater.inflate(R.layout.dropdown_tab_list_divider, linearLayout);
			}
			View row = inflater.inflate(R.layout.dropdown_tab_list_item, linearLayout, false);
			TextView textView = (TextView) row.findViewById(R.id.textView);
			// A null suffix shows the bare text; the default empty suffix gives the same result.
			textView.setText(item.suffix == null ? item.text : item.text + item.suffix);
			textView.setTextColor(getResources().getColor(item == current ? R.color.red : R.color.black));
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					current = item;
					// Rebuilding first recolours the new current row and updates the button text,
					// and only then is the Container told.
					flush();
					container.hide();
					container.onSelectionChanged(DropdownListView.this);
				}
			});
			linearLayout.addView(row);
		}
		if (current != null) {
			button.setText(current.text);
		}
	}
}
