/*
 * Static bitmap helpers: scaling by separate width and height factors, and a check that an asset
 * can be opened.
 */
package com.nd.android.abook.chubbybear.loader;

import android.graphics.Bitmap;

import com.nd.android.abook.chubbybear.Global;

import java.io.IOException;

public class BitmapLoader {
	/**
	 * A copy of bitmap with its width times scaleWidth and its height times scaleHeight.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		// Each side is rounded, so 101 pixels at 1.5 gives 152; at factor 1 the same bitmap can
		// come back, which ClazzAwareBitmapLoader checks for.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleWidth),
				Math.round(bitmap.getHeight() * scaleHeight), true);
	}

	/**
	 * Whether the sound asset exists.
	 */
	public static boolean FileExistsSound(String fileName) {
		try {
			// The asset is opened and closed at once, and any IOException, including a missing
			// asset, counts as absent.
			Global.gContext.getAssets().open(fileName).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
