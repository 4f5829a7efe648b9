package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the microsite tab lists: mode 1 gives one room row per map, mode 2 one special
 * package row per map.
 */
public class LazyAdapterMicroSiteRoom extends BaseAdapter {

	final List<Row> rows;

	private Activity activity;

	public LazyAdapterMicroSiteRoom(Activity a, ArrayList<HashMap<String, String>> data, int mode) {

		activity = a;
		rows = new ArrayList<Row>();

		for (HashMap<String, String> map : data) {
			if (mode == 1)
				rows.add(new MicrositeRoomRow(LayoutInflater.from(activity), map, activity));
			else if (mode == 2)
				rows.add(new MicrositeSpecialRow(LayoutInflater.from(activity), map, activity));
		}

	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.get(position).getView(convertView, position);
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

}
