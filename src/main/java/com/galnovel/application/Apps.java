/*
 * Holds the app-wide state as static fields and fills part of it when the process starts. onCreate
 * reads the device id and screen width, then loads the area table from the bundled text file into
 * FinalDb's database, reads the provinces back into pList, and parses the bundled option lists.
 * HttpUtil reads the connection values and the user on every call and dismisses the dialog that
 * show last stored. An exception in any loading step is printed, and the later steps are skipped,
 * so their lists stay empty.
 */
package com.galnovel.application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;

import com.galnovel.bean.AreaList;
import com.galnovel.bean.Bean;
import com.galnovel.bean.User;

import net.tsz.afinal.FinalDb;

/**
 * The application: the service's address and credentials, the logged-in user, the shared
 * progress dialog, the device's place, and the area table and product options that ship with the app.
 */
public class Apps extends Application {
	/** The service endpoint; tests and the start point it at their own server. */
	public static String Url = "http://127.0.0.1:8090/Api";
	public static String accountId = "10001";
	public static String passwordId = "galnovel";
	public static String APPKEY = "galnovel-sms";
	public static String APPSECRET = "galnovel-sms-secret";
	public static String deviceId;
	/**
	 * Null until login; hasLogin and HttpUtil both test it, and SettingActivity sets it back to
	 * null on logout.
	 */
	public static User user;
	/**
	 * Only the last dialog from show is kept here; HttpUtil dismisses it when a reply or failure
	 * arrives.
	 */
	public static Dialog dialog;
	public static int iScreenWidth;
	public static double lat;
	public static double lng;
	public static String province;
	public static String city;
	public static String area;
	public static String details;
	public static List<AreaList> pList = new ArrayList<AreaList>();
	public static List<AreaList> cList = new ArrayList<AreaList>();
	public static List<AreaList> qList = new ArrayList<AreaList>();
	public static List<Bean> ProductComponents = new ArrayList<Bean>();
	public static List<Bean> ProductFabricWeaves = new ArrayList<Bean>();
	public static List<Bean> ProductModels = new ArrayList<Bean>();
	public static List<Bean> ProductSelvages = new ArrayList<Bean>();
	public static List<Bean> ProductColors = new ArrayList<Bean>();
	public static List<Bean> ProductAfters = new ArrayList<Bean>();

	@Override
	public void onCreate() {
		super.onCreate();
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		iScreenWidth = getResources().getDisplayMetrics().widthPixels;
		try {
			// Runs first so the AreaList table exists and is filled before FinalDb queries it.
			loadAreas();
			// Only rows with ParentId '0' go into pList.
			pList = FinalDb.create(this).findAllByWhere(AreaList.class, "ParentId = '0'");
			loadOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasLogin() {
		return user != null;
	}

	/** Shows the shared progress dialog with msg and keeps it in dialog. */
	public static Dialog show(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
		dialog = ProgressDialog.show(context, null, msg, true, cancelable, listener);
		return dialog;
	}

	/** Fills FinalDb's AreaList table from assets/area.txt (Id,ParentId,AreaName) at the first start. */
	private void loadAreas() throws Exception {
		// Opens FinalDb's own database file by name, so the rows land where FinalDb reads them.
		SQLiteDatabase db = openOrCreateDatabase(FinalDb.DB_NAME, MODE_PRIVATE, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS AreaList (Id TEXT, ParentId TEXT, AreaName TEXT)");
			// The table is filled once; any later start finds rows and returns here, and the
			// finally below still closes the database.
			if (DatabaseUtils.queryNumEntries(db, "AreaList") > 0) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("area.txt"), "utf-8"));
			SQLiteStatement insert = db.compileStatement("INSERT INTO AreaList (Id, ParentId, AreaName) VALUES (?, ?, ?)");
			db.beginTransaction();
			try {
				for (String line; (line = reader.readLine()) != null;) {
					String[] row = line.split(",");
					// split drops trailing empty fields, so a line such as 1,0, gives two parts
					// and is skipped, as is any line with more or fewer than three.
					if (row.length == 3) {
						insert.bindAllArgsAsStrings(row);
						insert.executeInsert();
					}
				}
				// Without this, endTransaction rolls back every insert, the table stays empty, and
				// the next start tries again.
				db.setTransactionSuccessful();
			} finally {
				insert.close();
				db.endTransaction();
				reader.close();
			}
		} finally {
			db.close();
		}
	}

	/** The product option lists from assets/options.json. */
	private void loadOptions() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("options.json"), "utf-8"));
		StringBuilder text = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			text.append(line);
		}
		reader.close();
		JSONObject options = new JSONObject(text.toString());
		ProductComponents = beans(options.getJSONArray("ProductComponents"));
		ProductFabricWeaves = beans(options.getJSONArray("ProductFabricWeaves"));
		ProductModels = beans(options.getJSONArray("ProductModels"));
		ProductSelvages = beans(options.getJSONArray("ProductSelvages"));
		ProductColors = beans(options.getJSONArray("ProductColors"));
		ProductAfters = beans(options.getJSONArray("ProductAfters"));
	}

	private static List<Bean> beans(JSONArray array) {
		List<Bean> list = new ArrayList<Bean>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an entry that is not an object, and that null is passed
			// to Bean.createFromJson.
			list.add(Bean.createFromJson(array.optJSONObject(i)));
		}
		return list;
	}
}
