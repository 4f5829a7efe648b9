/*
 * Checks a hotel's room list as reached from the search results: its header and hotel rows, each
 * room's nightly rate, the show and hide of details, the photo galleries, and adding a room to the
 * cart. Rows are read from the ListView's own children after scrolling to them, so the checks see
 * what the list itself bound. What the cart holds is checked by posting a shopping-cart request to
 * the service. Expected rates depend on whether the test runs on a Friday or a Saturday.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

public class RoomsTest extends AppTestBase {

	// The list's row at that position (0 header, 1 hotel, 2.. rooms), scrolled into view.
	private static View row(RoomList rooms, int position) {
		ListView list = (ListView) rooms.findViewById(R.id.Room_list);
		// setSelection only asks for the scroll, so the wait holds until the position is on
		// screen. getChildAt then offsets it by the first visible position: position 4 with 2
		// first visible is child 2.
		list.setSelection(position);
		waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void aHotelShowsItsRoomsWithTheirNightlyRates() {
		RoomList rooms = roomsOfFirstHotel();

		assertEquals("2", text(row(rooms, 0), R.id.header_totCount));
		View hotel = row(rooms, 1);
		assertEquals("Rideau Grand Hotel", text(hotel, R.id.Room_hotl_name));
		assertTrue(text(hotel, R.id.Room_hotl_addr).contains("613-555-0100"));
		View king = row(rooms, 2);
		assertEquals("Deluxe King", text(king, R.id.room_name));
		DayOfWeek today = LocalDate.now().getDayOfWeek();
		boolean weekend = today == DayOfWeek.FRIDAY || today == DayOfWeek.SATURDAY;
		// On a Friday or Saturday the king room costs $219.00, and on other days $189.00.
		assertEquals(weekend ? "$219.00" : "$189.00", text(king, R.id.room_price));
		assertEquals(rooms.getString(R.string.dailyRate), text(king, R.id.avg_rate_txt));
		assertEquals(View.VISIBLE, king.findViewById(R.id.room_select).getVisibility());
		// Five rows: the header, the hotel, and rooms at positions 2 to 4.
		assertEquals(5, ((ListView) rooms.findViewById(R.id.Room_list)).getAdapter().getCount());
	}

	@Test
	public void aRoomsDetailsShowAndHide() {
		RoomList rooms = roomsOfFirstHotel();
		View king = row(rooms, 2);
		// room_amenity is the toggle link; its text switches between the show and hide strings.
		king.findViewById(R.id.room_amenity).performClick();

		assertEquals(rooms.getString(R.string.link_hide), text(king, R.id.room_amenity));
		assertEquals("One king bed, city view, marble bathroom.", text(king, R.id.room_descptn));
		assertTrue(text(king, R.id.bonus_des).contains("A full breakfast for two"));
		assertEquals(View.VISIBLE, king.findViewById(R.id.table_amenity).getVisibility());
		assertEquals(2, ((android.view.ViewGroup) king.findViewById(R.id.table_amenity)).getChildCount());

		king.findViewById(R.id.room_amenity).performClick();
		assertEquals(rooms.getString(R.string.link_show), text(king, R.id.room_amenity));
		assertEquals(View.GONE, king.findViewById(R.id.room_descptn).getVisibility());
		assertEquals(View.GONE, king.findViewById(R.id.table_amenity).getVisibility());

		// a shown room's view handed to another room, as the list does when scrolling
		king.findViewById(R.id.room_amenity).performClick();
		ListView list = (ListView) rooms.findViewById(R.id.Room_list);
		// Passing king as the convert view makes the adapter rebind it for position 3.
		View queen = list.getAdapter().getView(3, king, list);
		assertEquals(rooms.getString(R.string.link_show), text(queen, R.id.room_amenity));
		assertEquals(View.GONE, queen.findViewById(R.id.bonus_des).getVisibility());
	}

	@Test
	public void theGalleryShowsTheHotelsAndTheRoomsPhotos() {
		RoomList rooms = roomsOfFirstHotel();
		// The hotel's image opens a gallery of both hotel photos; the room's image opens one
		// holding only that room's photo.
		row(rooms, 1).findViewById(R.id.Room_hotl_img).performClick();
		GalleryHotel gallery = next(rooms, GalleryHotel.class);
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(2, strip.getAdapter().getCount());
		assertTrue(((String) strip.getAdapter().getItem(1)).endsWith("/img/h100-2.png"));

		row(rooms, 2).findViewById(R.id.room_img).performClick();
		gallery = next(rooms, GalleryHotel.class);
		strip = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(1, strip.getAdapter().getCount());
		assertTrue(((String) strip.getAdapter().getItem(0)).endsWith("/img/h100-dk.png"));
	}

	@Test
	public void aFreeRoomGoesIntoTheCartAndTheCartOpens() {
		RoomList rooms = roomsOfFirstHotel();
		row(rooms, 2).findViewById(R.id.room_select).performClick();

		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it found. The wait polls because
		// the room is only added once the service replies.
		waitFor(() -> (started[0] = shadowOf(rooms).getNextStartedActivity()) != null);
		assertEquals(ShowCart.class.getName(), started[0].getComponent().getClassName());
		assertEquals("0", started[0].getStringExtra("from_id"));
		// The cart receives the arrival date held in RoomList's static a_date.
		assertEquals(RoomList.a_date, started[0].getStringExtra("a_date"));
		// Asks the service directly what the cart holds, apart from what any screen shows.
		String cart = post("Shopping_Cart", "shoppingcart_rqst");
		assertTrue(cart, cart.contains("<Rooms Count=\"1\" Name=\"Deluxe King\"/>"));
		assertTrue(cart, cart.contains("<Bonus Code=\"BRK\""));
	}

	@Test
	public void aRoomThatIsNotFreeIsRefused() {
		// two rooms: the suite has one left
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// plus1 raises the number of rooms to two before the search, which leaves the suite with
		// too few rooms.
		click(home, R.id.plus1);
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		ListView hotels = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() > 0);
		// This overload takes the results already shown, so the two-room search is the one used.
		RoomList rooms = roomsOfFirstHotel(results);
		View suite = row(rooms, 4);
		assertEquals("Parliament Suite", text(suite, R.id.room_name));
		assertEquals(View.GONE, suite.findViewById(R.id.room_select).getVisibility());
		assertEquals(View.VISIBLE, suite.findViewById(R.id.roomrow_txt_availability).getVisibility());
		// Clicking the hidden select button anyway must start nothing.
		suite.findViewById(R.id.room_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(rooms).getNextStartedActivity());

		// a room the service won't give (the party grew to four adults in one king room since the
		// list was loaded): its Error is shown and the cart stays empty
		RoomList.s_room = "1";
		RoomList.adult_count = "4";
		row(rooms, 2).findViewById(R.id.room_select).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the wait skips the loading dialog until
		// the service's error alert is the latest.
		waitFor(() -> latestAlert() != null && !(latestAlert() instanceof ProgressDialog));
		assertEquals("Sorry", shadowOf(latestAlert()).getTitle().toString());
		assertEquals("This room is no longer available for your dates.", shadowOf(latestAlert()).getMessage().toString());
		assertNull(shadowOf(rooms).getNextStartedActivity());
		// An Error reply to the cart request shows that nothing was added.
		assertTrue(post("Shopping_Cart", "shoppingcart_rqst").contains("<Error"));
	}
}
