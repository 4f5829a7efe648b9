// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a point in microdegrees.
package com.google.android.maps;

/** A latitude/longitude pair in millionths of a degree. */
public class GeoPoint {
	private final int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
