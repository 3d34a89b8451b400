/*
 * Bound service whose binder drives a MediaPlayer handed in by the client, playing files from the
 * app's assets. The client binds, passes its player through bindMediaPlayer, then calls play,
 * pause, stop and reset. Each of these returns false while no player is bound.
 */
package com.nd.android.abook.chubbybear.actionview.media;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.abook.chubbybear.Global;

public class MediaPlayerService extends Service {
	private ServiceBinder binder = new ServiceBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	class ServiceBinder extends Binder implements IMediaPlayerService {
		private MediaPlayer mp;
		
		@Override
		public void bindMediaPlayer(MediaPlayer mp) {
			this.mp = mp;
			
			Log.i("com.nd.android.abook.chubbybear", "Bind mp to IMediaPlayerService");
		}
		
		public boolean play(String fileName) {
			if (mp == null) {
				return false;
			}
			
			try {
				AssetFileDescriptor afd = Global.gContext.getAssets().openFd(fileName);
				
				try {
					// The descriptor's offset and length select the file's bytes, since an asset
					// can sit inside a larger packed file.
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
				// prepare blocks until the player is ready. Any exception here or above returns
				// false, including one from a player that was not reset since its last file.
				mp.prepare();
				
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
				
				return false;
			}

			Log.i("com.nd.android.abook.chubbybear", "Mediaplayer start play");
			return true;
		}

		public boolean stop() {
			if (mp == null) {
				return false;
			}

			if (mp.isPlaying())  {
				mp.stop();
			}
		
			Log.i("com.nd.android.abook.chubbybear", "Mediaplayer stop");
			return true;
		}

		public boolean pause() {
			if (mp == null) {
				return false;
			}
			
			if (! mp.isPlaying()) {
				return false;
			}

			mp.pause();
			Log.i("com.nd.android.abook.chubbybear", "Mediaplayer pause");
			return true;
		}
		
		public boolean reset() {
			if (mp == null) {
				return false;
			}
			
			mp.reset();
			return true;
		}
	}
}
