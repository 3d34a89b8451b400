package host;

import android.media.SoundPool;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Host stand-in: Robolectric's SoundPool loads nothing from a file descriptor and answers 0.
 * Each load here gets a fresh sound id, recorded under the path "fd@offset", offset being where
 * the sound starts in the file, so that plays can be looked up by asset.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		// Ignores fd and length, so only the offset tells sounds apart.
		return load("fd@" + offset, priority);
	}
}
