/*
 * Builds a hotel's amenities screen from data already held in the static
 * HotelMicrosite.list_amenities list of string maps. Each list position holds one fixed section:
 * entry 0 has the pet, parking and size facts; entries 1 to 3 hold counted language, payment and
 * affiliation icons; entry 4 holds a second description; and each entry from 5 on holds one titled
 * group of newline-separated amenity lines. onCreate binds the layout's views, fills the
 * descriptions and appends one generated two-column table per amenity group. It then lays out
 * languages, payments and affiliations as rows of icons, with a fixed number per row. All icons
 * are fetched through one ImageLoader created with this activity.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.StringTokenizer;

/**
 * Screen activity that does all of its work once in onCreate and keeps no state beyond the views
 * it binds and a few scratch values.
 */
public class MicroAmenities extends Activity 
{
	
	/**
	 * amenity_addTables receives one generated TableLayout per amenity group, in list order.
	 */
	LinearLayout full, amenity_addTables;
	TextView des1,des2;
	TableLayout tableLanguage,tablePayment,tableAffiliation;
	TextView TextPet,TextParking,units,floors,suites;
	ImageView ImagePet,ImageParking;
	/**
	 * Scratch index shared by the icon loops; it holds the position of the extra item being added
	 * to the current row, so its "Src" and "Alt" keys are built from it rather than from t.
	 */
	int temp;
	/**
	 * Pixel size used for every generated TextView; it is also compared exactly against 11 and 14
	 * to choose how many languages fit in a row.
	 */
	float textsize;
	/**
	 * Single loader reused for every icon; each DisplayImage call is given the stored "Src" value
	 * and the view to fill.
	 */
	ImageLoader imageloader;
	/**
	 * Holds the split lines of the amenity group currently being built; it is replaced for each
	 * group.
	 */
	String[] amenityLines;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		// The content view must be set before the findViewById calls below, which search it for
		// the named views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_amenities);
		imageloader=new ImageLoader(this);
		full=(LinearLayout)findViewById(R.id.mc_Am_full);
		amenity_addTables = (LinearLayout)findViewById(R.id.mc_Am_addTables);
		des1=(TextView)findViewById(R.id.mc_Am_des1);
		des2=(TextView)findViewById(R.id.mc_Am_des2);
		units=(TextView) findViewById(R.id.mc_Am_units);
		floors=(TextView) findViewById(R.id.mc_Am_floors);
		suites=(TextView) findViewById(R.id.mc_Am_suites);
		TextPet=(TextView) findViewById(R.id.mc_Am_TextPet);
		TextParking=(TextView) findViewById(R.id.mc_Am_TextParking);
		ImagePet=(ImageView)findViewById(R.id.mc_Am_ImagePet);
		ImageParking=(ImageView)findViewById(R.id.mc_Am_ImageParking);
		tableLanguage=(TableLayout)findViewById(R.id.mc_Am_tableLanguage);
		tablePayment=(TableLayout) findViewById(R.id.mc_Am_tablePayment);
		tableAffiliation=(TableLayout) findViewById(R.id.mc_Am_tableAffiliation);
		// getTextSize returns pixels, which is why each generated TextView sets its size with
		// COMPLEX_UNIT_PX; subtracting one makes generated text one pixel smaller than des1, so a
		// size of 15 becomes 14 and selects the four-per-row language layout.
		textsize=(float) (des1.getTextSize()-1);
		/////////////////set Descprition text here
		if(HotelMicrosite.propDescription.equals(getString(R.string.No_descriptn))){
			des1.setText(" ");}
		else{
			des1.setText(Html.fromHtml(HotelMicrosite.propDescription));
		}
		
		// Entry 4 holds only the second description under "amtDes", so the list must have at least
		// five entries by this point.
		des2.setText(HotelMicrosite.list_amenities.get(4).get("amtDes"));
		//////////////////////////////////////////////////////////
		
		int amenities_object=(HotelMicrosite.list_amenities.size()-5);
		
		// Groups start at index 5, so the count is the size minus five and the body reads i+5;
		// with exactly five entries, no group tables are made.
		for(int i=0; i < amenities_object; i++)
		{
			TableLayout table_am= new TableLayout(this);
			table_am.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			table_am.removeAllViews();
			// Both columns stretch, so the two amenity lines in a row share the full width despite
			// the fixed 45-pixel width each cell requests.
			table_am.setColumnStretchable(0,true);
			table_am.setColumnStretchable(1,true);	
			// StringTokenizer drops empty tokens, so blank lines between amenities produce no
			// cells; the array is sized from countTokens before any token is consumed.
			StringTokenizer sto1=new StringTokenizer(HotelMicrosite.list_amenities.get(i+5).get("amtAlt"),"\n");
			amenityLines = new String[sto1.countTokens()];
			int d=0;
			while(sto1.hasMoreTokens())
			{
				amenityLines[d]=sto1.nextToken();
				d++;
			}
			
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			TextView tv = new TextView(this);
			tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
			// The group title sits alone in a bold first row, above the amenity rows.
			tv.setText(HotelMicrosite.list_amenities.get(i+5).get("amtTitle"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
			tv.setTypeface(null,Typeface.BOLD);
			tr.addView(tv);				
			table_am.addView(tr,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// t advances by two, so each row shows a pair of lines; with 5 lines, the rows hold
			// (0,1), (2,3) and (4), and the odd last row has no second cell.
			for(int t=0; t < amenityLines.length;t++,t++)
			{
				TableRow tr1 =new TableRow(this);
				tr1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				TextView tv1 = new TextView(this);
				tv1.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
				tv1.setText(" * "+amenityLines[t]);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
				tr1.addView(tv1);
				// Guards the second cell so an odd line count never reads past the end of the
				// array.
				if((t+1) < amenityLines.length)
				{
					TextView tv2 = new TextView(this);
					tv2.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
					tv2.setText(" * "+amenityLines[t+1]);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
					tr1.addView(tv2);
				}
				table_am.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// Tables are appended in loop order, so the groups appear top to bottom as they sit in
			// the list.
			amenity_addTables.addView(table_am);
		}
		
		///////////////Languages
		tableLanguage.removeAllViews();
		// Entry 1's "i" holds the language count; parseInt throws NumberFormatException if it is
		// missing or not a number.
		int total_langs = Integer.parseInt(HotelMicrosite.list_amenities.get(1).get("i"));
		// Each language takes two columns, icon then name, so the text columns are odd-numbered
		// and stretching only those spreads the names across the row. Stretching is applied only
		// when the count exceeds one row (3, 4 or 5 items), so a single short row stays packed at
		// the start.
		if(textsize==11)
		{
			if(total_langs>3)
			{
				tableLanguage.setColumnStretchable(1,true);
				tableLanguage.setColumnStretchable(3,true);
				tableLanguage.setColumnStretchable(5,true);
			}
		}
		else if(textsize==14)
		{
			if(total_langs>4)
			{
				tableLanguage.setColumnStretchable(1,true);
				tableLanguage.setColumnStretchable(3,true);
				tableLanguage.setColumnStretchable(5,true);
				tableLanguage.setColumnStretchable(7,true);
			}
		}
		else
		{
			if(total_langs>5)
			{
				tableLanguage.setColumnStretchable(1,true);
				tableLanguage.setColumnStretchable(3,true);
				tableLanguage.setColumnStretchable(5,true);
				tableLanguage.setColumnStretchable(7,true);
				tableLanguage.setColumnStretchable(9,true);
			}
		}
		// languages per row depend on the text size: 3, 4 or 5
		for(int t=0; t < total_langs;t++)
		{
			// Each pass builds one row; the loop's own t++ plus the t+=2, 3 or 4 at the bottom
			// moves t to the first item of the next row.
			TableRow tr1 =new TableRow(this);
			tr1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tr1.setPadding(0, 0, 0, 5);
			
			ImageView im1=new ImageView(this);
			im1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + t),im1);
			// getLayoutParams returns the object just set, so changing its gravity and margins
			// here still applies when the view is added to the row.
			TableRow.LayoutParams lap=(TableRow.LayoutParams) im1.getLayoutParams();
			lap.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
			lap.setMargins(5, 0, 0, 0);
			tr1.addView(im1);
			
			TextView tv1=new TextView(this);
			tv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			TableRow.LayoutParams lp = (TableRow.LayoutParams)tv1.getLayoutParams();
			lp.setMargins(0,0,5,0);
			
			tv1.setText(HotelMicrosite.list_amenities.get(1).get("Alt" + t));
			lp.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
			tr1.addView(tv1);
			// The second and third items are added the same way for every text size, each guarded
			// so a short final row stops at the last language.
			if((t+1) < total_langs)
			{
				temp=t+1;
				ImageView im2=new ImageView(this);
				im2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + temp),im2);
				TableRow.LayoutParams lap1=(TableRow.LayoutParams) im2.getLayoutParams();
				lap1.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
				tr1.addView(im2);
				
				TextView tv2=new TextView(this);
				tv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv2.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+ temp));
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)tv2.getLayoutParams();
				lp2.setMargins(0, 0, 5, 0);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
				lp2.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
				tr1.addView(tv2);
			}
			if((t+2) < total_langs)
			{
				temp=t+2;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + temp),im3);
				TableRow.LayoutParams lap1=(TableRow.LayoutParams) im3.getLayoutParams();
				lap1.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
				tr1.addView(im3);
				
				TextView tv3=new TextView(this);
				tv3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt" + temp));
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)tv3.getLayoutParams();
				lp2.setMargins(0, 0, 5, 0);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
				lp2.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
				tr1.addView(tv3);
			}
			// Worked example at textsize 11 with 7 languages: rows start at t = 0, 3 and 6, and
			// the last row holds only language 6.
			if(textsize==11)
			{
				tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// Together with the loop's t++, this skips the two extra items already placed in
				// this row.
				t+=2;
			}
			else if(textsize==14)
			{
				// At size 14 a fourth item is added and t moves on by four; any other size, such
				// as 12 or 13, falls through to the five-per-row branch below.
				if((t+3) < total_langs)
				{
					temp=t+3;
					ImageView im3=new ImageView(this);
					im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + temp),im3);
					TableRow.LayoutParams lap1=(TableRow.LayoutParams) im3.getLayoutParams();
					lap1.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
					tr1.addView(im3);
					
					TextView tv3=new TextView(this);
					tv3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					TableRow.LayoutParams lp2 = (TableRow.LayoutParams)tv3.getLayoutParams();
					lp2.setMargins(0, 0, 5, 0);
					tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt" + temp));
					tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
					lp2.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
					tr1.addView(tv3);
				}
				tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				t+=3;
			}
			else
			{
				// Fourth and fifth items for the default layout; with 7 languages, rows start at 0
				// and 5, and the second row holds languages 5 and 6.
				if((t+3) < total_langs)
				{
					temp=t+3;
					ImageView im3=new ImageView(this);
					im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + temp),im3);
					TableRow.LayoutParams lap1=(TableRow.LayoutParams) im3.getLayoutParams();
					lap1.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
					tr1.addView(im3);
					
					TextView tv3=new TextView(this);
					tv3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					TableRow.LayoutParams lp2 = (TableRow.LayoutParams)tv3.getLayoutParams();
					lp2.setMargins(0, 0, 5, 0);
					tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt" + temp));
					tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
					lp2.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
					tr1.addView(tv3);
				}
				if((t+4) < total_langs)
				{
					temp=t+4;
					ImageView im3=new ImageView(this);
					im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src" + temp),im3);
					TableRow.LayoutParams lap1=(TableRow.LayoutParams) im3.getLayoutParams();
					lap1.gravity=Gravity.CENTER_VERTICAL;//for image Centering vertially
					tr1.addView(im3);
					
					TextView tv3=new TextView(this);
					tv3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					TableRow.LayoutParams lp2 = (TableRow.LayoutParams)tv3.getLayoutParams();
					lp2.setMargins(0, 0, 5, 0);
					tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt" + temp));
					tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
					lp2.gravity=Gravity.CENTER_VERTICAL;//for text centering vertically
					tr1.addView(tv3);
				}
				tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				t+=4;
			}
		}
		
		//////////////// text,images,pet,parking
		imageloader.DisplayImage(HotelMicrosite.list_amenities.get(0).get("pet_Logo"),ImagePet);
		imageloader.DisplayImage(HotelMicrosite.list_amenities.get(0).get("parking_Logo"), ImageParking);
				
		units.setText(HotelMicrosite.list_amenities.get(0).get("unit"));
		floors.setText(HotelMicrosite.list_amenities.get(0).get("floor"));
		suites.setText(HotelMicrosite.list_amenities.get(0).get("suit"));
		TextPet.setText(HotelMicrosite.list_amenities.get(0).get("pet_Title"));
		TextParking.setText(HotelMicrosite.list_amenities.get(0).get("parking_Title"));
		

		/////////////////payment
		tablePayment.removeAllViews();
		// Entry 2's "i" holds the payment count and is parsed the same way as the language count.
		int total_paymnts = Integer.parseInt(HotelMicrosite.list_amenities.get(2).get("i"));
		// eight payment logos per row
		for(int t=0; t < total_paymnts;t++,t++,t++,t++,t++,t++,t++,t++)
		{
			// The eight-step loop header makes each row begin at a multiple of eight; with 10
			// payment methods, rows start at 0 and 8, and the second row holds two icons.
			TableRow tr1 =new TableRow(this);
			tr1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tr1.setPadding(0, 0, 0, 5);
			ImageView im=new ImageView(this);
			// Sizes are in pixels; the first four icons in a row are 45 by 45 and the next four
			// are 40 by 40.
			im.setLayoutParams(new TableRow.LayoutParams(45,45));
			imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+ t),im);
			TableRow.LayoutParams lp = (TableRow.LayoutParams)im.getLayoutParams();
			lp.setMargins(5, 0, 0, 0);
			tr1.addView(im);
			
			if((t+1) < total_paymnts)
			{
				temp=t+1;
				ImageView im2=new ImageView(this);
				im2.setLayoutParams(new TableRow.LayoutParams(45,45));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im2);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im2.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im2);
			}
			if((t+2) < total_paymnts)
			{
				temp=t+2;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(45,45));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp3 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp3.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+3) < total_paymnts)
			{
				temp=t+3;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(45,45));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+4) < total_paymnts)
			{
				temp=t+4;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(40,40));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+5) < total_paymnts)
			{
				temp=t+5;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(40,40));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+6) < total_paymnts)
			{
				temp=t+6;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(40,40));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+7) < total_paymnts)
			{
				temp=t+7;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(40,40));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			tablePayment.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}	

		/////////////////affiliations
		tableAffiliation.removeAllViews();
		// Entry 3's "i" holds the affiliation count; the loop header steps t by seven, so 15
		// affiliations give rows starting at 0, 7 and 14.
		int total_affliatns = Integer.parseInt(HotelMicrosite.list_amenities.get(3).get("i"));
		// seven affiliation logos per row
		for(int t=0; t < total_affliatns;t++,t++,t++,t++,t++,t++,t++)
		{
			TableRow tr1 =new TableRow(this);
			tr1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tr1.setPadding(0, 0, 0, 5);
			ImageView im=new ImageView(this);
			// Affiliation icons use WRAP_CONTENT, so they keep the loaded image's own size rather
			// than a fixed pixel box.
			im.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + t),im);
			TableRow.LayoutParams lp = (TableRow.LayoutParams)im.getLayoutParams();
			// Only the first three icons of each row get a 5-pixel left margin; the remaining four
			// are added with no margin set.
			lp.setMargins(5, 0, 0, 0);
			tr1.addView(im);
			
			if((t+1) < total_affliatns)
			{
				temp=t+1;
				ImageView im2=new ImageView(this);
				im2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im2);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im2.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im2);
			}
			if((t+2) < total_affliatns)
			{
				temp=t+2;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im3);
				TableRow.LayoutParams lp2 = (TableRow.LayoutParams)im3.getLayoutParams();
				lp2.setMargins(5, 0, 0, 0);
				tr1.addView(im3);
			}
			if((t+3) < total_affliatns)
			{
				temp=t+3;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im3);
				tr1.addView(im3);
			}
			if((t+4) < total_affliatns)
			{
				temp=t+4;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im3);
				tr1.addView(im3);
			}
			if((t+5) < total_affliatns)
			{
				temp=t+5;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im3);
				tr1.addView(im3);
			}
			if((t+6) < total_affliatns)
			{
				temp=t+6;
				ImageView im3=new ImageView(this);
				im3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src" + temp),im3);
				tr1.addView(im3);
			}
			// The table was emptied before this loop, so it holds only these generated rows, in
			// order.
			tableAffiliation.addView(tr1,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}	
	}
}
