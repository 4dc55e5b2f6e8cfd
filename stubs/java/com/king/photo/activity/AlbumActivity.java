/*
 * Stand-in for the photo picker library's album (not served by any registry): lists the pictures
 * in the device's external Pictures folder with the ones already in Bimp.tempSelectBitmap ticked;
 * 完成 puts the ticked ones there (other entries stay) and returns RESULT_OK.
 */
package com.king.photo.activity;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upload.TestPicActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

public class AlbumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File[] files = TestPicActivity.pictures();
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, TestPicActivity.names(files)));
		final Set<String> listed = new HashSet<String>();
		for (int i = 0; i < files.length; i++) {
			listed.add(files[i].getPath());
			for (ImageItem item : Bimp.tempSelectBitmap) {
				if (files[i].getPath().equals(item.getImagePath())) {
					list.setItemChecked(i, true);
				}
			}
		}
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(v -> {
			for (Iterator<ImageItem> it = Bimp.tempSelectBitmap.iterator(); it.hasNext();) {
				if (listed.contains(it.next().getImagePath())) {
					it.remove();
				}
			}
			for (int i = 0; i < files.length; i++) {
				if (list.isItemChecked(i)) {
					Bimp.tempSelectBitmap.add(new ImageItem(files[i].getPath()));
				}
			}
			setResult(RESULT_OK);
			finish();
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(done);
		setContentView(layout);
	}
}
