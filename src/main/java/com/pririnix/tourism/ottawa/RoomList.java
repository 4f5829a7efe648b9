/*
 * Shows the rooms one property offers for a stay chosen on an earlier screen. onCreate reads the
 * search criteria from the launching Intent and turns the two dates into short month-and-day
 * labels. It then fills an XML request template from the assets and starts DownloadFileFromURL,
 * which posts the request on a background thread and buffers the reply in inStream. After a
 * successful post, onPostExecute calls roomProcess, which parses that buffer into list and hands
 * it to LazyAdapterRoom1. The spinner dialog, exe_flag and BackPressed together decide when the
 * screen closes on a network failure, a user cancel or an error reply.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RoomList extends Activity {
	ListView lv;
	/**
	 * url is built from the stored base address; code is the property code, which is sent in the
	 * request and also stored in each room row; deviceId and ip are only used to fill the request
	 * template.
	 */
	String url, dns, ip, code,deviceId;
	/**
	 * Holds the whole response body in memory; doInBackground writes it and roomProcess parses and
	 * closes it, so roomProcess relies on a download having succeeded first.
	 */
	InputStream inStream;
	LazyAdapterRoom1  adapter;
	/**
	 * These are public static, so any class can read the current search criteria; each new
	 * RoomList overwrites them from its own Intent.
	 */
	public static String a_date, d_date, adult_count, child_count, s_age1,
			s_age2, s_age3, s_age4, s_age5, s_room, s_locatn, s_ratePln;
	 /**
	  * The request body: the asset template with its format specifiers filled in by String.format
	  * in onCreate.
	  */
	 String RequestString ;
	 TextView modify,viewCart;
		/**
		 * Stays invisible until roomProcess starts handling a reply.
		 */
		LinearLayout actn_full;
	
    SharedPreferences pref_url;
    /**
     * Display labels of the form month abbreviation, space, day; they stay empty if date parsing
     * fails.
     */
    String Str_Adate = "",Str_Ddate = "";
	/**
	 * Set to 1 by doInBackground on failure so that onPostExecute skips parsing; reset to 0 in
	 * onPreExecute.
	 */
	int exe_flag = 0;

	CommonFunctions commonObj;
	String temp_img;
	NumberFormat currencyFormatter;
	/**
	 * Stays 0 while loading and becomes 1 just before the dialog is cancelled after parsing, so
	 * onDismiss can tell a normal close from a user cancel.
	 */
	public int BackPressed = 0;

	/**
	 * Rows in order: a header row (id "1"), the property row (id "2"), then one row per room (id
	 * "4"); the id value marks each row's kind.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Shared across iterations of the room loop; bonusflag is set again for every room, and the
	 * Bonus fields are copied into a row only when it is 1.
	 */
	String Roomcode, BonusCode, BonusName, bonusDes;
	int bonusflag = 0;
	/**
	 * The property row; besides hotel details it collects photo links under imgLink0, imgLink1 and
	 * so on, plus a count.
	 */
	HashMap<String, String> StaticData = new HashMap<String, String>();
	/**
	 * formater parses the incoming MM/dd/yyyy dates; onCreate replaces formater1 and formater2
	 * with copies that use a language-specific locale.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.allrooms);
		// URL prefs
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
		commonObj = new CommonFunctions(RoomList.this);
		// If "dns" was never stored, the empty default leaves url as only the relative path.
		dns = pref_url.getString("dns", "");

		url = dns + "Booking_API/Hotel_Rooms_Listing.aspx";
		actn_full=(LinearLayout)findViewById(R.id.allroom_actn);
		actn_full.setVisibility(View.INVISIBLE); 
		lv = (ListView) findViewById(R.id.Room_list);
		modify = (TextView) findViewById(R.id.Room_modify);
		viewCart = (TextView) findViewById(R.id.actn_viewcart);
		// Money follows the app language: "French" in any case selects Canadian French formatting,
		// and any other value selects English Canadian; it is used for average and daily rates.
		if (((MyApplication) getApplication()).language
				.equalsIgnoreCase("French"))
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA_FRENCH);

		else
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);

		Intent in = getIntent();

		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		code = in.getStringExtra("code");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");
		s_room = in.getStringExtra("s_room");
		s_locatn = in.getStringExtra("s_locatn");
		s_ratePln = in.getStringExtra("s_ratePln");

		try {

			// The locale decides the language of the month abbreviations in the labels.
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

			// A missing or malformed date is only logged here, and Str_Adate and Str_Ddate stay as
			// empty strings.
			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);

			Str_Adate = formater1.format(date1);

			Str_Ddate = formater2.format(datee2);

		} catch (Exception e1) {

			e1.printStackTrace();
		}
		// Splits a label such as month/day/year on "/" so the year can be dropped.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String d_arr[] = new String[stok.countTokens()];

		int a = 0;
		while (stok.hasMoreTokens()) {
			d_arr[a] = stok.nextToken();
			a++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String a_arr1[] = new String[stok1.countTokens()];

		int d = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[d] = stok1.nextToken();
			d++;
		}

		// Keeps the first two tokens, month abbreviation and day, joined by a space.
		Str_Ddate = (d_arr[0] + " " + d_arr[1]);

		Str_Adate = (a_arr1[0] + " " + a_arr1[1]);
		try {
			String line = null;

			// ANDROID_ID and the local IP address are sent as part of the request.
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			ip = commonObj.getLocalIpAddress();

			// The template is read line by line, and a "\n" is added back after each line.
			InputStream is = getAssets().open("requester/room_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();

			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");

				}
				is.close();
				String xmll = sb.toString();

				// The template's specifiers take these values in this order: dates, property code,
				// adult and child counts, five ages, room count, device id, IP and language. A
				// formatting error is only logged, leaving RequestString unset.
				RequestString = String
						.format(xmll, a_date, d_date, code, adult_count,
								child_count, s_age1, s_age2, s_age3, s_age4,
								s_age5, s_room, deviceId, ip,
								((MyApplication) getApplication()).language);

			} catch (Exception E3) {

				E3.printStackTrace();
			}

		} catch (Exception EE) {

			EE.printStackTrace();

		}

		// The dialog is built before the task starts because onPreExecute attaches the dismiss
		// listener and shows it; as it is cancelable, the back key dismisses it and triggers
		// onDismiss.
		pDialog = new ProgressDialog(RoomList.this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		new DownloadFileFromURL().execute(url);

		// Returns to Home with the current criteria; the dates go under "dpt" and "arvl", and
		// CLEAR_TOP plus finish remove this screen from the stack.
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
			}
		});
		
		viewCart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences pref_cartId;
				pref_cartId = getSharedPreferences("CartIdStore",Context.MODE_PRIVATE);
				// A stored "0" means an empty cart and only shows a toast; any other value,
				// including the empty default, opens ShowCart.
				String cartId = pref_cartId.getString("CartId", "");
				if (cartId.equals("0")== true) {
					Toast.makeText(getApplicationContext(),getString(R.string.emptyCart),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intt = new Intent(getApplicationContext(),
							ShowCart.class);
					intt.putExtra("adult_count",adult_count);
					intt.putExtra("child_count",child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);
					startActivity(intt);
				}
			}
		});
		
	}

	// Download xml file from url in background thread
	private ProgressDialog pDialog;

	/**
	 * Posts RequestString and buffers the whole reply. It also listens for the dialog closing, so
	 * that closing either ends the screen or stops the task.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Flags are reset before the dialog is shown so that each run starts from a loading
			// state.
			pDialog.setOnDismissListener(this);
			exe_flag = 0;
			pDialog.show();
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);

				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				// The body is sent as UTF-8 XML.
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient clientSer = new DefaultHttpClient();
				HttpResponse response_Ser = clientSer.execute(httpPost);
				// Rows are cleared only after a response has arrived, just before the reply is
				// buffered for parsing.
				list.clear();
				HttpEntity respEntity_Ser = response_Ser.getEntity();
				// Reading the entity fully into bytes lets roomProcess parse it later on the UI
				// thread.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(respEntity_Ser));

			} catch (Exception e) {
				// The flag stops onPostExecute from parsing. The toast goes through runOnUiThread
				// because this code runs on the worker thread, and cancelling the dialog reaches
				// onDismiss while BackPressed is still 0.
				exe_flag = 1;
				e.printStackTrace();
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(RoomList.this,
								getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				finish();

			}

			// The result is not used; onPostExecute works from the shared fields instead.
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
			// Parses only when the post succeeded; after a failure the screen is already
			// finishing.
			if (exe_flag == 0) {
				roomProcess();
				// Set before cancel so that onDismiss, which cancel triggers, keeps the screen
				// open.
				BackPressed = 1;

				pDialog.cancel();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Any dismissal before parsing has run, whether by the back key or the failure path,
			// closes the screen; cancel(true) also stops the task if it is still running.
			if (BackPressed != 1) {
				finish();

			}
			this.cancel(true);
		}
	}

	/**
	 * Runs on the UI thread after a successful download. An Error element in the reply shows an
	 * alert that closes the screen; otherwise the first Property is turned into a header row, a
	 * property row and one row per room, and the list is bound.
	 */
	public void roomProcess() {
		actn_full.setVisibility(View.VISIBLE);
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();
			// An Error element anywhere in the reply takes this branch; its Header attribute
			// becomes the title and its first child's text the message.
			NodeList nodeList = doc.getElementsByTagName("Error");
			Element fstElmnt;
			Node node;
			NodeList nameList;

			NodeList DESList;

			NodeList thumpnailList, addressList;
		
			NodeList mapList;
			if (nodeList.getLength() > 0) {
				fstElmnt = (Element) nodeList.item(0);

				
				String error_header = fstElmnt.getAttribute("Header");

				
				nodeList = fstElmnt.getChildNodes();
				final String error_code_search = nodeList.item(0)
						.getNodeValue();

				final AlertDialog errorCode = new AlertDialog.Builder(
						RoomList.this).create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								errorCode.cancel();
								finish();
							}
						});
				errorCode.show();
			} else {
				// Only the first Property element is read; any later properties are not shown.
				NodeList propertyList = doc.getElementsByTagName("Property");
				propertyList.getLength();
				node = propertyList.item(0);
				fstElmnt = (Element) node;
				String HotelNameres, temp_addrs;

				String PropertyCode = fstElmnt.getAttribute("Code");

				String Phone = fstElmnt.getAttribute("Phone");
				String Tollfree = fstElmnt.getAttribute("Tollfree");
				nameList = fstElmnt.getElementsByTagName("Name");
				Element nameElement = (Element) nameList.item(0);
				nameList = nameElement.getChildNodes();
				// The hotel name text passes through RemoveCharacters before it is stored.
				HotelNameres = commonObj.RemoveCharacters(nameList.item(0)
						.getNodeValue());
				String str_thump, lattitude, longitude;
				addressList = fstElmnt.getElementsByTagName("Address");
				Element addressElement = (Element) addressList.item(0);
				addressList = addressElement.getChildNodes();
				temp_addrs = addressList.item(0).getNodeValue();
				DESList = fstElmnt.getElementsByTagName("Description");
				if (DESList.getLength() == 0)
					getString(R.string.No_descriptn);
				else {
					Element DESElement = (Element) DESList.item(0);
					DESList = DESElement.getChildNodes();
					DESList.item(0).getNodeValue();
				}

				Element ratingElement;
				String rating;
				int rating_int;
				// The tag name is used as it stands; the Rating attribute is trimmed and parsed as
				// an int, so a non-numeric value throws to the catch at the end.
				NodeList ratingList = fstElmnt
						.getElementsByTagName("DaimondRating");
				ratingElement = (Element) ratingList.item(0);
				rating = ratingElement.getAttribute("Rating");
				rating = rating.trim();
				rating_int = Integer.parseInt(rating);

				mapList = fstElmnt.getElementsByTagName("Map");
				Element mapElement = (Element) mapList.item(0);
				lattitude = mapElement.getAttribute("Latitude");
				longitude = mapElement.getAttribute("Longitude");

				thumpnailList = fstElmnt.getElementsByTagName("Thumbnail");
				// "0" marks a property without a thumbnail; rooms use the same marker.
				if (thumpnailList.getLength() == 0) {
					str_thump = "0";
				} else {
					Element thumpnailElement = (Element) thumpnailList.item(0);
					str_thump = thumpnailElement.getAttribute("Src");
				}

				StaticData.put("id", "2");
				StaticData.put("Hname", HotelNameres);
				StaticData
						.put("Haddr",
								temp_addrs
										+ "\n"
										+ getResources().getString(
												R.string.phone)
										+ " :"
										+ Phone
										+ "\n"
										+ getResources().getString(
												R.string.tollfree) + " :"
										+ Tollfree);
				StaticData.put("Hthump", str_thump);
				StaticData.put("Hrating", rating_int + "");
				StaticData.put("PropCode", PropertyCode);
				StaticData.put("lattitude ", lattitude);
				StaticData.put("longitude", longitude);

				// The same "arrival to departure" label goes into both the header and the property
				// rows.
				StaticData.put("dates", (Str_Adate + " "
						+ (getResources().getString(R.string.to)) + " " + Str_Ddate));

				HashMap<String, String> headr = new HashMap<String, String>();
				headr.put("id", "1");
				headr.put(
						"dates",
						(Str_Adate + " " + (getResources()
								.getString(R.string.to)) + " " + Str_Ddate));
				headr.put("adult", adult_count);
				headr.put("child", child_count);

				// A Photos element must exist under the property; for example, three Photo
				// elements give imgLink0 to imgLink2 and a count of "3".
				NodeList photoList = fstElmnt.getElementsByTagName("Photos");
				Element photoElement = (Element) photoList.item(0);
				photoList = photoElement.getElementsByTagName("Photo");
				for (int x = 0; x < photoList.getLength(); x++) {
					Element ImageElement = (Element) photoList.item(x);
					temp_img = ImageElement.getAttribute("Src");
					StaticData.put("imgLink" + x, temp_img);
				}

				StaticData.put("count", photoList.getLength() + "");

				// The header row is added first and the property row second, so that room rows
				// follow them.
				list.add(headr);
				list.add(StaticData);

				NodeList roomList = fstElmnt.getElementsByTagName("Rooms");
				Element roomsElement = (Element) roomList.item(0);
				roomList = roomsElement.getElementsByTagName("Room");

				for (int x = 0; x < roomList.getLength(); x++) {
					Element roomElement = (Element) roomList.item(x);

					Roomcode = "";
					Roomcode = roomElement.getAttribute("Code");
					String Status;
					// A room without a Status attribute counts as "Available".
					if (roomElement.hasAttribute("Status")) {
						Status = roomElement.getAttribute("Status");
						Status = Status.trim();
					} else
						Status = "Available";

					HashMap<String, String> temp_room = new HashMap<String, String>();

					// Commas are removed before parsing, so "1,250.00" becomes 1250.0, which
					// English Canadian formatting shows as "$1,250.00".
					String Room_rates = currencyFormatter.format(Double
							.parseDouble(roomElement.getAttribute(
									"AveragePrice").replaceAll(",", "")));
					String Room_RatePlan;
					if (roomElement.hasAttribute("RatePlan"))
						Room_RatePlan = roomElement.getAttribute("RatePlan");
					else
						Room_RatePlan = "";
					String Room_names = "";
					// getElementsByTagName also searches nested elements, and the first Name found
					// is used; an empty Name element gives an empty room name.
					NodeList NameList = roomElement.getElementsByTagName("Name");

					Element NameElement = (Element) NameList.item(0);

					if (NameElement.hasChildNodes()) {
						NameList = NameElement.getChildNodes();

						Room_names = commonObj.RemoveCharacters(NameList.item(0)
								.getNodeValue());

					} else {

						NameList = NameElement.getChildNodes();

						Room_names = "";
					}

					// Daily Rates
					NodeList rateList = roomElement.getElementsByTagName("DailyRates");
					int rateListCount = rateList.getLength();
					String Room_ratesDaily = "", Rate_Day = "";
					// Daily rates are collected only for rooms without a RatePlan attribute. Each
					// value ends with "|", so two nights give rates like "$100.00|$110.00|" and
					// days like "Monday|Tuesday|".
					if (rateListCount > 0 && Room_RatePlan.equals("")) {
						Element rateElement = (Element) rateList.item(0);
						rateList = rateElement.getElementsByTagName("DailyRate");
						for (int h = 0; h < rateList.getLength(); h++) {
							Element rateElements = (Element) rateList.item(h);
							String r = currencyFormatter.format(Double
									.parseDouble(rateElements.getAttribute("Rate").replaceAll(",", "")));
							Room_ratesDaily += r + "|";
							String da = rateElements.getAttribute("Day");
							// Day names are translated only when the language is exactly "French";
							// unmatched names pass through unchanged.
							if (((MyApplication) getApplication()).language.equals("French")) {
							if (da.equalsIgnoreCase("Sunday"))
								da = "Dimanche";
							else if (da.equalsIgnoreCase("Monday"))
								da = "Lundi";
							else if (da.equalsIgnoreCase("Tuesday"))
								da = "Mardi";
							else if (da.equalsIgnoreCase("Wednesday"))
								da = "Mercredi";
							else if (da.equalsIgnoreCase("Thursday"))
								da = "Jeudi";
							else if (da.equalsIgnoreCase("Friday"))
								da = "Vendredi";
							else if (da.equalsIgnoreCase("Saturday"))
								da = "Samedi";
						}
						Rate_Day += da + "|";
						}
					}
					
					// Bonus
					NodeList BonusList = roomElement
							.getElementsByTagName("Bonus");
					// A Bonus must contain a Description with text; otherwise the exception leaves
					// the remaining rooms unparsed.
					if (BonusList.getLength() > 0) {
						bonusflag = 1;
						Element BonusElement = (Element) BonusList.item(0);
						BonusCode = BonusElement.getAttribute("Code");

						BonusName = BonusElement.getAttribute("Name");
						NodeList bonusDList = BonusElement
								.getElementsByTagName("Description");
						bonusDList = ((Element) bonusDList.item(0))
								.getChildNodes();
						bonusDes = bonusDList.item(0).getNodeValue();
					} else {
						bonusflag = 0;
					}
					// img
					NodeList thumpList = roomElement
							.getElementsByTagName("Thumbnail");
					String Room_thumps;
					if (thumpList.getLength() == 0) {
						Room_thumps = "0";
					} else {
						Element thumpElement = (Element) thumpList.item(0);
						Room_thumps = thumpElement.getAttribute("Src");
					}

					// img Gallery///
					NodeList RphotoList = roomElement
							.getElementsByTagName("Photos");
					// dt ends equal to the number of gallery photos, so Room_imgCount is "0" when
					// the room has no Photos.
					int dt = 0;
					if (RphotoList.getLength() > 0) {
						Element RphotoElement = (Element) RphotoList.item(0);
						RphotoList = RphotoElement.getElementsByTagName("Photo");
						if (RphotoList.getLength() > 0) {
							for (dt = 0; dt < RphotoList.getLength(); dt++) {
								Element RphotoElement1 = (Element) RphotoList
										.item(dt);
								String RoomSrc = RphotoElement1
										.getAttribute("Src");
								temp_room.put("RoomGal_img" + dt, RoomSrc);
							}
						}
					}
					temp_room.put("Room_imgCount", dt + "");

					// Room Description
					String Room_descptn;

					// Nested Description elements also match, for example the one inside a Bonus.
					// When there are several matches the second is used, and likewise the second
					// child node when the element has more than one.
					NodeList descptnList = roomElement
							.getElementsByTagName("Description");
					if (descptnList.getLength() > 0) {
						Element descptnElement;
						if (descptnList.getLength() == 1) {
							descptnElement = (Element) descptnList.item(0);
						} else {
							descptnElement = (Element) descptnList.item(1);
						}

						descptnList = descptnElement.getChildNodes();
						if (descptnList.getLength() == 1) {
							Room_descptn = descptnList.item(0).getNodeValue();
						} else {
							Room_descptn = descptnList.item(1).getNodeValue();
						}

					} else {
						Room_descptn = getString(R.string.No_descriptn);
					}

					// Amenity
					String Room_amenityStr;

					NodeList amenitiesList = roomElement
							.getElementsByTagName("Amenities");

					if (amenitiesList.getLength() > 0) {
						Element amenitiesElement = (Element) amenitiesList
								.item(0);
						NodeList amenityList = amenitiesElement
								.getElementsByTagName("Amenity");
						// Only amenities with text are added, each followed by a newline, so no
						// amenities give an empty string.
						String[] Room_amenity = new String[amenityList
								.getLength()];
						Room_amenityStr = "";

						for (int m = 0; m < amenityList.getLength(); m++) {
							Element amenityElement = (Element) amenityList
									.item(m);
							NodeList eachAmenityList = amenityElement
									.getChildNodes();

							if (eachAmenityList.getLength() > 0) {
								Room_amenity[m] = eachAmenityList.item(0)
										.getNodeValue();

								Room_amenityStr += Room_amenity[m] + "\n";
							}
						}
					} else {
						Room_amenityStr = "";
					}

					// Hotel details are repeated in every room row, so each row carries all it
					// needs on its own.
					temp_room.put("id", "4");
					temp_room.put("RoomName", Room_names);
					temp_room.put("RoomRate", Room_rates);
					temp_room.put("RoomImg", Room_thumps);
					temp_room.put("RoomDes", Room_descptn);
					temp_room.put("RoomAmenity", Room_amenityStr);
					temp_room.put("RoomRateDaily", Room_ratesDaily);
					temp_room.put("DailyDay", Rate_Day);

					temp_room.put("Hname", HotelNameres);
					temp_room.put("Haddr", temp_addrs);
					temp_room.put("Hthump", str_thump);
					temp_room.put("Hrating", rating_int + "");

					String savedInformation1 = Room_RatePlan;
					temp_room.put("RoomRatePlan", savedInformation1);
					temp_room.put("code", PropertyCode);
					temp_room.put("RoomCode", Roomcode);

					temp_room.put("Phone", Phone);

					temp_room.put("Tollfree", Tollfree);

					temp_room.put("Status", Status);
					temp_room.put("navigation", "1");
					// Rooms without a bonus get Bonusflag "0" and an empty BonusCode, with no
					// BonusName or bonusDes keys.
					if (bonusflag == 1) {
						temp_room.put("Bonusflag", "1");
						temp_room.put("BonusCode", BonusCode);
						temp_room.put("BonusName", BonusName);
						temp_room.put("bonusDes", bonusDes);
					} else {
						temp_room.put("Bonusflag", "0");
						temp_room.put("BonusCode", "");
					}
					temp_room.put("RoomDes", Room_descptn);
					list.add(temp_room);

				}
				// The adapter receives the whole list, header and property rows included.
				adapter = new LazyAdapterRoom1(this, list);
				lv.setAdapter(adapter);
			}
			// Closed only on success; an exception skips this line.
			inStream.close();
		} catch (Exception e) {

			// A missing element or a bad number ends up here: the trace is printed, and if it
			// happened before the adapter was set, the list stays empty.
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
