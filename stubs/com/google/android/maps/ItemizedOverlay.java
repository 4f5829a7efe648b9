// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a list of pins sharing one marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Pins that share one marker drawable. Subclasses supply the items (size, createItem) and call
 * populate after each change; MapView shows each item's marker and hands a tap to onTap.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final Drawable marker;
	final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the bounds of d so that its bottom centre is its anchor (0,0), and returns d. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/** Reads the items again from size and createItem. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** The item at position, as last read by populate. */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/** Called when the marker of item index is tapped; true when the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
