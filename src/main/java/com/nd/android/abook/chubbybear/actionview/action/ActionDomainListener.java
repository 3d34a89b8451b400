/*
 * Keeps two parallel lists whose indexes must stay aligned. register and unregisterDomain always
 * add or remove at the same index in both lists.
 */
package com.nd.android.abook.chubbybear.actionview.action;

import java.util.ArrayList;
import java.util.List;

/**
 * The click regions of the page shown. A tap runs the callback of the topmost region holding it,
 * the one registered last.
 */
public class ActionDomainListener {
	private List<ActionDomain> domains = new ArrayList<ActionDomain>();
	private List<ActionCallBack> callbacks = new ArrayList<ActionCallBack>();

	public void register(ActionDomain domain, ActionCallBack callback) {
		domains.add(domain);
		callbacks.add(callback);
	}

	public void unregister() {
		domains.clear();
		callbacks.clear();
	}

	public void unregisterDomain(ActionDomain domain) {
		// indexOf uses equals, which ActionDomain does not override, so only the same instance
		// matches; an unknown domain is ignored.
		int i = domains.indexOf(domain);

		if (i >= 0) {
			domains.remove(i);
			callbacks.remove(i);
		}
	}

	/**
	 * The callback may flip the page and so change the lists: nothing is read after it runs.
	 */
	public void onClick(float x, float y) {
		// Walking backwards means a control registered after a page's sound regions wins where
		// they overlap.
		for (int i = domains.size() - 1; i >= 0; i--) {
			if (domains.get(i).contains(x, y)) {
				callbacks.get(i).action();
				return;
			}
		}
	}
}
