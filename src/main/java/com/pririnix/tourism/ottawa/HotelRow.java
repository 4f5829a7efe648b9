/*
 * Inflates the room_hotel layout once per row and fills it from map: name, address, a thumbnail
 * loaded through ImageLoader, a diamond rating and two tap handlers. Tapping the photo opens
 * GalleryHotel, passing the map's count and imgLink values as the count and imglink extras that
 * screen reads. Tapping the microsite link opens HotelMicrosite with the search values. Those
 * values come from CentralRoomList, from LazyAdapterHotelPackage.extra or from RoomList, depending
 * on which marker key the map holds. They are read from those static fields at tap time, so they
 * reflect the latest search held there.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Hotel block above the rooms: name, address with phone and toll-free, photo (tap for the
 * gallery), diamond rating and a link to the hotel microsite. Its map comes from RoomList, from
 * CentralRoomList ("fromcentral") or from HotelPackageListing ("hotelPkg").
 */
public class HotelRow implements Row {

	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	Activity activity;
	/**
	 * Returned unchanged by getViewType; whoever builds the row chooses it.
	 */
	int viewType;
	/**
	 * Each row has its own loader, but ImageLoader's caches, thread pool and view-to-URL map are
	 * static and shared by all loaders.
	 */
	public ImageLoader imageLoader;

	public HotelRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity, int viewType) {
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
		this.viewType = viewType;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(View convertView, int position) {
		View v;
		ViewHolder vh;
		// A new row is inflated and its views are looked up once. A recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			final ViewGroup row = (ViewGroup) inflater.inflate(R.layout.room_hotel, null);
			vh = new ViewHolder((TextView) row.findViewById(R.id.Room_hotl_name),
					(ImageView) row.findViewById(R.id.Room_hotl_img),
					(TextView) row.findViewById(R.id.Room_hotl_addr),
					(TextView) row.findViewById(R.id.hotel_microsite),
					new ImageView[] { (ImageView) row.findViewById(R.id.Room_dia1),
							(ImageView) row.findViewById(R.id.Room_dia2),
							(ImageView) row.findViewById(R.id.Room_dia3),
							(ImageView) row.findViewById(R.id.Room_dia4),
							(ImageView) row.findViewById(R.id.Room_dia5),
							(ImageView) row.findViewById(R.id.Room_dia6) });
			row.setTag(vh);
			v = row;
		} else {
			v = convertView;
			vh = (ViewHolder) convertView.getTag();
		}

		vh.name.setText(map.get("Hname"));
		vh.addr.setText(map.get("Haddr"));
		// "0" stands for no thumbnail, as in RoomRow.
		if (map.containsKey("Hthump"))
			imageLoader.DisplayImage(map.get("Hthump"), vh.img);
		else
			imageLoader.DisplayImage("0", vh.img);

		// Rating N shows N diamonds and the rating label in slot N+1; any other value hides all six.
		int rating = Integer.parseInt(map.get("Hrating"));
		for (int d = 0; d < vh.dia.length; d++) {
			if (rating < 1 || rating > 5 || d > rating) {
				vh.dia[d].setVisibility(View.INVISIBLE);
			} else {
				vh.dia[d].setVisibility(View.VISIBLE);
				vh.dia[d].setImageResource(d < rating ? R.drawable.diamond : R.drawable.rating_label);
			}
		}

		// Listeners are set on every bind, replacing those left on a recycled row by the map it
		// showed before.
		vh.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A map without count, or with a count of 0, shows the no-more-images toast
				// instead of opening the gallery.
				int count = map.containsKey("count") ? Integer.parseInt(map.get("count")) : 0;
				if (count > 0) {
					Intent i = new Intent(activity, GalleryHotel.class);
					for (int t = 0; t < count; t++) {
						// The keys are renamed from imgLink to the imglink keys GalleryHotel
						// reads, and count is passed on as the same string.
						i.putExtra("imglink" + t, map.get("imgLink" + t));
					}
					i.putExtra("count", map.get("count"));
					activity.startActivity(i);
				} else {
					Toast.makeText(activity, activity.getString(R.string.No_moreImg), Toast.LENGTH_SHORT).show();
				}
			}
		});

		vh.microsite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intt = new Intent(activity, HotelMicrosite.class);
				intt.putExtra("dates", map.get("dates"));
				// The marker keys are checked in this order, so a map holding both fromcentral and
				// hotelPkg takes the central path.
				if (map.containsKey("fromcentral")) {
					// path 1: the microsite's rooms lead back to this package's room list
					intt.putExtra("PropCode", CentralRoomList.extra.get("propcode"));
					intt.putExtra("path", "1");
					intt.putExtra("PkgCode", map.get("PkgCode"));
					intt.putExtra("a_date", CentralRoomList.a_date);
					intt.putExtra("d_date", CentralRoomList.d_date);
					intt.putExtra("adult_count", CentralRoomList.adult_count);
					intt.putExtra("child_count", CentralRoomList.child_count);
					intt.putExtra("s_age1", CentralRoomList.s_age1);
					intt.putExtra("s_age2", CentralRoomList.s_age2);
					intt.putExtra("s_age3", CentralRoomList.s_age3);
					intt.putExtra("s_age4", CentralRoomList.s_age4);
					intt.putExtra("s_age5", CentralRoomList.s_age5);
					intt.putExtra("s_room", CentralRoomList.s_room);
					intt.putExtra("s_locatn", CentralRoomList.s_locatn);
					intt.putExtra("s_ratePln", CentralRoomList.s_ratePln);
				} else if (map.containsKey("hotelPkg")) {
					// On the package path, the property and search values come from
					// LazyAdapterHotelPackage.extra, whose keys (Prop_code, adlt_count,
					// room_count, s_location) differ from the extra names they are sent under. The
					// rate plan comes from HotelPackageListing.
					HashMap<String, String> extra = LazyAdapterHotelPackage.extra;
					intt.putExtra("PropCode", extra.get("Prop_code"));
					intt.putExtra("path", "0");
					intt.putExtra("a_date", extra.get("a_date"));
					intt.putExtra("d_date", extra.get("d_date"));
					intt.putExtra("adult_count", extra.get("adlt_count"));
					intt.putExtra("child_count", extra.get("child_count"));
					intt.putExtra("s_age1", extra.get("age1"));
					intt.putExtra("s_age2", extra.get("age2"));
					intt.putExtra("s_age3", extra.get("age3"));
					intt.putExtra("s_age4", extra.get("age4"));
					intt.putExtra("s_age5", extra.get("age5"));
					intt.putExtra("s_room", extra.get("room_count"));
					intt.putExtra("s_locatn", extra.get("s_location"));
					intt.putExtra("s_ratePln", HotelPackageListing.s_ratePln);
				} else {
					// On the default path, the property code comes from the map and the search
					// values come from RoomList.
					intt.putExtra("PropCode", map.get("PropCode"));
					intt.putExtra("path", "0");
					intt.putExtra("a_date", RoomList.a_date);
					intt.putExtra("d_date", RoomList.d_date);
					intt.putExtra("adult_count", RoomList.adult_count);
					intt.putExtra("child_count", RoomList.child_count);
					intt.putExtra("s_age1", RoomList.s_age1);
					intt.putExtra("s_age2", RoomList.s_age2);
					intt.putExtra("s_age3", RoomList.s_age3);
					intt.putExtra("s_age4", RoomList.s_age4);
					intt.putExtra("s_age5", RoomList.s_age5);
					intt.putExtra("s_room", RoomList.s_room);
					intt.putExtra("s_locatn", RoomList.s_locatn);
					intt.putExtra("s_ratePln", RoomList.s_ratePln);
				}
				activity.startActivity(intt);
			}
		});
		return v;
	}

	@Override
	public int getViewType() {
		return viewType;
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById. dia holds the six rating slots
	 * in display order.
	 */
	private static class ViewHolder {
		final TextView name;
		final ImageView img;
		final TextView addr;
		final TextView microsite;
		final ImageView[] dia;

		private ViewHolder(TextView name, ImageView img, TextView addr, TextView microsite, ImageView[] dia) {
			this.name = name;
			this.img = img;
			this.addr = addr;
			this.microsite = microsite;
			this.dia = dia;
		}
	}
}
