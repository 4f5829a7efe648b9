/*
 * Loads and shows one hotel's detail screen. onCreate copies the search parameters from the
 * launching Intent into mostly static fields, builds an XML request from a bundled template and
 * starts DownloadFileFromURLS. That task posts the request and parses the reply with an
 * XMLHandlerMicrositeHotel built on this activity, while a progress dialog covers the screen.
 * onPostExecute then ends the activity with a toast on a network or other failure, shows the
 * server's error text in a dialog, or calls disply(). disply() fills the header, rating icons and
 * description and adds the five tabs. The static lists, maps and hotel fields outlive any one
 * instance, so onCreate resets them before each download.
 */
package com.pririnix.tourism.ottawa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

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

/**
 * Tab host activity for a single hotel; a successful load happens at most once per instance,
 * because only onCreate starts the download.
 */
@SuppressWarnings( { "deprecation", "unused" })
@SuppressLint("NewApi")
public class HotelMicrosite extends TabActivity {
	 // Filled in onCreate and taken again from getTabHost() inside setupTab; each setupTab call
	 // appends one tab to it.
	 TabHost tb;
	 TabHost.TabSpec ts1,ts2,ts3,ts4,ts5;
	String header_dates;
	// Progress Dialog
	private ProgressDialog pDialog;
	InputStream inStream;
	 TextView Header_date ;
	 ImageView Header_imgChild;
	 ImageView Header_imgAdult;
	 TextView Header_adultCount ;
	 TextView Header_childCount ,Hotel_view;
	public static String tot_count;
	public static String adult_count;
	public static String child_count;
	 ImageLoader imageLoader;
	 String ip;
	 // Tells the dialog's dismiss listener whether the page has been shown. It is 0 while loading
	 // and set to 1 just before the dialog is cancelled after disply(), so a later dismiss does
	 // not close the activity.
	 public int BackPressed=0;
	 // Outcome code of the background request: onPreExecute sets 0, a connect timeout sets 1 and
	 // any other exception sets 2; onPostExecute branches on it.
	 int EXCEPTION_Handled=1;
	 String deviceId;
	 
	 ImageView dia1,dia2,dia3,dia4,dia5,dia6;
	 
	public static String PkgCode;
	
	TextView HotelName,HotelAddr,HotelDes;
	ImageView hotelIMG;
	LinearLayout full;
	
	public static String propcode;
	public static String propName,propAddress,RatingValue,Ratingtitle,propDescription,Propcode,Phone,TollFree;
	

	String url ;
	String dns,RequestString;
 	SharedPreferences pref_url;
 	public static String s_age1,s_age2,s_age3,s_age4,s_age5;
 	public static String s_room;
 	public static String s_loctn;
 	public static String  d_date,a_date,s_ratePln; 
 	
 	CommonFunctions commonObj;
 	// Photo links read by disply(): key "i" holds the count as text, and keys "img0" up to
 	// img(count-1) hold the links.
 	public static HashMap<String, String> hotelImg_map = new HashMap<String, String>(); 
 	 
 	
	public static ArrayList<HashMap<String, String>> list_room = new ArrayList<HashMap<String, String>>(); 
	public static ArrayList<HashMap<String, String>> list_amenities = new ArrayList<HashMap<String, String>>(); 
	public static ArrayList<HashMap<String, String>> list_direction = new ArrayList<HashMap<String, String>>(); 
	public static ArrayList<HashMap<String, String>> list_dining = new ArrayList<HashMap<String, String>>(); 
	public static ArrayList<HashMap<String, String>> list_specials = new ArrayList<HashMap<String, String>>(); 
	 // When this is 1, onPostExecute shows response_error instead of the page; onCreate zeroes
	 // both so an earlier visit's error is not shown again.
	 public static int Response_Error_flag=0;
	 public static  String response_error="";
	 // Read from the "path" extra; only the value 1 makes onCreate also read PkgCode.
	 public static int from_path;
	 
	 public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(); 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microsite_hotel);
		
		full = (LinearLayout) findViewById(R.id.microsite_hotel_full);
		// Kept hidden until disply() has data to show, so no empty layout appears behind the
		// progress dialog.
		full.setVisibility(View.INVISIBLE);
		
		imageLoader=new ImageLoader(this);
		Response_Error_flag=0;
		response_error="";
		
		commonObj = new CommonFunctions(this);
		
		
		Intent in = getIntent();
		
		propcode = in.getStringExtra("PropCode");
		
		// Integer.parseInt throws NumberFormatException if the "path" extra is missing or not
		// numeric, so every caller must supply it.
		from_path = Integer.parseInt(in.getStringExtra("path"));
		tot_count = in.getStringExtra("tot_count");
		adult_count = in.getStringExtra("adult_count");
		header_dates = in.getStringExtra("dates");
		child_count = in.getStringExtra("child_count");
		
		s_age1= in.getStringExtra("s_age1");
		s_age2= in.getStringExtra("s_age2");
		s_age3= in.getStringExtra("s_age3");
		s_age4= in.getStringExtra("s_age4");
		s_age5= in.getStringExtra("s_age5");
		s_room= in.getStringExtra("s_room");
		s_loctn= in.getStringExtra("s_locatn");
		d_date= in.getStringExtra("d_date");
		a_date= in.getStringExtra("a_date");
		s_ratePln= in.getStringExtra("s_ratePln");
		
		if (from_path==1)	
		{
			PkgCode  = in.getStringExtra("PkgCode");
		}

		
		
		
		//Room
		dia1= (ImageView)findViewById(R.id.Room_dia1);
		dia2= (ImageView)findViewById(R.id.Room_dia2);
		dia3= (ImageView)findViewById(R.id.Room_dia3);
		dia4= (ImageView)findViewById(R.id.Room_dia4);
		dia5= (ImageView)findViewById(R.id.Room_dia5);
		dia6= (ImageView)findViewById(R.id.Room_dia6);
		//Room
		
		HotelName=(TextView)findViewById(R.id.micro_hotelName);
		HotelAddr=(TextView)findViewById(R.id.micro_HotelAddrs);
		Hotel_view=(TextView)findViewById(R.id.micro_hoteldetails);
		HotelDes=(TextView)findViewById(R.id.micro_hotelDes);
		
		hotelIMG=(ImageView)findViewById(R.id.micro_HotelImg);
		Header_imgChild=(ImageView)findViewById(R.id.ImageView2) ;
		Header_imgAdult=(ImageView)findViewById(R.id.header_person);
		Header_date = (TextView) findViewById(R.id.header_date);
		Header_childCount=(TextView) findViewById(R.id.childCount);
		Header_adultCount=(TextView) findViewById(R.id.header_totCount);
		
		// These lists are static and keep entries across instances, so they are emptied before
		// this hotel's reply is parsed.
		list_amenities.clear();
		list_dining.clear();
		list_direction.clear();
		list_room.clear();
		list_specials.clear();
		// So are the hotel's own values that a reply may leave out (no description, no CAA rating,
		// no photos): otherwise a first visit throws in disply() and a later one shows the last hotel's.
		hotelImg_map.clear();
		propDescription = "";
		RatingValue = "0";
		
		pref_url = getSharedPreferences("URL", 0);	
		dns= pref_url.getString("dns", "");
		
		// The stored base address is joined to the page path with nothing added in between, so the
		// stored value must already end where the path can follow.
		url= dns+"Booking_API/Hotel_Microsite.aspx";
		
		tb = getTabHost();
		
	
	    
		try
		{				
			// If this block throws, RequestString stays null; the post in doInBackground then
			// fails and is reported as a general error (code 2).
			deviceId = Settings .Secure.getString(getContentResolver() ,Settings .Secure.ANDROID_ID); 
	    	ip=commonObj.getLocalIpAddress();
			InputStream is1 = (InputStream) getAssets().open("requester/microsite_rqst.xml");
		    BufferedReader reader1 = new BufferedReader( new InputStreamReader(is1));
		    StringBuilder sb1 = new StringBuilder();
		    String line1 = null;
		    while ((line1 = reader1.readLine()) != null) {
		        // Each line gets its newline back so the template reaches the format call
		        // unchanged.
		        sb1.append(line1 + "\n");
		    }
		    is1.close();
		    String  xmll1 = sb1.toString();
		    // The template's format specifiers are filled in this order: property code, device id,
		    // local IP, app language.
		    RequestString=String.format(xmll1,propcode,deviceId,ip,((MyApplication)getApplication()).language);
		    
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
			
		// Cancelable by the back key but not by outside touches; cancelling dismisses it, and the
		// task's onDismiss then stops the load and closes the activity unless the page is already
		// shown.
		pDialog = new ProgressDialog(this);
		// Set progress dialog message
		pDialog.setMessage(getString(R.string.plzWait));
		// Progress dialog determinate mode
		pDialog.setIndeterminate(false);
		// Progress dialog max value
		pDialog.setMax(100);
		// Progress dialog spinner style
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Progress dialog cancelable
		pDialog.setCancelable(true);
		  pDialog.setCanceledOnTouchOutside(false);
		// The endpoint arrives in doInBackground as f_url[0].
		new DownloadFileFromURLS().execute(url);
	}
	
	
	
@SuppressWarnings("deprecation")
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    
}
// Runs the hotel request off the UI thread and also listens for the progress dialog's dismissal,
// so closing the dialog and cancelling the task stay tied together.
@SuppressWarnings("deprecation")
class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog.setOnDismissListener(this);
		 // Starts at "no error" so that onPostExecute shows the page unless doInBackground records
		 // a failure.
		 EXCEPTION_Handled=0;
		// Showing progress dialog before starting background task
		pDialog.show();
		BackPressed=0;
	}

	@Override
	protected String doInBackground(String... f_url) {

		try {
						
			HttpPost httpPost1 = new HttpPost(f_url[0]);
			// The prepared XML goes out as the UTF-8 body of the POST.
			StringEntity entity1= new StringEntity(RequestString, "UTF-8");
			httpPost1.setHeader("Content-Type","text/xml;charset=UTF-8");
			httpPost1.setEntity(entity1);
					         
			HttpClient client1 = new DefaultHttpClient();
			
			
	        HttpResponse httpresponse1= client1.execute(httpPost1);
	        inStream = httpresponse1.getEntity().getContent();
	        try {
	        
			//      ++++++++++++++++   XML +++++++++++++++     //

		      /* Get a SAXParser from the SAXPArserFactory. */
		      SAXParserFactory spf = SAXParserFactory.newInstance();
		      SAXParser sp = spf.newSAXParser();
		      
		      /* Get the XMLReader of the SAXParser we created. */
		      XMLReader xr = sp.getXMLReader();
		      /* Do not resolve external entities from the response */
		      xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      /* Create a new ContentHandler and apply it to the XML-Reader*/
		      XMLHandlerMicrositeHotel XMLHandler = new XMLHandlerMicrositeHotel(HotelMicrosite.this);
		      xr.setContentHandler(XMLHandler);
		      
		      /* Parse the xml-data from our URL. */
		      xr.parse(new InputSource(inStream));		       
		      
		      } finally {
		      inStream.close();
		      client1.getConnectionManager().shutdown();
		      }
	        
	        
		} catch (ConnectTimeoutException e) {
			// A connect timeout is reported as a network problem (code 1).
			Log.e("Error1: ", "" + e.getMessage());
			EXCEPTION_Handled=1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including malformed XML or a null request body, is reported as
			// code 2.
			EXCEPTION_Handled=2;
		}
		// The result is passed through fields rather than the return value.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
	}
	
	@Override
	protected void onPostExecute(String file_url) {
		
		// Checks run in this order: transport or parse failure first, then a server-reported
		// error, then success.
		if (EXCEPTION_Handled==1)
		{
			
			pDialog.cancel();	// dismiss the pd if its still active
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(HotelMicrosite.this, getString(R.string.networkIssue),
						Toast.LENGTH_SHORT).show();
			
			}});			
			this.cancel(true);
			HotelMicrosite.this.finish();
		}				
		else if (EXCEPTION_Handled==2)
		{
			
			pDialog.cancel();	// dismiss the pd if its still active
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(HotelMicrosite.this, getString(R.string.Sry_Try_again),
						Toast.LENGTH_SHORT).show();
			
			}});			
			this.cancel(true);
			HotelMicrosite.this.finish();
		}				
		else if (Response_Error_flag==1)
		{
			// The progress dialog stays open behind this alert; pressing OK cancels both and
			// closes the activity.
			final AlertDialog errorCode = new AlertDialog.Builder(HotelMicrosite.this).create();
			errorCode.setTitle(getString(R.string.sorry));
			errorCode.setMessage(response_error);
			errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 errorCode.cancel();
				 pDialog.cancel();
				 HotelMicrosite.this.finish();
			}
				});
				
			errorCode.show();
		}
		else
		{
			// disply() runs and BackPressed is set before the dialog is cancelled. Cancelling
			// fires onDismiss, which would finish the activity if BackPressed were still 0.
			disply();
			BackPressed=1;
			pDialog.cancel();	// dismiss the pd if its still active
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stopping the task here interrupts a request the user backed out of; the activity is
		// closed unless the page has already been shown.
		this.cancel(true);
		if(BackPressed!=1)
			{
				HotelMicrosite.this.finish();
			}	
	}

}




// Inflates a label from tag and picks the tab's activity by matching classs against five names. A
// string that matches none falls back to MicroRooms, the default set first. The tag is used both
// as the spec's id and as its visible text.
private void setupTab(final View view, final String tag, String classs) {
	View tabview = createTabView(tb.getContext(), tag);
	
	TabHost.TabSpec setContent;
	Intent intent =null;
	tb = getTabHost();
	intent = new Intent().setClass(this, MicroRooms.class);
	if (classs.equals("MicroRooms.class"))
		intent = new Intent().setClass(this, MicroRooms.class);
	if (classs.equals("MicroAmenities.class"))
		intent = new Intent().setClass(this, MicroAmenities.class);
	if (classs.equals("MicroDirections.class"))
		intent = new Intent().setClass(this, MicroDirections.class);
	if (classs.equals("MicroDining.class"))
		intent = new Intent().setClass(this, MicroDining.class);
	if (classs.equals("MicroSpecials.class"))
		intent = new Intent().setClass(this, MicroSpecials.class);
	
	setContent = tb.newTabSpec(tag)
			.setIndicator(tabview)
			.setContent(intent);
	tb.addTab(setContent);
}



// Inflates the shared tab background with no parent and writes the label into its text view.
private static View createTabView(final Context context, final String text) {
	View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
	TextView tv = (TextView) view.findViewById(R.id.tabsText);
	tv.setText(text);
	return view;
}




// Fills the screen from the fields filled during the load and adds the tabs; onPostExecute calls
// it once per successful download.
public void disply() {
	full.setVisibility(View.VISIBLE);
	// An empty description is replaced by a localized placeholder before being rendered below.
	if (propDescription.equals(""))
		propDescription= getString(R.string.No_descriptn);
	// Header: dates and guest counts
	Header_date.setText(header_dates);
	Header_adultCount.setText(adult_count);
	// Integer.parseInt needs a numeric child_count. For a count above zero the child icon is shown
	// with the number; for zero both the icon and the count are removed.
	if (Integer.parseInt(child_count)>0)
	{
		Header_imgChild.setVisibility(View.VISIBLE);
		Header_childCount.setText(child_count);
	}
	else
	{
		Header_childCount.setVisibility(View.GONE);
		Header_imgChild.setVisibility(View.GONE); 
	}
		
	imageLoader.DisplayImage(hotelImg_map.get("img0"), hotelIMG);
	
	int  num=Integer.parseInt(RatingValue);
	
	int diamnd_rt=0,diamnd=0;
	diamnd_rt=R.drawable.rating_label;
	diamnd=R.drawable.diamond;
	// A rating of n from 1 to 5 fills dia1..dia(n) with diamonds and puts the rating label in
	// dia(n+1), hiding the rest. For example, 3 gives dia1-dia3 diamonds, dia4 the label, and
	// dia5-dia6 hidden. Any other number, including 0, hides all six.
	int rating_int=Integer.parseInt(RatingValue);
	// All six icons are made visible first so each branch below only has to hide what it doesn't
	// use.
	dia1.setVisibility(View.VISIBLE);
	dia2.setVisibility(View.VISIBLE);
	dia3.setVisibility(View.VISIBLE);
	dia4.setVisibility(View.VISIBLE);
	dia5.setVisibility(View.VISIBLE);
	dia6.setVisibility(View.VISIBLE);
	
	if(rating_int==1)
	{
		dia1.setImageResource(diamnd);
		dia2.setImageResource(diamnd_rt);
		dia3.setVisibility(View.INVISIBLE);
		dia4.setVisibility(View.INVISIBLE);
		dia5.setVisibility(View.INVISIBLE);
		dia6.setVisibility(View.INVISIBLE);
	}
	else if(rating_int==2)
	{
		dia1.setImageResource(diamnd);
		dia2.setImageResource(diamnd);
		dia3.setImageResource(diamnd_rt);
		dia4.setVisibility(View.INVISIBLE);
		dia5.setVisibility(View.INVISIBLE);
		dia6.setVisibility(View.INVISIBLE);
	}
	else if(rating_int==3)
	{
		dia1.setImageResource(diamnd);
		dia2.setImageResource(diamnd);
		dia3.setImageResource(diamnd);
		dia4.setImageResource(diamnd_rt);
		dia5.setVisibility(View.INVISIBLE);
		dia6.setVisibility(View.INVISIBLE);
	}
	else if(rating_int==4)
	{
		dia1.setImageResource(diamnd);
		dia2.setImageResource(diamnd);
		dia3.setImageResource(diamnd);
		dia4.setImageResource(diamnd);
		dia5.setImageResource(diamnd_rt);
		dia6.setVisibility(View.INVISIBLE);
	}
	else if(rating_int==5)
	{
		dia1.setImageResource(diamnd);
		dia2.setImageResource(diamnd);
		dia3.setImageResource(diamnd);
		dia4.setImageResource(diamnd);
		dia5.setImageResource(diamnd);
		dia6.setImageResource(diamnd_rt);
	}
	else 
	{
		dia1.setVisibility(View.INVISIBLE);
		dia2.setVisibility(View.INVISIBLE);
		dia3.setVisibility(View.INVISIBLE);
		dia4.setVisibility(View.INVISIBLE);
		dia5.setVisibility(View.INVISIBLE);
		dia6.setVisibility(View.INVISIBLE);
	}
	
	
	
	HotelName.setText(propName);
	// Three lines: address, then the phone number and the toll-free number, each after its
	// localized label.
	HotelAddr.setText(propAddress+"\n"+getResources().getString(R.string.phone)+" :"+Phone+"\n"+getResources().getString(R.string.tollfree)+" :"+TollFree);
	// The description may carry markup, which Html.fromHtml turns into styled text.
	HotelDes.setText(Html.fromHtml(propDescription));
	
	
	
	hotelIMG.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The count is stored as text; for "3" the gallery gets imglink0 to imglink2 plus
			// count "3", and a count of 0 shows a toast instead.
			int count = Integer.parseInt(hotelImg_map.get("i"));
			if (count>0)	
			{
				// Pass all image links to the gallery
				Intent i = new Intent(HotelMicrosite.this, GalleryHotel.class);
				for (int t=0;t<count;t++)
				{
					i.putExtra("imglink"+t, hotelImg_map.get("img"+t));    
				}
				i.putExtra("count", hotelImg_map.get("i"));    
			  	HotelMicrosite.this.startActivity(i);
			}
			else
			{
				Toast.makeText(HotelMicrosite.this, getString(R.string.No_moreImg), Toast.LENGTH_SHORT).show();
			}
		}
	});
	
	Hotel_view.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tap switches the description between shown and removed and swaps the link text
			// to match.
			if (HotelDes.getVisibility()==View.VISIBLE)
			{
				HotelDes.setVisibility(View.GONE);
				Hotel_view.setText(R.string.link_show);
				
			}
			else
			{
				HotelDes.setVisibility(View.VISIBLE);
				Hotel_view.setText(R.string.link_hide);
				
			}
		}
	});
	
	// Tabs are added in this order, so Rooms is the first and selected tab.
	setupTab(new TextView(this), getResources().getString(R.string.microsite_tab_room), "MicroRooms.class");
	setupTab(new TextView(this), getResources().getString(R.string.microsite_tab_amenity), "MicroAmenities.class");
	setupTab(new TextView(this), getResources().getString(R.string.microsite_tab_dirctn), "MicroDirections.class");
	setupTab(new TextView(this), getResources().getString(R.string.microsite_tab_dine), "MicroDining.class");
	setupTab(new TextView(this), getResources().getString(R.string.microsite_tab_specl), "MicroSpecials.class");
	
	}

@Override
public void onBackPressed(){

	// The activity is closed directly as well as through the default back handling.
	finish();
	super.onBackPressed();
	
}

}
