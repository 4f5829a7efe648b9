/*
 * Adapts a list of string maps into header, hotel and room rows for an Android list, choosing each
 * row class by the map's "id". Rows are created once in the constructor and later looked up by
 * position for views and view types. Each new adapter replaces the static AMstate array with zeros
 * sized to the input.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyAdapterRoom1 extends BaseAdapter {

	final List<Row> rows ;
	
	
	private Activity activity;

	private static LayoutInflater inflater = null;
	
	public static int[] AMstate;
	String longitude,lattitude;

	public LazyAdapterRoom1(Activity a, ArrayList<HashMap<String, String>> data) {

		activity = a;
		AMstate = new int[data.size()];
		rows = new ArrayList<Row>();
		

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i = 0;
		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			AMstate[i]=0;
			
			// Only ids 1, 2 and 4 add a row. An id of 3 is skipped, so data with ids 1, 3, 4 gives
			// two rows, at positions 0 and 1.
			if( Integer.parseInt(map.get( "id" )) ==1)
				
			rows.add( new HeaderRow(LayoutInflater.from(activity) , 2,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
			
				rows.add( new HotelRow(LayoutInflater.from(activity) , map, activity,RowType.HOTEL_ROW.ordinal()));
			else if(Integer.parseInt(map.get( "id" )) ==4)
				rows.add( new RoomRow(LayoutInflater.from(activity) , map, activity));
		    i++;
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
		return rows.get(position).getView( convertView , position);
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
