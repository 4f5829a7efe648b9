/*
 * Builds a list header with a five-step progress strip that emphasises the current step, plus a
 * summary of hotels, dates, adult count and child count read from a string map. The room_header
 * layout is inflated once and its views are cached in a ViewHolder stored as the view's tag, so
 * later calls with a recycled view only refill values. getViewType reports the HEADER_ROW ordinal
 * so an adapter keeps this layout apart from other row types.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class HeaderRow implements Row {

	private final LayoutInflater inflater;
	/**
	 * Steps 1 to 4 get bold, larger text in the step_current colour, step 5 only gets bold, and
	 * any other value leaves every label as laid out.
	 */
	int step;
	Activity activity;
	/**
	 * Keys read are "hotels" (optional), "dates", "adult" and "child"; "child" must be present and
	 * parse as an integer, or getView throws.
	 */
	private final HashMap<String, String> map;
	/**
	 * Recomputed on every getView call; kept as a field only to pass to setTextSize.
	 */
	float textsize;
	public HeaderRow(LayoutInflater inflater,int step,HashMap<String, String> map,Activity activity) {

		this.step = step;
		this.inflater = inflater;
		this.map = map;
		this.activity = activity;
	}

	@Override
    public View getView(View convertView, int position) {

        ViewHolder holder;

        if (convertView == null) 
        {
        	// Inflated without a parent, so the inflater does not apply layout params from the XML
        	// root.
        	ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.room_header, null);
            holder = new ViewHolder(
                            (TextView) viewGroup.findViewById(R.id.t1),
                            (TextView) viewGroup.findViewById(R.id.t2),
                            (TextView) viewGroup.findViewById(R.id.t3),
                            (TextView) viewGroup.findViewById(R.id.t4),
                            (TextView) viewGroup.findViewById(R.id.t5),
                            (TextView) viewGroup.findViewById(R.id.header_hotels),
		                    (TextView) viewGroup.findViewById(R.id.header_date),
		                    (TextView) viewGroup.findViewById(R.id.header_totCount),
		                    (TextView) viewGroup.findViewById(R.id.childCount),
		                    (ImageView) viewGroup.findViewById(R.id.ImageView2)
		                    );
            viewGroup.setTag(holder);
            convertView = viewGroup;
        } 
        else 
        {
            // A recycled view keeps whatever styling and visibility it had; nothing here resets
            // the other step labels.
            holder = (ViewHolder) convertView.getTag();
        }

        // Size is read from t5, which no step enlarges, so a recycled view keeps it.
        textsize = holder.t5.getTextSize()+1;
        if(step ==1){
        	holder.t1.setTypeface(null, Typeface.BOLD);
        	// COMPLEX_UNIT_PX matches getTextSize, which returns pixels; for example, a 24px t5
        	// makes the current label 25px.
        	holder.t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        	holder.t1.setTextColor(activity.getResources().getColor(R.color.step_current));
        }else if(step ==2){
        	holder.t2.setTypeface(null, Typeface.BOLD);
        	holder.t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        	holder.t2.setTextColor(activity.getResources().getColor(R.color.step_current));
        }else if(step ==3){
        	holder.t3.setTypeface(null, Typeface.BOLD);
        	holder.t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        	holder.t3.setTextColor(activity.getResources().getColor(R.color.step_current));
        }else if(step ==4){
        	holder.t4.setTypeface(null, Typeface.BOLD);
        	holder.t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        	holder.t4.setTextColor(activity.getResources().getColor(R.color.step_current));
        }else if(step ==5){
        	holder.t5.setTypeface(null, Typeface.BOLD);
        	
        }
        // When the key is absent, the hotels label keeps its visibility and text from the layout
        // or from the recycled view.
        if(map.containsKey("hotels"))
        {
        	holder.hotels.setVisibility(View.VISIBLE);
			// The count is parsed to choose singular or plural wording: "1" gives headerHotel,
			// while "0" or "3" gives headerHotels; a value that is not numeric throws
			// NumberFormatException.
			if(Integer.parseInt(map.get("hotels"))==1)
			{
				holder.hotels.setText(map.get("hotels")+" "+activity.getResources().getString(R.string.headerHotel));
			}
			else
			{
				holder.hotels.setText(map.get("hotels")+" "+activity.getResources().getString(R.string.headerHotels));
			}
        }
		holder.date.setText(map.get("dates"));
		holder.count.setText(map.get("adult"));
		// A child count above zero shows the number and its icon; zero or a negative count hides
		// both with GONE, so they take no space.
		if(Integer.parseInt(map.get("child"))>0)
		{
		  holder.childcount.setText(map.get("child"));
		  holder.childcount.setVisibility(View.VISIBLE);
		  holder.childImg.setVisibility(View.VISIBLE);
		}
		else
		{
		  holder.childcount.setVisibility(View.GONE);
		  holder.childImg.setVisibility(View.GONE);
		}
        return convertView;
    }

    @Override
    public int getViewType() {
    // The adapter uses this ordinal to pass back only a recycled view of the same layout as
    // convertView.
    return RowType.HEADER_ROW.ordinal();
    }

    /**
     * Caches the views looked up once per inflated layout, so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        final TextView t1, t2, t3, t4, t5, hotels,date,count,childcount;
        final ImageView childImg;
        private ViewHolder(TextView t1, TextView t2, TextView t3,
                TextView t4, TextView t5,TextView hotels,TextView date,TextView count,TextView childcount,ImageView childImg) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.hotels = hotels;
            this.date = date;
            this.count = count;
            this.childcount = childcount;
            this.childImg = childImg;
        }
	}

}
