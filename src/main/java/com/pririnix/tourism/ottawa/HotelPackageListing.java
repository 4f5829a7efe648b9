/*
 * Shows the packages one hotel property offers for a chosen stay. onCreate reads the search values
 * from the launching Intent, fills an XML request from an asset template, and starts
 * DownloadFileFromURLS, which POSTs the request to an endpoint built from the stored "dns" prefix
 * and buffers the reply in inStream. onPostExecute then calls parseResponse on the UI thread,
 * which turns the XML into row maps in list, each tagged by an "id" row type, and hands them to
 * LazyAdapterHotelPackage. The progress dialog's dismiss listener closes the screen unless
 * BackPressed was set to 1 after a successful parse.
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
import javax.xml.parsers.ParserConfigurationException;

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

public class HotelPackageListing extends Activity {
	CommonFunctions commonObj;
	/**
	 * Static, so its value is shared across instances; it comes from the Intent and is only passed
	 * back to Home by the modify button.
	 */
	static String s_ratePln;
	TextView modify,viewcart;
	ListView lv;
	LinearLayout full;
	LazyAdapterHotelPackage adapter;
	/**
	 * Adapter rows in display order: one header row (id "1"), one property row (id "2"), one
	 * heading row (id "3"), then one row per package (id "4"); cleared in doInBackground once a
	 * response arrives.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	String RequestString, response, Str_Adate, Str_Ddate, a_date, d_date,
			adlt_count, child_count, Prop_code,age1,age2,age3,age4,age5,room_count,s_location,url,dns;
	/**
	 * Read from the Property element's Group attribute; it is copied into every package row and
	 * decides whether a LowestRate price is read.
	 */
	static String group;
	/**
	 * Search values handed to the adapter; only assigned in the success branch of parseResponse.
	 */
	HashMap<String, String> extra;
	/**
	 * Parses the incoming dates, which must be in MM/dd/yyyy form; formater1 and formater2 are
	 * replaced in onCreate with locale-specific instances.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1 = new SimpleDateFormat("MMM/dd/yyyy");
	SimpleDateFormat formater2 = new SimpleDateFormat("MMM/dd/yyyy");
	private ProgressDialog pDialog;
	SharedPreferences  pref_url; 	
	InputStream inStream;
	/**
	 * Set to 1 when doInBackground throws and reset to 0 in onPreExecute; onPostExecute chooses
	 * the failure path from it.
	 */
	int EXCEPTION_Handled=0;
	/**
	 * Stays 0 while loading and becomes 1 only after a successful parse, so onDismiss finishes the
	 * activity when the dialog is closed for any other reason.
	 */
	public int BackPressed = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_package_listing_layout);
		pref_url = getSharedPreferences("URL",MODE_PRIVATE);
		commonObj = new CommonFunctions(this);
	    dns=pref_url.getString("dns", "");
		// The endpoint is the stored prefix with the listing path appended, so the prefix must end
		// in a separator for the URL to be valid.
		url=dns+"Booking_API/Hotel_Package_All_Listing.aspx";
		/** Get All Intent data **/
		Intent in = getIntent();
		full = (LinearLayout) findViewById(R.id.hotelPkg_full);
		// Kept hidden until parseResponse finds no Error element in the reply.
		full.setVisibility(View.INVISIBLE);
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		Prop_code = in.getStringExtra("Propcode");
		adlt_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		age1 = in.getStringExtra("s_age1");
		age2 = in.getStringExtra("s_age2");
		age3 = in.getStringExtra("s_age3");
		age4 = in.getStringExtra("s_age4");
		age5 = in.getStringExtra("s_age5");
		room_count = in.getStringExtra("s_room");
		s_location = in.getStringExtra("s_locatn");
		s_ratePln = in.getStringExtra("s_ratePln");
		
		
		try {
			// The app-wide language picks French or English month abbreviations for the displayed
			// dates.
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

			// Each date is reparsed from MM/dd/yyyy and reformatted as MMM/dd/yyyy, then split on
			// "/" into three tokens (month abbreviation, day, year); only the first two are kept,
			// joined by a space, so the year is dropped from the header.
			Date date1 = formater.parse(a_date);  
			Date datee2 = formater.parse(d_date);
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);
		


				StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
				String[] d_arr = new String[stok.countTokens()];
				int dIndex = 0;
				while (stok.hasMoreTokens()) {
					d_arr[dIndex] = stok.nextToken();
					dIndex++;
				}

				StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
				String[] a_arr1 = new String[stok1.countTokens()];
				int aIndex = 0;
				while (stok1.hasMoreTokens()) {
					a_arr1[aIndex] = stok1.nextToken();
					aIndex++;
				}
				Str_Ddate = d_arr[0]+" "+d_arr[1];
				Str_Adate = a_arr1[0]+" "+a_arr1[1];


		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		/** XML maker - read from file **/
		try {
			// The template's format specifiers are filled in order with arrival date, departure
			// date, property code, this device id, the local IP and the language.
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
			InputStream is = getAssets().open(
					"requester/hotel_pkg_all_listing_rqst.xml");

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			String ip = commonObj.getLocalIpAddress();
			RequestString = String.format(xmll, a_date, d_date, Prop_code,deviceId,ip,((MyApplication) this.getApplication()).language);

		} catch (Exception e) {
			e.printStackTrace();
		}
		/** Progress dialog creation **/
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is cancelable, a back press dismisses it and onDismiss finishes the
		// activity while BackPressed is still 0.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// The task starts before lv and the buttons are looked up; this works because
		// onPostExecute runs later on the UI thread, after onCreate has returned and assigned
		// them.
		new DownloadFileFromURLS().execute(url);
		lv = (ListView) findViewById(R.id.list_hotelPKG);
		modify = (TextView)findViewById(R.id.hotelPkg_modify); 
        viewcart = (TextView)findViewById(R.id.hotelPkg_viewcart);
        
		// Returns to Home carrying the current search values (dates under the keys "arvl" and
		// "dpt"); CLEAR_TOP removes activities above an existing Home, and finish closes this
		// screen.
		modify.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) { 
	            	Intent i = new Intent(getApplicationContext(), Home.class);
	            	i.putExtra("i","1");
	            	i.putExtra("adult_count",adlt_count);
	            	i.putExtra("child_count",child_count);
	           		i.putExtra("s_age1",age1);
	           		i.putExtra("s_age2",age2); 
	        		i.putExtra("s_age3",age3); 
	        		i.putExtra("s_age4",age4); 
	        		i.putExtra("s_age5",age5); 
	        		i.putExtra("s_room",room_count); 
	        		i.putExtra("dpt",d_date);
	        		i.putExtra("arvl",a_date);
	        		i.putExtra("s_locatn",s_location);
	        		i.putExtra("s_ratePln",s_ratePln);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           		startActivity(i);
	           		finish();
	            }  
	        });
		viewcart.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) { 
            	SharedPreferences pref_cart;
            	pref_cart = getSharedPreferences("CartIdStore",MODE_PRIVATE);
            	String pref_cartid=pref_cart.getString("CartId", "");	
            	// Only the exact stored string "0" counts as an empty cart; any other stored value
            	// opens ShowCart.
            	if(pref_cartid.equals("0")){
    				Toast tos = Toast.makeText(getApplicationContext(), getString(R.string.emptyCart), Toast.LENGTH_SHORT);
    				tos.show();//display the text of the toast
    			}
    			else{	
            	Intent intt = new Intent(getApplicationContext(),
						ShowCart.class);
            	intt.putExtra("adult_count", adlt_count);
				intt.putExtra("child_count", child_count);
				intt.putExtra("from_id","1");
				intt.putExtra("d_date",d_date);
				intt.putExtra("a_date",a_date);
				startActivity(intt);
    			}
            }  
        });
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/** Parsing logic for the hotel package listing **/
	public void parseResponse() {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it (blocks external entities)
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();
			
			NodeList nodeList = doc.getElementsByTagName("Error");
			// The absence of any Error element is taken as success.
			if (nodeList.getLength() <= 0) { 
				full.setVisibility(View.VISIBLE);
				// Property
				NodeList nodeList1 = doc.getElementsByTagName("Property");
				nodeList1.getLength();

				// Only the first Property element is read; the property row and all package rows
				// come from it.
				Node node = nodeList1.item(0);
				Element fstElmnt = (Element) node;
				String phn = fstElmnt.getAttribute("Phone");
				String toll = fstElmnt.getAttribute("TollFree");
				group = fstElmnt.getAttribute("Group");
				HashMap<String, String> StaticData = new HashMap<String, String>();
				StaticData.put("id", "2");
				StaticData.put("hotelPkg", "1");
				NodeList NameList = fstElmnt.getElementsByTagName("Name");
				Element NameElement = (Element) NameList.item(0);
				NameList = NameElement.getChildNodes();
				StaticData.put("Hname", commonObj.RemoveCharacters(((Node) NameList.item(0)).getNodeValue()));
				NodeList AddressList = fstElmnt.getElementsByTagName("Address");
				Element AddressElement = (Element) AddressList.item(0);
				AddressList = AddressElement.getChildNodes();
				// The address row joins the address text with the Phone and TollFree attributes,
				// each on its own line.
				StaticData.put("Haddr", ((Node) AddressList.item(0)).getNodeValue()+"\nPhone: "+phn+"\nTollfree: "+toll);
				NodeList DescriptionList = fstElmnt.getElementsByTagName("Description");
				Element DescriptionElement = (Element) DescriptionList.item(0);
				DescriptionList = DescriptionElement.getChildNodes();
				StaticData.put("Hdes", commonObj.RemoveCharacters(((Node) DescriptionList.item(0)).getNodeValue()));
				NodeList MapList = fstElmnt.getElementsByTagName("Map");
				Element MapElement = (Element) MapList.item(0);
				StaticData.put("lattitude", MapElement.getAttribute("Latitude"));
				StaticData.put("longitude", MapElement.getAttribute("Longitude"));
				NodeList ThumbnailList = fstElmnt.getElementsByTagName("Thumbnail");
				Element ThumbnailElement = (Element) ThumbnailList.item(0);
				StaticData.put("Hthump", ThumbnailElement.getAttribute("Src"));
				NodeList DiamondRatingList = fstElmnt.getElementsByTagName("DaimondRating");
				Element DiamondRatingElement = (Element) DiamondRatingList.item(0);
				StaticData.put("Hrating", DiamondRatingElement.getAttribute("Rating"));

				HashMap<String, String> headr = new HashMap<String, String>();
				headr.put("id", "1");
				headr.put("dates", Str_Adate + " to " + Str_Ddate);
				headr.put("adult", adlt_count);
				headr.put("child", child_count);
				// The header row is added before the property row, so the adapter sees it first
				// even though the property map was built earlier.
				list.add(headr);
				list.add(StaticData);
				
				HashMap<String, String> heading = new HashMap<String, String>();
				heading.put("id", "3");
				list.add(heading);

					// **********Packages
					NodeList PackagesList = fstElmnt.getElementsByTagName("Packages");
					Element PackagesElement = (Element) PackagesList.item(0);
					PackagesList = PackagesElement.getElementsByTagName("Package");
					// getElementsByTagName searches all descendants of the first Packages element,
					// so every Package element inside it becomes one row with id "4".
					for (int p = 0; p < PackagesList.getLength(); p++) {
						HashMap<String, String> pkgs = new HashMap<String, String>();
						pkgs.put("id", "4");
						Element PackageElement = (Element) PackagesList.item(p);
						pkgs.put("nights", PackageElement.getAttribute("Nights"));
						pkgs.put("code", PackageElement.getAttribute("Code"));
						pkgs.put("group", group);
						NodeList nameList = PackageElement.getElementsByTagName("Name");
						Element nameElement = (Element) nameList.item(0);
						nameList = nameElement.getChildNodes();
						pkgs.put("name", commonObj.RemoveCharacters(((Node) nameList.item(0)).getNodeValue().trim()));
						// Only packages of the RTDIRECT group get a "Price" key; rows of other
						// groups have no price entry.
						if(group.equalsIgnoreCase("RTDIRECT"))
						{
							NodeList LowestRateList = PackageElement.getElementsByTagName("LowestRate");
							Element LowestElement = (Element) LowestRateList.item(0);
							LowestRateList = LowestElement.getChildNodes();
							pkgs.put("Price", ((Node) LowestRateList.item(0)).getNodeValue().trim());
						}	
						NodeList ThumpnailList = PackageElement.getElementsByTagName("Thumbnail");
						Element ThumpnailElement = (Element) ThumpnailList.item(0);
						pkgs.put("thump", ThumpnailElement.getAttribute("Src"));
						NodeList desList = PackageElement.getElementsByTagName("Description");
						Element desElement = (Element) desList.item(0);
						desList = desElement.getChildNodes();
						String des = commonObj.RemoveCharacters(((Node) desList.item(0)).getNodeValue().trim());
						// An empty description becomes "Not Available."; the note text follows it
						// after a blank line.
						if (des.equals(""))
							des = "Not Available.";
						NodeList notesList = PackageElement.getElementsByTagName("Note");
						Element notesElement = (Element) notesList.item(0);
						 notesList = notesElement.getChildNodes();
						 String temp = commonObj.RemoveCharacters(((Node) notesList.item(0)).getNodeValue().trim());
						 String note=des+"\n\n"+temp;
						 pkgs.put("des", note);
						list.add(pkgs);
					}
					// **********Packages
					extra = new HashMap<String, String>();
					extra.put("a_date",a_date);
					extra.put("d_date",d_date);
					extra.put("Prop_code",Prop_code);
					extra.put("adlt_count",adlt_count);
					extra.put("child_count",child_count);
					extra.put("age1",age1);
					extra.put("age2",age2); 
					extra.put("age3",age3); 
					extra.put("age4",age4); 
					extra.put("age5",age5); 
					extra.put("room_count",room_count);
					extra.put("s_location",s_location);		
					
			} else { 
					// The error branch shows the Error element's Header attribute as the title and
					// its first text node as the message; OK cancels the dialog and closes the
					// screen.
					Element fstElmnt = (Element) nodeList.item(0); 
					String error_header = fstElmnt.getAttribute("Header");
					nodeList = fstElmnt.getChildNodes();
					String error_code_search = ((Node) nodeList.item(0))
							.getNodeValue();
					final AlertDialog errorCode = new AlertDialog.Builder(this)
							.create();
					errorCode.setTitle(error_header);
					errorCode.setMessage(error_code_search);
					errorCode.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									errorCode.cancel();
									finish();
								}
							});
					errorCode.show();
			}
			// Reached only if nothing above threw.
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs in both branches and after any caught exception, so the list shows whatever rows
		// were collected.
		adapter = new LazyAdapterHotelPackage(this, list, extra);
		lv.setAdapter(adapter);
		
}
	
	/**
	 * Runs the network request off the UI thread and also acts as the progress dialog's dismiss
	 * listener, tying dialog closure to the activity's lifetime.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String>
			implements DialogInterface.OnDismissListener {

		String conditn;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The listener is set before show so that every later dismiss of the dialog goes
			// through onDismiss.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handled=0;
			pDialog.show();
			BackPressed=0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				try {
				HttpResponse httpresponse;
				httpresponse = client.execute(httpPost);
				// The list is cleared only after a response has arrived, just before its body is
				// buffered for parsing.
				list.clear();
				// The whole body is copied into memory so that parseResponse can read it after the
				// connection manager is shut down below.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
				} finally {
					// Runs whether execute succeeded or threw, so the client's connections are
					// released in both cases.
					client.getConnectionManager().shutdown();
				}

			} catch (Exception e) {
				// Only an exception thrown while building, sending or reading the request sets
				// this flag.
				EXCEPTION_Handled=1;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			// On failure, cancelling the dialog triggers onDismiss, which finishes the activity
			// because BackPressed is still 0; the toast and the explicit finish follow.
			if(EXCEPTION_Handled==1){
				pDialog.cancel();
				runOnUiThread(new Runnable() {
				    public void run() {
		            	Toast.makeText(HotelPackageListing.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
				    }
				});
				cancel(true);
				finish();
				
			}
			else{
			// Parsing runs here on the UI thread, and it reads the response body that was read
			// into memory in doInBackground. The connection is already closed by then.
			parseResponse();
			// Set before the dialog is cancelled so that the resulting onDismiss leaves the
			// activity open.
			BackPressed=1;
			pDialog.cancel();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Called for both cancel paths and for a back press on the dialog; the activity closes
			// unless the listing has loaded.
			if(BackPressed!=1)
				finish();
			cancel(true);
		}
	}
}
