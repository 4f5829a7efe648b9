/*
 * Turns a list of string maps into row objects, choosing the row kind by each map's "id", and
 * serves them to an Android list by position. The constructor builds every row once. getView and
 * getItemViewType then only delegate to the row at that position. The static AMstate array and
 * extra map are replaced by each new adapter, so they hold the latest instance's data.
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

public class LazyAdapterHotelPackage extends BaseAdapter {

	int i=0;
	
	final List<Row> rows ;
	
	
	private Activity activity;

	private static LayoutInflater inflater = null;
	public static HashMap<String, String> extra;
	public static int[] AMstate;
	String longitude,lattitude;

	public LazyAdapterHotelPackage(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;
		AMstate = new int[data.size()];
		rows = new ArrayList<Row>();
		extra=mapi;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			AMstate[i]=0;
			
			// A missing "id" makes parseInt throw. An id outside 1 to 4 adds no row but still
			// advances i, so ids 1, 5, 2 give three AMstate slots but only two rows.
			if( Integer.parseInt(map.get( "id" )) ==1)
				
			rows.add( new HeaderRow(LayoutInflater.from(activity) , 2,map, activity));
			else if(Integer.parseInt(map.get( "id" )) ==2)
			
				rows.add( new HotelRow(LayoutInflater.from(activity) , map, activity,RowType.HOTEL_ROW.ordinal()));
			else if(Integer.parseInt(map.get( "id" )) ==3)
				rows.add(new HotelpackageHeading(LayoutInflater.from(activity)));
			else if(Integer.parseInt(map.get( "id" )) ==4)
				rows.add( new HotelPackageListRow(LayoutInflater.from(activity) , map, activity));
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
		// Android requires each row's getViewType to be below this count, which is one slot per
		// RowType constant.
		return RowType.values().length;
	}
	
}
