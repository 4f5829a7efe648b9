/*
 * Builds one row of a package list from a string map, either as a "no details" placeholder or as a
 * package entry whose select button opens HotelPackageRoomListing. getView inflates the layout
 * only when no recycled view is passed in, and caches the child views in a ViewHolder stored as
 * the view's tag so that recycled rows skip the lookups. The booking extras come from static
 * fields on HotelMicrosite, read when the button is clicked, plus this row's own "pkgCode".
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.HashMap;

public class MicrositeSpecialRow implements Row {
	private final HashMap<String, String> map;
	private final LayoutInflater inflater;
	/**
	 * Rows alternate between these two colours, chosen by position modulo the array length.
	 */
	int[] bgColors = { R.color.list_bg_1, R.color.list_bg_2 };
	Activity activity;
	public ImageLoader imageLoader;
	Intent intt;

	public MicrositeSpecialRow(LayoutInflater inflater,
			HashMap<String, String> list, Activity act) {
		this.map = list;
		this.activity = act;
		this.inflater = inflater;
		// The loader is given the application context rather than the activity.
		imageLoader = new ImageLoader(act.getApplicationContext());
	}

	@Override
	public int getViewType() {
		return RowType.ROOMROW_ROW.ordinal();
	}

	@Override
	public View getView(View convertView, int position) {
		View view;
		// With two colours, position 3 gives 3 % 2 = 1, so the row gets list_bg_2.
		int colorPosition = position % bgColors.length;
		ViewHolder holder;
		if (convertView == null) {
			view = (ViewGroup) inflater.inflate(R.layout.microsite_room_row, null);
			holder = new ViewHolder((TextView) view
					.findViewById(R.id.mc_romName), (TextView) view
					.findViewById(R.id.mc_roomDes),
					(ImageView) view.findViewById(R.id.mc_roomImg),
					(TableLayout) view.findViewById(R.id.mc_table_roomamenity),
					(RelativeLayout) view.findViewById(R.id.mc_book),
					(TextView) view.findViewById(R.id.textView1));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Only the presence of the "empty" key matters; its value is never read.
		if (map.containsKey("empty")) {
			holder.txRoomName.setText(R.string.No_details);
			holder.txRoomDes.setVisibility(View.GONE);
			holder.RoomSelect.setVisibility(View.GONE);
			holder.tableAmenity.setVisibility(View.GONE);
			// INVISIBLE rather than GONE, so the image still takes up its space in the layout.
			holder.RoomImg.setVisibility(View.INVISIBLE);
		} else {
			imageLoader.DisplayImage(map.get("pkgImg"), holder.RoomImg);
			// For example, pkgName "Spring" and pkgNight "2" give "Spring: 2" followed by the Nyts
			// string; a missing key is concatenated as the text "null".
			holder.txRoomName.setText(map.get("pkgName")+": "+map.get("pkgNight")+activity.getString(R.string.Nyts));
			holder.txRoomDes.setText(map.get("pkgDes"));
			holder.button_txt.setText(R.string.btn_select);

			// A new listener replaces the old one on every bind, so a recycled view always books
			// this row's package.
			holder.RoomSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intt = new Intent(activity,
							HotelPackageRoomListing.class);
					intt.putExtra("adult",HotelMicrosite.adult_count);
					intt.putExtra("child",HotelMicrosite.child_count);
					intt.putExtra("age1",HotelMicrosite.s_age1);
					intt.putExtra("age2",HotelMicrosite.s_age2);
					intt.putExtra("age3",HotelMicrosite.s_age3);
					intt.putExtra("age4",HotelMicrosite.s_age4);
					intt.putExtra("age5",HotelMicrosite.s_age5);
					intt.putExtra("room",HotelMicrosite.s_room);
					intt.putExtra("a_date",HotelMicrosite.a_date);
					intt.putExtra("d_date",HotelMicrosite.d_date);
					intt.putExtra("s_ratePln",HotelMicrosite.s_ratePln);
					intt.putExtra("s_location",HotelMicrosite.s_loctn);
					intt.putExtra("propcode",HotelMicrosite.propcode);
					intt.putExtra("pkgcode", map.get("pkgCode"));
					activity.startActivity(intt);
				}
			});

			// The amenity table is hidden in both branches, so it never shows in this row type.
			holder.tableAmenity.setVisibility(View.GONE);
		}
		// The background is set on every call, because a recycled view keeps the colour of the
		// position it last showed.
		view.setBackgroundResource(bgColors[colorPosition]);
		return view;
	}

	private static class ViewHolder {
		final TextView txRoomName;
		final TextView txRoomDes;
		final ImageView RoomImg;
		final TableLayout tableAmenity;
		final RelativeLayout RoomSelect;
		final TextView button_txt;

		private ViewHolder(TextView roomname, TextView roomdesc, ImageView roomImg,
				TableLayout table_amenity, RelativeLayout roomselect,
				TextView butn_txt) {
			this.txRoomName = roomname;
			this.txRoomDes = roomdesc;
			this.RoomImg = roomImg;
			this.tableAmenity = table_amenity;
			this.RoomSelect = roomselect;
			this.button_txt = butn_txt;
		}
	}
}
