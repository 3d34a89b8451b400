/*
 * Opens a single book: it keeps the shelf's screen setup from ShelfActivity and swaps in a
 * BookContentView built from the pages file that the launching intent names.
 */
package com.nd.android.abook.chubbybear;

import com.nd.android.abook.chubbybear.actionview.view.BookContentView;
import com.nd.android.abook.chubbybear.actionview.view.ContentView;

/**
 * One book, whose pages file comes in the intent's PAGES_FILE.
 */
public class BookActivity extends ShelfActivity {
	public static final String PAGES_FILE = "pagesFile";

	@Override
	protected ContentView createView() {
		return new BookContentView(this, getIntent().getStringExtra(PAGES_FILE));
	}
}
