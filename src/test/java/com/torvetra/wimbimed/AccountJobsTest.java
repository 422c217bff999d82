/*
 * Robolectric tests that drive the account screens through their views and check the results: the
 * Intent that next gives for a screen, the values in prefs, and the dialogs and toasts that were
 * shown. The network-bound steps go through waitFor, while local checks assert at once. Emails
 * carry System.nanoTime so each run registers new accounts, and most tests clear prefs first so no
 * GUID or flag is left over from an earlier test.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-8: tour, sign up (form and Facebook), log in (email and Facebook), forgot password, log out. */
public class AccountJobsTest extends AppTest {

	@Test
	public void tourPagesThroughToSignup() {
		prefs().edit().clear().commit();
		TourActivity tour = start(TourActivity.class);
		ImageView page = tour.findViewById(R.id.imgtour);
		// Each fling moves one page forward, so five flings end on tour6.
		int[] pages = { R.drawable.tour2, R.drawable.tour3, R.drawable.tour4, R.drawable.tour5, R.drawable.tour6 };
		for (int p : pages) {
			fling(page);
			assertEquals(p, shadowOf(page.getDrawable()).getCreatedFromResId());
		}
		// The sixth fling hides the paged image, leaving imgtourlast to be tapped.
		fling(page);
		assertEquals(View.GONE, page.getVisibility());
		tour.findViewById(R.id.imgtourlast).performClick();
		assertEquals(SignupActivity.class.getName(), next(tour).getComponent().getClassName());

		// The cross button also leads to sign-up, while the header logo leads to the login choice
		// instead.
		TourActivity crossed = start(TourActivity.class);
		crossed.findViewById(R.id.btnCross).performClick();
		assertEquals(SignupActivity.class.getName(), next(crossed).getComponent().getClassName());
		TourActivity logo = start(TourActivity.class);
		logo.findViewById(R.id.head_logo).performClick();
		assertEquals(LoginCategoryActivity.class.getName(), next(logo).getComponent().getClassName());
	}

	@Test
	public void signUpByEmailSavesAccountAndOpensTeams() {
		prefs().edit().clear().commit();
		String email = "ann" + System.nanoTime() + "@example.com";
		SignupActivity signup = start(SignupActivity.class);
		fill(signup, "Ann", "Lee", email, "pw1");
		((Spinner) signup.findViewById(R.id.spinner)).setSelection(1);
		((Spinner) signup.findViewById(R.id.spinner2)).setSelection(3);
		((Spinner) signup.findViewById(R.id.spinner1)).setSelection(14);
		Spinner years = signup.findViewById(R.id.spinner3);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// the year list ends with its lowest year, no empty slot after it
		assertEquals(String.valueOf(year - 109), years.getAdapter().getItem(years.getAdapter().getCount() - 1));
		// The year is picked as an offset from maxYear, so it stays valid whatever the current
		// year is.
		years.setSelection(signup.maxYear - 1990);
		signup.findViewById(R.id.signupbutton).performClick();
		waitFor(signup::isFinishing);

		// A successful sign-up finishes the form and moves on to team selection.
		assertEquals(TeamSelectActivity.class.getName(), next(signup).getComponent().getClassName());
		assertFalse(shown("Your Birth Day is Missing:"));
		assertEquals(email.replace("@", "~"), prefs().getString("EMAIL", ""));
		assertEquals("pw1", prefs().getString("PASSWORD", ""));
		assertFalse(prefs().getString("UID", "").isEmpty());
		assertTrue(prefs().getBoolean("SIGNUP_FLAG", false));
	}

	@Test
	public void signUpChecks() {
		String email = "bo" + System.nanoTime() + "@example.com";
		signUp("Bo", "Kim", email, "pw2");
		// no birthday chosen: the placeholders are not sent
		assertTrue(shown("Your Birth Day is Missing:"));

		prefs().edit().clear().commit();
		SignupActivity signup = start(SignupActivity.class);
		// An empty last name is refused before any request is sent.
		fill(signup, "Cy", "", "cy@example.com", "pw3");
		signup.findViewById(R.id.signupbutton).performClick();
		assertEquals("Required Fields are Missing", ShadowToast.getTextOfLatestToast());
		// An email without @ is refused with a toast.
		fill(signup, "Cy", "Ng", "cy.example.com", "pw3");
		signup.findViewById(R.id.signupbutton).performClick();
		assertEquals("Email is not valid...", ShadowToast.getTextOfLatestToast());
		// This address was already registered by the signUp call above, so the server's refusal
		// keeps the form open.
		fill(signup, "Cy", "Ng", email, "pw3");
		signup.findViewById(R.id.signupbutton).performClick();
		waitFor(() -> shown("Email already exist"));
		assertFalse(signup.isFinishing());
	}

	@Test
	public void facebookFillsTheSignupForm() {
		prefs().edit().clear().commit();
		// The expected field values below are those of the Facebook profile that the server is set
		// to sign in.
		server.facebookSignsInAs("priya.shah@fb.example");
		SignupActivity signup = start(SignupActivity.class);
		signup.findViewById(R.id.facebookbtn).performClick();
		waitFor(() -> shown("Please Verify Your Details"));

		assertEquals("Priya", text(signup, R.id.eFname));
		assertEquals("Shah", text(signup, R.id.eLname));
		assertEquals("priya.shah@fb.example", text(signup, R.id.eEmail));
		// The selection is compared in lower case so that the spinner label's capitalisation does
		// not matter.
		assertEquals("female", ((Spinner) signup.findViewById(R.id.spinner)).getSelectedItem().toString().toLowerCase());
		assertEquals("7", ((Spinner) signup.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals("21", ((Spinner) signup.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals("1995", ((Spinner) signup.findViewById(R.id.spinner3)).getSelectedItem());
	}

	@Test
	public void logInByEmailOpensMenu() {
		String email = "cara" + System.nanoTime() + "@example.com";
		signUp("Cara", "Diaz", email, "pw4");
		// The GUID from sign-up is kept, then prefs are cleared, so login must restore it from the
		// server.
		String guid = prefs().getString("GUID", "");
		prefs().edit().clear().commit();

		LoginActivity login = logIn(email, "pw4");
		waitFor(login::isFinishing);
		Intent menu = next(login);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// MenuActivity receives the GUID as the user_guid extra as well.
		assertEquals(guid, menu.getStringExtra("user_guid"));
		assertEquals(guid, prefs().getString("GUID", ""));
		// Login stores the email as typed, unlike sign-up's ~ form.
		assertEquals(email, prefs().getString("EMAIL", ""));
	}

	@Test
	public void logInWithPasswordOfAnyCharacters() {
		String email = "gil" + System.nanoTime() + "@example.com";
		// The password mixes /, ?, #, a space and %, which all have meaning in a URL. The test
		// passes only if login delivers the password intact.
		signUp("Gil", "Park", email, "p/w?#1 100%");
		prefs().edit().clear().commit();
		LoginActivity login = logIn(email, "p/w?#1 100%");
		waitFor(login::isFinishing);
		assertEquals(MenuActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void logInChecks() {
		String email = "dev" + System.nanoTime() + "@example.com";
		signUp("Dev", "Rao", email, "pw5");
		prefs().edit().clear().commit();

		// The empty password is refused locally, so the dialog is asserted with no wait.
		logIn(email, "");
		assertTrue(shown("Please enter Email and Password..."));
		LoginActivity login = logIn(email, "wrong");
		waitFor(() -> shown("Wrong Username or Password"));
		assertFalse(login.isFinishing());
		// A refused login leaves GUID empty.
		assertEquals("", prefs().getString("GUID", ""));
	}

	@Test
	public void facebookLogInMakesAccountThenFindsIt() {
		// liam.brandt is this test's own stand-in account: no other test signs it in
		server.facebookSignsInAs("liam.brandt@fb.example");
		// The first Facebook login with an unknown account creates one and goes on to team
		// selection.
		LoginCategoryActivity first = facebookLogIn();
		Intent teams = next(first);
		assertEquals(TeamSelectActivity.class.getName(), teams.getComponent().getClassName());
		String guid = prefs().getString("GUID", "");
		assertEquals(guid, teams.getStringExtra("Guid"));
		assertFalse(guid.isEmpty());
		assertTrue(prefs().getBoolean("FB_FLAG", false));
		assertFalse(prefs().getString("Token", "").isEmpty());
		assertEquals(0, ShadowToast.shownToastCount()); // the social links were stored

		// The second login finds the same account, goes straight to the menu and keeps the same
		// GUID.
		LoginCategoryActivity again = facebookLogIn();
		assertEquals(MenuActivity.class.getName(), next(again).getComponent().getClassName());
		assertEquals(guid, prefs().getString("GUID", ""));
		// the account's password is its own, not one shared by every account made this way
		logIn("liam.brandt@fb.example", "123456789");
		waitFor(() -> shown("Wrong Username or Password"));
	}

	@Test
	public void loginScreenTakesAnActivityResult() {
		prefs().edit().clear().commit();
		LoginCategoryActivity screen = start(LoginCategoryActivity.class);
		// A cancelled result with null data must neither finish the screen nor throw.
		screen.onActivityResult(1, Activity.RESULT_CANCELED, null);   // e.g. from an ad screen that it opened
		assertFalse(screen.isFinishing());
	}

	@Test
	public void forgotPasswordLoadsItsPage() {
		prefs().edit().clear().commit();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forgotpass).performClick();
		Intent intent = next(login);
		assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
		// The page is started with the Intent the login screen built, so it sees the same extras.
		ForgotPasswordActivity page = start(ForgotPasswordActivity.class, intent);
		WebView web = page.findViewById(R.id.fpasspage);
		assertEquals("https://www.service-host.example/iphone/forgotpassword.aspx", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsPrefsAndTeams() {
		signUp("Eve", "Holt", "eve" + System.nanoTime() + "@example.com", "pw6");
		start(LoginCategoryActivity.class); // the app's launch sets up the team database
		SettingActivity settings = start(SettingActivity.class);
		// The row is added directly, so only the logout can remove it.
		Constant.mDatabase.addSelectedTeam("Bayou Gators", "Football", "South Division");
		settings.findViewById(R.id.imglogout).performClick();

		assertEquals(LoginCategoryActivity.class.getName(), next(settings).getComponent().getClassName());
		// Logout wipes every key in prefs, not just the login keys.
		assertTrue(prefs().getAll().isEmpty());
		assertTrue(Constant.mDatabase.getSelectedColumns("name = 'Bayou Gators'", null).isEmpty());
	}

	private static LoginCategoryActivity facebookLogIn() {
		// Clearing prefs first makes every call a fresh login with no saved GUID.
		prefs().edit().clear().commit();
		LoginCategoryActivity activity = start(LoginCategoryActivity.class);
		activity.findViewById(R.id.signin_facebook).performClick();
		// Returns only once the screen finishes, that is, once it has moved on to its next screen.
		waitFor(activity::isFinishing);
		return activity;
	}

	private static LoginActivity logIn(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.phoneEditText)).setText(email);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.loginbutton).performClick();
		return login;
	}

	private static void fill(Activity signup, String first, String last, String email, String password) {
		((EditText) signup.findViewById(R.id.eFname)).setText(first);
		((EditText) signup.findViewById(R.id.eLname)).setText(last);
		((EditText) signup.findViewById(R.id.eEmail)).setText(email);
		((EditText) signup.findViewById(R.id.ePassword)).setText(password);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** Whether an alert dialog with this message has been shown during the test. */
	static boolean shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf also covers a null message, which becomes "null" and matches no
			// message asked for.
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	/** A right-to-left fling over the view, as a finger makes it. */
	private static void fling(View view) {
		// A 300-pixel leftward move in 20 ms at a fixed y, from x 400 down to 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
