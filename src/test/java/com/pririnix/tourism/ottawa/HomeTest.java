/*
 * Checks Home's booking form as it opens and where it refuses input: the default dates and counts,
 * the bounds of the counters, a child with no age, and an arrival in the past. Each test builds a
 * new Home, acts through click() or the date picker, and reads the result from the shown text, the
 * latest alert, or the activity Home started.
 */
package com.pririnix.tourism.ottawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherOpensWithTheDefaultForm() {
		// A launcher intent, so Home opens as it does from the app icon.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Home home = Robolectric.buildActivity(Home.class, launch).setup().get();

		// The month has no leading zero, matching the form; trim allows for spaces around the
		// shown date.
		SimpleDateFormat f = new SimpleDateFormat("M/dd/yyyy");
		Calendar c = Calendar.getInstance();
		assertEquals(f.format(c.getTime()), text(home, R.id.static_arrvl_date).trim());
		// Departure defaults to the day after arrival.
		c.add(Calendar.DATE, 1);
		assertEquals(f.format(c.getTime()), text(home, R.id.static_dept_date).trim());
		assertEquals("1", text(home, R.id.count1));
		assertEquals("2", text(home, R.id.count2));
		assertEquals("0", text(home, R.id.count3));
		assertEquals(home.getResources().getStringArray(R.array.home_locationDropdown)[0],
				text(home, R.id.spinner_txtview));
	}

	@Test
	public void aChildWithNoAgeIsRefused() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// count3 goes from 0 to 1 with no age chosen for it, so the hotel search is refused and no
		// activity starts.
		click(home, R.id.plus3);
		click(home, R.id.btn_hotel);

		AlertDialog alert = latestAlert();
		assertTrue(alert.isShowing());
		assertEquals(home.getString(R.string.select_valid_age), shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void countsStayWithinTheirBounds() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// After six rounds, count1 would reach 7 from 1 but stops at 5, and count2 would reach -4
		// from 2 but stops at 1.
		for (int i = 0; i < 6; i++) {
			click(home, R.id.plus1);
			click(home, R.id.minus2);
		}
		assertEquals("5", text(home, R.id.count1));
		assertEquals("1", text(home, R.id.count2));
	}

	@Test
	public void anArrivalBeforeTodayIsRefused() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		String arrival = text(home, R.id.static_arrvl_date);
		click(home, R.id.linear_arrival);
		// The arrival row opens a DatePickerDialog, which is set to three days ago and confirmed;
		// the looper is then run so its listener acts.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -3);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(home.getString(R.string.enter_valid_date), shadowOf(latestAlert()).getMessage().toString());
		// The refused date leaves the arrival text as it was.
		assertEquals(arrival, text(home, R.id.static_arrvl_date));
	}
}
