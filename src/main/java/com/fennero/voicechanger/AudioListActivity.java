/*
 * Lists saved recordings through AudioListAdapter and lets the user play, delete or share one from
 * a context menu. Building the menu stores the row in selectedPosition, and onContextItemSelected
 * later reads it to pick the file. Delete goes through a confirmation dialog whose callback
 * removes the file, notifies the media scanner and reloads the adapter. The list is also reloaded
 * on every onResume.
 */
package com.fennero.voicechanger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import dialogs.DialogBuilder;

import com.cyvelor.common.LanguageActivity;

import java.io.File;

import audio.AudioListAdapter;
import audio.FileNameUtils;

import ui.DialogUtils;

import result.UnitResult;

/**
 * selectedPosition is only meaningful after onCreateContextMenu has run for the current menu; the
 * item handlers read it rather than the menu info.
 */
@SuppressLint("SimpleDateFormat")
public class AudioListActivity extends LanguageActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	AudioListAdapter adapter;
	private int selectedPosition;
	
	private void confirmDelete(final String fullPathName)
    {
    	DialogUtils.showConfirmDialog(AudioListActivity.this, R.string.common_delete_title,
    			R.string.common_delete_prompt, R.string.play_stop_confirm,
    			builder -> deleteFile(fullPathName, builder), null);
    }
    
    /**
     * Runs from the confirm dialog's positive button; returns UnitResult.INSTANCE as the dialog
     * callback requires.
     */
    private UnitResult deleteFile(String fullPathName, DialogBuilder builder)
    {
		File file = new File(fullPathName);
		file.delete();
		// let the media scanner drop the deleted file
		Intent mediaScanIntent = new
		Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
        // Reload after deletion so the removed file disappears from the list right away.
        adapter.reload();
    	
    	return UnitResult.INSTANCE;
    }

	private void shareAudio() {
		// The bounds check guards against a position made stale by a reload since the menu was
		// opened.
		if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
			String path = (String)adapter.getItem(selectedPosition);			    	                
            try {	                
        		File audioFile = new File(path);
          		Intent shareIntent = new Intent(Intent.ACTION_SEND);
          		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
          			Uri apkURI = FileProvider.getUriForFile(
          					this,
          					"com.fennero.voicechanger.fileprovider",
          					audioFile);
          			shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
          		} else {
          			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audioFile));
          		}
            	shareIntent.setType("audio/*");
            	startActivity(shareIntent);
            } catch (Exception e) {
           		// Reached when no app accepts the share intent or the URI cannot be built.
           		Toast.makeText(this, "No apps installed can send this audio", Toast.LENGTH_LONG).show();
           	}
		}
	}

	private void applyTheme() {
		findViewById(R.id.audio_entries_layout).setBackgroundColor(getResources().getColor(R.color.dark_box_background));
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.audio_saved_done) finish();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 4, 5 and 6 are the ones added in onCreateContextMenu for play, delete and
		// share; change both places together.
		switch (item.getItemId()) {
		case 4:
			adapter.playItem(selectedPosition);
			return true;
		case 5:
	        // An out-of-range position falls through to the superclass handler instead of
	        // deleting.
	        if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
				String path = (String)adapter.getItem(selectedPosition);			    	                
				confirmDelete(path);
				return true;
			}
			break;
		case 6:
			shareAudio();
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_list);
		
		adapter = new AudioListAdapter(this);
		ListView list_view = findViewById(R.id.audio_show_entries);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(this);
		registerForContextMenu(list_view);
		
		findViewById(R.id.audio_saved_done).setOnClickListener(this);
		applyTheme();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.audio_show_entries) {
			ListView lv = (ListView) v;
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
			String filename = (String)adapter.getItem(acmi.position);
			filename = FileNameUtils.getShortName(filename);
			// Remember the long-pressed row for the item handlers, since the menu info is not
			// kept.
			selectedPosition = acmi.position;
			menu.setHeaderTitle(filename);
			menu.add(0, 4, 0, R.string.common_play);
			menu.add(0, 5, 0, R.string.common_delete);
			menu.add(0, 6, 0, R.string.common_share);
		} else if(v.getId() == R.id.album_entry_image) {
			// Album image views carry their list position as an Integer tag instead of a ListView
			// menu info.
			selectedPosition = (Integer)v.getTag();
			String filename = (String)adapter.getItem(selectedPosition);
			String short_name = FileNameUtils.getShortName(filename);
			menu.setHeaderTitle(short_name);
			menu.add(0, 4, 0, R.string.common_play);
			menu.add(0, 5, 0, R.string.common_delete);
			menu.add(0, 6, 0, R.string.common_share);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the adapter reference as the activity is torn down.
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap only selects the row in the adapter; playing, deleting and sharing go through the
		// context menu.
		adapter.selectItem(position);
	}
	
	@Override
	protected void onResume() {
		// Reloading on each resume picks up recordings added or removed while this screen was in
		// the background.
		adapter.reload();
		super.onResume();
	}
}
