/*
 * Follows tickets from the listing to the details screen and into the cart, both bought alone from
 * Home and added to a cart that already holds a hotel room. Each screen is built from the intent
 * the previous one started, and counts as loaded once a layout it reveals turns visible. Dates are
 * chosen by the index of the last entry in TicketDetails' lists, and the checks compare the cart
 * with what was shown before picking. Refusals are checked by an alert's text and by no activity
 * being started.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class TicketsTest extends AppTestBase {

	// Taps a picker view and chooses the item at that position in the dialog it opens.
	private static void pick(Activity a, int id, int item) {
		click(a, id);
		shadowOf(latestAlert()).clickOnItem(item);
	}

	// The ticket row at that position of the listing's current tab.
	private static View row(TicketListing list, int i) {
		// The table holds one wrapper per ticket, and the row is that wrapper's first child.
		return ((ViewGroup) ((ViewGroup) list.findViewById(R.id.table_ticketlist)).getChildAt(i)).getChildAt(0);
	}

	private static TicketListing ticketsOnly() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_ticketonly);
		TicketListing list = next(home, TicketListing.class);
		waitFor(() -> list.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		return list;
	}

	// Tickets only: a ticket's details, once its first open day's seats or prices are shown.
	private static TicketDetails details(TicketListing list, int i, int shown) {
		row(list, i).findViewById(R.id.addTicket).performClick();
		TicketDetails details = next(list, TicketDetails.class);
		// shown is the view that marks loading as done: the add button for a plain ticket, the
		// seat picker for a seated one.
		waitFor(() -> details.findViewById(shown).getVisibility() == View.VISIBLE);
		return details;
	}

	private static ShowCart cart(Activity from) {
		ShowCart cart = next(from, ShowCart.class);
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		return cart;
	}

	@Test
	public void ticketsOnlyFromHomeGoIntoTheCart() {
		TicketListing list = ticketsOnly();
		assertEquals("Museum of the Capital", text(row(list, 0), R.id.ticketName));
		assertEquals("Symphony Night", text(row(list, 1), R.id.ticketName));
		click(list, R.id.actn_viewCart);
		// Viewing an empty cart shows a toast and opens nothing.
		assertEquals(list.getString(R.string.emptyCart), ShadowToast.getTextOfLatestToast());
		click(list, R.id.Tours);
		assertEquals("Nordic Spa Day", text(row(list, 0), R.id.ticketName));
		// Returns to the Museums tab so that row 0 is the museum ticket again.
		click(list, R.id.Museums);

		TicketDetails details = details(list, 0, R.id.TIK_ADD);
		int last = TicketDetails.cal_day_list.size() - 1;
		// Day and year are read before picking, because the heading must end with them.
		String day = TicketDetails.cal_day_list.get(last), year = text(details, R.id.cal_year_txt);
		pick(details, R.id.cal_date_linear, last);
		// Picking a day shows a loading dialog, and its closing marks that day's prices as loaded.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertTrue(text(details, R.id.TIKd_head).endsWith(" " + day + ", " + year));
		assertEquals(View.GONE, details.findViewById(R.id.TIKd_count4).getVisibility());
		pick(details, R.id.TIKd_count1, 2);
		pick(details, R.id.TIKd_count2, 1);
		assertEquals("$36.00", text(details, R.id.TIKd_totprice1));
		// Two at the first price make $36.00, so $18.00 each, and the $45.00 total leaves $9.00
		// for the single second-price ticket.
		assertEquals("$45.00", text(details, R.id.TIKd_tikTOTAL));
		click(details, R.id.TIK_ADD);

		ShowCart cart = cart(details);
		// The month number is the shown name's index in cal_month_list plus one, zero-padded; for
		// example, index 2 gives 03.
		String month = String.format("%02d", TicketDetails.cal_month_list.indexOf(text(details, R.id.cal_month_txt)) + 1);
		assertEquals(month + "/" + String.format("%02d", Integer.parseInt(day)) + "/" + year, text(cart, R.id.cart_tik_date));
		assertEquals("Museum of the Capital", text(cart, R.id.cart_tik_name));
		assertEquals("2 x ", text(cart, R.id.cart_tik_count));
		assertEquals("1 x ", text(cart, R.id.cart_tik_count2));
		assertEquals(View.GONE, cart.findViewById(R.id.relative_hotel).getVisibility());
	}

	// An Inventory ticket: a new seat starts from a zero total; no ticket chosen is refused before
	// any request, and more than the seat has left is refused with the service's Error.
	@Test
	public void seatsAndRefusals() {
		TicketDetails details = details(ticketsOnly(), 1, R.id.TIKd_seat_linr);
		pick(details, R.id.TIKd_seat_linr, 0);
		pick(details, R.id.TIKd_count1, 2);
		// Two seats at $65.00 each make $130.00.
		assertEquals("$130.00", text(details, R.id.TIKd_tikTOTAL));
		pick(details, R.id.TIKd_seat_linr, 1);
		assertEquals("Balcony", text(details, R.id.TIKd_selection));
		assertEquals("$45.00", text(details, R.id.TIKd_price1));
		// Changing the seat clears the count, and the total is shown in its zero form.
		assertEquals("$ 00.00", text(details, R.id.TIKd_tikTOTAL));

		click(details, R.id.TIK_ADD);
		assertEquals(details.getString(R.string.plzSelectTicket), shadowOf(latestAlert()).getMessage().toString());
		assertNull(shadowOf(details).getNextStartedActivity());

		// Item 5 asks for more tickets than the four the service says are left, so it refuses with
		// a Sold out alert and the details stay open.
		pick(details, R.id.TIKd_count1, 5);
		click(details, R.id.TIK_ADD);
		waitFor(() -> "Sold out".equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		assertEquals("Only 4 tickets are left on this date.", shadowOf(latestAlert()).getMessage().toString());
		assertNull(shadowOf(details).getNextStartedActivity());
		assertFalse(details.isFinishing());
	}

	@Test
	public void ticketsJoinAHotelCart() {
		ShowCart hotelCart = cartOfFirstRoom();
		click(hotelCart, R.id.button_Attraction);
		TicketListing list = next(hotelCart, TicketListing.class);
		waitFor(() -> list.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		row(list, 0).findViewById(R.id.addTicket).performClick();
		TicketDetails details = next(list, TicketDetails.class);
		waitFor(() -> details.findViewById(R.id.details_AllLayout).getVisibility() == View.VISIBLE);
		// The dates come from this instance's datelist, and the cart shows the chosen entry as it
		// is.
		int last = details.datelist.length - 1;
		pick(details, R.id.TIKd_date_linr, last);
		pick(details, R.id.TIKd_count1, 2);
		assertEquals("$36.00", text(details, R.id.TIKd_tikTOTAL));
		click(details, R.id.TIK_ADD);

		ShowCart cart = cart(details);
		// The new cart keeps the hotel of the earlier cart.
		assertEquals(text(hotelCart, R.id.tik_Hname), text(cart, R.id.tik_Hname));
		assertEquals("Museum of the Capital", text(cart, R.id.cart_tik_name));
		assertEquals(details.datelist[last], text(cart, R.id.cart_tik_date));
		// The screens under the new cart close as their results come back.
		assertTrue(details.isFinishing());
		// Activities built separately receive no results from one another, so each result is
		// passed down by hand: the details' result to the listing, then the listing's to the hotel
		// cart, each of which then finishes.
		shadowOf(list).receiveResult(new Intent(list, TicketDetails.class), shadowOf(details).getResultCode(),
				shadowOf(details).getResultIntent());
		assertTrue(list.isFinishing());
		shadowOf(hotelCart).receiveResult(new Intent(hotelCart, TicketListing.class), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		assertTrue(hotelCart.isFinishing());
	}
}
