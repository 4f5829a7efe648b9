/*
 * Shows a hotel's availability calendar and lets the user pick arrival and departure dates before
 * booking. onCreate reads the search from the launching intent, fills an XML request template from
 * assets, and starts DownloadFileFromURL, which POSTs the request and SAX-parses the reply.
 * onPostExecute then either draws the first month (condition "1") or shifts month_int/year_int
 * forward ("2") or back ("0") and redraws. Drawing always runs populate, then compareClick, then
 * display(int), which calls setDateToCalendar for each of the 42 cells; these share the tmp grid,
 * s_arr1/s_arr2 and the month and year fields. The date pickers check the chosen dates, and the
 * book and modify actions pass the search on to other screens.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HotelDirectCalendar extends Activity {
	
	/**
	 * Reused by display(): it first supplies today's day, month and year for highlighting, then is
	 * moved to the arrival date to choose which month to show.
	 */
	private Calendar mRightNow = null;
	public ImageLoader imageLoader;
	/**
	 * a_date and d_date arrive as MM/dd/yyyy strings and are parsed with formater; RequestString
	 * holds the filled XML template that is sent on the next download.
	 */
	String arr_date,url,d_date,a_date,propcode,xmll,child_count,adult_count,
	 ip,s_room,s_locatn,s_ratePln,RequestString,deviceId;
	SimpleDateFormat formater,formater1,formater2,dateformater;
	Locale mylocale;
	InputStream inStream;
	SharedPreferences pref_url;
	/**
	 * exe_flag becomes 1 when a download fails so onPostExecute draws nothing; BackPressed is set
	 * to 1 only after a successful draw, so onDismiss can tell a normal close of the progress
	 * dialog from a user cancel.
	 */
	public int BackPressed=0,exe_flag=0;
	TextView addr,arrival,departure,header_date,header_adult,
	name,modify,book,month,header_child,toll;
	ImageView img,header_childImg,back,next;
	LinearLayout arv_linr,dept_linr,calder_Linear,main;
	/**
	 * month_int is zero-based like Calendar.MONTH and is what the grid shows; mMonth and mMonth1
	 * are also zero-based because DatePickerDialog expects that.
	 */
	int month_int,year_int,mDay,mMonth,mDay1,mMonth1,mYear,mYear1;
	/**
	 * Static and shared with other objects; Available_dates and Available_rates are pipe-separated
	 * lists read by compareClick, and this class only ever resets them to empty.
	 */
	static String Prop_name,Prop_img,Prpp_toll,Prop_addr,
	Available_dates="",Available_rates="",Prop_rating;
	private ProgressDialog pDialog;
	View popupView;
	MonthDisplayHelper mHelper;
	/**
	 * The 6x7 grid of day cells for the month on screen, rebuilt by populate on every draw.
	 */
	_calendar[][] tmp;
	RelativeLayout[][] relativeArray;
	String month_str,new_a_date,new_d_date,s_age1,s_age2,s_age3,s_age4,s_age5;
	TextView[][] textViewArrayCalender;
	TextView[][] textViewArrayRates ;
	String new_date;
	CommonFunctions commonObj;
	/**
	 * Parallel arrays: s_arr1[i] is an available day number and s_arr2[i] the rate text shown for
	 * it, matched by position.
	 */
	int[] s_arr1;
	String[] s_arr2;
	int cur_day_int,cur_month_int,cur_year_int;
	
	/**
	 * Pads to two digits, so 4 becomes "04"; used for the day part of picked dates.
	 */
	DecimalFormat dFormat = new DecimalFormat("00");  
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoteldirect_calendar_layout);

		commonObj = new CommonFunctions(this);
		imageLoader = new ImageLoader(getApplicationContext());

		// An English locale keeps "MMM" month abbreviations and date parsing independent of the
		// device language.
		mylocale = new Locale("en");
		formater = new SimpleDateFormat("MM/dd/yyyy",mylocale);
		
		Available_dates="";
		Available_rates="";
		
		// The stored host prefix is joined to the endpoint path; with no stored value the URL is
		// just the path.
		pref_url = getSharedPreferences("URL", 0);
		String dns = pref_url.getString("dns","");
		url = dns+"Booking_API/Hotel_Direct_Calender.aspx";

		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		propcode = in.getStringExtra("propcode");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		s_age1 = in.getStringExtra("s_age1");
		s_age2 = in.getStringExtra("s_age2");
		s_age3 = in.getStringExtra("s_age3");
		s_age4 = in.getStringExtra("s_age4");
		s_age5 = in.getStringExtra("s_age5");
		s_room = in.getStringExtra("s_room");
		s_locatn = in.getStringExtra("s_locatn");
		s_ratePln = in.getStringExtra("s_ratePln");

		name= (TextView) findViewById(R.id.caldr_hotl_name);
		addr= (TextView) findViewById(R.id.prop_address);
		toll= (TextView) findViewById(R.id.prop_phone);
		img= (ImageView) findViewById(R.id.calndr_hotl_img);
		book= (TextView) findViewById(R.id.cal_book);
		modify= (TextView) findViewById(R.id.cal_actn_modify);
		header_date= (TextView) findViewById(R.id.cal_header_date);
		header_child= (TextView) findViewById(R.id.cal_childCount);
		header_childImg= (ImageView) findViewById(R.id.cal_childImg);
		header_adult= (TextView) findViewById(R.id.cal_header_totCount);
		main= (LinearLayout) findViewById(R.id.main_layout);
		calder_Linear= (LinearLayout) findViewById(R.id.cal_linear_calendar);
		arv_linr= (LinearLayout) findViewById(R.id.calndr_arv_linear);
		dept_linr= (LinearLayout) findViewById(R.id.calndr_dep_linear);
		arrival= (TextView) findViewById(R.id.calndr_arrival);
		departure= (TextView) findViewById(R.id.calndr_departure);
		
		// Kept hidden until display() fills it after the first successful download.
		main.setVisibility(View.INVISIBLE);		
		
		// new_date is the date whose month is requested; it starts at the arrival date and is
		// moved one month at a time by the next and back arrows.
		new_date = a_date;
		
		
		// One progress dialog is shared by every download; it is cancelable so the back key
		// dismisses it and onDismiss decides whether to leave the screen.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
		try {		
			// The template's format placeholders are filled in order with the date, property code,
			// rate plan, device id, IP address and app language; any failure here is only logged.
			deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
			InputStream is = getAssets().open("requester/hotel_direct_calendar_rqst.xml");
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}
			is.close();
			xmll = sBuilder.toString();
			ip = commonObj.getLocalIpAddress();
			RequestString = String.format(xmll, a_date, propcode, s_ratePln,
			deviceId, ip, ((MyApplication) HotelDirectCalendar.this.getApplication()).language);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Condition "1" marks the initial load; onPostExecute then calls display() instead of
		// shifting the month.
		new DownloadFileFromURL().execute(url,"1");
		
		String Str_Adate = "", Str_Ddate = "";
		try {

			// Turns each MM/dd/yyyy date into "MMM/dd/yyyy" and keeps only the first two tokens,
			// so "07/04/yyyy" becomes "Jul 04" in the header.
			Date Date_realformat = formater.parse(a_date);
			Date Date_realformat2 = formater.parse(d_date);

			Locale mylocale = new Locale("en");
			formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);	

			Str_Adate = formater1.format(Date_realformat);
			Str_Ddate = formater2.format(Date_realformat2);		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");
		String[] d_arr = new String[stok.countTokens()];
		int idx = 0;
		while (stok.hasMoreTokens()) {
			d_arr[idx] = stok.nextToken();
			idx++;
		}
		StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");
		String[] a_arr1 = new String[stok1.countTokens()];
		idx = 0;
		while (stok1.hasMoreTokens()) {
			a_arr1[idx] = stok1.nextToken();
			idx++;
		}
		Str_Ddate = d_arr[0] + " " + d_arr[1];
		Str_Adate = a_arr1[0] + " " + a_arr1[1];
		
		
		header_date.setText(Str_Adate + " "+getResources().getString(R.string.to)+" " + Str_Ddate);
		header_adult.setText(adult_count);
		// child_count must be a number; when it is zero, both the child count and its icon are
		// hidden.
		if (Integer.parseInt(child_count) > 0) {
			header_child.setText(child_count);
		} else {
			header_child.setVisibility(TextView.GONE);
			header_childImg.setVisibility(TextView.GONE);
		}
		
        // Splits the arrival and departure dates into picker fields; for "07/04/yyyy" this gives
        // month 6 (zero-based after the minus one) and day 4.
        StringTokenizer strtok1 = new StringTokenizer(a_date,"/");
		
		String[] s_arr1 = new String[strtok1.countTokens()];
		int j1=0;
		while (strtok1.hasMoreTokens()) {		
			s_arr1[j1]=strtok1.nextToken();
			j1++;
		}
		StringTokenizer strtok2 = new StringTokenizer(d_date,"/");
		String[] s_arr2 = new String[strtok2.countTokens()];
		int j2=0;
		while (strtok2.hasMoreTokens()) {		
				s_arr2[j2]=strtok2.nextToken();
				j2++;		
		}
		mYear = Integer.parseInt(s_arr1[2].trim());
		mMonth = Integer.parseInt(s_arr1[0].trim());
		mMonth = mMonth-1;		
		mDay = Integer.parseInt(s_arr1[1].trim());
		
		mYear1 = Integer.parseInt(s_arr2[2].trim());
		mMonth1 = Integer.parseInt(s_arr2[0].trim());
		mMonth1 = mMonth1-1;		
		mDay1 = Integer.parseInt(s_arr2[1].trim());
		
			
		
		// Dialog ids 1 and 2 map to the arrival and departure pickers in onCreateDialog.
		arv_linr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1);
			}
		});
		
		dept_linr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});
		
		// Goes back to Home with the current search so it can be edited; CLEAR_TOP reuses an
		// existing Home instance, and this screen finishes.
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Intent i = new Intent(getApplicationContext(),Home.class);
				i.putExtra("i","1");
				i.putExtra("adult_count",adult_count);
				i.putExtra("child_count",child_count);
				i.putExtra("s_age1",s_age1);
				i.putExtra("s_age2",s_age2);
				i.putExtra("s_age3",s_age3);
				i.putExtra("s_age4",s_age4);
				i.putExtra("s_age5",s_age5);
				i.putExtra("s_room",s_room);
				i.putExtra("dpt",d_date);
				i.putExtra("arvl",a_date);
				i.putExtra("s_locatn",s_locatn);
				i.putExtra("s_ratePln",s_ratePln);	
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		
		// The calendar grid is inflated once and its cells are reused for every month; ids follow
		// row then column, so c11 is row 0, column 0 and c67 is row 5, column 6.
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
	    popupView = layoutInflater.inflate(R.layout.calendar, null);
	    
	   	int[] sizes = { 6, 7 };
		// Array.newInstance with {6, 7} creates a TextView[6][7] holding the day numbers.
		this.textViewArrayCalender = (TextView[][]) Array.newInstance(TextView.class,sizes);
		
		this.textViewArrayCalender[0][0] = (TextView)popupView.findViewById(R.id.c11);
		this.textViewArrayCalender[0][1] = (TextView)popupView.findViewById(R.id.c12);
		this.textViewArrayCalender[0][2] = (TextView)popupView.findViewById(R.id.c13);
		this.textViewArrayCalender[0][3] = (TextView)popupView.findViewById(R.id.c14);
		this.textViewArrayCalender[0][4] = (TextView)popupView.findViewById(R.id.c15);
		this.textViewArrayCalender[0][5] = (TextView)popupView.findViewById(R.id.c16);
		this.textViewArrayCalender[0][6] = (TextView)popupView.findViewById(R.id.c17);
		
		this.textViewArrayCalender[1][0] = (TextView)popupView.findViewById(R.id.c21);
		this.textViewArrayCalender[1][1] = (TextView)popupView.findViewById(R.id.c22);
		this.textViewArrayCalender[1][2] = (TextView)popupView.findViewById(R.id.c23);
		this.textViewArrayCalender[1][3] = (TextView)popupView.findViewById(R.id.c24);
		this.textViewArrayCalender[1][4] = (TextView)popupView.findViewById(R.id.c25);
		this.textViewArrayCalender[1][5] = (TextView)popupView.findViewById(R.id.c26);
		this.textViewArrayCalender[1][6] = (TextView)popupView.findViewById(R.id.c27);
		
		this.textViewArrayCalender[2][0] = (TextView)popupView.findViewById(R.id.c31);
		this.textViewArrayCalender[2][1] = (TextView)popupView.findViewById(R.id.c32);
		this.textViewArrayCalender[2][2] = (TextView)popupView.findViewById(R.id.c33);
		this.textViewArrayCalender[2][3] = (TextView)popupView.findViewById(R.id.c34);
		this.textViewArrayCalender[2][4] = (TextView)popupView.findViewById(R.id.c35);
		this.textViewArrayCalender[2][5] = (TextView)popupView.findViewById(R.id.c36);
		this.textViewArrayCalender[2][6] = (TextView)popupView.findViewById(R.id.c37);
		
		this.textViewArrayCalender[3][0] = (TextView)popupView.findViewById(R.id.c41);
		this.textViewArrayCalender[3][1] = (TextView)popupView.findViewById(R.id.c42);
		this.textViewArrayCalender[3][2] = (TextView)popupView.findViewById(R.id.c43);
		this.textViewArrayCalender[3][3] = (TextView)popupView.findViewById(R.id.c44);
		this.textViewArrayCalender[3][4] = (TextView)popupView.findViewById(R.id.c45);
		this.textViewArrayCalender[3][5] = (TextView)popupView.findViewById(R.id.c46);
		this.textViewArrayCalender[3][6] = (TextView)popupView.findViewById(R.id.c47);
		
		this.textViewArrayCalender[4][0] = (TextView)popupView.findViewById(R.id.c51);
		this.textViewArrayCalender[4][1] = (TextView)popupView.findViewById(R.id.c52);
		this.textViewArrayCalender[4][2] = (TextView)popupView.findViewById(R.id.c53);
		this.textViewArrayCalender[4][3] = (TextView)popupView.findViewById(R.id.c54);
		this.textViewArrayCalender[4][4] = (TextView)popupView.findViewById(R.id.c55);
		this.textViewArrayCalender[4][5] = (TextView)popupView.findViewById(R.id.c56);
		this.textViewArrayCalender[4][6] = (TextView)popupView.findViewById(R.id.c57);
		
		this.textViewArrayCalender[5][0] = (TextView)popupView.findViewById(R.id.c61);
		this.textViewArrayCalender[5][1] = (TextView)popupView.findViewById(R.id.c62);
		this.textViewArrayCalender[5][2] = (TextView)popupView.findViewById(R.id.c63);
		this.textViewArrayCalender[5][3] = (TextView)popupView.findViewById(R.id.c64);
		this.textViewArrayCalender[5][4] = (TextView)popupView.findViewById(R.id.c65);
		this.textViewArrayCalender[5][5] = (TextView)popupView.findViewById(R.id.c66);
		this.textViewArrayCalender[5][6] = (TextView)popupView.findViewById(R.id.c67);
		
		 int[] sizes1 = { 6, 7 };
			// A parallel 6x7 grid for the rate text under each day.
			this.textViewArrayRates = (TextView[][]) Array.newInstance(TextView.class,sizes1);
			
			this.textViewArrayRates[0][0] = (TextView)popupView.findViewById(R.id.r11);
			this.textViewArrayRates[0][1] = (TextView)popupView.findViewById(R.id.r12);
			this.textViewArrayRates[0][2] = (TextView)popupView.findViewById(R.id.r13);
			this.textViewArrayRates[0][3] = (TextView)popupView.findViewById(R.id.r14);
			this.textViewArrayRates[0][4] = (TextView)popupView.findViewById(R.id.r15);
			this.textViewArrayRates[0][5] = (TextView)popupView.findViewById(R.id.r16);
			this.textViewArrayRates[0][6] = (TextView)popupView.findViewById(R.id.r17);
			
			this.textViewArrayRates[1][0] = (TextView)popupView.findViewById(R.id.r21);
			this.textViewArrayRates[1][1] = (TextView)popupView.findViewById(R.id.r22);
			this.textViewArrayRates[1][2] = (TextView)popupView.findViewById(R.id.r23);
			this.textViewArrayRates[1][3] = (TextView)popupView.findViewById(R.id.r24);
			this.textViewArrayRates[1][4] = (TextView)popupView.findViewById(R.id.r25);
			this.textViewArrayRates[1][5] = (TextView)popupView.findViewById(R.id.r26);
			this.textViewArrayRates[1][6] = (TextView)popupView.findViewById(R.id.r27);
			
			this.textViewArrayRates[2][0] = (TextView)popupView.findViewById(R.id.r31);
			this.textViewArrayRates[2][1] = (TextView)popupView.findViewById(R.id.r32);
			this.textViewArrayRates[2][2] = (TextView)popupView.findViewById(R.id.r33);
			this.textViewArrayRates[2][3] = (TextView)popupView.findViewById(R.id.r34);
			this.textViewArrayRates[2][4] = (TextView)popupView.findViewById(R.id.r35);
			this.textViewArrayRates[2][5] = (TextView)popupView.findViewById(R.id.r36);
			this.textViewArrayRates[2][6] = (TextView)popupView.findViewById(R.id.r37);
			
			this.textViewArrayRates[3][0] = (TextView)popupView.findViewById(R.id.r41);
			this.textViewArrayRates[3][1] = (TextView)popupView.findViewById(R.id.r42);
			this.textViewArrayRates[3][2] = (TextView)popupView.findViewById(R.id.r43);
			this.textViewArrayRates[3][3] = (TextView)popupView.findViewById(R.id.r44);
			this.textViewArrayRates[3][4] = (TextView)popupView.findViewById(R.id.r45);
			this.textViewArrayRates[3][5] = (TextView)popupView.findViewById(R.id.r46);
			this.textViewArrayRates[3][6] = (TextView)popupView.findViewById(R.id.r47);
			
			this.textViewArrayRates[4][0] = (TextView)popupView.findViewById(R.id.r51);
			this.textViewArrayRates[4][1] = (TextView)popupView.findViewById(R.id.r52);
			this.textViewArrayRates[4][2] = (TextView)popupView.findViewById(R.id.r53);
			this.textViewArrayRates[4][3] = (TextView)popupView.findViewById(R.id.r54);
			this.textViewArrayRates[4][4] = (TextView)popupView.findViewById(R.id.r55);
			this.textViewArrayRates[4][5] = (TextView)popupView.findViewById(R.id.r56);
			this.textViewArrayRates[4][6] = (TextView)popupView.findViewById(R.id.r57);
			
			this.textViewArrayRates[5][0] = (TextView)popupView.findViewById(R.id.r61);
			this.textViewArrayRates[5][1] = (TextView)popupView.findViewById(R.id.r62);
			this.textViewArrayRates[5][2] = (TextView)popupView.findViewById(R.id.r63);
			this.textViewArrayRates[5][3] = (TextView)popupView.findViewById(R.id.r64);
			this.textViewArrayRates[5][4] = (TextView)popupView.findViewById(R.id.r65);
			this.textViewArrayRates[5][5] = (TextView)popupView.findViewById(R.id.r66);
			this.textViewArrayRates[5][6] = (TextView)popupView.findViewById(R.id.r67);
	    
	    	int[] sizes2 = { 6, 7 };
			// A parallel 6x7 grid of cell backgrounds, used to highlight today's date.
			this.relativeArray = (RelativeLayout[][]) Array.newInstance(RelativeLayout.class,sizes2);
			
			this.relativeArray[0][0] = (RelativeLayout)popupView.findViewById(R.id.bg11);
			this.relativeArray[0][1] = (RelativeLayout)popupView.findViewById(R.id.bg12);
			this.relativeArray[0][2] = (RelativeLayout)popupView.findViewById(R.id.bg13);
			this.relativeArray[0][3] = (RelativeLayout)popupView.findViewById(R.id.bg14);
			this.relativeArray[0][4] = (RelativeLayout)popupView.findViewById(R.id.bg15);
			this.relativeArray[0][5] = (RelativeLayout)popupView.findViewById(R.id.bg16);
			this.relativeArray[0][6] = (RelativeLayout)popupView.findViewById(R.id.bg17);
			
			this.relativeArray[1][0] = (RelativeLayout)popupView.findViewById(R.id.bg21);
			this.relativeArray[1][1] = (RelativeLayout)popupView.findViewById(R.id.bg22);
			this.relativeArray[1][2] = (RelativeLayout)popupView.findViewById(R.id.bg23);
			this.relativeArray[1][3] = (RelativeLayout)popupView.findViewById(R.id.bg24);
			this.relativeArray[1][4] = (RelativeLayout)popupView.findViewById(R.id.bg25);
			this.relativeArray[1][5] = (RelativeLayout)popupView.findViewById(R.id.bg26);
			this.relativeArray[1][6] = (RelativeLayout)popupView.findViewById(R.id.bg27);
			
			this.relativeArray[2][0] = (RelativeLayout)popupView.findViewById(R.id.bg31);
			this.relativeArray[2][1] = (RelativeLayout)popupView.findViewById(R.id.bg32);
			this.relativeArray[2][2] = (RelativeLayout)popupView.findViewById(R.id.bg33);
			this.relativeArray[2][3] = (RelativeLayout)popupView.findViewById(R.id.bg34);
			this.relativeArray[2][4] = (RelativeLayout)popupView.findViewById(R.id.bg35);
			this.relativeArray[2][5] = (RelativeLayout)popupView.findViewById(R.id.bg36);
			this.relativeArray[2][6] = (RelativeLayout)popupView.findViewById(R.id.bg37);
			
			this.relativeArray[3][0] = (RelativeLayout)popupView.findViewById(R.id.bg41);
			this.relativeArray[3][1] = (RelativeLayout)popupView.findViewById(R.id.bg42);
			this.relativeArray[3][2] = (RelativeLayout)popupView.findViewById(R.id.bg43);
			this.relativeArray[3][3] = (RelativeLayout)popupView.findViewById(R.id.bg44);
			this.relativeArray[3][4] = (RelativeLayout)popupView.findViewById(R.id.bg45);
			this.relativeArray[3][5] = (RelativeLayout)popupView.findViewById(R.id.bg46);
			this.relativeArray[3][6] = (RelativeLayout)popupView.findViewById(R.id.bg47);
			
			this.relativeArray[4][0] = (RelativeLayout)popupView.findViewById(R.id.bg51);
			this.relativeArray[4][1] = (RelativeLayout)popupView.findViewById(R.id.bg52);
			this.relativeArray[4][2] = (RelativeLayout)popupView.findViewById(R.id.bg53);
			this.relativeArray[4][3] = (RelativeLayout)popupView.findViewById(R.id.bg54);
			this.relativeArray[4][4] = (RelativeLayout)popupView.findViewById(R.id.bg55);
			this.relativeArray[4][5] = (RelativeLayout)popupView.findViewById(R.id.bg56);
			this.relativeArray[4][6] = (RelativeLayout)popupView.findViewById(R.id.bg57);
			
			
			this.relativeArray[5][0] = (RelativeLayout)popupView.findViewById(R.id.bg61);
			this.relativeArray[5][1] = (RelativeLayout)popupView.findViewById(R.id.bg62);
			this.relativeArray[5][2] = (RelativeLayout)popupView.findViewById(R.id.bg63);
			this.relativeArray[5][3] = (RelativeLayout)popupView.findViewById(R.id.bg64);
			this.relativeArray[5][4] = (RelativeLayout)popupView.findViewById(R.id.bg65);
			this.relativeArray[5][5] = (RelativeLayout)popupView.findViewById(R.id.bg66);
			this.relativeArray[5][6] = (RelativeLayout)popupView.findViewById(R.id.bg67);
			
			month = (TextView)popupView.findViewById(R.id.textView1);
			
			back = (ImageView)popupView.findViewById(R.id.back);
			next = (ImageView)popupView.findViewById(R.id.next);
			
			// Moves new_date one month ahead; Calendar.add rolls the year, so December goes to
			// January of the next year. If parsing fails, cal stays at today. The download with
			// "2" makes onPostExecute advance month_int to match.
			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(formater.parse(new_date));
						cal.add(Calendar.MONTH, 1);
					} catch (Exception e) {
					}
					new_date = formater.format(cal.getTime());
					new DownloadFileFromURL().execute(url,"2");
				}
			});
			
			// The mirror of the next arrow: new_date goes back one month and condition "0" makes
			// onPostExecute step month_int back.
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(formater.parse(new_date));
						cal.add(Calendar.MONTH, -1);
					} catch (Exception e) {
					}
					new_date = formater.format(cal.getTime());
					new DownloadFileFromURL().execute(url,"0");
				}
			});
			
			// Places the inflated grid inside the calendar container on screen.
			calder_Linear.addView(popupView);
		

			
			// Books with the dates currently shown in the arrival and departure fields, which the
			// pickers may have changed, and opens RedirectUrl in "Book" mode.
			book.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					new_a_date = arrival.getText().toString();
					new_d_date = departure.getText().toString();
					
					Intent in = new Intent(getApplicationContext(),RedirectUrl.class);
					in.putExtra("a_date",new_a_date);
					in.putExtra("d_date",new_d_date);
					in.putExtra("propcode",propcode);
					in.putExtra("adult_count",adult_count);
					in.putExtra("child_count",child_count);
					in.putExtra("s_age1",s_age1);
					in.putExtra("s_age2",s_age2);
					in.putExtra("s_age3",s_age3);
					in.putExtra("s_age4",s_age4);
					in.putExtra("s_age5",s_age5);
					in.putExtra("s_room",s_room);
					in.putExtra("s_locatn",s_locatn);
					in.putExtra("s_ratePln",s_ratePln);
					in.putExtra("viewOrBook","Book");
					
					startActivity(in);
					
				}
			});
			
	}
		
   /**
    * Background POST of the calendar request; the first parameter is the URL and the second the
    * condition "0", "1" or "2". It also listens for the progress dialog being dismissed.
    */
   class DownloadFileFromURL extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{

	   /**
	    * The condition of the current run; read again in onPostExecute to choose how to redraw.
	    */
	   String condtn;
	   
	   @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Registered on each run so that dismissing the shared dialog acts on the task that is
	        // running now.
	        pDialog.setOnDismissListener(this);
	        exe_flag=0;
	        pDialog.show();
	        
	        // Cleared before the request so the reply's values are not mixed with the previous
	        // month's.
	        Available_dates="";
			Available_rates="";
	        
	        // Reset so that a dismiss during this download counts as a user cancel and closes the
	        // screen.
	        BackPressed=0;
	    }

	    @SuppressWarnings("null")
		@Override
	    protected String doInBackground(String... f_url) {
	    	this.condtn = f_url[1];
	    	HttpClient clientSer = null;
	    	
	    	try {
	    		
	    		// Month moves rebuild the request with new_date; the initial load keeps the
	    		// request built in onCreate from the arrival date.
	    		if (condtn.equals("0") || condtn.equals("2")) {					
	    			RequestString = String.format(xmll,
	    					new_date,
	    					propcode,
	    					s_ratePln,
	    					deviceId, ip,((MyApplication) HotelDirectCalendar.this.getApplication()).language);
	    		}
				
				HttpPost httppost = new HttpPost(f_url[0]);
				StringEntity se;
				
					se = new StringEntity(RequestString, "UTF-8");

				httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httppost.setEntity(se);
				// making POST request.

				clientSer = new DefaultHttpClient();
								
				HttpResponse response_Ser = clientSer.execute(httppost);
				inStream = response_Ser.getEntity().getContent();
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// the response must not pull in external entities
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				XMLHandlerHotelDirectCalendar myXMLHandler;
				 // The handler's first argument is 1 only for the initial load and 2 for both
				 // month moves; it also receives this activity.
				 if (condtn.equals("1"))
					 myXMLHandler = new XMLHandlerHotelDirectCalendar(1, HotelDirectCalendar.this);
				 else
					 myXMLHandler = new XMLHandlerHotelDirectCalendar(2, HotelDirectCalendar.this);
				
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(inStream));
				inStream.close();
				
			} catch (Exception e) {
				// On any failure the flag stops drawing, the dialog is cancelled while BackPressed
				// is still 0 (so onDismiss finishes too), a toast is posted on the UI thread, and
				// the activity is finished.
				exe_flag=1;
				e.printStackTrace();
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(HotelDirectCalendar.this,getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
					}
				});
				finish();
			} finally {
				// Releases the client's connections whether the request succeeded or failed.
				if (clientSer != null)
					clientSer.getConnectionManager().shutdown();
			}
	  
	        return null;
	    }

	    @Override
	    protected void onProgressUpdate(String... progress) {

	    }

	    @Override
	    protected void onPostExecute(String file_url) {	
	    	
	    	// Draws only when doInBackground did not fail.
	    	if(exe_flag==0){
	    		
	    		if (condtn.equals("2")) {
	    			// Steps the shown month forward with rollover: month_int 11 becomes 12, which
	    			// is over 11, so it turns into 0 and year_int goes up by one.
	    			month_int++;
	    			if (month_int > 11) {
	    				month_int = 0;
	    				year_int++;
	    			}
	    			mHelper = new MonthDisplayHelper(year_int, month_int);
	    			populate();
	    			compareClick();
	    			display(month_int);
	    		} else if (condtn.equals("0")) {
	    			// Steps back with rollover: month_int 0 becomes -1, so it turns into 11 and
	    			// year_int goes down by one.
	    			month_int--;
	    			if (month_int < 0) {
	    				month_int = 11;
	    				year_int--;
	    			}
	    			mHelper = new MonthDisplayHelper(year_int, month_int);
	    			populate();
	    			compareClick();
	    			display(month_int);
	    		} else
	    			display();
	    		
	    		// Set before cancel so onDismiss sees a finished download and keeps the activity
	    		// open.
	    		BackPressed=1;
	    		pDialog.cancel();
			}
	    	  
	    }

		/**
		 * Runs for the code's own cancel calls and for a user back press; unless a download has
		 * just been drawn it closes the screen, then cancels the task, which has no effect if it
		 * has already finished.
		 */
		public void onDismiss(DialogInterface arg0) {
			if(BackPressed!=1){
				finish();
			}
			this.cancel(true);
		}
    }
	
	
	/**
	 * First draw: shows the layout, fills the hotel header from the static fields, shows the
	 * searched dates, records today for highlighting, then shows the arrival month. If a_date
	 * cannot be parsed, the month of today is shown.
	 */
	public void display(){
		main.setVisibility(View.VISIBLE);

		name.setText(Prop_name);
		addr.setText(Prop_addr);
		toll.setText(Prpp_toll);
		
		imageLoader.DisplayImage(Prop_img,img);

		arrival.setText(a_date);
		departure.setText(d_date);
		
		mRightNow = Calendar.getInstance();
		cur_day_int = mRightNow.get(Calendar.DAY_OF_MONTH);
		cur_month_int = mRightNow.get(Calendar.MONTH);
		cur_year_int = mRightNow.get(Calendar.YEAR);
		
		try {
		mRightNow.setTime(formater.parse(a_date));
		}catch (Exception e) {}	
		
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),mRightNow.get(Calendar.MONTH));
		month_int = mRightNow.get(Calendar.MONTH);
		year_int = mRightNow.get(Calendar.YEAR);
		populate();
		compareClick();
		display(mRightNow.get(Calendar.MONTH));		
	}
	
	/**
	 * Arrival picker callback: stores the chosen date and lets updateDisplay check it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			 updateDisplay();
		  }
    };
	
	/**
	 * Departure picker callback: stores the chosen date and lets updateDisplay1 check it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			  updateDisplay1();
			 }
     };
   
    
     /**
      * Checks the picked arrival against today. Today is rebuilt as M/d/yyyy text and parsed,
      * giving midnight, so choosing today passes. Only the day is padded, so month 7, day 4 shows
      * as "7/04/yyyy " with a trailing space, which parse ignores. On success, departure becomes
      * the next day through Calendar.add, so a 31 December arrival gives 1 January of the next
      * year, and updateDisplay1 shows it. Earlier dates raise an alert, and exceptions are
      * swallowed.
      */
     private void updateDisplay() {
    	 mDay = Integer.parseInt(dFormat.format((double)mDay));
    	 StringBuilder pic_date = new StringBuilder().append(mMonth + 1).append("/")
         .append(mDay).append("/").append(mYear).append(" ");
    	 
    	 try{
    		 Calendar c_tmp = Calendar.getInstance();
    		 
    		  int Year_tmp=c_tmp.get(Calendar.YEAR);
    		  int Month_tmp=c_tmp.get(Calendar.MONTH);
    		  int Day_tmp=c_tmp.get(Calendar.DAY_OF_MONTH);
    		     
    		 Month_tmp = Month_tmp+1;
    		  
    		  String c_date="";   		  
    		  c_date=c_date+Month_tmp+"/"+Day_tmp+"/"+Year_tmp;
       		  
    		 arr_date = pic_date.toString();
    		 Date result=formater.parse(arr_date);
    		 Date Cdate = formater.parse(c_date);
    		 
    		 if(result.after(Cdate) || result.equals(Cdate) ){  		 

    		 StringTokenizer stk = new StringTokenizer(arr_date, "/");
    		 String[] Date_arr = new String[stk.countTokens()];  
    	     int k = 0;  
    	     while (stk.hasMoreTokens()) {  
    	          Date_arr[k] = stk.nextToken();  
    	          k = k + 1;  
    	      }  
    	     Date_arr[1] = dFormat.format(Double.parseDouble(Date_arr[1]));  
    	     
    	     arr_date = Date_arr[0] + "/" + Date_arr[1] + "/" + Date_arr[2];  
    		 arrival.setText(arr_date);
    		 
    		 Calendar calndr_temp = Calendar.getInstance();  
   	    	 calndr_temp.setTime(result);  
   	    	 calndr_temp.add(Calendar.DAY_OF_MONTH, 1);  
   	    	  
   	    	 mYear1 = calndr_temp.get(Calendar.YEAR);  
   	    	 mMonth1 = calndr_temp.get(Calendar.MONTH);  
   	    	 mDay1 = calndr_temp.get(Calendar.DAY_OF_MONTH);  
   	    	 
    		 
    		 updateDisplay1();
    		 }else{
    			 AlertDialog ad = new AlertDialog.Builder(this).create();  
    			  
    			    ad.setTitle(R.string.invalid_date);  
    			    ad.setMessage(getString(R.string.enter_valid_date));  
    			    ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {  
    			      
    			    public void onClick(DialogInterface arg0, int arg1) {  
    			  
    			     }  
    			    });  
    			    ad.show(); 
    		 }
    	 }catch (Exception e) {}
     } 
     
     /**
      * Accepts the departure only if it is strictly after the arrival text now shown, so a
      * same-day departure is rejected with an alert. Like arrival, only the day is padded to two
      * digits.
      */
     private void updateDisplay1() {      
    	 

          String dep_date = (mMonth1 + 1) + "/" + mDay1 + "/" + mYear1 + " "; 
          
          try{
        	  Date Dp_date = formater.parse(dep_date);
 		      
        	  arr_date = (String) arrival.getText();
        	  Date result = formater.parse(arr_date);
        	  
        	  if(Dp_date.after(result)){
        		  StringTokenizer stk = new StringTokenizer(dep_date, "/");
        		  String[] Date_arr = new String[stk.countTokens()];  
        	      int k = 0;  
        	      while (stk.hasMoreTokens()) {  
        	           Date_arr[k] = stk.nextToken();  
        	           k = k + 1;  
        	       }  
        	      Date_arr[1] = dFormat.format(Double.parseDouble(Date_arr[1]));  
        	      
        	      dep_date = Date_arr[0] + "/" + Date_arr[1] + "/" + Date_arr[2];  
        		  departure.setText(dep_date);
        		  
        	  }else{
     			 AlertDialog ad = new AlertDialog.Builder(this).create();
     			 ad.setTitle(R.string.invalid_date);
     			 ad.setMessage(getString(R.string.enter_valid_date)); 
     			 ad.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
     			  
     			    public void onClick(DialogInterface arg0, int arg1) {
     			  
     			     }  
     			    });  
     			    ad.show(); 
     		}
        	  
        	   
          }catch (Exception e) {
        	  e.printStackTrace();
          }
          
	}
     
     /**
      * Called once per id; showDialog keeps the dialog afterwards, so later changes to the fields
      * are applied in onPrepareDialog.
      */
     @Override
     protected Dialog onCreateDialog(int id) {
     	Dialog dialog=null;
     	switch(id){
     	case 1:
     		dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
             break;
     	case 2:
     		dialog = new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
             break;
     	}
         return dialog;
     }
     
     /**
      * Only the departure picker is refreshed before each showing, so it opens on the date set
      * automatically after an arrival pick.
      */
     @Override
     protected void onPrepareDialog (int id, Dialog dialog) {
    	 if(id==2){
    		 DatePickerDialog mHire = (DatePickerDialog)dialog;
             mHire.updateDate(mYear1, mMonth1, mDay1);
    	 }
     }
     
    /**
     * Builds the 42 cells from MonthDisplayHelper: each row gives 7 day numbers, including
     * spill-over days from the months before and after, and isWithinCurrentMonth marks which
     * belong to the shown month. Availability starts false and is set in setDateToCalendar.
     */
    public void populate()
    {  
    	   int[] sizes = { 6, 7 };
	       tmp = (_calendar[][]) Array.newInstance(_calendar.class,sizes);
    	 
    	 for (int i=0; i<tmp.length;i++)
          { 
            int[] digits = mHelper.getDigitsForRow(i);
            for (int col=0; col<digits.length; col++)
            {
              if (mHelper.isWithinCurrentMonth(i, col)) {
            	  tmp[i][col] = new _calendar(digits[col], true,false);
              } else {
            	  tmp[i][col] = new _calendar(digits[col], false,false);
              }
            }
          }
    }
         
    /**
     * Names the month in English from its zero-based index; outside 0 to 11, month_str keeps its
     * previous value. It then redraws all 6x7 cells, so populate and compareClick must run first.
     */
    public void display(int mnth){  	
    	if(mnth == 0){
    		month_str="January";
    	}else if(mnth == 1){
    		month_str="February";
    	}else if(mnth == 2){
    		month_str="March";
    	}else if(mnth == 3){
    		month_str="April";
    	}else if(mnth == 4){
    		month_str="May";
    	}else if(mnth == 5){
    		month_str="June";
    	}else if(mnth == 6){
    		month_str="July";
    	}else if(mnth == 7){
    		month_str="August";
    	}else if(mnth == 8){
    		month_str="September";
    	}else if(mnth == 9){
    		month_str="October";
    	}else if(mnth == 10){
    		month_str="November";
    	}else if(mnth == 11){
    		month_str="December";
    	}
    	
    	month.setText(month_str+", "+year_int);
    	for (int m = 0; m < 6; m++)
	         {	 for (int n = 0; n < 7; n++)
	         {
	        	 setDateToCalendar(m,n);
	         }
	         }
    }
    
    /**
     * Parses the pipe-separated lists: "3|4|10" gives day numbers 3, 4 and 10, and the rates list
     * is split the same way so each rate lines up with its day. A non-numeric day throws
     * NumberFormatException. Empty lists give empty arrays, so every day is drawn as unavailable.
     */
    public void compareClick(){
    	
    	StringTokenizer strtok1 = new StringTokenizer(Available_dates,"|");
 	   s_arr1 = new int[strtok1.countTokens()];
 		
 		int j1=0;
 		while (strtok1.hasMoreTokens()) {		
 				s_arr1[j1]=Integer.parseInt(strtok1.nextToken());
 				j1++;		
 		}
 		
 		StringTokenizer strtok2 = new StringTokenizer(Available_rates,"|");
		s_arr2 = new String[strtok2.countTokens()];
		int j=0;
		while (strtok2.hasMoreTokens()) {		
			s_arr2[j]=strtok2.nextToken();
			j++;
		}
    }
    
    /**
     * Matches a cell to the available days by day number only; when a match is found, t is left at
     * its index and picks the rate from s_arr2. Spill-over days can also match, but they are drawn
     * blank because they are not in the shown month.
     */
    public void setDateToCalendar(int m,int n){  	
    	int t;
    	for(t=0;t<s_arr1.length;t++){    		
				if(tmp[m][n].day == s_arr1[t]){
					tmp[m][n].available = true;
					break;
				}
		}
		
		// Only the cell for today's date in the shown month and year gets the selected background;
		// every other cell is reset to the plain one, which matters because the cells are reused
		// across months.
		if (tmp[m][n].day == cur_day_int) {
			if (month_int == cur_month_int) {
				if (tmp[m][n].thisMonth) {

					if (year_int == cur_year_int) {
						relativeArray[m][n]
								.setBackgroundResource(R.drawable.back_calendr_selected);

					} else {

						relativeArray[m][n].setBackgroundResource(R.drawable.back);
					}
				} else {
					relativeArray[m][n].setBackgroundResource(R.drawable.back);
				}

			} else {

				relativeArray[m][n].setBackgroundResource(R.drawable.back);
			}

		} else {

			relativeArray[m][n].setBackgroundResource(R.drawable.back);

		}
		
		// In-month days show the day number, with the rate in black when available or a red "x"
		// when not; days outside the shown month are cleared.
		if(tmp[m][n].thisMonth){
			
			if(tmp[m][n].available){	
				textViewArrayCalender[m][n].setTextColor(getResources().getColor(R.color.link));
				textViewArrayRates[m][n].setTextColor(Color.BLACK);
				textViewArrayRates[m][n].setText(s_arr2[t]);
			}else{
				textViewArrayCalender[m][n].setTextColor(Color.GRAY);
				textViewArrayRates[m][n].setTextColor(Color.RED);
				textViewArrayRates[m][n].setText("x");
			}
			textViewArrayCalender[m][n].setText(""+tmp[m][n].day);
		}else{
			textViewArrayCalender[m][n].setText("");
			textViewArrayRates[m][n].setText("");
		}
		
    }
    
	/**
	 * One calendar cell: its day number, whether it lies in the shown month, and whether the reply
	 * listed it as available.
	 */
	class _calendar {
	    public int day;
	    public boolean thisMonth; 
	    boolean available;
	        
	    public _calendar(int dayNumber, boolean inMonth,boolean aval)
	    { 
	      day = dayNumber;
	      thisMonth = inMonth; 
	      available = aval;
	    }
	    
	 
	    
    }
}
