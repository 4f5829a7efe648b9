// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: draws no map, only the pins.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain background with one child view per overlay item, showing the item's marker where the
 * projection puts its point. Tapping a marker calls its overlay's onTap.
 */
public class MapView extends FrameLayout {
	/** Pixels kept free at the edges so every pin stays in view. */
	private static final int MARGIN = 48;

	private final MapController controller = new MapController(this);

	/** The overlays; adding an overlay shows its items' markers, clearing removes them all. */
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			super.add(overlay);
			addMarkers(overlay);
			return true;
		}

		@Override
		public void clear() {
			super.clear();
			removeAllViews();
		}
	};

	/**
	 * Equirectangular, centred on the controller's centre (else on the point itself) at the
	 * controller's zoom, zoomed out further when needed so that every pin fits in the view.
	 */
	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			GeoPoint c = controller.center != null ? controller.center : in;
			int w = getWidth(), h = getHeight();
			// at zoom z the world's 360 degrees span 256 * 2^z pixels
			double scale = 256 * Math.pow(2, controller.zoom) / 360e6;
			for (int k = 0; k < getChildCount(); k++) {
				Marker m = (Marker) getChildAt(k);
				GeoPoint p = m.overlay.getItem(m.index).getPoint();
				double dx = Math.abs(p.getLongitudeE6() - c.getLongitudeE6());
				double dy = Math.abs(p.getLatitudeE6() - c.getLatitudeE6());
				if (dx > 0)
					scale = Math.min(scale, Math.max(0, w / 2 - MARGIN) / dx);
				if (dy > 0)
					scale = Math.min(scale, Math.max(0, h / 2 - MARGIN) / dy);
			}
			out.x = Math.max(0, Math.min(w, w / 2
					+ (int) Math.round((in.getLongitudeE6() - c.getLongitudeE6()) * scale)));
			out.y = Math.max(0, Math.min(h, h / 2
					- (int) Math.round((in.getLatitudeE6() - c.getLatitudeE6()) * scale)));
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFDDE6D3);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	private void addMarkers(Overlay overlay) {
		if (overlay instanceof ItemizedOverlay) {
			ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
			for (int k = 0; k < itemized.items.size(); k++)
				addView(new Marker(itemized, k), new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		}
	}

	/** Puts each marker's anchor (its drawable's bounds origin, see boundCenterBottom) on its point. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Point p = new Point();
		for (int k = 0; k < getChildCount(); k++) {
			Marker m = (Marker) getChildAt(k);
			projection.toPixels(m.overlay.getItem(m.index).getPoint(), p);
			Rect anchor = m.overlay.marker.getBounds();
			m.layout(p.x + anchor.left, p.y + anchor.top, p.x + anchor.left + m.getMeasuredWidth(),
					p.y + anchor.top + m.getMeasuredHeight());
		}
	}

	/** The marker of one overlay item. */
	private class Marker extends ImageView implements View.OnClickListener {
		final ItemizedOverlay<?> overlay;
		final int index;

		Marker(ItemizedOverlay<?> overlay, int index) {
			super(MapView.this.getContext());
			this.overlay = overlay;
			this.index = index;
			setImageDrawable(overlay.marker.getConstantState().newDrawable(getResources()));
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			overlay.onTap(index);
		}
	}
}
