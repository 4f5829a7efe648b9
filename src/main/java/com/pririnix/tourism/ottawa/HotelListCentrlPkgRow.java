/*
 * Renders one hotel entry in a list from a string map: name, location, image, formatted price, up
 * to six rating icons, an offer badge, an arrow and a map button, on an alternating background.
 * The layout is inflated once and its views are cached in a ViewHolder tag, and every call refills
 * all values. The map's "navigation" entry decides the background palette, whether the offer badge
 * may show, and how the map button launches GoogleMapIndividual. The extra map carries
 * search-level values that are only forwarded to that screen.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class HotelListCentrlPkgRow implements Row {

	private final HashMap<String, String> map;
	private final LayoutInflater inflater;
	public  ImageLoader imageLoader;
	Activity activity;
	/**
	 * Both arrays hold the same two colours in opposite order, so navigation "1" rows and other
	 * rows alternate out of phase; for example, position 0 gets list_bg_2 from the first array and
	 * list_bg_1 from the second.
	 */
	int[] bgColors = {R.color.list_bg_2, R.color.list_bg_1};
	int[] bgColors_cntrl = {R.color.list_bg_1,R.color.list_bg_2};
	/**
	 * Shared search values such as dates, guest counts, ages, room, location and package code,
	 * read only when building the map Intent.
	 */
	HashMap<String, String> extra; 
	/**
	 * Rebuilt on every getView call, so a change of app language takes effect the next time a row
	 * is bound.
	 */
	NumberFormat currencyFormatter;
	
	public HotelListCentrlPkgRow(LayoutInflater inflater, HashMap<String, String> map,
			Activity activity,HashMap<String, String> extra) {

		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());	
		this.extra = extra;
	}

	@Override
    public View getView(View convertView, int position) {

        ViewHolder holder;

        if (convertView == null) {

        	ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.hotel_list_row_cntrl, null);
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
                            (ImageView) viewGroup.findViewById(R.id.imageView9)
    		                    
                           );
            viewGroup.setTag(holder);
            convertView = viewGroup;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The French setting selects Locale.CANADA_FRENCH and any other setting selects
        // Locale.CANADA, so symbol placement and separators follow the app language rather than
        // the device locale.
        if(((MyApplication)activity.getApplication()).language.equalsIgnoreCase("French"))
		{
        	currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH);
        }
        else
        {
        	currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
        }
		
        // A state of "1" hides the arrow with INVISIBLE, which keeps its space so row contents
        // stay aligned; a missing key throws.
        if(map.get("NoRoomAvailable_state").equals("1"))
		{
        	holder.arrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.arrow.setVisibility(View.VISIBLE);
		}
        // The offer badge and map button are reset before the checks below, because a recycled
        // view may still show the previous row's state.
        holder.offer.setVisibility(View.GONE);
        holder.Inmap.setVisibility(View.VISIBLE);
        
        // An empty latitude or longitude hides the map button; only empty strings are handled, and
        // a missing key throws.
        if((map.get("lattitude").equals("")) || (map.get("longitude").equalsIgnoreCase("")))
	    {
        	holder.Inmap.setVisibility(View.GONE);
	    }
        // The offer badge appears only when navigation is not "1" and bonus is "yes".
        if(!(map.get("navigation").equals("1")))
        {
        	if(map.get("bonus").equals("yes"))
        		holder.offer.setVisibility(View.VISIBLE);
        }
    	holder.txName.setText(map.get("Name").trim());
    	holder.txaddress.setText(map.get("PropLocation"));
		imageLoader.DisplayImage(map.get("img_url"), holder.imghotel);
		// Commas are stripped before parsing, so "1,234.50" becomes 1234.5 and is then formatted
		// in the chosen locale; a price that is not numeric throws NumberFormatException.
		holder.txPrice.setText(currencyFormatter.format(Double.parseDouble(map.get("price").replaceAll(",",""))));
    	// A new listener is set on each bind and replaces the one left from the view's previous
    	// row, so the click reads this row's map.
    	holder.Inmap.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				Intent i1 = new Intent(activity,GoogleMapIndividual.class);
				i1.putExtra("lt", map.get("lattitude"));
				i1.putExtra("ln", map.get("longitude"));
				i1.putExtra("na",map.get("Name"));
				i1.putExtra("lk",map.get("img_url"));
				i1.putExtra("location",map.get("PropLocation"));
				i1.putExtra("lwst",map.get("price"));
				i1.putExtra("d1",map.get("Diamond1"));
				i1.putExtra("d2",map.get("Diamond2"));
				i1.putExtra("d3",map.get("Diamond3"));
				i1.putExtra("d4",map.get("Diamond4"));
				i1.putExtra("d5",map.get("Diamond5"));
				i1.putExtra("d6",map.get("Diamond6"));
				i1.putExtra("Address",map.get("Address"));
				i1.putExtra("tot_count",extra.get("tot_count"));
				i1.putExtra("a_date",extra.get("a_date"));
				i1.putExtra("d_date",extra.get("d_date"));
       			i1.putExtra("Propcode", map.get("Propcode"));
       			i1.putExtra("adult_count", extra.get("adult_count"));
       			i1.putExtra("child_count", extra.get("child_count"));
				i1.putExtra("s_age1", extra.get("s_age1"));
		       	i1.putExtra("s_age2", extra.get("s_age2"));
		       	i1.putExtra("s_age3", extra.get("s_age3"));
		       	i1.putExtra("s_age4", extra.get("s_age4"));
		       	i1.putExtra("s_age5", extra.get("s_age5"));
		       	i1.putExtra("s_room", extra.get("s_room"));
		       	i1.putExtra("s_locatn", extra.get("s_locatn"));
		       	// The rate plan comes from a static field on CentralHotelList rather than from the
		       	// extra map, so it is whatever that field holds at click time.
		       	i1.putExtra("s_ratePln",CentralHotelList.s_ratePln);
		       	i1.putExtra("no_hotels", extra.get("no_hotels"));
		       	i1.putExtra("NoRoomAvailable_state",map.get("NoRoomAvailable_state"));
				// Rows with navigation "1" start the map screen directly; other rows pass
				// navigation "2" and the package code and use request code 11, so the result
				// returns to this Activity's onActivityResult.
				if(map.get("navigation").equals("1"))
				{
					i1.putExtra("navigation","1");
		       		activity.startActivity(i1);
				}
				else
				{
					i1.putExtra("navigation","2");
					i1.putExtra("PkgCode", extra.get("PkgCode"));
		       		activity.startActivityForResult(i1,11);
				}
			}
		});

        String dd1 = map.get("Diamond1");
    	String dd2 = map.get("Diamond2");
    	String dd3 = map.get("Diamond3");
    	String dd4 = map.get("Diamond4");
    	String dd5 = map.get("Diamond5");
    	String dd6 = map.get("Diamond6");
    	
    	// Each Diamond value is parsed and used directly as a drawable resource id, with 0 meaning
    	// no icon; text that is not numeric throws NumberFormatException.
    	int d1 = Integer.parseInt(dd1);
    	int d2 = Integer.parseInt(dd2);
    	int d3 = Integer.parseInt(dd3);
    	int d4 = Integer.parseInt(dd4);
    	int d5 = Integer.parseInt(dd5);
    	int d6 = Integer.parseInt(dd6);
    	
        // Absent icons use INVISIBLE rather than GONE, so the remaining icons keep their
        // positions.
        if(d1!=0)
        {
        	holder.dia1.setVisibility(View.VISIBLE);
        	holder.dia1.setImageResource(d1);
        }
        else
        {
        	holder.dia1.setVisibility(View.INVISIBLE);
        }
        
        if(d2!=0)
        {
        	holder.dia2.setVisibility(View.VISIBLE);
        	holder.dia2.setImageResource(d2);
        }
        else
        {
        	holder.dia2.setVisibility(View.INVISIBLE);
        }
        
        if(d3!=0)
        {
        	holder.dia3.setVisibility(View.VISIBLE);
        	holder.dia3.setImageResource(d3);
        }
        else
        {
        	holder.dia3.setVisibility(View.INVISIBLE);
        }
        
        if(d4!=0)
        {
        	holder.dia4.setVisibility(View.VISIBLE);
        	holder.dia4.setImageResource(d4);
        }
        else
        {
        	holder.dia4.setVisibility(View.INVISIBLE);
        }
        
        if(d5!=0)
        {
        	holder.dia5.setVisibility(View.VISIBLE);
        	holder.dia5.setImageResource(d5);
        }
        else
        {
        	holder.dia5.setVisibility(View.INVISIBLE);
        }
        
        if(d6!=0)
        {
        	holder.dia6.setVisibility(View.VISIBLE);
        	holder.dia6.setImageResource(d6);
        }
        else
        {
        	holder.dia6.setVisibility(View.INVISIBLE);
        }

        // The index is position modulo 2; for example, position 5 gives index 1.
        final int colorPosition = position % bgColors.length;

        if(map.get("navigation").equals("1"))
        {
        	convertView.setBackgroundResource(bgColors[colorPosition]);
        }
        else
        {
        	convertView.setBackgroundResource(bgColors_cntrl[colorPosition]);
        }
        
        return convertView;
    }

    @Override
    public int getViewType() {
    return RowType.GALLERY_ROW.ordinal();
    }

    /**
     * Constructor parameter order differs from field order: txPrice is third and offer comes after
     * Inmap, matching the lookup order in getView.
     */
    private static class ViewHolder {

        final TextView txName,txaddress,offer,txPrice;
        final ImageView imghotel,dia1,dia2,dia3,dia4,dia5,dia6,Inmap,arrow;
        
        private ViewHolder( TextView txName,TextView txaddress,TextView txPrice, 
        		ImageView imghotel,ImageView dia1,ImageView dia2, 
        		ImageView dia3, ImageView dia4,ImageView dia5,
        		ImageView dia6,ImageView Inmap,TextView offer,ImageView arrow) {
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
            this.arrow = arrow;
        }
	}

}
