/*
 * Drives the delivery-address screens of a logged-in buyer and checks the rows the Address list
 * loads and the records in server.services. addresses(n) is the point each step returns to: it
 * logs in on its first call, keeps the me tab in the field me, reopens Address from it, and waits
 * for exactly n rows. One test adds, edits, makes default and deletes an address in that order,
 * and each step reads the rows the step before left. The other test presses save on an empty
 * NewAddress and fills one field after each refusal, until only the last check fails.
 */
package com.galnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.galnovel.AppScreens;
import com.galnovel.application.Apps;
import com.galnovel.bean.AddressBean;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;

/** The buyer's delivery addresses from the me tab. */
public class AddressTest extends AppScreens {
	/**
	 * The me tab activity, set on the first call of addresses and reused afterwards, so later
	 * calls reopen Address without logging in again.
	 */
	private Activity me;

	private ListView addresses(int n) {
		if (me == null) {
			MainActivity main = startLoggedIn("13800000001", "123456", MainActivity.class);
			main.showTab(2);
			me = main.getLocalActivityManager().getActivity("我的");
		}
		click(me, R.id.address);
		ListView list = (ListView) next(Address.class).findViewById(R.id.listView);
		// The count is compared for equality, so a list with too many rows fails here just as one
		// with too few, rather than being read half loaded.
		waitUntil(n + " addresses", () -> list.getAdapter().getCount() == n);
		return list;
	}

	private static NewAddress open(ListView list, int row) {
		// The row index serves as both position and id, and the view is null because the click
		// handler is not given one.
		list.performItemClick(null, row, row);
		return next(NewAddress.class);
	}

	private static AddressBean bean(ListView list, int row) {
		return (AddressBean) list.getAdapter().getItem(row);
	}

	/** Confirms the region picker as it opens. */
	private static void pickRegion(NewAddress screen) {
		click(screen, R.id.address);
		// The latest dialog is the region picker the click above opened; pressing sure accepts the
		// region it opens on.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
	}

	@Test
	public void addEditSetDefaultAndDeleteAddresses() {
		ListView list = addresses(2);
		// These are set before Add is pressed, so NewAddress starts with them joined in the ssq
		// field, as the assertion below shows.
		Apps.province = "江苏省"; // as the location gives them
		Apps.city = "苏州市";
		Apps.area = "吴中区";
		// Of the two seeded rows, row 0 is the default before anything changes.
		assertEquals(1, bean(list, 0).IsDefault);
		click((Activity) list.getContext(), R.id.Add);
		NewAddress add = next(NewAddress.class);
		type(add, R.id.name, "李四");
		type(add, R.id.phone, "13912345678");
		assertEquals("江苏省苏州市吴中区", text(add, R.id.ssq));
		type(add, R.id.details, "人民路1号");
		click(add, R.id.button6);
		waitUntil("added", add::isFinishing);

		list = addresses(3);
		assertEquals("李四", bean(list, 2).Name);
		assertEquals("吴中区", bean(list, 2).AreaName);
		NewAddress edit = open(list, 2);
		type(edit, R.id.details, "人民路2号");
		click(edit, R.id.right);
		waitUntil("edited", edit::isFinishing);

		list = addresses(3);
		assertEquals("人民路2号", bean(list, 2).DetailAddress);
		// Pressing button6 on an existing address makes it the default, so it moves to row 0 and
		// the former default is cleared to 0.
		NewAddress makeDefault = open(list, 2);
		click(makeDefault, R.id.button6);
		waitUntil("made default", makeDefault::isFinishing);

		list = addresses(3);
		assertEquals("李四", bean(list, 0).Name);
		assertEquals(1, bean(list, 0).IsDefault);
		assertEquals(0, bean(list, 1).IsDefault);
		NewAddress kept = open(list, 0);
		click(kept, R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(kept, R.id.right);
		waitUntil("saved", kept::isFinishing);
		list = addresses(3);
		NewAddress delete = open(list, 0);
		click(delete, R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", delete::isFinishing);
		list = addresses(2);
		assertEquals("王小明", bean(list, 0).Name);
	}

	@Test
	public void newAddressChecksItsFourFields() {
		// With no province set, ssq starts empty, so the region check is reached and shows its
		// toast.
		Apps.province = null; // no location came
		click((Activity) addresses(2).getContext(), R.id.Add);
		NewAddress add = next(NewAddress.class);
		click(add, R.id.button6);
		toast("请输入收货人姓名");
		type(add, R.id.name, "李四");
		// A seven-digit number fails the phone check in the same way as an empty field.
		type(add, R.id.phone, "1391234");
		click(add, R.id.button6);
		toast("请输入收货人联系方式");
		type(add, R.id.phone, "13912345678");
		click(add, R.id.button6);
		toast("请选择省市区");
		pickRegion(add);
		click(add, R.id.button6);
		toast("请输入收货人详细地址");
		// After four refusals the server still holds only the two seeded addresses, and the screen
		// stays open.
		assertEquals(2, server.services.addresses.length());
		assertFalse(add.isFinishing());
	}
}
