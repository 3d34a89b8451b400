/*
 * Draws a bookshelf from a shelf XML file, plus a second "more" screen, and switches between them
 * through the page-turn machinery. The shelf shows a background, a tap button for each valid book
 * that opens its path, placeholder covers in the unused slots and a more-books button. The more
 * screen shows a picture and a back button. Both hasNext and hasPrevious return true, so turning
 * forward always builds the more screen and turning back always rebuilds the shelf. Bitmaps come
 * from a loader keyed by this class name and are recycled by that key before each screen is built.
 */
package com.nd.android.abook.chubbybear.actionview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.nd.android.abook.chubbybear.FrameDrawable;
import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.actionview.action.ActionDomain;
import com.nd.android.abook.chubbybear.actionview.action.GotoBookActionCallback;
import com.nd.android.abook.chubbybear.actionview.action.NextPageActionCallback;
import com.nd.android.abook.chubbybear.actionview.action.PreviousPageActionCallback;
import com.nd.android.abook.chubbybear.actionview.bean.Book;
import com.nd.android.abook.chubbybear.actionview.bean.ClickRegion;
import com.nd.android.abook.chubbybear.framedrawables.FrameDrawableFactory;
import com.nd.android.abook.chubbybear.loader.BookshelfLoader;
import com.nd.android.abook.chubbybear.loader.ClazzAwareBitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class BookShelfContentView extends ContentView {

	private ClazzAwareBitmapLoader bmLoader;
	private BookshelfLoader loader;

	private static final int COL = 3;
	private static final int LINE = 3;
	/**
	 * Highest slot index the placeholder loop fills: 3 * 3 - 2 = 7. That leaves slot index 8, the
	 * ninth, for the more-books button when at most eight books are shown.
	 */
	private static final int LIST = COL * LINE - 2;

	private static final String DOT = ",";

	public BookShelfContentView(Activity activity) {
		super(activity);

		bmLoader = ClazzAwareBitmapLoader.getInstance(getClass().getName());

		parseBookShelf();
	}

	private void parseBookShelf() {
		try {
			loader = new BookshelfLoader("com.nd.android.abook.chubbybear/res/shelf/bookshelf.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNextPage() {
		bmLoader.recycle(getClass().getName());

		addStatic("more.jpg", 0f, 0f);

		Bitmap[] logos = new Bitmap[] {
				bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/back1.png"),
				bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/back2.png") };

		FrameDrawable afd = FrameDrawableFactory.createButton(logos, 235f, 612f);

		addFrameDrawable(afd);
		// Click regions divide bitmap pixel sizes by the scale factors, so they match the scaled
		// touch coordinates that ContentView passes to the domain listener.
		registerActionDomain(new ActionDomain(new ClickRegion(235f, 612f, 235
				+ logos[0].getWidth() / Global.SCALEWIDTH_OTHER, 612
				+ logos[0].getHeight() / Global.SCALEHEIGHT)),
				new PreviousPageActionCallback(this, afd));
	}

	@Override
	protected void onSurfaceCreated() {
		addFrame(this);
	}

	@Override
	protected void onSurfaceDestroyed() {
		bmLoader.recycle(getClass().getName());
	}

	@Override
	protected void init(Context context) {
		// do nothing
	}

	@Override
	protected void onPreviousPage() {
		bmLoader.recycle(getClass().getName());

		addFrame(this);
	}

	public void addFrame(ContentView view) {
		FrameDrawable fd = FrameDrawableFactory
				.createStatic(bmLoader
						.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/shelf_bg.jpg"),
						0f, 0f);
		// The background and book buttons go to the given view, while the placeholders and the
		// more-books button below are added to this view.
		view.addFrameDrawable(fd);

		int count = 0;
		// Without a readable shelf file the shelf shows no books.
		List<Book> list = loader == null ? new ArrayList<Book>() : loader.getBooksList();

		for (Book b : list) {
			if (!b.isValid()) {
				continue;
			}

			Bitmap[] logos = getLogos(b);

			FrameDrawable afd = FrameDrawableFactory.createButton(logos,
					getShelfX(count), getShelfY(count));

			view.addFrameDrawable(afd);

			addActionDomain(afd, view, b, ClickRegion.getScalableRegion(getShelfX(count),
					getShelfY(count), getShelfX(count) + logos[0].getWidth()
							/ Global.SCALEWIDTH_OTHER, getShelfY(count)
							+ logos[0].getHeight() / Global.SCALEHEIGHT));

			// count advances only for valid books, so invalid entries leave no gap in the grid.
			count++;
		}

		// fill the remaining slots; the "more books" button goes after them
		for (; count <= LIST; count++) {
			addStatic("book_2.png", getShelfX(count), getShelfY(count));
		}

		Bitmap[] logos = new Bitmap[] {
				bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/btn_morebooks_normal.png"),
				bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/btn_morebooks_down.png") };

		// Example with three valid books: the books take slots 0 to 2, placeholders take 3 to 7,
		// and this button lands at count 8, which is (382, 671).
		FrameDrawable afd = FrameDrawableFactory.createButton(logos,
				getShelfX(count), getShelfY(count));

		addFrameDrawable(afd);
		registerActionDomain(new ActionDomain(new ClickRegion(
				getShelfX(count),
				getShelfY(count),
				getShelfX(count) + logos[0].getWidth()
						/ Global.SCALEWIDTH_OTHER, getShelfY(count)
						+ logos[0].getHeight() / Global.SCALEHEIGHT)),
				new NextPageActionCallback(this, afd));
	}

	private void addStatic(String name, float x, float y) {
		Bitmap logo = bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/"
				+ name);
		FrameDrawable afd = FrameDrawableFactory.createStatic(logo, x, y);

		addFrameDrawable(afd);
	}

	private Bitmap[] getLogos(Book b) {
		Bitmap[] logos = new Bitmap[2];

		// A logo of "a.png,b.png" gives the normal and pressed images, and any names after the
		// second are ignored. A single name serves both states.
		if (b.logo.contains(DOT)) {
			String[] names = b.logo.split(DOT);

			logos[0] = bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/"
					+ names[0]);
			logos[1] = bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/"
					+ names[1]);
		} else {
			Bitmap bm = bmLoader.loadABitmap("com.nd.android.abook.chubbybear/res/shelf/"
					+ b.logo);
			logos[0] = logos[1] = bm;
		}

		return logos;
	}

	private void addActionDomain(FrameDrawable afd, ContentView view, Book b,
			ClickRegion scalableRegion) {
		view.registerActionDomain(new ActionDomain(scalableRegion),
				new GotoBookActionCallback(afd, activity, b.path));
	}

	/**
	 * Column from count % COL and row from count / COL. Count 4 maps to (251, 550). Every row index of
	 * 2 or more stays at y 671.
	 */
	private int getShelfX(int count) {
		int num = count % COL;
		return (num == 0) ? 120 : ((num == 1) ? 251 : 382);
	}

	private int getShelfY(int count) {
		int num = count / COL;
		return (num == 0) ? 429 : ((num == 1) ? 550 : 671);
	}

	@Override
	protected boolean hasNext() {
		// Always true, so a forward swipe from either screen builds the more screen.
		return true;
	}

	@Override
	public boolean hasPrevious() {
		return true;
	}

	@Override
	public void sound() {
		// do nothing
	}
}
