/*
 * Lets the user browse directories through DirectoryAdapter and returns either a folder path or a
 * folder plus a typed file name. onCreate reads the intent extras: a missing or empty default_name
 * switches to folder mode and hides the name field, and default_folder becomes the starting
 * directory, created first if it does not exist. A row tap lets the adapter navigate, then
 * refreshes the path label. OK sends "path" back in an intent aimed at the class named by
 * result_class_name, Cancel returns RESULT_CANCELED, and both then finish. adapter.path is the
 * state that every handler reads.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennero.voicechanger.R;

import java.io.File;

public class SelDirActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher {

	DirectoryAdapter adapter;
	TextView pathView;
	String resultClassName; // Class name of the activity receiving the result
	EditText nameInput;
	/**
	 * True when no default name was supplied; OK then returns the directory itself instead of
	 * directory plus typed name.
	 */
	boolean folderMode = false;
	ListView listView;

	/**
	 * Returns true when the path already exists or mkdirs succeeds, and false when creation fails.
	 * Only existence is tested, so an existing plain file at that path also gives true.
	 */
	public boolean ensureDirectory(String path) {
		File dir = new File(path);
		if (dir.exists() == false) {
			return dir.mkdirs();
		} else {
			return true;
		}
	}

	/* TextWatcher */
	@Override
	public void afterTextChanged(Editable s) {
		// Needed because setText(initName) in onCreate fires this watcher before the adapter is
		// created.
		if (adapter != null)
			pathView.setText(adapter.path);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// Select
			if (folderMode) {
				// With no result class name no result is set, and the activity still finishes
				// below with the default RESULT_CANCELED.
				if (resultClassName != null) {
					try {
						// If the class cannot be loaded, the exception is logged, no result is
						// set, and finish() still runs.
						Class<?> cls = Class.forName(resultClassName);
						Intent intent = new Intent(this, cls);
						intent.putExtra("path", adapter.path);

						setResult(RESULT_OK, intent);
					} catch (Exception ex) {
						Log.d("CustomDialog", ex.toString());
					}

				}
			} else if (nameInput != null) {
				// Empty names and names starting with "." show a toast and return early, so the
				// dialog stays open.
				if ((nameInput.getText() == null) || (nameInput.getText().length() == 0)
						|| nameInput.getText().toString().startsWith(".")) {
					Toast.makeText(this, R.string.invalid_file_name, Toast.LENGTH_SHORT).show();
					return;
				}

				if (resultClassName != null) {
					try {
						Class<?> cls = Class.forName(resultClassName);
						Intent intent = new Intent(this, cls);
						// The separator is appended to adapter.path itself, not to a copy. For
						// example "/sdcard/rec" and "a.wav" give "/sdcard/rec/a.wav".
						if (adapter.path.endsWith("/") == false) {
							adapter.path += "/";
						}
						intent.putExtra("path", adapter.path + nameInput.getText());
						setResult(RESULT_OK, intent);
					} catch (Exception ex) {
						Log.d("CustomDialog", ex.toString());
					}
				}
			}
		} else if (id == R.id.btn_cancel) {
			// Cancel
			try {
				if (resultClassName != null) {
					Class<?> cls = Class.forName(this.resultClassName);
					setResult(RESULT_CANCELED, new Intent(this, cls));
				}
			} catch (Exception ex) {
				Log.d("CustomDialog", ex.toString());
			}
		} else {
			// Clicks from any other view return here, so only OK and Cancel reach finish().
			return;
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		folderMode = false;

		// create view from layout described in xml
		setContentView(R.layout.activity_sel_dir);

		Intent intent = getIntent();

		String initName = getIntent().getStringExtra("default_name");
		String initFolder = getIntent().getStringExtra("default_folder");

		// A default name switches on file-name mode; without one the dialog picks a folder.
		if ((initName == null) || (initName.length() == 0))
			folderMode = true;

		// Class which will receive the result
		resultClassName = null;
		resultClassName = intent.getStringExtra("result_class_name");

		listView = findViewById(R.id.file_list);

		pathView = findViewById(R.id.current_path);
		pathView.requestFocus();
		nameInput = findViewById(R.id.file_name);
		if (!folderMode) {
			nameInput.addTextChangedListener(this);
			// Prefills the name field; the watcher registered just above already fires here while
			// adapter is still null.
			nameInput.setText(initName);
			nameInput.clearFocus();
		} else {
			nameInput.setVisibility(View.GONE);
		}

		// Cancel button
		View cancel = findViewById(R.id.btn_cancel);
		// set the click listener
		cancel.setOnClickListener(this);

		// Select button
		findViewById(R.id.btn_ok).setOnClickListener(this);

		// navigate by the list
		listView.setOnItemClickListener(this);
		adapter = new DirectoryAdapter(this, this);
		listView.setAdapter(adapter);

		// Make sure the default folder is accessible
		if ((initFolder != null) && ensureDirectory(initFolder)) {
			adapter.setDirectory(initFolder);
		}

		pathView.setText(adapter.path);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter decides what the tapped row does and updates path; the label is refreshed
		// from it afterwards.
		adapter.onItemSelected(position);
		pathView.setText(adapter.path);
	}

	/* TextWatcher */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
