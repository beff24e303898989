/*
 * Manual run rather than a check: mounts the folder named by the sdcard property as the card,
 * registers the media provider, starts ListServer and launches MainActivity. Once the gift count
 * appears, it prints the visible texts and saves a PNG of the screen under target. The finally
 * block ends the activity and stops the server even if drawing fails.
 */
package ui.flinggallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ListServer;
import standin.MediaIndexProvider;

import static org.robolectric.Shadows.shadowOf;

/** The start: mvn test -Dtest=Launch -Dsdcard=DIR shows MainActivity on the folder DIR. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Without the property the working directory is used.
		File sdcard = new File(System.getProperty("sdcard", "."));
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
		ListServer server = new ListServer(new File("stubs/smartlist"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			View gift = controller.get().findViewById(com.talmefen.video.player.for_.android.hd.R.id.gift_count);
			// Polls up to 100 times at 100 ms, about 10 s, and carries on even if the count never
			// shows.
			for (int i = 0; i < 100 && gift.getVisibility() != View.VISIBLE; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// One more idle runs whatever was posted as the count appeared.
			shadowOf(Looper.getMainLooper()).idle();
			View root = controller.get().getWindow().getDecorView();
			printTexts(root);
			// The class's native graphics mode makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/launch.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen saved to target/launch.png");
		} finally {
			controller.pause().stop().destroy();
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Views that are hidden or have no visible area are skipped with their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
