package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorreno.videoview.command.PauseCommand;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.handler.PlayCommandHandler;
import com.mm.android.easy4ip.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The player's play-result rules, the event tree and the commands a cell runs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /** A cell as the tree sees it: the root, holding one player, running the commands for it. */
    static class Cell implements DispatcherListener, PlaybackController {
        final CompositeDispatcher children = new CompositeDispatcher(this);
        final List<String> calls = new ArrayList<>();
        final List<BaseEvent> seen = new ArrayList<>();
        CellPlayer player;

        public void setParentDispatcher(DispatcherListener parent) { }
        public DispatcherListener getParentDispatcher() { return null; }
        public void addChild(DispatcherListener child) { children.addChild(child); }
        public void removeChild(DispatcherListener child) { children.removeChild(child); }
        public boolean dispatchEvent(BaseEvent event) {
            seen.add(event);
            if (event instanceof PlayCommandHandler) {
                return ((PlayCommandHandler) event).handle(player, this);
            }
            return children.dispatchEvent(event);
        }
        public void sendEvent(BaseEvent event) { dispatchEvent(event); }
        public Object getPlayWindow() { return this; }
        public int getWinID() { return 3; }
        public String playDeviceRTStream() { return ""; }
        public String playDeviceRecordStream() { return ""; }
        public String playCloudRecordStream() { return ""; }
        public void stopPlayback(boolean byUser) { calls.add("stop " + byUser); }
        public void pauseAsync(boolean byUser) { calls.add("pause " + byUser); }
        public void changePlaySpeed(int speed, boolean byUser) { calls.add("speed " + speed + " " + byUser); }
        public int playAudio() { return 0; }
        public boolean isTranslateMode() { return false; }
    }

    Cell cell;
    Player player;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        cell = new Cell();
        player = new Player(null);
        cell.player = player;
        cell.addChild(player);
    }

    @Test
    public void keyMismatchStopsThePlayerAndIsAnnounced() {
        boolean handled = player.dispatchEvent(new PlayerResultEvent(player.getPlayerId(), 3, "7", 0));

        assertFalse(handled);
        assertEquals("fail", player.getString2("AndroidPlayerResult"));
        assertEquals(PlayState.STOPPED, player.getSerializable2("lc.player.property.PLAY_STATE"));
        assertEquals("[stop false]", cell.calls.toString());
        assertTrue(cell.seen.get(0) instanceof StopCommand);
        PlayerStateEvent announced = (PlayerStateEvent) cell.seen.get(1);
        assertEquals(EventID.PLAYER_KEY_MISMATCH, announced.getEventId());
        assertEquals("7", announced.getCode());
    }

    @Test
    public void unlistedCodesAndOtherPlayersChangeNothing() {
        player.dispatchEvent(new PlayerResultEvent(player.getPlayerId(), 3, "999", 0));
        player.dispatchEvent(new PlayerResultEvent(player.getPlayerId() + 1, 3, "7", 0));

        assertNull(player.getString2("AndroidPlayerResult"));
        assertTrue(cell.seen.isEmpty());
    }

    @Test
    public void seekSuccessOnlyAnnouncesAndSpeedFailureResetsTheSpeed() {
        player.dispatchEvent(new PlayerResultEvent(player.getPlayerId(), 3, "3", 1));
        player.dispatchEvent(new PlayerResultEvent(player.getPlayerId(), 3, "13", 1));

        assertEquals(EventID.PLAYER_SEEK_SUCCESS, cell.seen.get(0).getEventId());
        assertEquals("[speed 1 false]", cell.calls.toString());
    }

    @Test
    public void finishedStreamIsStoppedThroughTheTree() {
        assertTrue(cell.dispatchEvent(new PlayerStateEvent(EventID.PLAYER_FINISHED, player.getPlayerId(), 3)));
        assertEquals("[stop false]", cell.calls.toString());
    }

    @Test
    public void commandsRunOnlyForTheirPlayer() {
        player.runCommand(new PauseCommand(player.getPlayerId(), true));
        player.runCommand(new PauseCommand(player.getPlayerId() + 1, true));

        assertEquals("[pause true]", cell.calls.toString());
    }

    @Test
    public void dispatchStopsAtTheFirstChildThatHandles() {
        List<String> order = new ArrayList<>();
        CompositeDispatcher root = new CompositeDispatcher(cell);
        for (final String name : new String[] {"a", "b", "c"}) {
            root.addChild(new Cell() {
                public boolean dispatchEvent(BaseEvent event) {
                    order.add(name);
                    return name.equals("b");
                }
            });
        }
        assertTrue(root.dispatchEvent(new BaseEvent(EventID.WINDOW_SELECTED)));
        assertEquals("[a, b]", order.toString());
        assertFalse(new CompositeDispatcher(cell).dispatchEvent(new BaseEvent(EventID.WINDOW_SELECTED)));
    }
}
