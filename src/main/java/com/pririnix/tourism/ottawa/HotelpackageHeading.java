package com.pririnix.tourism.ottawa;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Fixed heading row between the property block and the packages of the hotel package list.
 */
public class HotelpackageHeading implements Row {

	private final LayoutInflater inflater;

	public HotelpackageHeading(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.hotel_package_heading_layout, null);
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.hotelPkg_specialOfr);
		}
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.GALLERY_ROW.ordinal();
	}
}
