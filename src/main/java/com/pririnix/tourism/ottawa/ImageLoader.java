package com.pririnix.tourism.ottawa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the UI thread, through a memory cache and a file
 * cache. Rows make a loader each, so the caches, the pool and the view-to-URL map are shared.
 */
public class ImageLoader {

	/** Largest side a decoded image is kept at, in pixels. */
	static final int REQUIRED_SIZE = 512;
	static final int stub_id = R.drawable.loading;

	private static Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** Last URL asked for each view; a recycled view shows only its latest request. */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);

	private FileCache fileCache;
	private Handler handler;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Shows the placeholder for a null, "" or "0" URL, the cached image if there is one, else the
	 * placeholder until the image arrives.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		if (url == null || url.equals("") || url.equals("0")) {
			imageView.setImageResource(stub_id);
			return;
		}
		SoftReference<Bitmap> ref = memoryCache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			imageView.setImageResource(stub_id);
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(f);
			byte[] bytes = new byte[1024];
			int count;
			while ((count = is.read(bytes)) != -1)
				os.write(bytes, 0, count);
			os.close();
			is.close();
			conn.disconnect();
			b = decodeFile(f);
			if (b == null)
				f.delete();
			return b;
		} catch (Throwable ex) {
			ex.printStackTrace();
			f.delete();
			if (ex instanceof OutOfMemoryError)
				memoryCache.clear();
			return null;
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing more can be done with it
		}
	}

	/** Decodes a cached file, scaled down by a power of two to REQUIRED_SIZE; null if none. */
	private Bitmap decodeFile(File f) {
		if (!f.exists())
			return null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			while (o.outWidth / (scale * 2) >= REQUIRED_SIZE || o.outHeight / (scale * 2) >= REQUIRED_SIZE)
				scale *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	class PhotosLoader implements Runnable {
		String url;
		ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView))
				return;
			final Bitmap bmp = getBitmap(url);
			if (bmp != null)
				memoryCache.put(url, new SoftReference<Bitmap>(bmp));
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (imageViewReused(url, imageView))
						return;
					if (bmp != null)
						imageView.setImageBitmap(bmp);
					else
						imageView.setImageResource(stub_id);
				}
			});
		}
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
}
