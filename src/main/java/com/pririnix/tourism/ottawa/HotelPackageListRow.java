/*
 * Binds one hotel package, held as a string map, into a list row: name, price or night count,
 * thumbnail and a description that folds open and shut. Whether each description is open is kept
 * in the static LazyAdapterHotelPackage.AMstate array, indexed by position. getView reads that
 * array on every bind, and the show/hide link flips it, so recycled views show the right state.
 * Tapping the select area opens RedirectUrl when HotelPackageListing.group is "RTDIRECT", and
 * HotelPackageRoomListing otherwise. Either way, it passes on search values from
 * LazyAdapterHotelPackage.extra along with this package's code.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public class HotelPackageListRow implements Row {
	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	public ImageLoader imageLoader;
	Activity activity;

	/**
	 * Rows alternate between these two backgrounds, chosen by position modulo the array length.
	 */
	int bgColors[] = { R.color.list_bg_1, R.color.list_bg_2 };

	public HotelPackageListRow(LayoutInflater inflater,
			HashMap<String, String> pkgList, Activity context) {
		this.inflater = inflater;
		this.map = pkgList;
		this.activity = context;
		// The loader is built from the application context, not the activity, and each row object
		// gets its own loader.
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(View convertView, final int position) {
		// For example, position 5 gives 5 % 2 = 1, so the row gets list_bg_2.
		final int colorPosition = position % bgColors.length;
		ViewHolder holder;
		View view;
		// The layout is inflated only when no recycled view is offered. The holder is stored as
		// the view's tag, so later binds skip the findViewById lookups.
		if (convertView == null) {
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(
					R.layout.hotel_package_listrow_layout, null);
			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.hotelPkgName),
					(TextView) viewGroup.findViewById(R.id.hotelPkgNytCount),
					(ImageView) viewGroup.findViewById(R.id.hotelPkgimg),
					(RelativeLayout) viewGroup
							.findViewById(R.id.hotelPkgSelect),
					(TextView) viewGroup.findViewById(R.id.hotelPkgDes),
					(TextView) viewGroup.findViewById(R.id.show_note),
					(TextView) viewGroup.findViewById(R.id.textView2),
					(LinearLayout)viewGroup.findViewById(R.id.hotelPkgDes_Lin));
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Every field is set again on each bind, because a recycled view still shows the previous
		// row's content.
		holder.pkgName.setText(map.get("name"));
		holder.pkgName.setTypeface(null, Typeface.NORMAL);
		holder.pkgName.setTextColor(activity.getResources().getColor(
				R.color.pkg_rowTxt));
		// In the "RTDIRECT" group the row shows the price with the lowest-rate label. Other groups
		// show the night count.
		if (HotelPackageListing.group.equals("RTDIRECT")) {
			holder.pkgNyt.setText(": $" + map.get("Price"));
			holder.rate_text
					.setText(R.string.hotellist_lowest);

		} else {
			holder.pkgNyt.setText(":" + map.get("nights"));
		}
		holder.pkgDes.setText(map.get("des"));
		// A value of 1 means expanded, and any other value means collapsed. AMstate must hold at
		// least as many entries as there are rows.
		if (LazyAdapterHotelPackage.AMstate[position] == 1) {
			holder.shownote.setText(R.string.link_hide);
			holder.pkgDes.setVisibility(View.VISIBLE);
		} else {
			holder.shownote.setText(R.string.link_show);
			holder.pkgDes.setVisibility(View.GONE);
		}
		imageLoader.DisplayImage(map.get("thump"), holder.pkgImg);

		// A final copy is needed because the anonymous listeners below capture this local.
		final ViewHolder finalHolder = holder;
		holder.shownote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On each click, the description container takes the same background color as its
				// row.
				finalHolder.desLin.setBackgroundResource(bgColors[colorPosition]);
				// A value of 0 expands the description and stores 1. Any other value collapses it
				// and stores 0, so the next bind restores what the user chose.
				if (LazyAdapterHotelPackage.AMstate[position] == 0) {
					finalHolder.shownote
							.setText(R.string.link_hide);

					finalHolder.pkgDes.setVisibility(View.VISIBLE);

					LazyAdapterHotelPackage.AMstate[position] = 1;
				} else {

					finalHolder.shownote
							.setText(R.string.link_show);

					finalHolder.pkgDes.setVisibility(View.GONE);
					LazyAdapterHotelPackage.AMstate[position] = 0;
				}
			}
		});
		// The listener is attached again on each bind, so it always uses this row's map and
		// position.
		holder.pkgSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HotelPackageListing.group.equals("RTDIRECT")) {

					// This booking path uses its own extra keys, such as s_ and propcode names
					// plus viewOrBook "Book". These differ from the room-listing path below, so
					// each target activity must read its own set.
					Intent in = new Intent(activity, RedirectUrl.class);
					in.putExtra("a_date", LazyAdapterHotelPackage.extra.get("a_date"));
					in.putExtra("d_date", LazyAdapterHotelPackage.extra.get("d_date"));
					in.putExtra("propcode", LazyAdapterHotelPackage.extra.get("Prop_code"));
					in.putExtra("adult_count", LazyAdapterHotelPackage.extra.get("adlt_count"));
					in.putExtra("child_count", LazyAdapterHotelPackage.extra.get("child_count"));
					in.putExtra("s_age1", LazyAdapterHotelPackage.extra.get("age1"));
					in.putExtra("s_age2", LazyAdapterHotelPackage.extra.get("age2"));
					in.putExtra("s_age3", LazyAdapterHotelPackage.extra.get("age3"));
					in.putExtra("s_age4", LazyAdapterHotelPackage.extra.get("age4"));
					in.putExtra("s_age5", LazyAdapterHotelPackage.extra.get("age5"));
					in.putExtra("s_room", LazyAdapterHotelPackage.extra.get("room_count"));
					in.putExtra("s_locatn", LazyAdapterHotelPackage.extra.get("s_location"));
					in.putExtra("s_ratePln", HotelPackageListing.s_ratePln);
					in.putExtra("Pkg_code", map.get("code"));
					in.putExtra("viewOrBook", "Book");
					activity.startActivity(in);
				} else {

					Intent in = new Intent(activity,
							HotelPackageRoomListing.class);
					in.putExtra("a_date", LazyAdapterHotelPackage.extra.get("a_date"));
					in.putExtra("d_date", LazyAdapterHotelPackage.extra.get("d_date"));
					in.putExtra("propcode", LazyAdapterHotelPackage.extra.get("Prop_code"));
					in.putExtra("pkgcode", map.get("code"));
					in.putExtra("tot_count", LazyAdapterHotelPackage.extra.get("tot_count"));
					in.putExtra("adult", LazyAdapterHotelPackage.extra.get("adlt_count"));
					in.putExtra("child", LazyAdapterHotelPackage.extra.get("child_count"));
					in.putExtra("age1", LazyAdapterHotelPackage.extra.get("age1"));
					in.putExtra("age2", LazyAdapterHotelPackage.extra.get("age2"));
					in.putExtra("age3", LazyAdapterHotelPackage.extra.get("age3"));
					in.putExtra("age4", LazyAdapterHotelPackage.extra.get("age4"));
					in.putExtra("age5", LazyAdapterHotelPackage.extra.get("age5"));
					in.putExtra("room", LazyAdapterHotelPackage.extra.get("room_count"));
					in.putExtra("s_ratePln", HotelPackageListing.s_ratePln);
					in.putExtra("s_location", LazyAdapterHotelPackage.extra.get("s_location"));
					activity.startActivity(in);
				}
			}
		});

		// The row background is set on every bind, since a recycled view may come from a row of
		// the other parity.
		view.setBackgroundResource(bgColors[colorPosition]);
		return view;
	}

	/**
	 * Caches the row's child views once per inflated layout.
	 */
	private static class ViewHolder {
		final TextView pkgName;
		final TextView pkgNyt;
		final ImageView pkgImg;
		final RelativeLayout pkgSelect;
		final TextView pkgDes;
		final TextView shownote, rate_text;
		final LinearLayout desLin;

		private ViewHolder(TextView pkgName, TextView pkgNyt,
				ImageView pkgImg, RelativeLayout pkgSelect,
				TextView pkgDes, TextView shownote,TextView rate_text,LinearLayout desLin) {
			this.pkgName = pkgName;
			this.pkgNyt = pkgNyt;
			this.pkgImg = pkgImg;
			this.pkgSelect = pkgSelect;
			this.pkgDes = pkgDes;
			this.shownote = shownote;
			this.rate_text = rate_text;
			this.desLin=desLin;
		}
	}

	@Override
	public int getViewType() {
		// The adapter uses this type to hand back only recycled views inflated from this layout.
		return RowType.ROOMROW_ROW.ordinal();
	}
}
