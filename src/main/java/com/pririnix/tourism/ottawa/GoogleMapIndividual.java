/*
 * Shows one hotel as a pushpin on a map, with a popup card of its details that opens over the map.
 * onCreate reads the hotel, the dates, the guest counts and the search extras from the launching
 * Intent. It fills the header, centres the map on the pin and builds the popup. Tapping the card
 * forwards the search to a follow-on screen, which is chosen by navigation, ratePlan_PKg and
 * Group. Closing the popup clears flag_for_no_popup, so a tap on the pin shows the same popup
 * again. Results come back through onActivityResult and onBackPressed so the caller can tell
 * whether the user booked or just went back.
 */
package com.pririnix.tourism.ottawa;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Only the header's modify action is routed to this class's onClick; popup and overlay taps use
 * their own listeners.
 */
public class GoogleMapIndividual extends MapActivity implements View.OnClickListener {
	TextView header_hotel, header_date, header_count, actn_modify;
	MapView mapView;
	MapController mc1;
	String RequestString;
	NumberFormat currencyFormatter;
	public static final int progress_bar_type = 2;
	View popupView;
	PopupWindow popupWindow1;
	Intent i, in;
	String navigation, Address, Group, location, a_date, d_date, s_ratePln,
			Propcode, adult_count, child_count, s_age1, s_age2, s_age3, s_age4,
			s_age5, s_room, s_locatn;
	/**
	 * BOOK_REQST_CODE tags the CentralRoomList launch and BOOK_RESULT_CODE is what this screen
	 * reports back. flag_for_no_popup starts at 1 and becomes 0 when the popup is first dismissed.
	 * Nothing shown sets it back, so after the first dismissal every pin tap reopens the popup.
	 */
	int ratePlan_PKg, BOOK_REQST_CODE = 11, BOOK_RESULT_CODE = 12,
			flag_for_no_popup = 1;
	RelativeLayout header_mapall;
	/**
	 * formater parses the incoming a_date and d_date, which must be in MM/dd/yyyy. formater1 and
	 * formater2 are rebuilt below with the app language and turn those dates into a month name
	 * form. For example, month 03 day 15 becomes Mar/15/yyyy.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	public ImageLoader imageLoader;
	LinearLayout linear;
	TextView header_childcount, actn_list;
	ImageView header_childImg;
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_individual);
		i = getIntent();
		// The currency format follows the app's language setting rather than the device locale,
		// and both options use Canadian formats.
		if (((MyApplication) getApplication()).language
				.equalsIgnoreCase("French")) {
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA_FRENCH);
		} else {
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA);
		}
		navigation = i.getStringExtra("navigation");

		String lt = i.getStringExtra("lt");
		String ln = i.getStringExtra("ln");
		String name = i.getStringExtra("na");
		String link = i.getStringExtra("lk");
		String lw_pr = i.getStringExtra("lwst");
		String dim1 = i.getStringExtra("d1");
		String dim2 = i.getStringExtra("d2");
		String dim3 = i.getStringExtra("d3");
		String dim4 = i.getStringExtra("d4");
		String dim5 = i.getStringExtra("d5");
		String dim6 = i.getStringExtra("d6");
		Address = i.getStringExtra("Address");
		location = i.getStringExtra("location");

		a_date = i.getStringExtra("a_date");
		d_date = i.getStringExtra("d_date");
		// navigation must be present because equals is called on it. ratePlan_PKg and Group are
		// read only when navigation is "1", and every later use of them sits behind the same
		// check.
		if (navigation.equals("1")) {
			ratePlan_PKg = Integer.parseInt(i.getStringExtra("ratePlan_PKg"));
			Group = i.getStringExtra("Group");
		}
		s_ratePln = i.getStringExtra("s_ratePln");
		Propcode = i.getStringExtra("Propcode");
		adult_count = i.getStringExtra("adult_count");
		child_count = i.getStringExtra("child_count");
		s_age1 = i.getStringExtra("s_age1");
		s_age2 = i.getStringExtra("s_age2");
		s_age3 = i.getStringExtra("s_age3");
		s_age4 = i.getStringExtra("s_age4");
		s_age5 = i.getStringExtra("s_age5");
		s_room = i.getStringExtra("s_room");
		s_locatn = i.getStringExtra("s_locatn");
		String no_hotels = i.getStringExtra("no_hotels");
		header_hotel = (TextView) findViewById(R.id.header_hotels);
		header_date = (TextView) findViewById(R.id.header_date);
		header_count = (TextView) findViewById(R.id.header_totCount);
		actn_modify = (TextView) findViewById(R.id.modify_map_ind);
		linear = (LinearLayout) findViewById(R.id.map_linear);
		header_mapall = (RelativeLayout) findViewById(R.id.header_mapind);
		header_childcount = (TextView) findViewById(R.id.childCount);
		header_childImg = (ImageView) findViewById(R.id.ImageView2);
		actn_modify.setOnClickListener(this);
		header_hotel.setText(no_hotels + " Hotels Found");

		String Str_Adate = "";
		String Str_Ddate = "";
		Date date, datee2;
		try {
			// An explicit locale is given so the month abbreviation in the header matches the app
			// language, whatever the device default is.
			if(((MyApplication) getApplication()).language.equalsIgnoreCase("French")){
				Locale mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			}else{
				Locale mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			}
			date = formater.parse(a_date);
			datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date);
			Str_Ddate = formater2.format(datee2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Split "MMM/dd/yyyy" and keep only month and day for the header
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String d_arr[] = new String[stok.countTokens()];
		for (int a = 0; stok.hasMoreTokens(); a++) {
			d_arr[a] = stok.nextToken();
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String a_arr1[] = new String[stok1.countTokens()];
		for (int d = 0; stok1.hasMoreTokens(); d++) {
			a_arr1[d] = stok1.nextToken();
		}

		// Only the first two tokens, month and day, are kept and joined with a space, so
		// Mar/15/yyyy becomes "Mar 15" and the year is dropped.
		Str_Ddate = new StringBuilder(String.valueOf(d_arr[0])).append(" ")
				.append(d_arr[1]).toString();
		Str_Adate = new StringBuilder(String.valueOf(a_arr1[0])).append(" ")
				.append(a_arr1[1]).toString();

		// The header reads "<arrival> <to> <departure>", where the middle word comes from a string
		// resource so it can be translated.
		header_date.setText(new StringBuilder(String.valueOf(Str_Adate))
				.append(" ").append(getResources().getString(R.string.to))
				.append(" ").append(Str_Ddate).toString());
		header_count.setText(adult_count);
		// child_count must parse as an int. When it is zero, both the count and the child icon are
		// hidden, leaving only the adult count.
		if (Integer.parseInt(child_count) > 0)
			header_childcount.setText(child_count);
		else {
			header_childcount.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}
		float ltd = Float.parseFloat(lt);
		float lngt = Float.parseFloat(ln);
		mapView = (MapView) findViewById(R.id.mapview_ind);
		mc1 = mapView.getController();
		mapView.setBuiltInZoomControls(true);

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources()
				.getDrawable(R.drawable.pushpin);
		HelloItemizedOverlay1 itemizedoverlay = new HelloItemizedOverlay1(
				drawable);
		// GeoPoint takes whole microdegrees, so each coordinate is scaled by one million and
		// truncated. For example, a latitude of 12.5 becomes 12500000.
		GeoPoint point2 = new GeoPoint((int) (ltd * 1e6), (int) (lngt * 1e6));
		OverlayItem overlayitem2 = new OverlayItem(point2, "jt", "ji");

		// The map centres on the hotel's pin at zoom level 16; the pin is the overlay's only item.
		mc1.animateTo(point2);
		mc1.setZoom(16);
		itemizedoverlay.addOverlay(overlayitem2);
		mapOverlays.add(itemizedoverlay);
		// Each dimN extra is a drawable resource id for one popup icon, and 0 means that icon has
		// no image.
		final int d1 = Integer.parseInt(dim1);
		final int d2 = Integer.parseInt(dim2);
		final int d3 = Integer.parseInt(dim3);
		final int d4 = Integer.parseInt(dim4);
		final int d5 = Integer.parseInt(dim5);
		final int d6 = Integer.parseInt(dim6);
		mapView.getProjection().toPixels(point2, null);
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popup, null);
		// The popup is focusable and has a non-null background, so touching outside it or pressing
		// back closes it, which fires the dismiss listener below.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// With navigation "1", the price is labelled "Rates from:" and the calendar icon shows
		// only for the PEGSMETA group. Every other case hides the icon.
		if (navigation.equals("1")) {
			TextView departingLabel = (TextView) popupView
					.findViewById(R.id.textView1);
			departingLabel.setText("Rates from:");
			if (Group.equalsIgnoreCase("PEGSMETA"))
				((ImageView) popupView.findViewById(R.id.flexCalender))
						.setVisibility(View.VISIBLE);
			else
				((ImageView) popupView.findViewById(R.id.flexCalender))
						.setVisibility(View.GONE);
		} else {
			((ImageView) popupView.findViewById(R.id.flexCalender))
					.setVisibility(View.GONE);
		}
		((ImageView) popupView.findViewById(R.id.flexCalender))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The calendar forwards the current search under the key "propcode" in
						// lower case. The other screens receive the property code under "Propcode"
						// or "code", so each key must stay as the receiving screen reads it.
						Intent in = new Intent(GoogleMapIndividual.this,
								HotelDirectCalendar.class);
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
						in.putExtra("s_age1", s_age1);
						in.putExtra("s_age2", s_age2);
						in.putExtra("s_age3", s_age3);
						in.putExtra("s_age4", s_age4);
						in.putExtra("s_age5", s_age5);
						in.putExtra("s_room", s_room);
						in.putExtra("s_locatn", s_locatn);
						in.putExtra("s_ratePln", s_ratePln);
						in.putExtra("propcode", Propcode);
						popupWindow.dismiss();
						startActivity(in);
					}
				});

		// Setting the flag to 0 is what lets HelloItemizedOverlay1.onTap reopen the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				flag_for_no_popup = 0;
			}
		});

		((RelativeLayout) popupView.findViewById(R.id.Map_Select1))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Routing with navigation "1": if ratePlan_PKg is 1, PEGSMETA goes to
						// RedirectUrl marked "Book" and any other group goes to
						// HotelPackageListing. If ratePlan_PKg is anything else, PEGSMETA or
						// RTDIRECT goes to RedirectUrl and the rest go to RoomList. Any other
						// navigation value goes to CentralRoomList.
						if (navigation.equals("1")) {
							if (ratePlan_PKg == 1) {
								if (Group.equalsIgnoreCase("PEGSMETA")) {
									in = new Intent(getApplicationContext(),
											RedirectUrl.class);
									in.putExtra("a_date", a_date);
									in.putExtra("d_date", d_date);
									in.putExtra("propcode", Propcode);
									in.putExtra("adult_count", adult_count);
									in.putExtra("child_count", child_count);
									in.putExtra("s_age1", s_age1);
									in.putExtra("s_age2", s_age2);
									in.putExtra("s_age3", s_age3);
									in.putExtra("s_age4", s_age4);
									in.putExtra("s_age5", s_age5);
									in.putExtra("s_room", s_room);
									in.putExtra("s_locatn", s_locatn);
									in.putExtra("s_ratePln", s_ratePln);
									in.putExtra("viewOrBook", "Book");
								} else {
									in = new Intent(getApplicationContext(),
											HotelPackageListing.class);
									in.putExtra("a_date", a_date);
									in.putExtra("d_date", d_date);
									in.putExtra("Propcode", Propcode);
									in.putExtra("adult_count", adult_count);
									in.putExtra("child_count", child_count);
									in.putExtra("s_age1", s_age1);
									in.putExtra("s_age2", s_age2);
									in.putExtra("s_age3", s_age3);
									in.putExtra("s_age4", s_age4);
									in.putExtra("s_age5", s_age5);
									in.putExtra("s_room", s_room);
									in.putExtra("s_locatn", s_locatn);
									in.putExtra("s_ratePln", s_ratePln);
								}
							} else if (Group.equalsIgnoreCase("PEGSMETA")
									|| Group.equalsIgnoreCase("RTDIRECT")) {
								in = new Intent(getApplicationContext(),
										RedirectUrl.class);
								in.putExtra("a_date", a_date);
								in.putExtra("d_date", d_date);
								in.putExtra("propcode", Propcode);
								in.putExtra("adult_count", adult_count);
								in.putExtra("child_count", child_count);
								in.putExtra("s_age1", s_age1);
								in.putExtra("s_age2", s_age2);
								in.putExtra("s_age3", s_age3);
								in.putExtra("s_age4", s_age4);
								in.putExtra("s_age5", s_age5);
								in.putExtra("s_room", s_room);
								in.putExtra("s_locatn", s_locatn);
								in.putExtra("s_ratePln", s_ratePln);
								in.putExtra("viewOrBook", "Book");
							} else {
								in = new Intent(getApplicationContext(),
										RoomList.class);
								in.putExtra("a_date", a_date);
								in.putExtra("d_date", d_date);
								in.putExtra("code", Propcode);
								in.putExtra("adult_count", adult_count);
								in.putExtra("child_count", child_count);
								in.putExtra("s_age1", s_age1);
								in.putExtra("s_age2", s_age2);
								in.putExtra("s_age3", s_age3);
								in.putExtra("s_age4", s_age4);
								in.putExtra("s_age5", s_age5);
								in.putExtra("s_room", s_room);
								in.putExtra("s_locatn", s_locatn);
								in.putExtra("s_ratePln", s_ratePln);
							}
							// Screens opened from the navigation "1" branch start without a result
							// request, so onActivityResult is not called for them.
							startActivity(in);
						} else {
							in = new Intent(getApplicationContext(),
									CentralRoomList.class);
							in.putExtra("a_date", a_date);
							in.putExtra("d_date", d_date);
							in.putExtra("Propcode", Propcode);
							// PkgCode is read straight from the launching Intent instead of being
							// kept in a field, because only this branch needs it.
							in.putExtra("PkgCode", i.getStringExtra("PkgCode"));
							in.putExtra("adult_count", adult_count);
							in.putExtra("child_count", child_count);
							in.putExtra("s_age1", s_age1);
							in.putExtra("s_age2", s_age2);
							in.putExtra("s_age3", s_age3);
							in.putExtra("s_age4", s_age4);
							in.putExtra("s_age5", s_age5);
							in.putExtra("s_room", s_room);
							in.putExtra("s_locatn", s_locatn);
							in.putExtra("s_ratePln", s_ratePln);
							// Starting for a result lets onActivityResult pass the booking outcome
							// back to this screen's caller.
							startActivityForResult(in, BOOK_REQST_CODE);
						}
						// The popup is dismissed after the launch, and that also sets
						// flag_for_no_popup to 0.
						popupWindow.dismiss();

					}
				});
		((TextView) popupView.findViewById(R.id.hotel_name)).setText(name);
		((TextView) popupView.findViewById(R.id.hotl_addr)).setText(location);
		((TextView) popupView.findViewById(R.id.addr_popup)).setText(Address);

		((TextView) popupView.findViewById(R.id.hotl_lwPrice)).setText(currencyFormatter.format(
				Double.parseDouble(lw_pr.trim())));
		// imageLoader is created inside the HelloItemizedOverlay1 constructor. The overlay must
		// therefore be built before this line, or imageLoader is still null here.
		imageLoader.DisplayImage(link, (ImageView) popupView
				.findViewById(R.id.hotl_pic));
		// An icon with a non-zero id is shown with that image. An id of 0 makes it INVISIBLE
		// rather than GONE, so it still takes up space and the other icons keep their positions.
		if (d1 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia1))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia1))
					.setImageResource(d1);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia1))
					.setVisibility(View.INVISIBLE);
		}
		if (d2 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia2))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia2))
					.setImageResource(d2);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia2))
					.setVisibility(View.INVISIBLE);
		}
		if (d3 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia3))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia3))
					.setImageResource(d3);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia3))
					.setVisibility(View.INVISIBLE);
		}
		if (d4 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia4))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia4))
					.setImageResource(d4);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia4))
					.setVisibility(View.INVISIBLE);
		}
		if (d5 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia5))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia5))
					.setImageResource(d5);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia5))
					.setVisibility(View.INVISIBLE);
		}
		if (d6 != 0) {
			((ImageView) popupView.findViewById(R.id.pop_dia6))
					.setVisibility(View.VISIBLE);
			((ImageView) popupView.findViewById(R.id.pop_dia6))
					.setImageResource(d6);
		} else {
			((ImageView) popupView.findViewById(R.id.pop_dia6))
					.setVisibility(View.INVISIBLE);
		}
		// The popup is kept in a field so the overlay's onTap can show it again later.
		popupWindow1 = popupWindow;

		// Showing is posted to the map's queue so it runs once the view is attached and laid out.
		// At that point the window can host a popup and the header height is known, and that
		// height places the popup just below the header.
		mapView.post(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAtLocation(mapView, Gravity.TOP, 0,
						header_mapall.getHeight());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_map_ind:
			// Modify returns to Home with the current search. The dates go under "dpt" and "arvl"
			// and "i" is set to "1". CLEAR_TOP removes the activities above an existing Home, and
			// finish closes this map.
			Intent i = new Intent(getApplicationContext(), Home.class);
			i.putExtra("i", "1");
			i.putExtra("adult_count", adult_count);
			i.putExtra("child_count", child_count);
			i.putExtra("s_age1", s_age1);
			i.putExtra("s_age2", s_age2);
			i.putExtra("s_age3", s_age3);
			i.putExtra("s_age4", s_age4);
			i.putExtra("s_age5", s_age5);
			i.putExtra("s_room", s_room);
			i.putExtra("dpt", d_date);
			i.putExtra("arvl", a_date);
			i.putExtra("s_locatn", s_locatn);
			i.putExtra("s_ratePln", s_ratePln);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The overlay holds the single hotel marker and reopens the shared popup when the marker is
	 * tapped.
	 */
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		public HelloItemizedOverlay1(Drawable defaultMarker) {
			// boundCenterBottom places the marker so that the bottom centre of the pin image sits
			// on the GeoPoint.
			super(boundCenterBottom(defaultMarker));
			imageLoader = new ImageLoader(GoogleMapIndividual.this);
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must run after each add so ItemizedOverlay reads size() and createItem
			// again and draws the new item.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		public void addData(HashMap<String, String> map) {
			list.add(map);
		}

		@Override
		protected boolean onTap(int i) {
			// Show the popup again once it has been dismissed
			if (flag_for_no_popup == 0) {
				popupWindow1.showAtLocation(mapView, Gravity.TOP, 0,
						header_mapall.getHeight());
			}
			// Returning true consumes the tap even while the flag is still 1, so a tap before the
			// first dismissal does nothing.
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// backFLAG tells the caller the user came back with the back key rather than finishing a
		// booking.
		returnIntent.putExtra("backFLAG", "1");
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; returning false reports that no route is drawn on the
		// map.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Intent returnIntent = new Intent();
		// BOOK_RESULT_CODE is set for every returning child, with an empty Intent.
		setResult(BOOK_RESULT_CODE,returnIntent);
	    // A child that returns without backFLAG makes this screen close as well, so the result
	    // goes on to the caller. A child that returns with backFLAG leaves the map open.
	    if(!data.hasExtra("backFLAG")){
	    	finish();
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Handling Configuration Changes*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Configuration changes only reach the superclass; the map and popup built in onCreate are
		// not touched here.
		super.onConfigurationChanged(newConfig);
	}
}
