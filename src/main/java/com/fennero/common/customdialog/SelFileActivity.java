/*
 * Browses folders through FileListAdapter and returns the path of the first file the user taps.
 * onCreate reads result_class_name, an optional colon-separated extension filter and an optional
 * starting folder. Tapping a row lets the adapter either navigate or report a file. When it
 * reports a file, adapter.path is sent back as "path" to the named class and the activity
 * finishes. Cancel is the only button.
 */
package com.fennero.common.customdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennero.voicechanger.R;

import java.util.ArrayList;
import java.util.List;

public class SelFileActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher {

	FileListAdapter adapter;
	TextView pathView;
	String resultClassName; // Class name of the activity receiving the result

	ListView listView;

	/* TextWatcher */

	@Override
	public void afterTextChanged(Editable s) {
		// Guards against calls made before onCreate creates the adapter.
		if (adapter != null)
			pathView.setText(adapter.path);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only Cancel is handled; clicks from other views are ignored.
		if (id == R.id.btn_cancel) {
			// Cancel
			try {
				if (resultClassName != null) {
					Class<?> cls = Class.forName(this.resultClassName);
					setResult(RESULT_CANCELED, new Intent(this, cls));
				}

			} catch (Exception ex) {
				Log.d("CustomDialog", ex.toString());
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// create view from layout described in xml
		setContentView(R.layout.activity_sel_file);

		Intent intent = getIntent();

		resultClassName = null;
		resultClassName = intent.getStringExtra("result_class_name");

		// extension filter
		List<String> extList = null;
		String exts = intent.getStringExtra("file_ext_filter");
		if (exts != null) {
			// For example "mp3:wav::ogg" splits into mp3, wav, an empty string and ogg, and the
			// empty entry is dropped. An empty extra yields a single empty entry, which leaves the
			// list empty.
			String[] tmpExtArray = exts.split(":");
			if (tmpExtArray.length > 0) {
				extList = new ArrayList<String>();
				for (int i = 0; i < tmpExtArray.length; i++) {
					if ((tmpExtArray[i] != null) && (tmpExtArray[i].length() > 0))
						extList.add(tmpExtArray[i]);
				}
			}
		}

		listView = findViewById(R.id.file_list);
		pathView = findViewById(R.id.current_path);
		pathView.requestFocus();

		// Cancel button
		View cancel = findViewById(R.id.btn_cancel);
		// set the click listener
		cancel.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		adapter = new FileListAdapter(this, this);
		// extension filter
		if ((extList != null) && (extList.size() > 0))
			adapter.setFilters(extList);

		listView.setAdapter(adapter);
		// The label first shows the adapter's default path and is overwritten only if the
		// requested folder is accepted.
		pathView.setText(adapter.path);

		// Open the initial folder if one is given, otherwise keep the default
		String initFileFolder = intent.getStringExtra("init_file_folder");
		if (null != initFileFolder) {
			// When setDirectory returns false, both the adapter and the label stay on the default
			// path.
			if (adapter.setDirectory(initFileFolder))
				pathView.setText(initFileFolder);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// onItemSelected returns true for a file; adapter.path then holds the file's path, and
		// otherwise the directory just entered.
		boolean isFile = adapter.onItemSelected(position);
		pathView.setText(adapter.path);

		if (isFile) {
			if (resultClassName != null) {
				try {
					Class<?> cls = Class.forName(resultClassName);
					Intent intent = new Intent(this, cls);
					intent.putExtra("path", adapter.path);
					setResult(RESULT_OK, intent);
				} catch (Exception ex) {
					Log.d("CustomDialog", ex.toString());
				}
			}
			// Finishes even when no result class is given or loading it fails, in which case no
			// result is set.
			finish();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
