/*
 * Reads the search and package values from the intent and fills an asset XML template with them.
 * It posts the request to the booking service on a background task, then turns the parsed reply
 * into rows for LazyAdapterHotelPkgRoom. onCreate must build RequestString before the task runs,
 * and doInBackground must fill doc before showRooms reads it in onPostExecute. The progress dialog
 * and BackPressed tie the flow together: any dismissal while BackPressed is 0 finishes the
 * activity, and only a completed showRooms sets it to 1. The modify link returns to Home carrying
 * the same search values.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the rooms of one hotel package for the dates and party passed in by the intent. It posts an
 * XML request and builds the rows of LazyAdapterHotelPkgRoom, each tagged by its "id" value: 1
 * header, 2 the package, 3 one room, 4 the line shown when no room is offered.
 */
public class HotelPackageRoomListing extends Activity {
	CommonFunctions commonObj;
	TextView modify;
	ListView lv;
	LinearLayout full;
	LazyAdapterHotelPkgRoom adapter;
	/**
	 * Row maps in display order. Only showRooms fills this list.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Search values handed to every room row through the adapter.
	 */
	HashMap<String, String> extra = new HashMap<String, String>();
	String RequestString, Str_Adate = "", Str_Ddate = "", a_date, d_date, adlt_count, child_count,
			Prop_code, pkgcode, age1, age2, age3, age4, age5, room_count, s_location, s_ratePln, url, dns;
	/**
	 * The format the intent dates arrive in, for example 07/04/2024.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	NumberFormat currencyFormatter;
	private ProgressDialog pDialog;
	SharedPreferences pref_url;
	Document doc;
	/**
	 * Written on the worker thread and read in onPostExecute. The values are 0 for success, 1 for
	 * an IOException (network message) and 2 for any other failure (retry message).
	 */
	int EXCEPTION_Handled = 0;
	/**
	 * Set to 1 once the rows are shown, so that the dismissal which follows does not close the
	 * screen.
	 */
	public int BackPressed = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelpakg_roomlist_layout);
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		commonObj = new CommonFunctions(this);
		dns = pref_url.getString("dns", "");
		// The request endpoint is the stored "dns" prefix followed by a fixed page path.
		url = dns + "Booking_API/Hotel_Package_Rooms_Listing.aspx";
		full = (LinearLayout) findViewById(R.id.hotelPkgRoom_full);
		// Stays hidden until showRooms gets a reply without an Error element.
		full.setVisibility(View.INVISIBLE);
		lv = (ListView) findViewById(R.id.list_htl_pkg_room);
		modify = (TextView) findViewById(R.id.hotelPkgroom_modify);

		/** Get All Intent data **/
		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		Prop_code = in.getStringExtra("propcode");
		pkgcode = in.getStringExtra("pkgcode");
		adlt_count = in.getStringExtra("adult");
		child_count = in.getStringExtra("child");
		age1 = in.getStringExtra("age1");
		age2 = in.getStringExtra("age2");
		age3 = in.getStringExtra("age3");
		age4 = in.getStringExtra("age4");
		age5 = in.getStringExtra("age5");
		room_count = in.getStringExtra("room");
		s_location = in.getStringExtra("s_location");
		s_ratePln = in.getStringExtra("s_ratePln");

		// The keys the room rows read when a room is added to the cart
		extra.put("a_date", a_date);
		extra.put("d_date", d_date);
		extra.put("Prop_code", Prop_code);
		extra.put("pkgcode", pkgcode);
		extra.put("adlt_count", adlt_count);
		extra.put("child_count", child_count);
		extra.put("age1", age1);
		extra.put("age2", age2);
		extra.put("age3", age3);
		extra.put("age4", age4);
		extra.put("age5", age5);
		extra.put("room_count", room_count);
		extra.put("s_location", s_location);

		// Defaults to English month names and Canadian currency, for example 1234.5 shows as
		// $1,234.50. A French app language switches both the header months and the prices to
		// Canadian French.
		Locale mylocale = new Locale("en");
		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
		if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
			mylocale = new Locale("fr");
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH);
		}
		try {
			// Header dates keep month and day only, e.g. 07/04/2024 becomes "Jul 04".
			SimpleDateFormat formater1 = new SimpleDateFormat("MMM dd", mylocale);
			Str_Adate = formater1.format(formater.parse(a_date));
			Str_Ddate = formater1.format(formater.parse(d_date));
		} catch (Exception e1) {
			// A missing or malformed date stops parsing here, and any header date not yet set
			// stays an empty string.
			e1.printStackTrace();
		}

		/** XML maker - read from file **/
		try {
			// The device's ANDROID_ID is sent in the request as its device id.
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			InputStream is = getAssets().open("requester/hotel_pkg_room_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with a newline so the whole template is one format string for
				// String.format.
				sb.append(line + "\n");
			}
			is.close();
			// Fifteen format slots, in this order: arrival, departure, property, package, adults,
			// children, five ages, rooms, device id, IP, language.
			RequestString = String.format(sb.toString(), a_date, d_date, Prop_code, pkgcode, adlt_count,
					child_count, age1, age2, age3, age4, age5, room_count, deviceId,
					commonObj.getLocalIpAddress(), ((MyApplication) getApplication()).language);
		} catch (Exception e) {
			// If this block fails, RequestString stays null. The post still runs, StringEntity
			// then throws in doInBackground, and that exception lands in the generic catch, which
			// shows the retry message.
			e.printStackTrace();
		}

		/** Progress dialog creation **/
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cancels the dialog, which dismisses it, so onDismiss finishes the activity while
		// BackPressed is 0. Touches outside the dialog do not cancel it.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// The task starts only after pDialog is configured, because onPreExecute registers the
		// dismiss listener on it and shows it.
		new DownloadFileFromURLS().execute(url);

		// Goes back to Home with the current search values so the search can be changed.
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Home, and finish closes
		// this one as well.
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Home.class);
				i.putExtra("i", "1");
				i.putExtra("adult_count", adlt_count);
				i.putExtra("child_count", child_count);
				i.putExtra("s_age1", age1);
				i.putExtra("s_age2", age2);
				i.putExtra("s_age3", age3);
				i.putExtra("s_age4", age4);
				i.putExtra("s_age5", age5);
				i.putExtra("s_room", room_count);
				i.putExtra("dpt", d_date);
				i.putExtra("arvl", a_date);
				i.putExtra("s_locatn", s_location);
				i.putExtra("s_ratePln", s_ratePln);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	/** Text of the first descendant named tag; two spaces, the rows' "no description" mark, when absent **/
	String childText(Element parent, String tag) {
		// getElementsByTagName searches all descendants, so a matching tag nested below a direct
		// child also counts. Blank text is treated the same as an absent tag.
		NodeList nl = parent.getElementsByTagName(tag);
		if (nl.getLength() == 0 || nl.item(0).getTextContent().trim().equals(""))
			return "  ";
		// RemoveCharacters is applied only to non-blank text.
		return commonObj.RemoveCharacters(nl.item(0).getTextContent().trim());
	}

	/** Src of the first descendant named tag; "0" (no image) when absent **/
	String childSrc(Element parent, String tag) {
		NodeList nl = parent.getElementsByTagName(tag);
		// A Thumbnail without a Src attribute yields "", which ImageLoader also shows as the
		// placeholder.
		return nl.getLength() == 0 ? "0" : ((Element) nl.item(0)).getAttribute("Src");
	}

	/** Builds the rows from the parsed reply **/
	public void showRooms() {
		try {
			// An Error element anywhere in the reply is shown in a dialog instead of the list, and
			// its OK button closes the screen. In that case full stays hidden.
			NodeList nodeList = doc.getElementsByTagName("Error");
			if (nodeList.getLength() > 0) {
				Element errElmnt = (Element) nodeList.item(0);
				final AlertDialog errorCode = new AlertDialog.Builder(this).create();
				errorCode.setTitle(errElmnt.getAttribute("Header"));
				errorCode.setMessage(errElmnt.getTextContent());
				errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
						finish();
					}
				});
				errorCode.show();
				// Returning here leaves the ListView without an adapter.
				return;
			}
			full.setVisibility(View.VISIBLE);
			HashMap<String, String> headr = new HashMap<String, String>();
			headr.put("id", "1");
			// The header joins the two short dates with the R.string.to text between them, for
			// example Jul 04 to Jul 07.
			headr.put("dates", Str_Adate + " " + getString(R.string.to) + " " + Str_Ddate);
			headr.put("adult", adlt_count);
			headr.put("child", child_count);
			list.add(headr);

			// Only the first Package element is read. Without one, the catch below ends the build,
			// so the list holds only the header row.
			Element pkgElmnt = (Element) doc.getElementsByTagName("Package").item(0);
			HashMap<String, String> pkg = new HashMap<String, String>();
			pkg.put("id", "2");
			pkg.put("Name", childText(pkgElmnt, "Name"));
			pkg.put("Description", childText(pkgElmnt, "Description"));
			pkg.put("Nights", pkgElmnt.getAttribute("Nights"));
			pkg.put("Thumbnail", childSrc(pkgElmnt, "Thumbnail"));
			list.add(pkg);

			// Room elements are looked up across the whole document, not only inside the Package
			// element.
			NodeList roomList = doc.getElementsByTagName("Room");
			for (int r = 0; r < roomList.getLength(); r++) {
				Element roomElmnt = (Element) roomList.item(r);
				HashMap<String, String> room = new HashMap<String, String>();
				room.put("id", "3");
				room.put("Code", roomElmnt.getAttribute("Code"));
				room.put("name", childText(roomElmnt, "Name"));
				// Commas are stripped before parsing, so "1,250.00" becomes 1250.0 and shows as
				// $1,250.00 in English. A Price that still does not parse throws, and the catch
				// keeps the rows built so far.
				room.put("Price", currencyFormatter.format(Double.parseDouble(roomElmnt
						.getAttribute("Price").replaceAll(",", ""))));
				room.put("description", childText(roomElmnt, "Description"));
				room.put("thumbnail", childSrc(roomElmnt, "Thumbnail"));
				// Photos are stored as photo0 to photo(n-1) together with photoCount n, so a
				// reader can loop over them by index.
				NodeList photoList = roomElmnt.getElementsByTagName("Photo");
				for (int p = 0; p < photoList.getLength(); p++)
					room.put("photo" + p, ((Element) photoList.item(p)).getAttribute("Src"));
				room.put("photoCount", "" + photoList.getLength());
				NodeList amenityList = roomElmnt.getElementsByTagName("Amenity");
				String amenities = "";
				for (int m = 0; m < amenityList.getLength(); m++)
					amenities += amenityList.item(m).getTextContent().trim() + "\n";
				room.put("amenities", amenities);
				list.add(room);
			}
			// The id 4 row is added only when the reply holds no Room element at all.
			if (roomList.getLength() == 0) {
				HashMap<String, String> none = new HashMap<String, String>();
				none.put("id", "4");
				none.put("name", getString(R.string.NoRoomAvailble));
				list.add(none);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is set even after an exception, using whatever rows were added before it.
		adapter = new LazyAdapterHotelPkgRoom(this, list, extra);
		lv.setAdapter(adapter);
	}

	/**
	 * Posts RequestString and parses the reply on a worker thread. doc and EXCEPTION_Handled are
	 * written there and read back on the UI thread in onPostExecute.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The listener is registered and both flags are reset before the dialog shows, so this
			// run's outcome alone decides what a dismissal does.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The reply is read and parsed here, off the UI thread.
				InputStream inStream = httpresponse.getEntity().getContent();
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Refusing DOCTYPE declarations makes a reply that declares one fail to parse,
					// which leads to the retry message. A parser without this feature throws
					// ParserConfigurationException, which is ignored, and parsing goes on without
					// the setting.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				try {
					doc = dbf.newDocumentBuilder().parse(inStream);
				} finally {
					// The stream and the connection manager are released whether parsing succeeds
					// or throws.
					inStream.close();
					client.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				// An IOException, such as a failed connection, selects the network message.
				// Anything else, such as a parse error, falls to the next catch and selects the
				// retry message.
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			} catch (Exception e) {
				EXCEPTION_Handled = 2;
				e.printStackTrace();
			}
			// The return value is unused; the outcome travels through doc and EXCEPTION_Handled.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (EXCEPTION_Handled != 0) {
				// Cancelling the spinner fires onDismiss, which closes the screen.
				pDialog.cancel();
				Toast.makeText(HotelPackageRoomListing.this, getString(EXCEPTION_Handled == 1
						? R.string.networkIssue : R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
			} else {
				// showRooms runs and BackPressed becomes 1 before the dialog is cancelled, so the
				// dismissal that follows sees 1 and keeps the screen open.
				showRooms();
				BackPressed = 1;
				pDialog.cancel();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Any dismissal before the rows are built (back while loading, a failure) closes
			// the screen.
			if (BackPressed != 1)
				finish();
			// On a task that has already finished, cancel has no effect. While the task is still
			// loading, it interrupts the worker.
			cancel(true);
		}
	}
}
