/*
 * Posts an XML hotel search to a server and shows the results as a list that can be re-sorted,
 * mapped or opened. onCreate reads the search parameters from the launching Intent and fills the
 * bundled search_rqst.xml template with String.format into RequestString. It then starts
 * DownloadFileFromURLS with condition "0". The task posts RequestString, clears the static list
 * and parses the reply through MyXMLHandler. onPostExecute then either shows an error dialog built
 * from the static error fields or calls ProcessAll to bind the list. Picking a sort entry rebuilds
 * RequestString with another sort key and reruns the task with condition "1", and tapping a row
 * opens a booking, package or room screen chosen from the row's Group value.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SearchResultHotel extends Activity implements
ListView.OnItemClickListener {

	/**
	 * pDialog covers the first load and can be cancelled with the back key; pDialog1 covers sort
	 * reloads and cannot be cancelled; progress_bar_type picks which one the task uses.
	 */
	private ProgressDialog pDialog, pDialog1;

	CommonFunctions commonObj;
	/**
	 * progress_bar_type is 1 for the first load and 0 once the sort dialog has been opened.
	 * BackPressed decides whether dismissing a progress dialog finishes the activity: onDismiss
	 * finishes it unless the value is 1.
	 */
	public int progress_bar_type, BackPressed;
	/**
	 * Reset to false and empty before every request and read in onPostExecute; apart from these
	 * resets this class never writes them.
	 */
	public static String a_date, d_date, error_code_search = "", error_header = "";

	public static Boolean ERROR_search = false;

	SharedPreferences pref_url;

	LinearLayout actnrltv;

	AlertDialog.Builder builder;
	TextView modify, mapall, sortBy;

	DecimalFormat dFormat = new DecimalFormat("00");

	/**
	 * The tapped index in the R.array.SortArray dialog picks the key from this array, so both
	 * arrays must list their entries in the same order.
	 */
	final String[] items = { "Random", "HotelNames", "CAARating", "Low-High",
			"High-Low" };

	Date date1;

	/**
	 * gflag becomes 1 when a request fails, and onPostExecute then does nothing. streamStatus is
	 * set to 1 by a sort request and is never reset here.
	 */
	int state = 0, gflag = 0, streamStatus = 0;

	/**
	 * Only read in this class, as the no_hotels value handed to LazyAdapter.
	 */
	static int length;

	String dns, RequestString, type;

	static String lowestRateText = "", SearchId, deviceId, ip;

	/**
	 * xmll holds the raw request template. Its format placeholders are filled by position, so
	 * every String.format call here must pass the values in the same order.
	 */
	static String arvl, s_ratePln, dpt, url, xmll, s_age1, s_age2, s_age3,
	s_age4, s_age5, adult_count, child_count, s_room, s_locatn;
	static int ratePlan_PKg = 0;
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy"),
			formater1, formater2;

	HashMap<String, String> temp2;
	static ListView lv;
	/**
	 * Static list of result rows, cleared before each parse. The adapter shows it, and onItemClick
	 * reads it by position, so a row's position must match its entry here.
	 */
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	LazyAdapter adapter;

	InputStream inStream, inStream2;

	public Intent in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list);
		commonObj = new CommonFunctions(this);
		SearchId = "";
		lowestRateText = "";

		pref_url = getSharedPreferences("URL", 0);
		dns = pref_url.getString("dns", "");
		url = dns+"Booking_API/Hotel_Listing.aspx";

		actnrltv = (LinearLayout) findViewById(R.id.relatv_actn);
		actnrltv.setVisibility(View.INVISIBLE);

		Intent in = getIntent();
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
		dpt = in.getStringExtra("Dep_date");
		arvl = in.getStringExtra("Arr_date");

		// If reading the asset or building the request throws, only the stack trace is printed,
		// RequestString stays unset and the download still starts.
		try {
			deviceId = android.provider.Settings.Secure.getString(
					getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			InputStream is = getAssets().open("requester/search_rqst.xml");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			xmll = sb.toString();
			ip = commonObj.getLocalIpAddress();
			// items[0] supplies the default sort key for the first search.
			RequestString = String.format(xmll, SearchId, arvl, dpt,
					adult_count, child_count, s_age1, s_age2, s_age3, s_age4,
					s_age5, s_room, s_locatn, s_ratePln, items[0], deviceId,
					ip, ((MyApplication) this.getApplication()).language);

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		// Turns the MM/dd/yyyy dates from the Intent into a short localised label. For example,
		// month 3 and day 15 are formatted as "Mar/15/yyyy", tokenised into Mar, 15 and the year,
		// and the first two tokens make a_date "Mar 15".
		String  Arr_date = "", Depp_date = "";
		try {
			Locale mylocale ;

			// Only the French setting switches the month names; every other language uses English.
			if (((MyApplication) this.getApplication()).language
					.equalsIgnoreCase("French")) {
				mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			} else {
				mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			}
			Date date1 = formater.parse(arvl);
			Date datee2 = formater.parse(dpt);
			Arr_date = formater1.format(date1);
			Depp_date = formater2.format(datee2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The formatted dates split on "/" into month name, day and year; only the first two
		// tokens are used.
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

		d_date = d_arr[0] + " " + d_arr[1];
		a_date = a_arr1[0] + " " + a_arr1[1];

		// The back key cancels this dialog, which fires onDismiss while BackPressed is 0, so
		// cancelling the first load closes the screen.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// Not cancellable, so a sort reload cannot be backed out of while the old list is still on
		// screen.
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);

		// Must be set before execute so that onPreExecute shows pDialog for the first load.
		progress_bar_type = 1;

		ERROR_search = false;
		error_header = "";
		error_code_search = "";

		// Load the hotel list in a background thread
		new DownloadFileFromURLS().execute(url, "0");

		modify = (TextView) findViewById(R.id.actn_modify_list);
		mapall = (TextView) findViewById(R.id.allmap);
		sortBy = (TextView) findViewById(R.id.sortby);
		lv = (ListView) findViewById(R.id.list_hotelList);
		lv.setOnItemClickListener(this);

		// Sends the current search back to Home with "i" set to "1", clearing the activities above
		// Home and closing this one, so the user can edit the criteria.
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Home.class);
				i.putExtra("i", "1");
				i.putExtra("adult_count", adult_count);
				i.putExtra("child_count", child_count);
				i.putExtra("s_age1", s_age1);
				i.putExtra("s_age2", s_age2);
				i.putExtra("s_age3", s_age3);
				i.putExtra("s_age4", s_age4);
				i.putExtra("s_age5", s_age5);
				i.putExtra("s_room", s_room);
				i.putExtra("dpt", dpt);
				i.putExtra("arvl", arvl);
				i.putExtra("s_locatn", s_locatn);
				i.putExtra("s_ratePln", s_ratePln);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		ArrayAdapter<String> adapterDlg = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, getResources()
				.getStringArray(R.array.SortArray));
		builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.actn_Sort);
		// The chosen index selects the sort key from items. The whole request is rebuilt from the
		// template, the error state is reset, and the search reruns as condition "1".
		builder.setAdapter(adapterDlg,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				RequestString = "";

				RequestString = String.format(xmll, SearchId, arvl,
						dpt, adult_count, child_count, s_age1, s_age2,
						s_age3, s_age4, s_age5, s_room, s_locatn,
						s_ratePln, items[item], deviceId, ip,
						((MyApplication) getApplication()).language);

				ERROR_search = false;
				error_header = "";
				error_code_search = "";
				new DownloadFileFromURLS().execute(url, "1");
			}

		});

		// The sort choice is handled later by the builder's listener, so setting progress_bar_type
		// to 0 here makes that reload use pDialog1.
		sortBy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BackPressed = 0;
				AlertDialog dialog = builder.create();
				dialog.show();
				progress_bar_type = 0;
			}
		});

		// Opens the map of all results with the same search values and map_from set to "1".
		mapall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent imap = new Intent(getApplicationContext(),
						GoogleMapAll.class);
				imap.putExtra("a_date", arvl);
				imap.putExtra("d_date", dpt);
				imap.putExtra("adult_count", adult_count);
				imap.putExtra("child_count", child_count);
				imap.putExtra("s_age1", s_age1);
				imap.putExtra("s_age2", s_age2);
				imap.putExtra("s_age3", s_age3);
				imap.putExtra("s_age4", s_age4);
				imap.putExtra("s_age5", s_age5);
				imap.putExtra("s_room", s_room);
				imap.putExtra("map_from", "1");
				imap.putExtra("s_locatn", s_locatn);
				imap.putExtra("s_ratePln", s_ratePln);
				startActivity(imap);
			}
		});

	}

	/**
	 * Gives LazyAdapter the search values and the hotel count along with the list, builds a new
	 * adapter on every call, and only then reveals the action bar that onCreate hid.
	 */
	public void ProcessAll() {
		try {

			temp2 = new HashMap<String, String>();
			temp2.put("a_date", arvl);
			temp2.put("d_date", dpt);
			temp2.put("adult_count", adult_count);
			temp2.put("child_count", child_count);
			temp2.put("s_age1", s_age1);
			temp2.put("s_age2", s_age2);
			temp2.put("s_age3", s_age3);
			temp2.put("s_age4", s_age4);
			temp2.put("s_age5", s_age5);
			temp2.put("s_room", s_room);
			temp2.put("s_locatn", s_locatn);
			temp2.put("no_hotels", "" + length);

			adapter = new LazyAdapter(this, list, temp2);

			adapter.notifyDataSetChanged();
			lv.setAdapter(adapter);

			actnrltv.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String code, Group;
		// Routing: when ratePlan_PKg is 1, PEGSMETA rows go to RedirectUrl and all other rows to
		// HotelPackageListing. Otherwise PEGSMETA and RTDIRECT rows go to RedirectUrl and the rest
		// to RoomList. Each target reads the property code under its own key: "propcode",
		// "Propcode" or "code".
		HashMap fullObject = list.get(position);
		code = (String) fullObject.get("Propcode").toString();
		Group = (String) fullObject.get("Group").toString();

		if (ratePlan_PKg == 1) {

			if (Group.equalsIgnoreCase("PEGSMETA")) {
				in = new Intent(getApplicationContext(),
						RedirectUrl.class);
				in.putExtra("a_date", arvl);
				in.putExtra("d_date", dpt);
				in.putExtra("propcode", code);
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
				startActivity(in);
			} else {
				Intent intoPkg = new Intent(this,
						HotelPackageListing.class);
				intoPkg.putExtra("a_date", arvl);
				intoPkg.putExtra("d_date", dpt);
				intoPkg.putExtra("Propcode", code);
				intoPkg.putExtra("adult_count", adult_count);
				intoPkg.putExtra("child_count", child_count);
				intoPkg.putExtra("s_age1", s_age1);
				intoPkg.putExtra("s_age2", s_age2);
				intoPkg.putExtra("s_age3", s_age3);
				intoPkg.putExtra("s_age4", s_age4);
				intoPkg.putExtra("s_age5", s_age5);
				intoPkg.putExtra("s_room", s_room);
				intoPkg.putExtra("s_locatn", s_locatn);
				intoPkg.putExtra("s_ratePln", s_ratePln);
				startActivity(intoPkg);

			}
		} else {

			if (Group.equalsIgnoreCase("PEGSMETA")
					|| Group.equalsIgnoreCase("RTDIRECT")) {
				in = new Intent(getApplicationContext(),
						RedirectUrl.class);
				in.putExtra("a_date", arvl);
				in.putExtra("d_date", dpt);
				in.putExtra("propcode", code);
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
				startActivity(in);
			} else {
				in = new Intent(getApplicationContext(),
						RoomList.class);
				in.putExtra("a_date", arvl);
				in.putExtra("d_date", dpt);
				in.putExtra("code", code);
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
				startActivity(in);
			}
		}

	}

	/**
	 * Only defers to the superclass; nothing is reloaded here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Parameters are the URL and a condition, "0" for the first load and "1" for a sort. The task
	 * also listens for the dismissal of whichever progress dialog it shows.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
	implements DialogInterface.OnDismissListener {
		String conditn;

		protected void onPreExecute() {
			super.onPreExecute();

			// Cleared on every run so a failure flag or dismiss mode left by an earlier run does
			// not carry over.
			gflag = 0;
			BackPressed = 0;

			if (progress_bar_type == 1) {
				pDialog.setOnDismissListener(this);

				pDialog.show();
			} else {
				pDialog1.setOnDismissListener(this);
				pDialog1.show();
			}
		}

		@Override
		protected String doInBackground(String... f_url) {

			// Logs minutes:seconds at request start, at the response and at completion, for rough
			// timing.
			date1 = new Date(System.currentTimeMillis());
			Log.e("DoInBG", (date1.getMinutes() + ":" + date1.getSeconds()));

			conditn = f_url[1];

			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type",
						"text/xml;charset=UTF-8");
				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse httpresponse = client.execute(httpPost);
				date1 = new Date(System.currentTimeMillis());
				Log.e("gotRESponse",
						(date1.getMinutes() + ":" + date1.getSeconds()));

				// The response stream goes into a separate field for each condition, and the parse
				// below picks a stream by streamStatus, not by conditn.
				if (conditn.equals("0"))
					inStream = httpresponse.getEntity().getContent();
				else
					inStream2 = httpresponse.getEntity().getContent();

				if (conditn.equals("1")) {
					streamStatus = 1;
				}

				// Emptied before parsing so rows from the previous search do not remain.
				list.clear();
				// creating new XML parser
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// creating new SAX parser
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Create a new ContentHandler and apply it to the XML-Reader
				MyXMLHandler myXMLHandler = new MyXMLHandler(
						SearchResultHotel.this);
				xr.setContentHandler(myXMLHandler);

				// The finally blocks close the stream even when parsing throws.
				if (streamStatus == 1) {
					try {
						xr.parse(new InputSource(inStream2));
					} finally {
						inStream2.close();
					}
				} else {
					try {
						xr.parse(new InputSource(inStream));
					} finally {
						inStream.close();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();

				// Marks the failure so onPostExecute skips its work. The toasts go through
				// runOnUiThread because this method runs off the UI thread.
				gflag = 1;

				// On the first load BackPressed is still 0, so cancelling pDialog lets onDismiss
				// finish the screen as well. On a sort reload it is set to 1 first, so the screen
				// and its old list stay.
				if (progress_bar_type == 1) {
					pDialog.cancel();

					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SearchResultHotel.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT)
							.show();
						}
					});
					finish();

				} else {

					BackPressed = 1;
					pDialog1.cancel();

					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SearchResultHotel.this,
									getString(R.string.networkIssue),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

			date1 = new Date(System.currentTimeMillis());
			Log.e("completed parse",
					(date1.getMinutes() + ":" + date1.getSeconds()));

			if (gflag == 0) {

				// Set before cancelling so the resulting onDismiss does not finish the activity.
				BackPressed = 1;

				if (progress_bar_type == 1) {
					pDialog.cancel();
				} else {
					pDialog1.cancel();
				}

				// A reported error is shown in a dialog whose OK button closes the screen;
				// otherwise the parsed list is bound.
				if (ERROR_search) {

					final AlertDialog errorCode = new AlertDialog.Builder(
							SearchResultHotel.this).create();
					errorCode.setTitle(error_header);
					errorCode.setMessage(error_code_search);
					errorCode.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {

							errorCode.cancel();

							finish();
						}
					});
					errorCode.show();

				} else {
					ProcessAll();
				}

			}

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Called both when the code cancels a dialog and when the user backs out of one. The
			// user's back press finishes the screen because BackPressed is not 1 at that point,
			// and the task is then cancelled.
			if (BackPressed != 1) {
				finish();

			}
			this.cancel(true);
		}

	}


}
