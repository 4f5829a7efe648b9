/*
 * Runs the hotel search from Home against the service and checks the list it fills: the header,
 * each hotel's name and price, the rate-plan tabs and package types, sorting, Modify search and
 * the error reply. Actions that search again go through research, which waits until the list holds
 * an adapter other than the one it had before the action. Expected prices are given as weekday and
 * weekend pairs, and rate picks one by the day the test runs.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

// The hotel search from Home: the list, rate-plan tabs and package types, sort, Modify search, and
// the service's error reply.
public class SearchTest extends AppTestBase {

	// Tonight's rate of the data: Friday and Saturday nights are weekend nights.
	private static String rate(String night, String weekend) {
		DayOfWeek d = LocalDate.now().getDayOfWeek();
		// For example, rate("189.00", "219.00") gives 219.00 on a Friday or Saturday and 189.00 on
		// any other day.
		return d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY ? weekend : night;
	}

	private static ListView list(SearchResultHotel results) {
		return (ListView) results.findViewById(R.id.list_hotelList);
	}

	// "name price" of each hotel row, as the list's rows show them.
	private static List<String> hotels(SearchResultHotel results) {
		ListView lv = list(results);
		List<String> rows = new ArrayList<>();
		// Starts at 2 to skip the header and rate-plan rows. Each row is bound through the
		// adapter, so rows that are off screen are included too.
		for (int p = 2; p < lv.getAdapter().getCount(); p++) {
			View row = lv.getAdapter().getView(p, null, lv);
			rows.add(((TextView) row.findViewById(R.id.l_Name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.lw_price)).getText());
		}
		return rows;
	}

	// Clicks a view of the rate-plan row, or picks an item of the dialog it opened, and waits for
	// the list that is searched again.
	private static void research(SearchResultHotel results, Runnable action) {
		ListAdapter before = list(results).getAdapter();
		action.run();
		// Idling first lets the click or dialog handler run before the poll begins.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> list(results).getAdapter() != before);
	}

	private static View tabs(SearchResultHotel results) {
		// getChildAt counts only the children on screen, so child 1 is the rate-plan row while the
		// list is at its top.
		return list(results).getChildAt(1);
	}

	private static SearchResultHotel search(Home home) {
		click(home, R.id.btn_hotel);
		return next(home, SearchResultHotel.class);
	}

	@Test
	public void searchClearsTheCartAndListsTheLocationsHotelsWithTheirPrices() {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("M/d/yyyy");
		// Puts a room in the cart first, so the check after the search can show the search emptied
		// it.
		assertTrue(post("Hotel_Room_Add_Cart", "room_addcart_rqst", LocalDate.now().format(f), LocalDate.now().plusDays(1)
				.format(f), "H100", "2", "0", "", "", "", "", "", "1", "DK", "", "").contains("<ShoppingCart"));
		SearchResultHotel results = searchHotels();
		assertTrue(post("Shopping_Cart", "shoppingcart_rqst").contains("<Error"));

		View header = list(results).getChildAt(0);
		assertEquals("3 Hotels", text(header, R.id.header_hotels));
		assertEquals(Arrays.asList("Rideau Grand Hotel $" + rate("189.00", "219.00"),
				"ByWard Market Inn $" + rate("139.00", "159.00"), "Capital Suites $" + rate("199.00", "179.00")),
				hotels(results));
		View first = list(results).getChildAt(2);
		assertEquals("Downtown Ottawa", text(first, R.id.address_list));
		assertEquals("BEST RATE", text(first, R.id.textView4));
		// A header bound again keeps its size.
		float size = ((TextView) header.findViewById(R.id.t1)).getTextSize();
		list(results).getAdapter().getView(0, header, list(results));
		assertEquals(size, ((TextView) header.findViewById(R.id.t1)).getTextSize(), 0);
	}

	@Test
	public void aTabOrAPackageTypeSearchesAgainWithThatPlan() {
		SearchResultHotel results = searchHotels();

		// Tab 4 lists two hotels at their advance-purchase prices.
		research(results, () -> tabs(results).findViewById(R.id.RP_tab_4).performClick());
		assertEquals(Arrays.asList("Rideau Grand Hotel $" + rate("159.00", "179.00"),
				"Capital Suites $" + rate("169.00", "149.00")), hotels(results));
		assertEquals("ADVANCE PURCHASE", text(list(results).getChildAt(2), R.id.textView4));

		research(results, () -> tabs(results).findViewById(R.id.RP_tab_5).performClick());
		// Package prices are the same on every weekday.
		assertEquals(Arrays.asList("Rideau Grand Hotel $429.00", "ByWard Market Inn $489.00"), hotels(results));
		research(results, () -> {
			tabs(results).findViewById(R.id.spinner_rateplan_Tab).performClick();
			// Item 1 of the package-type dialog is Romance; it narrows the list to one hotel and
			// is stored in the application as ROMANCE.
			shadowOf(latestAlert()).clickOnItem(1);
		});
		assertEquals(Arrays.asList("Rideau Grand Hotel $459.00"), hotels(results));
		assertEquals("Romance", text(tabs(results), R.id.spinner_txtviewRateTab));
		assertEquals("ROMANCE", ((MyApplication) results.getApplication()).search_rate_plan);
		assertEquals("PACKAGE RATE", text(list(results).getChildAt(2), R.id.textView4));
	}

	@Test
	public void aPlanWithNoHotelsLeavesTheShownHotelsOpenable() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.spinner_txtview_linear);
		shadowOf(latestAlert()).clickOnItem(1);
		SearchResultHotel results = search(home);
		waitFor(() -> list(results).getChildCount() > 2);
		tabs(results).findViewById(R.id.spinner_rateplan_Tab).performClick();
		// Package type 2 has no hotels in this location, which brings up the No hotels alert.
		shadowOf(latestAlert()).clickOnItem(2);
		waitFor(() -> "No hotels".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));

		// Dismissing with Back leaves the earlier list in place, and its first hotel still opens
		// with code H400.
		latestAlert().onBackPressed();
		list(results).performItemClick(null, 2, 2);
		assertEquals("H400", started(results).getStringExtra("code"));
	}

	@Test
	public void sortListsTheHotelsInThatOrder() {
		SearchResultHotel results = searchHotels();

		research(results, () -> {
			click(results, R.id.sortby);
			shadowOf(latestAlert()).clickOnItem(1);
		});
		// The expected order is alphabetical; substring cuts each entry before " $" so only the
		// names are compared.
		assertEquals(Arrays.asList("ByWard Market Inn", "Capital Suites", "Rideau Grand Hotel"),
				Arrays.asList(hotels(results).stream().map(h -> h.substring(0, h.indexOf(" $"))).toArray()));
	}

	@Test
	public void modifySearchReturnsToTheFilledInForm() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.spinner_txtview_linear);
		shadowOf(latestAlert()).clickOnItem(1);
		click(home, R.id.plus1);
		click(home, R.id.plus3);
		click(home, R.id.age1);
		// The age dialog's item 6 is shown as 7.
		shadowOf(latestAlert()).clickOnItem(6);
		String arrival = text(home.getWindow().getDecorView(), R.id.static_arrvl_date);
		SearchResultHotel results = search(home);
		waitFor(() -> list(results).getChildCount() > 2);
		// Choosing tab 2 in the list shows that the plan chosen there, CAA/AAA Rate, is handed
		// back to the form.
		research(results, () -> tabs(results).findViewById(R.id.RP_tab_2).performClick());

		click(results, R.id.actn_modify_list);
		Home back = next(results, Home.class);
		View form = back.getWindow().getDecorView();
		assertEquals("Kanata", text(form, R.id.spinner_txtview));
		assertEquals("CAA/AAA Rate", text(form, R.id.spinner_txtviewRate));
		// In order: 2 rooms, 2 adults, 1 child, the child's age 7, and the arrival date read
		// before the search.
		assertEquals(Arrays.asList("2", "2", "1", "7", arrival),
				Arrays.asList(text(form, R.id.count1), text(form, R.id.count2), text(form, R.id.count3),
						text(form, R.id.age1), text(form, R.id.static_arrvl_date)));
		// Modify search finishes the results instead of leaving them under the new Home.
		assertTrue(results.isFinishing());
	}

	@Test
	public void theServicesErrorIsShownAndClosesTheList() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.spinner_txtview_linear);
		// Item 2 of the location dialog is Gatineau, for which the service replies with an error.
		shadowOf(latestAlert()).clickOnItem(2);
		SearchResultHotel results = search(home);
		waitFor(() -> "No hotels".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));

		AlertDialog error = latestAlert();
		assertEquals("No hotel in Gatineau has rooms for these dates, guests and rate plan.",
				shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the error finishes the result list.
		assertTrue(results.isFinishing());
	}
}
