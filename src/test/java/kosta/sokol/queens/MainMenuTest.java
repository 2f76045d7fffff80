/*
 * Checks the main menu, which Launch.launch opens as the launcher screen: its six buttons and
 * their labels, which of them start inactive, Exit, New game's question once a game exists,
 * Continue bringing back a saved board, the sound pools' life cycle, and Reset clearing found
 * solutions. A game played earlier is saved by pausing and stopping its controller before a fresh
 * menu is launched, and that menu reads the saved state.
 */
package kosta.sokol.queens;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startsOnMainMenuWithContinueAndResetInactive_exitFinishes() throws Exception {
		Activity menu = Launch.launch();
		int[] buttons = { R.id.new_button, R.id.continue_button, R.id.settings_button, R.id.about_button,
				R.id.reset_button, R.id.exit_button };
		int[] labels = { R.string.new_game_label, R.string.continue_label, R.string.settings_label,
				R.string.about_label, R.string.reset_label, R.string.exit_label };
		for (int i = 0; i < buttons.length; i++) {
			Button button = menu.findViewById(buttons[i]);
			assertEquals(menu.getString(labels[i]), button.getText().toString());
			// Continue at index 1 and Reset at index 4 are inactive on a first start, with the
			// inactive background.
			boolean inactive = i == 1 || i == 4;
			assertEquals(!inactive, button.isEnabled());
			if (inactive)
				assertEquals(R.drawable.button_not_active, shadowOf(button.getBackground()).getCreatedFromResId());
		}
		menu.findViewById(R.id.exit_button).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newGameOpensEmptyBoard_asksFirstOnceAGameWasStarted() throws Exception {
		ActivityController<Game> first = Play.newGame();
		// One queen is enough to count as a started game.
		Play.place(first.get(), "0");
		first.pause().stop();
		Activity menu = Launch.launch();
		menu.findViewById(R.id.new_button).performClick();
		assertEquals(menu.getString(R.string.alert_dialog_newGame_title), shadowOf(Play.dialog()).getTitle());
		Play.answer(BUTTON_NEGATIVE);
		// Answering no starts no screen.
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.new_button).performClick();
		Play.answer(BUTTON_POSITIVE);
		assertEquals(0, Play.follow(menu, Game.class).get().totalQueensOnBoard());
	}

	@Test
	public void continueBringsBackQueensAttacksAndTotals() throws Exception {
		ActivityController<Game> first = Play.newGame();
		Play.place(first.get(), "02413"); // five queens that leave no free cell
		first.pause().stop();
		Activity menu = Launch.launch();
		// Reset becomes active once a game has been played.
		assertTrue(menu.findViewById(R.id.reset_button).isEnabled());
		menu.findViewById(R.id.continue_button).performClick();
		Game game = Play.follow(menu, Game.class).get();
		assertTrue(game.cellHasQueen(0, 0) && game.cellHasQueen(4, 3));
		// (7,7) is on the diagonal of (0,0), so restored attacks are checked as well as queens.
		assertTrue(game.cellUnderAttack(7, 7));
		assertEquals(5, game.totalQueensOnBoard());
		assertTrue(game.weHaveALoser());
		assertTrue(Play.drew(game, "queens5di8_"));
	}

	@Test
	public void eachScreenLoadsItsSoundsOnce_andReleasesThemWhenDestroyed() throws Exception {
		Play.setting("notifications", false);
		ActivityController<Game> game = Play.newGame();
		SoundPool sounds = ReflectionHelpers.getField(game.get(), "sounds");
		// With confirmations off, New game reuses the screen, so the pool must stay the same
		// object.
		Play.menu(game.get(), R.id.new_game);
		assertSame(sounds, ReflectionHelpers.getField(game.get(), "sounds"));
		game.pause().stop().destroy();
		// The cast works only with ShadowReleasedSoundPool in place for SoundPool; its flag shows
		// that destroying the screen released the pool.
		assertTrue(((ShadowReleasedSoundPool) Shadow.extract(sounds)).released);

		Activity menu = Launch.launch();
		sounds = ReflectionHelpers.getField(menu, "sounds");
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu); // rebuilds the started menu
		assertSame(sounds, ReflectionHelpers.getField(menu, "sounds"));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
		assertTrue(((ShadowReleasedSoundPool) Shadow.extract(sounds)).released);
	}

	@Test
	public void resetAsksThenClearsFoundSolutionsAndOpensEmptyBoard() throws Exception {
		ActivityController<Game> first = Play.newGame();
		// These rows form a full solution, so one found solution is saved before Reset.
		Play.place(first.get(), "64205713");
		first.pause().stop();
		Activity menu = Launch.launch();
		menu.findViewById(R.id.reset_button).performClick();
		assertEquals(menu.getString(R.string.alert_dialog_reset_title), shadowOf(Play.dialog()).getTitle());
		Play.answer(BUTTON_POSITIVE);
		Game game = Play.follow(menu, Game.class).get();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu); // back on the menu
		assertFalse(menu.findViewById(R.id.continue_button).isEnabled());
		assertFalse(menu.findViewById(R.id.reset_button).isEnabled());
		assertEquals(game.getString(R.string.reset_done), ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.totalQueensOnBoard());
		SharedPreferences saved = game.getPreferences(Activity.MODE_PRIVATE);
		// The default of true means false can only come from a written value, not a missing key.
		assertFalse(saved.getBoolean("SOLUTION1", true));
		// Likewise, -1 as default shows that a total of 0 was stored.
		assertEquals(0, saved.getInt(Game.KEY_SOLUTIONS_FOUND, -1));
	}
}
