/*
 * Static mutable state that activities, views and loaders read and write. ShelfActivity sets the
 * context and scale factors in onCreate, so anything that opens or scales assets depends on that
 * running first.
 */
package com.nd.android.abook.chubbybear;

import android.content.Context;

/**
 * Settings shared by the whole reader. The art and every coordinate are laid out on a 480x800
 * screen; the scale factors turn them into the real screen's pixels.
 */
public class Global {
	public static Context gContext;

	/**
	 * Design x times this factor gives screen pixels; a 720-pixel-wide screen gives 1.5.
	 */
	public static float SCALEWIDTH_OTHER = 1f;
	public static float SCALEHEIGHT = 1f;

	public static boolean sound = true;
	public static boolean autoRead = true;
	public static boolean autoFlip = true;

	/* volume of both channels when SoundPoolManage plays a sound, 0 to 1 */
	public static float STREAMVOLUME = 1f;

	/* page the next opened book starts on; BookContentView resets it to 0 */
	public static int START_PAGE = 0;
	/* number of pages of the last parsed pages file */
	public static int PAGE_NUM = 0;

	/* the reading language, the folder name of the page audio */
	public static String LANGUATE = "en";
}
