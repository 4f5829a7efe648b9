/*
 * Reads search criteria from the launching intent, fills an XML request template from the assets
 * with them, and posts it to a package-details endpoint in a background task. The task parses the
 * reply with XMLHandlerCentrlPKGdetails. Afterwards the code reads the static list, which is
 * cleared before parsing, and the static error fields. When no error is flagged, displayfunction
 * binds that list and a map of the search criteria to the list view. The modify link posts a
 * clear-cart request in a second task and returns to Home when the reply has a MeridianML element.
 * Both tasks share EXCEPTION_Handled and the base address stored under "dns" in the "URL"
 * preferences.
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CentralPackageDetails extends Activity {
	LazyAdapterCentralPackageDetails adapter; 
	ListView lv; 
	LinearLayout full; 
	String dns, pkgCode, url_pkgDetail, RequestString;
	SharedPreferences pref_url; 
	static int BOOK_REQST_CODE = 11; 
	/**
	 * Result code that onActivityResult hands back to the caller, whatever the called screen
	 * returned.
	 */
	static int BOOK_RESULT_CODE = 12;
	
	InputStream inStream, inStream1; 
	private ProgressDialog pDialog, pDialog1; 
	/**
	 * EXCEPTION_Handled is 0 on success; 1 on a connect timeout in the details task or on any
	 * failure in the clear-cart task; 2 on any other details failure. BackPressed becomes 1 only
	 * once results or an error alert are shown, so dismissing the dialog after that does not close
	 * the screen.
	 */
	int EXCEPTION_Handled = 0, BackPressed = 0;
	/**
	 * Static so the parsing handler and the adapter can reach the same data; onCreate replaces
	 * both containers each time the screen is created.
	 */
	public static ArrayList<HashMap<String, String>> list;
	public static HashMap<String , String> extra;
	
	public static String ticket_addcart_error="", adult_count, child_count;
	/**
	 * Reset before each details request; if it is true after parsing, the header and code are
	 * shown in an alert instead of the list.
	 */
	public static Boolean PKGdet_ERROR=false; 
	public static String pkgDet_errorCode, pkgDet_errorHeader;
	
	String s_age1, s_age2, s_age3, s_age4, s_age5, s_locatn, d_date, a_date; // from previous activity
 	String s_ratePln , s_room; // from previous activity 
 	/**
 	 * Incoming arrival and departure dates are expected in this month/day/year pattern.
 	 */
 	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
 	/**
 	 * Filled in onCreate with the month abbreviation, a space and the two-digit day, for display
 	 * elsewhere.
 	 */
 	public static String Str_Adate="",Str_Ddate="";
 	SimpleDateFormat formater1, formater2;
 	String deviceId, ip, url_clearcart;
 	CommonFunctions commonObj; 
 	TextView  modify;
 	String RequestString1; 
	Intent in_newsrch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.central_pkg_details); 
		
		// A missing "dns" entry gives an empty base, so both endpoints become bare relative paths.
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE); 
		dns = pref_url.getString("dns", ""); 
		url_pkgDetail =dns+"Booking_API/Package_Details.aspx";
		url_clearcart = dns+"Booking_API/Shopping_Cart_Clear.aspx";
		
		commonObj = new CommonFunctions(this); //Access class of common functions with the help of Common different functions  	
		
		list = new ArrayList<HashMap<String, String>>();
 		list.clear(); // Clear the list
 		extra = new HashMap<String, String>(); 
 		extra.clear();
 		 		
		full = (LinearLayout)findViewById(R.id.full_centrDet); 
		// Kept invisible until displayfunction runs, so nothing shows while loading or after an
		// error.
		full.setVisibility(View.INVISIBLE);
		
		Intent in = getIntent();
		
		adult_count = in.getStringExtra("adult_count");
 		child_count = in.getStringExtra("child_count");
 		
 		s_age1 = in.getStringExtra("s_age1");
 		s_age2 = in.getStringExtra("s_age2");
 		s_age3 = in.getStringExtra("s_age3");
 		s_age4 = in.getStringExtra("s_age4");
 		s_age5 = in.getStringExtra("s_age5");
 		
 		// These three values are trimmed; a stray space in a date would otherwise make
 		// formater.parse fail.
 		d_date = in.getStringExtra("d_date").trim();
 		a_date = in.getStringExtra("a_date").trim();
 		
 		pkgCode = in.getStringExtra("code");
 		s_locatn = in.getStringExtra("s_locatn").trim();
 		s_ratePln = in.getStringExtra("s_ratePln");
 		s_room = in.getStringExtra("s_room");
		 
 		// Device id and local IP are sent in both the details and the clear-cart requests.
 		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		ip = commonObj.getLocalIpAddress();
		
		// Date display with new format 
   		try
   		{  			 
   			// The app language picks the locale for the month names; both formatters use the same
   			// MMM/dd/yyyy pattern.
   			if( ((MyApplication) this.getApplication()).language.equalsIgnoreCase("French"))
   			{
   				Locale mylocale=new Locale("fr");
   				  formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
   				  formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale); 
   			}
   			else
   			{
   				Locale mylocale=new Locale("en");
   				  formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
   				  formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
   			}
	   		 
	   		// Parse failures are only printed, leaving Str_Adate and Str_Ddate with their previous
	   		// static values.
	   		Date Adate = formater.parse(a_date);
	   		Date Ddate = formater.parse(d_date); 
	    		
	   		Str_Adate = formater1.format(Adate); 
	   		Str_Ddate = formater2.format(Ddate);   		
   		} catch (Exception e) 
   		{
   			e.printStackTrace();
   		}
   		
   		// Splits a value like "Mar/05/yyyy" into three tokens; only the month and day are kept
   		// below, so the year is dropped.
   		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
   		String[] d_arr = new String[stok.countTokens()];
   		int dIndex=0;
   		while (stok.hasMoreTokens())
   		{ 
   			d_arr[dIndex] = stok.nextToken();
   			dIndex = dIndex + 1;
   		}
   		
   		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/"); 
   		
   		String[] a_arr = new String[stok1.countTokens()];
   		int aIndex=0;
   		while (stok1.hasMoreTokens())
   		{
   			a_arr[aIndex] = stok1.nextToken(); 
   			aIndex= aIndex + 1;
   		} 
   		
   		 Str_Ddate = d_arr[0]+" "+d_arr[1];
   		 Str_Adate = a_arr[0]+" "+a_arr[1];
   		 
   		try
 		  { 
 		   // Reading the requestor xml from the Assets folder. 
 		   InputStream is = getAssets().open("requester/central_pkg_details_rqst.xml");
 		   BufferedReader reader = new BufferedReader(new InputStreamReader(is));
 		   StringBuilder sb = new StringBuilder();
 		   String line = null;
 
 		   while ((line = reader.readLine()) != null)
 		   {
 		    sb.append(line + "\n");
 		   }
 		   is.close();
 		   
 		   String xml = sb.toString();
 				
 		   // Request string with values.
 	   		  RequestString = String.format(xml,a_date,d_date,adult_count,child_count, 
 	   				  s_age1,s_age2,s_age3,s_age4, s_age5,pkgCode,
 	   				  deviceId,ip,((MyApplication)this.getApplication()).language);
 		  }catch (Exception e) {e.printStackTrace(); }
 			
 		// This dialog is cancelable. Cancelling it runs the task's onDismiss, which closes the
 		// screen unless results were already shown.
 		pDialog = new ProgressDialog(this);
		 pDialog.setMessage(getString(R.string.plzWait));
		 pDialog.setIndeterminate(false);
		 pDialog.setMax(100);
		 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pDialog.setCancelable(true);
		 pDialog.setCanceledOnTouchOutside(false);
		 
		 // Clears static error state left by an earlier screen before the new request, so a stale
		 // alert cannot appear.
		 PKGdet_ERROR = false;
		 pkgDet_errorCode = "";
		 pkgDet_errorHeader = "";
		 new DownloadFileFromURLS().execute(url_pkgDetail);
		 
		 pDialog1 = new ProgressDialog(this);
		 pDialog1.setMessage(getString(R.string.plzWait));
		 pDialog1.setIndeterminate(false);
		 pDialog1.setMax(100);
		 pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 // Not cancelable, so the clear-cart request cannot be abandoned by the back button while
		 // it runs.
		 pDialog1.setCancelable(false); 
		 pDialog1.setCanceledOnTouchOutside(false);
 		 
 		//Reading clear cart request xml file
 		 try
		  {
		   InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
		   BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		   StringBuilder sb = new StringBuilder();
		   String line = null;

		   while ((line = reader.readLine()) != null)
		   {
		    sb.append(line + "\n");
		   }
		   is.close();

		   String xml = sb.toString(); 

		   // The clear-cart template takes three positional values: device id, IP and language.
		   RequestString1 = String.format(xml,deviceId,ip,((MyApplication)this.getApplication()).language);
		  }catch (Exception e) {e.printStackTrace(); }
 		 
 		lv = (ListView) findViewById(R.id.listCentralPkgDetails);
 		modify = (TextView)findViewById(R.id.cntrlDetails_modify);
 		
 		modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Built before the request starts. CLEAR_TOP brings an existing Home to the front
				// and removes the activities above it.
				in_newsrch  = new Intent(getApplicationContext(), Home.class);
 				in_newsrch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  	
		  	   
		  		new DownloadFileNewSearch().execute(url_clearcart);				
			}
		});
 		
	}
	
	//--------- To Download url and parse result --------
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements
			DialogInterface.OnDismissListener  {
		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 
			// Reset before showing the dialog, so any dismissal before the reply arrives,
			// including back, finishes the activity.
			BackPressed = 0;
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled = 0;
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... f_url)
		{
			try {
				// Post request.
				HttpPost httpPost = new HttpPost(f_url[0]);

				// Sends the request built in onCreate as UTF-8 text/xml.
				StringEntity entity = new StringEntity(RequestString, HTTP.UTF_8);

				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");

				httpPost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);

				// Getting the response.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

				// -------CLEAR THE ARRAY--------------
				list.clear();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				// Create Handler to handle XML Tags ( extends DefaultHandler)
				XMLHandlerCentrlPKGdetails XMLHandler = new XMLHandlerCentrlPKGdetails(CentralPackageDetails.this);

				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));

			} 
			catch (ConnectTimeoutException e)
			{
				// A timeout and any other failure both end in the same toast and the screen
				// closing; only the stored code differs.
				e.printStackTrace(); EXCEPTION_Handled=1;
			}catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled=2;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url)
		{
			if(EXCEPTION_Handled==1)
			{
				// Cancelling dismisses the dialog. With BackPressed still 0, onDismiss also calls
				// finish, alongside the finish below.
				pDialog.cancel();
				CentralPackageDetails.this.runOnUiThread(new Runnable() {

	                @Override
	                public void run()
	                { 
	                    Toast.makeText(CentralPackageDetails.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show(); 
	                }
	            });
				cancel(true);
				
				finish();
				 
			} 
			else if(EXCEPTION_Handled==2) 
			{ 
				pDialog.cancel();
				CentralPackageDetails.this.runOnUiThread(new Runnable() {

	                @Override
	                public void run()
	                { 
	                    Toast.makeText(CentralPackageDetails.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show(); 
	                }
	            });
				cancel(true);
				finish(); 
			}
			else
			{
				
				// When the flag is set, the alert shows the stored header and code, and its OK
				// button closes the screen.
				if(PKGdet_ERROR)
				{
					final AlertDialog errorCode = new AlertDialog.Builder(CentralPackageDetails.this).create();
					errorCode.setTitle(pkgDet_errorHeader);
					errorCode.setMessage(pkgDet_errorCode);
					errorCode.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1)
								{
									errorCode.cancel();
									finish();
								}
							});
					errorCode.show(); 
					
				}
				else
				{
					displayfunction();
				}
				// Must be set before the dialog is cancelled: onDismiss reads it, and with 0 it
				// would close the screen that was just filled.
				BackPressed=1;
				pDialog.cancel();
			}
		
		}

		@Override
		public void onDismiss(DialogInterface dialog) {

			// Also runs when the user cancels the loading dialog with back, which abandons the
			// screen and the task.
			if (BackPressed != 1) {
				finish();
			}
			cancel(true);
		}
	}
	// To Download url and parse result ends here ----------------

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void displayfunction()
	{
		full.setVisibility(View.VISIBLE);
		
		// Passes the search criteria to the adapter under these keys; note the adult count uses
		// "adlt_count".
		extra.put("a_date", a_date);
		extra.put("d_date", d_date); 
		extra.put("s_locatn", s_locatn);
		extra.put("s_ratePln", s_ratePln);
		extra.put("s_room", s_room);
		extra.put("adlt_count", adult_count);
		extra.put("child_count", child_count);
		extra.put("age1", s_age1);
		extra.put("age2", s_age2);
		extra.put("age3", s_age3);
		extra.put("age4", s_age4); 
		extra.put("age5", s_age5); 
		
		adapter = new LazyAdapterCentralPackageDetails(CentralPackageDetails.this, list, extra);
    	
		lv.setAdapter(adapter); 
	}
	
	class DownloadFileNewSearch extends AsyncTask<String, String, String> { 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares EXCEPTION_Handled with the details task, so a value from an earlier run is
			// cleared here.
			EXCEPTION_Handled=0;
			pDialog1.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try
			{
				// Post request.
				HttpPost httpPost = new HttpPost(f_url[0]);

				// Entity to send request as xml format
				StringEntity entity = new StringEntity(RequestString1, HTTP.UTF_8);  
				
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8"); 
				httpPost.setEntity(entity);  
				
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				
				// Getting the response.
				inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity())); 
				httpresponse.getStatusLine().getStatusCode();
			}
			catch (Exception e)
			{
				e.printStackTrace(); EXCEPTION_Handled=1;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) { }

		@Override
		protected void onPostExecute(String file_url)
		{
			// On failure only a toast is shown; the screen and its results stay as they were.
			if(EXCEPTION_Handled==1)
			{
				pDialog1.cancel();
				CentralPackageDetails.this.runOnUiThread(new Runnable() {

	                @Override
	                public void run()
	                {
	                    Toast.makeText(CentralPackageDetails.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show(); 
	                }
	            });
				cancel(true); 
			}
			else
			{ 
				pDialog1.cancel();
				// Parses inStream1, which doInBackground set, on the UI thread.
				newserchFunction();
			}
		}
	}
	
	public void newserchFunction()
	{
		 try
		   {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(inStream1); // give the xmlfile inputstream
		    doc.getDocumentElement().normalize();
		    
		    // Home is opened only if the reply holds at least one MeridianML element; otherwise
		    // nothing happens and the screen stays.
		    NodeList nodeList= doc.getElementsByTagName("MeridianML"); 
		  
		    if(nodeList.getLength()>0)
		    {
		    	inStream1.close();
		    	
		    	startActivity(in_newsrch);
		    	finish();
		    }		    
		   } catch (Exception e1) {e1.printStackTrace();} 
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Pass the booking result on and close this screen unless the
		// called screen was left with the back button
     Intent returnIntent = new Intent(); 
    
     // The result is set to BOOK_RESULT_CODE with an empty intent each time. This screen then
     // closes unless the returned intent carries backFLAG.
     setResult(BOOK_RESULT_CODE,returnIntent); 
     if(!data.hasExtra("backFLAG"))
     {
    	 finish();
     } 
     super.onActivityResult(requestCode, resultCode, data);
    } 
 
	@Override
    public void onBackPressed()
    { 
     // Marks the return as a back press with backFLAG, the same extra that onActivityResult above
     // uses to keep its screen open.
     Intent returnIntent = new Intent(); 
     returnIntent.putExtra("backFLAG","1");  
     setResult(RESULT_OK,returnIntent); 
     super.onBackPressed();
    }
}
