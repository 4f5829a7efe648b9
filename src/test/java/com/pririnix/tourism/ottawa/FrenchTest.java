package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

// Home's language button: Home starts again in French, the hotel search from it shows French and
// sends the French flag, and the button switches back to English.
public class FrenchTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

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
		assertEquals("MEILLEUR RATE", text(list.getChildAt(2), R.id.textView4));

		click(results, R.id.actn_modify_list);
		Home back = next(results, Home.class);
		click(back, R.id.text_Lang);
		Home english = next(back, Home.class);
		assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Downtown Ottawa", text(english, R.id.spinner_txtview));
		assertEquals("", ((MyApplication) english.getApplication()).language);
	}
}
