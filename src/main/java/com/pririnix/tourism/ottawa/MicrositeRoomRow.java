/*
 * Builds one list row for a single room, given as a map of strings: name, description, first
 * image, and an amenity table laid out two per line. Views are inflated once and cached in a
 * ViewHolder on the view's tag, then refilled and given fresh click listeners on every getView
 * call. Tapping the book area opens a room list screen chosen by HotelMicrosite.from_path,
 * carrying the search values stored in HotelMicrosite; tapping the image opens the gallery with
 * every image link the map lists.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.StringTokenizer;

public class MicrositeRoomRow implements Row {

	/**
	 * Caches the child views found on first inflation so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {

		final TextView txRoomName, txRoomDes;
		final ImageView RoomImg;
		final TableLayout tableAmenity;
		final RelativeLayout RoomSelect;

		private ViewHolder(TextView txRoomName, TextView txRoomDes,
				ImageView RoomImg, TableLayout tableAmenity,
				RelativeLayout RoomSelect) {
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.tableAmenity = tableAmenity;
			this.RoomSelect = RoomSelect;
		}

	}

	private final HashMap<String, String> map;
	private final LayoutInflater inflater;
	Activity activity;
	Intent intt;
	String[] a_arr1;
	float textsize;
	public ImageLoader imageLoader;
	int bgColors[] = { R.color.list_bg_1, R.color.list_bg_2 };

	public MicrositeRoomRow(LayoutInflater inflater,
			HashMap<String, String> map,Activity activity){

		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public int getViewType() {
		return RowType.ROOMROW_ROW.ordinal();
	}

	@Override
	public View getView(View convertView, int position) {

		View view;

		ViewHolder holder;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder stored as the tag; a reused view already carries that holder.
		if (convertView == null) {

			view = inflater.inflate(R.layout.microsite_room_row, null);

			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.mc_romName),
					(TextView) view.findViewById(R.id.mc_roomDes),
					(ImageView) view.findViewById(R.id.mc_roomImg),
					(TableLayout) view.findViewById(R.id.mc_table_roomamenity),
					(RelativeLayout) view.findViewById(R.id.mc_book));

			view.setTag(holder);
		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();

		}
		
		// Measured in pixels from the description view, one pixel smaller, and used for the
		// amenity cells built below.
		textsize = holder.txRoomDes.getTextSize()-1 ;
		imageLoader.DisplayImage(map.get("roomImg" +"0"), holder.RoomImg);
		
		holder.txRoomName.setText(map.get("roomName"));
		holder.txRoomDes.setText(map.get("roomDes"));
		
		// Listeners are set on every call, replacing any left by the row that last used a recycled
		// view, so taps act on this row's map.
		holder.RoomSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// from_path 0 opens RoomList with the property code under key "code" and clears
				// activities above it; any other value opens CentralRoomList with "Propcode" and
				// also passes PkgCode.
				if(HotelMicrosite.from_path == 0)
				{
					intt = new Intent(activity, RoomList.class);
					intt.putExtra("adult_count", HotelMicrosite.adult_count);
					intt.putExtra("child_count", HotelMicrosite.child_count);
					intt.putExtra("s_age1", HotelMicrosite.s_age1);
					intt.putExtra("s_age2", HotelMicrosite.s_age2);
					intt.putExtra("s_age3", HotelMicrosite.s_age3);
					intt.putExtra("s_age4", HotelMicrosite.s_age4);
					intt.putExtra("s_age5", HotelMicrosite.s_age5);
					intt.putExtra("s_room", HotelMicrosite.s_room);
					intt.putExtra("a_date", HotelMicrosite.a_date);
					intt.putExtra("d_date", HotelMicrosite.d_date);
					intt.putExtra("code", HotelMicrosite.propcode);
					intt.putExtra("s_locatn", HotelMicrosite.s_loctn);				
					intt.putExtra("s_ratePln", HotelMicrosite.s_ratePln);
					intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else
				{
					intt = new Intent(activity, CentralRoomList.class);
					intt.putExtra("adult_count", HotelMicrosite.adult_count);
					intt.putExtra("child_count", HotelMicrosite.child_count);
					intt.putExtra("s_age1", HotelMicrosite.s_age1);
					intt.putExtra("s_age2", HotelMicrosite.s_age2);
					intt.putExtra("s_age3", HotelMicrosite.s_age3);
					intt.putExtra("s_age4", HotelMicrosite.s_age4);
					intt.putExtra("s_age5", HotelMicrosite.s_age5);
					intt.putExtra("s_room", HotelMicrosite.s_room);
					intt.putExtra("a_date", HotelMicrosite.a_date);
					intt.putExtra("d_date", HotelMicrosite.d_date);
					intt.putExtra("Propcode", HotelMicrosite.propcode);
					intt.putExtra("PkgCode", HotelMicrosite.PkgCode);
					intt.putExtra("s_locatn", HotelMicrosite.s_loctn);				
					intt.putExtra("s_ratePln", HotelMicrosite.s_ratePln);
				}
				activity.startActivity(intt);

			}
		});
		
		holder.RoomImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Key "i" is the image count; with 2, extras imglink0 and imglink1 come from
				// roomImg0 and roomImg1. A count of 0 does nothing on tap.
				int count = Integer.parseInt(map.get("i"));
				if(count>0)
				{
					Intent i1 = new Intent(activity,GalleryHotel.class);
					for(int t=0;t<count;t++){
						i1.putExtra("imglink"+t, map.get("roomImg"+t));
					}
					i1.putExtra("count", map.get("i"));
					activity.startActivity(i1);
				}
				
			}
		});
		
		
		//room amenity
		StringTokenizer sto1 = new StringTokenizer(map.get("roomAmenity"), "\n");
		// StringTokenizer skips empty tokens, so blank lines in roomAmenity produce no entries and
		// the array is sized to the non-empty lines only.
		a_arr1 = new String[sto1.countTokens()];
		int d =0;
		while(sto1.hasMoreTokens()) {
			a_arr1[d] = sto1.nextToken();
			d++;
		}
		
		holder.tableAmenity.setVisibility(View.VISIBLE);
		holder.txRoomDes.setVisibility(View.VISIBLE);
		// A recycled view still holds the previous row's amenity rows, so they are cleared before
		// new ones are added.
		holder.tableAmenity.removeAllViews();
		// two amenities per row
	  	for(int t=0;t<a_arr1.length;t++,t++){
	  		
	  		// t advances by two; with five amenities the rows hold (0,1), (2,3) and then 4 alone,
	  		// the guard below leaving the last row with one cell.
	  		TableRow tr = new TableRow(activity);
	  		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

	  		TextView tv = new TextView(activity);
			tv.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
			tv.setText(" * "+a_arr1[t]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			tr.addView(tv);
			
			if( t+1 < a_arr1.length ) {
				TextView tv1 = new TextView(activity);
				tv1.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
				tv1.setText(" * "+a_arr1[t+1]);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr.addView(tv1);	
			}
			
	  		holder.tableAmenity.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	  	}	
	  	
		view.setBackgroundResource(bgColors[0]);

		return view;
	}

	
}
