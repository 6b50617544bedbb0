package com.fennero.common.appwall;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.materialdlg.DialogHelper;
import com.fennero.voicechanger.R;

import java.util.List;

/**
 * The promoted apps of the app wall (DialogHelper's promo list: package, name, promotion line), each
 * with its logo; an item's URL is the app's store page.
 */
public class AppListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Pair<String, Pair<String, String>>> apps;

	public AppListAdapter(Activity activity) {
		this.activity = activity;
		// Each entry is the package name, then the app name and its promotion line.
		this.apps = DialogHelper.buildPromoList(activity);
	}

	public String getUrl(int position) {
		// The store page is built from the package name.
		return "https://play.google.com/store/apps/details?id=" + apps.get(position).first;
	}

	/** Drops the list and the activity once the wall closes. */
	public void release() {
		// Emptied and notified, so an attached list shows no rows. After this, getView must not
		// inflate a new row, because activity is null.
		apps.clear();
		notifyDataSetChanged();
		activity = null;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is fully overwritten, since all three views are set below.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.app_wall_item, parent, false);
		Pair<String, Pair<String, String>> app = apps.get(position);
		((ImageView) row.findViewById(R.id.app_icon)).setImageResource(DialogHelper.getPromoLogo(app.first));
		((TextView) row.findViewById(R.id.app_wall_item_title)).setText(app.second.first);
		((TextView) row.findViewById(R.id.app_wall_promote_text)).setText(app.second.second);
		return row;
	}
}
