/*
 * Shows one package room as a list row, built from a string map, and lets the user add that room
 * to a cart over HTTP. getView inflates room_row once per recycled view and caches its children in
 * a ViewHolder. It then fills in the name, image, price, bonus and a collapsible amenity table;
 * whether that table is open is kept per position in LazyAdapterCentrlRoom.AMstate. Tapping the
 * select area fills an XML template from assets with stay details from LazyAdapterCentrlRoom.extra
 * and this room's codes, then runs DownloadFileFromURLS to post it and parse the reply. The result
 * comes back through EXCEPTION_Handle and the static error code and header shared with
 * CentralRoomList: an empty code opens ShowCart, and otherwise an alert shows the error.
 */
package com.pririnix.tourism.ottawa;

import static com.pririnix.tourism.ottawa.CentralRoomList.BOOK_REQST_CODE;
import static com.pririnix.tourism.ottawa.CentralRoomList.CntrlRoom_errorCode;
import static com.pririnix.tourism.ottawa.CentralRoomList.CntrlRoom_errorHeader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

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
 * One instance backs one room entry; most non-final fields are working state that getView, the
 * click listeners and the background task write and read in turn.
 */
public class CentralRoomRow implements Row {
	private final LayoutInflater inflater;
	/**
	 * Room attributes keyed by name, such as RoomName, RoomRate, Status and bonus; a SoldOutRooms
	 * key switches the row to the sold-out message instead.
	 */
	private final HashMap<String, String> map;
	CommonFunctions commonObj;
	String amenityStr;
	String[] amenityArr;
	Activity activity;
	private ProgressDialog pDialog;
	Intent intt;
	SharedPreferences pref_url;
	/**
	 * Set to 1 by doInBackground when posting or parsing throws; onPreExecute resets it to 0, so
	 * each tap starts with a clear flag.
	 */
	int EXCEPTION_Handle = 0;
	String RequestString1;
	float textsize;
	InputStream inStream;
	String url, dns, url_delivery;
	String RequestString;
	/**
	 * Two backgrounds picked by position parity in getView, used for the whole row and for the
	 * amenity block when it is toggled.
	 */
	int[] bgColors = { R.color.list_bg_2, R.color.list_bg_1 };
	String status, bonusCode, rateplan = "";
	public ImageLoader imageLoader;
	String ip, deviceId, Rdesfinl;

	public CentralRoomRow(final LayoutInflater inflater,
			final HashMap<String, String> map, final Activity activity) {
		this.map = map;
		this.activity = activity;
		this.commonObj = new CommonFunctions(activity);
		// The base address is read once from the URL preferences, and both endpoints are that
		// prefix plus a fixed path, so a later change to the stored value does not reach an
		// existing row.
		pref_url = activity.getSharedPreferences("URL", 0);
		dns = pref_url.getString("dns", "");
		url = dns + "Booking_API/Package_Room_Add_Cart.aspx";
		url_delivery = dns + "Booking_API/Delivery_Methods.aspx";
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is made once per
	 * inflated view and stored as that view's tag.
	 */
	private static class ViewHolder {
		final TextView txRoomName;
		final TextView txRoomDes;
		final ImageView RoomImg;
		final TextView txRoomPrice;
		final TextView txRoomAmenity;
		final TableLayout tableAmenity;
		final LinearLayout llAmenity;
		final RelativeLayout RoomSelect;
		final TextView day1, day2, day3, day4, day5, day1_rate, day2_rate,
				day3_rate, day4_rate, day5_rate, avg_txt, txt_availability,
				bonus, bonusDes;

		private ViewHolder(TextView txRoomName, TextView txRoomDes,
				ImageView RoomImg, TextView txRoomPrice,
				TextView txRoomAmenity, TableLayout tableAmenity,
				LinearLayout llAmenity, RelativeLayout RoomSelect,
				TextView day1, TextView day2, TextView day3, TextView day4,
				TextView day5, TextView day1_rate, TextView day2_rate,
				TextView day3_rate, TextView day4_rate, TextView day5_rate,
				TextView avg_txt, TextView txt_availability, TextView bonus,
				TextView bonusDes) {
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.txRoomPrice = txRoomPrice;
			this.txRoomAmenity = txRoomAmenity;
			this.tableAmenity = tableAmenity;
			this.llAmenity = llAmenity;
			this.RoomSelect = RoomSelect;
			this.day1 = day1;
			this.day2 = day2;
			this.day3 = day3;
			this.day4 = day4;
			this.day5 = day5;
			this.day1_rate = day1_rate;
			this.day2_rate = day2_rate;
			this.day3_rate = day3_rate;
			this.day4_rate = day4_rate;
			this.day5_rate = day5_rate;
			this.avg_txt = avg_txt;
			this.txt_availability = txt_availability;
			this.bonus = bonus;
			this.bonusDes = bonusDes;
		}
	}

	@SuppressWarnings("null")
	@Override
	public View getView(View convertView, final int position) {
		// For example, position 3 gives 3 % 2 = 1, which selects list_bg_1.
		final int colorPosition = position % bgColors.length;
		ViewHolder holder;

		// A fresh view is inflated and tagged with its holder; a recycled one is assumed to carry
		// such a tag, since getTag is cast straight to ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_row, null);
			holder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.room_name),
					(TextView) convertView.findViewById(R.id.room_descptn),
					(ImageView) convertView.findViewById(R.id.room_img),
					(TextView) convertView.findViewById(R.id.room_price),
					(TextView) convertView.findViewById(R.id.room_amenity),
					(TableLayout) convertView.findViewById(R.id.table_amenity),
					(LinearLayout) convertView.findViewById(R.id.ll_amenity),
					(RelativeLayout) convertView.findViewById(R.id.room_select),

					(TextView) convertView.findViewById(R.id.day1),
					(TextView) convertView.findViewById(R.id.day2),
					(TextView) convertView.findViewById(R.id.day3),
					(TextView) convertView.findViewById(R.id.day4),
					(TextView) convertView.findViewById(R.id.day5),

					(TextView) convertView.findViewById(R.id.day1_rate),
					(TextView) convertView.findViewById(R.id.day2_rate),
					(TextView) convertView.findViewById(R.id.day3_rate),
					(TextView) convertView.findViewById(R.id.day4_rate),
					(TextView) convertView.findViewById(R.id.day5_rate),
					(TextView) convertView.findViewById(R.id.avg_rate_txt),
					(TextView) convertView
							.findViewById(R.id.roomrow_txt_availability),
					(TextView) convertView.findViewById(R.id.roomrow_bonus),
					(TextView) convertView.findViewById(R.id.bonus_des));
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// getTextSize is in pixels, so amenity cells drawn with COMPLEX_UNIT_PX come out one pixel
		// smaller than the description.
		textsize = holder.txRoomDes.getTextSize() - 1;

		// The five day and day-rate cells are hidden on every bind, and nothing in this row shows
		// them again.
		holder.day1.setVisibility(View.GONE);
		holder.day2.setVisibility(View.GONE);
		holder.day3.setVisibility(View.GONE);
		holder.day4.setVisibility(View.GONE);
		holder.day5.setVisibility(View.GONE);
		holder.day1_rate.setVisibility(View.GONE);
		holder.day2_rate.setVisibility(View.GONE);
		holder.day3_rate.setVisibility(View.GONE);
		holder.day4_rate.setVisibility(View.GONE);
		holder.day5_rate.setVisibility(View.GONE);

		// A map with SoldOutRooms renders only the apology text; every other map must carry Status
		// and bonus, since both are dereferenced without a null check.
		if (!map.containsKey("SoldOutRooms")) {
			if (map.containsKey("RoomAmenity"))
				amenityStr = map.get("RoomAmenity");
			else
				amenityStr = "";

			status = map.get("Status");
			if (map.get("bonus").equals("yes")) {
				holder.bonus.setVisibility(View.VISIBLE);
			} else {
				holder.bonus.setVisibility(View.GONE);
				holder.bonusDes.setVisibility(View.GONE);
			}

			// Only the status text Available, in any letter case, lets the user select the room;
			// any other value shows the bold Not Available label instead.
			if (status.equalsIgnoreCase("Available")) {
				holder.RoomSelect.setVisibility(View.VISIBLE);
				holder.txt_availability.setVisibility(View.GONE);
			} else {
				holder.RoomSelect.setVisibility(View.GONE);
				holder.txt_availability.setVisibility(View.VISIBLE);
				holder.txt_availability.setTypeface(null, Typeface.BOLD);
				holder.txt_availability.setText("Not Available");
			}

			holder.avg_txt.setText(R.string.Pkg_total);
			holder.avg_txt.setVisibility(View.VISIBLE);
			holder.RoomImg.setVisibility(View.VISIBLE);
			holder.txRoomPrice.setVisibility(View.VISIBLE);
			holder.txRoomAmenity.setVisibility(View.VISIBLE);
			holder.llAmenity.setVisibility(View.VISIBLE);

			// The listener is set again on every bind so it captures this row's map, and it
			// re-checks the status field when tapped before building a request.
			holder.RoomSelect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (status.equalsIgnoreCase("Available")) {
						try {
							deviceId = Settings.Secure
									.getString(
											activity.getContentResolver(),
											android.provider.Settings.Secure.ANDROID_ID);
							ip = commonObj.getLocalIpAddress();
							// Reads the request template line by line from assets and keeps the
							// newlines, so the whole text can serve as a format string.
							AssetManager amanager = activity.getAssets();
							InputStream is1 = amanager
									.open("requester/central_pkg_room_addcart_rqst.xml");
							BufferedReader reader1 = new BufferedReader(
									new InputStreamReader(is1));
							StringBuilder out1 = new StringBuilder();

							for (String line1; (line1 = reader1.readLine()) != null; out1
									.append(line1 + "\n"))
								;is1.close();
							String xmll = out1.toString();
							if (map.get("bonus").equals("yes")) {
								bonusCode = map.get("bonusCode");
							} else {
								bonusCode = "";
							}

							if (map.containsKey("RatePlan")) {
								rateplan = map.get("RatePlan");
							} else {
								rateplan = "";
							}
							// Fills the template in order: arrival and departure dates, property
							// code, adult and child counts, five child ages and room count from
							// extra, then room code, bonus code, rate plan, package code, device
							// id and local IP. That is seventeen values; a template with more
							// specifiers makes format throw, and the exception is only printed.
							RequestString = String.format(xmll,
									LazyAdapterCentrlRoom.extra.get("a_date"),
									LazyAdapterCentrlRoom.extra.get("d_date"),
									LazyAdapterCentrlRoom.extra
											.get("propcode"),
									LazyAdapterCentrlRoom.extra
											.get("adlt_count"),
									LazyAdapterCentrlRoom.extra
											.get("child_count"),
									LazyAdapterCentrlRoom.extra.get("age1"),
									LazyAdapterCentrlRoom.extra.get("age2"),
									LazyAdapterCentrlRoom.extra.get("age3"),
									LazyAdapterCentrlRoom.extra.get("age4"),
									LazyAdapterCentrlRoom.extra.get("age5"),
									LazyAdapterCentrlRoom.extra.get("s_room"),
									map.get("RoomCode"), bonusCode, rateplan,
									LazyAdapterCentrlRoom.extra.get("PkgCode"),
									deviceId, ip);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The dialog is created here but shown in onPreExecute, which also hooks
						// its dismissal to task cancellation, so it must exist before execute is
						// called.
						pDialog = new ProgressDialog(activity);
						pDialog.setMessage(activity.getString(R.string.plzWait));
						pDialog.setIndeterminate(false);
						pDialog.setMax(100);
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCancelable(true);
						pDialog.setCanceledOnTouchOutside(false);
						// Clearing the shared error fields before the request lets onPostExecute
						// read a still-empty code as success.
						CntrlRoom_errorCode = "";
						CntrlRoom_errorHeader = "";
						new DownloadFileFromURLS()
								.execute(new String[] { url, url_delivery });
					}
				}
			});

			if (!status.equalsIgnoreCase("Available")) {
				holder.RoomSelect.setVisibility(View.GONE);
			}

			holder.txRoomName.setText(commonObj.RemoveCharacters(map
					.get("RoomName")));
			Rdesfinl = commonObj.RemoveCharacters(map.get("RoomDes"));
			// A description that equals exactly two spaces after RemoveCharacters is replaced by
			// the localized no-description text.
			if (Rdesfinl.equalsIgnoreCase("  ")) {
				Rdesfinl = activity.getString(R.string.No_descriptn);
			}

			if (map.containsKey("RoomImg"))
				imageLoader.DisplayImage(map.get("RoomImg"), holder.RoomImg);
			else
				imageLoader.DisplayImage("0", holder.RoomImg);

			holder.RoomImg.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// Room_imgCount must parse as an integer, or parseInt throws on tap; with a
					// count of 3 the gallery gets imglink0 to imglink2 from RoomGal_img0 to
					// RoomGal_img2, plus the count as text.
					int count = Integer.parseInt(map.get("Room_imgCount"));
					if (count > 0) {
						Intent i = new Intent(activity, GalleryHotel.class);
						for (int t = 0; t < count; t++)
							i.putExtra("imglink" + t,
									map.get("RoomGal_img" + t));
						i.putExtra("count", map.get("Room_imgCount"));
						activity.startActivity(i);
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.No_moreImg),
								Toast.LENGTH_SHORT).show();
					}

				}

			});

			// Forces the top margin to 25 pixels on each bind and keeps the other margins; the
			// cast requires the price view to sit in a RelativeLayout.
			RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) holder.txRoomPrice
					.getLayoutParams();
			lap.setMargins(lap.leftMargin, 25, lap.rightMargin, lap.bottomMargin);
			holder.txRoomPrice.setLayoutParams(lap);

			holder.txRoomPrice.setText(map.get("RoomRate"));
			// Splits amenities on newlines; StringTokenizer skips empty lines, and an empty string
			// gives a zero-length array and so an empty table.
			StringTokenizer sto = new StringTokenizer(amenityStr, "\n");
			amenityArr = new String[sto.countTokens()];
			for (int d = 0; sto.hasMoreTokens(); d++)
				amenityArr[d] = sto.nextToken();

			// The expanded state is stored per position, so a recycled view shows the state of the
			// position it now displays, not of its previous one; AMstate must be at least as long
			// as the list.
			if (LazyAdapterCentrlRoom.AMstate[position] == 0) {
				holder.txRoomAmenity.setText(R.string.link_show);
				holder.tableAmenity.setVisibility(View.GONE);
				holder.txRoomDes.setVisibility(View.GONE);
				holder.bonusDes.setVisibility(View.GONE);
			} else {
				holder.txRoomAmenity.setText(R.string.link_hide);
				holder.tableAmenity.setVisibility(View.VISIBLE);
				holder.txRoomDes.setVisibility(View.VISIBLE);
				holder.txRoomDes.setText("");

				if (map.get("bonus").equals("yes")) {
					holder.bonusDes.setVisibility(View.VISIBLE);
					holder.bonusDes.setText("");
					holder.bonusDes.setText(Html
							.fromHtml("<font color='#89B518'><b>"
									+ activity.getString(R.string.bonus)
									+ "</b><br/></font><font color='#000000'>"
									+ map.get("bonusName") + "</font>"));
				}
				holder.txRoomDes.setText(Rdesfinl);

				// Cleared first because a recycled view may still hold table rows from an earlier
				// bind.
				holder.tableAmenity.removeAllViews();
				// Two amenities per table row
				for (int t = 0; t < amenityArr.length; t++) {
					TableRow tr = new TableRow(activity);
					tr.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					TextView tv = new TextView(activity);
					// Each cell asks for a fixed width of 45 pixels and wraps its height.
					tv.setLayoutParams(new TableRow.LayoutParams(45,
							LayoutParams.WRAP_CONTENT));

					tv.setText(" * " + amenityArr[t]);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tr.addView(tv);

					if (t + 1 < amenityArr.length) {

						TextView tv1 = new TextView(activity);
						tv1.setLayoutParams(new TableRow.LayoutParams(45,
								LayoutParams.WRAP_CONTENT));

						tv1.setText(" * " + amenityArr[t + 1]);
						tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						tr.addView(tv1);

					}
					// This increment plus the loop's own steps t by two; with five amenities the
					// rows hold items 0 and 1, then 2 and 3, then 4 alone, because the second cell
					// is skipped once t + 1 reaches the length.
					t++;

					holder.tableAmenity
							.addView(tr, new TableLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
				}
			}

			// A final copy so the anonymous listener can reach the holder from this bind.
			final ViewHolder holder1 = holder;
			holder.txRoomAmenity.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// Sets the hide text first; the collapse branch below replaces it with the
					// show text.
					holder1.txRoomAmenity.setText(R.string.link_hide);
					holder1.llAmenity.setBackgroundResource(bgColors[colorPosition]);
					// Flips AMstate for this position and rebuilds the table the same way getView
					// does, so a later rebind of this position shows the same open or closed
					// state.
					if (LazyAdapterCentrlRoom.AMstate[position] == 0) {
						LazyAdapterCentrlRoom.AMstate[position] = 1;
						holder1.tableAmenity.setVisibility(View.VISIBLE);
						holder1.txRoomDes.setVisibility(View.VISIBLE);
						holder1.txRoomDes.setText(Rdesfinl);

						if (map.get("bonus").equals("yes")) {
							holder1.bonusDes.setVisibility(View.VISIBLE);
							holder1.bonusDes.setText("");
							holder1.bonusDes
									.setText(Html
											.fromHtml("<font color='#89B518'><b>"
													+ activity
															.getString(R.string.bonus)
													+ "</b><br/></font><font color='#000000'>"
													+ map.get("bonusName")
													+ "</font>"));
						}
						holder1.tableAmenity.removeAllViews();
						for (int t = 0; t < amenityArr.length; t++) {
							TableRow tr = new TableRow(activity);
							tr.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							TextView tv = new TextView(activity);
							tv.setLayoutParams(new TableRow.LayoutParams(45,
									LayoutParams.WRAP_CONTENT));

							tv.setText(" * " + amenityArr[t]);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
							tr.addView(tv);

							if (t + 1 < amenityArr.length) {
								TextView tv1 = new TextView(activity);
								tv1.setLayoutParams(new TableRow.LayoutParams(
										45, LayoutParams.WRAP_CONTENT));

								tv1.setText(" * " + amenityArr[t + 1]);
								tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										textsize);
								tr.addView(tv1);
							}
							t++;

							holder1.tableAmenity.addView(tr,
									new TableLayout.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
					} else {
						holder1.txRoomAmenity.setText(R.string.link_show);
						holder1.tableAmenity.setVisibility(View.GONE);
						holder1.txRoomDes.setVisibility(View.GONE);
						holder1.bonusDes.setVisibility(View.GONE);
						LazyAdapterCentrlRoom.AMstate[position] = 0;
					}
				}
			});

		} else {
			// The sold-out layout uses INVISIBLE, so the hidden views keep their space, but
			// bonusDes is GONE; the available branch sets these visibilities again when the view
			// is rebound.
			holder.txRoomName.setText("Sorry! No Rooms Available");
			holder.txRoomName.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.txRoomDes.setVisibility(View.INVISIBLE);
			holder.RoomImg.setVisibility(View.INVISIBLE);
			holder.txRoomPrice.setVisibility(View.INVISIBLE);
			holder.txRoomAmenity.setVisibility(View.INVISIBLE);
			holder.tableAmenity.setVisibility(View.INVISIBLE);
			holder.llAmenity.setVisibility(View.INVISIBLE);
			holder.RoomSelect.setVisibility(View.INVISIBLE);
			holder.avg_txt.setVisibility(View.INVISIBLE);
			holder.txt_availability.setVisibility(View.INVISIBLE);
			holder.bonus.setVisibility(View.INVISIBLE);
			holder.bonusDes.setVisibility(View.GONE);
		}

		// Set last so that both branches get the alternating background.
		convertView.setBackgroundResource(bgColors[colorPosition]);
		return convertView;
	}

	@Override
	public int getViewType() {
		// Returns the position of ROOMROW_ROW in RowType, so reordering that enum changes this
		// row's type number.
		return RowType.ROOMROW_ROW.ordinal();
	}

	/**
	 * Posts the cart request off the UI thread and listens to the progress dialog, so dismissing
	 * it, for example by back press since it is cancelable, cancels the task.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements  OnDismissListener{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handle = 0;
			// The listener is attached before show, so a dismiss at any point while the request
			// runs cancels the task.
			pDialog.setOnDismissListener(this);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... f_url) {

			// A new client is made for each request, and its connection manager is shut down in
			// finally whether or not the post succeeds.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(f_url[0]);
				// The body is the RequestString built in the click handler, sent as UTF-8 XML to
				// f_url[0].
				StringEntity se = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(httpPost);
				inStream = httpresponse.getEntity().getContent();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// The reply is streamed straight into XMLHandlerAlerts; any network, client or
				// parse exception sets the failure flag.
				XMLHandlerAlerts XMLHandler = new XMLHandlerAlerts();
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream));
			} catch (Exception e) {
				e.printStackTrace();
				EXCEPTION_Handle = 1;
			} finally {
				// Errors while closing the stream are swallowed so that the connection shutdown
				// still runs.
				try {
					if (inStream != null)
						inStream.close();
				} catch (Exception ignored) {
				}
				httpclient.getConnectionManager().shutdown();
			}
			// The result is always null; the outcome travels through EXCEPTION_Handle and the
			// shared error fields.
			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

			if (EXCEPTION_Handle == 1) {
				pDialog.cancel();
				// onPostExecute already runs on the UI thread, so runOnUiThread shows the toast at
				// once.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity,
								activity.getString(R.string.Sry_Try_again),
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
			} else {
				// An empty error code means success: ShowCart opens with the stay dates and guest
				// counts, and its result returns to the activity under BOOK_REQST_CODE.
				if (CntrlRoom_errorCode.equals("")) {
					Intent in = new Intent(activity, ShowCart.class);
					in.putExtra("CartFromCentralPkg", "1");
					in.putExtra("a_date",
							LazyAdapterCentrlRoom.extra.get("a_date"));
					in.putExtra("d_date",
							LazyAdapterCentrlRoom.extra.get("d_date"));
					in.putExtra("adult_count",
							LazyAdapterCentrlRoom.extra.get("adlt_count"));
					in.putExtra("child_count",
							LazyAdapterCentrlRoom.extra.get("child_count"));
					in.putExtra("from_id", "1");
					activity.startActivityForResult(in, BOOK_REQST_CODE);
					// Cancelling the dialog also fires onDismiss, which calls cancel on this
					// already finished task.
					pDialog.cancel();
				} else {
					pDialog.cancel();
					final AlertDialog errorCode = new AlertDialog.Builder(
							activity).create();
					// Title and message come from the shared error fields; pressing OK clears them
					// again for the next attempt.
					errorCode.setTitle(CntrlRoom_errorHeader);
					errorCode.setMessage(CntrlRoom_errorCode);
					errorCode.setButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface arg0,
										int arg1) {
									errorCode.cancel();
									CntrlRoom_errorCode = "";
									CntrlRoom_errorHeader = "";
								}
							});
					errorCode.show();
				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// While the task is still running, cancelling makes AsyncTask call onCancelled instead
			// of onPostExecute, so no cart screen or error alert appears for that tap.
			cancel(true);
		}

	}
}
