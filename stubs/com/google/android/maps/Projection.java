// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: geo point to view pixels.
package com.google.android.maps;

import android.graphics.Point;

/** Turns a GeoPoint into a pixel of its MapView. */
public interface Projection {

	/** Fills out (a new Point when out is null) with the pixel of in, inside the view, and returns it. */
	Point toPixels(GeoPoint in, Point out);
}
