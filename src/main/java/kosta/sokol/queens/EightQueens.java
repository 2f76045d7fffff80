package kosta.sokol.queens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Main menu screen. It starts Game with a solution index in the extra
 * "kosta.sokol.queens.solution". The shared "game_started" flag decides whether Continue and Reset
 * are enabled.
 */
public class EightQueens extends Activity implements View.OnClickListener {
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int RESET_GAME_YES_NO_MESSAGE = 2;
	private SoundPool sounds;
    private int pressButtonSound;
    private int alertSound;
	private View continueButton;
	private View resetButton;
	private boolean gameStarted;
	private boolean soundsOn;
	    
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertD = null;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// The alert sound also plays in onClick before showDialog, and dialogs built here are
			// cached by id, so it may sound twice only on the first show.
			if (soundsOn) sounds.play(alertSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
			        
			alertD = new AlertDialog.Builder(EightQueens.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.alert_dialog_newGame_title)
            .setMessage(R.string.alert_dialog_newGame_msg)
            .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
        			// Starts the new game, then rebuilds this menu so the button states match the
        			// now-set started flag.
        			startGame(Game.NEW_GAME); // 0 means a new game should start
        			onCreate(null);	
                }
            })
            .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
        		}
            })
            .create();
            break;
		case RESET_GAME_YES_NO_MESSAGE:
			if (soundsOn) sounds.play(alertSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
			        
			alertD = new AlertDialog.Builder(EightQueens.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.alert_dialog_reset_title)
            .setMessage(R.string.alert_dialog_reset_msg)
            .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
        			resetGame(); 
                }
            })
            .setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
        		}
            })
            .create();
			break;
		}
		return alertD;
	}
	
    /** Builds the main menu screen. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
	    // Create the adView
	    AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        
        // Look up the RelativeLayout with the id mainLayout
	    RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);

	    // Add the adView to it
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    adView.setLayoutParams(params);
	    layout.addView(adView);
	    
	    // Initiate a generic request to load it with an ad
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);
        
        // gameStarted lives in this activity's private preferences. startGame and resetGame write
        // it with commit, so it is stored before the next activity starts.
        SharedPreferences settings = getPreferences(MODE_PRIVATE); 
        gameStarted = settings.getBoolean(Game.KEY_GAME_STARTED, false);
        soundsOn = Prefs.getMusic(this);
              
        // Up to two sounds can play at once. Load ids are kept so that play() can refer to them.
        // The pool is made once per activity; later passes keep it, and onDestroy releases it.
        if (sounds == null) {
        	sounds = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        	pressButtonSound = sounds.load(this, R.raw.click_button, 1);
        	alertSound = sounds.load(this, R.raw.reset_game, 1);
        }

        View newButton = findViewById(R.id.new_button);
        newButton.setOnClickListener(this);

        continueButton = findViewById(R.id.continue_button); 
        continueButton.setOnClickListener(this); 

        View aboutButton = findViewById(R.id.about_button);
        aboutButton.setOnClickListener(this);

        View exitButton = findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);

        View settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this);

        resetButton = findViewById(R.id.reset_button);
        resetButton.setOnClickListener(this);
        
        // Both buttons are shown as inactive, both disabled and with a new background, when no
        // game was ever started.
        if (!gameStarted) {
    		continueButton.setEnabled(false);
    		resetButton.setEnabled(false);
    		continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_not_active));
    		resetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_not_active));
		}
    }
    
    
    
    @Override
	protected void onResume() {
		super.onResume();
		// Music settings may have changed in Prefs while this activity was away, so they are read
		// again.
		soundsOn = Prefs.getMusic(this);       
        SharedPreferences settings = getPreferences(MODE_PRIVATE); 
        gameStarted = settings.getBoolean(Game.KEY_GAME_STARTED, false);
        if (gameStarted) {
    		continueButton.setEnabled(true);
    		resetButton.setEnabled(true);
    		// onCreate rebuilds the layout and listeners, so buttons disabled earlier come back in
    		// their default enabled look.
    		onCreate(null);
		} else if (continueButton.isEnabled()) {
			// A reset cleared the flag while this menu was away, so both buttons go inactive again.
			onCreate(null);
		}
	}

	@Override
    protected void onPause() {
    	super.onPause();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sounds.release();
	}

	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.new_button:
    		// The confirmation dialog only appears if notifications are on and a game is already
    		// in progress; otherwise a new game starts right away.
    		if (Prefs.getNotifications(this) && gameStarted) {
    			if (soundsOn) sounds.play(alertSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    			showDialog(DIALOG_YES_NO_MESSAGE);
    		} else {
    			if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    			startGame(Game.NEW_GAME); // 0 means a new game should start
    		}
    		break;
    	case R.id.continue_button:
    		if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
     		startGame(-1); // -1 means the game should continue with the previous set-up
    		break;
    	case R.id.settings_button:
    		if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    		startActivity(new Intent(this, Prefs.class));
    		break;
    	case R.id.about_button:
    		if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    		startActivity(new Intent(this, About.class));
    		break;
    	case R.id.exit_button:
    		if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    		finish();
    		break;
    	case R.id.reset_button:
    		if (soundsOn) sounds.play(pressButtonSound, 1, 1, 1, 0, 1f); // play a sound whenever the situation warrants it
    		showDialog(RESET_GAME_YES_NO_MESSAGE);
    		break;
    	}
    }

    /**
     * solutionIndex is passed through to Game: 0 starts a new game, and -1 continues the previous
     * set-up.
     */
    private void startGame(int solutionIndex) {
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	settings.edit().putBoolean(Game.KEY_GAME_STARTED, true).commit();
		Intent i = new Intent(this, Game.class);
		i.putExtra(Game.KEY_SOLUTION, solutionIndex);
		startActivity(i);
    }
    
    /**
     * Clears the started flag, then opens Game with solution index 1.
     */
    private void resetGame() {
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	settings.edit().putBoolean(Game.KEY_GAME_STARTED, false).commit();
		Intent i = new Intent(this, Game.class);
		i.putExtra(Game.KEY_SOLUTION, Game.RESET_GAME);
		startActivity(i);
    }
    
}
