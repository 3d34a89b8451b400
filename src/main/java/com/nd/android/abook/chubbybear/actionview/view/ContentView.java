/*
 * Base for full-screen pages drawn by a DrawingRunnable on its own thread. Surface creation builds
 * the runner, lets the subclass add its drawables and tap regions, then starts the thread. Surface
 * destruction stops and joins that thread before the subclass cleans up. Touches feed a gesture
 * detector, where horizontal flings turn pages, and a domain listener that dispatches taps to
 * registered callbacks.
 */
package com.nd.android.abook.chubbybear.actionview.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nd.android.abook.chubbybear.DrawingRunnable;
import com.nd.android.abook.chubbybear.FrameDrawable;
import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.Utils;
import com.nd.android.abook.chubbybear.actionview.action.ActionCallBack;
import com.nd.android.abook.chubbybear.actionview.action.ActionDomain;
import com.nd.android.abook.chubbybear.actionview.action.ActionDomainListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentView extends SurfaceView implements SurfaceHolder.Callback {
	protected Activity activity;
	
	protected ActionDomainListener domain;
	protected List<ActionCallBack> nextpageCallbacks;

	protected DrawingRunnable runner;
	protected Thread drawThread;

	private GestureDetector gd;

	public ContentView(Activity activity) {
		super(activity);

		this.activity = activity;

		domain = new ActionDomainListener();
		nextpageCallbacks = new ArrayList<ActionCallBack>();
		
		gd = new GestureDetector(activity, new NextPageGestureListener());

		getHolder().addCallback(this);

		// initialize the concrete sub view method
		init(activity);
		
		Log.i("com.nd.android.abook.chubbybear", "ContentView init completed!");
	}

	abstract protected void init(Context context);
	
	abstract protected void onSurfaceCreated();
	
	abstract protected void onSurfaceDestroyed();
	
	abstract protected boolean hasNext();
	
	abstract public boolean hasPrevious();
	
	abstract protected void onNextPage();
	
	abstract protected void onPreviousPage();
	
	abstract public void sound();

	public void nextPage() {
		// The lock keeps two page turns from rebuilding at once. Frames and tap regions are
		// cleared before the subclass builds the new page.
		synchronized (this) {
			if (hasNext()) {
				runner.nexting();
				runner.emptyFrames();
				domain.unregister();

				onNextPage();

				runner.nextingOk();
			}
		}
	}

	public void previousPage() {
		synchronized (this) {
			if (hasPrevious()) {
				runner.nexting();
				runner.emptyFrames();
				domain.unregister();

				onPreviousPage();

				runner.nextingOk();
			}
		}
	}

	protected void actionCallBack(String id) {
		if (! Utils.isEmpty(id)) {
			int type = 0;
			
			// A non-numeric id logs an error and returns. Otherwise every callback whose actionId
			// equals the parsed value runs, so id "3" fires all callbacks registered with 3.
			try {
				type = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				
				Log.e("com.nd.android.abook.chubbybear", "Error action id!!!");
				return;
			}
			
			for (ActionCallBack call : nextpageCallbacks) {
				if (call.actionId() == type) {
					call.action();
				}
			}
		}
	}

	public void addFrameDrawable(FrameDrawable theFrame) {
		// Drawables added before the first surfaceCreated has made a runner are dropped.
		if (runner != null) {
			runner.addFrameDrawable(theFrame);
		}
	}

	public void addNextpageCallback(ActionCallBack callback) {
		this.nextpageCallbacks.add(callback);
	}
	
	public void registerActionDomain(ActionDomain action, ActionCallBack callback) {
		domain.register(action, callback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gd.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {	
			// Touch coordinates are divided by the scale factors into the layout space the click
			// regions use; with a width factor of 2, x 470 maps to 235.
			domain.onClick(event.getX() / Global.SCALEWIDTH_OTHER, event.getY() / Global.SCALEHEIGHT);
		}

		// Returning true keeps the rest of the gesture coming, which the detector needs in order
		// to recognise a fling.
		return true;
	}

	class NextPageGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_THRESHOLD_VELOCITY = 80;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A leftward move of more than 150 px, at a speed above 80 px/s, turns forward; e1 at
			// 500 and e2 at 300 gives 200, which is enough.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && 
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				nextPage();
			}

			// Turning back needs a rightward move and a positive velocity, so it can never fire
			// together with a forward turn.
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && 
					velocityX > SWIPE_THRESHOLD_VELOCITY) {
				previousPage();
			}

			return true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		holder.setFixedSize(width, height);
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		runner = new DrawingRunnable(holder);
		drawThread = new Thread(runner);
		
		// The runner exists before the subclass adds its drawables, and the thread starts only
		// after the page is built.
		onSurfaceCreated();
		
		drawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		runner.stop();

		try {
			// Waiting for the thread lets drawing end before tap regions are cleared and the
			// subclass frees its resources; an interrupt is only printed.
			drawThread.join();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		domain.unregister();
		
		onSurfaceDestroyed();
	}
	
	
	public Activity getActivity() {
		return activity;
	}
}
