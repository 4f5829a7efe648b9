/*
 * Lists bookable tickets: it posts an XML request, built from an asset template, to a booking
 * server and parses the XML reply into one shared list of per-ticket maps. Each map is tagged with
 * a category index from 0 to 4. onCreate builds both request bodies and starts
 * DownloadFileFromURL, whose onPostExecute calls addToList to handle an Error reply or to load and
 * show category 0. Each tab click later reparses the cached ticketResponse through
 * PopulateEachCategary the first time, as tracked by categary_loaded, and displayTableAfterParse
 * renders only the maps of the chosen index. New search posts a clear-cart request through
 * DownloadFileNewSearch, then newserchFunction opens Home; failure paths set a result carrying
 * ANOTHERcart/details extras and finish.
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TicketListing extends Activity{
	/**
	 * RequestString is the ticket listing request body and RequestString1 is the clear-cart
	 * request body; both are formatted once in onCreate and posted by the two background tasks.
	 */
	String RequestString,RequestString1;
	TableLayout tikTable;
	/**
	 * Search parameters from the launching intent; they are not used to filter here, only
	 * forwarded to TicketDetails and ShowCart.
	 */
	String a_date, d_date,adult_count,child_count;
	public LinearLayout all;
	/**
	 * RESULT_backPRESSED (1) is the result code set on every failure path, together with the
	 * ANOTHERcart extra.
	 */
	int ticketsFINISH = 10,RESULT_backPRESSED = 1;
	/**
	 * Error state written on the background thread and read in onPostExecute: 0 means no error; in
	 * the listing task 1 means connect timeout and 2 means any other exception; in the clear-cart
	 * task 1 means any exception.
	 */
	int EXCEPTION_Handled = 0;
	/**
	 * Raw listing XML, kept so PopulateEachCategary can reparse it for each tab without another
	 * network call.
	 */
	public String ticketResponse = "";
	String BackState = "0",lops;
	/**
	 * Index i is both the tab position and the CATEGARY_ID value "i"; entries are compared
	 * case-insensitively with each Category element's ID attribute.
	 */
	String[] category_id_array = {"Cultural","Culinary","Spa","Family","SummerFun"};
	/**
	 * Set to 1 only after a successful load, so the progress dialog's dismissal no longer closes
	 * the screen.
	 */
	public int BackPressed = 0;

	/**
	 * Grows across all categories; every map carries CATEGARY_ID and noTicket, and ticket maps
	 * also carry the parsed fields.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public ImageLoader imageLoader; 
	// Progress Dialog
	private ProgressDialog pDialog,pDialog1;
	/**
	 * dns is the base address read from the "URL" preferences, and the three endpoints are derived
	 * from it.
	 */
	String dns,url,url_remove,url_clearcart,ip,deviceId;
	SharedPreferences pref_url;
	TextView second, third, fourth, fifth, first, new_search,view_cart;
	/**
	 * Home intent prepared by the new-search click and started only by newserchFunction once the
	 * clear-cart reply is accepted.
	 */
	Intent i;
	/**
	 * Buffered clear-cart reply handed from DownloadFileNewSearch to newserchFunction.
	 */
	InputStream inStream1;
	/**
	 * One flag per tab, where 1 means that category's maps are already in list; it is allocated in
	 * addToList with 10 slots, of which the tabs use 0 to 4.
	 */
	int[] categary_loaded;
	float textsize;
	CommonFunctions commonObj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketlisting_layout);
		commonObj = new CommonFunctions(this);
		imageLoader = new ImageLoader(this);
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		// Ticket names are drawn 2 px larger than the first tab's text; the size is applied later
		// with COMPLEX_UNIT_PX because getTextSize returns pixels.
		textsize = (((TextView)findViewById(R.id.Museums)).getTextSize());
		textsize += 2; 
		dns = pref_url.getString("dns", "");
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";
		url_remove = dns + "Booking_API/Ticket_Delete_Cart.aspx";
		url = dns + "Booking_API/Ticket_Listing.aspx";

		Intent in = getIntent();
        a_date = in.getStringExtra("a_date");
	    d_date = in.getStringExtra("d_date");
	    adult_count = in.getStringExtra("adult_count");
	    child_count = in.getStringExtra("child_count");
	    
	    new_search = (TextView) findViewById(R.id.actn_newSearch);
        view_cart = (TextView) findViewById(R.id.actn_viewCart);
	    
	    all = (LinearLayout)findViewById(R.id.ticketlist_all);
	    all.setVisibility(View.INVISIBLE);
	    // The template is read line by line, and String.format fills its placeholders in this
	    // order: arrival date, departure date, device id, IP, language.
	    try {
	    	 deviceId = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);   
	       	ip = commonObj.getLocalIpAddress();
	     	BufferedReader reader = null;
	    	InputStream is = this.getAssets().open("requester/ticket_list_rqst.xml");
	        reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) 
	        {
	           	sb.append(line + "\n");
	        }
	       	is.close();
	        String xmll = sb.toString();
	        // In ticket-only mode, empty strings replace both dates in the request.
	        if(((MyApplication) getApplication()).ticketONLY_flag == 1)
	       	  RequestString = String.format(xmll, "", "",deviceId,ip, ((MyApplication) getApplication()).language);
	        else
	        	RequestString = String.format(xmll, a_date, d_date,deviceId,ip, ((MyApplication) getApplication()).language);
	  	  } catch (Exception e) {
	      	e.printStackTrace();
	  		}
			// pDialog is cancelable, and the listing task is its dismiss listener, so cancelling
			// it with back during loading closes this screen.
			pDialog = new ProgressDialog(this);			
		    pDialog.setMessage(getString(R.string.plzWait));	
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			// The task can start before the table and tabs below are looked up because
			// onPostExecute runs on the UI thread only after onCreate has returned.
			new DownloadFileFromURL().execute(url);
			tikTable = (TableLayout)findViewById(R.id.table_ticketlist);
			first = (TextView)findViewById(R.id.Museums);
			second = (TextView)findViewById(R.id.attractions);
			third = (TextView)findViewById(R.id.Tours);
			fourth = (TextView)findViewById(R.id.Entertainment);
			fifth = (TextView)findViewById(R.id.Shop);

			first.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// On the first click, the category is parsed from ticketResponse and appended
					// to list; later clicks only refilter list. The five tab listeners differ only
					// in this index and in which tab gets the selected style.
					if(categary_loaded[0] == 0)
					{
						PopulateEachCategary(0);
						categary_loaded[0] = 1;
					}
					else
						displayTableAfterParse(list,"0");
					
					first.setBackgroundResource(R.drawable.tab_bg_selected);
					first.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
					second.setBackgroundResource(R.drawable.tab_bg_unselected);
					second.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					third.setBackgroundResource(R.drawable.tab_bg_unselected);
					third.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fourth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fourth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fifth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fifth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
				}
			});
			second.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(categary_loaded[1] == 0)
					{
						PopulateEachCategary(1);
						categary_loaded[1] = 1;
					}
					else
						displayTableAfterParse(list,"1");
					first.setBackgroundResource(R.drawable.tab_bg_unselected);
					first.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					second.setBackgroundResource(R.drawable.tab_bg_selected);
					second.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
					third.setBackgroundResource(R.drawable.tab_bg_unselected);
					third.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fourth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fourth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fifth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fifth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
				}
			});
			third.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(categary_loaded[2] == 0)
					{
						PopulateEachCategary(2);
						categary_loaded[2] = 1;
					}
					else
						displayTableAfterParse(list,"2");
					first.setBackgroundResource(R.drawable.tab_bg_unselected);
					first.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					second.setBackgroundResource(R.drawable.tab_bg_unselected);
					second.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					third.setBackgroundResource(R.drawable.tab_bg_selected);
					third.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
					fourth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fourth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fifth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fifth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
				}
			});
			fourth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(categary_loaded[3] == 0)
					{
						PopulateEachCategary(3);
						categary_loaded[3] = 1;
					}
					else
						displayTableAfterParse(list,"3");
					first.setBackgroundResource(R.drawable.tab_bg_unselected);
					first.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					second.setBackgroundResource(R.drawable.tab_bg_unselected);
					second.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					third.setBackgroundResource(R.drawable.tab_bg_unselected);
					third.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fourth.setBackgroundResource(R.drawable.tab_bg_selected);
					fourth.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
					fifth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fifth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
				}
			});
			fifth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(categary_loaded[4] == 0)
					{
						PopulateEachCategary(4);
						categary_loaded[4] = 1;
					}
					else
						displayTableAfterParse(list,"4");
					first.setBackgroundResource(R.drawable.tab_bg_unselected);
					first.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					second.setBackgroundResource(R.drawable.tab_bg_unselected);
					second.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					third.setBackgroundResource(R.drawable.tab_bg_unselected);
					third.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fourth.setBackgroundResource(R.drawable.tab_bg_unselected);
					fourth.setTextColor(getResources().getColor(R.color.ticket_listing_text_unselected));
					fifth.setBackgroundResource(R.drawable.tab_bg_selected);
					fifth.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
				}
			});
			// Unlike pDialog, this dialog cannot be cancelled, so the clear-cart request cannot be
			// abandoned from the dialog.
			pDialog1 = new ProgressDialog(this);			
			pDialog1.setMessage(getString(R.string.plzWait));	
			pDialog1.setIndeterminate(false);
			pDialog1.setMax(100);
			pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog1.setCancelable(false);
			pDialog1.setCanceledOnTouchOutside(false);
			try {
		    	BufferedReader reader1 = null;
		    	InputStream is1 = this.getAssets().open("requester/clear_cart_rqst.xml");
		        reader1 = new BufferedReader(new InputStreamReader(is1));
		        StringBuilder sb1 = new StringBuilder();
		        String line = null;
		        while ((line = reader1.readLine()) != null) 
		        {
		           	sb1.append(line + "\n");
		        }
		       	is1.close();
		        String xmll = sb1.toString();
		       	// The clear-cart template takes only device id, IP and language.
		       	RequestString1 = String.format(xmll, deviceId,ip, ((MyApplication) getApplication()).language);
		  	  } catch (Exception e) {
		      	e.printStackTrace();
		  		}
		new_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// CLEAR_TOP makes Home reuse an existing instance on the stack; the intent is
					// only stored here, and the clear-cart request must succeed first.
					i = new Intent(getApplicationContext(), Home.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					new DownloadFileNewSearch().execute(url_clearcart);
				}
		});
		view_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In ticket-only mode with no cart, a toast is shown instead of opening ShowCart.
				if(((MyApplication) getApplication()).ticketONLY_flag == 1 && ((MyApplication) getApplication()).ticketONLY_haveCart_flag == 0)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.emptyCart), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intt = new Intent(getApplicationContext(), ShowCart.class);
					intt.putExtra("adult_count", adult_count);
					intt.putExtra("child_count", child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);
					// The cart intent is set as result code 1 before ShowCart starts with request
					// code 2; onActivityResult later replaces this result with RESULT_OK.
					setResult(1, intt);
					startActivityForResult(intt,2);
				}
			}
		});
	}
	
	/**
	 * Either shows the server's error dialog or, on success, loads category 0 into list and
	 * displays it; any parse exception falls to the catch at the end, which closes the screen.
	 */
	public void addToList(String s)
	{
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(s));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			// An Error element takes priority: its Header attribute becomes the dialog title and
			// its first child text node becomes the message.
			NodeList nodeList = doc.getElementsByTagName("Error");

			if(nodeList.getLength()>0)
			{
				 Element fstElmnt = (Element) nodeList.item(0);  
				 String error_header = fstElmnt.getAttribute("Header");
				 nodeList = fstElmnt.getChildNodes(); 
				 String error_code_search = ((Node) nodeList.item(0)).getNodeValue();
				 
				 final AlertDialog errorCode = new AlertDialog.Builder(this).create();
				 errorCode.setTitle(error_header);
				 errorCode.setMessage(error_code_search);		
				 // Pressing OK returns ANOTHERcart "2" with RESULT_backPRESSED and closes the
				 // screen.
				 errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				 	public void onClick(DialogInterface arg0, int arg1) {
					errorCode.cancel();
					Intent returnIntent = new Intent(); 
					returnIntent.putExtra("ANOTHERcart", "2");
					setResult(RESULT_backPRESSED,returnIntent);  
					finish(); 
						  }	 
					 });
				errorCode.show();

			}
			else
			{
				// The container stays invisible from onCreate until a reply without an Error
				// element arrives.
				all.setVisibility(View.VISIBLE);
				nodeList = doc.getElementsByTagName("Tickets");

				Node node = nodeList.item(0);
				Element fstElmnt = (Element) node;  
				NodeList CategoryList = fstElmnt.getElementsByTagName("Category");

				// The flags are reset here, so a second successful parse would also mark all tabs
				// unloaded.
				categary_loaded = new int[10];
				for(int k = 0 ; k < categary_loaded.length ; k++ )
				{
					categary_loaded[k] = 0;
				}
				// Linear search for the Category whose ID matches "Cultural": art_index stops at
				// the match, or ends equal to the category count with catg false when nothing
				// matches.
				int art_index = 0;
				Boolean catg = false; 
				while(art_index < CategoryList.getLength() && catg==false) 
				{	

					Element CategoryElement = (Element) CategoryList.item(art_index);
					
					if(CategoryElement.getAttribute("ID").equalsIgnoreCase(category_id_array[0])){
						catg = true;
					}else{
						art_index++;
					}
				}
				// With no matching category, a single placeholder map (noTicket "1") is added so
				// the tab shows a "no ticket" message instead of an empty table.
				if(art_index == CategoryList.getLength() && catg == false){
					HashMap<String, String> tikMap = new HashMap<String, String>();
					tikMap.put("CATEGARY_ID", "0");
					tikMap.put("noTicket", "1");
					tikMap.put("Name", getString(R.string.NoTicketAvailable));
					list.add(tikMap);
					
				}else{
					Element CategoryElement = (Element) CategoryList.item(art_index);
					
					// Cultural
					NodeList TicketList = CategoryElement.getElementsByTagName("Ticket");

					// A matching category with zero Ticket elements gets the same placeholder.
					if(TicketList.getLength()==0)
					{
						HashMap<String, String> tikMap = new HashMap<String, String>();
						tikMap.put("CATEGARY_ID", "0");
						tikMap.put("noTicket", "1");
						tikMap.put("Name", getString(R.string.NoTicketAvailable));
						list.add(tikMap);
					}
					else
					{

						// For each ticket, the Code, Type and ID attributes are stored, Name and
						// Description text goes through RemoveCharacters, and Src, Notes and
						// ShowDates are copied. Every one of these child elements is required: a
						// missing element throws and reaches the catch below.
						for(int w=0; w<TicketList.getLength() ; w++)
						{
							HashMap<String, String> tikMap = new HashMap<String, String>();
							tikMap.put("CATEGARY_ID", "0");
							tikMap.put("noTicket", "0");
							Element TicketElement = (Element) TicketList.item(w);
							tikMap.put("tik_Code", TicketElement.getAttribute("Code"));
							tikMap.put("tik_Type", TicketElement.getAttribute("Type"));
							tikMap.put("tik_Id", TicketElement.getAttribute("ID"));
							NodeList NameList = TicketElement.getElementsByTagName("Name"); 
							Element NameElement = (Element) NameList.item(0);
							NameList = NameElement.getChildNodes();
							String orig = NameList.item(0).getNodeValue();
							String name_after = commonObj.RemoveCharacters(orig);
							tikMap.put("Name" , name_after);
							NodeList ThumbList = TicketElement.getElementsByTagName("Thumbnail"); 
							Element ThumbElement = (Element) ThumbList.item(0);
							tikMap.put("Src" ,ThumbElement.getAttribute("Src"));
							NodeList DescriptionList = TicketElement.getElementsByTagName("Description"); 
							Element DescriptionElement = (Element) DescriptionList.item(0);
							DescriptionList = DescriptionElement.getChildNodes();
							orig = DescriptionList.item(0).getNodeValue();
							String dscr = commonObj.RemoveCharacters(orig);
							tikMap.put("Description" , dscr);
							NodeList NotesList = TicketElement.getElementsByTagName("Notes"); 
							Element NotesElement = (Element) NotesList.item(0);
							NotesList = NotesElement.getChildNodes();
							tikMap.put("Notes" , NotesList.item(0).getNodeValue());
							NodeList ShowDatesList = TicketElement.getElementsByTagName("ShowDates"); 
							Element ShowDatesElement = (Element) ShowDatesList.item(0);
							ShowDatesList = ShowDatesElement.getChildNodes();
							// ShowDates is read from its second child node (index 1), not its
							// first.
							tikMap.put("ShowDates" , ShowDatesList.item(1).getNodeValue());
							list.add(tikMap);
						}

					}

				}
				
				// Category 0 is shown and marked loaded here, so its tab's first click only
				// refilters list.
				first.setBackgroundResource(R.drawable.tab_bg_selected);
				first.setTextColor(getResources().getColor(R.color.ticket_listing_selected));
				categary_loaded[0] = 1;
				displayTableAfterParse(list,"0");

			}		
		} catch (Exception e) {
			// Any parse failure, including a reply that is not XML or lacks Tickets, returns
			// ANOTHERcart and details with RESULT_backPRESSED, shows a toast and closes the
			// screen.
			e.printStackTrace();
			Intent returnIntent = new Intent(); 
			returnIntent.putExtra("ANOTHERcart", "2");
			returnIntent.putExtra("details", "1");
			setResult(RESULT_backPRESSED,returnIntent);  
			Toast.makeText(TicketListing.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Only forwards to super; views and list are kept as they are.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);	    
	}
	
	 /**
	  * Background Async Task that posts the ticket listing request
	  * */
	 class DownloadFileFromURL extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{
	 	
		 /**
		  * Before starting background thread
		  * Show Progress Bar Dialog
		  * */
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Registering the task as dismiss listener means every dismissal, including
			 // pDialog.cancel below and a back-key cancel, runs onDismiss.
			 pDialog.setOnDismissListener(this);
			 pDialog.show();
			 // Both flags are cleared before the request, so onDismiss finishes the screen until a
			 // load succeeds.
			 EXCEPTION_Handled = 0;
				BackPressed = 0;
		 }
	 
		 /**
		  * Posting the request in background thread
		  * */
		 @Override
		 protected String doInBackground(String... f_url) 
		 {
			 try {
				 DefaultHttpClient httpClient = new DefaultHttpClient();
				 HttpPost httpPost = new HttpPost(f_url[0]);
				 // The listing request is posted as a UTF-8 XML body.
				 StringEntity se = new StringEntity(RequestString, HTTP.UTF_8);
				 httpPost.setHeader(HTTP.CONTENT_TYPE,"text/xml;charset=UTF-8");
				 httpPost.setEntity(se);   

				 HttpResponse httpresponse;
				 String result = null;
				 // The body is stored in ticketResponse whatever the HTTP status; the return value
				 // is always null, so onPostExecute relies only on the fields.
				 httpresponse = httpClient.execute(httpPost);
				 result = EntityUtils.toString(httpresponse.getEntity());	            
				 ticketResponse = result;
			 }catch(ConnectTimeoutException e) {
				 EXCEPTION_Handled = 1;
				 e.printStackTrace();	
			 }
			 catch (Exception e) {
				 EXCEPTION_Handled = 2;
				 e.printStackTrace();
			 }                                      
			 return null;
		 }
	 
		 protected void onProgressUpdate(String... progress) 
		 {
			 
		 }
	 
		 /**
		  * After completing background task
		  * Dismiss the progress dialog
		  * **/
		 @Override
		 protected void onPostExecute(String file_url) 
		 {
			 // Both failure branches set the same result, toast and finish, and differ only in the
			 // message. pDialog.cancel also triggers onDismiss, which with BackPressed still 0
			 // sets the result and finishes as well.
			 if(EXCEPTION_Handled == 1)
			 {
				 Intent returnIntent = new Intent(); 
				 returnIntent.putExtra("ANOTHERcart", "2");
				 returnIntent.putExtra("details", "1");
				 setResult(RESULT_backPRESSED,returnIntent);  

				 pDialog.cancel();
				 runOnUiThread(new Runnable() {
					 public void run() {
						 Toast.makeText(TicketListing.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();				            	
					 }
				 }); 
				 this.cancel(true);
				 finish();
			 }
			 else if(EXCEPTION_Handled == 2)
			 {
				 Intent returnIntent = new Intent(); 
				 returnIntent.putExtra("ANOTHERcart", "2");
				 returnIntent.putExtra("details", "1");
				 setResult(RESULT_backPRESSED,returnIntent);  

				 pDialog.cancel();
				 runOnUiThread(new Runnable() {
					 public void run() {
						 Toast.makeText(TicketListing.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();				            	
					 }
				 }); 
				 this.cancel(true);
				 finish();				
			 }
			 else
			 {

				 // BackPressed must be set to 1 before pDialog.cancel; otherwise the dismissal it
				 // triggers would close the screen that was just filled.
				 addToList(ticketResponse);
				 BackPressed = 1;
				 pDialog.cancel();
			 }
		 }

		 @Override
		 public void onDismiss(DialogInterface dialog) {
			 // BackPressed is 0 when the user cancels while loading or when the load failed;
			 // either way the failure result is returned and the screen closes.
			 if(BackPressed != 1 )
			 {
				 Intent returnIntent = new Intent(); 
				 returnIntent.putExtra("ANOTHERcart", "2");
				 returnIntent.putExtra("details", "1");
				 setResult(RESULT_backPRESSED,returnIntent);  
				 finish();
			 }
			 pDialog.cancel();
			 // Cancelling the task after a dismissal stops onPostExecute from running later for a
			 // screen that is closing.
			 this.cancel(true); 	
		 }
	 }

	 /**
	  * The clear-cart reply is treated as accepted when it contains any MeridianML element; only
	  * then is Home opened and this screen closed, and otherwise nothing visible happens.
	  */
	 public void newserchFunction()
	 {
	   	 try {
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		DocumentBuilder db = dbf.newDocumentBuilder();
 			// Parsing inStream1 here relies on DownloadFileNewSearch having filled it;
 			// onPostExecute calls this method only when EXCEPTION_Handled is 0.
 			Document doc = db.parse(inStream1);
 			doc.getDocumentElement().normalize();
 			NodeList nodeList = doc.getElementsByTagName("MeridianML");
 			if(nodeList.getLength()>0)
 			{
 				inStream1.close();
				startActivity(i);
 				finish();

 			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	 }


	 /**
	  * Background Async Task that clears the cart before a new search
	  * */
	 class DownloadFileNewSearch extends AsyncTask<String, String, String> 
	 {


		 /**
		  * Before starting background thread
		  * Show Progress Bar Dialog
		  * */
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // The listing task also uses EXCEPTION_Handled, so it is reset here before the
			 // clear-cart request.
			 EXCEPTION_Handled = 0;
			 pDialog1.show();
		 }

		 /**
		  * Posting the request in background thread
		  * */
		 @Override
		 protected String doInBackground(String... f_url) 
		 {
			 try {
				 HttpPost httpPost11 = new HttpPost(f_url[0]);
				 StringEntity se11 = new StringEntity(RequestString1, HTTP.UTF_8);
				 httpPost11.setHeader(HTTP.CONTENT_TYPE,"text/xml;charset=UTF-8");
				 httpPost11.setEntity(se11);   
				 DefaultHttpClient httpClient11 = new DefaultHttpClient();
				 HttpResponse httpresponse11 = httpClient11.execute(httpPost11);
				 // The whole body is buffered into memory so it can be parsed later on the UI
				 // thread, after the connection has been used.
				 inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse11.getEntity()));
				 httpresponse11.getStatusLine().getStatusCode();  
			 }catch(Exception e) 
			 {
				 EXCEPTION_Handled = 1;
				 e.printStackTrace();	
			 }                                      

			 return null;
		 }

		 protected void onProgressUpdate(String... progress) 
		 {

		 }

		 /**
		  * After completing background task
		  * Dismiss the progress dialog
		  * **/
		 @Override
		 protected void onPostExecute(String file_url) 
		 {
			 // On failure only a toast is shown, and the user stays on this screen and may retry.
			 if(EXCEPTION_Handled == 1)
			 {
				 pDialog1.cancel();
				 runOnUiThread(new Runnable() {
					 public void run() {
						 Toast.makeText(TicketListing.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();				            	
					 }
				 }); 
				 this.cancel(true);				
			 }
			 else
			 {
				 pDialog1.cancel();
				 newserchFunction();
			 }
		 }
	 }

	 	/**
	 	 * Rebuilds the table from scratch, keeping only maps whose CATEGARY_ID equals id. in
	 	 * counts the rows shown, and clr alternates so that rows 2, 4, 6 and so on get list_bg_2:
	 	 * clr starts at 2, so row 1 flips it to 1, and row 2 is shaded and flips it back.
	 	 */
	 	public void displayTableAfterParse(ArrayList<HashMap<String, String>> list , String id)
		{
			tikTable.removeAllViews();
			int in= 0;
			int clr = 2;
			for (final HashMap<String, String> map : list)
			{
				if(map.get("CATEGARY_ID").equals(id))
				{
					{
					in++;
					TableRow TR = new TableRow(this);
					LayoutInflater inflater = (LayoutInflater) 
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout nestedtable = (RelativeLayout) inflater.inflate(R.layout.ticket_row_layout, null);
					if(clr == 1){
						nestedtable.setBackgroundResource(R.color.list_bg_2);
						clr = 2;
					}else{
						clr = 1;
					}
					final TextView name = (TextView) nestedtable.findViewById(R.id.ticketName);
					final TextView date = (TextView) nestedtable.findViewById(R.id.ticketShowdate);
					final TextView des = (TextView) nestedtable.findViewById(R.id.ticketDescription);
					final TextView note = (TextView) nestedtable.findViewById(R.id.ticketNotes);
					note.setTag("0");
					// The view id holds the map's position in list so the notes click can find the
					// description again; indexOf returns the first equal map, and equal maps have
					// the same description.
					note.setId(list.indexOf(map));
					final ImageView thumb = (ImageView) nestedtable.findViewById(R.id.ticketThumb);
					final RelativeLayout add =  (RelativeLayout) nestedtable.findViewById(R.id.addTicket);
					date.setVisibility(View.VISIBLE);
					des.setVisibility(View.GONE);
					note.setVisibility(View.VISIBLE);
					thumb.setVisibility(View.VISIBLE);
					// Placeholder maps (noTicket "1") show only their message, rendered through
					// Html.fromHtml, and hide the add button, dates, notes and thumbnail.
					int noTicket = Integer.parseInt(map.get("noTicket"));
					if(noTicket==1)
					{
						name.setText(Html.fromHtml(map.get("Name")));
						 name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,textsize);
						 name.setTypeface(null, Typeface.BOLD);
							add.setVisibility(View.GONE);
							date.setVisibility(View.GONE);
							des.setVisibility(View.GONE);
							note.setVisibility(View.GONE);
							thumb.setVisibility(View.GONE);
					}
					else
					{
						
					 name.setText(map.get("Name").trim());
					 name.setTypeface(null, Typeface.BOLD);
					 name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,textsize);
					 // The thumbnail's Src address and the target view are handed to ImageLoader.
					 imageLoader.DisplayImage(map.get("Src"), thumb);
					 date.setText(map.get("ShowDates"));
	
					 // Row tags run "a1", "a2" and so on, following the visible row count, not the
					 // list position.
					 add.setTag("a"+in);
					 // The add button opens TicketDetails with the search parameters and the
					 // ticket's ID, Type and Code under request code 80.
					 add.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(TicketListing.this, TicketDetails.class);
							intent.putExtra("a_date", a_date);
							intent.putExtra("d_date", d_date);
							intent.putExtra("adult_count", adult_count);
							intent.putExtra("child_count", child_count);
							intent.putExtra("tik_Id", map.get("tik_Id"));
							intent.putExtra("tik_Type", map.get("tik_Type"));
							intent.putExtra("tik_Code", map.get("tik_Code"));
							startActivityForResult(intent, 80);
						}
						 
					 });
					 
					 // The note's tag toggles between "0" (description hidden) and "1"
					 // (description shown with the link_hide label); the description text is
					 // looked up through the id set above.
					 note.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								int inx = note.getId();
								lops = "";
								lops = (list.get(inx).get("Description")).trim();
								
								if(note.getTag().equals("0"))
								{
									note.setText(R.string.link_hide);
									des.setVisibility(View.VISIBLE);
									des.setText(lops);
									note.setTag("1");
								}else
								{
									lops = (list.get(inx).get("Description")).trim();
									note.setText(R.string.link_show);
									des.setVisibility(View.GONE);
									note.setTag("0");
								}
							}
							 
						 });
					 
					}
					TR.addView(nestedtable); 
					TR.setPadding(0, 0, 0, 10);
					// Each row spans the table width and wraps its height, with 10 px bottom
					// padding set on the row.
					tikTable.addView(TR, new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
				}
			}
			}
			
		}
	 	
	 	
	 	/**
	 	 * Does for category id what addToList does for category 0, reparsing the cached
	 	 * ticketResponse without checking for an Error element. For example, id 3 looks for a
	 	 * Category with ID "Family" and tags its maps "3".
	 	 */
	 	public void PopulateEachCategary(int id)
	 	{
	 		try {
	 			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	 			DocumentBuilder db = dbf.newDocumentBuilder();
	 			InputSource is = new InputSource();
	 			is.setCharacterStream(new StringReader(ticketResponse));
	 			Document doc = db.parse(is);
	 			doc.getDocumentElement().normalize();
				NodeList nodeList = doc.getElementsByTagName("Tickets");

				Node node = nodeList.item(0);
				Element fstElmnt = (Element) node;  
				NodeList CategoryList = fstElmnt.getElementsByTagName("Category");

				int art_index = 0;
				Boolean catg = false; 
				while(art_index < CategoryList.getLength() && catg==false) 
				{	

					Element CategoryElement = (Element) CategoryList.item(art_index);
					
					if(CategoryElement.getAttribute("ID").equalsIgnoreCase(category_id_array[id])){
						catg = true;
					}else{
						art_index++;
					}
				}
				if(art_index == CategoryList.getLength() && catg == false){
					HashMap<String, String> tikMap = new HashMap<String, String>();
					// "" + id turns the index into the CATEGARY_ID string that
					// displayTableAfterParse compares against.
					tikMap.put("CATEGARY_ID", "" + id);
					tikMap.put("noTicket", "1");
					tikMap.put("Name", getString(R.string.NoTicketAvailable));
					list.add(tikMap);
				}else{
					Element CategoryElement = (Element) CategoryList.item(art_index);
					
					NodeList TicketList = CategoryElement.getElementsByTagName("Ticket");

					if(TicketList.getLength()==0)
					{
						HashMap<String, String> tikMap = new HashMap<String, String>();
						tikMap.put("CATEGARY_ID", "" + id);
						tikMap.put("noTicket", "1");
						tikMap.put("Name", getString(R.string.NoTicketAvailable));
						list.add(tikMap);
					}
					else
					{

						for(int w=0; w<TicketList.getLength() ; w++)
						{
							HashMap<String, String> tikMap = new HashMap<String, String>();
							tikMap.put("CATEGARY_ID", ""+id);
							tikMap.put("noTicket", "0");
							Element TicketElement = (Element) TicketList.item(w);
							tikMap.put("tik_Code", TicketElement.getAttribute("Code"));
							tikMap.put("tik_Type", TicketElement.getAttribute("Type"));
							tikMap.put("tik_Id", TicketElement.getAttribute("ID"));
							NodeList NameList = TicketElement.getElementsByTagName("Name"); 
							Element NameElement = (Element) NameList.item(0);
							NameList = NameElement.getChildNodes();
							String orig = NameList.item(0).getNodeValue();
							String name_after = commonObj.RemoveCharacters(orig);
							tikMap.put("Name" , name_after);
							NodeList ThumbList = TicketElement.getElementsByTagName("Thumbnail"); 
							Element ThumbElement = (Element) ThumbList.item(0);
							tikMap.put("Src" ,ThumbElement.getAttribute("Src"));
							NodeList DescriptionList = TicketElement.getElementsByTagName("Description"); 
							Element DescriptionElement = (Element) DescriptionList.item(0);
							DescriptionList = DescriptionElement.getChildNodes();
							orig = DescriptionList.item(0).getNodeValue();
							String dscr = commonObj.RemoveCharacters(orig);
							tikMap.put("Description" , dscr);
							NodeList NotesList = TicketElement.getElementsByTagName("Notes"); 
							Element NotesElement = (Element) NotesList.item(0);
							NotesList = NotesElement.getChildNodes();
							tikMap.put("Notes" , NotesList.item(0).getNodeValue());
							NodeList ShowDatesList = TicketElement.getElementsByTagName("ShowDates"); 
							Element ShowDatesElement = (Element) ShowDatesList.item(0);
							ShowDatesList = ShowDatesElement.getChildNodes();
							tikMap.put("ShowDates" , ShowDatesList.item(1).getNodeValue());
							list.add(tikMap);
						}
					}

				}

			}catch (Exception e) {
				// Exceptions here are only printed: maps added before the failure stay in list,
				// and the caller still marks the tab loaded.
				e.printStackTrace();
				}
	 		String str_id = id + "";
	 		// The table is redrawn even after a failure, showing whatever maps of this category
	 		// reached list.
	 		displayTableAfterParse(list,str_id);
	 	}
	 	
	 	/**
	 	 * RESULT_OK replaces any earlier result. Any child that returns data without a "details"
	 	 * extra also closes this screen, while a child returning "details" leaves it open.
	 	 */
	 	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Intent returnIntent = new Intent(); 
			setResult(RESULT_OK,returnIntent);
			// data is dereferenced directly, so this check runs on whatever intent the child
			// returned.
			if(!data.hasExtra("details"))
			{
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	 	
	 	/**
	 	 * Back returns details and fromlist with RESULT_OK; when this activity is hosted inside a
	 	 * parent activity, the result is set on the parent instead.
	 	 */
	 	@Override
		public void onBackPressed() {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("details", "1");
			returnIntent.putExtra("fromlist", "1");
			
			 if (getParent() == null) {
			        setResult(RESULT_OK, returnIntent);
			    } else {
			    	getParent().setResult(RESULT_OK, returnIntent);
			    } 
			 finish();
			super.onBackPressed();
		}
	
}
