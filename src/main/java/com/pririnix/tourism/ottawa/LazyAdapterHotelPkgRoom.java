/*
 * Builds the rows for a hotel package's room list from a list of string maps, picking each row
 * class by the map's "id", then hands them to an Android list by position. Rows are made once in
 * the constructor, and getView and getItemViewType delegate to the stored row. AMstate and extra
 * are static, so building another adapter overwrites them for every reader.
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

public class LazyAdapterHotelPkgRoom extends BaseAdapter {

	final List<Row> rows ;
	
	
	private Activity activity;

	private static LayoutInflater inflater = null;
	public static HashMap<String, String> extra;
	public static int[] AMstate;
	public static int hotelRow_AMstate=0;
	String longitude,lattitude;

	public LazyAdapterHotelPkgRoom(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;
		AMstate = new int[data.size()];
		rows = new ArrayList<Row>();
		extra=mapi;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i = 0;
		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			AMstate[i]=0;
			
			// Ids 3 and 4 both produce a HotelPkgRoomRow. Any id outside 1 to 4 is skipped but
			// still advances i, which leaves AMstate longer than rows.
			if( Integer.parseInt(map.get( "id" )) ==1)
				
			rows.add( new HeaderRow(LayoutInflater.from(activity) , 3,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
			
				rows.add( new RoomListPackageRow(LayoutInflater.from(activity) , map, activity));
			
			else if(Integer.parseInt(map.get( "id" )) ==3)
				rows.add( new HotelPkgRoomRow(LayoutInflater.from(activity) , map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==4)
				rows.add( new HotelPkgRoomRow(LayoutInflater.from(activity) , map, activity));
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
		// Only the row sees convertView; parent is not passed on to it.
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
