/*
 * Screen tests for reading a book. Each test opens the bundled pages file through BookActivity,
 * then taps, swipes or advances the main looper, and checks pixel colours at design points. show,
 * tap, swipe and assertShows come from ScreenTest, and the colour constants are the expected page
 * backgrounds and pictures.
 */
package com.nd.android.abook.chubbybear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import host.Host;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookTest extends ScreenTest {
	private static final String PAGE1 = "#87CEEB";
	private static final String PAGE2 = "#90EE90";
	private static final String PAGE3 = "#FFDAB9";
	private static final String TEXT = "#FFFFFF";
	private static final String TEXT_SWITCH = "#FFCA28";
	/**
	 * Asset path of the bear sound; PartsTest.plays counts its playbacks by this path.
	 */
	static final String BEAR_SOUND = "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/content/sound/bear.mp3";

	@Before
	public void defaults() {
		// These settings are static and carry over between tests, so all three start on.
		Global.sound = Global.autoRead = Global.autoFlip = true;
	}

	/* opens the bundled book as the shelf does, at startPage, and lets the media service connect */
	private void open(int startPage) {
		// Set before the activity is built, so the view starts on this page.
		Global.START_PAGE = startPage;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
				.putExtra(BookActivity.PAGES_FILE, "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/pages.xml");
		show(Robolectric.buildActivity(BookActivity.class, it).setup().get());
		// Runs posted main-thread work, such as the service connection, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* the page's audio plays to its end */
	private void listen() {
		// Moves the main looper clock forward by Host.AUDIO_MS so that work queued for the audio's
		// end runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.AUDIO_MS));
	}

	@Test
	public void openShowsFirstPageFramesAndControls() throws Exception {
		open(0);

		// Checks the background and a frame of page 1, then along the bottom the previous, sound,
		// show-text and next controls.
		assertShows(PAGE1, 10, 10);
		assertShows("#795548", 165, 305);
		assertShows("#AB47BC", 15, 735);
		assertShows("#26A69A", 135, 735);
		assertShows(TEXT_SWITCH, 255, 735);
		assertShows("#AB47BC", 375, 735);
	}

	@Test
	public void startPageIsConsumedOnce() throws Exception {
		open(2);

		assertShows(PAGE3, 10, 10);
		assertShows("#E53935", 195, 255);
		// Opening resets START_PAGE, so the next book starts at page 0.
		assertEquals(0, Global.START_PAGE);
	}

	@Test
	public void flipsByControlsAndSwipesStopAtBothEnds() throws Exception {
		// With reading aloud off, no audio end can flip the page during the test.
		Global.autoRead = false;
		open(0);

		// Previous on page 1 does nothing, because there is no earlier page.
		tap(20, 740);
		assertShows(PAGE1, 10, 10);
		tap(380, 740);
		assertShows(PAGE2, 10, 10);
		// As the asserts show, swipe(400, 100) turns forward and swipe(100, 400) turns back.
		swipe(400, 100);
		assertShows(PAGE3, 10, 10);
		// On the last page neither next nor a forward swipe moves on.
		tap(380, 740);
		swipe(400, 100);
		assertShows(PAGE3, 10, 10);
		swipe(100, 400);
		assertShows(PAGE2, 10, 10);
		tap(20, 740);
		assertShows(PAGE1, 10, 10);
	}

	@Test
	public void forwardFlipRunsTheCallbacksOfThePageAction() throws Exception {
		Global.autoRead = false;
		open(0);
		int plays = PartsTest.plays(BEAR_SOUND);

		// The forward flip plays the sound of page 1's frame whose actionId 5 matches the page's
		// action.
		tap(380, 740);

		assertEquals(plays + 1, PartsTest.plays(BEAR_SOUND));
		// A backward flip runs no such callbacks.
		tap(20, 740);
		assertEquals(plays + 1, PartsTest.plays(BEAR_SOUND));
	}

	@Test
	public void readsAloudAndFlipsWhenTheAudioEnds() throws Exception {
		open(0);

		// Waiting one audio length ends page 1's reading and flips to page 2.
		listen();
		assertShows(PAGE2, 10, 10);
		// page 2's audio is only at playMedia's second location
		listen();
		assertShows(PAGE3, 10, 10);
	}

	@Test
	public void noAutoFlipWhenItIsOff() throws Exception {
		Global.autoFlip = false;
		open(0);

		listen();
		assertShows(PAGE1, 10, 10);
	}

	@Test
	public void soundControlStopsAndRestartsTheAudio() throws Exception {
		open(0);

		// The sound control turns Global.sound off, and with sound off, waiting an audio length
		// leaves the page in place.
		tap(140, 740);
		assertFalse(Global.sound);
		listen();
		assertShows(PAGE1, 10, 10);

		tap(140, 740);
		// Turning sound back on lets the audio run again, and its end then flips the page.
		assertTrue(Global.sound);
		listen();
		assertShows(PAGE2, 10, 10);
	}

	@Test
	public void textSlidesInAndOut() throws Exception {
		Global.autoRead = false;
		open(0);
		// Before the switch is used, this point shows the page background, not the text.
		assertShows(PAGE1, 25, 600);

		tap(260, 740);
		// The text has slid up to cover y 565, and the switch button is gone from its spot.
		assertShows(TEXT, 25, 565);
		assertShows(PAGE1, 255, 735);

		// Tapping the shown text hides it and brings the switch back.
		tap(100, 600);
		assertShows(PAGE1, 25, 600);
		assertShows(TEXT_SWITCH, 255, 735);
	}

	@Test
	public void tapOnFramePlaysItsSoundWhileSoundIsOn() throws Exception {
		Global.autoRead = false;
		open(0);
		int plays = PartsTest.plays(BEAR_SOUND);

		tap(200, 400);
		assertEquals(plays + 1, PartsTest.plays(BEAR_SOUND));

		// With sound off, a frame tap plays nothing.
		Global.sound = false;
		tap(200, 400);
		assertEquals(plays + 1, PartsTest.plays(BEAR_SOUND));
	}
}
