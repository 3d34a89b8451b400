package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Host stand-in for a display: Robolectric's SurfaceHolder never gives a canvas. This one draws
 * into a bitmap of the surface's size and keeps a copy of each posted picture.
 */
public class BitmapHolder implements SurfaceHolder {
	private Bitmap bitmap;
	private Bitmap shown;
	private int posts;

	public BitmapHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	/**
	 * Ignores the dirty rectangle and returns a canvas over the whole bitmap, unlike a real
	 * SurfaceHolder.
	 */
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		shown = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		posts++;
		notifyAll();
	}

	/**
	 * What the screen shows once two more pictures are posted: one wholly drawn after this call.
	 */
	public synchronized Bitmap shown() throws InterruptedException {
		int wanted = posts + 2;

		while (posts < wanted) {
			wait();
		}

		return shown;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Surface getSurface() {
		return null;
	}

	public boolean isCreating() {
		return false;
	}

	/**
	 * Callbacks are dropped here, never registered.
	 */
	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}
}
