package com.galnovel.view;

/** One row of a DropdownListView: the text shown, the id callers switch on and a suffix (a count). */
public class DropdownItemObject {
	public int id;
	public String text;
	public String suffix = "";

	public DropdownItemObject(String text, int id, String value) {
		this.text = text;
		this.id = id;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
