/*
 * Checks the settings and about screens, reached from both the main menu and the game's options
 * menu, and the shake gesture. Before each test an accelerometer is added to Robolectric's sensor
 * manager, so a shake can be fed as sensor events built by the shake helper with a chosen force
 * beyond gravity and spacing in time. Thresholds follow ShakeEventListener: a force of at least 6,
 * three readings, all within 1000 ms of the first.
 */
package kosta.sokol.queens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutShakeTest {
	private SensorManager sensors;

	@Before
	public void addAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without this, getDefaultSensor finds no accelerometer, both for the game's listener and
		// for the shake helper.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void settingsFromBothScreensAreKeptAndActedOn() throws Exception {
		Game game = Play.newGame().get();
		Play.menu(game, R.id.settings);
		// From the game, the test only checks that the sent intent targets Prefs.
		Play.follow(game, Prefs.class);
		Activity menu = Launch.launch();
		menu.findViewById(R.id.settings_button).performClick();
		Prefs prefs = Play.follow(menu, Prefs.class).get();
		assertEquals(4, prefs.getListView().getCount());
		// Each click turns a check box from its default of on to off.
		for (int item = 0; item < 3; item++) // music, hints, notifications off
			shadowOf(prefs.getListView()).performItemClick(item);
		menu.findViewById(R.id.settings_button).performClick();
		Prefs again = Play.follow(menu, Prefs.class).get();
		// A second settings screen reads the stored values back, so the clicks were saved.
		assertFalse(((CheckBoxPreference) again.findPreference("hints")).isChecked());
		assertTrue(((CheckBoxPreference) again.findPreference("vibrations")).isChecked());

		menu = Launch.launch();
		menu.findViewById(R.id.new_button).performClick(); // a game was started: no question now
		game = Play.follow(menu, Game.class).get();
		Play.touch(game, 0, 0);
		// With hints off, the cell images show a queen but no attacks.
		assertFalse(Play.drew(game, "dark_cell_attack_with_queen") || Play.drew(game, "light_cell_attack"));
		assertTrue(Play.drew(game, "dark_cell_with_queen"));
		SoundPool sounds = ReflectionHelpers.getField(game, "sounds");
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.put_queen_));
	}

	@Test
	public void aboutFromBothScreensShowsTheAboutText() throws Exception {
		Activity menu = Launch.launch();
		menu.findViewById(R.id.about_button).performClick();
		About about = Play.follow(menu, About.class).get();
		assertEquals(about.getString(R.string.about_title), about.getTitle().toString());
		TextView text = about.findViewById(R.id.text_about);
		assertEquals(about.getText(R.string.about_text).toString(), text.getText().toString());
		Game game = Play.newGame().get();
		Play.menu(game, R.id.about);
		Play.follow(game, About.class);
	}

	@Test
	public void shakeAsksForANewGameAndBuzzes_orStartsOneAtOnce() throws Exception {
		Game game = Play.newGame().get();
		Play.touch(game, 0, 0);
		// Readings at 0, 200 and 400 ms, 8 beyond gravity, are three strong readings within one
		// second, so they make one shake.
		shake(0, 8f, 3, 200);
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// A queen is on the board and confirmations are on, so the shake asks before clearing.
		assertEquals(game.getString(R.string.alert_dialog_newGame_onPlay_title), shadowOf(Play.dialog()).getTitle());
		assertEquals(1, game.totalQueensOnBoard());
		Play.setting("notifications", false);
		// The count restarted after the first shake, so three more readings from 1000 ms make a
		// second one.
		shake(1000, 8f, 3, 200);
		assertEquals(0, game.totalQueensOnBoard());
	}

	@Test
	public void gentleSlowOrPausedMovementIsNoShake() throws Exception {
		Play.setting("notifications", false);
		ActivityController<Game> controller = Play.newGame();
		Play.touch(controller.get(), 0, 0);
		// A force of 3 is under the threshold of 6, so no reading counts.
		shake(0, 3f, 10, 50);      // gentle
		// Two readings reach a count of two, not three.
		shake(1000, 8f, 2, 200);   // two jolts
		// Readings at 3000, 3600 and 4200 ms: the third comes 1200 ms after the first, so it
		// starts a new window with a count of one.
		shake(3000, 8f, 3, 600);   // too slow: no three within a second
		// Pausing unregisters the listener, so these readings are never heard.
		controller.pause();
		shake(6000, 8f, 3, 200);   // the game is away
		assertEquals(1, controller.get().totalQueensOnBoard());
		assertEquals(0, shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** Readings whose force beyond gravity is {@code force}, {@code apartMs} apart from {@code startMs} on. */
	private void shake(long startMs, float force, int readings, long apartMs) {
		// z is gravity plus force, so the magnitude minus gravity is exactly force; the timestamp
		// is in nanoseconds, which the listener divides back to milliseconds.
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < readings; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH + force })
					.setTimestamp((startMs + i * apartMs) * 1000000).build());
	}
}
