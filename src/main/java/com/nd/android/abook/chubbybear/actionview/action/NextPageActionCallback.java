/*
 * Next-page control: it shows the button pressed for a moment, then asks the content view to turn
 * forward.
 */
package com.nd.android.abook.chubbybear.actionview.action;

import com.nd.android.abook.chubbybear.FrameDrawable;
import com.nd.android.abook.chubbybear.actionview.view.ContentView;

public class NextPageActionCallback implements ActionCallBack {
	private ContentView view;
	private FrameDrawable button;

	public NextPageActionCallback(ContentView view, FrameDrawable button) {
		this.view = view;
		this.button = button;
	}

	public void action() {
		button.press();
		view.nextPage();
	}

	public int actionId() {
		return 0;
	}
}
