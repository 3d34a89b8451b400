/*
 * Wraps a ClickRegion so the listener can hit-test a touch point; it keeps the region reference it
 * is given.
 */
package com.nd.android.abook.chubbybear.actionview.action;

import com.nd.android.abook.chubbybear.actionview.bean.ClickRegion;

public class ActionDomain {
	private ClickRegion region;

	public ActionDomain(ClickRegion region) {
		this.region = region;
	}

	public boolean contains(float x, float y) {
		return region.contains(x, y);
	}
}
