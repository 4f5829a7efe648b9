/*
 * Shows directions to a hotel from the shared HotelMicrosite.list_direction list, read by
 * position: entry 0 holds a table of nearby places with distances, entry 1 the map coordinates,
 * and entries from 2 on a heading and text each. onCreate places one pin on the map when
 * coordinates exist, appends the direction texts to a vertical layout, then builds the distance
 * table with Km and Miles columns. The nested overlay class holds the pin items the map draws.
 */
package com.pririnix.tourism.ottawa;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicroDirections extends MapActivity {

	String[] a_arr1,a_arr2,a_arr3;
	TableLayout table;
	TextView txt_heading;
	LinearLayout linear1_texts;
	MapView mapView; 
	MapController mc1;
	/**
	 * textsize is in pixels, taken from the heading, and reused for every text view built in code.
	 */
	float lat, lon,textsize;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_direction);
        txt_heading = (TextView)findViewById(R.id.mc_dir_table_heading);
        linear1_texts = (LinearLayout)findViewById(R.id.mc_dir_linear1_texts);
        table = (TableLayout)findViewById(R.id.mc_dir_table);
        
        mapView = (MapView)findViewById(R.id.mapview_micro);
        
        // The map is hidden only when both latitude and longitude are empty strings; entry 1 must
        // exist for either branch.
        if(HotelMicrosite.list_direction.get(1).get("latitude").equals("") 
        		&& HotelMicrosite.list_direction.get(1).get("longitude").equals("") )
        {
        	mapView.setVisibility(MapView.GONE);
        }
        else
        {
		        mapView.setVisibility(MapView.VISIBLE);
		        lat = Float.parseFloat(HotelMicrosite.list_direction.get(1).get("latitude"));
		        lon = Float.parseFloat(HotelMicrosite.list_direction.get(1).get("longitude"));
		        mc1 = mapView.getController(); 
		        mapView.setBuiltInZoomControls(true); 		   
		        List<Overlay> mapOverlays = mapView.getOverlays();
		       
		       Drawable drawable = this.getResources().getDrawable(R.drawable.pushpin);
		       HelloItemizedOverlay1 itemizedoverlay = new 
		       HelloItemizedOverlay1(drawable);
		       
		       // GeoPoint takes whole micro-degrees, so a latitude of 45.42 becomes 45420000 after
		       // scaling by one million and truncating to int.
		       GeoPoint point2 = new GeoPoint((int) (lat*1E6) , (int) (lon*1E6));
		       OverlayItem overlayitem2 = new OverlayItem(point2, "jt", "ji");
		       
		       mc1.animateTo(point2);
		       mc1.setZoom(16); 
		       
		       // addOverlay calls populate, so the item is registered before the overlay joins the
		       // map's overlay list.
		       itemizedoverlay.addOverlay(overlayitem2);
		       
		       mapOverlays.add(itemizedoverlay);
        }
        
        // getTextSize returns pixels, which is why every setTextSize below passes COMPLEX_UNIT_PX;
        // subtracting 1 makes body text one pixel smaller than the heading.
        textsize = txt_heading.getTextSize()-1 ;
        
        for(HashMap<String, String> map:HotelMicrosite.list_direction)
        {
        	// indexOf gives the first entry equal to this map, so positions 0 and 1 (table data
        	// and coordinates) are skipped and only directions are listed.
        	int current = HotelMicrosite.list_direction.indexOf(map);
	        if(current > 1)
	        {
	        	TextView tv = new TextView(MicroDirections.this);
	        	
	            //Directions heading
	            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				           		 LayoutParams.WRAP_CONTENT);
	            tv.setLayoutParams(params);
	            tv.setText(map.get("directionName"));
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	            // Each direction adds two views in order, a bold name then its description, with 4
	            // px top padding separating it from the previous entry.
	            tv.setTypeface(null, Typeface.BOLD); 
	            tv.setPadding(0, 4, 0, 0);
	            linear1_texts.addView(tv);
	            
	            tv = new TextView(MicroDirections.this);
	        	
	            //Directions content
	            params = new LayoutParams(LayoutParams.MATCH_PARENT,
				           		 LayoutParams.WRAP_CONTENT);
	            tv.setLayoutParams(params);
	            tv.setText(map.get("directionDes"));
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	            linear1_texts.addView(tv);  
	            
	        }
        }
        
        table.removeAllViews();
        // An empty attrName hides both the table and its heading; otherwise both are made visible
        // and filled.
        if(!HotelMicrosite.list_direction.get(0).get("attrName").equals(""))
        {
	        table.setVisibility(View.VISIBLE);
	        txt_heading.setVisibility(View.VISIBLE);
	        
			a_arr1 = HotelMicrosite.list_direction.get(0).get("attrName").split("\n");
			int d =0;
	        
	        // Blank lines inside a list are kept so its values stay aligned with the others;
	        // only trailing empty lines are dropped.
			a_arr2 = HotelMicrosite.list_direction.get(0).get("attrKM").split("\n");
	        
			// Row d takes line d of all three arrays, so attrKM and attrMI must split into at
			// least as many lines as attrName.
			a_arr3 = HotelMicrosite.list_direction.get(0).get("attrMI").split("\n");
			
			//table Header
			TableRow tr1 = new TableRow(MicroDirections.this);
			// Header row: a blank cell over the name column, then Km and Miles labels centred over
			// their columns.
			tr1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			TextView txv = new TextView(MicroDirections.this);
			// The first TableRow.LayoutParams argument is the width in pixels, so each cell
			// requests 45 px, the same as in every data row below.
			txv.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
			txv.setText("");
			txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			txv.setTypeface(null, Typeface.BOLD); 
			tr1.addView(txv);
			
			TextView txv2 = new TextView(MicroDirections.this);
			txv2.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
			txv2.setText("Km");
			txv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			txv2.setGravity(Gravity.CENTER_HORIZONTAL);
			txv2.setTypeface(null, Typeface.BOLD); 
			tr1.addView(txv2);
			
			TextView txv3 = new TextView(MicroDirections.this);
			txv3.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
			txv3.setText("Miles");
			txv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			txv3.setTypeface(null, Typeface.BOLD); 
			txv3.setGravity(Gravity.CENTER_HORIZONTAL);
			tr1.addView(txv3);
			
			table.addView(tr1, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
		  	// With attrName "Museum\nPark", two data rows follow the header, one per name line.
		  	for(d=0;d<a_arr1.length;d++)
		  	{	
		  		TableRow tr = new TableRow(MicroDirections.this);
		  		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		  		TextView tv = new TextView(MicroDirections.this);
				tv.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
				tv.setText(a_arr1[d]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tr.addView(tv);	
				
				TextView tv2 = new TextView(MicroDirections.this);
				tv2.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
				tv2.setText(a_arr2[d]);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tv2.setGravity(Gravity.CENTER_HORIZONTAL);
				tr.addView(tv2);	
				
				TextView tv3 = new TextView(MicroDirections.this);
				tv3.setLayoutParams(new TableRow.LayoutParams(45, TableRow.LayoutParams.WRAP_CONTENT));
				tv3.setText(a_arr3[d]);
				tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				tv3.setGravity(Gravity.CENTER_HORIZONTAL);
				tr.addView(tv3);	
				
		  		table.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		  	}	
		  	
		}else
		{
			table.setVisibility(View.GONE);
			txt_heading.setVisibility(View.GONE);
		}
        
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so MapActivity is told false.
		return false;
	}
	
	/**
	 * Holds the pin items for the map; ItemizedOverlay asks size() for the count and createItem(i)
	 * for each item, both read from mOverlays.
	 */
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem>
	{ 
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>(); 
			    
		public HelloItemizedOverlay1(Drawable defaultMarker) { 
			// boundCenterBottom sets the marker's bounds so its bottom centre sits on the point,
			// making the pin's tip mark the location.
			super(boundCenterBottom(defaultMarker)); 
		}

		public void addOverlay(OverlayItem overlay) 
		{ 
			mOverlays.add(overlay); 
			// populate must follow each change to mOverlays so ItemizedOverlay re-reads size and
			// createItem; without it the new pin is not drawn.
			populate();
		}
		@Override 
		protected OverlayItem createItem(int i) { 
			return mOverlays.get(i); 
		} 
		@Override 
		public int size() { 
			return mOverlays.size(); 
		}
		
		public void addData (HashMap<String, String> attr)
		{
			list.add(attr);
		}
		
		@Override 
		protected boolean onTap(int i) { 
			// Returning true consumes the tap with no further action.
			return true;
		}	
	}
}
