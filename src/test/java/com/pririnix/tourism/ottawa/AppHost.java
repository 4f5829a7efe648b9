/*
 * Starts the service on the port of the stored "dns" address and fully sets up the launcher
 * activity. It then prints the visible texts of the window with print() and draws the same root
 * view into a PNG. The finally block stops the service even when launching or saving fails.
 */
package com.pririnix.tourism.ottawa;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import booking.BookingService;

// The app's start command (see README), not a test: as the device would, it starts the booking
// service where the "dns" setting points, launches the manifest's launcher activity, prints the
// texts its screen shows and saves the screen to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		String dns = RuntimeEnvironment.getApplication().getSharedPreferences("URL", 0).getString("dns", "");
		// The stored address must name its port, since URL.getPort answers -1 when it has none.
		BookingService service = BookingService.start(new URL(dns).getPort());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			// Runs what the main looper has queued before the views are read.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			print(root);
			// createBitmap rejects a zero width or height, so the decor view must be laid out by
			// now.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved to " + png.getAbsolutePath());
		} finally {
			service.stop();
		}
	}

	/**
	 * A view that is not VISIBLE hides its whole subtree; buttons and fields print too, as they
	 * are TextViews.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
