/*
 * Reads a count and that many image links from the starting intent and shows them as thumbnails in
 * a Gallery. The tapped photo, or the first one when the screen opens, is shown large in a single
 * ImageView. The strip and the large view load through the same ImageLoader, whose caches are
 * keyed by URL, so a photo already fetched for a thumbnail can be reused for the large view.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Photo gallery: a strip of thumbnails and the picked photo large. Callers pass "count" and the
 * links "imglink0" to "imglink(count-1)".
 */
public class GalleryHotel extends Activity {

	ImageView imageView;
	Gallery gallery;
	String[] imgLinks;
	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewlayout);
		imageLoader = new ImageLoader(getApplicationContext());

		Intent in = getIntent();
		// count must be a decimal string, and imgLinks gets exactly that many slots. For example,
		// "3" reads imglink0 to imglink2. A missing link extra leaves a null slot, which
		// DisplayImage shows as the placeholder.
		int count = Integer.parseInt(in.getStringExtra("count"));
		imgLinks = new String[count];
		for (int t = 0; t < count; t++) {
			imgLinks[t] = in.getStringExtra("imglink" + t);
		}

		imageView = (ImageView) findViewById(R.id.galleryImageView);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				imageLoader.DisplayImage(imgLinks[position], imageView);
			}
		});
		// This guard keeps a zero count from indexing imgLinks[0].
		if (count > 0)
			imageLoader.DisplayImage(imgLinks[0], imageView);
	}

	class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		Context mContext;

		ImageAdapter(Context c) {
			mContext = c;
			// The theme's gallery item background is read once per adapter. It falls back to 0
			// when the theme does not set it, and setBackgroundResource treats 0 as no background.
			TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return imgLinks.length;
		}

		public Object getItem(int position) {
			return imgLinks[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled thumbnail keeps its view. DisplayImage records the new URL for that view,
			// so a late download for the position it showed before is dropped.
			ImageView i = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
			i.setLayoutParams(new Gallery.LayoutParams(150, 100));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setBackgroundResource(mGalleryItemBackground);
			imageLoader.DisplayImage(imgLinks[position], i);
			return i;
		}
	}
}
