/*
 * The work a tapped region runs, tagged with an id for page actions.
 */
package com.nd.android.abook.chubbybear.actionview.action;

public interface ActionCallBack {
	public void action();

	/**
	 * The id that a page's &lt;action&gt; names to run this callback on a forward flip.
	 */
	public int actionId();
}
