/*
 * Tests team picking, team editing and the graduation year through the real screens and the test
 * server. newUser signs a user up and empties the local team table, so each test starts with no
 * saved teams; tapping a search result saves the team on the server, add waits for the loading
 * dialog to close, and rows reads what each list shows. The same team names come back from
 * searches, so positions such as 1 for "Harbor City Hawks" are fixed by the first search's
 * assertion.
 */
package com.torvetra.wimbimed;

import static com.torvetra.wimbimed.AccountJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9-11: pick teams, edit teams, graduation year. */
public class TeamJobsTest extends AppTest {

	@Test
	public void pickTeamsSavesThemAndLeadsToGraduation() {
		newUser("gus");
		TeamSelectActivity teams = start(TeamSelectActivity.class);
		ListView found = teams.findViewById(R.id.list_edit);
		ListView saved = teams.findViewById(R.id.list_add);
		search(teams, "Harbor");
		// The "Harbor" search gives two teams in this order, so position 1 is Hawks.
		assertEquals(List.of("Harbor City Comets", "Harbor City Hawks"), rows(found, R.id.teamName));
		add(found, 1);
		assertTrue(shown("Updated on server..."));
		search(teams, "Bayou");
		add(found, 0);
		assertTrue(rows(saved, R.id.teamNameAdd).containsAll(List.of("Harbor City Hawks", "Bayou Gators")));

		search(teams, "Harbor");
		// Tapping Hawks again, once it is saved, is refused.
		found.performItemClick(null, 1, 1);
		assertTrue(shown("Team already exists..."));

		List<String> names = rows(saved, R.id.teamNameAdd);
		// The index is looked up by name, since the saved list's order is not asserted; confirm
		// then accepts the delete dialog.
		saved.getOnItemLongClickListener().onItemLongClick(saved, null, names.indexOf("Bayou Gators"), 0);
		confirm();
		assertTrue(shown("Team edit saved..."));
		assertFalse(rows(saved, R.id.teamNameAdd).contains("Bayou Gators"));

		teams.findViewById(R.id.img_select).performClick();
		assertEquals(SelectGraduationActivity.class.getName(), next(teams).getComponent().getClassName());
	}

	@Test
	public void teamsPickedBeforeAreListedWhenTheScreenOpensAgain() {
		newUser("kim");
		TeamSelectActivity teams = start(TeamSelectActivity.class);
		search(teams, "Harbor");
		add(teams.findViewById(R.id.list_edit), 1);
		teams.findViewById(R.id.img_select).performClick();
		SelectGraduationActivity graduation = start(SelectGraduationActivity.class, next(teams));
		((Spinner) graduation.findViewById(R.id.spinner)).setSelection(12);
		waitFor(() -> graduation.arrYears != null);
		// Back from graduation returns to team selection, which must list the team saved before.
		graduation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		TeamSelectActivity again = start(TeamSelectActivity.class, next(graduation));
		assertEquals(List.of("Harbor City Hawks"), rows(again.findViewById(R.id.list_add), R.id.teamNameAdd));
		again.findViewById(R.id.img_select).performClick();
		assertEquals(SelectGraduationActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void leavingTeamsWithNoTeamIsRefused() {
		newUser("hal");
		TeamSelectActivity teams = start(TeamSelectActivity.class);
		teams.findViewById(R.id.img_select).performClick();
		assertTrue(shown("You have to select team..."));
		// The refusal keeps the user on the screen.
		assertFalse(teams.isFinishing());
	}

	@Test
	public void editTeamsLoadsServerTeamsAddsAndDeletes() {
		newUser("ida");
		TeamSelectActivity teams = start(TeamSelectActivity.class);
		search(teams, "Harbor");
		add(teams.findViewById(R.id.list_edit), 1);
		// With the local table emptied, the edit screen has to load the saved teams from the
		// server.
		Constant.mDatabase.deleteTable(); // a device without the local list, as after logging out

		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.imgteams).performClick();
		TeamEditActivity edit = start(TeamEditActivity.class, next(settings));
		// On this screen list_edit holds the saved teams and list_add the search results, the
		// reverse of TeamSelectActivity.
		ListView saved = edit.findViewById(R.id.list_edit);
		waitFor(() -> rows(saved, R.id.teamName).contains("Harbor City Hawks"));

		search(edit, "Iron");
		add(edit.findViewById(R.id.list_add), 0);
		assertTrue(shown("Updated on server..."));
		List<String> names = rows(saved, R.id.teamName);
		assertTrue(names.contains("Iron Valley Miners"));
		// No blank row may appear after an add.
		assertFalse(names.contains(""));
		search(edit, "Iron");
		((ListView) edit.findViewById(R.id.list_add)).performItemClick(null, 0, 0);
		assertTrue(shown("Team already exists..."));

		saved.getOnItemLongClickListener().onItemLongClick(saved, null, names.indexOf("Harbor City Hawks"), 0);
		confirm();
		assertTrue(shown("Team edit saved..."));

		// The table is emptied again, so the reopened screen reflects the server alone: the added
		// team present and the deleted one gone.
		Constant.mDatabase.deleteTable();
		TeamEditActivity again = start(TeamEditActivity.class);
		ListView reloaded = again.findViewById(R.id.list_edit);
		waitFor(() -> rows(reloaded, R.id.teamName).contains("Iron Valley Miners"));
		assertFalse(rows(reloaded, R.id.teamName).contains("Harbor City Hawks"));
	}

	@Test
	public void graduationYearIsSent() {
		newUser("jo");
		SelectGraduationActivity graduation = start(SelectGraduationActivity.class);
		graduation.findViewById(R.id.btn_select_done).performClick();
		assertTrue(shown("Please select graduation year"));

		// If Calendar gives year Y, the answer sent must be Y - 10, with question id "18".
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10);
		((Spinner) graduation.findViewById(R.id.spinner)).setSelection(12);
		waitFor(() -> graduation.arrYears != null);
		assertEquals(year, graduation.arrYears.get(0).ans);
		assertEquals("18", graduation.arrYears.get(0).que_id);
		graduation.findViewById(R.id.btn_select_done).performClick();
		// With a year chosen, done leads to the tour screen.
		assertEquals(TourActivity.class.getName(), next(graduation).getComponent().getClassName());
	}

	/** A new signed-up user on a device whose saved teams are cleared. */
	private static void newUser(String name) {
		signUp(name, "Fan", name + System.nanoTime() + "@example.com", "pw");
		// Launching the login screen sets up the team database, so it must come before
		// openDataBase.
		start(LoginCategoryActivity.class); // the app's launch sets up the team database
		Constant.mDatabase.openDataBase();
		Constant.mDatabase.deleteTable();
	}

	private static void search(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.searchData)).setText(text);
	}

	/** Taps a search result and waits until the server has saved it. */
	private static void add(ListView found, int position) {
		found.performItemClick(null, position, position);
		// Taken right after the tap, the latest dialog is the save's loading dialog; its closing
		// marks the save as done.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The texts that a list's rows show in the given view. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		// Each row is built fresh with getView and a null convertView, so every row is read
		// whatever is on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
