/*
 * Draws an 8x8 queens board from the state of the hosting Game activity, and turns arrow keys,
 * Enter and touches into cell selections and queen moves. onSizeChanged sets the cell size.
 * getRect maps a cell to pixels using that size plus fixed margins, and both onDraw and select
 * rely on it, so positions are only right once the size is known. The selected cell is kept in
 * selX/selY and its pixel frame in selRect, and both are saved and restored through a Bundle. Each
 * draw also places a progress image beside the board, chosen by queen count and orientation.
 */
package kosta.sokol.queens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds no board state of its own besides the selection; every cell's look is asked of game on
 * each draw.
 */
public class BoardView extends View {
	/* VARIABLE DECLARATIONS */
	private Game game;
	/**
	 * A fixed id lets the framework call onSaveInstanceState and onRestoreInstanceState for this
	 * view, since it only saves state for views that have an id.
	 */
	private static final int ID = 42;
	private static final String SELX = "selX";
	private static final String SELY = "selY";
	private static final String VIEW_STATE = "viewState";
	/**
	 * -1 in selX and selY means no cell is selected; select only ever stores values from 0 to 7.
	 */
	private int selX = -1;
	private int selY = -1;
	/**
	 * Pixel frame of the selected cell, kept so select can invalidate just the old and new cells
	 * instead of the whole board.
	 */
	private final Rect selRect = new Rect();
	/**
	 * Pixel margins added to every cell position by getRect and subtracted again when a touch is
	 * mapped back to a cell.
	 */
	private static final int xOffset = 16;
	private static final int yOffset = 10;
	private float width; // width of one Queen cell
	private float height; // height of one Queen cell
	private int screenWidth; // width of the screen on the device
	private int screenHeight; // height of the screen on the device

	/**
	 * Field initializers run after super(context) in the constructor, so getResources is usable
	 * here and each cell image is decoded once per view rather than on every draw.
	 */
	private final Bitmap darkCell = BitmapFactory.decodeResource(getResources(), R.drawable.dark_cell);
	private final Bitmap lightCell = BitmapFactory.decodeResource(getResources(), R.drawable.light_cell);
	private final Bitmap darkCellWithQueen = BitmapFactory.decodeResource(getResources(), R.drawable.dark_cell_with_queen);
	private final Bitmap lightCellWithQueen = BitmapFactory.decodeResource(getResources(), R.drawable.light_cell_with_queen);
	private final Bitmap darkCellAttack = BitmapFactory.decodeResource(getResources(), R.drawable.dark_cell_attack);
	private final Bitmap lightCellAttack = BitmapFactory.decodeResource(getResources(), R.drawable.light_cell_attack);
	private final Bitmap darkCellAttackWithQueen = BitmapFactory.decodeResource(getResources(), R.drawable.dark_cell_attack_with_queen);
	private final Bitmap lightCellAttackWithQueen = BitmapFactory.decodeResource(getResources(), R.drawable.light_cell_attack_with_queen);

	/**
	 * The four solution tables are parallel and indexed by game.whichUniqueSolution(), so they
	 * must keep the same order and twelve entries each; Found or NotFound is picked by
	 * game.isPermutation(), and the Vertical tables are used in landscape.
	 */
	private static final int[] RDrawableUniqueSolutionFound = {
		R.drawable.queens8di8_solution1,
		R.drawable.queens8di8_solution2,
		R.drawable.queens8di8_solution3,
		R.drawable.queens8di8_solution4,
		R.drawable.queens8di8_solution5,
		R.drawable.queens8di8_solution6,
		R.drawable.queens8di8_solution7,
		R.drawable.queens8di8_solution8,
		R.drawable.queens8di8_solution9,
		R.drawable.queens8di8_solution10,
		R.drawable.queens8di8_solution11,
		R.drawable.queens8di8_solution12,
	};	
	private static final int[] RDrawableUniqueSolutionNotFound = {
		R.drawable.queens8di8_solution1_,
		R.drawable.queens8di8_solution2_,
		R.drawable.queens8di8_solution3_,
		R.drawable.queens8di8_solution4_,
		R.drawable.queens8di8_solution5_,
		R.drawable.queens8di8_solution6_,
		R.drawable.queens8di8_solution7_,
		R.drawable.queens8di8_solution8_,
		R.drawable.queens8di8_solution9_,
		R.drawable.queens8di8_solution10_,
		R.drawable.queens8di8_solution11_,
		R.drawable.queens8di8_solution12_,
	};	
	private static final int[] RDrawableUniqueSolutionFoundVertical = {
		R.drawable.queens8di8_solution1_vertical,
		R.drawable.queens8di8_solution2_vertical,
		R.drawable.queens8di8_solution3_vertical,
		R.drawable.queens8di8_solution4_vertical,
		R.drawable.queens8di8_solution5_vertical,
		R.drawable.queens8di8_solution6_vertical,
		R.drawable.queens8di8_solution7_vertical,
		R.drawable.queens8di8_solution8_vertical,
		R.drawable.queens8di8_solution9_vertical,
		R.drawable.queens8di8_solution10_vertical,
		R.drawable.queens8di8_solution11_vertical,
		R.drawable.queens8di8_solution12_vertical,
	};	
	private static final int[] RDrawableUniqueSolutionNotFoundVertical = {
		R.drawable.queens8di8_solution1_vertical_,
		R.drawable.queens8di8_solution2_vertical_,
		R.drawable.queens8di8_solution3_vertical_,
		R.drawable.queens8di8_solution4_vertical_,
		R.drawable.queens8di8_solution5_vertical_,
		R.drawable.queens8di8_solution6_vertical_,
		R.drawable.queens8di8_solution7_vertical_,
		R.drawable.queens8di8_solution8_vertical_,
		R.drawable.queens8di8_solution9_vertical_,
		R.drawable.queens8di8_solution10_vertical_,
		R.drawable.queens8di8_solution11_vertical_,
		R.drawable.queens8di8_solution12_vertical_,
	};	
	
    public BoardView(Context context) {
        super(context);
        // The view must be created by the Game activity; any other context fails this cast.
        game = (Game) context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setId(ID);
    }

    /**
     * Wraps the parent state in a Bundle next to the selection so onRestoreInstanceState can
     * unpack both.
     */
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
    	  Bundle bundle = new Bundle();
    	  bundle.putInt(SELX, selX);
    	  bundle.putInt(SELY, selY);
    	  bundle.putParcelable(VIEW_STATE, superState);
    	  return bundle;
    }

    protected void onRestoreInstanceState(Parcelable state) {
    	// The cast holds because onSaveInstanceState returns a Bundle; a saved -1 selection is
    	// rejected by select, leaving the default.
    	Bundle bundle = (Bundle) state;
    	select(bundle.getInt(SELX), bundle.getInt(SELY));
    	super.onRestoreInstanceState(bundle.getParcelable(VIEW_STATE));
    }
    
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {     
    	//every portion of the board should have (almost) a square shape
    	//"- 4.0f" is an offset to adjust the chess board to the display
    	if (w < h) {
    		// Portrait: eight cells span the width, so for w = 480, width = 60 - 4 = 56 px;
    		// landscape subtracts 8 instead, so h = 320 gives 40 - 8 = 32 px.
    		width = (w / 8.0f) - 4.0f;
    		height = width;
    	} else {
    		height = (h / 8.0f) - 8.0f;
    		width = height;
    	}
    	// A selection restored before the first layout was measured with no cell size yet.
    	getRect(selX, selY, selRect);
    }
    
    private void getRect(int x, int y, Rect rect) {
    	// For cell (2, 3) with 56 px cells: left = 2*56+16 = 128, top = 3*56+10 = 178, right =
    	// 184, bottom = 234. Values are truncated to int after scaling.
    	rect.set((int) (x * width + xOffset), (int) (y * height + yOffset), (int) (x * width + width + xOffset), (int) (y * height + height + yOffset));
    }
    
    protected void onDraw(Canvas canvas) {
    	Bitmap queensPuted;
    	screenWidth = getWidth(); 	// Get the width of our window
    	screenHeight = getHeight(); // Get the height of our window
    	// Same orientation test as onSizeChanged, so the progress image goes on the side that
    	// matches the board's layout.
    	boolean screenPortrait = (screenWidth < screenHeight);
    	Rect cellRect = new Rect();
    	for (int x = 0; x < 8; x++) {
    		for (int y = 0; y < 8; y++) {
    			getRect(x, y, cellRect);
    			// Even x + y picks the dark images, giving the chequer pattern with cell (0, 0)
    			// dark.
    			if ((x + y) % 2 == 0) {
    				// Attack images show only with hints on and no winner yet; each attack case
    				// still has a with-queen variant so queens stay visible.
    				if (Prefs.getHints(getContext()) && !game.weHaveAWinner() && game.cellUnderAttack(x, y)) {
    					if (game.cellHasQueen(x, y)) {
    						canvas.drawBitmap(darkCellAttackWithQueen, null, cellRect, null);
    					} else {
    						canvas.drawBitmap(darkCellAttack, null, cellRect, null);
    					}
    				} else {
    					if (game.cellHasQueen(x, y)) {
    						canvas.drawBitmap(darkCellWithQueen, null, cellRect, null);
    					} else {
    						canvas.drawBitmap(darkCell, null, cellRect, null);
    					}
    				}
    			} else {
    				if (Prefs.getHints(getContext()) && !game.weHaveAWinner() && game.cellUnderAttack(x, y)) {
    					if (game.cellHasQueen(x, y)) {
    						canvas.drawBitmap(lightCellAttackWithQueen, null, cellRect, null);
    					} else {
    						canvas.drawBitmap(lightCellAttack, null, cellRect, null);
    					}
    				} else {
    					if (game.cellHasQueen(x, y)) {
    						canvas.drawBitmap(lightCellWithQueen, null, cellRect, null);
    					} else {
    						canvas.drawBitmap(lightCell, null, cellRect, null);
    					}
    				}
    			}
    		}
    	}

    	Paint selected = new Paint();
    	// The frame colour is chosen once per draw from game.isCellAttacked(), not looked up from
    	// selX and selY.
    	if (game.isCellAttacked()) {
    		selected.setColor(getResources().getColor(R.color.cell_attacked));
    	} else {
    		selected.setColor(getResources().getColor(R.color.cell_selected));
    	}
		selected.setStyle(Paint.Style.STROKE);
		selected.setStrokeWidth(1.0f);
    	// With no selection, selRect was built from cell -1, so left = xOffset - width is negative
    	// once cells are wider than 16 px (56 px cells give -40) and no frame is drawn; the frame
    	// is also hidden after a win.
    	if (!game.weHaveAWinner() && selRect.left >=0) canvas.drawRect(selRect, selected);
    	
    	// Picks the progress image for the queen count: portrait puts it at the bottom left,
    	// landscape at the top right. Counts outside 0 to 8 draw none, and these images are
    	// decoded on every draw.
    	switch (game.totalQueensOnBoard()) {
    		case 0:
    			if (screenPortrait){
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens0di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens0di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;
    		case 1:
    			if (screenPortrait){
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens1di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens1di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;    		
    		case 2:
    			if (screenPortrait){
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens2di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens2di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;
    		case 3:
    			if (screenPortrait){
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens3di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens3di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;
    		case 4:
    			if (screenPortrait){
    				// From four queens on, a loser state switches to the underscore variant of the
    				// image for the same count.
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens4di8_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens4di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens4di8_vertical_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens4di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;    		
    		case 5:
    			if (screenPortrait){
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens5di8_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens5di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens5di8_vertical_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens5di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;    		
    		case 6:
    			if (screenPortrait){
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens6di8_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens6di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens6di8_vertical_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens6di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;    		
    		case 7:
    			if (screenPortrait){
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens7di8_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens7di8);
    				canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				if (game.weHaveALoser()) queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens7di8_vertical_);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), R.drawable.queens7di8_vertical);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
    			}
    			break;    		
    		case 8:
    			if (screenPortrait){
    				// With all eight queens placed, whichUniqueSolution must return 0 to 11 to
    				// index the tables.
    				if (!game.isPermutation()) queensPuted = BitmapFactory.decodeResource(getResources(), RDrawableUniqueSolutionFound[game.whichUniqueSolution()]);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), RDrawableUniqueSolutionNotFound[game.whichUniqueSolution()]);
        			canvas.drawBitmap(queensPuted, 7.0f, screenHeight - 120, null);
    			} else {
    				if (!game.isPermutation()) queensPuted = BitmapFactory.decodeResource(getResources(), RDrawableUniqueSolutionFoundVertical[game.whichUniqueSolution()]);
    				else queensPuted = BitmapFactory.decodeResource(getResources(), RDrawableUniqueSolutionNotFoundVertical[game.whichUniqueSolution()]);
    				canvas.drawBitmap(queensPuted, screenWidth - 200, 2.0f, null);
        		}
    			break;    		
    	}
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before any cell is selected, the first arrow press selects the top-left cell.
        if (selX < 0 && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT)
        	return select(0, 0);
        // The range check above relies on the four arrow key codes being consecutive in KeyEvent.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        	// A move off the board makes select return false and leaves the selection unchanged,
        	// yet the key is still reported as handled.
        	select(selX, selY - 1);
        	break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
        	select(selX, selY + 1);
        	break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        	select(selX - 1, selY);
        	break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        	select(selX + 1, selY);
        	break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        	// Enter and the D-pad centre act on the current cell, then the whole board is redrawn
        	// because a queen change can alter attack marks on other cells.
        	game.putOrRemoveQueenOrError(selX, selY);
        	invalidate();
        	break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Returns true only for a cell in 0 to 7 on both axes. The old frame is invalidated before
     * selRect is overwritten, so both the old and new cells are repainted.
     */
    private boolean select(int x, int y) {
    	boolean selected = false;
    	if (x >= 0 && x <= 7 && y >= 0 && y <= 7) {
    		invalidate(selRect);
    		selX = x;
    		selY = y;
    		getRect(selX, selY, selRect);
    		invalidate(selRect);
    		selected = true;
    	}
    	return selected;
    }

    public boolean onTouchEvent(MotionEvent event) {
    	boolean handled = false;
        // Only ACTION_DOWN acts, so one tap toggles one cell; moves and releases go to the default
        // handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        } else {
        	// Reverses getRect: a touch at x = 130 with 56 px cells gives (130 - 16) / 56 = 2.03,
        	// truncated to column 2. Touches beyond the board give values over 7 and are rejected
        	// by select.
        	if (select((int) ((event.getX() - xOffset) / width), (int) ((event.getY() - yOffset) / height))) {
            	game.putOrRemoveQueenOrError(selX, selY);
            	invalidate();
        	}
        	// A down event is consumed even when it lands off the board and nothing changes.
        	handled = true;
        }
        return handled;
    }
    
    public void setSolution(int solution, boolean solutionFound) {
    	// The selection is dropped before the game switches to the given solution, so no frame
    	// carries over to it.
    	selX = -1;
    	selY = -1;
    	game.setSolution(solution, solutionFound);
    	invalidate();
    }
	
}
