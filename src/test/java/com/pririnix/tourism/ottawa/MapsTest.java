/*
 * Checks the map screens by reading pins as MapView children in index order, and a tapped pin's
 * popup from the latest popup window. Most tests open GoogleMapAll through mapOfAllHotels, which
 * returns only once pins exist. A search run again from the map goes through searchAgain, so the
 * pins are read only after the spinner closes. Each Select is judged by the intent it starts,
 * through started() or the for-result queue. The package map is reached either from packageHotels
 * or from an intent built by hand with dates, party, rooms and package code.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.maps.MapView;

// The map screens: the hotel list's pins and their popups, the rate-plan tabs on the map, one
// hotel's map from a row's pin, and a city package's hotels.
public class MapsTest extends AppTestBase {

	// The content of the popup a tapped pin shows.
	private static View popup() {
		// Popups are read from the application's latest popup window, so this must follow the tap
		// that opened the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	// Taps the pin at that index of the map and answers its popup.
	private static View tapPin(MapView map, int index) {
		// The looper is run after the tap so the popup it posts is open before popup() reads it.
		map.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return popup();
	}

	/**
	 * Counts the visible views among the six pop_dia views; for example, four diamonds and the
	 * rating label give 5.
	 */
	private static int diamonds(View popup) {
		int n = 0;
		for (int id : new int[] { R.id.pop_dia1, R.id.pop_dia2, R.id.pop_dia3, R.id.pop_dia4, R.id.pop_dia5, R.id.pop_dia6 })
			n += popup.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	// The next activity the screen started: its class, checked, and its intent.
	private static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each start is read
		// once.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	// Chooses what searches again (a tab, a package type) and waits until the map's spinner, the
	// last dialog it showed, is gone.
	private static void searchAgain(Runnable choose) {
		// The dialog is taken before choose runs, so the map's spinner must already be the latest
		// dialog; the wait ends once it is no longer showing.
		Dialog spinner = ShadowDialog.getLatestDialog();
		choose.run();
		waitFor(() -> !spinner.isShowing());
	}

	// searchHotels(), then the list's map action: GoogleMapAll, once its pins are shown.
	private static GoogleMapAll mapOfAllHotels() {
		SearchResultHotel results = searchHotels();
		click(results, R.id.allmap);
		GoogleMapAll map = next(results, GoogleMapAll.class);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mv.getChildCount() > 0);
		return map;
	}

	@Test
	public void theMapShowsEveryHotelAndAPinLeadsToItsRooms() {
		GoogleMapAll map = mapOfAllHotels();
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		assertEquals(3, mv.getChildCount());
		assertEquals("3 Hotels", text(map.getWindow().getDecorView(), R.id.header_hotels));

		View popup = tapPin(mv, 0);
		assertEquals("Rideau Grand Hotel", text(popup, R.id.hotel_name));
		assertEquals("100 Rideau Street, Ottawa, ON K1N 5X1", text(popup, R.id.addr_popup));
		assertEquals(5, diamonds(popup)); // 4 diamonds and the rating label
		assertTrue(text(popup, R.id.hotl_lwPrice).matches("\\$\\d+\\.\\d\\d"));
		// This hotel's popup hides the calendar button; Capital Suites, at pin 2, shows it.
		assertEquals(View.GONE, popup.findViewById(R.id.flexCalender).getVisibility());
		popup.findViewById(R.id.Map_Select1).performClick();
		Intent rooms = started(map, RoomList.class);
		assertEquals("H100", rooms.getStringExtra("code"));
		// With no tab chosen, Select opens RoomList with the default rate plan, RatePlan_0.
		assertEquals("RatePlan_0", rooms.getStringExtra("s_ratePln"));
	}

	@Test
	public void aDirectHotelsPopupOffersItsCalendarAndItsSite() {
		GoogleMapAll map = mapOfAllHotels();
		View popup = tapPin((MapView) map.findViewById(R.id.mapview), 2);
		assertEquals("Capital Suites", text(popup, R.id.hotel_name));
		popup.findViewById(R.id.flexCalender).performClick();
		assertEquals("H300", started(map, HotelDirectCalendar.class).getStringExtra("propcode"));

		// The pin is tapped again so that a popup is open to press Select on; for this hotel,
		// Select starts RedirectUrl to book instead of RoomList.
		popup = tapPin((MapView) map.findViewById(R.id.mapview), 2);
		popup.findViewById(R.id.Map_Select1).performClick();
		Intent site = started(map, RedirectUrl.class);
		assertEquals("H300", site.getStringExtra("propcode"));
		assertEquals("Book", site.getStringExtra("viewOrBook"));
	}

	@Test
	public void thePackagesTabSearchesAgainAndAPinLeadsToTheHotelsPackages() {
		GoogleMapAll map = mapOfAllHotels();
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		// The best-rate price is kept so it can be compared with the package price once the search
		// changes.
		String bestRate = text(tapPin(mv, 0), R.id.hotl_lwPrice);
		// Tab 5 shows the package-type row, tableRow2, and searches again, leaving 2 pins.
		searchAgain(() -> map.findViewById(R.id.map_RP_tab_5).performClick());
		assertEquals(View.VISIBLE, map.findViewById(R.id.tableRow2).getVisibility());
		assertEquals(2, mv.getChildCount());

		// Package type 1, Romance, leaves the Rideau Grand as the only pin, at a price other than
		// its best rate.
		searchAgain(() -> pick(map.findViewById(R.id.spinner_rateplan_Tab), 1));
		assertEquals("Romance", text(map.getWindow().getDecorView(), R.id.spinner_txtviewRateTab));
		assertEquals(1, mv.getChildCount());
		View popup = tapPin(mv, 0);
		assertEquals("Rideau Grand Hotel", text(popup, R.id.hotel_name));
		assertTrue(!bestRate.equals(text(popup, R.id.hotl_lwPrice)));
		popup.findViewById(R.id.Map_Select1).performClick();
		Intent packages = started(map, HotelPackageListing.class);
		assertEquals("H100", packages.getStringExtra("Propcode"));
		assertEquals("ROMANCE", packages.getStringExtra("s_ratePln"));
	}

	@Test
	public void aRowsPinShowsThatHotelAlone() {
		SearchResultHotel results = searchHotels();
		ListView hotels = (ListView) results.findViewById(R.id.list_hotelList);
		// Child 3 is the ByWard Market Inn row; its price is kept to match against the popup.
		View row = hotels.getChildAt(3);
		String price = text(row, R.id.lw_price);
		row.findViewById(R.id.map_row).performClick();
		GoogleMapIndividual map = next(results, GoogleMapIndividual.class);
		// The single-hotel map opens its popup without a tap, so popup() is read right after the
		// looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ((MapView) map.findViewById(R.id.mapview_ind)).getChildCount());
		View popup = popup();
		assertEquals("ByWard Market Inn", text(popup, R.id.hotel_name));
		assertEquals(price, text(popup, R.id.hotl_lwPrice));
		// This hotel shows four of the views, where the Rideau Grand showed five.
		assertEquals(4, diamonds(popup));
		popup.findViewById(R.id.Map_Select1).performClick();
		assertEquals("H200", started(map, RoomList.class).getStringExtra("code"));
	}

	// packageHotels(1) needs a screen tall enough for the package's rows.
	@Test
	@Config(qualifiers = "h2000dp")
	public void aPackagesHotelsMapLeadsToThePackageRooms() {
		CentralHotelList hotels = packageHotels(1);
		click(hotels, R.id.allmap);
		GoogleMapAllcentrlPkg map = next(hotels, GoogleMapAllcentrlPkg.class);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mv.getChildCount() > 0);
		assertEquals(2, mv.getChildCount());
		// The package map has no rate-plan table; map_all_table is gone.
		assertEquals(View.GONE, map.findViewById(R.id.map_all_table).getVisibility());

		View popup = tapPin(mv, 0);
		assertEquals("ByWard Market Inn", text(popup, R.id.hotel_name));
		popup.findViewById(R.id.Map_Select1).performClick();
		// This map starts CentralRoomList for a result, so the intent comes from the for-result
		// queue, carrying the hotel and the package code.
		Intent rooms = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(CentralRoomList.class.getName(), rooms.getComponent().getClassName());
		assertEquals("H200", rooms.getStringExtra("Propcode"));
		assertEquals("CP1", rooms.getStringExtra("PkgCode"));
	}

	// 5 adults in one room: no room of the Rideau Grand sleeps them, so its pin is sold out.
	@Test
	public void aSoldOutPackageHotelOffersNoSelect() {
		// The extras use MM/dd/yyyy: arrival today, then 5 adults, no children, one room, and
		// package CP1.
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
		Calendar c = Calendar.getInstance();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoogleMapAllcentrlPkg.class)
				.putExtra("a_date", f.format(c.getTime())).putExtra("adult_count", "5").putExtra("child_count", "0")
				.putExtra("s_room", "1").putExtra("PkgCode", "CP1");
		// The calendar moves only after a_date is set, so d_date falls two days after arrival.
		c.add(Calendar.DATE, 2);
		in.putExtra("d_date", f.format(c.getTime()));
		GoogleMapAllcentrlPkg map = Robolectric.buildActivity(GoogleMapAllcentrlPkg.class, in).setup().get();
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		waitFor(() -> mv.getChildCount() > 1);

		View open = tapPin(mv, 0);
		assertEquals("ByWard Market Inn", text(open, R.id.hotel_name));
		assertEquals(View.VISIBLE, open.findViewById(R.id.Map_Select1).getVisibility());
		View sold = tapPin(mv, 1);
		assertEquals("Rideau Grand Hotel", text(sold, R.id.hotel_name));
		// The sold-out popup keeps Select's space but hides it, and shows popSold instead.
		assertEquals(View.INVISIBLE, sold.findViewById(R.id.Map_Select1).getVisibility());
		assertEquals(View.VISIBLE, sold.findViewById(R.id.popSold).getVisibility());
	}

	// No hotel in Kanata has a Family Fun package: the service's Error, shown as an alert that
	// closes the map.
	@Test
	public void aSearchWithNoHotelsShowsTheServicesErrorAndClosesTheMap() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		pick(home.findViewById(R.id.spinner_txtview_linear), 1);
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		ListView list = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		click(results, R.id.allmap);
		GoogleMapAll map = next(results, GoogleMapAll.class);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		// The Kanata search shows 2 pins before the package tab is chosen.
		waitFor(() -> mv.getChildCount() == 2);
		searchAgain(() -> map.findViewById(R.id.map_RP_tab_5).performClick());
		searchAgain(() -> pick(map.findViewById(R.id.spinner_rateplan_Tab), 2));
		assertEquals("No hotels", shadowOf(latestAlert()).getTitle().toString());
		assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("No hotel in Kanata"));
		// Pressing the alert's positive button and running the looper finishes the map.
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
	}
}
