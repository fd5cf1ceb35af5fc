/*
 * Plays the game's eight MIDI tracks through static MMAPI players, one slot per track id 0 to 7.
 * load must run before play, stop or clean can act on an id, and each does nothing while the slot
 * is empty. Shared state ties the calls together: current records the last id loaded, played or
 * stopped so resume and stopCurrent can act on it. repeat and chained are read by the single
 * listener when a track ends to restart it or start the next one, and cleanAll resets all three.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ru.lanvetia.stab.STABMIDlet;

public class MusicPlayer implements PlayerListener {
    /**
     * Indexed by track id; a slot stays null until load succeeds and returns to null after clean
     * or cleanAll.
     */
    private static Player[] players = new Player[8];
    private static final String[] paths = {
        "/music/menu.mid", "/music/border.mid", "/music/nsk.mid", "/music/ukraine.mid", "/music/boss.mid", "/music/loose.mid", "/music/award.mid", "/music/rank.mid"
    };
    private static final String[] contentTypes = {
        "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi"
    };
    /**
     * One shared listener, added on each play and removed on each stop.
     */
    private static MusicPlayer listener = new MusicPlayer();
    private static int current = -1;
    private static boolean repeat = false;
    /**
     * Track to start at the next end of media, or -1 for none; it is used once and then cleared.
     */
    private static int chained = -1;

    private MusicPlayer() {
    }

    /**
     * Any exception while creating, realizing or prefetching is logged and leaves the slot null;
     * loading an id that is already loaded does nothing.
     */
    public static void load(int id) {
        System.out.println(new StringBuffer().append("MediaPlayer::load ( ").append(id).append(" )").toString());
        if (players[id] == null) {
            // The resource is looked up through String's class, so the path must be absolute.
            InputStream inputAudio = paths[id].getClass().getResourceAsStream(paths[id]);
            try {
                players[id] = Manager.createPlayer(inputAudio, contentTypes[id]);
                players[id].realize();
                players[id].prefetch();
                current = id;
            } catch (Exception ex) {
                STABMIDlet.log(new StringBuffer().append("MediaPlayer::load(").append(id).append(") : ").append(ex).toString());
            }
        }
    }

    /**
     * Sets repeat for whichever track ends next and attaches the listener before starting, so this
     * track's end is reported to playerUpdate.
     */
    public static void play(int id, boolean loop) {
        System.out.println(new StringBuffer().append("MediaPlayer::play ( ").append(id).append(", ").append(loop).append(" )").toString());
        if (players[id] != null) {
            try {
                repeat = loop;
                current = id;
                players[id].addPlayerListener(listener);
                players[id].start();
            } catch (Exception ex) {
                STABMIDlet.log(new StringBuffer().append("MediaPlayer::play(").append(id).append(") : ").append(ex).toString());
            }
        }
    }

    public static void resume() {
        System.out.println(new StringBuffer().append("MediaPlayer::play () - ").append(current).toString());
        if (current >= 0) {
            play(current, repeat);
        }
    }

    /**
     * chained is set after play returns, and playerUpdate starts it with the repeat flag given
     * here, so loop applies to the chained track as well.
     */
    public static void playChain(int id, int chain, boolean loop) {
        System.out.println(new StringBuffer().append("MediaPlayer::playChain ( ").append(id).append(", ").append(chain).append(", ").append(loop).toString());
        play(id, loop);
        chained = chain;
    }

    /**
     * The listener is removed before stopping, so this player's later events no longer reach
     * playerUpdate until play adds it again.
     */
    public static void stop(int id) {
        System.out.println(new StringBuffer().append("MediaPlayer::stop ( ").append(id).append(" )").toString());
        if (players[id] != null) {
            try {
                players[id].removePlayerListener(listener);
                players[id].stop();
                current = id;
            } catch (Exception ex) {
                STABMIDlet.log(new StringBuffer().append("MediaPlayer::stop(").append(id).append(") : ").append(ex).toString());
            }
        }
    }

    public static void stopCurrent() {
        System.out.println(new StringBuffer().append("MediaPlayer::stop () - ").append(current).toString());
        if (current >= 0) {
            stop(current);
        }
    }

    public static void clean(int id) {
        System.out.println(new StringBuffer().append("MediaPlayer::clean ( ").append(id).append(" )").toString());
        if (players[id] != null) {
            // Stopped before closing, so the listener is gone before the player is released; stop
            // makes id current, so the track current before is put back.
            int playing = current;
            stop(id);
            players[id].close();
            players[id] = null;
            current = playing;
            if (current == id) {
                current = -1;
            }
        }
    }

    // At the end of a track, start the chained one or loop the current one
    public void playerUpdate(Player player, String event, Object eventData) {
        // Other events are ignored. A chained id is played once and cleared, so when it ends only
        // repeat decides whether it restarts.
        if (event == PlayerListener.END_OF_MEDIA) {
            System.out.println("MediaPlayer::playerUpdate ( END_OF_MEDIA )");
            try {
                if (chained >= 0) {
                    play(chained, repeat);
                    chained = -1;
                } else if (repeat) {
                    player.start();
                }
            } catch (Exception ex) {
                STABMIDlet.log(new StringBuffer().append("MediaPlayer::playerUpdate(").append(event).append(") ").append(ex).toString());
            }
        }
    }

    public static void setCurrent(int id) {
        System.out.println(new StringBuffer().append("MediaPlayer::setCurrent ( ").append(id).append(" )").toString());
        current = id;
    }

    public static void setRepeat(boolean loop) {
        System.out.println(new StringBuffer().append("MediaPlayer::setRepeat ( ").append(loop).append(" )").toString());
        repeat = loop;
    }

    /**
     * Unlike clean, this releases every slot and puts current, chained and repeat back to their
     * starting values.
     */
    public static void cleanAll() {
        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                stop(i);
                players[i].close();
                players[i] = null;
            }
        }
        current = -1;
        chained = -1;
        repeat = false;
    }
}
