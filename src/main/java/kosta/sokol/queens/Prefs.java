package kosta.sokol.queens;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen built from res/xml/settings.xml. The static getters read the same keys with the
 * same defaults as the XML, so a value never set on this screen reads as its check box shows it.
 */
public class Prefs extends PreferenceActivity {
	// Option names and default values
	private static final String OPT_MUSIC = "music";
	private static final boolean OPT_MUSIC_DEF = true;
	private static final String OPT_HINTS = "hints";
	private static final boolean OPT_HINTS_DEF = true;
	private static final String OPT_NOTIFICATIONS = "notifications";
	private static final boolean OPT_NOTIFICATIONS_DEF = true;
	private static final String OPT_VIBRATIONS = "vibrations";
	private static final boolean OPT_VIBRATIONS_DEF = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	/** True when the app's sounds play. */
	public static boolean getMusic(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
	}

	/** True when the board marks the cells that the queens attack. */
	public static boolean getHints(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_HINTS, OPT_HINTS_DEF);
	}

	/** True when a new game asks for confirmation first. */
	public static boolean getNotifications(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_NOTIFICATIONS, OPT_NOTIFICATIONS_DEF);
	}

	/** True when the phone buzzes on an attacked cell and on a shake. */
	public static boolean getVibrations(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_VIBRATIONS, OPT_VIBRATIONS_DEF);
	}
}
