/*
 * Tests TextUtil.wrapText with the small game font that Midp.init sets up: it breaks text at
 * spaces, so each line holds as many words as fit in the width. A newline always starts a new
 * line, and a word too wide for any line is kept whole on a line of its own.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextUtilTest {
    private static Font font;

    @BeforeClass
    public static void midp() {
        Midp.init();
        font = MainCanvas.gameFontSmall;
    }

    @Test
    public void wordsThatFitAreWrappedAtSpacesWithinTheWidth() {
        String text = "the quick brown fox jumps over the lazy dog and runs far away into the woods";
        // The same sentence is wrapped at widths of 40, 60, 80, 100 and 120.
        for (int width = 40; width <= 120; width += 20) {
            String[] lines = TextUtil.wrapText(text, font, width);
            assertTrue(lines.length > 1);
            // Breaks are at spaces: each break drops exactly one space and no word is split.
            assertEquals(text, String.join(" ", lines));
            for (int i = 0; i < lines.length; ++i) {
                // No line is wider than the width, whichever width is tested.
                assertTrue(lines[i] + " at " + width, font.stringWidth(lines[i]) <= width);
                // A line holds as many words as fit: the next word would not.
                if (i + 1 < lines.length) {
                    String next = lines[i + 1].split(" ")[0];
                    // The next line's first word, with its space, would not have fitted on this
                    // line.
                    assertTrue(lines[i] + " + " + next, font.stringWidth(lines[i] + " " + next) >= width);
                }
            }
        }
    }

    @Test
    public void newlinesStartLinesAndEmptyLinesStay() {
        // Two newlines in a row give an empty line, and a trailing newline ends the array with an
        // empty line.
        assertArrayEquals(new String[] { "ab", "", "cd", "" }, TextUtil.wrapText("ab\n\ncd\n", font, 100));
        // Empty text still gives one empty line, not an empty array.
        assertArrayEquals(new String[] { "" }, TextUtil.wrapText("", font, 100));
    }

    @Test
    public void aWordWiderThanTheLineIsKeptWhole() {
        String word = "abcdefghijklmnopqrstuvwxyz";
        assertTrue(font.stringWidth(word) > 40);
        // The over-wide word sits alone on its line, unsplit, and the short words on either side
        // get lines of their own.
        assertArrayEquals(new String[] { "a", word, "b" }, TextUtil.wrapText("a " + word + " b", font, 40));
        assertArrayEquals(new String[] { "a", word }, TextUtil.wrapText("a " + word, font, 40));
        assertArrayEquals(new String[] { word, "b" }, TextUtil.wrapText(word + " b", font, 40));
    }
}
