/*
 * Drives the checkout form against the running service: bookingOfARoom() reaches Booking through a
 * room's cart, fill() enters a complete guest and card, and confirm() submits and waits for
 * Confirmation. The tests then check the confirmation against the one email the service records,
 * each client-side check of the form, the rules page for hotel and tickets-only carts, a refused
 * card, and that returning from the cart or the attractions leaves the form open.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

public class BookingTest extends AppTestBase {

	/**
	 * Sets the text directly, with no typing events.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	// Taps a picker and chooses the item at that position of its list.
	private static void pick(Activity a, int id, int item) {
		pick(a.findViewById(id), item);
	}

	/**
	 * The form counts as loaded once booking_full is visible.
	 */
	private static Booking loaded(Booking booking) {
		waitFor(() -> booking.findViewById(R.id.booking_full).getVisibility() == View.VISIBLE);
		return booking;
	}

	// cartOfFirstRoom(), then Continue: the Booking form, once the card types are in.
	private static Booking bookingOfARoom() {
		ShowCart cart = cartOfFirstRoom();
		click(cart, R.id.button_checkout);
		return loaded(next(cart, Booking.class));
	}

	// The guest as a user fills the form: Canada, Ontario, a Visa card expiring in two years,
	// mailing address the same as billing, the terms accepted.
	private static void fill(Booking b) {
		type(b, R.id.bill_fname, "Ann");
		type(b, R.id.bill_lname, "Lee");
		type(b, R.id.bill_email, "ann@example.com");
		type(b, R.id.bill_emailConfm, "ann@example.com");
		type(b, R.id.bill_phone, "613-555-0199");
		pick(b, R.id.bill_country_linear, 1);
		pick(b, R.id.bill_state_linear, 7);
		type(b, R.id.bill_addrs, "1 Elgin St");
		type(b, R.id.bill_postlid, "K1P 1A1");
		type(b, R.id.bill_city, "Ottawa");
		pick(b, R.id.payment_cardtype_linear, 2);
		type(b, R.id.paymnt_cardNo, "4111111111111111");
		type(b, R.id.paymnt_secCode, "123");
		pick(b, R.id.paymnt_expYear, 2);
		type(b, R.id.paymnt_holdr_fname, "Ann");
		type(b, R.id.paymnt_holdr_lname, "Lee");
		// The terms box starts unchecked on a new form, so this click accepts the terms; a test
		// that clicks it again unchecks them.
		click(b, R.id.checkBox_terms);
	}

	// Submits the filled form: the Confirmation, once it shows the booking.
	private static Confirmation confirm(Booking b) {
		click(b, R.id.submitOrder);
		Confirmation c = next(b, Confirmation.class);
		waitFor(() -> c.findViewById(R.id.confirm_full).getVisibility() == View.VISIBLE);
		return c;
	}

	// The one email the service recorded holds the number the screen shows and the total it shows.
	private void assertEmailed(Confirmation c) {
		assertEquals(1, service.emails().size());
		String email = service.emails().get(0);
		// Group 1 is the booking number after the subject's "Booking", group 2 the dollar total
		// before " CAD"; the greedy [\s\S]* makes it the last "Total charged" line of the mail.
		Matcher m = Pattern.compile("Subject: Booking (\\S+)[\\s\\S]*Total charged: (\\$[\\d.]+) CAD").matcher(email);
		// find() runs before any group() call, which would throw on no match; the email itself is
		// the failure message.
		assertTrue(email, m.find() && email.startsWith("To: ann@example.com\n"));
		assertEquals(":   " + m.group(1), text(c, R.id.confm_CnfrmNo));
		assertTrue(text(c, R.id.confm_description).contains(m.group(1)));
		TableLayout totals = (TableLayout) c.findViewById(R.id.confm_table_cart);
		// The grand total is the last row of the confirmation's cart table, with its amount in the
		// second cell.
		ViewGroup last = (ViewGroup) totals.getChildAt(totals.getChildCount() - 1);
		assertEquals(m.group(2), ((TextView) last.getChildAt(1)).getText().toString());
	}

	@Test
	public void aRoomIsBookedAndConfirmedWithTheServicesNumber() {
		Booking b = bookingOfARoom();
		click(b, R.id.payment_cardtype_linear);
		ListAdapter cards = latestAlert().getListView().getAdapter();
		// The card list keeps the order of the service's reply, three types here.
		assertEquals("American Express MasterCard Visa", cards.getItem(0) + " " + cards.getItem(1) + " " + cards.getItem(2));
		// Closes the list without a pick; fill() chooses the type later.
		latestAlert().dismiss();
		fill(b);

		Confirmation c = confirm(b);
		assertEmailed(c);
		assertEquals("Rideau Grand Hotel", text(c, R.id.confm_HotelName));
		assertEquals("Deluxe King", text(c, R.id.confm_room));
		assertEquals("Visa", ((TextView) ((ViewGroup) ((TableLayout) c.findViewById(R.id.confm_table_paymnt)).getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void theFormShowsEachOfItsChecks() {
		Booking b = bookingOfARoom();
		fill(b);
		// Each case is field, bad value, expected alert title: an empty last name, a confirmation
		// unlike the email, an email with no dot after the @, and a 15-digit card number.
		Object[][] cases = { { R.id.bill_lname, "", R.string.Fill_all }, { R.id.bill_emailConfm, "ann@example.org", R.string.not_match },
				{ R.id.bill_email, "ann@example", R.string.check_email }, { R.id.paymnt_cardNo, "411111111111111", R.string.check_card } };
		for (Object[] k : cases) {
			EditText field = (EditText) b.findViewById((Integer) k[0]);
			String good = field.getText().toString();
			field.setText((String) k[1]);
			// The confirmation gets the same bad email, so the mismatch check cannot answer first.
			if (k[0].equals(R.id.bill_email))
				type(b, R.id.bill_emailConfm, (String) k[1]);
			click(b, R.id.submitOrder);
			assertEquals(b.getString((Integer) k[2]), shadowOf(latestAlert()).getTitle().toString());
			field.setText(good);
			// Resets the confirmation, which the email case also changed.
			type(b, R.id.bill_emailConfm, "ann@example.com");
		}
		// Unchecks the terms that fill() accepted.
		click(b, R.id.checkBox_terms);
		click(b, R.id.submitOrder);
		assertEquals(b.getString(R.string.check_terms), shadowOf(latestAlert()).getTitle().toString());
		click(b, R.id.checkBox_terms);
		// With the terms accepted again, toggling checkBox1 must still stop the submit with
		// Fill_all.
		click(b, R.id.checkBox1);
		click(b, R.id.submitOrder);
		assertEquals(b.getString(R.string.Fill_all), shadowOf(latestAlert()).getTitle().toString());
		// No submit got past the checks, so no activity was started.
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void theRulesAndRestrictionsShowTheHotelsPoliciesThenTheGeneralOnes() {
		Booking b = bookingOfARoom();
		click(b, R.id.terms_pg_link);
		TermsAndConditions t = next(b, TermsAndConditions.class);
		TableLayout rules = (TableLayout) t.findViewById(R.id.tab2);
		waitFor(() -> rules.getChildCount() > 0);

		assertEquals("Rideau Grand Hotel", text(t, R.id.terms_propName));
		// Eight rows: the hotel's policies in rows 0 to 3, then the general rules from row 4,
		// which in a tickets-only cart come first.
		assertEquals(8, rules.getChildCount());
		assertEquals("Cancellation", ((TextView) ((ViewGroup) rules.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("Payment", ((TextView) ((ViewGroup) rules.getChildAt(4)).getChildAt(0)).getText().toString());
	}

	@Test
	public void aCardTheServiceRefusesIsShownAndNothingIsBooked() {
		Booking b = bookingOfARoom();
		fill(b);
		// A 16-digit number passes the form's checks, but the service refuses it.
		type(b, R.id.paymnt_cardNo, "4111111111111112");
		click(b, R.id.submitOrder);
		// Confirmation still opens, and the refusal arrives there as a dialog.
		Confirmation c = next(b, Confirmation.class);
		// String.valueOf turns a null title into "null", so the wait goes on until the sorry
		// dialog is the latest.
		waitFor(() -> c.getString(R.string.sorry).equals(String.valueOf(shadowOf(latestAlert()).getTitle())));

		assertEquals("The card number is not valid for this card type.", shadowOf(latestAlert()).getMessage().toString());
		latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// OK closes the Confirmation, and the service has recorded no email.
		waitFor(c::isFinishing);
		assertTrue(service.emails().isEmpty());
	}

	@Test
	public void backFromTheAttractionsAfterTheCartKeepsTheForm() {
		Booking b = bookingOfARoom();
		// Robolectric does not run started activities, so each one is built from its intent and
		// its result is handed back to the form by hand.
		click(b, R.id.actn_book_viewCart);
		Intent cartIntent = shadowOf(b).getNextStartedActivity();
		ShowCart cart = Robolectric.buildActivity(ShowCart.class, cartIntent).setup().get();
		cart.onBackPressed();
		shadowOf(b).receiveResult(cartIntent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		click(b, R.id.actn_book_add_tikt);
		Intent listIntent = shadowOf(b).getNextStartedActivity();
		TicketListing list = Robolectric.buildActivity(TicketListing.class, listIntent).setup().get();
		list.onBackPressed();
		shadowOf(b).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		// Neither return may close the form.
		assertFalse(b.isFinishing());
	}

	@Test
	public void aTicketsOnlyCartIsBookedWithTheGeneralRules() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_ticketonly);
		TicketListing list = next(home, TicketListing.class);
		waitFor(() -> list.findViewById(R.id.ticketlist_all).getVisibility() == View.VISIBLE);
		ViewGroup first = (ViewGroup) ((TableLayout) list.findViewById(R.id.table_ticketlist)).getChildAt(0);
		first.getChildAt(0).findViewById(R.id.addTicket).performClick();
		TicketDetails details = next(list, TicketDetails.class);
		waitFor(() -> details.findViewById(R.id.TIK_ADD).getVisibility() == View.VISIBLE);
		pick(details, R.id.TIKd_count1, 2);
		click(details, R.id.TIK_ADD);
		ShowCart cart = next(details, ShowCart.class);
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		click(cart, R.id.button_checkout);
		DeliveryMethods delivery = next(cart, DeliveryMethods.class);
		waitFor(() -> delivery.findViewById(R.id.delivery_full).getVisibility() == View.VISIBLE);
		((RadioGroup) delivery.findViewById(R.id.radioGroup1)).check(1);
		click(delivery, R.id.proceed_delivery);
		Booking b = loaded(next(delivery, Booking.class));

		click(b, R.id.terms_pg_link);
		TermsAndConditions t = next(b, TermsAndConditions.class);
		TableLayout rules = (TableLayout) t.findViewById(R.id.tab2);
		waitFor(() -> rules.getChildCount() > 0);
		// A tickets-only cart has no hotel, so the property block is gone and the rules open with
		// the general Payment row.
		assertEquals(View.GONE, t.findViewById(R.id.terms_Relative_propperty).getVisibility());
		assertEquals("Payment", ((TextView) ((ViewGroup) rules.getChildAt(0)).getChildAt(0)).getText().toString());

		fill(b);
		Confirmation c = confirm(b);
		assertEmailed(c);
		// The confirmation shows no hotel address and one ticket row for the attraction booked.
		assertEquals(View.GONE, c.findViewById(R.id.confm_hotel_addr).getVisibility());
		assertEquals(1, ((TableLayout) c.findViewById(R.id.confm_tik_table)).getChildCount());
	}
}
