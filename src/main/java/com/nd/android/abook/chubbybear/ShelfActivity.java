/*
 * Sets the shared context and scale factors, then shows the shelf view. BookActivity overrides
 * only createView, so every screen refreshes these globals before it builds its view.
 */
package com.nd.android.abook.chubbybear;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nd.android.abook.chubbybear.actionview.view.BookShelfContentView;
import com.nd.android.abook.chubbybear.actionview.view.ContentView;

/**
 * The launcher: the bookshelf.
 */
public class ShelfActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Global.gContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Float division keeps the fraction: 1080 pixels wide gives 2.25.
		Global.SCALEWIDTH_OTHER = dm.widthPixels / 480f;
		Global.SCALEHEIGHT = dm.heightPixels / 800f;

		// This comes after the globals are set, because the view built here loads scaled bitmaps.
		setContentView(createView());
	}

	protected ContentView createView() {
		return new BookShelfContentView(this);
	}
}
