/*
 * Checks the bookshelf screen through pixels and intents: the shelf, the first book, seven
 * placeholders and the MORE spot are drawn in place, and a tap on the book opens BookActivity with
 * its pages file. Taps and swipes page to the second shelf and back, a book without pages takes no
 * slot, and stray taps change nothing. ScreenShot scales a view by the Global factors.
 */
package com.nd.android.abook.chubbybear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nd.android.abook.chubbybear.actionview.bean.Book;
import com.nd.android.abook.chubbybear.actionview.flipping.ScreenShot;
import com.nd.android.abook.chubbybear.actionview.view.BookShelfContentView;
import com.nd.android.abook.chubbybear.loader.BookshelfLoader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShelfTest extends ScreenTest {
	private static final String SHELF = "#8B5A2B";
	private static final String BOOK = "#FFC107";
	private static final String PLACEHOLDER = "#A0A0A0";
	private static final String MORE = "#1E88E5";
	private static final String SECOND_PAGE = "#2F4F4F";
	private static final String BEAR_BOOK = "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/pages.xml";

	private ShelfActivity activity = Robolectric.setupActivity(ShelfActivity.class);

	@Test
	public void startShowsBooksPlaceholdersAndMoreBooks() throws Exception {
		show(activity);

		assertShows(SHELF, 10, 10);
		assertShows(BOOK, 125, 435);
		for (int slot = 1; slot <= 7; slot++) {
			// Slots fill a 3x3 grid row by row, so slot 1 checks (256, 434) and slot 7 checks
			// (256, 676); slot 0 is the book, and slot 8 at (387, 676) is MORE.
			assertShows(PLACEHOLDER, new int[] { 120, 251, 382 }[slot % 3] + 5, new int[] { 429, 550, 671 }[slot / 3] + 5);
		}
		assertShows(MORE, 387, 676);
	}

	@Test
	public void tapOnBookOpensIt() {
		show(activity);

		tap(150, 480);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(BEAR_BOOK, opened.getStringExtra(BookActivity.PAGES_FILE));
	}

	@Test
	public void moreBooksAndBackByTapAndSwipe() throws Exception {
		show(activity);

		tap(420, 720);
		assertShows(SECOND_PAGE, 10, 10);
		tap(280, 640);
		assertShows(SHELF, 10, 10);
		assertShows(MORE, 387, 676);

		swipe(400, 100);
		assertShows(SECOND_PAGE, 10, 10);
		swipe(100, 400);
		assertShows(SHELF, 10, 10);
	}

	@Test
	public void invalidBookTakesNoSlot() throws Exception {
		// Puts a book with a logo but no pages at the front of the private loader's list before
		// show, so the first frame already has it; the bear book must still fill slot 0.
		Field loader = BookShelfContentView.class.getDeclaredField("loader");
		loader.setAccessible(true);
		Book noPages = new Book();
		noPages.logo = "book_2.png";

		((BookshelfLoader) loader.get(contentView(activity))).getBooksList().add(0, noPages);
		show(activity);

		assertShows(BOOK, 125, 435);
		tap(150, 480);
		assertEquals(BEAR_BOOK, shadowOf(activity).getNextStartedActivity().getStringExtra(BookActivity.PAGES_FILE));
	}

	@Test
	public void tapOutsideEveryRegionDoesNothing() throws Exception {
		show(activity);

		tap(10, 10);
		tap(60, 480);

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertShows(SHELF, 10, 10);
	}

	@Test
	public void screenShotIsTheViewScaled() {
		View v = new View(activity);
		v.layout(0, 0, 100, 50);
		Global.SCALEWIDTH_OTHER = 2f;
		Global.SCALEHEIGHT = 3f;

		// The view's 100x50 times the width factor 2 and the height factor 3 gives 200x150.
		Bitmap shot = new ScreenShot(v).taking();

		assertEquals(200, shot.getWidth());
		assertEquals(150, shot.getHeight());
	}
}
