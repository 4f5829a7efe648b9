/*
 * Lets the user choose a delivery method, adds it to the server-side cart and moves on to Booking.
 * onCreate reads the origin ("from") and stay details from the intent, then an AsyncTask posts an
 * XML request built from an asset template and parses the reply with a SAX handler. The shared
 * list is then drawn as radio buttons whose ids are list indexes. Proceed posts the chosen method
 * id, and checkAddition reads that reply with DOM to show an error or start Booking. New search
 * posts a cart-clear request and returns to Home. exe_flag, BackPressed and the stream fields
 * carry state from each task's background step to its UI step.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DeliveryMethods extends Activity {
	String dns;
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * One map per delivery method, read through the keys Country, Name, Price, des and Id. It is
	 * static and cleared in onCreate, so rows from an earlier screen never carry over.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Both are reset before each request, so a non-empty value afterwards was set while that
	 * request was handled; it becomes the alert's message (code) and title (header).
	 */
	public static String Error_code = "";
	public static String Error_Header = "";
	public static String checkin;
	public static String checkout;
	LinearLayout full;
	public static String propcode;
	public static String pkg_Code;
	String adult_count;
	String child_count;
	int i;
	String from;
	public static ArrayList<HashMap<String, String>> ticketsONLYlist;
	public static String tik_only_deliveryname;
	public static String tik_only_deliveryAmount = "0";
	TextView newSearch;
	String url_delivery;
	String url_delivery_add;
	String url_clearcart;
	TextView viewCart;
	String deviceId;
	String ip;
	String RequestString, RequestString1;
	int BOOK_REQST_CODE = 11;
	int BOOK_RESULT_CODE = 12;
	int RESULT_BOOK_CART = 21;
	/**
	 * 0 means the running task succeeded and 1 means its catch block ran. Each onPostExecute acts
	 * only on 0, so after a failure the toast and cancel in the catch are all that happens.
	 */
	int exe_flag = 0;
	HashMap<String, String> cart;
	/**
	 * Empty until a radio button is checked; proceed refuses to post while it is still empty.
	 */
	String delivery_id = "";
	RadioGroup delivery_rg;
	private ProgressDialog pDialog;
	NumberFormat currencyFormatter;
	SharedPreferences pref_url;
	CommonFunctions commonObj;
	SimpleDateFormat dateformater1;
	int[] radioState;
	View[] viewArray;
	RelativeLayout proceed;
	private ProgressDialog pDialog1;
	String RequestString2;
	InputStream inStream1;
	InputStream inStream2;
	InputStream inStream;
	Intent inn;
	/**
	 * Pixel size of a layout text view plus one, applied to the generated rows with unit 0
	 * (pixels) so they match the layout's scale.
	 */
	float textsize;
	/**
	 * Set to 1 just before the loading dialog is closed on success, so the dismiss listener can
	 * tell a normal close from the user cancelling the cancelable dialog.
	 */
	int BackPressed = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_layout);

		// Every endpoint is the stored prefix from the "URL" preferences with a fixed path
		// appended.
		pref_url = getSharedPreferences("URL", 0);
		dns = pref_url.getString("dns", "");
		url_delivery = dns + "Booking_API/Delivery_Methods.aspx";
		url_delivery_add = dns + "Booking_API/Delivery_Add.aspx";
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";
		commonObj = new CommonFunctions(this);

		// header part
		viewCart = (TextView) findViewById(R.id.delivery_viewcart);

		// Prices are formatted for Canadian French only when the app language is French; any other
		// value uses Canadian English.
		if (((MyApplication) getApplication()).language
				.equalsIgnoreCase("French")) {
			currencyFormatter = NumberFormat
					.getCurrencyInstance(Locale.CANADA_FRENCH);

		} else {
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
		}

		TextView getTextSize = (TextView) findViewById(R.id.textView3);
		// Adding 1 px to the reference size; with a 20 px reference, rows use 21 px and country
		// headings 23 px.
		textsize = getTextSize.getTextSize() + 1;
		list.clear();
		newSearch = (TextView) findViewById(R.id.delivery_newSearch);
		Error_code = "";
		Error_Header = "";
		Intent in = getIntent();

		// The origin decides which extras are read: "1" reads a serialized cart map, "2" a package
		// code and property code, and "3" only dates and guest counts.
		from = in.getStringExtra("from");

		full = (LinearLayout) findViewById(R.id.delivery_full);
		full.setVisibility(View.INVISIBLE);

		if (from.equals("1")) {
			cart = (HashMap<String, String>) in.getSerializableExtra("cart");
			adult_count = cart.get("adult_count");
			child_count = cart.get("child_count");
			checkin = cart.get("checkin");
			checkout = cart.get("checkout");
			propcode = cart.get("propCode");

		}
		// if from ticket only page
		if (from.equals("3")) {
			checkin = in.getStringExtra("a_date");
			checkout = in.getStringExtra("d_date");
			adult_count = in.getStringExtra("adult_count");
			child_count = in.getStringExtra("child_count");

		}
		// from central package
		if (from.equals("2")) {
			adult_count = in.getStringExtra("adult_count");
			child_count = in.getStringExtra("child_count");
			pkg_Code = in.getStringExtra("pkg_Code");
			// The central-package branch trims its date and property extras, unlike the other two
			// branches.
			checkout = in.getStringExtra("d_date").trim();
			checkin = in.getStringExtra("a_date").trim();
			propcode = in.getStringExtra("propcode").trim();

		}
		// The cart screen gets the current dates and counts; request code 3 means its return also
		// reaches onActivityResult, which closes this screen.
		viewCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intt = new Intent(getApplicationContext(), ShowCart.class);

				intt.putExtra("adult_count", adult_count);
				intt.putExtra("child_count", child_count);
				intt.putExtra("from_id", "1");
				intt.putExtra("d_date", checkout);
				intt.putExtra("a_date", checkin);
				if (from.equals("2")) {
					intt.putExtra("CartFromCentralPkg", "1");
				}
				startActivityForResult(intt, 3);

			}
		});

		// for device_id and ip

		try {
			// Device id and local IP are filled here and passed into every later request template,
			// so this must run before any request is built.
			deviceId = Settings.Secure.getString(
					this.getContentResolver(), Settings.Secure.ANDROID_ID);
			ip = commonObj.getLocalIpAddress();
			String xmll1;
			AssetManager assetManager = getAssets();
			InputStream is = assetManager
					.open("requester/shoppingcart_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();
			xmll1 = sb.toString();
			RequestString1 = String.format(xmll1, deviceId, ip, (((MyApplication) getApplication()).language));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// progress dialog box
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so back or cancel while loading dismisses the dialog and triggers the
		// listener set in DownloadFileFromURLS.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// The task can start before the radio group and button are looked up, because
		// onPostExecute runs on the UI thread only after onCreate has returned.
		new DownloadFileFromURLS().execute(url_delivery);

		delivery_rg = (RadioGroup) findViewById(R.id.radioGroup1);
		delivery_rg.removeAllViews();

		proceed = (RelativeLayout) findViewById(R.id.proceed_delivery);

		// progress dialog box
		pDialog1 = new ProgressDialog(this);
		pDialog1.setMessage(getString(R.string.plzWait));
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the add-to-cart and clear-cart requests cannot be abandoned from the
		// dialog.
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);

		proceed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// delivery_id stays empty until a row is checked, so the alert appears when
				// nothing has been selected.
				if (delivery_id.equals("")) {
					final AlertDialog ad_validatn = new AlertDialog.Builder(DeliveryMethods.this)
							.create();
					ad_validatn.setTitle(R.string.sorry);
					ad_validatn.setMessage(getString(R.string.select_any_method));
					ad_validatn.setButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									ad_validatn.cancel();
								}
							});
					ad_validatn.show();

				} else {
					// build the add-to-cart request for the selected delivery method

					try {
						String xmll;
						AssetManager assetManager = getAssets();
						InputStream is = assetManager.open("requester/delivery_addcart_rqst.xml");
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						
						is.close();
						
						xmll = sb.toString();
						// RequestString is overwritten here, replacing the delivery-list request,
						// so the add task posts the add-to-cart body with the selected id.
						RequestString = String.format(xmll, delivery_id, deviceId, ip, (((MyApplication) getApplication()).language));
						

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs after the try even if the template could not be read; RequestString
					// then still holds the previous request.
					new DownloadFileFromURLStoBook().execute(url_delivery_add);

				}

			}
		});

		try {
			AssetManager assetManager1 = getAssets();
			InputStream is = assetManager1.open("requester/clear_cart_rqst.xml");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			is.close();
			
			String xmll = sb.toString();
			// The clear-cart body is prepared once, ahead of time; the new-search click only posts
			// it.
			RequestString2 = String.format(xmll, deviceId, ip, (((MyApplication) getApplication()).language));

			
		} catch (Exception e) {
			e.printStackTrace();
		}

		newSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inn = new Intent(getApplicationContext(), Home.class);
				// The Home intent is kept in a field because it is started only after the
				// clear-cart reply has been checked in newserchFunction.
				inn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);

			}
		});

	}

	/**
	 * Fetches the delivery methods and, as the dismiss listener of the loading dialog, closes the
	 * screen when the user cancels that dialog before the reply is shown.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements
			DialogInterface.OnDismissListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Error_Header = "";
			Error_code = "";
			// The listener must be set before show(), so a cancel during loading reaches
			// onDismiss.
			pDialog.setOnDismissListener(this);
			pDialog.show();
			exe_flag = 0;
			BackPressed = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				
				String xmll;
				AssetManager assetManager = getAssets();
				InputStream is = assetManager.open("requester/delivery_method_rqst.xml");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				
				is.close();
				xmll = sb.toString();
				
				// Cart ("1") and ticket-only ("3") requests send an empty first argument; a
				// central-package request sends its package code in that slot.
				if (from.equals("1") || from.equals("3")) {
					RequestString = String.format(xmll, "", deviceId, ip, (((MyApplication) getApplication()).language));

				} else {
					RequestString = String.format(xmll, pkg_Code,deviceId, ip, (((MyApplication) getApplication()).language));
				}

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity se = new StringEntity(RequestString,HTTP.UTF_8);
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
				httpPost.setEntity(se);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpresponse = httpClient.execute(httpPost);
				// The whole body is buffered in memory, so the stream can be parsed here and still
				// be closed later in onPostExecute.
				inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				// The handler receives this activity, and display later reads the shared list and
				// Error_code after parsing.
				XMLHandlerDeliverymethods XMLHandler = new XMLHandlerDeliverymethods(DeliveryMethods.this);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));
				

			} catch (Exception e) {
				// On any failure the screen shows a network toast, sets a RESULT_OK result with
				// the "details" extra and closes itself.
				exe_flag = 1;
				e.printStackTrace();
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this,
								getString(R.string.networkIssue), Toast.LENGTH_SHORT)
								.show();

					}
				});
				if (from.equals("2")) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("backFLAG", "1");
					setResult(RESULT_OK, returnIntent);
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "1");
				setResult(RESULT_OK, returnIntent);
				DeliveryMethods.this.finish();
				cancel(true);
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			try {
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// BackPressed is set before cancel() because cancel dismisses the dialog, and
			// onDismiss would otherwise finish the activity.
			if (exe_flag == 0) {
				BackPressed = 1;
				pDialog.cancel();

				if (Error_code.equals("")) {
					// Ticket-only requests use the ticket layout colours; every other origin uses
					// display.
					if (from.equals("3")) {
						displayForTicketonly();
					} else {
						display();
					}

				} else {
					final AlertDialog errorCode = new AlertDialog.Builder(DeliveryMethods.this)
							.create();
					errorCode.setTitle(Error_Header);

					errorCode.setMessage(Error_code);
					errorCode.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							errorCode.cancel();
							if (from.equals("2")) {
								Intent returnIntent = new Intent();
								returnIntent.putExtra("backFLAG", "1");
								setResult(RESULT_OK, returnIntent);
							}
							Intent returnIntent = new Intent();
							returnIntent.putExtra("details", "1");
							setResult(RESULT_OK, returnIntent);
							DeliveryMethods.this.finish();
						}
					});
					errorCode.show();
				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// BackPressed is 0 only when the dialog closed before a successful reply (user cancel
			// or the catch path), so only then is the result set and the screen finished.
			if (BackPressed != 1) {
				if (from.equals("2")) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("backFLAG", "1");
					setResult(RESULT_OK, returnIntent);
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "1");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				DeliveryMethods.this.finish();
			}

			cancel(true);

		}
	}

	/**
	 * Rebuilds the radio group from list. Each entry adds a country heading, a radio button, then
	 * a 2 px divider, below one leading divider.
	 */
	public void display() {
		full.setVisibility(View.VISIBLE);
		delivery_rg.removeAllViews();

		LinearLayout llay = new LinearLayout(this);
		llay.setBackgroundColor(Color.rgb(51, 87, 111));
		delivery_rg.addView(llay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				2));
		i = 0;
		// One button per list entry, so the loop index i matches the entry's position in list.
		RadioButton[] rb = new RadioButton[list.size()];

		delivery_rg.setOrientation(RadioGroup.VERTICAL);

		for (final HashMap<String, String> map : list) {
			TextView txview = new TextView(this);
			txview.setTextSize(0, textsize + 2);
			txview.setText(Html.fromHtml("<font color='#32586F'><b>"
					+ map.get("Country") + "</b></font>"));

			delivery_rg.addView(txview, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			rb[i] = new RadioButton(this);
			rb[i].setTextSize(0, textsize);

			// Commas are stripped before parsing, so a Price of "1,234.50" becomes 1234.5 and
			// shows as $1,234.50 in the Canadian English locale.
			rb[i].setText(Html.fromHtml("<b><font size='12'>" + map.get("Name")
					+ "&nbsp;&nbsp;"
					+ currencyFormatter.format(Double.parseDouble(""
							+ Float.parseFloat(map.get("Price").replaceAll(",",
									""))))
					+ "</font></b><br>" + map.get("des")));

			// The id is the list index, so checking the third button (id 2) selects
			// list.get(2).get("Id").
			rb[i].setId(i);
			delivery_rg.addView(rb[i]);

			LinearLayout llay1 = new LinearLayout(this);
			llay1.setBackgroundColor(Color.rgb(51, 87, 111));
			delivery_rg.addView(llay1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2));

			i++;
		}

		delivery_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's id is used directly as a list index to look up the method
				// Id sent by proceed.
				delivery_id = list.get(checkedId).get("Id");

			}
		});
	}

	// display method used when coming from the tickets only page
	public void displayForTicketonly() {

		LayoutInflater inlater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		full.setVisibility(View.VISIBLE);
		delivery_rg.removeAllViews();

		LinearLayout llay = new LinearLayout(this);
		// Same rows as display, but the dividers use a lighter blue.
		llay.setBackgroundColor(Color.rgb(38, 176, 222));
		delivery_rg.addView(llay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		i = 0;
		RadioButton[] rb = new RadioButton[list.size()];

		delivery_rg.setOrientation(RadioGroup.VERTICAL);

		for (final HashMap<String, String> map : list) {
			TextView tvradio = new TextView(this);
			tvradio.setTextSize(0, textsize + 2);
			tvradio.setText(Html.fromHtml("<font color='#32586F'><b>" + map.get("Country") + "</b></font>"));

			delivery_rg.addView(tvradio, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			rb[i] = new RadioButton(this);
			rb[i].setTextSize(0, textsize);

			rb[i].setText(Html.fromHtml("<b><font size='12'>" + map.get("Name") + "&nbsp;&nbsp;"
					+ currencyFormatter.format(Double.parseDouble("" + Float.parseFloat(map.get("Price").replaceAll(",", ""))))
					+ "</font></b><br>" + map.get("des")));

			rb[i].setId(i);
			delivery_rg.addView(rb[i]);

			LinearLayout llay1 = new LinearLayout(this);
			llay1.setBackgroundColor(Color.rgb(38, 176, 222));
			delivery_rg.addView(llay1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));

			i++;
		}

		delivery_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				delivery_id = list.get(checkedId).get("Id");

			}
		});
	}

	/**
	 * Parses the add-to-cart reply held in inStream2. An Error element shows an alert and keeps
	 * the user here; otherwise Booking starts with extras for the origin.
	 */
	public void checkAddition() {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream2);
			doc.getDocumentElement().normalize();
			// xml parsing......taking error of adding delivery to cart
			NodeList ErnodeList = doc.getElementsByTagName("Error");
			if (ErnodeList.getLength() > 0) {
				Element ErrorElement = (Element) ErnodeList.item(0);
				Error_Header = ErrorElement.getAttribute("Header");
				// The message is the text of the Error element's first child, and the title is its
				// Header attribute.
				Error_code = ErrorElement.getChildNodes().item(0).getNodeValue();
				final AlertDialog ad_validations = new AlertDialog.Builder(DeliveryMethods.this).create();
				ad_validations.setTitle(Error_Header);
				ad_validations.setMessage(Error_code);
				ad_validations.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						ad_validations.cancel();
					}
				});
				ad_validations.show();

			} else {
				// Cart origin sends the stay as a map under "cart". Ticket-only and package
				// origins send separate extras, and only package adds propcode.
				if (from.equals("1")) {
					Intent in = new Intent(getApplicationContext(), Booking.class);
					in.putExtra("from_cart", "1");
					in.putExtra("from_delivery", "1");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("checkin", checkin);
					map.put("checkout", checkout);
					map.put("adult_count", adult_count);
					map.put("child_count", child_count);
					map.put("propCode", propcode);

					in.putExtra("cart", map);

					startActivityForResult(in, 2);
				} else if (from.equals("3")) {
					Intent in = new Intent(getApplicationContext(), Booking.class);
					in.putExtra("from_cart", "3");
					in.putExtra("from_delivery", "1");
					in.putExtra("a_date", checkin);
					in.putExtra("d_date", checkout);
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count", child_count);
					startActivityForResult(in, 2);
				} else {
					Intent in = new Intent(getApplicationContext(), Booking.class);
					in.putExtra("from_cart", "2");
					in.putExtra("from_delivery", "1");
					in.putExtra("a_date", checkin);
					in.putExtra("d_date", checkout);
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count", child_count);
					in.putExtra("propcode", propcode);

					// Package bookings use request code 11 and the other origins use 2;
					// onActivityResult closes this screen for any code.
					startActivityForResult(in, BOOK_REQST_CODE);
				}

			}

			// Reached only when parsing and the branch above succeed; an exception skips the
			// close.
			inStream2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the add-to-cart body prepared by the proceed click and hands the buffered reply to
	 * checkAddition on the UI thread.
	 */
	class DownloadFileFromURLStoBook extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Error_Header = "";
			Error_code = "";
			pDialog1.show();
			exe_flag = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity se = new StringEntity(RequestString, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(se);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpresponse = httpClient.execute(httpPost);
				// Buffered so checkAddition can parse it after the request has finished.
				inStream2 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (Exception e) {
				exe_flag = 1;
				e.printStackTrace();
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();

					}
				});

			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Failure was already reported by the toast in the catch, so only success continues to
			// checkAddition.
			if (exe_flag == 0) {
				pDialog1.cancel();
				checkAddition();
			}
		}
	}

	/**
	 * Posts the prepared clear-cart body; after a successful reply, newserchFunction decides
	 * whether to go Home.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog1.show();
			exe_flag = 0;
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity se = new StringEntity(RequestString2, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(se);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpresponse = httpClient.execute(httpPost);
				inStream1 = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));

			} catch (Exception e) {
				exe_flag = 1;
				e.printStackTrace();
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(DeliveryMethods.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();

					}
				});

				// A failed clear closes this screen without going Home.
				DeliveryMethods.this.finish();

			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
			if (exe_flag == 0) {
				pDialog1.cancel();
				newserchFunction();
			}
		}
	}

	/**
	 * Goes Home only when the clear-cart reply contains a MeridianML element; any other reply or
	 * parse error leaves the user on this screen.
	 */
	public void newserchFunction() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("MeridianML");

			if (nodeList.getLength() > 0) {
				// The stream is closed only on this branch.
				inStream1.close();
				// CLEAR_TOP removes activities above an existing Home instance before it is shown.
				startActivity(inn);
				DeliveryMethods.this.finish();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Whatever Booking or the cart screen returns, this screen reports result code 12 and closes,
	 * so the caller sees the flow as finished.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent returnIntent = new Intent();

		setResult(BOOK_RESULT_CODE, returnIntent);
		DeliveryMethods.this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets a RESULT_OK result with the "details" extra before the default back handling finishes
	 * the activity, so the caller can tell the user backed out.
	 */
	@Override
	public void onBackPressed() {
		if (from.equals("2")) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("backFLAG", "1");
			setResult(RESULT_OK, returnIntent);
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("details", "1");
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();
	}
}
