/*
 * Process-wide holder of one SoundPool for short asset sounds. It tracks every id it loaded, so
 * play and unload reject any other id. Play is muted while Global.sound is false, and release
 * empties the pool and then recreates it so the singleton stays usable.
 */
package com.nd.android.abook.chubbybear.actionview.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.nd.android.abook.chubbybear.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundPoolManage {
	private static SoundPoolManage instance = new SoundPoolManage();
	private List<Integer> soundIdList;
	private SoundPool sp;

	private SoundPoolManage() {
		soundIdList = new ArrayList<Integer>();
		// Up to 10 simultaneous streams on the music audio stream.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1); 
	}

	public static SoundPoolManage getInstance() {
		return instance;
	}

	public int load(String fileName) {
		try {
			AssetFileDescriptor afd = Global.gContext.getAssets().openFd(fileName);
			
			int soundId = sp.load(afd, 1);
			afd.close();
			soundIdList.add(soundId);
			Log.d("com.nd.android.abook.chubbybear", "load soundId:" + soundId);
			return soundId;
			
		} catch (IOException e) {
			Log.d("com.nd.android.abook.chubbybear", "load soundId error");
			// 0 marks a failed open, and this path adds nothing to the tracked ids, so playing 0
			// afterwards only logs an error.
			return 0;
		}
	}

	public void play(int soundId) {
		if (!Global.sound) return;
		
		if (!soundIdList.contains(soundId)) {
			Log.e("com.nd.android.abook.chubbybear", "Error to play, soundId:" + soundId);
		} else {
			// Equal left and right volume, priority 1, no looping.
			sp.play(soundId, Global.STREAMVOLUME, Global.STREAMVOLUME, 1, 0, 0);
			Log.i("com.nd.android.abook.chubbybear", "play soundId:" + soundId);
		}

	}

	public boolean unload(int soundId) {
		if (!soundIdList.contains(soundId)) {
			Log.e("com.nd.android.abook.chubbybear", "Error to unload, soundId:" + soundId);
			return false;
		} else {
			// Boxing makes remove drop the value rather than the element at that index: for id 5,
			// remove(5) would target the sixth entry.
			soundIdList.remove(Integer.valueOf(soundId));
			sp.unload(soundId);
			Log.i("com.nd.android.abook.chubbybear", "unload soundId:" + soundId);
			return true;
		}
	}

	public void unload() {
		for (int id: soundIdList) {
			sp.unload(id);
		}

		soundIdList.clear();
		Log.i("com.nd.android.abook.chubbybear", "All unload");
	}

	public void release() {
		unload();
		sp.release();
		sp = null;
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1); 
		Log.w("com.nd.android.abook.chubbybear", "SoundPool release");
	}
}
