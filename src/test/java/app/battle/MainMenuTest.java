/*
 * Drives the main menu by key presses and touch taps, then reads its private state by name to
 * check the cursor, the help and about texts, the sound toggle and exit. Each test starts afresh,
 * keeps the first screen as menu and runs one frame before any input. Checks on music read the
 * Player held inside AudioHolder.player.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Main menu (GameMenuScreen) jobs, driven through MainMID and AudioHolder. */
public class MainMenuTest {

    /**
     * The screen shown at start, kept so checks read the same object while its screenState
     * changes.
     */
    GameScreen menu;

    @Before
    public void startGame() throws Exception {
        start();
        menu = screen();
        frames(1);
    }

    @Test
    public void startsOnTheMenuWhoseCursorWrapsAtBothEnds() throws Exception {
        assertTrue(menu instanceof GameMenuScreen);
        // With six items, UP from 0 wraps to 5 and DOWN from 5 wraps to 0. The touch keys wrap the
        // same way, and two DOWN taps from 5 land on 1.
        press(UP);
        assertEquals(5, getInt(menu, "menuIndex"));
        press(DOWN);
        assertEquals(0, getInt(menu, "menuIndex"));
        tap(KEY_UP);
        assertEquals(5, getInt(menu, "menuIndex"));
        tap(KEY_DOWN);
        tap(KEY_DOWN);
        assertEquals(1, getInt(menu, "menuIndex"));
    }

    @Test
    public void helpIsWrappedToItsAreaAndScrollsBetweenItsEnds() throws Exception {
        // Item 2 opens help as screenState 1. Each wrapped line must fit in 310 pixels in the
        // menu's own font.
        keys(DOWN, DOWN, FIRE);
        assertEquals(1, getInt(menu, "screenState"));
        Font font = (Font) get(menu, "font");
        String[] lines = (String[]) get(menu, "wrappedLines");
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 310);
        }
        int max = getInt(menu, "maxListScroll");
        assertTrue(max > 0);
        // max+1 presses, one more than needed, show the scroll stops at maxListScroll. The upward
        // loop shows it stops at 0.
        for (int i = 0; i <= max; i++) {
            press(DOWN);
        }
        assertEquals(max, getInt(menu, "listScroll"));
        frames(1);
        tap(KEY_UP);
        assertEquals(max - 1, getInt(menu, "listScroll"));
        for (int i = 0; i <= max; i++) {
            press(UP);
        }
        assertEquals(0, getInt(menu, "listScroll"));
        press(SOFT_RIGHT);
        assertEquals(0, getInt(menu, "screenState"));
    }

    @Test
    public void soundTurnsTheMusicOffAndTheMenuTrackOnAgain() throws Exception {
        Player music = (Player) get(AudioHolder.player, "player");
        assertEquals(Player.STARTED, music.getState());
        // Item 3 opens the sound view as screenState 2. FIRE turns sound off and stops the music;
        // a touch FIRE turns it on again with track 0.
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals(2, getInt(menu, "screenState"));
        press(FIRE);
        assertFalse(GameConfig.soundOn);
        assertTrue(music.getState() != Player.STARTED);
        tap(KEY_FIRE);
        assertTrue(GameConfig.soundOn);
        assertEquals(0, GameConfig.musicTrack);
        // The player is fetched again here rather than reusing music.
        assertEquals(Player.STARTED, ((Player) get(AudioHolder.player, "player")).getState());
        tap(KEY_BACK);
        assertEquals(0, getInt(menu, "screenState"));
    }

    @Test
    public void aboutAppearsOneCharacterAFrameAndScrollsWithinItsLimit() throws Exception {
        // UP twice from 0 wraps to item 4, the about view, screenState 3.
        keys(UP, UP, FIRE);
        assertEquals(3, getInt(menu, "screenState"));
        int shown = getInt(menu, "revealCount");
        // revealCount grows by one per frame, so three frames add three. 200 more must reach the
        // full aboutText length.
        frames(3);
        assertEquals(shown + 3, getInt(menu, "revealCount"));
        frames(200);
        assertEquals(((String) get(menu, "aboutText")).length(), getInt(menu, "revealCount"));
        int line = getInt(menu, "lineHeight");
        // Nine DOWN presses stop at 7 lines of lineHeight, so one UP leaves 6 lines.
        for (int i = 0; i < 9; i++) {
            press(DOWN);
        }
        assertEquals(7 * line, getInt(menu, "textScrollY"));
        press(UP);
        assertEquals(6 * line, getInt(menu, "textScrollY"));
        press(SOFT_RIGHT);
        assertEquals(0, getInt(menu, "screenState"));
    }

    @Test
    public void exitStopsTheLoopAndTheMusicAndEndsTheMidlet() throws Exception {
        // Unlike the other tests, a real GameRunner thread runs the loop here. UP from 0 selects
        // item 5, exit, and the thread must end within two seconds.
        GameRunner loop = new GameRunner(canvas);
        loop.start();
        keys(UP, FIRE);
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertNull(AudioHolder.current);
        assertTrue(((Player) get(AudioHolder.player, "player")).getState() != Player.STARTED);
        // After exit, MicroEmulator's Launcher is the current MIDlet instead of the game.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
