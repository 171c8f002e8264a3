/*
 * Robolectric tests of one playing cell. setUp registers the device with LCSDK_Login by address,
 * gives window 0 a channel with the device's user and password, plays it, waits for PLAYING, keeps
 * the cell and its CellPlayer, then clears the recorded events so each test sees only its own.
 * Tests push PlayerResultEvent and command objects straight into the cell or player and check the
 * result property, the play state and the order of announced EventIDs; the last test builds a
 * CompositeDispatcher tree from recording Node objects.
 */
package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorreno.videoview.command.PauseCommand;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.easy4ip.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The player's play-result rules, the commands a cell runs and the event tree's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    LCVideoView videoView;
    AbstractCellWindow cell;
    CellPlayer player;
    /**
     * The player listener in setUp appends each reported EventID here, in order.
     */
    final List<EventID> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        Properties device = AppTestSupport.standIn();
        // The LAN preview registers the device it logged into with the SDK, by address.
        LCSDK_Login.reset();
        LCSDK_Login.getInstance().addDevices("[{\"Sn\":\"" + device.getProperty("device.serial") + "\",\"Type\":2,\"Port\":"
                + device.getProperty("device.port") + ",\"IP\":\"" + device.getProperty("device.address") + "\"}]");
        videoView = new LCVideoView(RuntimeEnvironment.getApplication());
        videoView.initWindow();
        videoView.setPlayerListener(new PlayerEventAdapter() {
            public void onReady() { }
            public void onPlayerEvent(EventID eventId, int id, int status, Object extra) { told.add(eventId); }
        });
        LCChannel channel = new LCChannel(new LCDevice(device.getProperty("device.serial"), false), 0, 0, "", "");
        channel.setRTSPAuthUserName(device.getProperty("device.user"));
        channel.setRTSPAuthPassword(device.getProperty("device.password"));
        videoView.setPlaySource(0, channel);
        videoView.play(0);
        AppTestSupport.idleUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING);
        cell = videoView.getCellWindow(0);
        player = cell.getPlayer();
        // Clearing after the wait drops events raised while starting, so assertions compare only
        // what the test itself triggered.
        told.clear();
    }

    @Test
    public void aKeyMismatchStopsThePlayerAndIsAnnounced() {
        // Code "7" for this player's id is expected to set AndroidPlayerResult to fail, stop
        // window 0 and announce PLAYER_STOPPED, PLAYER_KEY_MISMATCH and PLAYER_RESULT in that
        // order.
        cell.sendEvent(new PlayerResultEvent(player.getPlayerId(), 0, "7", 0));

        assertEquals("fail", player.getStringProperty("AndroidPlayerResult"));
        assertEquals(PlayState.STOPPED, videoView.getPlayState(0));
        assertEquals("[PLAYER_STOPPED, PLAYER_KEY_MISMATCH, PLAYER_RESULT]", told.toString());
    }

    @Test
    public void unlistedCodesAndOtherPlayersChangeNothing() {
        // One code outside the handled set, then a handled code aimed at another player id;
        // neither may write the result property or stop play.
        cell.sendEvent(new PlayerResultEvent(player.getPlayerId(), 0, "999", 0));
        cell.sendEvent(new PlayerResultEvent(player.getPlayerId() + 1, 0, "7", 0));

        assertNull(player.getStringProperty("AndroidPlayerResult"));
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    @Test
    public void aSpeedFailureSetsTheSpeedBackWithoutStopping() {
        // Code "13" with a last argument of 1 is expected to set the HLS-extract-failed flag and
        // leave the speed at 1 while play goes on.
        cell.sendEvent(new PlayerResultEvent(player.getPlayerId(), 0, "13", 1));

        assertTrue(player.getBooleanProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED"));
        assertEquals(1, cell.getPlaySpeed());
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    @Test
    public void commandsRunOnlyForTheirPlayer() {
        // A pause addressed to another player id must be ignored; the same command with this
        // player's id pauses it.
        player.runCommand(new PauseCommand(player.getPlayerId() + 1, true));
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));

        player.runCommand(new PauseCommand(player.getPlayerId(), true));
        assertEquals(PlayState.PAUSE, videoView.getPlayState(0));
    }

    /** A node of the tree that records the events it is offered and handles one of them. */
    static class Node implements DispatcherListener {
        final String name;
        final List<String> seen;
        final boolean handles;

        Node(String name, List<String> seen, boolean handles) {
            this.name = name;
            this.seen = seen;
            this.handles = handles;
        }

        public void setParentDispatcher(DispatcherListener parent) { }
        public DispatcherListener getParentDispatcher() { return null; }
        public void addChild(DispatcherListener child) { }
        public void removeChild(DispatcherListener child) { }
        /**
         * Records the visit before answering, so seen lists every node offered the event, up to
         * and including the one that handles it.
         */
        public boolean dispatchEvent(BaseEvent event) { seen.add(name); return handles; }
        public void sendEvent(BaseEvent event) { }
    }

    @Test
    public void dispatchStopsAtTheFirstChildThatHandles() {
        List<String> seen = new ArrayList<>();
        // The expected list leaves out root, so dispatch is expected to offer the event to the
        // children only, in the order added, and stop once b returns true; c is never offered it.
        CompositeDispatcher root = new CompositeDispatcher(new Node("root", seen, false));
        root.addChild(new Node("a", seen, false));
        root.addChild(new Node("b", seen, true));
        root.addChild(new Node("c", seen, false));

        assertTrue(root.dispatchEvent(new BaseEvent(EventID.WINDOW_SELECTED)));
        assertEquals("[a, b]", seen.toString());
        // A dispatcher with no children is expected to report the event as unhandled.
        assertFalse(new CompositeDispatcher(new Node("x", seen, false)).dispatchEvent(new BaseEvent(EventID.WINDOW_SELECTED)));
    }
}
