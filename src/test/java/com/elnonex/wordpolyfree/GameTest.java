/*
 * Exercises a running game: starting, tapping tiles, clearing, each submit outcome with its toast,
 * the hidden-word dialog, the sound and vibrate switches, and the activity methods getWord,
 * findValidWords, updateProgressBar and isValidWord called directly. Most tests fix the hidden
 * word with startGameWith and take answers from countedWords, so expected words follow from the
 * game's own counts. Tests that call activity methods directly first set the static fields those
 * methods read, such as centerClicked and the word list text.
 */
package com.elnonex.wordpolyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends PlayWordPolyDriver
{
	/**
	 * Ordered by quarter of progress: index 0 shows below 25 percent and index 3 from 75 percent
	 * up.
	 */
	static final int[] BARS = { R.id.redProgressBar, R.id.yellowProgressBar, R.id.blueProgressBar,
			R.id.greenProgressBar };

	/**
	 * Sorting the letters lets two strings be compared as sets of letters with repeats, for
	 * example "TEA" and "EAT" both give "AET".
	 */
	static String sorted(String s)
	{
		char[] letters = s.toCharArray();
		Arrays.sort(letters);
		return new String(letters);
	}

	String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/** A counted word of the running game with the given length whose reverse is not listed. */
	static String countedWord(int length)
	{
		List<String> words = countedWords();
		for (String word : words)
		{
			// The reverse uses the same tiles, so submitReportsEachOutcome can type it; words
			// whose reverse is also counted, palindromes included, are skipped so that the reverse
			// is always refused.
			if (word.length() == length && !words.contains(new StringBuilder(word).reverse().toString()))
			{
				return word;
			}
		}
		throw new AssertionError("no counted word of " + length + " letters");
	}

	@Test
	public void startGameShowsTheShuffledWordAndEmptyCounters() throws Exception
	{
		launch();
		click(R.id.startgame);
		// The tiles show the hidden word's letters in upper case in shuffled order, and
		// randomizedWord holds that same order.
		String hidden = activity.hiddenWord.toString();
		assertEquals(activity.randomizedWord, tiles());
		assertEquals(sorted(hidden.toUpperCase()), sorted(tiles()));
		assertEquals("0", text(R.id.discoveredWords));
		assertTrue(PlayWordPoly.totalWordCount > 0);
		// totalWordCount equals the combined size of the four- to eight-letter hashes.
		assertEquals(countedWords().size(), PlayWordPoly.totalWordCount);
		assertEquals(String.valueOf(PlayWordPoly.totalWordCount), text(R.id.totalWordCount));
		ProgressBar red = (ProgressBar) activity.findViewById(R.id.redProgressBar);
		assertEquals(View.VISIBLE, red.getVisibility());
		assertEquals(0, red.getProgress());
		assertEquals(View.GONE, activity.findViewById(R.id.greenProgressBar).getVisibility());
	}

	@Test
	public void aSavedGameIsOnlyReplacedAfterOk() throws Exception
	{
		launch();
		click(R.id.startgame);
		back();
		press(AlertDialog.BUTTON_POSITIVE);
		// With a game saved, Start asks before replacing it, and the negative button keeps the
		// saved game and its resume button.
		click(R.id.startgame);
		assertEquals(activity.getString(R.string.startgametitle), dialogTitle());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(activity.findViewById(R.id.resumegame));
		back();
		assertEquals(activity.getString(R.string.quitapptitle), dialogTitle());
		press(AlertDialog.BUTTON_NEGATIVE);

		startGameWith("education");
		// OK on the start-game dialog replaces the saved game with a fresh one built from the
		// one-word list.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", text(R.id.discoveredWords));
		assertEquals(sorted("EDUCATION"), sorted(tiles()));
	}

	@Test
	public void tapsToggleEachLetterAlongItsSquaresDiagonal() throws Exception
	{
		launch();
		startGameWith("education");
		click(R.id.centerboard);
		String centre = text(R.id.lettercenter);
		assertEquals(centre, text(R.id.word));
		assertEquals(drawable("centerboardpressed"), imageOf(R.id.centerboard));
		// Each square holds two letters split by its diagonal, and four taps step a square through
		// top, both, bottom and none; taking a letter out leaves the others in the order they were
		// pressed, and the square's image follows its pressed halves.
		for (int n = 0; n < 4; n++)
		{
			String square = "square" + (n + 1);
			String top = text(TOPS[n]);
			String bottom = text(BOTTOMS[n]);
			tap(n, true);
			assertEquals(centre + top, text(R.id.word));
			assertEquals(drawable(square + "toppressed"), imageOf(SQUARES[n]));
			tap(n, false);
			assertEquals(centre + top + bottom, text(R.id.word));
			assertEquals(drawable(square + "topandbottompressed"), imageOf(SQUARES[n]));
			tap(n, true);
			assertEquals(centre + bottom, text(R.id.word));
			assertEquals(drawable(square + "bottompressed"), imageOf(SQUARES[n]));
			tap(n, false);
			assertEquals(centre, text(R.id.word));
			assertEquals(drawable(square), imageOf(SQUARES[n]));
		}
		// Releasing the centre with every square released empties the word and brings back the
		// unpressed centre image.
		click(R.id.centerboard);
		assertEquals("", text(R.id.word));
		assertEquals(drawable("centerboard2"), imageOf(R.id.centerboard));
	}

	@Test
	public void untappingOneOfTwoTilesWithTheSameLetterTakesOneLetterOut() throws Exception
	{
		launch();
		// p is the only uncommon letter of "apportion", so one of its two p's is on the centre tile.
		startGameWith("apportion");
		// type taps every tile showing P, the centre and the square holding the other P, so the
		// word gets two P's.
		type("p");
		assertEquals("PP", text(R.id.word));
		click(R.id.centerboard);
		assertEquals("P", text(R.id.word));
	}

	@Test
	public void clearResetsTheWordAndEveryTile() throws Exception
	{
		launch();
		startGameWith("education");
		click(R.id.centerboard);
		tap(0, true);
		tap(1, false);
		click(R.id.clear);
		assertEquals("", text(R.id.word));
		assertEquals(drawable("centerboard2"), imageOf(R.id.centerboard));
		assertEquals(drawable("square1"), imageOf(R.id.square1));
		assertEquals(drawable("square2"), imageOf(R.id.square2));
		// After clear, one tap starts a new word with only that letter, so the tiles' pressed
		// states were reset as well.
		tap(0, true);
		assertEquals(text(R.id.letter1top), text(R.id.word));
	}

	@Test
	public void submitReportsEachOutcome() throws Exception
	{
		launch();
		startGameWith("education");
		String word = countedWord(4);

		tap(0, true);
		click(R.id.submit);
		assertEquals(activity.getString(R.string.letterincentermustbeincluded), toast());
		click(R.id.clear);
		// The centre and one square letter make a two-letter word, which is refused as too short.
		type(text(R.id.lettercenter) + text(R.id.letter1top));
		click(R.id.submit);
		assertEquals(activity.getString(R.string.wordmustbeatleastfourletters), toast());
		click(R.id.clear);
		submit(new StringBuilder(word).reverse().toString());
		assertEquals(activity.getString(R.string.wordisnotvalid), toast());
		click(R.id.clear);

		submit(word);
		assertEquals(activity.getString(R.string.wordisvalid), toast());
		// The word list keeps each found word behind a leading space.
		assertEquals(" " + word, text(R.id.wordlist));
		assertEquals("1", text(R.id.discoveredWords));
		assertEquals("", text(R.id.word));
		// Progress is integer percent per word, for example 100 / 40 counted words gives 2.
		int progress = 100 / PlayWordPoly.totalWordCount;
		ProgressBar red = (ProgressBar) activity.findViewById(R.id.redProgressBar);
		assertEquals(progress, red.getProgress());

		submit(word);
		assertEquals(activity.getString(R.string.wordexists), toast());
	}

	@Test
	public void findingTheHiddenWordShowsItsDialogOnce() throws Exception
	{
		launch();
		startGameWith("education");
		submit("education");
		// Submitting the hidden word shows its own dialog and does not add to the found count.
		assertEquals("0", text(R.id.discoveredWords));
		AlertDialog found = dialog();
		assertEquals(activity.getString(R.string.hiddenwordfoundtitle), dialogTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		submit(countedWord(4));
		assertEquals(activity.getString(R.string.wordisvalid), toast());
		// No new dialog appears for the later word, so the latest dialog is still the same object.
		assertSame(found, dialog());

		back();
		press(AlertDialog.BUTTON_POSITIVE);
		click(R.id.startgame);
		press(AlertDialog.BUTTON_NEGATIVE);
		// After a game in which the hidden word was found has been saved, Resume brings up the
		// start-game dialog.
		click(R.id.resumegame);
		assertEquals(activity.getString(R.string.startgametitle), dialogTitle());
	}

	@Test
	public void gameMenuTogglesSoundAndVibrateAndShowsTheHiddenWord() throws Exception
	{
		launch();
		startGameWith("education");
		Menu menu = options();
		// The difficulty items are missing from the menu during a game, and sound starts switched
		// on.
		assertNull(menu.findItem(R.id.level1));
		assertTrue(menu.findItem(R.id.sound).isChecked());
		choose(R.id.showhiddenword);
		assertEquals(activity.getString(R.string.showhiddenword) + " education", toast());
		// Each choice flips the switch, so choosing sound twice turns it back on.
		choose(R.id.sound);
		choose(R.id.vibrate);
		assertFalse(PlayWordPoly.soundsOn);
		assertFalse(PlayWordPoly.vibrateOn);
		choose(R.id.sound);
		assertTrue(PlayWordPoly.soundsOn);
	}

	@Test
	public void buttonsClickAndVibrateOnlyWhileSwitchedOn() throws Exception
	{
		launch();
		startGameWith("education");
		ShadowSoundPool sounds = shadowOf(PlayWordPoly.soundPool);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		click(R.id.clear);
		// A button click plays buttonclick16 and vibrates for 50 milliseconds while both switches
		// are on.
		assertTrue(sounds.wasResourcePlayed(R.raw.buttonclick16));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		choose(R.id.sound);
		choose(R.id.vibrate);
		// Running the clock past 50 milliseconds lets the earlier vibration end, and clearPlayed
		// forgets earlier sounds, so the next checks see only the submit click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		sounds.clearPlayed();
		click(R.id.submit);
		assertFalse(sounds.wasResourcePlayed(R.raw.buttonclick16));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void getWordSwapsACommonFirstLetterForAnUncommonOne() throws Exception
	{
		launch();
		startGameWith("countries");
		// u is the only letter of "countries" that is not common, so it must come first.
		for (int round = 0; round < 20; round++)
		{
			Thread.sleep(2);
			activity.getWord();
			// tiles() lists the centre first and matches randomizedWord, so the first letter is
			// the centre tile; all 20 draws put U there.
			assertEquals('U', activity.randomizedWord.charAt(0));
			assertEquals(sorted("COUNTRIES"), sorted(activity.randomizedWord.toString()));
		}
	}

	@Test
	public void findValidWordsCountsWordsWithTheCentreLetterMadeOfHiddenLetters() throws Exception
	{
		launch();
		// Setting the fields directly skips starting a game; the first letter D of randomizedWord
		// becomes the centre letter.
		activity.hiddenWord = "education";
		activity.randomizedWord = "DEUCATION";
		activity.findValidWords();
		assertTrue(PlayWordPoly.fourLetterHash.containsValue("date"));
		assertTrue(PlayWordPoly.fourLetterHash.containsValue("dune"));
		assertFalse("no centre letter", PlayWordPoly.fourLetterHash.containsValue("cute"));
		assertFalse("m is not in the hidden word", PlayWordPoly.fourLetterHash.containsValue("made"));
		assertFalse("the hidden word has one d", PlayWordPoly.fourLetterHash.containsValue("dead"));
		assertTrue(PlayWordPoly.sevenLetterHash.containsValue("noticed"));
		assertEquals(countedWords().size(), PlayWordPoly.totalWordCount);
	}

	@Test
	public void progressBarShowsOneColourPerQuarter() throws Exception
	{
		launch();
		startGameWith("education");
		// Each pair is a percentage and the index in BARS of the one bar expected to show, testing
		// both sides of 25, 50 and 75.
		int[][] cases = { { 24, 0 }, { 25, 1 }, { 49, 1 }, { 50, 2 }, { 74, 2 }, { 75, 3 } };
		for (int[] c : cases)
		{
			activity.updateProgressBar(c[0], false);
			for (int bar = 0; bar < 4; bar++)
			{
				ProgressBar view = (ProgressBar) activity.findViewById(BARS[bar]);
				assertEquals(c[0] + "%", bar == c[1] ? View.VISIBLE : View.GONE, view.getVisibility());
			}
			assertEquals(c[0], ((ProgressBar) activity.findViewById(BARS[c[1]])).getProgress());
		}
		// With the second argument true, the red bar shows even at 80 percent.
		activity.updateProgressBar(80, true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.redProgressBar).getVisibility());
	}

	@Test
	public void isValidWordRefusesEachKindOfWord() throws Exception
	{
		launch();
		startGameWith("education");
		// Preloading the list with " date" makes "DATE" a repeat, so the repeat check ignores
		// case.
		activity.wordList.setText(" date");
		// isValidWord reads this static flag to decide whether the centre letter was used.
		PlayWordPoly.centerClicked = false;
		assertFalse(activity.isValidWord("note"));
		assertEquals(activity.getString(R.string.letterincentermustbeincluded), toast());
		PlayWordPoly.centerClicked = true;
		assertFalse(activity.isValidWord("not"));
		assertEquals(activity.getString(R.string.wordmustbeatleastfourletters), toast());
		assertFalse(activity.isValidWord("DATE"));
		assertEquals(activity.getString(R.string.wordexists), toast());
		for (int length = 4; length <= 9; length++)
		{
			// Resetting the toasts makes sure the toast checked next came from this call.
			ShadowToast.reset();
			assertFalse(activity.isValidWord("qqqqqqqqq".substring(0, length)));
			assertEquals(activity.getString(R.string.wordisnotvalid), toast());
		}
	}

	@Test
	public void theFirstSixSevenAndEightLetterWordsAreCheered() throws Exception
	{
		launch();
		startGameWith("education");
		// isValidWord accepts "dragon" and "broken", which education's letters cannot spell, so it
		// does not check the tiles; only the first six-, seven- and eight-letter words get a
		// special toast, while a second six-letter word and a nine-letter word get the usual one.
		PlayWordPoly.centerClicked = true;
		assertTrue(activity.isValidWord("dragon"));
		assertEquals(activity.getString(R.string.firstsixletterword), toast());
		assertTrue(activity.isValidWord("broken"));
		assertEquals(activity.getString(R.string.wordisvalid), toast());
		assertTrue(activity.isValidWord("caution"));
		assertEquals(activity.getString(R.string.firstsevenletterword), toast());
		assertTrue(activity.isValidWord("counters"));
		assertEquals(activity.getString(R.string.firsteightletterword), toast());
		assertTrue(activity.isValidWord("education"));
		assertEquals(activity.getString(R.string.wordisvalid), toast());
	}
}
