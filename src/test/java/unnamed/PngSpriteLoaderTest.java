/*
 * Tests the sprite loader, which works from static state: open returns a file's frame count or -1,
 * each nextFrame moves to the next frame and returns false past the last one, and buildImage draws
 * the current frame under a set of mode flags. The @After close runs after every test, because
 * open is refused while another file is still open. Midp.init runs once before the first test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PngSpriteLoaderTest {

    @BeforeClass
    public static void midp() {
        Midp.init();
    }

    @After
    public void close() {
        PngSpriteLoader.close();
    }

    /**
     * Reads the whole image row by row with a scan length equal to the width, so pixel (x, y)
     * lands at index y * width + x.
     */
    private static int[] rgb(Image image) {
        int[] out = new int[image.getWidth() * image.getHeight()];
        image.getRGB(out, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return out;
    }

    @Test
    public void everyShippedFileHasItsFrameCount() {
        String[] files = { "/stab.dat", "/ui.dat", "/awards.dat", "/ammo.dat", "/player.dat", "/enemies.dat",
                "/blows.dat", "/bonus.dat", "/warforoil.dat", "/kingtank.dat", "/democracy.dat" };
        // Each count pairs with the file at the same index in files.
        int[] counts = { 1, 15, 7, 18, 10, 25, 19, 8, 1, 1, 7 };
        for (int f = 0; f < files.length; ++f) {
            // The value open returns is the number of frames the file holds.
            assertEquals(files[f], counts[f], PngSpriteLoader.open(files[f], 0));
            for (int i = 0; i < counts[f]; ++i) {
                assertTrue(files[f] + " frame " + i, PngSpriteLoader.nextFrame());
            }
            // Once the last frame has been read, nextFrame returns false.
            assertFalse(files[f] + " past the end", PngSpriteLoader.nextFrame());
            // Closing here is required, because the next open would return -1 while this file is
            // still open.
            PngSpriteLoader.close();
        }
    }

    @Test
    public void openIsRefusedWhileOpenForOtherModesAndMissingFiles() {
        // A second argument of 1 is refused with -1 even though the file exists.
        assertEquals(-1, PngSpriteLoader.open("/player.dat", 1));
        assertEquals(-1, PngSpriteLoader.open("/missing.dat", 0));
        // Neither refusal left the loader open.
        assertEquals(10, PngSpriteLoader.open("/player.dat", 0));
        // An open while another file is open returns -1 and leaves the first file open.
        assertEquals(-1, PngSpriteLoader.open("/ui.dat", 0));
        PngSpriteLoader.close();
        assertEquals(15, PngSpriteLoader.open("/ui.dat", 0));
    }

    @Test
    public void frameSizeAndQuarterTurn() {
        PngSpriteLoader.open("/player.dat", 0);
        PngSpriteLoader.nextFrame();
        // buildImage draws the frame that the latest nextFrame read, so the first nextFrame call
        // gives frame 0.
        Image first = PngSpriteLoader.buildImage(0);
        assertEquals(30, first.getWidth());
        assertEquals(30, first.getHeight());
        for (int i = 1; i <= 4; ++i) {
            // The four calls, one for each of i = 1 to 4, move the loader from frame 0 to frame 4.
            PngSpriteLoader.nextFrame();
        }
        // Frame 4 is 24x8.
        Image[] images = { PngSpriteLoader.buildImage(0), PngSpriteLoader.buildImage(2),
                PngSpriteLoader.buildImage(4), PngSpriteLoader.buildImage(16) };
        // Flags 2 and 4 keep the 24x8 size, while 16 swaps width and height.
        int[][] sizes = { { 24, 8 }, { 24, 8 }, { 24, 8 }, { 8, 24 } };
        for (int i = 0; i < images.length; ++i) {
            assertEquals(sizes[i][0], images[i].getWidth());
            assertEquals(sizes[i][1], images[i].getHeight());
        }
    }

    /**
     * The shipped frames are each a single colour, so the frame read from the file (11x5) gets
     * random pixels over the file's 3-colour palette before the images are built.
     */
    @Test
    public void mirrorFlipAndTurnMovePixels() throws Exception {
        PngSpriteLoader.open("/player.dat", 0);
        // Nine nextFrame calls, for i = 0 to 8, leave frame 8 as the current frame, which is the
        // 11x5 one.
        for (int i = 0; i <= 8; ++i) {
            PngSpriteLoader.nextFrame();
        }
        int w = 11, h = 5;
        byte[][] pixels = new byte[h][w];
        Random random = new Random(7);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Each value from 0 to 2 is a palette index, and seed 7 makes every run draw the
                // same pattern.
                pixels[y][x] = (byte) random.nextInt(3);
            }
        }
        // Reflection replaces the private static pixels array, indexed [row][column], so
        // buildImage draws the random pattern instead of the frame's single colour.
        Field field = PngSpriteLoader.class.getDeclaredField("pixels");
        field.setAccessible(true);
        field.set(null, pixels);

        int[] plain = rgb(PngSpriteLoader.buildImage(0));
        int[] mirror = rgb(PngSpriteLoader.buildImage(2));
        int[] flip = rgb(PngSpriteLoader.buildImage(4));
        int[] turn = rgb(PngSpriteLoader.buildImage(16));
        // 20 is 16 | 4, a quarter turn combined with a flip.
        int[] turnFlipped = rgb(PngSpriteLoader.buildImage(20));
        // With only one colour every position check would pass whatever the pixels moved to, so
        // all three colours must appear.
        assertEquals(3, Arrays.stream(plain).distinct().count());
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                int at = plain[y * w + x];
                // A mirror moves column x to w-1-x, so x = 0 goes to column 10.
                assertEquals("mirror " + x + "," + y, at, mirror[y * w + (w - 1 - x)]);
                assertEquals("flip " + x + "," + y, at, flip[(h - 1 - y) * w + x]);
                // A clockwise quarter turn: the turned image is h wide, source row y becomes
                // column h-1-y; flipped as well, source column x becomes row w-1-x.
                assertEquals("turn " + x + "," + y, at, turn[x * h + (h - 1 - y)]);
                // For example, source (0, 0) goes to index (11-1-0)*5 + (5-1-0) = 54, the last row
                // of the 5-wide image.
                assertEquals("turn and flip " + x + "," + y, at, turnFlipped[(w - 1 - x) * h + (h - 1 - y)]);
            }
        }
    }
}
