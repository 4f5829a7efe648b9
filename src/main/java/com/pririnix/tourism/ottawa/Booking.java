/*
 * Runs the checkout form for a booking. On creation it loads XML request templates from the assets
 * and posts a request for the accepted card types, and only when that request succeeds does
 * display() build the billing, mailing and payment tables. Which intent extras onCreate reads
 * depends on from_cart: "1" reads a cart map, "2" reads a property code, and "3" reads ticket-only
 * dates and guest counts. Submitting reduces the whole form to one check code and, when it is 0,
 * passes every field to Confirmation. A new search posts a clear-cart request before opening Home,
 * while cart and ticket screens report back through onActivityResult, guided by
 * FLAG_IF_ANOTHERcart.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Many fields below are static, so their values outlive a single Booking instance; onCreate resets
 * cardArray, bonus_flag and Response_Error_flag so that values left by an earlier screen do not
 * leak into this one.
 */
public class Booking extends Activity {
	/**
	 * FLAG_IF_ANOTHERcart becomes 1 once the cart screen has been opened, and it makes
	 * onActivityResult act on the extra that comes back; from_delivery comes from an optional
	 * string extra and decides whether the next cart launch reorders an existing cart screen.
	 */
	int BOOK_RESULT_CODE = 12, FLAG_IF_ANOTHERcart = 0, from_delivery = 0;
	/**
	 * The card pattern here accepts exactly 15 digits that begin with 34 or 37; the submit handler
	 * applies it only when the chosen card type matches its name, ignoring case.
	 */
	String from_cart, url_clearcart, AmericanEXpress_Patteren = "^3[47][0-9]{13}$";
	/**
	 * Month choices have no leading zeros, which is the same form cur_month takes, so the default
	 * and a picked value look alike.
	 */
	String[] monthArray = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" };
	/**
	 * onCreate fills this with twenty consecutive years, starting with the current year, for the
	 * expiry-year picker.
	 */
	String[] yearArray = new String[20];
	Intent i;
	HashMap<String, String> cart;
	LayoutInflater inflater;
	TableLayout table, table2, table3, table4;
	/**
	 * onCreate writes checkin, checkout, Adult and Child only in ticket-only mode (from_cart "3")
	 * and writes propcode in the other two modes; because these fields are static, the values stay
	 * after this screen closes.
	 */
	public static String checkin, checkout, Adult, Child, GrandTotal, hotel,
			pkg_nights, room, ShoppingCartTotal, RoomTotal,
			pkgCODE, pkg_name, tax_amt, tax_name,
			BonusName, tiktotal, DeliveryAmount = "0",
			DeliveryName, Tollfree, Phone, hotel_addr, propcode,
			src;
	public static int bonus_flag;
	/**
	 * Recreated empty in every onCreate; display() shows its first entry as the default card type,
	 * and the card-type picker lists its entries.
	 */
	public static ArrayList<String> cardArray;
	public static ArrayList<HashMap<String, String>> tikList = new ArrayList<HashMap<String, String>>();
	/**
	 * Read by the card-type task after its request finishes; a value of 1 turns success into an
	 * error dialog that closes the screen.
	 */
	public static int Response_Error_flag=0;
	TextView add_ticket,term_pg;
	int ticketcount;
	String adult_count,child_count,tot_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_locatn,s_room;
	String[] tik_date,tik_name;
	LinearLayout full,l2,l3,l4,actn_div2;
	CheckBox cBox;
	/**
	 * pDialog covers the card-type request and pDialog1 covers the clear-cart request; neither can
	 * be dismissed by the user.
	 */
	private ProgressDialog pDialog,pDialog1;
	InputStream inStream,inStream1,inStream2;
	/**
	 * xmll11 holds the raw card-type request template, which the background task formats into
	 * RequestString11; RequestString2 is the clear-cart body, formatted once in onCreate.
	 */
	String url_card,xmll11,RequestString11,securitycode,card_no,d_date,a_date,RequestString,RequestString2,RequestString1;
	TextView view_cart,new_search;
	String exp_month,exp_year,card_fname,card_lname,bill_fname,bill_lname,bill_email,bill_confrmail,bill_phone,bill_country,bill_addr,bill_suite,bill_postal,bill_city,bill_state,mail_fname,mail_lname,mail_phone,mail_country,mail_addr,mail_suite,mail_postal,mail_city,mail_state,mail_compny,card_type;
	/**
	 * Accepts a local part of letters, digits, underscore, hyphen or plus, optionally with
	 * dot-separated parts, then @, a domain, and a final label of at least two letters.
	 */
	String Email_Pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
  	String cur_month,cur_year,ip,deviceId;
	/**
	 * Accepts 13 or 16 digits that begin with 4.
	 */
	String Visa_Pattern = "^4[0-9]{12}(?:[0-9]{3})?$";
	/**
	 * Accepts exactly 16 digits that begin with 51 through 55.
	 */
	String MasterCard_Pattern = "^5[1-5][0-9]{14}$";
	RelativeLayout order;
	/**
	 * formater and formater3 both print MM/dd/yyyy; formater1 and formater2 are created only in
	 * the add-ticket handler, to read the long English dates in the cart.
	 */
	SimpleDateFormat formater1,formater2,formater3,formater = new SimpleDateFormat("MM/dd/yyyy");
	CommonFunctions commonObj;
	SharedPreferences pref_url; String dns;
	/**
	 * Shared by both background tasks. Each task resets it to 0 in onPreExecute, sets it in
	 * doInBackground when an exception occurs, and reads it in onPostExecute to choose between the
	 * failure path and the success path.
	 */
	int EXCEPTION_Handled=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_layout);
		// Cleared here because the static flag would otherwise keep a 1 from an earlier Booking
		// and abort this screen after a good response.
		Response_Error_flag=0;
		pref_url = getSharedPreferences("URL", 0);
		commonObj=new CommonFunctions(this);
		// Both endpoint URLs are this stored base plus a fixed path, so changing the "dns"
		// preference moves both requests.
		dns= pref_url.getString("dns","");
		url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
		url_card=dns+"Booking_API/Credit_Cards.aspx";
		// A fresh list before the request starts, so card types from an earlier Booking are
		// dropped.
		cardArray = new ArrayList<String>();
		bonus_flag = 0;
		l2 = (LinearLayout) findViewById(R.id.book_linear2);
		l3 = (LinearLayout) findViewById(R.id.book_linear3);
		l4 = (LinearLayout) findViewById(R.id.book_linear4);
		view_cart = (TextView) findViewById(R.id.actn_book_viewCart);
		new_search = (TextView) findViewById(R.id.actn_book_newSearch);
		add_ticket = (TextView) findViewById(R.id.actn_book_add_tikt);
		order = (RelativeLayout) findViewById(R.id.submitOrder);
		actn_div2=(LinearLayout) findViewById(R.id.book_div2);
		cBox = (CheckBox) findViewById(R.id.checkBox_terms);
		term_pg = (TextView) findViewById(R.id.terms_pg_link);
		full=(LinearLayout) findViewById(R.id.booking_full);
		// Kept invisible until display() runs after a successful card-type request, so the form
		// cannot be filled in before the card list is known.
		full.setVisibility(View.INVISIBLE);
		Intent in = getIntent();
		from_cart=in.getStringExtra("from_cart");
		// The extra arrives as a string and is parsed to an int; when it is absent, from_delivery
		// keeps its initial 0.
		if(in.hasExtra("from_delivery"))
		from_delivery=Integer.parseInt(in.getStringExtra("from_delivery"));
		try {
			// The device id and local IP are later formatted into both request templates, together
			// with the app language.
			deviceId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			ip=commonObj.getLocalIpAddress();
			// Reads the template line by line and adds the newlines back. If this fails, xmll11
			// stays null, String.format then throws inside doInBackground, and the user sees the
			// generic retry toast.
			InputStream is = getAssets().open("requester/creditcard_rqst.xml");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder( );
            String line = null;
            while((line = reader.readLine())!=null){
                sb.append(line + "\n");
            }
            is.close();
            xmll11 = sb.toString( );
		} catch(Exception ex){
		      ex.printStackTrace();
		  }
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.plzWait));
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot dismiss the spinner while the card-type request
			// runs; onPostExecute always cancels it.
			pDialog.setCancelable(false);
		// Mode "3" is a ticket-only booking with no cart map or property code. Modes "1" and "2"
		// both need a property code, taken either from the cart map or from a plain extra.
		if(!from_cart.equals("3")){
		if(from_cart.equals("1")){
			// The cart map also supplies the check-in and check-out strings and the guest counts
			// that the add-ticket button reads later.
			cart = (HashMap<String, String>) in.getSerializableExtra("cart");
			propcode=cart.get("propCode");
			new DownloadFileFromURLS().execute("1",url_card);
		}else	{
			// In mode "2" there is no cart map to take ticket dates from, so the add-ticket action
			// and its divider are hidden.
			add_ticket.setVisibility(View.GONE);
			actn_div2.setVisibility(View.GONE);
			propcode=in.getStringExtra("propcode").trim();
			new DownloadFileFromURLS().execute("2",url_card);
		}}else{
			checkin= in.getStringExtra("a_date");
			checkout= in.getStringExtra("d_date");
			Adult= in.getStringExtra("adult_count");
			Child=in.getStringExtra("child_count");
			// The task expects the mode string as its first argument and the URL as its second.
			new DownloadFileFromURLS().execute("3",url_card);
		}

		Calendar cal= Calendar.getInstance();
		// Year and month are read before the loop below, because that loop moves cal forward one
		// year per pass and leaves it twenty years ahead.
		cur_year=cal.get(Calendar.YEAR)+"";
		int curr_month=cal.get(Calendar.MONTH);
		// Calendar.MONTH counts from zero, so a raw value of 2 becomes "3", which matches the
		// entries in monthArray.
		cur_month=(curr_month+1)+"";
		// If the current year is Y, the loop stores Y, Y+1 and so on up to Y+19, so expiry years
		// before the current one cannot be picked.
		for(int c=0;c<20;c++)
		{
			yearArray[c]=cal.get(Calendar.YEAR)+"";
			cal.add(Calendar.YEAR,1);
		}
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		// Also ignores taps outside the dialog, so the clear-cart request cannot be interrupted
		// from the screen.
		pDialog1.setCanceledOnTouchOutside(false);
		try {
			deviceId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			ip=commonObj.getLocalIpAddress();
			// The clear-cart body is formatted right away with three values: device id, IP and
			// language. If this fails, RequestString2 stays null, the later request throws, and
			// new search shows the retry toast instead of leaving the screen.
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder( );
            String line = null;
            while((line = reader.readLine())!=null){
                sb.append(line + "\n");
            }
            is.close();
            String xmll = sb.toString( );
            RequestString2 = String.format(xmll, deviceId,ip,((MyApplication) this.getApplication()).language);
		} catch(Exception ex){
		      ex.printStackTrace();
		  }
		// Builds the terms label from three string resources, with the middle part bold and in a
		// different color so it reads as the link.
		term_pg.setText(Html.fromHtml("<font color='#222222'>"+getString(R.string.Plz_Read_Terms1)+"</font> <font color='#7B0C40'> <b>"+getString(R.string.Plz_Read_Terms2)+"</b> </font> <font color='#222222'>"+getString(R.string.Plz_Read_Terms3)+"</font>"));
		term_pg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intt=new Intent(getApplicationContext(),TermsAndConditions.class);
				// A ticket-only booking has no property, so a fixed "ticketonly" code stands in
				// for propcode when the terms screen is opened.
				if(from_cart.equals("3"))
				intt.putExtra("propCode","ticketonly");
				else
					intt.putExtra("propCode",propcode);
				startActivity(intt);
			}
		});
		view_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intt=new Intent(getApplicationContext(),ShowCart.class);
				
				// REORDER_TO_FRONT brings an existing ShowCart forward instead of stacking a new
				// one. When the screen was entered from delivery, the flag is left off once and
				// from_delivery is cleared, so later clicks reorder again.
				if(from_delivery==0)
				intt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				else
					from_delivery=0;
				
				if(from_cart.equals("3"))
				{
					// Set before launching so that onActivityResult knows a cart-screen result
					// must be checked for the ANOTHERcart extra.
					FLAG_IF_ANOTHERcart = 1;
					intt.putExtra("adult_count", Adult);
					intt.putExtra("child_count", Child);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", checkout);
					intt.putExtra("a_date",checkin);
					startActivityForResult(intt,3);
				}
				else
				{
					FLAG_IF_ANOTHERcart = 1;
					// Outside ticket-only mode, the cart screen receives "0" for both guest counts
					// and both dates.
					intt.putExtra("adult_count", "0");
					intt.putExtra("child_count", "0");
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", "0");
					intt.putExtra("a_date","0");
					
					// Only package mode "2" marks the cart as opened from a central package.
					if(from_cart.equals("2"))
						intt.putExtra("CartFromCentralPkg", "1");
					// Request code 3 is shared with the add-ticket launch; onActivityResult tells
					// them apart only through FLAG_IF_ANOTHERcart.
					startActivityForResult(intt,3);
				}
			}
		});
		new_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The Home intent is stored in the field i and not started yet; newserchFunction
				// starts it only after the clear-cart request succeeds.
				i = new Intent(getApplicationContext(), Home.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				new DownloadFileNewSearch().execute(url_clearcart);
				
			}
		});
		add_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(from_cart.equals("3"))
				{
					// In ticket-only mode the stored static dates and counts are passed on, and
					// the ticket list starts without waiting for a result.
					i = new Intent(getApplicationContext(), TicketListing.class);
					i.putExtra("a_date", checkin);
					i.putExtra("d_date",checkout);
					i.putExtra("adult_count", Adult);
					i.putExtra("child_count", Child);
					startActivity(i);
				}
				else
				{
					// Cart dates are stored in a long English form (full weekday, full month name,
					// day and year), so they are parsed with an English locale whatever the device
					// language, then reprinted as MM/dd/yyyy for the ticket list.
					Locale mylocale=new Locale("en");
					try {
			 			formater3 = new SimpleDateFormat("MM/dd/yyyy");
						formater1 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
						Date d1 = formater1.parse(cart.get("checkin"));
						a_date = formater.format(d1);

						formater2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy",
								mylocale);
						Date d2 = formater2.parse(cart.get("checkout"));
						d_date = formater3.format(d2);

						i = new Intent(getApplicationContext(), TicketListing.class);
						i.putExtra("a_date", a_date);
						i.putExtra("d_date",d_date);
						i.putExtra("adult_count", cart.get("adult_count"));
						i.putExtra("child_count", cart.get("child_count"));
						// Launched for a result with code 3; onActivityResult reacts only if the
						// cart screen was opened earlier and set FLAG_IF_ANOTHERcart.
						startActivityForResult(i,3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}
		});
	}

	/**
	 * Builds the three form tables and the submit handler. Each call inflates new tables and
	 * appends them to l2, l3 and l4, so it runs only once, from the card-type task's success path.
	 */
	public void display() {
		
		full.setVisibility(View.VISIBLE);
		inflater = (android.view.LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The billing table starts with the third entry of CompareCountryDropdown as country and
		// the first entry of OtherArray as state.
		table2 = (TableLayout) inflater.inflate(R.layout.billing_table_layout,
				null);
		((TextView) table2.findViewById(R.id.bill_country)).setText(getResources().getStringArray(R.array.CompareCountryDropdown)[2]);
		((TextView) table2.findViewById(R.id.bill_state)).setText(getResources().getStringArray(R.array.OtherArray)[0]);
		((RelativeLayout) table2.findViewById(R.id.bill_country_linear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The country picker always lists the full countrys array; the chosen index is
				// looked up in that same array.
				ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
						Booking.this, android.R.layout.select_dialog_item,
						getResources().getStringArray(R.array.countrys));
				AlertDialog.Builder builder_sp = new AlertDialog.Builder(
						Booking.this);
				builder_sp.setTitle(R.string.Country);
				builder_sp.setAdapter(adapterSp,
					new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int item) {
								((TextView) table2
										.findViewById(R.id.bill_country))
										.setText(getResources().getStringArray(
												R.array.countrys)[item]);
								
								// Picking a country resets the state to the first entry of the
								// matching list. The US list is used when the name equals
								// CompareCountryDropdown[0] ignoring case, the Canada list for the
								// literal "Canada", and OtherArray otherwise, so a state left from
								// a different country cannot remain.
								if (getResources().getStringArray(
										R.array.countrys)[item].equalsIgnoreCase(getResources().getStringArray(
												R.array.CompareCountryDropdown)[0])) {
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.USstate)[0]);
								} 
								else if (getResources().getStringArray(
										R.array.countrys)[item].equalsIgnoreCase("Canada")) {
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.CANADAArray)[0]);
								}
								else{
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.OtherArray)[0]);
								}
							}
				});
				AlertDialog alert_sp_country = builder_sp.create();
				alert_sp_country.show();
				
				String country_selectd = ((TextView) table2
						.findViewById(R.id.bill_country)).getText().toString();
				
			}
		});
		((RelativeLayout) table2.findViewById(R.id.bill_state_linear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String country_selectd = ((TextView) table2
						.findViewById(R.id.bill_country)).getText().toString();
				
				// The state list is chosen by the same rule as the country picker, so any state
				// picked belongs to the country shown.
				if (country_selectd.equalsIgnoreCase(getResources().getStringArray(R.array.CompareCountryDropdown)[0])){
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.USstate));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.USstate)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				
				else if (country_selectd.equalsIgnoreCase("Canada")){
					// Canadian provinces are listed only when the country text is exactly
					// "Canada", ignoring case.
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.CANADAArray));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.CANADAArray)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				else{
					// Any other country, including the placeholder default, offers the OtherArray
					// entries.
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.OtherArray));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table2
											.findViewById(R.id.bill_state))
											.setText(getResources()
													.getStringArray(R.array.OtherArray)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				
				
			}
		});
		// Each table is attached to its own container; calling display twice would show two
		// copies.
		l2.addView(table2);
		// The mailing table starts with its checkbox checked and its ten address rows hidden,
		// which matches the submit handler's default of copying billing details.
		table3 = (TableLayout) inflater.inflate(
				R.layout.mailingtable_layout, null);
		((CheckBox) table3.findViewById(R.id.checkBox1)).setChecked(true);
		((TextView) table3.findViewById(R.id.mail_country)).setText(getResources().getStringArray(R.array.CompareCountryDropdown)[2]);
		((TextView) table3.findViewById(R.id.mail_state)).setText(getResources().getStringArray(R.array.OtherArray)[0]);
		((TableRow) table3.findViewById(R.id.tableRow1)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow2)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow5)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow6)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow7)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow8)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow9)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow10)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow11)).setVisibility(View.GONE);
		((TableRow) table3.findViewById(R.id.tableRow4)).setVisibility(View.GONE);
		((CheckBox) table3.findViewById(R.id.checkBox1)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked state only hides or shows the same ten rows; the submit handler
				// reads the checkbox again to decide which values to use.
				if(((CheckBox) v).isChecked()){
					
					((TableRow) table3.findViewById(R.id.tableRow1)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow2)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow5)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow6)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow7)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow8)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow9)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow10)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow11)).setVisibility(View.GONE);
					((TableRow) table3.findViewById(R.id.tableRow4)).setVisibility(View.GONE);
				}
				else
				{
					((TableRow) table3.findViewById(R.id.tableRow1)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow2)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow5)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow6)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow7)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow8)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow9)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow10)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow11)).setVisibility(View.VISIBLE);
					((TableRow) table3.findViewById(R.id.tableRow4)).setVisibility(View.VISIBLE);
				}
			}
		});
		((RelativeLayout) table3.findViewById(R.id.mail_country_linear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mailing country picker follows the billing one, but it writes to
				// mail_country and mail_state.
				ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
						Booking.this, android.R.layout.select_dialog_item,
						getResources().getStringArray(R.array.countrys));
				AlertDialog.Builder builder_sp = new AlertDialog.Builder(
						Booking.this);
				builder_sp.setTitle(R.string.Country);
				builder_sp.setAdapter(adapterSp,
					new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int item) {
								((TextView) table3
										.findViewById(R.id.mail_country))
										.setText(getResources().getStringArray(
												R.array.countrys)[item]);
								
								// Uses the same reset rule as the billing picker, applied to the
								// mailing state.
								if (getResources().getStringArray(
										R.array.countrys)[item].equalsIgnoreCase(getResources().getStringArray(
												R.array.CompareCountryDropdown)[0])) {
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.USstate)[0]);
								} 
								else if (getResources().getStringArray(
										R.array.countrys)[item].equalsIgnoreCase("Canada")) {
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.CANADAArray)[0]);
								}
								else{
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.OtherArray)[0]);
								}
							}
				});
				AlertDialog alert_sp_country = builder_sp.create();
				alert_sp_country.show();
				
			}
		});
		((RelativeLayout) table3.findViewById(R.id.mail_state_linear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mailing state list is chosen from the current mailing country text by the
				// same three-way rule.
				String country_selectd = ((TextView) table3
						.findViewById(R.id.mail_country)).getText().toString();
				
				if (country_selectd.equalsIgnoreCase(getResources().getStringArray(R.array.CompareCountryDropdown)[0])){
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.USstate));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.USstate)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				
				else if (country_selectd.equalsIgnoreCase("Canada")){
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.CANADAArray));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.CANADAArray)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				else{
					ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
							Booking.this, android.R.layout.select_dialog_item,
							getResources().getStringArray(R.array.OtherArray));
					AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
					builder_sp.setTitle(R.string.States);
					builder_sp.setAdapter(adapterSp,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									
									((TextView) table3
											.findViewById(R.id.mail_state))
											.setText(getResources()
													.getStringArray(R.array.OtherArray)[item]);
								}
							});
					AlertDialog alert_sp_state = builder_sp.create();
					alert_sp_state.show();
				}
				
				
			}

			
		});
		l3.addView(table3);

		// The payment table defaults the expiry to the current month and year taken in onCreate.
		table4 = (TableLayout) inflater.inflate(
				R.layout.payment_table_layout, null);
		// With no card types, the type field is left blank, and the submit handler then treats it
		// as an empty required field.
		if(!cardArray.isEmpty())
			((TextView) table4.findViewById(R.id.paymnt_cardtype)).setText(cardArray.get(0));
		else
			((TextView) table4.findViewById(R.id.paymnt_cardtype)).setText("");
		((TextView) table4.findViewById(R.id.paymnt_expMonth)).setText(cur_month);
		((TextView) table4.findViewById(R.id.paymnt_expYear)).setText(cur_year);
		((RelativeLayout) table4.findViewById(R.id.payment_cardtype_linear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker lists whatever cardArray holds when it is tapped, and the chosen
				// index is read back from the same list.
				ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
						Booking.this, android.R.layout.select_dialog_item, cardArray);
				AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
				builder_sp.setTitle(R.string.Card_Type);
				builder_sp.setAdapter(adapterSp,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								
								((TextView) table4
										.findViewById(R.id.paymnt_cardtype))
										.setText(cardArray.get(item));
							}
						});
				AlertDialog alert_sp = builder_sp.create();
				alert_sp.show();
				
			}
		});

		((TextView) table4.findViewById(R.id.paymnt_expMonth)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Month choices come from monthArray, so the displayed expiry month is always a
				// number from 1 to 12.
				ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
						Booking.this, android.R.layout.select_dialog_item, monthArray);
				AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
				builder_sp.setTitle(R.string.month);
				builder_sp.setAdapter(adapterSp,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								
								((TextView) table4
										.findViewById(R.id.paymnt_expMonth))
										.setText(monthArray[item]);
							}
						});
				AlertDialog alert_sp_expmonth = builder_sp.create();
				alert_sp_expmonth.show();
				
			}
		});

		

				((TextView) table4.findViewById(R.id.paymnt_expYear)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Year choices are the twenty years built in onCreate.
				ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(
						Booking.this, android.R.layout.select_dialog_item, yearArray);
				AlertDialog.Builder builder_sp = new AlertDialog.Builder(Booking.this);
				builder_sp.setTitle(R.string.year);
				builder_sp.setAdapter(adapterSp,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								
								((TextView) table4
										.findViewById(R.id.paymnt_expYear))
										.setText(yearArray[item]);
							}
						});
				AlertDialog alert_sp_expyear = builder_sp.create();
				alert_sp_expyear.show();
				
			}
		});

		l4.addView(table4);
		
		
		// Reads every field again on each tap, reduces the result to one check code, and either
		// shows one error dialog or opens Confirmation.
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are read as entered, with no trimming, so a field holding only spaces is
				// not treated as empty.
				bill_fname = ((EditText) table2.findViewById(R.id.bill_fname))
						.getText().toString();
				bill_lname = ((EditText) table2.findViewById(R.id.bill_lname))
						.getText().toString();
				bill_email = ((EditText) table2.findViewById(R.id.bill_email))
						.getText().toString();
				bill_confrmail = ((EditText) table2
						.findViewById(R.id.bill_emailConfm)).getText()
						.toString();
				bill_phone = ((EditText) table2.findViewById(R.id.bill_phone))
						.getText().toString();
				bill_country = ((TextView) table2
						.findViewById(R.id.bill_country)).getText().toString();
				bill_addr = ((EditText) table2.findViewById(R.id.bill_addrs))
						.getText().toString();
				bill_suite = ((EditText) table2.findViewById(R.id.bill_suite))
						.getText().toString();
				bill_postal = ((EditText) table2
						.findViewById(R.id.bill_postlid)).getText().toString();
				bill_city = ((EditText) table2.findViewById(R.id.bill_city))
						.getText().toString();
				bill_state = ((TextView) table2.findViewById(R.id.bill_state))
						.getText().toString();
				card_type = ((TextView) table4
						.findViewById(R.id.paymnt_cardtype)).getText()
						.toString();
				card_no = ((EditText) table4.findViewById(R.id.paymnt_cardNo))
						.getText().toString();
				securitycode = ((EditText) table4
						.findViewById(R.id.paymnt_secCode)).getText()
						.toString();

				exp_month = ((TextView) table4
						.findViewById(R.id.paymnt_expMonth)).getText()
						.toString();
				exp_year = ((TextView) table4.findViewById(R.id.paymnt_expYear))
						.getText().toString();

				card_fname = ((EditText) table4
						.findViewById(R.id.paymnt_holdr_fname)).getText()
						.toString();
				card_lname = ((EditText) table4
						.findViewById(R.id.paymnt_holdr_lname)).getText()
						.toString();
				// Mailing values start as a copy of billing; they are replaced below only when the
				// "same as billing" checkbox is unchecked.
				mail_fname = bill_fname;
				mail_lname = bill_lname;
					mail_phone = bill_phone;
					mail_country=bill_country;
					mail_addr = bill_addr;
					mail_suite=bill_suite;
					mail_postal=bill_postal;
					mail_city = bill_city;
					mail_state=bill_state;
					mail_compny="";
				// Later checks overwrite earlier ones, so the last failing test decides the
				// dialog. For example, terms unchecked (3) followed by a bad card number gives 5,
				// and any empty billing field at the end turns everything into 2.
				int check = 0;
				
				
				// check 1: emails do not match, 2: empty or invalid fields,
				// 3: terms not accepted, 4: invalid email, 5: invalid card number
				
				if (card_type.equals("") || card_no.equals("")
						|| securitycode.equals("") || exp_month.equals("")
						|| exp_year.equals("") || card_fname.equals("")
						|| card_lname.equals(""))
					check = 2;

				// An unchecked terms box replaces an empty-card-field 2 with 3, but the
				// card-number and billing tests that follow can still override it.
				if (!cBox.isChecked())
					check = 3;
				// Each of the three named types must match its own pattern in full, so spaces or
				// dashes in the number fail.
				if (card_type.equalsIgnoreCase("American Express")) {
					Pattern pattern = Pattern
							.compile(AmericanEXpress_Patteren);
					Matcher matcher = pattern.matcher(card_no);
					if (!matcher.matches()) {
						check = 5;
					}

				} else if (card_type.equalsIgnoreCase("MasterCard")) {
					Pattern pattern = Pattern.compile(MasterCard_Pattern);
					Matcher matcher = pattern.matcher(card_no);
					if (!matcher.matches()) {
						check = 5;
					}

				} else if (card_type.equalsIgnoreCase("Visa")) {
					Pattern pattern = Pattern.compile(Visa_Pattern);
					Matcher matcher = pattern.matcher(card_no);
					if (!matcher.matches()) {
						check = 5;
					}

				} else if (card_no.length() > 16) {
					// For any other type name the number is rejected only when it is longer than
					// 16 characters, so shorter text passes this test.
					check = 5;
				}

				
				// check same as billing detail
				if (((CheckBox) table3.findViewById(R.id.checkBox1))
						.isChecked()) {
					// Copied again here so that the values sent to Confirmation follow the
					// checkbox as it is at submit time.
					mail_fname = bill_fname;
					mail_lname = bill_lname;
					mail_phone = bill_phone;
					mail_country = bill_country;
					mail_addr = bill_addr;
					mail_suite = bill_suite;
					mail_postal = bill_postal;
					mail_city = bill_city;
					mail_state = bill_state;
					mail_compny = "";

				}else{
					// Mailing fields are read and validated only in this branch; mail_suite and
					// mail_compny may stay empty.
					mail_fname = ((EditText) table3
							.findViewById(R.id.mail_fname)).getText()
							.toString();
					mail_lname = ((EditText) table3
							.findViewById(R.id.mail_lname)).getText()
							.toString();
					mail_phone = ((EditText) table3
							.findViewById(R.id.mail_phone)).getText()
							.toString();
					mail_country = ((TextView) table3
							.findViewById(R.id.mail_country)).getText()
							.toString();
					mail_addr = ((EditText) table3
							.findViewById(R.id.mail_addrs)).getText()
							.toString();
					mail_suite = ((EditText) table3
							.findViewById(R.id.mail_suite)).getText()
							.toString();
					mail_postal = ((EditText) table3
							.findViewById(R.id.mail_postlid)).getText()
							.toString();
					mail_city = ((EditText) table3
							.findViewById(R.id.mail_city)).getText()
							.toString();
					mail_state = ((TextView) table3
							.findViewById(R.id.mail_state)).getText()
							.toString();
					mail_compny = ((EditText) table3
							.findViewById(R.id.mail_company)).getText()
							.toString();

					// Suite and company are left out of the required list for the mailing address.
					if (mail_fname.equals("") || mail_lname.equals("")
							|| mail_phone.equals("") || mail_addr.equals("")
							|| mail_postal.equals("") || mail_city.equals(""))
						check = 2;
					// invalid country and state selection
					if (mail_country
							.equalsIgnoreCase(getResources().getStringArray(R.array.CompareCountryDropdown)[2])
							|| mail_state
									.equalsIgnoreCase(getResources().getStringArray(R.array.OtherArray)[0]))
						check = 2;
				}
				// An empty email skips the pattern test here; the empty-field check further down
				// sets 2 for it.
				if (!bill_email.equals("")) {
					Pattern pattern = Pattern.compile(Email_Pattern);
					Matcher matcher = pattern.matcher(bill_email);
					if (!matcher.matches()) {
						check = 4;
					}
				}
				// A mismatch overrides an invalid-email 4, so when both fields hold the same badly
				// formed address the result stays 4.
				if(!bill_email.equals(bill_confrmail))
				{
					check=1;
				}
				// invalid country and state selection
				 if (bill_country
						.equalsIgnoreCase(getResources().getStringArray(R.array.CompareCountryDropdown)[2])
						|| bill_state.equalsIgnoreCase(getResources().getStringArray(R.array.OtherArray)[0]))
					check = 2;
			
				// empty fields
				if (bill_fname.equals("") || bill_lname.equals("")
						|| bill_email.equals("") || bill_confrmail.equals("")
						|| bill_phone.equals("") || bill_addr.equals("")
						|| bill_postal.equals("") || bill_city.equals(""))
					check = 2;
				// Each nonzero code shows one dialog whose OK button only closes it, leaving the
				// form as it was.
				if (check == 2) {
					final AlertDialog ad_validatn2 = new AlertDialog.Builder(
							Booking.this).create();
					ad_validatn2.setTitle(R.string.Fill_all);
					ad_validatn2.setMessage(getString(R.string.Fill_all_des));
					ad_validatn2.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ad_validatn2.cancel();
								}
							});
					ad_validatn2.show();

				} else if (check == 4) {
					final AlertDialog ad_validatn4 = new AlertDialog.Builder(
							Booking.this).create();
					ad_validatn4.setTitle(R.string.check_email);
					ad_validatn4.setMessage(getString(R.string.enter_valid_email));
					ad_validatn4.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ad_validatn4.cancel();
								}
							});
					ad_validatn4.show();

				}
				else if (check == 1) {
					final AlertDialog ad_validatn1 = new AlertDialog.Builder(
							Booking.this).create();
					ad_validatn1.setTitle(R.string.not_match);
					ad_validatn1.setMessage(getString(R.string.email_not_match));
					ad_validatn1.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ad_validatn1.cancel();
								}
							});
					ad_validatn1.show();

				} else if (check == 5) {

					final AlertDialog ad_validatn5 = new AlertDialog.Builder(
							Booking.this).create();
					ad_validatn5.setTitle(R.string.check_card);
					ad_validatn5.setMessage(getString(R.string.enter_valid_card));
					ad_validatn5.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ad_validatn5.cancel();
								}
							});
					ad_validatn5.show();

				} else if (check == 3) {

					final AlertDialog ad_validatn3 = new AlertDialog.Builder(
							Booking.this).create();
					ad_validatn3.setTitle(R.string.check_terms);
					ad_validatn3.setMessage(getString(R.string.accept_terms));
					ad_validatn3.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ad_validatn3.cancel();
								}
							});
					ad_validatn3.show();

				} else if (check == 0) {

					// Every value read above, including the card number, security code and expiry,
					// goes to Confirmation as a string extra.
					Intent intent = new Intent(getApplicationContext(),
							Confirmation.class);

					intent.putExtra("bill_fname", bill_fname);		
					intent.putExtra("bill_lname", bill_lname);						
					intent.putExtra("bill_email", bill_email);						
					intent.putExtra("bill_confrmail", bill_confrmail);						
					intent.putExtra("bill_phone", bill_phone);						
					intent.putExtra("bill_country", bill_country);						
					intent.putExtra("bill_addr", bill_addr);						
					intent.putExtra("bill_suite", bill_suite);						
					intent.putExtra("bill_suite", bill_suite);						
					intent.putExtra("bill_postal", bill_postal);									
					intent.putExtra("bill_city", bill_city);							
					intent.putExtra("bill_state", bill_state);		
					intent.putExtra(" mail_fname",  mail_fname);						
					intent.putExtra("mail_lname", mail_lname);						
					intent.putExtra("mail_phone", mail_phone);						
					intent.putExtra("mail_country", mail_country);					
					intent.putExtra("mail_addr", mail_addr);								
					intent.putExtra("mail_suite", mail_suite);
					intent.putExtra("mail_postal", mail_postal);						
					intent.putExtra("mail_city", mail_city);							
					intent.putExtra("mail_state", mail_state);						
					intent.putExtra("mail_compny", mail_compny);						
					intent.putExtra("card_type", card_type);					
					intent.putExtra("card_no", card_no);								
					intent.putExtra("securitycode", securitycode);
					intent.putExtra("exp_year", exp_year);						
					intent.putExtra("exp_month", exp_month);							
					intent.putExtra("card_fname", card_fname);					
					intent.putExtra("card_lname", card_lname);	
					// forTicketOnly is "1" only in ticket-only mode, so Confirmation can tell that
					// no property booking is involved.
					if(from_cart.equals("3"))
						intent.putExtra("forTicketOnly", "1");
					else
					intent.putExtra("forTicketOnly", "0");

				
					// Booking stays on the back stack under Confirmation.
					startActivity(intent);
				}
				
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Starts the Home intent stored by the new-search click, with CLEAR_TOP, then closes this
	 * screen; it depends on that click having set i first.
	 */
	public void newserchFunction() {
		startActivity(i);
		finish();
	} 
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK with an empty intent, so the caller does not see the "details" extra
		// that the failure paths set.
		Intent returnIntent = new Intent();
	    setResult(RESULT_OK,returnIntent);
		finish();
	    super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A result for request code 100 simply closes this screen.
		if(requestCode==100)
			finish();
		else{
		// Only a result of the cart screen (it carries ANOTHERcart; the ticket list's does not): any
		// ANOTHERcart value other than "2" sends result code 3 to the caller and closes Booking,
		// while "2" keeps it open.
		if(FLAG_IF_ANOTHERcart == 1 && data != null && data.hasExtra("ANOTHERcart")){
			if(!data.getStringExtra("ANOTHERcart").equals("2"))
			{
				Intent returnIntent = new Intent();
				setResult(3,returnIntent);
				finish();
			}
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}}
	
	

	/**
	 * Background request for the accepted card types. Its parameters are a mode string and the
	 * endpoint URL, and it reports the outcome only through EXCEPTION_Handled and
	 * Response_Error_flag, since doInBackground returns null.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			// Shown before the request starts and cancelled on every path in onPostExecute.
			pDialog.show();
		}

		/**
		 * Fetches the accepted credit card types in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				
				// All three modes format the template the same way: an empty first value, then
				// device id, IP and app language.
				if (f_url[0].equals("3")) {
					RequestString11 = String.format(xmll11, "",deviceId,ip,((MyApplication) Booking.this.getApplication()).language);
				}else {
					if(f_url[0].equals("1"))
					RequestString11 = String.format(xmll11, "",deviceId,ip,((MyApplication) Booking.this.getApplication()).language);
					else
					RequestString11 = String.format(xmll11, "",deviceId,ip,((MyApplication) Booking.this.getApplication()).language);
				}
				// The request body is sent as UTF-8 XML with a matching Content-Type header.
				HttpPost httpPost1 = new HttpPost(f_url[1]);
				StringEntity entity1 = new StringEntity(RequestString11, HTTP.UTF_8);
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				inStream2 = httpresponse1.getEntity().getContent();
				try {
				// The response is streamed straight into the SAX parser with XMLHandlerCreditCard
				// as the content handler; the task does not read the body any other way.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// create handler
				XMLHandlerCreditCard myXMLHandler =  new XMLHandlerCreditCard();
				// assign handler
				xr.setContentHandler(myXMLHandler);
				// get data from server
				xr.parse(new InputSource(inStream2));
				} finally {
					try {
						inStream2.close();
					} finally {
						client1.getConnectionManager().shutdown();
					}
				}
			} catch (ConnectTimeoutException cte){
				EXCEPTION_Handled=1;
				cte.printStackTrace();
			}
			catch (Exception e) {
				EXCEPTION_Handled=2;
				e.printStackTrace();
			}
			
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Both exception outcomes set result "details"="2", show a toast (network issue for 1,
			// retry for 2) and close the screen without showing the form.
			if (EXCEPTION_Handled==1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details","2");
			    setResult(RESULT_OK,returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Booking.this,
								getString(R.string.networkIssue), Toast.LENGTH_SHORT)
								.show();
					}
				});
				cancel(true);
				finish();
			}
			else if(EXCEPTION_Handled==2){
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details","2");
			    setResult(RESULT_OK,returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Booking.this,
								getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT)
								.show();
					}
				});
				cancel(true);
				finish();
			}else
			 if (Response_Error_flag==1) 
			{
				// A server-reported error also sets "details"="2", but the screen closes only when
				// the user presses OK on the dialog.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details","2");
			    setResult(RESULT_OK,returnIntent);
					pDialog.cancel();
					final AlertDialog errorCode = new AlertDialog.Builder(Booking.this).create();
					errorCode.setTitle(R.string.sorry);
					errorCode.setMessage(getString(R.string.Try_again));
					errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							errorCode.cancel();
							finish();
						}
					});
					errorCode.show();
				} 
			else {
				
				// On success the form is built before the spinner is removed, so the user never
				// sees an empty screen without a spinner.
				display();
				pDialog.cancel();
				}
		}
	}
	/**
	 * Background task that clears the shopping cart on the server before a new search is allowed
	 * to start Home.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			// pDialog1 also ignores outside touches, so the user waits for the clear-cart result.
			pDialog1.show();
		}

		/**
		 * Clears the shopping cart on the server in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {

			try {
				// Posts the prepared RequestString2 body; the response is never read, so only a
				// thrown exception counts as a failure.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString2, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handled=1;
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// On failure the user stays on this screen with a retry toast; on success
			// newserchFunction opens Home and closes Booking.
			if (EXCEPTION_Handled==1) {
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(Booking.this,
								getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT)
								.show();
					}
				});
				cancel(true);
			}
			else{
				pDialog1.cancel();
				newserchFunction();
			}
		}
	}
}
