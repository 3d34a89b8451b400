/*
 * Turns parsed page data into drawables, click regions and callbacks on a BookContentView.
 * PagesLoader holds the current page position. initializePage, initializeNextPage and
 * initializePreviousPage each add one page's frames. maybeInitControls must follow one of them,
 * because it reads the hasText flag they set.
 */
package com.nd.android.abook.chubbybear.actionview.bean;

import android.graphics.Bitmap;

import com.nd.android.abook.chubbybear.FrameDrawable;
import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.Utils;
import com.nd.android.abook.chubbybear.actionview.action.ActionCallBack;
import com.nd.android.abook.chubbybear.actionview.action.ActionDomain;
import com.nd.android.abook.chubbybear.actionview.action.NextPageActionCallback;
import com.nd.android.abook.chubbybear.actionview.action.PreviousPageActionCallback;
import com.nd.android.abook.chubbybear.actionview.media.SoundPoolManage;
import com.nd.android.abook.chubbybear.actionview.view.BookContentView;
import com.nd.android.abook.chubbybear.framedrawables.FrameDrawableFactory;
import com.nd.android.abook.chubbybear.framedrawables.TextVelocityFrameDrawable;
import com.nd.android.abook.chubbybear.loader.ClazzAwareBitmapLoader;
import com.nd.android.abook.chubbybear.loader.PagesLoader;

import java.util.List;

/**
 * Builds the pages of one pages file into a BookContentView: frames, controls and click regions.
 * Picture and sound names in the pages file are asset paths under RES.
 */
public class PageContentHost {
	private static final String RES = "com.nd.android.abook.chubbybear/res/";

	/* what a control does, by its actionId */
	private static final int PREVIOUS_PAGE = 1;
	private static final int NEXT_PAGE = 2;
	private static final int SOUND = 3;
	private static final int SHOW_TEXT = 4;

	private PagesLoader loader;
	private ClazzAwareBitmapLoader bmLoader;
	/* whether the page shown has a text frame, which the show-text control needs */
	private boolean hasText;

	public PageContentHost(String pagesFile) {
		try {
			// PagesLoader parses the file here; any failure, checked or not, is rethrown as an
			// IllegalArgumentException that names the file.
			loader = new PagesLoader(pagesFile);
		} catch (Exception e) {
			throw new IllegalArgumentException("Error pages file:" + pagesFile, e);
		}

		// The loader is keyed by this class's name, so every host shares one bitmap list.
		bmLoader = ClazzAwareBitmapLoader.getInstance(getClass().getName());
	}

	public void initializePage(BookContentView view, int pageNum) {
		// Nothing here removes the previous page's drawables or regions; frames are only added.
		addFrames(view, loader.getFrameResources(pageNum));
	}

	public void initializeNextPage(BookContentView view) {
		// loader.next() advances the shared page position before the frames are built.
		addFrames(view, loader.next());
	}

	public void initializePreviousPage(BookContentView view) {
		addFrames(view, loader.last());
	}

	/**
	 * A frame in another language than Global.LANGUATE is left out. The text frame is handed to
	 * the view hidden, to be shown by the show-text control.
	 */
	private void addFrames(BookContentView view, List<Frame> frames) {
		// Reset for each page, so a text frame on an earlier page cannot enable the show-text
		// control here.
		hasText = false;

		for (Frame f : frames) {
			// A frame with no language shows in every language: with LANGUATE "en", a frame marked
			// "zh" is skipped and an unmarked frame is kept.
			if (!Utils.isEmpty(f.language) && !f.language.equals(Global.LANGUATE)) {
				continue;
			}

			if (f.type == Frame.TEXT) {
				addText(view, f);
			} else if (f.type == Frame.ANIMATION) {
				view.addFrameDrawable(FrameDrawableFactory.createAnimation(loadAll(f), f.X, f.Y, f.duration));
			} else {
				view.addFrameDrawable(FrameDrawableFactory.createStatic(load(f.aFrameName), f.X, f.Y));
			}

			// A sound needs both a region and a path; this check applies to every kept frame type,
			// text included.
			if (f.clickRegion != null && !Utils.isEmpty(f.soundPath)) {
				addSound(view, f);
			}
		}
	}

	private void addText(final BookContentView view, Frame f) {
		// The bitmap is loaded once and used both for the drawable and for the size of the hide
		// region.
		Bitmap bm = load(f.aFrameName);

		view.setText(new TextVelocityFrameDrawable(bm, f.X, f.Y, f.target, f.velocity),
				new ActionDomain(region(bm, f.X, f.target)), new ActionCallBack() {
					public void action() {
						view.hideText();
					}

					public int actionId() {
						return 0;
					}
				});
		hasText = true;
	}

	/**
	 * A tap in the frame's region plays its sound; so does a forward flip from a page whose
	 * action names the frame's actionId.
	 */
	private void addSound(BookContentView view, final Frame f) {
		// The sound is loaded into the pool when the page is built, not on a tap, and soundId is
		// captured for later plays.
		final int soundId = SoundPoolManage.getInstance().load(RES + f.soundPath);
		ActionCallBack play = new ActionCallBack() {
			public void action() {
				SoundPoolManage.getInstance().play(soundId);
			}

			public int actionId() {
				return f.actionId;
			}
		};

		view.registerActionDomain(new ActionDomain(f.clickRegion), play);
		// Only a nonzero actionId joins the forward-flip list; a frame with 0 plays only when
		// tapped.
		if (f.actionId != 0) {
			view.addNextpageCallback(play);
		}
	}

	/**
	 * Each control becomes a button; the show-text control only on a page with text.
	 */
	public void maybeInitControls(BookContentView view) {
		for (Frame c : loader.getControls()) {
			// On a page with no TEXT frame the show-text control gets no drawable and no region.
			if (c.actionId == SHOW_TEXT && !hasText) {
				continue;
			}

			// A control with framesName uses those pictures, normal then pressed; otherwise it has
			// one picture, which press() leaves in place.
			Bitmap[] bms = (c.framesName != null) ? loadAll(c)
					: new Bitmap[] { load(c.aFrameName) };
			FrameDrawable fd = FrameDrawableFactory.createButton(bms, c.X, c.Y);
			// The tap area comes from the first picture's scaled size.
			ActionDomain domain = new ActionDomain(region(bms[0], c.X, c.Y));
			ActionCallBack callback = controlCallback(view, fd, c.actionId);

			if (c.actionId == SHOW_TEXT) {
				// The view also receives the show-text button on its own, besides the usual
				// registration below.
				view.setTextSwitch(fd, domain, callback);
			}

			view.addFrameDrawable(fd);
			// Controls are registered after the page frames, so in ActionDomainListener they win
			// over overlapping frame regions.
			view.registerActionDomain(domain, callback);
		}
	}

	private ActionCallBack controlCallback(final BookContentView view, final FrameDrawable fd, final int actionId) {
		// The page-turn ids get their own classes. SOUND and SHOW_TEXT share the anonymous
		// callback below, and any other id gets a callback that does nothing when tapped.
		if (actionId == PREVIOUS_PAGE) {
			return new PreviousPageActionCallback(view, fd);
		} else if (actionId == NEXT_PAGE) {
			return new NextPageActionCallback(view, fd);
		}

		return new ActionCallBack() {
			public void action() {
				if (actionId == SOUND) {
					// The sound control shows its press, then lets the view toggle sound; BookTest
					// shows this flips Global.sound.
					fd.press();
					view.sound();
				} else if (actionId == SHOW_TEXT) {
					view.showText();
				}
			}

			public int actionId() {
				return actionId;
			}
		};
	}

	private Bitmap load(String name) {
		return bmLoader.loadABitmap(RES + name);
	}

	/**
	 * The pictures of &lt;bitmaps&gt;, or of &lt;bmseries len="n" name="a/b"&gt;: a/b1.png to a/bn.png.
	 */
	private Bitmap[] loadAll(Frame f) {
		// Series numbering runs from 1 to len, and a len of 0 gives an empty array.
		int len = (f.framesName != null) ? f.framesName.length : f.bmseriesLen;
		Bitmap[] bms = new Bitmap[len];

		for (int i = 0; i < len; i++) {
			bms[i] = load((f.framesName != null) ? f.framesName[i] : f.bmseriesName + (i + 1) + ".png");
		}

		return bms;
	}

	/* the region of a bitmap drawn at x, y, in design coordinates */
	private static ClickRegion region(Bitmap bm, float x, float y) {
		// Bitmaps are already screen-scaled, so their size is divided back into design units: 150
		// pixels at scale 1.5 spans 100.
		return new ClickRegion(x, y, x + bm.getWidth() / Global.SCALEWIDTH_OTHER,
				y + bm.getHeight() / Global.SCALEHEIGHT);
	}

	public boolean hasNext() {
		return loader.hasNext();
	}

	public boolean hasPrevious() {
		// The loader calls the earlier page "last".
		return loader.hasLast();
	}

	public String getTheAudio() {
		return loader.getTheAudio();
	}

	/**
	 * The page action id is passed on as the loader's string, not parsed.
	 */
	public String getActionId() {
		return loader.getTheActionId();
	}

	public void recycle() {
		// This recycles the bitmaps of every host, since all hosts share one loader; drawables
		// that still hold those bitmaps must not be drawn afterwards.
		bmLoader.recycle(getClass().getName());
	}
}
