/*
 * Places a booking and shows its confirmation on one screen. onCreate reads the checkout details
 * from the launching Intent, loads two XML request templates from assets and fills the booking
 * template, then starts DownloadFileBook. That task posts the request and SAX-parses the reply
 * with a handler chosen by forTicketOnly. On success it fills the email template and starts
 * DownloadFileBookEmail, whose onPostExecute calls one of two display methods that build table
 * rows from the public static result fields. Apart from the resets in onCreate, nothing in this
 * class assigns those fields, and the parse is the only work run between that reset and the
 * display.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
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
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Keeps the whole layout invisible until both requests have finished, then makes it visible and
 * appends rows to its tables, so nothing half-filled is ever shown.
 */
public class Confirmation extends Activity 
{
	// UI
	TextView confrmtn_no,arrvl,depature,adult,child,hotel_name,hotel_ph,hotel_toll,des,room_name,bonus_des;
	/**
	 * These four tables start with no dynamic rows and are never cleared. Every row the display
	 * methods add is appended, so calling a display method twice would list everything twice.
	 */
	TableLayout bill,payment,cart,tik_table;
	
	/**
	 * Each map describes one ticket under keys such as "tikName", "tik_date", "tik_type" and
	 * "tik_SeatName". The presence of a count key like "tik_adtCount" decides whether that price
	 * line is drawn. onCreate recreates tik_list, but ticketsONLYlist is never assigned here.
	 */
	public static ArrayList<HashMap<String, String>> tik_list,ticketsONLYlist;
	/**
	 * The "dns" entry of the "URL" preferences is the base that both endpoint paths are appended
	 * to with no separator, so it has to end with a slash.
	 */
	SharedPreferences pref_url;
	String dns;
	LinearLayout confirm_layout ,full; 
	
	// Progress Dialog
	private ProgressDialog pDialog2;
	
	// URL to get XML 
	String url_book; 
	/**
	 * The email endpoint is the same for hotel, package and ticket-only bookings; only the booking
	 * endpoint depends on forTicketOnly.
	 */
	String url_email; 

	// Display Text Font Size
	float textsize;
	
	/**
	 * xmll2 is the booking request template and xmll the email request template, both read whole
	 * from assets in onCreate. Their %s placeholders are filled positionally by String.format.
	 */
	String xmll,xmll2;
	
	/**
	 * RequestString is built once in onCreate. RequestStrings can only be built after the booking
	 * reply has been parsed, because it needs the confirmation number.
	 */
	String RequestString;
	String RequestStrings;
	/**
	 * inStream2 is a field rather than a local so that the finally block in DownloadFileBook can
	 * close it whether parsing succeeded or threw.
	 */
	InputStream inStream2,inStream3;
	
	/**
	 * Static, so the values outlive any one Activity instance. cn_bookingType is compared
	 * case-insensitively against "Package Booking", "Hotel Package Booking" and "Hotel Booking" to
	 * pick which rows and labels to draw.
	 */
	public static String cn_confirmatnNo,cn_Adate,cn_Ddate,cn_adlt,cn_child,cn_bookingType;
	/**
	 * cn_childAge is shown in parentheses after the child count whenever that count is not "0".
	 */
	public static String cn_childAge = "", cn_room, cn_hotel,cn_addr,cn_phone,cn_toll,cn_grandtotal,cn_shoppingcartTotal,
			cn_roomtotal,cn_tickets_Total, cn_PkgName,cn_PkgNights;
	/**
	 * Used only by the ticket-only screen: tik_only_tikTotal feeds the tickets row and
	 * tik_only_BookingTotal feeds the red total row.
	 */
	public static String tik_only_BookingTotal, tik_only_tikTotal;
	public static String SurchargeName, SurchargeAmount;
	/**
	 * "0" acts as the sentinel that suppresses the delivery row. The test is an exact string
	 * match, so an amount such as "0.00" would still produce a row.
	 */
	public static String tik_only_deliveryAmount = "0",tik_only_deliveryname;
	public static String DeliveryName, DeliveryAmount = "0",BonusName = "";
	/**
	 * Same exact-"0" sentinel as the delivery amounts; when cn_chargeAmount differs from "0", a
	 * charge row labelled with cn_chargesName is drawn at the top of the cart table.
	 */
	public static String cn_componentAmount = "0", cn_chargeAmount ="0";
	public static String cn_chargesName ;
	/**
	 * When ERROR_State is true after the booking parse, Error_Code becomes the message of the
	 * error dialog and the email step is skipped. Both are reset in onCreate before the request
	 * starts.
	 */
	public static String Error_Code = "",Error_Header = "";
	public static Boolean ERROR_State = false;
	
	// Book Exception Occur or Not
	int book_exptn_flag = 0 ;
	/**
	 * Both flags are 0 for success and 1 after an exception in the matching background task.
	 * onPostExecute reads them to decide whether to go on to the next step.
	 */
	int email_exptn_flag = 0 ;
	
	/**
	 * All of these come from Intent extras, except deviceId, ip and the Build strings, which are
	 * read from the device. The booking template consumes them in the exact order listed in the
	 * format call.
	 */
	String bill_fname,bill_lname,bill_email,bill_confrmail,bill_phone,bill_country,bill_addr,bill_suite,bill_postal,bill_city,
	bill_state,mail_fname,mail_lname,mail_phone,mail_country,mail_addr,mail_suite,mail_postal,mail_city,mail_state,mail_compny,
	card_type,card_no,securitycode,exp_year,exp_month,card_fname,card_lname,deviceId,ip,brand,model,osVersion;
	
	/**
	 * forTicketOnly must be present. "0" selects the hotel or package endpoint, and "1" selects
	 * the ticket parser and the ticket-only display. Any value other than "0" also selects the
	 * ticket endpoint.
	 */
	String forTicketOnly;
	
	TextView ok;
	
	// Date Formatters
	SimpleDateFormat formater,formater1,formater3;
	/**
	 * Each entry is one tax line in the form "name|amount". The display splits it on '|' into
	 * exactly two parts. The list is recreated in onCreate so that tax lines from an earlier
	 * booking are not repeated.
	 */
	public static ArrayList<String> list;
	TextView pkgName_table,pkgLabel_table;
	/**
	 * Chosen once from the app language in onCreate, and used for every amount row in both display
	 * methods.
	 */
	NumberFormat currencyFormatter;

	/**
	 * Resets shared state, gathers the request data and starts the booking task. The screen stays
	 * hidden and the progress dialog stays up until the tasks finish.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation_layout);
		 
		full =(LinearLayout)findViewById(R.id.confirm_full);
		// Hidden here and made visible only by a display method, so a failed booking never shows
		// the empty template.
		full.setVisibility(View.INVISIBLE);
		
     	// "French" in any case selects Canadian French currency formatting. Any other language
     	// uses Canadian English, so 1234.5 formats as "$1,234.50".
     	if(((MyApplication)getApplication()).language.equalsIgnoreCase("French"))
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH);
		else
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);     	

		// Static fields persist across Activity instances in the same process. Resetting the
		// sentinels here keeps delivery, bonus, charge and surcharge rows from a previous booking
		// from reappearing.
		tik_only_deliveryAmount =  "0";
		BonusName = "";
		DeliveryAmount = "0";
		cn_componentAmount = "0";
		cn_chargeAmount ="0";
		
		book_exptn_flag = 0;
		email_exptn_flag = 0;

		SurchargeAmount = "0";
		
		// Supplies the local IP address that goes into both request templates.
		commonObj = new CommonFunctions(this);
		brand = Build.BRAND;
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;

		Intent intent = getIntent();
		// The extras below are only copied into fields. They are used twice: to fill the booking
		// template and to draw the billing and payment tables.
		forTicketOnly = intent.getStringExtra("forTicketOnly");
		bill_fname = intent.getStringExtra("bill_fname");
		bill_lname = intent.getStringExtra("bill_lname");
		bill_email = intent.getStringExtra("bill_email");
		bill_confrmail = intent.getStringExtra("bill_confrmail");
		bill_phone = intent.getStringExtra("bill_phone");
		bill_country= intent.getStringExtra("bill_country");
		bill_addr = intent.getStringExtra("bill_addr");
		bill_suite = intent.getStringExtra("bill_suite");
    	
		bill_suite = intent.getStringExtra("bill_suite");
		bill_postal= intent.getStringExtra("bill_postal");
	    bill_city = intent.getStringExtra("bill_city");
		bill_state = intent.getStringExtra("bill_state");
		
		mail_fname= intent.getStringExtra(" mail_fname");
    	mail_lname = intent.getStringExtra("mail_lname");
		mail_phone= intent.getStringExtra("mail_phone");
		mail_country = intent.getStringExtra("mail_country");
		mail_addr = intent.getStringExtra("mail_addr");
		mail_suite = intent.getStringExtra("mail_suite");
		
		mail_postal= intent.getStringExtra("mail_postal");
	    mail_city = intent.getStringExtra("mail_city");
		mail_state = intent.getStringExtra("mail_state");
	    mail_compny =  intent.getStringExtra("mail_compny");
	    
	    card_type = intent.getStringExtra("card_type");
		card_no = intent.getStringExtra("card_no");
		securitycode = intent.getStringExtra("securitycode");
		
		exp_year = intent.getStringExtra("exp_year");
		exp_month = intent.getStringExtra("exp_month");
	    card_fname = intent.getStringExtra("card_fname");
		card_lname = intent.getStringExtra("card_lname");
																
	    // Font Size 
		des = (TextView)findViewById(R.id.confm_description);
		// textsize is in pixels, one more than the description's size. Rows pass it to setTextSize
		// with unit 0, which is the pixel unit, and the total rows add 4 more.
		textsize = des.getTextSize() + 1;

		// URl to connect
		pref_url = getSharedPreferences("URL", 0);
		// The second argument of getSharedPreferences is mode 0 (private). When no "dns" is
		// stored, the endpoints become just the bare relative paths.
		dns = pref_url.getString("dns", ""); 

		// A dns ending in "/" plus "Booking_API/Booking.aspx" gives the full hotel or package
		// booking URL. Ticket-only bookings post to Ticket_Booking.aspx under the same base.
		if(forTicketOnly.equals("0"))
			url_book = dns+"Booking_API/Booking.aspx";
		else
			url_book = dns+"Booking_API/Ticket_Booking.aspx";
		
		// Posted only after a successful booking parse, from DownloadFileBook.onPostExecute, which
		// reads this field.
		url_email = dns+"Booking_API/Booking_Confirmation_Email.aspx";
		
		// Date Formatter
		formater = new SimpleDateFormat("MM/dd/yyyy");

		// Fresh lists for every instance, so the tax rows and tickets drawn are only those
		// collected for this booking.
		list = new ArrayList<String>();
		tik_list = new ArrayList<HashMap<String, String>>();
		list.clear();
		tik_list.clear();
		
		confrmtn_no = (TextView)findViewById(R.id.confm_CnfrmNo);
		arrvl = (TextView)findViewById(R.id.confm_arrvl);
		depature = (TextView)findViewById(R.id.confm_deptur);
		
		adult = (TextView)findViewById(R.id.confm_adult);
		child = (TextView)findViewById(R.id.confm_child);
		hotel_name = (TextView)findViewById(R.id.confm_HotelName);
		hotel_ph = (TextView)findViewById(R.id.confm_ph);
		hotel_toll = (TextView)findViewById(R.id.confm_toll);
		
		room_name = (TextView)findViewById(R.id.confm_room);
		bonus_des = (TextView)findViewById(R.id.Bonus_des);
		
		bill =(TableLayout)findViewById(R.id.confm_table_bill);
		payment =(TableLayout)findViewById(R.id.confm_table_paymnt);
		cart =(TableLayout)findViewById(R.id.confm_table_cart);
		tik_table =(TableLayout)findViewById(R.id.confm_tik_table);
		
		// The OK text view acts as a button that leaves the confirmation for the Home screen.
		ok = (TextView)findViewById(R.id.OK);
		
		pkgName_table = (TextView)findViewById(R.id.confm_pkgName);
		pkgLabel_table = (TextView)findViewById(R.id.confm_pkgName_label);
		
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing Home instance to the top and removes the
		// activities above it, and finish removes this one too. Both keep the user from stepping
		// back into the checkout flow.
		ok.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				Intent in=new Intent(getApplicationContext(),Home.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           		startActivity(in);
           		finish();						
			}
		}); 
		 
        confirm_layout =(LinearLayout)findViewById(R.id.confirm_outline);
        // Kept invisible alongside full; both are switched on together in each display method.
        confirm_layout.setVisibility(View.INVISIBLE);
        
    	// Progress Dialog
		pDialog2 = new ProgressDialog(this);
		// The spinner is shown in DownloadFileBook.onPreExecute. It is closed by
		// DownloadFileBookEmail.onPostExecute, or earlier on an error path. Cancelling with the
		// back key is allowed, but touching outside the dialog is not.
		pDialog2.setMessage(getString(R.string.plzWait));
		pDialog2.setIndeterminate(false);
		pDialog2.setMax(100);
		pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog2.setCancelable(true);

		pDialog2.setCanceledOnTouchOutside(false);
		
		
		// Read Book Customer Information template from XML File 		
		try 
		{
			// ANDROID_ID and the local IP address are sent in both requests, so they are captured
			// before either template is filled.
			deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
			
			ip = commonObj.getLocalIpAddress();
			InputStream is =null; 
			is = getAssets().open("requester/booking_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line;
	        while (( line = reader.readLine()) != null){
	            sb.append(line).append("\n");
	        }
	        is.close();
	        // The String.format call that follows fills 32 placeholders positionally: 11 billing,
	        // 10 mailing and 7 card values, then device id, IP, an "os-brand-model" string and the
	        // language. Expiry month comes before year, so changing the template means changing
	        // this argument order too.
	        xmll2=sb.toString();	
			
		} 
		catch (Exception e) 
		{
		}
			
		
		// Fill the booking request template
		RequestString = String.format(xmll2,bill_fname,bill_lname,bill_email,bill_confrmail,bill_phone,bill_country,bill_addr,bill_suite,
				bill_postal,bill_city,bill_state,mail_fname,mail_lname,mail_phone,mail_country,mail_addr,mail_suite,mail_postal,
				mail_city,mail_state,mail_compny,card_type,card_no,securitycode,exp_month,exp_year,card_fname,card_lname,deviceId,ip,
				osVersion+"-"+brand+"-"+model,((MyApplication)getApplication()).language);
		

		try 
		{
			// The email template is loaded now but formatted only after the booking reply, with
			// four values: confirmation number, device id, IP and language.
			InputStream is =null; 
			is = getAssets().open("requester/confirm_email_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line;
	        while (( line = reader.readLine()) != null){
	            sb.append(line).append("\n");
	        }
	        is.close();
	        xmll=sb.toString();	
			
		} 
		catch (Exception e) 
		{
		}
	
		// Cleared right before the task starts so that a stale error from an earlier booking in
		// this process cannot trigger the error dialog.
		ERROR_State = false;
		Error_Code = "";
		Error_Header = "";
		
		// Downloading background call
			new DownloadFileBook().execute(url_book,url_email);
		
	}	// On Create Finished
	
	/**
	 * Runs the booking request. It is started with both URLs, but only f_url[0] is read; the email
	 * URL is read from its field in onPostExecute.
	 */
	class DownloadFileBook extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the network work begins; it stays up through the email
			// step as well.
			pDialog2.show();
		}

		@Override
		protected String doInBackground(String... f_url) 
		{
			// A new client for this one request; its connection manager is shut down in the
			// finally block whatever the outcome.
			HttpClient httpclient = new DefaultHttpClient(); 
			try
			{	
				HttpPost httpPost = new HttpPost(f_url[0]);
				// The filled template goes out as the raw POST body, encoded as UTF-8 and labelled
				// text/xml so the server reads it as XML.
				StringEntity entity = new StringEntity(RequestString,HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpresponse = httpclient.execute(httpPost); 
	     		// The reply is not buffered; the SAX parser reads straight from this content
	     		// stream.
	     		inStream2 = httpresponse.getEntity().getContent();		

				// Get the XML Data					
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Parsing happens here on the background thread and finishes before doInBackground
				// returns. Every handler callback has therefore run before onPostExecute looks at
				// ERROR_State or the confirmation number.
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				/**
			    * Create the Handler to handle each of the XML tags.
			    **/
				if(forTicketOnly.equals("1"))
				{
					// A "1" reply is parsed by the ticket cart handler, created with the value 3
					// and this activity. It is the only case that leads to
					// confirmationDisplayFunctionTicketonly.
					XMLHandlerTicketonlyCart XMLHandler = new XMLHandlerTicketonlyCart(3,Confirmation.this);	
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream2));
				}
				else
				{
					// Every value other than "1" is parsed by the confirmation handler, which is
					// also given this activity, and leads to confirmationDisplayFunction.
					XMLHandlerConfirmEmail XMLHandler = new XMLHandlerConfirmEmail(Confirmation.this);	
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream2));
				}

			} 
			catch (Exception e)
			{
					// Any failure, whether network, HTTP or parse, lands here. The flag stops the
					// email step, the Toast is posted to the UI thread, and finish closes the
					// screen. onPostExecute still runs afterwards, but it does nothing when the
					// flag is 1 and ERROR_State is false.
					book_exptn_flag = 1;
					e.printStackTrace();
					pDialog2.cancel();
					
					runOnUiThread(new Runnable() {
	                     public void run()   {
							Toast.makeText(Confirmation.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
	                     }
					});
					finish();
			} 			
			finally
			{
				// The stream is closed before the client is shut down, and any close error is
				// ignored so that the shutdown still runs.
				try { if(inStream2 != null) inStream2.close(); } catch (Exception e) { }
				httpclient.getConnectionManager().shutdown();
			}
			// The result is unused; onPostExecute works only from the fields set during the parse
			// and the exception flag.
			return null;
		}
		
		/**
		 * Empty, and nothing here calls publishProgress, so the spinner never reports progress.
		 */
		protected void onProgressUpdate(String... progress) 
		{
       }
		
		@Override
		protected void onPostExecute(String file_url) 
		{
			
			// A server-reported error (ERROR_State) is checked before the exception flag. It shows
			// Error_Code in a dialog whose OK button closes the activity, and no email request is
			// made.
			if(ERROR_State)
			{
				pDialog2.cancel();
				
				// The dialog is built with create so that the OK listener can refer to it and
				// cancel it before finishing the activity.
				final AlertDialog errorCode = new AlertDialog.Builder(Confirmation.this).create();
				errorCode.setTitle(R.string.sorry);
				errorCode.setMessage(Error_Code);
				// Setting OK Button
				errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
						finish();
					}
				});
				// Showing Alert Message
				errorCode.show();
			}	
			else  if(book_exptn_flag == 0)
			{
				// The email body is filled in the order confirmation number, device id, IP,
				// language. It needs cn_confirmatnNo, which is only known after the booking parse,
				// so it cannot be built earlier.
				RequestStrings = String.format(xmll,cn_confirmatnNo,deviceId,ip,((MyApplication)getApplication()).language);
				
				// Downloading background call
				new DownloadFileBookEmail().execute(url_email);
			}
		}
	}
	
	
	/**
	 * Asks the server to send the confirmation email. The confirmation screen is drawn only after
	 * this request completes without an exception.
	 */
	class DownloadFileBookEmail extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			// Reset at the start of every run, including each retry started from the error dialog,
			// so a later success is not hidden by an earlier failure.
			email_exptn_flag = 0;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) 
		{
			try
			{	

				// Only the completion of the exchange matters here: the status code is not checked
				// and the reply body is discarded.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestStrings,HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				// The client is created inside the outer try, so a failure while creating it is
				// also caught and handled by the retry dialog.
				HttpClient httpclient = new DefaultHttpClient(); 
				try
				{
					HttpResponse emailresponse = httpclient.execute(httpPost); 
					// Consuming the entity releases the connection before the connection manager
					// is shut down in the finally block.
					if(emailresponse.getEntity() != null)
						emailresponse.getEntity().consumeContent();
				}
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			} 
			catch (Exception e) 
			{
				// On failure the flag is set and a dialog offering a retry is posted to the UI
				// thread. The retry starts a new task because an AsyncTask instance can execute
				// only once. cancel(true) makes this run end in onCancelled instead of
				// onPostExecute.
				email_exptn_flag = 1;
				e.printStackTrace();
				pDialog2.cancel();
				 
				 runOnUiThread(new Runnable() {
	                     public void run()   {
	                    	 
	         				final AlertDialog errorCode = new AlertDialog.Builder(Confirmation.this).create();
	        				errorCode.setTitle(R.string.sorry);
	        				errorCode.setMessage(getString(R.string.MailnotSend));
	        				// Setting Try Again Button
	        				errorCode.setButton(getString(R.string.Try_again), new DialogInterface.OnClickListener() {
	        					@Override
	        					public void onClick(DialogInterface arg0, int arg1) {
	        						errorCode.cancel();
	        						// Downloading background call
	        		    			new DownloadFileBookEmail().execute(url_email);
	        					}
	        				});
	        				// Showing Alert Message
	        				errorCode.show();
	                     }
					});
				 cancel(true);
			} 			
			return null;
		}
		
		protected void onProgressUpdate(String... progress) 
		{
        }
		
		@Override
		protected void onPostExecute(String file_url) 
		{
			// The spinner is closed once the email request has completed without an exception. The
			// screen is then drawn only when the flag is still 0.
			pDialog2.cancel();
			
			if(email_exptn_flag == 0)
			{
				// The same forTicketOnly value that chose the parser chooses the display, so each
				// display method reads only the fields its parser path produces.
				if(forTicketOnly.equals("1"))
					confirmationDisplayFunctionTicketonly();
				else
					confirmationDisplayFunction();
			}
		}
	}	
	
	/**
	 * The helper is created in onCreate before the IP lookup that needs it.
	 */
	CommonFunctions commonObj; 
	
	/**
	 * Draws the hotel or package confirmation. It fills the fixed header views, appends one row
	 * per ticket, then builds the billing, payment and cart tables from the static result fields.
	 * Every row is appended, so this is meant to run once per Activity instance.
	 */
	public void confirmationDisplayFunction() 
	{
		// Making the whole layout visible here is what reveals the screen after the background
		// steps.
		full.setVisibility(View.VISIBLE);
		confirm_layout.setVisibility(View.VISIBLE);

		// Set Text to the Activity
		des.setText(getString(R.string.confirm1)+cn_confirmatnNo+getString(R.string.confirm2)+" "+bill_email+getString(R.string.confirm3));
		// The confirmation number is shown twice: inside the sentence above and after a colon in
		// its own field.
		confrmtn_no.setText(":   "+cn_confirmatnNo);
		
// Arrival and departure come from the server as "EEEE, MMMM dd, yyyy" in English. For French they
// are parsed with an English locale and reformatted with the device's default locale, so only the
// day and month names change. If parsing fails, both views keep their layout text.
if(((MyApplication)getApplication()).language.equals("French"))
	{
		String cn_Adate_fr = null , cn_Ddate_fr = null;
		// Parsing needs English here because the incoming day and month names are English. A
		// French-locale parser would not recognise them and would throw.
		Locale mylocale = new Locale("en");  

		try
		{
			formater3 =new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			formater1 =new SimpleDateFormat("EEEE, MMMM dd, yyyy",mylocale);

			final Date d1 = formater1.parse(cn_Adate);	
			cn_Adate_fr = formater3.format(d1);	
			
			formater3 =new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			formater1 =new SimpleDateFormat("EEEE, MMMM dd, yyyy",mylocale);

			final Date d2 = formater1.parse(cn_Ddate);	
			cn_Ddate_fr = formater3.format(d2);	
			
			arrvl.setText(cn_Adate_fr);
			depature.setText(cn_Ddate_fr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	else
	{
		arrvl.setText(cn_Adate);
		depature.setText(cn_Ddate);
	}

	// Both branches build the same text, for example "<adult label> : 2", whatever the count.
	if(cn_adlt.equals("1"))
	{
		adult.setText(getString(R.string.adult)+" : "+cn_adlt);
	}
	else
	{
		adult.setText(getString(R.string.adult)+" : "+cn_adlt);
	}

// "0" shows just the count. "1" uses the singular label followed by cn_childAge in parentheses.
// Any other count uses the plural label, so a count of "2" gives "<children label> : 2
// (<cn_childAge>)".
if(cn_child.equals("0"))
	{
	child.setText(getString(R.string.child)+" : "+cn_child);
	}
else if(cn_child.equals("1"))
	{
	child.setText(getString(R.string.child)+" : "+cn_child+" ("+cn_childAge+")");
	}
else						
	{
	child.setText(getString(R.string.childrn_small)+" : "+cn_child+" ("+cn_childAge+")");
	}
	
	// The package name and its label appear only for the two package booking types. For a plain
	// hotel booking they keep their layout visibility.
	if(cn_bookingType.equalsIgnoreCase("Package Booking") || cn_bookingType.equalsIgnoreCase("Hotel Package Booking"))
	{
		pkgLabel_table.setVisibility(View.VISIBLE);
		pkgName_table.setVisibility(View.VISIBLE);
		pkgName_table.setText(cn_PkgName.trim());
		pkgName_table.setTypeface(null, Typeface.BOLD);
	}
	// Hotel name and address are trimmed of surrounding whitespace. Phone and toll-free numbers
	// share one view, on two lines.
	hotel_name.setText(cn_hotel.trim());
	hotel_name.setTypeface(null, Typeface.BOLD);
	hotel_ph.setText(cn_addr.trim());
	hotel_toll.setText(getString(R.string.phone)+": "+cn_phone+"\n"+getString(R.string.tollfree)+": "+cn_toll);

	room_name.setText(cn_room);
	room_name.setTypeface(null, Typeface.BOLD);

	// An empty BonusName, as set in onCreate, hides the bonus view. Otherwise Html.fromHtml
	// renders a green bold heading with the bonus text in black beneath it.
	if(BonusName.equals(""))
		bonus_des.setVisibility(View.GONE);
	else
	{
		bonus_des.setVisibility(View.VISIBLE);
		bonus_des.setText(Html.fromHtml("<font color='#89B518'><b>"+getString(R.string.bonus)+"</b><br/></font>"
				+"<font color='#000000'>"+BonusName+"</font>"));
	}
	
	// Each ticket map becomes one TableRow holding an inflated tablerow_cart layout. With no
	// tickets, a single "nothing" row is added instead.
	if(tik_list.size() > 0)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (HashMap<String, String> tikONLYmap : tik_list)  
		{
			// The inflated layout is passed a null root, so its own root layout parameters are
			// dropped and the row is sized by the TableRow it is added to.
			TableRow TR = new TableRow(this);
			LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
			
			((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);					
			((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());					
			((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));	
			// In a plain package booking, tickets dated before arrival have their date, time and
			// seat hidden. Tickets on or after arrival show the date and, if any, the time.
			if(cn_bookingType.equalsIgnoreCase("Package Booking"))
			{
				try 
				{
					Locale mylocale = new Locale("en"); 
					formater3 =new SimpleDateFormat("EEEE, MMMM dd, yyyy",mylocale);
					// Arrival is parsed with the full English pattern, then formatted and
					// re-parsed as MM/dd/yyyy. That puts it on the same midnight basis as the
					// ticket date, so a ticket a day earlier is "before" and a same-day ticket is
					// not.
					final Date Date_str_ckin = formater3.parse(cn_Adate);	
					 // Convert to MM/dd/yyyy for comparison
					final Date Date_realformat = formater.parse(formater.format(Date_str_ckin));

					Date d = formater.parse(tikONLYmap.get("tik_date"));
					// Hide date and time for tickets dated before the arrival date
					if(d.before(Date_realformat))
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setVisibility(View.GONE);	
						((TextView)nestedtable.findViewById(R.id.cart_tik_count0)).setVisibility(View.GONE);
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
						((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
					}
					else
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date").trim());
						// A "tik_time" of "0" means no time slot, so the time label and value are
						// hidden. Otherwise the seat-name view is reused to show the time after a
						// "Time" label.
						if(tikONLYmap.get("tik_time").equals("0"))
						{
							((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
							((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
						}
						else
						{
							((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_time").trim());										
							((TextView)nestedtable.findViewById(R.id.textView1)).setText(getString(R.string.Time)+" ");										
						}
						
					}		
					
				} 
				catch (Exception e)
				{
					// Any date parse failure is only logged, and the row keeps the name and raw
					// date already set above.
					e.printStackTrace();
				}
				
				// Runs after the date block. For an "Inventory" ticket it overwrites the shared
				// seat view, replacing a time with the seat name, or hides the view when there is
				// no seat name.
				if(tikONLYmap.get("tik_type").equals("Inventory"))
				{
					if(!tikONLYmap.get("tik_SeatName").equals(""))
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);	
						((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());										
						((TextView)nestedtable.findViewById(R.id.textView1)).setText(getString(R.string.Seat)+" ");										
					}
					else
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
						((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
					}
						
				}
			
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date").trim());					

				// Outside plain package bookings the date is always shown. The seat view appears
				// only for an "Inventory" ticket with a non-empty seat name and is hidden for
				// every other ticket type.
				if(tikONLYmap.get("tik_type").equals("Inventory"))
				{
					if(!tikONLYmap.get("tik_SeatName").equals(""))
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);	
						((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());										
						((TextView)nestedtable.findViewById(R.id.textView1)).setText(getString(R.string.Seat)+" ");										
					}
					else
					{
						((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
						((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
					}
						
				}
				else
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
					((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);					
				}
					
			}

			// The presence of the key, not its value, controls the adult line. A plain package
			// booking shows only the count. Other bookings show, for count "2" and price "25.00",
			// the text "2x " and "$25.00".
			if(tikONLYmap.containsKey("tik_adtCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));		
				
				if(cn_bookingType.equalsIgnoreCase("Package Booking"))
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setText("");
					((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount"));		
				}
				else
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setText("$"+tikONLYmap.get("tik_adtPrice"));	
					((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount")+"x ");		
				}
				
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				// When a price line is hidden, its container's margins are zeroed so it leaves no
				// gap. This cast needs set_cart1's parent to be a LinearLayout.
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart1);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			
			// Same rule as the adult line, driven by "tik_chldCount", with its own text, price and
			// count views and container set_cart2.
			if(tikONLYmap.containsKey("tik_chldCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));	
				
				if(cn_bookingType.equalsIgnoreCase("Package Booking"))
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setText("");	
					((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount"));		
				}
				else
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setText("$"+tikONLYmap.get("tik_chldPrice"));		
					((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount")+"x ");		
				}
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart2);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			// Same rule again for "tik_snrCount", using the third set of views and container
			// set_cart3.
			if(tikONLYmap.containsKey("tik_snrCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));	
				
				if(cn_bookingType.equalsIgnoreCase("Package Booking"))
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setText("");	
					((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount"));		
				}
				else
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setText("$"+tikONLYmap.get("tik_snrPrice"));		
					((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount")+"x ");		
				}
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart3);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			// The fourth and last price line, keyed by "tik_grpCount", using container set_cart4.
			if(tikONLYmap.containsKey("tik_grpCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));
				
				if(cn_bookingType.equalsIgnoreCase("Package Booking"))
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setText("");	
					((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount"));	
				}
				else
				{
					((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setText("$"+tikONLYmap.get("tik_grpPrice"));	
					((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount")+"x ");	
				}
				
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart4);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}	

			((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
			// Each ticket row is appended at full width, so tickets appear in list order.
			TR.addView(nestedtable);
			tik_table.addView(TR, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		}
		
	}
	else
	{
		// With an empty tik_list the ticket table still gets one row, showing the "nothing" string
		// at the same pixel size as the other rows.
		TableRow tr=new TableRow(this);
		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		
	    TextView tv=new TextView(this);
	    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    tv.setText(R.string.nothing);
	    tv.setTextSize(0,textsize);	    
	    tr.addView(tv);

	    tik_table.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
	}
	

// BILLING INFORMATION 	
	TableRow tr=new TableRow(this);
	// The billing rows follow one pattern: a TableRow holding a label TextView and a value
	// TextView, both sized with textsize in pixels. Rows appear in the order they are added: first
	// and last name, address, city, province, country, postal code, phone, email.
	tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	
    TextView tv=new TextView(this);
    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv.setText(R.string.confm_fname);
    tv.setTextSize(0,textsize);	    
    tr.addView(tv);
    
    TextView tv1=new TextView(this);
    tv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv1.setText(bill_fname);
    tv1.setTextSize(0,textsize);	    
    tr.addView(tv1);
    // Each bill.addView appends at the bottom of the table, so moving a block changes the
    // on-screen order.
    bill.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

// Second row
    TableRow tr2=new TableRow(this);
    tr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv2=new TextView(this);
    tv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv2.setText(R.string.confm_lname);
    tv2.setTextSize(0,textsize);	    
    tr2.addView(tv2);
    
    TextView tv12=new TextView(this);
    tv12.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv12.setText(bill_lname);
    tv12.setTextSize(0,textsize);	    
    tr2.addView(tv12);
    bill.addView(tr2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

 // Third row
    TableRow tr3=new TableRow(this);
    tr3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv3=new TextView(this);
    tv3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv3.setText(R.string.confm_address);
    tv3.setTextSize(0,textsize);	    
    tr3.addView(tv3);
    
    TextView tv13=new TextView(this);
    tv13.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv13.setText(bill_addr);
    tv13.setTextSize(0,textsize);	    
    tr3.addView(tv13);
    bill.addView(tr3, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    
    
//4th
    TableRow tr4=new TableRow(this);
    tr4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv4=new TextView(this);
    tv4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv4.setText(R.string.confm_city);
    tv4.setTextSize(0,textsize);	    
    tr4.addView(tv4);
    
    TextView tv14=new TextView(this);
    tv14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv14.setText(bill_city);
    tv14.setTextSize(0,textsize);	    
    tr4.addView(tv14);
    bill.addView(tr4, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    
 
    //5th row 
    TableRow tr5=new TableRow(this);
    tr5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv5=new TextView(this);
    tv5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv5.setText(R.string.confm_province);
    tv5.setTextSize(0,textsize);	    
    tr5.addView(tv5);
    
    TextView tv15=new TextView(this);
    tv15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv15.setText(bill_state);
    tv15.setTextSize(0,textsize);	    
    tr5.addView(tv15);
    bill.addView(tr5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

  //6th row 
    TableRow tr6=new TableRow(this);
    tr6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv6=new TextView(this);
    tv6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv6.setText(R.string.Country);
    tv6.setTextSize(0,textsize);	    
    tr6.addView(tv6);
    
    TextView tv16=new TextView(this);
    tv16.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv16.setText(bill_country);
    tv16.setTextSize(0,textsize);	    
    tr6.addView(tv16);
    bill.addView(tr6, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

    //7th row 
    TableRow tr7=new TableRow(this);
    tr7.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv7=new TextView(this);
    tv7.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv7.setText(R.string.confm_postal);
    tv7.setTextSize(0,textsize);	    
    tr7.addView(tv7);
    
    TextView tv17=new TextView(this);
    tv17.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv17.setText(bill_postal);
    tv17.setTextSize(0,textsize);	    
    tr7.addView(tv17);
    bill.addView(tr7, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

 //8th
    TableRow tr8=new TableRow(this);
    tr8.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv8=new TextView(this);
    tv8.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv8.setText(R.string.phone);
    tv8.setTextSize(0,textsize);	    
    tr8.addView(tv8);
    
    TextView tv18=new TextView(this);
    tv18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv18.setText(bill_phone);
    tv18.setTextSize(0,textsize);	    
    tr8.addView(tv18);
    bill.addView(tr8, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

//9th row 
    TableRow tr9=new TableRow(this);
    tr9.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv9=new TextView(this);
    tv9.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv9.setText(R.string.confm_email);
    tv9.setTextSize(0,textsize);	    
    tr9.addView(tv9);
    
    TextView tv19=new TextView(this);
    tv19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv19.setText(bill_email);
    tv19.setTextSize(0,textsize);	    
    tr9.addView(tv19);
    bill.addView(tr9, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

// PAYMENT INFORMATION
    TableRow trr=new TableRow(this);
    trr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv=new TextView(this);
    tvv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv.setText(R.string.Card_Type);
    tvv.setTextSize(0,textsize);	    
    trr.addView(tvv);
    
    TextView tvv1=new TextView(this);
    tvv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv1.setText(card_type);
    tvv1.setTextSize(0,textsize);	    
    trr.addView(tvv1);
    // The payment table follows the same label-and-value pattern: card type, masked number,
    // expiry, then cardholder first and last name.
    payment.addView(trr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
// second row
    TableRow trr2=new TableRow(this);
    trr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv2=new TextView(this);
    tvv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv2.setText(R.string.confm_cardNo);
    tvv2.setTextSize(0,textsize);	    
    trr2.addView(tvv2);
    
    TextView tvv12=new TextView(this);
    tvv12.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    // A fixed row of asterisks is shown in place of card_no; the card number itself is never put
    // on screen.
    tvv12.setText("****************");
    tvv12.setTextSize(0,textsize);	    
    trr2.addView(tvv12);
    payment.addView(trr2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     

//Third row
    TableRow trr3=new TableRow(this);
    trr3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv3=new TextView(this);
    tvv3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv3.setText(R.string.Card_Exp);
    tvv3.setTextSize(0,textsize);	    
    trr3.addView(tvv3);
    
    TextView tvv13=new TextView(this);
    tvv13.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    // Month and year are joined with "/" exactly as the Intent supplied them, with no
    // reformatting.
    tvv13.setText(exp_month+ "/"+ exp_year);
    tvv13.setTextSize(0,textsize);	    
    trr3.addView(tvv13);
    payment.addView(trr3, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
//4th row
    TableRow trr4=new TableRow(this);
    trr4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv14=new TextView(this);
    tvv14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv14.setText(R.string.confm_ccFname);
    tvv14.setTextSize(0,textsize);	    
    trr4.addView(tvv14);
    
    TextView tvv14r=new TextView(this);
    tvv14r.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv14r.setText(card_fname);
    tvv14r.setTextSize(0,textsize);	    
    trr4.addView(tvv14r);
    payment.addView(trr4, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     

//5th row
    TableRow trr5=new TableRow(this);
    trr5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv15=new TextView(this);
    tvv15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv15.setText(R.string.confm_ccLname);
    tvv15.setTextSize(0,textsize);	    
    trr5.addView(tvv15);
    
    TextView tvv15r=new TextView(this);
    tvv15r.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv15r.setText(card_lname);
    tvv15r.setTextSize(0,textsize);	    
    trr5.addView(tvv15r);
    payment.addView(trr5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
	 // The charge row, when present, is the first row of the cart table, above any package or room
	 // rows.
	 if(!cn_chargeAmount.equals("0"))
	 {
	// Dynamic Row Code
	    TableRow trow=new TableRow(this);
	    trow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	    
	    TextView tvw=new TextView(this);
	    tvw.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    tvw.setText(cn_chargesName);
	    tvw.setPadding(3, 0, 0, 0);
	    tvw.setTextSize(0,textsize);	    
	    trow.addView(tvw);
	    
	    TextView tvw1=new TextView(this);
	    tvw1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    // Every amount goes through the same steps: strip commas, parse as float, turn back into a
	    // string, parse as double, then format as currency. "1,234.50" becomes 1234.5 and is shown
	    // as "$1,234.50" in Canadian English. Going through float keeps only about seven
	    // significant digits.
	    tvw1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(cn_chargeAmount.replaceAll(",", "")))));
	    tvw1.setGravity(Gravity.RIGHT);
	    tvw1.setPadding(0, 0, 3, 0);
	    tvw1.setTextSize(0,textsize);	    
	    trow.addView(tvw1);
	    cart.addView(trow,new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT)) ;
	 
	 }

	
// Cart Information
	if(cn_bookingType.equalsIgnoreCase("Hotel Package Booking"))
	{
		    // For a hotel package booking, one blue row names the package and its night count over
		    // two lines; its amount cell is left empty.
		    TableRow tr1=new TableRow(this);
		    tr1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		    
		    TextView tvw=new TextView(this);
		    tvw.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    tvw.setTextColor(Color.BLUE);
		    
		    tvw.setText(getString(R.string.cart_pkg)+": "+cn_PkgName+"\n"+cn_PkgNights+" "+getString(R.string.Nyts));
		    tvw.setPadding(3, 0, 0, 0);
		    tvw.setTextSize(0,textsize);	    
		    tr1.addView(tvw);
		    
		    TextView tv11=new TextView(this);
		    tv11.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    tv11.setText("");
		    tv11.setTextSize(0,textsize);	    
		    tr1.addView(tv11);
		    
		    cart.addView(tr1, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
	}

	// Only a plain hotel booking gets a bold room-total row, formatted from cn_roomtotal.
	if(cn_bookingType.equalsIgnoreCase("Hotel Booking"))
	{
	    TableRow ttr2=new TableRow(this);
	    ttr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	    
	    TextView txv = new TextView(this);
	    txv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    txv.setText(R.string.cart_RoomTotal);
	    txv.setPadding(3, 0, 0, 0);
	    txv.setTypeface(null, Typeface.BOLD);
	    txv.setTextSize(0,textsize);	    
	    ttr2.addView(txv);
	    
	    TextView txv1=new TextView(this);
	    txv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    txv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(cn_roomtotal.replaceAll(",", "")))));
	    txv1.setGravity(Gravity.RIGHT);
	    txv1.setPadding(0, 0, 3, 0);
	    txv1.setTypeface(null, Typeface.BOLD);
	    txv1.setTextSize(0,textsize);	    
	    ttr2.addView(txv1);
	    cart.addView(ttr2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
	}
		
		// Dynamic tax values
		for(int tax = 0;tax < list.size();tax++)
		{
			// Each entry must hold a name and an amount separated by '|'. "HST|13.00" gives the
			// label "HST" and an amount formatted from 13.00. StringTokenizer skips empty parts,
			// so an entry with an empty name yields a single token.
			String txrow = list.get(tax);
			String[] txtokens = new String[2];
			StringTokenizer txtoken=new StringTokenizer(txrow,"|");

			// h1 counts the tokens into the two-slot array; a third token would not fit.
			int h1=0;
			while (txtoken.hasMoreTokens())
			{
				txtokens[h1]= txtoken.nextToken();
				h1=h1+1;
			}
		
		    TableRow ttr3=new TableRow(this);
		    ttr3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		    
		    TextView ttv = new TextView(this);
		    ttv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    ttv.setText(txtokens[0]);
		    ttv.setTextSize(0,textsize);	 
		    ttv.setPadding(3, 0, 0, 0);
		    ttr3.addView(ttv);
		    
		    TextView ttv1=new TextView(this);
		    ttv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    ttv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(txtokens[1].replaceAll(",", "")))));
		    ttv1.setGravity(Gravity.RIGHT);
		    ttv1.setPadding(0, 0, 3, 0);
		    ttv1.setTextSize(0,textsize);	 
		    ttr3.addView(ttv1);
		    
		    cart.addView(ttr3, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		}

		// The surcharge row appears only when SurchargeAmount is not the exact string "0", which
		// onCreate sets as its default.
		if(!SurchargeAmount.equals("0"))
		{
	         
		// Dynamic Row Code
		    TableRow ttr=new TableRow(this);
		    ttr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		    
		    TextView tview=new TextView(this);
		    tview.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    tview.setText(SurchargeName);
		    tview.setPadding(3, 0, 0, 0);
		    tview.setTextSize(0,textsize);	    
		    ttr.addView(tview);
		    
		    TextView tview1=new TextView(this);
		    tview1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    tview1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(SurchargeAmount.replaceAll(",", "")))));
		    tview1.setPadding(0, 0, 3, 0);
		    tview1.setTextSize(0,textsize);	    
		    tview1.setGravity(Gravity.RIGHT);
		    ttr.addView(tview1);
		    
		    cart.addView(ttr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		}
		    

  // Dynamic Row Code
    TableRow ttr4=new TableRow(this);
    ttr4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView ttv = new TextView(this);
    ttv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    // Both package types label this bold row with the package-total string, and every other type
    // uses the grand-total label. The amount always comes from cn_grandtotal.
    if(cn_bookingType.equalsIgnoreCase("Hotel Package Booking") || cn_bookingType.equalsIgnoreCase("Package Booking"))
    {
    	ttv.setText(R.string.cart_pkgTotal);
    	ttv.setTypeface(null, Typeface.BOLD);
	    ttv.setPadding(3, 0, 0, 0);
    }
    else
    {
	    ttv.setText(R.string.cart_GrndTotal);
	    ttv.setTypeface(null, Typeface.BOLD);
	    ttv.setPadding(3, 0, 0, 0);
    }
    ttv.setTextSize(0,textsize);	    
    
    ttr4.addView(ttv);
    
    TextView tvt1=new TextView(this);
    tvt1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    // cn_grandtotal goes through the same comma-stripping float-to-double conversion as the other
    // amounts before it is formatted.
    tvt1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(cn_grandtotal.replaceAll(",", "")))));
    tvt1.setGravity(Gravity.RIGHT);
    tvt1.setPadding(0, 0, 3, 0);
    tvt1.setTypeface(null, Typeface.BOLD);
    tvt1.setTextSize(0,textsize);	    
    ttr4.addView(tvt1);
    cart.addView(ttr4, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    
 // Tickets Row   
    if(!cn_bookingType.equalsIgnoreCase("Package Booking") && tik_list.size() > 0 && cn_tickets_Total != null)
{    
    // The ticket-total row is added only when the booking is not a plain package booking, tik_list
    // is not empty and cn_tickets_Total is not null.
    TableRow trw5=new TableRow(this);
    trw5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView ttv1 = new TextView(this);
    ttv1.setPadding(3, 0, 0, 0);
    ttv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    ttv1.setText(R.string.cart_TikTotal);

    ttv1.setTextSize(0,textsize);	 
    trw5.addView(ttv1);
    
    TextView ttv2=new TextView(this);
    ttv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    ttv2.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(cn_tickets_Total.replaceAll(",", "")))));
    ttv2.setGravity(Gravity.RIGHT);
    ttv2.setPadding(0, 0, 3, 0);
    ttv2.setTextSize(0,textsize);	 
    trw5.addView(ttv2);
    
    cart.addView(trw5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
}    
    
    // The delivery row shows the charge label with DeliveryName in parentheses beneath it. It is
    // drawn only when DeliveryAmount differs from the exact default "0".
    if(!DeliveryAmount.equals("0"))
    {
	    TableRow trw5=new TableRow(this);
	    trw5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	    
	    TextView ttv1 = new TextView(this);
	    ttv1.setPadding(3, 0, 0, 0);
	    ttv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    ttv1.setText(getString(R.string.cart_DelivryChrg)+"\n"+"("+DeliveryName+")");
	
	    ttv1.setTextSize(0,textsize);	 
	    trw5.addView(ttv1);
	    
	    TextView ttv2=new TextView(this);
	    ttv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    ttv2.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(DeliveryAmount.replaceAll(",", "")))));
	    ttv2.setGravity(Gravity.RIGHT);
	    ttv2.setPadding(0, 0, 3, 0);
	    ttv2.setTextSize(0,textsize);	 
	    trw5.addView(ttv2);
	    
	    cart.addView(trw5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    }
    
    // The last cart row shows cn_shoppingcartTotal in red and bold, 4 pixels larger than the other
    // rows.
    TableRow trt6=new TableRow(this);
    trt6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvtv = new TextView(this);
    tvtv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvtv.setText(R.string.cart_Total);
    tvtv.setTypeface(null, Typeface.BOLD);
    tvtv.setTextColor(Color.RED);
    tvtv.setPadding(3, 5, 0,0);
    tvtv.setTextSize(0,textsize+4);	    
    
    trt6.addView(tvtv);
    
    TextView t1=new TextView(this);
    t1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
      t1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(cn_shoppingcartTotal.replaceAll(",", "")))));
    t1.setTypeface(null, Typeface.BOLD);
    t1.setGravity(Gravity.RIGHT);
    t1.setTextColor(Color.RED);
    t1.setPadding(0, 5, 3,0);
    t1.setTextSize(0,textsize+4);
    
    trt6.addView(t1);
    cart.addView(trt6, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    
	}

	/**
	 * This only calls super, so no rows are rebuilt or adjusted here when the configuration
	 * changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    // When this method is called, the activity keeps its current views, and the rows already
	    // appended stay in place.
	    super.onConfigurationChanged(newConfig);
	}
		
	/**
	 * Draws the ticket-only confirmation. It hides the hotel, date, guest, package, room and bonus
	 * views, lists ticketsONLYlist, fills the billing and payment tables, and ends the cart with
	 * the ticket total, optional delivery and booking total. Labels here are fixed English text,
	 * not string resources.
	 */
	public void confirmationDisplayFunctionTicketonly() 
	{
		full.setVisibility(View.VISIBLE);	
		confirm_layout.setVisibility(View.VISIBLE);

		// Set Text to the Activity
		des.setText("Thank you for puchasing through Our Sample Travel Co. Your confirmation number is: "
				+cn_confirmatnNo+" "+"Charges will appear on your creadit card statement as belonging " +
						"to  Sample Travel Co - a division of Stayline Group."+
						"We have sent a confirmation email to "+bill_email+"." +" Please note that some email account providers" +
								" have strict anti-spam features that may interface with your receipt of our conformation email."+
								"If you do not see our email,check your spam/junk folder");
		
		// As in the hotel view, the confirmation number also appears after a colon in its own
		// field.
		confrmtn_no.setText(":   "+cn_confirmatnNo);
		
		((TextView)findViewById(R.id.textView22)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.textView5)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_arrvl)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.textView7)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.confm_deptur)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_adult)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_child)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_pkgName_label)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.confm_pkgName)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.cinfm)).setVisibility(View.GONE);
		((TableLayout)findViewById(R.id.confm_hotel_addr)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_room)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.Bonus_des)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.confm_r)).setVisibility(View.GONE);	
		
		// This is the same view as the Bonus_des lookup just above, hidden a second time through
		// the field.
		bonus_des.setVisibility(View.GONE);
	
		// inner is the same confm_tik_table that the hotel display fills as tik_table.
		TableLayout inner = (TableLayout)findViewById(R.id.confm_tik_table);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Every map in ticketsONLYlist becomes one row; there is no "nothing" row for an empty
		// list.
		for (HashMap<String, String> tikONLYmap : ticketsONLYlist)  
		{
			TableRow TR = new TableRow(this);
			LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
			
			((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);					
			((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());					
			((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));					
			// An empty seat name makes the seat views INVISIBLE, which keeps their space, unlike
			// the GONE used in the hotel display. Otherwise the seat name is set and the label
			// keeps its layout text.
			if(tikONLYmap.get("tik_SeatName").equals(""))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
				((TextView)nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
			}
			else
				((TextView)nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());
			
			((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);

			// Price lines here always show the price, as "$ " plus the price and the count
			// followed by " x ", with no package-booking exception. The same key-presence and
			// margin rules apply.
			if(tikONLYmap.containsKey("tik_adtCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setText("$ "+tikONLYmap.get("tik_adtPrice"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount")+" x ");		
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart1);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			
			// The child price line follows the same rule, shown only when the map has
			// "tik_chldCount".
			if(tikONLYmap.containsKey("tik_chldCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setText("$ "+tikONLYmap.get("tik_chldPrice"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount")+" x ");		
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart2);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			// Shown only when the map has "tik_snrCount"; otherwise its container set_cart3 loses
			// its margins.
			if(tikONLYmap.containsKey("tik_snrCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setText("$ "+tikONLYmap.get("tik_snrPrice"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount")+" x ");		
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart3);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}
			// The fourth price line, keyed by "tik_grpCount", collapses set_cart4 when absent.
			if(tikONLYmap.containsKey("tik_grpCount"))
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
				
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setText("$ "+tikONLYmap.get("tik_grpPrice"));		
				((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount")+" x ");		
			}
			else
			{
				((TextView)nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				((TextView)nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				
				LinearLayout set1 =  (LinearLayout)nestedtable.findViewById(R.id.set_cart4);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
			    lp1.setMargins(0, 0,0,0 );
			    set1.setLayoutParams(lp1);
			}			

			TR.addView(nestedtable);
			// Rows are appended in list order, as in the hotel display.
			inner.addView(TR, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
			}
		
		
// BILLING INFORMATION 	
	TableRow tr=new TableRow(this);
	// The billing table uses the same nine rows and order as the hotel display, but with fixed
	// English labels.
	tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	
    TextView tv=new TextView(this);
    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv.setText("First Name");
    tv.setTextSize(0,textsize);	    
    tr.addView(tv);
    
    TextView tv1=new TextView(this);
    tv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv1.setText(bill_fname);
    tv1.setTextSize(0,textsize);	    
    tr.addView(tv1);
    bill.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

// Second row
    TableRow tr2=new TableRow(this);
    tr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv2=new TextView(this);
    tv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv2.setText("Last Name");
    tv2.setTextSize(0,textsize);	    
    tr2.addView(tv2);
    
    TextView tv12=new TextView(this);
    tv12.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv12.setText(bill_lname);
    tv12.setTextSize(0,textsize);	    
    tr2.addView(tv12);
    bill.addView(tr2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

// Third row
    TableRow tr3=new TableRow(this);
    tr3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv3=new TextView(this);
    tv3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv3.setText("Address");
    tv3.setTextSize(0,textsize);	    
    tr3.addView(tv3);
    
    TextView tv13=new TextView(this);
    tv13.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv13.setText(bill_addr);
    tv13.setTextSize(0,textsize);	    
    tr3.addView(tv13);
    bill.addView(tr3, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    
    
//4th
    TableRow tr4=new TableRow(this);
    tr4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv4=new TextView(this);
    tv4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv4.setText("City");
    tv4.setTextSize(0,textsize);	    
    tr4.addView(tv4);
    
    TextView tv14=new TextView(this);
    tv14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv14.setText(bill_city);
    tv14.setTextSize(0,textsize);	    
    tr4.addView(tv14);
    bill.addView(tr4, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    
 
    //5th row 
    TableRow tr5=new TableRow(this);
    tr5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv5=new TextView(this);
    tv5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv5.setText("Province");
    tv5.setTextSize(0,textsize);	    
    tr5.addView(tv5);
    
    TextView tv15=new TextView(this);
    tv15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv15.setText(bill_state);
    tv15.setTextSize(0,textsize);	    
    tr5.addView(tv15);
    bill.addView(tr5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

  //6th row 
    TableRow tr6=new TableRow(this);
    tr6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv6=new TextView(this);
    tv6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv6.setText("Country");
    tv6.setTextSize(0,textsize);	    
    tr6.addView(tv6);
    
    TextView tv16=new TextView(this);
    tv16.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv16.setText(bill_country);
    tv16.setTextSize(0,textsize);	    
    tr6.addView(tv16);
    bill.addView(tr6, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

    //7th row 
    TableRow tr7=new TableRow(this);
    tr7.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv7=new TextView(this);
    tv7.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv7.setText("Postal/Zip Code");
    tv7.setTextSize(0,textsize);	    
    tr7.addView(tv7);
    
    TextView tv17=new TextView(this);
    tv17.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv17.setText(bill_postal);
    tv17.setTextSize(0,textsize);	    
    tr7.addView(tv17);
    bill.addView(tr7, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

 //8th
    TableRow tr8=new TableRow(this);
    tr8.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv8=new TextView(this);
    tv8.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv8.setText("Home Phone");
    tv8.setTextSize(0,textsize);	    
    tr8.addView(tv8);
    
    TextView tv18=new TextView(this);
    tv18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv18.setText(bill_phone);
    tv18.setTextSize(0,textsize);	    
    tr8.addView(tv18);
    bill.addView(tr8, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

//9th row 
    TableRow tr9=new TableRow(this);
    tr9.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tv9=new TextView(this);
    tv9.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv9.setText("Email");
    tv9.setTextSize(0,textsize);	    
    tr9.addView(tv9);
    
    TextView tv19=new TextView(this);
    tv19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tv19.setText(bill_email);
    tv19.setTextSize(0,textsize);	    
    tr9.addView(tv19);
    bill.addView(tr9, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));    

// PAYMENT INFORMATION
    TableRow trr=new TableRow(this);
    // The payment rows match the hotel display: card type, masked number, expiry, cardholder
    // names.
    trr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv=new TextView(this);
    tvv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv.setText("Credit Card");
    tvv.setTextSize(0,textsize);	    
    trr.addView(tvv);
    
    TextView tvv1=new TextView(this);
    tvv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv1.setText(card_type);
    tvv1.setTextSize(0,textsize);	    
    trr.addView(tvv1);
    payment.addView(trr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
// second row
    TableRow trr2=new TableRow(this);
    trr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv2=new TextView(this);
    tvv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv2.setText("Creadit Card No.");
    tvv2.setTextSize(0,textsize);	    
    trr2.addView(tvv2);
    
    TextView tvv12=new TextView(this);
    tvv12.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    // As in the hotel display, asterisks are shown in place of the card number.
    tvv12.setText("****************");
    tvv12.setTextSize(0,textsize);	    
    trr2.addView(tvv12);
    payment.addView(trr2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     

//Third row
    TableRow trr3=new TableRow(this);
    trr3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv3=new TextView(this);
    tvv3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv3.setText("Card Expiry");
    tvv3.setTextSize(0,textsize);	    
    trr3.addView(tvv3);
    
    TextView tvv13=new TextView(this);
    tvv13.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv13.setText(exp_month+ "/"+ exp_year);
    tvv13.setTextSize(0,textsize);	    
    trr3.addView(tvv13);
    payment.addView(trr3, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
//4th row
    TableRow trr4=new TableRow(this);
    trr4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv14=new TextView(this);
    tvv14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv14.setText("CC First Name");
    tvv14.setTextSize(0,textsize);	    
    trr4.addView(tvv14);
    
    TextView tvv14r=new TextView(this);
    tvv14r.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv14r.setText(card_fname);
    tvv14r.setTextSize(0,textsize);	    
    trr4.addView(tvv14r);
    payment.addView(trr4, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     

//5th row
    TableRow trr5=new TableRow(this);
    trr5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvv15=new TextView(this);
    tvv15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv15.setText("CC Last Name");
    tvv15.setTextSize(0,textsize);	    
    trr5.addView(tvv15);
    
    TextView tvv15r=new TextView(this);
    tvv15r.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvv15r.setText(card_lname);
    tvv15r.setTextSize(0,textsize);	    
    trr5.addView(tvv15r);
    payment.addView(trr5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));     
    
   // Tickets Row   
    TableRow trw5=new TableRow(this);
    // Unlike the hotel display, the ticket-total row is always added here, in bold, and formatted
    // from tik_only_tikTotal.
    trw5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView ttv1 = new TextView(this);
    ttv1.setPadding(3, 0, 0, 0);
    ttv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    ttv1.setText("Total of Tickets");
    ttv1.setTypeface(null, Typeface.BOLD);
    ttv1.setTextSize(0,textsize);	 
    trw5.addView(ttv1);
    
    TextView ttv2=new TextView(this);
    ttv2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    // The ticket total goes through the same comma-stripping float-to-double conversion as every
    // other amount.
    ttv2.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_tikTotal.replaceAll(",", "")))));
    ttv2.setGravity(Gravity.RIGHT);
    ttv2.setPadding(0, 0, 3, 0);
    ttv2.setTypeface(null, Typeface.BOLD);
    ttv2.setTextSize(0,textsize);	 
    trw5.addView(ttv2);
    
    cart.addView(trw5, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    
    // Drawn only when tik_only_deliveryAmount differs from the exact "0" set in onCreate. The
    // label shows tik_only_deliveryname in parentheses beneath it.
    if(!tik_only_deliveryAmount.equals("0"))
    {
	    TableRow trw=new TableRow(this);
	    trw.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	    
	    TextView ttv = new TextView(this);
	    ttv.setPadding(3, 0, 0, 0);
	    ttv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    ttv.setText(getString(R.string.cart_DelivryChrg)+"\n"+"("+tik_only_deliveryname+")");
	    ttv.setTextSize(0,textsize);	    
	    trw.addView(ttv);
	    
	    TextView tt=new TextView(this);
	    tt.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    tt.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_deliveryAmount.replaceAll(",", "")))));
	    tt.setGravity(Gravity.RIGHT);
	    tt.setPadding(0, 0, 3, 0);
	    tt.setTextSize(0,textsize);	    
	    trw.addView(tt);
	    
	    cart.addView(trw, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    }
    
    // The closing total row is red, bold and 4 pixels larger, like the hotel display's total row.
    TableRow trt6=new TableRow(this);
    trt6.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    
    TextView tvtv = new TextView(this);
    tvtv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    tvtv.setText("Total");
    tvtv.setTypeface(null, Typeface.BOLD);
    tvtv.setTextColor(Color.RED);
    tvtv.setPadding(3, 5, 0,0);
    tvtv.setTextSize(0,textsize+4);	    
    
    trt6.addView(tvtv);
    
    TextView t1=new TextView(this);
    t1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
      // The red total comes from tik_only_BookingTotal, not from cn_shoppingcartTotal.
      t1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_BookingTotal.replaceAll(",", "")))));
    t1.setTypeface(null, Typeface.BOLD);
    t1.setGravity(Gravity.RIGHT);
    t1.setTextColor(Color.RED);
    t1.setPadding(0, 5, 3,0);
    t1.setTextSize(0,textsize+4);
    
    trt6.addView(t1);
    cart.addView(trt6, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

		
	}
	/**
	 * Back behaves like the OK button: it opens Home with CLEAR_TOP and finishes, so the user
	 * cannot return to the checkout screens.
	 */
	@Override
	public void onBackPressed() 
	{
		Intent intt = new Intent(this,Home.class);
    	intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intt);
    	finish();
    	
		// Called after finish. The default back handling also finishes the activity, so the result
		// is the same.
		super.onBackPressed();
	}
}
