/*
 * Binds one package entry, held as a string map, to a new or recycled hotel_package_row view.
 * getView reuses the ViewHolder kept in the view's tag and fills name, nights, description and
 * thumbnail. It hides or shows the description from the static flag in LazyAdapterHotelPkgRoom.
 * The show/hide link toggles this row and writes that flag, which later binds of any row then
 * read.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class RoomListPackageRow implements Row{

	private final LayoutInflater inflater;
	/**
	 * Keys read are Name, Description, Nights and Thumbnail; a missing Name or Description makes
	 * binding throw NullPointerException.
	 */
	private final HashMap<String, String> map;
	Activity activity;
	public ImageLoader imageLoader;
	
	public RoomListPackageRow(LayoutInflater inflater,HashMap<String, String> hashMap,Activity activity){
		this.map = hashMap;
		this.activity=activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	
	/**
	 * Scratch field for the description, overwritten on every getView call.
	 */
	String lops;
	@Override
	public View getView(View convertView, int position) {
		View v;
		ViewHolder vh;
		final ViewHolder clickHolder;
		if (convertView == null) {
            final LayoutInflater inflater = this.inflater;
            final ViewGroup row = (ViewGroup) inflater.inflate(R.layout.hotel_package_row, null);
            vh = new ViewHolder((TextView) row.findViewById(R.id.HtlPkg_PkgName),
                    (TextView) row.findViewById(R.id.HtlPkg_nyts),(TextView) row.findViewById(R.id.HtlPkg_des) ,
                    (ImageView) row.findViewById(R.id.HtlPkg_Pkgimg),(TextView) row.findViewById(R.id.showHide));
            // The tag carries the holder, so the else branch skips findViewById on recycled views.
            row.setTag(vh);
            v = row;
        } else {
            v = convertView;
            vh = (ViewHolder) convertView.getTag();
        }
		vh.PRName.setText(map.get("Name").trim());   
		lops=map.get("Description");
		// Only a value of exactly two spaces is replaced; an empty string or a single space is
		// shown as-is.
		if(lops.equalsIgnoreCase("  ")){
			lops=activity.getString(R.string.No_descriptn);
		}
		vh.PRdes.setText(lops);
		
		//----- show or hide description ---- 
		if(LazyAdapterHotelPkgRoom.hotelRow_AMstate==0){
			
			vh.PRdes.setVisibility(View.GONE);
			vh.showHide.setText(R.string.link_show);
		}else{
			vh.PRdes.setVisibility(View.VISIBLE);
			vh.showHide.setText(R.string.link_hide);
		}
		
		// A final copy lets the anonymous listener reach this view's holder.
		clickHolder= vh;
		
		// Replaces any listener set by an earlier bind of the same recycled view, so clicks act on
		// its current contents.
		vh.showHide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Toggling sets the shared flag to this row's new state, so other rows change only
				// when they are next bound.
				if(clickHolder.PRdes.getVisibility()==View.GONE){
					clickHolder.PRdes.setVisibility(View.VISIBLE);
					clickHolder.showHide.setText(R.string.link_hide);
					LazyAdapterHotelPkgRoom.hotelRow_AMstate=1;
					
				}else{
					clickHolder.PRdes.setVisibility(View.GONE);
					clickHolder.showHide.setText(R.string.link_show);
					LazyAdapterHotelPkgRoom.hotelRow_AMstate=0;
	
				}
				
			}
		});
		
		
        vh.PRnyt.setText(map.get("Nights"));
        imageLoader.DisplayImage(map.get("Thumbnail"), vh.PRimg);
        return v;
        
    }
    
    @Override
    public int getViewType() {
        // Returns ordinal 1, the same view type as HOTEL_ROW.
        return RowType.HOTEL_ROW.ordinal();
    }
    
    private static class ViewHolder {
        final TextView PRName;
        final TextView PRnyt;
        final TextView PRdes;
        final ImageView PRimg;
        final TextView showHide;

        /**
         * Arguments are stored by position as name, nights, description, image and link, whatever
         * the parameter names say.
         */
        private ViewHolder(TextView tvType, TextView tvName, TextView tvComment,ImageView thumbnail,TextView showHide ) {
            this.PRName = tvType;
            this.PRnyt = tvName;
            this.PRdes = tvComment;
            this.PRimg=thumbnail;
            this.showHide=showHide;
        }
    }
}
