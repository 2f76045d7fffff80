package kosta.sokol.queens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as its user does, for the tests. */
final class Play {

	/** Starts the screen that {@code from} asked for, by the intent that it sent. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, sent).setup();
	}

	/** New game from the main menu, when no game was started before. */
	static ActivityController<Game> newGame() throws ClassNotFoundException {
		Activity menu = Launch.launch();
		menu.findViewById(R.id.new_button).performClick();
		return follow(menu, Game.class);
	}

	static BoardView board(Game game) {
		return (BoardView) ((ViewGroup) game.findViewById(R.id.gameLayout)).getChildAt(0);
	}

	/** Taps the middle of cell (x, y), once a board built anew is laid out. */
	static void touch(Game game, int x, int y) {
		shadowOf(Looper.getMainLooper()).idle();
		BoardView board = board(game);
		float cell = Math.min(board.getWidth() / 8f - 4, board.getHeight() / 8f - 8);
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				16 + cell * x + cell / 2, 10 + cell * y + cell / 2, 0));
	}

	/** Taps a queen into each column from 0 on, in the row that its digit gives. */
	static void place(Game game, String rows) {
		for (int x = 0; x < rows.length(); x++)
			touch(game, x, rows.charAt(x) - '0');
	}

	/** Draws the board; in Robolectric's canvas, each image drawn is named. */
	static Canvas draw(Game game) {
		Canvas canvas = new Canvas();
		board(game).draw(canvas);
		return canvas;
	}

	static boolean drew(Game game, String drawable) {
		return shadowOf(draw(game)).getDescription().contains("drawable/" + drawable + " at ");
	}

	/** Picks an item of the game's own options menu. */
	static void menu(Game game, int item) {
		Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onOptionsItemSelected(menu.findItem(item));
	}

	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setting(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
	}
}
