/*
 * Tests for the parts below the views: the pages loader on the bundled book and on a rules file,
 * the media player service, and the sound pool manager. Host.start() runs before each test, and
 * the global context and sound flag are reset, because these classes read them statically. plays()
 * is shared with BookTest and counts pool playbacks per asset.
 */
package com.nd.android.abook.chubbybear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.nd.android.abook.chubbybear.actionview.bean.Frame;
import com.nd.android.abook.chubbybear.actionview.media.IMediaPlayerService;
import com.nd.android.abook.chubbybear.actionview.media.MediaPlayerService;
import com.nd.android.abook.chubbybear.actionview.media.SoundPoolManage;
import com.nd.android.abook.chubbybear.loader.PagesLoader;

import host.Host;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private static final String PAGE1_AUDIO = "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/content/audio/en/page1.mp3";

	@Before
	public void start() {
		Host.start();
		Global.gContext = RuntimeEnvironment.getApplication();
		Global.sound = true;
	}

	/* how often SoundPoolManage's pool has played the asset */
	static int plays(String asset) throws Exception {
		// Reads the private sp field by reflection, because SoundPoolManage exposes no play count.
		Field sp = SoundPoolManage.class.getDeclaredField("sp");
		sp.setAccessible(true);
		ShadowSoundPool pool = Shadow.extract(sp.get(SoundPoolManage.getInstance()));
		try (AssetFileDescriptor afd = Global.gContext.getAssets().openFd(asset)) {
			// Playbacks are looked up under "fd@" plus the asset's start offset, so the asset is
			// reopened only to get that offset.
			return pool.getPathPlaybacks("fd@" + afd.getStartOffset()).size();
		}
	}

	@Test
	public void pagesLoaderWalksTheBundledBook() throws Exception {
		PagesLoader loader = new PagesLoader("com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/pages.xml");

		// The constructor sets the global page count as a side effect.
		assertEquals(3, Global.PAGE_NUM);
		List<Frame> page = loader.getFrameResources(0);
		assertEquals(3, page.size());
		// Page 1's second frame carries actionId 5, the same id the page's action names, and a
		// click region with bottom 500.
		assertEquals(5, page.get(1).actionId);
		assertEquals(500f, page.get(1).clickRegion.bottom, 0f);
		assertEquals("page1", loader.getTheAudio());
		assertEquals("5", loader.getTheActionId());
		// Page 0 has no previous page.
		assertFalse(loader.hasLast());

		// Each next() moves on: page 2's second frame lists two pictures, page 3 has four frames,
		// and past the last page next() returns null.
		assertEquals(2, loader.next().get(1).framesName.length);
		assertEquals(4, loader.next().size());
		assertFalse(loader.hasNext());
		assertNull(loader.next());
		// Controls do not depend on the page; the bundled book has four.
		assertEquals(4, loader.getControls().size());
	}

	@Test
	public void pagesLoaderDropsInvalidFramesAndKeepsDocumentOrder() throws Exception {
		// A rules file whose first page holds only frames the loader drops.
		PagesLoader loader = new PagesLoader("pages_rules.xml");

		assertTrue(loader.getFrameResources(0).isEmpty());
		assertEquals("nine", loader.getTheAudio());
		// A page without an action gives a null action id, and a page without audio gives null
		// audio.
		assertNull(loader.getTheActionId());

		List<Frame> frames = loader.next();
		assertEquals(1, frames.size());
		assertEquals("ok.png", frames.get(0).aFrameName);
		assertNull(loader.getTheAudio());
		assertEquals("7", loader.getTheActionId());
	}

	@Test
	public void mediaPlayerServicePlaysAssets() {
		IMediaPlayerService service = (IMediaPlayerService) Robolectric.setupService(MediaPlayerService.class).onBind(null);
		// Playing before a MediaPlayer is bound returns false.
		assertFalse(service.play(PAGE1_AUDIO));

		service.bindMediaPlayer(new MediaPlayer());
		assertTrue(service.play(PAGE1_AUDIO));
		assertTrue(service.pause());
		// A second pause returns false because playback is already paused.
		assertFalse(service.pause());
		assertTrue(service.stop());
		assertTrue(service.reset());
		// A missing asset makes play return false.
		assertFalse(service.play("missing.mp3"));
	}

	@Test
	public void soundPoolManageLoadsPlaysAndUnloads() throws Exception {
		SoundPoolManage manage = SoundPoolManage.getInstance();
		int id = manage.load(BookTest.BEAR_SOUND);
		int plays = plays(BookTest.BEAR_SOUND);
		// A real load gives a nonzero id, and a missing file gives 0.
		assertNotEquals(0, id);
		assertEquals(0, manage.load("missing.mp3"));

		manage.play(id);
		// Playing an id that was never loaded is ignored, so the count rises by only one.
		manage.play(id + 1000);
		assertEquals(plays + 1, plays(BookTest.BEAR_SOUND));

		// unload reports whether the id was known, and after an unload a play of that id does
		// nothing.
		assertFalse(manage.unload(id + 1000));
		assertTrue(manage.unload(id));
		manage.play(id);
		assertEquals(plays + 1, plays(BookTest.BEAR_SOUND));
	}
}
