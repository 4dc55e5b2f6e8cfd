/*
 * First step of publishing a product. The user picks one of two product types and adds pictures,
 * which AlbumActivity writes into the shared Bimp.tempSelectBitmap list that the grid reads. The
 * static ProductType and activity fields let PublicProductDetails read the chosen type and close
 * this screen once it has published.
 */
package com.galnovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnovel.myapplication.R;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;

/**
 * 发布商品, step 1: 坯布 or 成品 and the product's pictures (AlbumActivity, into Bimp.tempSelectBitmap);
 * 下一步 opens PublicProductDetails, which finishes this screen after publishing.
 */
public class PublicProduct extends Activity implements View.OnClickListener {
	/** The type being published: 1 坯布, 2 成品. */
	public static int ProductType;
	/** The open PublicProduct, which PublicProductDetails finishes after publishing. */
	public static Activity activity;
	private GridView gridView;
	/**
	 * The adapter reads the shared picture list directly, so it must be told to refresh whenever
	 * the album changes that list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		public Object getItem(int position) {
			return Bimp.tempSelectBitmap.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(PublicProduct.this);
			// Each picture is a new view, filling the cell's width and 160 pixels tall, cropped to
			// fill; convertView is not reused.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			return image;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicproduct);
		activity = this;
		// The type is reset each time the screen opens, so the user must choose again before going
		// on.
		ProductType = 0;
		// Pictures left in the shared list by another screen are cleared.
		Bimp.tempSelectBitmap.clear();
		gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setAdapter(adapter);
		for (int id : new int[] { R.id.left, R.id.pibu, R.id.chengpin, R.id.Add, R.id.next }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.pibu:
		case R.id.chengpin:
			// Both type buttons share this branch: pibu sets 1 and chengpin sets 2, and the
			// matching tick mark is shown while the other is hidden.
			ProductType = v.getId() == R.id.pibu ? 1 : 2;
			findViewById(R.id.gou1).setVisibility(ProductType == 1 ? View.VISIBLE : View.INVISIBLE);
			findViewById(R.id.gou2).setVisibility(ProductType == 2 ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.Add:
			startActivityForResult(new Intent(this, AlbumActivity.class), 100);
			break;
		case R.id.next:
			// The type is checked before the pictures, so with neither chosen only the type prompt
			// appears.
			if (ProductType == 0) {
				Toast.makeText(this, "请选择商品类型", Toast.LENGTH_SHORT).show();
			} else if (Bimp.tempSelectBitmap.isEmpty()) {
				Toast.makeText(this, "请选择商品图片", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, PublicProductDetails.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid refreshes for any result, because the album writes into the shared list instead
		// of returning data.
		adapter.notifyDataSetChanged();
	}
}
