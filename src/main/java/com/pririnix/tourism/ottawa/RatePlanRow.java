/*
 * Draws a row of five rate-plan tabs above the hotel results and, when a tab or a package is
 * picked, repeats the hotel search with that plan and rebuilds the results list. getView colours
 * the tabs from the shared SearchResultHotel.s_ratePln, sets the shared label and package flag,
 * and wires the tab and package-dialog clicks. Each click records the new plan code in
 * SearchResultHotel and the application object, formats RequestString, clears the shared error
 * fields and starts a DownloadFileFromURLS task. That task posts RequestString as XML, replaces
 * SearchResultHotel.list and runs MyXMLHandler over the reply, then either shows the server's
 * error dialog or calls ProcessAll to put a new LazyAdapter on SearchResultHotel.lv. A progress
 * dialog covers the request; backing out of it or a network failure finishes the activity.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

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
 * Holds the rate-plan code and label arrays, the caller's search values, and the dialogs and flags
 * shared between getView's listeners and the download task.
 */
public class RatePlanRow implements Row{
	 /**
	  * Codes from RatePlanPKGCodeDropdown; the code at index j pairs with the label at index j of
	  * ratePlan, so both arrays must keep the same length and order, because getView loops to
	  * ratePlan.length but reads ratePlan_value[j].
	  */
	 String  [] ratePlan_value;
	 /**
	  * Labels from RatePlanPKGDropdown, shown in the package dialog and in the selector text;
	  * index 0 is the label tab5 shows when it is tapped.
	  */
	 String  [] ratePlan;
	private final LayoutInflater inflater;
	Activity activity;
	private final HashMap<String, String> map;
	/**
	 * Search values from the caller, read by key (a_date, d_date, adult_count, child_count, s_age1
	 * to s_age5, s_room, s_locatn) for every new request and copied again by ProcessAll.
	 */
	private final HashMap<String, String> extra;

	public RatePlanRow(LayoutInflater inflater, HashMap<String, String> map,
			Activity activity,HashMap<String, String> values) {
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		this.extra=values;
		imageLoader=new ImageLoader(activity.getApplicationContext());
		  // Loaded once here, so getView, the dialog listener and the tab listeners all index the
		  // same two arrays.
		  ratePlan_value = activity.getResources().getStringArray(
					R.array.RatePlanPKGCodeDropdown);
		  ratePlan = activity.getResources().getStringArray(
					R.array.RatePlanPKGDropdown);
	}

	/**
	 * Caches the row's child views in the view's tag so a recycled view skips findViewById; tab1
	 * to tab5 are the plan tabs, spinn opens the package dialog, and row2 holds ratePlan_txt.
	 */
	private static class ViewHolder {

		final TextView tab1;
		final TextView tab2;
		final TextView tab3;
		final TextView tab4;
		final TextView tab5;
		final RelativeLayout spinn;
		final TableRow row2;
		final TextView ratePlan_txt;

		private ViewHolder(TextView tab1, TextView tab2, TextView tab3,
				TextView tab4, TextView tab5,TextView ratePlan_txt, RelativeLayout spinn,
				TableRow row2) {

			this.tab1 = tab1;
			this.tab2 = tab2;
			this.tab3 = tab3;
			this.tab4 = tab4;
			this.tab5 = tab5;
			this.spinn = spinn;
			this.row2 = row2;
			this.ratePlan_txt=ratePlan_txt;
		}
	}

	/**
	 * Request body written by the last tab or package click and read later by doInBackground; each
	 * click overwrites it just before starting its own task.
	 */
	String RequestString;
	public ImageLoader imageLoader;

	/**
	 * Builds or reuses the row and colours it from the current plan code, then attaches new
	 * listeners, a new dialog builder and a new progress dialog on every call; the returned view
	 * is convertView whenever one was passed in.
	 */
	@Override
	public View getView(View convertView, int position) {

		View v = convertView;
		ViewHolder viewHolder;
		// A null convertView means there is nothing to recycle, so a new view is inflated and its
		// ViewHolder stored in the tag; otherwise the tag set on an earlier call is read back.
		if (convertView == null) {

			v = inflater.inflate(R.layout.rateplan_tab_row, null);

			viewHolder = new ViewHolder((TextView) v
					.findViewById(R.id.RP_tab_1),
					(TextView) v.findViewById(R.id.RP_tab_2),
					(TextView) v.findViewById(R.id.RP_tab_3),
					(TextView) v.findViewById(R.id.RP_tab_4),
					(TextView) v.findViewById(R.id.RP_tab_5),
					(TextView)v.findViewById(R.id.spinner_txtviewRateTab), 
					(RelativeLayout) v.findViewById(R.id.spinner_rateplan_Tab),
					(TableRow) v.findViewById(R.id.tableRow2));

			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// Restores the highlight from the shared plan code: RatePlan_0 to RatePlan_3 map to tab1
		// to tab4 with ratePlan_PKg 0 and the package row hidden. For example, RatePlan_2
		// highlights tab3 and sets lowestRateText to SENIOR RATE.
		if (SearchResultHotel.s_ratePln.equals("RatePlan_0")) {
			SearchResultHotel.ratePlan_PKg = 0;
			SearchResultHotel.lowestRateText="BEST RATE";
			
			viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
			viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
			
			viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

			viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

			viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.row2.setVisibility(View.GONE);

		} else if (SearchResultHotel.s_ratePln.equals("RatePlan_1")) {
			SearchResultHotel.ratePlan_PKg = 0;
			SearchResultHotel.lowestRateText="CAA/AAA RATE";
			
			viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
			viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
			
			viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			
			viewHolder.row2.setVisibility(View.GONE);
			
		} else if (SearchResultHotel.s_ratePln.equals("RatePlan_2")) {
			SearchResultHotel.ratePlan_PKg = 0;
			SearchResultHotel.lowestRateText="SENIOR RATE";
		
			viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
			viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
			
			viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.row2.setVisibility(View.GONE);
			
		} else if (SearchResultHotel.s_ratePln.equals("RatePlan_3")) {
			SearchResultHotel.ratePlan_PKg = 0;
			SearchResultHotel.lowestRateText="INTERNET RATE";
			
			viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
			viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
			
			viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.row2.setVisibility(View.GONE);
			
		} else {

			// Any code not matched above counts as a package, so ratePlan_PKg becomes 1 and tab5
			// is highlighted; this includes RatePlan_4, which the tab5 listener sets.
			SearchResultHotel.ratePlan_PKg = 1;
			SearchResultHotel. lowestRateText="PACKAGE RATE";
			
			viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

			viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

			viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
			viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
			
			viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
			viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
			
			// Looks up the label for the current code and, on a match, shows the selector row with
			// it. With no match the loop ends without touching row2, so it keeps whatever
			// visibility the view already had.
			for (int j = 0; j < ratePlan.length; j++) {
				if (SearchResultHotel.s_ratePln.equals( ratePlan_value[j]) ) {
					viewHolder.row2.setVisibility(View.VISIBLE);
					 viewHolder.ratePlan_txt.setText(ratePlan[j]);
					 break;
				}
			
			}

		}

		
		// The entries come from RatePlanPKGDropdown, the same resource as ratePlan, so the clicked
		// item index addresses both ratePlan and ratePlan_value.
		ArrayAdapter<String> adapterDlg_RatePlan_Pkg = new ArrayAdapter<String>(
				activity, android.R.layout.select_dialog_item,
				activity.getResources().getStringArray(
						R.array.RatePlanPKGDropdown));
		// Dialog ListView Starts Here
		  builder_rate_pkg = new AlertDialog.Builder(activity);
		  builder_rate_pkg.setTitle(R.string.tab5);
		  // The listener captures this call's viewHolder. The builder field is replaced on every
		  // getView, so the spinner opens the builder made by the latest call.
		  builder_rate_pkg.setAdapter(adapterDlg_RatePlan_Pkg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Picking a package changes the selector text and the plan, as the tabs do;
						// it does not recolour the tabs.
						viewHolder.ratePlan_txt.setText(ratePlan[item]);
						// The code is written both to SearchResultHotel and to the application's
						// search_rate_plan, and every listener below keeps the two copies equal.
						SearchResultHotel.s_ratePln=ratePlan_value[item];
						((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;

						// Fills the SearchResultHotel.xmll template with 17 arguments in this
						// order: search id, arrival and departure dates, adults, children, five
						// child ages, rooms, location, plan code, the literal Random, device id,
						// ip and language. The template's placeholders must follow this order,
						// which all six request builders in this class repeat.
						RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
								extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);
						// Clears the shared error fields before the task starts, so an
						// ERROR_search left true by an earlier request does not send this reply
						// into the error dialog in onPostExecute.
						SearchResultHotel.ERROR_search=false;
						SearchResultHotel.error_header="";
						SearchResultHotel.error_code_search="";
						// Each click starts a new task; the task reads RequestString when
						// doInBackground runs, not when the task is created.
						new DownloadFileFromURLS().execute(SearchResultHotel.url);
					}
				});
		 
		// Each tab listener follows one pattern: highlight its own tab, grey the other four, hide
		// or show the package row, set the plan code, then build the request and start the
		// download. The colours therefore change before the reply arrives.
		viewHolder.tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
				viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
				
				viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

				viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.row2.setVisibility(View.GONE);
					// Tab1 stands for RatePlan_0, the code of the first branch above, so a later
					// redraw keeps this tab highlighted.
					SearchResultHotel.s_ratePln = "RatePlan_0";
					((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;
					RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
							extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);
					SearchResultHotel.ERROR_search=false;
					SearchResultHotel.error_header="";
					SearchResultHotel.error_code_search="";
					new DownloadFileFromURLS().execute(SearchResultHotel.url);
			
			}
		});

		// Creates a new dialog from builder_rate_pkg on each tap, reading the field at click time.
		viewHolder.spinn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AlertDialog dialog = builder_rate_pkg.create();
				dialog.show();

			}

		});
		// A new progress dialog replaces pDialog_rp on each getView, and the task shows and
		// cancels whatever dialog the field holds when it runs. Back cancels it, which reaches the
		// task's dismiss listener; a touch outside does not.
		pDialog_rp=new ProgressDialog(activity);
		pDialog_rp.setMessage(activity.getString(R.string.plzWait));
		pDialog_rp.setIndeterminate(false);
		pDialog_rp.setMax(100);
		pDialog_rp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog_rp.setCancelable(true);
		pDialog_rp.setCanceledOnTouchOutside(false);
		
		// Tab2 sets RatePlan_1, which a redraw maps to CAA/AAA RATE.
		viewHolder.tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
				viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
				
				viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.row2.setVisibility(View.GONE);
					SearchResultHotel.s_ratePln = "RatePlan_1";
					((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;
					RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
							extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);
					SearchResultHotel.ERROR_search=false;
					SearchResultHotel.error_header="";
					SearchResultHotel.error_code_search="";
					new DownloadFileFromURLS().execute(SearchResultHotel.url);
				
			}
		});
		
		// Tab3 sets RatePlan_2, which a redraw maps to SENIOR RATE.
		viewHolder.tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
				viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
				
				viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));;
				
				viewHolder.row2.setVisibility(View.GONE);

						SearchResultHotel.s_ratePln = "RatePlan_2";
						((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;
						RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
							extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);

						SearchResultHotel.ERROR_search=false;
						SearchResultHotel.error_header="";
						SearchResultHotel.error_code_search="";
						new DownloadFileFromURLS().execute(SearchResultHotel.url);
			}
		});
		
		// Tab4 sets RatePlan_3, which a redraw maps to INTERNET RATE.
		viewHolder.tab4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
				viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
				
				viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.row2.setVisibility(View.GONE);
				SearchResultHotel.s_ratePln = "RatePlan_3";
				((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;
				RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
				extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);
						SearchResultHotel.ERROR_search=false;
						SearchResultHotel.error_header="";
						SearchResultHotel.error_code_search="";
						new DownloadFileFromURLS().execute(SearchResultHotel.url);
				
			}
		});
		
		// Tab5 enters package mode: the selector row shows the first package label and the code
		// becomes RatePlan_4, which getView's final branch treats as a package.
		viewHolder.tab5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewHolder.tab1.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab1.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab2.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab2.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

				viewHolder.tab3.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab3.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));

				viewHolder.tab4.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab__unselected));
				viewHolder.tab4.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_unselected));
				
				viewHolder.tab5.setBackgroundColor(activity.getResources().getColor(R.color.RatePlanTab_selected));
				viewHolder.tab5.setTextColor(activity.getResources().getColor(R.color.RatePlan_test_selected));
				viewHolder.row2.setVisibility(View.VISIBLE);
				viewHolder.ratePlan_txt.setText(ratePlan[0]);
				
				SearchResultHotel.s_ratePln = "RatePlan_4";
				((MyApplication)activity.getApplication()).search_rate_plan=SearchResultHotel.s_ratePln;
				RequestString = String.format(SearchResultHotel.xmll,SearchResultHotel.SearchId,extra.get("a_date"),extra.get("d_date"),extra.get("adult_count"),
						extra.get("child_count"),extra.get("s_age1"),extra.get("s_age2"),extra.get("s_age3"),extra.get("s_age4"),extra.get("s_age5"),extra.get("s_room"),extra.get("s_locatn"),SearchResultHotel.s_ratePln,"Random",SearchResultHotel.deviceId,SearchResultHotel.ip,((MyApplication)activity.getApplication()).language);
						SearchResultHotel.ERROR_search=false;
						SearchResultHotel.error_header="";
						SearchResultHotel.error_code_search="";
						new DownloadFileFromURLS().execute(SearchResultHotel.url);
			}
		});

		return v;
	}

	/**
	 * Reports the HOTEL_ROW ordinal as this row's view type, the value that list recycling groups
	 * views by.
	 */
	@Override
	public int getViewType() {
		return RowType.HOTEL_ROW.ordinal();
	}
	 AlertDialog.Builder builder_rate_pkg;
	 ProgressDialog pDialog_rp;
	 /**
	  * Reply stream shared between doInBackground's body and its finally block, which closes it.
	  */
	 InputStream inStream;
	 /**
	  * Set to 1 by onPostExecute just before it closes the progress dialog, so onDismiss can tell
	  * a finished request from backing out. onPreExecute resets it to 0.
	  */
	 int BackPressed = 0;
	 /**
	  * Set to 1 when doInBackground catches an exception. onPostExecute then does nothing, because
	  * the catch has already finished the activity.
	  */
	 int gflag = 0;
	/**
	 * Runs one search request. The progress dialog is shown in onPreExecute, the POST and the
	 * parse run off the UI thread, and the error dialog or list rebuild follows on the UI thread.
	 * The task also listens for the dialog's dismissal so it can stop itself.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{
		String conditn;
		// The list the shown hotel rows came from. A hotel tap reads it by position, so it stays
		// the shared list unless the reply's rows replace the shown ones.
		ArrayList<HashMap<String, String>> shown = SearchResultHotel.list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gflag = 0;
			BackPressed = 0;
			
			// The listener is registered before show, so any dismissal, whether by back or by a
			// cancel later in the task, reaches onDismiss.
			pDialog_rp.setOnDismissListener(this);
			pDialog_rp.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
				HttpPost httpPost;
				StringEntity entity;
				HttpResponse httpresponse;
				HttpClient httpClient;

				// Only f_url[0] is used; every caller in this class passes SearchResultHotel.url.
				httpPost = new HttpPost(f_url[0]);
				// The body is encoded as UTF-8 to match the charset named in the content type.
				entity = new StringEntity(RequestString,"UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				httpClient = new DefaultHttpClient();
				httpresponse = httpClient.execute(httpPost);
				// The stream is kept in the shared field so the finally block can close it on
				// every path.
				inStream = httpresponse.getEntity().getContent();
				// The reply is parsed into a new shared list only after a response has arrived,
				// leaving the list of the shown rows untouched. If the request itself throws, the
				// previous results stay in the list.
				SearchResultHotel.list = new ArrayList<HashMap<String, String>>();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities from the server response
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				MyXMLHandler myXMLHandler = new MyXMLHandler(activity);
				xr.setContentHandler(myXMLHandler);
				// Parsing runs to the end of the reply on this background thread, so
				// doInBackground returns only after the handler has seen the whole document.
				xr.parse(new InputSource(inStream));
				inStream.close();

			} catch (Exception e) {
				// Any failure in the request or the parse lands here. gflag makes onPostExecute
				// skip its work, and cancelling the dialog while BackPressed is still 0 makes
				// onDismiss finish the activity as well. The toast is posted to the UI thread
				// because Toast needs a looper thread.
				e.printStackTrace();
				gflag = 1;
				pDialog_rp.cancel();
				 activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        Toast.makeText(activity, activity.getString(R.string.networkIssue),Toast.LENGTH_SHORT).show();
                    }
                 });
				 activity.finish();
			} finally {
				// Closes the stream again after the try's own close; any exception from closing is
				// printed and ignored.
				if (inStream != null) {
					try {
						inStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// No value is returned; results travel through SearchResultHotel and the two flags.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			// Only a run that did not fail gets past this check. BackPressed must be set to 1
			// before the cancel, or onDismiss would finish the activity.
			if (gflag == 0) {
				BackPressed = 1;
				pDialog_rp.cancel();
				// A server-reported error is shown in a dialog, and confirming it closes the
				// activity instead of showing a list. The shown rows stay until then, with their list.
				if (SearchResultHotel.ERROR_search) {
					SearchResultHotel.list = shown;
					// Show Error Message
					final AlertDialog errorCode = new AlertDialog.Builder(
							activity).create();
					errorCode.setTitle(SearchResultHotel.error_header);
					errorCode.setMessage(SearchResultHotel.error_code_search);
					errorCode.setButton(activity.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									errorCode.cancel();
									activity.finish();

								}
							});
					errorCode.show();
				}else{
					// With no server error, the list is rebuilt from the newly assigned
					// SearchResultHotel.list.
					ProcessAll();
				}

			}
			
		}

		@Override
		public void onDismiss(DialogInterface ainterface) {
			// BackPressed is 0 when the progress dialog was backed out of or doInBackground
			// failed, and both cases close the activity. cancel(true) then stops the task,
			// interrupting doInBackground if it is still running; after onPostExecute it has no
			// effect.
			if (BackPressed != 1) {
				activity.finish();
			}
			this.cancel(true);
		}
	}
	
	/** Rebuilds the hotel list adapter from the parsed search results. **/
	public void ProcessAll() {

		// temp2 copies the search values given to the constructor, so its s_ratePln is that
		// original value, not SearchResultHotel.s_ratePln. no_hotels is SearchResultHotel.length
		// as text, so 12 becomes "12".
		try {
			HashMap<String, String> temp2 = new HashMap<String, String>();
			temp2.put("tot_count", extra.get("tot_count"));
			temp2.put("a_date", extra.get("a_date"));
			temp2.put("d_date", extra.get("d_date"));
			temp2.put("adult_count", extra.get("adult_count"));
			temp2.put("child_count", extra.get("child_count"));
			temp2.put("s_age1", extra.get("s_age1"));
			temp2.put("s_age2", extra.get("s_age2"));
			temp2.put("s_age3", extra.get("s_age3"));
			temp2.put("s_age4", extra.get("s_age4"));
			temp2.put("s_age5", extra.get("s_age5"));
			temp2.put("s_room", extra.get("s_room"));
			temp2.put("s_locatn", extra.get("s_locatn"));
			temp2.put("s_ratePln", extra.get("s_ratePln"));
			temp2.put("no_hotels", "" + SearchResultHotel.length);

			// The new adapter over the current SearchResultHotel.list replaces the adapter on
			// SearchResultHotel.lv. If an exception is thrown before setAdapter, it is printed and
			// the old adapter stays.
			LazyAdapter adapter = new LazyAdapter(activity,SearchResultHotel.list, temp2);
			adapter.notifyDataSetChanged();
			SearchResultHotel.lv.setAdapter(adapter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
