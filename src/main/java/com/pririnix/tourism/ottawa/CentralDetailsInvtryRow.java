/*
 * Drives one ticket row of a package-details list. For inventory tickets it leads the user through
 * a checkbox, a date, a seat or time, and per-category head counts, then posts an XML request that
 * adds the ticket to the cart or removes it. The constructor flattens the row's item map into seat
 * and rate lists and a sorted list of distinct rated dates. Each step's stage is kept in static
 * arrays of LazyAdapterCentralPackageDetails indexed by list position, while the chosen indexes
 * and texts are kept in this object's fields, so getView rebuilds a redrawn row from both. The
 * steps must run in the order date, seat, counts, add, because each one reads what the step before
 * it stored.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements Row so a list adapter can ask it for a view type and a view. Each instance holds one
 * item map and the selections made on that item between redraws.
 */
public class CentralDetailsInvtryRow implements Row {

    /**
     * Only the first colour is ever applied, at the end of getView.
     */
    int[] bgColors = {R.color.list_bg_1, R.color.list_bg_2};
    private final LayoutInflater inflater;
    /**
     * The item's flat key/value data. The constructor reads keys such as s, d<n>, seat_*_<n> and
     * rate_*_<seat><day>. The views and requests read tikId, tikCode, tikType, tikName, addonType
     * and Time_t.
     */
    private final HashMap<String, String> map;
    /**
     * Shared by the add and delete requests. It must be built before DownloadFileFromURL starts,
     * because onPreExecute shows it and onPostExecute cancels it.
     */
    private ProgressDialog pDialog;
    public ImageLoader imageLoader;
    Activity activity;
    int inclusive;
    SharedPreferences pref;
    /**
     * Body stream of the latest cart response, handed to the SAX parser in the background task.
     */
    InputStream inStream;
    Intent intt;
    String fordate;
    /**
     * RequestString is the body the background task posts. The add and delete handlers fill
     * RequestString1 or RequestString2 and copy it here just before starting the task.
     */
    String RequestString, RequestString1, RequestString2;
    /**
     * seatIndex is the seatList position of the chosen seat; dateindex is the chosen entry shared
     * by dateStrlist and datelist; dayCount is used only while the constructor loads each seat.
     */
    int seatIndex, seatCount, dayCount, dateindex;
    /**
     * Set to 1 by the background task when the request or the parse throws, and reset to 0 in
     * onPreExecute so every run starts from 0.
     */
    int EXCEPTION_Handle = 0;
    /**
     * One map per seat in seat-number order 1..s, holding code, Name and the Adult, Child, Senior
     * and Group labels, each label "" when the item map lacks it.
     */
    ArrayList<HashMap<String, String>> seatList = new ArrayList<HashMap<String, String>>();
    /**
     * One map per seat and day, holding the 0-based seatList position as seatIndex, the four
     * category rates and a Date string in MM/dd/yyyy.
     */
    ArrayList<HashMap<String, String>> rateList = new ArrayList<HashMap<String, String>>();
    /**
     * Names of the seats rated on the chosen date, in rateList order. It backs the seat picker and
     * is rebuilt on every date pick.
     */
    ArrayList<String> seat_list = new ArrayList<String>();
    /**
     * Choices offered in every count picker. A picked index equals the count, so index 3 yields
     * "3".
     */
    String[] countList = {"0", "1", "2", "3", "4", "5"};
    /**
     * 1 for Inventory tickets and 0 otherwise. Only Inventory rows get the date, seat and count
     * steps.
     */
    int inventory_flag = 0;
    /**
     * Captured from the booking panel after a seat pick, so the summary panel and later redraws
     * can show the seat name and category labels.
     */
    String rs_name, ad_txt, ch_txt, sn_txt, gp_txt;
    /**
     * Count strings read from the pickers when Add is pressed. They go into the add request and
     * the summary panel.
     */
    String ad, ch, sn, gp;
    /**
     * Android ID and local address, sent with every add and delete request.
     */
    String deviceId, ip;

    /**
     * Parses and formats every date the row stores, matches or sends.
     */
    SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Distinct rate dates, sorted ascending in the constructor.
     */
    ArrayList<Date> dateList = new ArrayList<Date>();
    /**
     * Position from the latest getView call. after_ADD_Cart uses it to choose which state entries
     * to change.
     */
    int pos;
    /**
     * Display labels for dateList in a long weekday form in the app's language, in the same index
     * order as datelist.
     */
    String[] dateStrlist;
    /**
     * The same dates in MM/dd/yyyy. They are used to match rates and are sent in the add request.
     */
    String[] datelist;
    SimpleDateFormat dateformater1;
    /**
     * nyts is the night count from the package extra; totaldays is nyts plus one.
     */
    int nyts, totaldays;

    String[] dateArray;

    /**
     * Chosen countList entries per category, plus index_seat for the chosen seat_list entry.
     * getView reads them to restore texts on redraw.
     */
    int index_adult, index_child, index_senior, index_group, index_seat;

    CommonFunctions commonObj;
    /**
     * Holder of the row whose Add was pressed. after_ADD_Cart writes the summary into it.
     */
    public ViewHolder holder2;
    SharedPreferences pref_url;
    String url_delete, url_add, dns;
    /**
     * Maps a seat_list position to a seatList position for the chosen date. Only its first
     * seat_list.size() entries are meaningful.
     */
    int[] mapINDEX;

    /**
     * Reads the cart endpoints from the URL preferences. For Inventory tickets only, it expands
     * the item map into seatList and rateList and builds the sorted date labels. A failure while
     * handling dates is printed and stops that part where it failed.
     */
    public CentralDetailsInvtryRow(LayoutInflater inflater, HashMap<String, String> itemMap, Activity activity, int inclusive) {
        pref_url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE);
        dns = pref_url.getString("dns", "");
        // Both endpoints share the host prefix stored under dns in the URL preferences.
        url_add = dns + "Booking_API/Package_Ticket_Add_Cart.aspx";
        url_delete = dns + "Booking_API/Ticket_Delete_Cart.aspx";

        commonObj = new CommonFunctions(activity);
        this.map = itemMap;
        this.activity = activity;
        this.inclusive = inclusive;
        this.inflater = inflater;

        imageLoader = new ImageLoader(activity.getApplicationContext());

        // Non-inventory tickets skip everything below, so their lists and date arrays stay empty
        // or unset.
        if (map.get("tikType").equalsIgnoreCase("Inventory")) {
            inventory_flag = 1;
            // nyts comes from the static extra map, which LazyAdapterCentralPackageDetails must
            // fill before any row is built.
            nyts = Integer.parseInt(LazyAdapterCentralPackageDetails.extra.get("nyts"));
            // s is the seat count. Seats are numbered from 1, so keys run from seat_Code_1 to
            // seat_Code_s.
            seatCount = Integer.parseInt(map.get("s"));

            for (int a = 1; a <= seatCount; a++) {
                // d<a> is the number of rated days listed for seat a.
                dayCount = Integer.parseInt(map.get("d" + a));

                HashMap<String, String> map1 = new HashMap<String, String>();

                map1.put("code", map.get("seat_Code_" + a));
                // A category key that is absent or null becomes an empty label, which the seat
                // step later treats as that category not offered. The same rule applies to Senior,
                // Adult and Child below.
                if (map.containsKey("seat_Group_" + a))
                    if (map.get("seat_Group_" + a) != null)
                        map1.put("Group", map.get("seat_Group_" + a));
                    else
                        map1.put("Group", "");
                else
                    map1.put("Group", "");

                if (map.containsKey("seat_Senior_" + a))
                    if (map.get("seat_Senior_" + a) != null)
                        map1.put("Senior", map.get("seat_Senior_" + a));
                    else
                        map1.put("Senior", "");
                else
                    map1.put("Senior", "");

                if (map.containsKey("seat_Adult_" + a))
                    if (map.get("seat_Adult_" + a) != null)
                        map1.put("Adult", map.get("seat_Adult_" + a));
                    else
                        map1.put("Adult", "");
                else
                    map1.put("Adult", "");

                if (map.containsKey("seat_Child_" + a))
                    if (map.get("seat_Child_" + a) != null)
                        map1.put("Child", map.get("seat_Child_" + a));
                    else
                        map1.put("Child", "");
                else
                    map1.put("Child", "");

                // Name is copied without a null check; it is what the seat picker lists.
                map1.put("Name", map.get("seat_Name_" + a));
                seatList.add(map1);

                // b is the 0-based seatList index of seat a. It is stored in each rate row so a
                // date match can find its seat.
                int b = a - 1;
                for (int c = 1; c <= dayCount; c++) {
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    map2.put("seatIndex", b + "");

                    // Rate keys join the seat and day numbers directly, so seat 2 day 3 reads
                    // rate_Adult_23.
                    map2.put("Adult", map.get("rate_Adult_" + a + c));
                    map2.put("Child", map.get("rate_Child_" + a + c));
                    map2.put("Senior", map.get("rate_Senior_" + a + c));
                    map2.put("Group", map.get("rate_Group_" + a + c));
                    map2.put("Date", map.get("rate_Date_" + a + c));

                    rateList.add(map2);
                }
            }

            try {
                Date a_date = formater.parse(LazyAdapterCentralPackageDetails.extra.get("a_date"));
                Date d_date = formater.parse(LazyAdapterCentralPackageDetails.extra.get("d_date"));
                // totaldays is the night count plus one, so 3 nights give 4. These arrays are
                // replaced below once the number of distinct dates is known.
                totaldays = nyts + 1;
                dateArray = new String[totaldays];
                dateStrlist = new String[totaldays];
                datelist = new String[totaldays];

                Calendar cal_arr;

                Date now = new Date();
                Calendar cal_now = Calendar.getInstance();
                cal_now.setTime(now);
                cal_now.set(Calendar.HOUR_OF_DAY, 0);
                cal_now.set(Calendar.MINUTE, 0);
                cal_now.set(Calendar.SECOND, 0);
                cal_now.set(Calendar.MILLISECOND, 0);

                cal_arr = Calendar.getInstance();
                cal_arr.setTime(formater.parse(LazyAdapterCentralPackageDetails.extra.get("a_date")));

                // Collects each rate date once. The first entry is always taken; later ones are
                // added only if no equal Date is already present. For example, rates on day X, day
                // Y and day X again add X and Y. Parsing MM/dd/yyyy yields midnight, so equal
                // strings give equal Dates.
                for (HashMap<String, String> hmap : rateList) {
                    String mapdateStr = hmap.get("Date");

                    int exist = 0;
                    Date mapdateD = formater.parse(mapdateStr);

                    Calendar cal_each = Calendar.getInstance();
                    cal_each.setTime(mapdateD);

                    if (rateList.indexOf(hmap) == 0) {
                        dateList.add(mapdateD);
                    } else {
                        for (int b = 0; b < dateList.size(); b++) {
                            if (dateList.get(b).equals(mapdateD)) {
                                exist = 1;
                            }
                        }
                        if (exist == 0) {
                            dateList.add(mapdateD);
                        }
                    }
                }

                // Sorting makes the picker list dates in order. Both arrays are filled from the
                // sorted list, so one index addresses the same day in each.
                Collections.sort(dateList);
                int t = 0;

                dateStrlist = new String[dateList.size()];
                datelist = new String[dateList.size()];

                for (Date eachDate : dateList) {

                    // Day and month names follow MyApplication.language: French uses the fr locale
                    // and any other value uses en.
                    if (((MyApplication) activity.getApplication()).language.equalsIgnoreCase("French")) {
                        Locale mylocale = new Locale("fr");
                        dateformater1 = new SimpleDateFormat("EEEE, MMM dd, yyyy", mylocale);
                    } else {
                        Locale mylocale = new Locale("en");
                        dateformater1 = new SimpleDateFormat("EEEE, MMM dd, yyyy", mylocale);
                    }

                    dateStrlist[t] = dateformater1.format(eachDate).toString();
                    datelist[t] = formater.format(eachDate).toString();
                    t++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Caches the row's child views so a recycled view skips findViewById. The constructor takes
     * date before seat, so callers pass Pt_date_sp third and Pt_seat_sp fourth. The last four
     * layouts come in the order adult, child, senior, group.
     */
    private static class ViewHolder {
        final TextView Name1, Name2, seat, date, drop_adult, tik_book_head, tik_book_name, droup_child, drop_senior, drop_group,
                tik_book_adlt, tik_book_child, tik_book_senior, tik_book_group, rslt_head, rslt_name, rslt_childCount, rslt_adultCount,
                rslt_seniorCount, rslt_groupCount, rslt_adultTxt, rslt_childTxt, rslt_seniorTxt, rslt_groupTxt, choose2;
        final CheckBox checkbox;
        final LinearLayout ln_name;
        final RelativeLayout relative1, relative2, relative3, add;
        RelativeLayout seat_linear, date_linear, drop_adult_linear, droup_child_linear, drop_group_linear, drop_senior_linear;

        private ViewHolder(TextView Name1, TextView Name2, TextView date,
                           TextView seat, TextView tik_book_head, TextView tik_book_name,
                           TextView drop_adult, TextView droup_child, TextView drop_senior,
                           TextView drop_group, TextView tik_book_adlt, TextView tik_book_child,
                           TextView tik_book_senior, TextView tik_book_group, TextView rslt_head,
                           TextView rslt_name, TextView rslt_childCount, TextView rslt_adultCount,
                           TextView rslt_seniorCount, TextView rslt_groupCount, TextView rslt_adultTxt,
                           TextView rslt_childTxt, TextView rslt_seniorTxt, TextView rslt_groupTxt,
                           CheckBox checkbox, LinearLayout ln_name, RelativeLayout relative1, RelativeLayout relative2,
                           RelativeLayout relative3, RelativeLayout add, TextView choose2, RelativeLayout seat_linear, RelativeLayout date_linear,
                           RelativeLayout adult_linear, RelativeLayout droup_child_linear, RelativeLayout senior_linear, RelativeLayout group_linear) {
            this.Name1 = Name1;
            this.Name2 = Name2;
            this.seat = seat;
            this.date = date;
            this.tik_book_head = tik_book_head;
            this.tik_book_name = tik_book_name;
            this.drop_adult = drop_adult;
            this.droup_child = droup_child;
            this.drop_senior = drop_senior;
            this.drop_group = drop_group;
            this.tik_book_adlt = tik_book_adlt;
            this.tik_book_child = tik_book_child;
            this.tik_book_senior = tik_book_senior;
            this.tik_book_group = tik_book_group;
            this.rslt_head = rslt_head;
            this.rslt_name = rslt_name;
            this.rslt_childCount = rslt_childCount;
            this.rslt_adultCount = rslt_adultCount;
            this.rslt_seniorCount = rslt_seniorCount;
            this.rslt_groupCount = rslt_groupCount;
            this.rslt_adultTxt = rslt_adultTxt;
            this.rslt_childTxt = rslt_childTxt;
            this.rslt_seniorTxt = rslt_seniorTxt;
            this.rslt_groupTxt = rslt_groupTxt;
            this.checkbox = checkbox;
            this.ln_name = ln_name;
            this.relative1 = relative1;
            this.relative2 = relative2;
            this.relative3 = relative3;
            this.add = add;
            this.choose2 = choose2;
            this.seat_linear = seat_linear;
            this.date_linear = date_linear;
            drop_adult_linear = adult_linear;
            this.droup_child_linear = droup_child_linear;
            drop_group_linear = group_linear;
            drop_senior_linear = senior_linear;
        }
    }

    @Override
    public int getViewType() {
        // Every instance reports the ROOMROW_ROW ordinal, whatever its ticket type.
        return RowType.ROOMROW_ROW.ordinal();
    }

    @Override
    public View getView(View convertView, final int position) {
        View view = null;
        final ViewHolder holder;
        // Kept for after_ADD_Cart, which runs later without a position argument.
        pos = position;
        if (convertView == null) {
            // With a null parent the view is not attached anywhere, and its root layout attributes
            // are not resolved against a parent.
            final ViewGroup parent = null;

            view = inflater.inflate(R.layout.central_pkg_ticket_row, parent);

            holder = new ViewHolder((TextView) view.findViewById(R.id.Pt_name1),
                    (TextView) view.findViewById(R.id.Pt_name2),
                    (TextView) view.findViewById(R.id.Pt_date_sp),
                    (TextView) view.findViewById(R.id.Pt_seat_sp),
                    (TextView) view.findViewById(R.id.Pt_tik_Head),
                    (TextView) view.findViewById(R.id.Pt_tik_name),
                    (TextView) view.findViewById(R.id.Pt_drop_adult),
                    (TextView) view.findViewById(R.id.Pt_drop_child),
                    (TextView) view.findViewById(R.id.Pt_drop_senior),
                    (TextView) view.findViewById(R.id.Pt_drop_group),
                    (TextView) view.findViewById(R.id.Pt_adult),
                    (TextView) view.findViewById(R.id.Pt_child),
                    (TextView) view.findViewById(R.id.Pt_senior),
                    (TextView) view.findViewById(R.id.Pt_group),
                    (TextView) view.findViewById(R.id.Pt_tikRslt_name),
                    (TextView) view.findViewById(R.id.Pt_Rslt_seat),
                    (TextView) view.findViewById(R.id.Pt_Rslt_drop_child),
                    (TextView) view.findViewById(R.id.Pt_Rslt_drop_adult),
                    (TextView) view.findViewById(R.id.Pt_Rslt_drop_senior),
                    (TextView) view.findViewById(R.id.Pt_Rslt_drop_group),
                    (TextView) view.findViewById(R.id.Pt_Rslt_adult),
                    (TextView) view.findViewById(R.id.Pt_Rslt_child),
                    (TextView) view.findViewById(R.id.Pt_Rslt_senior),
                    (TextView) view.findViewById(R.id.Pt_Rslt_group),
                    (CheckBox) view.findViewById(R.id.Pt_checkBox),
                    (LinearLayout) view.findViewById(R.id.Pt_ln_name),
                    (RelativeLayout) view.findViewById(R.id.Pt_reltvlay1),
                    (RelativeLayout) view.findViewById(R.id.Pt_reltvlay2),
                    (RelativeLayout) view.findViewById(R.id.Pt_reltnlay_tik_result),
                    (RelativeLayout) view.findViewById(R.id.Pt_addTicket),
                    (TextView) view.findViewById(R.id.choose2),
                    (RelativeLayout) view.findViewById(R.id.Pt_seat_sp_linear),
                    (RelativeLayout) view.findViewById(R.id.Pt_date_sp_linear),
                    (RelativeLayout) view.findViewById(R.id.Pt_drop_adult_linear),
                    (RelativeLayout) view.findViewById(R.id.Pt_drop_child_linear),
                    (RelativeLayout) view.findViewById(R.id.Pt_drop_senior_linear),
                    (RelativeLayout) view.findViewById(R.id.Pt_drop_group_linear));
            // The holder travels with the view as its tag, so the else branch can recover it from
            // a recycled view.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Non-inventory tickets show only the starred name, and they mark their inclusive slot as
        // 1 each time they are drawn.
        if (inventory_flag == 0) {
            holder.ln_name.setVisibility(View.GONE);
            holder.relative1.setVisibility(View.GONE);
            holder.relative2.setVisibility(View.GONE);
            holder.relative3.setVisibility(View.GONE);

            holder.Name1.setVisibility(View.VISIBLE);
            holder.Name1.setText(" * " + map.get("tikName"));
            LazyAdapterCentralPackageDetails.InclusiveTicketsState[inclusive] = 1;
        } else {
            holder.Name1.setVisibility(View.GONE);
            holder.ln_name.setVisibility(View.VISIBLE);
            holder.Name2.setText(map.get("tikName"));

            holder.relative1.setVisibility(View.GONE);
            holder.relative2.setVisibility(View.GONE);
            holder.relative3.setVisibility(View.GONE);

            // Scrollrow restores the checkbox, since a reused view may still show another
            // position's check.
            if (LazyAdapterCentralPackageDetails.Scrollrow[position] == 1) {
                holder.checkbox.setChecked(true);
            } else
                holder.checkbox.setChecked(false);

            // DATEstate 1 shows the date picker with its prompt. DATEstate 2 shows the label at
            // dateStrlist[dateindex] and the seat prompt. Both hide Add until a later step shows
            // it.
            if (LazyAdapterCentralPackageDetails.DATEstate[position] == 0) {
            } else if (LazyAdapterCentralPackageDetails.DATEstate[position] == 1) {
                holder.relative1.setVisibility(View.VISIBLE);
                holder.date_linear.setVisibility(View.VISIBLE);
                holder.date.setText(R.string.Pkg_tik_row_select1);
                holder.add.setVisibility(View.GONE);
                holder.choose2.setVisibility(View.GONE);
                holder.seat_linear.setVisibility(View.GONE);
            } else if (LazyAdapterCentralPackageDetails.DATEstate[position] == 2) {
                holder.relative1.setVisibility(View.VISIBLE);
                holder.date_linear.setVisibility(View.VISIBLE);
                holder.date.setText(dateStrlist[dateindex]);
                holder.add.setVisibility(View.GONE);
                holder.choose2.setVisibility(View.GONE);
                holder.seat_linear.setVisibility(View.GONE);

                if (inventory_flag == 0) {
                    if (map.get("Time_t").equals("0")) {
                        holder.add.setVisibility(View.VISIBLE);
                    } else {
                        holder.choose2.setVisibility(View.VISIBLE);
                        holder.seat_linear.setVisibility(View.VISIBLE);
                        holder.seat.setText(R.string.Pkg_tik_row_select3);
                    }
                } else {
                    holder.choose2.setVisibility(View.VISIBLE);
                    holder.seat_linear.setVisibility(View.VISIBLE);
                    holder.seat.setText(R.string.Pkg_tik_row_select2);
                }
            }
            // SEATstate 2 restores the chosen seat name and the booking panel. Each count picker
            // whose state is 1 is shown reset to "0" with its stored label.
            if (LazyAdapterCentralPackageDetails.SEATstate[position] == 0) {
            } else if (LazyAdapterCentralPackageDetails.SEATstate[position] == 2) {
                holder.seat.setText(seat_list.get(index_seat));
                if (inventory_flag == 0) {
                    holder.add.setVisibility(View.VISIBLE);
                } else {
                    holder.relative2.setVisibility(View.VISIBLE);
                    holder.drop_adult_linear.setVisibility(View.GONE);
                    holder.tik_book_adlt.setVisibility(View.GONE);
                    holder.droup_child_linear.setVisibility(View.GONE);
                    holder.tik_book_child.setVisibility(View.GONE);
                    holder.drop_senior_linear.setVisibility(View.GONE);
                    holder.tik_book_senior.setVisibility(View.GONE);
                    holder.drop_group_linear.setVisibility(View.GONE);
                    holder.tik_book_group.setVisibility(View.GONE);
                    holder.add.setVisibility(View.VISIBLE);
                    holder.tik_book_head.setText(activity.getString(R.string.Tikt_for) + " " + fordate);
                    holder.tik_book_name.setText(rs_name);

                    if (LazyAdapterCentralPackageDetails.ADULTstate[position] == 0) {
                    } else if (LazyAdapterCentralPackageDetails.ADULTstate[position] == 1) {
                        holder.drop_adult_linear.setVisibility(View.VISIBLE);
                        holder.drop_adult.setText("0");
                        holder.tik_book_adlt.setVisibility(View.VISIBLE);
                        holder.tik_book_adlt.setText(ad_txt);
                    }
                    if (LazyAdapterCentralPackageDetails.CHILDstate[position] == 0) {
                    } else if (LazyAdapterCentralPackageDetails.CHILDstate[position] == 1) {
                        holder.droup_child_linear.setVisibility(View.VISIBLE);
                        holder.droup_child.setText("0");
                        holder.tik_book_child.setVisibility(View.VISIBLE);
                        holder.tik_book_child.setText(ch_txt);
                    }
                    if (LazyAdapterCentralPackageDetails.SENIORstate[position] == 0) {
                    } else if (LazyAdapterCentralPackageDetails.SENIORstate[position] == 1) {
                        holder.drop_senior_linear.setVisibility(View.VISIBLE);
                        holder.drop_senior.setText("0");
                        holder.tik_book_senior.setVisibility(View.VISIBLE);
                        holder.tik_book_senior.setText(sn_txt);
                    }
                    if (LazyAdapterCentralPackageDetails.GROUPstate[position] == 0) {
                    } else if (LazyAdapterCentralPackageDetails.GROUPstate[position] == 1) {
                        holder.drop_group_linear.setVisibility(View.VISIBLE);
                        holder.drop_group.setText("0");
                        holder.tik_book_group.setVisibility(View.VISIBLE);
                        holder.tik_book_group.setText(gp_txt);
                    }
                }
            }

            // For a category with a picked count (state 2), the picker and its label are shown
            // again. The stored index is written to the summary count view.
            if (LazyAdapterCentralPackageDetails.ADULTstate[position] == 2) {
                holder.drop_adult_linear.setVisibility(View.VISIBLE);
                holder.tik_book_adlt.setVisibility(View.VISIBLE);
                holder.tik_book_adlt.setText(ad_txt);
                holder.drop_adult.setText(countList[index_adult]);
                holder.rslt_adultCount.setText(countList[index_adult]);
            }
            if (LazyAdapterCentralPackageDetails.CHILDstate[position] == 2) {
                holder.droup_child_linear.setVisibility(View.VISIBLE);
                holder.tik_book_child.setVisibility(View.VISIBLE);
                holder.tik_book_child.setText(ch_txt);
                holder.droup_child.setText(countList[index_child]);
                holder.rslt_childCount.setText(countList[index_child]);
            }
            if (LazyAdapterCentralPackageDetails.SENIORstate[position] == 2) {
                holder.drop_senior_linear.setVisibility(View.VISIBLE);
                holder.tik_book_senior.setVisibility(View.VISIBLE);
                holder.tik_book_senior.setText(sn_txt);
                holder.drop_senior.setText(countList[index_senior]);
                holder.rslt_seniorCount.setText(countList[index_senior]);
            }
            if (LazyAdapterCentralPackageDetails.GROUPstate[position] == 2) {
                holder.drop_group_linear.setVisibility(View.VISIBLE);
                holder.tik_book_group.setVisibility(View.VISIBLE);
                holder.tik_book_group.setText(gp_txt);
                holder.drop_group.setText(countList[index_group]);
                holder.rslt_groupCount.setText(countList[index_group]);
            }
            // R3state 1 shows the summary panel after a successful add and hides each category
            // whose count string is "0". It reads ad, ch, gp and sn as set by the latest Add click
            // on this object.
            if (LazyAdapterCentralPackageDetails.R3state[position] == 1) {
                holder.relative3.setVisibility(View.VISIBLE);
                holder.rslt_head.setText(activity.getString(R.string.Tikt_for) + " " + fordate);
                holder.rslt_name.setText(rs_name);
                if (ad.trim().equals("0")) {
                    holder.rslt_adultTxt.setVisibility(View.GONE);
                    holder.rslt_adultCount.setVisibility(View.GONE);
                } else {
                    holder.rslt_adultTxt.setVisibility(View.VISIBLE);
                    holder.rslt_adultCount.setVisibility(View.VISIBLE);
                    holder.rslt_adultTxt.setText(ad_txt);
                    holder.rslt_adultCount.setText(ad);
                }
                if (ch.trim().equals("0")) {
                    holder.rslt_childTxt.setVisibility(View.GONE);
                    holder.rslt_childCount.setVisibility(View.GONE);
                } else {
                    holder.rslt_childTxt.setVisibility(View.VISIBLE);
                    holder.rslt_childCount.setVisibility(View.VISIBLE);
                    holder.rslt_childTxt.setText(ch_txt);
                    holder.rslt_childCount.setText(ch);
                }
                if (gp.trim().equals("0")) {
                    holder.rslt_groupTxt.setVisibility(View.GONE);
                    holder.rslt_groupCount.setVisibility(View.GONE);
                } else {
                    holder.rslt_groupTxt.setVisibility(View.VISIBLE);
                    holder.rslt_groupCount.setVisibility(View.VISIBLE);
                    holder.rslt_groupTxt.setText(gp_txt);
                    holder.rslt_groupCount.setText(gp);
                }
                if (sn.trim().equals("0")) {
                    holder.rslt_seniorTxt.setVisibility(View.GONE);
                    holder.rslt_seniorCount.setVisibility(View.GONE);
                } else {
                    holder.rslt_seniorTxt.setVisibility(View.VISIBLE);
                    holder.rslt_seniorCount.setVisibility(View.VISIBLE);
                    holder.rslt_seniorTxt.setText(sn_txt);
                    holder.rslt_seniorCount.setText(sn);
                }
            }

        }
        // A final copy, so the anonymous listeners below can capture the holder.
        final ViewHolder holder1 = holder;
        // Checking the box opens the date step. Unchecking resets every stage for this position
        // and, if the ticket is already in the cart, sends a delete request for it.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (holder1.checkbox.isChecked()) {
                    LazyAdapterCentralPackageDetails.Scrollrow[position] = 1;
                } else {
                    LazyAdapterCentralPackageDetails.Scrollrow[position] = 0;
                }
                if (holder1.checkbox.isChecked()) {
                    holder1.relative1.setVisibility(View.VISIBLE);
                    LazyAdapterCentralPackageDetails.DATEstate[position] = 1;
                    LazyAdapterCentralPackageDetails.R1state[position] = 1;

                    holder1.add.setVisibility(View.GONE);
                    holder1.seat_linear.setVisibility(View.GONE);
                    holder1.choose2.setVisibility(View.GONE);
                    holder1.relative2.setVisibility(View.GONE);
                } else {
                    LazyAdapterCentralPackageDetails.R1state[position] = 0;
                    LazyAdapterCentralPackageDetails.R2state[position] = 0;
                    LazyAdapterCentralPackageDetails.R3state[position] = 0;
                    LazyAdapterCentralPackageDetails.ADDstate[position] = 0;
                    LazyAdapterCentralPackageDetails.DATEstate[position] = 0;
                    LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
                    LazyAdapterCentralPackageDetails.ADULTstate[position] = 0;
                    LazyAdapterCentralPackageDetails.CHILDstate[position] = 0;
                    LazyAdapterCentralPackageDetails.SENIORstate[position] = 0;
                    LazyAdapterCentralPackageDetails.GROUPstate[position] = 0;

                    holder1.relative1.setVisibility(View.GONE);
                    holder1.relative3.setVisibility(View.GONE);

                    // mylist gains a ticket id only after a successful add and loses it after a
                    // delete. So only tickets already added trigger a delete here.
                    if (((MyApplication) activity.getApplication()).mylist.indexOf(map.get("tikId")) >= 0) {
                        try {
                            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                            ip = commonObj.getLocalIpAddress();

                            // The asset is a format template. Its placeholders are filled in order
                            // with package code, ticket id, ticket code, ticket type, device id,
                            // address and language.
                            InputStream is = activity.getAssets().open("requester/ticket_delete_cart_rqst.xml");
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            is.close();
                            String xmll = sb.toString();

                            RequestString2 = String.format(xmll, LazyAdapterCentralPackageDetails.extra.get("pkgCode"), map.get("tikId"), map.get("tikCode"), map.get("tikType"), deviceId, ip, ((MyApplication) activity.getApplication()).language);

                            RequestString = RequestString2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog is built here because the task's onPreExecute shows it and
                        // onPostExecute cancels it.
                        pDialog = new ProgressDialog(activity);
                        pDialog.setMessage(activity.getString(R.string.plzWait));
                        pDialog.setIndeterminate(false);
                        pDialog.setMax(100);
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);

                        // Cleared before the request so that a message left from an earlier
                        // request is not read as this one's.
                        CentralPackageDetails.ticket_addcart_error = "";

                        // The arguments are the endpoint, mode "1" for delete, and the ticket id.
                        // The task removes the id from mylist when it finishes without an
                        // exception.
                        new DownloadFileFromURL().execute(url_delete, "1", map.get("tikId"));
                        // The inclusive slot drops to 0 at once, without waiting for the response.
                        LazyAdapterCentralPackageDetails.InclusiveTicketsState[inclusive] = 0;
                    }
                }
            }
        });

        // Opens a dialog listing dateStrlist. A pick records dateindex, sets DATEstate to 2 and
        // rebuilds the seat choices for that date.
        holder.date_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                final ArrayAdapter<String> adapterSp1 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, dateStrlist);
                AlertDialog.Builder builder_sp1 = new AlertDialog.Builder(activity);
                builder_sp1.setTitle(R.string.select_date);
                builder_sp1.setAdapter(adapterSp1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.date.setText(dateStrlist[item]);
                        dateindex = item;
                        LazyAdapterCentralPackageDetails.DATEstate[position] = 2;
                        try {
                            Date sel_date = formater.parse(datelist[dateindex]);
                            HashMap<String, String> hmap;
                            int p = 0;

                            seat_list.clear();
                            // Sized to the seat count, one slot per seat rated on the chosen day.
                            mapINDEX = new int[seatList.size()];

                            Calendar curntcal = Calendar.getInstance();
                            curntcal.set(Calendar.HOUR_OF_DAY, 0);
                            curntcal.set(Calendar.MINUTE, 0);
                            curntcal.set(Calendar.SECOND, 0);
                            curntcal.set(Calendar.MILLISECOND, 0);

                            Calendar sel_datecal = Calendar.getInstance();
                            sel_datecal.setTime(sel_date);
                            sel_datecal.set(Calendar.HOUR_OF_DAY, 0);
                            sel_datecal.set(Calendar.MINUTE, 0);
                            sel_datecal.set(Calendar.SECOND, 0);
                            sel_datecal.set(Calendar.MILLISECOND, 0);

                            // Every rate row on the chosen date contributes its seat, in rateList
                            // order. For example, if seats 0 and 2 are rated that day, mapINDEX
                            // becomes [0, 2, 0] with p at 2. seat_list then holds those two names,
                            // and picking its second entry later maps to seatList 2.
                            for (HashMap<String, String> e : rateList) {
                                Date temp_date = formater.parse(e.get("Date"));

                                if (temp_date.equals(sel_date)) {
                                    hmap = e;
                                    mapINDEX[p] = Integer.parseInt(hmap.get("seatIndex"));
                                    p++;
                                }
                            }
                            // only the first p entries hold seats rated for the chosen date
                            for (int i = 0; i < p; i++) {
                                seat_list.add(seatList.get(mapINDEX[i]).get("Name"));
                            }
                            // A new date voids the earlier seat and counts, so the booking panel
                            // and Add are hidden and their states reset.
                            holder1.relative2.setVisibility(View.GONE);
                            holder1.add.setVisibility(View.GONE);
                            LazyAdapterCentralPackageDetails.R2state[position] = 0;
                            LazyAdapterCentralPackageDetails.ADDstate[position] = 0;

                            // With no seat on that date, the row shows a no-ticket message instead
                            // of the seat picker, and SEATstate stays 0.
                            if (seat_list.size() > 0) {
                                holder1.seat_linear.setVisibility(View.VISIBLE);
                                holder1.choose2.setVisibility(View.VISIBLE);
                                LazyAdapterCentralPackageDetails.SEATstate[position] = 1;
                                holder1.choose2.setText(R.string.choose2);
                                holder1.seat.setText(R.string.Pkg_tik_row_select2);
                            } else {
                                holder1.choose2.setVisibility(View.VISIBLE);
                                holder1.choose2.setText(R.string.NoTicketAvailable);
                                holder1.seat_linear.setVisibility(View.GONE);
                                LazyAdapterCentralPackageDetails.SEATstate[position] = 0;
                            }

                        } catch (Exception e) {
                        }
                    }
                });
                AlertDialog alert_sp1 = builder_sp1.create();
                alert_sp1.show();

            }
        });
        // Opens a dialog listing seat_list. mapINDEX turns the picked position into the seatList
        // index whose code later goes into the add request.
        holder.seat_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final ArrayAdapter<String> adapterSp2 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, seat_list);
                AlertDialog.Builder builder_sp2 = new AlertDialog.Builder(activity);
                builder_sp2.setTitle(R.string.Seat_Time);
                builder_sp2.setAdapter(adapterSp2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.seat.setText(seat_list.get(item));
                        index_seat = item;
                        seatIndex = mapINDEX[item];
                        LazyAdapterCentralPackageDetails.SEATstate[position] = 2;
                        try {
                            HashMap<String, String> map = seatList.get(seatIndex);
                            // All four count pickers are hidden first; the checks below show only
                            // those the chosen seat offers.
                            holder1.relative2.setVisibility(View.VISIBLE);
                            LazyAdapterCentralPackageDetails.R2state[position] = 1;
                            holder1.drop_adult_linear.setVisibility(View.GONE);
                            holder1.tik_book_adlt.setVisibility(View.GONE);
                            holder1.droup_child_linear.setVisibility(View.GONE);
                            holder1.tik_book_child.setVisibility(View.GONE);
                            holder1.drop_senior_linear.setVisibility(View.GONE);
                            holder1.tik_book_senior.setVisibility(View.GONE);
                            holder1.drop_group_linear.setVisibility(View.GONE);
                            holder1.tik_book_group.setVisibility(View.GONE);

                            // fordate is taken from the displayed date label so the booking and
                            // summary headings can repeat it.
                            fordate = holder1.date.getText().toString();
                            holder1.tik_book_head.setText(activity.getString(R.string.Tikt_for) + " " + fordate);
                            holder1.tik_book_name.setText(map.get("Name").trim());
                            // A non-empty category value in the seat map becomes that picker's
                            // label, its count is reset to "0" and its state becomes 1. An empty
                            // value hides the picker and sets state 0. Child, Senior and Group
                            // follow the same rule.
                            if (map.get("Adult").equals("") || map.get("Adult") == null) {
                                holder1.drop_adult_linear.setVisibility(View.GONE);
                                holder1.tik_book_adlt.setVisibility(View.GONE);
                                LazyAdapterCentralPackageDetails.ADULTstate[position] = 0;
                            } else {
                                holder1.drop_adult_linear.setVisibility(View.VISIBLE);
                                holder1.drop_adult.setText("0");
                                holder1.tik_book_adlt.setVisibility(View.VISIBLE);
                                holder1.tik_book_adlt.setText(map.get("Adult"));
                                LazyAdapterCentralPackageDetails.ADULTstate[position] = 1;
                            }
                            if (map.get("Child").equals("") || map.get("Child") == null) {
                                holder1.droup_child_linear.setVisibility(View.GONE);
                                holder1.tik_book_child.setVisibility(View.GONE);
                                LazyAdapterCentralPackageDetails.CHILDstate[position] = 0;
                            } else {
                                holder1.droup_child_linear.setVisibility(View.VISIBLE);
                                holder1.droup_child.setText("0");
                                holder1.tik_book_child.setVisibility(View.VISIBLE);
                                holder1.tik_book_child.setText(map.get("Child"));
                                LazyAdapterCentralPackageDetails.CHILDstate[position] = 1;
                            }
                            if (map.get("Senior").equals("") || map.get("Senior") == null) {
                                holder1.drop_senior_linear.setVisibility(View.GONE);
                                holder1.tik_book_senior.setVisibility(View.GONE);
                                LazyAdapterCentralPackageDetails.SENIORstate[position] = 0;
                            } else {
                                holder1.drop_senior_linear.setVisibility(View.VISIBLE);
                                holder1.drop_senior.setText("0");
                                holder1.tik_book_senior.setVisibility(View.VISIBLE);
                                holder1.tik_book_senior.setText(map.get("Senior"));
                                LazyAdapterCentralPackageDetails.SENIORstate[position] = 1;
                            }
                            if (map.get("Group").equals("") || map.get("Group") == null) {
                                holder1.drop_group_linear.setVisibility(View.GONE);
                                holder1.tik_book_group.setVisibility(View.GONE);
                                LazyAdapterCentralPackageDetails.GROUPstate[position] = 0;
                            } else {
                                holder1.drop_group_linear.setVisibility(View.VISIBLE);
                                holder1.drop_group.setText("0");
                                holder1.tik_book_group.setVisibility(View.VISIBLE);
                                holder1.tik_book_group.setText(map.get("Group"));
                                LazyAdapterCentralPackageDetails.GROUPstate[position] = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Copies the labels into fields for getView and after_ADD_Cart. For a
                        // hidden category the field keeps whatever text that view last held.
                        rs_name = holder1.tik_book_name.getText().toString();
                        ad_txt = holder1.tik_book_adlt.getText().toString();
                        ch_txt = holder1.tik_book_child.getText().toString();
                        sn_txt = holder1.tik_book_senior.getText().toString();
                        gp_txt = holder1.tik_book_group.getText().toString();
                        // Add appears only after a seat is picked, and ADDstate 1 records that.
                        holder1.add.setVisibility(View.VISIBLE);
                        LazyAdapterCentralPackageDetails.ADDstate[position] = 1;
                    }
                });
                AlertDialog alert_sp2 = builder_sp2.create();
                alert_sp2.show();

            }
        });

        // Each count picker offers 0 to 5. The pick is written to the picker, its index is kept
        // for redraws, and the category state is set to 2. The group, senior and child pickers
        // below work the same way.
        holder.drop_adult_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, countList);
                AlertDialog.Builder builder_count1 = new AlertDialog.Builder(activity);
                builder_count1.setTitle(R.string.No_of_persn);
                builder_count1.setAdapter(adaptercount1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.drop_adult.setText(countList[item]);
                        index_adult = item;
                        LazyAdapterCentralPackageDetails.ADULTstate[position] = 2;
                    }
                });
                AlertDialog alert_count1 = builder_count1.create();
                alert_count1.show();
            }
        });
        // Same as the adult picker, for the group category.
        holder.drop_group_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, countList);
                AlertDialog.Builder builder_count1 = new AlertDialog.Builder(activity);
                builder_count1.setTitle(R.string.No_of_persn);
                builder_count1.setAdapter(adaptercount1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.drop_group.setText(countList[item]);
                        index_group = item;
                        LazyAdapterCentralPackageDetails.GROUPstate[position] = 2;
                    }
                });
                AlertDialog alert_count1 = builder_count1.create();
                alert_count1.show();

            }
        });
        // Same as the adult picker, for the senior category.
        holder.drop_senior_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, countList);
                AlertDialog.Builder builder_count1 = new AlertDialog.Builder(activity);
                builder_count1.setTitle(R.string.No_of_persn);
                builder_count1.setAdapter(adaptercount1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.drop_senior.setText(countList[item]);
                        index_senior = item;
                        LazyAdapterCentralPackageDetails.SENIORstate[position] = 2;
                    }
                });
                AlertDialog alert_count1 = builder_count1.create();
                alert_count1.show();
            }
        });
        // Same as the adult picker, for the child category.
        holder.droup_child_linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(activity,
                        android.R.layout.select_dialog_item, countList);
                AlertDialog.Builder builder_count1 = new AlertDialog.Builder(activity);
                builder_count1.setTitle(R.string.No_of_persn);
                builder_count1.setAdapter(adaptercount1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        holder1.droup_child.setText(countList[item]);
                        index_child = item;
                        LazyAdapterCentralPackageDetails.CHILDstate[position] = 2;
                    }
                });
                AlertDialog alert_count1 = builder_count1.create();
                alert_count1.show();
            }
        });

        // Validates the counts, fills the add template and starts the add request for this ticket.
        holder.add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Counts are read from the picker texts, which the seat step reset to "0" for
                // every offered category.
                ad = holder1.drop_adult.getText().toString().trim();
                ch = holder1.droup_child.getText().toString().trim();
                sn = holder1.drop_senior.getText().toString().trim();
                gp = holder1.drop_group.getText().toString().trim();

                // At least one count must be non-zero. Otherwise only an error dialog is shown and
                // no request is sent.
                if (ad.equals("0") && ch.equals("0") && sn.equals("0") && gp.equals("0")) {
                    final AlertDialog errorCode = new AlertDialog.Builder(activity).create();
                    errorCode.setTitle(R.string.sorry);
                    errorCode.setMessage(activity.getString(R.string.Select_atlst_one_tik));
                    errorCode.setButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    errorCode.cancel();
                                }
                            });
                    errorCode.show();
                } else {

                    try {
                        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        ip = commonObj.getLocalIpAddress();

                        InputStream is = activity.getAssets().open("requester/central_pkg_ticket_addcart_rqst.xml");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();
                        String xmll = sb.toString();

                        // Fills the template with 24 values in order: arrival and departure dates,
                        // adult and child counts, five ages from the package extra, package code,
                        // addon type, ticket id and code, the chosen seat's code, ticket type, the
                        // chosen date in MM/dd/yyyy, an empty string, the four counts, device id,
                        // address and language.
                        RequestString1 = String.format(xmll, LazyAdapterCentralPackageDetails.extra.get("a_date"),
                                LazyAdapterCentralPackageDetails.extra.get("d_date"),
                                LazyAdapterCentralPackageDetails.extra.get("adlt_count"),
                                LazyAdapterCentralPackageDetails.extra.get("child_count"),
                                LazyAdapterCentralPackageDetails.extra.get("age1"),
                                LazyAdapterCentralPackageDetails.extra.get("age2"),
                                LazyAdapterCentralPackageDetails.extra.get("age3"),
                                LazyAdapterCentralPackageDetails.extra.get("age4"),
                                LazyAdapterCentralPackageDetails.extra.get("age5"),
                                LazyAdapterCentralPackageDetails.extra.get("pkgCode"),
                                map.get("addonType"),
                                map.get("tikId"),
                                map.get("tikCode"),
                                seatList.get(seatIndex).get("code"),
                                map.get("tikType"),
                                datelist[dateindex],
                                "",
                                ad, ch, sn, gp,
                                deviceId, ip, ((MyApplication) activity.getApplication()).language);

                        RequestString = RequestString1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pDialog = new ProgressDialog(activity);
                    pDialog.setMessage(activity.getString(R.string.plzWait));
                    pDialog.setIndeterminate(false);
                    pDialog.setMax(100);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.setCancelable(false);

                    CentralPackageDetails.ticket_addcart_error = "";

                    // Mode "0" marks an add. holder2 is assigned after execute, but onPostExecute
                    // runs on the main thread only after this handler returns, so after_ADD_Cart
                    // finds it set.
                    new DownloadFileFromURL().execute(url_add, "0", map.get("tikId"));
                    holder2 = holder1;

                }
            }
        });
        // Every row gets the first background colour, whatever its position.
        view.setBackgroundResource(bgColors[0]);
        return view;

    }

    // AsyncTask
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * conditn holds the mode ("0" for add, "1" for delete) and tikID the ticket id, both taken
         * from the execute arguments.
         */
        String tikID, conditn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EXCEPTION_Handle = 0;
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            conditn = f_url[1];
            tikID = f_url[2];

            HttpClient client = null;
            try {
                HttpPost httpPost = new HttpPost(f_url[0]);

                StringEntity entity = new StringEntity(RequestString, "UTF-8");

                httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");

                httpPost.setEntity(entity);

                client = new DefaultHttpClient();
                HttpResponse httpresponse = client.execute(httpPost);

                inStream = httpresponse.getEntity().getContent();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                XMLHandlerPKGticketAddCart XMLHandler = new XMLHandlerPKGticketAddCart(activity, 1);
                xr.setContentHandler(XMLHandler);
                xr.parse(new InputSource(inStream));
            } catch (Exception e) {
                e.printStackTrace();
                EXCEPTION_Handle = 1;
            } finally {
                try {
                    if (inStream != null) inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (client != null) client.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {


            if (EXCEPTION_Handle == 1) {

                pDialog.cancel();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.networkIssue),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                cancel(true);

            } else {
                if (conditn.equals("0")) {
                    if (CentralPackageDetails.ticket_addcart_error.equals("")) {
                        ((MyApplication) activity.getApplication()).mylist.add(tikID);
                        after_ADD_Cart();
                    } else {
                        final AlertDialog errorCode = new AlertDialog.Builder(activity).create();
                        errorCode.setTitle(R.string.sorry);
                        errorCode.setMessage(CentralPackageDetails.ticket_addcart_error);
                        errorCode.setButton(activity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Clearing on OK keeps this message from being read as the
                                        // result of the next request.
                                        CentralPackageDetails.ticket_addcart_error = "";
                                        errorCode.cancel();
                                    }
                                });
                        errorCode.show();
                    }
                } else {
                    ((MyApplication) activity.getApplication()).mylist.remove(tikID);
                }
                pDialog.cancel();
            }
        }
    }

    /**
     * Turns the row at pos into its confirmed state: every step stage is reset, R3state becomes 1
     * so redraws show the summary, and the inclusive slot is set to 1. Each category ends with
     * state 1 if its count is non-zero and 0 otherwise. For example, ad "2" and ch "0" leave
     * ADULTstate 1 and CHILDstate 0.
     */
    public void after_ADD_Cart() {
        LazyAdapterCentralPackageDetails.R1state[pos] = 0;
        LazyAdapterCentralPackageDetails.R2state[pos] = 0;

        LazyAdapterCentralPackageDetails.ADDstate[pos] = 0;
        LazyAdapterCentralPackageDetails.DATEstate[pos] = 0;
        LazyAdapterCentralPackageDetails.SEATstate[pos] = 0;
        LazyAdapterCentralPackageDetails.ADULTstate[pos] = 0;
        LazyAdapterCentralPackageDetails.CHILDstate[pos] = 0;
        LazyAdapterCentralPackageDetails.SENIORstate[pos] = 0;
        LazyAdapterCentralPackageDetails.GROUPstate[pos] = 0;

        LazyAdapterCentralPackageDetails.R3state[pos] = 1;

        LazyAdapterCentralPackageDetails.InclusiveTicketsState[inclusive] = 1;

        // The summary is written straight into holder2, the views of the row whose Add was
        // pressed, without waiting for a redraw.
        holder2.relative1.setVisibility(View.GONE);
        holder2.relative2.setVisibility(View.GONE);
        holder2.relative3.setVisibility(View.VISIBLE);
        holder2.rslt_head.setText(activity.getString(R.string.Tikt_for) + " " + fordate);
        holder2.rslt_name.setText(rs_name);
        // A category whose count is "0" is hidden in the summary. Child, group and senior below
        // follow the same pattern.
        if (ad.trim().equals("0")) {
            holder2.rslt_adultTxt.setVisibility(View.GONE);
            holder2.rslt_adultCount.setVisibility(View.GONE);
            LazyAdapterCentralPackageDetails.ADULTstate[pos] = 0;
        } else {
            holder2.rslt_adultTxt.setVisibility(View.VISIBLE);
            holder2.rslt_adultCount.setVisibility(View.VISIBLE);
            holder2.rslt_adultTxt.setText(ad_txt);
            holder2.rslt_adultCount.setText(ad);
            LazyAdapterCentralPackageDetails.ADULTstate[pos] = 1;
        }
        if (ch.trim().equals("0")) {
            holder2.rslt_childTxt.setVisibility(View.GONE);
            holder2.rslt_childCount.setVisibility(View.GONE);
            LazyAdapterCentralPackageDetails.CHILDstate[pos] = 0;
        } else {
            holder2.rslt_childTxt.setVisibility(View.VISIBLE);
            holder2.rslt_childCount.setVisibility(View.VISIBLE);
            holder2.rslt_childTxt.setText(ch_txt);
            holder2.rslt_childCount.setText(ch);
            LazyAdapterCentralPackageDetails.CHILDstate[pos] = 1;
        }
        if (gp.trim().equals("0")) {
            holder2.rslt_groupTxt.setVisibility(View.GONE);
            holder2.rslt_groupCount.setVisibility(View.GONE);
            LazyAdapterCentralPackageDetails.GROUPstate[pos] = 0;
        } else {
            holder2.rslt_groupTxt.setVisibility(View.VISIBLE);
            holder2.rslt_groupCount.setVisibility(View.VISIBLE);
            holder2.rslt_groupTxt.setText(gp_txt);
            holder2.rslt_groupCount.setText(gp);
            LazyAdapterCentralPackageDetails.GROUPstate[pos] = 1;
        }
        if (sn.trim().equals("0")) {
            holder2.rslt_seniorTxt.setVisibility(View.GONE);
            holder2.rslt_seniorCount.setVisibility(View.GONE);
            LazyAdapterCentralPackageDetails.SENIORstate[pos] = 0;
        } else {
            holder2.rslt_seniorTxt.setVisibility(View.VISIBLE);
            holder2.rslt_seniorCount.setVisibility(View.VISIBLE);
            holder2.rslt_seniorTxt.setText(sn_txt);
            holder2.rslt_seniorCount.setText(sn);
            LazyAdapterCentralPackageDetails.SENIORstate[pos] = 1;
        }
    }

}
