package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the rooms of a hotel in a city package, built once from maps keyed by "id": 1
 * header, 2 the package with its tickets, 3 the hotel, 4 a room (or the no-rooms row).
 */
public class LazyAdapterCentrlRoom extends RowAdapter {

	private Activity activity;

	/**
	 * The search values and the reply's propcode and PkgCode, read by the room rows when a room
	 * is added to the cart.
	 */
	public static HashMap<String, String> extra;
	/**
	 * Per-position expand state of the room details (0 collapsed, 1 expanded).
	 */
	public static int[] AMstate;

	public LazyAdapterCentrlRoom(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;
		AMstate = new int[data.size()];
		extra=mapi;

		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			if( Integer.parseInt(map.get( "id" )) ==1)
				rows.add( new HeaderRow(LayoutInflater.from(activity) , 4,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
				rows.add( new CentralHotelPkgRow(LayoutInflater.from(activity) , map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==3)
				// The package row already reports HOTEL_ROW, so the hotel takes another type.
				rows.add( new HotelRow(LayoutInflater.from(activity) , map, activity,RowType.FIVTH_ROW.ordinal()));
			else if(Integer.parseInt(map.get( "id" )) ==4)
				rows.add( new CentralRoomRow(LayoutInflater.from(activity) , map, activity));
		}
	
	}
}
