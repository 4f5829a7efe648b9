/*
 * Shows one ticket's details and lets the user pick a date, a seat or time, and per-person counts,
 * then posts the chosen tickets to the cart service. Two flows share the screen. In the normal
 * flow DownloadFileFromURL posts a details request, parsing() fills the static TIK_ fields and the
 * rate list, and the date picker leads to plz() or insertt() and then plz2(). In the ticket-only
 * flow (ticketONLY_flag == 1) DownloadFileCalendar drives month, day and year pickers, and its
 * condition code picks the response handler and the display method. Every request is an XML asset
 * template filled by String.format and posted with its result read from a shared InputStream
 * field. The background tasks report failure through the shared EXCEPTION_Handled flag and through
 * the static error fields, which onPostExecute checks before it touches the views.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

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
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Activity that serves as its own click listener for the pickers, the counters and the add button.
 * Fields are shared between the background tasks, the parse methods and the UI callbacks, so the
 * order of calls decides which values are current.
 */
public class TicketDetails extends Activity implements OnClickListener {
	ScrollView scroll;
	ImageView tik_img;

	TextView name, showdate, note_det, des, date, new_search, view_cart,
			seatText, seat, tik_head, tik_name;
	TextView p1, totprice1, price1, count1_txt, p2, totprice2, price2,
			count2_txt, p3, totprice3, price3, count3_txt, p4, totprice4,
			price4, count4_txt, tik_TOTAL;
	TextView cal_tv_day, cal_tv_month, cal_tv_year, text5_date;
	RelativeLayout count1, count2, count3, count4, seat_lin, date_lin,
			cal_month_lin, cal_date_lin, cal_year_lin, add;

	Intent i;

	// flags
	int ticketsFINISH = 10;
	/**
	 * Result code sent back when the loading dialog is dismissed before the details are shown.
	 * ticketsFINISH, declared just above, is both the request code used to start the cart and the
	 * result code returned from onActivityResult.
	 */
	int RESULT_backPRESSED = 1;
	/**
	 * Failure flag shared by every background task: 0 means no exception, 1 means a connect
	 * timeout or, in the cart tasks, any exception, and 2 means any other exception. Each task
	 * resets it in onPreExecute, so only one task's outcome can be read at a time.
	 */
	int EXCEPTION_Handled = 0;
	/**
	 * Set to 1 just before a loading dialog is cancelled on success, so that
	 * DownloadFileFromURL.onDismiss does not treat the dismissal as the user backing out and
	 * finish the activity.
	 */
	public int BackPressed = 0;

	/**
	 * Static error slots read by onPostExecute: a non-empty error_code_search means the server
	 * answered with an Error element, and its header becomes the dialog title. They are cleared
	 * before each request so a stale error cannot block the next response.
	 */
	static String error_code_search = "";
	static String error_header = "";

	/**
	 * Ticket attributes and texts taken from the first Ticket element of the details response.
	 * They are static, so they survive across instances until the next parse overwrites them.
	 */
	static String TIK_code, TIK_id, TIK_type, TIK_name, TIK_Description, TIK_src,
			TIK_Notes, TIK_ShowDates;

	/**
	 * Rate entries for the current ticket, one HashMap per rate with price keys and a "Date" in
	 * MM/dd/yyyy. In the Inventory flow each entry also has "index", the position of its seat in
	 * the seat arrays. In the ticket-only flow the entries are read for label keys, "Name" and
	 * "Code".
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Price entries for the ticket-only flow, read at the same positions as list, so seat i takes
	 * its labels from list.get(i) and its prices from seatTIK_ONLYlist.get(i).
	 */
	public static ArrayList<HashMap<String, String>> seatTIK_ONLYlist = new ArrayList<HashMap<String, String>>();

	int[] nameINDEX;

	LinearLayout allLayout, TICKET, tik_calendar;

	ImageLoader imageloader;
	String[] dateStrlist, datelist;
	/**
	 * Parallel arrays indexed by seat position (Inventory) or holding one entry at index 0 (other
	 * types). They give the person-type label for each row, Name gives the seat names shown in the
	 * seat picker, and code gives the seat code sent with add-to-cart.
	 */
	String[] Name, SeniorText, AdultText, ChildText, GroupText, code;

	/**
	 * Choices offered by every count picker; a row's total is its unit price times the chosen
	 * value, so at most five tickets per person type per add.
	 */
	String[] countList = { "0", "1", "2", "3", "4", "5" };
	/**
	 * Values from the launching intent: the arrival and departure dates (MM/dd/yyyy) bound the
	 * range of dates offered, and the ticket id, type and code go into every request template.
	 */
	String a_date, d_date, adult_count, child_count, tik_id, tik_type, tik_code,
			price_zero;

	/**
	 * Raw, unformatted details template kept for the ticket-only flow, where it is re-formatted
	 * for each chosen day with that day as both the start and the end date.
	 */
	String xmll_tikONLY;
	CommonFunctions commonObj;

	private ProgressDialog pDialog2, pDialog1, pDialog;
	private ProgressDialog pDialog_tik;
	String url, url2, url_clearcart, url_calendar;
	String tmp1, tmp2, tmp3, tmp4;

	AlertDialog alert_sp1, alert_sp2;
	AlertDialog.Builder builder_sp1, builder_sp2;

	/**
	 * Sum of the four visible row totals, recomputed from the row labels each time any count
	 * changes.
	 */
	Float tik_grandtot;
	String Ercode;

	String deviceId, ip;

	/**
	 * RequestString holds whichever request the next task will post: first the details request,
	 * later replaced by a per-day request or by the add-to-cart request. RequestString1 is the
	 * clear-cart request used by New Search.
	 */
	String RequestString, RequestString1;
	InputStream inStream, inStream1, inStream2;

	/**
	 * Wire format for every date exchanged with the server and used as the key when matching rates
	 * to a selected date.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

	Intent intoCart;
	/**
	 * cal_date is the date read from the latest calendar response; selecteddate is the MM/dd/yyyy
	 * date the ticket-only flow will request and add to the cart; selecteSEATcode is the chosen
	 * seat's code.
	 */
	static String cal_date, selecteSEATcode, selecteddate;

	Date temp_date, sel_date;

	String temp_name, temp_name1;
	/**
	 * arrayPos is the seat position whose code goes into the add-to-cart request in the normal
	 * flow; dateindex is the position chosen in the date picker and indexes both datelist and
	 * dateStrlist.
	 */
	public int arrayPos, dateindex, seatListIndex;
	NumberFormat currencyFormatter;

	/**
	 * Seat names offered by the seat picker; position i here matches position i in mapINDEX
	 * (normal flow) or in list and seatTIK_ONLYlist (ticket-only flow).
	 */
	ArrayList<String> seatList = new ArrayList<String>();

	SharedPreferences pref_url;

	String dns;

	String RequestStr;
	String[] dateArray;
	InputStream inStream_cal, inStream_cal2;

	/**
	 * Static choices for the day, month and year pickers of the ticket-only flow, created in
	 * onCreate only in that flow.
	 */
	static ArrayList<String> cal_month_list, cal_day_list, cal_year_list;
	ArrayList<Date> dateList = new ArrayList<Date>();
	int totaldays=0;
	/**
	 * Maps a position in seatList to the position of its rate entry in list; in the non-Inventory
	 * path only element 0 is used.
	 */
	int[] mapINDEX;
	SimpleDateFormat dateformater1;
	String response, response_string;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the views, builds every request, and starts loading in one of two modes. The
		// service base address comes from the "URL" preferences, and each endpoint is that base
		// plus a fixed path, so an empty preference yields relative paths.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_details);

		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";
		url2 = dns + "Booking_API/Ticket_Add_Cart.aspx";
		url = dns + "Booking_API/Ticket_Details.aspx";
		url_calendar = dns + "Booking_API/Ticket_Calendar.aspx";

		// Canadian currency format, used for every price and total shown; the dollar sign it adds
		// is stripped again before totals are parsed.
		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);

		// Text shown for a zero total; rows are reset to it whenever a new date or seat is chosen.
		price_zero = "$ 00.00";
		commonObj = new CommonFunctions(TicketDetails.this);

		TICKET = (LinearLayout) findViewById(R.id.layout_TICKET);
		allLayout = (LinearLayout) findViewById(R.id.details_AllLayout);

		// The details layout stays invisible until a response has been parsed and displayed, so
		// the user never sees empty labels.
		allLayout.setVisibility(View.INVISIBLE);

		imageloader = new ImageLoader(TicketDetails.this);

		name = (TextView) findViewById(R.id.TIKd_name);
		showdate = (TextView) findViewById(R.id.TIKd_showDate);
		note_det = (TextView) findViewById(R.id.note_det);
		des = (TextView) findViewById(R.id.TIKd_des);
		date = (TextView) findViewById(R.id.TIKd_date);
		date_lin = (RelativeLayout) findViewById(R.id.TIKd_date_linr);
		seat = (TextView) findViewById(R.id.TIKd_seat);
		seat_lin = (RelativeLayout) findViewById(R.id.TIKd_seat_linr);
		seatText = (TextView) findViewById(R.id.TIKd_seat_text);

		tik_head = (TextView) findViewById(R.id.TIKd_head);
		tik_name = (TextView) findViewById(R.id.TIKd_selection);

		p1 = (TextView) findViewById(R.id.TIKd_persnType1);
		p2 = (TextView) findViewById(R.id.TIKd_persnType2);
		p3 = (TextView) findViewById(R.id.TIKd_persnType3);
		p4 = (TextView) findViewById(R.id.TIKd_persnType4);

		count1 = (RelativeLayout) findViewById(R.id.TIKd_count1);
		count2 = (RelativeLayout) findViewById(R.id.TIKd_count2);
		count3 = (RelativeLayout) findViewById(R.id.TIKd_count3);
		count4 = (RelativeLayout) findViewById(R.id.TIKd_count4);

		count1_txt = (TextView) findViewById(R.id.TIKd_count1_txt);
		count2_txt = (TextView) findViewById(R.id.TIKd_count2_txt);
		count3_txt = (TextView) findViewById(R.id.TIKd_count3_txt);
		count4_txt = (TextView) findViewById(R.id.TIKd_count4_txt);

		cal_tv_day = (TextView) findViewById(R.id.cal_date_txt);
		cal_tv_month = (TextView) findViewById(R.id.cal_month_txt);
		cal_tv_year = (TextView) findViewById(R.id.cal_year_txt);

		price1 = (TextView) findViewById(R.id.TIKd_price1);
		price2 = (TextView) findViewById(R.id.TIKd_price2);
		price3 = (TextView) findViewById(R.id.TIKd_price3);
		price4 = (TextView) findViewById(R.id.TIKd_price4);

		totprice1 = (TextView) findViewById(R.id.TIKd_totprice1);
		totprice2 = (TextView) findViewById(R.id.TIKd_totprice2);
		totprice3 = (TextView) findViewById(R.id.TIKd_totprice3);
		totprice4 = (TextView) findViewById(R.id.TIKd_totprice4);

		tik_TOTAL = (TextView) findViewById(R.id.TIKd_tikTOTAL);

		scroll = (ScrollView) findViewById(R.id.scroll_details);

		new_search = (TextView) findViewById(R.id.actn_TIKnewSearch);
		view_cart = (TextView) findViewById(R.id.actn_TIKviewCart);
		text5_date = (TextView) findViewById(R.id.textView5);

		tik_calendar = (LinearLayout) findViewById(R.id.tik_calendar_linear);

		cal_month_lin = (RelativeLayout) findViewById(R.id.cal_month_linear);
		cal_date_lin = (RelativeLayout) findViewById(R.id.cal_date_linear);
		cal_year_lin = (RelativeLayout) findViewById(R.id.cal_year_linear);

		tik_img = (ImageView) findViewById(R.id.TIKd_img);
		add = (RelativeLayout) findViewById(R.id.TIK_ADD);

		// The activity handles these clicks itself in onClick, branching on the view id.
		date_lin.setOnClickListener(this);
		seat_lin.setOnClickListener(this);
		add.setOnClickListener(this);

		count1.setOnClickListener(this);
		count2.setOnClickListener(this);
		count3.setOnClickListener(this);
		count4.setOnClickListener(this);

		cal_month_lin.setOnClickListener(this);
		cal_date_lin.setOnClickListener(this);
		cal_year_lin.setOnClickListener(this);

		// Getting intent values
		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		tik_code = in.getStringExtra("tik_Code");
		tik_id = in.getStringExtra("tik_Id");
		tik_type = in.getStringExtra("tik_Type");

		// Device id and local address are sent with every request, which the templates take as
		// format arguments.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ip = commonObj.getLocalIpAddress();

		try {
			// Reads the details template from assets line by line; String.format then fills its
			// placeholders in order, so the template must take exactly these eight values in this
			// order: arrival, departure, id, code, type, device id, ip, language.
			InputStream is = getAssets().open("requester/ticket_details_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestString = String.format(xmll, a_date, d_date, tik_id, tik_code,
					tik_type, deviceId, ip, ((MyApplication) this.getApplication()).language);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Showing Progress Dialog until loading data
		pDialog = new ProgressDialog(this);
		// Cancelable loading dialog for the details request; if the user cancels it before data
		// arrives, DownloadFileFromURL.onDismiss ends the activity.
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// Showing Progress Dialog until loading data
		pDialog_tik = new ProgressDialog(this);
		// Not cancelable, so the calendar and per-day requests cannot be interrupted from the
		// dialog.
		pDialog_tik.setMessage(getString(R.string.plzWait));
		pDialog_tik.setIndeterminate(false);
		pDialog_tik.setMax(100);
		pDialog_tik.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog_tik.setCancelable(false);

		// Ticket-only mode replaces the date picker with the month, day and year calendar and
		// loads through DownloadFileCalendar instead of DownloadFileFromURL.
		if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
			date_lin.setVisibility(View.INVISIBLE);

			tik_calendar.setVisibility(View.VISIBLE);

			// Builds the calendar request with an empty date for the first load; condition "0"
			// makes the task use the ticket-details handler and then call display_ticketONLY.
			calendarRqstr("");
			error_header = "";
			new DownloadFileCalendar().execute(url_calendar, "0");

			// Initialize lists------dropdown(spinner)
			cal_day_list = new ArrayList<String>();
			// These lists are created after the task starts, which works because onPostExecute
			// runs on the UI thread and so cannot run before onCreate returns.
			cal_month_list = new ArrayList<String>();
			cal_year_list = new ArrayList<String>();

			// Month from Jan to Dec
			if (((MyApplication) getApplication()).language.equalsIgnoreCase("French")) {
				cal_month_list.add("Janvier");
				cal_month_list.add("Février");
				cal_month_list.add("Mars");
				cal_month_list.add("Avril");
				cal_month_list.add("Mai");
				cal_month_list.add("Juin");
				cal_month_list.add("Juillet");
				cal_month_list.add("Août");
				cal_month_list.add("Septembre");
				cal_month_list.add("Octobre");
				cal_month_list.add("Novembre");
				cal_month_list.add("Décembre");
			} else {
				cal_month_list.add("January");
				cal_month_list.add("February");
				cal_month_list.add("March");
				cal_month_list.add("April");
				cal_month_list.add("May");
				cal_month_list.add("June");
				cal_month_list.add("July");
				cal_month_list.add("August");
				cal_month_list.add("September");
				cal_month_list.add("October");
				cal_month_list.add("November");
				cal_month_list.add("December");
			}

			try {
				// The same details template is read again and kept unformatted so each chosen day
				// can be requested with its own date.
				InputStream is = getAssets().open("requester/ticket_details_rqst.xml");

				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				xmll_tikONLY = sb.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Normal mode: one details request; parsing and display happen in DownloadFileFromURL.
			new DownloadFileFromURL().execute(url);
		}

		tik_calendar.setOnClickListener(this);

		// Showing Progress Dialog until loading data
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);

		// Clear-cart template filled with device id, ip and language only; it is posted when the
		// user starts a new search.
		try {
			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestString1 = String.format(xmll, deviceId, ip,
					((MyApplication) this.getApplication()).language);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If User click on New Search, clear cart items
		new_search.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The Home intent is stored in field i and started only by newserchFunction after
				// the clear-cart response arrives, so the cart is emptied before the user leaves.
				i = new Intent(getApplicationContext(), Home.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);
			}
		});

		// Action of View_cart
		view_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// In ticket-only mode, with no cart flagged, only a toast is shown; otherwise the
				// cart opens with the stay values, and any result from it ends this screen through
				// onActivityResult.
				if (((MyApplication) getApplication()).ticketONLY_flag == 1
						&& ((MyApplication) getApplication()).ticketONLY_haveCart_flag == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.emptyCart),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intt = new Intent(getApplicationContext(), ShowCart.class);
					intt.putExtra("adult_count", adult_count);
					intt.putExtra("child_count", child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);

					startActivityForResult(intt, 2);

				}

			}
		});

		// The ticket section, the person rows, the seat picker and the add button stay hidden
		// until a date or seat is chosen.
		TICKET.setVisibility(View.GONE);
		tik_head.setVisibility(View.GONE);
		tik_name.setVisibility(View.GONE);
		p1.setVisibility(View.GONE);
		p2.setVisibility(View.GONE);
		p3.setVisibility(View.GONE);
		p4.setVisibility(View.GONE);
		count1.setVisibility(View.GONE);
		count2.setVisibility(View.GONE);
		count3.setVisibility(View.GONE);
		count4.setVisibility(View.GONE);
		price1.setVisibility(View.GONE);
		price2.setVisibility(View.GONE);
		price3.setVisibility(View.GONE);
		price4.setVisibility(View.GONE);

		totprice1.setVisibility(View.GONE);
		totprice2.setVisibility(View.GONE);
		totprice3.setVisibility(View.GONE);
		totprice4.setVisibility(View.GONE);
		seat_lin.setVisibility(View.GONE);

		add.setVisibility(View.GONE);
		seatText.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Parsing for Tickets search
	public void parsing() {
		// Runs on the background thread from DownloadFileFromURL, so it only fills fields and
		// touches no views. It reads the response in inStream with DOM and either records the
		// server error or fills the TIK_ fields, the seat arrays, list, and the date lists used by
		// the date picker. Any exception is printed and leaves the fields as far as they got.
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Error");

			// An Error element means no ticket data; its Header attribute and text go into the
			// static error fields, which onPostExecute checks before it displays anything.
			if (nodeList.getLength() > 0) {
				Element fstElmnt = (Element) nodeList.item(0);

				error_header = fstElmnt.getAttribute("Header");

				nodeList = fstElmnt.getChildNodes();
				// The error text is the first child node of the Error element, so a text node is
				// expected there.
				error_code_search = ((Node) nodeList.item(0)).getNodeValue();

			} else {

				// Only the first TicketListing and its first Ticket are read; more tickets in the
				// response are ignored.
				NodeList nodeList1 = doc.getElementsByTagName("TicketListing");
				Node node = nodeList1.item(0);
				Element fstElmnt = (Element) node;
				NodeList TicketList = fstElmnt
						.getElementsByTagName("Ticket");
				Element TicketElement = (Element) TicketList.item(0);
				TIK_type = TicketElement.getAttribute("Type");
				TIK_code = TicketElement.getAttribute("Code");
				TIK_id = TicketElement.getAttribute("ID");

				NodeList NameList = TicketElement.getElementsByTagName("Name");
				Element NameElement = (Element) NameList.item(0);
				NameList = NameElement.getChildNodes();
				// The name text is trimmed and passed through RemoveCharacters before it is
				// stored.
				TIK_name = commonObj.RemoveCharacters(((Node) NameList.item(0))
						.getNodeValue().trim());

				NodeList ThumbList = TicketElement
						.getElementsByTagName("Thumbnail");
				Element ThumbElement = (Element) ThumbList.item(0);
				TIK_src = ThumbElement.getAttribute("Src");

				NodeList DescriptionList = TicketElement
						.getElementsByTagName("Description");
				Element DescriptionElement = (Element) DescriptionList.item(0);
				DescriptionList = DescriptionElement.getChildNodes();

				TIK_Description = commonObj.RemoveCharacters(((Node) DescriptionList.item(0))
						.getNodeValue().toString());

				// A blank description is replaced by a localized placeholder so the description
				// panel is never empty.
				if (TIK_Description.equalsIgnoreCase("")) {
					TIK_Description = getString(R.string.No_descriptn);
				}

				NodeList NotesList = TicketElement
						.getElementsByTagName("Notes");
				Element NotesElement = (Element) NotesList.item(0);
				NotesList = NotesElement.getChildNodes();
				TIK_Notes = commonObj.RemoveCharacters(((Node) NotesList.item(0))
						.getNodeValue());

				// Description and notes are joined into one HTML string with a bold Notes heading;
				// displaydata renders it with Html.fromHtml.
				String lops = TIK_Description;
				TIK_Description = "";
				TIK_Description = lops
						+ "<br/>"
						+ "<b>"
						+ getString(R.string.Notes)
						+ "</b>"
						+ "<br/>" + TIK_Notes;

				NodeList ShowDatesList = TicketElement
						.getElementsByTagName("ShowDates");
				Element ShowDatesElement = (Element) ShowDatesList.item(0);
				ShowDatesList = ShowDatesElement.getChildNodes();
				// The show-dates text is taken from the second child node of ShowDates, not the
				// first.
				TIK_ShowDates = ((Node) ShowDatesList.item(1)).getNodeValue();

				// Inventory tickets have several Seat elements inside DailyRates, each with its
				// own labels and rates; other types have a single DailyRates element whose labels
				// apply to every rate.
				if (TIK_type.equalsIgnoreCase("Inventory")) {

					NodeList DailyRatesList = TicketElement
							.getElementsByTagName("DailyRates");
					Element DailyRatesElement = (Element) DailyRatesList.item(0);

					NodeList SeatList = DailyRatesElement
							.getElementsByTagName("Seat");

					int seat_count = SeatList.getLength();

					GroupText = new String[seat_count];
					code = new String[seat_count];
					SeniorText = new String[seat_count];
					ChildText = new String[seat_count];
					AdultText = new String[seat_count];
					Name = new String[seat_count];
					// list is static, so it is cleared before refilling or rates from an earlier
					// ticket would remain.
					list.clear();

					for (int x = 0; x < seat_count; x++) {
						Element SeatElement = (Element) SeatList.item(x);
						GroupText[x] = SeatElement.getAttribute("GroupText");
						code[x] = SeatElement.getAttribute("Code");
						SeniorText[x] = SeatElement.getAttribute("SeniorText");
						ChildText[x] = SeatElement.getAttribute("ChildText");
						AdultText[x] = SeatElement.getAttribute("AdultText");
						Name[x] = SeatElement.getAttribute("Name");

						NodeList DailyRateList = SeatElement
								.getElementsByTagName("DailyRate");

						int rate_count = DailyRateList.getLength();

						for (int y = 0; y < rate_count; y++) {

							HashMap<String, String> rate = new HashMap<String, String>();
							// "index" records the seat position x, so a rate can later be traced
							// back to its seat name, labels and code.
							rate.put("index", x + "");

							Element DailyRateElement = (Element) DailyRateList
									.item(y);

							rate.put("GroupPrice",
									DailyRateElement
											.getAttribute("GroupPrice"));
							rate.put("SeniorPrice",
									DailyRateElement
											.getAttribute("SeniorPrice"));
							rate.put("ChildPrice",
									DailyRateElement
											.getAttribute("ChildPrice"));
							rate.put("AdultPrice",
									DailyRateElement
											.getAttribute("AdultPrice"));
							rate.put("Date",
									DailyRateElement.getAttribute("Date").trim());

							list.add(rate);

						}

					}

				} else {

					// Non-Inventory path: the label arrays are sized by the number of DailyRates
					// elements but only index 0 is filled, and plz() reads only index 0. Entries
					// here carry no "index" key.
					NodeList DailyRatesList = TicketElement
							.getElementsByTagName("DailyRates");
					GroupText = new String[DailyRatesList.getLength()];
					code = new String[DailyRatesList.getLength()];
					SeniorText = new String[DailyRatesList.getLength()];
					ChildText = new String[DailyRatesList.getLength()];
					AdultText = new String[DailyRatesList.getLength()];

					Element DailyRatesElement = (Element) DailyRatesList.item(0);
					AdultText[0] = DailyRatesElement.getAttribute("AdultText");
					ChildText[0] = DailyRatesElement.getAttribute("ChildText");
					SeniorText[0] = DailyRatesElement.getAttribute("SeniorText");
					GroupText[0] = DailyRatesElement.getAttribute("GroupText");
					code[0] = DailyRatesElement.getAttribute("Code");

					NodeList DailyRateList = DailyRatesElement
							.getElementsByTagName("DailyRate");

					int rate_count = DailyRateList.getLength();
					list.clear();
					for (int y = 0; y < rate_count; y++) {
						HashMap<String, String> rate = new HashMap<String, String>();

						Element DailyRateElement = (Element) DailyRateList.item(y);
						rate.put("GroupPrice",
								DailyRateElement.getAttribute("GroupPrice"));
						rate.put("SeniorPrice",
								DailyRateElement.getAttribute("SeniorPrice"));
						rate.put("ChildPrice",
								DailyRateElement.getAttribute("ChildPrice"));
						rate.put("AdultPrice",
								DailyRateElement.getAttribute("AdultPrice"));
						rate.put("Date",
								DailyRateElement.getAttribute("Date").trim());

						list.add(rate);

					}

				}

				// totaldays counts the days from arrival to departure inclusive: arrival and
				// departure three days apart give a difference of 3 × 86,400,000 ms, which divides
				// to 3, plus one gives 4.
				Date d1 = formater.parse(a_date);
				Date d2 = formater.parse(d_date);

				long diff = d2.getTime() - d1.getTime();

				totaldays = (int) (diff / (1000 * 60 * 60 * 24));

				totaldays++;

				dateArray = new String[totaldays];
				dateStrlist = new String[totaldays];
				datelist = new String[totaldays];

				int exist = 0;

				Date now = new Date();
				Calendar cal_now = Calendar.getInstance();
				cal_now.setTime(now);

				// Restting hours,seconds etc to 0 to compare only date
				cal_now.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
				cal_now.set(Calendar.MINUTE, 0); // set minute in hour
				cal_now.set(Calendar.SECOND, 0); // set second in minute
				cal_now.set(Calendar.MILLISECOND, 0); // set millisecond in second

				Calendar cal_arr = Calendar.getInstance();
				cal_arr.setTime(formater.parse(a_date));

				// Collect the distinct dates of all rates
				dateList.clear();
				// Collects the distinct days that have rates: the first entry seeds dateList, and
				// later entries are added only when no Date already in dateList equals theirs.
				for (HashMap<String, String> map : list) {
					String mapdateStr = map.get("Date");
					Date mapdateD = formater.parse(mapdateStr);
					Calendar cal_each = Calendar.getInstance();
					cal_each.setTime(mapdateD);

					// indexOf compares HashMaps by content, so this test is true for the first
					// entry and for any later entry identical to it.
					if (list.indexOf(map) == 0) {

						dateList.add(mapdateD);

					} else {
						exist = 0;
						for (int a = 0; a < dateList.size(); a++) {
							if (dateList.get(a).equals(mapdateD)) {
								exist = 1;
							}
						}

						if (exist == 0) {
							dateList.add(mapdateD);
						}
					}
				}

				// Sorting puts the picker in date order; both string arrays are then rebuilt at
				// dateList's size, so position t in dateStrlist and in datelist refers to the same
				// day.
				Collections.sort(dateList);
				int t = 0;
				dateStrlist = new String[dateList.size()];
				datelist = new String[dateList.size()];
				for (Date eachDate : dateList) {
					
					// The display format uses French or English day and month names to match the
					// app language, for example a long weekday, short month, day and year.
					if (((MyApplication) this.getApplication()).language
							.equalsIgnoreCase("French")) {
						  Locale mylocale = new Locale("fr");
						dateformater1 = new SimpleDateFormat(
								"EEEE, MMM dd, yyyy", mylocale);

					} else {
						  Locale mylocale = new Locale("en");
						dateformater1 = new SimpleDateFormat(
								"EEEE, MMM dd, yyyy", mylocale);
					}
					// dateStrlist holds the text the user sees; datelist keeps the MM/dd/yyyy form
					// used to match rates and to build the add-to-cart request.
					dateStrlist[t] = dateformater1.format(eachDate);
					datelist[t] = formater.format(eachDate);
					t++;
				}
			
			}

			// Reached only when parsing succeeds; after an exception the stream is left open.
			inStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Display data on screen
	public void displaydata() {

		// Called on the UI thread after a successful parse; it reveals the layout, fills name,
		// show dates and image, and wires the show/hide link for the description.
		allLayout.setVisibility(View.VISIBLE);

		name.setText(TIK_name.trim());
		showdate.setText(TIK_ShowDates.trim());

		note_det.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link toggles the HTML description; the text is rendered each time it is
				// shown.
				if (des.getVisibility() == View.VISIBLE) {
					des.setVisibility(View.GONE);
					note_det.setText(R.string.link_show);
				} else {
					des.setVisibility(View.VISIBLE);
					des.setText(Html.fromHtml(TIK_Description.trim()));
					note_det.setText(R.string.link_hide);
				}
			}
		});

		imageloader.DisplayImage(TIK_src, tik_img);

		// With no dated rates the date picker is hidden and a red, bold message replaces its
		// label, so the user cannot reach the ticket rows.
		if (dateStrlist.length <= 0) {
			text5_date.setText(R.string.NoTicketAvailable);
			text5_date.setTypeface(null, Typeface.BOLD);
			text5_date.setTextColor(Color.RED);
			date_lin.setVisibility(View.INVISIBLE);

		}
	}

	public void onClick(View v) {
		// Dispatches every click that this activity registered on itself, by view id.
		if (v.getId() == R.id.TIKd_date_linr) {

			ArrayAdapter<String> adapterSp1 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, dateStrlist);
			builder_sp1 = new AlertDialog.Builder(this);
			builder_sp1.setTitle(R.string.select_date);
			builder_sp1.setAdapter(adapterSp1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The chosen position becomes dateindex, which plz() and insertt() use
							// to read datelist.
							date.setText(dateStrlist[item]);

							dateindex = item;

							// Non-Inventory tickets go straight to the price rows via plz();
							// Inventory tickets first need a seat, so insertt() fills the seat
							// picker.
							if (!(TIK_type.equalsIgnoreCase("Inventory"))) {
								plz();
							} else {
								insertt();
							}

						}
					});

			alert_sp1 = builder_sp1.create();
			alert_sp1.show();

		} else if (v.getId() == R.id.TIKd_seat_linr) {

			ArrayAdapter<String> adapterSp2 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, seatList);

			builder_sp2 = new AlertDialog.Builder(this);
			builder_sp2.setTitle(R.string.Seat_Time);
			builder_sp2.setAdapter(adapterSp2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// seatListIndex keeps the choice; ticket-only mode reads labels and
							// prices by the same position, while the normal flow maps it through
							// mapINDEX in plz2().
							seat.setText(seatList.get(item));

							seatListIndex = item;

							if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
								TikONLYseatInventory(item);
							} else {
								plz2(item);
							}
						}
					});

			alert_sp2 = builder_sp2.create();
			alert_sp2.show();

		} else if (v.getId() == R.id.TIK_ADD) {

			// Reads the four counts; a hidden row counts as 0, so a person type with no label
			// never adds tickets.
			int c1, c2, c3, c4;

			if (count1.getVisibility() == View.GONE) {
				c1 = 0;
			} else {
				c1 = Integer
						.parseInt(count1_txt.getText().toString().trim());
			}

			if (count2.getVisibility() == View.GONE) {
				c2 = 0;
			} else {
				c2 = Integer
						.parseInt(count2_txt.getText().toString().trim());
			}

			if (count3.getVisibility() == View.GONE) {
				c3 = 0;
			} else {
				c3 = Integer
						.parseInt(count3_txt.getText().toString().trim());
			}

			if (count4.getVisibility() == View.GONE) {
				c4 = 0;
			} else {
				c4 = Integer
						.parseInt(count4_txt.getText().toString().trim());
			}

			// Nothing selected: a dialog asks for at least one ticket and no request is sent.
			if (c1 == 0 && c2 == 0 && c3 == 0 && c4 == 0) {
				final AlertDialog ad_validatn = new AlertDialog.Builder(this).create();
				ad_validatn.setTitle(R.string.sorry);
				ad_validatn.setMessage(getString(R.string.plzSelectTicket));
				ad_validatn.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						ad_validatn.cancel();
					}
				});
				ad_validatn.show();
			} else {
				// The cart intent is prepared now but started only after the server confirms the
				// add in ParseErrorOrShop.
				intoCart = new Intent(this, ShowCart.class);

				intoCart.putExtra("adult_count", adult_count);
				intoCart.putExtra("child_count", child_count);
				intoCart.putExtra("from_id", "1");
				intoCart.putExtra("d_date", d_date);
				intoCart.putExtra("a_date", a_date);

				try {
					InputStream is = getAssets().open(
							"requester/ticket_addcart_rqst.xml");

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					String xmll = sb.toString();
					// The add-to-cart template takes twelve values in order: date, ticket id,
					// ticket code, seat code, type, the four counts, device id, ip and language.
					// Ticket-only mode sends the calendar date and the seat code from
					// TikONLYseatInventory, or for an Attraction from displayTicketONLYseat.
					if (((MyApplication) getApplication()).ticketONLY_flag == 1) {
						RequestString = String.format(xmll, selecteddate,
								TIK_id, TIK_code, selecteSEATcode, TIK_type, c1,
								c2, c3, c4, deviceId, ip,
								((MyApplication) this.getApplication()).language);
					} else {
						// The normal flow sends the picked date and the code of the seat found by
						// plz2() through arrayPos.
						RequestString = String.format(xmll, (datelist[dateindex]),
								TIK_id, TIK_code, code[arrayPos], TIK_type, c1,
								c2, c3, c4, deviceId, ip,
								((MyApplication) this.getApplication()).language);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// A new cancelable dialog is made for each add; dismissing it cancels the cart
				// task through its listener.
				pDialog2 = new ProgressDialog(this);
				pDialog2.setMessage(getString(R.string.plzWait));
				pDialog2.setIndeterminate(false);
				pDialog2.setMax(100);
				pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog2.setCancelable(true);
				pDialog2.setCanceledOnTouchOutside(false);

				new DownloadCheckShopingCart().execute(url2);
			}

		} else if (v.getId() == R.id.TIKd_count1) {
			// Count picker for the first person row; the other three rows repeat the same steps
			// with their own views.
			ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count1 = new AlertDialog.Builder(this);
			builder_count1.setTitle(R.string.No_of_persn);
			builder_count1.setAdapter(adaptercount1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							count1_txt.setText(countList[item]);

							// Row total = unit price × count. For example, a price label "$12.50"
							// loses its dollar sign, parses to 12.5, and a count of 3 gives 37.5,
							// shown as "$37.50".
							Float total1 = Float.parseFloat(price1.getText()
									.toString().replaceAll("\\$", ""))
									* Integer.parseInt(countList[item]);

							totprice1.setText(currencyFormatter
									.format(Double.parseDouble("" + total1)));

							// The row's new total is read back from its label with the dollar sign
							// and commas removed, so it can be summed.
							tmp1 = totprice1.getText().toString()
									.replaceAll("\\$", "");
							tmp1 = tmp1.replaceAll(",", "");

							// Hidden rows count as "0"; visible rows contribute their current
							// label text without the dollar sign.
							if (totprice2.getVisibility() == View.GONE) {
								tmp2 = "0";
							} else {
								tmp2 = totprice2.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice3.getVisibility() == View.GONE) {
								tmp3 = "0";
							} else {
								tmp3 = totprice3.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice4.getVisibility() == View.GONE) {
								tmp4 = "0";
							} else {
								tmp4 = totprice4.getText().toString()
										.replaceAll("\\$", "");
							}
							// The grand total adds all four rows. For example, $37.50 in this row,
							// $10.00 in row two, and rows three and four hidden give 47.5, shown
							// as "$47.50".
							tik_grandtot = Float.parseFloat(tmp1.trim())
									+ Float.parseFloat(tmp2.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp3.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp4.trim().replaceAll(",", ""));
							tik_TOTAL.setText(currencyFormatter
									.format(Double.parseDouble(""
											+ tik_grandtot)));

						}
					});

			AlertDialog alert_count1 = builder_count1.create();
			alert_count1.show();
		} else if (v.getId() == R.id.TIKd_count2) {
			ArrayAdapter<String> adaptercount2 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count2 = new AlertDialog.Builder(this);
			builder_count2.setTitle(R.string.No_of_persn);
			builder_count2.setAdapter(adaptercount2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							count2_txt.setText(countList[item]);

							Float total2 = Float.parseFloat(price2.getText()
									.toString().replaceAll("\\$", ""))
									* Integer.parseInt(countList[item]);

							totprice2.setText(currencyFormatter
									.format(Double.parseDouble("" + total2)));

							tmp2 = totprice2.getText().toString()
									.replaceAll("\\$", "");
							tmp2 = tmp2.replaceAll(",", "");

							if (totprice1.getVisibility() == View.GONE) {
								tmp1 = "0";
							} else {
								tmp1 = totprice1.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice3.getVisibility() == View.GONE) {
								tmp3 = "0";
							} else {
								tmp3 = totprice3.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice4.getVisibility() == View.GONE) {
								tmp4 = "0";
							} else {
								tmp4 = totprice4.getText().toString()
										.replaceAll("\\$", "");
							}
							tik_grandtot = Float.parseFloat(tmp1.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp2.trim())
									+ Float.parseFloat(tmp3.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp4.trim().replaceAll(",", ""));
							tik_TOTAL.setText(currencyFormatter
									.format(Double.parseDouble(""
											+ tik_grandtot)));

						}
					});

			AlertDialog alert_count2 = builder_count2.create();
			alert_count2.show();

		} else if (v.getId() == R.id.TIKd_count3) {
			ArrayAdapter<String> adaptercount3 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count3 = new AlertDialog.Builder(this);
			builder_count3.setTitle(R.string.No_of_persn);
			builder_count3.setAdapter(adaptercount3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							count3_txt.setText(countList[item]);

							Float total3 = Float.parseFloat(price3.getText()
									.toString().replaceAll("\\$", ""))
									* Integer.parseInt(countList[item]);

							totprice3.setText(currencyFormatter
									.format(Double.parseDouble("" + total3)));

							tmp3 = totprice3.getText().toString()
									.replaceAll("\\$", "");
							tmp3 = tmp3.replaceAll(",", "");

							if (totprice1.getVisibility() == View.GONE) {
								tmp1 = "0";
							} else {
								tmp1 = totprice1.getText().toString()
										.replaceAll("\\$", "");

							}

							if (totprice2.getVisibility() == View.GONE) {
								tmp2 = "0";
							} else {
								tmp2 = totprice2.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice4.getVisibility() == View.GONE) {
								tmp4 = "0";
							} else {
								tmp4 = totprice4.getText().toString()
										.replaceAll("\\$", "");
							}
							tik_grandtot = Float.parseFloat(tmp1.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp2.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp3.trim())
									+ Float.parseFloat(tmp4.trim().replaceAll(",", ""));
							tik_TOTAL.setText(currencyFormatter
									.format(Double.parseDouble(""
											+ tik_grandtot)));
						}
					});

			AlertDialog alert_count3 = builder_count3.create();
			alert_count3.show();

		} else if (v.getId() == R.id.TIKd_count4) {
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(this);
			builder_count4.setTitle(R.string.No_of_persn);
			builder_count4.setAdapter(adaptercount4,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							count4_txt.setText(countList[item]);

							Float total4 = Float.parseFloat(price4.getText()
									.toString().replaceAll("\\$", ""))
									* Integer.parseInt(countList[item]);

							totprice4.setText(currencyFormatter
									.format(Double.parseDouble("" + total4)));

							tmp4 = totprice4.getText().toString()
									.replaceAll("\\$", "");
							tmp4 = tmp4.replaceAll(",", "");

							if (totprice1.getVisibility() == View.GONE) {
								tmp1 = "0";
							} else {
								tmp1 = totprice1.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice2.getVisibility() == View.GONE) {
								tmp2 = "0";
							} else {
								tmp2 = totprice2.getText().toString()
										.replaceAll("\\$", "");
							}

							if (totprice3.getVisibility() == View.GONE) {
								tmp3 = "0";
							} else {
								tmp3 = totprice3.getText().toString()
										.replaceAll("\\$", "");
							}
							tik_grandtot = Float.parseFloat(tmp1.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp2.replaceAll(",", ""))
									+ Float.parseFloat(tmp3.trim().replaceAll(",", ""))
									+ Float.parseFloat(tmp4.trim());
							tik_TOTAL.setText(currencyFormatter
									.format(Double.parseDouble(""
											+ tik_grandtot)));
						}
					});

			AlertDialog alert_count4 = builder_count4.create();
			alert_count4.show();

		} else if (v.getId() == R.id.cal_month_linear) {

			// Month picker (ticket-only): choosing a month resets the day to the first and asks
			// the calendar service again for that month.
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, cal_month_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(this);
			builder_count4.setTitle(R.string.select_month);
			builder_count4.setAdapter(adaptercount4,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							cal_tv_month.setText(cal_month_list.get(item));

							String dt = cal_tv_day.getText().toString();
							String mmnth = cal_tv_month.getText().toString();
							String yr = cal_tv_year.getText().toString();

							// The month number comes from the picker position, not the label: the
							// ninth entry is item 8, giving "9", padded to "09".
							mmnth = "" + (item + 1);
							if (mmnth.length() == 1) {
								mmnth = "0" + mmnth;
							}
							dt = "01";
							cal_tv_day.setText("01");
							// selecteddate becomes MM/01/yyyy with the year label; calendarRqstr
							// puts it into RequestStr, and condition "1" routes the response to
							// XMLHandlerCalendar and then populateDropdown.
							selecteddate = mmnth + "/" + dt + "/" + yr;
							calendarRqstr(selecteddate);
							error_header = "";
							new DownloadFileCalendar().execute(url_calendar,
									"1");

						}// onclick
					});// onclicklistener

			AlertDialog alert_count4 = builder_count4.create();
			alert_count4.show();

		} else if (v.getId() == R.id.cal_date_linear) {

			// Day picker (ticket-only): choosing a day requests that day's ticket details.
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, cal_day_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(this);
			builder_count4.setTitle(R.string.select_date);
			builder_count4.setAdapter(adaptercount4,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							cal_tv_day.setText(cal_day_list.get(item));

							String dt = cal_tv_day.getText().toString();
							String mmnth = cal_tv_month.getText().toString();
							String yr = cal_tv_year.getText().toString();

							// The month number is recovered from the month label's position in
							// cal_month_list, so the label must be one of that list's entries.
							mmnth = "" + (cal_month_list.indexOf(cal_tv_month.getText().toString()) + 1);

							if (mmnth.length() == 1) {
								mmnth = "0" + mmnth;
							}

							if (dt.length() == 1) {
								dt = "0" + dt;
							}
							selecteddate = mmnth + "/" + dt + "/" + yr;
							// The kept details template is filled with the chosen day as both the
							// start and end date, so the response covers that single day.
							RequestString = String
									.format(xmll_tikONLY, selecteddate,
											selecteddate, tik_id, tik_code,
											tik_type, deviceId, ip,
											((MyApplication) getApplication()).language);
							error_header = "";
							// Condition "10" posts RequestString to the details endpoint, parses
							// it with XMLHandlerTicktONLYseat, and then calls
							// displayTicketONLYseat.
							new DownloadFileCalendar().execute(url, "10");

						}
					});

			AlertDialog alert_count4 = builder_count4.create();
			alert_count4.show();

		} else if (v.getId() == R.id.cal_year_linear) {
			// Year picker (ticket-only): choosing a year resets to the first month and day and
			// requests that month's calendar.
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, cal_year_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(this);
			builder_count4.setTitle(R.string.select_year);
			builder_count4.setAdapter(adaptercount4,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							cal_tv_year.setText(cal_year_list.get(item));

							String dt = cal_tv_day.getText().toString();
							String mmnth = cal_tv_month.getText().toString();
							String yr = cal_tv_year.getText().toString();

							// Both the day and month reset to the first, and the month label shows
							// the first entry, so selecteddate is 01/01 of the chosen year.
							mmnth = "01";
							dt = "01";
							cal_tv_day.setText("01");
							cal_tv_month.setText(cal_month_list.get(0));
							selecteddate = mmnth + "/" + dt + "/" + yr;
							calendarRqstr(selecteddate);
							error_header = "";
							// Condition "2" works like "1", except that populateDropdown also
							// resets the month label.
							new DownloadFileCalendar().execute(url_calendar,
									"2");

						}// onclick
					});// onclicklistener

			AlertDialog alert_count4 = builder_count4.create();
			alert_count4.show();

		}
	}

	// for contructing calendar request string
	public void calendarRqstr(String date) {
		// Fills the calendar template and stores it in RequestStr, which DownloadFileCalendar
		// posts for conditions other than "10". The template takes seven values in order: date,
		// id, code, type, device id, ip, language; an empty date is passed on first load.
		try {
			InputStream is = getAssets().open(
					"requester/ticket_calendar_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String xmll = sb.toString();
			RequestStr = String.format(xmll, date, tik_id, tik_code, tik_type,
					deviceId, ip, ((MyApplication) this.getApplication()).language);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-Inventory display: shows the ticket section for the picked date with one price row per
	 * person type that has a label. Labels come from index 0 of the label arrays and prices from
	 * the rate entry for that date.
	 */
	public void plz() {
		try {
			// The picked date is parsed back from datelist so it can be compared with each rate's
			// date as a Date.
			sel_date = formater.parse(datelist[dateindex]);
			int p = 0;
			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);

			String fordate = date.getText().toString();

			tik_head.setText(getString(R.string.Tikt_for) + " "
					+ fordate);

			tik_name.setText(TIK_name.trim());

			tik_TOTAL.setText(price_zero);
			// Scrolling is posted so it runs after the newly shown rows have been laid out; an
			// immediate scroll would stop short of them.
			scroll.post(new Runnable() {
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			// Only one slot is needed; when several rates share the date, the last matching
			// entry's position remains.
			mapINDEX = new int[1];

			for (HashMap<String, String> map : list) {
				temp_date = formater.parse(map.get("Date"));

				if (temp_date.equals(sel_date)) {
					mapINDEX[0] = list.indexOf(map);
					p++;

				}
			}

			// If no rate matched, slot 0 still holds its default 0, so the first rate entry
			// supplies the prices.
			HashMap<String, String> map = list.get(mapINDEX[0]);

			// A blank label hides the whole row, so its count reads as 0 at add time; a present
			// label resets the count to 0 and the total to zero before the new price is shown.
			if (AdultText[0].equals("")) {
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			} else {
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);
				p1.setText(AdultText[0]);

				totprice1.setText(price_zero);
				count1_txt.setText("0");
				price1.setText(currencyFormatter.format(Double.parseDouble(map
						.get("AdultPrice"))));

			}
			if (ChildText[0].equals("")) {
				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			} else {
				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(ChildText[0]);

				totprice2.setText(price_zero);
				count2_txt.setText("0");
				price2.setText(currencyFormatter.format(Double.parseDouble(map
						.get("ChildPrice"))));

			}

			if (SeniorText[0].equals("")) {
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			} else {
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(SeniorText[0]);
				totprice3.setText(price_zero);
				count3_txt.setText("0");
				price3.setText(currencyFormatter.format(Double.parseDouble(map
						.get("SeniorPrice"))));

			}

			if (GroupText[0].equals("")) {
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			} else {
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(GroupText[0]);

				totprice4.setText(price_zero);
				count4_txt.setText("0");
				price4.setText(currencyFormatter.format(Double.parseDouble(map
						.get("GroupPrice"))));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inventory display: hides every ticket view, then lists the seats that have a rate on the
	 * picked date so the user can choose one. Any exception is swallowed with no message.
	 */
	public void insertt() {
		try {

			TICKET.setVisibility(View.GONE);
			tik_head.setVisibility(View.GONE);
			tik_name.setVisibility(View.GONE);
			p1.setVisibility(View.GONE);
			p2.setVisibility(View.GONE);
			p3.setVisibility(View.GONE);
			p4.setVisibility(View.GONE);
			count1.setVisibility(View.GONE);
			count2.setVisibility(View.GONE);
			count3.setVisibility(View.GONE);
			count4.setVisibility(View.GONE);
			price1.setVisibility(View.GONE);
			price2.setVisibility(View.GONE);
			price3.setVisibility(View.GONE);
			price4.setVisibility(View.GONE);

			totprice1.setVisibility(View.GONE);
			totprice2.setVisibility(View.GONE);
			totprice3.setVisibility(View.GONE);
			totprice4.setVisibility(View.GONE);
			seat_lin.setVisibility(View.GONE);

			add.setVisibility(View.GONE);
			seatText.setVisibility(View.GONE);

			// The picked date as a Date, for equality with each rate's parsed date.
			sel_date = formater.parse(datelist[dateindex]);

			int p = 0;
			seatList.clear();

			// Sized by the number of seats; each matching rate fills the next slot, keeping
			// mapINDEX aligned with seatList.
			mapINDEX = new int[Name.length];

			Calendar sel_datecal = Calendar.getInstance();
			sel_datecal.setTime(sel_date);

			// Restting hours,seconds etc to 0 to compare only date
			sel_datecal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
			sel_datecal.set(Calendar.MINUTE, 0); // set minute in hour
			sel_datecal.set(Calendar.SECOND, 0); // set second in minute
			sel_datecal.set(Calendar.MILLISECOND, 0); // set millisecond in
														// second

			for (HashMap<String, String> map : list) {
				temp_date = formater.parse(map.get("Date"));

				if (temp_date.equals(sel_date)) {
					// The rate's "index" leads back to its seat, whose name is offered in the
					// picker.
					int temp_index = Integer.parseInt(map
							.get("index"));

					seatList.add(Name[temp_index]);
					mapINDEX[p] = list.indexOf(map);

					p++;
				}

			}

			// With no seat on this date the picker stays hidden and a no-tickets message is shown
			// instead.
			if (seatList.size() > 0) {
				seat_lin.setVisibility(View.VISIBLE);
				seatText.setVisibility(View.VISIBLE);
				seatText.setText(R.string.ticketDetails_choose);
				seat.setText(R.string.choose);

			} else {
				seatText.setVisibility(View.VISIBLE);
				seatText.setText(R.string.NoTicketAvailable);
			}

			scroll.post(new Runnable() {
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * Inventory seat choice in the normal flow: maps the seat picker position to its rate entry,
	 * records the seat position in arrayPos, and shows that seat's labels and prices.
	 */
	public void plz2(int indx) {
		try {
			// mapINDEX[indx] gives the rate entry that insertt() matched for this seat on the
			// picked date.
			HashMap<String, String> map = list.get(mapINDEX[indx]);

			// arrayPos selects the seat's labels here and its code in the add-to-cart request.
			arrayPos =  Integer.parseInt(map
					.get("index"));

			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);

			scroll.post(new Runnable() {
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			String fordate = date.getText().toString();

			tik_head.setText(getString(R.string.Tikt_for) + " "
					+ fordate);

			// The ticket title shows the seat name instead of the ticket name.
			tik_name.setText(seatList.get(indx).trim());

			if (AdultText[arrayPos].equals("")) {
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			} else {
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);
				p1.setText(AdultText[arrayPos]);

				totprice1.setText(price_zero);
				count1_txt.setText("0");
				price1.setText(currencyFormatter.format(Double.parseDouble(map
						.get("AdultPrice"))));

			}
			if (ChildText[arrayPos].equals("")) {
				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			} else {
				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(ChildText[arrayPos]);

				totprice2.setText(price_zero);
				count2_txt.setText("0");
				price2.setText(currencyFormatter.format(Double.parseDouble(map
						.get("ChildPrice"))));

			}

			if (SeniorText[arrayPos].equals("")) {
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			} else {
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(SeniorText[arrayPos]);
				totprice3.setText(price_zero);
				count3_txt.setText("0");
				price3.setText(currencyFormatter.format(Double.parseDouble(map
						.get("SeniorPrice"))));

			}

			if (GroupText[arrayPos].equals("")) {
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			} else {
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(GroupText[arrayPos]);

				totprice4.setText(price_zero);
				count4_txt.setText("0");
				price4.setText(currencyFormatter.format(Double.parseDouble(map
						.get("GroupPrice"))));

			}

			// The grand total is reset because every visible row has just been reset to zero.
			tik_TOTAL.setText(price_zero);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Method for Parsing from Tickets Add Cart Response
	public void ParseErrorOrShop() {
		// Runs on the UI thread from the cart task's onPostExecute, so it can show dialogs; it
		// parses the add-to-cart response in inStream2. An Error element shows its header and
		// text; a ShoppingCart element opens the cart and ends this screen. Any exception is
		// swallowed.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream2);
			doc.getDocumentElement().normalize();

			NodeList ErnodeList = doc.getElementsByTagName("Error");

			if (ErnodeList.getLength() > 0) {

				Element fstElmnt = (Element) ErnodeList.item(0);

				// Local variables shadow the static error fields, so this error never reaches the
				// static slots.
				String error_header = fstElmnt.getAttribute("Header");

				String error_code_search = ((Node) fstElmnt.getChildNodes()
						.item(0)).getNodeValue();

				final AlertDialog errorCode = new AlertDialog.Builder(this).create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();
					}
				});
				errorCode.show();
			} else {
				NodeList shoppingList = doc.getElementsByTagName("ShoppingCart");

				if (shoppingList.getLength() > 0) {
					// The cart is started with ticketsFINISH as its request code, and RESULT_OK is
					// set before finishing so the caller knows tickets were added.
					startActivityForResult(intoCart, ticketsFINISH);
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();

				}
			}

			inStream2.close();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.Sry_Try_again),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Method for Parsing from clear Cart Response
	public void newserchFunction() {
		// Parses the clear-cart response in inStream1; only when the expected root element is
		// present does it open Home with the stored intent and finish. Otherwise the user stays on
		// this screen.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("MeridianML");
			if (nodeList.getLength() > 0) {
				inStream1.close();
				startActivity(i);
				finish();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// display ticket details for ticket only
	public void display_ticketONLY() {

		// Ticket-only first display, called after condition "0": fills the header views, then
		// either reports that no tickets are available or sets up the calendar pickers and
		// requests the first offered day.
		allLayout.setVisibility(View.VISIBLE);

		name.setText(TIK_name.trim());
		showdate.setText(TIK_ShowDates.trim());

		note_det.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (des.getVisibility() == View.VISIBLE) {
					des.setVisibility(View.GONE);
					note_det.setText(R.string.link_show);
				} else {
					des.setVisibility(View.VISIBLE);
					// Unlike displaydata, the description here is plain text with the notes
					// appended after a "Note:" line, so HTML in it is not rendered.
					des.setText(TIK_Description.trim()
							+ "\nNote:\n" + TIK_Notes);
					note_det.setText(R.string.link_hide);
				}
			}
		});

		imageloader.DisplayImage(TIK_src, tik_img);

		// An empty day list means nothing can be booked; the whole calendar is hidden behind a red
		// message.
		if (cal_day_list.size() == 0) {
			text5_date.setText(R.string.noTicket);
			text5_date.setTypeface(null, Typeface.BOLD);
			text5_date.setTextColor(Color.RED);
			tik_calendar.setVisibility(View.INVISIBLE);

		} else {
			try {
				Calendar now = Calendar.getInstance();

				SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

				Date date = formater.parse(cal_date);

				now.setTime(date);

				// The year picker offers three consecutive years starting from cal_date's year. It
				// is appended to, not cleared, which is fine because condition "0" runs once per
				// onCreate.
				cal_year_list.add(now.get(Calendar.YEAR) + "");
				now.add(Calendar.YEAR, 1);
				cal_year_list.add(now.get(Calendar.YEAR) + "");
				now.add(Calendar.YEAR, 1);
				cal_year_list.add(now.get(Calendar.YEAR) + "");

				cal_tv_day.setText(cal_day_list.get(0));
				cal_tv_year.setText(cal_year_list.get(0));
				// Adding years leaves the month field unchanged, so this reads cal_date's month
				// even after the two additions.
				cal_tv_month.setText(cal_month_list.get(now.get(Calendar.MONTH)));
				selecteddate = cal_date;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Requests the details for selecteddate, taken from cal_date, with condition "10", so
			// the seat or price section appears without the user picking a day.
			RequestString = String.format(xmll_tikONLY, selecteddate,
					selecteddate, tik_id, tik_code, tik_type, deviceId, ip,
					((MyApplication) this.getApplication()).language);
			error_header = "";
			new DownloadFileCalendar().execute(url, "10");
		}
	}

	// Method for displaying calendar date
	public void populateDropdown(String from) {
		// Handles a calendar response after a month ("1") or year ("2") change. If the period has
		// days, it shows the first one and requests its details; otherwise it clears the day and
		// hides every ticket view behind a red message.
		try {
			if (from.equals("1")) {

				// Populate Day spinner
				if (cal_day_list.size() > 0) {
					cal_tv_day.setText(cal_day_list.get(0));
					selecteddate = cal_date;

					// Any earlier seat prompt is reset to its normal style and hidden until the
					// new day's details arrive.
					if (seatText.getVisibility() == View.VISIBLE) {
						seatText.setTextColor(Color.BLACK);
						seatText.setTypeface(null, Typeface.NORMAL);
						seatText.setText(R.string.ticketDetails_choose);
						seatText.setVisibility(View.GONE);
					}

					// The first day of the new period is requested at once with condition "10".
					RequestString = String.format(xmll_tikONLY, selecteddate,
							selecteddate, tik_id, tik_code, tik_type, deviceId,
							ip, ((MyApplication) getApplication()).language);
					error_header = "";
					new DownloadFileCalendar().execute(url, "10");
				} else {
					// No bookable days: the day label is cleared and the seat picker, ticket
					// section and add button are hidden, so nothing can be added for this period.
					cal_tv_day.setText("");
					if (seat_lin.getVisibility() == View.VISIBLE) {
						seat_lin.setVisibility(View.GONE);
					}

					if (seatText.getVisibility() == View.VISIBLE) {
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setText(R.string.noTicket);
					} else {
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setVisibility(View.VISIBLE);
						seatText.setText(R.string.noTicket);
					}

					if (TICKET.getVisibility() == View.VISIBLE) {
						TICKET.setVisibility(View.GONE);
					}

					if (add.getVisibility() == View.VISIBLE) {
						add.setVisibility(View.GONE);
					}

				}

			} else if (from.equals("2")) {
				// Year changed: reset day and month
				if (cal_day_list.size() > 0) {
					// Same as the month case, plus the month label is set back to the first month.
					cal_tv_day.setText(cal_day_list.get(0));
					cal_tv_month.setText(cal_month_list.get(0));
					selecteddate = cal_date;

					if (seatText.getVisibility() == View.VISIBLE) {
						seatText.setTextColor(Color.BLACK);
						seatText.setTypeface(null, Typeface.NORMAL);
						seatText.setText(R.string.ticketDetails_choose);
						seatText.setVisibility(View.GONE);
					}

					RequestString = String.format(xmll_tikONLY, selecteddate,
							selecteddate, tik_id, tik_code, tik_type, deviceId,
							ip, ((MyApplication) getApplication()).language);
					error_header = "";
					new DownloadFileCalendar().execute(url, "10");

				} else {
					cal_tv_day.setText("");
					if (seat_lin.getVisibility() == View.VISIBLE) {
						seat_lin.setVisibility(View.GONE);
					}

					if (seatText.getVisibility() == View.VISIBLE) {
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setText(R.string.noTicket);
					} else {
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setVisibility(View.VISIBLE);
						seatText.setText(R.string.noTicket);
					}

					if (TICKET.getVisibility() == View.VISIBLE) {
						TICKET.setVisibility(View.GONE);
					}

					if (add.getVisibility() == View.VISIBLE) {
						add.setVisibility(View.GONE);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// display seat details for ticket only
	public void displayTicketONLYseat() {

		// Ticket-only day display, called after condition "10". An Attraction has one price set
		// shown directly; other types list their seats for the user to choose. Exceptions from
		// missing keys are printed or swallowed without a message.
		if (TIK_type.equals("Attraction")) {

			try {
				sel_date = formater.parse(selecteddate);

				TICKET.setVisibility(View.VISIBLE);
				tik_head.setVisibility(View.VISIBLE);
				tik_name.setVisibility(View.VISIBLE);
				add.setVisibility(View.VISIBLE);

				String fordate = cal_tv_month.getText().toString() + " "
						+ cal_tv_day.getText().toString() + ", "
						+ cal_tv_year.getText().toString();

				tik_head.setText(getString(R.string.Tikt_for) + " "
						+ fordate);

				tik_name.setText(TIK_name.trim());

				tik_TOTAL.setText(price_zero);
				scroll.post(new Runnable() {
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				// The Attraction case uses position 0 of both lists: prices from seatTIK_ONLYlist
				// and labels from list.
				HashMap<String, String> map = seatTIK_ONLYlist.get(0);

				HashMap<String, String> map_text = list.get(0);
				selecteSEATcode = map_text.get("Code");

				// Each row is shown only when its label text is present and non-empty; the price
				// then comes from the matching key in the price map.
				if (map_text.get("AdultText").equals("") || !(map_text.containsKey("AdultText"))) {
					p1.setVisibility(View.GONE);
					count1.setVisibility(View.GONE);
					price1.setVisibility(View.GONE);
					totprice1.setVisibility(View.GONE);
				} else {
					p1.setVisibility(View.VISIBLE);
					count1.setVisibility(View.VISIBLE);
					price1.setVisibility(View.VISIBLE);
					totprice1.setVisibility(View.VISIBLE);
					p1.setText(map_text.get("AdultText"));

					totprice1.setText(price_zero);
					count1_txt.setText("0");
					price1.setText(currencyFormatter.format(Double
							.parseDouble(map
									.get("AdultPrice"))));
				}

				if (map_text.get("ChildText").equals("") || !(map_text.containsKey("ChildText"))) {
					p2.setVisibility(View.GONE);
					count2.setVisibility(View.GONE);
					price2.setVisibility(View.GONE);
					totprice2.setVisibility(View.GONE);
				} else {
					p2.setVisibility(View.VISIBLE);
					count2.setVisibility(View.VISIBLE);
					price2.setVisibility(View.VISIBLE);
					totprice2.setVisibility(View.VISIBLE);
					p2.setText(map_text.get("ChildText"));

					totprice2.setText(price_zero);
					count2_txt.setText("0");
					price2.setText(currencyFormatter.format(Double
							.parseDouble(map
									.get("ChildPrice"))));
				}

				if (map_text.get("SeniorText").equals("") || !(map_text.containsKey("SeniorText"))) {
					p3.setVisibility(View.GONE);
					count3.setVisibility(View.GONE);
					price3.setVisibility(View.GONE);
					totprice3.setVisibility(View.GONE);
				} else {
					p3.setVisibility(View.VISIBLE);
					count3.setVisibility(View.VISIBLE);
					price3.setVisibility(View.VISIBLE);
					totprice3.setVisibility(View.VISIBLE);
					p3.setText(map_text.get("SeniorText"));

					totprice3.setText(price_zero);
					count3_txt.setText("0");
					price3.setText(currencyFormatter.format(Double
							.parseDouble(map
									.get("SeniorPrice"))));
				}

				if (map_text.get("GroupText").equals("") || !(map_text.containsKey("GroupText"))) {
					p4.setVisibility(View.GONE);
					count4.setVisibility(View.GONE);
					price4.setVisibility(View.GONE);
					totprice4.setVisibility(View.GONE);
				} else {
					p4.setVisibility(View.VISIBLE);
					count4.setVisibility(View.VISIBLE);
					price4.setVisibility(View.VISIBLE);
					totprice4.setVisibility(View.VISIBLE);
					p4.setText(map_text.get("GroupText"));

					totprice4.setText(price_zero);
					count4_txt.setText("0");
					price4.setText(currencyFormatter.format(Double
							.parseDouble(map
									.get("GroupPrice"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Non-Attraction types: everything is hidden, then seatList is rebuilt from the "Name"
			// of each entry in list, keeping positions aligned for TikONLYseatInventory.
			seatList.clear();
			try {
				TICKET.setVisibility(View.GONE);
				tik_head.setVisibility(View.GONE);
				tik_name.setVisibility(View.GONE);
				p1.setVisibility(View.GONE);
				p2.setVisibility(View.GONE);
				p3.setVisibility(View.GONE);
				p4.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);

				totprice1.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
				seat_lin.setVisibility(View.GONE);

				add.setVisibility(View.GONE);
				seatText.setVisibility(View.GONE);

				for (HashMap<String, String> map : list) {
					seatList.add(map.get("Name"));
				}

				// With no entries a bold red sold-out message replaces the seat prompt.
				if (seatList.size() > 0) {
					seat_lin.setVisibility(View.VISIBLE);
					seatText.setVisibility(View.VISIBLE);
					seatText.setTypeface(null, Typeface.NORMAL);
					seatText.setTextColor(Color.BLACK);
					seatText.setText(R.string.ticketDetails_choose);
					seat.setText(R.string.choose);

				} else {
					seatText.setVisibility(View.VISIBLE);
					seatText.setText(R.string.soldout);
					seatText.setTypeface(null, Typeface.BOLD);
					seatText.setTextColor(Color.RED);
				}

				scroll.post(new Runnable() {
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

			} catch (Exception e) {

			}

		}
	}

	// for ticket only inventory
	public void TikONLYseatInventory(int indx) {
		// Seat choice in the ticket-only flow: the picker position indexes list for labels and
		// code and seatTIK_ONLYlist for prices.
		try {
			HashMap<String, String> map = seatTIK_ONLYlist.get(indx);
			HashMap<String, String> map_text = list.get(indx);

			// The seat code chosen here is what the add-to-cart request sends in ticket-only mode.
			selecteSEATcode = map_text.get("Code");
			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);

			scroll.post(new Runnable() {
				public void run() {
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			String fordate = cal_tv_month.getText().toString() + " "
					+ cal_tv_day.getText().toString() + ", "
					+ cal_tv_year.getText().toString();

			tik_head.setText(getString(R.string.Tikt_for) + " "
					+ fordate);

			// The heading uses the calendar labels as month, day and year, and the title uses the
			// seat name.
			tik_name.setText(seatList.get(indx).trim());
			tik_TOTAL.setText(price_zero);

			if (map_text.get("AdultText").equals("") || !(map_text.containsKey("AdultText"))) {
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			} else {
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);
				p1.setText(map_text.get("AdultText"));

				totprice1.setText(price_zero);
				count1_txt.setText("0");
				price1.setText(currencyFormatter.format(Double.parseDouble(map
						.get("AdultPrice"))));

			}

			// The child row tests that the key is present before reading it; the other rows read
			// the value first.
			if (map_text.containsKey("ChildText")
					&& !(map_text.get("ChildText").equals(""))) {
				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(map_text.get("ChildText"));

				totprice2.setText(price_zero);
				count2_txt.setText("0");
				price2.setText(currencyFormatter.format(Double.parseDouble(map
						.get("ChildPrice"))));
			} else {
				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			}

			if (map_text.get("SeniorText").equals("") || !(map_text.containsKey("SeniorText"))) {
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			} else {
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(map_text.get("SeniorText"));
				totprice3.setText(price_zero);
				count3_txt.setText("0");
				price3.setText(currencyFormatter.format(Double.parseDouble(map
						.get("SeniorPrice"))));

			}

			if (map_text.get("GroupText").equals("") || !(map_text.containsKey("GroupText"))) {
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			} else {
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(map_text.get("GroupText"));

				totprice4.setText(price_zero);
				count4_txt.setText("0");
				price4.setText(currencyFormatter.format(Double.parseDouble(map
						.get("GroupPrice"))));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK with "details" set to "0" before the default back handling
		// finishes the activity.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("details", "0");
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from an activity started here (the cart) ends this screen with ticketsFINISH
		// as its result code, whatever the request code was.
		Intent returnIntent = new Intent();
		setResult(ticketsFINISH, returnIntent);
		finish();
	}

	/**
	 * Background Async Task to load the ticket details by making HTTP Request
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> implements
			OnDismissListener {

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			// Shows the cancelable dialog and resets the shared flags so this request's outcome is
			// read cleanly; the dialog's dismiss listener is this task.
			super.onPreExecute();

			pDialog.setOnDismissListener(this);
			pDialog.show();
			EXCEPTION_Handled = 0;
			error_code_search = "";
			BackPressed = 0;
		}

		/**
		 * Sending request and parsing the response in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				// Posts the details XML and keeps the response body in inStream for
				// parsing().
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (ConnectTimeoutException e) {
				Log.e("Error1: ", "" + e.getMessage());
				e.printStackTrace();
				// A connect timeout is told apart (1) from other failures (2) so the user sees a
				// network message rather than a generic one.
				EXCEPTION_Handled = 1;

			} catch (Exception e) {
				Log.e("Error2: ", "" + e.getMessage());
				e.printStackTrace();
				EXCEPTION_Handled = 2;
			}

			// parsing() runs even after a failed request; its own catch absorbs the missing
			// stream, and onPostExecute checks the flag before using any parsed data.
			parsing();

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {

			// On either failure the screen closes with "details" set to "0" after a toast: 1 shows
			// the network message and 2 shows the retry message.
			if (EXCEPTION_Handled == 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketDetails.this, getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);
				// finish this activity and back to home page
				finish();

			} else if (EXCEPTION_Handled == 2) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketDetails.this, getString(R.string.Sry_Try_again),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);
				// finish this activity and back to home page
				finish();

			} else {
				// No server error: the data is displayed, and BackPressed is set before the dialog
				// is cancelled so onDismiss does not close the screen.
				if (error_code_search.equals("")) {
					displaydata();
					BackPressed = 1;
					pDialog.cancel();
				} else {
					final AlertDialog errorCode = new AlertDialog.Builder(
							TicketDetails.this).create();
					errorCode.setTitle(error_header);
					errorCode.setMessage(error_code_search);
					// A server error shows its header and text, and closing that dialog closes the
					// screen with "details" "0".
					errorCode.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							errorCode.cancel();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("details", "0");
							setResult(RESULT_OK, returnIntent);
							pDialog.cancel();
							finish();
						}
					});
					errorCode.show();
				}

			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs whenever the loading dialog goes away. Unless a successful display set
			// BackPressed to 1, the user is taken to have cancelled: the result is
			// RESULT_backPRESSED and the screen finishes.
			if (BackPressed != 1) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_backPRESSED, returnIntent);
				finish();
			}
			this.cancel(true);

		}

	}

	/**
	 * Background Async Task to add the tickets to the cart by making HTTP Request
	 */
	class DownloadCheckShopingCart extends AsyncTask<String, String, String>
			implements OnDismissListener {

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			// Add-to-cart task: it posts the add-to-cart RequestString and leaves the parsing to
			// ParseErrorOrShop on the UI thread.
			super.onPreExecute();

			// Dismissing this dialog cancels the task through onDismiss below.
			pDialog2.setOnDismissListener(this);
			pDialog2.show();
			EXCEPTION_Handled = 0;
		}

		/**
		 * Sending request in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				// The response stream is kept in inStream2 for ParseErrorOrShop.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream2 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (Exception e) {
				Log.e("Error: ", "" + e.getMessage());
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {

			// Any exception ends with a network toast; the screen stays open so the user can
			// retry.
			if (EXCEPTION_Handled == 1) {
				pDialog2.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketDetails.this, getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);

			} else {
				// BackPressed is set before cancelling, then the response is parsed for an error
				// or a confirmed cart.
				BackPressed = 1;
				pDialog2.cancel();
				ParseErrorOrShop();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Cancelling from the dialog stops a request still in flight; once onPostExecute has
			// run, the call has no effect.
			cancel(true);

		}

	}

	/**
	 * Background Async Task to clear the cart by making HTTP Request
	 * */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			// Clear-cart task started by New Search; it uses pDialog1, which cannot be cancelled,
			// so the user waits for the result.
			super.onPreExecute();

			EXCEPTION_Handled = 0;
			pDialog1.show();
		}

		/**
		 * Sending request in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {

			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				// Posts the clear-cart request built in onCreate; its response goes to inStream1.
				StringEntity entity = new StringEntity(RequestString1, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (Exception e) {
				EXCEPTION_Handled = 1;
				e.printStackTrace();

			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {

			// On failure a retry toast is shown and the user stays here; on success
			// newserchFunction decides whether to go Home.
			if (EXCEPTION_Handled == 1) {
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TicketDetails.this, getString(R.string.Sry_Try_again),
								Toast.LENGTH_SHORT).show();
					}
				});
				this.cancel(true);

			} else {
				BackPressed = 1;
				pDialog1.cancel();
				newserchFunction();
			}
		}
	}

	/**
	 * Calendar and per-day loader for ticket-only mode. The second argument is a condition code
	 * that picks the request, the handler and the display step: "0" first load, "1" month change,
	 * "2" year change, "10" day details.
	 */
	class DownloadFileCalendar extends AsyncTask<String, String, String> {

		/**
		 * Condition code from the second execute argument, read again in onPostExecute to choose
		 * the follow-up.
		 */
		String conditn;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Resets the failure flag and the static error fields, so only errors from this
			// response decide the outcome.
			EXCEPTION_Handled = 0;
			pDialog_tik.show();
			error_header = "";
			error_code_search = "";

		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				// The condition must be read first, since it decides which request and handler
				// follow.
				conditn = f_url[1];
				SAXParserFactory spf = SAXParserFactory.newInstance();

				SAXParser sp = spf.newSAXParser();

				XMLReader xr = sp.getXMLReader();

				// "10" posts RequestString, the per-day details, and parses it with
				// XMLHandlerTicktONLYseat.
				if (conditn.equals("10")) {
					HttpPost httpPost = new HttpPost(f_url[0]);
					StringEntity entity = new StringEntity(RequestString, "UTF-8");
					httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
					httpPost.setEntity(entity);
					HttpClient client = new DefaultHttpClient();
					HttpResponse httpresponse = client.execute(httpPost);
					inStream_cal2 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

					XMLHandlerTicktONLYseat XMLHandler = new XMLHandlerTicktONLYseat();
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream_cal2));

				} else {
					// Every other code posts the calendar request RequestStr built by
					// calendarRqstr.
					HttpPost httpPost = new HttpPost(f_url[0]);
					StringEntity entity = new StringEntity(RequestStr, "UTF-8");
					httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
					httpPost.setEntity(entity);
					HttpClient client = new DefaultHttpClient();
					HttpResponse httpresponse = client.execute(httpPost);
					inStream_cal = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

					// "0" uses the details-only handler, which is given this activity; "1" and "2"
					// use XMLHandlerCalendar.
					if (conditn.equals("0")) {

						XMLHandlerTicketDetailsONLY XMLHandler = new XMLHandlerTicketDetailsONLY(
								TicketDetails.this);
						xr.setContentHandler(XMLHandler);
						xr.parse(new InputSource(inStream_cal));

					} else {
						XMLHandlerCalendar XMLHandler = new XMLHandlerCalendar();
						xr.setContentHandler(XMLHandler);
						xr.parse(new InputSource(inStream_cal));

					}

				}
			} catch (ConnectTimeoutException e) {
				EXCEPTION_Handled = 1;
				e.printStackTrace();

			} catch (Exception e) {
				EXCEPTION_Handled = 2;
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String file_url) {

			// A failed first load ("0") closes the screen, because nothing has been shown yet.
			// Later failures only show a toast and keep the current state.
			if (EXCEPTION_Handled == 1) {
				if (conditn.equals("0")) {
					// cant connect so go Back
					Intent returnIntent = new Intent();
					returnIntent.putExtra("details", "0");
					setResult(RESULT_OK, returnIntent);
					pDialog_tik.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TicketDetails.this, getString(R.string.networkIssue),
									Toast.LENGTH_SHORT).show();
						}
					});
					this.cancel(true);
					// finish this activity and back to home page
					finish();
				} else {
					pDialog_tik.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TicketDetails.this, getString(R.string.networkIssue),
									Toast.LENGTH_SHORT).show();
						}
					});
					this.cancel(true);
				}

			} else if (EXCEPTION_Handled == 2) {
				// Same split for other exceptions, with the retry message instead of the network
				// message.
				if (conditn.equals("0")) {
					// can't parse so go back
					Intent returnIntent = new Intent();
					returnIntent.putExtra("details", "0");
					setResult(RESULT_OK, returnIntent);
					pDialog_tik.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TicketDetails.this, getString(R.string.Sry_Try_again),
									Toast.LENGTH_SHORT).show();
						}
					});
					this.cancel(true);
					// finish this activity and back to home page
					finish();
				} else {
					pDialog_tik.cancel();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TicketDetails.this, getString(R.string.Sry_Try_again),
									Toast.LENGTH_SHORT).show();
						}
					});
					this.cancel(true);
				}

			} else {
				pDialog_tik.cancel();

				// No server error: the code routes to display_ticketONLY, displayTicketONLYseat or
				// populateDropdown.
				if (error_code_search.equals("")) {

					if (conditn.equals("0")) {
						display_ticketONLY();
					} else if (conditn.equals("10")) {
						displayTicketONLYseat();
					} else {
						populateDropdown(conditn);
					}

				} else {
					// A server error shows its header and text; closing the dialog clears the
					// error fields and closes the screen with "details" "0", whatever the
					// condition was.
					final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this).create();
					errorCode.setTitle(error_header);
					errorCode.setMessage(error_code_search);
					errorCode.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							errorCode.cancel();

							error_header = "";
							error_code_search = "";
							Intent returnIntent = new Intent();
							returnIntent.putExtra("details", "0");
							setResult(RESULT_OK, returnIntent);
							finish();
						}
					});
					errorCode.show();
				}

			}
		}
	}
}
