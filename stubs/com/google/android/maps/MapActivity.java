// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a plain Activity base.
package com.google.android.maps;

import android.app.Activity;

/** Base of the screens that hold a MapView. */
public abstract class MapActivity extends Activity {

	/** Whether the screen shows a route; the stand-in draws none. */
	protected abstract boolean isRouteDisplayed();
}
