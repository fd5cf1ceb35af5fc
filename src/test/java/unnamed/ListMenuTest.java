package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;

public class ListMenuTest {
    private Midp game;
    private ListMenu menu;

    @Before
    public void mainMenu() {
        game = new Midp();
        // Every test starts at the main menu with sound off.
        menu = game.mainMenu(false);
    }

    private int field(String name) {
        return (Integer) Midp.get(menu, name);
    }

    /** Presses key and checks the highlighted row and the first row shown. */
    private void press(int key, int selected, int scroll) {
        game.press(key);
        assertEquals("selected", selected, field("selectedIndex"));
        assertEquals("scroll", scroll, field("scrollOffset"));
    }

    @Test
    public void upAndDownWrapOnAShortList() {
        // Up from row 0 wraps to the last row, 5. All six rows fit, so scroll stays 0.
        press(Midp.UP, 5, 0);
        press(Midp.DOWN, 0, 0);
        press(Midp.DOWN, 1, 0);
        press(Midp.UP, 0, 0);
    }

    @Test
    public void theViewFollowsTheHighlightOnTheNineMissions() {
        // Main menu, then row 1 of menu 2, opens the mission list, menu 4, with nine rows.
        game.choose(1, 0);
        game.choose(2, 1);
        game.menu(4);
        // Down scrolls once the highlight passes window row 5, up keeps a row above it.
        int[] downScroll = { 0, 0, 0, 0, 0, 1, 2, 2 };
        for (int row = 1; row <= 8; ++row) {
            press(Midp.DOWN, row, downScroll[row - 1]);
        }
        // Wrapping to the first row resets scroll to 0, and wrapping back to row 8 shows the last
        // window, scroll 2.
        press(Midp.DOWN, 0, 0);
        press(Midp.UP, 8, 2);
        int[] upScroll = { 2, 2, 2, 2, 2, 1, 0, 0 };
        for (int row = 7; row >= 0; --row) {
            press(Midp.UP, row, upScroll[7 - row]);
        }
    }

    @Test
    public void eachMenuRemembersItsCursor() {
        // Row 2 of the main menu is options, menu 11.
        game.press(Midp.DOWN);
        game.press(Midp.DOWN);
        game.press(Midp.LEFT_SOFT);
        menu = game.menu(11);
        assertEquals(0, field("selectedIndex"));
        // Up from row 0 wraps to 11's last row, 2. The menu keeps it across the round trip through
        // menu 1.
        game.press(Midp.UP);
        game.press(Midp.RIGHT_SOFT);
        menu = game.menu(1);
        assertEquals(2, field("selectedIndex"));
        game.press(Midp.FIRE);
        menu = game.menu(11);
        assertEquals(2, field("selectedIndex"));
    }

    @Test
    public void softKeysAndFireRunTheRowsAction() {
        // Left soft key on "play" opens menu 2, whose right soft key goes back to 1.
        game.press(Midp.LEFT_SOFT);
        game.menu(2);
        game.press(Midp.RIGHT_SOFT);
        game.menu(1);
        // Fire acts as the left soft key: "options" opens menu 11.
        game.press(Midp.DOWN);
        game.press(Midp.DOWN);
        game.press(Midp.FIRE);
        menu = game.menu(11);
        // Its first row toggles the sound in place: the menu stays open and takes input.
        boolean music = game.canvas.isMusicOn;
        game.press(Midp.FIRE);
        assertNotEquals(music, game.canvas.isMusicOn);
        assertEquals(11, field("menuId"));
        assertEquals(1, field("state"));
    }

    @Test
    public void keysAreIgnoredWhileThePopupAnimates() {
        game.press(Midp.LEFT_SOFT);
        // State 2 is the opening animation; 1 means the menu takes input.
        assertEquals(2, field("state"));
        game.press(Midp.DOWN);
        game.menu(2);
        assertEquals(0, field("selectedIndex"));
        // Main menu's saved cursor is also untouched by the ignored key.
        assertEquals(0, ((int[]) Midp.get(menu, "savedCursors"))[1]);
    }
}
