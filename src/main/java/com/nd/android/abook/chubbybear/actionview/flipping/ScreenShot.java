/*
 * Captures a view's drawing cache as a bitmap resized to the global scale sizes. Construct it with
 * a view, or call setView first, and call recycle after taking to drop the cache.
 */
package com.nd.android.abook.chubbybear.actionview.flipping;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.loader.BitmapLoader;

public class ScreenShot {
	private View view;
	
	public ScreenShot(View view) {
		this.view = view;
	}
	
	public ScreenShot(){
	}
	
	public Bitmap taking() {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap resource = view.getDrawingCache();
		return BitmapLoader.resizeImage(resource,
				Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
	}

	public void recycle() {
		view.destroyDrawingCache();
	}
	
	public void setView(View view) {
		this.view = view;
	}
}
