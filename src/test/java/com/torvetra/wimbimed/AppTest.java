/*
 * Base class for the app's Robolectric tests; it starts one backend server inside the test JVM
 * and, before each test, installs the team catalogue database at its device path. startBackend
 * runs before any test, and its null check means the server and the JVM-wide content handler are
 * set up only once. installedCatalogue then runs before every test. The helpers drive the main
 * looper while background tasks finish, wait on conditions with a 15-second deadline, sign users
 * up through the real form, start activities through their full lifecycle and read the next intent
 * an activity started.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM (the surefire settings point the
 * app's fixed hosts at it), and each test starts on a fresh device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The device path that DatabaseHelper copies the team catalogue to. */
	static final File DB_DIR = new File("/data/data/com.torvetra.wimbimed/databases");

	/**
	 * Shared by every subclass; startBackend fills it only while it is still null, so later test
	 * classes reuse the running server.
	 */
	protected static BackendServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The guard also matters because URLConnection.setContentHandlerFactory may be called only
		// once per JVM, and a second call throws an Error.
		if (server == null) {
			// The port comes from the stub.port system property and is 18089 when the property is
			// unset.
			server = BackendServer.start(Integer.getInteger("stub.port", 18089));
			// As on Android, URL.getContent() gives the reply's InputStream (the screens that
			// show a downloaded photo cast it so); the JVM's own handlers give image producers.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		}
	}

	/** The team catalogue is installed as the launcher's first start installs it. */
	@Before
	public void installedCatalogue() throws IOException {
		// The folder must exist before createDataBase writes the copy into it; mkdirs simply
		// returns false if it is already there.
		DB_DIR.mkdirs();
		new DatabaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	/** Runs what the main looper has queued, waiting for background tasks in between. */
	protected static void idle() {
		// Five rounds of idling, each followed by a 50 ms sleep, give background threads about 250
		// ms to post their results; the last idle runs whatever they posted during the final
		// sleep.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background tasks finish meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition is checked before each idle, so one that already holds returns without
		// running the looper.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** Signs up a new user through SignupActivity's form; the prefs then hold its GUID/UID. */
	protected static SignupActivity signUp(String first, String last, String email, String password) {
		// Clearing the prefs removes any earlier GUID, so the wait below cannot pass at once on a
		// previous user's value.
		prefs().edit().clear().commit();
		SignupActivity activity = start(SignupActivity.class);
		((EditText) activity.findViewById(R.id.eFname)).setText(first);
		((EditText) activity.findViewById(R.id.eLname)).setText(last);
		((EditText) activity.findViewById(R.id.eEmail)).setText(email);
		((EditText) activity.findViewById(R.id.ePassword)).setText(password);
		activity.findViewById(R.id.signupbutton).performClick();
		// Signing up is done once the reply has stored a non-empty GUID.
		waitFor(() -> !prefs().getString("GUID", "").isEmpty());
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume; the idle that follows lets
		// loads begun in those callbacks finish before the caller reads any views.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The activity that the given one started last, with the Intent it was given. */
	protected static Intent next(Activity activity) {
		// Robolectric removes the intent it returns from its record, so another call gives a
		// different intent or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return intent;
	}
}
