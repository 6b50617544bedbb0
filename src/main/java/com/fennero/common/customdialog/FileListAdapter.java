package com.fennero.common.customdialog;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The entries of the current folder `path`: its folders, then its files whose extension is one of
 * the filters (all files when no filter is set). Choosing a file sets `path` to it.
 */
public class FileListAdapter extends DirectoryAdapter {

	private List<String> filters;

	public FileListAdapter(Context context, Activity owner) {
		super(context, owner);
	}

	public void setFilters(List<String> filters) {
		this.filters = filters;
		// Reloads so the list follows the new filters at once.
		reload();
	}

	@Override
	boolean acceptFile(File file) {
		// null accepts every file, but an empty list accepts none.
		if (filters == null)
			return true;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		// Only the text after the last dot counts, compared ignoring case. "Song.MP3" matches
		// "mp3", "a.tar.gz" only "gz", and a name without a dot never matches.
		for (String filter : filters)
			if (name.substring(dot + 1).equalsIgnoreCase(filter))
				return true;
		return false;
	}
}
