/*
 * Stand-in for afinal's FinalDb (not served by any registry): one SQLite database in the app's
 * files; a class's rows live in the table named after the class, one column per public field.
 */
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {
	public static final String DB_NAME = "afinal.db";
	private final Context context;

	private FinalDb(Context context) {
		this.context = context;
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	/** The rows of clazz's table that match the SQL condition where, as new instances of clazz. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("SELECT * FROM " + clazz.getSimpleName() + " WHERE " + where, null);
		try {
			while (cursor.moveToNext()) {
				T row = clazz.newInstance();
				for (Field field : clazz.getFields()) {
					int column = cursor.getColumnIndex(field.getName());
					if (column < 0 || Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					if (field.getType() == int.class) {
						field.setInt(row, cursor.getInt(column));
					} else if (field.getType() == String.class) {
						field.set(row, cursor.getString(column));
					}
				}
				list.add(row);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
