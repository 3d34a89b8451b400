/*
 * A plain record for one frame or control. Which fields matter depends on the type and on what the
 * pages file gave: framesName or bmseriesName for an animation, aFrameName for a picture or text.
 */
package com.nd.android.abook.chubbybear.actionview.bean;

/**
 * A frame or a control of a pages file, as PagesLoader reads it.
 */
public class Frame {
	public static final int PICTURE = 0;
	public static final int ANIMATION = 1;
	public static final int TEXT = 2;

	public int type;
	public String aFrameName;
	public String[] framesName;
	public String bmseriesName;
	public int bmseriesLen;
	public float X;
	public float Y;
	public float offX;
	public float offY;
	public ClickRegion clickRegion;
	public int duration;
	public int time;
	public String soundPath;
	public String language;
	public int actionId;
	public ActionIds ids;
	public int velocity;
	public float target;
}
