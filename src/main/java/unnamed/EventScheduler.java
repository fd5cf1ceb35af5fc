/*
 * Builds a queue of spawn entries for one level and releases them one at a time as the shared
 * Config tick counter moves forward. The constructor chooses a fixed list of enqueue calls by
 * level number. Each call packs a kind, a type code, an offset range looked up from EventTable and
 * two delay parts into a six-slot int array, and appends it to a Vector. Each advance call looks
 * only at the head entry. Once enough shifted ticks (state.ticks >> 10) have passed since
 * lastTick, advance removes the entry and hands it to dispatch, which resolves a random offset and
 * the type code and then calls state.spawnEnemy. The finished flag turns true only on an advance
 * call that finds the queue already empty, and setLastTick lets a caller reset the point that
 * delays are measured from.
 */
package unnamed;

import java.util.Vector;

public class EventScheduler {
    /**
     * Shared Config that advance reads for ticks and that dispatch reads and writes through
     * lastType and spawnEnemy; it is assigned only in the constructor.
     */
    private Config state;
    /**
     * level selects the constructor's entry list and is passed unchanged to every spawnEnemy call.
     * lastTick is the shifted tick value (state.ticks >> 10) taken at the last dispatch, or
     * whatever setLastTick stored, and it stays at the int default of 0 until one of those writes
     * it.
     */
    private int level, lastTick;
    /**
     * FIFO of int[6] entries: enqueue appends at the end and advance removes only index 0, so
     * entries are dispatched in the order the constructor's case enqueued them. The Vector is
     * untyped, which is why advance casts each element back to int[].
     */
    private Vector pendingEvents;
    /**
     * Public and writable from outside. The constructor sets it false and advance sets it true
     * when the queue is empty; nothing in this class sets it back to false afterwards.
     */
    public boolean finished;

    /**
     * state must be non-null before advance or dispatch runs, since both dereference it; the
     * constructor only stores it. enqueue calls EventTable during construction, so getAimX and
     * getAimY must already answer for every kind used in the chosen case.
     */
    public EventScheduler(Config state, int level) {
        this.state = state;
        this.level = level;
        // Created before the switch so that every enqueue call in it has a list to append to.
        this.pendingEvents = new Vector();

        // Each case appends that level's entries in dispatch order. A level with no case, for
        // example 10, 21, 23, 64 or anything below 3 or above 65, leaves the queue empty, so the
        // first advance call sets finished to true without spawning anything.
        switch (this.level) {
            case 3:
                // Worked example: this entry has delays 0 and 0, so it dispatches on the first
                // advance call where state.ticks >> 10 is greater than lastTick. The next entry
                // waits a further 0 plus the Config.randomInt(-20) result after that, because
                // lastTick is reset to the current shifted tick at each dispatch.
                this.enqueue(7, 100, 0, 0);
                this.enqueue(7, 100, 0, -20);
                break;
            case 4:
                this.enqueue(7, 100, 0, 0);
                this.enqueue(8, 100, 0, -10);
                break;
            case 5:
                this.enqueue(6, 100, 0, 0);
                this.enqueue(6, 100, 0, -10);
                break;
            case 6:
                this.enqueue(6, 100, 0, 0);
                break;
            case 7:
                this.enqueue(7, 100, 0, 0);
                break;
            case 8:
                this.enqueue(12, 100, 0, 0);
                break;
            case 9:
                this.enqueue(8, 100, 0, 0);
                break;
            case 11:
                this.enqueue(8, 100, 0, 0);
                // Delays count from the previous dispatch, not from the level start. This entry
                // waits 30 plus the randomInt(-7) result in shifted ticks after the first one
                // fires, and the next entry waits 50 plus the randomInt(-20) result after this
                // one.
                this.enqueue(6, 100, 30, -7);
                this.enqueue(9, 100, 50, -20);
                break;
            case 12:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(13, 100, 30, -50);
                break;
            case 13:
                this.enqueue(13, 100, 0, 0);
                break;
            case 14:
                this.enqueue(9, 100, 0, 0);
                break;
            case 15:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(6, 100, 80, -15);
                this.enqueue(8, 100, 50, -55);
                this.enqueue(12, 100, 120, -20);
                this.enqueue(6, 100, 150, -20);
                this.enqueue(9, 100, 70, -60);
                this.enqueue(13, 100, 90, -20);
                this.enqueue(8, 100, 150, -50);
                this.enqueue(13, 100, 110, -50);
                this.enqueue(6, 100, 90, -15);
                break;
            case 16:
                this.enqueue(12, 100, 0, 0);
                this.enqueue(9, 100, 10, -35);
                this.enqueue(8, 100, 90, -55);
                this.enqueue(6, 100, 100, -20);
                this.enqueue(13, 100, 130, -20);
                this.enqueue(6, 100, 90, -50);
                this.enqueue(9, 100, 120, -40);
                this.enqueue(9, 100, 90, -60);
                this.enqueue(13, 100, 110, -40);
                this.enqueue(8, 100, 140, -10);
                this.enqueue(13, 100, 110, -20);
                this.enqueue(6, 100, 80, -15);
                break;
            case 17:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(7, 100, 40, -20);
                this.enqueue(9, 100, 80, -15);
                this.enqueue(8, 100, 30, -30);
                break;
            case 18:
                this.enqueue(15, 100, 0, 0);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(6, 100, 90, -40);
                this.enqueue(6, 100, 70, -10);
                break;
            case 19:
                // Unlike most cases, the opening entry here already has a negative second delay,
                // so even the first spawn waits past lastTick by the randomInt(-20) result.
                this.enqueue(6, 100, 0, -20);
                this.enqueue(12, 100, 30, -20);
                this.enqueue(9, 100, 90, -35);
                this.enqueue(12, 100, 130, -40);
                this.enqueue(9, 100, 40, -35);
                this.enqueue(8, 100, 140, -35);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(7, 100, 80, -20);
                this.enqueue(8, 100, 60, -35);
                this.enqueue(6, 100, 140, -50);
                this.enqueue(7, 100, 140, -40);
                this.enqueue(15, 100, 150, -60);
                this.enqueue(15, 100, 190, -20);
                this.enqueue(6, 100, 90, -15);
                break;
            case 20:
                this.enqueue(6, 100, 0, -20);
                this.enqueue(6, 100, 90, -40);
                this.enqueue(12, 100, 110, -50);
                this.enqueue(6, 100, 90, -60);
                this.enqueue(7, 100, 110, -20);
                this.enqueue(9, 100, 90, -35);
                this.enqueue(12, 100, 110, -40);
                this.enqueue(8, 100, 180, -40);
                this.enqueue(9, 100, 80, -65);
                this.enqueue(9, 100, 130, -35);
                this.enqueue(8, 100, 60, -35);
                this.enqueue(6, 100, 160, -35);
                this.enqueue(7, 100, 130, -35);
                this.enqueue(12, 100, 170, -20);
                // A type code of 0 is neither 100 nor 200, so dispatch passes it to spawnEnemy
                // unchanged and also stores it as lastType.
                this.enqueue(8, 0, 120, -35);
                this.enqueue(15, 100, 140, -20);
                this.enqueue(6, 100, 120, -50);
                this.enqueue(12, 100, 90, -50);
                break;
            case 22:
                this.enqueue(15, 100, 0, 0);
                break;
            case 24:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(11, 100, 60, -30);
                // An entry with type code 0 always reaches spawnEnemy as type 0 and leaves
                // state.lastType at 0, so a 200 entry queued directly after it would resolve to 1.
                this.enqueue(10, 0, 100, -40);
                break;
            case 25:
                this.enqueue(11, 100, 0, 0);
                this.enqueue(15, 100, 140, -40);
                break;
            case 26:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(13, 100, 90, -20);
                this.enqueue(10, 0, 100, -40);
                break;
            case 27:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(12, 100, 80, -10);
                // A second delay of 0 is not negative, so it is kept as is and this entry waits
                // exactly 130 shifted ticks past the previous dispatch, with no random part.
                this.enqueue(9, 100, 130, 0);
                this.enqueue(9, 100, 90, -40);
                this.enqueue(12, 100, 120, -40);
                break;
            case 28:
                this.enqueue(11, 100, 0, 0);
                this.enqueue(9, 100, 130, -60);
                this.enqueue(13, 100, 140, -80);
                this.enqueue(15, 100, 160, -60);
                this.enqueue(12, 100, 150, -90);
                this.enqueue(10, 0, 140, -50);
                this.enqueue(9, 100, 130, -30);
                this.enqueue(11, 100, 130, -40);
                this.enqueue(13, 100, 140, -70);
                this.enqueue(15, 100, 140, -40);
                break;
            case 29:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(11, 100, 100, -60);
                this.enqueue(13, 100, 130, -40);
                this.enqueue(9, 100, 120, -30);
                this.enqueue(15, 100, 150, -40);
                this.enqueue(10, 0, 90, -20);
                this.enqueue(12, 100, 120, -40);
                this.enqueue(12, 100, 110, -20);
                this.enqueue(11, 100, 90, -80);
                this.enqueue(9, 100, 150, -20);
                this.enqueue(10, 0, 130, -40);
                this.enqueue(15, 100, 110, -60);
                this.enqueue(13, 100, 90, -20);
                this.enqueue(11, 100, 120, -20);
                this.enqueue(9, 100, 110, -30);
                this.enqueue(9, 100, 120, -70);
                this.enqueue(13, 100, 140, -40);
                this.enqueue(10, 0, 130, -20);
                this.enqueue(12, 100, 100, -50);
                break;
            case 30:
                this.enqueue(11, 100, 120, -60);
                this.enqueue(9, 100, 90, -40);
                this.enqueue(12, 100, 100, -20);
                this.enqueue(13, 100, 90, -30);
                this.enqueue(10, 0, 130, -20);
                this.enqueue(9, 100, 140, -40);
                this.enqueue(9, 100, 130, -40);
                this.enqueue(13, 100, 90, -20);
                this.enqueue(12, 100, 130, -40);
                this.enqueue(15, 100, 110, -20);
                this.enqueue(11, 100, 90, -80);
                this.enqueue(10, 0, 140, -40);
                break;
            case 31:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(8, 100, 60, -40);
                this.enqueue(11, 100, 70, -60);
                this.enqueue(10, 0, 120, -60);
                this.enqueue(7, 100, 40, -50);
                this.enqueue(7, 100, 60, -40);
                this.enqueue(11, 100, 20, -60);
                break;
            case 32:
                this.enqueue(11, 100, 0, 0);
                this.enqueue(10, 0, 60, -30);
                this.enqueue(11, 100, 60, -30);
                this.enqueue(7, 100, 20, -30);
                break;
            case 33:
                this.enqueue(13, 100, 0, 0);
                this.enqueue(7, 100, 40, -30);
                this.enqueue(16, 100, 120, -60);
                this.enqueue(13, 100, 80, -30);
                this.enqueue(7, 100, 40, -40);
                break;
            case 34:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(16, 100, 60, -30);
                this.enqueue(11, 100, 60, -30);
                this.enqueue(13, 100, 90, -70);
                this.enqueue(16, 100, 60, -30);
                this.enqueue(8, 100, 50, -30);
                this.enqueue(10, 0, 120, -20);
                break;
            case 35:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(7, 100, 60, -30);
                this.enqueue(10, 0, 80, -30);
                this.enqueue(11, 100, 120, -30);
                this.enqueue(8, 100, 100, -30);
                this.enqueue(13, 100, 80, -40);
                this.enqueue(8, 100, 90, -40);
                this.enqueue(11, 100, 110, -60);
                this.enqueue(7, 100, 60, -30);
                this.enqueue(16, 100, 100, -30);
                this.enqueue(13, 100, 90, -60);
                this.enqueue(7, 100, 130, -70);
                this.enqueue(16, 100, 50, -30);
                this.enqueue(13, 100, 90, -30);
                this.enqueue(13, 100, 80, -520);
                this.enqueue(10, 0, 130, -30);
                this.enqueue(8, 100, 40, -10);
                this.enqueue(11, 100, 90, -30);
                this.enqueue(16, 100, 130, -80);
                break;
            case 36:
                this.enqueue(11, 100, 0, 0);
                this.enqueue(13, 100, 70, -30);
                this.enqueue(8, 100, 80, -30);
                this.enqueue(11, 100, 90, -80);
                this.enqueue(16, 100, 140, -60);
                this.enqueue(7, 100, 20, -50);
                this.enqueue(8, 100, 60, -30);
                this.enqueue(13, 100, 120, -40);
                this.enqueue(8, 100, 100, -40);
                this.enqueue(10, 0, 70, -60);
                this.enqueue(7, 100, 60, -50);
                break;
            case 37:
                this.enqueue(6, 100, 0, 0);
                this.enqueue(6, 100, 20, -30);
                this.enqueue(14, 100, 130, -30);
                this.enqueue(7, 100, 70, -30);
                break;
            case 38:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(9, 100, 70, -60);
                this.enqueue(16, 100, 100, -30);
                this.enqueue(12, 100, 60, -30);
                break;
            case 39:
                this.enqueue(14, 100, 0, 0);
                this.enqueue(16, 100, 90, -20);
                break;
            case 40:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(8, 100, 70, -20);
                this.enqueue(14, 100, 80, -40);
                this.enqueue(8, 100, 80, -20);
                this.enqueue(12, 100, 110, -20);
                break;
            case 41:
                this.enqueue(6, 100, 0, 0);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(9, 100, 80, -50);
                this.enqueue(14, 100, 90, -20);
                this.enqueue(8, 100, 80, -20);
                this.enqueue(8, 100, 80, -10);
                this.enqueue(16, 100, 120, -60);
                this.enqueue(12, 100, 130, -80);
                this.enqueue(14, 100, 90, -20);
                this.enqueue(8, 100, 70, -20);
                this.enqueue(9, 100, 60, -20);
                this.enqueue(16, 100, 130, -60);
                this.enqueue(7, 100, 50, -20);
                this.enqueue(14, 100, 130, -20);
                this.enqueue(9, 100, 80, -20);
                this.enqueue(12, 100, 100, -40);
                this.enqueue(9, 100, 90, -30);
                this.enqueue(9, 100, 100, -20);
                this.enqueue(16, 100, 120, -40);
                break;
            case 42:
                this.enqueue(12, 100, 0, 0);
                this.enqueue(9, 100, 40, -50);
                this.enqueue(7, 100, 50, -20);
                this.enqueue(14, 100, 140, -40);
                this.enqueue(16, 100, 140, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(6, 100, 90, -10);
                this.enqueue(8, 100, 90, -10);
                this.enqueue(14, 100, 160, -80);
                this.enqueue(9, 100, 40, -40);
                this.enqueue(14, 100, 120, -20);
                this.enqueue(16, 100, 170, -40);
                this.enqueue(9, 100, 60, -20);
                this.enqueue(12, 100, 100, 0);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(9, 100, 100, -30);
                this.enqueue(8, 100, 120, -20);
                this.enqueue(7, 100, 20, -20);
                this.enqueue(9, 100, 120, -60);
                this.enqueue(12, 100, 80, -40);
                this.enqueue(14, 100, 140, -20);
                this.enqueue(7, 100, 50, -20);
                this.enqueue(8, 100, 100, -40);
                this.enqueue(16, 100, 120, -60);
                break;
            case 43:
                this.enqueue(11, 100, 0, 0);
                this.enqueue(6, 100, 20, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(10, 0, 130, -40);
                this.enqueue(11, 100, 90, -40);
                break;
            case 44:
                this.enqueue(15, 100, 0, 0);
                // Type code 200 resolves against the type stored by the preceding dispatch. If
                // that entry's random pick left state.lastType at 1, this spawns type 0; otherwise
                // it spawns type 1.
                this.enqueue(17, 200, 160, -20);
                break;
            case 45:
                this.enqueue(6, 100, 20, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(17, 100, 150, -20);
                this.enqueue(14, 100, 90, -40);
                this.enqueue(6, 100, 40, -40);
                break;
            case 46:
                this.enqueue(14, 100, 90, -40);
                this.enqueue(10, 0, 90, -60);
                break;
            case 47:
                this.enqueue(6, 100, 20, -20);
                this.enqueue(15, 100, 30, -20);
                this.enqueue(8, 100, 40, -20);
                this.enqueue(11, 100, 90, -40);
                this.enqueue(10, 0, 120, -60);
                this.enqueue(8, 100, 140, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(14, 100, 130, -20);
                this.enqueue(8, 100, 90, -20);
                this.enqueue(11, 100, 40, -40);
                this.enqueue(6, 100, 70, -20);
                this.enqueue(17, 100, 140, -20);
                this.enqueue(10, 0, 130, -80);
                this.enqueue(6, 100, 20, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(15, 100, 70, -20);
                this.enqueue(14, 100, 130, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(11, 100, 80, -20);
                this.enqueue(17, 100, 140, -20);
                break;
            case 48:
                this.enqueue(11, 100, 20, -20);
                this.enqueue(11, 100, 40, -20);
                this.enqueue(8, 100, 60, -20);
                this.enqueue(15, 100, 130, -40);
                this.enqueue(10, 0, 120, -60);
                this.enqueue(6, 100, 80, -20);
                this.enqueue(14, 100, 50, -20);
                this.enqueue(8, 100, 40, -40);
                this.enqueue(10, 0, 140, -70);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(8, 100, 80, -20);
                this.enqueue(17, 100, 120, -80);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(14, 100, 70, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(11, 100, 30, -20);
                this.enqueue(17, 100, 140, -80);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(11, 100, 80, -20);
                this.enqueue(15, 100, 100, -20);
                this.enqueue(11, 100, 120, -20);
                this.enqueue(14, 100, 90, -20);
                this.enqueue(8, 100, 120, -80);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(8, 100, 20, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(10, 0, 110, -50);
                this.enqueue(8, 100, 120, -20);
                this.enqueue(15, 100, 90, -20);
                this.enqueue(11, 100, 80, -20);
                this.enqueue(17, 100, 130, -20);
                break;
            case 49:
                this.enqueue(12, 100, 0, 0);
                this.enqueue(13, 200, 30, -20);
                this.enqueue(14, 100, 50, -20);
                break;
            case 50:
                this.enqueue(18, 100, 0, 0);
                // Both entries use kind 18. The 200 entry takes the opposite of the first entry's
                // random type when that type was 1, and type 1 in every other case.
                this.enqueue(18, 200, 0, -50);
                this.enqueue(15, 100, 120, -20);
                break;
            case 51:
                this.enqueue(16, 100, 0, 0);
                this.enqueue(15, 200, 70, -50);
                break;
            case 52:
                this.enqueue(18, 100, 0, 0);
                this.enqueue(13, 100, 20, -40);
                this.enqueue(14, 100, 120, -20);
                this.enqueue(18, 100, 40, -50);
                this.enqueue(13, 100, 80, -20);
                break;
            case 53:
                this.enqueue(17, 100, 0, 0);
                this.enqueue(18, 100, 120, -50);
                this.enqueue(18, 200, 80, -50);
                this.enqueue(13, 100, 120, -20);
                this.enqueue(12, 100, 60, -50);
                this.enqueue(12, 100, 60, -40);
                this.enqueue(14, 100, 120, -40);
                this.enqueue(15, 100, 120, -20);
                this.enqueue(18, 100, 90, -50);
                this.enqueue(13, 100, 100, -40);
                this.enqueue(12, 100, 60, -40);
                this.enqueue(16, 100, 110, -60);
                this.enqueue(12, 100, 140, -60);
                this.enqueue(13, 100, 80, -20);
                this.enqueue(13, 100, 50, -20);
                this.enqueue(13, 100, 40, -20);
                this.enqueue(15, 100, 120, -20);
                this.enqueue(14, 100, 120, -20);
                this.enqueue(12, 100, 120, -20);
                this.enqueue(17, 100, 130, -20);
                break;
            case 54:
                this.enqueue(18, 100, 120, -50);
                this.enqueue(12, 100, 60, -50);
                this.enqueue(13, 100, 80, -20);
                this.enqueue(12, 100, 60, -40);
                this.enqueue(12, 100, 60, -40);
                this.enqueue(15, 100, 120, -20);
                this.enqueue(14, 100, 120, -40);
                this.enqueue(16, 100, 90, -20);
                this.enqueue(13, 100, 120, -20);
                this.enqueue(13, 200, 0, -20);
                this.enqueue(13, 100, 70, -20);
                this.enqueue(13, 200, 0, -20);
                this.enqueue(18, 100, 90, -50);
                this.enqueue(12, 100, 60, -50);
                this.enqueue(12, 100, 60, -50);
                this.enqueue(16, 100, 120, -60);
                this.enqueue(17, 200, 120, -30);
                this.enqueue(13, 100, 120, -40);
                this.enqueue(12, 100, 120, -40);
                this.enqueue(18, 100, 80, -20);
                this.enqueue(18, 100, 120, -50);
                this.enqueue(13, 100, 60, -30);
                this.enqueue(16, 100, 110, -60);
                this.enqueue(14, 200, 140, -60);
                this.enqueue(12, 100, 60, -50);
                this.enqueue(14, 100, 80, -40);
                this.enqueue(12, 100, 30, -40);
                this.enqueue(13, 100, 60, -30);
                this.enqueue(17, 100, 100, -20);
                this.enqueue(18, 100, 40, -50);
                this.enqueue(13, 100, 100, -40);
                this.enqueue(12, 100, 80, -40);
                this.enqueue(18, 100, 40, -20);
                this.enqueue(18, 100, 120, -50);
                break;
            case 55:
                this.enqueue(8, 100, 0, 0);
                this.enqueue(8, 200, 20, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(9, 100, 80, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(7, 100, 10, -20);
                this.enqueue(9, 100, 20, -20);
                this.enqueue(9, 100, 60, -20);
                this.enqueue(7, 100, 110, -20);
                this.enqueue(8, 100, 20, -20);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(6, 100, 30, -40);
                this.enqueue(9, 100, 90, -40);
                this.enqueue(7, 100, 30, -20);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(8, 100, 10, -20);
                break;
            case 56:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(9, 100, 40, -20);
                this.enqueue(14, 100, 30, -20);
                this.enqueue(17, 100, 90, -20);
                break;
            case 57:
                this.enqueue(18, 100, 0, 0);
                // A 200 entry with delays 0 and 0 still cannot fire on the same shifted tick as
                // the entry before it. The comparison in advance is strict, so state.ticks >> 10
                // must reach at least one more than the previous dispatch's value.
                this.enqueue(18, 200, 0, 0);
                this.enqueue(13, 100, 120, -40);
                this.enqueue(13, 200, 0, 0);
                this.enqueue(14, 100, 120, -20);
                this.enqueue(14, 200, 0, 0);
                break;
            case 58:
                this.enqueue(18, 100, 0, 0);
                this.enqueue(17, 100, 90, -20);
                this.enqueue(16, 200, 0, 0);
                break;
            case 59:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(9, 200, 20, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(8, 100, 80, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(7, 100, 10, -20);
                this.enqueue(7, 100, 20, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(13, 100, 110, -20);
                this.enqueue(8, 100, 20, -20);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(9, 100, 30, -40);
                this.enqueue(7, 100, 30, -20);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(9, 100, 10, -20);
                break;
            case 60:
                this.enqueue(7, 100, 0, 0);
                this.enqueue(8, 200, 20, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(9, 100, 80, -20);
                this.enqueue(8, 100, 20, -20);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(18, 100, 30, -20);
                this.enqueue(18, 100, 60, -50);
                this.enqueue(6, 100, 60, -30);
                this.enqueue(7, 100, 140, -20);
                this.enqueue(6, 100, 20, -20);
                this.enqueue(14, 100, 90, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(6, 100, 60, -40);
                this.enqueue(9, 100, 120, -40);
                this.enqueue(13, 100, 30, -20);
                this.enqueue(16, 100, 120, -80);
                this.enqueue(18, 100, 50, -40);
                this.enqueue(7, 100, 120, -20);
                this.enqueue(9, 100, 30, -20);
                this.enqueue(14, 100, 20, -50);
                this.enqueue(6, 100, 90, -30);
                this.enqueue(17, 100, 120, -80);
                this.enqueue(18, 100, 90, -20);
                this.enqueue(7, 100, 20, -50);
                this.enqueue(13, 100, 70, -30);
                this.enqueue(9, 100, 30, -40);
                this.enqueue(7, 100, 30, -20);
                this.enqueue(18, 100, 30, -20);
                this.enqueue(16, 100, 90, -50);
                this.enqueue(8, 100, 60, -30);
                break;
            case 61:
                this.enqueue(9, 100, 0, 0);
                this.enqueue(6, 200, 20, -20);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(13, 100, 80, -20);
                this.enqueue(17, 100, 140, -20);
                this.enqueue(14, 100, 60, -20);
                this.enqueue(18, 100, 20, -50);
                this.enqueue(13, 100, 60, -30);
                this.enqueue(7, 100, 140, -20);
                this.enqueue(16, 100, 60, -20);
                this.enqueue(8, 100, 100, -50);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(9, 100, 40, -40);
                this.enqueue(14, 100, 120, -40);
                this.enqueue(13, 100, 30, -20);
                this.enqueue(18, 100, 50, -40);
                this.enqueue(18, 100, 80, -40);
                this.enqueue(18, 100, 80, -40);
                this.enqueue(17, 100, 120, -80);
                this.enqueue(7, 100, 20, -50);
                this.enqueue(13, 100, 70, -30);
                this.enqueue(14, 100, 140, -40);
                this.enqueue(18, 100, 30, -20);
                this.enqueue(9, 100, 50, -50);
                this.enqueue(8, 100, 60, -30);
                break;
            case 62:
                this.enqueue(17, 100, 0, 0);
                this.enqueue(15, 200, 0, -30);
                this.enqueue(10, 0, 10, -20);
                this.enqueue(8, 100, 0, -40);
                this.enqueue(8, 100, 10, -20);
                this.enqueue(8, 100, 10, -20);
                this.enqueue(9, 100, 60, -20);
                this.enqueue(7, 100, 30, -20);
                this.enqueue(6, 100, 40, -20);
                break;
            case 63:
                // This level opens with a type-0 entry and no delay, so the type of the first
                // spawn depends on neither Config.randomInt nor state.lastType.
                this.enqueue(10, 0, 0, 0);
                this.enqueue(16, 100, 10, -30);
                this.enqueue(13, 100, 20, -20);
                this.enqueue(14, 100, 90, -40);
                this.enqueue(13, 100, 90, -20);
                this.enqueue(14, 100, 30, -20);
                this.enqueue(12, 100, 40, -20);
                this.enqueue(12, 100, 50, -20);
                break;
            case 65:
                // Even the longest lists are queued in full at construction. advance releases at
                // most one entry per call, so this queue takes at least as many calls as it has
                // entries to drain.
                this.enqueue(12, 100, 0, 0);
                this.enqueue(9, 200, 20, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(8, 100, 80, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(11, 100, 10, -20);
                this.enqueue(7, 100, 20, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(13, 100, 110, -20);
                this.enqueue(6, 100, 20, -20);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(11, 100, 90, -40);
                this.enqueue(9, 100, 30, -40);
                this.enqueue(8, 100, 30, -20);
                this.enqueue(8, 100, 50, -20);
                this.enqueue(8, 100, 10, -20);
                this.enqueue(10, 0, 120, -20);
                this.enqueue(9, 200, 20, -20);
                this.enqueue(9, 100, 30, -20);
                this.enqueue(9, 100, 80, -20);
                this.enqueue(6, 100, 40, -20);
                this.enqueue(11, 100, 10, -20);
                this.enqueue(7, 100, 20, -20);
                this.enqueue(6, 100, 60, -20);
                this.enqueue(7, 100, 110, -20);
                this.enqueue(6, 100, 20, -20);
                this.enqueue(6, 100, 50, -20);
                this.enqueue(15, 100, 30, -20);
                this.enqueue(8, 100, 90, -70);
                this.enqueue(9, 100, 30, -40);
                this.enqueue(6, 100, 30, -20);
                this.enqueue(9, 100, 50, -20);
                this.enqueue(7, 100, 10, -20);
                break;
        }

        // Set after the switch, so every scheduler starts unfinished, even one whose level queued
        // no entries.
        this.finished = false;
    }

    /**
     * Each call dispatches at most one entry. When two entries are both due, they still fire on
     * separate calls, and the second one's delay is then counted from the moment the first was
     * dispatched.
     */
    public void advance() {
        int[] next;
        // An empty queue is the only path to finished = true. The call that dispatches the last
        // entry leaves finished false, so the flag turns true on the call after that.
        if (this.pendingEvents.size() > 0) {
            next = (int[]) this.pendingEvents.elementAt(0);
            // Due test: the raw counter is shifted right by 10 (floor division by 1024), and the
            // result must be strictly greater than lastTick plus both delay parts. Example:
            // lastTick 50 with delays 30 and 10 gives a threshold of 90, so the entry fires once
            // state.ticks reaches 91 * 1024 = 93184, and not at 92160, where the shifted value is
            // exactly 90.
            if ((this.state.ticks >> 10) > (this.lastTick + next[4] + next[5])) {
                // The head is removed only once it is due. Until then it stays in place and holds
                // back every later entry, whatever their own delays.
                this.pendingEvents.removeElementAt(0);
                this.dispatch(next);
                // Stores the current shifted tick rather than the threshold. Any lateness in
                // calling advance therefore pushes every later entry back by the same amount
                // instead of letting them catch up.
                this.lastTick = this.state.ticks >> 10;
            }
        } else {
            this.finished = true;
        }
    }

    /**
     * This turns a queued entry into one call to state.spawnEnemy with a concrete type and offset.
     */
    private void dispatch(int[] next) {
        int kind, type, offset, maxOffset;

        kind = next[0];
        type = next[1];
        // Slots 2 and 3 serve as the lower and upper bounds of the offset draw. Slots 4 and 5 are
        // not read here; only advance uses them.
        offset = next[2];
        maxOffset = next[3];
        // The offset is min plus Config.randomInt(max - min + 1). For example, with a min of 3 and a
        // max of 7 the span passed is 5. The range comes from EventTable for the entry's kind,
        // fixed when the entry was queued.
        offset = offset + Config.randomInt(maxOffset - offset + 1);
        // Scales the drawn offset up by 1024 (a left shift of 10), the same factor advance removes
        // from state.ticks. For example, a drawn value of 5 becomes 5120.
        offset = offset << 10;

        // 100 picks a random type, 200 alternates with the previous one
        switch (type) {
            case 100:
                // The Config.randomInt(2) result replaces the code directly, and that same value
                // is passed to spawnEnemy and stored as lastType.
                type = Config.randomInt(2);
                break;
            case 200:
                // Only a previous type of exactly 1 gives 0; any other stored value, including one
                // left by a type-0 entry, gives 1. Example: with lastType 1 this entry becomes 0,
                // and a second 200 entry right after it becomes 1.
                if (this.state.lastType == 1) {
                    type = 0;
                } else {
                    type = 1;
                }
        }

        // Written on every dispatch, whichever branch ran, and before the spawnEnemy call, so the
        // next 200 entry alternates against this entry's resolved type.
        this.state.lastType = type;
        // kind passes straight through from slot 0, and level is the value given at construction.
        this.state.spawnEnemy(kind, type, offset, this.level);
    }

    /**
     * Appends one entry and is called only from the constructor. Zero or positive delays are
     * stored as given, while a negative delay is replaced by Config.randomInt called with that
     * negative value, so the sign of each argument chooses between a fixed part and a drawn part.
     */
    private void enqueue(int kind, int type, int firstDelay, int secondDelay) {
        int[] next;

        // entry layout: 0 kind, 1 type, 2-3 offset range, 4-5 delay before dispatch
        next = new int[6];
        next[0] = kind;
        next[1] = type;
        // Example: enqueue(6, 100, 30, -7) keeps 30 as the first part and stores the
        // Config.randomInt(-7) result as the second.
        if (firstDelay < 0) {
            firstDelay = Config.randomInt(firstDelay);
        }

        if (secondDelay < 0) {
            // The second part follows the same rule on its own, so one entry can combine a fixed
            // part with a drawn part.
            secondDelay = Config.randomInt(secondDelay);
        }
        // Slots 4 and 5 hold the delay parts and slots 2 and 3 hold the offset range. Keep this
        // order matched to the way dispatch and advance read each slot.
        next[4] = firstDelay;
        next[5] = secondDelay;
        // The offset bounds depend only on kind, so every entry of the same kind shares one range.
        // The random draw within that range happens later, in dispatch.
        next[2] = EventTable.getAimX(kind);
        next[3] = EventTable.getAimY(kind);

        this.pendingEvents.addElement(next);
    }

    /**
     * Sets the shifted tick that the head entry's delays count from. Passing the current
     * state.ticks >> 10 starts the wait at that moment rather than from 0, and calling it between
     * dispatches restarts the wait for whichever entry is at the head.
     */
    public void setLastTick(int tick) {
        this.lastTick = tick;
    }
}
