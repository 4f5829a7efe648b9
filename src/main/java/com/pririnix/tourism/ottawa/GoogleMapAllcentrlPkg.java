/*
 * Shows the hotels of one package search as pins on a map and lets the user pick a hotel to go on
 * to its room list. onCreate fills an XML request template from the assets with the search values
 * from the intent, then starts DownloadFileFromURLS, which posts the request on a background
 * thread and keeps the reply in inStream. When the task succeeds, ProcessAll parses that reply on
 * the main thread and adds one HelloItemizedOverlay1, carrying a parallel data map, for each
 * property that has coordinates. Tapping a pin opens a popup; its select area starts
 * CentralRoomList for a result, which onActivityResult passes back up. The flags BackPressed and
 * EXCEPTION_Handled link the task, its progress dialog and the closing of the activity.
 */
package com.pririnix.tourism.ottawa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A map screen that also listens for taps on the header's modify and list labels; the search
 * values it receives are kept in fields so they can be passed on to Home or CentralRoomList.
 */
public class GoogleMapAllcentrlPkg extends MapActivity implements android.view.View.OnClickListener {

	/**
	 * Zoom is set to 15 in onCreate and to 14 in ProcessAll, and ProcessAll animates to each
	 * plotted point in turn, so the map ends up centred on the last hotel plotted.
	 */
	MapController mc1;
	TableLayout table;
	LinearLayout linear;
	/**
	 * Per-property scratch values that ProcessAll overwrites on each loop pass; onTap also
	 * overwrites Propertyaddr and the d*_arr fields with the tapped hotel's values.
	 */
	String s_arr, s_arr1, code_arr, name_arr, Propertyaddr;
	/**
	 * d1_arr to d6_arr hold drawable resource ids written as strings, or "0" for an empty rating
	 * slot; onTap parses them back to ints.
	 */
	String price_arr, link_arr,
			d1_arr, d2_arr, d3_arr, d4_arr, d5_arr, d6_arr;
	View popupView;
	/**
	 * Both addresses are the stored dns prefix plus a path; the download task is started with
	 * url_cntrlHotl.
	 */
	String url, url_cntrlHotl;
	String tot_count, a_date, d_date, adult_count, child_count, s_age1, s_age2,
			s_age3, s_age4, s_age5, s_room, pkgcode,
			PropertyLocation;
	TextView actn_modify, actn_list, header_hotel, header_date, header_count,
			header_childcount;
	ImageView header_childImg;
	LinearLayout line;
	SharedPreferences pref_url;
	String dns;
	CommonFunctions commonObj = new CommonFunctions(GoogleMapAllcentrlPkg.this);
	Intent in;
	String RequestString, deviceId, s_locatn, s_ratePln, ip;

	float lat, lng;
	RelativeLayout header_mapall;
	public ImageLoader imageLoader;
	NumberFormat currencyFormatter;
	String map_from;
	boolean isVisible = false;
	/**
	 * formater reads the incoming dates as MM/dd/yyyy; formater1 and formater2 are replaced in
	 * onCreate by English-locale instances, so month abbreviations do not depend on the device
	 * language.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");
	int no_hotels;
	private ProgressDialog pDialog;
	/**
	 * Written on the background thread by doInBackground and read and closed on the main thread by
	 * ProcessAll, which runs only after the task has finished.
	 */
	InputStream inStream;
	/**
	 * The map's own overlay list, so adding to it puts a layer on the map directly.
	 */
	List<Overlay> mapOverlays;
	MapView mapView;
	/**
	 * Request code for CentralRoomList; BOOK_RESULT_CODE is the result this activity hands back
	 * once that screen returns.
	 */
	int BOOK_REQST_CODE = 11;
	int BOOK_RESULT_CODE = 12;
	/**
	 * 0 after a good download, 1 after a connect timeout, 2 after any other failure; onPostExecute
	 * branches on it.
	 */
	int EXCEPTION_Handled = 0;
	/**
	 * Becomes 1 only after ProcessAll has run; onDismiss closes the activity while it is still 0,
	 * so cancelling the progress dialog during loading leaves the screen.
	 */
	public int BackPressed = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mapall_layout);
		// With no stored "dns" the prefix is empty and both addresses below are just the relative
		// paths.
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Hotel_Listing.aspx";
		url_cntrlHotl = dns + "Booking_API/Package_Hotel_Listing.aspx";

		line = (LinearLayout) findViewById(R.id.map_all_line);
		table = (TableLayout) findViewById(R.id.map_all_table);
		line.setVisibility(View.GONE);
		table.setVisibility(View.GONE);
		header_hotel = (TextView) findViewById(R.id.header_hotels);
		header_date = (TextView) findViewById(R.id.header_date);
		header_count = (TextView) findViewById(R.id.header_totCount);
		actn_modify = (TextView) findViewById(R.id.modify_map);
		actn_list = (TextView) findViewById(R.id.allList);
		header_childcount = (TextView) findViewById(R.id.childCount);
		header_childImg = (ImageView) findViewById(R.id.ImageView2);
		linear = (LinearLayout) findViewById(R.id.map_linear);
		header_mapall = (RelativeLayout) findViewById(R.id.header_mapall);
		actn_modify.setOnClickListener(this);
		actn_list.setOnClickListener(this);

		// The app-wide language picks the currency format used for the lowest rate in the popup.
		if (((MyApplication) this.getApplication()).language
				.equalsIgnoreCase("French"))
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA_FRENCH);
		else
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA);

		/******** Get Data From Intent ********/
		Intent i = getIntent();
		map_from = i.getStringExtra("map_from");
		tot_count = i.getStringExtra("tot_count");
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
		// The device id and local IP address are only used as values in the request template.
		deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		ip = commonObj.getLocalIpAddress();
		s_locatn = i.getStringExtra("s_locatn");
		s_ratePln = i.getStringExtra("s_ratePln");

		// The dialog can be cancelled with back but not by touching outside; any dismissal goes
		// through DownloadFileFromURLS.onDismiss.
		pDialog = new ProgressDialog(GoogleMapAllcentrlPkg.this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		pkgcode = i.getStringExtra("PkgCode");

		// The template is read line by line with a newline after each line; String.format then
		// fills its placeholders in this order: an empty string, arrival and departure dates,
		// adult and child counts, five ages, rooms, package code, "HotelNames", device id, IP and
		// language.
		try {
		InputStream is = getAssets().open(
						"requester/central_pkg_hotel_rqst.xml");
		
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is));
		
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				is.close();

				String xmll = sb.toString();
		
				RequestString = String.format(xmll, "", a_date, d_date,
						adult_count, child_count, s_age1, s_age2, s_age3,
						s_age4, s_age5, s_room, pkgcode,
						"HotelNames", deviceId, ip, ((MyApplication) this
								.getApplication()).language);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Started before mapView and mc1 are assigned below; this works because onPostExecute,
			// which calls ProcessAll, is posted to the main thread and cannot run until onCreate
			// has returned.
			new DownloadFileFromURLS().execute(url_cntrlHotl);

		/* Setting Date Value in header date label ..... */
		String Str_Adate = "";
		String Str_Ddate = "";
		// Dates arrive as MM/dd/yyyy and are rewritten as MMM/dd/yyyy in English, so the month
		// becomes a three-letter abbreviation for the header.
		try {
			Locale mylocale = new Locale("en");
			formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Splitting on "/" keeps the month and day; both incoming dates must parse, because the
		// indexing below needs at least two tokens in each string.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String[] d_arr = new String[stok.countTokens()];
		int dIdx = 0;
		while (stok.hasMoreTokens()) {
			d_arr[dIdx] = stok.nextToken(); // [0]-month, [1]-day, [2]-year
			dIdx++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		int aIdx = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[aIdx] = stok1.nextToken(); // [0]-month, [1]-day, [2]-year
			aIdx++;
		}
		Str_Ddate = (d_arr[0]) + " " + (d_arr[1]);
		Str_Adate = (a_arr1[0]) + " " + (a_arr1[1]);

		header_date.setText(Str_Adate+" "+getResources().getString(R.string.to)+" "+Str_Ddate);
		header_count.setText(adult_count);
		// child_count must be an integer string; with zero children the child count label and its
		// icon are hidden.
		if (Integer.parseInt(child_count) > 0) {
			header_childcount.setText(child_count);
		} else {
			header_childcount.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}
		mapView = (MapView) findViewById(R.id.mapview);

		linear = (LinearLayout) findViewById(R.id.map_linear);
		mc1 = mapView.getController();
		mapView.setBuiltInZoomControls(true); // MAGNIFYING LENS
		mc1.setZoom(15);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {

		// Modify returns to Home with every search value so the form can be refilled; CLEAR_TOP
		// plus finish drop this map from the back stack.
		if (v.getId() == R.id.modify_map) {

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

		} else if (v.getId() == R.id.allList) {
			// The list label and the back key end this screen the same way, with RESULT_OK and a
			// backFLAG extra of "1".
			Intent returnIntent = new Intent();
	        returnIntent.putExtra("backFLAG","1");
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
         returnIntent.putExtra("backFLAG","1");
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever came back, this activity's result becomes BOOK_RESULT_CODE; a returned intent
		// with backFLAG keeps the map open, any other returned intent closes it so the result goes
		// on to the caller.
		Intent returnIntent = new Intent();
		setResult(BOOK_RESULT_CODE, returnIntent);
		if(!data.hasExtra("backFLAG")){
			finish();
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parses the downloaded reply; for each Property it reads the Code and Location attributes,
	 * the text of the first Name, Address and LowestRate elements, the count of Room elements
	 * whose Status is "Available", the DiamondRating, the Map coordinates and the Thumbnail
	 * source.
	 */
	public void ProcessAll() {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();

			// no_hotels counts every Property, including ones that are later skipped for lacking
			// coordinates.
			NodeList nodeList = doc.getElementsByTagName("Property");
			no_hotels = nodeList.getLength();
			mapOverlays = mapView.getOverlays();
			// The plain pin marks hotels with rooms left; pushpin_sold marks hotels where no Room
			// is "Available".
			Drawable drawable = getResources().getDrawable(R.drawable.pushpin);
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.pushpin_sold);
			mc1.setZoom(14);
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element fstElmnt = (Element) node;

				code_arr = "";
				code_arr = fstElmnt.getAttribute("Code");

				// Hotel Location String...
				PropertyLocation = "";
				PropertyLocation = fstElmnt.getAttribute("Location");

				NodeList nameList = fstElmnt.getElementsByTagName("Name"); // NAME

				Element nameElement = (Element) nameList.item(0);
				nameList = nameElement.getChildNodes();
				name_arr = commonObj.RemoveCharacters(nameList.item(0)
						.getNodeValue());

				NodeList addrList = fstElmnt.getElementsByTagName("Address"); // ADDRESS
				Element addrElement = (Element) addrList.item(0);
				addrList = addrElement.getChildNodes();
				Propertyaddr = "";
				Propertyaddr = addrList.item(0).getNodeValue();

				// Count the available rooms
				int room_count_map = 0;
				NodeList roomsList = fstElmnt.getElementsByTagName("Rooms");
				Element roomsElement = (Element) roomsList.item(0);

				NodeList roomList = roomsElement.getElementsByTagName("Room");

				for (int r = 0; r < roomList.getLength(); r++) {

					Element roomElement = (Element) roomList.item(r);
					if (roomElement.getAttribute("Status").equals("Available")) {
						room_count_map = room_count_map + 1;
					}

				}

				NodeList lowestList = fstElmnt
						.getElementsByTagName("LowestRate"); // RATE
				Element lowestElement = (Element) lowestList.item(0);
				lowestList = lowestElement.getChildNodes();
				price_arr = "";
				price_arr = lowestList.item(0).getNodeValue();
				d1_arr = "";
				d2_arr = "";
				d3_arr = "";
				d4_arr = "";
				d5_arr = "";
				d6_arr = "";
				NodeList ratingList = fstElmnt
						.getElementsByTagName("DiamondRating"); // Diamond Rating
				Element ratingElement = (Element) ratingList.item(0);
				String rating = (ratingElement.getAttribute("Rating"));
				// Surrounding spaces are removed before the Rating is parsed.
				rating = rating.trim();
				// The rating must be an integer; it fills the six slots with one diamond per point
				// followed by the rating label, e.g. 3 gives diamond, diamond, diamond, label,
				// "0", "0"; 0 gives six "0", and a value above 5 or below 0 matches no branch and
				// leaves all six as empty strings.
				int rating_int = Integer.parseInt(rating);
				String dia = "" + R.drawable.diamond;
				String dia_rt = "" + R.drawable.rating_label;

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

				// Lat n Long
				NodeList mapList = fstElmnt.getElementsByTagName("Map"); // Map Element
				Element mapElement = (Element) mapList.item(0);
				s_arr = "";
				s_arr1 = "";
				s_arr = mapElement.getAttribute("Latitude");
				s_arr1 = mapElement.getAttribute("Longitude");
				Element thumpnailElement = (Element) fstElmnt
						.getElementsByTagName("Thumbnail").item(0);
				link_arr = "";
				link_arr = thumpnailElement.getAttribute("Src");

				// Only properties with both a latitude and a longitude become pins.
				if (!(s_arr.equalsIgnoreCase(""))
						&& !(s_arr1.equalsIgnoreCase(""))) {
					lat = Float.parseFloat(s_arr.trim());
					lng = Float.parseFloat(s_arr1.trim());

					// Each plotted property gets its own overlay holding one item and one data
					// map, so the index onTap receives is 0 and list.get(i) matches that item.
					HelloItemizedOverlay1 itemizedoverlay;
					if (room_count_map == 0)
						itemizedoverlay  = new HelloItemizedOverlay1(
								drawable1);
						else 
						itemizedoverlay  = new HelloItemizedOverlay1(drawable);
					// GeoPoint takes microdegrees, e.g. a latitude of 45.42 becomes 45420000.
					GeoPoint point2 = new GeoPoint((int) (lat * 1E6),
							(int) (lng * 1E6));
					HashMap<String, String> temp = new HashMap<String, String>();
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
					// Stored as "1" or "0" so onTap can choose between the sold label and the
					// select area.
					if (room_count_map == 0)
						 temp.put("NoRoomAvailable_state", "1");
					else
						 temp.put("NoRoomAvailable_state", "0");
					temp.put("Propcode", code_arr);
					temp.put("location", PropertyLocation);

					// Title and snippet are unused placeholders; the popup takes every text from
					// the data map instead.
					OverlayItem overlayitem2 = new OverlayItem(point2, "j", "j");

					mc1.animateTo(point2);

					itemizedoverlay.addOverlay(overlayitem2);
					 itemizedoverlay.addData(temp);
					mapOverlays.add(itemizedoverlay);

				}

			}
			// The count is the size of the map's whole overlay list, i.e. every overlay on the
			// map, not no_hotels.
			header_hotel.setVisibility(View.VISIBLE);
			header_hotel.setText(mapOverlays.size()+" "+getString(R.string.headerHotels));
			// An exception anywhere above stops the loop; overlays added before it stay on the
			// map, and the header update and this close are skipped.
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Posts RequestString and stores the reply; the task is also the progress dialog's dismiss
	 * listener, so cancelling the dialog ends the task and the activity.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both flags are reset before the dialog is shown, so a new run starts in the loading
			// state.
			BackPressed = 0;
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
		}

		/**
		 * Posts the hotel request in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				// The request goes out as a UTF-8 XML body; the whole reply body is read into
				// memory, so inStream can be parsed after the connection is finished.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse httpresponse = client.execute(httpPost);

				// The body is read here and kept as a stream that ProcessAll parses later on the
				// UI thread.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (ConnectTimeoutException e) {
				// getMessage() can be null, and Log.e throws on a null message, so it is turned
				// into a string before logging.
				Log.e("Error1: ", "" + e.getMessage());
				EXCEPTION_Handled = 1;
				e.printStackTrace();

			} catch (Exception e) {
				Log.e("Error2: ", "" + e.getMessage());
				EXCEPTION_Handled = 2;
			}
			// The return value is unused; the outcome is passed through EXCEPTION_Handled and
			// inStream.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			// onPostExecute runs on the main thread, so runOnUiThread shows the toast at once; in
			// the two error branches pDialog.cancel also reaches onDismiss, which finishes the
			// activity because BackPressed is still 0.
			if (EXCEPTION_Handled == 1) {
				pDialog.cancel();
				GoogleMapAllcentrlPkg.this.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(GoogleMapAllcentrlPkg.this,
								getString(R.string.networkIssue), Toast.LENGTH_SHORT)
								.show();
					}
				});
				cancel(true);
				finish();
			} else if (EXCEPTION_Handled == 2) {
				pDialog.cancel();
				GoogleMapAllcentrlPkg.this.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(GoogleMapAllcentrlPkg.this,
								 getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else {
				ProcessAll();
				// BackPressed must be set before pDialog.cancel, otherwise onDismiss would close
				// the activity that has just drawn its pins.
				BackPressed = 1;
				pDialog.cancel();
			}
		}

		

		/**
		 * Reached whenever the dialog goes away; only a dismissal before ProcessAll has run closes
		 * the activity, and cancel(true) keeps a still-running download from reaching
		 * onPostExecute.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (BackPressed != 1) {
				finish();
			}
			cancel(true);

		}

	}

	/**
	 * An overlay holding OverlayItems in mOverlays and, at the same indexes, the data maps in list
	 * that onTap reads to fill the popup.
	 */
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		 ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		/**
		 * boundCenterBottom anchors the marker's bottom centre on the point; each new overlay also
		 * replaces the activity's imageLoader, so all popups use the one created last.
		 */
		public HelloItemizedOverlay1(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
			imageLoader = new ImageLoader(GoogleMapAllcentrlPkg.this);

		}

		/**
		 * populate must follow each add so the base class reads the items again through size and
		 * createItem.
		 */
		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (OverlayItem) mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		/**
		 * Must be called once per addOverlay call, in the same order, so list indexes stay aligned
		 * with item indexes.
		 */
		public void addData(HashMap<String, String> map) {

			 list.add(map);
		}

		/**
		 * Builds a popup for the tapped hotel from its data map; the d values are drawable ids for
		 * the six rating slots, and 0 leaves a slot invisible.
		 */
		@Override
		protected boolean onTap(int i) {

			OverlayItem item = getItem(i);
			HashMap<String, String> fullObject = list.get(i);
			String name = fullObject.get("name").toString();

			Propertyaddr = fullObject.get("addr").toString();
			d1_arr = fullObject.get("dm1").toString();
			d2_arr = fullObject.get("dm2").toString();
			d3_arr = fullObject.get("dm3").toString();
			d4_arr = fullObject.get("dm4").toString();
			d5_arr = fullObject.get("dm5").toString();
			d6_arr = fullObject.get("dm6").toString();

			int d1 = Integer.parseInt(d1_arr);
			int d2 = Integer.parseInt(d2_arr);
			int d3 = Integer.parseInt(d3_arr);
			int d4 = Integer.parseInt(d4_arr);
			int d5 = Integer.parseInt(d5_arr);
			int d6 = Integer.parseInt(d6_arr);

			final String Propcode = fullObject.get("Propcode").toString();
			GeoPoint geo = item.getPoint();

			mapView.getProjection().toPixels(geo, null);

			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A focusable popup with a transparent background; when NoRoomAvailable_state is "1"
			// the select area is hidden and the sold label shown, otherwise the reverse, and the
			// flexible calendar icon is always hidden.
			popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// transparent background
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));

			/******************** Popup Window **********************/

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
			((ImageView) popupView.findViewById(R.id.flexCalender))
			.setVisibility(View.GONE);

			((RelativeLayout) popupView.findViewById(R.id.Map_Select1))
					.setOnClickListener(new View.OnClickListener() {

						// Passes the search values, the hotel's Propcode and the package code to
						// CentralRoomList, closing the popup first; the result comes back in
						// onActivityResult.
						@Override
						public void onClick(View v) {
							in = new Intent(getApplicationContext(),
									CentralRoomList.class);
							in.putExtra("tot_count", tot_count);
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
				    		in.putExtra("PkgCode", pkgcode);
							popupWindow.dismiss();
							startActivityForResult(in, BOOK_REQST_CODE);

						}
					});

			((TextView) popupView.findViewById(R.id.hotel_name))
					.setText(name);
			((TextView) popupView.findViewById(R.id.addr_popup))
					.setText(Propertyaddr);
			((TextView) popupView.findViewById(R.id.hotl_addr))
			.setText(fullObject.get("location").toString());
			((TextView) popupView.findViewById(R.id.hotl_lwPrice))
					.setText(currencyFormatter.format(Double.parseDouble(fullObject
							.get("lowPrice").toString())));

			// The thumbnail is loaded from the Src value; the lowest rate above is parsed as a
			// double and formatted, e.g. "129.5" shows as $129.50 under the English Canadian
			// format.
			imageLoader.DisplayImage(fullObject.get("link").toString(),
			(ImageView) popupView.findViewById(R.id.hotl_pic));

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

			// Placed at the top of the screen with a vertical offset equal to the header's height,
			// so it opens just below the header.
			popupWindow.showAtLocation(mapView, Gravity.TOP,
					0, header_mapall.getHeight());

			// Returning true marks the tap as handled.
			return true;
		}
	}


}
