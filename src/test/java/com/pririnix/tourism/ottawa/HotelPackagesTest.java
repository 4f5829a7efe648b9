package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class HotelPackagesTest extends AppTestBase {

	// Home on the package rate plan, the first hotel's packages, the first package's rooms, select
	// the first room: the cart shows the package with its price and tax.
	@Test
	public void aPackageRoomGoesIntoTheCart() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.spinner_rateplan_linear);
		shadowOf(latestAlert()).clickOnItem(4);
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		ListView hotels = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() > 2);
		hotels.performItemClick(null, 2, 2);

		HotelPackageListing listing = next(results, HotelPackageListing.class);
		ListView packages = (ListView) listing.findViewById(R.id.list_hotelPKG);
		waitFor(() -> packages.getChildCount() > 3);
		assertTrue(((TextView) packages.getChildAt(3).findViewById(R.id.hotelPkgName)).getText().toString()
				.startsWith("Romance in the Capital"));
		// A note shown stays shown when its row is drawn again (scrolled away and back).
		packages.getChildAt(3).findViewById(R.id.show_note).performClick();
		View again = packages.getAdapter().getView(3, null, packages);
		assertEquals(View.VISIBLE, again.findViewById(R.id.hotelPkgDes).getVisibility());
		packages.getChildAt(3).findViewById(R.id.hotelPkgSelect).performClick();

		HotelPackageRoomListing roomList = next(listing, HotelPackageRoomListing.class);
		ListView rooms = (ListView) roomList.findViewById(R.id.list_htl_pkg_room);
		waitFor(() -> rooms.getChildCount() > 2);
		rooms.getChildAt(2).findViewById(R.id.room_select).performClick();

		ShowCart cart = next(roomList, ShowCart.class);
		View screen = cart.getWindow().getDecorView();
		waitFor(() -> shown(screen).contains("Romance in the Capital"));
		assertTrue(shown(screen), shown(screen).matches(".*Deluxe King .*\\$518\\.67 .*"));
	}
}
