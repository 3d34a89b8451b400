package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.nd.android.abook.chubbybear.actionview.media.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host stand-in: the parts of Android that Robolectric leaves to its user.
 */
public final class Host {
	/* how long every sound plays, in ms of the main looper's clock */
	public static final int AUDIO_MS = 1000;

	/**
	 * Gives every media source a duration, so players prepare, start and complete, and hands
	 * binders of MediaPlayerService to the app's bindService.
	 */
	public static void start() {
		// Every source, whatever it holds, gets AUDIO_MS duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlayerService.class),
				Robolectric.setupService(MediaPlayerService.class).onBind(null));
	}
}
