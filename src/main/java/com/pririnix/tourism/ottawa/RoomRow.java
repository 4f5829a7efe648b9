/*
 * Builds one list row for a hotel room from a string map and lets the user add that room to the
 * cart. getView inflates or reuses a room_row layout cached in a ViewHolder, then fills in the
 * name, image, price, amenities and up to five daily rates. Amenities show two per table row, and
 * whether they are shown for a position is kept in LazyAdapterRoom1.AMstate. Tapping select on an
 * available room fills XML templates from assets with RoomList's static search values and the map,
 * and DownloadFileFromURLS posts RequestString under a progress dialog. disply parses the reply
 * and either starts ShowCart through intt or shows the Error element in an alert, so
 * RequestString, intt and inStream are handed along in that order.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings.Secure;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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

public class RoomRow implements Row {
	/**
	 * Caches the row's child views so a recycled convertView skips repeated findViewById lookups;
	 * getView stores it as the row view's tag.
	 */
	private static class ViewHolder {
		final TextView txRoomName;
		final TextView txRoomDes;
		final ImageView RoomImg;
		final TextView txRoomPrice;
		final TextView txRoomAmenity;
		final TableLayout tableAmenity;
		final LinearLayout llAmenity;
		final RelativeLayout RoomSelect;
		final TextView day1;
		final TextView day2;
		final TextView day3;
		final TextView day4;
		final TextView day5;
		final TextView day1_rate;
		final TextView day2_rate;
		final TextView day3_rate;
		final TextView day4_rate;
		final TextView day5_rate;
		final TextView avg_txt;
		final TextView txt_availability;
		final TextView bonus;
		final TextView bonusDes;

		/**
		 * Arguments must come in the same order as the fields; getView passes them from the
		 * matching ids in room_row.
		 */
		private ViewHolder(TextView txRoomName, TextView txRoomDes, ImageView RoomImg, TextView txRoomPrice,
				TextView txRoomAmenity, TableLayout tableAmenity, LinearLayout llAmenity, RelativeLayout RoomSelect,
				TextView day1, TextView day2, TextView day3, TextView day4, TextView day5, TextView day1_rate,
				TextView day2_rate, TextView day3_rate, TextView day4_rate, TextView day5_rate, TextView avg_txt,
				TextView txt_availability, TextView bonus, TextView bonusDes) {
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.txRoomPrice = txRoomPrice;
			this.txRoomAmenity = txRoomAmenity;
			this.tableAmenity = tableAmenity;
			this.llAmenity = llAmenity;
			this.RoomSelect = RoomSelect;
			this.day1 = day1;
			this.day2 = day2;
			this.day3 = day3;
			this.day4 = day4;
			this.day5 = day5;
			this.day1_rate = day1_rate;
			this.day2_rate = day2_rate;
			this.day3_rate = day3_rate;
			this.day4_rate = day4_rate;
			this.day5_rate = day5_rate;
			this.avg_txt = avg_txt;
			this.txt_availability = txt_availability;
			this.bonus = bonus;
			this.bonusDes = bonusDes;
		}
	}

	/**
	 * Two alternating backgrounds picked by position % 2, so position 0 uses list_bg_1, 1 uses
	 * list_bg_2 and 2 uses list_bg_1 again.
	 */
	int[] bgColors = new int[] { R.color.list_bg_1, R.color.list_bg_2 };

	private final LayoutInflater inflater;

	/**
	 * Room data as strings under keys such as "Status", "Bonusflag", "RoomAmenity",
	 * "RoomRateDaily" and "DailyDay"; getView calls methods on several of these values directly,
	 * so those keys must be present.
	 */
	private final HashMap<String, String> map;

	Activity activity;

	String dns;

	/**
	 * Holds the cart reply bytes from doInBackground until disply parses and closes them.
	 */
	InputStream inStream;

	String url;

	CommonFunctions commonObj;

	private ProgressDialog pDialog;

	/**
	 * Set to 1 by onPostExecute just before it cancels the dialog, so onDismiss can tell normal
	 * completion from a user cancel; 0 while the request runs.
	 */
	public int BackPressed = 0;

	/**
	 * Parses RoomList's arrival and departure dates in month/day/year form, e.g. "03/14/2015".
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

	SimpleDateFormat formater1 = new SimpleDateFormat("MM/EEE/yyyy");

	SharedPreferences pref_url;

	/**
	 * Filled add-cart XML body, built in the select click handler and posted by
	 * DownloadFileFromURLS.
	 */
	String RequestString;

	String RequestString1;

	/**
	 * Pixel text size for the generated amenity cells, one pixel smaller than the description
	 * text.
	 */
	float textsize;

	String ip;

	String deviceId;

	/**
	 * Amenity lines of the current map split on newlines; shared by getView and the show/hide
	 * click listener that rebuilds the table.
	 */
	String[] a_arr1;

	String Rdesfinl;

	/**
	 * ShowCart intent prepared on select and started by disply only when the reply holds a
	 * ShoppingCart element.
	 */
	Intent intt;

	Date Adate, Ddate;

	public ImageLoader imageLoader;

	/**
	 * Reads the base address stored under "dns" in the "URL" preferences and appends the add-cart
	 * page; with no stored value the URL is just the page path.
	 */
	public RoomRow(LayoutInflater inflater, HashMap<String, String> map, Activity activity) {
		pref_url = activity.getSharedPreferences("URL", 0);
		commonObj = new CommonFunctions(activity);
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Hotel_Room_Add_Cart.aspx";

		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * Rebinds every visibility the code can change, because a recycled row may still carry another
	 * room's state; e.g. all day views are made visible again before being hidden by count.
	 */
	@Override
	public android.view.View getView(android.view.View convertView, final int position) {
		final int colorPosition = position % bgColors.length;

		final ViewHolder holder;
		final View view;

		// A new row inflates the layout and stores its holder as the tag; a recycled row gets the
		// holder back from that tag.
		if (convertView == null) {
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.room_row, null);
			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.room_name),
					(TextView) viewGroup.findViewById(R.id.room_descptn),
					(ImageView) viewGroup.findViewById(R.id.room_img),
					(TextView) viewGroup.findViewById(R.id.room_price),
					(TextView) viewGroup.findViewById(R.id.room_amenity),
					(TableLayout) viewGroup.findViewById(R.id.table_amenity),
					(LinearLayout) viewGroup.findViewById(R.id.ll_amenity),
					(RelativeLayout) viewGroup.findViewById(R.id.room_select), (TextView) viewGroup.findViewById(R.id.day1),
					(TextView) viewGroup.findViewById(R.id.day2), (TextView) viewGroup.findViewById(R.id.day3),
					(TextView) viewGroup.findViewById(R.id.day4), (TextView) viewGroup.findViewById(R.id.day5),
					(TextView) viewGroup.findViewById(R.id.day1_rate), (TextView) viewGroup.findViewById(R.id.day2_rate),
					(TextView) viewGroup.findViewById(R.id.day3_rate), (TextView) viewGroup.findViewById(R.id.day4_rate),
					(TextView) viewGroup.findViewById(R.id.day5_rate), (TextView) viewGroup.findViewById(R.id.avg_rate_txt),
					(TextView) viewGroup.findViewById(R.id.roomrow_txt_availability),
					(TextView) viewGroup.findViewById(R.id.roomrow_bonus), ((TextView) viewGroup.findViewById(R.id.bonus_des)));
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		textsize = holder.txRoomDes.getTextSize() - 1;

		final String status = map.get("Status");

		// Only a room whose Status matches "Available", ignoring case, shows the select control;
		// any other status shows a bold not-available text instead.
		if (status.equalsIgnoreCase("Available")) {

			holder.RoomSelect.setVisibility(View.VISIBLE);
			holder.txt_availability.setVisibility(View.GONE);

		} else {

			holder.RoomSelect.setVisibility(View.GONE);
			holder.txt_availability.setVisibility(View.VISIBLE);

			holder.txt_availability.setTypeface(null, Typeface.BOLD);

			holder.txt_availability.setText(R.string.Not_Available);

		}

		// The bonus badge shows only when Bonusflag is exactly "1".
		if (map.get("Bonusflag").equals("1")) {

			holder.bonus.setVisibility(View.VISIBLE);
		}

		else {
			holder.bonus.setVisibility(View.GONE);
		}

		holder.RoomSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is attached for every status, so the check is repeated before
				// building the booking.
				if (status.equalsIgnoreCase("Available")) {

					intt = new Intent(activity, ShowCart.class);

					// The intent carries RoomList's static search values so ShowCart sees the same
					// occupancy, ages, rooms, dates and location; "from_id" is set to "0".
					intt.putExtra("adult_count", RoomList.adult_count);

					intt.putExtra("child_count", RoomList.child_count);

					intt.putExtra("s_age1", RoomList.s_age1);

					intt.putExtra("s_age2", RoomList.s_age2);

					intt.putExtra("s_age3", RoomList.s_age3);
					intt.putExtra("s_age4", RoomList.s_age4);
					intt.putExtra("s_age5", RoomList.s_age5);

					intt.putExtra("s_room", RoomList.s_room);

					intt.putExtra("a_date", RoomList.a_date);

					intt.putExtra("d_date", RoomList.d_date);

					intt.putExtra("from_id", "0");

					intt.putExtra("s_locatn", RoomList.s_locatn);

					try {

						// Device ID and local IP are placed into both request templates below.
						deviceId = Secure.getString(activity.getContentResolver(), Secure.ANDROID_ID);

						ip = commonObj.getLocalIpAddress();

						// create clear cart rqst

						InputStream is1 = activity.getAssets().open("requester/clear_cart_rqst.xml");

						// Reads the template line by line, adding a newline after each, so the
						// text keeps its line breaks for String.format.
						BufferedReader reader1 = new BufferedReader(new InputStreamReader(is1));

						StringBuilder sb1 = new StringBuilder();

						String line1 = null;

						while ((line1 = reader1.readLine()) != null) {

							sb1.append(line1 + "\n");

						}

						is1.close();

						/*
						 * 0 = deviceId 1 = ip 2 = Language
						 */

						String xmll1 = sb1.toString();

						// String.format fills the template's placeholders by position with device
						// ID, IP and the app language; the result is kept in RequestString1.
						RequestString1 = String.format(xmll1, deviceId, ip, ((MyApplication) activity.getApplication()).language);

						// create Cart rqst

						InputStream is = activity.getAssets().open("requester/room_addcart_rqst.xml");

						// Reads the add-cart template the same way.
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));

						StringBuilder sb = new StringBuilder();

						String line = null;

						while ((line = reader.readLine()) != null) {

							sb.append(line + "\n");

						}

						is.close();

						/*
						 * 0 = ADate 1 = DDate 2 = HotelCode 3 = adultcount 4
						 * = Childcount 5 = sage1 6 = sage2 7 = sage3 8 = sage4
						 * 9 = sage5 10 = no.of.room 11 = room code 12 = Bonus
						 * code 13 = Rate plan 14 = deviceId 15 = ip 16 =
						 * Language
						 */

						String xmll = sb.toString();

						// Seventeen arguments in the order listed above; the template's
						// placeholders must use the same order or values land in the wrong
						// elements. If any step here throws, the catch only logs and execution
						// goes on to start the task.
						RequestString = String.format(xmll, RoomList.a_date, RoomList.d_date, map.get("code"),
								RoomList.adult_count, RoomList.child_count, RoomList.s_age1, RoomList.s_age2, RoomList.s_age3,
								RoomList.s_age4, RoomList.s_age5, RoomList.s_room, map.get("RoomCode"), map.get("BonusCode"),
								map.get("RoomRatePlan"), deviceId, ip, ((MyApplication) activity.getApplication()).language);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// prepare progress dialog

					pDialog = new ProgressDialog(activity);
					// The dialog is created here and shown in onPreExecute; back can cancel it,
					// touching outside cannot.
					pDialog.setMessage(activity.getString(R.string.plzWait));
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog.setCancelable(true);
					pDialog.setCanceledOnTouchOutside(false);
					// show progress bar
					new DownloadFileFromURLS().execute(url);

				}

			}
		});

		// set nights
		try {

			// Both dates use MM/dd/yyyy; the millisecond difference divided by 86,400,000 gives
			// nights, e.g. 03/14 to 03/17 gives 3. A parse failure is only logged.
			Date d1 = formater.parse(RoomList.a_date);
			Date d2 = formater.parse(RoomList.d_date);

			long diff = d2.getTime() - d1.getTime();

			int days = (int) (diff / (1000 * 60 * 60 * 24));

		} catch (Exception e) {

			e.printStackTrace();

		}

		// room name
		holder.txRoomName.setText(commonObj.RemoveCharacters(map.get("RoomName")));

		// room description

		// check description is blank or not
		Rdesfinl = (commonObj.RemoveCharacters(map.get("RoomDes")));
		// A description that comes back as exactly two spaces after RemoveCharacters is replaced
		// by the no-description string.
		if (Rdesfinl.equalsIgnoreCase("  ")) {
			Rdesfinl = activity.getString(R.string.No_descriptn);
		}

		// room image

		if (map.containsKey("RoomImg")) {

			// Without a RoomImg key the loader is given "0" instead of an address.
			imageLoader.DisplayImage(map.get("RoomImg"), holder.RoomImg);

		} else {

			imageLoader.DisplayImage("0", holder.RoomImg);
		}

		holder.RoomImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Room_imgCount must parse as an integer; for a count of 3 the gallery gets
				// imglink0 to imglink2 from RoomGal_img0 to RoomGal_img2, plus "count" as the
				// original string.
				int count = Integer.parseInt(map.get("Room_imgCount"));

				if (count > 0) {

					Intent i = new Intent(activity, GalleryHotel.class);

					for (int t = 0; t < count; t++) {

						i.putExtra("imglink" + t, map.get("RoomGal_img" + t));
					}

					i.putExtra("count", map.get("Room_imgCount"));

					activity.startActivity(i);
				} else {
					Toast.makeText(activity, activity.getString(R.string.No_moreImg), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// room price
		holder.txRoomPrice.setText(map.get("RoomRate"));
		// Starts as the average label; below, a single night switches it to the daily label.
		holder.avg_txt.setText(R.string.rateTxtAvg);

		// room amenity

		StringTokenizer sto1 = new StringTokenizer(map.get("RoomAmenity"), "\n");

		// The array is sized from countTokens before reading, so it is filled exactly;
		// StringTokenizer skips empty lines between newlines.
		a_arr1 = new String[sto1.countTokens()];

		int d = 0;

		while (sto1.hasMoreTokens()) {

			a_arr1[d] = sto1.nextToken();

			d++;

		}

		// AMstate holds one flag per list position in LazyAdapterRoom1, 0 collapsed and 1
		// expanded, and must have an entry for every position; keeping it outside the view keeps
		// the state across recycling.
		if (LazyAdapterRoom1.AMstate[position] == 0) {

			holder.txRoomAmenity.setText(R.string.link_show);

			holder.tableAmenity.setVisibility(View.GONE);

			holder.txRoomDes.setVisibility(View.GONE);

			holder.bonusDes.setVisibility(View.GONE);

		} else {

			holder.txRoomAmenity.setText(R.string.link_hide);

			holder.tableAmenity.setVisibility(View.VISIBLE);

			holder.txRoomDes.setVisibility(View.VISIBLE);

			if (map.get("Bonusflag").equals("1")) {

				holder.bonusDes.setVisibility(View.VISIBLE);

				holder.bonusDes.setText("");

				holder.bonusDes.setText(Html.fromHtml("<font color='#89B518'><b>" + activity.getString(R.string.bonus)
						+ "</b><br/></font>" + "<font color='#000000'>" + map.get("bonusDes") + "</font>"));
			} else
				holder.bonusDes.setVisibility(View.GONE);

			holder.txRoomDes.setText("");
			holder.txRoomDes.setText(Rdesfinl);

			// Cleared first because a recycled row may still hold another room's amenity rows.
			holder.tableAmenity.removeAllViews();

			// Each pass puts two amenities in a table row: t advances once inside for the second
			// cell and again in the loop header. With 5 amenities the rows hold (0,1), (2,3) and
			// (4).
			for (int t = 0; t < a_arr1.length; t++) {

				TableRow tr = new TableRow(activity);

				tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,

				TableRow.LayoutParams.WRAP_CONTENT));

				TextView tv = new TextView(activity);
				// Each cell is 45 pixels wide and wraps its height.
				tv.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));

				tv.setText(" * " + a_arr1[t]);

				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

				tr.addView(tv);

				t++;

				if ((t) < a_arr1.length) {

					TextView tv1 = new TextView(activity);

					tv1.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));

					tv1.setText(" * " + a_arr1[t]);

					tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

					tr.addView(tv1);

				}

				holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(

				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

			}

		}

		final ViewHolder holder1 = holder;

		// Toggles this position's flag; expanding rebuilds the amenity table from a_arr1, while
		// collapsing only hides the views.
		holder.txRoomAmenity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				holder1.txRoomAmenity.setText(R.string.link_hide);

				holder1.llAmenity.setBackgroundResource(bgColors[colorPosition]);

				if (LazyAdapterRoom1.AMstate[position] == 0) {

					LazyAdapterRoom1.AMstate[position] = 1;

					holder1.tableAmenity.setVisibility(View.VISIBLE);

					holder1.txRoomDes.setVisibility(View.VISIBLE);

					if (map.get("Bonusflag").equals("1")) {

						holder1.bonusDes.setVisibility(View.VISIBLE);

						holder1.bonusDes.setText(Html.fromHtml("<font color='#89B518'><b>" + activity.getString(R.string.bonus)
								+ "</b><br/></font>" + "<font color='#000000'>" + map.get("bonusDes") + "</font>"));
					}

					holder1.txRoomDes.setText(Rdesfinl);

					holder1.tableAmenity.removeAllViews();

					for (int t = 0; t < a_arr1.length; t++) {

						TableRow tr = new TableRow(activity);

						tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,

						TableRow.LayoutParams.WRAP_CONTENT));

						TextView tv = new TextView(activity);

						tv.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));

						tv.setText(" * " + a_arr1[t]);

						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

						tr.addView(tv);

						t++;

						if (t < a_arr1.length) {

							TextView tv1 = new TextView(activity);

							tv1.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));

							tv1.setText(" * " + a_arr1[t]);

							tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

							tr.addView(tv1);

						}

						holder1.tableAmenity.addView(tr, new TableLayout.LayoutParams(

						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

					}

				} else {

					holder1.txRoomAmenity.setText(R.string.link_show);

					holder1.tableAmenity.setVisibility(View.GONE);

					holder1.txRoomDes.setVisibility(View.GONE);

					holder1.bonusDes.setVisibility(View.GONE);

					// Written back to the shared array so the next getView for this position stays
					// collapsed.
					LazyAdapterRoom1.AMstate[position] = 0;

				}

			}
		});

		/* Daily rate */
		String rate = map.get("RoomRateDaily");
		String Day = map.get("DailyDay");
		// RoomRateDaily and DailyDay are "|"-separated lists with one entry per night, paired by
		// index; DailyDay needs at least as many entries as there are rates.
		StringTokenizer stok = new StringTokenizer(rate, "|");
		String[] d_arr = new String[stok.countTokens()];
		int ct = 0;
		while (stok.hasMoreTokens()) {
			d_arr[ct] = stok.nextToken();
			ct++;
		}

		StringTokenizer stok1 = new StringTokenizer(Day, "|");
		String[] d_arr1 = new String[stok1.countTokens()];
		int ct1 = 0;
		while (stok1.hasMoreTokens()) {
			String te = stok1.nextToken();
			// Each day name is cut to its first three characters, e.g. "Monday" becomes "Mon"; a
			// token shorter than three characters throws.
			d_arr1[ct1] = te.substring(0, 3);
			ct1++;
		}

		holder.day1.setVisibility(View.VISIBLE);
		holder.day2.setVisibility(View.VISIBLE);
		holder.day3.setVisibility(View.VISIBLE);
		holder.day4.setVisibility(View.VISIBLE);
		holder.day5.setVisibility(View.VISIBLE);
		holder.day1_rate.setVisibility(View.VISIBLE);
		holder.day2_rate.setVisibility(View.VISIBLE);
		holder.day3_rate.setVisibility(View.VISIBLE);
		holder.day4_rate.setVisibility(View.VISIBLE);
		holder.day5_rate.setVisibility(View.VISIBLE);
		// One to five nights show per-night cells, and a single night puts its rate in the main
		// price with the daily label; zero or more than five nights hide all day cells and leave
		// RoomRate as shown.
		if (d_arr.length == 0) {
			holder.day1.setVisibility(View.GONE);
			holder.day2.setVisibility(View.GONE);
			holder.day3.setVisibility(View.GONE);
			holder.day4.setVisibility(View.GONE);
			holder.day5.setVisibility(View.GONE);
			holder.day1_rate.setVisibility(View.GONE);
			holder.day2_rate.setVisibility(View.GONE);
			holder.day3_rate.setVisibility(View.GONE);
			holder.day4_rate.setVisibility(View.GONE);
			holder.day5_rate.setVisibility(View.GONE);
		} else if (d_arr.length <= 5) {
			if (d_arr.length == 1) {
				holder.avg_txt.setText(R.string.dailyRate);
				holder.day1.setVisibility(View.GONE);
				holder.day2.setVisibility(View.GONE);
				holder.day3.setVisibility(View.GONE);
				holder.day4.setVisibility(View.GONE);
				holder.day5.setVisibility(View.GONE);
				holder.txRoomPrice.setText(d_arr[0]);
				holder.day1_rate.setVisibility(View.GONE);
				holder.day2_rate.setVisibility(View.GONE);
				holder.day3_rate.setVisibility(View.GONE);
				holder.day4_rate.setVisibility(View.GONE);
				holder.day5_rate.setVisibility(View.GONE);
			} else if (d_arr.length == 2) {
				holder.day1.setText(d_arr1[0]);
				holder.day2.setText(d_arr1[1]);
				holder.day3.setVisibility(View.GONE);
				holder.day4.setVisibility(View.GONE);
				holder.day5.setVisibility(View.GONE);
				holder.day1_rate.setText(d_arr[0]);
				holder.day2_rate.setText(d_arr[1]);
				holder.day3_rate.setVisibility(View.GONE);
				holder.day4_rate.setVisibility(View.GONE);
				holder.day5_rate.setVisibility(View.GONE);
			} else if (d_arr.length == 3) {
				holder.day1.setText(d_arr1[0]);
				holder.day2.setText(d_arr1[1]);
				holder.day3.setText(d_arr1[2]);
				holder.day4.setVisibility(View.GONE);
				holder.day5.setVisibility(View.GONE);
				holder.day1_rate.setText(d_arr[0]);
				holder.day2_rate.setText(d_arr[1]);
				holder.day3_rate.setText(d_arr[2]);
				holder.day4_rate.setVisibility(View.GONE);
				holder.day5_rate.setVisibility(View.GONE);
			} else if (d_arr.length == 4) {
				holder.day1.setText(d_arr1[0]);
				holder.day2.setText(d_arr1[1]);
				holder.day3.setText(d_arr1[2]);
				holder.day4.setText(d_arr1[3]);
				holder.day5.setVisibility(View.GONE);
				holder.day1_rate.setText(d_arr[0]);
				holder.day2_rate.setText(d_arr[1]);
				holder.day3_rate.setText(d_arr[2]);
				holder.day4_rate.setText(d_arr[3]);
				holder.day5_rate.setVisibility(View.GONE);
			} else if (d_arr.length == 5) {
				holder.day1.setText(d_arr1[0]);
				holder.day2.setText(d_arr1[1]);
				holder.day3.setText(d_arr1[2]);
				holder.day4.setText(d_arr1[3]);
				holder.day5.setText(d_arr1[4]);
				holder.day1_rate.setText(d_arr[0]);
				holder.day2_rate.setText(d_arr[1]);
				holder.day3_rate.setText(d_arr[2]);
				holder.day4_rate.setText(d_arr[3]);
				holder.day5_rate.setText(d_arr[4]);
			}
		} else {
			holder.day1.setVisibility(View.GONE);
			holder.day2.setVisibility(View.GONE);
			holder.day3.setVisibility(View.GONE);
			holder.day4.setVisibility(View.GONE);
			holder.day5.setVisibility(View.GONE);
			holder.day1_rate.setVisibility(View.GONE);
			holder.day2_rate.setVisibility(View.GONE);
			holder.day3_rate.setVisibility(View.GONE);
			holder.day4_rate.setVisibility(View.GONE);
			holder.day5_rate.setVisibility(View.GONE);
		}

		// Background alternates by position, matching the colour the amenity listener applies.
		view.setBackgroundResource(bgColors[colorPosition]);

		return view;
	}

	@Override
	public int getViewType() {
		// Reports this row's type as the ordinal of ROOMROW_ROW.
		return RowType.ROOMROW_ROW.ordinal();
	}

	/**
	 * background showcart booking
	 * 
	 * 
	 * */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements OnDismissListener {
		/**
		 * Before starting background thread
		 * */
		@Override
		protected void onPreExecute() {
			// Registers itself as the dismiss listener before showing, so both a back-press cancel
			// and the cancel in onPostExecute reach onDismiss; BackPressed is reset for this run.
			super.onPreExecute();

			pDialog.setOnDismissListener(this);
			BackPressed = 0;

			pDialog.show();

		}

		/**
		 * Posting cart request in background thread
		 * */
		@Override

		protected String doInBackground(String... f_url) {
			// Posts RequestString as UTF-8 XML; the whole reply is copied into memory so the
			// client can be shut down in finally before disply parses it.
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entitys = new StringEntity(RequestString, HTTP.UTF_8);
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entitys);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpresponse = httpclient.execute(httpPost);
					inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {

				e.printStackTrace();

				// The toast must run on the UI thread because this runs in the background; the
				// activity is then finished, and null is returned either way.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(activity, activity.getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
					}
				});

				activity.finish();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {

			// ALERT SHOW TO USER
			disply();
			// Set before cancel so the dismiss that cancel triggers does not finish the activity.
			BackPressed = 1;
			pDialog.cancel();

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// With BackPressed still 0 the user cancelled the dialog, so the activity is closed;
			// cancel(true) stops the task if it is still running.
			if (BackPressed != 1)
				activity.finish();
			cancel(true);
		}

	}

	/**
	 * Replaces MyApp.mylist with a new empty list, then parses inStream as XML. A ShoppingCart
	 * element means success and starts intt; otherwise the first Error element's Header attribute
	 * is the alert title and its first child node's value the message. Any exception, such as no
	 * Error element, is logged and a network-issue toast shown.
	 */
	public void disply() {
		try {

			MyApplication MyApp = (MyApplication) activity.getApplication();

			MyApp.mylist = new ArrayList<HashMap<String, String>>();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);

			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("ShoppingCart");

			if (nodeList.getLength() != 0) // no error
			{
				// show cart
				activity.startActivity(intt);

			} else {
				// if error came..!!
				Element ErrorElement = (Element) doc.getElementsByTagName("Error").item(0);

				String ErHeader = ErrorElement.getAttribute("Header");

				String error_code = ErrorElement.getChildNodes().item(0).getNodeValue();

				final AlertDialog ad_validatn = new AlertDialog.Builder(activity).create();

				ad_validatn.setTitle(ErHeader);
				ad_validatn.setMessage(error_code);
				ad_validatn.setButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ad_validatn.cancel();
					}
				});
				ad_validatn.show();

			}

			// Reached only when parsing and the branch above succeed; an exception before this
			// skips the close.
			inStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
		}

	}
}
