/*
 * Tests the wave scheduler against a Config subclass that records each spawnEnemy call instead of
 * building a sprite. Each test puts the recorder's clock on a whole unit, calls advance, and
 * checks how many entries came out and their kind, side, height and wave. The waves it builds come
 * from a table that EventTable.loadLevel fills, so the class loads it once before any test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventSchedulerTest {
    /** Config that records spawnEnemy(kind, side, y, wave) instead of spawning. */
    static class Recorder extends Config {
        /**
         * One array per spawnEnemy call, in call order: kind, side, y, wave.
         */
        final List<int[]> applied = new ArrayList<int[]>();

        public void spawnEnemy(int kind, int side, int y, int wave) {
            applied.add(new int[] { kind, side, y, wave });
        }

        int[] last() {
            return applied.get(applied.size() - 1);
        }

        /** Sets the clock to whole unit t and advances once. */
        void at(EventScheduler scheduler, int t) {
            // The clock counts 1024 per unit, so t << 10 lands exactly on unit t; t = 31 gives
            // 31744.
            ticks = t << 10;
            scheduler.advance();
        }
    }

    @BeforeClass
    public static void aimTable() {
        // Step 5 of EventTable.loadLevel, with no engine or canvas, since the test never draws or
        // spawns real sprites.
        EventTable.loadLevel(null, null, 5);
    }

    @Test
    public void headFiresOnlyAfterLastTickPlusItsDelays() {
        // Wave 11: kinds 8 (delays 0, 0), 6 (30, 0..6), 9 (50, 0..19).
        Recorder config = new Recorder();
        EventScheduler scheduler = new EventScheduler(config, 11);
        // 1023 is one short of unit 1; the head, with delays 0 and 0, waits until the clock
        // reaches unit 1.
        config.ticks = 1023;
        scheduler.advance();
        assertEquals(0, config.applied.size());
        config.at(scheduler, 1);
        assertEquals(1, config.applied.size());
        // Counted from the last dispatch (1): 30 + r with r < 7.
        config.at(scheduler, 31);
        // At 31 the clock has not passed 1 + 30 for any r; at 38 it is past 1 + 30 + 6 = 37 for
        // every r.
        assertEquals(1, config.applied.size());
        config.at(scheduler, 38);
        assertEquals(2, config.applied.size());
        // Far overdue, the rest still come one per advance and in queue order.
        config.at(scheduler, 1000);
        // Unit 1000 is past both remaining delays, yet the count goes only from 2 to 3.
        assertEquals(3, config.applied.size());
        int[] kinds = { 8, 6, 9 };
        for (int i = 0; i < 3; ++i) {
            assertEquals(kinds[i], config.applied.get(i)[0]);
            assertEquals(11, config.applied.get(i)[3]);
        }
    }

    @Test
    public void setLastTickMovesTheBaseline() {
        Recorder config = new Recorder();
        EventScheduler scheduler = new EventScheduler(config, 3);
        // Wave 3's head comes one unit after the baseline here, as it comes at unit 1 after a
        // fresh start.
        scheduler.setLastTick(500);
        config.at(scheduler, 500);
        assertEquals(0, config.applied.size());
        config.at(scheduler, 501);
        assertEquals(1, config.applied.size());
    }

    @Test
    public void finishedOneAdvanceAfterTheQueueEmpties() {
        Recorder config = new Recorder();
        EventScheduler scheduler = new EventScheduler(config, 3);
        config.at(scheduler, 1);
        config.at(scheduler, 100);
        assertEquals(2, config.applied.size());
        // Wave 3 has two entries, both out by unit 100, yet finished stays false until the next
        // advance.
        assertFalse(scheduler.finished);
        config.at(scheduler, 200);
        assertTrue(scheduler.finished);

        EventScheduler none = new EventScheduler(config, 0);
        // Wave 0 yields nothing: finished is false when built and true after one advance.
        assertFalse(none.finished);
        none.advance();
        assertTrue(none.finished);
        assertEquals(2, config.applied.size());
    }

    @Test
    public void sideAndHeightOfARandomSideEntry() {
        // Kind 7's offsets run 13..20 units.
        for (int i = 0; i < 50; ++i) {
            Recorder config = new Recorder();
            EventScheduler scheduler = new EventScheduler(config, 7);
            config.at(scheduler, 1);
            int[] applied = config.last();
            assertTrue(applied[1] == 0 || applied[1] == 1);
            assertEquals(applied[1], config.lastType);
            // 13 << 10 is 13312 and 20 << 10 is 20480; y must also be a whole unit.
            assertTrue(applied[2] >= 13 << 10 && applied[2] <= 20 << 10 && applied[2] % 1024 == 0);
        }
    }

    @Test
    public void type200TakesTheOtherSideOfLastType() {
        // Wave 50: kind 18 on a random side, then kind 18 on the other one.
        for (int last = 0; last <= 1; ++last) {
            Recorder config = new Recorder();
            EventScheduler scheduler = new EventScheduler(config, 50);
            config.at(scheduler, 1);
            assertEquals(config.last()[1], config.lastType);
            // Forcing lastType before the second entry shows its side is 1 - lastType, whatever
            // side the first took.
            config.lastType = last;
            config.at(scheduler, 100);
            assertEquals(18, config.last()[0]);
            assertEquals(1 - last, config.last()[1]);
            assertEquals(1 - last, config.lastType);
        }
    }

    @Test
    public void type0IsAppliedUnchanged() {
        // Wave 24: kinds 9, 11, then 10 with type 0.
        Recorder config = new Recorder();
        EventScheduler scheduler = new EventScheduler(config, 24);
        config.at(scheduler, 1);
        config.at(scheduler, 200);
        // lastType is set to 0 before the type-0 entry, which then comes out on side 0 and leaves
        // lastType at 0.
        config.lastType = 0;
        config.at(scheduler, 400);
        assertEquals(10, config.last()[0]);
        assertEquals(0, config.last()[1]);
        assertEquals(0, config.lastType);
    }
}
