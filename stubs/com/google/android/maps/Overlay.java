// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: what a MapView's overlay list holds.
package com.google.android.maps;

/** Something shown on top of a MapView. */
public abstract class Overlay {
}
