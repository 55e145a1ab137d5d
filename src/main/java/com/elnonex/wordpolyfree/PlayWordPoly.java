/*
 * Runs a word game on one Activity: getWord draws a nine-letter word from resource word lists and
 * shuffles its letters over a center tile and four squares. Each square is split diagonally into a
 * top and a bottom half, and the player taps tiles to build words that must use the center letter.
 * Word lists load on a background thread started in onCreate, and the start and resume buttons
 * wait for it before a game opens. findValidWords fixes how many four- to eight-letter words the
 * board allows; each accepted word advances the counter and the colored progress bar until
 * gameEnded sees all of them found. Game state is written to SharedPreferences on stop and when
 * leaving by back, and onCreate reads it back so the menu can offer to resume, while static press
 * flags are shared by the tile listeners and resetGameView and a separate group of methods fills
 * and inspects a nine-by-nine digit grid with letters mapped onto it.
 */
package com.elnonex.wordpolyfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class PlayWordPoly extends Activity
{

	/**
	 * Name of the SharedPreferences file that loadPreferences, savePreferences and resumeGame read
	 * and write; every saved game field and setting lives under its keys.
	 */
	public static final String PREFS_NAME = "WordPolyPrefs";
	final String TAG = "PlayWordPoly";
	/**
	 * Keys into soundPoolMap. playSound looks up the loaded SoundPool id by these numbers, so each
	 * value passed to it must match a put made in init.
	 */
	public static final int SOUND_BLIP = 1;
	public static final int SOUND_CREAK = 2;
	public static final int SOUND_EXPLOSION = 3;
	public static final int SOUND_LASER_DELETE = 4;
	public static final int SOUND_BUTTON_CLICK = 5;
	/**
	 * Set true in onResume and false in onPause; the menu callbacks also clear it while the
	 * in-game menu is open and set it again afterwards. Only these writes appear here.
	 */
	private static boolean mGameIsRunning;
	/**
	 * Nine-by-nine digit grid stored row-major, so cell[r * 9 + c] is row r, column c;
	 * populateCell fills it with 1 to 9, and 0 marks a cell left empty after its digits all
	 * failed.
	 */
	int[] cell;
	/**
	 * Scratch shuffle of the digits 1 to 9, rebuilt by populateCell on every call before it tries
	 * them in order.
	 */
	int[] numbers;
	TextView tRandom;
	String wordListString = "";
	/**
	 * Copy of cell made by hideFields, in which -1 marks a grid position whose button was blanked.
	 */
	int[] visibleGrid;
	String[] choices;
	/**
	 * Maps a grid digit to a letter of hiddenWord; mapWord fills it from one row of cell and
	 * buildSudokuBoard reads it to label the buttons.
	 */
	Hashtable<Integer, Character> numbersToLetters;
	Vector<Integer> vHiScores;
	boolean gameResumable;
	/**
	 * Row of cell, 0 to 8, whose nine digits mapWord ties to the nine letters of hiddenWord.
	 */
	int wordLine;
	int popupline;
	boolean gameFinished;
	/**
	 * Read by hideFields and buildSudokuBoard, which treat each TableRow child as one grid row of
	 * nine buttons; tr holds the row being worked on.
	 */
	TableLayout sudokuBoard;
	TableRow tr;
	static Thread readThread1;
	static Thread readThread2;
	static Thread readThread3;
	static Thread readThread4;
	static Thread readThread5;
	static Thread readThread6;
	/**
	 * True once the hidden word has appeared in the player's list. gameEnded checks it so the
	 * found dialog shows only once, and it is saved and restored with the game.
	 */
	boolean wordDiscovered;
	ProgressBar yellowProgressBar;
	ProgressBar greenProgressBar;
	ProgressBar redProgressBar;
	ProgressBar blueProgressBar;
	Button wordButton;
	TextView wordList;
	TextView wordText;
	ImageButton clearButton;
	ImageButton submitButton;
	TextView tGameTitle;
	TextView tHiScoreTitle;
	TextView tHiScores;
	/**
	 * True while a game screen is active; onKeyDown and onPrepareOptionsMenu branch on it to
	 * choose between in-game and menu behavior.
	 */
	boolean gameOn;
	String[] nineLetterWordsArray;
	String[] eightLetterWordsArray;
	String[] sevenLetterWordsArray;
	String[] sixLetterWordsArray;
	String[] fiveLetterWordsArray;
	String[] fourLetterWordsArray;
	String[] threeLetterWordsArray;
	/**
	 * Percentage last passed to updateProgressBar, 0 to 100, which decides which colored bar is
	 * shown.
	 */
	int progress;
	/**
	 * hiddenWord is the nine-letter word picked by getWord, and every accepted word must be
	 * spelled from its letters. randomizedWord holds the same letters shuffled and uppercased, and
	 * startGame lays them on the tiles by index.
	 */
	CharSequence hiddenWord = "";
	CharSequence randomizedWord = "";
	TextView tCounter;
	/**
	 * Number of accepted words of four to eight letters; compared with totalWordCount both for the
	 * progress percentage and to end the game.
	 */
	int discoveredWordCount;
	Dialog gameOver;
	Button gameOverButton;
	int progressPoints;
	Button startGameButton;
	Button resumeGameButton;
	Button helpButton;
	int lastChoice;
	protected Dialog selectionDialog;
	/**
	 * Word lists filled by readThread1 from array resources, one per length. They are static, so
	 * every instance shares them; isValidWord looks words up in them and findValidWords scans
	 * them.
	 */
	static ArrayAdapter<CharSequence> nineLetterWordsAdapter, eightLetterWordsAdapter, sevenLetterWordsAdapter,
			sixLetterWordsAdapter, fiveLetterWordsAdapter, fourLetterWordsAdapter, threeLetterWordsAdapter;
	/**
	 * Pressed state of the center tile and of each half of the four squares. Each tap toggles one
	 * flag, and the flag alone decides whether the tap appends or removes that tile's letter;
	 * resetGameView clears all nine.
	 */
	static boolean centerClicked = false;
	static boolean square1topClicked = false;
	static boolean square1bottomClicked = false;
	static boolean square2topClicked = false;
	static boolean square2bottomClicked = false;
	static boolean square3topClicked = false;
	static boolean square3bottomClicked = false;
	static boolean square4topClicked = false;
	static boolean square4bottomClicked = false;
	/**
	 * Let isValidWord show a special message for the first six-, seven- and eight-letter word of a
	 * game; init clears them.
	 */
	static boolean firstSixLetterWordFound = false;
	static boolean firstSevenLetterWordFound = false;
	static boolean firstEightLetterWordFound = false;
	/**
	 * Ranges from 1 to 5 through the menu. hideFields blanks difficulty + 5 plus up to four more
	 * cells per row, capped at 9, so a higher number hides more.
	 */
	static int difficulty = 3;
	/**
	 * Words from the four- to eight-letter lists that the current board allows, keyed 0, 1, 2 and
	 * so on in the order found; findValidWords refills them and showResults lists them.
	 */
	static HashMap<Integer, String> fourLetterHash = new HashMap<Integer, String>();
	static HashMap<Integer, String> fiveLetterHash = new HashMap<Integer, String>();
	static HashMap<Integer, String> sixLetterHash = new HashMap<Integer, String>();
	static HashMap<Integer, String> sevenLetterHash = new HashMap<Integer, String>();
	static HashMap<Integer, String> eightLetterHash = new HashMap<Integer, String>();
	static HashMap<Character, HashMap> wordHash = new HashMap<Character, HashMap>();
	/**
	 * Sizes of the maps above, set by findValidWords; totalWordCount is their sum and is the
	 * target that discoveredWordCount must reach.
	 */
	static int threeLetterWordCount = 0;
	static int fourLetterWordCount = 0;
	static int fiveLetterWordCount = 0;
	static int sixLetterWordCount = 0;
	static int sevenLetterWordCount = 0;
	static int eightLetterWordCount = 0;
	static int totalWordCount = 0;
	private Vibrator vibrator;
	/**
	 * Toggled from the menu and saved with the preferences; vibrate and playSound do nothing while
	 * their flag is false.
	 */
	static boolean vibrateOn = true;
	static boolean soundsOn = true;
	/**
	 * Rebuilt by init each time the menu is shown; soundPoolMap turns the SOUND_ constants into
	 * the ids that SoundPool.load returned.
	 */
	static SoundPool soundPool;
	static HashMap<Integer, Integer> soundPoolMap;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Sets up empty state, starts the background load of the word lists, then restores the
		// saved preferences before init, so that init already knows whether a game can be resumed.
		super.onCreate(savedInstanceState);
		vHiScores = new Vector<Integer>(5);
		gameResumable = false;
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		gameOn = false;
		wordDiscovered = true;
		// Locking to portrait keeps a rotation from recreating the activity and restarting the
		// word loading.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		// The three 81-entry arrays hold one value per square of a nine-by-nine grid for the grid
		// methods further down.
		cell = new int[81];
		choices = new String[81];
		visibleGrid = new int[81];
		Log.d(TAG, "Starting to read arrays to adapters");
		// Loads the word lists off the main thread. The nine-letter list is read first because
		// getWord needs it to pick the hidden word; the start and resume buttons wait until the
		// whole thread has ended, so the other lists are complete before a game is checked against
		// them.
		readThread1 = new Thread(new Runnable()
		{
			public void run()
			{
				Log.d(TAG, "Starting to read adapters");
				Log.d(TAG, "Starting to read adapter 9");
				nineLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.nineletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 9");
				Log.d(TAG, "Starting to read adapter 4");
				fourLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.fourletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 4");
				Log.d(TAG, "Starting to read adapter 5");
				fiveLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.fiveletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 5");
				Log.d(TAG, "Starting to read adapter 6");
				sixLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.sixletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 6");
				Log.d(TAG, "Starting to read adapter 7");
				sevenLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.sevenletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 7");
				Log.d(TAG, "Starting to read adapter 8");
				eightLetterWordsAdapter = ArrayAdapter.createFromResource(PlayWordPoly.this, R.array.eightletterwords,
						android.R.layout.simple_spinner_dropdown_item);
				Log.d(TAG, "Finished reading adapter 8");
				Log.d(TAG, "Finished reading adapters");
			}
		});
		// As a daemon thread, the loader does not keep the process alive if the activity goes away
		// while it is still reading.
		readThread1.setDaemon(true);
		readThread1.start();
		Log.d(TAG, "Word reading thread started...");
		// Preferences must be read before init, which shows or hides the resume button according
		// to gameResumable.
		loadPreferences();
		init();
	}

	/**
	 * Waits, checking once a second, until the four-letter list is loaded. It then groups the
	 * words in a two-level map by first and second letter and keeps the remaining letters in a
	 * vector: the word abcd adds cd under a, then b. The map is local and is only written to the
	 * log. The sleep runs on whichever thread calls this.
	 */
	public void mapToHash()
	{
		HashMap<Character, Vector> hmc = new HashMap<Character, Vector>();
		HashMap<Character, HashMap<Character, Vector<String>>> hc = new HashMap<Character, HashMap<Character, Vector<String>>>();

		HashMap<String, Character> hmws = new HashMap<String, Character>();
		HashMap<String, Vector<Character>> hws = new HashMap<String, Vector<Character>>();

		while (fourLetterWordsAdapter == null || fourLetterWordsAdapter.getCount() < 1)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}

		HashMap<Character, Vector<String>> hm = new HashMap<Character, Vector<String>>();
		for (int x = 0; x < fourLetterWordsAdapter.getCount(); x++)
		{
			CharSequence cs = fourLetterWordsAdapter.getItem(x);
			Character a = cs.charAt(0);
			Character b = cs.charAt(1);
			Vector<String> v = new Vector<String>();
			// A first letter seen for the first time gets a fresh inner map; otherwise the
			// existing one is reused, so all words sharing a first letter end up in one inner map.
			if (!hc.containsKey(a))
			{
				hm = new HashMap<Character, Vector<String>>();
			} else
			{
				hm = hc.get(a);
			}
			if (!hm.containsKey(b))
			{
				v = new Vector<String>(1000);
			} else
			{
				v = hm.get(b);
			}
			v.add("" + cs.subSequence(2, cs.length()));
			hm.put(b, v);
			hc.put(a, hm);
		}
		for (Character ch : hc.keySet())
		{
			hm = hc.get(ch);
			for (Character ch2 : hm.keySet())
			{
				for (String s : hm.get(ch2))
				{
					Log.d(TAG, "Word:" + ch + " " + ch2 + " " + s);
				}
			}
		}
	}

	public void setDifficulty(int diff)
	{
		difficulty = diff;
	}

	/**
	 * Shows the start menu, wires its buttons and rebuilds the sound pool. Runs at startup and
	 * each time a game, the results view or the back key returns to the menu, so every listener is
	 * attached to the freshly inflated views.
	 */
	public void init()
	{
		setContentView(R.layout.main);
		helpButton = (Button) findViewById(R.id.howtoplay);
		helpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showHelp();
			}
		});
		startGameButton = (Button) findViewById(R.id.startgame);
		startGameButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// While the word lists are still loading, a notice is shown and the handler then
				// spins until readThread1 ends, so startGame never reads a list that is still
				// being built.
				if (readThread1 != null && readThread1.isAlive())
				{
					Toast.makeText(PlayWordPoly.this, getString(R.string.loadingvocabulary), Toast.LENGTH_LONG).show();
				}
				while (readThread1 != null && readThread1.isAlive())
				{
				}
				vibrate();
				playSound(SOUND_BUTTON_CLICK, 0);
				gameOn = true;
				gameFinished = false;
				// When a saved game exists, starting over needs confirmation because the new game
				// replaces the saved one; Cancel only clears gameOn again, which was set just
				// above.
				if (gameResumable)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							startGame(false);
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							gameOn = false;
						}
					});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(getString(R.string.startgametitle));
					alertDialog.setMessage(getString(R.string.startgametext));
					gameResumable = true;
					alertDialog.show();
				} else
				{
					startGame(false);
				}
			}
		});
		// The resume button gets a listener only when the preferences say a game was saved;
		// otherwise it is hidden so it cannot be tapped.
		if (gameResumable)
		{
			Log.d(TAG, "Adding listener to resumeGame");
			resumeGameButton = (Button) findViewById(R.id.resumegame);
			resumeGameButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					vibrate();
					playSound(SOUND_BUTTON_CLICK, 0);
					if (readThread1 != null && readThread1.isAlive())
					{
						Toast.makeText(PlayWordPoly.this, getString(R.string.loadingvocabulary), Toast.LENGTH_LONG)
								.show();
					}
					while (readThread1 != null && readThread1.isAlive())
					{
					}
					gameOn = true;
					gameFinished = false;
					resumeGame();
				}
			});
		} else
		{
			resumeGameButton = (Button) findViewById(R.id.resumegame);
			resumeGameButton.setVisibility(Button.INVISIBLE); // hide
		}
		Log.d(TAG, "Game is resumable:" + gameResumable);
		// Cleared so the special messages for the first six-, seven- and eight-letter words show
		// again in the next game.
		firstSixLetterWordFound = false;
		firstSevenLetterWordFound = false;
		firstEightLetterWordFound = false;
		// A new SoundPool with up to four simultaneous streams on the music stream is built each
		// time init runs, in place of the last one; playSound needs it.
		if (soundPool != null)
		{
			soundPool.release();
		}
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SOUND_BLIP, soundPool.load(this, R.raw.button3, 1));
		soundPoolMap.put(SOUND_CREAK, soundPool.load(this, R.raw.doorsqueak1, 1));
		soundPoolMap.put(SOUND_EXPLOSION, soundPool.load(this, R.raw.explosionandrumble, 1));
		soundPoolMap.put(SOUND_LASER_DELETE, soundPool.load(this, R.raw.deletelaser18, 1));
		soundPoolMap.put(SOUND_BUTTON_CLICK, soundPool.load(this, R.raw.buttonclick16, 1));
	}

	/**
	 * Rebuilds a saved game from the preferences. The game layout is inflated, the saved list,
	 * words and counters are read back, and gameEnded(true) runs before startGame(true), which
	 * keeps hiddenWord and randomizedWord instead of drawing a new word. startGame then replaces
	 * the list set here with wordListString, which holds the same stored list once loadPreferences
	 * or a save path has set it.
	 */
	public void resumeGame()
	{
		Log.d(TAG, "resumeGame called:Game is resumable:" + gameResumable);
		setContentView(R.layout.polygamenew);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		wordList = (TextView) findViewById(R.id.wordlist);
		wordList.setText(settings.getString("wordList", ""));
		hiddenWord = settings.getString("hiddenWord", "");
		randomizedWord = settings.getString("randomizedWord", "");
		progressPoints = settings.getInt("progressPoints", 0);
		discoveredWordCount = settings.getInt("discoveredWordCount", 0);
		updateProgressBar(progressPoints, false);
		// Uses the saved totalWordCount; if it equals the saved found count, the game-over dialog
		// appears at once. Because check is true, nothing else moves the player off this screen.
		gameEnded(true);
		startGame(true);
	}

	/**
	 * Sets up the play screen. A new game inflates the layout, draws and shuffles a hidden word
	 * and zeroes the counters, while a resumed game keeps them. Both paths then recount the valid
	 * words and place randomizedWord on the tiles: index 0 in the center, 1 and 2 on the top and
	 * bottom of square 1, and so on up to 8. Last come the touch, clear and submit listeners.
	 * randomizedWord must hold at least nine characters.
	 */
	public void startGame(boolean resume)
	{
		if (!resume)
		{
			setContentView(R.layout.polygamenew);
			getWord();
			Log.d(TAG, "Hidden word is:" + hiddenWord);
			wordListString = "";
			updateProgressBar(0, true);
			discoveredWordCount = 0;
			wordDiscovered = false;
		}
		// The tile flags are static and may still hold the taps of the game that was left.
		resetGameView();
		// totalWordCount is recomputed here for the current hidden word, so the counter below and
		// the progress math both use this game's target.
		findValidWords();
		// fill text counter
		TextView tv = (TextView) findViewById(R.id.totalWordCount);
		tv.setText("" + totalWordCount);
		TextView tv1 = (TextView) findViewById(R.id.discoveredWords);
		tv1.setText("" + discoveredWordCount);

		wordButton = (Button) findViewById(R.id.word);
		final ImageView centerboard = (ImageView) findViewById(R.id.centerboard);
		TextView tv2 = (TextView) findViewById(R.id.lettercenter);
		tv2.setText("" + randomizedWord.charAt(0));

		// The center tile carries a single letter, so a click just toggles it: unpressed appends
		// its letter to the word, and pressed removes the first occurrence of that letter from the
		// word.
		centerboard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TextView tv = (TextView) findViewById(R.id.lettercenter);
				CharSequence wordText = wordButton.getText();
				if (!centerClicked)
				{
					centerboard.setImageDrawable(getResources().getDrawable(R.drawable.centerboardpressed));
					wordText = wordText.toString() + tv.getText().toString();
					wordButton.setText(wordText);
				} else
				{
					centerboard.setImageDrawable(getResources().getDrawable(R.drawable.centerboard2));
					wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
					wordButton.setText(wordText);
				}
				centerClicked = !centerClicked;
			}
		});

		final ImageView square1 = (ImageView) findViewById(R.id.square1);
		final ImageView square2 = (ImageView) findViewById(R.id.square2);
		final ImageView square3 = (ImageView) findViewById(R.id.square3);
		final ImageView square4 = (ImageView) findViewById(R.id.square4);
		TextView tv3 = (TextView) findViewById(R.id.letter1top);
		tv3.setText("" + randomizedWord.charAt(1));
		TextView tv4 = (TextView) findViewById(R.id.letter1bottom);
		tv4.setText("" + randomizedWord.charAt(2));
		// Square 1 holds two letters, split along its diagonal. A touch where x is at least y lies
		// on or above the line from the top-left to the bottom-right corner and toggles the top
		// letter; any other touch toggles the bottom letter. A touch at (40, 10) gives 30 and
		// picks the top letter, while (10, 40) gives -30 and picks the bottom one. Only
		// ACTION_DOWN is handled, so each touch toggles once.
		square1.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				boolean handledHere = false;
				final int action = ev.getAction();
				float eventX = -1;
				float eventY = -1;
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						eventX = ev.getX();
						eventY = ev.getY();
						handledHere = true;
						CharSequence wordText = wordButton.getText();
						float direction = eventX - eventY;
						if (direction >= 0)
						{
							TextView tv = (TextView) findViewById(R.id.letter1top);
							// The image depends on both halves. Pressing this half while the other
							// is pressed shows both halves pressed, and releasing it while both
							// are pressed shows only the other half. Releasing the only pressed
							// half shows the plain square. Releasing removes the first occurrence
							// of the letter from the word.
							if (square1topClicked || square1bottomClicked)
							{
								if (square1bottomClicked && !square1topClicked)
								{
									square1.setImageDrawable(getResources().getDrawable(
											R.drawable.square1topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square1topClicked && square1bottomClicked)
								{
									square1.setImageDrawable(getResources().getDrawable(R.drawable.square1bottompressed));
									// graphics for top not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square1.setImageDrawable(getResources().getDrawable(R.drawable.square1));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square1.setImageDrawable(getResources().getDrawable(R.drawable.square1toppressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square1topClicked = !square1topClicked;
						} else
						{
							TextView tv = (TextView) findViewById(R.id.letter1bottom);
							if (square1bottomClicked || square1topClicked)
							{
								// top and bottom
								if (square1topClicked && !square1bottomClicked)
								{
									square1.setImageDrawable(getResources().getDrawable(
											R.drawable.square1topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square1topClicked && square1bottomClicked)
								{
									square1.setImageDrawable(getResources().getDrawable(R.drawable.square1toppressed));
									// graphics for bottom not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square1.setImageDrawable(getResources().getDrawable(R.drawable.square1));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square1.setImageDrawable(getResources().getDrawable(R.drawable.square1bottompressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square1bottomClicked = !square1bottomClicked;
						}
				}
				return handledHere;
			}
		});

		TextView tv5 = (TextView) findViewById(R.id.letter2top);
		tv5.setText("" + randomizedWord.charAt(3));
		TextView tv6 = (TextView) findViewById(R.id.letter2bottom);
		tv6.setText("" + randomizedWord.charAt(4));
		// Squares 2 and 3 are split along the other diagonal: x + y - height at or below 0 puts
		// the touch on or above the line from the bottom-left to the top-right corner and toggles
		// the top letter. With a height of 100, a touch at (20, 30) gives -50 and picks the top
		// letter, while (70, 60) gives 30 and picks the bottom one. The image and append or remove
		// rules match square 1.
		square2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				boolean handledHere = false;
				final int action = ev.getAction();
				float eventX = -1;
				float eventY = -1;
				int height = v.getHeight();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						eventX = ev.getX();
						eventY = ev.getY();
						handledHere = true;
						CharSequence wordText = wordButton.getText();
						float direction = eventY - height + eventX;
						if (direction <= 0)
						{
							TextView tv = (TextView) findViewById(R.id.letter2top);
							if (square2topClicked || square2bottomClicked)
							{
								if (square2bottomClicked && !square2topClicked)
								{
									square2.setImageDrawable(getResources().getDrawable(
											R.drawable.square2topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square2topClicked && square2bottomClicked)
								{
									square2.setImageDrawable(getResources().getDrawable(R.drawable.square2bottompressed));
									// graphics for top not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square2.setImageDrawable(getResources().getDrawable(R.drawable.square2));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square2.setImageDrawable(getResources().getDrawable(R.drawable.square2toppressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square2topClicked = !square2topClicked;
						} else
						{
							TextView tv = (TextView) findViewById(R.id.letter2bottom);
							if (square2bottomClicked || square2topClicked)
							{
								// top and bottom
								if (!square2bottomClicked && square2topClicked)
								{
									square2.setImageDrawable(getResources().getDrawable(
											R.drawable.square2topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square2topClicked && square2bottomClicked)
								{
									square2.setImageDrawable(getResources().getDrawable(R.drawable.square2toppressed));
									// graphics for bottom not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square2.setImageDrawable(getResources().getDrawable(R.drawable.square2));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square2.setImageDrawable(getResources().getDrawable(R.drawable.square2bottompressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square2bottomClicked = !square2bottomClicked;
						}
				}
				return handledHere;
			}
		});

		TextView tv7 = (TextView) findViewById(R.id.letter3top);
		tv7.setText("" + randomizedWord.charAt(5));
		TextView tv8 = (TextView) findViewById(R.id.letter3bottom);
		tv8.setText("" + randomizedWord.charAt(6));
		// Same split and toggle rules as square 2, applied to the letters at indexes 5 and 6 of
		// randomizedWord.
		square3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				boolean handledHere = false;
				final int action = ev.getAction();
				float eventX = -1;
				float eventY = -1;
				int height = v.getHeight();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						eventX = ev.getX();
						eventY = ev.getY();
						handledHere = true;
						CharSequence wordText = wordButton.getText();
						float direction = eventY - height + eventX;
						if (direction <= 0)
						{
							TextView tv = (TextView) findViewById(R.id.letter3top);
							if (square3topClicked || square3bottomClicked)
							{
								if (square3bottomClicked && !square3topClicked)
								{
									square3.setImageDrawable(getResources().getDrawable(
											R.drawable.square3topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square3topClicked && square3bottomClicked)
								{
									square3.setImageDrawable(getResources().getDrawable(R.drawable.square3bottompressed));
									// graphics for top not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square3.setImageDrawable(getResources().getDrawable(R.drawable.square3));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square3.setImageDrawable(getResources().getDrawable(R.drawable.square3toppressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square3topClicked = !square3topClicked;
						} else
						{
							TextView tv = (TextView) findViewById(R.id.letter3bottom);
							if (square3bottomClicked || square3topClicked)
							{
								// top and bottom
								if (!square3bottomClicked && square3topClicked)
								{
									square3.setImageDrawable(getResources().getDrawable(
											R.drawable.square3topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square3topClicked && square3bottomClicked)
								{
									square3.setImageDrawable(getResources().getDrawable(R.drawable.square3toppressed));
									// graphics for bottom not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square3.setImageDrawable(getResources().getDrawable(R.drawable.square3));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square3.setImageDrawable(getResources().getDrawable(R.drawable.square3bottompressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square3bottomClicked = !square3bottomClicked;
						}
				}
				return handledHere;
			}
		});

		TextView tv9 = (TextView) findViewById(R.id.letter4top);
		tv9.setText("" + randomizedWord.charAt(7));
		TextView tv10 = (TextView) findViewById(R.id.letter4bottom);
		tv10.setText("" + randomizedWord.charAt(8));
		// Same x minus y split as square 1, applied to the letters at indexes 7 and 8 of
		// randomizedWord.
		square4.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				boolean handledHere = false;
				final int action = ev.getAction();
				float eventX = -1;
				float eventY = -1;
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						eventX = ev.getX();
						eventY = ev.getY();
						handledHere = true;
						CharSequence wordText = wordButton.getText();
						float direction = eventX - eventY;
						if (direction >= 0)
						{
							TextView tv = (TextView) findViewById(R.id.letter4top);
							if (square4topClicked || square4bottomClicked)
							{
								if (square4bottomClicked && !square4topClicked)
								{
									square4.setImageDrawable(getResources().getDrawable(
											R.drawable.square4topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square4topClicked && square4bottomClicked)
								{
									square4.setImageDrawable(getResources().getDrawable(R.drawable.square4bottompressed));
									// graphics for top not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square4.setImageDrawable(getResources().getDrawable(R.drawable.square4));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square4.setImageDrawable(getResources().getDrawable(R.drawable.square4toppressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square4topClicked = !square4topClicked;
						} else
						{
							TextView tv = (TextView) findViewById(R.id.letter4bottom);
							if (square4bottomClicked || square4topClicked)
							{
								// top and bottom
								if (!square4bottomClicked && square4topClicked)
								{
									square4.setImageDrawable(getResources().getDrawable(
											R.drawable.square4topandbottompressed));
									wordText = wordText.toString() + tv.getText().toString();
									wordButton.setText(wordText);
								} else if (square4topClicked && square4bottomClicked)
								{
									square4.setImageDrawable(getResources().getDrawable(R.drawable.square4toppressed));
									// graphics for bottom not clicked
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								} else
								{
									square4.setImageDrawable(getResources().getDrawable(R.drawable.square4));
									wordText = wordText.toString().replaceFirst(tv.getText().toString(), "");
									wordButton.setText(wordText);
								}
							} else
							{
								square4.setImageDrawable(getResources().getDrawable(R.drawable.square4bottompressed));
								wordText = wordText.toString() + tv.getText().toString();
								wordButton.setText(wordText);
							}
							square4bottomClicked = !square4bottomClicked;
						}
				}
				return handledHere;
			}
		});

		// Clears the whole word and releases every tile at once, since resetGameView zeroes all
		// the press flags together with the images.
		clearButton = (ImageButton) findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibrate();
				playSound(SOUND_BUTTON_CLICK, 0);
				resetGameView();
			}
		});

		submitButton = (ImageButton) findViewById(R.id.submit);
		// Accepts the built word only when isValidWord passes. The word is then added in lowercase
		// to the visible list, which is the text that the duplicate check and gameEnded read.
		// Progress is the found share in whole percent: 7 of 28 words gives 7 * 100 / 28 = 25,
		// which the yellow bar shows. The tiles reset after each accepted word.
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				vibrate();
				playSound(SOUND_BUTTON_CLICK, 0);
				wordButton = (Button) findViewById(R.id.word);
				wordList = (TextView) findViewById(R.id.wordlist);
				String tmp = wordList.getText().toString();
				String newWord = wordButton.getText().toString();
				if (newWord.length() > 0 && isValidWord(newWord))
				{
					tmp += " " + newWord;
					wordList.setText(tmp.toLowerCase());
					// Only words of four to eight letters make up totalWordCount.
					if (newWord.length() < 9)
					{
						discoveredWordCount++;
					}
					if (discoveredWordCount < 13 || discoveredWordCount < 21 || discoveredWordCount < 26)
					{
					}
					if (discoveredWordCount == 0)
					{
						progressPoints = 0;
					} else
					{
						// Integer division truncates, so 1 of 3 words gives 33; the zero branch
						// above means this line runs only after a word has been counted.
						progressPoints = discoveredWordCount * 100 / totalWordCount;
					}
					Log.d(TAG, "Progress is:" + progressPoints);
					updateProgressBar(progressPoints, false);
					TextView tv = (TextView) findViewById(R.id.totalWordCount);
					tv.setText("" + totalWordCount);
					TextView tv1 = (TextView) findViewById(R.id.discoveredWords);
					tv1.setText("" + discoveredWordCount);
					// Checks for the hidden word and for all words found; because check is true,
					// it never sends the player back to the menu here.
					gameEnded(true);
					resetGameView();
				}
			}
		});

		// Same progress computation as in submit, run once during setup so that a resumed game
		// shows its saved share.
		if (discoveredWordCount == 0)
		{
			progressPoints = 0;
		} else
		{
			progressPoints = discoveredWordCount * 100 / totalWordCount;
		}
		Log.d(TAG, "Progress is:" + progressPoints);
		updateProgressBar(progressPoints, false);
		// fill text counter
		TextView tv11 = (TextView) findViewById(R.id.totalWordCount);
		tv11.setText("" + totalWordCount);
		TextView tv12 = (TextView) findViewById(R.id.discoveredWords);
		tv12.setText("" + discoveredWordCount);

		// Shows wordListString: empty for a new game, and the saved list for a resumed one.
		wordList = (TextView) findViewById(R.id.wordlist);
		wordList.setText(wordListString);
	}

	/**
	 * Validates the tapped word and shows a toast for the outcome. The center tile must be pressed
	 * and the word needs at least four letters. It also must not already be in the visible list,
	 * and it must be in the dictionary list of its length. Lookups use the lowercased word, so
	 * only lowercase list entries can match. Length 9 is looked up in the nine-letter list, the
	 * same list getWord draws from.
	 */
	public boolean isValidWord(String mWord)
	{
		boolean valid = true;
		if (!centerClicked)
		{
			Toast.makeText(this, getString(R.string.letterincentermustbeincluded), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mWord.length() >= 4)
		{
			String tmpWords = wordList.getText().toString();
			String tmpWord = mWord.toLowerCase();
			// The list text starts with a space before the first word, so splitting yields an
			// empty first entry, which can never equal a word of four or more letters.
			String wordStringArray[] = tmpWords.split(" ");
			for (int a = 0; a < wordStringArray.length; a++)
			{
				Log.d(TAG, "Checking word " + wordStringArray[a] + " against " + tmpWord);
				if (wordStringArray[a].contentEquals(tmpWord))
				{
					Toast.makeText(this, getString(R.string.wordexists), Toast.LENGTH_SHORT).show();
					Log.d(TAG, "Word already used");
					return false;
				}
			}
			Log.d(TAG, "Word not used yet");
			if (mWord.length() == 4)
			{
				if (fourLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			} else if (mWord.length() == 5)
			{
				if (fiveLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			} else if (mWord.length() == 6)
			{
				if (sixLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					// Only the first valid six-letter word of a game gets this message; the flag
					// stays set until init clears it. The seven- and eight-letter branches follow
					// the same rule.
					if (!firstSixLetterWordFound)
					{
						Toast.makeText(this, getString(R.string.firstsixletterword), Toast.LENGTH_SHORT).show();
						firstSixLetterWordFound = true;
					} else
					{
						Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			} else if (mWord.length() == 7)
			{
				if (sevenLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					if (!firstSevenLetterWordFound)
					{
						Toast.makeText(this, getString(R.string.firstsevenletterword), Toast.LENGTH_SHORT).show();
						firstSevenLetterWordFound = true;
					} else
					{
						Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			} else if (mWord.length() == 8)
			{
				if (eightLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					if (!firstEightLetterWordFound)
					{
						Toast.makeText(this, getString(R.string.firsteightletterword), Toast.LENGTH_SHORT).show();
						firstEightLetterWordFound = true;
					} else
					{
						Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			} else if (mWord.length() == 9)
			{
				if (nineLetterWordsAdapter.getPosition(mWord.toLowerCase()) >= 0) // word exists
				{
					Log.d(TAG, "Word " + mWord + " is in the list and thus valid! ");
					valid = true;
					Toast.makeText(this, getString(R.string.wordisvalid), Toast.LENGTH_SHORT).show();
				} else
				{
					Log.d(TAG, "Word " + mWord + " is NOT in the list and thus invalid! ");
					valid = false;
					Toast.makeText(this, getString(R.string.wordisnotvalid), Toast.LENGTH_SHORT).show();
				}
			}
		} else
		{
			valid = false;
			Toast.makeText(this, getString(R.string.wordmustbeatleastfourletters), Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	/**
	 * Computes the answer set for the current board. For each length from four to eight, it scans
	 * the whole dictionary list and keeps the words that contain the center letter and can be
	 * spelled from the hidden word's letters. It then sets the per-length counts and
	 * totalWordCount. The adapters must already be loaded, which the start and resume buttons wait
	 * for.
	 */
	public void findValidWords()
	{
		// The center letter is randomizedWord's first character, lowercased to match hidden, which
		// is the hidden word in lowercase.
		char key = Character.toLowerCase(randomizedWord.charAt(0));
		Log.d(TAG, "Key char is:" + key);
		String lowerCaseHidden = hiddenWord.toString().toLowerCase();
		Log.d(TAG, "lowerCaseHidden is:" + lowerCaseHidden);
		Toast.makeText(this, getString(R.string.loadingvocabulary), Toast.LENGTH_SHORT).show();

		// drop the words found for a previous hidden word
		fourLetterHash.clear();
		fiveLetterHash.clear();
		sixLetterHash.clear();
		sevenLetterHash.clear();
		eightLetterHash.clear();

		// calculate findall words found by a subset of the hidden word given a first letter
		// loop adapter, if "found" add to hashmap
		boolean found = true;
		String hidden = lowerCaseHidden;
		int count = 0;
		Log.d(TAG, "Starting to find 4 letter words");
		for (int a = 0; a < fourLetterWordsAdapter.getCount(); a++)
		{
			found = true;
			// hidden is restored to the full word for each candidate, because the inner loop
			// consumes it letter by letter.
			hidden = lowerCaseHidden;
			String tmpWord = fourLetterWordsAdapter.getItem(a).toString();
			CharSequence cs = fourLetterWordsAdapter.getItem(a);
			// A candidate qualifies when it contains the center letter and its letters can be
			// taken from the hidden word, each tile's letter at most once.
			if (tmpWord.indexOf(key) >= 0) // check for center character
			{
				for (int b = 0; b < cs.length(); b++) // take each letter from the hidden word
				{
					char c = cs.charAt(b);
					// Each matched letter is cut out of the copy, so a repeated letter needs as
					// many copies in the hidden word. With hidden aabcdefgh, the candidate abba
					// takes a, then b, then fails on the second b because no b remains, so it is
					// rejected.
					if (hidden.indexOf(c) < 0)
					{
						found = false;
						break;
					}
					hidden = hidden.substring(0, hidden.indexOf(c)) + hidden.substring(hidden.indexOf(c) + 1);
				}
			} else
			{
				found = false;
			}
			if (found)
			{
				// count runs 0, 1, 2 and so on, so the keys stay dense and a loop from 0 to size -
				// 1 reaches every word.
				fourLetterHash.put(count, tmpWord);
				count++;
			}
		}
		Log.d(TAG, "Finished to find 4 letter words");

		// The same filter repeats for five- to eight-letter words, each list with its own key
		// counter starting again at 0.
		count = 0;
		Log.d(TAG, "Starting to find 5 letter words");
		for (int a = 0; a < fiveLetterWordsAdapter.getCount(); a++)
		{
			found = true;
			hidden = lowerCaseHidden;
			String tmpWord = fiveLetterWordsAdapter.getItem(a).toString();
			CharSequence cs = fiveLetterWordsAdapter.getItem(a);
			if (tmpWord.indexOf(key) >= 0) // check for center character
			{
				for (int b = 0; b < cs.length(); b++) // take each letter from the hidden word
				{
					char c = cs.charAt(b);
					if (hidden.indexOf(c) < 0)
					{
						found = false;
						break;
					}
					hidden = hidden.substring(0, hidden.indexOf(c)) + hidden.substring(hidden.indexOf(c) + 1);
				}
			} else
			{
				found = false;
			}
			if (found)
			{
				fiveLetterHash.put(count, tmpWord);
				count++;
			}
		}
		Log.d(TAG, "Finished to find 5 letter words");

		count = 0;
		Log.d(TAG, "Starting to find 6 letter words");
		for (int a = 0; a < sixLetterWordsAdapter.getCount(); a++)
		{
			found = true;
			hidden = lowerCaseHidden;
			String tmpWord = sixLetterWordsAdapter.getItem(a).toString();
			CharSequence cs = sixLetterWordsAdapter.getItem(a);
			if (tmpWord.indexOf(key) >= 0) // check for center character
			{
				for (int b = 0; b < cs.length(); b++) // take each letter from the hidden word
				{
					char c = cs.charAt(b);
					if (hidden.indexOf(c) < 0)
					{
						found = false;
						break;
					}
					hidden = hidden.substring(0, hidden.indexOf(c)) + hidden.substring(hidden.indexOf(c) + 1);
				}
			} else
			{
				found = false;
			}
			if (found)
			{
				sixLetterHash.put(count, tmpWord);
				count++;
			}
		}
		Log.d(TAG, "Finished to find 6 letter words");

		count = 0;
		Log.d(TAG, "Starting to find 7 letter words");
		for (int a = 0; a < sevenLetterWordsAdapter.getCount(); a++)
		{
			found = true;
			hidden = lowerCaseHidden;
			String tmpWord = sevenLetterWordsAdapter.getItem(a).toString();
			CharSequence cs = sevenLetterWordsAdapter.getItem(a);
			if (tmpWord.indexOf(key) >= 0) // check for center character
			{
				for (int b = 0; b < cs.length(); b++) // take each letter from the hidden word
				{
					char c = cs.charAt(b);
					if (hidden.indexOf(c) < 0)
					{
						found = false;
						break;
					}
					hidden = hidden.substring(0, hidden.indexOf(c)) + hidden.substring(hidden.indexOf(c) + 1);
				}
			} else
			{
				found = false;
			}
			if (found)
			{
				sevenLetterHash.put(count, tmpWord);
				count++;
			}
		}
		Log.d(TAG, "Finished to find 7 letter words");

		count = 0;
		Log.d(TAG, "Starting to find 8 letter words");
		for (int a = 0; a < eightLetterWordsAdapter.getCount(); a++)
		{
			found = true;
			hidden = lowerCaseHidden;
			String tmpWord = eightLetterWordsAdapter.getItem(a).toString();
			CharSequence cs = eightLetterWordsAdapter.getItem(a);
			if (tmpWord.indexOf(key) >= 0) // check for center character
			{
				for (int b = 0; b < cs.length(); b++) // take each letter from the hidden word
				{
					char c = cs.charAt(b);
					if (hidden.indexOf(c) < 0)
					{
						found = false;
						break;
					}
					hidden = hidden.substring(0, hidden.indexOf(c)) + hidden.substring(hidden.indexOf(c) + 1);
				}
			} else
			{
				found = false;
			}
			if (found)
			{
				eightLetterHash.put(count, tmpWord);
				count++;
			}
		}
		Log.d(TAG, "Finished to find 8 letter words");

		Log.d(TAG, "Found " + fourLetterHash.size() + " matching 4 letter words to the word:" + lowerCaseHidden);
		fourLetterWordCount = fourLetterHash.size();
		for (int c = 0; c < fourLetterHash.size(); c++)
		{
		}
		Log.d(TAG, "Found " + fiveLetterHash.size() + " matching 5 letter words to the word:" + lowerCaseHidden);
		fiveLetterWordCount = fiveLetterHash.size();
		for (int c = 0; c < fiveLetterHash.size(); c++)
		{
		}
		Log.d(TAG, "Found " + sixLetterHash.size() + " matching 6 letter words to the word:" + lowerCaseHidden);
		sixLetterWordCount = sixLetterHash.size();
		for (int c = 0; c < sixLetterHash.size(); c++)
		{
		}
		Log.d(TAG, "Found " + sevenLetterHash.size() + " matching 7 letter words to the word:" + lowerCaseHidden);
		sevenLetterWordCount = sevenLetterHash.size();
		for (int c = 0; c < sevenLetterHash.size(); c++)
		{
			Log.d(TAG, "Word nr " + c + " matches:" + sevenLetterHash.get(c));
		}
		Log.d(TAG, "Found " + eightLetterHash.size() + " matching 8 letter words to the word:" + lowerCaseHidden);
		eightLetterWordCount = eightLetterHash.size();
		for (int c = 0; c < eightLetterHash.size(); c++)
		{
			Log.d(TAG, "Word nr " + c + " matches:" + eightLetterHash.get(c));
		}
		// Nine-letter words are left out of the target, which matches submit counting only words
		// of fewer than nine letters.
		totalWordCount = fourLetterWordCount + fiveLetterWordCount + sixLetterWordCount + sevenLetterWordCount
				+ eightLetterWordCount;
		Log.d(TAG, "Total word count is:" + totalWordCount);
	}

	/**
	 * Returns the board to no tile pressed: clears all nine press flags, restores every tile image
	 * and empties the word. Flags and images must change together, since the touch listeners
	 * choose between append and remove from the flags alone.
	 */
	public void resetGameView()
	{
		centerClicked = false;
		square1topClicked = false;
		square1bottomClicked = false;
		square2topClicked = false;
		square2bottomClicked = false;
		square3topClicked = false;
		square3bottomClicked = false;
		square4topClicked = false;
		square4bottomClicked = false;
		center = (ImageView) findViewById(R.id.centerboard);
		q1 = (ImageView) findViewById(R.id.square1);
		q2 = (ImageView) findViewById(R.id.square2);
		q3 = (ImageView) findViewById(R.id.square3);
		q4 = (ImageView) findViewById(R.id.square4);
		center.setImageDrawable(getResources().getDrawable(R.drawable.centerboard2));
		q1.setImageDrawable(getResources().getDrawable(R.drawable.square1));
		q2.setImageDrawable(getResources().getDrawable(R.drawable.square2));
		q3.setImageDrawable(getResources().getDrawable(R.drawable.square3));
		q4.setImageDrawable(getResources().getDrawable(R.drawable.square4));
		wordButton = (Button) findViewById(R.id.word);
		wordButton.setText("");
	}

	/**
	 * Tile views looked up afresh by resetGameView on each call, because the layout may have been
	 * inflated again since the last call.
	 */
	ImageView center;
	ImageView q1;
	ImageView q2;
	ImageView q3;
	ImageView q4;

	/**
	 * Shows exactly one of four bars, colored by band, and sets its value. reset forces 0 and
	 * ignores add; otherwise add is taken as the new percentage, not added to the old one. For
	 * example, 49 shows the yellow bar, 50 the blue one and 100 the green one.
	 */
	void updateProgressBar(int add, boolean reset)
	{
		if (reset)
		{
			progress = 0;
		} else
		{
			progress = add;
		}
		redProgressBar = (ProgressBar) findViewById(R.id.redProgressBar);
		yellowProgressBar = (ProgressBar) findViewById(R.id.yellowProgressBar);
		blueProgressBar = (ProgressBar) findViewById(R.id.blueProgressBar);
		greenProgressBar = (ProgressBar) findViewById(R.id.greenProgressBar);

		redProgressBar.setVisibility(View.GONE);
		yellowProgressBar.setVisibility(View.GONE);
		blueProgressBar.setVisibility(View.GONE);
		greenProgressBar.setVisibility(View.GONE);

		if (progress < 25)
		// Progress is red, between 0 and 25%
		{
			redProgressBar.setVisibility(View.VISIBLE);
			redProgressBar.setProgress(progress);
		} else if (progress < 50)
		// Progress is yellow, between 25 and 50%
		{
			yellowProgressBar.setVisibility(View.VISIBLE);
			yellowProgressBar.setProgress(progress);
		} else if (progress < 75)
		// Progress is blue, between 50 and 75%
		{
			blueProgressBar.setVisibility(View.VISIBLE);
			blueProgressBar.setProgress(progress);
		} else
		// Progress is green, between 75 and 100%
		{
			greenProgressBar.setVisibility(View.VISIBLE);
			greenProgressBar.setProgress(progress);
		}
	}

	// feed word to the polyarea
	public void getWord()
	{
		// Picks the hidden word at random from the nine-letter list and shuffles its letters into
		// randomizedWord. Before that it spins on the calling thread until the list exists and has
		// at least one entry.
		while (nineLetterWordsAdapter == null || nineLetterWordsAdapter.getCount() < 1)
		{
		}
		int words = nineLetterWordsAdapter.getCount();
		// Seeded with the current time in milliseconds; the same generator both picks the word and
		// shuffles its letters.
		Random generator = new Random(Calendar.getInstance().getTimeInMillis());
		int wordNumber = generator.nextInt(words);
		hiddenWord = nineLetterWordsAdapter.getItem(wordNumber);
		Log.d(TAG, "Hidden word is:" + hiddenWord);

		String tmpSeq = hiddenWord.toString();
		String tmpRandomWord = "";

		// randomize letter order
		for (int a = 0; a < hiddenWord.length(); a++)
		{
			// Each round removes one random letter from tmpSeq and appends it to the result, a
			// draw without replacement, so the result is a permutation of all nine letters.
			int letter = generator.nextInt(tmpSeq.length());
			tmpRandomWord = tmpRandomWord + tmpSeq.charAt(letter);
			tmpSeq = tmpSeq.substring(0, letter) + tmpSeq.substring(letter + 1, tmpSeq.length());
		}

		// The center tile shows the first letter of the shuffle. If that letter is one of these
		// ten, it is swapped with the first letter of the word that is not among them; if every
		// letter is among them, the order stays as it is.
		char commonLetters[] = new char[10];
		commonLetters[0] = 'e';
		commonLetters[1] = 'a';
		commonLetters[2] = 'r';
		commonLetters[3] = 'i';
		commonLetters[4] = 'o';
		commonLetters[5] = 't';
		commonLetters[6] = 'n';
		commonLetters[7] = 's';
		commonLetters[8] = 'l';
		commonLetters[9] = 'c';

		// check if first letter is common, in that case swap with some other character
		char firstLetter = tmpRandomWord.charAt(0);
		for (char c : commonLetters)
		{
			if (firstLetter == c)
			{
				Log.d(TAG, "First letter is common - swapping it.");
				boolean match;
				char letters[] = tmpRandomWord.toCharArray();
				for (char letter : letters)
				{
					match = false;
					for (char common : commonLetters)
					{
						if (letter == common)
						{
							match = true;
						}
					}
					if (!match)
					{
						// Worked swap: tabxlmore starts with t, a is also in the set, and b is the
						// first other letter, at index 2. The next line puts b in front, giving
						// babxlmore, and the one after writes t at index 2, giving batxlmore.
						// indexOf cannot return 0 here, because the letter at 0 is in the set.
						int swapLetter = tmpRandomWord.indexOf(letter);
						tmpRandomWord = letter + tmpRandomWord.substring(1);
						tmpRandomWord =tmpRandomWord.substring(0, swapLetter) + firstLetter + tmpRandomWord.substring(swapLetter + 1);
						Log.d(TAG, "Swapped first letter " + firstLetter + " to " + letter);
						break;
					}
				}
				break;
			}
		}
		// Uppercased for display; findValidWords lowercases the center letter again before
		// comparing.
		randomizedWord = tmpRandomWord.toUpperCase();
		Log.d(TAG, "Randomized word is:" + randomizedWord);
	}

	/**
	 * Checks the end conditions after a change. The hidden word counts as found when its lowercase
	 * form occurs anywhere in the list text, and its dialog shows once per game through
	 * wordDiscovered. When every counted word has been found, the game-over dialog appears and
	 * names the hidden word if it was never found. With check false and the game not over, the
	 * player goes back to the menu with the game kept resumable.
	 */
	public void gameEnded(boolean check)
	{
		boolean wordFound = false;
		wordList = (TextView) findViewById(R.id.wordlist);
		if (wordList.getText().toString().contains(hiddenWord.toString().toLowerCase()))
		{
			wordFound = true;
		}
		if (!wordDiscovered && wordFound)
		{
			wordDiscovered = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayWordPoly.this);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(getString(R.string.hiddenwordfoundtitle));
			alertDialog.setMessage(getString(R.string.hiddenwordfoundtext) + " : " + hiddenWord);
			alertDialog.show();
		}
		// With a target of zero, this branch is taken as soon as gameEnded runs, since a zero
		// found count already matches.
		if (discoveredWordCount == totalWordCount)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayWordPoly.this);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					gameOn = false;
					// gameResumable was set false before the dialog was shown, so OK leads to the
					// menu and then to the results view, unless the flag was set again in between.
					if (!gameResumable)
					{
						setContentView(R.layout.main);
						init();
						showResults();
					}
				}
			});
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(getString(R.string.gameovertitle));
			String message = getString(R.string.gameovertext);
			if (!wordDiscovered)
			{
				message += getString(R.string.hiddenwordwas) + "\n" + hiddenWord;
			}
			alertDialog.setMessage(message);
			gameResumable = false;
			alertDialog.show();
		} else if (!check)
		{
			// Reached from the back-key dialog after the caller has already saved, so only the
			// screen and the flags change here.
			setContentView(R.layout.main);
			gameResumable = true;
			gameOn = false;
			Toast.makeText(this, getString(R.string.savinggame), Toast.LENGTH_SHORT).show();
			init();
		}
	}

	/**
	 * Shows the hidden word and every valid word of each length, each list joined with trailing
	 * spaces. Words come out in HashMap iteration order, which need not follow the order in which
	 * they were found. The close button returns to the start menu.
	 */
	public void showResults()
	{
		setContentView(R.layout.wordview);

		TextView hiddenWordView = (TextView) findViewById(R.id.hiddenword);
		TextView fourLetterList = (TextView) findViewById(R.id.fourletterwords);
		TextView fiveLetterList = (TextView) findViewById(R.id.fiveletterwords);
		TextView sixLetterList = (TextView) findViewById(R.id.sixletterwords);
		TextView sevenLetterList = (TextView) findViewById(R.id.sevenletterwords);
		TextView eightLetterList = (TextView) findViewById(R.id.eightletterwords);
		Button close = (Button) findViewById(R.id.close);
		hiddenWordView.setText(hiddenWord);
		String words = "";
		for (String s : fourLetterHash.values())
		{
			words += s;
			words += " ";
		}
		fourLetterList.setText(words);
		words = "";
		for (String s : fiveLetterHash.values())
		{
			words += s;
			words += " ";
		}
		fiveLetterList.setText(words);
		words = "";
		for (String s : sixLetterHash.values())
		{
			words += s;
			words += " ";
		}
		sixLetterList.setText(words);
		words = "";
		for (String s : sevenLetterHash.values())
		{
			words += s;
			words += " ";
		}
		sevenLetterList.setText(words);
		words = "";
		for (String s : eightLetterHash.values())
		{
			words += s;
			words += " ";
		}
		eightLetterList.setText(words);

		close.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				setContentView(R.layout.main);
				init();
			}
		});

	}

	public void addListeners()
	{
	}

	/**
	 * Blanks cells of a built letter grid for play. It copies cell into visibleGrid, then for each
	 * row picks difficulty + 5 + 0..4 random columns, capped at 9; difficulty 3 gives 8 to 12, so
	 * 8 or 9. A column is blanked only when isInNonUniqueSquare returns true for it. A blanked
	 * button gets a ClickListener so it can be filled in, and its visibleGrid entry becomes -1.
	 */
	public void hideFields()
	{
		for (int a = 0; a < 81; a++)
		{
			visibleGrid[a] = cell[a];
		}

		Random generator = new Random(Calendar.getInstance().getTimeInMillis());
		for (int tablerow = 0; tablerow < sudokuBoard.getChildCount(); tablerow++)
		{
			tr = (TableRow) sudokuBoard.getChildAt(tablerow);
			int howManyHidden = difficulty + 5 + generator.nextInt(5);
			if (howManyHidden > 9)
			{
				howManyHidden = 9;
			}
			Vector<Integer> hiddenVec = new Vector<Integer>();
			for (int a = 0; a < howManyHidden; a++)
			{
				int toHide;
				toHide = generator.nextInt(9);
				while (hiddenVec.contains(toHide))
				{
					toHide = generator.nextInt(9);
				}
				if (isInNonUniqueSquare(toHide, tablerow))
				{
					Button nr = (Button) tr.getChildAt(toHide);
					nr.setText("");
					nr.setOnClickListener(new ClickListener());
					visibleGrid[tablerow * 9 + toHide] = -1;
				} else
				{
					// A rejected column makes the loop try again by stepping a back one, except
					// when a is 0.
					if (a > 0)
					{
						a--;
					}
				}
			}
		}
	}

	/**
	 * Links one grid row to the hidden word: the digit at column a of row wordLine maps to the
	 * a-th letter. A negative line draws a fresh hidden word from a newly built nine-letter
	 * adapter and a random row. Any other value keeps the current hiddenWord and wordLine, and the
	 * argument is not used as the row. A row filled by populateCell holds each digit 1 to 9 once,
	 * so all nine digits get a letter.
	 */
	public void mapWord(int line)
	{
		if (line < 0) // -1 signifies a new word
		{
			ArrayAdapter<CharSequence> wordsAdapter = ArrayAdapter.createFromResource(this, R.array.nineletterwords,
					android.R.layout.simple_spinner_dropdown_item);
			int words = wordsAdapter.getCount();
			Random generator = new Random(Calendar.getInstance().getTimeInMillis());
			int wordNumber = generator.nextInt(words);
			hiddenWord = wordsAdapter.getItem(wordNumber);
			Log.d(TAG, "Hidden word is:" + hiddenWord);
			wordLine = generator.nextInt(9);
		}

		for (int a = 0; a < 9; a++)
		{
			numbersToLetters.put(cell[wordLine * 9 + a], hiddenWord.charAt(a));
			Log.d(TAG, "Mapping wordline:" + wordLine + " : " + cell[wordLine * 9 + a] + " = " + hiddenWord.charAt(a));
		}
	}

	/**
	 * Writes the grid into the buttons of sudokuBoard, one TableRow per grid row. When hiddenWord
	 * is not the very empty-string literal object (the != compares references), each button shows
	 * the letter mapped to its digit; otherwise it shows the digit itself.
	 */
	public void buildSudokuBoard()
	{
		Random generator = new Random(Calendar.getInstance().getTimeInMillis());
		String buttonText;
		for (int tablerow = 0; tablerow < sudokuBoard.getChildCount(); tablerow++)
		{
			tr = (TableRow) sudokuBoard.getChildAt(tablerow);
			for (int a = 0; a < 9; a++)
			{
				Button nr = (Button) tr.getChildAt(a);
				if (hiddenWord != "")
				{
					buttonText = String.valueOf(numbersToLetters.get(new Integer(cell[tablerow * 9 + a])));
				} else
				{
					buttonText = "" + cell[tablerow * 9 + a];
				}
				nr.setText(buttonText);
			}
		}
	}

	/**
	 * Fills cell from index to 80 by depth-first backtracking. Each call shuffles 1 to 9 and tries
	 * the digits in that order at index, recursing into the next index whenever uniqueCheck
	 * accepts. The first full path returns true up the chain. If no digit leads to a full grid,
	 * the cell goes back to 0 and false tells the caller to try its next digit. Index 81 is the
	 * base case, so a call with 0 fills the whole grid in up to 82 nested calls.
	 */
	public boolean populateCell(int index)
	{
		Log.d(TAG, "Index:" + index);
		// index 0-8 first row, 9-17 second row, 72-80 last row;

		if (index != 81) // this is the base case for recursion
		{
			Random generator = new Random(Calendar.getInstance().getTimeInMillis());
			numbers = new int[9];
			// numbers[0] is drawn freely; each later slot is redrawn until its digit is new, so
			// the nine slots end up as a permutation of 1 to 9.
			numbers[0] = generator.nextInt(9) + 1;

			for (int a = 1; a < 9;)
			{
				boolean unique = true;
				int random = generator.nextInt(9) + 1;
				for (int b = 0; b < a; b++)
				{
					if (numbers[b] == random)
					{
						unique = false;
					}
				}
				if (unique)
				{
					numbers[a] = random;
					a++;
				}
			}

			for (int i = 0; i < 9; i++)
			{
				cell[index] = numbers[i];
				if (uniqueCheck(index))
				{
					if (populateCell(index + 1))
					{
						return true;
					}
				}
			}
			cell[index] = 0; // reset cell, all trials failed
			return false;

		} else
		{
			return true; // base case
		}
	}

	/**
	 * Returns false if the grid holds a swappable rectangle: two rows and two columns whose four
	 * corner cells carry two digits placed crosswise, so the two digits could trade places. The
	 * first pass pairs rows at least three apart with two columns in the same three-column band.
	 * The second pass pairs rows in one band with columns at least three apart. Each hit is
	 * logged, and the result is true only when no pass finds one.
	 */
	public boolean uniqueRects()
	{
		int cella1;
		int cella2;
		int cellb1;
		int cellb2;
		boolean result = true;
		for (int row = 0; row < 6; row++)
		{
			for (int row2 = row + 3; row2 < 9; row2++)
			{
				for (int col = 0; col < 8; col++)
				{
					for (int col2 = col + 1; col2 < 9; col2++)
					{
						// Drops column pairs that cross a band edge: col 1 with col2 2 stays, col
						// 2 with col2 4 is skipped by the first clause, and col 4 with col2 7 by
						// the second.
						if (!((col < 3 && col2 > 2) || (col < 6 && col2 > 5))) // skip values through square
						{
							cella1 = cell[row * 9 + col];
							cellb1 = cell[row2 * 9 + col];
							cella2 = cell[row * 9 + col2];
							cellb2 = cell[row2 * 9 + col2];
							// The corners match crosswise when, for example, row 0 holds 4, 7 and
							// row 3 holds 7, 4 in the same two columns: then cella1 = cellb2 = 4
							// and cella2 = cellb1 = 7.
							if (cella1 == cellb2 && cella2 == cellb1)
							{
								result = false;
								Log.d(TAG, "Square found at:(" + row + "," + col + ")-(" + row2 + "," + col2 + ")");
								Log.d(TAG, "Square vertical values  :(" + cella1 + "," + cella2 + ")-(" + cellb1 + ","
										+ cellb2 + ")");
							}
						}
					}
				}
			}
		}

		for (int row = 0; row < 6; row++)
		{
			for (int row2 = row + 1; row2 < 9; row2++)
			{
				for (int col = 0; col < 6; col++)
				{
					for (int col2 = col + 3; col2 < 9; col2++)
					{
						if (!((row < 3 && row2 > 2) || (row < 6 && row2 > 5))) // skip values through square
						{
							cella1 = cell[row * 9 + col];
							cellb1 = cell[row * 9 + col2];
							cella2 = cell[row2 * 9 + col];
							cellb2 = cell[row2 * 9 + col2];
							if (cella1 == cellb2 && cella2 == cellb1)
							{
								result = false;
								Log.d(TAG, "Square found at:(" + row + "," + col + ")-(" + row2 + "," + col2 + ")");
								Log.d(TAG, "Square horizontal values  :(" + cella1 + "," + cella2 + ")-(" + cellb1 + ","
										+ cellb2 + ")");
							}
						}
					}
				}
			}
		}

		Log.d(TAG, "Result is: " + result);
		return result;
	}

	/**
	 * Runs the same two rectangle scans as uniqueRects, but counts only rectangles that have (x,
	 * y) as a corner, x being the column and y the row. It returns false at the first such
	 * rectangle and true otherwise, so true means the cell is a corner of none; hideFields blanks
	 * only those cells.
	 */
	public boolean isInNonUniqueSquare(int x, int y)
	{
		int cella1;
		int cella2;
		int cellb1;
		int cellb2;
		boolean result = true;
		for (int row = 0; row < 6; row++)
		{
			for (int row2 = row + 3; row2 < 9; row2++)
			{
				for (int col = 0; col < 8; col++)
				{
					for (int col2 = col + 1; col2 < 9; col2++)
					{
						if (!((col < 3 && col2 > 2) || (col < 6 && col2 > 5))) // skip values through square
						{
							cella1 = cell[row * 9 + col];
							cellb1 = cell[row2 * 9 + col];
							cella2 = cell[row * 9 + col2];
							cellb2 = cell[row2 * 9 + col2];
							if (cella1 == cellb2 && cella2 == cellb1
									&& ((x == col || x == col2) && (y == row || y == row2)))
							{
								result = false;
								return result;
							}
						}
					}
				}
			}
		}

		for (int row = 0; row < 6; row++)
		{
			for (int row2 = row + 1; row2 < 9; row2++)
			{
				for (int col = 0; col < 6; col++)
				{
					for (int col2 = col + 3; col2 < 9; col2++)
					{
						if (!((row < 3 && row2 > 2) || (row < 6 && row2 > 5))) // skip values through square
						{
							cella1 = cell[row * 9 + col];
							cellb1 = cell[row * 9 + col2];
							cella2 = cell[row2 * 9 + col];
							cellb2 = cell[row2 * 9 + col2];
							if (cella1 == cellb2 && cella2 == cellb1
									&& ((x == col || x == col2) && (y == row || y == row2)))
							{
								return false;
							}
						}
					}
				}
			}
		}

		Log.d(TAG, "Result is: " + result);
		return result;
	}

	/**
	 * Tells whether cell[index] differs from every earlier cell in its column, its row and its 3x3
	 * box. Later cells are ignored because populateCell fills the grid in index order and has not
	 * set them yet.
	 */
	public boolean uniqueCheck(int index)
	{
		boolean isUnique = true;

		// vertical check
		if (index > 8)
		{
			for (int a = index - 9; a >= 0; a -= 9)
			{
				if (cell[a] == cell[index])
				{
					return false;
				}
			}
		}

		// horizontal check
		int umax = index % 9;
		// umax becomes the index of the first cell in this row: index 40 gives 40 - 4 = 36, and
		// the loop then checks 36 to 39.
		umax = index - umax;
		for (int a = umax; a < index; a++)
		{
			if (cell[a] == cell[index])
			{
				isUnique = false;
				return isUnique;
			}
		}

		// gridx is the first row of the box's band (0, 3 or 6) and gridy its first column, read
		// from index ranges: the first list matches columns 0 to 2 of every row and the second
		// columns 3 to 5. Index 40, at row 4 and column 4, gives gridx 3 and gridy 3.
		int gridx, gridy;
		// square check
		if (index < 27)
		{
			gridx = 0;
		} else
		{
			if (index < 54)
			{
				gridx = 3;
			} else
			{
				gridx = 6;
			}
		}
		if (index < 3 || (index > 8 && index < 12) || (index > 17 && index < 21) || (index > 26 && index < 30)
				|| (index > 35 && index < 39) || (index > 44 && index < 48) || (index > 53 && index < 57)
				|| (index > 62 && index < 66) || (index > 71 && index < 75))
		{
			gridy = 0;
		} else
		{
			if (index < 6 || (index > 11 && index < 15) || (index > 20 && index < 24) || (index > 29 && index < 33)
					|| (index > 38 && index < 42) || (index > 47 && index < 51) || (index > 56 && index < 60)
					|| (index > 65 && index < 69) || (index > 74 && index < 78))
			{
				gridy = 3;
			} else
			{
				gridy = 6;
			}
		}
		Log.d(TAG, "gridx:" + gridx + " gridy:" + gridy);
		// gx is the index of the box's top-left cell, 3 * 9 + 3 = 30 for index 40. The three loops
		// walk box rows starting at gx, gx + 9 and gx + 18, and only cells before index count,
		// here 30 to 32 and 39.
		int gx = gridx * 9 + gridy;
		Log.d(TAG, "gx:" + gx + " Index:" + index);
		for (int a = gx; a < gx + 3; a++)
		{
			if (a < index && cell[a] == cell[index] && a != index)
			{
				isUnique = false;
				return isUnique;
			}
		}
		for (int a = gx + 9; a < gx + 12; a++)
		{
			if (a < index && cell[a] == cell[index] && a != index)
			{
				isUnique = false;
				return isUnique;
			}
		}
		for (int a = gx + 18; a < gx + 21; a++)
		{
			if (a < index && cell[a] == cell[index] && a != index)
			{
				isUnique = false;
				break;
			}
		}
		return isUnique;
	}

	// Listen for back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed. In a game it asks whether to leave: OK saves and returns to the
		// menu, the neutral button saves and shows every valid word, and Cancel keeps playing.
		// Both saving paths copy the list text into wordListString first, since savePreferences
		// stores that field. Outside a game, back on the results view returns to the menu, and
		// anywhere else it asks before finishing the activity.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (gameOn)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(PlayWordPoly.this);
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						gameOn = false;
						gameResumable = true;
						wordList = (TextView) findViewById(R.id.wordlist);
						wordListString = wordList.getText() + "";
						// Saving before gameEnded(false) means the stored state already carries
						// gameResumable true and the current list.
						savePreferences();
						gameEnded(false);
					}
				});
				builder.setNeutralButton(getString(R.string.showwords), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						gameOn = false;
						gameResumable = true;
						wordList = (TextView) findViewById(R.id.wordlist);
						wordListString = wordList.getText() + "";
						savePreferences();
						showResults();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				builder.setCancelable(false);
				AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(getString(R.string.quitgametitle));
				alertDialog.setMessage(getString(R.string.quitgametext));
				alertDialog.show();
			} else
			{
				// A view with id close is taken to mean the results view is showing, so back
				// returns to the menu instead of offering to quit.
				if (findViewById(R.id.close) != null)
				{
					setContentView(R.layout.main);
					init();
				} else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(PlayWordPoly.this);
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							finish();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle(getString(R.string.quitapptitle));
					alertDialog.setMessage(getString(R.string.quitapptext));
					alertDialog.show();
				}
			}
			handled = true;
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Saves on every stop, so a game left by switching apps can be resumed. As back does,
		// the list of a game on screen is copied first, since savePreferences stores the field.
		if (findViewById(R.id.wordlist) != null)
		{
			wordList = (TextView) findViewById(R.id.wordlist);
			wordListString = wordList.getText() + "";
		}
		savePreferences();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// mGameIsRunning follows visibility: false while paused, and true again in onResume.
		mGameIsRunning = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGameIsRunning = true;
	}

	/**
	 * Reads back everything that savePreferences writes. The defaults describe no saved game: not
	 * resumable, empty words, zero counts, difficulty 3, and sound and vibration on.
	 */
	public void loadPreferences()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (settings != null)
		{
			gameResumable = settings.getBoolean("gameResumable", false);
			Log.d(TAG, "GameResumable retrieved as:" + gameResumable);
			wordDiscovered = settings.getBoolean("wordDiscovered", false);
			hiddenWord = settings.getString("hiddenWord", "");
			randomizedWord = settings.getString("randomizedWord", "");
			progressPoints = settings.getInt("progressPoints", 0);
			discoveredWordCount = settings.getInt("discoveredWordCount", 0);
			totalWordCount = settings.getInt("totalWordCount", 0);
			wordListString = settings.getString("wordList", "");
			difficulty = settings.getInt("difficulty", 3);
			soundsOn = settings.getBoolean("soundsOn", true);
			vibrateOn = settings.getBoolean("vibrateOn", true);
		}
	}

	/**
	 * Writes the whole game state and the settings in one edit. hiddenWord and randomizedWord are
	 * cast to String, so they must hold String objects. commit writes to storage before it
	 * returns.
	 */
	public void savePreferences()
	{
		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("hiddenWord", (String) hiddenWord);
		editor.putString("randomizedWord", (String) randomizedWord);
		editor.putInt("progressPoints", progressPoints);
		editor.putInt("discoveredWordCount", discoveredWordCount);
		editor.putInt("totalWordCount", totalWordCount);
		editor.putString("wordList", wordListString);
		Log.d(TAG, "GameResumable stored as:" + gameResumable);
		editor.putBoolean("gameResumable", gameResumable);
		editor.putBoolean("wordDiscovered", wordDiscovered);
		editor.putInt("difficulty", difficulty);
		editor.putBoolean("soundsOn", soundsOn);
		editor.putBoolean("vibrateOn", vibrateOn);
		// Commit the edits!
		editor.commit();
	}

	/**
	 * Reverse lookup in numbersToLetters: returns the first key from 0 to 8 whose letter equals
	 * letter, or -1 when none of those keys maps to it.
	 */
	public int getNumberForLetter(char letter)
	{
		for (int a = 0; a < 9; a++)
		{
			if (numbersToLetters.get(a + 0) == letter)
			{
				return a;
			}
		}
		return -1;
	}

	/**
	 * Attached by hideFields to each blanked grid button. A click opens a letter-selection dialog
	 * and tags its clear button with the grid button, so the clear handler knows which cell to
	 * blank.
	 */
	public class ClickListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			Log.d("ClickListener:onClick", "Click event");
			Context mContext = v.getContext();
			selectionDialog = new Dialog(mContext);
			selectionDialog.setTitle(R.string.selectletter);

			selectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog)
				{
					Log.d("selectionDialog.onDismiss", "Dialog dismissed.");
				}
			});

			Button clearButton = (Button) selectionDialog.findViewById(R.id.clear);
			clearButton.setTag(v);
			clearButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Button letterbutton = (Button) v.getTag();
					letterbutton.setText("");
					selectionDialog.cancel();
				}
			});
		}

		/**
		 * Handles a letter choice: the grid button comes from the tag of the clicked view and
		 * takes that view's text. gameEnded(true) then checks for the end of the game without
		 * leaving the screen.
		 */
		public class LetterListener implements View.OnClickListener
		{

			public void onClick(View v)
			{
				vibrate();
				playSound(SOUND_BUTTON_CLICK, 0);
				Button letterbutton = (Button) v.getTag();
				letterbutton.setText(((Button) v).getText());
				selectionDialog.cancel();
				gameEnded(true);
			}

		}
	}

	/**
	 * Rebuilds the menu each time it opens, since onCreateOptionsMenu adds nothing. Outside a
	 * game, the main menu shows the levels with the current difficulty checked, mapping difficulty
	 * 5 to level1 and so on down to 1 at level5. In a game the game menu is used, and
	 * mGameIsRunning is cleared while it is open. Both menus must contain sound and vibrate items,
	 * because their findItem results are used directly.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		if (!gameOn)
		{
			inflater.inflate(R.menu.menu, menu);
			if (difficulty == 5)
			{
				menu.findItem(R.id.level1).setChecked(true);
			}
			if (difficulty == 4)
			{
				menu.findItem(R.id.level2).setChecked(true);
			}
			if (difficulty == 3)
			{
				menu.findItem(R.id.level3).setChecked(true);
			}
			if (difficulty == 2)
			{
				menu.findItem(R.id.level4).setChecked(true);
			}
			if (difficulty == 1)
			{
				menu.findItem(R.id.level5).setChecked(true);
			}
		} else
		{
			PlayWordPoly.mGameIsRunning = false;
			inflater.inflate(R.menu.gamemenu, menu);
		}
		if (soundsOn)
		{
			menu.findItem(R.id.sound).setChecked(true);
		}
		if (vibrateOn)
		{
			menu.findItem(R.id.vibrate).setChecked(true);
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
			// The flag is set again only when the closed menu has no submenu item;
			// onOptionsItemSelected sets it for the sound and vibrate items during a game.
			if (menu.findItem(R.id.submenu) == null)
			{
				PlayWordPoly.mGameIsRunning = true;
			}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Sound and vibrate flip their checkbox and their flag. A level item changes difficulty
		// only when it was unchecked; tapping the checked level just unchecks it and keeps the
		// difficulty. The new settings reach storage on the next savePreferences.
		switch (item.getItemId()) {
			case R.id.sound:
				if (gameOn)
				{
					PlayWordPoly.mGameIsRunning = true;
				}
				if (item.isChecked()) {
					item.setChecked(false);
					Toast.makeText(this, "Sound is OFF", Toast.LENGTH_SHORT).show();
					soundsOn = false;
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Sound is ON", Toast.LENGTH_SHORT).show();
					soundsOn = true;
				}
				break;
			case R.id.vibrate:
				if (gameOn)
				{
					PlayWordPoly.mGameIsRunning = true;
				}
				if (item.isChecked()) {
					item.setChecked(false);
					Toast.makeText(this, "Vibrate is OFF", Toast.LENGTH_SHORT).show();
					vibrateOn = false;
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Vibrate is ON", Toast.LENGTH_SHORT).show();
					vibrateOn = true;
				}
				break;
			case R.id.showhiddenword:
				String message = getString(R.string.showhiddenword) + " " + hiddenWord;
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				break;
			case R.id.level1:
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Baby level 1 selected", Toast.LENGTH_SHORT).show();
					setDifficulty(5);
				}
				break;
			case R.id.level2:
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Turtle level 2 selected", Toast.LENGTH_SHORT).show();
					setDifficulty(4);
				}
				break;
			case R.id.level3:
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Clown level 3 selected", Toast.LENGTH_SHORT).show();
					setDifficulty(3);
				}
				break;
			case R.id.level4:
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Monkey level 4 selected", Toast.LENGTH_SHORT).show();
					setDifficulty(2);
				}
				break;
			case R.id.level5:
				if (item.isChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
					Toast.makeText(this, "Cobra level 5 selected", Toast.LENGTH_SHORT).show();
					setDifficulty(1);
				}
				break;
		}
		return true;
	}

	/**
	 * Plays a loaded sound at the music stream's current volume as a fraction of its maximum: 6 of
	 * 15 plays at 0.4. A repeats value above 1 is halved and played at double rate, so 4 becomes 2
	 * loops at twice the speed. SoundPool counts loops after the first play, so 0 plays once.
	 * sound must be a key that init put into soundPoolMap.
	 */
	public final void playSound(int sound, int repeats)
	{
		if (soundsOn)
		{
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			float rate = 1.0f;
			if (repeats > 1)
			{
				rate = 2.0f;
				repeats /= 2;
			}
			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, /* priority */
					repeats, rate);
		}
	}

	/**
	 * A 50-millisecond pulse as touch feedback, skipped while vibration is off.
	 */
	public final void vibrate()
	{
		if (vibrateOn)
		{
			vibrator.vibrate(50);
		}
	}
	/**
	 * Shows the how-to-play text in a dialog that only its OK button closes.
	 */
	public void showHelp()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayWordPoly.this);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.howtoplay));
		alertDialog.setMessage(getString(R.string.wordokuintro));
		alertDialog.show();
	}

}
