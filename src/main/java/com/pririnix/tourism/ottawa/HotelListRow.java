/*
 * Binds one hotel search result, held as a string map, into a reusable list row and wires the
 * row's taps to other screens. getView inflates the layout only when no view is passed in, caching
 * its child views in a ViewHolder stored as the view's tag. On every call it then resets
 * visibility, layout rules, text, images and click listeners from this row's map, so a recycled
 * view keeps nothing from the hotel it showed before. Search parameters come partly from static
 * fields of SearchResultHotel and partly from the extra map, and are sent as intent extras to the
 * calendar, microsite, redirect and map activities.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class HotelListRow implements Row
{
	/**
	 * Set again on every getView call from the application language and used later in that same
	 * call to format the price, so it always matches the current language.
	 */
	NumberFormat currencyFormatter;
	/**
	 * Two row backgrounds that alternate by list position.
	 */
	int[] bgColors = {R.color.list_bg_1,R.color.list_bg_2};
	int[] bgColors_cntrl = {R.color.list_bg_1,R.color.list_bg_2};
	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups. The
	 * constructor's argument order differs from the field order, so a new argument must line up
	 * with the matching position in the call in getView.
	 */
	private static class ViewHolder 
	{
		final TextView txName;
		final TextView txaddress;
		final ImageView imghotel, dia1, dia2, dia3, dia4, dia5, dia6,Inmap, REALoffer,flexCalendar,arrow;
		final TextView txPrice, offer,lowestRateTxt ;
		private ViewHolder(TextView txName,
				TextView txaddress, TextView txPrice, ImageView imghotel, ImageView dia1, ImageView dia2, ImageView dia3,ImageView dia4,ImageView dia5,ImageView dia6,ImageView Inmap,TextView offer,
				ImageView REALoffer, TextView lowestRate, ImageView arrow, ImageView flexCalendar)
		{
					this.txName = txName;
					this.txaddress = txaddress;
					this.imghotel = imghotel;
					this.dia1 = dia1;
					this.dia2 = dia2;
					this.dia3 = dia3;
					this.dia4 = dia4;
					this.dia5 = dia5;
					this.dia6 = dia6;
					this.offer = offer;
					this.txPrice = txPrice;
					this.Inmap = Inmap;
					this.REALoffer = REALoffer;
					this.lowestRateTxt= lowestRate;
					this.flexCalendar = flexCalendar;
					this.arrow = arrow;
		}
	}
	private final HashMap<String, String> map;
	Activity activity;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	HashMap<String, String> extra;
	
	/**
	 * map holds this hotel's fields and extra holds search values shared by the result list. Each
	 * row builds its own ImageLoader from the application context.
	 */
	public HotelListRow(LayoutInflater inflater,
			HashMap<String, String> map, Activity activity,
			HashMap<String, String> extra) 
	{
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.extra = extra;
	}

	@Override
	public View getView(View convertView, int position) 
	{
		View view = convertView;
		final ViewHolder holder;
		
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once. Otherwise the holder saved in the tag is reused.
		if (view == null) 
		{
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(
					R.layout.hotel_list_row, null);
			holder = new ViewHolder(
					
					(TextView) viewGroup.findViewById(R.id.l_Name),
					(TextView) viewGroup.findViewById(R.id.address_list),
					(TextView) viewGroup.findViewById(R.id.lw_price),
					(ImageView) viewGroup.findViewById(R.id.hotel_img),
					(ImageView) viewGroup.findViewById(R.id.diamond1),
					(ImageView) viewGroup.findViewById(R.id.diamond2),
					(ImageView) viewGroup.findViewById(R.id.diamond3),
					(ImageView) viewGroup.findViewById(R.id.diamond4),
					(ImageView) viewGroup.findViewById(R.id.diamond5),
					(ImageView) viewGroup.findViewById(R.id.rating_label),
					(ImageView) viewGroup.findViewById(R.id.map_row),
					(TextView) viewGroup.findViewById(R.id.offer),
					(ImageView) viewGroup.findViewById(R.id.realoffer),
					(TextView) viewGroup.findViewById(R.id.textView4),
					(ImageView) viewGroup.findViewById(R.id.imageView9),
					(ImageView) viewGroup.findViewById(R.id.imageView1));
			viewGroup.setTag(holder);
			view = viewGroup;
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The language flag on MyApplication picks both the currency locale and the label text. In
		// French, five known English rate labels are translated and any other label is shown
		// unchanged. In every other language only "INTERNET RATE" is renamed.
		if(((MyApplication)activity.getApplication()).language.equalsIgnoreCase("French"))
		{
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH);
			if(SearchResultHotel.lowestRateText.equals("BEST RATE"))
				holder.lowestRateTxt.setText("MEILLEUR RATE");
			else if(SearchResultHotel.lowestRateText.equals("CAA/AAA RATE"))
				holder.lowestRateTxt.setText("TAUX CAA/AAA");
			else if(SearchResultHotel.lowestRateText.equals("SENIOR RATE"))
				holder.lowestRateTxt.setText("TAUX SENIOR");
			else if(SearchResultHotel.lowestRateText.equals("INTERNET RATE"))
				holder.lowestRateTxt.setText("ACHAT À L'AVANCE");
			else if(SearchResultHotel.lowestRateText.equals("PACKAGE RATE"))
				holder.lowestRateTxt.setText("TAUX FORFAITS");
			else 
				holder.lowestRateTxt.setText(SearchResultHotel.lowestRateText);
		}
		else
		{
			currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
			if(SearchResultHotel.lowestRateText.equals("INTERNET RATE"))
				holder.lowestRateTxt.setText("ADVANCE PURCHASE");
			else
				holder.lowestRateTxt.setText(SearchResultHotel.lowestRateText);
		}
		// addRule with 0 removes a rule and -1 turns it on. Because rows are recycled, each branch
		// clears the other branch's rule, so a row that was once PEGSMETA does not keep the arrow
		// aligned right.
		if (map.get("Group").equals("PEGSMETA")) 
			{
			holder.flexCalendar.setVisibility(View.VISIBLE);
			 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			 holder.arrow.setLayoutParams(params);
			}
		 else 
			{
			holder.flexCalendar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			 holder.arrow.setLayoutParams(params);
			
			}
		// The listener is replaced on each bind so that the click reads this row's Propcode rather
		// than that of the hotel the view last showed.
		holder.flexCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			Intent in = new Intent(activity,HotelDirectCalendar.class);
			 in.putExtra("a_date",SearchResultHotel.arvl);
	    	    in.putExtra("d_date",SearchResultHotel.dpt);
	    	    in.putExtra("adult_count",SearchResultHotel.adult_count);
	    	    in.putExtra("child_count",SearchResultHotel.child_count);
	    	    in.putExtra("s_age1",SearchResultHotel.s_age1);
	    	    in.putExtra("s_age2",SearchResultHotel.s_age2);
	    	    in.putExtra("s_age3",SearchResultHotel.s_age3);
	    	    in.putExtra("s_age4",SearchResultHotel.s_age4);
	    	    in.putExtra("s_age5",SearchResultHotel.s_age5);
	    	    in.putExtra("s_room",SearchResultHotel.s_room);
	    	    in.putExtra("s_locatn",SearchResultHotel.s_locatn);
	    	    in.putExtra("s_ratePln",SearchResultHotel.s_ratePln);
	    	    in.putExtra("propcode",map.get("Propcode"));
			activity.startActivity(in);
			}	
		});		
		
		
		// These views are reset to their default state before the conditions below. Otherwise a
		// recycled row would keep the visibility set for a previous hotel.
		holder.arrow.setVisibility(View.VISIBLE);
		
		holder.offer.setVisibility(View.GONE);
		holder.REALoffer.setVisibility(View.GONE);
		holder.Inmap.setVisibility(View.VISIBLE);
		
		// An empty latitude or longitude hides the map icon, since there is no point to show. A
		// missing key gives null here and throws.
		if(map.get("lattitude").equals("")||map.get("longitude").equalsIgnoreCase(""))
		{
			holder.Inmap.setVisibility(View.GONE);
		}
		
		// With navigation "1" only the REALoffer icon can show. Any other value shows the bonus
		// offer text when bonus is "yes".
		if(map.get("navigation").equals("1"))
		{
			holder.REALoffer.setVisibility(View.VISIBLE);
		}
		else
		{
			if(map.get("bonus").equals("yes"))
				holder.offer.setVisibility(View.VISIBLE);
		}
		holder.REALoffer.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The tap is routed by Group. REGULAR opens the microsite, while PEGSMETA and
				// RTDIRECT open RedirectUrl in "ViewWebsite" mode with the same extras. Pegs2 and
				// any other group do nothing.
				if(map.get("Group").equals("REGULAR"))
				{
					Intent intt = new Intent(activity,HotelMicrosite.class);
					intt.putExtra("PropCode",map.get("Propcode"));
					intt.putExtra("path","0");
					// The dates extra is a display string that joins the arrival and departure
					// text with the localized "to" string.
					intt.putExtra("dates", SearchResultHotel.a_date+" "+activity.getResources().getString(R.string.to)+" "+SearchResultHotel.d_date);
					intt.putExtra("a_date",SearchResultHotel.arvl);
				    intt.putExtra("d_date",SearchResultHotel.dpt);
				    intt.putExtra("adult_count",SearchResultHotel.adult_count);
				    intt.putExtra("child_count",SearchResultHotel.child_count);
				    intt.putExtra("s_age1",SearchResultHotel.s_age1);
				    intt.putExtra("s_age2",SearchResultHotel.s_age2);
				    intt.putExtra("s_age3",SearchResultHotel.s_age3);
				    intt.putExtra("s_age4",SearchResultHotel.s_age4);
				    intt.putExtra("s_age5",SearchResultHotel.s_age5);
				    intt.putExtra("s_room",SearchResultHotel.s_room);
				    intt.putExtra("s_locatn",SearchResultHotel.s_locatn);
				    intt.putExtra("s_ratePln",SearchResultHotel.s_ratePln);
				    activity.startActivity(intt);
				}
				else if (map.get("Group").equals("Pegs2"))
				{
					
				}
				else if (map.get("Group").equals("PEGSMETA"))
				{
					
					Intent in = new Intent(activity,RedirectUrl.class);
					in.putExtra("a_date",SearchResultHotel.arvl);
					in.putExtra("d_date",SearchResultHotel.dpt);
					in.putExtra("adult_count",SearchResultHotel.adult_count);
					in.putExtra("child_count",SearchResultHotel.child_count);
					in.putExtra("s_age1",SearchResultHotel.s_age1);
					in.putExtra("s_age2",SearchResultHotel.s_age2);
					in.putExtra("s_age3",SearchResultHotel.s_age3);
					in.putExtra("s_age4",SearchResultHotel.s_age4);
					in.putExtra("s_age5",SearchResultHotel.s_age5);
					in.putExtra("s_room",SearchResultHotel.s_room);
					in.putExtra("s_locatn",SearchResultHotel.s_locatn);
					in.putExtra("s_ratePln",SearchResultHotel.s_ratePln);
					in.putExtra("propcode",map.get("Propcode"));
					in.putExtra("viewOrBook", "ViewWebsite");
					activity.startActivity(in);
				}
				else if(map.get("Group").equals("RTDIRECT") ) 
				{
					Intent in = new Intent(activity,RedirectUrl.class);
					in.putExtra("a_date",SearchResultHotel.arvl);
					in.putExtra("d_date",SearchResultHotel.dpt);
					in.putExtra("adult_count",SearchResultHotel.adult_count);
					in.putExtra("child_count",SearchResultHotel.child_count);
					in.putExtra("s_age1",SearchResultHotel.s_age1);
					in.putExtra("s_age2",SearchResultHotel.s_age2);
					in.putExtra("s_age3",SearchResultHotel.s_age3);
					in.putExtra("s_age4",SearchResultHotel.s_age4);
					in.putExtra("s_age5",SearchResultHotel.s_age5);
					in.putExtra("s_room",SearchResultHotel.s_room);
					in.putExtra("s_locatn",SearchResultHotel.s_locatn);
					in.putExtra("s_ratePln",SearchResultHotel.s_ratePln);
					in.putExtra("propcode",map.get("Propcode"));
					in.putExtra("viewOrBook", "ViewWebsite");
					activity.startActivity(in);
				}
			}
		});
		
		// Name is trimmed, but PropLocation is shown as given.
		holder.txName.setText(map.get("Name").trim());
		holder.txaddress.setText(map.get("PropLocation"));

		// The hotel image is loaded through the row's ImageLoader into the reused image view.
		imageLoader.DisplayImage(map.get("img_url"), holder.imghotel);

		// Thousands separators are removed before parsing. For example, "1,234.50" becomes 1234.5
		// and is shown by the Locale.CANADA formatter as "$1,234.50". A price that is not numeric
		// throws NumberFormatException and stops the row from binding.
		holder.txPrice.setText(currencyFormatter.format(Double.parseDouble(map.get("price").replaceAll(",", "")	)));
		// The map screen gets the hotel's details from map and most search values from extra, but
		// s_ratePln and ratePlan_PKg from SearchResultHotel's static fields.
		holder.Inmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(activity, GoogleMapIndividual.class);
				i1.putExtra("lt", map.get("lattitude"));
				i1.putExtra("ln", map.get("longitude"));
				i1.putExtra("na", map.get("Name"));
				i1.putExtra("lk", map.get("img_url"));
				i1.putExtra("location", map.get("PropLocation"));
				i1.putExtra("lwst", map.get("price"));
				i1.putExtra("d1", map.get("Diamond1"));
				i1.putExtra("d2", map.get("Diamond2"));
				i1.putExtra("d3", map.get("Diamond3"));
				i1.putExtra("d4", map.get("Diamond4"));
				i1.putExtra("d5", map.get("Diamond5"));
				i1.putExtra("d6", map.get("Diamond6"));
				i1.putExtra("Address", map.get("Address"));
				i1.putExtra("tot_count", extra.get("tot_count"));
				i1.putExtra("a_date",extra.get("a_date"));
			    i1.putExtra("d_date",extra.get("d_date"));
			    i1.putExtra("Propcode",map.get("Propcode"));
			    i1.putExtra("adult_count",extra.get("adult_count"));
			    i1.putExtra("child_count",extra.get("child_count"));
			    i1.putExtra("s_age1",extra.get("s_age1"));
			    i1.putExtra("s_age2",extra.get("s_age2"));
			    i1.putExtra("s_age3",extra.get("s_age3"));
			    i1.putExtra("s_age4",extra.get("s_age4"));
			    i1.putExtra("s_age5",extra.get("s_age5"));
			    i1.putExtra("s_room",extra.get("s_room"));
			    i1.putExtra("s_locatn",extra.get("s_locatn"));
			    i1.putExtra("s_ratePln",SearchResultHotel.s_ratePln);
			    i1.putExtra("no_hotels", extra.get("no_hotels"));
			    // Any navigation value other than "1" is sent as "2", and only that case also
			    // carries the package code.
			    if(map.get("navigation").equals("1"))
			    		i1.putExtra("navigation", "1");
			    else
			    	{
			    		i1.putExtra("navigation", "2");
			    		i1.putExtra("PkgCode", extra.get("PkgCode"));			    		
			    	}
			    i1.putExtra("ratePlan_PKg", SearchResultHotel.ratePlan_PKg+"");
			    i1.putExtra("Group", map.get("Group"));
				activity.startActivity(i1);
			}
		});

		// Rating icons are given as drawable resource ids; 0 leaves the slot empty
		String dd1 = map.get("Diamond1");
		String dd2 = map.get("Diamond2");
		String dd3 = map.get("Diamond3");
		String dd4 = map.get("Diamond4");
		String dd5 = map.get("Diamond5");
		String dd6 = map.get("Diamond6");

		// Each value must parse as an integer, or the bind throws.
		int d1 = Integer.parseInt(dd1);
		int d2 = Integer.parseInt(dd2);
		int d3 = Integer.parseInt(dd3);
		int d4 = Integer.parseInt(dd4);
		int d5 = Integer.parseInt(dd5);
		int d6 = Integer.parseInt(dd6);

		// INVISIBLE rather than GONE keeps the empty slot's space, so the icons that follow keep
		// their positions in the layout.
		if (d1 != 0) {
			holder.dia1.setVisibility(View.VISIBLE);
			holder.dia1.setImageResource(d1);
		}
		else
		{
			holder.dia1.setVisibility(View.INVISIBLE);
		}
		if (d2 != 0) {
			holder.dia2.setVisibility(View.VISIBLE);
			holder.dia2.setImageResource(d2);
		}
		else
		{
			holder.dia2.setVisibility(View.INVISIBLE);
		}
		if (d3 != 0) {
			holder.dia3.setVisibility(View.VISIBLE);
			holder.dia3.setImageResource(d3);
		}
		else
		{
			holder.dia3.setVisibility(View.INVISIBLE);
		}
		if (d4 != 0) {
			holder.dia4.setVisibility(View.VISIBLE);
			holder.dia4.setImageResource(d4);
		}
		else
		{
			holder.dia4.setVisibility(View.INVISIBLE);
		}
		if (d5 != 0) {
			holder.dia5.setVisibility(View.VISIBLE);
			holder.dia5.setImageResource(d5);
		}
		else
		{
			holder.dia5.setVisibility(View.INVISIBLE);
		}
		if (d6 != 0) {
			holder.dia6.setVisibility(View.VISIBLE);
			holder.dia6.setImageResource(d6);
		}
		else
		{
			holder.dia6.setVisibility(View.INVISIBLE);
		}
		
		// The position modulo the array length alternates the two colours. For example, position 4
		// gives index 0 (list_bg_1) and position 5 gives index 1 (list_bg_2).
		int colorPosition = position % bgColors.length;
        // The navigation flag picks which colour array to use, and the computed index applies to
        // either one.
        if(map.get("navigation").equals("1"))
        	view.setBackgroundResource(bgColors[colorPosition]);
        else
        	view.setBackgroundResource(bgColors_cntrl[colorPosition]);
		
		return view;
	}
	 /**
	  * Reports this row's kind as a RowType ordinal, so rows of different Row implementations can
	  * be told apart.
	  */
	 @Override
	 public int getViewType() {
		    return RowType.GALLERY_ROW.ordinal();
		  }
}
