/*
 * A left id and a right id, held by a Frame.
 */
package com.nd.android.abook.chubbybear.actionview.bean;

public class ActionIds {
	public int left;
	public int right;
}
