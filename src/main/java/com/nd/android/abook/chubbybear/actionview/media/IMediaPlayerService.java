/*
 * Operations for playing asset audio through a MediaPlayer that the caller supplies with
 * bindMediaPlayer.
 */
package com.nd.android.abook.chubbybear.actionview.media;

import android.media.MediaPlayer;

public interface IMediaPlayerService {
	public boolean play(String fileName);

	public boolean stop();

	public boolean pause();
	
	public boolean reset();
	
	public void bindMediaPlayer(MediaPlayer mp);
}
