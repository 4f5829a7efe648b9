/*
 * Builds an XML request from an asset template filled with the intent's booking extras, device id,
 * local IP and app language, and POSTs it to Booking_API/Hotel_Direct.aspx under the stored "dns"
 * prefix. An AsyncTask sends the request and parses the reply with XMLHandlerRedirectUrl in the
 * background. Back on the UI thread it either shows a network toast, or, when Error_msg is empty,
 * opens Url_got in a browser; it finishes the activity in both of those cases. Url_got and
 * Error_msg are static, so their values stay in place between runs.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RedirectUrl extends Activity {
	/* variable declaration */
	CommonFunctions commonObj;
	SharedPreferences pref_url;
	String url_redirect = "", RequestString, deviceId, ip;
	String adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5,
			s_room, s_locatn, s_ratePln, propcode, Pkg_code, d_date, a_date,
			viewOrBook;
	InputStream inStream;
	public static String Url_got, Error_msg = "";
	int EXCEPTION_Handled = 0;
	ProgressBar pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redirect_url);
		commonObj = new CommonFunctions(this);

		// Mode 0 is MODE_PRIVATE. If no "dns" is stored, the URL becomes just the relative path
		// "Booking_API/Hotel_Direct.aspx".
		pref_url = getSharedPreferences("URL", 0);
		String dns = pref_url.getString("dns", "");
		url_redirect = dns + "Booking_API/Hotel_Direct.aspx";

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
		d_date = in.getStringExtra("d_date");
		a_date = in.getStringExtra("a_date");
		// Defaults to "" so the formatted request gets an empty value instead of "null" when no
		// package is given.
		Pkg_code = "";
		if (in.hasExtra("Pkg_code")) {
			Pkg_code = in.getStringExtra("Pkg_code");

		}
		propcode = in.getStringExtra("propcode");
		viewOrBook = in.getStringExtra("viewOrBook");

		pDialog = (ProgressBar) findViewById(R.id.progressBar1);
		// send formatted request to the URL
		try {
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			InputStream is = getAssets().open("requester/redirect_url_rqst.xml");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line endings, so a newline is added back to keep the template's
			// layout.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();

			ip = commonObj.getLocalIpAddress();
			// Arguments fill the template's format specifiers in this order, starting with an
			// empty string. A template with more specifiers than arguments throws, the exception
			// is caught below, and RequestString stays unset.
			RequestString = String.format(xmll, "", viewOrBook, a_date, d_date,
					propcode, adult_count, child_count, s_age1, s_age2, s_age3,
					s_age4, s_age5, s_room, Pkg_code, s_ratePln, deviceId, ip,
					((MyApplication) getApplication()).language);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared before each request, since a static value left over from an earlier run would
		// otherwise block display.
		Error_msg = "";
		new DownloadFileFromURLS().execute(url_redirect);
	}

	public void display() {
		if (!Url_got.equals("")) {
			if (!Url_got.contains("http://") && !Url_got.contains("https://"))
				Url_got = "http://" + Url_got;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(Url_got));
			startActivity(browserIntent);
		}
		// Runs even when the URL is empty, so the activity closes with no browser opened.
		finish();
	}

	class DownloadFileFromURLS extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on each run so that an earlier failure does not carry over.
			EXCEPTION_Handled = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				// ####### send request with url and headers..
				HttpPost httpPost1 = new HttpPost(f_url[0]);
				StringEntity entity1 = new StringEntity(RequestString, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				inStream = httpresponse1.getEntity().getContent();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerRedirectUrl myXMLHandler = new XMLHandlerRedirectUrl();
				xr.setContentHandler(myXMLHandler);
				try {
					xr.parse(new InputSource(inStream));
				} finally {
					// The stream is closed even if parsing throws, and that exception still
					// reaches the outer catch.
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether in the network call, the parser setup or the parse itself,
				// ends up here. The return value is always null and is not used.
				EXCEPTION_Handled = 1;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the toast right
			// away.
			if (EXCEPTION_Handled == 1) {

				// Showing Toast Notification If Network problem occurred
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RedirectUrl.this,
								getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else {
				// A non-empty Error_msg leaves the activity open, and nothing further is done
				// here.
				if (Error_msg.equals("")) {
					display();
				}
			}
		}
	}
}
