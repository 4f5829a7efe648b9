/*
 * Shows a booking shopping cart fetched from a server and lets the user remove tickets, clear the
 * cart, change hotel or room, or go on to checkout. onCreate builds XML request bodies from asset
 * templates and posts the cart request through DownloadFileFromURLSCart. Its onPostExecute then
 * picks one of three renderers: displyticketonly when the application's ticketONLY_flag is 1,
 * displyCentralPkg when the launching intent set CartFromCentralPkg to 1, and displySecond
 * otherwise, which parses the response itself with DOM. The renderers read many public static
 * fields holding parsed cart values, so those fields must be filled before rendering. Each network
 * call runs in its own AsyncTask, which records failure in the shared EXCEPTION_Handled field and
 * reports it in onPostExecute on the UI thread.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Activity that keeps all cart state in fields, many of them static so they outlive one instance
 * and can be reached from outside the class. It reports back to its caller through the
 * "ANOTHERcart" result extra: "2" when the screen closes by back press, error or removal, and the
 * value of the ANOTHERcart field when a launched screen returns.
 */
public class ShowCart extends Activity {
	/**
	 * Newline-separated tax names and amounts that displyCentralPkg pairs by line index, so
	 * tax_amt must have at least as many lines as tax_name. For example "GST\nPST" with
	 * "5.00\n7.50" gives two rows, GST 5.00 and PST 7.50. An empty tax_name means no tax rows are
	 * drawn.
	 */
	public static String tax_name = "", tax_amt = "";
	/**
	 * RequestString, RequestString1 and RequestString3 are the formatted XML bodies for the cart,
	 * clear-cart and ticket-removal posts. StartDate and EndDate hold the booking dates exactly as
	 * displySecond read them from the server. removeTAG keeps the row index of the last remove tap
	 * as a string.
	 */
	String dns, StartDate, EndDate, RequestString, RequestString1, removeTAG, RequestString3, deviceId, ip;
	/**
	 * Error_cartmsg and Error_cartheader use the empty string to mean no error. In the ticket-only
	 * and central-package paths, a non-empty message makes the cart task show an alert instead of
	 * the cart. SurchargeAmount uses "0" to mean no surcharge row.
	 */
	public static String SurchargeName, SurchargeAmount, Error_cartmsg = "", Error_cartheader = "", TollFree, Phone;
	Intent i, inttn;
	/**
	 * Package or grand total as a plain decimal string. displySecond strips thousands separators
	 * from it, and it is parsed as a float whenever it is displayed. onCreate resets it to "0" so
	 * a previous cart's total never leaks in.
	 */
	public static String GrandTotal = "0";
	/**
	 * checkin and checkout are long English dates with day and month names. They are parsed by the
	 * change-hotel and change-room handlers and by displyCentralPkg, but this class never assigns
	 * them, so they must be set before those paths run. SimpleDateFormat accepts both full and
	 * short month names when parsing, so both the MMM and MMMM patterns read them.
	 */
	public static String checkin, checkout, RoomName,PackageNights, RoomsCount;
	String RequestString4, RequestString2;
	TextView no_of_room,tv_pkgName;
	/**
	 * pDialog covers the cart fetch and can be cancelled, and its dismissal finishes the activity
	 * unless the fetch succeeded. pDialog1 covers clear-cart, pDialog2 covers the delivery check,
	 * and pDialog3 is rebuilt on each remove tap; none of these three can be cancelled.
	 */
	private ProgressDialog pDialog, pDialog1, pDialog3, pDialog2;
	TextView changeHotel, changeRoom;
	ImageView header_adultimg, header_childImg;
	RelativeLayout llin, Attraction;
	/**
	 * Each task buffers its whole response into its own stream: inStream for the cart, inStream1
	 * for clear-cart, inStream2 for removal and inStream3 for delivery. The stream is read later
	 * on the UI thread, so it must be assigned in doInBackground before onPostExecute reads it.
	 */
	InputStream inStream, inStream1, inStream2, inStream3;
	LinearLayout ticket_layout;
	TableLayout cart_ticket, cart_total;
	RelativeLayout Check_Out, maintik,relative_hotel,relative_ticket;
	/**
	 * Hotel property values taken from the cart. Code is the property code, sent as "code",
	 * "propcode", "Propcode" or "propCode" depending on which screen is opened next. Src is the
	 * thumbnail URL handed to imageLoader.
	 */
	public static String Src, Name, Code, Address;
	String AllTickets_total, ChargesName, url_shoppingcart, url_delivery, url_remove, url_clearcart;
	/**
	 * Ticket-only amounts read by displyticketonly, which runs each through Float.parseFloat, so
	 * they must be numeric strings (commas allowed) by the time it runs. This class never assigns
	 * them.
	 */
	public static String All_total_shoppingcart, tik_only_deliveryname, tik_only_tikTotal, tik_only_BookingTotal;
	/**
	 * a_date and d_date are the arrival and departure dates in MM/dd/yyyy form. They come from the
	 * intent and are overwritten from the server dates in displySecond and in the central-package
	 * handlers. from_id is "1" when the cart holds tickets and "0" when it does not.
	 */
	String Roomcode, DeliveryName, a_date, d_date, from_id, code;
	TextView header_adult, header_date, header_child, Roomname, hname, haddr, newSearch;
	ImageView himg;
	/**
	 * formater is the canonical numeric MM/dd/yyyy pattern used for a_date and d_date. The other
	 * formatters are reassigned wherever they are needed, so their patterns depend on which method
	 * ran last.
	 */
	SimpleDateFormat formater1, formater2, formater = new SimpleDateFormat("MM/dd/yyyy"), formater3, formater4;
	LinearLayout linear2, linear2_1;
	/**
	 * adult_count and child_count are integer strings; their sum is passed on as the total guest
	 * count. s_age1 to s_age5 hold children's ages in order, and "0" marks an unused slot.
	 */
	public static String adult_count, child_count, s_age1, s_age2, s_age3, s_age4, s_age5;
	/**
	 * Parallel arrays filled by displySecond and indexed by ticket position. The remove button's
	 * tag stores that position so the delete request can pick the matching ID, code and type.
	 */
	String[] TicketID, TicketCode, TicketSeatName, TikName, TikStartDate, TicketType;
	/**
	 * tik_only_deliveryAmount of "0" means no delivery method is chosen yet. The delivery task
	 * uses this to choose between Booking and DeliveryMethods for ticket-only carts. PkgName of ""
	 * means the cart has no package.
	 */
	public static String tik_only_deliveryAmount = "0",PkgName="",PackageCode="";
	ScrollView scroll;
	/**
	 * RESULT_backPRESSED (1) is the result code sent with ANOTHERcart "2" whenever this screen
	 * closes itself. REQST_BOOK_CART (20) is the request code for Booking and DeliveryMethods.
	 */
	int RESULT_backPRESSED = 1, REQST_BOOK_CART = 20, RESULT_BOOK_CART = 21;
	/**
	 * EXCEPTION_Handled is shared by all four tasks and reset in each onPreExecute: 0 means
	 * success, 1 means failure (a connect timeout for the cart fetch), and 2 means any other
	 * cart-fetch failure. CartFromCentralPkg is 1 only when the intent's "CartFromCentralPkg"
	 * extra parses to 1.
	 */
	int EXCEPTION_Handled = 0, tt, CartFromCentralPkg;
	/**
	 * Set to 1 just before the cart dialog is cancelled after a successful fetch. This keeps
	 * onDismiss from finishing the activity, while a user cancel, which leaves it 0, closes the
	 * screen.
	 */
	public int BackPressed = 0;
	public ImageLoader imageLoader; // Image Loader Variable
	/**
	 * Delivery charge for carts that include tickets. "0" hides the delivery row, and a non-zero
	 * value lets checkout skip the delivery-method screen.
	 */
	public static String DeliverAmount = "0";
	public static String BonusName = "";
	String ChargesAmount = "0";
	CommonFunctions commonObj;
	/**
	 * pref_url supplies the server base address under "dns". pref is the "CartIdStore" file, where
	 * onCreate writes CartId.
	 */
	SharedPreferences pref_url, pref;
	Locale mylocale;
	/**
	 * bonus_flag is 1 when the cart carries a bonus. Booking_Type_FLAG picks the change-room
	 * destination: displySecond sets 1 for a "Hotel Booking" type and 2 for any other type, and
	 * the handler also has a branch for 3, which opens CentralRoomList.
	 */
	static int bonus_flag = 0, Booking_Type_FLAG = 0;
	/**
	 * One map per ticket, used by the ticket-only and central-package renderers. The key names
	 * differ between them: "tikName" in displyticketonly and "tik_name" in displyCentralPkg.
	 * onCreate replaces the list with an empty one, and this class only reads entries from it.
	 */
	public static ArrayList<HashMap<String, String>> ticketsONLYlist;

	/**
	 * Reset to false at the start of each delivery request and read afterwards. When true,
	 * checkout goes straight to Booking instead of DeliveryMethods.
	 */
	public static Boolean ERROR_r = false;
	TextView txt_evnts_heading;
	/**
	 * Pixel size of the layout's textView6. Every dynamic row uses it with COMPLEX_UNIT_PX so
	 * added rows match the static text, and total rows use it plus 2 px.
	 */
	float textsize;
	float int_total = 0;
	/**
	 * Canadian currency format chosen by app language. For example, 1234.5 prints as $1,234.50 in
	 * English and as 1 234,50 $ in French.
	 */
	NumberFormat currencyFormatter;
	/**
	 * Value returned as the ANOTHERcart extra when a screen launched from here comes back; the
	 * other exits send "2".
	 */
	String ANOTHERcart="1";

	/**
	 * Resets static cart state, builds the endpoint URLs and request bodies, starts the cart
	 * download and wires the buttons. The cart task is started before the views are looked up.
	 * This works because onPostExecute is posted to the main thread and cannot run until onCreate
	 * has returned, so every view field is set by then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showcart_layout);
		// These are static, so they keep the values of any earlier ShowCart instance. Resetting
		// them prevents, for example, an old delivery charge or bonus from showing on a new cart.
		DeliverAmount = "0";
		tik_only_deliveryAmount = "0";
		SurchargeAmount = "0";
		bonus_flag = 0;
		Booking_Type_FLAG = 0;
		GrandTotal = "0";
		// A fresh list for this instance; this class only reads it, so it stays empty until it is
		// filled elsewhere.
		ticketsONLYlist = new ArrayList<HashMap<String, String>>();
		 // Currency format follows the application's language setting. Any value other than
		 // "French", compared ignoring case, uses the English Canadian format.
		 if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
	        	currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH );
	        } else {
	        	currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA );
	        }
		textsize=0;
		// textsize is overwritten at once with the real size from the layout, so the 0 assignment
		// above never takes effect.
		textsize=((TextView)findViewById(R.id.textView6)).getTextSize();
		// Server dates are parsed with English day and month names whatever the UI language, so
		// parsing uses this English locale.
		mylocale = new Locale("en");
		Error_cartmsg = "";
		Error_cartheader = "";
		// Each endpoint is the stored dns prefix followed by a fixed path, so all four requests go
		// to the same server.
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
		commonObj = new CommonFunctions(ShowCart.this);
		dns = pref_url.getString("dns", "");
		url_shoppingcart = dns + "Booking_API/Shopping_Cart.aspx";
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";
		url_delivery = dns + "Booking_API/Delivery_Methods.aspx";
		url_remove = dns + "Booking_API/Ticket_Delete_Cart.aspx";
		scroll = (ScrollView) findViewById(R.id.scroll_cart);
		tv_pkgName = (TextView) findViewById(R.id.cart_packagename);
		tv_pkgNight = (TextView) findViewById(R.id.cart_packageNyt);
		maintik = (RelativeLayout) findViewById(R.id.main_addtik);
		relative_hotel=(RelativeLayout)findViewById(R.id.relative_hotel);
		relative_ticket=(RelativeLayout)findViewById(R.id.relative_ticket);
		maintik.setVisibility(View.GONE);
		inttn = getIntent();
		// The extra is a string parsed to an int. When it is missing, CartFromCentralPkg keeps its
		// default 0 and the non-central paths apply.
		if (inttn.hasExtra("CartFromCentralPkg")) {
			CartFromCentralPkg = Integer.parseInt(inttn.getStringExtra("CartFromCentralPkg"));
		} 
		// These extras are the starting values. displySecond overwrites the dates, counts and
		// from_id from the server response, and displyticketonly uses a_date and d_date as given.
		adult_count = inttn.getStringExtra("adult_count");
		child_count = inttn.getStringExtra("child_count");
		from_id = inttn.getStringExtra("from_id");
		d_date = inttn.getStringExtra("d_date");
		a_date = inttn.getStringExtra("a_date");
		// The whole cart body stays invisible until one of the display methods makes it visible,
		// so a failed fetch shows no half-built cart.
		all = (LinearLayout) findViewById(R.id.showcart_all);
		all.setVisibility(View.INVISIBLE);
		// Stores CartId "1" each time the screen opens. commit writes synchronously before the
		// fetch begins.
		pref = getSharedPreferences("CartIdStore", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("CartId", "1");
		editor.commit();
		try {
			// The device ID and local IP are sent with every request. These two values also feed
			// the clear-cart template further down.
			deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();
			// Reads an XML template from assets and fills its format placeholders in order with
			// device ID, IP and language. If the asset cannot be read, the exception is printed
			// and RequestString stays null.
			InputStream is = getAssets().open("requester/shoppingcart_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestString = String.format(xmll, deviceId, ip, ((MyApplication) getApplication()).language);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cart dialog can be cancelled by back press but not by touching outside. Cancelling
		// it triggers the task's onDismiss, which closes the screen unless the fetch has already
		// succeeded.
		pDialog = new ProgressDialog(ShowCart.this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		Error_cartmsg = "";
		PkgName = "";
		// pDialog must exist before execute, because onPreExecute attaches the dismiss listener to
		// it and shows it.
		new DownloadFileFromURLSCart().execute(url_shoppingcart);

		// Spinner for the delivery check. It cannot be cancelled, since that task has no dismiss
		// handling.
		pDialog2 = new ProgressDialog(ShowCart.this);
		pDialog2.setMessage(getString(R.string.plzWait));
		pDialog2.setIndeterminate(false);
		pDialog2.setMax(100);
		pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog2.setCancelable(false);

		// The delivery template is kept unformatted in xmllD. DownloadFileFromURLSDelivery formats
		// it later with an empty first argument followed by device ID, IP and language.
		try {
			deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();
			InputStream is = getAssets().open("requester/delivery_method_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			xmllD = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The clear-cart body is formatted here with the device ID and IP assigned in the
			// blocks above, so it is ready before newSearch can be tapped.
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestString1 = String.format(xmll, deviceId, ip, ((MyApplication) getApplication()).language);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Loads the hotel thumbnail into himg when a display method calls DisplayImage with Src.
		imageLoader = new ImageLoader(ShowCart.this);
		haddr = (TextView) findViewById(R.id.tik_Haddr);
		hname = (TextView) findViewById(R.id.tik_Hname);
		header_date = (TextView) findViewById(R.id.header_date);
		header_adult = (TextView) findViewById(R.id.header_totCount);
		header_child = (TextView) findViewById(R.id.childCount);
		header_childImg = (ImageView) findViewById(R.id.ImageView2);
		header_adultimg = (ImageView) findViewById(R.id.header_person);

		changeHotel = (TextView) findViewById(R.id.changehotel);
		changeRoom = (TextView) findViewById(R.id.changeroom);

		Roomname = (TextView) findViewById(R.id.tik_RoomName);
		himg = (ImageView) findViewById(R.id.tik_Himg);
		phonetv = (TextView) findViewById(R.id.phone);
		tolltv = (TextView) findViewById(R.id.tollfree);
		no_of_room = (TextView) findViewById(R.id.cart_room_count);
		shop_bonus = (TextView) findViewById(R.id.shoppingBonus);
		ticket_layout = (LinearLayout) findViewById(R.id.cart_lay1);
		cart_ticket = (TableLayout) findViewById(R.id.Cart_table1);
		cart_total = (TableLayout) findViewById(R.id.cart_table_total);
		Check_Out = (RelativeLayout) findViewById(R.id.button_checkout);
		Attraction = (RelativeLayout) findViewById(R.id.button_Attraction);
		llin = (RelativeLayout) findViewById(R.id.button_lin);
		// Central-package carts hide the attractions button. The checkout button then moves from
		// the parent's left edge to the horizontal centre: passing 0 to addRule clears
		// ALIGN_PARENT_LEFT.
		if (CartFromCentralPkg == 1) {
			Attraction.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Check_Out.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			Check_Out.setLayoutParams(params);
		}

		newSearch = (TextView) findViewById(R.id.tik_actn_modify);
		// The ticket sections stay hidden unless the cart turns out to have tickets.
		ticket_layout.setVisibility(View.GONE);
		cart_ticket.setVisibility(View.GONE);
		// Change-hotel goes back to a hotel search with the current guests and search settings.
		// Central-package carts open CentralHotelList for a result, with dates rebuilt from
		// checkin and checkout; other carts open SearchResultHotel with a_date and d_date as they
		// stand.
		changeHotel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CartFromCentralPkg == 1) { // if from central pkg search
					try {

						formater3 = new SimpleDateFormat("MM/dd/yyyy", mylocale);
						formater1 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
						// Converts the long English date to MM/dd/yyyy. If parsing fails, the
						// exception is printed and a_date and d_date keep their previous values.
						Date d1 = formater1.parse(checkin);
						a_date = formater.format(d1);

						formater2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
						Date d2 = formater2.parse(checkout);
						d_date = formater3.format(d2);

					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent i1 = new Intent(getApplicationContext(), CentralHotelList.class);
					// Counts are integer strings, so they are parsed, summed and turned back into
					// a string; for example "2" and "1" give "3". A non-numeric count throws here.
					int tot_count = Integer.parseInt(adult_count) + Integer.parseInt(child_count);
					i1.putExtra("a_date", a_date);
					i1.putExtra("d_date", d_date);
					i1.putExtra("tot_count", "" + tot_count);
					i1.putExtra("adult_count", adult_count);
					i1.putExtra("child_count", child_count);
					i1.putExtra("s_age1", s_age1);
					i1.putExtra("s_age2", s_age2);
					i1.putExtra("s_age3", s_age3);
					i1.putExtra("s_age4", s_age4);
					i1.putExtra("s_age5", s_age5);
					i1.putExtra("s_room", ((MyApplication) getApplication()).search_room);
					i1.putExtra("s_locatn", ((MyApplication) getApplication()).search_location);
					i1.putExtra("s_ratePln", ((MyApplication) getApplication()).search_rate_plan);
					i1.putExtra("pkgCode", PackageCode);
					i1.putExtra("changed", "1");
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 11 brings control back to onActivityResult, which finishes this
					// screen unless the result has a "details" extra.
					startActivityForResult(i1, 11);
				} else {
					// Non-central carts reopen the general hotel results, with CLEAR_TOP bringing
					// back an existing instance if there is one.
					Intent i1 = new Intent(getApplicationContext(), SearchResultHotel.class);
					int totalCount = Integer.parseInt(adult_count) + Integer.parseInt(child_count);
					i1.putExtra("Arr_date", a_date);
					i1.putExtra("Dep_date", d_date);
					i1.putExtra("count", "" + totalCount);
					i1.putExtra("adult_count", adult_count);
					i1.putExtra("child_count", child_count);
					i1.putExtra("s_age1", s_age1);
					i1.putExtra("s_age2", s_age2);
					i1.putExtra("s_age3", s_age3);
					i1.putExtra("s_age4", s_age4);
					i1.putExtra("s_age5", s_age5);
					i1.putExtra("s_room", ((MyApplication) getApplication()).search_room);
					i1.putExtra("s_locatn", ((MyApplication) getApplication()).search_location);
					i1.putExtra("s_ratePln", ((MyApplication) getApplication()).search_rate_plan);
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i1);
				}
			}
		});
		// The room picker depends on the booking type: 1 opens RoomList, 2 opens
		// HotelPackageRoomListing with the package code, and 3 opens CentralRoomList for a result.
		// Any other value does nothing.
		changeRoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Booking_Type_FLAG == 1) {
					int totalCount = Integer.parseInt(adult_count) + Integer.parseInt(child_count);
					Intent inr = new Intent(getApplicationContext(), RoomList.class);
					inr.putExtra("tot_count", "" + totalCount);
					inr.putExtra("a_date", a_date);
					inr.putExtra("d_date", d_date);
					inr.putExtra("code", Code);
					inr.putExtra("adult_count", adult_count);
					inr.putExtra("child_count", child_count);
					inr.putExtra("s_age1", s_age1);
					inr.putExtra("s_age2", s_age2);
					inr.putExtra("s_age3", s_age3);
					inr.putExtra("s_age4", s_age4);
					inr.putExtra("s_age5", s_age5);
					inr.putExtra("s_room", ((MyApplication) getApplication()).search_room);
					inr.putExtra("s_locatn", ((MyApplication) getApplication()).search_location);
					inr.putExtra("s_ratePln", ((MyApplication) getApplication()).search_rate_plan);
					inr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(inr);

				} else if (Booking_Type_FLAG == 2) {
					int totalCount = Integer.parseInt(adult_count) + Integer.parseInt(child_count);

					// The package room listing expects different extra keys ("propcode", "adult",
					// "age1") from the other room screens.
					Intent i1 = new Intent(getApplicationContext(), HotelPackageRoomListing.class);
					i1.putExtra("a_date", a_date);
					i1.putExtra("d_date", d_date);
					i1.putExtra("propcode", Code);
					i1.putExtra("pkgcode", PackageCode);
					i1.putExtra("tot_count", "" + totalCount);
					i1.putExtra("adult", adult_count);
					i1.putExtra("child", child_count);
					i1.putExtra("age1", s_age1);
					i1.putExtra("age2", s_age2);
					i1.putExtra("age3", s_age3);
					i1.putExtra("age4", s_age4);
					i1.putExtra("age5", s_age5);
					i1.putExtra("room", ((MyApplication) getApplication()).search_room);
					i1.putExtra("s_location", ((MyApplication) getApplication()).search_location);
					i1.putExtra("s_ratePln", ((MyApplication) getApplication()).search_rate_plan);
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i1);

				} else if (Booking_Type_FLAG == 3) {
					// Dates are rebuilt from checkin and checkout before CentralRoomList opens, as
					// in the central change-hotel handler.
					try {

						formater3 = new SimpleDateFormat("MM/dd/yyyy", mylocale);
						formater1 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
						Date d1 = formater1.parse(checkin);
						a_date = formater.format(d1);

						formater2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
						Date d2 = formater2.parse(checkout);
						d_date = formater3.format(d2);

					} catch (Exception e) {
						e.printStackTrace();
					}
					int totalCount = Integer.parseInt(adult_count) + Integer.parseInt(child_count);
					Intent in = new Intent(getApplicationContext(), CentralRoomList.class);
					in.putExtra("tot_count", "" + totalCount);
					in.putExtra("a_date", a_date);
					in.putExtra("d_date", d_date);
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count", child_count);
					in.putExtra("s_age1", s_age1);
					in.putExtra("s_age2", s_age2);
					in.putExtra("s_age3", s_age3);
					in.putExtra("s_age4", s_age4);
					in.putExtra("s_age5", s_age5);
					in.putExtra("s_room", ((MyApplication) getApplication()).search_room);
					in.putExtra("s_locatn", ((MyApplication) getApplication()).search_location);
					in.putExtra("s_ratePln", ((MyApplication) getApplication()).search_rate_plan);
					in.putExtra("PkgCode", PackageCode);
					in.putExtra("Propcode", Code);
					in.putExtra("changed", "1");
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(in, 11);
				}
			}
		});
		// Opens ticket listing for more attractions over the same dates and guests.
		Attraction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShowCart.this, TicketListing.class);
				intent.putExtra("a_date", a_date);
				intent.putExtra("d_date", d_date);
				intent.putExtra("adult_count", adult_count);
				intent.putExtra("child_count", child_count);
				// Request 7 returns through onActivityResult, which closes this cart unless the
				// result carries "details".
				startActivityForResult(intent, 7);
			}
		});
		// Spinner for clear-cart. It cannot be cancelled, so the user waits for the server reply.
		pDialog1 = new ProgressDialog(ShowCart.this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);
		// newSearch empties the server cart before leaving. The Home intent is prepared here but
		// started only by newserchFunction after a valid reply, so a failed clear keeps the user
		// on the cart.
		newSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				i = new Intent(getApplicationContext(), Home.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);
			}
		});
		// Checkout goes straight to Booking when the cart has no tickets (from_id "0"). Otherwise
		// it first asks the delivery endpoint through DownloadFileFromURLSDelivery, which chooses
		// between Booking and DeliveryMethods.
		Check_Out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from_id.equals("0")) {
					Intent in = new Intent(getApplicationContext(), Booking.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("checkin", StartDate);
					map.put("checkout", EndDate);
					map.put("hotel", Name);
					map.put("room", RoomName);
					map.put("adult_count", adult_count);
					map.put("child_count", child_count);
					// Tickets are flattened into numbered keys ticket0, ticketDate0, ticket1 and
					// so on. In the displySecond path, from_id is "0" only when no tickets were
					// parsed, so this loop adds nothing and ticket_count is "0".
					for (int t = 0; t < TikName.length; t++) {
						map.put("ticket" + t, TikName[t]);
						map.put("ticketDate" + t, TikStartDate[t]);
					}
					map.put("ticket_count", TikName.length + "");
					map.put("grandtotal", GrandTotal);
					map.put("tiktotal", AllTickets_total);
					map.put("total", All_total_shoppingcart);
					map.put("propCode", Code);
					// The bonus key is present only when the cart has a bonus, so its absence
					// means no bonus.
					if (bonus_flag == 1) {
						map.put("BonusName", BonusName);
					}
					in.putExtra("cart", map);
					in.putExtra("from_cart", "1");
					// REORDER_TO_FRONT reuses a Booking screen already in the task instead of
					// stacking a new one.
					in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(in, REQST_BOOK_CART);
				} else {
					new DownloadFileFromURLSDelivery().execute(url_delivery);
				}
			}
		});
	}

	/**
	 * Shows ": N" plus the nights label next to the package name when a package is present.
	 */
	TextView tv_pkgNight;
	/**
	 * Renders a central-package cart from values already stored in the static fields: a header
	 * with dates, guests and hotel, a totals table, and a read-only ticket table with no remove
	 * buttons. checkin, checkout, RoomName, Name, Address and the totals must be set first, since
	 * each is dereferenced or parsed here.
	 */
	public void displyCentralPkg() {
		all.setVisibility(View.VISIBLE);
		maintik.setVisibility(View.VISIBLE);
		String Str_Adate = "", Str_Ddate = "";
		try {
			// Parses checkin with English names, then formats and re-parses it through MM/dd/yyyy
			// so only the calendar day remains, ready for re-formatting in the display language.
			formater3 = new SimpleDateFormat("EEEE, MMM dd, yyyy", mylocale);
			Date Date_str_ckin = formater3.parse(checkin);
			Date Date_realformat = formater.parse(formater.format(Date_str_ckin)); // ...for formatting of date
			Date Date_str_ckout = formater3.parse(checkout);
			Date Date_realformat2 = formater.parse(formater.format(Date_str_ckout));

			// Header months use French abbreviations when the app language is French; otherwise
			// English. The shadowing mylocale here affects only these formatters.
			if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
				Locale mylocale = new Locale("fr");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			} else {
				Locale mylocale = new Locale("en");
				formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
				formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			}
			Str_Adate = formater1.format(Date_realformat);
			Str_Ddate = formater2.format(Date_realformat2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The formatted dates are split on "/" into month, day and year. checkin and checkout must
		// parse successfully, because an empty string yields no tokens and the indexing below
		// needs at least two.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String[] d_arr = new String[stok.countTokens()];
		int a = 0;
		while (stok.hasMoreTokens()) {
			d_arr[a] = stok.nextToken();
			a++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		int d = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[d] = stok1.nextToken();
			d++;
		}
		// Keeps month and day and drops the year; for example, tokens month, "07" and year become
		// the month followed by " 07".
		Str_Ddate = d_arr[0] + " " + d_arr[1];
		Str_Adate = a_arr1[0] + " " + a_arr1[1];
		header_date.setText(Str_Adate + " " + getResources().getString(R.string.to) + " " + Str_Ddate);
		header_adult.setText(adult_count);
		// With no children, both the count and its icon are removed from the header layout.
		if (Integer.parseInt(child_count) > 0) {
			header_child.setText(child_count);
		} else {
			header_child.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}
		// RoomName, Name and Address are trimmed, so they must be non-null here.
		Roomname.setText(RoomName.trim());
		imageLoader.DisplayImage(Src, himg);
		hname.setText(Name.trim());
		haddr.setText(Address.trim());
		tolltv.setText(getResources().getString(R.string.tollfree) + ": " + TollFree);
		phonetv.setText(getResources().getString(R.string.phone) + ": " + Phone);
		no_of_room.setText(RoomsCount);
		// The bonus label uses the resource colour value in a font tag, followed by the bonus name
		// in black on the next line.
		if (bonus_flag == 1) {
			shop_bonus.setVisibility(View.VISIBLE);
			shop_bonus.setText(Html.fromHtml("<font color='"+getResources().getColor(R.color.bonus_cart)+"'><b>" + getResources().getString(R.string.bonus)+ "</b>"+ "<br/></font><font color='#000000'>" + BonusName+"</font>"));
		} else {
			shop_bonus.setVisibility(View.INVISIBLE);
			// INVISIBLE keeps the view's slot, so its height is forced to 1 px to collapse the
			// gap.
			shop_bonus.setHeight(1);
		}
	
		// Package name and nights appear only when the cart has a package.
		if(!PkgName.equals("")){
			tv_pkgName.setVisibility(View.VISIBLE);
			tv_pkgNight.setVisibility(View.VISIBLE);
			tv_pkgName.setText(PkgName.trim());
			tv_pkgNight.setText(": "+PackageNights+getString(R.string.Nyts));
		}

		// The totals table is rebuilt from scratch in a fixed order: taxes, surcharge, package
		// total, delivery (ticket carts only) and cart total.
		cart_total.removeAllViews();
		
		// Both strings are split on newlines and paired by index, one row per tax name.
		if (!tax_name.equals("")) {
			StringTokenizer sto1 = new StringTokenizer(tax_name, "\n");
			a_arr1 = new String[sto1.countTokens()];
			d = 0;
			while (sto1.hasMoreTokens()) {
				a_arr1[d] = sto1.nextToken();
				d++;
			}
			StringTokenizer sto2 = new StringTokenizer(tax_amt, "\n");
			String[] a_arr2 = new String[sto2.countTokens()];
			d = 0;
			while (sto2.hasMoreTokens()) {
				a_arr2[d] = sto2.nextToken();
				d++;
			}
			// Each row has the name on the left with 3 px left padding and the amount
			// right-aligned with 3 px right padding, both at the layout text size.
			for (d = 0; d < a_arr1.length; d++) {
				TableRow tr3 = new TableRow(ShowCart.this);
				tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView tv = new TextView(ShowCart.this);
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv.setText(a_arr1[d]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tv.setPadding(3, 0, 0, 0);
				tr3.addView(tv);
				TextView tv1 = new TextView(ShowCart.this);
				tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Amounts are shown by removing commas, parsing as float, converting through a
				// string to double and formatting as currency; for example "1,234.50" becomes
				// 1234.5 and then $1,234.50.
				tv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(a_arr2[d].replaceAll(",", "")) + "")));
				tv1.setGravity(Gravity.RIGHT);
				tv1.setPadding(0, 0, 3, 0);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr3.addView(tv1);
				cart_total.addView(tr3, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// A surcharge row appears only when SurchargeAmount differs from the "0" that onCreate
		// sets.
		if (!SurchargeAmount.equals("0")) {
			TableRow ttr = new TableRow(ShowCart.this);
			ttr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TextView tview = new TextView(ShowCart.this);
			tview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tview.setText(SurchargeName);
			tview.setPadding(3, 0, 0, 0);
			tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			ttr.addView(tview);
			TextView tview1 = new TextView(ShowCart.this);
			tview1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tview1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(SurchargeAmount.replaceAll(",", "")) + "")));
			tview1.setPadding(0, 0, 3, 0);
			tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			tview1.setGravity(Gravity.RIGHT);
			ttr.addView(tview1);
			cart_total.addView(ttr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		// The package total always shows, using GrandTotal.
		TableRow tr3 = new TableRow(ShowCart.this);
		tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tv3 = new TextView(ShowCart.this);
		tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv3.setText(R.string.cart_pkgTotal);
		tv3.setTypeface(null, Typeface.BOLD);
		tv3.setPadding(3, 0, 0, 0);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tr3.addView(tv3);
		TextView tv31 = new TextView(ShowCart.this);
		tv31.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv31.setTypeface(null, Typeface.BOLD);
		tv31.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(GrandTotal.replaceAll(",", "")) + "")));
		tv31.setPadding(0, 0, 3, 0);
		tv31.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv31.setGravity(Gravity.RIGHT);
		tr3.addView(tv31);
		cart_total.addView(tr3, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The delivery row needs both a ticket cart and a non-zero charge. It reads
		// tik_only_deliveryname, which must then be non-null.
		if (from_id.equals("1")) {
			if (!DeliverAmount.equals("0")) {
				TableRow tr51 = new TableRow(ShowCart.this);
				tr51.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView ttv1 = new TextView(ShowCart.this);
				ttv1.setPadding(3, 0, 0, 0);
				ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ttv1.setText(getString(R.string.cart_DelivryChrg) + "(" + tik_only_deliveryname.trim() + ")");
				ttv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr51.addView(ttv1);
				TextView tx1 = new TextView(ShowCart.this);
				tx1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tx1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(DeliverAmount.replaceAll(",", "")) + "")));
				tx1.setGravity(Gravity.RIGHT);
				tx1.setPadding(0, 0, 3, 0);
				tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr51.addView(tx1);
				cart_total.addView(tr51, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		
		// The final cart total is drawn in bold red, 2 px larger than the other rows.
		TableRow tr6 = new TableRow(ShowCart.this);
		tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tvv = new TextView(ShowCart.this);
		tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvv.setText(R.string.cart_Total);
		tvv.setTypeface(null, Typeface.BOLD);
		tvv.setTextColor(Color.RED);
		tvv.setPadding(3, 5, 0, 0);
		tvv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
		tr6.addView(tvv);
		TextView tvv1 = new TextView(ShowCart.this);
		tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(All_total_shoppingcart.replaceAll(",", "")) + "")));
		tvv1.setGravity(Gravity.RIGHT);
		tvv1.setTypeface(null, Typeface.BOLD);
		tvv1.setTextColor(Color.RED);
		tvv1.setPadding(0, 5, 3, 0);
		tvv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
		tr6.addView(tvv1);
		cart_total.addView(tr6, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Ticket rows are rebuilt from ticketsONLYlist each time this method runs.
		ticket_layout.setVisibility(View.VISIBLE);
		cart_ticket.setVisibility(View.VISIBLE);
		cart_ticket.removeAllViews();

		// clr alternates the row background: the first, third and fifth rows get list_bg_2, and
		// the others keep the template's background.
		int clr = 1;
		// Each map becomes one inflated tablerow_cart row wrapped in a TableRow. Price cells are
		// left blank here, so only labels and counts show.
		for(HashMap<String, String> tikmap : ticketsONLYlist){
			// Inflate your row "template" and fill out the fields.
			TableRow TR = new TableRow(ShowCart.this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout nestedtable = (LinearLayout) inflater.inflate(R.layout.tablerow_cart, null);
			if (clr == 1) {
				nestedtable.setBackgroundColor(getResources().getColor(R.color.list_bg_2));
				clr = 2;
			} else {
				clr = 1;
			}
			((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(tikmap.get("tik_name").trim());
			// tickets dated before the package check-in hide their date and time
			try {
				formater3 = new SimpleDateFormat("EEEE, MMM dd, yyyy", mylocale);
				Date Date_str_ckin = formater3.parse(checkin);
				Date Date_realformat = formater.parse(formater.format(Date_str_ckin)); // ...for formatting of date

				// Both dates are compared at day precision after the MM/dd/yyyy round trip, so a
				// ticket on the check-in day itself still shows its date.
				if (formater.parse(tikmap.get("tik_date")).before(Date_realformat)) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count0)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikmap.get("tik_date").trim());
					// A tik_time of "0" means no time slot, so the time label and value are
					// hidden.
					if (tikmap.get("tik_time").equals("0")) {
						((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
					} else {
						((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikmap.get("tik_time").trim());
						((TextView) nestedtable.findViewById(R.id.textView1)).setText(getString(R.string.Time)+" ");
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// For Inventory tickets, the seat cell set from tik_time above is overwritten with the
			// seat name and a Seat label, or hidden when there is no seat name. This step must
			// stay after the time step.
			if (tikmap.get("tik_type").equals("Inventory")) {
				if (!tikmap.get("tik_SeatName").equals("")) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikmap.get("tik_SeatName").trim());
					((TextView) nestedtable.findViewById(R.id.textView1)).setText(getString(R.string.Seat)+" ");
				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
				}
			}
			// A group's row shows only when its key exists and its count is not "0". Either way of
			// hiding also clears the group's margins so it leaves no gap.
			if (tikmap.containsKey("tik_adtCount")) {
				if (tikmap.get("tik_adtCount").equals("0")) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
					// Zeroing set_cart1's margins removes the spacing the template reserves for a
					// group that is now hidden.
					LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart1);
					LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
					lp1.setMargins(0, 0, 0, 0);
					set1.setLayoutParams(lp1);

				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikmap.get("tik_adtText"));
					((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText("");
					((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikmap.get("tik_adtCount"));
				}
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart1);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}
			// Children, seniors and groups follow the same show-or-collapse rule as adults, using
			// set_cart2, set_cart3 and set_cart4.
			if (tikmap.containsKey("tik_chldCount")) {
				if (tikmap.get("tik_chldCount").equals("0")) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
					LinearLayout set2 = (LinearLayout) nestedtable.findViewById(R.id.set_cart2);
					LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) set2.getLayoutParams();
					lp2.setMargins(0, 0, 0, 0);
					set2.setLayoutParams(lp2);

				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikmap.get("tik_chldText"));
					((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText("");
					((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikmap.get("tik_chldCount"));
				}
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
				LinearLayout set2 = (LinearLayout) nestedtable.findViewById(R.id.set_cart2);
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) set2.getLayoutParams();
				lp2.setMargins(0, 0, 0, 0);
				set2.setLayoutParams(lp2);
			}
			if (tikmap.containsKey("tik_snrCount")) {
				if (tikmap.get("tik_snrCount").equals("0")) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
					LinearLayout set3 = (LinearLayout) nestedtable.findViewById(R.id.set_cart3);
					LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) set3.getLayoutParams();
					lp3.setMargins(0, 0, 0, 0);
					set3.setLayoutParams(lp3);

				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikmap.get("tik_snrText"));
					((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText("");
					((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikmap.get("tik_snrCount"));
				}
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
				LinearLayout set3 = (LinearLayout) nestedtable.findViewById(R.id.set_cart3);
				LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) set3.getLayoutParams();
				lp3.setMargins(0, 0, 0, 0);
				set3.setLayoutParams(lp3);
			}
			if (tikmap.containsKey("tik_grpCount")) {
				if (tikmap.get("tik_grpCount").equals("0")) {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
					LinearLayout set4 = (LinearLayout) nestedtable.findViewById(R.id.set_cart4);
					LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) set4.getLayoutParams();
					lp4.setMargins(0, 0, 0, 0);
					set4.setLayoutParams(lp4);

				} else {
					((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikmap.get("tik_grpText"));
					((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText("");
					((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikmap.get("tik_grpCount"));
				}
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				LinearLayout set4 = (LinearLayout) nestedtable.findViewById(R.id.set_cart4);
				LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) set4.getLayoutParams();
				lp4.setMargins(0, 0, 0, 0);
				set4.setLayoutParams(lp4);
			}
			// The blue divider shows only under the last row. indexOf compares maps by content, so
			// among maps with identical contents only the last one's position matches the list
			// size.
			int check_tt = ticketsONLYlist.indexOf(tikmap) + 1;
			if (check_tt == ticketsONLYlist.size()) {
				((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
			}
			TR.addView(nestedtable);
			cart_ticket.addView(TR, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Posting the scroll lets it run after the new rows are laid out, so the view ends at the
		// bottom with the totals in sight.
		scroll.post(new Runnable() {
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * phonetv and tolltv show the hotel's contact numbers with their labels, and shop_bonus shows
	 * the bonus block. all is the root container that the display methods reveal.
	 */
	TextView phonetv, tolltv, shop_bonus;
	LinearLayout all;
	/**
	 * Raw delivery-method request template, kept unformatted until checkout.
	 */
	String xmllD;

	// Shows the cart of a ticket-only booking, each ticket with a remove button
	public void displyticketonly() {
		((MyApplication) getApplication()).ticketONLY_haveCart_flag = 1;
		// The hotel section is hidden and the ticket section shown, since a ticket-only cart has
		// no property.
		all.setVisibility(View.VISIBLE);
		maintik.setVisibility(View.VISIBLE);
		String Str_Adate = "", Str_Ddate = "";
		try {
			// a_date and d_date arrive as MM/dd/yyyy and are re-formatted with default-locale
			// month abbreviations. The header joins them with a literal English " to " instead of
			// the string resource.
			Date date1 = formater.parse(a_date);
			Date datee2 = formater.parse(d_date);
			formater1 = new SimpleDateFormat("MMM/dd/yyyy");
			formater2 = new SimpleDateFormat("MMM/dd/yyyy");
			Str_Adate = formater1.format(date1);
			Str_Ddate = formater2.format(datee2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The header keeps only month and day, as in the other renderers, so both dates must have
		// parsed.
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String[] d_arr = new String[stok.countTokens()];
		int a = 0;
		while (stok.hasMoreTokens()) {
			d_arr[a] = stok.nextToken();
			a++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		int d = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[d] = stok1.nextToken();
			d++;
		}
		Str_Ddate = d_arr[0] + " " + d_arr[1];
		Str_Adate = a_arr1[0] + " " + a_arr1[1];
		header_date.setText(Str_Adate + " to " + Str_Ddate);

		// Guest counts do not apply to a ticket-only cart, so both counts and their icons are
		// hidden.
		header_child.setVisibility(View.GONE);
		header_childImg.setVisibility(View.GONE);
		header_adult.setVisibility(View.GONE);
		header_adultimg.setVisibility(View.GONE);
		relative_hotel.setVisibility(View.GONE);
		relative_ticket.setVisibility(View.VISIBLE);
		ticket_layout.setVisibility(View.VISIBLE);
		cart_ticket.setVisibility(View.VISIBLE);
		cart_ticket.removeAllViews();
		int clr = 1;
		// Rows use the key "tikName" instead of the "tik_name" that displyCentralPkg reads. Prices
		// show here in the form "count x price".
		for(HashMap<String, String> tikONLYmap : ticketsONLYlist){
			// Inflate your row "template" and fill out the fields.
			 
			TableRow TR = new TableRow(ShowCart.this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout nestedtable = (LinearLayout) inflater.inflate(R.layout.tablerow_cart, null);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());
			((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));
			// Alternating backgrounds, as in displyCentralPkg: the first, third and fifth rows are
			// tinted.
			if (clr == 1) {
				nestedtable.setBackgroundColor(getResources().getColor(R.color.list_bg_2));
				clr = 2;
			} else {
				clr = 1;
			}
			((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
			// An empty seat name makes the seat cells INVISIBLE instead of GONE, so the row keeps
			// its height.
			if (tikONLYmap.get("tik_SeatName").equals("")) {
				((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName"));
			}

			// Here only the presence of a count key decides whether a group shows; a count of "0"
			// still gets a row. The price key for the same group must be present, since it is
			// parsed.
			if (tikONLYmap.containsKey("tik_adtCount")) {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tikONLYmap.get("tik_adtPrice").replaceAll(",", "")) + "")));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount") + " x ");
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart1);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}

			if (tikONLYmap.containsKey("tik_chldCount")) {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tikONLYmap.get("tik_chldPrice").replaceAll(",", "")) + "")));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount") + " x ");
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
				LinearLayout set2 = (LinearLayout) nestedtable.findViewById(R.id.set_cart2);
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) set2.getLayoutParams();
				lp2.setMargins(0, 0, 0, 0);
				set2.setLayoutParams(lp2);
			}

			if (tikONLYmap.containsKey("tik_snrCount")) {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tikONLYmap.get("tik_snrPrice").replaceAll(",", "")) + "")));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount") + " x ");
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
				LinearLayout set3 = (LinearLayout) nestedtable.findViewById(R.id.set_cart3);
				LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) set3.getLayoutParams();
				lp3.setMargins(0, 0, 0, 0);
				set3.setLayoutParams(lp3);
			}

			if (tikONLYmap.containsKey("tik_grpCount")) {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tikONLYmap.get("tik_grpPrice").replaceAll(",", "")) + "")));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount") + " x ");
			} else {
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				LinearLayout set4 = (LinearLayout) nestedtable.findViewById(R.id.set_cart4);
				LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) set4.getLayoutParams();
				lp4.setMargins(0, 0, 0, 0);
				set4.setLayoutParams(lp4);
			}

			// Ticket-only rows get a remove button. Its tag holds the row's list index as a string
			// under key -1.
			LinearLayout remove_linear = (LinearLayout) nestedtable.findViewById(R.id.showCartRemove_linear);
			remove_linear.setVisibility(View.VISIBLE);
			remove_linear.setTag(-1, ticketsONLYlist.indexOf(tikONLYmap)+"");
			remove_linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is read back from the tag when the button is tapped, not captured
					// when the row is built, so it refers to the list as it stood when the rows
					// were drawn.
					removeTAG = (String) remove_linear.getTag(-1);
					int remove_indx = Integer.parseInt(removeTAG);

					try {
						deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
						ip = commonObj.getLocalIpAddress();
						InputStream is = getAssets().open("requester/ticket_delete_cart_rqst.xml");
						BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						String xmll = sb.toString();
						// The delete template's placeholders are filled with an empty first value,
						// then ticket ID, code and type, device ID, IP and language, all taken
						// from the tapped ticket's map.
						RequestString3 = String.format(xmll, "", ticketsONLYlist.get(remove_indx).get("tik_id"), ticketsONLYlist.get(remove_indx).get("tik_code"), ticketsONLYlist.get(remove_indx).get("tik_type"),
								deviceId, ip, ((MyApplication) getApplication()).language);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A new dialog is built on each tap, because DownloadFileFromURLRemove's
					// onPreExecute shows pDialog3.
					pDialog3 = new ProgressDialog(ShowCart.this);
					pDialog3.setMessage(" Please wait...");
					pDialog3.setIndeterminate(false);
					pDialog3.setMax(100);
					pDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog3.setCancelable(false);
					pDialog3.setCanceledOnTouchOutside(false);
					// On success the removal task restarts this screen to show the updated cart;
					// on a server error it leaves the cart as it is.
					new DownloadFileFromURLRemove().execute(url_remove);
				}
			});

			// Only the last row shows the blue divider, as in the central-package renderer.
			int check_tt = ticketsONLYlist.indexOf(tikONLYmap)+1;
			if (check_tt == ticketsONLYlist.size()) {
				((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
			}
			TR.addView(nestedtable);
			cart_ticket.addView(TR, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
		}
		// The totals table for ticket-only carts: ticket total, optional delivery and booking
		// total.
		cart_total.removeAllViews();
		TableRow tr = new TableRow(ShowCart.this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(ShowCart.this);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setText(R.string.cart_TikTotal);
		tv.setPadding(3, 0, 0, 0);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tr.addView(tv);
		TextView tv1 = new TextView(ShowCart.this);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tik_only_tikTotal.replaceAll(",", "")) + "")));
		tv1.setPadding(0, 0, 3, 0);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv1.setTypeface(null, Typeface.BOLD);
		tv1.setGravity(Gravity.RIGHT);
		tr.addView(tv1);
		cart_total.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// A delivery row appears only once a delivery method with a non-zero price is set. Its
		// label puts the method name on a second line.
		if (!tik_only_deliveryAmount.equals("0")) {
			TableRow tr3 = new TableRow(ShowCart.this);
			tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TextView tv2 = new TextView(ShowCart.this);
			tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv2.setText(getText(R.string.cart_DelivryChrg) + "\n(" + tik_only_deliveryname + ")");
			tv2.setPadding(3, 0, 0, 0);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			tr3.addView(tv2);
			TextView tv12 = new TextView(ShowCart.this);
			tv12.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv12.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tik_only_deliveryAmount.replaceAll(",", "")) + "")));
			tv12.setPadding(3, 0, 0, 0);
			tv12.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			tv12.setGravity(Gravity.RIGHT);
			tr3.addView(tv12);
			cart_total.addView(tr3, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The booking total is drawn in bold red and must be a numeric string.
		TableRow tr2 = new TableRow(ShowCart.this);
		tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		TextView tv21 = new TextView(ShowCart.this);
		tv21.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv21.setText(R.string.cart_Total);
		tv21.setTypeface(null, Typeface.BOLD);
		tv21.setTextColor(Color.RED);
		tv21.setPadding(3, 5, 0, 0);
		tv21.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
		tr2.addView(tv21);
		TextView tv121 = new TextView(ShowCart.this);
		tv121.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv121.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(tik_only_BookingTotal.replaceAll(",", "")) + "")));
		tv121.setTypeface(null, Typeface.BOLD);
		tv121.setTextColor(Color.RED);
		tv121.setPadding(3, 5, 0, 0);
		tv121.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
		tv121.setGravity(Gravity.RIGHT);
		tr2.addView(tv121);
		cart_total.addView(tr2, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Scrolls to the bottom after layout so the totals are in view.
		scroll.post(new Runnable() {
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Parses the buffered cart response with DOM on the UI thread and renders a hotel or
	 * hotel-package cart with optional tickets. It fills the static and instance fields that the
	 * change-room and checkout handlers read later. An Error element shows an alert whose OK
	 * closes the screen. Any exception part-way leaves whatever was already drawn, shows a retry
	 * toast and skips closing the stream.
	 */
	public void displySecond() {
		try {
			all.setVisibility(View.VISIBLE);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// inStream was filled by the cart task's doInBackground. In this path it has not been
			// read before, so the DOM parser sees the whole response.
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();
			// checking for error message...
			NodeList nodeList = doc.getElementsByTagName("Error");
			// The first Error element's Header attribute becomes the title and its first child
			// text becomes the message.
			if (nodeList.getLength() > 0) {
				Element fstElmnt = (Element) nodeList.item(0);
				String error_header = fstElmnt.getAttribute("Header");
				nodeList = fstElmnt.getChildNodes();
				String error_code_search = nodeList.item(0).getNodeValue();
				AlertDialog errorCode = new AlertDialog.Builder(ShowCart.this).create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				// Closing the alert ends the screen with ANOTHERcart "2", the same result as a
				// back press.
				errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
						Intent returnIntent = new Intent();
						returnIntent.putExtra("ANOTHERcart", "2");
						setResult(RESULT_backPRESSED, returnIntent);
						finish();
					}
				});
				errorCode.show();
			} else {
				// The first Booking under ShoppingCart supplies the hotel data; a missing element
				// throws and ends in the retry toast.
				NodeList nodeList1 = doc.getElementsByTagName("ShoppingCart");
				Node node = nodeList1.item(0);
				Element fstElmnt = (Element) node;
				NodeList BookingList = fstElmnt.getElementsByTagName("Booking");
				Element BookingElement = (Element) BookingList.item(0);
				// Only a type equal to "Hotel Booking", ignoring case, maps to 1; any other type,
				// package bookings included, maps to 2.
				String Bookingtype = BookingElement.getAttribute("Type");
				if (Bookingtype.equalsIgnoreCase("Hotel Booking")) {
					Booking_Type_FLAG = 1;
				} else {
					Booking_Type_FLAG = 2;
				}
				NodeList DatesList = BookingElement.getElementsByTagName("Dates");
				Element DatesElement = (Element) DatesList.item(0);
				StartDate = DatesElement.getAttribute("StartDate");
				EndDate = DatesElement.getAttribute("EndDate");
				// Server dates are converted to MM/dd/yyyy and stored in a_date and d_date for the
				// change-hotel and change-room intents. Both formatter objects produce the same
				// numeric text.
				formater3 = new SimpleDateFormat("MM/dd/yyyy");
				formater1 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
				Date d1 = formater1.parse(StartDate);
				a_date = formater.format(d1);

				formater2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", mylocale);
				Date d2 = formater2.parse(EndDate);
				d_date = formater3.format(d2);

				// Guest counts come from the Count attributes and replace the intent's values.
				NodeList AdultsList = BookingElement.getElementsByTagName("Adults");
				Element AdultsElement = (Element) AdultsList.item(0);
				adult_count = AdultsElement.getAttribute("Count");

				NodeList ChildrenList = BookingElement.getElementsByTagName("Children");
				Element ChildrenElement = (Element) ChildrenList.item(0);
				child_count = ChildrenElement.getAttribute("Count");
				// Ages default to "0", then up to five comma-separated ages fill the slots in
				// order; for example "4,9" gives s_age1 "4", s_age2 "9" and the rest "0".
				String ages = ChildrenElement.getAttribute("Age");
				s_age1 = "0";
				s_age2 = "0";
				s_age3 = "0";
				s_age4 = "0";
				s_age5 = "0";
				StringTokenizer stoksrch = new StringTokenizer(ages, ",");
				int a_srch = 0;
				while (stoksrch.hasMoreTokens()) {
					if (a_srch == 0) {
						s_age1 = stoksrch.nextToken();
					} else if (a_srch == 1) {
						s_age2 = stoksrch.nextToken();
					} else if (a_srch == 2) {
						s_age3 = stoksrch.nextToken();
					} else if (a_srch == 3) {
						s_age4 = stoksrch.nextToken();
					} else if (a_srch == 4) {
						s_age5 = stoksrch.nextToken();
					}
					a_srch++;
				}
				NodeList NightList = BookingElement.getElementsByTagName("Night");
				Element NightElement = (Element) NightList.item(0);
				NightElement.getAttribute("Count");
				// Property attributes supply the phone numbers and code. Name and Address are read
				// from their first child text node, so these elements must not be empty.
				NodeList PropertyList = BookingElement.getElementsByTagName("Property");
				Element PropertyElement = (Element) PropertyList.item(0);
				Phone = PropertyElement.getAttribute("Phone");
				Code = PropertyElement.getAttribute("Code");
				TollFree = PropertyElement.getAttribute("TollFree");
				NodeList NameList = PropertyElement.getElementsByTagName("Name");
				NameList = ((Element) NameList.item(0)).getChildNodes();
				Name = commonObj.RemoveCharacters(NameList.item(0).getNodeValue());
				NodeList AddressList = PropertyElement.getElementsByTagName("Address");
				AddressList = ((Element) AddressList.item(0)).getChildNodes();
				Address = AddressList.item(0).getNodeValue();
				NodeList ThumpnailList = PropertyElement.getElementsByTagName("Thumbnail");
				Element ThumpnailElement = (Element) ThumpnailList.item(0);
				Src = ThumpnailElement.getAttribute("Src");

				// Room count and name come from the first Rooms element. The room name goes to the
				// static RoomName that the Booking map and displyCentralPkg use.
				NodeList RoomsList = PropertyElement.getElementsByTagName("Rooms");
				Element RoomsElement = (Element) RoomsList.item(0);
				String RoomCount = RoomsElement.getAttribute("Count");
				RoomName = commonObj.RemoveCharacters(RoomsElement.getAttribute("Name"));
				NodeList RoomTotalList = PropertyElement.getElementsByTagName("RoomTotal");
				Element RoomTotalElement = (Element) RoomTotalList.item(0);
				String Roomtotal = RoomTotalElement.getAttribute("Amount");
				// Commas are stripped once here, and again at display time, which makes no
				// difference.
				Roomtotal = Roomtotal.replaceAll(",", "");

				// Charges are optional; when the element is missing, ChargesAmount keeps "0" and
				// no charges row is drawn.
				NodeList ChargesList = PropertyElement.getElementsByTagName("Charges");
				if (ChargesList.getLength() > 0) {
					Element ChargesElement = (Element) ChargesList.item(0);
					ChargesName = ChargesElement.getAttribute("Name");
					ChargesAmount = ChargesElement.getAttribute("Amount");
				}

				// A Taxes element is required; each Tax child adds a name and amount at the same
				// index, and zero Tax children means no tax rows.
				NodeList TaxesList = PropertyElement.getElementsByTagName("Taxes");
				Element TaxesElement = (Element) TaxesList.item(0);
				TaxesList = TaxesElement.getElementsByTagName("Tax");
				String[] TaxName = new String[TaxesList.getLength()];
				String[] TaxAmount = new String[TaxesList.getLength()];
				for (int t = 0; t < TaxesList.getLength(); t++) {
					Element TaxesElement1 = (Element) TaxesList.item(t);
					TaxName[t] = TaxesElement1.getAttribute("Name");
					TaxAmount[t] = TaxesElement1.getAttribute("Amount");
				}
				// The surcharge is optional; when it is missing, the "0" set in onCreate
				// suppresses its row.
				NodeList SurchargeList = PropertyElement.getElementsByTagName("SurCharge");
				if (SurchargeList.getLength() > 0) {
					Element SurElement = (Element) SurchargeList.item(0);
					SurchargeName = SurElement.getAttribute("Name");
					SurchargeAmount = SurElement.getAttribute("Amount");
				}

				// When there is no GrandTotal element, GrandTotal keeps the "0" set in onCreate.
				NodeList GrandTotalList = PropertyElement.getElementsByTagName("GrandTotal");
				if (GrandTotalList.getLength() > 0) {
					Element GrandTotalElement = (Element) GrandTotalList.item(0);
					GrandTotal = GrandTotalElement.getAttribute("Amount");
					GrandTotal = GrandTotal.replaceAll(",", "");
				}

				// A Package element marks a package booking. Its name fills PkgName, which both
				// adds the package header and removes the room-total row below.
				NodeList PackageList = PropertyElement.getElementsByTagName("Package");
				if (PackageList.getLength() > 0) {
					Element PackageElement = (Element) PackageList.item(0);
					PackageCode = PackageElement.getAttribute("Code");
					PackageNights = PackageElement.getAttribute("Nights");
					NodeList PkgNameList = PackageElement.getElementsByTagName("Name");
					PkgNameList = ((Element) PkgNameList.item(0)).getChildNodes();
					PkgName = commonObj.RemoveCharacters(PkgNameList.item(0).getNodeValue());
				}

				// bonus_flag is set both ways here, so a cart without a bonus clears any earlier
				// value.
				NodeList BonusList = PropertyElement.getElementsByTagName("Bonus");
				if (BonusList.getLength() > 0) {
					bonus_flag = 1;
					Element BonusElement = (Element) BonusList.item(0);
					BonusName = commonObj.RemoveCharacters(BonusElement.getAttribute("Name"));
				} else {
					bonus_flag = 0;
				}

				// A TicketBooking element is required even when it holds no tickets; its Ticket
				// count sets from_id.
				NodeList TicketBookingList = fstElmnt.getElementsByTagName("TicketBooking");
				Element TicketBookingElement = (Element) TicketBookingList.item(0);
				NodeList TicketList = TicketBookingElement.getElementsByTagName("Ticket");
				// from_id is "0" for a hotel-only cart, which sends checkout straight to Booking,
				// and "1" when tickets exist.
				if (TicketList.getLength() <= 0) {
					from_id = "0";
				} else {
					from_id = "1";
				}
				// All per-ticket arrays are sized to the ticket count, so index tl lines up across
				// them and with the remove tags.
				TicketID = new String[TicketList.getLength()];
				TicketCode = new String[TicketList.getLength()];
				String[] TicketSeat = new String[TicketList.getLength()];
				TicketType = new String[TicketList.getLength()];
				TicketSeatName = new String[TicketList.getLength()];
				TikName = new String[TicketList.getLength()];
				TikStartDate = new String[TicketList.getLength()];
				String[] Tik_Adltcount = new String[TicketList.getLength()];
				String[] Tik_Adltprice = new String[TicketList.getLength()];
				String[] Tik_Adlttext = new String[TicketList.getLength()];
				String[] Tik_chldcount = new String[TicketList.getLength()];
				String[] Tik_chldprice = new String[TicketList.getLength()];
				String[] Tik_chldtext = new String[TicketList.getLength()];
				String[] Tik_Senrcount = new String[TicketList.getLength()];
				String[] Tik_Senrprice = new String[TicketList.getLength()];
				String[] Tik_Senrtext = new String[TicketList.getLength()];
				String[] Tik_Grpcount = new String[TicketList.getLength()];
				String[] Tik_Grpprice = new String[TicketList.getLength()];
				String[] Tik_Grptext = new String[TicketList.getLength()];
				String[] TikTotal = new String[TicketList.getLength()];
				// Each ticket fills one slot of every array. A missing Adults, Children, Senior or
				// Group element stores "0" for count, price and text, and a "0" count later hides
				// that group's row.
				for (int tl = 0; tl < TicketList.getLength(); tl++) {
					Element TicketElement = (Element) TicketList.item(tl);
					TicketID[tl] = TicketElement.getAttribute("ID");
					TicketCode[tl] = TicketElement.getAttribute("Code");
					TicketSeat[tl] = TicketElement.getAttribute("Seat");
					TicketType[tl] = TicketElement.getAttribute("Type");
					TicketSeatName[tl] = commonObj.RemoveCharacters(TicketElement.getAttribute("SeatName"));
					NodeList TikNameList = TicketElement.getElementsByTagName("Name");
					TikNameList = ((Element) TikNameList.item(0)).getChildNodes();
					TikName[tl] = commonObj.RemoveCharacters(TikNameList.item(0).getNodeValue());
					NodeList TikDatesList = TicketElement.getElementsByTagName("Dates");
					Element TikDatesElement = (Element) TikDatesList.item(0);
					TikStartDate[tl] = TikDatesElement.getAttribute("StartDate");
					NodeList TikAdultsList = TicketElement.getElementsByTagName("Adults");
					if (TikAdultsList.getLength() > 0) {
						Element TikAdultsElement = (Element) TikAdultsList.item(0);
						Tik_Adltcount[tl] = TikAdultsElement.getAttribute("Count");
						Tik_Adltprice[tl] = TikAdultsElement.getAttribute("Price");
						Tik_Adlttext[tl] = TikAdultsElement.getAttribute("Text");
					} else {
						Tik_Adltcount[tl] = "0";
						Tik_Adltprice[tl] = "0";
						Tik_Adlttext[tl] = "0";
					}
					NodeList TikChildrenList = TicketElement.getElementsByTagName("Children");
					if (TikChildrenList.getLength() > 0) {
						Element TikChildrenElement = (Element) TikChildrenList.item(0);
						Tik_chldcount[tl] = TikChildrenElement.getAttribute("Count");
						Tik_chldprice[tl] = TikChildrenElement.getAttribute("Price");
						Tik_chldtext[tl] = TikChildrenElement.getAttribute("Text");
					} else {
						Tik_chldcount[tl] = "0";
						Tik_chldprice[tl] = "0";
						Tik_chldtext[tl] = "0";
					}
					NodeList TikSeniorList = TicketElement.getElementsByTagName("Senior");
					if (TikSeniorList.getLength() > 0) {
						Element TikSeniorElement = (Element) TikSeniorList.item(0);
						Tik_Senrcount[tl] = TikSeniorElement.getAttribute("Count");
						Tik_Senrprice[tl] = TikSeniorElement.getAttribute("Price");
						Tik_Senrtext[tl] = TikSeniorElement.getAttribute("Text");
					} else {
						Tik_Senrcount[tl] = "0";
						Tik_Senrprice[tl] = "0";
						Tik_Senrtext[tl] = "0";
					}
					NodeList TikGroupList = TicketElement.getElementsByTagName("Group");
					if (TikGroupList.getLength() > 0) {
						Element TikGroupElement = (Element) TikGroupList.item(0);
						Tik_Grpcount[tl] = TikGroupElement.getAttribute("Count");
						Tik_Grpprice[tl] = TikGroupElement.getAttribute("Price");
						Tik_Grptext[tl] = TikGroupElement.getAttribute("Text");
					} else {
						Tik_Grpcount[tl] = "0";
						Tik_Grpprice[tl] = "0";
						Tik_Grptext[tl] = "0";
					}
					// Every ticket must have a TicketTotal element; its Total is kept in TikTotal.
					NodeList TiktotalList = TicketElement.getElementsByTagName("TicketTotal");
					Element TiktotalElement = (Element) TiktotalList.item(0);
					TikTotal[tl] = TiktotalElement.getAttribute("Total");
					// Delivery and total values are read from TicketBookingElement, not the
					// ticket, so each pass sets the same values. With no tickets this never runs:
					// DeliverAmount stays "0" and AllTickets_total is not assigned.
					NodeList DeliveryList = TicketBookingElement.getElementsByTagName("DeliveryType");
					if (DeliveryList.getLength() > 0) {
						Element DeliveryElement = (Element) DeliveryList.item(0);
						DeliverAmount = DeliveryElement.getAttribute("Price");
						NodeList DeliveryNameList = DeliveryElement.getElementsByTagName("Name");
						DeliveryNameList = ((Element) DeliveryNameList.item(0)).getChildNodes();
						DeliveryName = DeliveryNameList.item(0).getNodeValue();
					}
					// A missing TotalTickets gives "" instead of a number, which suppresses the
					// ticket-total row.
					NodeList TotalTicketsList = TicketBookingElement.getElementsByTagName("TotalTickets");
					if (TotalTicketsList.getLength() > 0) {
						Element TotalTicketsElement = (Element) TotalTicketsList.item(0);
						AllTickets_total = TotalTicketsElement.getAttribute("Amount");
						AllTickets_total = AllTickets_total.replaceAll(",", "");
					} else {
						AllTickets_total = "";
					}
				}

				// BookingTotal is required and becomes the red cart total.
				NodeList ShoppingCartTotalList = fstElmnt.getElementsByTagName("BookingTotal");
				Element ShoppingCartTotalElement = (Element) ShoppingCartTotalList.item(0);
				All_total_shoppingcart = ShoppingCartTotalElement.getAttribute("Amount");
				All_total_shoppingcart = All_total_shoppingcart.replaceAll(",", "");

				// The header is filled only after all parsing succeeds, so a parse failure shows
				// no hotel details.
				maintik.setVisibility(View.VISIBLE);
				Roomname.setText(RoomName.trim());
				imageLoader.DisplayImage(Src, himg);
				hname.setText(Name.trim());
				haddr.setText(Address.trim());

				String Str_Adate = "", Str_Ddate = "";
				// Dates are parsed again with English names and re-formatted with month
				// abbreviations in the display language. Parsing accepts full month names even
				// with the MMM pattern.
				try {
					formater4 = new SimpleDateFormat("EEEE, MMM dd, yyyy", mylocale);
					Date date1 = formater4.parse(StartDate);
					Date datee2 = formater4.parse(EndDate);
			
					if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
						Locale mylocale = new Locale("fr");
						formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
						formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
					} else {
						Locale mylocale = new Locale("en");
						formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
						formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
					}
					Str_Adate = formater1.format(date1);
					Str_Ddate = formater2.format(datee2);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The header keeps only month and day from each date, as in the other renderers.
				StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
				String[] d_arr = new String[stok.countTokens()];
				int a = 0;
				while (stok.hasMoreTokens()) {
					d_arr[a] = stok.nextToken();
					a++;
				}
				StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
				String[] a_arr1 = new String[stok1.countTokens()];
				int d = 0;
				while (stok1.hasMoreTokens()) {
					a_arr1[d] = stok1.nextToken();
					d++;
				}
				Str_Ddate = d_arr[0] + " " + d_arr[1];
				Str_Adate = a_arr1[0] + " " + a_arr1[1];
				header_date.setText(Str_Adate + " " + getResources().getString(R.string.to) + " " + Str_Ddate);
				header_adult.setText(adult_count);
				// child_count must be an integer string; zero children hides the count and its
				// icon.
				if (Integer.parseInt(child_count) > 0) {
					header_child.setText(child_count);
				} else {
					header_child.setVisibility(View.GONE);
					header_childImg.setVisibility(View.GONE);
				}
				tolltv.setText(getResources().getString(R.string.tollfree) + ": " + TollFree);
				phonetv.setText(getResources().getString(R.string.phone) + ": " + Phone);
				no_of_room.setText(RoomCount);
				if (bonus_flag == 1) {
					shop_bonus.setVisibility(View.VISIBLE);
					shop_bonus.setText(Html.fromHtml("<font color='"+getResources().getColor(R.color.bonus_cart)+"'><b>" + getResources().getString(R.string.bonus)+ "</b>"+ "<br/></font><font color='#000000'>" + BonusName+"</font>"));
				} else {
					shop_bonus.setVisibility(View.INVISIBLE);
					shop_bonus.setHeight(1);
				}
				if(!PkgName.equals("")){
					tv_pkgName.setVisibility(View.VISIBLE);
					tv_pkgNight.setVisibility(View.VISIBLE);
					tv_pkgName.setText(PkgName.trim());
					tv_pkgNight.setText(": "+PackageNights+getString(R.string.Nyts));
				}
				// The totals table is rebuilt in this order: room total (no package only),
				// charges, taxes, surcharge, package or grand total, delivery and ticket total,
				// and cart total.
				cart_total.removeAllViews();
				// A package price already covers the room, so the room-total row is shown only
				// when PkgName is empty.
				if(PkgName.equals("")){
					TableRow tr2 = new TableRow(ShowCart.this);
					tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					TextView txv = new TextView(ShowCart.this);
					txv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					txv.setText(R.string.cart_RoomTotal);
					txv.setPadding(3, 0, 0, 0);
					txv.setTypeface(null, Typeface.BOLD);
					txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tr2.addView(txv);
					TextView txv1 = new TextView(ShowCart.this);
					txv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					txv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(Roomtotal.replaceAll(",", ""))+"")));
					txv1.setGravity(Gravity.RIGHT);
					txv1.setPadding(0, 0, 3, 0);
					txv1.setTypeface(null, Typeface.BOLD);
					txv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tr2.addView(txv1);
					cart_total.addView(tr2, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// The charges row appears only when the Charges element gave a non-zero amount.
				if (!ChargesAmount.equals("0")) {
					TableRow tr = new TableRow(ShowCart.this);
					tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					TextView tv = new TextView(ShowCart.this);
					tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tv.setText(ChargesName);
					tv.setPadding(3, 0, 0, 0);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tr.addView(tv);
					TextView tv1 = new TextView(ShowCart.this);
					tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(ChargesAmount.replaceAll(",", ""))+"")));
					tv1.setPadding(0, 0, 3, 0);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tv1.setGravity(Gravity.RIGHT);
					tr.addView(tv1);
					cart_total.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				
				// One row per tax, in the order the server listed them.
				for (int tx = 0; tx < TaxName.length; tx++) {
					TableRow tr3 = new TableRow(ShowCart.this);
					tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					TextView tv = new TextView(ShowCart.this);
					tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tv.setText(TaxName[tx]);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tv.setPadding(3, 0, 0, 0);
					tr3.addView(tv);
					TextView tv1 = new TextView(ShowCart.this);
					tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(TaxAmount[tx].replaceAll(",", ""))+"")));
					tv1.setGravity(Gravity.RIGHT);
					tv1.setPadding(0, 0, 3, 0);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tr3.addView(tv1);
					cart_total.addView(tr3, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// The surcharge row appears only when the response had a non-zero surcharge.
				if (!SurchargeAmount.equals("0")) {
					TableRow ttr = new TableRow(ShowCart.this);
					ttr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					TextView tview = new TextView(ShowCart.this);
					tview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tview.setText(SurchargeName);
					tview.setPadding(3, 0, 0, 0);
					tview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					ttr.addView(tview);
					TextView tview1 = new TextView(ShowCart.this);
					tview1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tview1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(SurchargeAmount.replaceAll(",", ""))+"")));
					tview1.setPadding(0, 0, 3, 0);
					tview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tview1.setGravity(Gravity.RIGHT);
					ttr.addView(tview1);
					cart_total.addView(ttr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// The total label follows the booking type: "Hotel Package Booking" gets the
				// package-total label, and any other type gets the grand-total label.
				TableRow tr4 = new TableRow(ShowCart.this);
				tr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView tv = new TextView(ShowCart.this);
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				if (Bookingtype.equalsIgnoreCase("Hotel Package Booking")) {
					tv.setText(R.string.cart_pkgTotal);
					tv.setTypeface(null, Typeface.BOLD);
					tv.setPadding(3, 0, 0, 0);
				} else {
					tv.setText(R.string.cart_GrndTotal);
					tv.setTypeface(null, Typeface.BOLD);
					tv.setPadding(3, 0, 0, 0);
				}
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr4.addView(tv);
				TextView tv1 = new TextView(ShowCart.this);
				tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(GrandTotal.replaceAll(",", ""))+"")));
				tv1.setGravity(Gravity.RIGHT);
				tv1.setPadding(0, 0, 3, 0);
				tv1.setTypeface(null, Typeface.BOLD);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr4.addView(tv1);
				cart_total.addView(tr4, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// Ticket-related rows appear only when tickets exist. The delivery row needs a
				// non-zero charge, and the ticket total needs a non-empty TotalTickets amount.
				if (from_id.equals("1") || TicketID.length > 0) {
					if (!DeliverAmount.equals("0")) {
						TableRow tr51 = new TableRow(ShowCart.this);
						tr51.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						TextView ttv1 = new TextView(ShowCart.this);
						ttv1.setPadding(3, 0, 0, 0);
						ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						ttv1.setText(getString(R.string.cart_DelivryChrg) + "(" + DeliveryName.trim() + ")");
						ttv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						tr51.addView(ttv1);
						TextView tx1 = new TextView(ShowCart.this);
						tx1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						tx1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(DeliverAmount.replaceAll(",", ""))+"")));
						tx1.setGravity(Gravity.RIGHT);
						tx1.setPadding(0, 0, 3, 0);
						tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						tr51.addView(tx1);
						cart_total.addView(tr51, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					}
					if (!AllTickets_total.equals("")) {
						TableRow tr5 = new TableRow(ShowCart.this);
						tr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						TextView ttv = new TextView(ShowCart.this);
						ttv.setPadding(3, 0, 0, 0);
						ttv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						ttv.setText(R.string.cart_TikTotal);
						ttv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						tr5.addView(ttv);
						TextView ttv1 = new TextView(ShowCart.this);
						ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						ttv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(AllTickets_total.replaceAll(",", ""))+"")));
						ttv1.setGravity(Gravity.RIGHT);
						ttv1.setPadding(0, 0, 3, 0);
						ttv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						tr5.addView(ttv1);
						cart_total.addView(tr5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}
				// The final cart total is in bold red, 2 px larger than the other rows.
				TableRow tr6 = new TableRow(ShowCart.this);
				tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView tvv = new TextView(ShowCart.this);
				tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvv.setText(R.string.cart_Total);
				tvv.setTypeface(null, Typeface.BOLD);
				tvv.setTextColor(Color.RED);
				tvv.setPadding(3, 5, 0, 0);
				tvv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
				tr6.addView(tvv);
				TextView tvv1 = new TextView(ShowCart.this);
				tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvv1.setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(All_total_shoppingcart.replaceAll(",", ""))+"")));
				tvv1.setGravity(Gravity.RIGHT);
				tvv1.setTypeface(null, Typeface.BOLD);
				tvv1.setTextColor(Color.RED);
				tvv1.setPadding(0, 5, 3, 0);
				tvv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize+2);
				tr6.addView(tvv1);
				cart_total.addView(tr6, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				// Ticket rows are drawn from the parallel arrays, with alternating backgrounds and
				// a remove button on each row.
				if (from_id.equals("1") || TicketID.length > 0) {
					ticket_layout.setVisibility(View.VISIBLE);
					cart_ticket.setVisibility(View.VISIBLE);
					cart_ticket.removeAllViews();
					int clr = 1;
					// tt is a field and ends at TicketID.length after the loop. Each remove
					// listener therefore reads its index from the row tag instead of from tt.
					for (tt = 0; tt < TicketID.length; tt++) {
						// Inflate your row "template" and fill out the fields.
						TableRow TR = new TableRow(ShowCart.this);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						LinearLayout nestedtable = (LinearLayout) inflater.inflate(R.layout.tablerow_cart, null);
						if (clr == 1) {
							nestedtable.setBackgroundColor(getResources().getColor(R.color.list_bg_2));
							clr = 2;
						} else {
							clr = 1;
						}
						((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);
						((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(TikName[tt].trim());
						((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(TikStartDate[tt]);
						// An empty seat name makes the seat cells INVISIBLE, not GONE, so the row
						// height stays the same.
						if (TicketSeatName[tt].equals("")) {
							((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
						} else {
							((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(TicketSeatName[tt]);
						}

						// A "0" count, including the default for a missing element, hides the
						// group and collapses its margins; otherwise the row shows "count x " with
						// the formatted unit price.
						if (Tik_Adltcount[tt].equals("0")) {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
							LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart1);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);

						} else {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(Tik_Adlttext[tt]);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(Tik_Adltprice[tt].replaceAll(",", ""))+"")));
							((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(Tik_Adltcount[tt] + " x ");
						}

						if (Tik_chldcount[tt].equals("0")) {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
							LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart2);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);

						} else {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(Tik_chldtext[tt]);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(Tik_chldprice[tt].replaceAll(",", ""))+"")));
							((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(Tik_chldcount[tt] + " x ");
						}

						if (Tik_Senrcount[tt].equals("0")) {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
							LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart3);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);

						} else {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(Tik_Senrtext[tt]);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(Tik_Senrprice[tt].replaceAll(",", ""))+"")));
							((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(Tik_Senrcount[tt] + " x ");
						}

						if (Tik_Grpcount[tt].equals("0")) {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
							LinearLayout set1 = (LinearLayout) nestedtable.findViewById(R.id.set_cart4);
							LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);

						} else {
							((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(Tik_Grptext[tt]);
							((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText(currencyFormatter.format(Double.parseDouble(Float.parseFloat(Tik_Grpprice[tt].replaceAll(",", ""))+"")));
							((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(Tik_Grpcount[tt] + " x ");
						}

						LinearLayout remove_linear = (LinearLayout) nestedtable.findViewById(R.id.showCartRemove_linear);
						remove_linear.setVisibility(View.VISIBLE);
						// Stores the array index as a string under key -1; the tap handler parses
						// it back into an int.
						remove_linear.setTag(-1, "" + tt);
						remove_linear.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeTAG = (String) remove_linear.getTag(-1);
								int remove_indx = Integer.parseInt(removeTAG);

								try {
									deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
									ip = commonObj.getLocalIpAddress();
									InputStream is = getAssets().open("requester/ticket_delete_cart_rqst.xml");
									BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
									StringBuilder sb = new StringBuilder();
									String line = null;
									while ((line = reader.readLine()) != null) {
										sb.append(line + "\n");
									}
									is.close();
									String xmll = sb.toString();
									// The delete body is formatted with an empty first value, then
									// the ticket's ID, code and type from the parallel arrays,
									// then device ID, IP and language.
									RequestString3 = String.format(xmll, "", TicketID[remove_indx], TicketCode[remove_indx], TicketType[remove_indx], deviceId, ip,
											((MyApplication) getApplication()).language);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A new dialog is built per tap, because the removal task shows
								// pDialog3 in onPreExecute.
								pDialog3 = new ProgressDialog(ShowCart.this);
								pDialog3.setMessage(getString(R.string.plzWait));
								pDialog3.setIndeterminate(false);
								pDialog3.setMax(100);
								pDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pDialog3.setCancelable(false);
								pDialog3.setCanceledOnTouchOutside(false);
								new DownloadFileFromURLRemove().execute(url_remove);
							}
						});

						// The blue divider shows only under the last ticket row.
						int check_tt = tt + 1;
						if (check_tt == TicketID.length) {
							((LinearLayout) nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
						}
						TR.addView(nestedtable);
						cart_ticket.addView(TR, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					}
				}
			}
			// The stream is closed only when rendering finishes without an exception.
			inStream.close();
		} catch (Exception e1) {
			// Any parse or render failure ends here with a retry toast; the screen stays open with
			// what was drawn so far.
			e1.printStackTrace();
			Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
		}
		// Scrolls to the bottom after layout so the totals are visible.
		scroll.post(new Runnable() {
			public void run() {
				scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
    /**
     * Only delegates to the superclass; no layout or state is rebuilt when the configuration
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	/**
	 * Runs after the clear-cart reply arrives. A reply whose document has a MeridianML element
	 * counts as success: the prepared Home intent is started and this screen finishes. Any other
	 * reply, or a parse failure, shows a retry toast and keeps the cart open.
	 */
	public void newserchFunction() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();
			// Success is judged only by the presence of the element, not by any content inside it.
			NodeList nodeList = doc.getElementsByTagName("MeridianML");
			if (nodeList.getLength() > 0) {
				inStream1.close();
				startActivity(i);
				finish();
			} else {
				Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Back press returns ANOTHERcart "2" with RESULT_backPRESSED before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("ANOTHERcart", "2");
		setResult(RESULT_backPRESSED, returnIntent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Every result from a launched screen is passed upward as ANOTHERcart set to the ANOTHERcart
	 * field, with result code 1, whatever the request code was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("ANOTHERcart", ANOTHERcart);
		setResult(1, returnIntent);
		// A result carrying "details" keeps this cart open; any other result closes it. data must
		// be non-null, because hasExtra is called on it.
		if (!data.hasExtra("details")) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts the cart request and buffers the reply. The ticket-only and central-package paths
	 * parse it with SAX in the background, and the hotel path leaves it for displySecond. It also
	 * listens for its own dialog's dismissal, so cancelling the spinner closes the screen.
	 */
	class DownloadFileFromURLSCart extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			// The listener is attached before the dialog is shown, so a cancel at any point
			// reaches onDismiss.
			pDialog.setOnDismissListener(this);
			pDialog.show();
			// Cleared here and set to 1 only on a successful finish, which is how onDismiss tells
			// a user cancel from normal completion.
			BackPressed = 0;
		}
		@Override
		protected String doInBackground(String... f_url) {
			try {
				// Sends RequestString as a UTF-8 text/xml POST body to the URL given to execute.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The whole body is held in memory so it can be parsed either here with SAX or
				// later on the UI thread with DOM.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

				// Ticket-only carts use XMLHandlerTicketonlyCart and central-package carts use
				// XMLHandlerCart; both are given this activity. Other carts skip SAX and leave
				// inStream unread for displySecond.
				if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					XMLHandlerTicketonlyCart XMLHandler = new XMLHandlerTicketonlyCart(1, ShowCart.this);
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream));
				} else if (CartFromCentralPkg == 1) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					XMLHandlerCart XMLHandler = new XMLHandlerCart(ShowCart.this);
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream));
				}
			} catch (ConnectTimeoutException e) {
				// A connect timeout is recorded as 1 so onPostExecute can show the network-issue
				// message.
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure, parsing included, is recorded as 2 and shown as a generic
				// retry message.
				EXCEPTION_Handled = 2;
			}
			return null;
		}
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String file_url) {
			// Both failure codes set the back-press result, close the dialog, show a toast and
			// finish the screen; only the toast text differs.
			if (EXCEPTION_Handled == 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				setResult(RESULT_backPRESSED, returnIntent);
				pDialog.cancel();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowCart.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			} else if (EXCEPTION_Handled == 2) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				setResult(RESULT_backPRESSED, returnIntent);
				pDialog.cancel();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}else {
				// On success the renderer is chosen: ticket-only first, then central package, then
				// displySecond. A non-empty Error_cartmsg shows an alert in the first two paths
				// instead of rendering.
				if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
					if (Error_cartmsg.equals("")) {
						displyticketonly();
					} else {
						AlertDialog errorCode = new AlertDialog.Builder(ShowCart.this).create();
						errorCode.setTitle(Error_cartheader);
						errorCode.setMessage(Error_cartmsg);
						errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								errorCode.cancel();
								if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
									Intent intt = new Intent(ShowCart.this, Home.class);
									intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intt);
								}
								finish();
							
							}
						});
						errorCode.show();
					}
				} else  {
					// For central-package carts, a server error shows an alert whose OK closes the
					// screen with ANOTHERcart "2".
					if (CartFromCentralPkg == 1){ 
						if (Error_cartmsg.equals("")) {
							displyCentralPkg();
						} else {
							AlertDialog errorCode = new AlertDialog.Builder(ShowCart.this).create();
							errorCode.setTitle(Error_cartheader);
							errorCode.setMessage(Error_cartmsg);
							errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									errorCode.cancel();
									Intent returnIntent = new Intent();
									returnIntent.putExtra("ANOTHERcart", "2");
									setResult(RESULT_backPRESSED, returnIntent);
									finish();
								}
							});
							errorCode.show();
						}
					}else{
						// Hotel carts are parsed and drawn on the UI thread from inStream.
						displySecond();
					}
				}
				// Setting BackPressed before cancel matters: cancel triggers onDismiss, which
				// would otherwise finish the screen that was just drawn.
				BackPressed = 1;
				pDialog.cancel();
			}
		}
		/**
		 * Runs whenever pDialog is dismissed. Unless the fetch completed, it returns ANOTHERcart
		 * "2" and finishes, so cancelling the spinner leaves the cart.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (BackPressed != 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				setResult(RESULT_backPRESSED, returnIntent);
				finish();
			}
			// Cancels the task so a still-running download is interrupted.
			cancel(true);
		}
	}

	/**
	 * Posts the clear-cart request and hands the buffered reply to newserchFunction. A network
	 * failure shows a retry toast and keeps the screen open.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			pDialog1.show();
		}
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString1, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The reply is buffered fully so newserchFunction can parse it on the UI thread.
				inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
			} catch (Exception e) {
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String file_url) {
			// The dialog is closed on both outcomes; only success goes on to parse the reply.
			if (EXCEPTION_Handled == 1) {
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				pDialog1.cancel();
				newserchFunction();//when press newsearch
			}
		}
	}

	// Delivery method
	class DownloadFileFromURLSDelivery extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			pDialog2.show();
		}
		@Override
		protected String doInBackground(String... f_url) {
			// Cleared before each request so a previous reply's state cannot decide this checkout.
			ERROR_r = false;
			try {
				// The template's first placeholder is filled with an empty string, then device ID,
				// IP and language.
				RequestString2 = String.format(xmllD, "", deviceId, ip, ((MyApplication) getApplication()).language);
				HttpPost httpPost1 = new HttpPost(f_url[0]);
				StringEntity entity1 = new StringEntity(RequestString2, HTTP.UTF_8);
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				inStream3 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse1.getEntity()));

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerDeliveryError XMLHandler = new XMLHandlerDeliveryError(1);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream3));

			} catch (Exception e) {
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String file_url) {
			// On failure the user sees a retry toast and stays on the cart.
			if (EXCEPTION_Handled == 1) {
				pDialog2.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				try {
					inStream3.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For ticket-only carts, ERROR_r or an already-set delivery amount leads straight
				// to Booking with from_cart "3"; otherwise DeliveryMethods opens with from "3".
				if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
					if (ERROR_r == true) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						in.putExtra("from_cart", "3");
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					} else if (!tik_only_deliveryAmount.equals("0")) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						in.putExtra("from_cart", "3");
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					} else {
						// No delivery method is set yet, so the user picks one first, carrying the
						// dates and guest counts.
						Intent in = new Intent(getApplicationContext(), DeliveryMethods.class);
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
						in.putExtra("from", "3");
						startActivityForResult(in, REQST_BOOK_CART);
					}
				} else if (CartFromCentralPkg == 1) { //center pkg search
					// Central-package carts use from_cart "2" for Booking, or from "2" with the
					// package code for DeliveryMethods.
					if (ERROR_r == true) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						in.putExtra("propcode", Code);
						in.putExtra("from_cart", "2");
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					} else if (!DeliverAmount.equals("0")) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						in.putExtra("propcode", Code);
						in.putExtra("from_cart", "2");
						startActivityForResult(in, REQST_BOOK_CART);
					} else {
						Intent in = new Intent(getApplicationContext(), DeliveryMethods.class);
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
						in.putExtra("pkg_Code", PackageCode);
						in.putExtra("propcode", Code);
						in.putExtra("from", "2");
						startActivityForResult(in, REQST_BOOK_CART);

					}
				}else{
					// Hotel carts pass a map of dates, property code and guest counts, using
					// from_cart "1" for Booking or from "1" for DeliveryMethods; only the
					// DeliveryMethods map includes the bonus name.
					if (ERROR_r == true) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("checkin", StartDate); 
						map.put("checkout", EndDate);
						map.put("propCode", Code);
						map.put("adult_count", adult_count);
						map.put("child_count", child_count);
						in.putExtra("cart", map);
						in.putExtra("from_cart", "1");
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					} else if (!DeliverAmount.equals("0")) {
						Intent in = new Intent(getApplicationContext(), Booking.class);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("checkin", StartDate);
						map.put("checkout", EndDate);
						map.put("propCode", Code);
						map.put("adult_count", adult_count);
						map.put("child_count", child_count);
						in.putExtra("cart", map);
						in.putExtra("from_cart", "1");
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					} else {
						Intent in = new Intent(getApplicationContext(), DeliveryMethods.class);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("checkin", StartDate);
						map.put("checkout", EndDate);
						map.put("adult_count", adult_count);
						map.put("child_count", child_count);
						map.put("propCode", Code);
						if (bonus_flag == 1) {
							map.put("BonusName", BonusName);
						}
						in.putExtra("cart", map);
						in.putExtra("from", "1");
						startActivityForResult(in, REQST_BOOK_CART);
					}
				}
				// The dialog is closed only after the next screen has been started, so there is no
				// gap without a spinner.
				pDialog2.cancel();
			}
		}
	}

	/**
	 * Posts a ticket deletion and reacts to the reply. An Error element shows an alert and leaves
	 * the cart as it is; any other reply restarts ShowCart with the same extras and finishes this
	 * instance, so the new instance refetches the cart.
	 */
	class DownloadFileFromURLRemove extends AsyncTask<String, String, String> {
		String tikid, tag_remove, tag_add;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			pDialog3.show();
		}
		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString3, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The reply is buffered so onPostExecute can parse it with DOM on the UI thread.
				inStream2 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
			} catch (Exception e) {
				// Failures are only logged and recorded as code 1; onPostExecute shows the toast.
				Log.e("Error5: ", "" + e.getMessage());
				EXCEPTION_Handled = 1;
			}
			return null;
		}
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String file_url) {
			if (EXCEPTION_Handled == 1) {
				pDialog3.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				try {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					// The DOM parse runs on the UI thread. A parse failure closes the dialog and
					// shows the retry toast.
					Document doc = db.parse(inStream2);
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("Error");
					// A server-side error keeps the cart on screen: the alert shows the Error
					// element's header and first text child.
					if (nodeList.getLength() > 0) {
						pDialog3.cancel();
						Element ErrorElement = (Element) nodeList.item(0);
						String ErHeader = ErrorElement.getAttribute("Header");
						nodeList = ErrorElement.getChildNodes();
						String error_code = nodeList.item(0).getNodeValue();
						AlertDialog ad_validatn = new AlertDialog.Builder(ShowCart.this).create();
						ad_validatn.setTitle(ErHeader);
						ad_validatn.setMessage(error_code);
						ad_validatn.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								ad_validatn.cancel();
							}
						});
						ad_validatn.show();
					} else {
						// The new ShowCart gets the current dates, guest counts and from_id. The
						// old one finishes with ANOTHERcart "2", so its caller sees it closed.
						pDialog3.cancel();
						Intent intt = new Intent(ShowCart.this, ShowCart.class);
						intt.putExtra("adult_count", adult_count);
						intt.putExtra("child_count", child_count);
						intt.putExtra("from_id", from_id);
						intt.putExtra("d_date", d_date);
						intt.putExtra("a_date", a_date);
						startActivity(intt);
						Intent returnIntent = new Intent();
						returnIntent.putExtra("ANOTHERcart", "2");
						setResult(RESULT_backPRESSED, returnIntent);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					pDialog3.cancel();
					Toast.makeText(ShowCart.this, getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
