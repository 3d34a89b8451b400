/*
 * Keeps one loader per class name in a static map. Each loader decodes asset bitmaps, scales them
 * to the screen and records every bitmap it returns, so recycle can free them together.
 */
package com.nd.android.abook.chubbybear.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.abook.chubbybear.Global;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads asset bitmaps scaled to the screen and keeps them by the class that asked, so that class
 * can recycle all of its bitmaps at once.
 */
public class ClazzAwareBitmapLoader {
	private static Map<String, ClazzAwareBitmapLoader> instances = new HashMap<String, ClazzAwareBitmapLoader>();

	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * Synchronized so that two threads asking for a new name get the same loader.
	 */
	public static synchronized ClazzAwareBitmapLoader getInstance(String className) {
		ClazzAwareBitmapLoader loader = instances.get(className);

		if (loader == null) {
			loader = new ClazzAwareBitmapLoader();
			instances.put(className, loader);
		}

		return loader;
	}

	/**
	 * Returns null when the asset cannot be read.
	 */
	public Bitmap loadABitmap(String fileName) {
		try {
			InputStream is = Global.gContext.getAssets().open(fileName);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();

			Bitmap scaled = BitmapLoader.resizeImage(bm, Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
			// When scaling made a new bitmap, the unscaled one is freed at once; at scale 1 both
			// may be the same object, which must stay alive.
			if (scaled != bm) {
				bm.recycle();
			}

			// Only the scaled bitmap is tracked, because it is the one callers draw.
			bitmaps.add(scaled);
			return scaled;
		} catch (IOException e) {
			Log.e("com.nd.android.abook.chubbybear", "Error to load bitmap:" + fileName);
			return null;
		}
	}

	public void recycle(String className) {
		// This acts on the named class's loader, not necessarily this one, and creates an empty
		// loader for a new name.
		List<Bitmap> list = getInstance(className).bitmaps;

		for (Bitmap bm : list) {
			bm.recycle();
		}

		// Cleared so that a later recycle never touches bitmaps already recycled, and new loads
		// start a fresh list.
		list.clear();
	}
}
