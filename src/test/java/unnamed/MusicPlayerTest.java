package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;


import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MusicPlayerTest {
    private Player[] players;
    private PlayerListener listener;

    @Before
    public void load() {
        // The emulator context must exist before any player is created.
        Midp.init();
        MusicPlayer.cleanAll();
        MusicPlayer.load(0);
        MusicPlayer.load(1);
        players = (Player[]) Midp.get(MusicPlayer.class, "players");
        // Skipped, not failed, when either track could not be loaded.
        assumeNotNull(players[0], players[1]);
        listener = (PlayerListener) Midp.get(MusicPlayer.class, "listener");
    }

    @After
    public void clean() {
        MusicPlayer.cleanAll();
    }

    /** The player reached its end: stopped where it was, then END_OF_MEDIA. */
    private void end(int id) throws Exception {
        // Simulates a natural end: the player stops, then the listener gets END_OF_MEDIA.
        players[id].stop();
        listener.playerUpdate(players[id], PlayerListener.END_OF_MEDIA, null);
    }

    @Test
    public void onlyTheEndOfALoopingTrackRestartsIt() throws Exception {
        MusicPlayer.play(0, true);
        end(0);
        assertEquals(Player.STARTED, players[0].getState());
        players[0].stop();
        // An ordinary STOPPED event must not restart a looping track.
        listener.playerUpdate(players[0], PlayerListener.STOPPED, null);
        assertEquals(Player.PREFETCHED, players[0].getState());

        MusicPlayer.play(0, false);
        end(0);
        assertEquals(Player.PREFETCHED, players[0].getState());
    }

    @Test
    public void theChainedTrackStartsOnceAndInheritsTheLoop() throws Exception {
        MusicPlayer.playChain(0, 1, false);
        end(0);
        assertEquals(Player.STARTED, players[1].getState());
        end(1);
        assertEquals(Player.PREFETCHED, players[1].getState());

        // With loop set, the chain still goes first, and then the chained track loops.
        MusicPlayer.playChain(0, 1, true);
        end(0);
        // With loop set, the first track still hands over to the chained one instead of
        // restarting.
        assertEquals(Player.PREFETCHED, players[0].getState());
        assertEquals(Player.STARTED, players[1].getState());
        end(1);
        assertEquals(Player.STARTED, players[1].getState());
    }

    /**
     * MicroEmulator closes a MIDI player when it reaches its end, so a real end cannot show the
     * loop (start then throws "sequencer not open"); it does show the chain.
     */
    @Test(timeout = 10000)
    public void aRealEndOfMediaStartsTheChainedTrack() throws Exception {
        MusicPlayer.playChain(0, 1, false);
        while (players[1].getState() != Player.STARTED) {
            // Only the test's timeout bounds this wait.
            Thread.sleep(20);
        }
    }

    @Test
    public void aStoppedTrackDoesNotChain() throws Exception {
        MusicPlayer.playChain(0, 1, true);
        MusicPlayer.stop(0);
        // The end of track as the emulator's player reports it to its listeners.
        ((MetaEventListener) players[0]).meta(new MetaMessage(0x2f, new byte[0], 0));
        assertEquals(Player.PREFETCHED, players[1].getState());
    }
}
