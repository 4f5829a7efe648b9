package com.pririnix.tourism.ottawa;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images on disk, one file per URL in the app's cache directory.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * The file for a URL, named by the URL's hash code; it may not exist yet.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
