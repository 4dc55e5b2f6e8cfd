package com.galnovel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovel.application.Apps;
import com.galnovel.server.StubServer;
import com.galnovel.util.MD5;

/**
 * Base of the screen tests: the stand-in server for each test, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		Apps.Url = server.url();
		Apps.user = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, the clock moving, until the condition holds (network replies come in between). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the screen that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> screen) {
		waitUntil(screen.getSimpleName(), () -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return intent != null && intent.getComponent() != null;
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			fail("opened " + intent.getComponent().getClassName() + ", not " + screen.getName());
		}
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in from the start with a saved login and returns the screen that follows. */
	public static <T extends Activity> T startLoggedIn(String name, String password, Class<T> screen) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("username", name).putString("userpass", MD5.MD5(password)).commit();
		Robolectric.buildActivity(com.galnovel.activity.SplashActivity.class).setup();
		T opened = next(screen);
		waitUntil("the customer info", () -> Apps.user != null && Apps.user.getCustomerId() != null);
		return opened;
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with that text. */
	public static void toast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
