/*
 * Drives a game screen under Robolectric through the Play helpers and checks what the player sees,
 * hears and feels. It covers queens placed and removed by tap or d-pad, attacked cells, toasts,
 * sounds and vibration, the drawn board images, the solution dialogs and saved totals, the options
 * menu and a rotation. Each test reaches the game with Play.newGame, so it starts on an empty
 * board, and checks the board by drawing it to a Robolectric canvas and searching the drawable
 * names in its description. A placement string gives one row per column, from column 0 on.
 */
package kosta.sokol.queens;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** The queens' rows, column by column, of one board of each of the twelve groups. */
	private static final String[] GROUPS = { "64205713", "71420635", "71306425", "47306152", "37046152",
			"57130642", "37420615", "17502463", "37025164", "31746025", "25704613", "35716024" };

	@Test
	public void tapPlacesAQueen_removesIt_andRejectsAnAttackedCell() throws Exception {
		Game game = Play.newGame().get();
		SoundPool sounds = ReflectionHelpers.getField(game, "sounds");
		// Column 1 row 2 is one column and two rows from (0,0), so it shares no row, column or
		// diagonal with it and both queens stay.
		Play.place(game, "02"); // (0,0) and (1,2)
		assertTrue(game.cellHasQueen(0, 0) && game.cellHasQueen(1, 2));
		// (0,7), (7,0) and (7,7) are reached from (0,0) along its column, row and diagonal; (2,5)
		// is three rows from (1,2) and five from (0,0), off every line.
		assertTrue(game.cellUnderAttack(0, 7) && game.cellUnderAttack(7, 0) && game.cellUnderAttack(7, 7));
		assertFalse(game.cellUnderAttack(2, 5));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.put_queen_));

		// (3,3) is on the diagonal of (0,0), so the tap is refused with a toast and a buzz.
		Play.touch(game, 3, 3);
		assertFalse(game.cellHasQueen(3, 3));
		assertTrue(game.isCellAttacked());
		assertEquals(game.getString(R.string.cell_under_attack), ShadowToast.getTextOfLatestToast());
		// Vibrations read as on by default in Prefs, so the buzz happens without any setting; the
		// test expects it to last 35 ms.
		assertEquals(35, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		Play.touch(game, 1, 2); // (0,2) stays attacked by (0,0), (3,4) is free again
		assertEquals(1, game.totalQueensOnBoard());
		assertTrue(game.cellUnderAttack(0, 2));
		assertFalse(game.cellUnderAttack(3, 4));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.remove_queen_));
	}

	@Test
	public void dpadMovesTheSelection_centreAndEnterActOnIt() throws Exception {
		Game game = Play.newGame().get();
		key(game, KeyEvent.KEYCODE_DPAD_CENTER); // nothing selected yet
		assertEquals(0, game.totalQueensOnBoard());
		key(game, KeyEvent.KEYCODE_DPAD_UP); // the first arrow selects the top-left cell
		key(game, KeyEvent.KEYCODE_DPAD_LEFT); // off the board: the selection stays
		key(game, KeyEvent.KEYCODE_ENTER);
		assertTrue(game.cellHasQueen(0, 0));
		// Two steps down and one right move the selection from (0,0) to column 1, row 2.
		key(game, KeyEvent.KEYCODE_DPAD_DOWN);
		key(game, KeyEvent.KEYCODE_DPAD_DOWN);
		key(game, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(game, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(game.cellHasQueen(1, 2));
		// Up moves to (1,1), on the diagonal of (0,0), so Enter is refused.
		key(game, KeyEvent.KEYCODE_DPAD_UP);
		key(game, KeyEvent.KEYCODE_ENTER);
		assertTrue(game.isCellAttacked());
	}

	@Test
	public void boardDrawsAttacks_outlineColour_andStatusByQueenCount() throws Exception {
		Game game = Play.newGame().get();
		// The status image name follows the queen count: 0 here, then 1, 4 and 5 as queens are
		// added.
		assertTrue(Play.drew(game, "queens0di8"));
		Play.touch(game, 0, 0);
		assertTrue(Play.drew(game, "dark_cell_attack_with_queen") && Play.drew(game, "light_cell_attack"));
		assertTrue(Play.drew(game, "queens1di8"));
		// The last rectangle drawn is the selection outline, shown in the selected colour after an
		// accepted tap.
		assertEquals(game.getColor(R.color.cell_selected), outline(game).paint.getColor());
		// (0,5) shares column 0 with (0,0), so the outline takes the attacked colour.
		Play.touch(game, 0, 5);
		assertEquals(game.getColor(R.color.cell_attacked), outline(game).paint.getColor());
		// Adds (1,2), (2,4) and (3,1), the digits of "02413" after the first.
		for (int x = 1; x < 4; x++)
			Play.touch(game, x, "02413".charAt(x) - '0');
		assertTrue(Play.drew(game, "queens4di8"));
		Play.touch(game, 4, 3); // five queens that leave no free cell
		assertTrue(Play.drew(game, "queens5di8_"));
	}

	@Test
	public void eighthQueenRecordsANewGroup_aRepeatGetsNoDialog() throws Exception {
		ActivityController<Game> first = Play.newGame();
		Game game = first.get();
		// GROUPS[0] is a full solution, so the eighth tap opens the solution dialog.
		Play.place(game, GROUPS[0]);
		assertEquals(game.getString(R.string.alert_dialog_solution), shadowOf(Play.dialog()).getTitle());
		assertTrue(Play.drew(game, "queens8di8_solution1"));
		int toasts = ShadowToast.shownToastCount();
		Play.touch(game, 1, 1); // every cell left is attacked: no toast
		assertEquals(toasts, ShadowToast.shownToastCount());

		// With confirmations off, New game clears the board at once, so no dialog stands in the
		// way.
		Play.setting("notifications", false);
		Play.menu(game, R.id.new_game);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Each digit is 7 minus the digit of GROUPS[0]: 6 becomes 1, 4 becomes 3, and so on.
		Play.place(game, "13572064"); // the same group, mirrored
		assertTrue(game.isPermutation());
		// The dialog count from before the repeat is unchanged, so an already found group opens
		// none.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(Play.drew(game, "queens8di8_solution1_"));

		Play.menu(game, R.id.new_game);
		Play.place(game, GROUPS[1]);
		// Pausing and stopping the game lets a freshly launched menu read its saved state, and
		// Continue reopen it.
		first.pause().stop();
		Activity menu = Launch.launch();
		menu.findViewById(R.id.continue_button).performClick();
		Game back = Play.follow(menu, Game.class).get();
		assertFalse(back.isPermutation());
		assertTrue(Play.drew(back, "queens8di8_solution2"));
		// Two groups count, GROUPS[0] and GROUPS[1]; the mirrored repeat added nothing.
		assertEquals(2, back.getPreferences(Activity.MODE_PRIVATE).getInt(Game.KEY_SOLUTIONS_FOUND, 0));
	}

	@Test
	public void twelfthDistinctGroupShowsTheAllSolutionsDialog() throws Exception {
		Play.setting("notifications", false);
		Game game = Play.newGame().get();
		for (int i = 0; i < 12; i++) {
			Play.menu(game, R.id.new_game);
			Play.place(game, GROUPS[i]);
			// The first eleven groups get the plain solution title and only the twelfth gets the
			// all-solutions title, so the twelve boards in GROUPS must come from twelve different
			// groups.
			int title = i < 11 ? R.string.alert_dialog_solution : R.string.alert_dialog_all_solutions;
			assertEquals(game.getString(title), shadowOf(Play.dialog()).getTitle());
		}
	}

	@Test
	public void gameMenuNewGameResetAndSolutions() throws Exception {
		Game game = Play.newGame().get();
		Play.place(game, GROUPS[0]);
		// GROUPS[0] has its column-0 queen in row 6, so this tap takes it off and leaves seven
		// queens.
		Play.touch(game, 0, 6);
		Solutions solutions = openSolutions(game);
		assertEquals(R.drawable.solution_1, image(solutions, R.id.solution_1));
		assertEquals(R.drawable.solution_not_found_2, image(solutions, R.id.solution_2));
		solutions.findViewById(R.id.solution_2).performClick();
		assertEquals("Solution 2 is not found yet!", ShadowToast.getTextOfLatestToast());
		assertEquals(7, game.totalQueensOnBoard());
		// Picking found solution 1 fills the board with it again, the removed queen at (0,6)
		// included.
		openSolutions(game).findViewById(R.id.solution_1).performClick();
		assertTrue(game.cellHasQueen(0, 6) && game.weHaveAWinner() && game.isPermutation());
		assertTrue(Play.drew(game, "queens8di8_solution1_"));

		// Notifications are on by default and the board is full, so New game asks first.
		Play.menu(game, R.id.new_game);
		assertEquals(game.getString(R.string.alert_dialog_newGame_onPlay_title), shadowOf(Play.dialog()).getTitle());
		Play.answer(BUTTON_POSITIVE);
		assertEquals(0, game.totalQueensOnBoard());

		Play.touch(game, 0, 0);
		Play.menu(game, R.id.reset);
		assertEquals(game.getString(R.string.alert_dialog_reset_title), shadowOf(Play.dialog()).getTitle());
		Play.answer(BUTTON_POSITIVE);
		assertEquals(0, game.totalQueensOnBoard());
		assertEquals(game.getString(R.string.reset_done), ShadowToast.getTextOfLatestToast());
		// Reset clears the found solutions, so solution 1 shows its not-found image again.
		assertEquals(R.drawable.solution_not_found_1, image(openSolutions(game), R.id.solution_1));
	}

	@Test
	public void rotationKeepsTheSelectedCell() throws Exception {
		ActivityController<Game> controller = Play.newGame();
		Play.touch(controller.get(), 2, 3);
		// The landscape qualifier and recreate rebuild the activity as a rotation does.
		RuntimeEnvironment.setQualifiers("+land");
		Game game = controller.recreate().get();
		BoardView board = Play.board(game);
		assertTrue(board.getWidth() > board.getHeight());
		assertTrue(game.cellHasQueen(2, 3));
		assertTrue(Play.drew(game, "queens1di8_vertical"));
		// As in Play.touch, the board sits 16 from the left and 10 from the top; in landscape the
		// height is the smaller side, so a 480-pixel height gives a cell of 52 and an outline of
		// cell (2,3) at left 120 and top 166.
		float cell = board.getHeight() / 8f - 8;
		assertEquals(16 + 2 * cell, outline(game).left, 1);
		assertEquals(10 + 3 * cell, outline(game).top, 1);
	}

	/**
	 * Sends only a key-down event, and straight to the board, not through the activity.
	 */
	private static void key(Game game, int code) {
		Play.board(game).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * Relies on the selection outline being the last rectangle the board draws.
	 */
	private static ShadowCanvas.RectPaintHistoryEvent outline(Game game) {
		return shadowOf(Play.draw(game)).getLastDrawnRect();
	}

	private static Solutions openSolutions(Game game) {
		Play.menu(game, R.id.solutions);
		return (Solutions) ShadowDialog.getLatestDialog();
	}

	/**
	 * Gives the resource id that the button's image was made from.
	 */
	private static int image(Solutions solutions, int button) {
		return shadowOf(((ImageButton) solutions.findViewById(button)).getDrawable()).getCreatedFromResId();
	}
}
