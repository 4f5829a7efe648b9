package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

// Home's language button: Home starts again in French, the hotel search from it shows French and
// sends the French flag, and the button switches back to English.
public class FrenchTest extends AppTestBase {

	@Test
	public void theLanguageButtonSwitchesToFrenchAndBack() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.text_Lang);
		assertTrue(home.isFinishing());
		Home french = next(home, Home.class);
		assertEquals("fr", french.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Centre-ville d'Ottawa", text(french, R.id.spinner_txtview));
		assertEquals("Meilleur tarif disponible", text(french, R.id.spinner_txtviewRate));

		click(french, R.id.btn_hotel);
		SearchResultHotel results = next(french, SearchResultHotel.class);
		ListView list = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getChildCount() > 2);
		assertTrue(results.RequestString.contains("<Language>French</Language>"));
		assertEquals("Modifier la recherche", text(results, R.id.actn_modify_list));
		assertEquals("3 Hôtels", text(list.getChildAt(0), R.id.header_hotels));
		assertEquals("Meilleur tarif", text(list.getChildAt(1), R.id.RP_tab_1));

		click(results, R.id.actn_modify_list);
		Home back = next(results, Home.class);
		click(back, R.id.text_Lang);
		Home english = next(back, Home.class);
		assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Downtown Ottawa", text(english, R.id.spinner_txtview));
		assertEquals("", ((MyApplication) english.getApplication()).language);
	}

	// Booking compares the country and state with the placeholders its French form shows: Canada
	// with its state left on "Faire un choix" is refused as a missing field.
	@Test
	@Config(qualifiers = "fr")
	public void aFrenchFormLeftOnTheStatePlaceholderIsRefused() {
		ShowCart cart = cartOfFirstRoom();
		click(cart, R.id.button_checkout);
		Booking b = next(cart, Booking.class);
		waitFor(() -> b.findViewById(R.id.booking_full).getVisibility() == View.VISIBLE);
		for (int id : new int[] { R.id.bill_fname, R.id.bill_lname, R.id.bill_phone, R.id.bill_addrs, R.id.bill_postlid, R.id.bill_city })
			((EditText) b.findViewById(id)).setText("Ottawa");
		((EditText) b.findViewById(R.id.bill_email)).setText("ann@example.com");
		((EditText) b.findViewById(R.id.bill_emailConfm)).setText("ann@example.com");
		pick(b.findViewById(R.id.bill_country_linear), 1);
		assertEquals("Faire un choix", text(b, R.id.bill_state));

		click(b, R.id.submitOrder);
		assertEquals("Renseignements manquants", shadowOf(latestAlert()).getTitle().toString());
	}
}
