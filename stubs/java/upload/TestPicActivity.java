/*
 * Stand-in for the upload library's single-picture picker (not served by any registry): lists the
 * pictures in the device's external Pictures folder; a tap returns that file's path in extra "path".
 */
package upload;

import java.io.File;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class TestPicActivity extends Activity {

	/** The picture files in the external Pictures folder, by name. */
	public static File[] pictures() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** The files' names, for a list. */
	public static String[] names(File[] files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File[] files = pictures();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names(files)));
		list.setOnItemClickListener((parent, view, position, id) -> {
			setResult(RESULT_OK, new Intent().putExtra("path", files[position].getPath()));
			finish();
		});
		setContentView(list);
	}
}
