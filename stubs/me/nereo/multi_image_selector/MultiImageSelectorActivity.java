// Working replacement of MultiImageSelector's picker: lists the device's images, ticks up to "max_select_count", returns "select_result" paths.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;
	private Button confirm;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the count as a String extra and parses it, whereas the library reads an int extra
		// with a default; if the extra is missing or was put as an int, parseInt throws here.
		max = Integer.parseInt(getIntent().getStringExtra("max_select_count"));
		ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_list");
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (c != null && c.moveToNext()) {
			paths.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		if (chosen != null) {
			for (String p : chosen) {
				if (!paths.contains(p)) {
					paths.add(0, p);
				}
			}
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		confirm = new Button(this);
		// A plain checkbox list of file paths, without the library's thumbnail grid, camera entry
		// or single-choice mode.
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		for (int i = 0; chosen != null && i < paths.size(); i++) {
			list.setItemChecked(i, chosen.contains(paths.get(i)));
		}
		list.setOnItemClickListener((parent, view, position, id) -> {
			if (list.getCheckedItemCount() > max) {
				list.setItemChecked(position, false);
			}
			showCount();
		});
		confirm.setOnClickListener(v -> {
			ArrayList<String> result = new ArrayList<String>();
			SparseBooleanArray checked = list.getCheckedItemPositions();
			for (int i = 0; i < paths.size(); i++) {
				if (checked.get(i)) {
					result.add(paths.get(i));
				}
			}
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
			finish();
		});
		showCount();
		root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void showCount() {
		confirm.setText("确定 (" + list.getCheckedItemCount() + "/" + max + ")");
	}
}
