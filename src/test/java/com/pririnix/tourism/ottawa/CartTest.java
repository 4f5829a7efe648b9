/*
 * Follows the cart screen against the running service. Each test builds a cart through the app's
 * own screens, then posts the shopping-cart request to read the cart the service holds. It
 * compares that cart with what ShowCart shows and what it passes on. attr() pulls values out of
 * the reply, while totals() and tickets() read the cart's tables.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

public class CartTest extends AppTestBase {

	// An attribute of the first element so named in a reply of the service.
	private static String attr(String xml, String tag, String name) {
		// Needs a space after the tag name and stops at the first >, so only attributes of that
		// same element can match.
		Matcher m = Pattern.compile("<" + tag + " [^>]*" + name + "=\"([^\"]*)\"").matcher(xml);
		// The whole reply is the failure message.
		assertTrue(xml, m.find());
		return m.group(1);
	}

	// The cart's total rows, "label amount" each.
	private static List<String> totals(ShowCart cart) {
		List<String> rows = new ArrayList<>();
		ViewGroup table = (ViewGroup) cart.findViewById(R.id.cart_table_total);
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// Each row reads label, space, amount; for example, the tax row shows the tax's name
			// and then its dollar amount.
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	private static ViewGroup tickets(ShowCart cart) {
		return (ViewGroup) cart.findViewById(R.id.Cart_table1);
	}

	private static ShowCart loaded(ShowCart cart) {
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		return cart;
	}

	// On a TicketListing (a cart's Add Attractions, or tickets only from Home): the first
	// attraction, its first day, that many adults, Add: the cart that opens.
	private static ShowCart addTickets(TicketListing list, int adults) {
		waitFor(() -> list.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		((ViewGroup) ((ViewGroup) list.findViewById(R.id.table_ticketlist)).getChildAt(0)).getChildAt(0)
				.findViewById(R.id.addTicket).performClick();
		TicketDetails details = next(list, TicketDetails.class);
		// Read from the app state: in tickets-only mode the details have no day to pick and
		// TIK_ADD is the ready signal; otherwise the whole details layout is, and the first day is
		// chosen.
		boolean only = ((MyApplication) list.getApplication()).ticketONLY_flag == 1;
		waitFor(() -> details.findViewById(only ? R.id.TIK_ADD : R.id.details_AllLayout).getVisibility() == View.VISIBLE);
		if (!only)
			pick(details.findViewById(R.id.TIKd_date_linr), 0);
		pick(details.findViewById(R.id.TIKd_count1), adults);
		click(details, R.id.TIK_ADD);
		return loaded(next(details, ShowCart.class));
	}

	// A room's cart, then tickets through its Add Attractions: the cart with both.
	private static ShowCart roomAndTickets() {
		ShowCart cart = cartOfFirstRoom();
		click(cart, R.id.button_Attraction);
		// One attraction for two adults, which the cart shows as one ticket row.
		return addTickets(next(cart, TicketListing.class), 2);
	}

	// Home's tickets-only button, then tickets: the tickets-only cart.
	private static ShowCart ticketOnlyCart() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_ticketonly);
		return addTickets(next(home, TicketListing.class), 1);
	}

	@Test
	public void aSelectedRoomIsInTheCartWithItsTotalsAndTaxesThenCheckout() {
		ShowCart cart = cartOfFirstRoom();
		// The service's own view of the cart, to compare the screen with.
		String onService = post("Shopping_Cart", "shoppingcart_rqst");

		assertEquals("Rideau Grand Hotel", text(cart, R.id.tik_Hname));
		assertEquals("Deluxe King", text(cart, R.id.tik_RoomName));
		assertEquals("1", text(cart, R.id.cart_room_count));
		// Four rows in this order: room total, the tax, grand total, then the booking total.
		assertEquals(List.of(cart.getString(R.string.cart_RoomTotal) + " $" + attr(onService, "RoomTotal", "Amount"),
				attr(onService, "Tax", "Name") + " $" + attr(onService, "Tax", "Amount"),
				cart.getString(R.string.cart_GrndTotal) + " $" + attr(onService, "GrandTotal", "Amount"),
				cart.getString(R.string.cart_Total) + " $" + attr(onService, "BookingTotal", "Amount")), totals(cart));
		// cart_lay1 stays gone in a room-only cart.
		assertEquals(View.GONE, cart.findViewById(R.id.cart_lay1).getVisibility());

		click(cart, R.id.button_checkout);
		// With no tickets, checkout goes straight to Booking with no delivery step.
		Intent booking = started(cart);
		assertEquals(Booking.class.getName(), booking.getComponent().getClassName());
		assertEquals("1", booking.getStringExtra("from_cart"));
		HashMap<?, ?> map = (HashMap<?, ?>) booking.getSerializableExtra("cart");
		assertEquals("H100", map.get("propCode"));
		assertEquals("Deluxe King", map.get("room"));
		// The cart map carries the BookingTotal amount as its total.
		assertEquals(attr(onService, "BookingTotal", "Amount"), map.get("total"));
	}

	@Test
	public void changeRoomAndChangeHotelGoBackToTheirLists() {
		ShowCart cart = roomAndTickets();
		// Taken before the change, to check that the hotel search keeps the arrival.
		String arrival = RoomList.a_date.trim();

		click(cart, R.id.changeroom);
		RoomList rooms = next(cart, RoomList.class);
		assertEquals("H100", rooms.getIntent().getStringExtra("code"));
		ListView roomList = (ListView) rooms.findViewById(R.id.Room_list);
		// Waits for the adapter's five rows; getView then builds row 3 even if it is off the
		// screen.
		waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() == 5);
		// Another room: the new cart still holds the tickets, so Checkout asks for their delivery.
		roomList.getAdapter().getView(3, null, roomList).findViewById(R.id.room_select).performClick();
		// The new cart keeps the ticket, so its checkout needs a delivery method.
		ShowCart changed = loaded(next(rooms, ShowCart.class));
		assertEquals(1, tickets(changed).getChildCount());
		click(changed, R.id.button_checkout);
		next(changed, DeliveryMethods.class);

		click(cart, R.id.changehotel);
		SearchResultHotel hotels = next(cart, SearchResultHotel.class);
		assertEquals(arrival, hotels.getIntent().getStringExtra("Arr_date"));
		// CLEAR_TOP brings an open hotel list to the front and ends the screens above it.
		assertTrue((hotels.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ListView hotelList = (ListView) hotels.findViewById(R.id.list_hotelList);
		// More than two rows means the header and rate-plan tabs, then at least one hotel.
		waitFor(() -> hotelList.getAdapter() != null && hotelList.getAdapter().getCount() > 2);
	}

	@Test
	public void removingATicketReloadsTheCartWithoutIt() {
		ShowCart cart = roomAndTickets();
		assertEquals(1, tickets(cart).getChildCount());

		tickets(cart).getChildAt(0).findViewById(R.id.showCartRemove_linear).performClick();
		// Removing restarts ShowCart and finishes the old one instead of updating it in place.
		ShowCart reloaded = loaded(next(cart, ShowCart.class));
		assertTrue(cart.isFinishing());
		assertEquals("Deluxe King", text(reloaded, R.id.tik_RoomName));
		assertEquals(View.GONE, reloaded.findViewById(R.id.cart_lay1).getVisibility());
		String onService = post("Shopping_Cart", "shoppingcart_rqst");
		// The service's cart no longer has any Ticket element.
		assertFalse(onService.contains("<Ticket "));
		// Without tickets, the Total row shows the service's GrandTotal amount.
		assertTrue(totals(reloaded).contains(cart.getString(R.string.cart_Total) + " $" + attr(onService, "GrandTotal", "Amount")));
	}

	@Test
	public void checkoutWithTicketsChoosesADeliveryMethodThenBooking() {
		ShowCart cart = roomAndTickets();
		click(cart, R.id.button_checkout);
		DeliveryMethods delivery = next(cart, DeliveryMethods.class);
		waitFor(() -> delivery.findViewById(R.id.delivery_full).getVisibility() == View.VISIBLE);

		// Proceeding with no option chosen raises the select_any_method alert.
		click(delivery, R.id.proceed_delivery);
		assertEquals(delivery.getString(R.string.select_any_method), shadowOf(latestAlert()).getMessage().toString());
		View canadaPost = delivery.findViewById(1);
		// The option with view id 1 shows its name, two no-break spaces, then its price.
		assertTrue(((TextView) canadaPost).getText().toString().startsWith("Canada Post\u00a0\u00a0$9.95"));
		canadaPost.performClick();
		click(delivery, R.id.proceed_delivery);

		Intent booking = started(delivery);
		assertEquals(Booking.class.getName(), booking.getComponent().getClassName());
		assertEquals("1", booking.getStringExtra("from_delivery"));
		assertEquals("H100", ((HashMap<?, ?>) booking.getSerializableExtra("cart")).get("propCode"));
		// Booking is opened with from_delivery "1"; the service saves option 1 as D2, and option 0
		// is saved as D1 in the next test.
		assertEquals("D2", attr(post("Shopping_Cart", "shoppingcart_rqst"), "DeliveryType", "ID"));
	}

	@Test
	public void aTicketOnlyCartContinuesToDeliveryThenBooking() {
		ShowCart cart = ticketOnlyCart();
		SimpleDateFormat f = new SimpleDateFormat("MMM dd");
		// A tickets-only cart shows today to tomorrow as MMM dd, where 86400000 ms is one day.
		assertEquals(f.format(new Date()) + " to " + f.format(new Date(System.currentTimeMillis() + 86400000L)), text(cart, R.id.header_date));
		assertEquals(View.GONE, cart.findViewById(R.id.relative_hotel).getVisibility());
		assertEquals(1, tickets(cart).getChildCount());

		click(cart, R.id.button_checkout);
		DeliveryMethods delivery = next(cart, DeliveryMethods.class);
		waitFor(() -> delivery.findViewById(R.id.delivery_full).getVisibility() == View.VISIBLE);
		delivery.findViewById(0).performClick();
		click(delivery, R.id.proceed_delivery);

		Intent booking = started(delivery);
		assertEquals(Booking.class.getName(), booking.getComponent().getClassName());
		// from_cart is "3" for tickets only, where a room cart sends "1".
		assertEquals("3", booking.getStringExtra("from_cart"));
		// The cart's arrival date is passed on to Booking unchanged.
		assertEquals(cart.getIntent().getStringExtra("a_date"), booking.getStringExtra("a_date"));
		assertEquals("D1", attr(post("Shopping_Cart", "shoppingcart_rqst"), "DeliveryType", "ID"));
	}

	@Test
	public void aTicketOnlyCartEmptiedByARemoveSaysSoAndGoesHome() {
		ShowCart first = ticketOnlyCart();
		click(first, R.id.button_Attraction);
		TicketListing list = next(first, TicketListing.class);
		click(list, R.id.actn_viewCart);
		// A second cart, opened from the list that the first cart's Add Attractions started.
		ShowCart cart = loaded(next(list, ShowCart.class));

		tickets(cart).getChildAt(0).findViewById(R.id.showCartRemove_linear).performClick();
		ShowCart reloaded = next(cart, ShowCart.class);
		// the list that opened the cart gets its result, and closes as on Back from the cart
		shadowOf(list).receiveResult(cart.getIntent(), shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		assertTrue(list.isFinishing());
		// ProgressDialog extends AlertDialog, so the loading dialog is skipped until the real
		// alert shows.
		waitFor(() -> latestAlert().isShowing() && !(latestAlert() instanceof ProgressDialog));
		String error = post("Shopping_Cart", "shoppingcart_rqst");
		ShadowAlertDialog alert = shadowOf(latestAlert());
		// An empty cart comes back as an Error reply: its Header is the alert's title and its text
		// is the message.
		assertEquals(attr(error, "Error", "Header"), alert.getTitle().toString());
		assertTrue(error.contains(">" + alert.getMessage() + "</Error>"));

		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK sends the user Home and closes the empty cart.
		Intent toHome = started(reloaded);
		assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
		assertTrue(reloaded.isFinishing());
	}
}
