/*
 * Builds and drives one list row for a package ticket: it turns the row's flat key-value map into
 * seat, rate and date lists, then lets the user check the ticket, pick a date, a time or seat, and
 * passenger counts through dialogs. "Inventory" rows (inventory_flag 1) use seats with per-date
 * rates; other rows use a simple date list and optional times. Since list views are recycled,
 * every choice is written to static per-position arrays on LazyAdapterCentralPackageDetails, and
 * getView rebuilds the row from them. Add and delete requests run in DownloadFileFromURL, which
 * posts the shared RequestString and calls after_ADD_Cart on a successful add.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.Settings.Secure;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * One row object exists per ticket entry; its selection fields (dateindex, index_seat, counts,
 * texts) live here, while visibility flags live in the adapter's static arrays keyed by position.
 */
public class CentralDetailsTicketRow implements Row {
	private final LayoutInflater inflater;
	/**
	 * Holder of the row whose request is in flight; after_ADD_Cart redraws through it, so it must
	 * be assigned before that callback runs.
	 */
	public ViewHolder holder2;
	/**
	 * Raw row data: keys such as tikName, tikId, tikCode, tikType, addonType, sold, Time_t and the
	 * numbered seat and rate keys read by the constructor.
	 */
	private final HashMap<String, String> map;
	public ImageLoader imageLoader;

	Activity activity;
	Intent intt;

	String fordate;
	/**
	 * Chosen index into countList for each passenger type; pos is the position from the most
	 * recent getView call and is what after_ADD_Cart updates.
	 */
	int index_adult, index_child, index_senior, index_group, pos;

	/**
	 * Index into datelist and dateStrlist of the date picked in the date dialog; both arrays share
	 * the same order, so one index serves both.
	 */
	int dateindex;
	/**
	 * Passenger counts as text, copied from the count fields when Add is pressed and shown again
	 * in the result panel; "0" means that type is hidden there.
	 */
	String adultCount = "0", childCount = "0", seniorCount = "0",
			groupCount = "0";
	/**
	 * Seat name and passenger-type labels copied from the row's views after a seat is picked, so
	 * getView and after_ADD_Cart can redraw them after recycling.
	 */
	String rs_name, ad_txt, ch_txt, sn_txt, gp_txt;
	/**
	 * Time picked in the time dialog; sent in the older-style add request and left empty for
	 * inventory requests.
	 */
	String show_time = "";
	String[] timeArray, dateArray;
	private ProgressDialog pDialog;
	/**
	 * RequestString is the body that DownloadFileFromURL posts; each click handler fills
	 * RequestString1 (add) or RequestString2 (delete) and then copies it here just before starting
	 * the task.
	 */
	String deviceId, ip, RequestString, RequestString1, RequestString2;
	InputStream inStream;
	/**
	 * Position in seat_list of the chosen inventory seat; -1 means none was picked, which makes
	 * getView show the chosen time instead.
	 */
	int index_seat = -1;
	/**
	 * Position in timeArray of the chosen time, -1 until the time dialog is used.
	 */
	int timeindex = -1;

	int[] bgColors = { R.color.list_bg_1, R.color.list_bg_2 };
	/**
	 * Full endpoint addresses, built in the constructor by appending a path to the "dns"
	 * preference value.
	 */
	String url_add, url_delete;
	/**
	 * Set to 1 by doInBackground on any exception and reset in onPreExecute; onPostExecute reads
	 * it to decide between the network toast and normal handling.
	 */
	int EXCEPTION_Handle = 0;

	SharedPreferences pref_url;
	String dns;
	CommonFunctions commonObj;

	/**
	 * One map per seat, in seat order, with keys code, Name and Adult, Child, Senior, Group; a
	 * passenger-type value of "" means that type is not offered for the seat.
	 */
	ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per seat per day with the zero-based seatIndex into seatList, the day's Date and its
	 * per-type rates; several entries can share a date.
	 */
	ArrayList<HashMap<String, String>> rateList = new ArrayList<HashMap<String, String>>();
	/**
	 * Names of the seats that have a rate on the chosen date, rebuilt in the date dialog; mapINDEX
	 * holds, at the same positions, each name's index into seatList.
	 */
	ArrayList<String> seat_list = new ArrayList<String>();// to store seat
															// details
	int[] mapINDEX;
	/**
	 * Index into seatList of the chosen seat, taken from mapINDEX; used for the seat code in the
	 * inventory add request.
	 */
	int seatIndex;
	/**
	 * Choices offered in every passenger-count dialog; the picked position is stored in
	 * index_adult and the others, so counts range from 0 to 5.
	 */
	String[] countList = { "0", "1", "2", "3", "4", "5" };
	/**
	 * Parallel date arrays: datelist holds MM/dd/yyyy strings sent to the server, dateStrlist the
	 * long weekday form shown to the user.
	 */
	String[] datelist, dateStrlist;

	/**
	 * inventory_flag is 1 only for unsold "Inventory" rows; daily is the number of dated rates of
	 * an "Attraction" row, and 0 when the row has no such dates.
	 */
	int inventory_flag = 0, nyts, seatCount = 0, dayCount = 0, daily, totaldays;
	/**
	 * Parses and formats every server date as MM/dd/yyyy; parsed values fall at midnight, so equal
	 * days compare equal with Date.equals.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat dateformater1;
	/**
	 * Distinct rate dates of an inventory row, sorted ascending; source of datelist and
	 * dateStrlist.
	 */
	ArrayList<Date> dateList = new ArrayList<Date>();

	/**
	 * Caches the child views of one inflated row so recycled views skip findViewById; stored as
	 * the view's tag.
	 */
	private static class ViewHolder {
		final TextView Name1, Name2, date, seat;
		final TextView tik_book_head, tik_book_name, drop_adult, droup_child,
				drop_senior, drop_group, tik_book_adlt, tik_book_child,
				tik_book_senior, tik_book_group;
		final TextView rslt_head, rslt_name, rslt_childCount, rslt_adultCount,
				rslt_seniorCount, rslt_groupCount, rslt_adultTxt,
				rslt_childTxt, rslt_seniorTxt, rslt_groupTxt;
		final RelativeLayout relative1, relative2, relative3, add,
				drop_adult_linear, droup_child_linear, drop_group_linear,
				drop_senior_linear;
		final TextView choose2, choose1;
		RelativeLayout seat_linear, date_linear;

		final CheckBox checkbox;
		final LinearLayout ln_name;

		/**
		 * Arguments are assigned by position, and most share the type TextView or RelativeLayout,
		 * so the call in getView must keep exactly this order; a swap still compiles but wires the
		 * wrong view.
		 */
		private ViewHolder(TextView name1, TextView name2, TextView date,
				TextView seat, TextView tik_book_head, TextView tik_book_name,
				TextView drop_adult, TextView droup_child, TextView drop_senior,
				TextView drop_group, TextView tik_book_adlt,
				TextView tik_book_child, TextView tik_book_senior,
				TextView tik_book_group, TextView rslt_head,
				TextView rslt_name, TextView rslt_childCount,
				TextView rslt_adultCount, TextView rslt_seniorCount,
				TextView rslt_groupCount, TextView rslt_adultTxt,
				TextView rslt_childTxt, TextView rslt_seniorTxt,
				TextView rslt_groupTxt, CheckBox checkbox, LinearLayout ln_name,
				RelativeLayout relative1, RelativeLayout relative2,
				RelativeLayout relative3, RelativeLayout add, TextView choose2,
				TextView choose1, RelativeLayout seat_linear,
				RelativeLayout date_linear, RelativeLayout adult_linear,
				RelativeLayout droup_child_linear,
				RelativeLayout senior_linear, RelativeLayout group_linear) {

			Name1 = name1;
			Name2 = name2;
			this.date = date;
			this.seat = seat;
			this.tik_book_head = tik_book_head;
			this.tik_book_name = tik_book_name;
			this.drop_adult = drop_adult;
			this.droup_child = droup_child;
			this.drop_senior = drop_senior;
			this.drop_group = drop_group;
			this.tik_book_adlt = tik_book_adlt;
			this.tik_book_child = tik_book_child;
			this.tik_book_senior = tik_book_senior;
			this.tik_book_group = tik_book_group;
			this.rslt_head = rslt_head;
			this.rslt_name = rslt_name;
			this.rslt_childCount = rslt_childCount;
			this.rslt_adultCount = rslt_adultCount;
			this.rslt_seniorCount = rslt_seniorCount;
			this.rslt_groupCount = rslt_groupCount;
			this.rslt_adultTxt = rslt_adultTxt;
			this.rslt_childTxt = rslt_childTxt;
			this.rslt_seniorTxt = rslt_seniorTxt;
			this.rslt_groupTxt = rslt_groupTxt;
			this.checkbox = checkbox;
			this.ln_name = ln_name;
			this.relative1 = relative1;
			this.relative2 = relative2;
			this.relative3 = relative3;
			this.add = add;
			this.choose2 = choose2;
			this.choose1 = choose1;
			this.seat_linear = seat_linear;
			this.date_linear = date_linear;
			drop_adult_linear = adult_linear;
			this.droup_child_linear = droup_child_linear;
			drop_group_linear = group_linear;
			drop_senior_linear = senior_linear;
		}

	}

	/**
	 * Reads the endpoint base, then, for unsold rows only, turns the flat row map into seat, rate,
	 * date and time arrays; sold rows keep all of them null.
	 */
	public CentralDetailsTicketRow(LayoutInflater inflater,
			HashMap<String, String> row, Activity ctx) {
		// Base address comes from the "URL" preferences under "dns", with an empty default when
		// unset.
		pref_url = ctx.getSharedPreferences("URL", Context.MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		commonObj = new CommonFunctions(ctx);
		url_add = dns + "Booking_API/Package_Ticket_Add_Cart.aspx";
		url_delete = dns + "Booking_API/Ticket_Delete_Cart.aspx";
		// The row map is kept by reference and read again by the click handlers and request
		// builders.
		map = row;
		activity = ctx;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());

		// when JSON file is inventory based
		if (row.get("tikType").equalsIgnoreCase("Inventory")
				&& row.get("sold").equals("0")) {

			// Unsold "Inventory" rows switch every later branch to the seat-based flow.
			inventory_flag = 1;
			// Package-wide value from the adapter's static extra map; it sizes totaldays below.
			// parseInt throws on a missing value and the constructor does not catch it.
			nyts = Integer.parseInt(LazyAdapterCentralPackageDetails.extra
					.get("nyts"));
			// "s" gives the number of seats; seats are numbered from 1 in the keys, so seat c
			// lives at list index c-1.
			seatCount = Integer.parseInt(row.get("s"));
			int temp;
			for (int c = 1; c <= seatCount; c++) {

				// "d"+c gives how many dated rates seat c has, used as the inner loop bound.
				dayCount = Integer.parseInt(row.get("d" + c));
				HashMap<String, String> tem_code = new HashMap<String, String>();
				// The code is stored as is, null if the key is absent; it is later sent as the
				// seat code in the add request.
				tem_code.put("code", row.get("seat_Code_" + c));

				// Each passenger-type value is stored as "" when the key is missing or null, so
				// later checks only need to compare against "".
				if (row.containsKey("seat_Group_" + c)) {
					if (row.get("seat_Group_" + c) != null)
						tem_code.put("Group", row.get("seat_Group_" + c));
					else
						tem_code.put("Group", "");
				} else
					tem_code.put("Group", "");

				if (row.containsKey("seat_Senior_" + c)) {
					if (row.get("seat_Senior_" + c) != null)
						tem_code.put("Senior", row.get("seat_Senior_" + c));
					else
						tem_code.put("Senior", "");
				} else
					tem_code.put("Senior", "");

				if (row.containsKey("seat_Adult_" + c)) {
					if (row.get("seat_Adult_" + c) != null)
						tem_code.put("Adult", row.get("seat_Adult_" + c));
					else
						tem_code.put("Adult", "");
				} else
					tem_code.put("Adult", "");

				if (row.containsKey("seat_Child_" + c)) {
					if (row.get("seat_Child_" + c) != null)
						tem_code.put("Child", row.get("seat_Child_" + c));
					else
						tem_code.put("Child", "");
				} else
					tem_code.put("Child", "");

				// The name is what the seat dialog lists and what the result panel shows.
				tem_code.put("Name", row.get("seat_Name_" + c));
				seatList.add(tem_code);

				// Links each rate back to its seat: seat c gets seatIndex c-1, matching its place
				// in seatList.
				temp = c - 1;
				for (int r = 1; r <= dayCount; r++) {
					HashMap<String, String> tem_rate = new HashMap<String, String>();
					tem_rate.put("seatIndex", "" + temp);
					// Keys join the seat and day numbers with no separator, so seat 1, day 2 reads
					// "rate_Adult_12".
					tem_rate.put("Adult", row.get("rate_Adult_" + c + r));
					tem_rate.put("Child", row.get("rate_Child_" + c + r));
					tem_rate.put("Senior", row.get("rate_Senior_" + c + r));
					tem_rate.put("Group", row.get("rate_Group_" + c + r));
					tem_rate.put("Date", row.get("rate_Date_" + c + r));
					rateList.add(tem_rate);
				}
			}
			// date operation

			try {
				// Both package dates are parsed first only to check them; if either fails to
				// parse, control jumps to the catch and the date arrays stay null.
				formater.parse(LazyAdapterCentralPackageDetails.extra
						.get("a_date"));
				formater.parse(LazyAdapterCentralPackageDetails.extra
						.get("d_date"));

				// Date arrays are first sized from nyts plus one, then datelist and dateStrlist
				// are replaced below by arrays sized to the distinct rate dates.
				totaldays = nyts + 1;
				dateArray = new String[totaldays];
				dateStrlist = new String[totaldays];
				datelist = new String[totaldays];

				Date now = new Date();
				Calendar cal_now = Calendar.getInstance();
				cal_now.setTime(now);
				cal_now.set(Calendar.HOUR_OF_DAY, 0);
				cal_now.set(Calendar.MINUTE, 0);
				cal_now.set(Calendar.SECOND, 0);
				cal_now.set(Calendar.MILLISECOND, 0);

				Calendar cal_arr = Calendar.getInstance();
				cal_arr.setTime(formater
						.parse(LazyAdapterCentralPackageDetails.extra.get("a_date")));

				// Collects each distinct rate date once: the first rate entry always seeds
				// dateList, every later one is added only if no equal Date is already there. Two
				// seats that both offer the same two days give four rates but two dates.
				for (HashMap<String, String> hmap : rateList) {

					String mapdateStr = hmap.get("Date");
					Date mapdateD = formater.parse(mapdateStr);
					Calendar cal_each = Calendar.getInstance();
					cal_each.setTime(mapdateD);
					boolean exist = false;
					// indexOf compares maps by content, so this tests for the first entry of
					// rateList.
					if (rateList.indexOf(hmap) == 0)
						dateList.add(mapdateD);
					else {
						for (int b = 0; b < dateList.size(); b++) {
							if (dateList.get(b).equals(mapdateD))
								exist = true;
						}
						if (!exist)
							dateList.add(mapdateD);
					}
				}
				// Sorting gives the date dialog its ascending order; dateindex then refers to this
				// sorted order.
				Collections.sort(dateList);
				int t = 0;
				// Both arrays take the size of dateList so every index picked in the dialog is
				// valid in each.
				dateStrlist = new String[dateList.size()];
				datelist = new String[dateList.size()];
				for (Date eachDate : dateList) {
					// The display format follows the application's language setting: French names
					// for "French", English otherwise.
					if (((MyApplication) ctx.getApplication()).language
							.equalsIgnoreCase("French")) {
						Locale mylocale = new Locale("fr");
						dateformater1 = new SimpleDateFormat(
								"EEEE, MMM dd, yyyy", mylocale);
					} else {
						Locale mylocale = new Locale("en");
						dateformater1 = new SimpleDateFormat(
								"EEEE, MMM dd, yyyy", mylocale);
					}
					// The same t fills both arrays, keeping the shown text and the sent date
					// aligned for each index.
					dateStrlist[t] = dateformater1.format(eachDate);
					datelist[t] = formater.format(eachDate);
					t++;
				}

			} catch (Exception e) {
				// On any parse failure the constructor only logs, so the row is still built, with
				// whatever date arrays were filled before the failure.
				e.printStackTrace();
			}
		} else if (row.get("tikType").equalsIgnoreCase("Attraction")
				&& row.get("sold").equals("0")) {
			// Attraction rows without a "daily" key keep daily at 0 and leave datelist,
			// dateStrlist and timeArray null.
			if (row.containsKey("daily")) {
				daily = Integer.parseInt(row.get("daily"));
				int t;
				// With dated rates, the dates are kept in key order rate_Date_1 to
				// rate_Date_daily, with no sorting and no removal of duplicates.
				if (daily > 0) {
					try {
						// date calculation
						Date now = new Date();
						Calendar cal_now = Calendar.getInstance();
						cal_now.setTime(now);
						cal_now.set(Calendar.HOUR_OF_DAY, 0);
						cal_now.set(Calendar.MINUTE, 0);
						cal_now.set(Calendar.SECOND, 0);
						cal_now.set(Calendar.MILLISECOND, 0);

						Calendar cal_arr = Calendar.getInstance();
						cal_arr.setTime(formater
								.parse(LazyAdapterCentralPackageDetails.extra
										.get("a_date")));
						t = 0;
						// Sized to daily, which always equals t after the loop since every key
						// adds one entry.
						Date[] dateStrlist_temp = new Date[daily];
						for (int f = 1; f <= daily; f++) {

							// parse fails on a missing key, which sends control to the catch and
							// leaves the date arrays unset.
							String mapdateStr = row.get("rate_Date_" + f);
							Date mapdateD = formater.parse(mapdateStr);
							Calendar cal_each = Calendar.getInstance();
							cal_each.setTime(mapdateD);
							dateStrlist_temp[t] = mapdateD;
							t++;
						}
						// count t is dateList and datelist count
						datelist = new String[t];
						// Same parallel layout as the inventory branch: index y holds one date in
						// both forms.
						dateStrlist = new String[t];
						for (int y = 0; y < t; y++) {
							if (((MyApplication) ctx.getApplication()).language
									.equalsIgnoreCase("French")) {
								Locale mylocale = new Locale("fr");
								dateformater1 = new SimpleDateFormat(
										"EEEE, MMM dd, yyyy", mylocale);
							} else {
								Locale mylocale = new Locale("en");
								dateformater1 = new SimpleDateFormat(
										"EEEE, MMM dd, yyyy", mylocale);
							}
							// Each index gets the MM/dd/yyyy form for requests and the long
							// localized form for display.
							datelist[y] = formater.format(dateStrlist_temp[y]);
							dateStrlist[y] = dateformater1
									.format(dateStrlist_temp[y]);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (daily == 0) {

					try {
						// With no dated rates, one request date is derived: the package "a_date"
						// moved back one day, so the first of a month becomes the last day of the
						// month before. dateStrlist is not filled here.
						datelist = new String[1];
						Calendar cal_arr = Calendar.getInstance();
						cal_arr.setTime(formater
								.parse(LazyAdapterCentralPackageDetails.extra
										.get("a_date")));
						// Calendar.add rolls across month and year borders, so the day before the
						// first of a year is the last day of the previous year.
						cal_arr.add(Calendar.DATE, -1);
						datelist[0] = formater.format(cal_arr.getTime());

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// time
				if (row.containsKey("Time_t")) {
					// "Time_t" gives the number of times; "0" leaves timeArray null and the row
					// then skips the time step.
					if (!row.get("Time_t").equals("0")) {
						t = Integer.parseInt(row.get("Time_t"));
						timeArray = new String[t];
						for (int m = 0; m < t; m++) {
							// Time keys start at zero, so Time_t of 3 reads Time0, Time1 and
							// Time2.
							timeArray[m] = row.get("Time" + (m + 0));

						}
					}

				}

			}
		}
	}

	@Override
	public View getView(View convertView, final int position) {
		// Reuses or inflates the row view, resets every panel, restores the row from the adapter's
		// static state arrays for this position, then attaches fresh listeners that capture this
		// position and holder.
		View view = convertView;

		// Kept for after_ADD_Cart, which clears the state arrays at the position of the last
		// rendered call.
		pos = position;
		final int bgIndex = position % bgColors.length;

		final ViewHolder holder;

		// First use of a view: inflate and look up all children once, then keep them in the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.central_pkg_ticket_row, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.Pt_name1), // Name1
					(TextView) view.findViewById(R.id.Pt_name2), // name2
					(TextView) view.findViewById(R.id.Pt_date_sp), // date
					(TextView) view.findViewById(R.id.Pt_seat_sp), // seat
					(TextView) view.findViewById(R.id.Pt_tik_Head),// tik_book_head
					(TextView) view.findViewById(R.id.Pt_tik_name),// tik_book_name
					(TextView) view.findViewById(R.id.Pt_drop_adult),// drop_adult
					(TextView) view.findViewById(R.id.Pt_drop_child),// droup_child
					(TextView) view.findViewById(R.id.Pt_drop_senior),// drop_senior
					(TextView) view.findViewById(R.id.Pt_drop_group), // drop_group
					(TextView) view.findViewById(R.id.Pt_adult), // tik_book_adlt
					(TextView) view.findViewById(R.id.Pt_child),// tik_book_child
					(TextView) view.findViewById(R.id.Pt_senior), // tik_book_senior
					(TextView) view.findViewById(R.id.Pt_group),// tik_book_group
					(TextView) view.findViewById(R.id.Pt_tikRslt_name),// rslt_head
					(TextView) view.findViewById(R.id.Pt_Rslt_seat),// rslt_name
					(TextView) view.findViewById(R.id.Pt_Rslt_drop_child),// rslt_childCount
					(TextView) view.findViewById(R.id.Pt_Rslt_drop_adult),// rslt_adultCount
					(TextView) view.findViewById(R.id.Pt_Rslt_drop_senior),// rslt_seniorCount
					(TextView) view.findViewById(R.id.Pt_Rslt_drop_group), // rslt_groupCount
					(TextView) view.findViewById(R.id.Pt_Rslt_adult),// rslt_adultTxt
					(TextView) view.findViewById(R.id.Pt_Rslt_child),// rslt_childTxt
					(TextView) view.findViewById(R.id.Pt_Rslt_senior),// rslt_seniorTxt
					(TextView) view.findViewById(R.id.Pt_Rslt_group),// rslt_groupTxt
					(CheckBox) view.findViewById(R.id.Pt_checkBox), // checkbox
					(LinearLayout) view.findViewById(R.id.Pt_ln_name),// ln_name
					(RelativeLayout) view.findViewById(R.id.Pt_reltvlay1),// relative1
					(RelativeLayout) view.findViewById(R.id.Pt_reltvlay2),// relative2
					(RelativeLayout) view.findViewById(R.id.Pt_reltnlay_tik_result),// relative3
					(RelativeLayout) view.findViewById(R.id.Pt_addTicket),// add
					(TextView) view.findViewById(R.id.choose2),// choose2
					(TextView) view.findViewById(R.id.choose1),// choose1
					(RelativeLayout) view.findViewById(R.id.Pt_seat_sp_linear),// seat_linear
					(RelativeLayout) view.findViewById(R.id.Pt_date_sp_linear),// date_linear
					(RelativeLayout) view.findViewById(R.id.Pt_drop_adult_linear),// drop_adult_linear
					(RelativeLayout) view.findViewById(R.id.Pt_drop_child_linear),// droup_child_linear
					(RelativeLayout) view.findViewById(R.id.Pt_drop_senior_linear),// drop_senior_linear
					(RelativeLayout) view.findViewById(R.id.Pt_drop_group_linear)// drop_group_linear
			);
			// The tag lets a recycled view hand back its holder without new lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Defaults come first because a recycled view may still show another row's panels; the
		// state checks below turn parts back on.
		holder.Name1.setVisibility(View.GONE);
		holder.ln_name.setVisibility(View.VISIBLE);

		holder.Name2.setText(map.get("tikName"));
		holder.choose1.setText(R.string.choose1);
		holder.choose1.setTextColor(Color.BLACK);
		holder.date_linear.setVisibility(View.VISIBLE);
		holder.date.setText(R.string.Pkg_tik_row_select1);

		holder.relative1.setVisibility(View.GONE);
		holder.relative2.setVisibility(View.GONE);
		holder.relative3.setVisibility(View.GONE);

		// for checked condition
		if (LazyAdapterCentralPackageDetails.Scrollrow[position] == 1)
			holder.checkbox.setChecked(true);
		else
			holder.checkbox.setChecked(false);

		// for sold out item
		if (LazyAdapterCentralPackageDetails.SOLDstate[position] == 1) {
			// Sold-out rows show only the red banner and hide every selection control, whatever
			// other state the position holds.
			holder.relative1.setVisibility(View.VISIBLE);
			holder.choose1.setVisibility(View.VISIBLE);
			holder.choose1.setText("    " + activity.getString(R.string.soldout));
			holder.choose1.setTextColor(Color.RED);
			holder.date_linear.setVisibility(View.GONE);
			holder.choose2.setVisibility(View.GONE);
			holder.seat_linear.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.relative2.setVisibility(View.GONE);
			holder.relative3.setVisibility(View.GONE);
		} else {
			// for DATE konting
			if (LazyAdapterCentralPackageDetails.DATEstate[position] != 0) {
				// State 1 means the ticket is checked but no date is picked yet: only the date
				// picker is shown.
				if (LazyAdapterCentralPackageDetails.DATEstate[position] == 1) {
					holder.relative1.setVisibility(View.VISIBLE);
					holder.choose1.setVisibility(View.VISIBLE);
					holder.date_linear.setVisibility(View.VISIBLE);
					holder.date.setText(R.string.Pkg_tik_row_select1);
					holder.add.setVisibility(View.GONE);
					holder.choose2.setVisibility(View.GONE);
					holder.seat_linear.setVisibility(View.GONE);
				} else if (LazyAdapterCentralPackageDetails.DATEstate[position] == 2) {
					// State 2 means a date was picked; the date text comes from dateStrlist at
					// dateindex, which the date dialog set.
					holder.relative1.setVisibility(View.VISIBLE);
					holder.choose1.setVisibility(View.VISIBLE);
					holder.date_linear.setVisibility(View.VISIBLE);
					// for Inventory json
					holder.date.setText(dateStrlist[dateindex]);
					holder.add.setVisibility(View.GONE);
					holder.choose2.setVisibility(View.GONE);
					holder.seat_linear.setVisibility(View.GONE);

					// Older rows with "Time_t" of "0" go straight to the Add button; with times,
					// the time picker is shown next. Inventory rows show the seat picker instead.
					if (inventory_flag == 0) {
						// for older one
						if (map.get("Time_t").equals("0")) {
							holder.add.setVisibility(View.VISIBLE);
						} else {
							holder.choose2.setVisibility(View.VISIBLE);
							holder.seat_linear.setVisibility(View.VISIBLE);
							holder.seat.setText(R.string.Pkg_tik_row_select3);

						}
					} else {
						// for inventory json
						holder.choose2.setVisibility(View.VISIBLE);
						holder.seat_linear.setVisibility(View.VISIBLE);
						holder.seat.setText(R.string.Pkg_tik_row_select2);
					}

				}
			}
			// SEATstate 2 means a seat or time was chosen; which one is told by index_seat, set
			// only by the inventory seat dialog.
			if (LazyAdapterCentralPackageDetails.SEATstate[position] == 2) {
				// index_seat stays -1 for older rows, so they show the chosen time from timeArray.
				if (index_seat >= 0) {
					holder.seat.setText(seat_list.get(index_seat));
				} else {
					holder.seat.setText(timeArray[timeindex]);
				}

				// Older rows need only the Add button; inventory rows also need the passenger
				// panel rebuilt.
				if (inventory_flag == 0) {
					holder.add.setVisibility(View.VISIBLE);
				} else {
					// for seat selection
					holder.relative2.setVisibility(View.VISIBLE);
					holder.add.setVisibility(View.VISIBLE);
					// All four passenger types are hidden first, then each is shown again only if
					// its state says the chosen seat offers it.
					holder.drop_adult_linear.setVisibility(View.GONE);
					holder.tik_book_adlt.setVisibility(View.GONE);

					holder.droup_child_linear.setVisibility(View.GONE);
					holder.tik_book_child.setVisibility(View.GONE);

					holder.drop_senior_linear.setVisibility(View.GONE);
					holder.tik_book_senior.setVisibility(View.GONE);

					holder.drop_group_linear.setVisibility(View.GONE);
					holder.tik_book_group.setVisibility(View.GONE);

					// Header and seat name come from fordate and rs_name, saved when the seat was
					// picked, since the view itself may have been recycled.
					holder.tik_book_head.setText(activity
							.getString(R.string.Tikt_for) + " " + fordate);
					holder.tik_book_name.setText(rs_name);

					// for adult
					if (LazyAdapterCentralPackageDetails.ADULTstate[position] == 1) {

						// State 1 means the type is offered but no count was picked, so the count
						// shows "0".
						holder.drop_adult_linear.setVisibility(View.VISIBLE);
						holder.drop_adult.setText("0");
						holder.tik_book_adlt.setVisibility(View.VISIBLE);
						holder.tik_book_adlt.setText(ad_txt);

					}

					// for child
					if (LazyAdapterCentralPackageDetails.CHILDstate[position] == 1) {
						holder.droup_child_linear.setVisibility(View.VISIBLE);
						holder.droup_child.setText("0");
						holder.tik_book_child.setVisibility(View.VISIBLE);
						holder.tik_book_child.setText(ch_txt);
					}

					// for senior
					if (LazyAdapterCentralPackageDetails.SENIORstate[position] == 1) {
						holder.drop_senior_linear.setVisibility(View.VISIBLE);
						holder.drop_senior.setText("0");
						holder.tik_book_senior.setVisibility(View.VISIBLE);
						holder.tik_book_senior.setText(sn_txt);
					}

					// for group
					if (LazyAdapterCentralPackageDetails.GROUPstate[position] == 1) {
						holder.drop_group_linear.setVisibility(View.VISIBLE);
						holder.drop_group.setText("0");
						holder.tik_book_group.setVisibility(View.VISIBLE);
						holder.tik_book_group.setText(gp_txt);
					}
				}

			}
			// for adult
			if (LazyAdapterCentralPackageDetails.ADULTstate[position] == 2) {
				// State 2 means a count was picked; it shows countList at the stored index,
				// overriding the "0" set above when both apply.
				holder.drop_adult_linear.setVisibility(View.VISIBLE);
				holder.tik_book_adlt.setVisibility(View.VISIBLE);
				holder.tik_book_adlt.setText(ad_txt);

				// index_adult is a position in countList, so the text is a number from 0 to 5.
				holder.drop_adult.setText(countList[index_adult]);

			}

			// for child
			if (LazyAdapterCentralPackageDetails.CHILDstate[position] == 2) {
				holder.droup_child_linear.setVisibility(View.VISIBLE);
				holder.tik_book_child.setVisibility(View.VISIBLE);
				holder.tik_book_child.setText(ch_txt);

				holder.droup_child.setText(countList[index_child]);

			}

			// for senior
			if (LazyAdapterCentralPackageDetails.SENIORstate[position] == 2) {
				holder.drop_senior_linear.setVisibility(View.VISIBLE);
				holder.tik_book_senior.setVisibility(View.VISIBLE);
				holder.tik_book_senior.setText(sn_txt);

				holder.drop_senior.setText(countList[index_senior]);

			}

			// for group
			if (LazyAdapterCentralPackageDetails.GROUPstate[position] == 2) {
				holder.drop_group_linear.setVisibility(View.VISIBLE);
				holder.tik_book_group.setVisibility(View.VISIBLE);
				holder.tik_book_group.setText(gp_txt);
				holder.drop_group.setText(countList[index_group]);

			}

			// R3state 1 shows the booked-ticket summary that after_ADD_Cart sets after a
			// successful inventory add.
			if (LazyAdapterCentralPackageDetails.R3state[position] == 1) {
				holder.relative3.setVisibility(View.VISIBLE);
				// for result
				holder.rslt_head.setText(activity.getString(R.string.Tikt_for) + " " + fordate);
				holder.rslt_name.setText(rs_name);

				// A type with a count of "0" is left out of the summary; the others show their
				// label and count.
				if (adultCount.trim().equals("0")) {
					holder.rslt_adultTxt.setVisibility(View.GONE);
					holder.rslt_adultCount.setVisibility(View.GONE);
				} else {
					holder.rslt_adultTxt.setVisibility(View.VISIBLE);
					holder.rslt_adultCount.setVisibility(View.VISIBLE);
					holder.rslt_adultTxt.setText(ad_txt);
					holder.rslt_adultCount.setText(adultCount);
				}

				if (childCount.trim().equals("0")) {
					holder.rslt_childTxt.setVisibility(View.GONE);
					holder.rslt_childCount.setVisibility(View.GONE);
				} else {
					holder.rslt_childTxt.setVisibility(View.VISIBLE);
					holder.rslt_childCount.setVisibility(View.VISIBLE);
					holder.rslt_childTxt.setText(ch_txt);
					holder.rslt_childCount.setText(childCount);
				}

				if (groupCount.trim().equals("0")) {
					holder.rslt_groupTxt.setVisibility(View.GONE);
					holder.rslt_groupCount.setVisibility(View.GONE);
				} else {
					holder.rslt_groupTxt.setVisibility(View.VISIBLE);
					holder.rslt_groupCount.setVisibility(View.VISIBLE);
					holder.rslt_groupTxt.setText(gp_txt);
					holder.rslt_groupCount.setText(groupCount);
				}

				if (seniorCount.trim().equals("0")) {
					holder.rslt_seniorTxt.setVisibility(View.GONE);
					holder.rslt_seniorCount.setVisibility(View.GONE);
				} else {
					holder.rslt_seniorTxt.setVisibility(View.VISIBLE);
					holder.rslt_seniorCount.setVisibility(View.VISIBLE);
					holder.rslt_seniorTxt.setText(sn_txt);
					holder.rslt_seniorCount.setText(seniorCount);
				}

			}

		}

		// Select date
		holder.date_linear.setOnClickListener(new OnClickListener() {
			// Lists dateStrlist; the picked position becomes dateindex and moves the row to date
			// state 2, then prepares the next step for this row style.
			public void onClick(View arg0) {
				ArrayAdapter<String> adapterSp1 = new ArrayAdapter<String>(
						activity, android.R.layout.select_dialog_item,
						dateStrlist);

				AlertDialog.Builder builder_sp1;
				builder_sp1 = new AlertDialog.Builder(activity);
				builder_sp1.setTitle(R.string.select_date);

				builder_sp1.setAdapter(adapterSp1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {

								// The dialog index equals the array index, since the adapter was
								// built from dateStrlist directly.
								holder.date.setText(dateStrlist[item]);
								dateindex = item;
								LazyAdapterCentralPackageDetails.DATEstate[position] = 2;

								// Older rows either enable Add at once or ask for a time,
								// depending on "Time_t".
								if (inventory_flag == 0) {
									// for older one
									if (map.get("Time_t").equals("0")) {
										// With no times, seat, passenger and result states are
										// cleared so a reused position does not show stale panels.
										holder.seat_linear
												.setVisibility(View.GONE);
										holder.choose2
												.setVisibility(View.GONE);
										holder.relative2
												.setVisibility(View.GONE);

										LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
										LazyAdapterCentralPackageDetails.R2state[position] = 0;
										LazyAdapterCentralPackageDetails.R3state[position] = 0;
										holder.add.setVisibility(View.VISIBLE);
										LazyAdapterCentralPackageDetails.ADDstate[position] = 1;

									} else {
										// With times, the seat picker is reused as a time picker
										// (SEATstate 1).
										holder.seat_linear
												.setVisibility(View.VISIBLE);
										holder.choose2
												.setVisibility(View.VISIBLE);
										LazyAdapterCentralPackageDetails.SEATstate[position] = 1;
										holder.choose2
												.setText(R.string.Pkg_tik_row_choose3);
										holder.seat
												.setText(R.string.Pkg_tik_row_select3);
									}
								} else {
									// for inventory json
									try {
										// The chosen date is taken from datelist, the MM/dd/yyyy
										// form at the same index, so it can be compared with the
										// rate dates.
										Date sel_date = formater
												.parse(datelist[dateindex]);
										int p = 0;
										// seat_list and mapINDEX are rebuilt on every date choice,
										// so a later seat pick always refers to the current date's
										// seats.
										seat_list.clear();
										// Sized to the number of seats, which holds when each seat
										// has at most one rate per date.
										mapINDEX = new int[seatList.size()];

										Calendar curntcal = Calendar
												.getInstance();
										curntcal.set(Calendar.HOUR_OF_DAY, 0);
										curntcal.set(Calendar.MINUTE, 0);
										curntcal.set(Calendar.SECOND, 0);
										curntcal.set(Calendar.MILLISECOND, 0);
										Calendar sel_datecal = Calendar
												.getInstance();
										sel_datecal.setTime(sel_date);
										sel_datecal
												.set(Calendar.HOUR_OF_DAY, 0);
										sel_datecal.set(Calendar.MINUTE, 0);
										sel_datecal.set(Calendar.SECOND, 0);
										sel_datecal.set(Calendar.MILLISECOND, 0);

										// Records, in rateList order, the seatIndex of each rate
										// dated on the chosen day. If seats 0 and 2 offer that
										// day, mapINDEX starts {0, 2}, seat_list becomes their
										// names, and picking list item 1 later selects seatList
										// entry 2.
										for (HashMap<String, String> hmap : rateList) {
											Date temp_date = formater
													.parse(hmap.get("Date"));

											// Both dates come from the same format and fall at
											// midnight, so equals matches on the day alone.
											if (temp_date.equals(sel_date)) {
												mapINDEX[p] = Integer
														.parseInt((hmap
																.get("seatIndex")));// integer
																					// value

												p++;
											}
										}

										// mapINDEX is just a position array of
										// seatList contains seat_count for that
										// certain date
										for (int i = 0; i < p; i++) {
											// just display confirmed or
											// available seat on its date
											seat_list.add(seatList.get(
													mapINDEX[i]).get("Name"));
										}

										// for seat selection
										holder.relative2
												.setVisibility(View.GONE);
										// A new date invalidates any earlier seat and counts, so
										// the passenger panel and Add are hidden and their states
										// reset.
										holder.add.setVisibility(View.GONE);

										LazyAdapterCentralPackageDetails.R2state[position] = 0;
										LazyAdapterCentralPackageDetails.ADDstate[position] = 0;

										// Seat picker is offered only when at least one seat has a
										// rate on that day.
										if (seat_list.size() > 0) {
											holder.seat_linear
													.setVisibility(View.VISIBLE);
											holder.choose2
													.setVisibility(View.VISIBLE);

											LazyAdapterCentralPackageDetails.SEATstate[position] = 1;

											holder.choose2
													.setText(R.string.choose2);
											holder.seat
													.setText(R.string.Pkg_tik_row_select2);
										} else {
											// No seat on that day: the message replaces the seat
											// picker and SEATstate returns to 0. Exceptions in
											// this block are dropped with no message.
											holder.choose2
													.setVisibility(View.VISIBLE);
											holder.choose2
													.setText(R.string.NoTicketAvailable);

											holder.seat_linear
													.setVisibility(View.GONE);
											LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
										}

									} catch (Exception e) {

									}
								}
							}
						});

				AlertDialog alert_sp1 = builder_sp1.create();
				alert_sp1.show();
			}
		});

		// Select Seat and Time
		holder.seat_linear.setOnClickListener(new OnClickListener() {
			// Older rows use this picker for times, and only when "Time_t" is not "0"; inventory
			// rows pick a seat from seat_list.
			public void onClick(View v) {
				if (inventory_flag == 0) {
					// for older one
					if (!map.get("Time_t").equals("0")) {
						// Builds the time list from timeArray, filled in the constructor.
						ArrayAdapter<String> adapterSp2 = new ArrayAdapter<String>(
								activity, android.R.layout.select_dialog_item,
								timeArray);

						AlertDialog.Builder builder_sp2;

						builder_sp2 = new AlertDialog.Builder(activity);
						builder_sp2.setTitle(R.string.WorkingHours);

						builder_sp2.setAdapter(adapterSp2,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										holder.seat.setText(timeArray[item]);
										// timeindex lets getView redraw the choice; show_time is
										// what the add request sends.
										timeindex = item;
										show_time = timeArray[item];

										// Picking a time completes an older row's selection, so
										// Add is shown and ADDstate set.
										LazyAdapterCentralPackageDetails.SEATstate[position] = 2;

										holder.add.setVisibility(View.VISIBLE);
										LazyAdapterCentralPackageDetails.ADDstate[position] = 1;
									}
								});

						AlertDialog alert_sp2 = builder_sp2.create();
						alert_sp2.show();
					}
				} else {
					// for inventory json
					ArrayAdapter<String> adapterSp2 = new ArrayAdapter<String>(
							activity, android.R.layout.select_dialog_item,
							seat_list);

					AlertDialog.Builder builder_sp2;

					// Seat picker for inventory rows, listing the names gathered for the chosen
					// date.
					builder_sp2 = new AlertDialog.Builder(activity);
					builder_sp2.setTitle(R.string.Seat_Time);

					builder_sp2.setAdapter(adapterSp2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									holder.seat.setText(seat_list.get(item));
									index_seat = item;
									// Dialog position maps through mapINDEX to the seat's place in
									// seatList; with mapINDEX {0, 2}, item 1 gives seatIndex 2.
									seatIndex = mapINDEX[index_seat];

									LazyAdapterCentralPackageDetails.SEATstate[position] = 2;

									try {
										// This local map shadows the row map inside the block and
										// holds the chosen seat's data.
										HashMap<String, String> map = seatList
												.get(seatIndex);
										// for adult, group, child, senior
										holder.relative2
												.setVisibility(View.VISIBLE);
										LazyAdapterCentralPackageDetails.R2state[position] = 1;

										holder.drop_adult_linear
												.setVisibility(View.GONE);
										holder.tik_book_adlt
												.setVisibility(View.GONE);

										holder.droup_child_linear
												.setVisibility(View.GONE);
										holder.tik_book_child
												.setVisibility(View.GONE);

										holder.drop_senior_linear
												.setVisibility(View.GONE);
										holder.tik_book_senior
												.setVisibility(View.GONE);

										holder.drop_group_linear
												.setVisibility(View.GONE);
										holder.tik_book_group
												.setVisibility(View.GONE);

										// The date text is saved as fordate so the headers can be
										// drawn again after recycling.
										fordate = holder.date.getText()
												.toString();
										holder.tik_book_head.setText(activity
												.getString(R.string.Tikt_for)
												+ " " + fordate);
										holder.tik_book_name.setText(map.get(
												"Name").trim());

										// for adult
										if (map.get("Adult").equals("")) {
											// An empty type value marks a type the seat does not
											// offer: it is hidden and its state set to 0.
											// Otherwise it shows with count "0" and state 1. The
											// same rule repeats for child, senior and group.
											holder.drop_adult_linear
													.setVisibility(View.GONE);
											holder.tik_book_adlt
													.setVisibility(View.GONE);
											LazyAdapterCentralPackageDetails.ADULTstate[position] = 0;
										} else {
											holder.drop_adult_linear
													.setVisibility(View.VISIBLE);
											holder.drop_adult.setText("0");
											holder.tik_book_adlt
													.setVisibility(View.VISIBLE);
											holder.tik_book_adlt.setText(map
													.get("Adult"));
											LazyAdapterCentralPackageDetails.ADULTstate[position] = 1;
										}

										// for child
										if (map.get("Child").equals("")) {
											holder.droup_child_linear
													.setVisibility(View.GONE);
											holder.tik_book_child
													.setVisibility(View.GONE);
											LazyAdapterCentralPackageDetails.CHILDstate[position] = 0;
										} else {
											holder.droup_child_linear
													.setVisibility(View.VISIBLE);
											holder.droup_child.setText("0");
											holder.tik_book_child
													.setVisibility(View.VISIBLE);
											holder.tik_book_child.setText(map
													.get("Child"));
											LazyAdapterCentralPackageDetails.CHILDstate[position] = 1;
										}

										// for senior
										if (map.get("Senior").equals(""))

										{
											holder.drop_senior_linear
													.setVisibility(View.GONE);
											holder.tik_book_senior
													.setVisibility(View.GONE);
											LazyAdapterCentralPackageDetails.SENIORstate[position] = 0;
										} else {
											holder.drop_senior_linear
													.setVisibility(View.VISIBLE);
											holder.drop_senior.setText("0");
											holder.tik_book_senior
													.setVisibility(View.VISIBLE);
											holder.tik_book_senior.setText(map
													.get("Senior"));
											LazyAdapterCentralPackageDetails.SENIORstate[position] = 1;
										}

										// for group
										if (map.get("Group").equals("")) {
											holder.drop_group_linear
													.setVisibility(View.GONE);
											holder.tik_book_group
													.setVisibility(View.GONE);
											LazyAdapterCentralPackageDetails.GROUPstate[position] = 0;
										} else {
											holder.drop_group_linear
													.setVisibility(View.VISIBLE);
											holder.drop_group.setText("0");
											holder.tik_book_group
													.setVisibility(View.VISIBLE);
											holder.tik_book_group.setText(map
													.get("Group"));
											LazyAdapterCentralPackageDetails.GROUPstate[position] = 1;
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									// Labels are copied from the views, not from the seat map, so
									// hidden types keep whatever text their view last held.
									rs_name = holder.tik_book_name.getText()
											.toString();
									ad_txt = holder.tik_book_adlt.getText()
											.toString();
									ch_txt = holder.tik_book_child.getText()
											.toString();
									sn_txt = holder.tik_book_senior.getText()
											.toString();
									gp_txt = holder.tik_book_group.getText()
											.toString();

									// for add layout
									holder.add.setVisibility(View.VISIBLE);
									// Any seat choice enables Add, even before counts are picked;
									// the Add handler then rejects all-zero counts.
									LazyAdapterCentralPackageDetails.ADDstate[position] = 1;

								}
							});

					AlertDialog alert_sp2 = builder_sp2.create();
					alert_sp2.show();
				}
			}
		});

		// Adult
		holder.drop_adult_linear.setOnClickListener(new OnClickListener() {
			// Count dialog for adults; the pick is shown at once and stored as index_adult with
			// state 2, which getView reads.
			public void onClick(View arg0) {
				ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(
						activity, android.R.layout.select_dialog_item,
						countList);
				AlertDialog.Builder builder_count1;
				builder_count1 = new AlertDialog.Builder(activity);
				builder_count1.setTitle(R.string.No_of_persn);
				builder_count1.setAdapter(adaptercount1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								// The view text is what the Add handler later reads as the count,
								// so it must match countList at the stored index.
								holder.drop_adult.setText(countList[item]);
								index_adult = item;

								LazyAdapterCentralPackageDetails.ADULTstate[position] = 2;
							}
						});
				AlertDialog alert_count1 = builder_count1.create();
				alert_count1.show();
			}
		});

		// Group
		holder.drop_group_linear.setOnClickListener(new OnClickListener() {
			// Same count dialog for groups, storing index_group.
			public void onClick(View v) {
				ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(
						activity, android.R.layout.select_dialog_item,
						countList);
				AlertDialog.Builder builder_count1;
				builder_count1 = new AlertDialog.Builder(activity);
				builder_count1.setTitle(R.string.No_of_persn);
				builder_count1.setAdapter(adaptercount1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								holder.drop_group.setText(countList[item]);
								index_group = item;

								LazyAdapterCentralPackageDetails.GROUPstate[position] = 2;
							}
						});
				AlertDialog alert_count1 = builder_count1.create();
				alert_count1.show();
			}
		});

		// Senior
		holder.drop_senior_linear.setOnClickListener(new OnClickListener() {
			// Same count dialog for seniors, storing index_senior.
			public void onClick(View v) {
				ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(
						activity, android.R.layout.select_dialog_item,
						countList);
				AlertDialog.Builder builder_count1;
				builder_count1 = new AlertDialog.Builder(activity);
				builder_count1.setTitle(R.string.No_of_persn);
				builder_count1.setAdapter(adaptercount1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								holder.drop_senior.setText(countList[item]);
								index_senior = item;

								LazyAdapterCentralPackageDetails.SENIORstate[position] = 2;
							}
						});
				AlertDialog alert_count1 = builder_count1.create();
				alert_count1.show();
			}
		});

		// Child
		holder.droup_child_linear.setOnClickListener(new OnClickListener() {
			// Same count dialog for children, storing index_child.
			public void onClick(View v) {
				ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(
						activity, android.R.layout.select_dialog_item,
						countList);
				AlertDialog.Builder builder_count1;
				builder_count1 = new AlertDialog.Builder(activity);
				builder_count1.setTitle(R.string.No_of_persn);
				builder_count1.setAdapter(adaptercount1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								holder.droup_child.setText(countList[item]);
								index_child = item;
								LazyAdapterCentralPackageDetails.CHILDstate[position] = 2;
							}
						});
				AlertDialog alert_count1 = builder_count1.create();
				alert_count1.show();
			}
		});

		// ADD button
		holder.add.setOnClickListener(new OnClickListener() {
			// Builds an add-to-cart XML body from an asset template and posts it; older rows send
			// the package's own adult and child counts, inventory rows send the counts picked in
			// the row.
			public void onClick(View v) {

				if (inventory_flag == 0) {

					// for older one
					try {

						// Device id and local IP are placed in the request alongside the booking
						// data.
						deviceId = Secure.getString(
								activity.getContentResolver(),
								Secure.ANDROID_ID);
						ip = commonObj.getLocalIpAddress();
						// The template is read line by line and rejoined with newlines, then
						// filled with String.format.
						InputStream is = activity.getAssets().open(
								"requester/central_pkg_ticket_addcart_rqst.xml");
						BufferedReader streamReader = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder responseStrBuilder = new StringBuilder();
						String inputStr1;
						while ((inputStr1 = streamReader.readLine()) != null)
							responseStrBuilder.append(inputStr1 + "\n");
						is.close();

						String xmll = responseStrBuilder.toString();
						// Arguments fill the template's format specifiers by position, so their
						// order must stay in step with the asset file. Older rows pass an empty
						// seat code, the chosen show_time, and "0" for senior and group.
						RequestString1 = String
								.format(xmll,
										LazyAdapterCentralPackageDetails.extra.get("a_date"),
										LazyAdapterCentralPackageDetails.extra.get("d_date"),
										LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
										LazyAdapterCentralPackageDetails.extra.get("child_count"),
										LazyAdapterCentralPackageDetails.extra.get("age1"),
										LazyAdapterCentralPackageDetails.extra.get("age2"),
										LazyAdapterCentralPackageDetails.extra.get("age3"),
										LazyAdapterCentralPackageDetails.extra.get("age4"),
										LazyAdapterCentralPackageDetails.extra.get("age5"),
										LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
										map.get("addonType"),
										map.get("tikId"),
										map.get("tikCode"),
										"",
										map.get("tikType"),
										datelist[dateindex],
										show_time,
										LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
										LazyAdapterCentralPackageDetails.extra.get("child_count"),
										"0", "0", deviceId, ip,
										((MyApplication) activity
												.getApplication()).language

								);

						// Copied to the shared field that doInBackground posts. If building fails,
						// the catch only logs and the task still posts whatever RequestString
						// already holds.
						RequestString = RequestString1;

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The dialog must exist before execute, because onPreExecute shows it.
					pDialog = new ProgressDialog(activity);
					pDialog.setMessage(activity.getString(R.string.plzWait));
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog.setCancelable(false);

					// Set before the task starts so after_ADD_Cart can reach this row's views.
					holder2 = holder;
					// REQUEST
					CentralPackageDetails.ticket_addcart_error = "";
					// Arguments are the URL, "0" to parse the reply as an add result, and the
					// ticket id to record in mylist on success.
					new DownloadFileFromURL().execute(url_add, "0",
							map.get("tikId"));
				} else {

					// for inventory json
					adultCount = holder.drop_adult.getText().toString().trim();
					// Counts are read from the count fields, which show "0" for types not chosen
					// or not offered.
					childCount = holder.droup_child.getText().toString().trim();
					seniorCount = holder.drop_senior.getText().toString()
							.trim();
					groupCount = holder.drop_group.getText().toString().trim();

					// Nothing to book when every count is "0": an error dialog is shown and no
					// request is sent.
					if (adultCount.equals("0") && childCount.equals("0")
							&& seniorCount.equals("0")
							&& groupCount.equals("0")) {
						final AlertDialog errorCode = new AlertDialog.Builder(
								activity).create();
						errorCode.setTitle(R.string.sorry);
						errorCode
								.setMessage(activity
										.getString(R.string.Select_atlst_one_tik));
						errorCode.setButton(activity.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										errorCode.cancel();
									}
								});
						errorCode.show();
					} else {
						try {
							deviceId = Secure.getString(
									activity.getContentResolver(),
									Secure.ANDROID_ID);
							ip = commonObj.getLocalIpAddress();
							InputStream is = activity
									.getAssets()
									.open("requester/central_pkg_ticket_addcart_rqst.xml");
							BufferedReader streamReader = new BufferedReader(
									new InputStreamReader(is));
							StringBuilder responseStrBuilder = new StringBuilder();
							String inputStr1;
							while ((inputStr1 = streamReader.readLine()) != null)
								responseStrBuilder.append(inputStr1 + "\n");
							is.close();

							String xmll = responseStrBuilder.toString();
							// Inventory order: the chosen seat's code from seatList at seatIndex,
							// the chosen date, an empty time, then the four picked counts.
							RequestString1 = String
									.format(xmll,
											LazyAdapterCentralPackageDetails.extra.get("a_date"),
											LazyAdapterCentralPackageDetails.extra.get("d_date"),
											LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
											LazyAdapterCentralPackageDetails.extra.get("child_count"),
											LazyAdapterCentralPackageDetails.extra.get("age1"),
											LazyAdapterCentralPackageDetails.extra.get("age2"),
											LazyAdapterCentralPackageDetails.extra.get("age3"),
											LazyAdapterCentralPackageDetails.extra.get("age4"),
											LazyAdapterCentralPackageDetails.extra.get("age5"),
											LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
											map.get("addonType"),
											map.get("tikId"),
											map.get("tikCode"),
											seatList.get(seatIndex).get("code"),
											map.get("tikType"),
											datelist[dateindex], "",
											adultCount,
											childCount, seniorCount,
											groupCount, deviceId, ip,
											((MyApplication) activity
													.getApplication()).language

									);

							RequestString = RequestString1;

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Progress dialog again precedes execute, for onPreExecute.
						pDialog = new ProgressDialog(activity);
						pDialog.setMessage(activity
								.getString(R.string.plzWait));
						pDialog.setIndeterminate(false);
						pDialog.setMax(100);
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCancelable(false);

						// REQUEST
						CentralPackageDetails.ticket_addcart_error = "";
						new DownloadFileFromURL().execute(url_add, "0",
								map.get("tikId"));
						// Assigned after execute; onPostExecute runs on the UI thread only after
						// this click handler returns, so holder2 is set before after_ADD_Cart
						// reads it.
						holder2 = holder;
					}
				}
			}
		});

		// Check box for add and remove order

		holder.checkbox.setOnClickListener(new OnClickListener() {
			// Checking opens the booking flow; unchecking closes it and removes the ticket from
			// the cart when mylist shows it was added.
			public void onClick(View v) {
				if (holder.checkbox.isChecked())
					LazyAdapterCentralPackageDetails.Scrollrow[position] = 1;
				else
					LazyAdapterCentralPackageDetails.Scrollrow[position] = 0;

				// Rows marked sold only toggle the sold-out banner; no request is made.
				if (map.get("sold").equals("1")) {
					// when product is SOLD
					if (holder.checkbox.isChecked()) {

						// The states are set as well as the views so getView shows the banner
						// again after recycling.
						holder.relative1.setVisibility(View.VISIBLE);
						holder.choose1.setVisibility(View.VISIBLE);
						LazyAdapterCentralPackageDetails.R1state[position] = 1;
						LazyAdapterCentralPackageDetails.SOLDstate[position] = 1;

						holder.choose1.setText("    "
								+ activity.getString(R.string.soldout));
						holder.choose1.setTextColor(Color.RED);

						holder.date_linear.setVisibility(View.GONE);

						holder.choose2.setVisibility(View.GONE);
						holder.seat_linear.setVisibility(View.GONE);

						holder.add.setVisibility(View.GONE);
						holder.relative2.setVisibility(View.GONE);
						holder.relative3.setVisibility(View.GONE);
					} else {
						// Unchecking a sold row clears the banner state and hides all panels.
						LazyAdapterCentralPackageDetails.R1state[position] = 0;
						LazyAdapterCentralPackageDetails.SOLDstate[position] = 0;
						holder.relative1.setVisibility(View.GONE);
						holder.relative2.setVisibility(View.GONE);
						holder.relative3.setVisibility(View.GONE);
					}

				} else if (inventory_flag == 0) {
					// when JSON file is OLDER style

					if (holder.checkbox.isChecked()) {

						// Older rows with dated rates start at the date picker (DATEstate 1); rows
						// with no dated rates are added to the cart right away.
						if (daily > 0) {

							holder.relative1.setVisibility(View.VISIBLE);
							LazyAdapterCentralPackageDetails.DATEstate[position] = 1;// SHOW
																					// AVAILABLE
																					// DATE
							LazyAdapterCentralPackageDetails.R1state[position] = 1;
							// for seat selection
							holder.add.setVisibility(View.GONE);

							holder.seat_linear.setVisibility(View.GONE);
							holder.choose2.setVisibility(View.GONE);
							holder.relative2.setVisibility(View.GONE);

						} else {
							// Immediate add for rows without dated rates, using datelist[0], which
							// the constructor set to the day before "a_date" when daily is 0.
							try {
								// ticket
								deviceId = Secure.getString(
										activity.getContentResolver(),
										Secure.ANDROID_ID);
								ip = commonObj.getLocalIpAddress();
								InputStream is = activity
										.getAssets()
										.open("requester/central_pkg_ticket_addcart_rqst.xml");
								BufferedReader streamReader = new BufferedReader(
										new InputStreamReader(is));
								StringBuilder responseStrBuilder = new StringBuilder();
								String inputStr1;
								while ((inputStr1 = streamReader.readLine()) != null)
									responseStrBuilder.append(inputStr1 + "\n");
								is.close();

								String xmll = responseStrBuilder.toString();
								// Same order as the other older-style add, but with datelist[0]
								// and an empty time.
								RequestString1 = String
										.format(xmll,
												LazyAdapterCentralPackageDetails.extra.get("a_date"),
												LazyAdapterCentralPackageDetails.extra.get("d_date"),
												LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
												LazyAdapterCentralPackageDetails.extra.get("child_count"),
												LazyAdapterCentralPackageDetails.extra.get("age1"),
												LazyAdapterCentralPackageDetails.extra.get("age2"),
												LazyAdapterCentralPackageDetails.extra.get("age3"),
												LazyAdapterCentralPackageDetails.extra.get("age4"),
												LazyAdapterCentralPackageDetails.extra.get("age5"),
												LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
												map.get("addonType"),
												map.get("tikId"),
												map.get("tikCode"),
												"",
												map.get("tikType"),
												datelist[0],
												"",
												LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
												LazyAdapterCentralPackageDetails.extra.get("child_count"),
												"0",
												"0",
												deviceId,
												ip,
												((MyApplication) activity
														.getApplication()).language

										);

								RequestString = RequestString1;

							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							pDialog = new ProgressDialog(activity);
							pDialog.setMessage(activity
									.getString(R.string.plzWait));
							pDialog.setIndeterminate(false);
							pDialog.setMax(100);
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCancelable(false);

							holder2 = holder;
							// REQUEST
							CentralPackageDetails.ticket_addcart_error = "";
							new DownloadFileFromURL().execute(url_add, "0",
									map.get("tikId"));
						}
					} else {

						// A delete request is sent only when this ticket id is in mylist, which is
						// filled only after a successful add.
						if (((MyApplication) activity.getApplication())
								.mylist.indexOf(map.get("tikId")) >= 0) {
							// ticket
							try {
								deviceId = Secure.getString(
										activity.getContentResolver(),
										Secure.ANDROID_ID);
								ip = commonObj.getLocalIpAddress();
								InputStream is = activity
										.getAssets()
										.open("requester/ticket_delete_cart_rqst.xml");
								BufferedReader streamReader = new BufferedReader(
										new InputStreamReader(is));
								StringBuilder responseStrBuilder = new StringBuilder();
								String inputStr1;
								while ((inputStr1 = streamReader.readLine()) != null)
									responseStrBuilder.append(inputStr1 + "\n");
								is.close();

								String xmll = responseStrBuilder.toString();
								RequestString2 = String.format(xmll,
										LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
										map.get("tikId"),
										map.get("tikCode"),
										map.get("tikType"),
										deviceId, ip,
										((MyApplication) activity
												.getApplication()).language

								);

								RequestString = RequestString2;

							} catch (Exception e) {
								e.printStackTrace();
							}
							pDialog = new ProgressDialog(activity);
							pDialog.setMessage(activity
									.getString(R.string.plzWait));
							pDialog.setIndeterminate(false);
							pDialog.setMax(100);
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCancelable(false);

							// REQUEST
							CentralPackageDetails.ticket_addcart_error = "";
							// Condition "1" posts the delete without parsing the reply;
							// onPostExecute then removes the ticket id from mylist.
							new DownloadFileFromURL().execute(url_delete, "1",
									map.get("tikId"));
						}

						// Panels and states are cleared whether or not a delete was sent.
						holder.relative1.setVisibility(View.GONE);
						holder.relative2.setVisibility(View.GONE);
						holder.relative3.setVisibility(View.GONE);
						LazyAdapterCentralPackageDetails.ADDstate[position] = 0;
						LazyAdapterCentralPackageDetails.R1state[position] = 0;
						LazyAdapterCentralPackageDetails.DATEstate[position] = 0;
						LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
					}

				} else {
					// when INVENTORY JSON
					if (holder.checkbox.isChecked()) {
						// Inventory rows always start at the date picker when checked.
						holder.relative1.setVisibility(View.VISIBLE);
						LazyAdapterCentralPackageDetails.DATEstate[position] = 1;
						LazyAdapterCentralPackageDetails.R1state[position] = 1;
						// for seat selection
						holder.add.setVisibility(View.GONE);

						holder.seat_linear.setVisibility(View.GONE);
						holder.choose2.setVisibility(View.GONE);
						holder.relative2.setVisibility(View.GONE);
					} else {

						// RELATIVE LAYOUT
						LazyAdapterCentralPackageDetails.R1state[position] = 0;
						// Every selection and result state is cleared so a reused view at this
						// position starts empty.
						LazyAdapterCentralPackageDetails.R2state[position] = 0;
						LazyAdapterCentralPackageDetails.R3state[position] = 0;

						LazyAdapterCentralPackageDetails.ADDstate[position] = 0;
						LazyAdapterCentralPackageDetails.DATEstate[position] = 0;
						LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
						LazyAdapterCentralPackageDetails.ADULTstate[position] = 0;
						LazyAdapterCentralPackageDetails.CHILDstate[position] = 0;
						LazyAdapterCentralPackageDetails.SENIORstate[position] = 0;
						LazyAdapterCentralPackageDetails.GROUPstate[position] = 0;

						holder.relative1.setVisibility(View.GONE);
						holder.relative3.setVisibility(View.GONE);

						// As for older rows, deletion is requested only for tickets recorded in
						// mylist.
						if (((MyApplication) activity.getApplication())
								.mylist.indexOf(map.get("tikId")) >= 0)

						{

							// ticket
							try {
								deviceId = Secure.getString(
										activity.getContentResolver(),
										Secure.ANDROID_ID);
								ip = commonObj.getLocalIpAddress();
								InputStream is = activity
										.getAssets()
										.open("requester/ticket_delete_cart_rqst.xml");
								BufferedReader streamReader = new BufferedReader(
										new InputStreamReader(is));
								StringBuilder responseStrBuilder = new StringBuilder();
								String inputStr1;
								while ((inputStr1 = streamReader.readLine()) != null)
									responseStrBuilder.append(inputStr1 + "\n");
								is.close();

								String xmll = responseStrBuilder.toString();
								// Counts are refreshed into the shared fields here, though the
								// delete template is filled only with package, ticket, device and
								// language values.
								adultCount = holder.drop_adult.getText()
										.toString().trim();
								childCount = holder.droup_child.getText()
										.toString().trim();
								seniorCount = holder.drop_senior.getText()
										.toString().trim();
								groupCount = holder.drop_group.getText()
										.toString().trim();
								RequestString2 = String.format(xmll,
										LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
										map.get("tikId"),
										map.get("tikCode"),
										map.get("tikType"),
										deviceId, ip,
										((MyApplication) activity
												.getApplication()).language
								);

								RequestString = RequestString2;

							} catch (Exception e) {
								e.printStackTrace();
							}
							pDialog = new ProgressDialog(activity);
							pDialog.setMessage(activity
									.getString(R.string.plzWait));
							pDialog.setIndeterminate(false);
							pDialog.setMax(100);
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCancelable(false);

							// REQUEST
							CentralPackageDetails.ticket_addcart_error = "";
							// Delete request with condition "1"; the reply is not parsed.
							new DownloadFileFromURL().execute(url_delete, "1",
									map.get("tikId"));
						}
					}
				}

			}
		});

		// Every row gets the first background colour.
		view.setBackgroundResource(bgColors[0]);

		return view;
	}

	@Override
	public int getViewType() {
		// Reports this row's view type as the ordinal of RowType.SIXTH_ROW.
		return RowType.SIXTH_ROW.ordinal();
	}

	/**
	 * Runs from onPostExecute after a successful add; it updates the state arrays at pos and the
	 * views in holder2, so both must belong to the row that sent the request.
	 */
	public void after_ADD_Cart() {
		// Older rows simply close the date panel and hide Add; the checkbox state is left as is.
		if (inventory_flag == 0) {
			LazyAdapterCentralPackageDetails.ADDstate[pos] = 0;
			LazyAdapterCentralPackageDetails.R1state[pos] = 0;
			LazyAdapterCentralPackageDetails.DATEstate[pos] = 0;
			LazyAdapterCentralPackageDetails.SEATstate[pos] = 0;
			// relative1
			holder2.relative1.setVisibility(View.GONE);
			holder2.add.setVisibility(View.GONE);

		} else {
			// for INVENTORY

			LazyAdapterCentralPackageDetails.R1state[pos] = 0;
			// Inventory rows clear the selection states and switch on the result panel through
			// R3state, which getView uses to show it again.
			LazyAdapterCentralPackageDetails.R2state[pos] = 0;

			LazyAdapterCentralPackageDetails.ADDstate[pos] = 0;

			LazyAdapterCentralPackageDetails.DATEstate[pos] = 0;
			LazyAdapterCentralPackageDetails.SEATstate[pos] = 0;

			LazyAdapterCentralPackageDetails.ADULTstate[pos] = 0;
			LazyAdapterCentralPackageDetails.CHILDstate[pos] = 0;
			LazyAdapterCentralPackageDetails.SENIORstate[pos] = 0;
			LazyAdapterCentralPackageDetails.GROUPstate[pos] = 0;

			// Set before the views are drawn so a later getView draws the same summary.
			LazyAdapterCentralPackageDetails.R3state[pos] = 1;

			holder2.relative1.setVisibility(View.GONE);
			holder2.relative2.setVisibility(View.GONE);

			// for result
			holder2.relative3.setVisibility(View.VISIBLE);
			holder2.rslt_head.setText(activity
					.getString(R.string.Tikt_for) + " " + fordate);
			holder2.rslt_name.setText(rs_name);

			// for result ADULT
			if (adultCount.trim().equals("0")) {
				// Each type appears in the summary only with a non-zero count, and its state
				// records whether it is shown.
				holder2.rslt_adultTxt.setVisibility(View.GONE);
				holder2.rslt_adultCount.setVisibility(View.GONE);
				LazyAdapterCentralPackageDetails.ADULTstate[pos] = 0;
			} else {
				holder2.rslt_adultTxt.setVisibility(View.VISIBLE);
				holder2.rslt_adultCount.setVisibility(View.VISIBLE);
				holder2.rslt_adultTxt.setText(ad_txt);
				holder2.rslt_adultCount.setText(adultCount);
				LazyAdapterCentralPackageDetails.ADULTstate[pos] = 1;
			}

			// for result CHILD
			if (childCount.trim().equals("0")) {
				holder2.rslt_childTxt.setVisibility(View.GONE);
				holder2.rslt_childCount.setVisibility(View.GONE);
				LazyAdapterCentralPackageDetails.CHILDstate[pos] = 0;
			} else {
				holder2.rslt_childTxt.setVisibility(View.VISIBLE);
				holder2.rslt_childCount.setVisibility(View.VISIBLE);
				holder2.rslt_childTxt.setText(ch_txt);
				holder2.rslt_childCount.setText(childCount);
				LazyAdapterCentralPackageDetails.CHILDstate[pos] = 1;
			}

			// for result GROUP
			if (groupCount.trim().equals("0")) {
				holder2.rslt_groupTxt.setVisibility(View.GONE);
				holder2.rslt_groupCount.setVisibility(View.GONE);
				LazyAdapterCentralPackageDetails.GROUPstate[pos] = 0;
			} else {
				holder2.rslt_groupTxt.setVisibility(View.VISIBLE);
				holder2.rslt_groupCount.setVisibility(View.VISIBLE);
				holder2.rslt_groupTxt.setText(gp_txt);
				holder2.rslt_groupCount.setText(groupCount);
				LazyAdapterCentralPackageDetails.GROUPstate[pos] = 1;
			}

			// for result SENIOR
			if (seniorCount.trim().equals("0")) {
				holder2.rslt_seniorTxt.setVisibility(View.GONE);
				holder2.rslt_seniorCount.setVisibility(View.GONE);
				LazyAdapterCentralPackageDetails.SENIORstate[pos] = 0;
			} else {
				holder2.rslt_seniorTxt.setVisibility(View.VISIBLE);
				holder2.rslt_seniorCount.setVisibility(View.VISIBLE);
				holder2.rslt_seniorTxt.setText(sn_txt);
				holder2.rslt_seniorCount.setText(seniorCount);
				LazyAdapterCentralPackageDetails.SENIORstate[pos] = 1;
			}

		}
	}

	/**
	 * Posts RequestString to the given URL off the UI thread; parameters are the URL, a condition
	 * ("0" add, anything else delete) and the ticket id.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		String conditn;
		String tikID;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset here because the flag is a shared field and a former failure would otherwise
			// stick.
			EXCEPTION_Handle = 0;
			// pDialog is created by the caller before execute; this shows it.
			pDialog.show();
		}

		/**
		 * Posts the request in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			// Stored on the task so onPostExecute can choose between add and delete handling.
			conditn = f_url[1]; // "0" means the response is parsed
			tikID = f_url[2];
			HttpClient client = new DefaultHttpClient();
			try {
				// The body is sent as UTF-8 XML with a matching Content-Type header.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");

				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpresponse = client.execute(httpPost);

				// Only add replies are read; a delete reply is never opened.
				if (conditn.equals("0")) {
					inStream = httpresponse.getEntity().getContent();
					// start parse

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// The SAX handler receives the activity and the value 2; after parsing,
					// onPostExecute takes an empty CentralPackageDetails.ticket_addcart_error as
					// success.
					XMLHandlerPKGticketAddCart XMLHandler = new XMLHandlerPKGticketAddCart(
							activity, 2);
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream));
					inStream.close();
				}

				// end parse

			} catch (Exception e) {
				// Any failure, network or parsing, is reported the same way as a network issue in
				// onPostExecute.
				EXCEPTION_Handle = 1;
				e.printStackTrace();

			} finally {
				client.getConnectionManager().shutdown();
			}

			// The result is unused; outcome is carried by EXCEPTION_Handle and
			// ticket_addcart_error.
			return null;
		}

		/**
		 * Updating progress bar
		 */

		protected void onProgressUpdate(String... progress) {

		}

		/**
		 * After completing background task
		 **/

		protected void onPostExecute(String file_url) {

			// On failure the dialog closes and a toast reports a network problem; mylist and the
			// row stay unchanged.
			if (EXCEPTION_Handle == 1) {
				pDialog.cancel();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,
								activity.getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();

					}
				});
				cancel(true);
			} else {

				// For adds, an empty error text after parsing means success: the ticket id goes
				// into mylist, which later enables deletion, and the row collapses.
				if (conditn.equals("0")) {
					// The callers cleared this field before starting, so a message here comes from
					// this request.
					if (CentralPackageDetails.ticket_addcart_error.equals("")) {

						((MyApplication) activity.getApplication()).mylist
								.add(tikID);

						after_ADD_Cart();

					} else {
						// show error
						final AlertDialog errorCode = new AlertDialog.Builder(
								activity).create();
						errorCode.setTitle(R.string.sorry);
						errorCode
								.setMessage(CentralPackageDetails.ticket_addcart_error);

						errorCode.setButton(activity.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

										// Cleared on dismiss so the message does not show again
										// for the next request.
										CentralPackageDetails.ticket_addcart_error = "";
										errorCode.cancel();
									}
								});
						errorCode.show();
					}

				} else {
					((MyApplication) activity.getApplication()).mylist
							.remove(tikID);
				}

				// Closes the progress dialog on every non-failure path, including deletes, whose
				// ticket id is removed from mylist whatever the server replied.
				pDialog.cancel();

			}
		}

	}

}
