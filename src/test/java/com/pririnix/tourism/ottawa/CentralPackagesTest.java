/*
 * Each test drives the package screens through Robolectric, starting from Home or from the shared
 * helpers and handing each screen to the next with next(). Lists load later, so steps wait on a
 * row count or a cart entry before reading rows by child index. The cart is checked two ways: by
 * the ticket codes kept in the application's mylist, and by the text that post("Shopping_Cart",
 * ...) returns.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

// City packages from Home: the packages for a weekend, a package's tickets into the cart and out,
// Next step, the package's hotels and rooms, and the package in the cart. The screen is tall
// enough for every row of these lists.
@Config(qualifiers = "h2000dp")
public class CentralPackagesTest extends AppTestBase {

	@Test
	public void homeListsThePackagesOfTheWeekend() {
		// The packages are read from child 1 on, so child 0 is not part of these checks.
		ListView lv = (ListView) packagesForAWeekend(1).findViewById(R.id.Pkg_list);
		assertEquals("Capital Culture Weekend", text(lv.getChildAt(1), R.id.PkgRow_name));
		assertEquals(":2", text(lv.getChildAt(1), R.id.PkgRow_night));
		assertEquals("Family Adventure", text(lv.getChildAt(2), R.id.PkgRow_name));
	}

	@Test
	public void aOneNightStayHasNoPackage() {
		// Home is left on its default form, whose departure is the day after arrival (see
		// HomeTest), so the search is for a single night.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_package);
		CentralPackageList packages = next(home, CentralPackageList.class);
		ListView lv = (ListView) packages.findViewById(R.id.Pkg_list);
		// The list fills later, so the test waits until a row after child 0 exists before reading
		// the placeholder row.
		waitFor(() -> lv.getChildCount() > 1);
		assertEquals("Not Available.", text(lv.getChildAt(1), R.id.PkgRow_name));
		// Clicking the Not Available row and then idling the main looper lets any start it posts
		// happen, and the test checks that none did.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(packages).getNextStartedActivity());
	}

	@Test
	public void ticketsOfAPackageGoIntoTheCartAndOut() {
		CentralPackageDetails details = packageDetails(1, 1);
		ListView lv = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		assertEquals(" * Museum of the Capital", text(lv.getChildAt(3), R.id.Pt_name1));
		// Row 7 holds Next step; pressed before any inclusive ticket is in the cart, it only
		// alerts with select_all_inclusive.
		lv.getChildAt(7).findViewById(R.id.next_step).performClick();
		assertEquals(details.getString(R.string.select_all_inclusive), shadowOf(latestAlert()).getMessage().toString());

		// The application's mylist collects the codes of tickets added to the cart, and an add
		// completes later, so the test waits on it.
		List<?> added = ((MyApplication) details.getApplication()).mylist;
		// chooseSymphony(lv, 2) adds the Symphony tickets as code A200, and the row it returns
		// then shows the Balcony seat and 2 adults.
		View symphony = chooseSymphony(lv, 2);
		waitFor(() -> added.contains("A200"));
		assertEquals("Balcony", text(symphony, R.id.Pt_Rslt_seat));
		assertEquals("2", text(symphony, R.id.Pt_Rslt_drop_adult));

		// Row 6 is the cruise: its checkbox opens the row, then date index 1 and seat index 2 are
		// picked before Add, which puts A300 at 3:00 PM into the cart request.
		View cruise = lv.getChildAt(6);
		cruise.findViewById(R.id.Pt_checkBox).performClick();
		pick(cruise.findViewById(R.id.Pt_date_sp_linear), 1);
		pick(cruise.findViewById(R.id.Pt_seat_sp_linear), 2);
		cruise.findViewById(R.id.Pt_addTicket).performClick();
		waitFor(() -> added.contains("A300"));
		assertTrue(post("Shopping_Cart", "shoppingcart_rqst").contains("Time=\"3:00 PM\""));
		// Unticking the same box takes A300 out of mylist and out of the posted cart, while A200
		// stays.
		cruise.findViewById(R.id.Pt_checkBox).performClick();
		waitFor(() -> !added.contains("A300"));
		String cart = post("Shopping_Cart", "shoppingcart_rqst");
		assertTrue(cart.contains("ID=\"A200\""));
		assertFalse(cart.contains("ID=\"A300\""));

		// With the inclusive Symphony tickets in the cart, the same Next step starts
		// CentralHotelList for package code CP1.
		lv.getChildAt(7).findViewById(R.id.next_step).performClick();
		Intent hotels = shadowOf(details).getNextStartedActivity();
		assertEquals(CentralHotelList.class.getName(), hotels.getComponent().getClassName());
		assertEquals("CP1", hotels.getStringExtra("pkgCode"));
	}

	@Test
	public void ticketCountsAreChecked() {
		CentralPackageDetails details = packageDetails(1, 1);
		ListView lv = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		// A count of 0 is refused with Select_atlst_one_tik.
		chooseSymphony(lv, 0);
		assertEquals(details.getString(R.string.Select_atlst_one_tik), shadowOf(latestAlert()).getMessage().toString());

		// More inclusive tickets than the party of 2: the service's Error, as the row shows it.
		pick(lv.getChildAt(4).findViewById(R.id.Pt_drop_adult_linear), 5);
		lv.getChildAt(4).findViewById(R.id.Pt_addTicket).performClick();
		waitFor(() -> shadowOf(latestAlert()).getMessage().toString().contains("party"));
		assertEquals(details.getString(R.string.sorry), shadowOf(latestAlert()).getTitle().toString());
		assertFalse(((MyApplication) details.getApplication()).mylist.contains("A200"));

		// The picked count stays on the row when it is drawn again (scrolled away and back), and
		// Add sends it.
		pick(lv.getChildAt(4).findViewById(R.id.Pt_drop_adult_linear), 2);
		// getView with a null convertView builds a new row, so the 2 it shows must come from what
		// the adapter kept, not from the old row's spinner.
		View again = lv.getAdapter().getView(4, null, lv);
		assertEquals("2", text(again, R.id.Pt_drop_adult));
		// Add on the rebuilt row sends 2, which fits the party, so A200 reaches mylist.
		again.findViewById(R.id.Pt_addTicket).performClick();
		waitFor(() -> ((MyApplication) details.getApplication()).mylist.contains("A200"));
	}

	@Test
	public void aRoomOfThePackagesHotelGoesIntoTheCartWithTheTickets() {
		CentralHotelList hotels = packageHotels(2);
		ListView hl = (ListView) hotels.findViewById(R.id.list_hotelList);
		// Child 0 is the header with the hotel count; before sorting, child 2 is the ByWard Market
		// Inn at $399.00.
		assertTrue(shown(hl.getChildAt(0)).contains("2 Hotels"));
		assertTrue(shown(hl.getChildAt(2)).matches("ByWard Market Inn .*\\$399.00 "));
		// Sort option 4 reorders the list so a Rideau hotel sits at child 2 at $529.00; the wait
		// covers the reload.
		pick(hotels.findViewById(R.id.sortby), 4);
		waitFor(() -> hl.getChildCount() > 3 && text(hl.getChildAt(2), R.id.l_Name).startsWith("Rideau"));
		assertEquals("$529.00", text(hl.getChildAt(2), R.id.lw_price));

		hl.performItemClick(hl.getChildAt(2), 2, 2);
		CentralRoomList rooms = next(hotels, CentralRoomList.class);
		ListView rl = (ListView) rooms.findViewById(R.id.Room_list);
		waitFor(() -> rl.getChildCount() > 5);
		// Child 5 is a suite with no availability; the room at child 3 is selected instead, which
		// leads straight to ShowCart.
		assertTrue(shown(rl.getChildAt(5)).matches("Parliament Suite .*Not Available "));
		rl.getChildAt(3).findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		// The cart's content becomes visible only once it has loaded, so the test waits for
		// showcart_all.
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		assertEquals("2", text(cart, R.id.cart_room_count));
		String shown = shown(cart.findViewById(R.id.showcart_all));
		// One text must hold the package, the Deluxe King room, the Symphony tickets and their
		// seat, the museum, and the total of $1,195.54.
		for (String s : new String[] { "Capital Culture Weekend", "Deluxe King", "Symphony Night", "Balcony",
				"Museum of the Capital", "Total $1,195.54" })
			assertTrue(s + " in " + shown, shown.contains(s));
	}
}
