/*
 * Shelf-button callback: it shows the press feedback, then starts BookActivity with the book's
 * pages file path in the PAGES_FILE extra.
 */
package com.nd.android.abook.chubbybear.actionview.action;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.abook.chubbybear.BookActivity;
import com.nd.android.abook.chubbybear.FrameDrawable;

/**
 * Opens the book whose pages file is given.
 */
public class GotoBookActionCallback implements ActionCallBack {
	private FrameDrawable button;
	private Activity activity;
	private String pagesFile;

	public GotoBookActionCallback(FrameDrawable button, Activity activity, String pagesFile) {
		this.button = button;
		this.activity = activity;
		this.pagesFile = pagesFile;
	}

	public void action() {
		// The 150 ms press blocks this thread before the new activity is requested.
		button.press();

		Intent it = new Intent(activity, BookActivity.class);
		it.putExtra(BookActivity.PAGES_FILE, pagesFile);
		activity.startActivity(it);
	}

	public int actionId() {
		return 0;
	}
}
