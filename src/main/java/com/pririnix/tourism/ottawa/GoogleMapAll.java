/*
 * Shows the hotels found by a hotel search as pins on a Google map, with a tab strip and a
 * dropdown for choosing the rate plan. onCreate fills a request template from an asset with the
 * search values carried in the launching Intent, and starts DownloadFileFromURLS, which POSTs the
 * request on a background thread and keeps the response bytes in inStream. On the UI thread,
 * ProcessAll parses that response and adds one HelloItemizedOverlay1 per property that has
 * coordinates, storing the popup data beside each marker. Every tab or dropdown choice rewrites
 * s_ratePln and RequestString and downloads again, and tapping a pin opens a popup that leads to
 * booking, calendar, package or room screens.
 */
package com.pririnix.tourism.ottawa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GoogleMapAll extends MapActivity implements OnClickListener {
	/* InputStream */
	InputStream inStream;

	/* Connection */

	String url, RequestString, url_cntrlHotl;
	/**
	 * Holds the "dns" prefix from the "URL" preferences; every endpoint URL is this prefix plus a
	 * fixed path, so an empty value leaves the paths relative.
	 */
	SharedPreferences pref_url;
	String dns;

	/* Progress Dialog */
	private ProgressDialog pDialog;
	InputStream is_rp;
	/* Variable Declaration */
	String a_date, d_date, adult_count, child_count, s_age1, s_age2, s_age3,
			s_age4, s_age5, s_room, s_locatn, s_ratePln, deviceId, ip,
			map_from;
	/**
	 * Header views that show the search: hotel count, date range, adult count and, only when
	 * children are searched, a child count with its icon.
	 */
	TextView header_hotel, header_date, header_count;
	
	String pkgcode;
	ImageView header_childImg;
	TextView header_childcount;
	/**
	 * Set to the number of Property elements in a successful response; the header count uses the
	 * number of plotted markers instead, which is smaller when a property has no coordinates.
	 */
	int no_hotels;

	TextView actn_modify, actn_list;
	RelativeLayout header_mapall, spinn;
	/* To Handle Exception Error */
	int EXCEPTION_Handled = 0;
	/**
	 * Set to 1 only after a successful ProcessAll, and reset to 0 at each download start; the
	 * progress dialog's dismiss listener finishes the activity unless it is 1. EXCEPTION_Handled
	 * holds the download outcome: 0 success, 1 connect timeout, 2 any other failure.
	 */
	public int BackPressed = 0;
	/**
	 * 1 when a package plan (tab 5 or a dropdown code) is active, 0 for RatePlan_0 to RatePlan_3;
	 * the popup's select action routes on it.
	 */
	int ratePlan_PKg = 0;

	boolean isVisible = false;
	/**
	 * Helper bound to this activity, used for the local IP address placed in the request and for
	 * cleaning hotel names.
	 */
	CommonFunctions commonObj = new CommonFunctions(this);
	/* Map Data */
	MapView mapView;
	/**
	 * Same list object as mapView.getOverlays(), so adding to it puts a marker on the map; its
	 * size is the count shown in the header.
	 */
	List<Overlay> mapOverlays;
	/**
	 * Map controller shared by onCreate (initial zoom) and ProcessAll (zoom and centering).
	 */
	MapController mc1;
	/**
	 * Formats the lowest rate in the popup in Canadian currency style, French or English by the
	 * app language.
	 */
	NumberFormat currencyFormatter;
	/**
	 * Coordinates of the property being plotted, parsed from the Map element's attributes in
	 * ProcessAll.
	 */
	float lat, lng;

	/* Overlay */
	String s_arr, s_arr1, xmll, name_arr, price_arr, d1_arr, d2_arr,
			d3_arr, d4_arr, d5_arr, d6_arr, link_arr, Propertyaddr,
			PropertyLocation, PropertyGroup, code_arr;

	/* Drop Down */
	String[] ratePlan, ratePlan_value;

	/* Rate Plan */
	TableRow row2;
	/**
	 * Shows the name of the chosen package plan in the row that appears only while tab 5 or a
	 * package code is active.
	 */
	TextView ratePlan_txt;

	/**
	 * Five rate-plan tabs; exactly one is painted selected at a time, and clicking one starts a
	 * new search.
	 */
	TextView tab1, tab2, tab3, tab4, tab5;
	/**
	 * Shared by the popup's select action, which builds the next screen's Intent here before
	 * starting it.
	 */
	Intent in;
	View popupView;
	AlertDialog.Builder builder_rate_pkg;
	LinearLayout linear;

	/**
	 * Parses the MM/dd/yyyy dates that arrive in the Intent; formater1 and formater2 are replaced
	 * in onCreate by locale-specific month-name formats.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");
	/**
	 * Replaced by every new HelloItemizedOverlay1, so popups load thumbnails with the loader made
	 * for the last marker built.
	 */
	public ImageLoader imageLoader;
	
	/**
	 * Builds the screen, formats the request from the Intent's search values, starts the first
	 * download and then draws the header and tab state. The map view and controller are looked up
	 * after that download starts; this works because onPostExecute runs on the main thread and
	 * cannot run until onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapall_layout);

		/* Url */
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
		// With no stored prefix the default is empty, so both URLs below are just the relative
		// paths.
		dns = pref_url.getString("dns", "");
		// All searches on this screen, first load and plan changes alike, POST to this listing
		// endpoint.
		url = dns + "Booking_API/Hotel_Listing.aspx";
		url_cntrlHotl = dns + "Booking_API/Package_Hotel_Listing.aspx";
		/* Drop Down */
		ratePlan_value = getResources().getStringArray(
				R.array.RatePlanPKGCodeDropdown);
		// ratePlan holds display labels and ratePlan_value the matching codes; the same index in
		// both arrays means the same plan, and the dropdown relies on that pairing.
		ratePlan = getResources().getStringArray(R.array.RatePlanPKGDropdown);

		header_hotel = (TextView) findViewById(R.id.header_hotels);
		header_date = (TextView) findViewById(R.id.header_date);
		header_count = (TextView) findViewById(R.id.header_totCount);

		actn_modify = (TextView) findViewById(R.id.modify_map);
		actn_list = (TextView) findViewById(R.id.allList);
		
		tab1 = (TextView) findViewById(R.id.map_RP_tab_1);
		tab2 = (TextView) findViewById(R.id.map_RP_tab_2);
		tab3 = (TextView) findViewById(R.id.map_RP_tab_3);
		tab4 = (TextView) findViewById(R.id.map_RP_tab_4);
		tab5 = (TextView) findViewById(R.id.map_RP_tab_5);

		/* Drop Down */
		ratePlan_txt = (TextView) findViewById(R.id.spinner_txtviewRateTab);
		spinn = (RelativeLayout) findViewById(R.id.spinner_rateplan_Tab);

		row2 = (TableRow) findViewById(R.id.tableRow2);

		header_childcount = (TextView) findViewById(R.id.childCount);
		header_childImg = (ImageView) findViewById(R.id.ImageView2);
		linear = (LinearLayout) findViewById(R.id.map_linear);
		header_mapall = (RelativeLayout) findViewById(R.id.header_mapall);

		actn_modify.setOnClickListener(this);
		actn_list.setOnClickListener(this);
		

		// Only the value "French", in any letter case, picks the French-Canadian currency format;
		// any other language uses English Canada.
		if (((MyApplication) getApplication()).language
				.equalsIgnoreCase("French")) {
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA_FRENCH);

		} else {
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA);
		}

		// Search values passed by the launching screen; the field names here are reused as extras
		// when this screen launches others.
		Intent i = getIntent();
		map_from = i.getStringExtra("map_from");
		a_date = i.getStringExtra("a_date");
		d_date = i.getStringExtra("d_date");
		adult_count = i.getStringExtra("adult_count");
		child_count = i.getStringExtra("child_count");
		s_age1 = i.getStringExtra("s_age1");
		s_age2 = i.getStringExtra("s_age2");
		s_age3 = i.getStringExtra("s_age3");
		s_age4 = i.getStringExtra("s_age4");
		s_age5 = i.getStringExtra("s_age5");
		s_room = i.getStringExtra("s_room");
		// The device ID and local IP are inserted into every request built on this screen.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ip = commonObj.getLocalIpAddress();
		s_locatn = i.getStringExtra("s_locatn");
		s_ratePln = i.getStringExtra("s_ratePln");

		// One dialog is reused for every download; each DownloadFileFromURLS shows it and closes
		// it again.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
		try {
			// The asset is a String.format template; its placeholders are filled positionally, so
			// the argument order used here and in every listener must match the template.
			InputStream is = getAssets().open("requester/search_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));

			StringBuilder sb = new StringBuilder();
			// Lines are rejoined with a newline each, so the template text is kept as read; xmll
			// keeps it for the later requests built from the listeners.
			for (String line; (line = reader.readLine()) != null;) {
				sb.append(line + "\n");
			}
			is.close();
			xmll = sb.toString();
			// If reading the asset fails, RequestString stays null and the download below posts it
			// as is.
			RequestString = String.format(xmll, "", a_date, d_date,
					adult_count, child_count, s_age1, s_age2, s_age3, s_age4,
					s_age5, s_room, s_locatn,
					s_ratePln, "Random", deviceId, ip,
					((MyApplication) getApplication()).language);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The first search runs at once with the plan from the Intent; ProcessAll plots its
		// results when it finishes.
		new DownloadFileFromURLS().execute(url);

		// Both dates are reformatted to the app language, then cut down to month abbreviation and
		// day for the header.
		String Str_Adate = "";
		String Str_Ddate = "";
		try {
			if (((MyApplication) getApplication()).language
					.equalsIgnoreCase("French")) {
				Locale mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			} else {
				Locale mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			}
			// The Intent dates must be MM/dd/yyyy; a parse failure is only printed, and the
			// strings stay empty.
			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Splitting "MMM/dd/yyyy" output on "/" gives three tokens: month abbreviation, day and
		// year.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		int d_idx = 0;
		String[] d_arr = new String[stok.countTokens()];
		while (stok.hasMoreTokens()) {
			d_arr[d_idx] = stok.nextToken();
			d_idx++;
		}

		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		int a_idx = 0;
		String[] a_arr1 = new String[stok1.countTokens()];
		while (stok1.hasMoreTokens()) {
			a_arr1[a_idx] = stok1.nextToken();
			a_idx++;
		}
		// Only the first two tokens are kept, so the header reads the month abbreviation and day,
		// joined by the localized word for "to", with no year.
		Str_Ddate = d_arr[0] + " " + d_arr[1];
		Str_Adate = a_arr1[0] + " " + a_arr1[1];
		header_date.setText(Str_Adate + " " + getResources().getString(R.string.to) + " "
				+ Str_Ddate);
		header_count.setText(adult_count);
		// child_count must be a decimal integer; zero or less hides both the child count and its
		// icon.
		if (Integer.parseInt(child_count) > 0) {
			header_childcount.setText(child_count);
		} else {
			header_childcount.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}

		// RatePlan_0 to RatePlan_3 select tabs 1 to 4, hide the package row and clear
		// ratePlan_PKg; any other code is treated as a package plan on tab 5.
		if (s_ratePln.equals("RatePlan_0")) {
			ratePlan_PKg = 0;
			tab1.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab_selected));
			tab1.setTextColor(getResources().getColor(
					R.color.RatePlan_test_selected));

			tab2.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab2.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab3.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab3.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab4.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab4.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab5.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab5.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));
			row2.setVisibility(View.GONE);
		} else if (s_ratePln.equals("RatePlan_1")) {
			ratePlan_PKg = 0;
			tab1.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab1.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab2.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab_selected));
			tab2.setTextColor(getResources().getColor(
					R.color.RatePlan_test_selected));

			tab3.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab3.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab4.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab4.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab5.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab5.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));
			row2.setVisibility(View.GONE);
		} else if (s_ratePln.equals("RatePlan_2")) {
			ratePlan_PKg = 0;
			tab1.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab1.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab2.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab2.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab3.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab_selected));
			tab3.setTextColor(getResources().getColor(
					R.color.RatePlan_test_selected));

			tab4.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab4.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab5.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab5.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));
			row2.setVisibility(View.GONE);
		} else if (s_ratePln.equals("RatePlan_3")) {
			ratePlan_PKg = 0;
			tab1.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab1.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab2.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab2.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab3.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab3.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab4.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab_selected));
			tab4.setTextColor(getResources().getColor(
					R.color.RatePlan_test_selected));

			tab5.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab5.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));
			row2.setVisibility(View.GONE);
		} else {
			// A package code shows the package row only when it is one of the codes in
			// ratePlan_value; otherwise tab 5 is selected with the row still in its layout state.
			ratePlan_PKg = 1;
			tab1.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab1.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab2.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab2.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab3.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab3.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab4.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab__unselected));
			tab4.setTextColor(getResources().getColor(
					R.color.RatePlan_test_unselected));

			tab5.setBackgroundColor(getResources().getColor(
					R.color.RatePlanTab_selected));
			tab5.setTextColor(getResources().getColor(
					R.color.RatePlan_test_selected));

			// The loop is bounded by ratePlan but reads ratePlan_value, so both arrays need the
			// same length.
			for (int inx = 0; inx < ratePlan.length; inx++) {
				if (s_ratePln.equals(ratePlan_value[inx])) {
					row2.setVisibility(View.VISIBLE);
					ratePlan_txt.setText(ratePlan[inx]);
					break;
				}
			}
		}

		// The dialog lists the same label array as ratePlan, so the tapped row index is valid in
		// ratePlan and ratePlan_value.
		ArrayAdapter<String> adapterDlg_RatePlan_Pkg = new ArrayAdapter<String>(
				this, android.R.layout.select_dialog_item,
				getResources().getStringArray(R.array.RatePlanPKGDropdown));

		// Built once and reused; spinn's listener creates a fresh dialog from it on every tap.
		builder_rate_pkg = new AlertDialog.Builder(this);
		builder_rate_pkg.setTitle(R.string.tab5);
		builder_rate_pkg.setAdapter(adapterDlg_RatePlan_Pkg,
				new DialogInterface.OnClickListener() {
					// The chosen package's label is shown and its code becomes the active plan,
					// stored on the application object, put into a new request and searched again.
					public void onClick(DialogInterface dialog, int item) {

						ratePlan_txt.setText(ratePlan[item]);
						s_ratePln = ratePlan_value[item];
						((MyApplication) getApplication()).search_rate_plan = s_ratePln;

						// Rebuilt from the saved template with the same argument order as the
						// first request; only s_ratePln differs.
						RequestString = String.format(xmll, "", a_date, d_date,
								adult_count, child_count, s_age1, s_age2,
								s_age3, s_age4, s_age5, s_room,  s_locatn,
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
						// A new task is needed for every search, because an AsyncTask instance can
						// run only once.
						new DownloadFileFromURLS().execute(url);

					}
				});

		// Each tab listener repeats one pattern: repaint all five tabs, set the plan code and
		// ratePlan_PKg, store the code on the application object, rebuild the request and download
		// again.
		tab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tab1.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab_selected));
				tab1.setTextColor(getResources().getColor(
						R.color.RatePlan_test_selected));

				tab2.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab2.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab3.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab3.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab4.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab4.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab5.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab5.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));
				row2.setVisibility(View.GONE);
				// The chosen plan is also stored on the application object so other screens see
				// it, as the dropdown path above does.
				s_ratePln = "RatePlan_0";
				// Standard plans clear the package flag, so a popup's select action then chooses
				// between RedirectUrl and RoomList.
				ratePlan_PKg = 0;

				((MyApplication) getApplication()).search_rate_plan = s_ratePln;

				RequestString = String
						.format(xmll, "", a_date, d_date, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room, s_locatn, 
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
				new DownloadFileFromURLS().execute(url);
			}
		});

		// The package row opens the list of package plans; the choice is handled by the listener
		// given to builder_rate_pkg.
		spinn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog dialog = builder_rate_pkg.create();
				dialog.show();
			}
		});

		tab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tab1.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab1.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab2.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab_selected));
				tab2.setTextColor(getResources().getColor(
						R.color.RatePlan_test_selected));

				tab3.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab3.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab4.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab4.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab5.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab5.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));
				row2.setVisibility(View.GONE);
				// Same as tab 1 apart from the plan code.
				s_ratePln = "RatePlan_1";
				ratePlan_PKg = 0;
				((MyApplication) getApplication()).search_rate_plan = s_ratePln;

				RequestString = String
						.format(xmll, "", a_date, d_date, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room,  s_locatn,
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
				new DownloadFileFromURLS().execute(url);
			}
		});

		// Same as tab 1 apart from the plan code.
		tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab1.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab1.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab2.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab2.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab3.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab_selected));
				tab3.setTextColor(getResources().getColor(
						R.color.RatePlan_test_selected));

				tab4.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab4.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab5.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab5.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));
				row2.setVisibility(View.GONE);
				s_ratePln = "RatePlan_2";
				ratePlan_PKg = 0;
				((MyApplication) getApplication()).search_rate_plan = s_ratePln;

				RequestString = String
						.format(xmll, "", a_date, d_date, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room, s_locatn,
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
				new DownloadFileFromURLS().execute(url);
			}
		});

		// Same as tab 1 apart from the plan code.
		tab4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab1.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab1.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab2.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab2.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab3.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab3.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab4.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab_selected));
				tab4.setTextColor(getResources().getColor(
						R.color.RatePlan_test_selected));

				tab5.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab5.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));
				row2.setVisibility(View.GONE);
				s_ratePln = "RatePlan_3";
				ratePlan_PKg = 0;
				((MyApplication) getApplication()).search_rate_plan = s_ratePln;

				RequestString = String
						.format(xmll, "", a_date, d_date, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room,  s_locatn,
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
				new DownloadFileFromURLS().execute(url);
			}
		});

		// The package tab shows the package row and sets the package flag; a different package can
		// then be chosen through the dropdown.
		tab5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab1.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab1.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab2.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab2.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab3.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab3.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab4.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab__unselected));
				tab4.setTextColor(getResources().getColor(
						R.color.RatePlan_test_unselected));

				tab5.setBackgroundColor(getResources().getColor(
						R.color.RatePlanTab_selected));
				tab5.setTextColor(getResources().getColor(
						R.color.RatePlan_test_selected));
				row2.setVisibility(View.VISIBLE);
				// The row is labelled with the first package label while the code sent is
				// RatePlan_4.
				ratePlan_txt.setText(ratePlan[0]);
				s_ratePln = "RatePlan_4";
				ratePlan_PKg = 1;
				((MyApplication) getApplication()).search_rate_plan = s_ratePln;

				RequestString = String
						.format(xmll, "", a_date, d_date, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room,  s_locatn,
								s_ratePln, "Random", deviceId, ip,
								((MyApplication) getApplication()).language);
				new DownloadFileFromURLS().execute(url);
			}
		});

		// mapView and mc1 are used by ProcessAll and the overlay popups, so they must be set
		// before the first response is handled.
		mapView = (MapView) findViewById(R.id.mapview);
		linear = (LinearLayout) findViewById(R.id.map_linear);

		mc1 = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		// Starting zoom; ProcessAll sets zoom 12 once results arrive.
		mc1.setZoom(15);

	}

	/**
	 * Required by MapActivity; this screen never shows a route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/*
	 * Action bar click
	 */
	@Override
	public void onClick(View v) {
		// Both actions hand the current search back to another screen and close this one; the two
		// targets use different extra names for the dates.
		if (v.getId() == R.id.modify_map) {
			// Home gets "i" set to "1" together with the search values, and the dates under "arvl"
			// and "dpt".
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
			// CLEAR_TOP lets an existing Home instance in the task be reused instead of stacking
			// another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		} else if (v.getId() == R.id.allList) {
			// The list view of the same search, with the dates under "Arr_date" and "Dep_date".
			Intent i = new Intent(getApplicationContext(),
					SearchResultHotel.class);
			i.putExtra("adult_count", adult_count);
			i.putExtra("child_count", child_count);
			i.putExtra("s_age1", s_age1);
			i.putExtra("s_age2", s_age2);
			i.putExtra("s_age3", s_age3);
			i.putExtra("s_age4", s_age4);
			i.putExtra("s_age5", s_age5);
			i.putExtra("s_room", s_room);
			i.putExtra("Arr_date", a_date);
			i.putExtra("Dep_date", d_date);

			i.putExtra("s_locatn", s_locatn);
			i.putExtra("s_ratePln", s_ratePln);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Finishes explicitly, then lets the default back handling run.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Parses the response saved in inStream and, on the UI thread, either plots every property or
	 * shows the server's error. Any exception, such as a missing element or an unparsable number,
	 * is only printed, so markers added before it stay and the header count is not updated.
	 */
	public void ProcessAll() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded while parsing.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			// Adjacent text nodes are merged so each element's first child holds its whole text,
			// which the reads below depend on.
			doc.getDocumentElement().normalize();

			/*
			 * For Error Handling
			 */
			NodeList nodeList_er = doc.getElementsByTagName("Error");

			// Any Error element in the response means a failed search; properties are read only
			// when there is none.
			if (nodeList_er.getLength() == 0) {
				/* Property code */

				NodeList nodeList = doc.getElementsByTagName("Property");
				// Number of properties returned, including those later skipped for lacking
				// coordinates.
				no_hotels = nodeList.getLength();

				/*
				 * To Plot Images in Google Maps
				 */
				mapView.getOverlays().clear();
				// Old markers are cleared first so a new plan's results replace the previous ones
				// instead of being added to them.
				mapOverlays = mapView.getOverlays();
				Drawable drawable = this.getResources().getDrawable(
						R.drawable.pushpin);
				Drawable drawable_sold = this.getResources().getDrawable(
						R.drawable.pushpin_sold);

				// Overview zoom for all results; animateTo in the loop changes only the center.
				mc1.setZoom(12);
				// Each Property needs Name, Address, LowestRate, DiamondRating, Map and Thumbnail
				// children; the first of each is read.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element fstElmnt = (Element) node;
					/*
					 * For Property code value
					 */
					code_arr = "";
					code_arr = fstElmnt.getAttribute("Code");

					/*
					 * For Location
					 */
					PropertyLocation = "";
					PropertyLocation = fstElmnt.getAttribute("Location");
					
					/*
					 * For Group
					 */
					PropertyGroup = fstElmnt.getAttribute("Group");

					/*
					 * For Hotel Name
					 */
					NodeList nameList = fstElmnt.getElementsByTagName("Name");
					Element nameElement = (Element) nameList.item(0);
					nameList = nameElement.getChildNodes();
					// The name is the first text child of the first Name element, passed through
					// commonObj.RemoveCharacters.
					name_arr = commonObj.RemoveCharacters(nameList.item(0).getNodeValue());

					/*
					 * For Hotel Address
					 */
					NodeList addrList = fstElmnt
							.getElementsByTagName("Address");
					Element addrElement = (Element) addrList.item(0);
					addrList = addrElement.getChildNodes();
					Propertyaddr = "";
					Propertyaddr = addrList.item(0).getNodeValue();

					/*
					 * Lowest rate for the selected rate plan
					 */
					NodeList lowestList = fstElmnt
							.getElementsByTagName("LowestRate");
					Element lowestElement = (Element) lowestList.item(0);

					// Only rate plans inside the first LowestRate element are searched.
					NodeList RateplanList = lowestElement
							.getElementsByTagName("RatePlan");

					int t = 0;
					price_arr = "";
					// Only the RatePlan whose Code matches the selected plan, ignoring case, sets
					// the price. When none matches, price_arr stays empty.
					while (t < RateplanList.getLength()) {
						// Example: with s_ratePln "ratePlan_2" and rate plans RatePlan_1 and
						// RatePlan_2, the second matches, since case is ignored, and its Rate
						// attribute becomes price_arr.
						Element RateplanElement = (Element) RateplanList.item(t);
						if (s_ratePln
								.equalsIgnoreCase(RateplanElement
										.getAttribute("Code")))
						{
							String rtPlnCd = RateplanElement.getAttribute("Code");
							String rtPln = RateplanElement.getAttribute("Rate");
							
							price_arr = "";
							price_arr = RateplanElement.getAttribute("Rate");

							break;
						}
						t++;
					}

					/*
					 * For Diamond Rating
					 */
					d1_arr = "";
					d2_arr = "";
					d3_arr = "";
					d4_arr = "";
					d5_arr = "";
					d6_arr = "";
					NodeList ratingList = fstElmnt
							.getElementsByTagName("DiamondRating");
					Element ratingElement = (Element) ratingList.item(0);
					String rating = ratingElement.getAttribute("Rating");
					// Surrounding spaces are removed before parsing.
					rating = rating.trim();
					// The rating must be a whole number; 0 to 5 is handled below, and a value
					// outside that leaves the six slots as empty strings.
					int rating_int = Integer.parseInt(rating);
					// Slots hold drawable resource IDs written as decimal strings, so they can go
					// into the String map and be parsed back in onTap; "0" means leave that slot
					// hidden.
					int diamnd = R.drawable.diamond;
					String dia = "" + diamnd;
					int diamnd_rt = R.drawable.rating_label;
					String dia_rt = "" + diamnd_rt;
					// A rating of n fills slots 1 to n with the diamond and slot n+1 with the
					// rating label; for example 3 gives diamond, diamond, diamond, label, "0",
					// "0".
					if (rating_int == 0) {
						d1_arr = "0";
						d2_arr = "0";
						d3_arr = "0";
						d4_arr = "0";
						d5_arr = "0";
						d6_arr = "0";
					} else if (rating_int == 1) {
						d1_arr = dia;
						d2_arr = dia_rt;
						d3_arr = "0";
						d4_arr = "0";
						d5_arr = "0";
						d6_arr = "0";

					} else if (rating_int == 2) {
						d1_arr = dia;
						d2_arr = dia;
						d3_arr = dia_rt;
						d4_arr = "0";
						d5_arr = "0";
						d6_arr = "0";
					} else if (rating_int == 3) {
						d1_arr = dia;
						d2_arr = dia;
						d3_arr = dia;
						d4_arr = dia_rt;
						d5_arr = "0";
						d6_arr = "0";
					} else if (rating_int == 4) {
						d1_arr = dia;
						d2_arr = dia;
						d3_arr = dia;
						d4_arr = dia;
						d5_arr = dia_rt;
						d6_arr = "0";
					} else if (rating_int == 5) {
						d1_arr = dia;
						d2_arr = dia;
						d3_arr = dia;
						d4_arr = dia;
						d5_arr = dia;
						d6_arr = dia_rt;
					}

					/*
					 * For Latitude & Longitude
					 */
					NodeList mapList = fstElmnt.getElementsByTagName("Map");
					// Latitude and Longitude are decimal-degree strings; an absent attribute reads
					// as an empty string.
					Element mapElement = (Element) mapList.item(0);
					s_arr = "";
					s_arr1 = "";
					s_arr = mapElement.getAttribute("Latitude");
					s_arr1 = mapElement.getAttribute("Longitude");

					/*
					 * For Thumbnail Images
					 */

					Element thumpnailElement = (Element) fstElmnt
							.getElementsByTagName("Thumbnail").item(0);
					link_arr = "";
					link_arr = thumpnailElement.getAttribute("Src");

					// A property missing either coordinate is skipped: no marker and not counted
					// in the header.
					if (s_arr.equalsIgnoreCase("")
							|| s_arr1.equalsIgnoreCase("")) {
					} else {
						lat = Float.parseFloat(s_arr.trim());
						lng = Float.parseFloat(s_arr1.trim());
						// Each property gets its own overlay holding one item, so the overlay
						// count equals the number of plotted hotels.
						HelloItemizedOverlay1 itemizedoverlay = new HelloItemizedOverlay1(
								drawable);
						// GeoPoint takes microdegrees: 45.5 becomes 45500000, and the cast drops
						// any fraction beyond six decimal places.
						GeoPoint point2 = new GeoPoint((int) (lat * 1E6),
								(int) (lng * 1E6));
						// Popup data for this marker; onTap reads these keys back, and the "dm"
						// values must parse as integers.
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("Group",""+PropertyGroup);
						temp.put("name", "" + name_arr);
						temp.put("link", "" + link_arr);
						temp.put("lowPrice", "" + price_arr);
						temp.put("addr", "" + Propertyaddr);
						temp.put("dm1", "" + d1_arr);
						temp.put("dm2", "" + d2_arr);
						temp.put("dm3", "" + d3_arr);
						temp.put("dm4", "" + d4_arr);
						temp.put("dm5", "" + d5_arr);
						temp.put("dm6", "" + d6_arr);
						// Always "0" here, so onTap always shows the select layout rather than the
						// sold label.
						temp.put("NoRoomAvailable_state", "0");
						temp.put("Propcode", code_arr);
						temp.put("location", PropertyLocation);

						// The title and snippet are fixed "j" text; the popup uses the map built
						// above instead.
						OverlayItem overlayitem2 = new OverlayItem(point2, "j",
								"j");
						// The map is re-centred on each plotted property, so it ends centred on
						// the last one.
						mc1.animateTo(point2);
						// The item goes in before its data so the item and its map share index 0.
						itemizedoverlay.addOverlay(overlayitem2);
						itemizedoverlay.addData(temp);
						mapOverlays.add(itemizedoverlay);

					}

				}
				// The count reads mapOverlays, so it covers only plotted hotels; the headerHotel
				// string is used for exactly one, headerHotels for any other count.
				header_hotel.setVisibility(View.VISIBLE);
				if (mapOverlays.size() == 1) {
					header_hotel.setText(mapOverlays.size()
							+ " " + getString(R.string.headerHotel));
				} else {
					header_hotel.setText(mapOverlays.size()
							+ " " + getString(R.string.headerHotels));
				}

				// The stream is closed only on this path; the error branch and the catch leave it
				// open.
				inStream.close();
			} else {
				// The dialog title comes from the first Error's Header attribute, the message from
				// its first text child.
				Element fstElmnt = (Element) nodeList_er.item(0);
				String error_header = fstElmnt.getAttribute("Header");
				nodeList_er = fstElmnt.getChildNodes();
				String error_code_search = nodeList_er.item(0).getNodeValue();
				final AlertDialog errorCode = new AlertDialog.Builder(this)
						.create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Confirming the error closes the dialog and the whole screen.
								errorCode.cancel();
								finish();
							}
						});
				errorCode.show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();

		}
	}

	/**
	 * Only the default handling runs; no layout or data is reloaded here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Keeps overlay items and their popup data in two parallel lists, so addOverlay and addData
	 * must be called in the same order to pair index i in both.
	 */
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> {
		/**
		 * Items drawn by ItemizedOverlay, read through createItem and size.
		 */
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		/**
		 * Popup data for each item, at the same index as its item in mOverlays.
		 */
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		public HelloItemizedOverlay1(Drawable defaultMarker) {
			// boundCenterBottom sets the marker's bounds so its bottom center sits on the
			// GeoPoint, putting the pin tip on the location.
			super(boundCenterBottom(defaultMarker));
			// Replaces the outer imageLoader for every overlay built.
			imageLoader = new ImageLoader(GoogleMapAll.this);

		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate() must follow each change to the items so ItemizedOverlay re-reads size()
			// and createItem() before drawing or handling taps.
			populate();
		}

		/**
		 * Called by ItemizedOverlay during populate for each index from 0 to size() - 1.
		 */
		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		/**
		 * Must be called once per addOverlay, in the same order, so onTap finds the data at the
		 * tapped index.
		 */
		public void addData(HashMap<String, String> map) {
			list.add(map);
		}

		/**
		 * Builds and shows the tapped hotel's popup: name, address, location, price, thumbnail and
		 * rating icons, plus actions that open the next screen for that property. Returning true
		 * tells the map the tap was handled.
		 */
		@Override
		protected boolean onTap(int i) {
			OverlayItem item = getItem(i);
			// Both lists share index i, so this is the data stored with the tapped item.
			HashMap fullObject = list.get(i);
			final String name, Group, Propcode;
			name = fullObject.get("name").toString();
			Group = fullObject.get("Group").toString();
			
			// The outer address and rating fields are overwritten here with the tapped hotel's
			// values.
			Propertyaddr = fullObject.get("addr").toString();
			
			
			d1_arr = fullObject.get("dm1").toString();
			d2_arr = fullObject.get("dm2").toString();
			d3_arr = fullObject.get("dm3").toString();
			d4_arr = fullObject.get("dm4").toString();
			d5_arr = fullObject.get("dm5").toString();
			d6_arr = fullObject.get("dm6").toString();

			// Each slot string is a drawable ID or "0"; 0 hides the matching icon further down.
			int d1 = Integer.parseInt(d1_arr);
			int d2 = Integer.parseInt(d2_arr);
			int d3 = Integer.parseInt(d3_arr);
			int d4 = Integer.parseInt(d4_arr);
			int d5 = Integer.parseInt(d5_arr);
			int d6 = Integer.parseInt(d6_arr);

			// Captured as final for the click listeners, which run after this method has returned.
			Propcode = fullObject.get("Propcode").toString();
			GeoPoint geo = item.getPoint();
			mapView.getProjection().toPixels(geo, null);
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new view and window are made for each tap; both listeners dismiss the popup before
			// or after starting the next screen.
			popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Focusable so the popup receives touches and key events.
			popupWindow.setFocusable(true);
			// A background drawable is set so the window is drawn with a transparent background
			// around the inflated layout.
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			
			// "1" shows the sold label in place of the select button.
			if (fullObject.get("NoRoomAvailable_state").equals("1")) {
				((RelativeLayout) popupView.findViewById(R.id.Map_Select1))
						.setVisibility(View.INVISIBLE);
				((TextView) popupView.findViewById(R.id.popSold))
						.setVisibility(View.VISIBLE);
			} else {
				((RelativeLayout) popupView.findViewById(R.id.Map_Select1))
						.setVisibility(View.VISIBLE);
				((TextView) popupView.findViewById(R.id.popSold))
						.setVisibility(View.INVISIBLE);
			}
			((TextView) popupView.findViewById(R.id.textView1)).setText("Rates from:");
			// The calendar icon is shown only for the "PEGSMETA" group, in any letter case.
			if (Group.equalsIgnoreCase("PEGSMETA")) {
				((ImageView) popupView.findViewById(R.id.flexCalender)).setVisibility(View.VISIBLE);
			} else {
				((ImageView) popupView.findViewById(R.id.flexCalender)).setVisibility(View.GONE);
			}

			((ImageView) popupView.findViewById(R.id.flexCalender))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The calendar receives the full search plus the property code under
							// "propcode".
							Intent in = new Intent(GoogleMapAll.this,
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

			((RelativeLayout) popupView.findViewById(R.id.Map_Select1))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// With a package plan, "PEGSMETA" goes to RedirectUrl and any other
							// group to HotelPackageListing.
							if (ratePlan_PKg == 1) {
								if (Group.equalsIgnoreCase("PEGSMETA")) {
									in = new Intent(
											getApplicationContext(),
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
									
									in = new Intent(GoogleMapAll.this,
											HotelPackageListing.class);
									// HotelPackageListing reads the property code under
									// "Propcode", unlike RedirectUrl's "propcode".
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

							} else {
								// With a standard plan, "PEGSMETA" and "RTDIRECT" go to
								// RedirectUrl with "viewOrBook" set to "Book", and any other group
								// to RoomList.
								if (Group.equalsIgnoreCase("PEGSMETA") || Group.equalsIgnoreCase("RTDIRECT")) {
									in = new Intent(
											getApplicationContext(),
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
									in = new Intent(
											getApplicationContext(),
											RoomList.class);
									in.putExtra("a_date", a_date);
									in.putExtra("d_date", d_date);
									// RoomList takes the property code under "code".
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
								
							}
							// in is set on every branch above, so it always holds the Intent built
							// for this tap.
							startActivity(in);
							popupWindow.dismiss();

						}
					});

			((TextView) popupView.findViewById(R.id.hotel_name)).setText(name);
			((TextView) popupView.findViewById(R.id.addr_popup))
					.setText(Propertyaddr);
			((TextView) popupView.findViewById(R.id.hotl_addr))
					.setText(fullObject
							.get("location").toString());
			// An empty price means no rate plan matched, and the price line is left blank;
			// otherwise the Rate text must parse as a double, for example 129.5 prints as $129.50
			// in English Canada.
			String lowPrice = fullObject.get("lowPrice").toString();
			((TextView) popupView.findViewById(R.id.hotl_lwPrice))
					.setText(lowPrice.length() == 0 ? "" : currencyFormatter.format(Double
							.parseDouble(lowPrice)));
			// Uses whichever loader the last built overlay set, for this hotel's thumbnail URL.
			imageLoader
					.DisplayImage(
							fullObject.get("link").toString(),
							((ImageView) popupView.findViewById(R.id.hotl_pic)));
			// A non-zero slot shows that icon with the stored drawable; zero keeps its space but
			// hides it.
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

			// show the popup just below the header
			popupWindow.showAtLocation(mapView, Gravity.TOP, 0,
					header_mapall.getHeight());
			// Consumes the tap so the map takes no further action for it.
			return true;
		}

	}

	/**
	 * Runs one search request: shows the shared progress dialog, posts RequestString to the given
	 * URL off the UI thread and, back on the UI thread, plots the result or reports the failure
	 * and closes the screen. The dialog's dismiss listener also ends the screen when the user
	 * cancels it before plotting is done.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {

		/**
		 * Runs on the UI thread before the request; flags are reset so a previous search's outcome
		 * cannot affect this one.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The listener is attached to the shared dialog each time, so this task receives the
			// dismiss.
			pDialog.setOnDismissListener(this);
			BackPressed = 0;
			EXCEPTION_Handled = 0;
			// Cancelable by back, but not by touching outside, as set in onCreate.
			pDialog.show();
		}

		/**
		 * The body is RequestString as UTF-8 XML; only f_url[0] is used and the return value is
		 * always null.
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				// A new client per request; the whole response body is read into memory before the
				// task ends.
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The response body is read here and kept in a field for ProcessAll on the UI
				// thread; a second request started before that read replaces it.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (ConnectTimeoutException e) {
				// Connection timeouts are told apart from other failures so a network message can
				// be shown.
				Log.e("Error1: ", "" + e.getMessage());
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("Error2: ", "" + e.getMessage());
				EXCEPTION_Handled = 2;
			}
			// The result travels through inStream and EXCEPTION_Handled, not through this value.
			return null;
		}

		/**
		 * Nothing calls publishProgress, so this never runs.
		 */
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * Runs on the UI thread; ProcessAll may therefore update the map and views directly.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			// Both failure codes cancel the dialog, show a short toast and finish the screen.
			if (EXCEPTION_Handled == 1) {
				pDialog.cancel();
				// Already on the UI thread here, so runOnUiThread runs the toast at once.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GoogleMapAll.this,
								getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);
				finish();
			} else if (EXCEPTION_Handled == 2) {
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GoogleMapAll.this,
								getString(R.string.Sry_Try_again),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);
				finish();
			} else {
				// Plotting comes before BackPressed is set, so the dismiss caused by cancel just
				// after it does not finish the screen.
				ProcessAll();
				BackPressed = 1;
				pDialog.cancel();
			}
		}

		/**
		 * Called for any dismissal, including pDialog.cancel(); it finishes the screen unless the
		 * results were plotted, which covers the user backing out of a loading search and both
		 * failure paths.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (BackPressed != 1) {
				finish();
			}
			// Cancelling stops a running request; once the task has finished it has no effect.
			this.cancel(true);

		}

	}

}
