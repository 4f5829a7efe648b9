// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: the centre and zoom of a MapView.
package com.google.android.maps;

/** Holds where a MapView is centred and how far it is zoomed; each change lays the pins out again. */
public class MapController {
	private final MapView mapView;
	GeoPoint center;
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on point (at once: nothing is animated). */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.requestLayout();
	}

	/** Zoom level as on a web map: 1 shows the world, each step doubles the scale. */
	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.requestLayout();
	}
}
