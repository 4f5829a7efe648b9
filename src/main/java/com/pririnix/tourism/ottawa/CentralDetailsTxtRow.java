/*
 * Renders a heading row: a single line of text from the row's map shown in white on a blue band.
 * The map must hold an "id" parsable as an integer, which is read once in the constructor, and a
 * "text" value, which is read on every bind. The reported view type depends on the ViewType field.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CentralDetailsTxtRow implements Row {
    Activity activity;
    float textsize;
    private final LayoutInflater inflater;
    int ViewType = 0, id = 0;
    HashMap<String, String> map;

    public CentralDetailsTxtRow(LayoutInflater inflater,
                                HashMap<String, String> map, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
        this.map = map;
        // Parsed once here, so a missing or non-numeric "id" throws NumberFormatException when the
        // row is constructed rather than when it is shown.
        id = Integer.parseInt(this.map.get("id"));
    }

    @Override
    public View getView(View view, int row_position) {
        ViewHolder holder;

        if (view == null) {

            ViewGroup vg = (ViewGroup) inflater.inflate(
                    R.layout.hotel_package_heading_layout, null);
            holder = new ViewHolder((TextView) vg.findViewById(R.id.textView1),
                    (LinearLayout) vg.findViewById(R.id.heading_layout));
            vg.setTag(holder);
            view = vg;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        textsize = holder.Text.getTextSize() - 3;
        // Both branches set the same text, blue background and white text, so rows look the same
        // whatever their id.
        if (id == 11) {
            holder.layout.setBackgroundColor(activity.getResources().getColor(
                    R.color.blue));
            holder.Text.setText(map.get("text"));
            holder.Text.setTextColor(Color.WHITE);
        } else {
            holder.Text.setText(map.get("text"));
            holder.layout.setBackgroundColor(activity.getResources().getColor(
                    R.color.blue));
            holder.Text.setTextColor(Color.WHITE);

        }

        return view;
    }

    @Override
    public int getViewType() {
        // With ViewType left at its default of 0, this reports GALLERY_ROW. Any nonzero value
        // reports FIVTH_ROW.
        return (ViewType == 0) ? RowType.GALLERY_ROW.ordinal() : RowType.FIVTH_ROW.ordinal();
    }

    private static class ViewHolder {
        private ViewHolder(TextView text, LinearLayout rl) {
            Text = text;
            layout = rl;
        }

        final TextView Text;
        final LinearLayout layout;
    }
}
