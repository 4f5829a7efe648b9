/*
 * Lists hotels for a package search. It reads the search criteria from the launching Intent and
 * fills an XML request template from assets with String.format. It POSTs the request on a
 * background task and parses the reply with a SAX handler into the shared static list. After the
 * parse, the static error fields decide between an error dialog and the list adapter. Sorting
 * re-sends the request with SearchId and a sort key. New search posts a clear-cart request and
 * opens Home on a MeridianML reply. Back presses and child results set a result carrying
 * "backFLAG", and they reopen the package list when the "changed" extra was present.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CentralHotelList extends Activity {

	/**
	 * Both endpoints are built in onCreate from the "dns" preference, which defaults to "" when
	 * missing.
	 */
	String url, url_clearcart;
	public String RequestString;

	/**
	 * Static error state, reset before every listing request and read in onPostExecute; being
	 * static, it can be set without a reference to this instance.
	 */
	public static Boolean CntrHotl_ERROR = false;
	public static String CntrHotl_errorCode, CntrHotl_errorHeader;

	/**
	 * pDialog covers the first load and can be cancelled, pDialog2 covers sort requests and
	 * cannot, and pDialog1 covers the clear-cart request.
	 */
	private ProgressDialog pDialog, pDialog1, pDialog2;

	CommonFunctions commonObj;

	LazyAdapterCentrlHotel adapter;

	ListView lv;

	TextView mapall, sortBy, newSearch;

	/**
	 * inStream buffers the first listing reply, inStream2 a sorted reply, and inStream1 the
	 * clear-cart reply that newserchFunction parses later on the UI thread.
	 */
	InputStream inStream, inStream1, inStream2;

	/**
	 * Search criteria copied from the Intent and forwarded unchanged to the room list, map and
	 * package list screens.
	 */
	public static String adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, a_date, d_date, s_room;

	public static String s_loctn, s_ratePln, length, error, tot_count;

	/**
	 * Fills the first template slot of sort requests; the first request passes "" there instead,
	 * and this class never assigns it.
	 */
	public static String SearchId;

	String dns;

	/**
	 * Display forms of the dates, holding month and day once onCreate has run.
	 */
	public static String Arr_date = "", Depp_date = "";

	public String RequestString1;

	AlertDialog.Builder builder;

	LinearLayout actnrltv;

	/**
	 * Static, so it outlives earlier instances; the item click handler indexes it by ListView
	 * position, so it must match the adapter's rows.
	 */
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	String deviceId, ip,xmll;

	public String PkgCode;

	SharedPreferences pref_url;

	/**
	 * BOOK_REQST_CODE is used for both the room list and the map; CHANGED becomes 1 only when the
	 * Intent has a "changed" extra.
	 */
	int BOOK_REQST_CODE = 11, BOOK_RESULT_CODE = 12, CHANGED = 0;

	/**
	 * EXCEPTION_Handled becomes 1 on any background failure. BackPressed stays 0 until a listing
	 * result is handled, so any earlier dialog dismissal counts as the user backing out.
	 */
	int EXCEPTION_Handled = 0, BackPressed = 0;

	SimpleDateFormat formater1, formater2;

	/**
	 * Chooses the dialog a listing request shows: 1 for the first load, 2 for sort requests.
	 */
	int progress_bar_type;

	HashMap<String, String> extra;

	Intent i;

	/**
	 * Sort keys sent to the server, indexed by the entry chosen from R.array.SortArray, so that
	 * array must not be longer than this one and must keep the same order.
	 */
	final String[] items = new String[] { "Random", "HotelNames", "CAARating", "Low-High", "High-Low" };

	/**
	 * Parses the incoming a_date and d_date, which are expected as MM/dd/yyyy.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotel_list);

		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");

		url = dns + "Booking_API/Package_Hotel_Listing.aspx";
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";

		CHANGED = 0;
		commonObj = new CommonFunctions(this);

		// Empties rows left in the static list by an earlier instance before any request runs.
		list.clear();

		actnrltv = (LinearLayout) findViewById(R.id.relatv_actn);
		actnrltv.setVisibility(LinearLayout.INVISIBLE);

		newSearch = (TextView) findViewById(R.id.actn_modify_list);
		newSearch.setText(R.string.actn_newsearch);

		mapall = (TextView) findViewById(R.id.allmap);

		sortBy = (TextView) findViewById(R.id.sortby);

		lv = (ListView) findViewById(R.id.list_hotelList);

		Intent in = getIntent();

		if (in.hasExtra("changed"))
			CHANGED = 1;
		else
			CHANGED = 0;

		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");

		PkgCode = in.getStringExtra("pkgCode");

		s_room = in.getStringExtra("s_room");
		s_loctn = in.getStringExtra("s_locatn");
		s_ratePln = in.getStringExtra("s_ratePln");
		d_date = in.getStringExtra("d_date");
		a_date = in.getStringExtra("a_date");

		// Reformats both dates with a three-letter month name in French or English. If parsing
		// fails, Arr_date and Depp_date keep their earlier static values.
		try {
			if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
				Locale mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			} else {
				Locale mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			}

			Date date1 = formater.parse(a_date);
			Date date2 = formater.parse(d_date);
			Arr_date = formater1.format(date1);
			Depp_date = formater2.format(date2);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Splits the formatted dates on "/" and keeps the first two tokens, month and day, joined
		// by a space, which drops the year.
		StringTokenizer stok = new StringTokenizer(Depp_date, "/");
		String[] d_arr = new String[stok.countTokens()];
		int dIndex = 0;
		while (stok.hasMoreTokens()) {
			d_arr[dIndex] = stok.nextToken();
			dIndex++;
		}

		StringTokenizer stok1 = new StringTokenizer(Arr_date, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		int aIndex = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[aIndex] = stok1.nextToken();
			aIndex++;
		}

		Depp_date = d_arr[0] + " " + d_arr[1];
		Arr_date = a_arr1[0] + " " + a_arr1[1];

		try {

			deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

			ip = commonObj.getLocalIpAddress();

			// Loads the listing request template, which must hold sixteen format specifiers in the
			// order of the arguments below.
			InputStream is = this.getAssets().open("requester/central_pkg_hotel_rqst.xml");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8 * 1024);

			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			xmll = sb.toString();

			// The argument order is: search id (empty on the first load), arrival, departure, the
			// two counts, five ages, room, package code, sort key "HotelNames", device id, IP and
			// language. If reading or formatting fails, RequestString stays null, the POST throws,
			// and the task's failure path closes the screen.
			RequestString = String.format(xmll, "", a_date, d_date, adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, s_room, PkgCode, "HotelNames", deviceId, ip, ((MyApplication) getApplication()).language);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Cancelling pDialog reaches the task's onDismiss while BackPressed is 0, so backing out
		// of the first load finishes this screen.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		pDialog2 = new ProgressDialog(this);
		pDialog2.setMessage(getString(R.string.plzWait));
		pDialog2.setIndeterminate(false);
		pDialog2.setMax(100);
		pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog2.setCancelable(false);

		progress_bar_type = 1;

		// Clears error state left by an earlier request, since the fields are static.
		CntrHotl_ERROR = false;
		CntrHotl_errorCode = "";
		CntrHotl_errorHeader = "";

		// Mode "0" makes the task buffer into inStream.
		new DownloadFileFromURLS().execute(url, "0");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Each row map must carry a "Propcode" entry, which identifies the hotel for the
				// room list.
				String code = list.get(position).get("Propcode").toString();

				Intent in = new Intent(getApplicationContext(), CentralRoomList.class);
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
				in.putExtra("s_locatn", s_loctn);
				in.putExtra("s_ratePln", s_ratePln);
				in.putExtra("PkgCode", PkgCode);
				in.putExtra("Propcode", code);

				// The outcome is handled in onActivityResult, which decides whether this screen
				// also closes.
				startActivityForResult(in, BOOK_REQST_CODE);

			}
		});

		final ArrayAdapter<String> adapterDlg = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, getResources().getStringArray(R.array.SortArray));

		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.actn_Sort);
		builder.setAdapter(adapterDlg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				RequestString = "";

				// Re-sends the search with the SearchId from earlier results and the chosen sort
				// key, using pDialog2 and mode "1".
				RequestString = String.format(xmll, SearchId, a_date, d_date, adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5, s_room, PkgCode, items[item], deviceId, ip, ((MyApplication) getApplication()).language);

				progress_bar_type = 2;

				CntrHotl_ERROR = false;
				CntrHotl_errorCode = "";
				CntrHotl_errorHeader = "";

				new DownloadFileFromURLS().execute(url, "1");

			}
		});

		sortBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				BackPressed = 0;

				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});

		mapall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent imap = new Intent(getApplicationContext(), GoogleMapAllcentrlPkg.class);

				imap.putExtra("a_date", a_date);
				imap.putExtra("d_date", d_date);

				imap.putExtra("PkgCode", PkgCode);

				imap.putExtra("adult_count", adult_count);
				imap.putExtra("child_count", child_count);
				imap.putExtra("s_age1", s_age1);
				imap.putExtra("s_age2", s_age2);
				imap.putExtra("s_age3", s_age3);
				imap.putExtra("s_age4", s_age4);
				imap.putExtra("s_age5", s_age5);
				imap.putExtra("s_room", s_room);
				// Sent with the value "2", unlike the other extras, which are copied from the
				// search criteria.
				imap.putExtra("map_from", "2");
				imap.putExtra("s_locatn", s_loctn);
				imap.putExtra("s_ratePln", s_ratePln);

				startActivityForResult(imap, BOOK_REQST_CODE);

			}
		});

		// pDialog1 has no dismiss listener, so cancelling it only hides it while the clear-cart
		// request keeps running.
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(true);
		pDialog1.setCanceledOnTouchOutside(false);

		try {

			InputStream is = this.getAssets().open("requester/clear_cart_rqst.xml");

			BufferedReader reader1 = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb1 = new StringBuilder();

			String line1 = null;
			while ((line1 = reader1.readLine()) != null) {
				sb1.append(line1 + "\n");
			}
			is.close();
			String xmll_clr = sb1.toString();
			// The clear-cart template takes three arguments: device id, IP and language.
			RequestString1 = String.format(xmll_clr, deviceId, ip, ((MyApplication) getApplication()).language);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		newSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Prepared here and started by newserchFunction; CLEAR_TOP brings back an existing
				// Home instance and removes the screens above it.
				i = new Intent(getApplicationContext(), Home.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				new DownloadFileNewSearch().execute(url_clearcart);

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Runs one listing request. Its parameters are the URL and a mode, "0" for the first load or
	 * "1" for a sort. It also listens for dismissal of its progress dialog.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

		String conditn;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both flags are reset before the request so that results of an earlier run cannot
			// leak into this one.
			BackPressed = 0;
			EXCEPTION_Handled = 0;
			// The list is static and is filled by XMLHandlerCntrlHotel during parse, so it is
			// detached from the ListView and cleared here on the UI thread before the task fills it.
			lv.setAdapter(null);
			// The ListView is detached before the list is cleared, because the list is refilled
			// during the parse.
			list.clear();
			if (progress_bar_type == 1) {
				pDialog.setOnDismissListener(this);
				pDialog.show();
			} else {
				pDialog2.setOnDismissListener(this);
				pDialog2.show();
			}
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				// The mode picks which stream field buffers the reply.
				conditn = f_url[1];

				// --- XML Request Param ---

				HttpPost httpPost = new HttpPost(f_url[0]);

				// RequestString is read on the worker thread, so a sort click must assign it
				// before calling execute.
				StringEntity entity = new StringEntity(RequestString, "UTF-8");

				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");

				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);

				if (conditn.equals("0")) {

					// The whole reply body is buffered in memory before parsing.
					inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

				} else {

					inStream2 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

				}

				SAXParserFactory spf = SAXParserFactory.newInstance();

				SAXParser sp = spf.newSAXParser();

				XMLReader xr = sp.getXMLReader();

				// The handler gets this activity, so that what it parses reaches this screen.
				XMLHandlerCntrlHotel XMLHandler = new XMLHandlerCntrlHotel(CentralHotelList.this);

				xr.setContentHandler(XMLHandler);

				if (conditn.equals("0")) {
					xr.parse(new InputSource(inStream));
					inStream.close();
				} else {

					xr.parse(new InputSource(inStream2));
					inStream2.close();
				}

			} catch (Exception e) {
				// Any failure lands here, including network, parse and null request errors, and it
				// is reported as a network issue.
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			}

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

			// On failure, cancelling the dialog triggers onDismiss while BackPressed is still 0,
			// which also sets the backFLAG result and finishes the screen.
			if (EXCEPTION_Handled == 1) {

				Intent returnIntent = new Intent();
				returnIntent.putExtra("backFLAG", "1");
				setResult(RESULT_OK, returnIntent);

				if (progress_bar_type == 1) {
					pDialog.cancel();
				} else {
					pDialog2.cancel();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final Toast toast = Toast.makeText(CentralHotelList.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT);
						toast.show();

					}
				});

				cancel(true);
				CentralHotelList.this.finish();
			} else {

				// A server-reported error keeps the screen open until OK is pressed, and then it
				// returns backFLAG "1" so the parent stays open.
				if (CntrHotl_ERROR) {

					final AlertDialog errorCode = new AlertDialog.Builder(CentralHotelList.this).create();
					errorCode.setTitle(CntrHotl_errorHeader);
					errorCode.setMessage(CntrHotl_errorCode);
					errorCode.setButton(CentralHotelList.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errorCode.cancel();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("backFLAG", "1");
							setResult(RESULT_OK, returnIntent);

							CentralHotelList.this.finish();
						}

					});

					errorCode.show();

				} else {
					displayfunction();

				}
				// This must be set before the dialog is cancelled, so that onDismiss sees 1 and
				// leaves the screen open.
				BackPressed = 1;

				if (progress_bar_type == 1) {
					pDialog.cancel();
				} else {
					pDialog2.cancel();
				}
			}

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reached with BackPressed 0 only when the user cancels pDialog while loading, or
			// through the failure path. In either case the screen closes with backFLAG "1".
			if (BackPressed != 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("backFLAG", "1");
				setResult(RESULT_OK, returnIntent);
				CentralHotelList.this.finish();
			}

			// After a normal completion the task has already finished, so this cancel has no
			// effect.
			cancel(true);

		}

	}

	/**
	 * Shows the action bar and binds the static list to a new adapter, along with the search
	 * criteria the rows need.
	 */
	public void displayfunction() {

		actnrltv.setVisibility(LinearLayout.VISIBLE);
		// calling adapter class
		extra = new HashMap<String, String>();
		extra.put("a_date", a_date);
		extra.put("d_date", d_date);
		extra.put("s_locatn", s_loctn);
		extra.put("s_ratePln", s_ratePln);
		extra.put("s_room", s_room);
		extra.put("adult_count", adult_count);
		extra.put("child_count", child_count);
		extra.put("s_age1", s_age1);
		extra.put("s_age2", s_age2);
		extra.put("PkgCode", PkgCode);
		extra.put("s_age3", s_age3);
		extra.put("s_age4", s_age4);
		extra.put("s_age5", s_age5);
		// length + "" gives "null" if length was never assigned.
		extra.put("no_hotels", (length + ""));

		adapter = new LazyAdapterCentrlHotel(this, list, extra);

		adapter.notifyDataSetChanged();

		lv.setAdapter(adapter);
	}

	public void newserchFunction() {

		Document doc;

		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The clear-cart response, buffered by the task, is parsed here on the UI thread after
			// the task has finished. Home is opened only when a MeridianML element is present. Otherwise the
			// user stays on this screen with no message.
			doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("MeridianML");

			if (nodeList.getLength() > 0) {

				inStream1.close();
				startActivity(i);
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the return from the room list or the map. When CHANGED is 1, it reopens the package
	 * list with the raw MM/dd/yyyy dates under the keys "Arr_date" and "Dep_date".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (CHANGED == 1) {
			Intent i = new Intent(this, CentralPackageList.class);
			i.putExtra("Arr_date", a_date);
			i.putExtra("Dep_date", d_date);
			i.putExtra("adult_count", adult_count);
			i.putExtra("child_count", child_count);
			i.putExtra("s_age1", s_age1);
			i.putExtra("s_age2", s_age2);
			i.putExtra("s_age3", s_age3);
			i.putExtra("s_age4", s_age4);
			i.putExtra("s_age5", s_age5);
			i.putExtra("s_room", s_room);
			i.putExtra("s_locatn", s_loctn);
			i.putExtra("s_ratePln", s_ratePln);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);
		}

		Intent returnIntent = new Intent();
		// The parent receives BOOK_RESULT_CODE, whichever branch is taken next.
		setResult(BOOK_RESULT_CODE, returnIntent);

		// A child result carrying backFLAG, as set on back or error, keeps this list open. Any
		// other result closes it as well, which passes the close on up the stack.
		if (!data.hasExtra("backFLAG"))
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Mirrors onActivityResult for the package-list relaunch, but it always reports backFLAG "1",
	 * so the parent stays open.
	 */
	@Override
	public void onBackPressed() {

		if (CHANGED == 1) {
			Intent i = new Intent(this, CentralPackageList.class);
			i.putExtra("Arr_date", a_date);
			i.putExtra("Dep_date", d_date);
			i.putExtra("adult_count", adult_count);
			i.putExtra("child_count", child_count);
			i.putExtra("s_age1", s_age1);
			i.putExtra("s_age2", s_age2);
			i.putExtra("s_age3", s_age3);
			i.putExtra("s_age4", s_age4);
			i.putExtra("s_age5", s_age5);
			i.putExtra("s_room", s_room);
			i.putExtra("s_locatn", s_loctn);
			i.putExtra("s_ratePln", s_ratePln);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra("backFLAG", "1");
		setResult(RESULT_OK, returnIntent);

		super.onBackPressed();
	}

	/**
	 * Posts the clear-cart request and only buffers the reply. Parsing and navigation happen in
	 * newserchFunction once the task has finished.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;

			pDialog1.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString1, "UTF-8");

				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

			// On failure the user stays on this list with a toast, and the cart may not have been
			// cleared.
			if (EXCEPTION_Handled == 1) {

				pDialog1.cancel();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final Toast toast = Toast.makeText(CentralHotelList.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT);
						toast.show();

					}
				});

				cancel(true);
			} else {
				pDialog1.cancel();
				// Reached only after a reply was buffered into inStream1, which newserchFunction
				// reads.
				newserchFunction();

			}

		}
	}
}
