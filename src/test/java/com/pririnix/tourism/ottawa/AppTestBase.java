package com.pririnix.tourism.ottawa;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import booking.BookingService;

// Starts the stand-in booking service on a free port and points the app's "dns" setting at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BookingService service;

	@Before
	public void startService() {
		service = BookingService.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("URL", 0).edit()
				.putString("dns", "http://127.0.0.1:" + service.port() + "/").commit();
	}

	@After
	public void stopService() {
		service.stop();
	}

	// Runs the main looper until the condition holds: AsyncTasks work on real threads and post
	// their results to it.
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Waits for the next activity the given one starts, and opens it as the system would.
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + started[0].getComponent());
		}
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	// Home's default search (today for one night, 2 adults, the first location) up to the hotel
	// list, once the service's hotels are shown.
	protected static SearchResultHotel searchHotels() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.btn_hotel);
		SearchResultHotel results = next(home, SearchResultHotel.class);
		ListView list = (ListView) results.findViewById(R.id.list_hotelList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return results;
	}
}
