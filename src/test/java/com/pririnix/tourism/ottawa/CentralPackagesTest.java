package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

// City packages from Home: the packages for a weekend, a package's tickets into the cart and out,
// Next step.
@Config(qualifiers = "h2000dp")
public class CentralPackagesTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(id) != null)
				out.add(text(lv.getChildAt(i), id));
		return out;
	}

	// Picks an item of the dialog the view opens.
	private static void pick(View v, int item) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeListsThePackagesOfTheWeekend() {
		CentralPackageList packages = packagesForAWeekend();
		ListView lv = (ListView) packages.findViewById(R.id.Pkg_list);
		System.out.println("REQ " + packages.RequestString + " LIST " + CentralPackageList.list);
		assertEquals("[Capital Culture Weekend, Family Adventure]", texts(lv, R.id.PkgRow_name).toString());
		assertEquals(":2", text(lv.getChildAt(1), R.id.PkgRow_night));
	}

	// Symphony Night (row 4) on the first day, Balcony, 2 adults, added to the cart.
	private static View addSymphony(ListView lv) {
		View symphony = lv.getChildAt(4);
		symphony.findViewById(R.id.Pt_checkBox).performClick();
		pick(symphony.findViewById(R.id.Pt_date_sp_linear), 0);
		pick(symphony.findViewById(R.id.Pt_seat_sp_linear), 1);
		pick(symphony.findViewById(R.id.Pt_drop_adult_linear), 2);
		symphony.findViewById(R.id.Pt_addTicket).performClick();
		waitFor(() -> ((MyApplication) lv.getContext().getApplicationContext()).mylist.contains("A200"));
		return symphony;
	}

	@Test
	public void ticketsOfAPackageGoIntoTheCartAndOut() {
		CentralPackageDetails details = packageDetails(1);
		ListView lv = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		assertEquals(" * Museum of the Capital", text(lv.getChildAt(3), R.id.Pt_name1));

		lv.getChildAt(7).findViewById(R.id.next_step).performClick();
		assertEquals(details.getString(R.string.select_all_inclusive), shadowOf(latestAlert()).getMessage().toString());

		View symphony = addSymphony(lv);
		List<?> added = ((MyApplication) details.getApplication()).mylist;
		assertEquals("Balcony", text(symphony, R.id.Pt_Rslt_seat));
		assertEquals("2", text(symphony, R.id.Pt_Rslt_drop_adult));

		View cruise = lv.getChildAt(6);
		cruise.findViewById(R.id.Pt_checkBox).performClick();
		pick(cruise.findViewById(R.id.Pt_date_sp_linear), 1);
		pick(cruise.findViewById(R.id.Pt_seat_sp_linear), 2);
		cruise.findViewById(R.id.Pt_addTicket).performClick();
		waitFor(() -> added.contains("A300"));
		cruise.findViewById(R.id.Pt_checkBox).performClick();
		waitFor(() -> !added.contains("A300"));

		lv.getChildAt(7).findViewById(R.id.next_step).performClick();
		Intent hotels = shadowOf(details).getNextStartedActivity();
		assertEquals(CentralHotelList.class.getName(), hotels.getComponent().getClassName());
		assertEquals("CP1", hotels.getStringExtra("pkgCode"));
	}

	@Test
	public void aHotelsRoomOfThePackageGoesIntoTheCart() {
		CentralPackageDetails details = packageDetails(1);
		ListView lv = (ListView) details.findViewById(R.id.listCentralPkgDetails);
		addSymphony(lv);
		lv.getChildAt(7).findViewById(R.id.next_step).performClick();
		CentralHotelList hotels = next(details, CentralHotelList.class);
		ListView hl = (ListView) hotels.findViewById(R.id.list_hotelList);
		waitFor(() -> hl.getChildCount() > 2);
		for (int i = 0; i < hl.getChildCount(); i++)
			System.out.println("H" + i + " " + dump(hl.getChildAt(i)));
		pick(hotels.findViewById(R.id.sortby), 4);
		waitFor(() -> hl.getChildCount() > 2 && text(hl.getChildAt(2), R.id.l_Name).startsWith("Rideau"));
		hl.performItemClick(hl.getChildAt(2), 2, 2);
		CentralRoomList rooms = next(hotels, CentralRoomList.class);
		ListView rl = (ListView) rooms.findViewById(R.id.Room_list);
		waitFor(() -> rl.getChildCount() > 3);
		for (int i = 0; i < rl.getChildCount(); i++)
			System.out.println("R" + i + " " + dump(rl.getChildAt(i)));
		rl.getChildAt(3).findViewById(R.id.room_select).performClick();
		ShowCart cart = next(rooms, ShowCart.class);
		waitFor(() -> cart.findViewById(R.id.showcart_all).getVisibility() == View.VISIBLE);
		System.out.println("C " + dump(cart.getWindow().getDecorView()));
	}

	static String dump(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? "'" + ((TextView) v).getText() + "' " : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(dump(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
