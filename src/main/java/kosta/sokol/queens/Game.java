/*
 * Runs an eight-queens puzzle on an 8x8 grid of small counters, where each free cell's number is
 * how many placed queens attack it and a fixed marker stands for a queen. A tap is routed to
 * putOrRemoveQueenOrError, which places or removes a queen and adds or subtracts one from every
 * cell that queen reaches, keeping running totals of queens and free cells. When the eighth queen
 * lands, the grid is flattened to a 64-digit string and looked up in a table of twelve groups, and
 * per-group flags and counters are kept in the activity's private preferences. The grid and both
 * totals are saved together in onPause and read back together in onCreate, so the three must
 * always change as one.
 */
package kosta.sokol.queens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * The activity owns all game state; the board view, the solutions dialog and the shake listener
 * read or change it through the public and protected methods below.
 */
public class Game extends Activity {

	/**
	 * Rebuilt on every pass through onCreate's continue branch, so a reference held elsewhere may
	 * point to a view that is no longer on screen.
	 */
	private BoardView boardView;
	/**
	 * Indexed [x][y], the same order stringToBoard and boardToString use. Placed queens never
	 * attack each other, so a free cell has at most four attackers (row, column and two
	 * diagonals). Every value therefore fits in one decimal digit.
	 */
	private byte[][] board = new byte[8][8];
	/**
	 * Stays in 0..8 because a queen is only added on a free cell and only removed from a queen
	 * cell.
	 */
	private byte totalQueensOnBoard = 0;
	/**
	 * A cell equal to this is neither a queen nor attacked; any larger value is one of the other
	 * two states.
	 */
	private final static int FREE_CELL = 0;
	private final static int CELL_UNDER_ATTACK = 1; //This cell is under attack, so queen can't be putted here
	private final static int QUEEN_ON_CELL = 9;       //This cell is occupied by queen
	/**
	 * Counts cells whose value is FREE_CELL; it reaches 0 both when the board is full and when no
	 * legal move is left.
	 */
	private byte totalFreeCells = 64;
	/**
	 * Preference key for the 64-digit board string written in onPause.
	 */
	private static final String PREF_BOARD = "board";
	/**
	 * Sixty-four digits, one per cell, in the row-major order that stringToBoard reads.
	 */
	private static final String emptyBoard = "0000000000000000000000000000000000000000000000000000000000000000";
	/**
	 * Set on every tap, so it only describes the most recent call to putOrRemoveQueenOrError.
	 */
	private boolean cellAttacked;

	//Intent and preference keys
	public final static String KEY_QUEENS = "kosta.sokol.queens.queens";
	public final static String KEY_FREE_CELLS = "kosta.sokol.queens.free_cells";
	public final static String KEY_GAME_STARTED = "kosta.sokol.queens.game_started";
	/**
	 * Preference counter, raised by one each time a group in the solutions table is matched for
	 * the first time.
	 */
	public final static String KEY_SOLUTIONS_FOUND = "kosta.sokol.queens.solutions_found";
	/**
	 * Intent extra read once in onCreate: -1 continues the saved board, RESET_GAME wipes progress,
	 * and any other value starts an empty board.
	 */
	public final static String KEY_SOLUTION = "kosta.sokol.queens.solution";
	public final static String KEY_UNIQUE_SOLUTION = "kosta.sokol.queens.unique_solution";
	/**
	 * Preference twin of the isPermutation field, so the flag survives a restart.
	 */
	public final static String KEY_IS_PERMUTATION = "kosta.sokol.queens.is_permutation";
	private byte uniqueSolution = -1;  // If the user found one of the solutions this will be in range [0,11]
	/**
	 * NEW_GAME is placed in the intent before onCreate is run again, which sends that pass to
	 * getBoard's default branch and an empty board.
	 */
	protected static final int NEW_GAME = 0;
	protected static final int RESET_GAME = 1;

	/**
	 * True when the last full board matched a group that was already recorded, or when a group was
	 * loaded through setSolution.
	 */
	private boolean isPermutation = false;

	//Alert dialogs
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_OK_SOULUTION_FOUND = 3;
	private static final  int  DIALOG_OK_ALL_SOULUTIONS_FOUND = 4;
	private static final int RESET_GAME_YES_NO_MESSAGE = 2;

	/**
	 * Preference keys, one per group of the solutions table and in the same order, each holding
	 * whether that group has been found.
	 */
	private static final String[] solutionsNames = { "SOLUTION1", "SOLUTION2", "SOLUTION3", "SOLUTION4", "SOLUTION5",
		"SOLUTION6", "SOLUTION7", "SOLUTION8", "SOLUTION9", "SOLUTION10", "SOLUTION11", "SOLUTION12" };
	
	/**
	 * Only filled from preferences just before the solutions dialog opens, so it may lag behind
	 * the stored flags at other times.
	 */
	private boolean[] solutionsFound = new boolean[12];
	/**
	 * Twelve groups of eight 64-digit strings in boardToString's format. The counters of a full
	 * board depend only on where its queens stand, so a finished board equals an entry exactly
	 * when its queens match. The group index becomes uniqueSolution.
	 */
	private static final String[][] solutions = {

		{ "3334339323449333239444239334434344333943444234393934324332493323",
			"3933433333394432324449323434433934933344934324443423439332339423",
			"3344922329443333434339439423444433334493324934332434423933933333",
			"3229443333334492349334344444324939443333334394239324434233333933",
			"3233942334234393934324443493334434344339324449323339443239334333",
			"3249332339343243444234394433394393344343239444232344933333343393",
			"3333393393244342334394233944333344443249349334343333449232294433",
			"3393333324344239324934333333449394234444434339432944333333449223" },

			{ "3342333939343332434493233494433294443433344343943339344332334933",
				"9333243323334393323944342334494333434449493434433443933333943323",
				"3339343323444393334494343934444243434933943433333493323333432329",
				"3343933339344432434944332444439333943434333343493323394392323433",
				"3394332334439333493434433343444923344943323944342333439393332433",
				"3233493333393443344343949444343334944332434493233934333233423339",
				"9232343333233943333343493394343424444393434944333934443233439333",
				"3343232934933233943433334343493339344442334494342344439333393433" },

				{ "3343232939433233443933339343443334344492334494342394434333343933",
					"9232343333233493333393443344343929444343434944333434493233934333",
					"3233943333343493394343444444393334944332934443233439333233423339",
					"3349332339434333443434933393444423344943323444392333934393332433",
					"3393433334344932434944332944434333443439333393443323349392323433",
					"3334393323944343334494343434449293434433443933333943323333432329",
					"9333243323339343323444392334494333934444443434933943433333493323",
					"3342333934393332934443233494433244443933394343443334349332339433" },

					{ "2333934232443429243942439343343444333493493343433344392323944232",
						"2439333292434423342493424343343939433344343433943293443323244932",
						"2344923233943423943343434433394343433439293442433249342423334392",
						"2329443232434933343433493493334493433434342443924243942329343332",
						"2324493232934433343433943943334443433439342493429243442324393332",
						"2394423233443923493343434433349393433434243942433244342923339342",
						"2934333242439423342443929343343434933344343433493243493323294432",
						"2333439232493424293442434343343944333943943343433394342323449232" },

						{ "2349224333433339942344333333944332443494393443433443492333943332",
							"3422943293333433334432493449333349434423343443933294344323334933",
							"3333393234923433943432444344333934439432393444323249433423343393",
							"2393333333432943442343499333443423493443234443934334942339334332",
							"2333493332943443343443934943442334493333334432499333343334229432",
							"3394333234434923393443433244349433339443942344333343333923492243",
							"3933433243349423234443932349344393334434442343493343294323933333",
							"2334339332494334393444323443943243443339943432443492343333333932" },

							{ "3323394233433339394432343449333393434433442444923343943323943333",
								"2493323393333433432344933333944333443439294442443349343333334932",
								"2349333333434933942444424343943339443333344432393393333433233492",
								"3333943233943433244442493349343433334493932344434333393329433233",
								"3333493233493433294442443344343933339443432344939333343324933233",
								"2394333333439433442444929343443334493333394432343343333933233942",
								"2943323343333933932344433333449333493434244442493394343333339432",
								"3323349233933334344432393944333343439433942444423343493323493333" },

								{ "2339334332444339343494323493443293443334443432943942343333333932",
									"3433933293344423234943432344394343334439492343443343249323933333",
									"3349333239434423343493433244344933334943942344333393333423442293",
									"2333943332443493343943439443442334943333334432494333393339224432",
									"2393333333432493492343444333443923443943234943439334442334339332",
									"3333393239423433443432949344333434934432343494323244433923393343",
									"3922443243333933334432493494333394434423343943433244349323339433",
									"2344229333933334942344333333494332443449343493433943442333493332" },

									{ "3924224343423339343339339334434333944433244494333344439333393433",
										"3422429393332434339333433434433933444933334944423934443333439333",
										"3323934333433439344933429444432434944332434439323933433433333393",
										"3439323393433433243394434234444923344943239344344334339339333333",
										"3343933339344433334944423344493334344339339333439333243434224293",
										"3339343333444393244494333394443393344343343339334342333939242243",
										"3933333343343393239344342334494342344449243394439343343334393233",
										"3333339339334334434439323494433294444324344933423343343933239343" },

										{ "3339234234424329943433334394334234434924393443433244349323339433",
											"2432933392342443333343492433493442943443343443933943442333493332",
											"2333493332943443343493433443442993443342443933333942432433342392",
											"3394333234434923343943439244344324334439333393444234249329324333",
											"3349333239434423343443934294344324334934333343499234244324329333",
											"2333943332443493393443433443492443943342943433333442432933392342",
											"2932433342342493333393442433443992443443343943433443492333943332",
											"3334239239424324443933339344334234434429343493433294344323334933" },

											{ "3349242329434243433434393333944333334493933434342493424333442923",
												"3242943334243492934343343449333339443333434343393424394232924433",
												"3293342334333393493333444343343924349342924444242439434233433933",
												"3243392339333343443333949343343424394342424444292434934233933433",
												"3292443334243942434343393944333334493333934343343424349232429433",
												"3344292324934243933434343333449333339443433434392943424333492423",
												"3393343324349342424444292439434293433434443333943933334332433923",
												"3343393324394342924444242434934243433439493333443433339332933423" },

												{ "3393333324432943333343499224443433339443344334933944333333494223",
													"3333393334923442943433334344422934493333394334433333449332249433",
													"3333932339432343444323499433433343394423234443932394344333334933",
													"3239333334323493943234443334334932449334393444323443493233943333",
													"3224943333334493394334433449333343444229943433333492344233333933",
													"3349422339443333344334933333944392244434333343492443294333933333",
													"3394333334434932393444323244933433343349943234443432349332393333",
													"3333493323943443234443934339442394334333444323493943234333339323" },

													{ "2239443222344933333343494933244444423394943433333394432223449322",
														"2344932233944322943433334442339449332444333343492234493322394432",
														"2394432233449322493433334442334994332444333343942239443322344932",
														"2234493222394433333343949433244444423349493433333344932223944322",
														"2239443222344933333343494933244444423394943433333394432223449322",
														"2344932233944322943433334442339449332444333343492234493322394432",
														"2394432233449322493433334442334994332444333343942239443322344932",
														"2234493222394433333343949433244444423349493433333344932223944322" }

	};

	/**
	 * One toast is reused for every message, so a new setText replaces whatever is showing instead
	 * of queueing another toast.
	 */
	private Toast toast;

	/**
	 * Builds each dialog the first time showDialog asks for its id. Only the "yes" answers change
	 * state: the new-game prompt calls newGame, while the reset prompt calls resetGame, which also
	 * clears the found flags.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(Game.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_newGame_onPlay_title)
			.setMessage(R.string.alert_dialog_newGame_onPlay_msg)
			.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
				// Every button plays the click sound when sounds are on, even when it does nothing
				// else.
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
					Game.this.newGame();
				}
			})
			.setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
				}
			})
			.create();
			break;
		case RESET_GAME_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(Game.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_reset_title)
			.setMessage(R.string.alert_dialog_reset_msg)
			.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
					Game.this.resetGame();
				}
			})
			.setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
				}
			})
			.create();
			break;
		case DIALOG_OK_SOULUTION_FOUND:
			dialog = new AlertDialog.Builder(Game.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_solution)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
				}
			})
			.create();
			break;
		case DIALOG_OK_ALL_SOULUTIONS_FOUND:
			dialog = new AlertDialog.Builder(Game.this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_all_solutions)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(soundsOn)
						sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
				}
			})
			.create();
			break;
		// An unknown id gives null, which showDialog treats as no dialog.
		default:
			dialog = null;
		}
		return dialog;
	}
	/**
	 * Matches the default of the KEY_SOLUTION extra, so a plain launch with no extra resumes the
	 * saved game.
	 */
	private static final int SOLUTION_CONTINUE = -1;
	/**
	 * Allows five streams at once; each play call below uses full volume, priority 1, no loop and
	 * normal rate.
	 */
	private SoundPool sounds;
	/**
	 * Read here and again in onResume, so a change made on the settings screen takes effect on
	 * return.
	 */
	private boolean soundsOn;
	private int putQueenSound;
	private int removeQueenSound;
	private int cellAttackedSound;
	private int pressButtonSound;
	private int alertSound;
	private Vibrator vibe;
	/**
	 * Created only once per activity instance; later passes through onCreate keep the existing
	 * listener and its shake handler.
	 */
	private ShakeEventListener mSensorListener;

	/**
	 * Runs at launch and is also called directly by newGame and resetGame with a null bundle. Each
	 * pass reloads the layout and toast before choosing how to fill the board.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.gameLayout);
		RelativeLayout.LayoutParams params = new
		RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(params); 
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		// Sound ids returned by load are stored so every later play call can name its effect. The
		// pool is made once per activity instance and released in onDestroy.
		soundsOn = Prefs.getMusic(this);
		if (sounds == null) {
			sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			putQueenSound = sounds.load(this, R.raw.put_queen_, 1);
			removeQueenSound = sounds.load(this, R.raw.remove_queen_, 1);
			cellAttackedSound = sounds.load(this, R.raw.cell_attacked_, 1);
			pressButtonSound = sounds.load(this, R.raw.click_button ,1);
			alertSound = sounds.load(this, R.raw.reset_game ,1);
		}
		vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		//customized toast
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// The toast is pinned to the bottom of the screen and given a custom background and
		// padding.
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		View view = toast.getView();
		view.setBackgroundResource(R.drawable.background_landscape);
		view.setPadding(6, 4, 6, 4);

		//check new solution, or continue solution
		int whichSolution = getIntent().getIntExtra(KEY_SOLUTION, SOLUTION_CONTINUE);
		// The reset path does not add views here. resetGame sets the extra to NEW_GAME and runs
		// onCreate again, so the second pass takes the else branch and builds an empty board.
		if(whichSolution==RESET_GAME) {
			resetGame();
		} else {
			// The last matched group and the permutation flag are restored before the board view
			// is created, so the view can read them while drawing.
			uniqueSolution = (byte)getPreferences(MODE_PRIVATE).getInt(KEY_UNIQUE_SOLUTION, -1);
			isPermutation = getPreferences(MODE_PRIVATE).getBoolean(KEY_IS_PERMUTATION, false);
			// For -1 this restores the saved grid with its queen and free-cell totals; any other
			// id gives an empty board with 64 free cells and no queens.
			board = getBoard(whichSolution);
			boardView = new BoardView(this);
			layout.addView(boardView);
			layout.addView(adView);
			// Resets the extra to -1 so a later pass through onCreate resumes the saved board
			// instead of clearing it again.
			getIntent().putExtra(KEY_SOLUTION, SOLUTION_CONTINUE);
		}
		// On a shake the phone vibrates for 100 ms if vibrations are enabled. With notifications
		// on, a confirmation dialog is shown; otherwise a new game starts at once.
		if(mSensorListener == null) { 
			mSensorListener = new ShakeEventListener(this);
			mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

				@Override
				public void onShake() {
					if(Prefs.getVibrations(Game.this)) vibe.vibrate(100);
					if(Prefs.getNotifications(Game.this)) {
						if(soundsOn)
							sounds.play(alertSound, 1, 1, 1, 0, 1);
						showDialog(DIALOG_YES_NO_MESSAGE);
					} else
						Game.this.newGame();
				}
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}


	/**
	 * New game asks first only when notifications are enabled. Reset always asks, because it also
	 * clears the found solutions. Settings is the only item that returns true; the others fall
	 * through to false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.new_game: 
			if(Prefs.getNotifications(this)) {
				if(soundsOn)
					sounds.play(alertSound, 1, 1, 1, 0, 1);
				showDialog(DIALOG_YES_NO_MESSAGE);
			} else {
				if(soundsOn)
					sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
				newGame();
			}
			break;
		case R.id.reset:
			if(soundsOn)
				sounds.play(alertSound, 1, 1, 1, 0, 1);
			showDialog(RESET_GAME_YES_NO_MESSAGE);
			break;
		case R.id.solutions:
			if(soundsOn)
				sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
			// The found flags are read again from preferences each time, so the dialog shows any
			// groups recorded since the last time it opened.
			for(int i=0; i<solutionsFound.length; i++)
				solutionsFound[i] = getPreferences(MODE_PRIVATE).getBoolean(solutionsNames[i], false);
			new Solutions(this, boardView, solutionsFound).show();
			break;
		case R.id.settings:
			if(soundsOn)
				sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
			startActivity(new Intent(this, Prefs.class));
			return true;
		case R.id.about:
			if(soundsOn)
				sounds.play(pressButtonSound, 1, 1, 1, 0, 1);
			startActivity(new Intent(this, About.class));
			break;
		}
		return false;
	}

	/**
	 * The shake listener is resumed here and paused in onPause, so shakes are only handled while
	 * the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mSensorListener.resume();
		soundsOn = Prefs.getMusic(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//shared preferences are saved in onPause
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sounds.release();
	}

	/**
	 * The board string and both totals are committed together, matching the three values getBoard
	 * reads back for a continued game.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mSensorListener.pause();
		getPreferences(MODE_PRIVATE).edit().putString(PREF_BOARD, boardToString(board)).commit();
		getPreferences(MODE_PRIVATE).edit().putInt(KEY_QUEENS, totalQueensOnBoard).commit();
		getPreferences(MODE_PRIVATE).edit().putInt(KEY_FREE_CELLS, totalFreeCells).commit();
	}



	/**
	 * Handles one tap at (x, y). A queen cell loses its queen and its attacks. An attacked cell
	 * only gives feedback. A free cell gets a queen and its attacks, and if that queen is the
	 * eighth the finished board is looked up in the solutions table.
	 */
	protected void putOrRemoveQueenOrError(int x, int y) {
		cellAttacked = false; 
		// BoardView passes -1, -1 while no cell is selected yet.
		if (x < 0 || y < 0) return;
		// Any nonzero value is either a queen or an attacked cell, so only a free cell can take a
		// new queen.
		if (board[x][y] != FREE_CELL) {
			if (board[x][y] == QUEEN_ON_CELL) {
				// The queen's own cell is skipped by removeAttackFromCells, so resetting it here
				// and then taking one attacker off each reached cell leaves the counters as they
				// were before the queen was placed.
				removeQueen(x, y);
				removeAttackFromCells(x, y);
			} else {
				if(soundsOn)
					sounds.play(cellAttackedSound, 1, 1, 1, 0, 1);

				// Set even when the toast is suppressed, so isCellAttacked still reports the
				// rejected tap.
				cellAttacked=true;
				// Once eight queens stand, every remaining cell is attacked, so taps on them only
				// play the sound, with no vibration or toast.
				if(!weHaveAWinner()) {
					if(Prefs.getVibrations(this)) vibe.vibrate(35);
					toast.setText(R.string.cell_under_attack);
					toast.show();
					
				}
			}
		} else {
			// The counter is changed before the attacks are spread, so setCellsUnderAttack sees a
			// non-free cell at (x, y) and never touches it.
			putQueen(x, y);
			setCellsUnderAttack(x, y);
			if(weHaveAWinner()) {
				// Flattened in the same format as the table entries, so a plain string comparison
				// is enough.
				String temp = boardToString(board);
				// All 96 entries are checked without stopping early; the outer index i is the
				// group and the inner index j is the variant within it.
				for(int i=0; i<12; i++) {
					for(int j=0; j<8; j++) {
						if(temp.equals(solutions[i][j])) {
							// Stored on every match, whether the group is new or already known, so
							// the last completed board's group is always kept.
							uniqueSolution = (byte)i;
							getPreferences(MODE_PRIVATE).edit().putInt(KEY_UNIQUE_SOLUTION, uniqueSolution).commit();
							// A group's flag goes from false to true only once, so
							// KEY_SOLUTIONS_FOUND counts distinct groups and cannot pass 12
							// through this path.
							if(!getPreferences(MODE_PRIVATE).getBoolean(solutionsNames[i], false)) {
								getPreferences(MODE_PRIVATE).edit().putBoolean(solutionsNames[i], true).commit();
								getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_IS_PERMUTATION, false).commit();
								isPermutation = false;
								//update solutions number found
								int solutionsFound = getPreferences(MODE_PRIVATE).getInt(KEY_SOLUTIONS_FOUND, 0);
								solutionsFound++;
								getPreferences(MODE_PRIVATE).edit().putInt(KEY_SOLUTIONS_FOUND, solutionsFound).commit();
								if(solutionsFound==12) {
									showDialog(DIALOG_OK_ALL_SOULUTIONS_FOUND);
								} else {
									showDialog(DIALOG_OK_SOULUTION_FOUND);
								}
							} else {
								//found permutation of allready found solution
								getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_IS_PERMUTATION, true).commit();
								// A repeat of a recorded group only raises the permutation flag;
								// the counter and the group flags stay as they are.
								isPermutation = true;
							}
						}
					}
				}



			}		
		}
	}


	//place queen on board, and update free cells
	private void putQueen(int x, int y) {
		// Called only for a free cell, so taking one from the free total keeps totalFreeCells
		// equal to the number of zero cells.
		if(soundsOn)
			sounds.play(putQueenSound, 1, 1, 1, 0, 1);
		board[x][y] = QUEEN_ON_CELL;
		totalQueensOnBoard++;
		totalFreeCells--;
	}
	//Remove queen from board, and update free cells
	private void removeQueen(int x, int y) {
		if(soundsOn)
			sounds.play(removeQueenSound, 1, 1, 1, 0, 1);
		// Setting FREE_CELL here assumes the cell has no attackers, which holds because a queen is
		// only ever placed on a free cell.
		board[x][y] = FREE_CELL;
		totalQueensOnBoard--;
		totalFreeCells++;
	}
	//checks if the last queen is placed on board
	public boolean weHaveAWinner() {
		// Eight queens that never attack each other fill all eight rows, so this is the solved
		// state.
		return totalQueensOnBoard==8;
	}
	
	public boolean weHaveALoser() {
		// Zero free cells with fewer than eight queens means no legal move is left; with eight
		// queens it is also zero.
		return totalFreeCells==0;
	}
	//true if the last touched cell was under attack
	public boolean isCellAttacked() {
		return cellAttacked;
	}
	//total queens on board
	public int totalQueensOnBoard() {
		return totalQueensOnBoard;
	}

	//horizontal, vertical and diagonal for x-th queen and y-th row, column, diagonals
	private void setCellsUnderAttack(int x, int y) {
		// A single pass from 0 to 7 covers the whole row and column except the queen's own cell.
		// The same pass covers the four diagonal rays at distance i, with the board bounds
		// checked. For a queen at (0,0) that is 7 row, 7 column and 7 diagonal cells, so 21 cells
		// gain an attacker and the free count drops from 63 to 42.
		for (int i = 0; i < 8; i++) {
			if (i != y) {
				setUnderAttack(x, i);
			}
			if (i != x) {
				setUnderAttack(i, y);
			}
			// Distance 0 would be the queen's own cell, so the diagonals start at 1.
			if (i != 0) {
				if (x - i >= 0 && x - i < 8 && y - i >= 0 && y - i < 8) {
					setUnderAttack(x - i, y - i);
				}
				if (x - i >= 0 && x - i < 8 && y + i >= 0 && y + i < 8) {
					setUnderAttack(x - i, y + i);
				}
				if (x + i >= 0 && x + i < 8 && y - i >= 0 && y - i < 8) {
					setUnderAttack(x + i, y - i);
				}
				if (x + i >= 0 && x + i < 8 && y + i >= 0 && y + i < 8) {
					setUnderAttack(x + i, y + i);
				}
			}
		}
	}

	//Update free cells
	private void setUnderAttack(int x, int y) {
		// Only a cell going from zero attackers to one stops being free; a cell that is already
		// attacked just gains another attacker.
		if (board[x][y] == FREE_CELL)
			totalFreeCells--;
		board[x][y]++;
	}
	//horizontal, vertical and diagonal for x-th queen and y-th row, column, diagonals
	private void removeAttackFromCells(int x, int y) {
		// Visits exactly the same cells as setCellsUnderAttack for the same (x, y), so each
		// earlier increment is undone once.
		for (int i = 0; i < 8; i++) {
			if (i != y) {
				removeAttack(x, i);
			}
			if (i != x) {
				removeAttack(i, y);
			}
			if (i != 0) {
				if (x - i >= 0 && x - i < 8 && y - i >= 0 && y - i < 8) {
					removeAttack(x - i, y - i);
				}
				if (x - i >= 0 && x - i < 8 && y + i >= 0 && y + i < 8) {
					removeAttack(x - i, y + i);
				}
				if (x + i >= 0 && x + i < 8 && y - i >= 0 && y - i < 8) {
					removeAttack(x + i, y - i);
				}
				if (x + i >= 0 && x + i < 8 && y + i >= 0 && y + i < 8) {
					removeAttack(x + i, y + i);
				}
			}
		}
	}
	//Updates free cells
	private void removeAttack(int x, int y) {
		// Decrement first, then test, so the free count goes back up only when the last attacker
		// of a cell is removed.
		board[x][y]--;
		if (board[x][y] == FREE_CELL)
			totalFreeCells++;
	}
	//Check if the cell is empty or has queen showes different layout
	public boolean cellUnderAttack(int x, int y) {
		// Also true for a queen cell, since QUEEN_ON_CELL is above FREE_CELL; cellHasQueen tells
		// the two apart.
		return(board[x][y]>FREE_CELL);
	}

	public boolean cellHasQueen(int x, int y) {
		return(board[x][y]==QUEEN_ON_CELL);
	}

	//Boards are stored as strings, transform them to boards
	private byte[][] getBoard(int id) {
		String temp;
		// The three values are restored together so the totals always describe the grid that is
		// returned.
		switch(id) {
		// With no saved board, the defaults give an empty grid with 64 free cells and no queens,
		// which agree with each other.
		case SOLUTION_CONTINUE: temp = getPreferences(MODE_PRIVATE).getString(PREF_BOARD, emptyBoard);
		totalFreeCells = (byte)getPreferences(MODE_PRIVATE).getInt(KEY_FREE_CELLS, 64);
		totalQueensOnBoard = (byte)getPreferences(MODE_PRIVATE).getInt(KEY_QUEENS, 0);
		break;
		default:
			temp =  emptyBoard;
		totalFreeCells = 64;
		totalQueensOnBoard = 0;
		}
		return stringToBoard(temp);
	}
	/**
	 * Reads the 64 characters in row-major order, so character i*8+j becomes cell [i][j]; each
	 * digit character minus '0' gives its number.
	 */
	private byte[][] stringToBoard(String boardString) {
		byte[][] tempBoard = new byte[8][8];

		for(byte i = 0; i < 8; i++)
			for(byte j = 0; j < 8; j++) 
				tempBoard[i][j] = (byte)(boardString.charAt(i*8+j) - '0');
		return tempBoard;
	}
	/**
	 * Each counter is a single digit (0 to 4, or the queen marker), so the result is always 64
	 * characters long and can be read back by stringToBoard.
	 */
	private static String boardToString(byte[][] tempBoard) {
		StringBuilder buf = new StringBuilder();
		for(byte i = 0; i < 8; i++)
			for(byte j = 0; j < 8; j++) {
				buf.append(tempBoard[i][j]);
			}
		return buf.toString();
	}
	//Sets solution that user choose in view of Solution Dialog thru currently opened board
	public void setSolution(int solution, boolean solutionFound) {
		// The toast shows the index plus one, so group 0 appears as "Solution 1".
		if(solutionFound==false) {
			toast.setText("Solution " + (solution+1) + " is not found yet!");
			toast.show();
		} else {
			// Only the first variant of the group is loaded; it is a full board, so the totals are
			// set to 0 free cells and 8 queens to match it.
			board = stringToBoard(solutions[solution][0]);
			totalFreeCells = 0;
			totalQueensOnBoard = 8;
			uniqueSolution = (byte)solution;
			// The group is marked as a permutation and saved, so the view treats it as a group
			// already found.
			isPermutation = true;
			getPreferences(MODE_PRIVATE).edit().putInt(KEY_UNIQUE_SOLUTION, uniqueSolution).commit();
			getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_IS_PERMUTATION, true).commit();
		}
	}
	//get number of unique solution
	public byte whichUniqueSolution() {
		return uniqueSolution;
	}
	//we found the permutation of the unique solution
	public boolean isPermutation() {
		return isPermutation;
	}
	//reset the game and return to empty board
	private void resetGame() {
		// The board array itself is not cleared here; the nested onCreate call replaces it through
		// getBoard.
		totalFreeCells = 64;
		totalQueensOnBoard = 0;
		// NEW_GAME sends the nested onCreate call down the branch that builds an empty board, not
		// back into another reset.
		getIntent().putExtra(KEY_SOLUTION, NEW_GAME);
		getPreferences(MODE_PRIVATE).edit().putInt(KEY_UNIQUE_SOLUTION, -1).commit();
		getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_IS_PERMUTATION, false).commit();
		// Clears every group's found flag and the KEY_SOLUTIONS_FOUND counter with them.
		for(int i=0; i<12; i++)
			getPreferences(MODE_PRIVATE).edit().putBoolean(solutionsNames[i], false).commit();
		getPreferences(MODE_PRIVATE).edit().putInt(KEY_SOLUTIONS_FOUND, 0).commit();
		toast.setText(R.string.reset_done);
		toast.show();
		onCreate(null);
	}
	//separate method from resetGame because we don't delete solutions existence info
	private void newGame() {
		// Unlike resetGame, the found flags, the last group and the permutation flag stay in
		// preferences.
		getIntent().putExtra(KEY_SOLUTION, NEW_GAME);
		board = stringToBoard(emptyBoard);
		totalFreeCells = 64;
		totalQueensOnBoard = 0;
		// Running onCreate again with the NEW_GAME extra rebuilds the layout and a fresh board
		// view on the cleared grid.
		onCreate(null);
	}
}
