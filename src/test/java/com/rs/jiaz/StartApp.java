/*
 * Opens the app the way a launcher would and keeps following the chain of started activities. Each
 * screen the app asks for is built, and the last one is rendered at 480 by 800 to a PNG.
 * Robolectric supplies the framework, and NATIVE graphics mode makes drawing produce real pixels.
 * The content provider and the sdcard folders are prepared before the first activity is created,
 * because its setup may already use them.
 */
package com.rs.jiaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlcc.provider.StudentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, kept out of the test run: brings up the back-end stand-in and starts the manifest's
 * launcher activity (or the activity named by -Dstart=...) under Robolectric, playing the host's
 * part only. It runs the main looper while answers arrive, starts each activity the app asks to
 * start, then prints the shown activity with its visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startBackend();
		// Both common external-storage paths are created so that code writing files there finds
		// its folders.
		for (String dir : new String[] { "/sdcard", "/mnt/sdcard" }) {
			new File(dir).mkdirs();
		}
		// Registers StudentProvider under its AUTHORITY so that content-resolver calls from the
		// app reach a live provider.
		Robolectric.setupContentProvider(StudentProvider.class, StudentProvider.AUTHORITY);

		String name = System.getProperty("start", "com.rs.jiaz.ui.LauncheriiActivity");
		// The component's package is fixed to com.rs.jiaz.guangdong, while the class comes from
		// the property.
		Intent intent = new Intent().setClassName("com.rs.jiaz.guangdong", name);
		Activity shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().get();
		// The loop ends only after 8000 ms pass with no new activity. Every start resets
		// quietSince, so a chain of three starts keeps it running for at least 24 seconds.
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 8000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			// Only the most recently built activity is asked for a started intent. Starts
			// requested by earlier screens after the switch are not followed.
			Intent next = shadowOf(shown).getNextStartedActivity();
			// Intents without a component, such as implicit or chooser intents, are skipped,
			// because there is no class to build.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> c = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				shown = Robolectric.buildActivity(c, next).setup().get();
				quietSince = System.currentTimeMillis();
			}
		}

		System.out.println("Shown: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		// The root is measured and laid out with exact sizes, so the text dump and the bitmap see
		// a laid-out tree of the same 480 by 800 size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth-first and prints each visible TextView with non-empty text. A view
	 * that is INVISIBLE or GONE is skipped together with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
