package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the city package list, built once from maps keyed by "id": 1 header, 2 package (or
 * the "Not Available." placeholder).
 */
public class LazyAdapterCentralPackage extends RowAdapter {

	private Activity activity;

	/**
	 * Per-position expand state of the package descriptions (0 collapsed, 1 expanded), replaced
	 * by each new adapter.
	 */
	public static int[] AMstate;

	public LazyAdapterCentralPackage(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;
		AMstate = new int[data.size()];

		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			if( Integer.parseInt(map.get( "id" )) ==1)
				rows.add( new HeaderRow(LayoutInflater.from(activity) , 1,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
				rows.add( new CentralPackageRow(LayoutInflater.from(activity) , map, activity));
		}
	
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Only package rows open a package: the header has none.
	@Override
	public boolean isEnabled(int position) {
		return rows.get(position) instanceof CentralPackageRow;
	}
}
