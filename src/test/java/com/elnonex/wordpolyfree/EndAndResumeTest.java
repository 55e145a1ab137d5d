/*
 * Checks how a game of PlayWordPoly ends and how an unfinished game is saved and brought back,
 * driving it through the inherited driver helpers. Each test launches the activity, fixes
 * "education" as the hidden word with startGameWith, then acts only through taps, the back key and
 * dialog buttons. The resume test records the tiles, word list, counters and progress bar before
 * leaving, then compares them after resuming in the same activity and after the activity is
 * destroyed and launched again.
 */
package com.elnonex.wordpolyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import org.junit.Test;

public class EndAndResumeTest extends PlayWordPolyDriver
{
	@Test
	public void findingEveryCountedWordEndsTheGameWithItsResults() throws Exception
	{
		launch();
		startGameWith("education");
		List<String> words = countedWords();
		for (String word : words)
		{
			submit(word);
		}
		// The found count matching the number of counted words shows that every submitted word was
		// accepted.
		assertEquals(String.valueOf(words.size()), text(R.id.discoveredWords));
		assertEquals(activity.getString(R.string.gameovertitle), dialogTitle());
		// OK on the game-over dialog opens the results screen, which shows the hidden word and the
		// words grouped by length.
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("education", text(R.id.hiddenword));
		String results = text(R.id.fourletterwords) + text(R.id.fiveletterwords) + text(R.id.sixletterwords)
				+ text(R.id.sevenletterwords) + text(R.id.eightletterwords);
		for (String word : words)
		{
			// The assertion expects each word in the joined results text to be followed by a
			// space.
			assertTrue(word, results.contains(word + " "));
		}
		click(R.id.close);
		// A finished game leaves no game to resume, so the menu hides the resume button.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.resumegame).getVisibility());
	}

	@Test
	public void backDuringAGameOffersToSaveShowWordsOrKeepPlaying() throws Exception
	{
		launch();
		startGameWith("education");
		type(text(R.id.lettercenter));
		back();
		assertEquals(activity.getString(R.string.quitgametitle), dialogTitle());
		// The negative button returns to the game with the typed centre letter still in the word.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text(R.id.lettercenter), text(R.id.word));

		back();
		// The neutral button shows the words screen and also saves the game, which sets the
		// gameResumable preference.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("education", text(R.id.hiddenword));
		assertTrue(activity.getSharedPreferences(PlayWordPoly.PREFS_NAME, 0).getBoolean("gameResumable", false));
		back();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.resumegame).getVisibility());

		click(R.id.resumegame);
		type(text(R.id.lettercenter));
		assertEquals(text(R.id.lettercenter), text(R.id.word));
		back();
		// OK saves and returns to the menu, whose layout has no word list view, so the lookup
		// gives null.
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(activity.findViewById(R.id.wordlist));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.resumegame).getVisibility());
	}

	@Test
	public void resumeRestoresTheSavedGameInThisAndInANewActivity() throws Exception
	{
		launch();
		startGameWith("education");
		List<String> words = countedWords();
		submit(words.get(0));
		String tiles = tiles();
		String list = text(R.id.wordlist);
		int progress = activity.progressPoints;
		back();
		press(AlertDialog.BUTTON_POSITIVE);

		click(R.id.resumegame);
		assertResumed(tiles, list, "1", progress);
		submit(words.get(1));
		assertEquals("2", text(R.id.discoveredWords));
		list = text(R.id.wordlist);
		progress = activity.progressPoints;
		back();
		press(AlertDialog.BUTTON_POSITIVE);

		controller.pause().stop().destroy();
		// Clearing the static total means the relaunched game can only show the right total if
		// resuming restores it.
		PlayWordPoly.totalWordCount = 0;
		launch();
		click(R.id.resumegame);
		assertResumed(tiles, list, "2", progress);
		submit(words.get(2));
		assertEquals("3", text(R.id.discoveredWords));
		list = text(R.id.wordlist);
		progress = activity.progressPoints;

		// Leaving the app mid-game keeps the words found since the last save.
		controller.pause().stop().destroy();
		launch();
		click(R.id.resumegame);
		assertResumed(tiles, list, "3", progress);
	}

	void assertResumed(String tiles, String list, String found, int progress)
	{
		assertEquals(tiles, tiles());
		assertEquals(list, text(R.id.wordlist));
		assertEquals(found, text(R.id.discoveredWords));
		assertEquals(String.valueOf(countedWords().size()), text(R.id.totalWordCount));
		// Below 25 points the red bar shows and from 25 to 49 the yellow one, so this check
		// expects the first three words to keep progress under 50.
		ProgressBar bar = (ProgressBar) activity.findViewById(progress < 25 ? R.id.redProgressBar
				: R.id.yellowProgressBar);
		assertNotNull(bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(progress, bar.getProgress());
	}
}
