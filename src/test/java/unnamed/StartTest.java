/*
 * Drives the whole game through the Midp harness: each test builds a new Midp, advances it with
 * until and step, and sends keys with press, while menu and choose walk the numbered menus.
 * Results are read from the canvas fields, from StringResources, and from private ListMenu fields
 * through Midp.get. Settings go to the STABStorage record store, and a restart passes the saved
 * Midp.records to a new Midp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Start, exit, the settings kept across a restart, the options, help and About.
 */
public class StartTest {
    @Test
    public void startShowsLoadingTitleSoundQuestionAndMainMenu() {
        Midp game = new Midp();
        // A freshly built game is on screen 0, before any loading has happened.
        assertEquals(0, game.screen());
        // Steps the game until it reaches screen 3.
        game.until(() -> game.screen() == 3, 5);
        // The splash image is 132x176, the size of the single frame in stab.dat.
        assertEquals(132, game.canvas.gameSplashImage.getWidth());
        assertEquals(176, game.canvas.gameSplashImage.getHeight());
        assertEquals("Loading", StringResources.strings[8]);
        // The sound question, menu 16, takes strings[26] as its title.
        ListMenu question = game.menu(16);
        assertEquals(StringResources.strings[26], Midp.get(question, "title"));
        // LEFT_SOFT answers the sound question with yes: music turns on and main menu 1 follows.
        game.press(Midp.LEFT_SOFT);
        game.menu(1);
        assertTrue(game.canvas.isMusicOn);
    }

    @Test
    public void exitSavesTheSettingsAndARestartReadsThem() throws Exception {
        Midp game = new Midp();
        // mainMenu(false) reaches the main menu with music off, as the next line checks.
        game.mainMenu(false);
        assertFalse(game.canvas.isMusicOn);
        // From main menu 1, entry 2 opens options menu 11. There, entry 1 turns vibration off, and
        // entry 2 opens language menu 12, where entry 2 is Russian.
        game.choose(1, 2);
        game.choose(11, 1);
        assertFalse(game.canvas.isVibrationOn);
        game.choose(11, 2);
        game.choose(12, 2);
        game.menu(11);
        game.press(Midp.RIGHT_SOFT);
        // Main menu entry 5 leads to the exit confirmation, menu 15.
        game.choose(1, 5);
        game.menu(15);
        // Nothing is stored before the exit is confirmed, so the settings are written only on
        // exit.
        assertEquals(0, RecordStore.openRecordStore("STABStorage", true).getNumRecords());
        game.press(Midp.LEFT_SOFT);
        // Twenty steps give the exit time to save the one record checked next.
        game.step(20);
        assertEquals(1, RecordStore.openRecordStore("STABStorage", true).getNumRecords());

        // Restarting from the saved records shows that vibration and language come back while the
        // sound question is still asked.
        Midp again = new Midp(Midp.records);
        again.menu(16);
        assertFalse(again.canvas.isVibrationOn);
        assertEquals(1, again.canvas.getLocale());
        assertEquals("Главное меню", StringResources.strings[13]);
    }

    @Test
    public void optionsToggleSoundAndVibrationAndSwitchTheLanguage() {
        Midp game = new Midp();
        game.mainMenu(false);
        game.choose(1, 2);
        ListMenu options = game.menu(11);
        String[] rows = (String[]) Midp.get(options, "items");
        // Row 0 reads off because mainMenu(false) started the game with music off.
        assertEquals("Sound: [off]", rows[0]);
        game.press(Midp.LEFT_SOFT);
        assertTrue(game.canvas.isMusicOn);
        assertEquals("Sound: [on]", ((String[]) Midp.get(options, "items"))[0]);
        // FIRE on row 1 toggles vibration just as LEFT_SOFT toggled row 0.
        game.press(Midp.DOWN);
        game.press(Midp.FIRE);
        assertFalse(game.canvas.isVibrationOn);
        assertEquals("Vibration: [off]", ((String[]) Midp.get(options, "items"))[1]);

        game.choose(11, 2);
        game.choose(12, 2);
        options = game.menu(11);
        // The options rows are rebuilt in Russian once language entry 2 is chosen.
        assertEquals("Язык: [Русский]", ((String[]) Midp.get(options, "items"))[2]);
        game.press(Midp.RIGHT_SOFT);
        assertEquals("Играть", ((String[]) Midp.get(game.menu(1), "items"))[0]);
        game.choose(1, 2);
        game.choose(11, 2);
        // Language entry 1 switches back to English.
        game.choose(12, 1);
        game.menu(11);
        game.press(Midp.RIGHT_SOFT);
        assertEquals("Play", ((String[]) Midp.get(game.menu(1), "items"))[0]);
    }

    @Test
    public void helpPagesAndAboutWithTheVersion() {
        Midp game = new Midp();
        game.mainMenu(false);
        // Help is main menu entry 3 and opens menu 13. Its entry 1 opens page 22, which describes
        // the controls.
        game.choose(1, 3);
        game.choose(13, 1);
        ListMenu page = game.menu(22);
        assertEquals("Left and right (4, 6):", ((String[]) Midp.get(page, "items"))[0]);
        game.press(Midp.RIGHT_SOFT);
        game.choose(13, 2);
        game.choose(23, 0);
        // The page's rows, joined with single spaces, equal strings[161], so the page keeps all of
        // that text and breaks it only at spaces.
        assertEquals(StringResources.strings[161], String.join(" ", (String[]) Midp.get(game.menu(24), "items")));
        game.press(Midp.RIGHT_SOFT);
        // Each RIGHT_SOFT steps back one menu, going from 24 to 23, then 13, then 1.
        game.menu(23);
        game.press(Midp.RIGHT_SOFT);
        game.menu(13);
        game.press(Midp.RIGHT_SOFT);

        game.choose(1, 4);
        String[] about = (String[]) Midp.get(game.menu(14), "items");
        // The last row of About is the version line.
        assertEquals("Version 1.0.0.", about[about.length - 1]);
    }

    @Test
    public void aTapShorterThanAFrameIsOnePressThenARelease() {
        Midp game = new Midp();
        ListMenu menu = game.mainMenu(false);
        // Each tap is pressed and released before any frame runs, yet it still moves the selection
        // by one row.
        for (int tap = 0; tap < 2; ++tap) {
            game.canvas.keyPressed(Midp.DOWN);
            game.canvas.keyReleased(Midp.DOWN);
            game.step(2);
        }
        // Two taps from the top row leave row 2 selected.
        assertEquals(2, Midp.get(menu, "selectedIndex"));
        // No key is left held after the releases.
        assertEquals(0, game.canvas.keyState);
    }
}
