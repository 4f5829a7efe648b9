/*
 * Renders one hotel package as a list row, showing its name, night count and image, plus a
 * show/hide link that expands the package description. The values come from a string map given at
 * construction, and the image is loaded through an ImageLoader. The expanded state lives in the
 * `show` field of the row object, not in the view. As a result, it survives view recycling and is
 * reapplied each time the row is bound.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CentralDetailsPkgRow implements Row {

    private final LayoutInflater inflater;
    Activity activity;

    int[] bgColors = new int[]{R.color.list_bg_1, R.color.list_bg_2};

    private final HashMap<String, String> map;
    /**
     * 0 means the description is hidden and 1 means it is shown. Both getView and the link's click
     * listener read and flip this flag.
     */
    public int show = 0;

    public ImageLoader imageLoader;

    public CentralDetailsPkgRow(LayoutInflater inflater,
                                HashMap<String, String> map, Activity activity) {
        this.map = map;
        this.activity = activity;
        this.inflater = inflater;
        // Each row gets its own ImageLoader, built on the application context rather than the
        // activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public View getView(View view, int row_position) {
        ViewHolder holder;
        if (view == null) {
            ViewGroup vg = (ViewGroup) inflater.inflate(
                    R.layout.hotel_package_listrow_layout, null);
            holder = new ViewHolder((TextView) vg.findViewById(R.id.hotelPkgName),
                    (TextView) vg.findViewById(R.id.hotelPkgNytCount),
                    (ImageView) vg.findViewById(R.id.hotelPkgimg),
                    (RelativeLayout) vg.findViewById(R.id.hotelPkgSelect),
                    (TextView) vg.findViewById(R.id.hotelPkgDes),
                    (TextView) vg.findViewById(R.id.show_note));
            vg.setTag(holder);
            view = vg;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The row starts in the collapsed state first, because a recycled view may still show
        // another row's expanded description.
        holder.pkgDes.setVisibility(View.GONE);
        holder.pkgnote.setVisibility(View.VISIBLE);
        holder.pkgnote.setText(R.string.link_show);

        if (show == 1) {
            holder.pkgDes.setVisibility(View.VISIBLE);
            holder.pkgDes.setText(map.get("pkgDes"));
            holder.pkgnote.setText(R.string.link_hide);
        }
        // Unescapes "&amp" and "&apos" entities without their trailing ';'; a null pkgName throws
        // a NullPointerException.
        String temtname = map.get("pkgName").replaceAll("&amp", "&");
        // For example, "Tom&apos;s" becomes "Tom';s", because only the entity name is replaced.
        temtname = temtname.replaceAll("&apos", "'");
        holder.pkgName.setText(temtname);
        // The night count is shown after a colon, so "3" displays as ":3".
        holder.pkgNyt.setText(":" + map.get("nyts"));

        imageLoader.DisplayImage(map.get("pkgImg"), holder.pkgImg);
        holder.pkgImg.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.pkgSelect.setVisibility(View.GONE);


        // The anonymous listener can only capture a final local, so the holder is copied here.
        final ViewHolder pkgHolder = holder;
        holder.pkgnote.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (show == 0) {
                    pkgHolder.pkgDes.setVisibility(View.VISIBLE);
                    pkgHolder.pkgDes.setText(map.get("pkgDes"));
                    pkgHolder.pkgnote.setText(R.string.link_hide);
                    show = 1;
                } else {
                    pkgHolder.pkgDes.setVisibility(View.GONE);
                    pkgHolder.pkgnote.setText(R.string.link_show);
                    show = 0;
                }
            }
        });

        // Every row gets the first background color, list_bg_1.
        view.setBackgroundResource(bgColors[0]);

        return view;
    }

    @Override
    public int getViewType() {
        return RowType.HOTEL_ROW.ordinal();
    }

    private static class ViewHolder {
        private ViewHolder(TextView pName, TextView pNyt, ImageView pImg,
                           RelativeLayout next, TextView pDesp, TextView pkgnote) {
            pkgName = pName;
            pkgNyt = pNyt;
            pkgImg = pImg;
            pkgSelect = next;
            pkgDes = pDesp;
            this.pkgnote = pkgnote;
        }

        final TextView pkgName;
        final TextView pkgNyt;
        final ImageView pkgImg;
        final RelativeLayout pkgSelect;
        final TextView pkgDes;
        final TextView pkgnote;
    }
}
