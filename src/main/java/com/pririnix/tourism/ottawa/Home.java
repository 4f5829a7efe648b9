/*
 * Collects a booking search on one screen (arrival and departure dates, room, adult and child
 * counts, child ages, location and rate plan) and then opens a hotel, package or ticket listing
 * screen. On a fresh launch it resets the stored cart id to "0" and defaults the dates to today
 * and tomorrow. When the launching intent carries an "i" extra, it restores a previous search from
 * the intent's extras instead. A search button runs validation(), which fills the string fields
 * that go into the next intent. It then posts an XML clear-cart request through
 * DownloadFileNewSearch, and starts the prepared nextIntent only when that request does not throw.
 * The arrival date chain updateDisplay → updateDisplay1 keeps the departure date after the arrival
 * date.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One onClick handles every registered view except the language button, branching on the view id.
 */
public class Home extends Activity implements View.OnClickListener{
	/**
	 * pDialog is built only when onCreateDialog is asked for progress_bar_type; pDialog1 is built
	 * in onCreate and shown while the clear-cart request runs.
	 */
	private ProgressDialog pDialog,pDialog1;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; each must be
	 * distinct.
	 */
	public static final int progress_bar_type = 2; 
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	/**
	 * age is not bound to a layout view; it points at whichever of age1..age5 was tapped last, so
	 * the shared age picker knows which field to fill.
	 */
	public TextView Room_count, Adult_count, Child_count,age,age1,age2,age3,age4,age5,spinner_locatn,spinner_ratePlan,age_txt1;
	public ImageView minus1, minus2, minus3, plus1, plus2, plus3, btn_Hotel, btn_Package;
	RelativeLayout btn_ticketsonly;
	/**
	 * Starting counts are 1 room, 2 adults and 0 children; onClick keeps room and adult within
	 * 1..5 and child within 0..5.
	 */
	public int room = 1,adult = 2, child = 0;
	/**
	 * These strings are snapshots taken by validation() and the search branches of onClick, and
	 * are then copied into the next intent's extras.
	 */
	public String dep_date,s_age1,s_age2,
				s_age3,s_age4,s_age5,s_room,s_locatn,s_ratePln,arr_date;
	String adult_count,child_count,a_date,d_date,Arr_date,Depp_date;
	AlertDialog.Builder builder;
	/**
	 * Age choices offered for each child, 1 through 18; the picked label is written as-is into the
	 * age field.
	 */
	final String[] items = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
			"17", "18" };
	ImageView lang_btn;
	AlertDialog dialog,alert_sp,alert_sp_rp;
	/**
	 * hotels/location_value and ratePlan/ratePlan_value are parallel arrays: the display label at
	 * index e maps to the code at the same index. The loops index the value array by the label
	 * array's length, so each value array must be at least as long as its label array.
	 */
	String[] hotels,location_value,ratePlan,ratePlan_value;
	TextView textView1;
	RelativeLayout linr_spinner,linr_spinnerRtnPln;
	LinearLayout linr_arrvl,linr_deptr;
	public TextView date_arrvl,date_deptr;
	/**
	 * Two-digit pad used for day numbers, e.g. 3 becomes "03" and 12 stays "12".
	 */
	DecimalFormat dFormat = new DecimalFormat("00");
	/**
	 * Both the displayed and today's date strings are parsed with this month/day/year pattern, so
	 * comparisons ignore time of day.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	Date result;
	Dialog departure_datepic_dialog;
	/**
	 * mYear/mMonth/mDay hold the arrival date and mYear1/mMonth1/mDay1 the departure date, both
	 * with zero-based months as Calendar and DatePickerDialog use. The *_tmp fields hold today
	 * with a one-based month.
	 */
	public int mYear, mMonth, mDay,mYear1, mMonth1, mDay1,Year_tmp, Month_tmp, Day_tmp;
	/**
	 * Set to 1 only when the screen is restored from a previous search.
	 */
	int fromSearch;
	public String deviceId,ip,RequestString,RequestString1;
	String response_string,url_clearcart,dns;
	/**
	 * Outcome of the last clear-cart request: 0 no exception, 1 connect timeout, 2 any other
	 * exception. It is reset in onPreExecute and read in onPostExecute.
	 */
	int EXCEPTION_Handled=0;
	/**
	 * Slash-separated tokens of the restored arrival (s_arr1) and departure (s_arr2) strings, in
	 * month, day, year order.
	 */
	String[] s_arr1,s_arr2;
	CommonFunctions commonObj;
	Intent nextIntent;
	SharedPreferences pref,pref_url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nft_home);
		

		// The server base comes from the "URL" preferences under key "dns"; the clear-cart path is
		// appended to it.
		pref_url = getSharedPreferences("URL", 0);
		dns=pref_url.getString("dns","");
		url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
		// Label arrays are shown to the user, and the matching value arrays hold the codes sent
		// onward.
		hotels=getResources().getStringArray(R.array.home_locationDropdown);
		location_value=getResources().getStringArray(R.array.home_DropdownValue);
		ratePlan_value=getResources().getStringArray(R.array.RatePlanCodeDropdown);
		ratePlan=getResources().getStringArray(R.array.RatePlanDropdown);
		textView1 = (TextView) findViewById(R.id.textView1);
		linr_spinner = (RelativeLayout) findViewById(R.id.spinner_txtview_linear);
		linr_spinnerRtnPln = (RelativeLayout) findViewById(R.id.spinner_rateplan_linear);
		age_txt1 = (TextView) findViewById(R.id.age_txt1);
		commonObj=new CommonFunctions(Home.this);
		
		
		
		linr_arrvl = (LinearLayout) findViewById(R.id.linear_arrival);
		linr_deptr = (LinearLayout) findViewById(R.id.linear_deptr);
		date_arrvl = (TextView) findViewById(R.id.static_arrvl_date);
		date_deptr = (TextView) findViewById(R.id.static_dept_date);
		
		Room_count = (TextView) findViewById(R.id.count1);
		Adult_count = (TextView) findViewById(R.id.count2);
		Child_count = (TextView) findViewById(R.id.count3);
	
		age1 = (TextView) findViewById(R.id.age1);
		age2 = (TextView) findViewById(R.id.age2);
		age3 = (TextView) findViewById(R.id.age3);
		age4 = (TextView) findViewById(R.id.age4);
		age5 = (TextView) findViewById(R.id.age5);
		spinner_locatn = (TextView) findViewById(R.id.spinner_txtview);
		// The location and rate plan pickers start on the first label.
		spinner_locatn.setText(hotels[0]);
		
		spinner_ratePlan = (TextView) findViewById(R.id.spinner_txtviewRate);
		spinner_ratePlan.setText(ratePlan[0]);
		minus1 = (ImageView) findViewById(R.id.minus1);
		minus2 = (ImageView) findViewById(R.id.minus2);
		minus3 = (ImageView) findViewById(R.id.minus3);
		plus1 = (ImageView) findViewById(R.id.plus1);
		plus2 = (ImageView) findViewById(R.id.plus2);
		plus3 = (ImageView) findViewById(R.id.plus3);
		btn_Hotel = (ImageView) findViewById(R.id.btn_hotel);
		btn_Package = (ImageView) findViewById(R.id.btn_package);
		btn_ticketsonly = (RelativeLayout) findViewById(R.id.btn_ticketonly);
		
		lang_btn = (ImageView) findViewById(R.id.text_Lang);
		
		// This activity is the click listener for the dates, counters, age fields, pickers and
		// search buttons.
		linr_arrvl.setOnClickListener(this);
		linr_deptr.setOnClickListener(this);
		
		Room_count.setOnClickListener(this);
		Adult_count.setOnClickListener(this);
		Child_count.setOnClickListener(this);
		
		age1.setOnClickListener(this);
		age2.setOnClickListener(this);
		age3.setOnClickListener(this);
		age4.setOnClickListener(this);
		age5.setOnClickListener(this);
		linr_spinner.setOnClickListener(this);
		linr_spinnerRtnPln.setOnClickListener(this);
		minus1.setOnClickListener(this);
		minus2.setOnClickListener(this);
		minus3.setOnClickListener(this);
		plus1.setOnClickListener(this);
		plus2.setOnClickListener(this);
		plus3.setOnClickListener(this);
		btn_Hotel.setOnClickListener(this);
		btn_Package.setOnClickListener(this);
		btn_ticketsonly.setOnClickListener(this);
		
		// Toggles between English and French and restarts this screen
		lang_btn.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(final View v) {
				// A language of "French" means French is active, so a tap switches to English and
				// clears the flag; any other value switches to French.
				if (((MyApplication) getApplication()).language.equals("French")) {
					Locale.setDefault(new Locale("en"));
					final Configuration config = new Configuration();
					final Configuration configuration = getBaseContext().getResources().getConfiguration();
					configuration.locale = new Locale("en");
					getBaseContext().getResources().updateConfiguration(configuration,
							getBaseContext().getResources().getDisplayMetrics());
					((MyApplication) getApplication()).language = "";
					// Relaunching and finishing this screen re-inflates the layout so its strings
					// load in the new locale.
					Intent intt = new Intent(Home.this, Home.class);
					startActivity(intt);
					finish();

				}
				else{
					Locale.setDefault(new Locale("fr"));
					// The new Configuration object is not used; the locale change is applied to
					// the existing resources configuration.
					final Configuration config = new Configuration();
					final Configuration configuration = getBaseContext().getResources().getConfiguration();
					configuration.locale = new Locale("fr");
					getBaseContext().getResources().updateConfiguration(configuration,
							getBaseContext().getResources().getDisplayMetrics());
					((MyApplication) getApplication()).language = "French";
					Intent intt = new Intent(Home.this, Home.class);
					startActivity(intt);
					finish();

				}
			}

			});

		// Only the presence of "i" is checked, not its value.
		Intent in = getIntent();
	    if (in.getStringExtra("i") != null)
	    {
	    	fromSearch = 1;
	    	
		// Counts and room come back as strings; parseInt throws if an extra is missing or not
		// numeric.
		adult=Integer.parseInt(in.getStringExtra("adult_count"));
		child=Integer.parseInt(in.getStringExtra("child_count"));
		
		s_locatn=in.getStringExtra("s_locatn");
		if(in.hasExtra("s_ratePln")){
			s_ratePln=in.getStringExtra("s_ratePln");
		}
		else{
			s_ratePln="";
		}
		
		 in.getStringExtra("s_age1");
		 in.getStringExtra("s_age2");
		 in.getStringExtra("s_age3");
		 in.getStringExtra("s_age4");
		 in.getStringExtra("s_age5");
		 room=Integer.parseInt(in.getStringExtra("s_room"));
		 // Turns the stored location code back into its display label. There is no break, so the
		 // last matching index wins; an unmatched code is displayed as-is.
		 for(int e=0;e<hotels.length;e++)
		 {
			 if(s_locatn.equalsIgnoreCase(location_value[e]))
			 {
				 s_locatn=hotels[e];
			 }
		 }
		 
		 // A missing or empty rate plan falls back to the first label; otherwise the code is
		 // mapped back to its label as for location.
		 if(s_ratePln.equals("")){
			 s_ratePln=ratePlan[0];
		 }
		 else{
			 for(int e=0;e<ratePlan.length;e++)
			 {
				 if(s_ratePln.equalsIgnoreCase(ratePlan_value[e]))
				 {
					 s_ratePln=ratePlan[e];
				 }
			 } 
		 }
			
		spinner_locatn.setText(s_locatn);
		spinner_ratePlan.setText(s_ratePln);
		Room_count.setText("" + room);
		Adult_count.setText("" + adult);
		Child_count.setText("" + child);
		date_arrvl.setText(in.getStringExtra("arvl"));
		date_deptr.setText(in.getStringExtra("dpt"));
		
		// The arrival extra is expected as month/day/year, e.g. "07/03/yyyy" gives tokens ["07",
		// "03", "yyyy"]. Fewer than three tokens makes the index reads below throw.
		StringTokenizer strtok1 = new StringTokenizer(in.getStringExtra("arvl"), "/");
		 s_arr1=new String[strtok1.countTokens()];
		 int j1=0;
		 while(strtok1.hasMoreTokens())
		 {
			 s_arr1[j1]=strtok1.nextToken();
			 j1=j1+1;
		 }
		 
		StringTokenizer strtok2 = new StringTokenizer(in.getStringExtra("dpt"), "/");
		 s_arr2=new String[strtok2.countTokens()];
		 int j2=0;
		 while(strtok2.hasMoreTokens())
		 {
			 s_arr2[j2]=strtok2.nextToken();
			 j2=j2+1;
		 }
		 
		
		// Index 2 is the year, 0 the month and 1 the day. One is subtracted from the month because
		// Calendar and DatePickerDialog count months from 0, so "07" becomes 6.
		mYear = Integer.parseInt(s_arr1[2].trim());
		mMonth = Integer.parseInt(s_arr1[0].trim());
		mMonth = mMonth - 1;
		mDay = Integer.parseInt(s_arr1[1].trim());
		
		mYear1 = Integer.parseInt(s_arr2[2].trim());
		mMonth1 = Integer.parseInt(s_arr2[0].trim());
		mMonth1 = mMonth1 - 1;
		mDay1 = Integer.parseInt(s_arr2[1].trim());
		
		
		// Reveals exactly as many age fields as children and refills them from the s_ageN extras;
		// any count from 1 to 5 has a branch.
		if (child > 0)
		{
			age_txt1.setVisibility(View.VISIBLE);
			if(child==1)
			{
				age1.setVisibility(View.VISIBLE);
				age1.setText(in.getStringExtra("s_age1"));
				age2.setVisibility(View.GONE);
				age3.setVisibility(View.GONE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==2)
			{
				age1.setVisibility(View.VISIBLE);
				age1.setText(in.getStringExtra("s_age1"));
				age2.setVisibility(View.VISIBLE);
				age2.setText(in.getStringExtra("s_age2"));
				age3.setVisibility(View.GONE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==3)
			{
				age1.setVisibility(View.VISIBLE);
				age1.setText(in.getStringExtra("s_age1"));
				age2.setVisibility(View.VISIBLE);
				age2.setText(in.getStringExtra("s_age2"));
				age3.setVisibility(View.VISIBLE);
				age3.setText(in.getStringExtra("s_age3"));
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==4)
			{
				age1.setVisibility(View.VISIBLE);
				age1.setText(in.getStringExtra("s_age1"));
				age2.setVisibility(View.VISIBLE);
				age2.setText(in.getStringExtra("s_age2"));
				age3.setVisibility(View.VISIBLE);
				age3.setText(in.getStringExtra("s_age3"));
				age4.setVisibility(View.VISIBLE);
				age4.setText(in.getStringExtra("s_age4"));
				age5.setVisibility(View.GONE);
			}
			else if(child==5)
			{
				age1.setVisibility(View.VISIBLE);
				age1.setText(in.getStringExtra("s_age1"));
				age2.setVisibility(View.VISIBLE);
				age2.setText(in.getStringExtra("s_age2"));
				age3.setVisibility(View.VISIBLE);
				age3.setText(in.getStringExtra("s_age3"));
				age4.setVisibility(View.VISIBLE);
				age4.setText(in.getStringExtra("s_age4"));
				age5.setVisibility(View.VISIBLE);
				age5.setText(in.getStringExtra("s_age5"));
			}
		}
		
		
		else
		{
			age_txt1.setVisibility(View.GONE);
			age1.setVisibility(View.GONE);
			age2.setVisibility(View.GONE);
			age3.setVisibility(View.GONE);
			age4.setVisibility(View.GONE);
			age5.setVisibility(View.GONE);
		}
		
	}
	   else
	   {
		   // A fresh search starts with cart id "0" in the "CartIdStore" preferences; commit
		   // writes synchronously before the screen continues.
		   pref = getSharedPreferences("CartIdStore", 0);
		   SharedPreferences.Editor editor = pref.edit();
		   editor.putString("CartId", "0");
		   editor.commit();
		   
		   age_txt1.setVisibility(View.GONE);
			age1.setVisibility(View.GONE);
			age2.setVisibility(View.GONE);
			age3.setVisibility(View.GONE);
			age4.setVisibility(View.GONE);
			age5.setVisibility(View.GONE);
		   Room_count.setText("" + room);
			Adult_count.setText("" + adult);
			Child_count.setText("" + child);
	    
	    
	    // Arrival defaults to today and departure to tomorrow; Calendar.add rolls over month and
	    // year ends.
	    final Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		final Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DATE, 1);
	 
		
		mYear1 = c1.get(Calendar.YEAR);
		mMonth1 = c1.get(Calendar.MONTH);
		mDay1 = c1.get(Calendar.DAY_OF_MONTH);
		
		// updateDisplay shows the arrival date and then recomputes and shows the departure date
		// through updateDisplay1.
		updateDisplay();
	    }
		// A single builder serves all five age fields. Its listener writes into age, so onClick
		// must set age before creating the dialog.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Home.this,
				android.R.layout.select_dialog_item, items);
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_age);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int item) {
				age.setText(items[item]);
			}
		});
		
		// Picking a location only changes the label text; the search branches map the label back
		// to its code.
		final ArrayAdapter<String> adapterSp = new ArrayAdapter<String>(Home.this,
				android.R.layout.simple_spinner_dropdown_item, hotels);
		final AlertDialog.Builder builder_sp = new AlertDialog.Builder(this);
		builder_sp.setTitle(R.string.home_location);
		builder_sp.setAdapter(adapterSp, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int item) {
				spinner_locatn.setText(hotels[item]);
			}
		});
		alert_sp = builder_sp.create();
		
		// The rate plan picker works the same way, using the ratePlan labels.
		final ArrayAdapter<String> adapterSp_RP = new ArrayAdapter<String>(Home.this,
				android.R.layout.simple_spinner_dropdown_item, ratePlan);
		final AlertDialog.Builder builder_sp_RP = new AlertDialog.Builder(this);
		builder_sp_RP.setTitle(R.string.home_rateplan);
		builder_sp_RP.setAdapter(adapterSp_RP, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int item) {
				spinner_ratePlan.setText(ratePlan[item]);
			}
		});
		alert_sp_rp = builder_sp_RP.create();
		
		

		 // Builds the clear-cart request body once, from an asset template filled with the device
		 // id, local IP and current language. If any step throws, the trace is printed and
		 // RequestString1 keeps its previous value.
		 try { 
			 deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			 ip=commonObj.getLocalIpAddress();
			 InputStream is = getAssets().open("requester/clear_cart_rqst.xml");
				
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops line terminators, so each line gets "\n" back to keep the
				// template's layout.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					}
				is.close();
				String xmll = sb.toString();
				
				// The template's format placeholders are filled in this order: device id, IP,
				// language.
				RequestString1 = String.format(xmll, deviceId, ip,((MyApplication) getApplication()).language);
				
			}
		catch (Exception e)
			{
				e.printStackTrace();
			
			}	
		 
		 // Not cancelable, so the wait dialog stays up until onPostExecute cancels it.
		 pDialog1 = new ProgressDialog(this);
			pDialog1.setMessage(getString(R.string.plzWait));
			pDialog1.setIndeterminate(false);
			pDialog1.setMax(100);
			pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog1.setCancelable(false);
		
	}

	/**
	 * Arrival picker callback: stores the picked date and lets updateDisplay validate and show it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDisplay();

		}
	};
	/**
	 * Builds "M/d/yyyy " from the arrival fields and accepts it only if it is today or later. When
	 * accepted, it pads the day, shows the date, sets the departure to the next day and refreshes
	 * it. When rejected, it shows an alert and leaves the label as it was, although
	 * mYear/mMonth/mDay keep the rejected values. Parse errors are swallowed by the empty catch.
	 */
	private void updateDisplay() {
		mDay=Integer.parseInt(dFormat.format((double)mDay));
		// mMonth is zero-based, so 1 is added for display. The trailing space is tolerated because
		// DateFormat.parse(String) stops once the pattern is matched.
		StringBuilder pic_date = new StringBuilder().append(mMonth + 1)
				.append("/").append(mDay).append("/").append(mYear).append(" ");
		
		try {
			final Calendar c_tmp = Calendar.getInstance();
			Year_tmp = c_tmp.get(Calendar.YEAR);
			Month_tmp = c_tmp.get(Calendar.MONTH) + 1;
			Day_tmp = c_tmp.get(Calendar.DAY_OF_MONTH);
			String c_date = "";
			// Today's string uses the same unpadded form, so both sides parse under one pattern
			// and compare at midnight.
			c_date = c_date + Month_tmp + "/" + Day_tmp + "/" + Year_tmp;
			arr_date=pic_date.toString();
			result = formater.parse(arr_date);
			Date Cdate = formater.parse(c_date);
			if (result.after(Cdate)||result.equals(Cdate)){
				// Only the day is padded. For example, month index 6 and day 3 give "7/3/yyyy ",
				// then tokens "7", "3", "yyyy " and the result "7/03/yyyy ". The month stays
				// unpadded and the year keeps its trailing space.
				StringTokenizer stk = new StringTokenizer(arr_date, "/");
				 String[] Date_arr=new String[stk.countTokens()];
				 int l=0;
				 while(stk.hasMoreTokens())
				 {
					 Date_arr[l]=stk.nextToken();
					l=l+1;
				 }
				 Date_arr[1]=dFormat.format(Double.parseDouble(Date_arr[1]));
				 arr_date=Date_arr[0]+"/"+Date_arr[1]+"/"+Date_arr[2];
			date_arrvl.setText(arr_date);
			// Each accepted arrival resets the departure to the following day via Calendar, so the
			// 31st of a 31-day month moves to the 1st of the next month.
			final Calendar calndr_temp = Calendar.getInstance();
			calndr_temp.setTime(result);
			calndr_temp.add(Calendar.DATE, 1);
			mYear1 = calndr_temp.get(Calendar.YEAR);
			mMonth1 = calndr_temp.get(Calendar.MONTH);
			mDay1 = calndr_temp.get(Calendar.DAY_OF_MONTH);
			 updateDisplay1();
			 
			}
			else {
				final AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setTitle(R.string.invalid_date);
				ad.setMessage(getString(R.string.enter_valid_date));
				ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface arg0, final int arg1) {

					}

				});
				ad.show();
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Departure picker callback: stores the picked date and lets updateDisplay1 validate and show
	 * it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;

			updateDisplay1();

		}
	};

	/**
	 * Builds the departure string and compares it with the arrival text currently shown, not with
	 * the mYear fields, which may hold a rejected pick. Only a strictly later date is accepted, so
	 * a same-day departure shows the invalid-date alert.
	 */
	private void updateDisplay1() {
		dep_date = (new StringBuilder().append(mMonth1 + 1).append("/")
				.append(mDay1).append("/").append(mYear1).append(" ")).toString();
		try {
			Date Dp_date = formater.parse(dep_date);
			arr_date = (String) date_arrvl.getText();
			result = formater.parse(arr_date);
			if (Dp_date.after(result)) {
				StringTokenizer stk = new StringTokenizer(dep_date, "/");
				 String[] Date_arr=new String[stk.countTokens()];
				 int l=0;
				 while(stk.hasMoreTokens())
				 {
					 Date_arr[l]=stk.nextToken();
					l=l+1;
				 }
				 // The day is padded exactly as in updateDisplay, so both labels share one format.
				 Date_arr[1]=dFormat.format(Double.parseDouble(Date_arr[1]));
				 dep_date=Date_arr[0]+"/"+Date_arr[1]+"/"+Date_arr[2];
			date_deptr.setText(dep_date);
				
			} else {
				final AlertDialog ad1 = new AlertDialog.Builder(this).create();
				ad1.setTitle(R.string.invalid_date);
				ad1.setMessage(getString(R.string.enter_valid_date));
				ad1.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface arg0, final int arg1) 
					{

					}

				});
				ad1.show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * With managed dialogs, onCreateDialog runs only the first time each id is shown, and later
	 * calls reuse the same instance. The arrival picker therefore opens on its first values, while
	 * the departure picker is refreshed in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID1:
			departure_datepic_dialog = new DatePickerDialog(this, mDateSetListener1, mYear1,
					mMonth1, mDay1);

			return departure_datepic_dialog;
			
		// This dialog is cancelable and is shown during creation.
		case progress_bar_type:
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(" Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
	           
	    default:
	            return null;		
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID1:
			((DatePickerDialog) dialog).updateDate(mYear1, mMonth1, mDay1);
			break;
		
		}
	}

	
	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.plus1) {
			// Room and adult counters stop at 5 on plus and at 1 on minus.
			if (room != 5) {
				room = room + 1;
				Room_count.setText("" + room);
			}
		}

		else if (v.getId() == R.id.plus2) {
			if (adult != 5) {
				adult = adult + 1;
				Adult_count.setText("" + adult);
			}
		}

		else if (v.getId() == R.id.plus3) {
			// Each added child reveals one more age field, and age_txt1 is shown once any child
			// exists. Text already entered in a field is kept.
			if (child != 5) {
				child = child + 1;
				
			Child_count.setText("" + child);
			age_txt1.setVisibility(View.VISIBLE);
			if(child==1)
			{
				age1.setVisibility(View.VISIBLE);
				age2.setVisibility(View.GONE);
				age3.setVisibility(View.GONE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==2)
			{
				age1.setVisibility(View.VISIBLE);
				age2.setVisibility(View.VISIBLE);
				age3.setVisibility(View.GONE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==3)
			{
				age1.setVisibility(View.VISIBLE);
				age2.setVisibility(View.VISIBLE);
				age3.setVisibility(View.VISIBLE);
				age4.setVisibility(View.GONE);
				age5.setVisibility(View.GONE);
			}
			else if(child==4)
			{
				age1.setVisibility(View.VISIBLE);
				age2.setVisibility(View.VISIBLE);
				age3.setVisibility(View.VISIBLE);
				age4.setVisibility(View.VISIBLE);
				age5.setVisibility(View.GONE);
			}
			else if(child==5)
			{
				age1.setVisibility(View.VISIBLE);
				age2.setVisibility(View.VISIBLE);
				age3.setVisibility(View.VISIBLE);
				age4.setVisibility(View.VISIBLE);
				age5.setVisibility(View.VISIBLE);
			}
			}
		}
		
		else if (v.getId() == R.id.minus1) {
			if (room != 1) {
				room = room - 1;
				Room_count.setText("" + room);
			}
		} else if (v.getId() == R.id.minus2) {
			if (adult != 1) {
				adult = adult - 1;
				Adult_count.setText("" + adult);
			}
		} else if (v.getId() == R.id.minus3) {
			// Removing a child hides its age field without clearing the text. validation() still
			// copies all five fields into s_age1..s_age5, but it only checks the first child-count
			// of them.
			if (child != 0) {
				child = child - 1;
				Child_count.setText("" + child);
				
				// age_txt1 is hidden only when the count reaches 0.
				if(child==1)
				{
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				}
				else if(child==2)
				{
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				}
				else if(child==3)
				{
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
				}
				else if(child==4)
				{
					age1.setVisibility(View.VISIBLE);
					age2.setVisibility(View.VISIBLE);
					age3.setVisibility(View.VISIBLE);
					age4.setVisibility(View.VISIBLE);
					age5.setVisibility(View.GONE);
				}
				else if(child==0)
				{
					age1.setVisibility(View.GONE);
					age2.setVisibility(View.GONE);
					age3.setVisibility(View.GONE);
					age4.setVisibility(View.GONE);
					age5.setVisibility(View.GONE);
					age_txt1.setVisibility(View.GONE);
				}

			}
		} 
		else if (v.getId() == R.id.linear_arrival) {
			// Managed showDialog; the dialog is built in onCreateDialog.
			showDialog(DATE_DIALOG_ID);
		} else if 	(v.getId() == R.id.linear_deptr) {

			showDialog(DATE_DIALOG_ID1);
		}
		else if (v.getId() == R.id.age1) {
			// Points age at the tapped field before building a fresh dialog from the shared
			// builder, so the picked value lands in that field.
			age = age1;
			dialog = builder.create();
			dialog.show();
		}
		else if (v.getId() == R.id.age2) {
			age = age2;
			dialog = builder.create();
			dialog.show();
		}
		else if (v.getId() == R.id.age3) {
			age = age3;
			dialog = builder.create();
			dialog.show();
		}
		else if (v.getId() == R.id.age4) {
			age = age4;
			dialog = builder.create();
			dialog.show();
		}
		else if (v.getId() == R.id.age5) {
			age = age5;
			dialog = builder.create();
			dialog.show();
		}
		else if (v.getId() == R.id.spinner_txtview_linear) {
			alert_sp.show();
		}
		else if (v.getId() == R.id.spinner_rateplan_linear) {
			alert_sp_rp.show();
		}
		else if (v.getId() == R.id.btn_hotel || v.getId() == R.id.btn_package){
			// validation() returns 1 when the inputs pass. It also fills adult_count, child_count,
			// s_age1..s_age5 and s_room, which are read below, so it must run first.
			int success=validation();
			if (success==1){
			a_date=date_arrvl.getText().toString();
			d_date=date_deptr.getText().toString();
			
			s_locatn=spinner_locatn.getText().toString();
			s_ratePln=spinner_ratePlan.getText().toString();
			
			((MyApplication) getApplication()).ticketONLY_flag=0;
			((MyApplication) getApplication()).ticketONLY_haveCart_flag=0;
			
			// Maps each display label back to its code. There is no break, so the last match wins,
			// and a label with no match is passed on unchanged.
			for(int e=0;e<hotels.length;e++)
			 {
				 if(s_locatn.equalsIgnoreCase(hotels[e]))
				 {
					 s_locatn=location_value[e];
				 }
			 }
			
			for(int e=0;e<ratePlan.length;e++)
			 {
				 if(s_ratePln.equalsIgnoreCase(ratePlan[e]))
				 {
					 s_ratePln=ratePlan_value[e];
				 }
			 }
			
			((MyApplication)getApplication()).search_location=s_locatn;
			((MyApplication)getApplication()).search_room=s_room;
			((MyApplication)getApplication()).search_rate_plan=s_ratePln;
			
			// The package button opens CentralPackageList and the hotel button opens
			// SearchResultHotel.
			nextIntent = new Intent(Home.this, v.getId() == R.id.btn_package ? CentralPackageList.class : SearchResultHotel.class);
			
			nextIntent.putExtra("Arr_date", a_date);
			nextIntent.putExtra("Dep_date", d_date);
			nextIntent.putExtra("adult_count", adult_count);
			nextIntent.putExtra("child_count", child_count);
			nextIntent.putExtra("s_age1", s_age1);
			nextIntent.putExtra("s_age2", s_age2);
			nextIntent.putExtra("s_age3", s_age3);
			nextIntent.putExtra("s_age4", s_age4);
			nextIntent.putExtra("s_age5", s_age5);
			nextIntent.putExtra("s_room", s_room);
			nextIntent.putExtra("s_locatn", s_locatn);
			nextIntent.putExtra("s_ratePln", s_ratePln);
			
			// nextIntent is started only from onPostExecute after the clear-cart request. "1"
			// marks the hotel or package path.
			new DownloadFileNewSearch().execute(url_clearcart,"1");
			}
		    }
		else if (v.getId() == R.id.btn_ticketonly){
			int success=validation();
			if (success==1){
				
				((MyApplication)getApplication()).ticketONLY_haveCart_flag=0;
			
			a_date=date_arrvl.getText().toString();
			d_date=date_deptr.getText().toString();
			
			s_locatn=spinner_locatn.getText().toString();
			s_ratePln=spinner_ratePlan.getText().toString();
			
			for(int e=0;e<hotels.length;e++)
			 {
				 if(s_locatn.equalsIgnoreCase(hotels[e]))
				 {
					 s_locatn=location_value[e];
				 }
			 }
			
			nextIntent = new Intent(Home.this, TicketListing.class);
			
			nextIntent.putExtra("a_date", a_date);
			nextIntent.putExtra("d_date", d_date);
			nextIntent.putExtra("adult_count", adult_count);
			nextIntent.putExtra("child_count", child_count);
			// "3" makes onPostExecute set ticketONLY_flag to 1 and reset mylist before opening
			// TicketListing.
			new DownloadFileNewSearch().execute(url_clearcart,"3");
			
			}
		
		}
	}
	/**
	 * Returns 1 when the counts and the required ages are present, and 0 otherwise, showing at
	 * most one alert. It checks the room count, then the adult count, then the first child-count
	 * age fields for emptiness. Because the minus buttons stop at 1, a "0" room or adult count can
	 * come only from restored extras.
	 */
	public int validation(){
		int sucess=0;
		final AlertDialog ad_validatn1 = new AlertDialog.Builder(this).create();
		ad_validatn1.setTitle("Please Select Person Count") ;
	    ad_validatn1.setMessage("Please select at least one Adult");
	    ad_validatn1.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				ad_validatn1.cancel();
			}

		});
	    
	    final AlertDialog ad_validatn2 = new AlertDialog.Builder(this).create();
	    ad_validatn2.setTitle("Please Select Room Count") ;
	    ad_validatn2.setMessage("Please select at least one Room");
	    ad_validatn2.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				ad_validatn2.cancel();
			}

		});
	    
	    final AlertDialog ad_validatn3 = new AlertDialog.Builder(this).create();
		ad_validatn3.setTitle(R.string.enter_age);
		ad_validatn3.setMessage(getString(R.string.select_valid_age));
		ad_validatn3.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
				ad_validatn3.cancel();
			}

		});
		
		
		// Snapshots the displayed values into fields that the search branches then copy into the
		// next intent.
		adult_count=Adult_count.getText().toString();
		child_count=Child_count.getText().toString();
		s_age1=age1.getText().toString();
		s_age2=age2.getText().toString();
		s_age3=age3.getText().toString();
		s_age4=age4.getText().toString();
		s_age5=age5.getText().toString();
		s_room=Room_count.getText().toString();
		
		if (s_room.equalsIgnoreCase("0")){
			ad_validatn2.show();
		    }
		
		else if (adult_count.equalsIgnoreCase("0")){
			ad_validatn1.show();
		}
		
		
		else if (!child_count.equalsIgnoreCase("0")){
			
			int Int_child=Integer.parseInt(child_count);
			if (Int_child == 1){
				if (s_age1.equalsIgnoreCase("")){
					
					ad_validatn3.show();
				}
				else
				{
					sucess=1;
				}
			}
		
			
			else if(Int_child == 2){
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("")){
					
					ad_validatn3.show();
				}
				else
				{
					sucess=1;
				}
			}
			else if(Int_child == 3){
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("") || s_age3.equalsIgnoreCase("")){
					
					ad_validatn3.show();
				}
				else
				{
					sucess=1;
				}
			}
			else if(Int_child == 4){
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("") || s_age3.equalsIgnoreCase("") ||
						s_age4.equalsIgnoreCase("")){
					
					ad_validatn3.show();
				}
				else
				{
					sucess=1;
				}
			}
			else if(Int_child == 5){
				if (s_age1.equalsIgnoreCase("") || s_age2.equalsIgnoreCase("") || s_age3.equalsIgnoreCase("") ||
						s_age4.equalsIgnoreCase("") || s_age5.equalsIgnoreCase("")){
					
					ad_validatn3.show();
				}
				
				else
				{
					sucess=1;
				}
			}
		}
		else{
			sucess=1;
		}
		return sucess;
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Clears the file cache and the image loader's cache before the default back handling closes
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		FileCache clear_img=new FileCache(getApplicationContext());
		clear_img.clear();
		ImageLoader imgload=new ImageLoader(Home.this);
		imgload.clearCache();
		super.onBackPressed();
	}
   
    // Clears the shopping cart on the server, then opens the prepared next screen
    @SuppressWarnings("deprecation")
	class DownloadFileNewSearch extends AsyncTask<String, String, String> {
    	/**
    	 * Second execute argument: "1" for the hotel or package search, "3" for ticket-only;
    	 * onPostExecute reads it.
    	 */
    	String conditn;
  	  @Override
  	    protected void onPreExecute() {
  	        super.onPreExecute();
  	        // Reset here so a failure from an earlier run does not block this one.
  	        EXCEPTION_Handled=0;
  	        pDialog1.show();
  	    }
  	   
  	    @Override
  	    protected String doInBackground(String... f_url) {
  	    	// f_url[0] is the clear-cart URL and f_url[1] the condition code.
  	    	conditn=f_url[1];
  	        try {
  	        	
  	        	HttpPost httpPost = new HttpPost(f_url[0]);
  	    	
  	        	// The body is the prepared XML request, sent as UTF-8 with a matching text/xml
  	        	// header.
  	        	StringEntity entity = new StringEntity(RequestString1, "UTF-8");
  	            httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
  	        	
  	            httpPost.setEntity(entity);	
  	        	
  	        	HttpClient httpClient = new DefaultHttpClient();
  				try {
  					// The response is not read; only whether execute throws decides what happens
  					// next. The finally block shuts the connection manager down on both success
  					// and failure.
  					httpClient.execute(httpPost);
  				} finally {
  					httpClient.getConnectionManager().shutdown();
  				}
  	           
  	        } catch (ConnectTimeoutException e) {
  	        	// A connect timeout maps to the network-issue toast; any other exception, caught
  	        	// below, maps to code 2 and the try-again toast.
  	        	EXCEPTION_Handled=1;
  				e.printStackTrace();
  			}
	       catch (Exception e) {
  				EXCEPTION_Handled=2;
  				e.printStackTrace();
  			}
  	        
  	        	return null;
  	    }
  	    
  	    protected void onProgressUpdate(String... progress) {
       }
  	    @Override
  	    protected void onPostExecute(String file_url) 
  	    {
  	    	
  	    	// onPostExecute already runs on the UI thread, so each failure path just hides the
  	    	// wait dialog, shows a toast and does not start nextIntent.
  	    	if(EXCEPTION_Handled==1)
  		    {
  	    		pDialog1.cancel();
  		  	    runOnUiThread(new Runnable() {
  		  	        @Override
  		  	        public void run() {
  		  	         	 Toast.makeText(Home.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
  		  	        }
  		  	    });
  		  	  cancel(true);
  		    }
  		  	else if(EXCEPTION_Handled==2)
  		  	{
  		  	pDialog1.cancel();
 		  	    runOnUiThread(new Runnable() {
 		  	        @Override
 		  	        public void run() {
 		  	         	 Toast.makeText(Home.this,getString(R.string.Sry_Try_again), Toast.LENGTH_SHORT).show();
 		  	        }
 		  	    });
 		  	  cancel(true);
  		  	}
  		  	else {

  	    	pDialog1.cancel();
					// Only the ticket-only path sets ticketONLY_flag and replaces mylist with an
					// empty list; both paths then open the screen that onClick prepared. This
					// screen is not finished, so it stays in the back stack.
					if (conditn.equals("3"))
					{
						((MyApplication) getApplication()).ticketONLY_flag=1;
						((MyApplication) getApplication()).mylist=new ArrayList<>();
					}
					startActivity(nextIntent);
  		  	}

       }
    }
}
