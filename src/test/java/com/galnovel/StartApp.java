/*
 * Runs the whole app once for a look at where it ends up. It starts `StubServer`, points
 * `Apps.Url` at it and can save a login first. It then launches the launcher activity and builds
 * each screen that the current one starts. When 30 rounds in a row pass with no new screen, the
 * last screen is drawn into a bitmap and written as a PNG.
 */
package com.galnovel;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnovel.application.Apps;
import com.galnovel.server.StubServer;
import com.galnovel.util.MD5;

/**
 * The start: the stand-in server on the port of stubs/server/server.properties, then the manifest's launcher
 * activity, following each screen it opens. -Dlogin=<name> -Dpassword=<password> saves a login first
 * (the password's MD5, as LoginActivity saves it).
 * Prints each screen it reaches; the last one's screenshot goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		// `Apps.Url` must be set before any screen is built, since screens send their requests to
		// it.
		Apps.Url = server.url();
		System.out.println("server: " + server.url());
		if (System.getProperty("login") != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
					.putString("username", System.getProperty("login"))
					.putString("userpass", System.getProperty("password") == null ? "" : MD5.MD5(System.getProperty("password"))).commit();
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		// The counter resets whenever a screen opens. Each round advances main-looper time by 100
		// ms and sleeps 100 ms of real time so server replies can arrive.
		for (int quiet = 0; quiet < 30; quiet++) {
			AppScreens.waitUntil("a moment", () -> true);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				screen = open(next);
				quiet = 0;
			}
		}
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size from the w360dp-h640dp qualifiers.
		// NATIVE graphics mode makes `draw` render real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		server.stop();
	}

	private static Activity open(Intent intent) throws Exception {
		// The explicit component names the class to build, and `asSubclass` throws
		// `ClassCastException` if that class is not an `Activity`.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("screen: " + screen.getSimpleName());
		// `setup` runs create, start, resume and visible, so the returned screen is showing and
		// has sent its startup requests.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
