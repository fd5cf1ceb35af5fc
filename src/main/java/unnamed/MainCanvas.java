/*
 * Drives the whole game from one full-screen canvas: update(delta) advances a screen state machine
 * (startup loading, splash, menu loading, list menu, gameplay, overlay screens) and paint draws
 * whatever the current screen owns, signalling renderMonitor after each frame. Key events only set
 * bits in keyState, and update turns them into per-frame keysPressed and keysReleased edges read
 * from this object. The same object holds player progress and three record tables, which
 * loadSettings fills at startup and saveSettings writes back to one record-store record in a fixed
 * field order. Public mode, level and score fields feed recordResult and enterGameOver, which pick
 * rankIndex before saveHighScore inserts a record there.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import ru.lanvetia.stab.STABMIDlet;

public class MainCanvas extends Canvas {
	/**
	 * Table slot where the next saved record goes; starts at -1 and is only set when a score beats
	 * a stored entry.
	 */
	public int rankIndex;

	private Display display;

	public static String aboutText;

	/**
	 * While true, update counts shakeDuration down and picks new shake offsets.
	 */
	private boolean useShakeOffset;

	/**
	 * Shake time left, in the same units as update's delta.
	 */
	private long shakeDuration;

	/**
	 * Counts down by delta; once at or below zero, update picks new offsets.
	 */
	private int shakeDirectionChangeDelay;

	// Set when the shake offset has to be applied on the next paint.
	private boolean shakePassed;

	/**
	 * Offset that paint applies to the Graphics translation; zeroed when the shake ends.
	 */
	private int shakeOffsetX;

	private int shakeOffsetY;

	public EntryForm userInfoEntryForm;

	/**
	 * Earned achievements, saved with the settings.
	 */
	public boolean[] achievements;

	/**
	 * Set alongside achievements in recordResult and cleared only by the constructor and
	 * resetProgress.
	 */
	public boolean[] newAchievements;

	/**
	 * Energy at the end of the level; recordResult copies it into remainingEnergy in campaign
	 * mode.
	 */
	public int levelEnergy;

	/**
	 * Campaign rank from 0 to 4, raised by recordResult and named by getRankName.
	 */
	public int rank;

	/**
	 * Energy carried between campaign levels; starts and resets at 20.
	 */
	public int remainingEnergy;

	/**
	 * Index of the next campaign level; startNewGame plays it and recordResult advances it.
	 */
	public int campaignLevel;

	/**
	 * Campaign totals, summed from the level values in recordResult and saved with the settings.
	 */
	public int totalHits;

	public int totalShots;

	/**
	 * Per-level values read by recordResult and saveHighScore.
	 */
	public int levelHits;

	public int levelShots;

	public int totalScore;

	public int levelScore;

	/**
	 * Level being played, either the campaign level or the mission index; also indexes
	 * completedLevels and the mission tables.
	 */
	public int currentLevel;

	/**
	 * Passed to loadChallenge when currentMode is 2.
	 */
	public int challengeIndex;

	// 0 - campaign, 1 - mission, 2 - challenge.
	public int currentMode;

	/**
	 * Set by recordResult when the rank rose during that call.
	 */
	public boolean rankChanged;

	/**
	 * Score compared with challengeScores to place a challenge record.
	 */
	public int challengeScore;

	/**
	 * Campaign record table of 10 entries, ordered from best down because entries are inserted
	 * before the first lower score.
	 */
	public int[] topScores;

	public int[] topHits;

	public int[] topShots;

	public String[] topNames;

	/**
	 * Best result per mission, one slot for each of the 9 levels, replaced in place.
	 */
	public int[] missionScores;

	public int[] missionHits;

	public int[] missionShots;

	public String[] missionNames;

	/**
	 * Holds levelScore for each challenge record, while challengeScores holds the challengeScore
	 * used for ranking.
	 */
	public int[] challengeLevelScores;

	public int[] challengeHits;

	public int[] challengeShots;

	public int[] challengeScores;

	public String[] challengeNames;

	/**
	 * Name given to new records; an empty name is replaced by strings[68] of the loaded language.
	 */
	public String playerName;

	public Image gameSplashImage;

	public Image gameIcon;

	// Interface languages.
	private static final String[] localeCodes = { "en", "ru" };

	/**
	 * Index into localeCodes, or 100 to follow the device locale; saved with the settings.
	 */
	private int currentLocaleIdx;

	public static final Font gameFontSmall = Font.getFont(0, 0, 8);

	public static final Font gameFontMenu = Font.getFont(0, 0, 8);

	public static final Font gameFontText = Font.getFont(0, 0, 8);

	/**
	 * Bits that went down since the previous update.
	 */
	public int keysPressed;

	/**
	 * Held key bits; a press replaces the whole value with one bit instead of adding it.
	 */
	public int keyState;

	/**
	 * keyState as seen by the last update; keyReleased uses it to tell whether any frame saw the
	 * key.
	 */
	public int previousKeys;

	/**
	 * Keys released before an update saw them pressed; update clears them after reporting the
	 * press.
	 */
	public int missedReleaseKeys;

	public int keysReleased;

	/**
	 * While above zero, presses and repeats are ignored; update lowers it by one per call.
	 */
	public int keyLockFrames;

	/**
	 * Device key codes; keyToFlag matches the same values directly.
	 */
	private final int keyCodeFire;

	private final int keyCodeUp;

	private final int keyCodeDown;

	private final int keyCodeLeft;

	private final int keyCodeRight;

	private final int keyCodeSoftLeft;

	private final int keyCodeSoftRight;

	private final int keyCodeAltLeft;

	private final int keyCodeAltRight;

	private STABMIDlet midlet;

	/**
	 * Current screen: 0 startup loading, 3 splash, 5 menu loading, 1 and 4 list menu, 2 gameplay,
	 * 7 and 8 overlays drawn by playScreen.
	 */
	private int screen;

	/**
	 * Step of the screen 0 and screen 5 loaders, advanced once per update so loading spreads over
	 * several frames.
	 */
	private int loadStateStep;

	private ListMenu listMenu;

	/**
	 * Gameplay engine; exists from loadEngine step 0 until clearEngine.
	 */
	private Config engine;

	private MainMenuScreen playScreen;

	/**
	 * Signalled at the end of each paint.
	 */
	private Gate renderMonitor;

	/**
	 * Reset when the canvas is hidden and signalled when it is shown again.
	 */
	private Gate suspendMonitor;

	public boolean isMusicOn;

	public boolean isVibrationOn;

	public boolean[] completedLevels;

	public boolean[] unlockedMissions;

	private int splashTime;

	/**
	 * Nine localised entries that loadLocale fills from strings 76 to 84.
	 */
	public String[] menuEntryText;

	/**
	 * Sets the defaults kept when no saved record exists; loadSettings later overwrites most of
	 * them.
	 */
	public MainCanvas() {
		keyCodeFire = -26;
		keyCodeUp = -59;
		keyCodeDown = -60;
		keyCodeLeft = -61;
		keyCodeRight = -62;
		keyCodeSoftLeft = -1;
		keyCodeSoftRight = -4;
		keyCodeAltLeft = -11;
		keyCodeAltRight = -12;
		setFullScreenMode(true);
		shakeOffsetX = 0;
		shakeOffsetY = 0;
		rankIndex = -1;

		useShakeOffset = false;
		shakePassed = false;
		shakeDuration = 0;

		topScores = new int[10];
		topHits = new int[10];
		topShots = new int[10];
		topNames = new String[10];
		missionScores = new int[9];
		missionHits = new int[9];
		missionShots = new int[9];
		missionNames = new String[9];
		challengeLevelScores = new int[10];
		challengeHits = new int[10];
		challengeShots = new int[10];
		challengeScores = new int[10];
		challengeNames = new String[10];

		int arrIndex;

		for (arrIndex = 0; arrIndex < 10; ++arrIndex) {
			topScores[arrIndex] = 0;
			topHits[arrIndex] = 0;
			topShots[arrIndex] = 0;
			topNames[arrIndex] = "";
		}

		for (arrIndex = 0; arrIndex < 9; ++arrIndex) {
			missionScores[arrIndex] = 0;
			missionHits[arrIndex] = 0;
			missionShots[arrIndex] = 0;
			missionNames[arrIndex] = "";
		}

		for (arrIndex = 0; arrIndex < 10; ++arrIndex) {
			challengeLevelScores[arrIndex] = 0;
			challengeHits[arrIndex] = 0;
			challengeShots[arrIndex] = 0;
			challengeScores[arrIndex] = 0;
			challengeNames[arrIndex] = "";
		}

		playerName = "";
		achievements = new boolean[3];
		newAchievements = new boolean[3];

		for (arrIndex = 0; arrIndex < 3; ++arrIndex) {
			achievements[arrIndex] = false;
			newAchievements[arrIndex] = false;
		}

		rank = 0;
		remainingEnergy = 20;
		campaignLevel = 0;
		totalHits = 0;
		totalShots = 0;
		totalScore = 0;
		currentLevel = 0;
		levelHits = 0;
		levelShots = 0;
		levelScore = 0;
		keysPressed = 0;
		keyState = 0;
		previousKeys = 0;
		missedReleaseKeys = 0;
		keysReleased = 0;
		keyLockFrames = 0;

		isMusicOn = false;
		isVibrationOn = true;
		// Follow the device locale until a saved choice is loaded.
		currentLocaleIdx = 100;

		completedLevels = new boolean[9];

		for (arrIndex = 0; arrIndex < 9; ++arrIndex) {
			completedLevels[arrIndex] = false;
		}

		unlockedMissions = new boolean[3];

		for (arrIndex = 0; arrIndex < 3; ++arrIndex) {
			unlockedMissions[arrIndex] = false;
		}

		screen = 0;
		loadStateStep = 0;
	}

	public void attach(STABMIDlet p_midlet, Gate p_renderMonitor, Gate p_suspendMonitor, Display p_display) {
		midlet = p_midlet;
		renderMonitor = p_renderMonitor;
		suspendMonitor = p_suspendMonitor;
		display = p_display;
	}

	/**
	 * Music stops first, then gameplay switches to the options overlay, then the engine is paused
	 * if one exists.
	 */
	public void hideNotify() {
		suspendMonitor.reset();

		if (isMusicOn) {
			MusicPlayer.stopCurrent();
		}

		// Only gameplay needs the pause overlay; other screens stay as they are.
		if (screen == 2) {
			pauseOnHide();
		}

		if (engine != null) {
			engine.pause();
		}
	}

	/**
	 * Music resumes only on the list menu or records screen, so the pause overlay (screen 7) stays
	 * silent.
	 */
	public void showNotify() {
		if (isMusicOn && (screen == 1 || screen == 8)) {
			MusicPlayer.resume();
		}

		suspendMonitor.signal();
	}

	/**
	 * Replaces keyState, so pressing a second key drops the first one's bit.
	 */
	public void keyPressed(int p_keyCode) {
		if (keyLockFrames > 0) {
			;
		} else {
			keyState = keyToFlag(p_keyCode);
		}
	}

	public void keyRepeated(int p_keyCode) {
		if (keyLockFrames > 0) {
			;
		} else {
			keyState = keyToFlag(p_keyCode);
		}
	}

	/**
	 * If the last update already saw the key down its bit is cleared now; otherwise the release is
	 * deferred so update still reports the press for one frame.
	 */
	public void keyReleased(int p_keyCode) {
		if ((previousKeys & keyToFlag(p_keyCode)) != 0) {
			keyState &= ~keyToFlag(p_keyCode);
		} else {
			missedReleaseKeys |= keyToFlag(p_keyCode);
		}
	}

	// Maps a device key code to the game's key bit.
	private int keyToFlag(int p_keyCode) {
		// Each bit has one code from the keyCode fields plus a second code, e.g. -61 (the
		// keyCodeLeft value) and 52 both give 32; 48, 49 and 51 have bits of their own, and any
		// other code gives 0, so keyPressed with it clears keyState.
		switch (p_keyCode) {
			case -62:
			case 54:
				return 64;
			case -61:
			case 52:
				return 32;
			case -60:
			case 56:
				return 16;
			case -59:
			case 50:
				return 8;
			case -26:
			case 53:
				return 4;
			case -12:
			case -4:
				return 2;
			case -11:
			case -1:
				return 1;
			case 48:
				return 512;
			case 49:
				return 256;
			case 51:
				return 128;
		}

		return 0;
	}

	/**
	 * Runs once per frame: shake, key edges, then the step of the current screen, which is where
	 * startup and menu loading advance one step per call.
	 */
	public void update(long delta) {
		if (useShakeOffset) {
			shakeDuration -= delta;

			// When the shake runs out the offsets are zeroed and shakePassed is still set, so
			// paint restores the plain translation.
			if (shakeDuration <= 0L) {
				useShakeOffset = false;
				shakePassed = true;
				shakeOffsetX = 0;
				shakeOffsetY = 0;
			} else {
				shakeDirectionChangeDelay = (int) (shakeDirectionChangeDelay - delta);

				if (shakeDirectionChangeDelay <= 0) {
					// Each axis gets a sign from randomInt(2) and a size of 1 plus randomInt(3).
					if (Config.randomInt(2) == 0) {
						shakeOffsetX = -1 * (1 + Config.randomInt(3));
					} else {
						shakeOffsetX = 1 + Config.randomInt(3);
					}

					if (Config.randomInt(2) == 0) {
						shakeOffsetY = -1 * (1 + Config.randomInt(3));
					} else {
						shakeOffsetY = 1 + Config.randomInt(3);
					}

					shakePassed = true;
				}
			}
		}

		if (keyLockFrames > 0)
		{
			--keyLockFrames;
		}

		// Edge detection of the key state since the previous frame.
		keysPressed = ~previousKeys & keyState;
		// Example: a key pressed and released between two frames leaves keyState 4 and
		// missedReleaseKeys 4; this update reports keysPressed 4 and stores previousKeys 4, the
		// mask below clears keyState, and the next update reports keysReleased 4.
		keysReleased = previousKeys & ~keyState;
		previousKeys = keyState;
		// A key let go before any frame saw it has just been reported pressed; it is released now.
		keyState &= ~missedReleaseKeys;
		missedReleaseKeys = 0;

		switch (screen) {
			case 0:
				// Settings load before the locale because they restore currentLocaleIdx, and
				// strings must be loaded before screen 5 draws its loading text.
				switch (loadStateStep) {
					case 0:
						loadSettings();
						loadStateStep = 1;
						break;
					case 1:
						loadLocale(currentLocaleIdx);
						loadStateStep = 2;
						break;
					case 2:
						// Frame 0 of /stab.dat gives the splash image; the file is closed before
						// the step ends.
						PngSpriteLoader.open("/stab.dat", 0);
						PngSpriteLoader.nextFrame();
						gameSplashImage = PngSpriteLoader.buildImage(0);
						PngSpriteLoader.close();
						screen = 3;
						splashTime = 0;
						break;
				}

				break;
			case 1:
			case 4:
				listMenu.tick(delta);
				break;
			case 2:
				engine.tick(delta);
				break;
			case 3:
				splashTime = (int) (splashTime + delta);

				// After 2000 units of delta the menu loader starts; loadStateStep is set to 1 on
				// every splash frame so it begins at its first step.
				if (splashTime >= 2000) {
					screen = 5;
				}

				loadStateStep = 1;
				break;
			case 5:
				switch (loadStateStep) {
					case 1:
						PngSpriteLoader.open("/stab.dat", 0);
						PngSpriteLoader.nextFrame();
						// The icon comes from the same first frame, read again after reopening the
						// file.
						gameIcon = PngSpriteLoader.buildImage(1024);
						PngSpriteLoader.close();
						listMenu = new ListMenu();
						listMenu.setOwner(this);
						loadStateStep = 2;
						break;
					case 2:
						// MainMenuScreen is built last, once listMenu exists, and the canvas moves
						// to list-menu screen 4.
						playScreen = new MainMenuScreen(this);
						screen = 4;
						listMenu.cancel();
						break;
				}

				break;
			case 7:
			case 8:
				playScreen.tick(delta);
				break;
		}
	}

	public void paint(Graphics g) {
		if (shakePassed) {
			// The translation is set absolutely: subtracting the current one makes the net shift
			// equal the offset, e.g. current 2 and offset -1 translate by -3 to end at -1.
			g.translate(shakeOffsetX - g.getTranslateX(), shakeOffsetY - g.getTranslateY());
			shakePassed = false;
		}

		switch (screen) {
			case 0:
				// Clip and fill a 132 by 176 area with colour 0 while settings and strings load.
				g.setClip(0, 0, 132, 176);
				g.setColor(0);
				g.fillRect(0, 0, 132, 176);
				break;
			case 1:
			case 4:
				listMenu.paint(g);
				break;
			case 2:
				engine.paint(g);
				break;
			case 3:
				// 66 and 88 are half of 132 and 176, so the splash is drawn about the centre of
				// that area.
				g.drawImage(gameSplashImage, 66, 88 - gameSplashImage.getHeight() / 2, 17);
				break;
			case 5:
			case 6:
				g.setClip(0, 0, 132, 176);
				g.drawImage(gameSplashImage, 66, 88 - gameSplashImage.getHeight() / 2, 17);
				g.setFont(gameFontSmall);
				g.setColor(16711680);
				String loadingText = StringResources.strings[8] + StringResources.strings[0] + StringResources.strings[0] + StringResources.strings[0];

				g.drawString(loadingText, 66, 160, 32 | 1);
				break;
			case 7:
			case 8:
				// The overlay is drawn on top of the menu or the engine frame, depending on
				// playScreen's flags.
				if (listMenu != null && playScreen.active) {
					listMenu.paint(g);
				}

				if (engine != null && playScreen.transitioning) {
					engine.paint(g);
				}

				playScreen.render(g);
				break;
		}

		// Signalled after every paint, whatever the screen.
		renderMonitor.signal();
	}

	public void exitGame() {
		midlet.destroyApp(false);
	}

	public void enableSound() {
		isMusicOn = true;
		MusicPlayer.play(0, true);
	}

	public void disableSound() {
		isMusicOn = false;
		MusicPlayer.stopCurrent();
	}

	public void enableVibration() {
		isVibrationOn = true;
	}

	public void disableVibration() {
		isVibrationOn = false;
	}

	private String getLocaleCode(int p_localeIndex) {
		// Indexes outside localeCodes fall back to English.
		if (p_localeIndex >= 0 && p_localeIndex < localeCodes.length) {
			return localeCodes[p_localeIndex];
		}

		return "en";
	}

	private void loadLocale(int requestedLocaleIndex) {
		boolean isDefaultPlayerName;
		// Checked before the new strings load, while strings[68] still holds the old language's
		// default name.
		if ("".equals(playerName) || (playerName != null && playerName.equals(StringResources.strings[68]))) {
			isDefaultPlayerName = true;
		}
		else {
			isDefaultPlayerName = false;
		}

		String localeCode;
		// 100 means the device locale.
		if (requestedLocaleIndex == 100) {
			// E.g. "ru-RU" becomes "ru"; only the first two characters choose the file.
			localeCode = System.getProperty("microedition.locale");

			if (localeCode.length() > 2) {
				localeCode = localeCode.substring(0, 2);
			}
		} else {
			localeCode = getLocaleCode(requestedLocaleIndex);
		}

		try {
			// A missing or malformed file falls back to English; if that fails too, the strings
			// keep their earlier contents.
			StringResources.loadStrings("/lang/" + localeCode + ".lng");
		} catch (Exception e) {
			STABMIDlet.log("loadStringResources(" + requestedLocaleIndex + ")" + e);

			try {
				StringResources.loadStrings("/lang/en.lng");
			} catch (Exception e2) {
				STABMIDlet.log("loadStringResources(" + requestedLocaleIndex + ")" + e2);
			}
		}

		menuEntryText = new String[9];

		int missionIndex;

		for (missionIndex = 0; missionIndex < 9; ++missionIndex) {
			menuEntryText[missionIndex] = "UNHANDLED_MISSION";
		}

		menuEntryText[0] = StringResources.strings[76];
		menuEntryText[1] = StringResources.strings[77];
		menuEntryText[2] = StringResources.strings[78];
		menuEntryText[3] = StringResources.strings[79];
		menuEntryText[4] = StringResources.strings[80];
		menuEntryText[5] = StringResources.strings[81];
		menuEntryText[6] = StringResources.strings[82];
		menuEntryText[7] = StringResources.strings[83];
		menuEntryText[8] = StringResources.strings[84];
		// Built from the new strings so its markers resolve in the new language.
		aboutText = insertValues(StringResources.strings[53]);

		// Replace the default player name with the one of the new language.
		if (isDefaultPlayerName) {
			playerName = StringResources.strings[68];
		}

		// A new entry form is made on each language load and seeded with the current name.
		userInfoEntryForm = new EntryForm(this);

		userInfoEntryForm.setText(playerName);
	}

	/**
	 * Stores the choice without saving it; saveSettings must run for it to persist.
	 */
	public void setLocale(int p_localeIndex) {
		currentLocaleIdx = p_localeIndex;
		loadLocale(currentLocaleIdx);
	}

	public int getLocale() {
		return currentLocaleIdx;
	}

	/**
	 * Settings go in record 1 of "STABStorage"; the field order must match loadSettings exactly.
	 */
	public void saveSettings() {
		RecordStore localRecordStore = null;
		try {
			localRecordStore = RecordStore.openRecordStore("STABStorage", true);

			if (localRecordStore != null) {
				ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
				localDataOutputStream.writeBoolean(isVibrationOn);
				localDataOutputStream.writeInt(currentLocaleIdx);
				localDataOutputStream.writeInt(campaignLevel);
				localDataOutputStream.writeInt(totalHits);
				localDataOutputStream.writeInt(totalShots);
				localDataOutputStream.writeInt(totalScore);
				localDataOutputStream.writeInt(rank);
				localDataOutputStream.writeInt(remainingEnergy);

				// An empty name is saved as the current language's default name.
				if ("".equals(playerName)) {
					playerName = StringResources.strings[68];
				}

				localDataOutputStream.writeUTF(playerName);
				int someIndex1;

				// Record layout: the flags and seven ints above, the name, 3 achievement, 9 level
				// and 3 mission booleans, then 10 campaign, 9 mission and 10 challenge records.
				for (someIndex1 = 0; someIndex1 < 3; ++someIndex1) {
					localDataOutputStream.writeBoolean(achievements[someIndex1]);
				}

				for (someIndex1 = 0; someIndex1 < 9; ++someIndex1) {
					localDataOutputStream.writeBoolean(completedLevels[someIndex1]);
				}

				for (someIndex1 = 0; someIndex1 < 3; ++someIndex1) {
					localDataOutputStream.writeBoolean(unlockedMissions[someIndex1]);
				}

				for (someIndex1 = 0; someIndex1 < 10; ++someIndex1) {
					localDataOutputStream.writeUTF(topNames[someIndex1]);
					localDataOutputStream.writeInt(topScores[someIndex1]);
					localDataOutputStream.writeInt(topHits[someIndex1]);
					localDataOutputStream.writeInt(topShots[someIndex1]);
				}

				for (someIndex1 = 0; someIndex1 < 9; ++someIndex1) {
					localDataOutputStream.writeUTF(missionNames[someIndex1]);
					localDataOutputStream.writeInt(missionScores[someIndex1]);
					localDataOutputStream.writeInt(missionHits[someIndex1]);
					localDataOutputStream.writeInt(missionShots[someIndex1]);
				}

				for (someIndex1 = 0; someIndex1 < 10; ++someIndex1) {
					localDataOutputStream.writeUTF(challengeNames[someIndex1]);
					localDataOutputStream.writeInt(challengeScores[someIndex1]);
					localDataOutputStream.writeInt(challengeLevelScores[someIndex1]);
					localDataOutputStream.writeInt(challengeHits[someIndex1]);
					localDataOutputStream.writeInt(challengeShots[someIndex1]);
				}

				byte[] b0 = localByteArrayOutputStream.toByteArray();

				// A new store's first record gets ID 1, matching the setRecord and getRecord calls
				// on ID 1.
				if (localRecordStore.getNumRecords() == 0) {
					localRecordStore.addRecord(b0, 0, b0.length);
				} else {
					localRecordStore.setRecord(1, b0, 0, b0.length);
				}

				b0 = null;
				localByteArrayOutputStream.close();
				localDataOutputStream.close();
				localRecordStore.closeRecordStore();
				localRecordStore = null;
				localByteArrayOutputStream = null;
				localDataOutputStream = null;
			}
		} catch (Exception localException) {
			// Any failure is logged and the store is closed if it is still open.
			STABMIDlet.log("saveGameData() : " + localException);
			try {
				if (localRecordStore != null) {
					localRecordStore.closeRecordStore();
				}
			} catch (Exception closeException) {
			}
		}
	}

	private void loadSettings() {
		try {
			RecordStore localRecordStore = RecordStore.openRecordStore("STABStorage", true);

			if (localRecordStore != null && localRecordStore.getNumRecords() > 0) {
				byte[] b0 = localRecordStore.getRecord(1);
				DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(b0));
				// Reads in the exact order saveSettings writes; a failed read is logged and leaves
				// earlier fields loaded and later ones at their defaults. isMusicOn is not stored,
				// so it starts false each run.
				isVibrationOn = localDataInputStream.readBoolean();
				currentLocaleIdx = localDataInputStream.readInt();
				campaignLevel = localDataInputStream.readInt();
				totalHits = localDataInputStream.readInt();
				totalShots = localDataInputStream.readInt();
				totalScore = localDataInputStream.readInt();
				rank = localDataInputStream.readInt();
				remainingEnergy = localDataInputStream.readInt();
				playerName = localDataInputStream.readUTF();

				if ("".equals(playerName)) {
					playerName = StringResources.strings[68];
				}

				int someIndex1;

				for (someIndex1 = 0; someIndex1 < 3; ++someIndex1) {
					achievements[someIndex1] = localDataInputStream.readBoolean();
				}

				for (someIndex1 = 0; someIndex1 < 9; ++someIndex1) {
					completedLevels[someIndex1] = localDataInputStream.readBoolean();
				}

				for (someIndex1 = 0; someIndex1 < 3; ++someIndex1) {
					unlockedMissions[someIndex1] = localDataInputStream.readBoolean();
				}

				for (someIndex1 = 0; someIndex1 < 10; ++someIndex1) {
					topNames[someIndex1] = localDataInputStream.readUTF();
					topScores[someIndex1] = localDataInputStream.readInt();
					topHits[someIndex1] = localDataInputStream.readInt();
					topShots[someIndex1] = localDataInputStream.readInt();
				}

				for (someIndex1 = 0; someIndex1 < 9; ++someIndex1) {
					missionNames[someIndex1] = localDataInputStream.readUTF();
					missionScores[someIndex1] = localDataInputStream.readInt();
					missionHits[someIndex1] = localDataInputStream.readInt();
					missionShots[someIndex1] = localDataInputStream.readInt();
				}

				for (someIndex1 = 0; someIndex1 < 10; ++someIndex1) {
					challengeNames[someIndex1] = localDataInputStream.readUTF();
					challengeScores[someIndex1] = localDataInputStream.readInt();
					challengeLevelScores[someIndex1] = localDataInputStream.readInt();
					challengeHits[someIndex1] = localDataInputStream.readInt();
					challengeShots[someIndex1] = localDataInputStream.readInt();
				}

				b0 = null;
				localDataInputStream = null;
				localRecordStore.closeRecordStore();
				localRecordStore = null;
			} else if (localRecordStore != null) {
				localRecordStore.closeRecordStore();
			}
		} catch (Exception localException) {
			STABMIDlet.log("loadSettings() : " + localException);
		}
	}

	/**
	 * Clears campaign progress but keeps completedLevels, unlockedMissions and the record tables,
	 * then starts the campaign at level 0 without saving.
	 */
	public void resetProgress() {
		campaignLevel = 0;
		totalHits = 0;
		totalShots = 0;
		totalScore = 0;
		rank = 0;
		remainingEnergy = 20;

		int arrIndex;

		for (arrIndex = 0; arrIndex < 3; ++arrIndex) {
			achievements[arrIndex] = false;
			newAchievements[arrIndex] = false;
		}

		startNewGame();
	}

	public void enterMenu(boolean p_isMusicOn) {
		isMusicOn = p_isMusicOn;

		if (isMusicOn) {
			MusicPlayer.play(0, true);
		}

		screen = 1;
	}

	public void clearMenu() {
		STABMIDlet.log("STABCanvas::clearMenu()");

		if (listMenu != null) {
			listMenu.release();
			listMenu = null;
		}
	}

	// Loads the menu step by step; returns true when done.
	public boolean loadMenu(int p_loadStateStep) {
		STABMIDlet.log("STABCanvas::loadMenu()");
		System.gc();

		// Caller passes increasing steps: 0 creates the menu, 1 opens /stab.dat, 2 and 3 build the
		// splash and icon from the file step 1 opened, and any later step closes it and returns
		// true.
		if (p_loadStateStep == 0) {
			listMenu = new ListMenu();
			listMenu.setOwner(this);
			return false;
		}

		if (p_loadStateStep == 1) {
			PngSpriteLoader.open("/stab.dat", 0);
			PngSpriteLoader.nextFrame();
		} else if (p_loadStateStep == 2) {
			gameSplashImage = PngSpriteLoader.buildImage(0);
		} else if (p_loadStateStep == 3) {
			gameIcon = PngSpriteLoader.buildImage(1024);
			return false;
		} else {
			PngSpriteLoader.close();
			return true;
		}

		return false;
	}

	public void clearEngine() {
		STABMIDlet.log("STABCanvas::clearEngine()");
		if (engine != null) {
			engine.dispose();
			engine = null;
		}
	}

	public boolean loadEngine(int p_loadStateStep) {
		System.gc();

		// Step 0 makes a fresh engine; every step, 0 included, is then passed to loadLevel, or to
		// loadChallenge in challenge mode, whose result reports completion. Campaign and mission
		// modes both load currentLevel.
		if (p_loadStateStep == 0) {
			STABMIDlet.log("STABCanvas::loadEngine()");
			engine = new Config();
			engine.attach(this);
		}

		if (currentMode != 2) {
			return engine.loadLevel(currentLevel, p_loadStateStep);
		} else {
			return engine.loadChallenge(challengeIndex, p_loadStateStep);
		}
	}

	public void enterPlayScreen() {
		if (isMusicOn) {
			MusicPlayer.resume();
		}

		screen = 2;
	}

	public void enterPause() {
		if (isMusicOn) {
			MusicPlayer.stopCurrent();
		}

		playScreen.prepareOptions();
		screen = 7;
	}

	/**
	 * Called from hideNotify, which has already stopped the music; calls showOptions where
	 * enterPause calls prepareOptions.
	 */
	private void pauseOnHide() {
		playScreen.showOptions();
		screen = 7;
	}

	public void enterResultScreen() {
		if (isMusicOn) {
			MusicPlayer.stopCurrent();
		}

		playScreen.openLevelComplete();

		screen = 7;
	}

	// Update player stats, rank and achievements, then save the settings.
	public void recordResult() {
		if (currentMode == 0) {
			// startNewGame sets currentLevel from campaignLevel, so both index the level just
			// finished.
			completedLevels[currentLevel] = true;
			// Finishing a level unlocks the mission that Config.missionOf maps it to.
			unlockedMissions[Config.missionOf[currentLevel]] = true;
			totalHits += levelHits;
			totalShots += levelShots;
			totalScore += levelScore;
			remainingEnergy = levelEnergy;

			rankChanged = false;

			// Checks run in order and several can pass in one call: at rank 1 with totalHits going
			// from 60 to 125, both hit checks pass and rank ends at 3. Finishing level 0 gives
			// rank 1 and finishing level 8 or later gives rank 4.
			if (rank < 4) {
				if (campaignLevel == 0 && rank < 1) {
					rankChanged = true;
					rank = 1;
				}

				if (totalHits >= 70 && rank < 2) {
					rankChanged = true;
					rank = 2;
				}

				if (totalHits >= 120 && rank < 3) {
					rankChanged = true;
					rank = 3;
				}

				if (campaignLevel >= 8 && rank < 4) {
					rankChanged = true;
					rank = 4;
				}
			}

			// Judged before campaignLevel increments, so the tests use the level just played:
			// finishing level 1; ending levels 3 to 7 with energy 7 or less; finishing level 2, 5
			// or 8 with no hit in the boss fight.
			if (campaignLevel == 1 && !achievements[0]) {
				newAchievements[0] = true;
				achievements[0] = true;
			}

			if (campaignLevel >= 3 && campaignLevel <= 7 && remainingEnergy <= 7 && !achievements[1]) {
				newAchievements[1] = true;
				achievements[1] = true;
			}

			if ((campaignLevel == 2 || campaignLevel == 5 || campaignLevel == 8) && !engine.hitInBossFight && !achievements[2]) {
				newAchievements[2] = true;
				achievements[2] = true;
			}

			campaignLevel++;
			currentLevel++;

			// After the ninth level, the first table slot with a lower score becomes rankIndex; if
			// none is lower, rankIndex keeps its previous value.
			if (currentLevel >= 9) {
				for (int index = 0; index < 10; ++index) {
					if (totalScore > topScores[index]) {
						rankIndex = index;
						break;
					}
				}
			}
		} else if (currentMode == 2) {
			// Challenge records are placed the same way by challengeScore.
			for (int index = 0; index < 10; ++index) {
				if (challengeScore > challengeScores[index]) {
					rankIndex = index;
					break;
				}
			}
		} else if (currentMode == 1 && levelScore > missionScores[currentLevel]) {
			// Mission records are one per level, so the slot is the level itself when the new
			// score beats it.
			rankIndex = currentLevel;
		}
		// Saves in every mode, including when no record was beaten.
		saveSettings();
	}

	public void returnToMenu() {
		screen = 1;
	}

	/**
	 * Each start method sets the mode and level, then lets playScreen drive loading on screen 7.
	 */
	public void startMission(int p_levelIndex) {
		currentMode = 1;
		currentLevel = p_levelIndex;
		playScreen.startLoading();
		screen = 7;
	}

	public void startNewGame() {
		currentMode = 0;
		currentLevel = campaignLevel;
		playScreen.startLoading();
		screen = 7;
	}

	public void startChallenge(int p_challengeIndex) {
		currentMode = 2;
		challengeIndex = p_challengeIndex;
		playScreen.startLoading();
		screen = 7;
	}

	public void enterGameOver() {
		if (isMusicOn) {
			MusicPlayer.stopCurrent();
		}

		// Only challenge mode places a record on game over; campaign and mission records come from
		// recordResult.
		if (currentMode == 2) {
			for (int index = 0; index < 10; ++index) {
				if (challengeScore > challengeScores[index]) {
					rankIndex = index;
					break;
				}
			}
		}

		playScreen.openGameOver();
		screen = 7;
	}

	/**
	 * A later call restarts the countdown with the new duration.
	 */
	public void startShake(long duration) {
		useShakeOffset = true;
		shakeDuration = duration;
	}

	public void vibrate(int p_duration) {
		display.vibrate(p_duration);
	}

	public void showNameInput() {
		display.setCurrent(userInfoEntryForm);
	}

	/**
	 * rankIndex must be set by recordResult or enterGameOver before this is called.
	 */
	public void saveHighScore() {
		playerName = userInfoEntryForm.getText();

		if ("".equals(playerName)) {
			playerName = StringResources.strings[68];
		}

		int entryIndex;

		if (currentMode == 2) {
			// Entries rankIndex to 8 move down one slot and slot 9 is dropped: for rankIndex 2,
			// entries 2 to 8 move to 3 to 9 and the old tenth is lost. Working from the bottom up
			// keeps each entry from being overwritten before it moves.
			for (entryIndex = 8; entryIndex >= rankIndex; --entryIndex) {
				challengeNames[entryIndex + 1] = challengeNames[entryIndex];
				challengeScores[entryIndex + 1] = challengeScores[entryIndex];
				challengeLevelScores[entryIndex + 1] = challengeLevelScores[entryIndex];
				challengeHits[entryIndex + 1] = challengeHits[entryIndex];
				challengeShots[entryIndex + 1] = challengeShots[entryIndex];
			}

			challengeNames[rankIndex] = playerName;
			challengeScores[rankIndex] = challengeScore;
			challengeLevelScores[rankIndex] = levelScore;
			challengeHits[rankIndex] = levelHits;
			challengeShots[rankIndex] = levelShots;
			playScreen.showChallengeRecords();
		} else if (currentMode == 0) {
			// Same shift for the campaign table, which stores the run totals.
			for (entryIndex = 8; entryIndex >= rankIndex; --entryIndex) {
				topNames[entryIndex + 1] = topNames[entryIndex];
				topScores[entryIndex + 1] = topScores[entryIndex];
				topShots[entryIndex + 1] = topShots[entryIndex];
				topHits[entryIndex + 1] = topHits[entryIndex];
			}

			topNames[rankIndex] = playerName;
			topScores[rankIndex] = totalScore;
			topShots[rankIndex] = totalShots;
			topHits[rankIndex] = totalHits;
			playScreen.showCampaignRecords();
		} else if (currentMode == 1) {
			// Mission slots are replaced outright, with no shifting.
			missionNames[rankIndex] = playerName;
			missionScores[rankIndex] = levelScore;
			missionShots[rankIndex] = levelShots;
			missionHits[rankIndex] = levelHits;
			playScreen.showMissionRecords();
		}

		// Back to the canvas on the records screen, since showNameInput had switched the display
		// to the entry form.
		screen = 8;
		display.setCurrent(this);
	}

	/**
	 * Each of these records screens opens on screen 8 after playScreen prepares its table.
	 */
	public void enterScores() {
		playScreen.prepareChallengeRecords();
		screen = 8;
	}

	public void enterInfoScreen() {
		playScreen.prepareCampaignRecords();
		screen = 8;
	}

	public void showEndScreen() {
		playScreen.prepareMissionRecords();
		screen = 8;
	}

	/**
	 * Ranks outside 0 to 4 give an empty name.
	 */
	public static String getRankName(int p_rank) {
		// Names come from strings 71 to 75 of the loaded language.
		String rankName = "";

		switch (p_rank) {
			case 0:
				rankName = StringResources.strings[71];
				break;
			case 1:
				rankName = StringResources.strings[72];
				break;
			case 2:
				rankName = StringResources.strings[73];
				break;
			case 3:
				rankName = StringResources.strings[74];
				break;
			case 4:
				rankName = StringResources.strings[75];
				break;
		}

		return rankName;
	}

	// Replaces #MARKER# entries in the text with their values.
	public String insertValues(String p_txt)
	{
		int markerStart;

		// Each pass replaces the first #NAME# pair, so the loop ends once no '#' remains; '#' must
		// appear in pairs. Example: "Rank #rank#" in campaign mode at rank 2 becomes "Rank "
		// followed by strings[73].
		for (markerStart = p_txt.indexOf('#'); markerStart >= 0; markerStart = p_txt.indexOf('#')) {
			String marker1;
			int markerEnd = p_txt.indexOf('#', markerStart + 1);
			String markerName = p_txt.substring(markerStart + 1, markerEnd);

			// Marker names match regardless of case.
			markerName = markerName.toUpperCase();

			if (markerName.equals("RANK")) {
				if (currentMode == 0) {
					marker1 = getRankName(rank);
				} else {
					marker1 = getRankName(0);
				}
			} else if (markerName.equals("VERSION")) {
				marker1 = midlet.getAppProperty("MIDlet-Version");
			} else {
				STABMIDlet.log("STABCanvas::insertValues(" + p_txt + ") : unknown marker : " + markerName);
				// Unknown markers are still replaced, so the loop moves past them.
				marker1 = "UNKNOWN_MARKER";
			}

			p_txt = p_txt.substring(0, markerStart) + marker1 + p_txt.substring(markerEnd + 1, p_txt.length());
		}

		return p_txt;
	}
}
