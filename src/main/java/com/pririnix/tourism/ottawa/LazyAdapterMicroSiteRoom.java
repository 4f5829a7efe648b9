package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the microsite tab lists: mode 1 gives one room row per map, mode 2 one special
 * package row per map.
 */
public class LazyAdapterMicroSiteRoom extends RowAdapter {

	private Activity activity;

	public LazyAdapterMicroSiteRoom(Activity a, ArrayList<HashMap<String, String>> data, int mode) {

		activity = a;

		for (HashMap<String, String> map : data) {
			if (mode == 1)
				rows.add(new MicrositeRoomRow(LayoutInflater.from(activity), map, activity));
			else if (mode == 2)
				rows.add(new MicrositeSpecialRow(LayoutInflater.from(activity), map, activity));
		}

	}
}
