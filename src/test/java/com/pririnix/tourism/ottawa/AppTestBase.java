package com.pririnix.tourism.ottawa;

import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;

import booking.BookingService;

// Starts the stand-in booking service on a free port and points the app's "dns" setting at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BookingService service;

	@Before
	public void startService() {
		service = BookingService.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("URL", 0).edit()
				.putString("dns", "http://127.0.0.1:" + service.port() + "/").commit();
	}

	@After
	public void stopService() {
		service.stop();
	}

	// Runs the main looper until the condition holds: AsyncTasks work on real threads and post
	// their results to it.
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Waits for the next activity the given one starts: its intent.
	protected static Intent started(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	// Waits for the next activity the given one starts, and opens it as the system would.
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent started = started(from);
		if (!started.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + started.getComponent());
		}
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	// The texts a view shows, one after the other.
	protected static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(shown(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	// Home's default search (today for one night, 2 adults, the first location) up to the hotel
	// list, once the service's hotels are shown.
	protected static SearchResultHotel searchHotels() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		ListView list = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return results;
	}

	// searchHotels() (or the given loaded list), then a tap on the first hotel (row 2, below the
	// header and the rate-plan tabs): its RoomList, once the rooms are shown.
	protected static RoomList roomsOfFirstHotel() {
		return roomsOfFirstHotel(searchHotels());
	}

	protected static RoomList roomsOfFirstHotel(SearchResultHotel results) {
		ListView hotels = (ListView) results.findViewById(R.id.list_hotelList);
		hotels.performItemClick(null, 2, 2);
		RoomList rooms = next(results, RoomList.class);
		ListView list = (ListView) rooms.findViewById(R.id.Room_list);
		waitFor(() -> list.getAdapter() != null);
		return rooms;
	}

	// Home with arrival on the next Friday (or today if it is one) and departure on the Sunday,
	// and that many rooms, then the city packages button: CentralPackageList, once its list is shown.
	protected static CentralPackageList packagesForAWeekend(int rooms) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		for (int r = 1; r < rooms; r++)
			click(home, R.id.plus1);
		Calendar c = Calendar.getInstance();
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
			c.add(Calendar.DATE, 1);
		for (int id : new int[] { R.id.linear_arrival, R.id.linear_deptr }) {
			click(home, id);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			c.add(Calendar.DATE, 2);
		}
		click(home, R.id.btn_package);
		CentralPackageList packages = next(home, CentralPackageList.class);
		ListView list = (ListView) packages.findViewById(R.id.Pkg_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return packages;
	}

	// packagesForAWeekend(rooms), then a tap on the package at that row (1 = the first): its
	// CentralPackageDetails, once its tickets are shown.
	protected static CentralPackageDetails packageDetails(int row, int rooms) {
		CentralPackageList packages = packagesForAWeekend(rooms);
		ListView list = (ListView) packages.findViewById(R.id.Pkg_list);
		list.performItemClick(list.getChildAt(row), row, row);
		CentralPackageDetails details = next(packages, CentralPackageDetails.class);
		ListView tickets = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		waitFor(() -> tickets.getAdapter() != null && tickets.getChildCount() > 0);
		return details;
	}

	// Opens the dialog a view shows on a click and picks that item of it.
	protected static void pick(View v, int item) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// On packageDetails(1)'s list: Symphony Night (row 4), its first day, Balcony, that many
	// adults, then Add.
	protected static View chooseSymphony(ListView tickets, int adults) {
		View symphony = tickets.getChildAt(4);
		symphony.findViewById(R.id.Pt_checkBox).performClick();
		pick(symphony.findViewById(R.id.Pt_date_sp_linear), 0);
		pick(symphony.findViewById(R.id.Pt_seat_sp_linear), 1);
		pick(symphony.findViewById(R.id.Pt_drop_adult_linear), adults);
		symphony.findViewById(R.id.Pt_addTicket).performClick();
		return symphony;
	}

	// packageDetails(1, rooms), Symphony Night for 2 adults into the cart, Next step: the package's
	// CentralHotelList (sorted by name), once its hotels are shown.
	protected static CentralHotelList packageHotels(int rooms) {
		CentralPackageDetails details = packageDetails(1, rooms);
		ListView tickets = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		chooseSymphony(tickets, 2);
		waitFor(() -> ((MyApplication) details.getApplication()).mylist.contains("A200"));
		// Next step is the last row, below the screen of a phone.
		tickets.getAdapter().getView(7, null, tickets).findViewById(R.id.next_step).performClick();
		CentralHotelList hotels = next(details, CentralHotelList.class);
		ListView list = (ListView) hotels.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getChildCount() > 3);
		return hotels;
	}

	// roomsOfFirstHotel(), then Select on its first room (row 2): the ShowCart that opens, loaded.
	protected static ShowCart cartOfFirstRoom() {
		RoomList rooms = roomsOfFirstHotel();
		ListView list = (ListView) rooms.findViewById(R.id.Room_list);
		waitFor(() -> list.getChildCount() > 2);
		list.getChildAt(2).findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		return cart;
	}

	// Posts a request template of the app (requester/<template>.xml, filled with args, the
	// device's id, IP "" and English) to the service's endpoint, and answers its reply.
	protected String post(String endpoint, String template, Object... args) {
		try {
			android.content.Context app = RuntimeEnvironment.getApplication();
			Object[] all = java.util.Arrays.copyOf(args, args.length + 3);
			all[args.length] = android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			all[args.length + 1] = all[args.length + 2] = "";
			String body = String.format(new String(app.getAssets().open("requester/" + template + ".xml").readAllBytes(), "UTF-8"), all);
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://127.0.0.1:" + service.port() + "/Booking_API/" + endpoint + ".aspx").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
