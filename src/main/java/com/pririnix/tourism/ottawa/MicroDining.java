/*
 * Shows a hotel's dining page from the shared HotelMicrosite.list_dining list, where entry 0 holds
 * the overall dining image and description and each later entry describes one restaurant. onCreate
 * binds the views, fills the header from entry 0, then inflates one table row per restaurant.
 * Tapping a restaurant's image looks its entry up again by list position and passes its image
 * links to the gallery screen, or shows a short message when it has none.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class MicroDining extends Activity{

	ImageView img;
	TextView des,TextRestaurants;
	TableLayout table;
	ImageLoader imageLoader;
	
	 @Override
	 	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.micro_dining);        
	        img = (ImageView) findViewById(R.id.mc_dn_img);
	        des = (TextView)findViewById(R.id.mc_dn_des);
	        TextRestaurants = (TextView)findViewById(R.id.mc_dn_TextRestaurants);
	        table = (TableLayout)findViewById(R.id.mc_dn_table);
	        imageLoader = new ImageLoader(this);
	        // An empty list shows the no-details text and hides the restaurants heading, leaving
	        // the image and table untouched.
	        if(HotelMicrosite.list_dining.size()==0){
	        	des.setText(R.string.No_details);
	        	TextRestaurants.setVisibility(View.INVISIBLE);
	        }
	        else{
	        	imageLoader.DisplayImage(HotelMicrosite.list_dining.get(0).get("diningImg"), img);
		        
	        	des.setText(HotelMicrosite.list_dining.get(0).get("diningDes"));
	        	table.removeAllViews();
	    		// A single entry is the header alone, so the count is 0 and the heading stays
	    		// hidden.
	    		int restaurant_count = HotelMicrosite.list_dining.size()-1;
	    		if(restaurant_count > 0)
	    		{
	    			TextRestaurants.setVisibility(View.VISIBLE);
	    		
		    		// y is incremented for every entry, entry 0 included, so it always equals the
		    		// entry's list position; the third entry (index 2) gets tag "2".
		    		int y=0;
		    		for(final HashMap<String, String>map:HotelMicrosite.list_dining){
		    			
		    			// Entry 0 is skipped here because it was already shown as the header.
		    			int current = HotelMicrosite.list_dining.indexOf(map);
		    			
		    			if(current > 0)
		    			{	 
		    			
		    				TableRow TR = new TableRow(MicroDining.this);            		
		
		    				LayoutInflater inflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    				LinearLayout nestedtable = (LinearLayout)inflater2.inflate(R.layout.micro_restaurant_row,null);
		    				final TextView name_tv = (TextView)nestedtable.findViewById(R.id.mc_res_name);
		    				name_tv.setText(map.get("ResturantName"));
		    				// The tag carries this row's list position into the click listener
		    				// below, which reads it back to find the entry.
		    				name_tv.setTag(""+y);
		    				
		    				((TextView)nestedtable.findViewById(R.id.mc_res_des)).setText(map.get("ResturantDes"));
		    				((TextView)nestedtable.findViewById(R.id.mc_res_theme)).setText("Theme :"+map.get("ResturantTheme"));
		    				((TextView)nestedtable.findViewById(R.id.mc_res_hours)).setText("Working Hours :"+map.get("ResturantHours"));
					       
					        // Only the first image link decides whether a thumbnail is shown; a
					        // restaurant without ResturantImg0 has its image view removed from the
					        // layout.
					        if(map.containsKey("ResturantImg0"))
			            	 {
			            		 	imageLoader.DisplayImage(map.get("ResturantImg0"),(ImageView)nestedtable.findViewById(R.id.mc_res_img));
			            	 }else{
			            		 ((ImageView)nestedtable.findViewById(R.id.mc_res_img)).setVisibility(View.GONE);
			            	 }
					        
		    				((ImageView)nestedtable.findViewById(R.id.mc_res_img)).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String index_str = (String)name_tv.getTag();
									int index = Integer.parseInt(index_str);
									// Key "i" holds the image count; with 3, the gallery gets
									// imglink0 to imglink2 from ResturantImg0 to ResturantImg2,
									// plus "count" as the original string.
									int count = Integer.parseInt(HotelMicrosite.list_dining.get(index).get("i"));
									if(count>0)
									{
										Intent i1 = new Intent(MicroDining.this,GalleryHotel.class);
										for(int t=0;t<count;t++){
											i1.putExtra("imglink"+t, HotelMicrosite.list_dining.get(index).get("ResturantImg"+t));
										}
										i1.putExtra("count", HotelMicrosite.list_dining.get(index).get("i"));
										startActivity(i1);
									} else
										Toast.makeText(MicroDining.this, getString(R.string.No_moreImg), Toast.LENGTH_SHORT).show();
									
								}
							});

		    				TR.setPadding(0, 0, 0, 6);

		    				TR.addView(nestedtable);
		        			table.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        		}	
		        		y++;
		        	}
		    		
	    		}else
		    	{
		    		TextRestaurants.setVisibility(View.INVISIBLE);
		    	}
    		
	        }
	 }
}
