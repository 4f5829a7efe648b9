/*
 * Renders one room row of a hotel package room list and, when its select area is tapped, posts an
 * add-to-cart XML request and opens the cart screen. getView binds a reused ViewHolder and shows
 * either a full room row or a name-only row, building the amenity table from the shared
 * per-position flag LazyAdapterHotelPkgRoom.AMstate. The select click fills intt and
 * RequestString, creates pDialog, then runs DownloadFileFromURLS. Its doInBackground buffers the
 * response into inStream, and onPostExecute calls disply, which starts intt if a ShoppingCart
 * element came back or else shows the Error element. The flags EXCEPTION_Handle and BackPressed
 * pass state between the task, its dismiss listener and disply.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HotelPkgRoomRow implements Row {
	
	/**
	 * Room data by key: id, name, Price, description, amenities, thumbnail, Code, photoCount and
	 * photo0 onward are read by this class.
	 */
	private final HashMap<String, String> map;
	Activity activity;
	ProgressDialog pDialog;
	Intent intt;
	/**
	 * Set to 1 by doInBackground on any failure and reset to 0 in onPreExecute; onPostExecute uses
	 * it to choose between the error path and disply.
	 */
	int EXCEPTION_Handle = 0;
	/**
	 * lops is the description shown in the details area; RequestString is the XML body that
	 * doInBackground posts.
	 */
	String lops,RequestString,RequestString1;
	/**
	 * Response body buffered by doInBackground; disply parses it and closes it.
	 */
	InputStream inStream;
	 String[] amenityArr;
	/**
	 * One pixel smaller than the description text size, and used in pixel units for every amenity
	 * label.
	 */
	float textsize;
	CommonFunctions commonObj;
	String CartId,ip,deviceId;
	private final LayoutInflater inflater;
	/**
	 * Backgrounds alternate by position parity, e.g. position 3 gives 3 % 2 = 1 and list_bg_2.
	 */
	int[] bgColors = new int[] { R.color.list_bg_1, R.color.list_bg_2 };
	/**
	 * Stays 0 while a request is in flight; onDismiss finishes the activity unless this is 1.
	 */
	public int BackPressed = 0;
	public ImageLoader imageLoader;
	String dns,url;
	SharedPreferences pref_url;
	String response;

	public HotelPkgRoomRow(LayoutInflater inflater, HashMap<String, String> map,
			Activity activity) {
		
		// The add-to-cart endpoint is the "dns" prefix saved in the "URL" preferences plus a fixed
		// page path.
		pref_url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE);
		commonObj = new CommonFunctions(activity);
		
		dns = pref_url.getString("dns", "");
		url = dns+"Booking_API/Hotel_Package_Room_Add_Cart.aspx";
		
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(View convertView, int position) {
		View vi = convertView;
		// Final so the click listeners can use the same background index as the row.
		final int colorPosition = position % bgColors.length;
		final ViewHolder holder;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (vi == null) {
			vi = inflater.inflate(R.layout.room_row, null);
			holder = new ViewHolder(
					(TextView) vi.findViewById(R.id.room_name),
					(TextView) vi.findViewById(R.id.room_descptn), 
					(ImageView) vi.findViewById(R.id.room_img),
					(TextView) vi.findViewById(R.id.room_price),
					(TextView) vi.findViewById(R.id.room_amenity),
					
					(TableLayout) vi.findViewById(R.id.table_amenity), 
					(LinearLayout) vi.findViewById(R.id.ll_amenity),
					
					(RelativeLayout) vi.findViewById(R.id.room_select),
					(TextView) vi.findViewById(R.id.day1), 
					(TextView) vi.findViewById(R.id.day2),
					(TextView) vi.findViewById(R.id.day3), 
					(TextView) vi.findViewById(R.id.day4),
					(TextView) vi.findViewById(R.id.day5),
					(TextView) vi.findViewById(R.id.day1_rate), 
					(TextView) vi.findViewById(R.id.day2_rate),
					(TextView) vi.findViewById(R.id.day3_rate), 
					(TextView) vi.findViewById(R.id.day4_rate),
					(TextView) vi.findViewById(R.id.day5_rate),
					(TextView) vi.findViewById(R.id.avg_rate_txt),
					(TextView) vi.findViewById(R.id.roomrow_txt_availability) ,
					(TextView) vi.findViewById(R.id.roomrow_bonus),
					(TextView) vi.findViewById(R.id.bonus_des));
			vi.setTag(holder);
			
		} else
			holder = (ViewHolder) vi.getTag();
		// Recomputed on each bind from the current description view so amenity labels track its
		// size.
		textsize = holder.txRoomDes.getTextSize() - (float) 1.0;
		
		RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) holder.txRoomAmenity
				.getLayoutParams();
		lap.setMargins(3, 17, 0, 0);
		// The five day labels and their rates are hidden in both branches below and never shown.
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

		
		// Rows whose id is "4" show only the name; every other row gets the full layout and
		// listeners.
		if (!(map.get("id").equals("4"))) {
			
			 holder.bonus.setVisibility(View.GONE);
			 holder.bonusDes.setVisibility(View.GONE);
			 holder.txt_availability.setVisibility(View.GONE);
			 
			holder.RoomImg.setVisibility(View.VISIBLE);
			holder.txRoomPrice.setVisibility(View.VISIBLE);
			holder.txRoomAmenity.setVisibility(View.VISIBLE);
			holder.llAmenity.setVisibility(View.VISIBLE);
			holder.RoomSelect.setVisibility(View.VISIBLE);
			holder.avg_txt.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(map.get("thumbnail"), holder.RoomImg);
			holder.txRoomName.setText(map.get("name"));
			holder.txRoomPrice.setText("" + map.get("Price"));
			holder.avg_txt.setText("Special Offer Rate");
			
			lops = map.get("description");
			// A description of exactly two spaces is treated as missing and replaced with a
			// placeholder.
			if (lops.equalsIgnoreCase("  "))
				lops = "No description is available.";

			// split the amenities into one entry per line
			StringTokenizer sto1 = new StringTokenizer(map.get("amenities"),
					"\n");
			
			// StringTokenizer skips empty tokens, so "Wifi\n\nPool" yields two amenities; an empty
			// string yields none and so no table rows.
			amenityArr = new String[sto1.countTokens()];
			int d = 0;
			while (sto1.hasMoreTokens()) {
				amenityArr[d] = sto1.nextToken();
				d++;

			}
			
			// The expanded state is kept per position in the adapter, so a recycled view shows the
			// state of its new position.
			if (LazyAdapterHotelPkgRoom.AMstate[position] == 0) {
				holder.txRoomAmenity.setText("Show Details >>");
				holder.tableAmenity.setVisibility(View.GONE);
				holder.txRoomDes.setVisibility(View.GONE);

			} else {
				holder.txRoomAmenity.setText("Hide Details <<");
				holder.tableAmenity.setVisibility(View.VISIBLE);
				holder.txRoomDes.setVisibility(View.VISIBLE);
				holder.txRoomDes.setText("");
				holder.txRoomDes.setText(lops);
				
				// Clears rows left from whatever position this view showed before, so amenities
				// are not duplicated.
				holder.tableAmenity.removeAllViews();
				
				// two amenities per table row
				for (int t=0;t < amenityArr.length;t++,t++) {
					TableRow tr = new TableRow(activity);
					tr.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));

					TextView label_date = new TextView(activity);
					label_date.setLayoutParams(new TableRow.LayoutParams(45,
							LayoutParams.WRAP_CONTENT));
					label_date.setText(" * " + amenityArr[t]);
					label_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textsize);
					tr.addView(label_date);

					
					// Guards the second cell when the amenity count is odd.
					if ( (t+1) < amenityArr.length) {
						TextView label_date1 = new TextView(activity);

						label_date1.setLayoutParams(new TableRow.LayoutParams(45,
								LayoutParams.WRAP_CONTENT));

						label_date1.setText(" * "
								+ amenityArr[t + 1]);
						label_date1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textsize);
						tr.addView(label_date1);
					}

					holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				}

			}

			// A final copy so the anonymous listener can reach the holder.
			final ViewHolder holder1 = holder;
			holder.txRoomAmenity.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Set before the toggle; the collapse branch below overwrites it with the show
					// text.
					holder1.txRoomAmenity.setText("Hide Details <<");
					holder1.llAmenity.setBackgroundResource(bgColors[colorPosition]);

					// Toggles AMstate for this position and rebuilds the table the same way as
					// getView, using the fields lops and amenityArr as they are at click time.
					if (LazyAdapterHotelPkgRoom.AMstate[position] == 0) {

						LazyAdapterHotelPkgRoom.AMstate[position] = 1;

						holder1.tableAmenity.setVisibility(View.VISIBLE);
						holder1.txRoomDes.setVisibility(View.VISIBLE);
						holder1.txRoomDes.setText(lops);
						holder1.tableAmenity.removeAllViews();

						for (int t=0;t < amenityArr.length;t++,t++) {
							TableRow tr = new TableRow(activity);
							tr.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));

							TextView label_date = new TextView(activity);
							label_date.setLayoutParams(new TableRow.LayoutParams(45,
									LayoutParams.WRAP_CONTENT));
							label_date.setText(" * " + amenityArr[t]);
							label_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									textsize);
							tr.addView(label_date);

							
							if ( (t+1) < amenityArr.length) {
								TextView label_date1 = new TextView(activity);

								label_date1.setLayoutParams(new TableRow.LayoutParams(45,
										LayoutParams.WRAP_CONTENT));

								label_date1.setText(" * "
										+ amenityArr[t+1]);
								label_date1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										textsize);
								tr.addView(label_date1);
							}

							holder1.tableAmenity.addView(tr, new TableLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
						}
					} else {
						holder1.txRoomAmenity.setText("Show Details >>");

						holder1.tableAmenity.setVisibility(View.GONE);

						holder1.txRoomDes.setVisibility(View.GONE);
						LazyAdapterHotelPkgRoom.AMstate[position] = 0;
					}
					

				}
			});

			// Collects search extras for the cart screen, builds the request body, then starts the
			// post; the cart screen opens only later, from disply.
			holder.RoomSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intt = new Intent(activity, ShowCart.class);
					intt.putExtra("adult_count",LazyAdapterHotelPkgRoom.extra.get("adlt_count"));
					intt.putExtra("child_count",LazyAdapterHotelPkgRoom.extra.get("child_count"));
					intt.putExtra("s_age1",LazyAdapterHotelPkgRoom.extra.get("age1"));
					intt.putExtra("s_age2",LazyAdapterHotelPkgRoom.extra.get("age2"));
					intt.putExtra("s_age3",LazyAdapterHotelPkgRoom.extra.get("age3"));
					intt.putExtra("s_age4",LazyAdapterHotelPkgRoom.extra.get("age4"));
					intt.putExtra("s_age5",LazyAdapterHotelPkgRoom.extra.get("age5"));
					intt.putExtra("s_room",LazyAdapterHotelPkgRoom.extra.get("room_count"));
					intt.putExtra("a_date",LazyAdapterHotelPkgRoom.extra.get("a_date"));
					intt.putExtra("d_date",LazyAdapterHotelPkgRoom.extra.get("d_date"));
					intt.putExtra("s_locatn",LazyAdapterHotelPkgRoom.extra.get("s_location"));
					intt.putExtra("from_id","0");
					
					try {
						// Device id and local IP go into the request templates.
						deviceId= Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID); 
						ip = commonObj.getLocalIpAddress();
						InputStream is1 = activity.getAssets().open("requester/clear_cart_rqst.xml");
						BufferedReader reader1 = new BufferedReader(new InputStreamReader(is1));
						StringBuilder sb1 = new StringBuilder();
						String line1 = null;
						while ((line1 = reader1.readLine()) != null) {
							sb1.append(line1 + "\n");
						}
						is1.close();

						String xmll1 = sb1.toString();

						RequestString1 =String.format(xmll1,deviceId,ip,((MyApplication) activity.getApplication()).language);
						
						InputStream is = activity.getAssets().open("requester/hotel_pkg_room_addcart_rqst.xml");
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();

						String xmll = sb.toString();

						// Fills the template's format placeholders in order: arrival and departure
						// dates, property code, package code, adult and child counts, five ages,
						// room count, this room's Code, device id, IP and language, 16 values that
						// must match the template order.
						RequestString =String.format(xmll, LazyAdapterHotelPkgRoom.extra.get("a_date"),
									LazyAdapterHotelPkgRoom.extra.get("d_date"),
									LazyAdapterHotelPkgRoom.extra.get("Prop_code"),
									LazyAdapterHotelPkgRoom.extra.get("pkgcode"),
									LazyAdapterHotelPkgRoom.extra.get("adlt_count"),
									LazyAdapterHotelPkgRoom.extra.get("child_count"),
									LazyAdapterHotelPkgRoom.extra.get("age1"),
									LazyAdapterHotelPkgRoom.extra.get("age2"),
									LazyAdapterHotelPkgRoom.extra.get("age3"),
									LazyAdapterHotelPkgRoom.extra.get("age4"),
									LazyAdapterHotelPkgRoom.extra.get("age5"),
									LazyAdapterHotelPkgRoom.extra.get("room_count"),
									map.get("Code"),deviceId,ip,((MyApplication) activity.getApplication()).language);
					
							
					}

					catch (Exception e) {
						// A failure here is only logged; the task below still starts with whatever
						// RequestString already holds.
						e.printStackTrace();
					}

					// Created before execute because onPreExecute attaches the dismiss listener
					// and shows this dialog.
					pDialog = new ProgressDialog(activity);
					pDialog.setMessage(activity.getString(R.string.plzWait));
					
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
					  // Back cancels the dialog, and onDismiss then finishes the activity because
					  // BackPressed is still 0.
					  pDialog.setCancelable(true);
					  
					  pDialog.setCanceledOnTouchOutside(false);
					  
					  // starting background task to post the add-to-cart request
					  
					  new DownloadFileFromURLS().execute(url);
				}
			});
			
			holder.RoomImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// Photos are stored as photo0 to photo(count-1); e.g. count 3 passes imglink0,
					// imglink1 and imglink2.
					int count =Integer.parseInt(map.get("photoCount"));
					if(count > 0){
					Intent i1 = new Intent(activity, GalleryHotel.class);
					for(int t=0;t<count;t++)
					i1.putExtra("imglink"+t, map.get("photo" + t));
					i1.putExtra("count", map.get("photoCount"));
					activity.startActivity(i1);
				}
					else
						Toast.makeText(activity, "Sorry! no more images are available to show", Toast.LENGTH_SHORT).show();
				
				}
			});
			
		}
		
			else{
				// Name-only row: every other part is hidden because a recycled view may have shown
				// a full row.
				holder.txRoomName.setText(map.get("name"));
				holder.txRoomDes.setVisibility(View.GONE);	
				holder.RoomImg.setVisibility(View.GONE);
				holder.txRoomPrice.setVisibility(View.GONE);
				holder.txRoomAmenity.setVisibility(View.GONE);
				holder.tableAmenity.setVisibility(View.GONE);
				holder.llAmenity.setVisibility(View.GONE);
				
				holder.RoomSelect.setVisibility(View.GONE);
				holder.avg_txt.setVisibility(View.GONE);
				
				holder.bonus.setVisibility(View.GONE);
				holder.bonusDes.setVisibility(View.GONE);
				holder.txt_availability.setVisibility(View.GONE);
			}
		
		vi.setBackgroundResource(bgColors[colorPosition]);

		return vi;
	}

	@Override
	public int getViewType() {
		return RowType.ROOMROW_ROW.ordinal();
	}
	/**
	 * Must run on the UI thread after doInBackground has set inStream; it is called only from
	 * onPostExecute on success.
	 */
	public void disply() {
		try {
			((MyApplication) activity.getApplication()).mylist = new ArrayList<HashMap<String, String>>();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// refuse DOCTYPE declarations so no external entities are resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}

			// Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();

			// parse using builder to get DOM representation of the XML file
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();

			// Any ShoppingCart element counts as success and opens the cart screen built by the
			// select click.
			NodeList nodeList = doc.getElementsByTagName("ShoppingCart");

			if (nodeList.getLength() != 0) {
				activity.startActivity(intt);
			} else {
				
				// Without a ShoppingCart element the first Error element supplies the dialog title
				// from its Header attribute and the message from its first child's text; if there
				// is no Error element, the exception is caught below and the network toast shows
				// instead.
				Element fstElmnt = (Element) doc.getElementsByTagName("Error").item(0);

				String error_header = fstElmnt.getAttribute("Header");
				
				String error_code_search = fstElmnt.getChildNodes().item(0)
						.getNodeValue();

				final AlertDialog errorCode = new AlertDialog.Builder(activity)
						.create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						errorCode.cancel();

					}
				});
				errorCode.show();
				
			}
			inStream.close();
			
		} catch (Exception e) {
			// Any parse or read failure ends in the same network-issue toast.
			e.printStackTrace();
			Toast.makeText(activity,
					activity.getString(R.string.networkIssue),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Holds the row's child views so a recycled row skips findViewById lookups.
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

		final TextView day1, day2, day3, day4, day5;

		final TextView day1_rate, day2_rate, day3_rate, day4_rate, day5_rate;
		final TextView avg_txt;
		final TextView txt_availability,bonus,bonusDes;
		

		private ViewHolder(TextView txRoomName, TextView txRoomDes,
				ImageView RoomImg, TextView txRoomPrice,
				TextView txRoomAmenity,  TableLayout tableAmenity,
				LinearLayout llAmenity, 
				RelativeLayout RoomSelect, TextView day1, TextView day2,
				TextView day3, TextView day4, TextView day5, TextView day1_rate,
				TextView day2_rate, TextView day3_rate, TextView day4_rate,
				TextView day5_rate, TextView avg_txt, TextView txt_availability,TextView bonus,TextView bonusDes) {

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
			this.bonus =bonus;
			this.bonusDes =bonusDes;

		}
	}

	
	/**
	 * Posts RequestString off the UI thread and listens for the progress dialog being dismissed so
	 * a back press can end the screen.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements OnDismissListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Registered here so every dismiss of this dialog, from back or from cancel, reaches
			// onDismiss.
			pDialog.setOnDismissListener(this);
			EXCEPTION_Handle = 0;
			pDialog.show();
			BackPressed = 0;

		}

		@Override
		protected String doInBackground(String... f_url) {
			try {
	
				HttpPost httpPost = new HttpPost(f_url[0]);
		        // The request body is sent as UTF-8 XML, matching the Content-Type header.
		        StringEntity entity = new StringEntity(RequestString, "UTF-8");

		        httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
		        httpPost.setEntity(entity);

		        HttpClient httpclient = new DefaultHttpClient();

		        try {
		        HttpResponse httpresponse = httpclient.execute(httpPost);

		        // The body is read fully here in the background and kept as an in-memory stream,
		        // which disply() parses later on the UI thread.
		        inStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
		        } finally {
		        	// In finally so the client's connections are released even when execute or
		        	// reading the body throws.
		        	httpclient.getConnectionManager().shutdown();
		        }

			}

			catch (Exception e) {
				Log.e("Error1: ", "" + e.getMessage());
				// Any failure, including a null or bad RequestString, is recorded for
				// onPostExecute rather than thrown.
				EXCEPTION_Handle =1;

			}
			// The result is unused; onPostExecute reads the shared fields instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {
			// On failure the dialog is cancelled, a toast is shown and the activity is finished;
			// the cancel also fires onDismiss with BackPressed still 0.
			if (EXCEPTION_Handle == 1) {
				pDialog.cancel();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,
								activity.getString(R.string.networkIssue),
								Toast.LENGTH_SHORT).show();
					}
				});

				cancel(true);
				activity.finish();

			} else {

				// disply runs first, then BackPressed is set to 1 before the cancel, so the
				// onDismiss this cancel triggers does not finish the activity.
				disply();
				BackPressed = 1;
				pDialog.cancel();

			}

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reached with BackPressed 0 only when the dialog closes before success, e.g. on back;
			// the activity is then finished and the task cancelled.
			if (BackPressed != 1)
				activity.finish();
			cancel(true);
		}

	}

}
