/*
 * One shelf entry that BookshelfLoader fills; isValid requires both logo and path to be non-blank.
 */
package com.nd.android.abook.chubbybear.actionview.bean;

import com.nd.android.abook.chubbybear.Utils;

public class Book {
	/* "a.png", or "normal.png,pressed.png", under res/shelf/ */
	public String logo;
	/* the asset path of the book's pages file */
	public String path;

	public boolean isValid() {
		return !Utils.isEmpty(logo) && !Utils.isEmpty(path);
	}
}
