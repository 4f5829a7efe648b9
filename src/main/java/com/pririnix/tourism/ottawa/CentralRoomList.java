/*
 * Shows the rooms available for one package and lets the user start a new search. onCreate reads
 * the search criteria from the launching intent and turns the arrival and departure dates into a
 * short "month day" form. It fills two XML request templates from assets and starts
 * DownloadFileFromURLS, which posts the room request and SAX-parses the reply with
 * XMLHandlerCentrlRoom. On success, displayfunction binds the static list and criteria map to
 * LazyAdapterCentrlRoom. The new-search action posts a cart-clear request through
 * DownloadFileNewSearch and opens Home only if the reply parses with a MeridianML element.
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

public class CentralRoomList extends Activity {
	LazyAdapterCentrlRoom adapter;
	LinearLayout actn_layout;
	/**
	 * Static map of search criteria, shared by every instance. It is filled in displayfunction
	 * under the adapter's own keys, such as "adlt_count" and "age1", and passed to
	 * LazyAdapterCentrlRoom.
	 */
	public static HashMap<String, String> extra = new HashMap<String, String>();
	SharedPreferences pref_url;
	String dns, url,url_clearcart;

	ListView lv;
	/**
	 * Static rows shown by the list view. It is cleared in onCreate and again just before each
	 * parse, and handed to the adapter after a successful download.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	InputStream inStream,inStream1;
	public static Boolean ERROR_R = false;
	/**
	 * Error state reset in onCreate before the request and checked in onPostExecute once parsing
	 * has ended; the header and code become the alert's title and message.
	 */
	public static Boolean CntrlRoom_ERROR = false;
	public static String CntrlRoom_errorCode,CntrlRoom_errorHeader;
	Intent in_newsrch;
	/**
	 * Short forms of the dates holding only the month abbreviation and the day, joined by a space,
	 * built in onCreate from the formatted dates.
	 */
	public static String Str_Adate = "", Str_Ddate = "";
	/**
	 * Parses the MM/dd/yyyy dates received in the intent; formater1 and formater2 re-emit them
	 * with a locale-dependent month abbreviation.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1;
	SimpleDateFormat formater2;
	public static String a_date, d_date, s_locatn, s_ratePln, s_room,
			adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5,PkgCode, Propcode;
	TextView modify;
	TextView viewCart;
	private ProgressDialog pDialog;
	private ProgressDialog pDialog1;
	/**
	 * Set to 1 when the launching intent carries a "changed" extra; back navigation and returning
	 * results then relaunch CentralPackageList.
	 */
	int CHANGED = 0;
	static int BOOK_REQST_CODE = 11, BOOK_RESULT_CODE = 12;
	public String RequestString, RequestString1;
	public String deviceId, ip;
	CommonFunctions commonObj;
	/**
	 * EXCEPTION_Handled is shared by both tasks and reset in each onPreExecute. BackPressed tells
	 * onDismiss whether the progress dialog was closed by onPostExecute (1) or by the user (0).
	 */
	int EXCEPTION_Handled=0,BackPressed=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allrooms);

		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");

		// Both endpoints are built from the "dns" prefix stored in the "URL" preferences.
		url = dns + "Booking_API/Package_Rooms_Listing.aspx";
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";

		actn_layout = (LinearLayout) findViewById(R.id.allroom_actn);
		// Hidden until displayfunction makes it visible after a successful listing.
		actn_layout.setVisibility(View.INVISIBLE);

		commonObj = new CommonFunctions(this);
		CHANGED = 0;
		// The list is static and outlives earlier instances, so it is emptied to keep old rows off
		// the screen.
		list.clear();

		Intent in = getIntent();
		if (in.hasExtra("changed")) {
			CHANGED = 1;
		}
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");

		PkgCode = in.getStringExtra("PkgCode");
		s_room = in.getStringExtra("s_room");

		s_locatn = in.getStringExtra("s_locatn");
		s_ratePln = in.getStringExtra("s_ratePln");
		d_date = in.getStringExtra("d_date");
		a_date = in.getStringExtra("a_date");
		Propcode = in.getStringExtra("Propcode");

		modify = (TextView) findViewById(R.id.Room_modify);
		modify.setText(R.string.actn_newsearch);

		viewCart = (TextView) findViewById(R.id.actn_viewcart);
		viewCart.setVisibility(View.GONE);

		// The app's language picks the locale of the month abbreviation: French when it equals
		// "French" (any case), English otherwise.
		try {
			if (((MyApplication) this.getApplication()).language
					.equalsIgnoreCase("French")) {
				Locale mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			} else {
				Locale mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			}

			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Splits the formatted departure date on "/" into month abbreviation, day and year; the
		// arrival date is split the same way below.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String d_arr[] = new String[stok.countTokens()];
		int dIndex = 0;
		while (stok.hasMoreTokens()) {
			d_arr[dIndex] = stok.nextToken();
			dIndex++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String a_arr[] = new String[stok1.countTokens()];
		int aIndex = 0;
		while (stok1.hasMoreTokens()) {
			a_arr[aIndex] = stok1.nextToken();
			aIndex++;
		}
		// Drops the year, so "MMM/dd/yyyy" output becomes "MMM dd".
		Str_Ddate = d_arr[0] + " " + d_arr[1];
		Str_Adate = a_arr[0] + " " + a_arr[1];
		
		// The device id and local IP are put into both request templates built below.
		try {
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();

			InputStream is = getAssets().open("requester/central_pkg_room_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
			     sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();

			// Template placeholders are filled in this fixed order: arrival, departure, property
			// code, adults, children, five ages, rooms, package code, device id, IP, language. The
			// template's format specifiers must follow the same order.
			this.RequestString = String.format(xmll, a_date, d_date,Propcode, adult_count,
					child_count, s_age1, s_age2, s_age3, s_age4, s_age5,
					s_room, PkgCode, deviceId, ip, ((MyApplication) this.getApplication()).language);
		}catch(Exception e1){
			e1.printStackTrace();
		}

		// The dialog is cancelable; a user cancel reaches DownloadFileFromURLS.onDismiss, which
		// finishes the activity.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
		CntrlRoom_ERROR = false;
		CntrlRoom_errorCode = "";
		CntrlRoom_errorHeader = "";
		
		// Starts the room request; RequestString must already be built. RequestString1 is built
		// afterwards, which works because it is used only when the new-search action is clicked.
		new DownloadFileFromURLS().execute(url);
		
		//////////// Clear Book Cart /////////////////
		pDialog1 = new ProgressDialog(CentralRoomList.this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(true);
		pDialog1.setCanceledOnTouchOutside(false);
		
		try {
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();

			// The cart-clear template takes the device id, IP and language, in that order.
			this.RequestString1 = String.format(xmll, deviceId,
					ip, ((MyApplication) this.getApplication()).language);
		}catch(Exception e1){
			e1.printStackTrace();
		}
		////////////////////////////////////////////////////////////

		lv = (ListView) findViewById(R.id.Room_list);
		/********** Action Bar Functionality *********/
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Home intent is prepared here but started only by newserchFunction, after the
				// cart-clear reply parses. CLEAR_TOP removes the activities above an existing
				// Home.
				in_newsrch = new Intent(getApplicationContext(), Home.class);
				in_newsrch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);
			}
		});
	}

	/**
	 * Called from DownloadFileFromURLS.onPostExecute when neither an exception nor a server error
	 * occurred. It shows the action bar, copies the criteria into the static map and binds a new
	 * adapter.
	 */
	public void displayfunction() {
		actn_layout.setVisibility(View.VISIBLE);
		CentralRoomList.extra.put("a_date", a_date);
		CentralRoomList.extra.put("d_date", d_date);
		CentralRoomList.extra.put("s_locatn", s_locatn);
		CentralRoomList.extra.put("s_ratePln", s_ratePln);
		CentralRoomList.extra.put("s_room", s_room);
		CentralRoomList.extra.put("adlt_count", adult_count);
		CentralRoomList.extra.put("child_count", child_count);
		CentralRoomList.extra.put("age1", s_age1);
		CentralRoomList.extra.put("age2", s_age2);
		CentralRoomList.extra.put("age3", s_age3);
		CentralRoomList.extra.put("age4", s_age4);
		CentralRoomList.extra.put("age5", s_age5);
		adapter = new LazyAdapterCentrlRoom(CentralRoomList.this, list,
				CentralRoomList.extra);
		lv.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With CHANGED set, the package list is reopened with the same criteria under its own
		// keys, "Arr_date" and "Dep_date".
		if (CHANGED == 1) {
			Intent i1 = new Intent(CentralRoomList.this, CentralPackageList.class);
			i1.putExtra("Arr_date", a_date);
			i1.putExtra("Dep_date", d_date);
			i1.putExtra("adult_count", adult_count);
			i1.putExtra("child_count", child_count);
			i1.putExtra("s_age1", s_age1);
			i1.putExtra("s_age2", s_age2);
			i1.putExtra("s_age3", s_age3);
			i1.putExtra("s_age4", s_age4);
			i1.putExtra("s_age5", s_age5);
			i1.putExtra("s_room", s_room);
			i1.putExtra("s_locatn", s_locatn);
			i1.putExtra("s_ratePln", s_ratePln);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
		}

		Intent returnIntent = new Intent();
		// The result is BOOK_RESULT_CODE on every return, whether or not this activity then
		// finishes.
		setResult(CentralRoomList.BOOK_RESULT_CODE, returnIntent);

		// A returning activity that marks its result with "backFLAG" keeps this list open; any
		// other return finishes it. onBackPressed here sets the same marker for its own caller.
		if (!data.hasExtra("backFLAG")) {
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors onActivityResult: with CHANGED set, back reopens CentralPackageList. Otherwise
		// it returns RESULT_OK with backFLAG "1" so the caller knows this was a plain back press.
		if (CHANGED == 1) {
			Intent i1 = new Intent(CentralRoomList.this, CentralPackageList.class);
			i1.putExtra("Arr_date", a_date);
			i1.putExtra("Dep_date", d_date);
			i1.putExtra("adult_count", adult_count);
			i1.putExtra("child_count", child_count);
			i1.putExtra("s_age1", s_age1);
			i1.putExtra("s_age2", s_age2);
			i1.putExtra("s_age3", s_age3);
			i1.putExtra("s_age4", s_age4);
			i1.putExtra("s_age5", s_age5);
			i1.putExtra("s_room", s_room);
			i1.putExtra("s_locatn", s_locatn);
			i1.putExtra("s_ratePln", s_ratePln);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
		}else{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("backFLAG","1");
			setResult(Activity.RESULT_OK,returnIntent);
		}
		super.onBackPressed();
	}

	/**
	 * DOM-parses the buffered cart-clear reply. Only when at least one MeridianML element exists
	 * does it start Home and finish; otherwise, or on a parse error, the screen stays as it is.
	 */
	public void newserchFunction() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("MeridianML");
			if (nodeList.getLength() > 0) {
				inStream1.close(); // Close The Connection
				startActivity(in_newsrch);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the room listing and also listens for pDialog's dismissal, so a user cancel can
	 * close the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
		String conditn;

		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			// BackPressed starts at 0, so any dismissal before onPostExecute sets it counts as a
			// user cancel.
			pDialog.setOnDismissListener(this);
			BackPressed=0;
			pDialog.show();
		}

		/**
		 * Posting the request in background thread
		 * */
		@SuppressWarnings("rawtypes")
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				try {
				HttpResponse httpresponse = client.execute(httpPost);

				// The response stream goes straight to the SAX parser. Parsing must end inside
				// this try, because the finally block shuts down the connection manager.
				inStream = httpresponse.getEntity().getContent();// get response
				list.clear();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				XMLHandlerCentrlRoom XMLHandler = new XMLHandlerCentrlRoom(
						CentralRoomList.this);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));
				} finally {
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parse failure lands here; onPostExecute reads the flag on the UI
				// thread.
				EXCEPTION_Handled=1;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {
			// On failure it returns backFLAG "1" with RESULT_OK, shows a retry toast and finishes.
			// The cancel call also reaches onDismiss, where BackPressed is still 0.
			if(EXCEPTION_Handled==1){
				Intent returnIntent = new Intent();
				returnIntent.putExtra("backFLAG","1");
				setResult(Activity.RESULT_OK,returnIntent);
				pDialog.cancel();
				
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(CentralRoomList.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}else{
				// A server-reported error is shown in an alert; pressing OK returns backFLAG "1"
				// and finishes the activity.
				if (CntrlRoom_ERROR) {
					final AlertDialog errorCode = new AlertDialog.Builder(
							CentralRoomList.this).create();
					errorCode.setTitle(CntrlRoom_errorHeader);
					errorCode.setMessage(CntrlRoom_errorCode);
					errorCode.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									errorCode.cancel();
									Intent returnIntent = new Intent();
									returnIntent.putExtra("backFLAG","1");
									setResult(Activity.RESULT_OK,returnIntent);
					
									CentralRoomList.this.finish();
								}
							});
					errorCode.show();
				} else {
					displayfunction();
				}
				// Must be set before pDialog.cancel(), so that onDismiss treats this dismissal as
				// normal completion and does not finish the activity.
				BackPressed=1;
				pDialog.cancel();
			}
		}
		
		/**
		 * Runs for both user cancels and the cancel in onPostExecute. It finishes only when
		 * BackPressed is not 1; cancel(true) stops a task that is still running.
		 */
		public void onDismiss(DialogInterface dialog){
			if(BackPressed!=1){
				Intent returnIntent = new Intent();
				returnIntent.putExtra("backFLAG","1");
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
				cancel(true);
			
		}
	}

	/**
	 * Posts the cart-clear request for the new-search action; pDialog1 shows while it runs.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			pDialog1.show();
		}

		/**
		 * Posting the request in background thread
		 * */
		@SuppressWarnings("rawtypes")
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString1, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpresponse = client.execute(httpPost);

					// The whole body is buffered in memory, so newserchFunction can parse it after
					// the finally block has closed the connection.
					inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));// get response
				} finally {
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {
			// A failure only shows the network-issue toast, and the user stays on the room list.
			if (EXCEPTION_Handled == 1) {
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(CentralRoomList.this,
								getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				pDialog1.cancel();
				// Success hands the buffered reply to newserchFunction on the UI thread, which
				// decides whether to go to Home.
				newserchFunction();
			}
		}
	}
	
}
