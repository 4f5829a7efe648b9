package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the hotels of a city package, built once from maps keyed by "id": 1 header, 2 the
 * package with its tickets, 3 a hotel, which also gets the search values for the map screen.
 */
public class LazyAdapterCentrlHotel extends RowAdapter {

	private Activity activity;

	public LazyAdapterCentrlHotel(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;

		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			if( Integer.parseInt(map.get( "id" )) ==1)
				rows.add( new HeaderRow(LayoutInflater.from(activity) , 3,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
				rows.add( new CentralHotelPkgRow(LayoutInflater.from(activity) , map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==3)
				rows.add( new HotelListCentrlPkgRow(LayoutInflater.from(activity) , map, activity, mapi));
		}
	
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Only hotel rows open a hotel's rooms: the header and the package have no hotel.
	@Override
	public boolean isEnabled(int position) {
		return rows.get(position) instanceof HotelListCentrlPkgRow;
	}
}
