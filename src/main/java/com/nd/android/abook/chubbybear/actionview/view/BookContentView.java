/*
 * Shows a book one page at a time with narrated audio and a collapsible text panel. When the
 * surface appears, it creates a MediaPlayer, binds the media service that will drive it, and
 * builds a PageContentHost from the pages file at the start page. Each page turn resets the
 * player, recycles the old page, builds the new one and plays its narration. Global flags gate
 * behaviour: autoRead and sound for narration, autoFlip for turning the page when narration ends.
 */
package com.nd.android.abook.chubbybear.actionview.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.abook.chubbybear.FrameDrawable;
import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.Utils;
import com.nd.android.abook.chubbybear.actionview.action.ActionCallBack;
import com.nd.android.abook.chubbybear.actionview.action.ActionDomain;
import com.nd.android.abook.chubbybear.actionview.bean.PageContentHost;
import com.nd.android.abook.chubbybear.actionview.media.IMediaPlayerService;
import com.nd.android.abook.chubbybear.framedrawables.TextVelocityFrameDrawable;
import com.nd.android.abook.chubbybear.loader.BitmapLoader;

public class BookContentView extends ContentView {

	private PageContentHost host;

	public ActionCallBack textCallback;
	public ActionDomain textDomain;
	private TextVelocityFrameDrawable textFd;

	public ActionCallBack textSwitchCallback;
	public ActionDomain textSwitchDomain;
	private FrameDrawable textSwitchFd;
	
	private IMediaPlayerService mpService;
	private ServiceConnection mpServiceConn;
	private MediaPlayer mp;

	private String pagesFile;

	public BookContentView(Activity activity, String pagesFile) {
		super(activity);
		
		this.pagesFile = pagesFile;
	}
	
	private void initMedia() {
		mp = new MediaPlayer();
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("com.nd.android.abook.chubbybear", "Mediaplayer is completed");
				
				// Finished narration turns the page only when auto flip is on and another page
				// remains.
				if (host.hasNext() && Global.autoFlip) {
					nextPage();
				}
			}
		});
	}
	
	private void connectToMpService(Context context) {
		mpServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mpService = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The player is handed over and the current page's narration starts once the
				// service is available. initMedia must have run first so that mp is not null here.
				mpService = (IMediaPlayerService)service;
				mpService.bindMediaPlayer(mp);
				
				playMedia();
				Log.i("com.nd.android.abook.chubbybear", "Success connect to IMediaPlayerService");
			}
		};
		
		// The action is resolved only within this app's own package.
		Intent it = new Intent("com.nd.android.abook.chubbybear.MediaPlayerService").setPackage(context.getPackageName());		
		context.bindService(it, mpServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void init(Context context) {
		// media setup happens in onSurfaceCreated
	}
	
	@Override
	protected void onSurfaceCreated() {
		initMedia();
		connectToMpService(getActivity());
		
		host = new PageContentHost(pagesFile);
		host.initializePage(this, getStartPage());
		host.maybeInitControls(this);
	}

	private int getStartPage() {
		int startPage = 0;
		
		// START_PAGE is consumed once: a value of 5 opens page 5 and resets it to 0, so a later
		// surface creation starts at page 0.
		if (Global.START_PAGE == 0) {
			startPage = 0;
		} else {
			startPage = Global.START_PAGE;
			Global.START_PAGE = 0;
		}
			
		return startPage;
	}
	
	@Override
	protected void onSurfaceDestroyed() {
		host.recycle();
		// The released player cannot be reused; the next onSurfaceCreated builds a fresh one.
		mp.release();
		getActivity().unbindService(mpServiceConn);
	}

	protected void onNextPage() {
		mpService.reset();
		host.recycle();

		// The action id is read before moving on, so the callbacks fire for the page being left.
		actionCallBack(host.getActionId());
		host.initializeNextPage(this);
		host.maybeInitControls(this);

		playMedia();
	}

	protected void onPreviousPage() {
		mpService.reset();
		host.recycle();

		host.initializePreviousPage(this);
		host.maybeInitControls(this);

		playMedia();
	}
	
	
	public void playMedia() {
		if (Global.autoRead && Global.sound && host.getTheAudio() != null) {
			String audio = host.getTheAudio();
			
			// A name like p1 becomes p1.mp3; a name already containing .mp3 is kept as it is.
			if (! audio.contains(".mp3")) {
				audio += ".mp3";
			}
			
			String fileName = "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/content/audio" + Utils.getLanguage(Global.LANGUATE) + audio;
			String fileName2 = "com.nd.android.abook.chubbybear/res/" + audio;
			String fileName3 = "com.nd.android.abook.chubbybear/res/ExampleVendor.Shelf/ChubbyBear/cover/audio" + Utils.getLanguage(Global.LANGUATE) + audio;
			
			// The content audio folder for the current language wins, then the res root, then the
			// cover audio folder for that language. If none of them exists, nothing plays.
			if(BitmapLoader.FileExistsSound(fileName)) {
				mpService.play(fileName);	
			}else if(BitmapLoader.FileExistsSound(fileName2)){
				mpService.play(fileName2);
			}else if(BitmapLoader.FileExistsSound(fileName3)){
				mpService.play(fileName3);
			}
		}
	}

	@Override
	protected boolean hasNext() {
		return host.hasNext();
	}

	@Override
	public boolean hasPrevious() {
		return host.hasPrevious();
	}

	@Override
	public void sound() {
		// Muting resets the player, which cuts off the current narration; unmuting replays this
		// page's narration from the start.
		if (Global.sound) {
			mpService.reset();
			Global.sound = false;
		} else {
			Global.sound = true;
			playMedia();
		}
	}
	
	public void setText(FrameDrawable fdText, ActionDomain textDomain, ActionCallBack textCallback) {
		// fdText must be a TextVelocityFrameDrawable or this cast throws.
		this.textFd = (TextVelocityFrameDrawable)fdText;
		this.textDomain = textDomain;
		this.textCallback = textCallback;
	}
	
	public void setTextSwitch(FrameDrawable fdTextSwitch, ActionDomain textSwitchDomain, ActionCallBack textSwitchCallback) {
		this.textSwitchFd = fdTextSwitch;
		this.textSwitchDomain = textSwitchDomain;
		this.textSwitchCallback = textSwitchCallback;
	}
	
	public void showText() {
		// Both tap regions are removed first so that no tap acts while the text animates in. Only
		// the text region is registered again, once stopUpdating reports true.
		unregisterDomain(textDomain);		
		unregisterDomain(textSwitchDomain);
		
		removeFrameDrawable(textSwitchFd);
		textFd.velocity();
		addFrameDrawable(textFd);

		while (! textFd.stopUpdating()) {}
		registerActionDomain(textDomain, textCallback);
	}

	public void hideText() {
		unregisterDomain(textDomain);
		unregisterDomain(textSwitchDomain);
		
		// The reverse animation finishes before the text is swapped for the switch button and its
		// tap region.
		textFd.reverse();
		while (! textFd.stopUpdating()) {}
		removeFrameDrawable(textFd);
		addFrameDrawable(textSwitchFd);
		registerActionDomain(textSwitchDomain, textSwitchCallback);
	}
	
	private void removeFrameDrawable(FrameDrawable theFrame) {
		// Does nothing while no runner exists yet.
		if (runner != null) {
			runner.removeFrameDrawable(theFrame);
		}
	}
	
	private void unregisterDomain(ActionDomain actionDomain) {
		if (domain != null) {
			domain.unregisterDomain(actionDomain);
		}
	}
}
