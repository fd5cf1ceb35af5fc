/*
 * Tests the language loader. StringResources.loadStrings fills the static strings array, and
 * MainCanvas.setLocale picks a file from an index or from the microedition.locale property. The
 * @After method restores the en-US property and the English strings, so no test leaves another
 * language or locale behind.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

public class StringResourcesTest {

    private static String[] load(String path) throws IOException {
        StringResources.loadStrings(path);
        // The clone keeps a copy of this load, so later loads can't change what the test compares
        // against.
        return StringResources.strings.clone();
    }

    @After
    public void english() throws IOException {
        System.setProperty("microedition.locale", "en-US");
        StringResources.loadStrings("/lang/en.lng");
    }

    @Test
    public void bothLanguagesFillAll164Entries() throws IOException {
        String[] en = load("/lang/en.lng");
        String[] ru = load("/lang/ru.lng");
        for (int i = 0; i < 164; ++i) {
            assertNotNull("en " + i, en[i]);
            assertNotNull("ru " + i, ru[i]);
        }
        // Entry 13 differs between the two files, which shows the Russian file really holds
        // Russian text.
        assertFalse(en[13].equals(ru[13]));
    }

    @Test
    public void aMissingFileOrAWrongCountIsRefusedAndTheStringsKept() throws IOException {
        String[] ru = load("/lang/ru.lng");
        // bad.lng (test data) holds 3 strings.
        String[][] cases = {{"/lang/xx.lng", "/lang/xx.lng: File not found"}, {"/lang/bad.lng", "Wrong string count: 3"}};
        for (int i = 0; i < cases.length; ++i) {
            try {
                StringResources.loadStrings(cases[i][0]);
                fail("no IOException for " + cases[i][0]);
            } catch (IOException expected) {
                assertEquals(cases[i][1], expected.getMessage());
            }
            // After each failed load the Russian strings are still loaded, so a refused file
            // replaces nothing.
            assertArrayEquals(ru, StringResources.strings);
        }
    }

    @Test
    public void setLocaleLoadsItsFileAndFallsBackToEnglish() throws IOException {
        String[] en = load("/lang/en.lng");
        String[] ru = load("/lang/ru.lng");
        // The canvas comes from a fresh game, because setLocale is called on the canvas.
        MainCanvas canvas = new Midp().canvas;

        canvas.setLocale(0);
        assertArrayEquals(en, StringResources.strings);
        // Index 0 loads English and index 1 loads Russian.
        canvas.setLocale(1);
        assertArrayEquals(ru, StringResources.strings);
        // An index with no language code reads English.
        canvas.setLocale(7);
        assertArrayEquals(en, StringResources.strings);

        // 100 is the device locale: its first two letters name the file.
        System.setProperty("microedition.locale", "ru-RU");
        canvas.setLocale(100);
        assertArrayEquals(ru, StringResources.strings);
        // A device language without a file falls back to English.
        System.setProperty("microedition.locale", "xx");
        canvas.setLocale(100);
        assertArrayEquals(en, StringResources.strings);
    }

    @Test
    public void defaultPlayerNameFollowsTheLanguage() throws IOException {
        String[] ru = load("/lang/ru.lng");
        String[] en = load("/lang/en.lng");
        MainCanvas canvas = new Midp().canvas;
        canvas.setLocale(0);
        // The player name is set to the English default name, entry 68.
        canvas.playerName = en[68];
        canvas.setLocale(1);
        // Switching language replaces the default name with the Russian default name.
        assertEquals(ru[68], canvas.playerName);

        // A name the player chose stays the same when the language changes.
        canvas.playerName = "Ivan";
        canvas.setLocale(0);
        assertEquals("Ivan", canvas.playerName);
    }
}
