/*
 * Builds the final "next step" row of the package details list, whose tap checks the
 * inclusive-ticket choices before moving on to the hotel list. All of its data comes from static
 * state on LazyAdapterCentralPackageDetails: the string map `extra` and the
 * `InclusiveTicketsState` array. When any ticket slot is still 0, an error dialog is shown.
 * Otherwise the booking fields from `extra` are copied into an Intent, and CentralHotelList is
 * started for a result.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class CentralDetailsNextstep implements Row {
    Activity activity;
    private final LayoutInflater inflater;
    int ViewType = 0;
    HashMap<String, String> map;
    Intent intent;

    public CentralDetailsNextstep(LayoutInflater inflater,
                                  HashMap<String, String> map, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public View getView(View view, int row_position) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag, so the inflate and lookup
        // only happen for a new view.
        if (view == null) {
            ViewGroup vg = (ViewGroup) inflater.inflate(
                    R.layout.centrl_pkgdetails_lastrow, null);
            holder = new ViewHolder((RelativeLayout) vg
                    .findViewById(R.id.next_step));
            vg.setTag(holder);
            view = vg;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set again on each bind and replaces the one on the recycled view, so it
        // always reads the current static state when tapped.
        holder.next.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                boolean flag = false;
                // The bound is parsed from `extra` on every pass, so a missing or non-numeric
                // "inclusiveTicketsCount" throws NumberFormatException. Example: count "3" with
                // states {1, 0, 1} sets flag at index 1, and the dialog is shown.
                for (int count = 0; count < Integer
                        .parseInt(LazyAdapterCentralPackageDetails.extra
                                .get("inclusiveTicketsCount")); count++) {
                    // A state of 0 means that slot has no choice yet. The loop keeps going after
                    // the first hit, but the result is the same.
                    if (LazyAdapterCentralPackageDetails.InclusiveTicketsState[count] == 0) {
                        flag = true;
                    }
                }
                if (flag == true) {

                    // The dialog's only button cancels it, so the user stays on this screen to
                    // finish choosing tickets.
                    final AlertDialog errorCode = new AlertDialog.Builder(
                            activity).create();
                    errorCode.setTitle(R.string.sorry);
                    errorCode.setMessage(activity
                            .getString(R.string.select_all_inclusive));
                    errorCode.setButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    errorCode.cancel();
                                }
                            });
                    errorCode.show();

                } else {
                    // Some keys are renamed on the way: "adlt_count" is sent as "adult_count", and
                    // "age1"–"age5" are sent as "s_age1"–"s_age5". The receiver must read the new
                    // names.
                    intent = new Intent(activity, CentralHotelList.class);
                    intent.putExtra("a_date",
                            LazyAdapterCentralPackageDetails.extra.get("a_date"));
                    intent.putExtra("d_date",
                            LazyAdapterCentralPackageDetails.extra.get("d_date"));
                    intent.putExtra("tot_count",
                            LazyAdapterCentralPackageDetails.extra.get("tot_count"));
                    intent.putExtra("adult_count",
                            LazyAdapterCentralPackageDetails.extra.get("adlt_count"));
                    intent.putExtra("child_count",
                            LazyAdapterCentralPackageDetails.extra.get("child_count"));
                    intent.putExtra("s_age1",
                            LazyAdapterCentralPackageDetails.extra.get("age1"));
                    intent.putExtra("s_age2",
                            LazyAdapterCentralPackageDetails.extra.get("age2"));
                    intent.putExtra("s_age3",
                            LazyAdapterCentralPackageDetails.extra.get("age3"));
                    intent.putExtra("s_age4",
                            LazyAdapterCentralPackageDetails.extra.get("age4"));
                    intent.putExtra("s_age5",
                            LazyAdapterCentralPackageDetails.extra.get("age5"));
                    intent.putExtra("s_room",
                            LazyAdapterCentralPackageDetails.extra.get("s_room"));
                    intent.putExtra("s_locatn",
                            LazyAdapterCentralPackageDetails.extra.get("s_locatn"));
                    intent.putExtra("s_ratePln",
                            LazyAdapterCentralPackageDetails.extra.get("s_ratePln"));
                    intent.putExtra("pkgCode",
                            LazyAdapterCentralPackageDetails.extra.get("pkgCode"));
                    // Because it starts for a result, the outcome comes back to this activity's
                    // onActivityResult tagged with BOOK_REQST_CODE.
                    activity.startActivityForResult(intent,
                            CentralPackageDetails.BOOK_REQST_CODE);
                }
            }
        });
        return view;
    }

    @Override
    public int getViewType() {

        // Recycled views of this type are expected to carry this class's ViewHolder tag, which
        // getView casts without checking.
        return RowType.SEVENTH_ROW.ordinal();
    }

    private static class ViewHolder {
        private ViewHolder(RelativeLayout nxt) {
            next = nxt;
        }

        final RelativeLayout next;
    }
}
