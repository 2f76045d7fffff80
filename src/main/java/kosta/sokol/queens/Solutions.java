/*
 * Shows a dialog of twelve image buttons, one per solution, each showing a "found" or "not found"
 * picture according to a flag array copied in the constructor. onCreate loads the click sound,
 * inflates the layout, binds the buttons and then attaches listeners. A press plays the click if
 * the music preference is on, passes the chosen index and its flag to boardView.setSolution, and
 * closes the dialog.
 */
package kosta.sokol.queens;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class Solutions extends Dialog {

	protected static final String TAG = "Sudoku";
	private static final boolean SOLUTION_FOUND = true;
	private static final boolean SOLUTION_NOT_FOUND = false;
	// button id
	private static final int[] RIdSolutions = { R.id.solution_1,
			R.id.solution_2, R.id.solution_3, R.id.solution_4, R.id.solution_5,
			R.id.solution_6, R.id.solution_7, R.id.solution_8, R.id.solution_9,
			R.id.solution_10, R.id.solution_11, R.id.solution_12 };

	/**
	 * Parallel to RIdSolutions and solutionsFound: index i in every array refers to the same
	 * solution.
	 */
	private static final int[] RDrawableSolutions = { R.drawable.solution_1,
			R.drawable.solution_2, R.drawable.solution_3, R.drawable.solution_4,
			R.drawable.solution_5, R.drawable.solution_6, R.drawable.solution_7,
			R.drawable.solution_8, R.drawable.solution_9,
			R.drawable.solution_10, R.drawable.solution_11,
			R.drawable.solution_12 };

	private static final int[] RDrawableSolutionsNotFound = {
			R.drawable.solution_not_found_1, R.drawable.solution_not_found_2,
			R.drawable.solution_not_found_3, R.drawable.solution_not_found_4,
			R.drawable.solution_not_found_5, R.drawable.solution_not_found_6,
			R.drawable.solution_not_found_7, R.drawable.solution_not_found_8,
			R.drawable.solution_not_found_9, R.drawable.solution_not_found_10,
			R.drawable.solution_not_found_11, R.drawable.solution_not_found_12 };
	private final ImageButton[] imageButtons = new ImageButton[12];
	private boolean[] solutionsFound = new boolean[12];
	BoardView boardView;
	Context context;
	private boolean soundsOn;
	private SoundPool sounds;
	private int pressButtonSound;

	public Solutions(Context context, BoardView boardView, boolean[] solutionsFound) {
		super(context);
		this.context = context;
		this.boardView = boardView;
		// The caller's array must hold at least twelve entries; its values are copied, so later
		// changes to it do not reach this dialog.
		for (int i = 0; i < this.solutionsFound.length; i++) {
			this.solutionsFound[i] = solutionsFound[i];
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		soundsOn = Prefs.getMusic(context);
		// Up to five sounds may play at once. load returns an id right away while loading
		// continues in the background.
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		pressButtonSound = sounds.load(context, R.raw.click_button, 1);

		setTitle(R.string.solutions_title);
		setContentView(R.layout.solutions);
		// Must precede setListeners, which dereferences the buttons bound here.
		findViews();
		setListeners();
	}

	private void findViews() {
		for (int i = 0; i < imageButtons.length; i++) {
			// Only finds the buttons because setContentView has already run.
			imageButtons[i] = (ImageButton) findViewById(RIdSolutions[i]);
			if (solutionsFound[i])
				imageButtons[i].setImageResource(RDrawableSolutions[i]);
			else
				imageButtons[i].setImageResource(RDrawableSolutionsNotFound[i]);
		}
	}

	private void setListeners() {
		for (int i = 0; i < imageButtons.length; i++) {
			// The anonymous listener needs a final copy of the loop index.
			final int solutionIndex = i;
			imageButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (soundsOn)
						sounds.play(pressButtonSound, 1f, 1f, 1, 0, 1f);
					returnResult(solutionIndex);
				}
			});
		}
	}

	private void returnResult(int solution) {
		// Passes on the stored flag unchanged; for example, index 3 with no solution found gives
		// setSolution(3, false).
		if (solutionsFound[solution] == SOLUTION_FOUND)
			boardView.setSolution(solution, SOLUTION_FOUND);
		else
			boardView.setSolution(solution, SOLUTION_NOT_FOUND);
		Solutions.this.dismiss();
	}
}
