package host;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.ViewGroup;

import com.nd.android.abook.chubbybear.ShelfActivity;
import com.nd.android.abook.chubbybear.actionview.view.ContentView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host: runs the launcher activity on a 480x800 screen, creates
 * its surface, lets it draw and saves what the screen shows as target/shelf.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launcher {
	@Test
	public void start() throws Exception {
		Host.start();
		ShelfActivity activity = Robolectric.setupActivity(ShelfActivity.class);
		ContentView view = (ContentView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		BitmapHolder holder = new BitmapHolder(480, 800);
		// The surface callbacks are called here by hand with a fixed 480x800 size, where on a
		// device the system calls them.
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);

		File png = new File("target/shelf.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			holder.shown().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The shelf is shown in " + png.getAbsolutePath());

		view.surfaceDestroyed(holder);
	}
}
