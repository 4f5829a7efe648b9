/*
 * Builds one list row for a hotel package from a string map: a header with the name, the nyt value
 * and an image, and a collapsible section holding a description and a table of ticket lines. The
 * constructor parses the row id and a reference date read from CentralHotelList.a_date. getView
 * binds a new or recycled layout through a ViewHolder kept in the view tag, rebuilds the ticket
 * table on every call, and wires a link that toggles the collapsible section. The expanded or
 * collapsed flag lives in this row object's AMState field rather than in the view, so it follows
 * the data when list views are recycled.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CentralHotelPkgRow implements Row{
	
	/**
	 * Last view returned by getView; it is either freshly inflated or the recycled convertView.
	 */
	View view;
	/**
	 * Row data keyed by plain names such as "pkgName" and by per-ticket keys with a 1-based index
	 * suffix, such as "tik_Name1".
	 */
	HashMap<String, String> map;
	Activity activity;
	
	public  ImageLoader imageLoader ; 
	
	private final LayoutInflater inflater;
	/**
	 * color holds the fill for the ticket area, set in getView; id is parsed from the map in the
	 * constructor.
	 */
	int color,id = 0;
	/**
	 * 0 means collapsed and 1 means expanded; getView reads it and the click listener flips it.
	 */
	int AMState = 0;
	/**
	 * Text size of the description view in raw pixels, copied onto the text view so both match.
	 */
	float textsize = 0;
	
	/**
	 * Same MM/dd/yyyy pattern is used for the reference date and for every ticket date, so the two
	 * can be compared.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Stays null if the reference string fails to parse, because the exception is only printed.
	 */
	public Date a_date;
	
	public CentralHotelPkgRow(LayoutInflater inflater,HashMap<String, String> map,Activity activity) 
    {
        this.inflater = inflater;
        this.activity=activity;
        this.map = map;
        // The map must hold "id" as a decimal integer string, or parseInt throws and the row is
        // not built.
        id = Integer.parseInt(map.get("id"));
		imageLoader=new ImageLoader(activity.getApplicationContext());
		try {
			// Reads the static value once at construction, so a later change to
			// CentralHotelList.a_date does not affect rows already built.
			this.a_date = formater.parse(CentralHotelList.a_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public int getViewType() {
		// Lets the adapter pick a matching recycled view; every instance of this class reports the
		// same type.
		return RowType.HOTEL_ROW.ordinal();
	}
	
	@Override
    public View getView(View convertView, int position)
	{
		final ViewHolder holder;
		
		 // A null convertView means the list has nothing to reuse, so the layout is inflated and
		 // its child views are looked up once.
		 if (convertView == null)
		 {
		        final ViewGroup parent = null ;
		        // With a null root, inflate returns the layout's own root view unattached, and the
		        // root's layout params from XML are not applied.
		        view=inflater.inflate(R.layout.central_hotel_pkg_row, parent);
		        holder= new ViewHolder((TextView) view.findViewById(R.id.cntrl_hotel_pkgName),
		        		(TextView) view.findViewById(R.id.cntrl_hotel_pkgNyt),
		        		(TextView) view.findViewById(R.id.cntrl_hotel_viewDes),
		        		(TextView) view.findViewById(R.id.cntrl_hotel_Des),
		        		(TableLayout) view.findViewById(R.id.cntrl_hotel_tik_table),
		        		(LinearLayout) view.findViewById(R.id.cntrl_hotel_linr_Des),
		        		(ImageView) view.findViewById(R.id.cntrl_hotel_pkgImg),
		        		(TextView) view.findViewById(R.id.textSELECTED),
		        		(LinearLayout) view.findViewById(R.id.destik_divider),
		        		(LinearLayout) view.findViewById(R.id.k_divider),
		        		(LinearLayout) view.findViewById(R.id.cntrl_hotel_linr_tik));
		        		// Storing the holder in the tag lets the recycled branch skip every
		        		// findViewById call.
		        		view.setTag(holder);
		 }
		 else
		 {
			 view = convertView;
			 holder=(ViewHolder) convertView.getTag();
		 }
		 		textsize=0;
		     	// Read on each bind because a recycled view may come from the other branch and
		     	// must be measured again.
		     	textsize = holder.des.getTextSize();
		     	 
		     // The extra divider shows only for rows with navigation set to "1".
		     if(map.get("navigation").equals("1"))
			     {
				 		holder.k_divider.setVisibility(View.VISIBLE);
			     }
		     else
			     {
				 		holder.k_divider.setVisibility(View.GONE);
			     }
		     
		     holder.name.setText(map.get("pkgName"));
			 holder.nyt.setText(activity.getResources().getString(R.string.Nyts)+":"+map.get("nyt"));
			 // The image is picked by the "pkgImg" value and handed to the shared ImageLoader
			 // together with the target view.
			 imageLoader.DisplayImage(map.get("pkgImg"), holder.img);
			  holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			
			 // Fully opaque light tone; the click handler reapplies it whenever the section is
			 // expanded.
			 color = Color.argb(255, 235, 235, 223);
			 
			 holder.lin_table_color.setBackgroundColor(color);
			 
			 holder.table.setVisibility(View.VISIBLE);
			 // Clearing first is needed because recycled views still hold the previous row's
			 // ticket lines, which would pile up otherwise.
			 holder.table.removeAllViews();
			 // "tickets" sets how many indexed key groups are read; for example "2" reads
			 // tik_Name1 and tik_Name2, and "0" adds no lines.
			 int tickets = Integer.parseInt(map.get("tickets"));
			 for (int i = 1; i <=tickets; i++)
		        {
		            final TableRow TR = new TableRow(activity);
		            final LayoutInflater mInflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            
		            // The ticket type decides whether the seat view shows a seat number or is
		            // reused for a time.
		            String tik_Type = map.get("tik_Type"+i);
		            RelativeLayout nestedtable = (RelativeLayout)mInflater.inflate(R.layout.table_row_cntrlhotel, null);
		            ((TextView) nestedtable.findViewById(R.id.tbl_tikName)).setText(map.get("tik_Name"+i).trim());
		            
		            // Inventory tickets always show both the seat and the date text without
		            // checking the date.
		            if(tik_Type.equalsIgnoreCase("Inventory"))
		            {
		            	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.VISIBLE);
		            	((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.VISIBLE);
		            	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setText(activity.getResources().getString(R.string.Seat)+" "+map.get("tik_seat"+i).trim());
			            ((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setText(activity.getResources().getString(R.string.Date)+" "+map.get("tik_date"+i));
		            }
		            else
		            {
		            	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.GONE);
		            	((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.VISIBLE);
		            	
		            	
		            	try
		            	{
		            		// Any parse failure is caught below, and the date view then keeps its
		            		// layout text while staying visible.
		            		Date xmlDate = formater.parse(map.get("tik_date"+i));
		            			// A ticket dated before the reference date hides its date with
		            			// INVISIBLE, which still reserves its space; for example,
		            			// 03/01/2020 against a reference of 03/05/2020 is hidden.
		            			if(xmlDate.before(a_date))
		            			{
		            				((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.INVISIBLE);
		            			}
		            			else
		            			{
		            				((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setText(activity.getResources().getString(R.string.Date)+" "+map.get("tik_date"+i));
		            				// A time of "0" leaves the seat view GONE, so only the date
		            				// line shows.
		            				if(!map.get("tik_time"+i).equals("0"))
		            				{
		            					((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.VISIBLE);
		            					((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setText(activity.getResources().getString(R.string.Time)+" "+map.get("tik_time"+i));
			            			}
		            			}                		                            		
		            	} 
		            	catch (Exception e)
		            	{
		            		e.printStackTrace();
		            	}
		            }
		            
		            // When the key is missing, both adult views keep whatever visibility the
		            // inflated layout gives them; a null or "0" value hides them.
		            if(map.containsKey("tik_adultCount"+i) )
		        	{
		            	if( map.get("tik_adultCount"+i) == null || map.get("tik_adultCount"+i).equals("0"))
		            	{
		            		((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setVisibility(View.GONE);
		            		((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setVisibility(View.GONE);		            		
		            	}
		            	else
		            	{
		            		 ((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setVisibility(View.VISIBLE);
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setVisibility(View.VISIBLE);
			            	 
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setText(map.get("tik_adultText"+i));
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setText(map.get("tik_adultCount"+i));
		            	}
		            }
		            // Follows the same rule as adults: the key must be present, and null or "0"
		            // hides the label and count.
		            if(map.containsKey("tik_chldCount"+i))
		            {
		            	if( map.get("tik_chldCount"+i) == null || map.get("tik_chldCount"+i).equals("0"))
		            	{
		            		((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setVisibility(View.GONE);
		            		((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setVisibility(View.GONE);		            		
		            	}
		            	else
		            	{
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setVisibility(View.VISIBLE);
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setVisibility(View.VISIBLE);
			            	 
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setText(map.get("tik_chldText"+i));
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setText(map.get("tik_chldCount"+i));
		            	}
		            }
		            // Senior views follow the same present, null or "0" rule, and the label text
		            // comes from tik_snrText with the same index.
		            if(map.containsKey("tik_snrCount"+i))
		            {
		            	if( map.get("tik_snrCount"+i) == null || map.get("tik_snrCount"+i).equals("0"))
		            	{
		            		((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setVisibility(View.GONE);
		            		((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setVisibility(View.GONE);		            		
		            	}
		            	else
		            	{
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setVisibility(View.VISIBLE);
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setVisibility(View.VISIBLE);
			            	 
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setText(map.get("tik_snrText"+i));
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setText(map.get("tik_snrCount"+i));
		            	}
		            }
		            // Group views use the "tik_grpCount" and "tik_grpText" keys, while the view
		            // ids use "gp".
		            if(map.containsKey("tik_grpCount"+i))
		            {
		            	if( map.get("tik_grpCount"+i) == null || map.get("tik_grpCount"+i).equals("0"))
		            	{
		            		((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setVisibility(View.GONE);
		            		((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setVisibility(View.GONE);		            		
		            	}
		            	else
		            	{
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setVisibility(View.VISIBLE);
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setVisibility(View.VISIBLE);
			            	 
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setText(map.get("tik_grpText"+i));
			            	 ((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setText(map.get("tik_grpCount"+i));
		            	}
		            };

		            // Each inflated ticket layout gets its own TableRow, which is added full width
		            // with its height set by content.
		            TR.addView(nestedtable);
		            holder.table.addView(TR,new TableLayout.LayoutParams(
		    				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		        }
			 
			 // Both navigation branches apply the same visibility for each AMState value; the
			 // navigation flag only affects k_divider, which is set earlier.
			 if(map.get("navigation").equals("1"))
			 {
				 // Collapsed rows hide the table again even though it was made visible before the
				 // loop, so the ticket lines are built but not shown.
				 if(AMState==0)
				 {
					   	holder.des.setVisibility(View.GONE);
					   	holder.viewDes.setText(R.string.link_show);
					   	holder.text.setVisibility(View.GONE);
					   	holder.divider.setVisibility(View.GONE);
					   	holder.table.setVisibility(View.GONE);
				 }
				 else
				 {
					 	holder.viewDes.setText(R.string.link_hide);
					   	holder.des.setVisibility(View.VISIBLE);
					   	holder.des.setText(map.get("des"));
				   		holder.text.setVisibility(View.VISIBLE);
				   		// Unit 0 is the pixel unit, so the value read from getTextSize is applied
				   		// unchanged.
				   		holder.text.setTextSize(0, textsize);
				   	 	holder.divider.setVisibility(View.VISIBLE);
				   	   holder.table.setVisibility(View.VISIBLE);
				 }
			 }
			 else
			 {
				 if(AMState==0)
					{
						holder.des.setVisibility(View.GONE);
						holder.viewDes.setText(R.string.link_show);
						holder.text.setVisibility(View.GONE);
						holder.table.setVisibility(View.GONE);
						holder.divider.setVisibility(View.GONE);
					}
					else
					{
						holder.viewDes.setText(R.string.link_hide);
						holder.des.setVisibility(View.VISIBLE);
						holder.des.setText(map.get("des"));
						holder.text.setVisibility(View.VISIBLE);
						holder.text.setTextSize(0, textsize);
						holder.divider.setVisibility(View.VISIBLE);
						holder.table.setVisibility(View.VISIBLE);
					}
			 }
			 
			 	// Replaced on every bind, so a recycled view's link always toggles the row object
			 	// bound most recently, using that row's holder and AMState.
			 	holder.viewDes.setOnClickListener(new View.OnClickListener() 
				{
					@Override
				public void onClick(View v)
				{
						if(map.get("navigation").equals("1"))
						 {
							// Expanding restores the fill color, shows the description, divider,
							// text and table, and then records the new state.
							if(AMState==0)
							{
								holder.viewDes.setText(R.string.link_hide);
								holder.lin_table_color.setBackgroundColor(color);
							   	holder.des.setVisibility(View.VISIBLE);
							   	holder.des.setText(map.get("des"));
							   	holder.divider.setVisibility(View.VISIBLE);
							   	
								holder.text.setVisibility(View.VISIBLE);
								holder.text.setTextSize(0, textsize);
						   		
						   		holder.table.setVisibility(View.VISIBLE);
								AMState = 1;
							}
							else
							{
								// Collapsing sets the background to the integer 1 instead of
								// color; the next getView call puts color back whatever the state.
								holder.lin_table_color.setBackgroundColor(1);
								holder.des.setVisibility(View.GONE);
								holder.viewDes.setText(R.string.link_show);
								holder.text.setVisibility(View.GONE);
								holder.table.setVisibility(View.GONE);
								holder.divider.setVisibility(View.GONE);
								AMState = 0;
							}
						 }
						 
						 else
						 {
						
								// Same toggle as the navigation branch, with the steps in a
								// slightly different order and the same end state.
								if(AMState==0)
								{
									holder.viewDes.setText(R.string.link_hide);
									holder.lin_table_color.setBackgroundColor(color);
								   	holder.des.setVisibility(View.VISIBLE);
								   	holder.des.setText(map.get("des"));
									holder.text.setVisibility(View.VISIBLE);
									holder.text.setTextSize(0, textsize);
									holder.table.setVisibility(View.VISIBLE);
									holder.divider.setVisibility(View.VISIBLE);
									AMState = 1;
								}
								else
								{
									holder.des.setVisibility(View.GONE);
									
									holder.lin_table_color.setBackgroundColor(1);
									holder.viewDes.setText(R.string.link_show);
									holder.text.setVisibility(View.GONE);
									holder.table.setVisibility(View.GONE);
									holder.divider.setVisibility(View.GONE);
									AMState = 0;
								}
						 	}
							
						 
				}
		});
		return view;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding does not search the view tree
	 * again.
	 */
	private static class ViewHolder
    {
		
	/**	A TextView that is used to show the Package Name. */
		final TextView name;
		/** A TextView that is used to show the Package NYTs. */
		final TextView nyt;
		/** A TextView that is used to show link for the Package descriptions. */
		final TextView viewDes;
		/** A TextView that is used to show the package description. */
		final TextView des;
		/** A TableLayout that is used to show the Tickets. */
		final TableLayout table;
		/** A LinearLayout that holds the TextView for the descriptions. */
		final LinearLayout linlayout;
		/** A ImageView that is used to show the package images. */
		final ImageView img;
		
		/**
		 * Bound to R.id.textSELECTED; it is shown and sized to match the description only while
		 * the row is expanded.
		 */
		final TextView text;
		
		/**
		 * divider follows the expand state; k_divider follows only the navigation flag;
		 * lin_table_color receives the background fill.
		 */
		final LinearLayout divider,k_divider,lin_table_color;
		
        /**
         * This is the constructor for the ViewHolder that initializes the
         * fields.
         *
         * @param img The ImageView for the inflated row
         * @param name The Package Name TextView for the inflated row
         * @param nyt The Package TextView for the inflated row
         * @param viewDes The link to view descr TextView for the inflated row
         * @param des The Package Description TextView for the inflated row
         * @param linlayout The LinearLayout that holds the descriptions TextView for the inflated row
         * @param table Table layout that holds the Tickets for each Package for the inflated row
         *
         */
        private ViewHolder(final TextView name, final TextView nyt, final TextView viewDes,
                final TextView des,final TableLayout table,final LinearLayout linlayout,final ImageView img,
              final TextView text,LinearLayout divider,LinearLayout k_divider,LinearLayout lin_table_color)
        {
            // The argument order here differs from the constructor's parameter order, and the call
            // in getView must follow the parameter order.
            this.img=img;
            this.name = name;
            this.nyt=nyt;
            this.viewDes = viewDes;
            this.des = des;
            this.table = table;
            this.linlayout= linlayout;
            this.text=text;
            this.divider = divider;
            this.k_divider=k_divider;
            this.lin_table_color = lin_table_color;
        }
    }
}
