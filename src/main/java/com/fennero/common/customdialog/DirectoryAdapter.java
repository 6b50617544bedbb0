package com.fennero.common.customdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.voicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders of the current folder `path` (external storage at first), after a ".." entry for the
 * parent folder when it can be read; choosing a folder moves into it. Subclasses list files too.
 * The rows are made with the inflater of the owner, the screen showing the list.
 */
public class DirectoryAdapter extends BaseAdapter {

	public String path;
	final Activity owner;
	final List<File> entries = new ArrayList<File>();
	/**
	 * The ".." entry, which is the parent folder when it can be read and null otherwise. getView
	 * matches it by identity to label it "..".
	 */
	File parent;

	public DirectoryAdapter(Context context, Activity owner) {
		this.owner = owner;
		// If external storage is not a readable folder, path stays null and the list stays empty.
		setDirectory(Environment.getExternalStorageDirectory().getPath());
	}

	/** Whether a file of the folder is listed after its folders (none here). */
	boolean acceptFile(File file) {
		return false;
	}

	/** Moves to the folder dir; false (and nothing changes) if it is not a readable folder. */
	public boolean setDirectory(String dir) {
		File folder = new File(dir);
		if (!folder.isDirectory() || !folder.canRead())
			return false;
		path = folder.getPath();
		reload();
		return true;
	}

	void reload() {
		entries.clear();
		File folder = new File(path);
		// A root folder has no parent, so it gets no ".." entry.
		parent = folder.getParentFile();
		if (parent != null && parent.canRead())
			entries.add(parent);
		else
			parent = null;
		// listFiles gives null when the folder can't be listed; then only ".." is shown.
		File[] files = folder.listFiles();
		if (files != null) {
			// One case-insensitive sort serves both passes, so folders and then files each run A
			// to Z.
			Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
			for (File f : files)
				if (f.isDirectory())
					entries.add(f);
			for (File f : files)
				if (f.isFile() && acceptFile(f))
					entries.add(f);
		}
		notifyDataSetChanged();
	}

	/**
	 * Moves into the chosen folder and answers false, or, for a file, sets `path` to the file and
	 * answers true.
	 */
	public boolean onItemSelected(int position) {
		File f = entries.get(position);
		if (f.isDirectory()) {
			// If the folder has become unreadable, nothing changes and the list stays as it was.
			setDirectory(f.getPath());
			return false;
		}
		path = f.getPath();
		return true;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change on every reload.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		View row = convertView != null ? convertView
				: owner.getLayoutInflater().inflate(R.layout.sel_dir_list_item, group, false);
		File f = entries.get(position);
		((ImageView) row.findViewById(R.id.folder_img))
				.setImageResource(f.isDirectory() ? R.drawable.common_folder : R.drawable.common_file);
		((TextView) row.findViewById(R.id.folder_name)).setText(f == parent ? ".." : f.getName());
		return row;
	}
}
