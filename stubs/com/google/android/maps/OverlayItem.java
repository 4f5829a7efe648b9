// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: one pin's place.
package com.google.android.maps;

/** One item of an ItemizedOverlay: where its marker stands (title and snippet are not shown). */
public class OverlayItem {
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
