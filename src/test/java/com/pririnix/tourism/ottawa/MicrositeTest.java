/*
 * Drives a hotel's pages from the search results through Robolectric. Each test builds the next
 * activity from the intent the previous screen started, and treats a view turning visible, or a
 * dialog's text, as the sign that the service's reply has loaded. It then reads the rendered texts
 * and child counts. The helpers turn a list position into a bound row, a tab label into the
 * activity its TabSpec names, a day number into that calendar cell's rate, and a redirect intent
 * into the browser intent. Expected rates and headings are computed from the date the test runs
 * on.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;

// A hotel's own pages from the hotel list: the microsite and its tabs, the flexible-dates calendar
// of Capital Suites (PEGSMETA) and the hotel's own site.
public class MicrositeTest extends AppTestBase {
	/**
	 * Month and day are zero-padded to two digits, with a four-digit year, as the booking URLs
	 * below expect them.
	 */
	private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	// The list's row at that position, bound (0 header, 1 rate plans, 2.. hotels).
	private static View row(ListView list, int position) {
		// A null convert view makes the adapter bind a new row, so the row can be read even if the
		// list never laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Hotel rows begin at position 2, so 2 is the first hotel and 4 the third.
	 */
	private static View hotel(SearchResultHotel results, int position) {
		return row((ListView) results.findViewById(R.id.list_hotelList), position);
	}

	// The next intent the activity starts, of any kind.
	// The tab of that label, started with the intent its TabSpec holds (Robolectric's TabHost starts none).
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(HotelMicrosite site, int label, Class<T> cls) {
		// The spec's tag is the same label string, and the next line checks that the tab's
		// indicator shows it too.
		TabHost.TabSpec spec = shadowOf(site.getTabHost()).getSpecByTag(site.getString(label));
		assertEquals(site.getString(label), text(shadowOf(spec).getIndicatorAsView(), R.id.tabsText));
		Intent in = shadowOf(spec).getContentAsIntent();
		// buildActivity builds cls whatever component the intent names, so without this check a
		// tab wired to another screen would still pass.
		assertEquals(cls.getName(), in.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the tab loads its
		// content as it would when shown.
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/**
	 * The full hotel section turning visible is taken as the sign that the hotel's details have
	 * arrived.
	 */
	private static HotelMicrosite micrositeOfTheFirstHotel() {
		SearchResultHotel results = searchHotels();
		hotel(results, 2).findViewById(R.id.realoffer).performClick();
		HotelMicrosite site = next(results, HotelMicrosite.class);
		waitFor(() -> site.findViewById(R.id.microsite_hotel_full).getVisibility() == View.VISIBLE);
		return site;
	}

	/**
	 * The image of the third hotel row opens the calendar, and main_layout turning visible marks
	 * the month as loaded.
	 */
	private static HotelDirectCalendar calendarOfCapitalSuites() {
		SearchResultHotel results = searchHotels();
		hotel(results, 4).findViewById(R.id.imageView1).performClick();
		HotelDirectCalendar cal = next(results, HotelDirectCalendar.class);
		waitFor(() -> cal.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
		return cal;
	}

	// Capital Suites' nightly rate on the best-rate plan: weekend nights are Friday and Saturday.
	private static String rate(LocalDate d) {
		// For example, a Friday or Saturday gives $179.00 and any other day gives $199.00, so the
		// expected rate follows the weekday of the given date.
		return d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY ? "$179.00" : "$199.00";
	}

	private static String title(LocalDate d) {
		// The heading shown above the calendar: the full English month name, a comma, then the
		// year.
		return d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + d.getYear();
	}

	// The rate shown under that day of the shown month.
	private static String day(HotelDirectCalendar cal, int day) {
		// Cell ids are built from the row and column, c for the day number and r for its rate; row
		// 2, column 3 is read as c23 and r23. The first cell whose text equals the day wins.
		for (int r = 1; r <= 6; r++)
			for (int c = 1; c <= 7; c++)
				if (text(cal, cal.getResources().getIdentifier("c" + r + c, "id", cal.getPackageName())).equals("" + day))
					return text(cal, cal.getResources().getIdentifier("r" + r + c, "id", cal.getPackageName()));
		// Reached when no cell of the grid shows that day number.
		throw new AssertionError("no day " + day);
	}

	/**
	 * The month loads after the click, so the wait holds until the heading names the expected
	 * month, and later reads see that month's cells.
	 */
	private static void turn(HotelDirectCalendar cal, int arrow, LocalDate month) {
		cal.findViewById(arrow).performClick();
		waitFor(() -> text(cal, R.id.textView1).equals(title(month)));
	}

	private static void pick(HotelDirectCalendar cal, int box, LocalDate d) {
		cal.findViewById(box).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence the minus one.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the confirm click posted, such as the invalid-date alert or the new box
		// text, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// RedirectUrl opened with the intent, once it has asked for the URL: the browser's intent.
	private static Intent site(Intent redirect) {
		assertEquals(RedirectUrl.class.getName(), redirect.getComponent().getClassName());
		// RedirectUrl is built from the same intent and must then start a VIEW intent, whose data
		// string the tests compare.
		Intent view = started(Robolectric.buildActivity(RedirectUrl.class, redirect).setup().get());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	@Test
	public void theMicrositeShowsTheHotelItsPhotosAndItsFiveTabs() {
		// All five tabs are checked against one microsite, so the hotel is opened only once.
		HotelMicrosite site = micrositeOfTheFirstHotel();
		assertEquals("Rideau Grand Hotel", text(site, R.id.micro_hotelName));
		assertTrue(text(site, R.id.micro_HotelAddrs).contains("613-555-0100"));
		assertEquals(View.INVISIBLE, site.findViewById(R.id.Room_dia6).getVisibility());
		click(site, R.id.micro_hoteldetails);
		assertTrue(text(site, R.id.micro_hotelDes).startsWith("A landmark hotel"));
		click(site, R.id.micro_HotelImg);
		// The gallery intent carries the number of photos as a string extra; this hotel has two.
		assertEquals("2", started(site).getStringExtra("count"));

		MicroRooms rooms = tab(site, R.string.microsite_tab_room, MicroRooms.class);
		ListView list = (ListView) rooms.findViewById(R.id.listmicroRooms);
		assertEquals(3, list.getAdapter().getCount());
		View king = row(list, 0);
		assertEquals("Deluxe King", text(king, R.id.mc_romName));
		assertEquals(2, ((ViewGroup) king.findViewById(R.id.mc_table_roomamenity)).getChildCount());
		king.findViewById(R.id.mc_roomImg).performClick();
		assertTrue(started(rooms).getStringExtra("imglink0").endsWith("/img/h100-dk.png"));
		king.findViewById(R.id.mc_book).performClick();
		Intent book = started(rooms);
		assertEquals(RoomList.class.getName(), book.getComponent().getClassName());
		// Booking from the rooms tab goes to the hotel's room list for code H100, not straight to
		// the cart.
		assertEquals("H100", book.getStringExtra("code"));

		MicroAmenities amenities = tab(site, R.string.microsite_tab_amenity, MicroAmenities.class);
		assertTrue(text(amenities, R.id.mc_Am_des2).startsWith("The pool, spa"));
		assertEquals("240", text(amenities, R.id.mc_Am_units));
		assertEquals("Valet parking", text(amenities, R.id.mc_Am_TextParking));
		// Each of these tables holds one row of three cells; getChildAt(0) is that row.
		assertEquals(3, ((ViewGroup) ((ViewGroup) amenities.findViewById(R.id.mc_Am_tablePayment)).getChildAt(0)).getChildCount());
		assertEquals(3, ((ViewGroup) ((ViewGroup) amenities.findViewById(R.id.mc_Am_addTables)).getChildAt(0)).getChildCount());

		MicroDirections directions = tab(site, R.string.microsite_tab_dirctn, MicroDirections.class);
		// Exactly one overlay is on the map once the directions tab is set up.
		assertEquals(1, ((MapView) directions.findViewById(R.id.mapview_micro)).getOverlays().size());
		assertEquals("From the airport", ((TextView) ((ViewGroup) directions.findViewById(R.id.mc_dir_linear1_texts)).getChildAt(0)).getText());
		assertEquals(3, ((ViewGroup) directions.findViewById(R.id.mc_dir_table)).getChildCount());

		MicroDining dining = tab(site, R.string.microsite_tab_dine, MicroDining.class);
		assertEquals("Bistro Rideau", text(dining, R.id.mc_res_name));
		click(dining, R.id.mc_res_img);
		assertEquals("1", started(dining).getStringExtra("count"));

		MicroSpecials specials = tab(site, R.string.microsite_tab_specl, MicroSpecials.class);
		View romance = row((ListView) specials.findViewById(R.id.listmicroRooms), 0);
		assertEquals("Romance in the Capital: 2 Nights", text(romance, R.id.mc_romName));
		romance.findViewById(R.id.mc_book).performClick();
		Intent select = started(specials);
		// A special is booked through the package room listing, with the package code and the
		// hotel code sent as separate extras.
		assertEquals(HotelPackageRoomListing.class.getName(), select.getComponent().getClassName());
		assertEquals("HP101", select.getStringExtra("pkgcode"));
		assertEquals("H100", select.getStringExtra("propcode"));
	}

	@Test
	public void anUnknownHotelsMicrositeShowsTheServicesErrorAndCloses() {
		// Starts the microsite directly with only the extras it reads: a property code the service
		// reports as unknown, and zero for path and child_count.
		Intent in = new Intent().putExtra("PropCode", "H999").putExtra("path", "0").putExtra("child_count", "0");
		HotelMicrosite site = Robolectric.buildActivity(HotelMicrosite.class, in.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), HotelMicrosite.class)).setup().get();
		// String.valueOf turns a missing message into text, so the poll keeps waiting until the
		// service's message is shown.
		waitFor(() -> "This hotel is unknown.".equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
		assertEquals(site.getString(R.string.sorry), shadowOf(latestAlert()).getTitle());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the error alert finishes the microsite.
		assertTrue(site.isFinishing());
	}

	@Test
	public void theCalendarShowsTheMonthsRatesAndTurnsTheMonth() {
		HotelDirectCalendar cal = calendarOfCapitalSuites();
		// next is the first of the following month, so its rate is checked on day 1 whatever
		// today's date is.
		LocalDate today = LocalDate.now(), next = today.plusMonths(1).withDayOfMonth(1);
		assertEquals("Capital Suites", text(cal, R.id.caldr_hotl_name));
		assertEquals(title(today), text(cal, R.id.textView1));
		assertEquals(rate(today), day(cal, today.getDayOfMonth()));

		turn(cal, R.id.next, next);
		assertEquals(rate(next), day(cal, 1));
		// Turns back twice: once to the current month, then once more to the month before.
		turn(cal, R.id.back, today);
		turn(cal, R.id.back, today.minusMonths(1));
		// A day of a past month shows x instead of a rate.
		assertEquals("x", day(cal, 1));
	}

	@Test
	public void newDatesFromThePickersAreBookedOnTheHotelsSite() {
		HotelDirectCalendar cal = calendarOfCapitalSuites();
		LocalDate today = LocalDate.now(), in = today.plusDays(3);
		String arrival = text(cal, R.id.calndr_arrival);
		// Yesterday is refused: the alert shows the invalid-date message and the arrival box keeps
		// its old text.
		pick(cal, R.id.calndr_arv_linear, today.minusDays(1));
		assertEquals(cal.getString(R.string.enter_valid_date), shadowOf(latestAlert()).getMessage().toString());
		assertEquals(arrival, text(cal, R.id.calndr_arrival));

		pick(cal, R.id.calndr_arv_linear, in);
		String departure = text(cal, R.id.calndr_departure);
		// Choosing the arrival moves the departure to the next day. That date is shown with no
		// zero before a one-digit month, hence the M pattern and the trim.
		assertEquals(in.plusDays(1), LocalDate.parse(departure.trim(), DateTimeFormatter.ofPattern("M/dd/yyyy")));
		// A departure on the arrival day is refused, and the departure text stays as it was.
		pick(cal, R.id.calndr_dep_linear, in);
		assertEquals(departure, text(cal, R.id.calndr_departure));
		pick(cal, R.id.calndr_dep_linear, in.plusDays(2));

		// Books two nights from three days ahead; the URL carries the zero-padded dates, one room,
		// two adults, no children and the first rate plan.
		click(cal, R.id.cal_book);
		assertEquals("http://www.capitalsuites.example/book?arrival=" + in.format(MDY) + "&departure="
				+ in.plusDays(2).format(MDY) + "&rooms=1&adults=2&children=0&rateplan=RatePlan_0",
				site(started(cal)).getDataString());
	}

	@Test
	public void aHotelsOwnSiteOpensFromItsRow() {
		SearchResultHotel results = searchHotels();
		// The third hotel's offer opens its own site with only the booking address and no dates.
		hotel(results, 4).findViewById(R.id.realoffer).performClick();
		assertEquals("http://www.capitalsuites.example/book", site(started(results)).getDataString());

		// Kanata Park Motel books on its own site: its address has no scheme, the app adds one
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.spinner_txtview_linear);
		// Item 1 of the location dialog is chosen before searching again.
		shadowOf(latestAlert()).clickOnItem(1);
		click(home, R.id.btn_hotel);
		SearchResultHotel kanata = next(home, SearchResultHotel.class);
		ListView list = (ListView) kanata.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// Position 3 is the second hotel row; clicking it books on that hotel's site for tonight
		// and tomorrow night.
		list.performItemClick(null, 3, 3);
		LocalDate today = LocalDate.now();
		assertEquals("http://www.kanatapark.example/reserve?arrival=" + today.format(MDY) + "&departure="
				+ today.plusDays(1).format(MDY) + "&rooms=1&adults=2&children=0&rateplan=RatePlan_0",
				site(started(kanata)).getDataString());
	}
}
