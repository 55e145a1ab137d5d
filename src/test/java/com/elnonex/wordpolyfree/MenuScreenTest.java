/*
 * Checks the start menu: what launch shows and loads, the how-to-play dialog, options saved across
 * launches, and back asking to quit. PlayWordPoly's static fields keep their values from one
 * activity to the next within a test, so the options test resets them before launching again and
 * only the saved options can bring the choices back.
 */
package com.elnonex.wordpolyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuScreenTest extends PlayWordPolyDriver
{
	@Test
	public void launchShowsTheMenuAndLoadsTheWordLists() throws Exception
	{
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startgame).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.howtoplay).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.resumegame).getVisibility());
		// The word adapters hold one entry per item of their string arrays once loading has
		// finished.
		assertEquals(activity.getResources().getStringArray(R.array.nineletterwords).length,
				PlayWordPoly.nineLetterWordsAdapter.getCount());
		assertEquals(activity.getResources().getStringArray(R.array.eightletterwords).length,
				PlayWordPoly.eightLetterWordsAdapter.getCount());
		// Launch loads five sounds into the sound pool map.
		assertEquals(5, PlayWordPoly.soundPoolMap.size());
	}

	@Test
	public void howToPlayOpensItsDialogAndOkClosesIt() throws Exception
	{
		launch();
		click(R.id.howtoplay);
		assertEquals(activity.getString(R.string.howtoplay), dialogTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void optionsAreSavedAndReadAtTheNextLaunch() throws Exception
	{
		launch();
		choose(R.id.level1);
		choose(R.id.sound);
		choose(R.id.vibrate);
		// Choosing vibrate turns it off and shows this toast.
		assertEquals("Vibrate is OFF", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		// A new process starts with the defaults.
		PlayWordPoly.difficulty = 3;
		PlayWordPoly.soundsOn = true;
		PlayWordPoly.vibrateOn = true;

		launch();
		Menu menu = options();
		assertTrue(menu.findItem(R.id.level1).isChecked());
		assertFalse(menu.findItem(R.id.level3).isChecked());
		assertFalse(menu.findItem(R.id.sound).isChecked());
		assertFalse(menu.findItem(R.id.vibrate).isChecked());
		// Choosing level1 sets difficulty to 5.
		assertEquals(5, PlayWordPoly.difficulty);
	}

	@Test
	public void backOnTheMenuAsksToQuit() throws Exception
	{
		launch();
		back();
		assertEquals(activity.getString(R.string.quitapptitle), dialogTitle());
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the quit dialog leaves the activity running, and OK finishes it.
		assertFalse(activity.isFinishing());
		back();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
