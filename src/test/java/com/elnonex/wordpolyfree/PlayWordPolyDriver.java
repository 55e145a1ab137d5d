/*
 * Base for the Robolectric tests of PlayWordPoly, holding the controller and activity of the
 * latest launch. Every helper that acts on a view then idles the main looper, so posted work and
 * dialogs have settled before the test asserts. Game state is read straight from PlayWordPoly's
 * static fields, such as the letter hashes and word adapters. launch must come before the other
 * helpers, which all work through activity.
 */
package com.elnonex.wordpolyfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives PlayWordPoly as a user would: launches it, taps its views and answers its dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayWordPolyDriver
{
	/**
	 * The three arrays line up by index: square n holds TOPS[n] above its diagonal and BOTTOMS[n]
	 * below it.
	 */
	static final int[] SQUARES = { R.id.square1, R.id.square2, R.id.square3, R.id.square4 };
	static final int[] TOPS = { R.id.letter1top, R.id.letter2top, R.id.letter3top, R.id.letter4top };
	static final int[] BOTTOMS = { R.id.letter1bottom, R.id.letter2bottom, R.id.letter3bottom, R.id.letter4bottom };

	/**
	 * Replaced at each launch, so a test can destroy one activity and launch a new one.
	 */
	ActivityController<PlayWordPoly> controller;
	PlayWordPoly activity;

	/** Starts the activity and waits for its word lists. */
	void launch() throws InterruptedException
	{
		controller = Robolectric.buildActivity(PlayWordPoly.class).setup();
		activity = controller.get();
		// Waiting for readThread1 lets the word lists finish loading before any test goes on.
		PlayWordPoly.readThread1.join();
		idle();
	}

	/** Leaves one nine-letter word to draw, so that a game's hidden word is known. */
	void startGameWith(String hiddenWord)
	{
		// Called after launch, once the loaded list is in place, so this one-word adapter is the
		// list the next game draws from.
		PlayWordPoly.nineLetterWordsAdapter = new ArrayAdapter<CharSequence>(activity,
				android.R.layout.simple_spinner_dropdown_item, new CharSequence[] { hiddenWord });
		click(R.id.startgame);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int imageOf(int id)
	{
		// The resource id the shown drawable was created from, to compare with drawable(name).
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int drawable(String name)
	{
		// getIdentifier returns 0 when no drawable has that name.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	/** Touches one half of square number n (0 to 3), inside the half that its diagonal bounds. */
	void tap(int n, boolean top)
	{
		View square = activity.findViewById(SQUARES[n]);
		// Squares 1 and 4 split along the top-left to bottom-right diagonal, so their top half is
		// reached at the upper right; squares 2 and 3 split along the other diagonal, so their top
		// half is at the upper left, for example x 0.2 and y 0.2 of the size for square 2's top.
		boolean mainDiagonal = n == 0 || n == 3;
		float x = (top == mainDiagonal ? 0.8f : 0.2f) * square.getWidth();
		float y = (top ? 0.2f : 0.8f) * square.getHeight();
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps the tile of each letter of the word in turn. */
	void type(String word)
	{
		// Every tile showing the letter is tapped, so a letter on two tiles is added twice, and a
		// letter that repeats in the word taps the same tile again, which takes it back out.
		for (char c : word.toUpperCase().toCharArray())
		{
			String letter = String.valueOf(c);
			if (text(R.id.lettercenter).equals(letter))
			{
				click(R.id.centerboard);
			}
			for (int n = 0; n < 4; n++)
			{
				if (text(TOPS[n]).equals(letter))
				{
					tap(n, true);
				} else if (text(BOTTOMS[n]).equals(letter))
				{
					tap(n, false);
				}
			}
		}
	}

	void submit(String word)
	{
		type(word);
		click(R.id.submit);
	}

	/** The letters on the tiles: the centre, then each square's top and bottom. */
	String tiles()
	{
		String letters = text(R.id.lettercenter);
		for (int n = 0; n < 4; n++)
		{
			letters += text(TOPS[n]) + text(BOTTOMS[n]);
		}
		return letters;
	}

	/** The words that findValidWords counted for the running game. */
	static List<String> countedWords()
	{
		List<String> words = new ArrayList<String>();
		// The nine-letter words are not included, so the hidden word is never in this list.
		words.addAll(PlayWordPoly.fourLetterHash.values());
		words.addAll(PlayWordPoly.fiveLetterHash.values());
		words.addAll(PlayWordPoly.sixLetterHash.values());
		words.addAll(PlayWordPoly.sevenLetterHash.values());
		words.addAll(PlayWordPoly.eightLetterHash.values());
		return words;
	}

	void back()
	{
		// Sends the key straight to onKeyDown rather than through the activity's back handling.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static AlertDialog dialog()
	{
		// Returns the latest dialog shown, which may be an earlier one if the last action showed
		// none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String dialogTitle()
	{
		return shadowOf(dialog()).getTitle().toString();
	}

	static void press(int button)
	{
		dialog().getButton(button).performClick();
		idle();
	}

	/** The options menu as the activity prepares it when the user opens it. */
	Menu options()
	{
		// A PopupMenu gives an empty Menu for onPrepareOptionsMenu to fill without opening the
		// activity's options menu.
		Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	void choose(int id)
	{
		// A new menu is built for every choice, so its checked states follow the current settings.
		activity.onOptionsItemSelected(options().findItem(id));
	}
}
