/*
 * Checks the app's launch: only the login screen answers the launcher intent; with no saved login
 * it stays open, and with saved credentials or a Facebook flag it hands over at once to the menu
 * and finishes. The first test also prints the login screen's view tree (each view with an id or
 * text), which is what the start command shows.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1, the start: also the README's start command, which prints what the first screen shows. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensLoginScreen() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Exactly one launcher activity must be declared for the app's package.
		assertEquals(1, found.size());
		assertEquals(LoginCategoryActivity.class.getName(), found.get(0).activityInfo.name);

		LoginCategoryActivity activity = start(LoginCategoryActivity.class);
		View root = activity.findViewById(android.R.id.content);
		System.out.println("First screen: " + activity.getClass().getSimpleName());
		print(root, "  ");
		assertTrue(activity.findViewById(R.id.signin_email).isShown());
		assertTrue(activity.findViewById(R.id.signin_facebook).isShown());
		assertTrue(activity.findViewById(R.id.taketour).isShown());
		// With no saved login the screen starts nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void savedLoginGoesStraightToMenu() {
		// Both EMAIL and PASSWORD are saved, so the screen skips login.
		prefs().edit().putString("EMAIL", "ann@example.com").putString("PASSWORD", "secret").commit();
		LoginCategoryActivity activity = start(LoginCategoryActivity.class);
		assertEquals(MenuActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void facebookLoginGoesStraightToMenu() {
		// The prefs are cleared first, so only FB_FLAG can be what sends the screen to the menu.
		prefs().edit().clear().putBoolean("FB_FLAG", true).commit();
		LoginCategoryActivity activity = start(LoginCategoryActivity.class);
		assertEquals(MenuActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static void print(View view, String indent) {
		// Views with no id have a non-positive id, so only positive ids are looked up by name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither id nor text are not printed, but their children still are, one indent
		// deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
