package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the hotel search results: a header, the rate-plan tabs and one row per hotel, built
 * once from maps keyed by "id". extra holds the search values the rows hand on.
 */
public class LazyAdapter extends RowAdapter {

	private Activity activity;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> extra) {

		activity = a;

		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			if (Integer.parseInt(map.get("id")) == 1)
				rows.add(new HeaderRow(LayoutInflater.from(activity), 1, map, activity));
			else if (Integer.parseInt(map.get("id")) == 2)
				rows.add(new HotelListRow(LayoutInflater.from(activity), map, activity, extra));
			else if (Integer.parseInt(map.get("id")) == 3)
				rows.add(new RatePlanRow(LayoutInflater.from(activity), map, activity, extra));
		}
	}

	// Only hotel rows are list items; the header and the tab row hold no hotel to open.
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return rows.get(position) instanceof HotelListRow;
	}
}
