/*
 * Shows the holiday packages that match the search criteria in the launching intent, and opens the
 * details screen for a tapped package after a cart-clear request. onCreate reads the criteria and
 * builds two XML request bodies from asset templates with String.format. It then starts
 * DownloadFileFromURLS, which posts the package request and parses the reply with
 * XMLHandlerCentrlPkg into the static list. Its onPostExecute shows an error dialog when
 * PACKAGE_ERROR is set, otherwise displayfunction binds the list. A row tap stores the details
 * intent in a field, and DownloadFileFromURLSclearcartPkgHotels launches it once the cart-clear
 * POST completes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CentralPackageList  extends Activity {
	InputStream inStream;
	private ProgressDialog pDialog,pDialog1;
	String RequestString,RequestString1;
	SharedPreferences pref_url;
	String url_pkg,dns,url_clearcart;
	LazyAdapterCentralPackage adapter;
	/**
	 * Shared by every instance of this screen. It is cleared in onCreate and again just before
	 * each parse, so results never pile onto an earlier search. ListView positions index it
	 * directly.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(); // all packages available
	Intent intent;
	static public String pkg_errorCode,pkg_errorHeader;
	/**
	 * exe_falg becomes 1 when the package fetch throws, so onPostExecute skips displayfunction.
	 */
	int BOOK_REQST_CODE=11,BOOK_RESULT_CODE=12,exe_falg=0;
	/**
	 * Reset before every fetch. When it is true after parsing, onPostExecute shows pkg_errorHeader
	 * and pkg_errorCode instead of the list.
	 */
	static public Boolean PACKAGE_ERROR=false; 
	String  deviceId,ip;
	CommonFunctions commonObj;
	TextView modify;
	SimpleDateFormat formater,formater1,formater2;
	LinearLayout full;
	/**
	 * Search criteria copied from the launching intent. They are forwarded to the adapter, the
	 * details screen and, on modify, back to Home.
	 */
	static public String adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_loctn,s_room,s_ratePln; 
	ListView lv;
	/**
	 * Both dates arrive as MM/dd/yyyy strings and are parsed with formater; dpt and arvl hold
	 * short month-and-day labels built from them.
	 */
	static public String d_date,a_date;
	static public String dpt,arvl;
	/**
	 * No_pkg_Flag is 1 while placeholder rows are shown and blocks item clicks. BackPressed stays
	 * 0 while the fetch runs, so dismissing the spinner then finishes the screen.
	 */
	int No_pkg_Flag=0,EXCEPTION_Handled=0,BackPressed=0;
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.central_pkglist_layout);
			No_pkg_Flag=0;
			formater = new SimpleDateFormat("MM/dd/yyyy");
			pref_url = getSharedPreferences("URL", 0);
			dns=pref_url.getString("dns","");
			url_pkg=dns+"Booking_API/Packages_Listing.aspx";
			url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
			full = (LinearLayout) findViewById(R.id.pkglist_full);
			full.setVisibility(View.INVISIBLE);
			list.clear();
			Intent in = getIntent();
			adult_count=in.getStringExtra("adult_count");
			commonObj= new CommonFunctions(CentralPackageList.this);
			child_count=in.getStringExtra("child_count");
			s_age1=in.getStringExtra("s_age1");
			s_age2=in.getStringExtra("s_age2");
			s_age3=in.getStringExtra("s_age3");
			s_age4=in.getStringExtra("s_age4");
			s_age5=in.getStringExtra("s_age5");
			s_room=in.getStringExtra("s_room");
			s_loctn=in.getStringExtra("s_locatn");	
			s_ratePln=in.getStringExtra("s_ratePln");
			d_date=in.getStringExtra("Dep_date");
			a_date=in.getStringExtra("Arr_date");
			String Arr_date="",Depp_date="";
			try
			{
			 	// The locale decides the month abbreviation, so formater1 and formater2 turn a
			 	// numeric month into a short month name in the app language.
			 	if(((MyApplication)getApplication()).language.equalsIgnoreCase("French"))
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
				Date date1 = formater.parse(a_date); 
				Date datee2 =formater.parse(d_date);
				Arr_date=formater1.format(date1);
				Depp_date=formater2.format(datee2);
			}
			catch(Exception e)
			{
			  e.printStackTrace();
			 }

			// Splitting the MMM/dd/yyyy text on "/" gives month name, day and year; only the first
			// two are kept.
			StringTokenizer stok = new StringTokenizer(Depp_date,"/");
			String d_arr[]=new String[stok.countTokens()];
			int dIdx=0;
			while(stok.hasMoreTokens())
		    {
		 	  d_arr[dIdx]=stok.nextToken();
		 	  dIdx++;
		    }
					
			StringTokenizer stok1 = new StringTokenizer(Arr_date,"/");
			String a_arr1[]=new String[stok1.countTokens()];
			int aIdx=0;
			while(stok1.hasMoreTokens())
			{
			   a_arr1[aIdx]=stok1.nextToken();
			   aIdx++;
			 }
			// These labels appear only in the placeholder header row ("arvl to dpt") built by
			// displayfunction.
			dpt=d_arr[0]+" "+d_arr[1];
			arvl=a_arr1[0]+" "+a_arr1[1];
		  try {  
				deviceId= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
				ip=commonObj.getLocalIpAddress();
				
				// The template's format specifiers are filled in this order: arrival, departure,
				// adults, children, five ages, device id, IP, language. Reordering the arguments
				// changes which value lands in which XML field.
				InputStream is = getAssets().open("requester/central_pkg_rqst.xml");
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        while((line = reader.readLine()) != null)
		        {
		            sb.append(line+"\n");
		        }
		        is.close();
		        String xmll;
					xmll =  sb.toString();
				
			   RequestString=String.format(xmll,a_date,d_date,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,deviceId,ip,((MyApplication)getApplication()).language);
		    }
		    catch (Exception e) {	e.printStackTrace();}
			// This dialog is cancelable. Cancelling it triggers DownloadFileFromURLS.onDismiss,
			// which finishes the screen while the fetch is still running.
			pDialog = new ProgressDialog(CentralPackageList.this);
			pDialog.setMessage(getString(R.string.plzWait));
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			PACKAGE_ERROR=false;
			pkg_errorCode="";
			pkg_errorHeader="";
			(new DownloadFileFromURLS()).execute(new String[] { url_pkg,"0"});
			modify=(TextView)findViewById(R.id.Pkgactn_modify);
			lv = (ListView) findViewById(R.id.Pkg_list);
			// Non-cancelable spinner that is shown only during the cart-clear request.
			pDialog1 = new ProgressDialog(CentralPackageList.this);
			pDialog1.setMessage(getString(R.string.plzWait));
			pDialog1.setIndeterminate(false);
			pDialog1.setMax(100);
			pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog1.setCancelable(false);
			 try{
				 
					// The cart-clear request carries the same device id, IP and language as the
					// package request.
					InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
			        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			        StringBuilder sb = new StringBuilder();
			        String line = null;
			        while((line = reader.readLine()) != null)
			        {
			            sb.append(line+"\n");
			        }
			        is.close();
			        String xmll;
						xmll =  sb.toString(); 
				  	   RequestString1=String.format(xmll,deviceId,ip,((MyApplication)getApplication()).language);
				  }
			      catch (Exception e) {	e.printStackTrace(); }
			
			     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// Placeholder rows from displayfunction carry no pkgCode, so taps are ignored
					// while No_pkg_Flag is 1.
					if(No_pkg_Flag==0)
					{
						((MyApplication)getApplication()).mylist = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> map = list.get(position);
						// Kept in a field because the cart-clear task's onPostExecute starts it
						// later, and only after that request succeeds.
						intent = new Intent(getApplicationContext(),CentralPackageDetails.class);
						intent.putExtras(getIntent());
						intent.putExtra("a_date",a_date);
						intent.putExtra("d_date",d_date);
						intent.putExtra("adult_count",adult_count);
						intent.putExtra("child_count",child_count);
						intent.putExtra("code",map.get("pkgCode"));
						(new DownloadFileFromURLSclearcartPkgHotels()).execute(new String[] { url_clearcart,"3"});
					}
				}
			});

			    // Returns to Home with the current criteria. CLEAR_TOP and finish keep a single
			    // search screen on the stack.
			    modify.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(getApplicationContext(),Home.class);
					i.putExtra("i", "1");
					i.putExtra("adult_count",adult_count);
					i.putExtra("child_count",child_count);
					i.putExtra("s_age1",s_age1);
					i.putExtra("s_age2",s_age2);
					i.putExtra("s_age3",s_age3);
					i.putExtra("s_age4",s_age4);
					i.putExtra("s_age5",s_age5);
					i.putExtra("s_room",s_room);
					// The raw MM/dd/yyyy dates go under the keys "dpt" and "arvl", not the
					// month-day labels held in the fields of those names.
					i.putExtra("dpt", d_date);
					i.putExtra("arvl", a_date);
					i.putExtra("s_locatn",s_loctn);
					i.putExtra("s_ratePln",s_ratePln);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					CentralPackageList.this.startActivity(i);
					CentralPackageList.this.finish();
				}
			});
	}
	/**
	 * Runs on the UI thread from onPostExecute. It reveals the layout, which stays hidden until
	 * data is ready, and gives the adapter the criteria map.
	 */
	public void displayfunction()
	{
		full.setVisibility(View.VISIBLE);
		HashMap<String, String> extra = new HashMap<String, String>(); 
		extra.put("adult_count",adult_count);
		extra.put("child_count",child_count);
		extra.put("s_age1",s_age1);
		extra.put("s_age2",s_age2);
		extra.put("s_age3",s_age3);
		extra.put("s_age4",s_age4);
		extra.put("s_age5",s_age5);
		extra.put("d_date",d_date);
		extra.put("a_date",a_date);
		extra.put("s_locatn",s_loctn);
		extra.put("s_ratePln",s_ratePln);
		extra.put("s_room",s_room);
	// With no results, two synthetic rows are added: row "1" summarises guests and dates, and row
	// "2" is marked NotAvailable, which CentralPackageRow draws as a bare name.
	if(list.size()==0)
	{
		No_pkg_Flag=1;
		HashMap<String, String> tp_first = new HashMap<String, String>();
		tp_first.put("id", "1");
		tp_first.put("adult", adult_count);
		tp_first.put("child", child_count);
		tp_first.put("dates",""+arvl+" "+getResources().getString(R.string.to) + " " +dpt);
		list.add(tp_first);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "2");
		map.put("NotAvailable","1");
		map.put("pkgName","Not Available.");
		list.add(map);
	}
	adapter = new LazyAdapterCentralPackage(CentralPackageList.this,list,extra );
	lv.setAdapter(adapter);
	
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The caller receives backFLAG "1" with RESULT_OK.
	 */
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("backFLAG","1");
		setResult(RESULT_OK,returnIntent);
		super.onBackPressed();
	}
	/**
	 * Posts RequestString and parses the XML reply. It is also the dismiss listener of pDialog, so
	 * a user cancel can stop it and close the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{
			String conditn;
			@Override
			protected void onPreExecute() {
			super.onPreExecute();
			// The listener must be attached before show so that any later dismissal reaches
			// onDismiss.
			CentralPackageList.this.pDialog.setOnDismissListener(this);
			exe_falg=0;
			CentralPackageList.this.pDialog.show();	
			PACKAGE_ERROR=false;
			BackPressed=0;
			pkg_errorCode="";
			pkg_errorHeader="";
		}
		@Override
		protected String doInBackground(String... f_url) {
			conditn=f_url[1];
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				try {
				HttpResponse httpresponse = client.execute(httpPost);
				inStream = httpresponse.getEntity().getContent();
				// Clearing happens after the response arrives, so a failed connection leaves the
				// list as onCreate left it.
				CentralPackageList.list.clear();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerCentrlPkg XMLHandler = new XMLHandlerCentrlPkg(CentralPackageList.this);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));
				} finally {
					// Runs whether or not parsing throws, releasing the connection.
					client.getConnectionManager().shutdown();
				}
			} 
			catch (Exception e) {
				// BackPressed is set to 1 before pDialog.cancel so onDismiss does not also finish.
				// The toast is posted to the UI thread because this code runs in the background.
				exe_falg=1;
				BackPressed=1;
				e.printStackTrace();
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
							Toast.makeText(CentralPackageList.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
				 
					}
				});	
			   finish();
			}
				return null;
		}
		protected void onProgressUpdate(String... progress) {}
		protected void onPostExecute(final String file_url) {
			// Setting BackPressed to 1 before cancelling marks this as a normal dismissal, so
			// onDismiss leaves the screen open.
			BackPressed=1;
			CentralPackageList.this.pDialog.cancel();
			if(PACKAGE_ERROR)
			{
				final AlertDialog errorCode = new AlertDialog.Builder(CentralPackageList.this).create();
				errorCode.setTitle(pkg_errorHeader);  
				errorCode.setMessage(pkg_errorCode); 	
				errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					errorCode.cancel();	
					finish();

				}
				});
				errorCode.show();
			}
			else if(exe_falg==0)
			{
				displayfunction();
			}
		}
		/**
		 * Fires for every dismissal of pDialog. Only a dismissal while BackPressed is 0, meaning a
		 * user cancel during the fetch, closes the screen.
		 */
		public void onDismiss(DialogInterface dialog) {
			if(BackPressed!=1)
				finish();
			cancel(true);
		}
	}
	
	/**
	 * Posts the cart-clear request and reports a connect timeout (1) separately from other
	 * failures (2). On success it starts the stored intent.
	 */
	class DownloadFileFromURLSclearcart extends AsyncTask<String, String, String> 
	{
		String conditn;
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		EXCEPTION_Handled=0;
		pDialog1.show();
		}
		@Override
		protected String doInBackground(String... f_url) {
			conditn=f_url[1];
		try {
			    HttpPost httpPost1 = new HttpPost(f_url[0]);
			    StringEntity entity1 = new StringEntity(RequestString1, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				client1.execute(httpPost1);
		      }
			 catch(ConnectTimeoutException e)
			 {
				EXCEPTION_Handled=1;
				e.printStackTrace();
			 }
			 catch (Exception e) {  
		   	    EXCEPTION_Handled=2;
		   	    e.printStackTrace();
		   	 }
		return null;
		}
		protected void onProgressUpdate(String... progress) {}
		protected void onPostExecute(String file_url) {
			if(EXCEPTION_Handled==1)
			{
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
			        public void run() {
			         Toast.makeText(CentralPackageList.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
			        }
			    });
				cancel(true);
			}
			else if(EXCEPTION_Handled==2)
			{
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
			        public void run() {
			         Toast.makeText(CentralPackageList.this,getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
			        }
			    });
				cancel(true);
			}
			else
			{
				pDialog1.cancel();
				// Condition "3" also sets ticketONLY_flag and resets the application's mylist
				// before launching.
				if(conditn.equals("3"))
				{
					((MyApplication)getApplication()).ticketONLY_flag = 1;
					((MyApplication)getApplication()).mylist = new ArrayList<HashMap<String, String>>();
				}
				CentralPackageList.this.startActivity(intent);
			}
			
		}
	}
	
	/**
	 * Same cart-clear POST as above, but every failure maps to code 1 and the connection is always
	 * shut down.
	 */
	class DownloadFileFromURLSclearcartPkgHotels extends AsyncTask<String, String, String> 
	{
		String conditn;
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		EXCEPTION_Handled=0;
		pDialog1.show();
		}
		@Override
		protected String doInBackground(String... f_url) {
			
		try {
			    HttpPost httpPost1 = new HttpPost(f_url[0]);
			    StringEntity entity1 = new StringEntity(RequestString1, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				try {
					client1.execute(httpPost1);
				} finally {
					// Releases the connection even when execute throws.
					client1.getConnectionManager().shutdown();
				}
		      }
			 catch (Exception e) {
		   	    e.printStackTrace();
		   	    EXCEPTION_Handled=1;
		   	 }
		return null;
		}
		protected void onProgressUpdate(String... progress) {}
		protected void onPostExecute(String file_url) 
			{
			if(EXCEPTION_Handled==1)
			{
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
			        public void run() {
			         Toast.makeText(CentralPackageList.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
			        }
			    });
				cancel(true);
			}
			else
			{
				((MyApplication)getApplication()).mylist = new ArrayList<HashMap<String, String>>();
				// Launches the details intent that the item-click listener prepared.
				CentralPackageList.this.startActivity(intent);
				pDialog1.cancel();}
				
			}
		}
}
