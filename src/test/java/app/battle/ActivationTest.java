/*
 * Drives the main menu's New Game and Continue through the activation check, using keys and
 * touches in the emulator. Each test starts from a fresh install. The after-hook clears the static
 * paid flag so a paid test cannot carry over. activate() pays two messages on a fresh install, and
 * relaunch() restarts in the same emulator so the saved record store is read again. Checks read
 * the menu's private fields by reflection and read records through MainMID.store or a freshly
 * opened GameStore.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import com.ophyer.SmsSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** New Game and Continue behind the activation check (two SMS through the billing stand-in). */
public class ActivationTest {

    /**
     * The main menu captured after launch; its private fields screenState and activationStep are
     * read by reflection.
     */
    GameScreen menu;

    @Before
    public void startGame() throws Exception {
        start();
        menu = screen();
        frames(1);
    }

    @After
    public void unpaid() {
        // The paid flag is static and outlives a test, so each test ends unpaid.
        SmsSender.setPaid(false);
    }

    @Test
    public void newGameUnpaidShowsTheTextThenFailsAndReturnsToTheMenu() throws Exception {
        press(FIRE);
        assertEquals(10, getInt(menu, "screenState"));
        frames(1);
        press(SOFT_RIGHT);
        assertEquals(0, getInt(menu, "screenState"));
        press(FIRE);
        press(SOFT_LEFT);
        frames(1);
        // Unpaid, the check stops at step 9 after one frame, and gk_jh stays "0".
        assertEquals(9, getInt(menu, "activationStep"));
        press(DOWN);
        assertEquals(0, getInt(menu, "screenState"));
        assertEquals("0", record("gk_jh"));
        assertSame(menu, screen());
    }

    @Test
    public void continueUnpaidByTouchFailsTheSameWay() throws Exception {
        // The touch path picks Continue with KEY_DOWN then KEY_FIRE. That leads to screenState 11,
        // where New Game by key led to 10.
        tap(KEY_DOWN);
        tap(KEY_FIRE);
        assertEquals(11, getInt(menu, "screenState"));
        tap(KEY_SOFT_RIGHT);
        assertEquals(0, getInt(menu, "screenState"));
        tap(KEY_FIRE);
        tap(KEY_SOFT_LEFT);
        frames(1);
        assertEquals(9, getInt(menu, "activationStep"));
        tap(KEY_FIRE);
        assertEquals(0, getInt(menu, "screenState"));
        assertEquals("0", record("gk_jh"));
    }

    @Test
    public void twoPaidMessagesActivateTheGameForGood() throws Exception {
        activate();
        // Reading through a new GameStore on "battle" shows that gk_jh = 2 was written to storage,
        // not only held in memory.
        assertEquals("2", new GameStore("battle").get("gk_jh")[0]);
        press(SOFT_LEFT);
        assertTrue(screen() instanceof TutorialScreen);
        // The relaunch is unpaid, so reaching the tutorial again shows that the stored gk_jh alone
        // lets New Game through.
        relaunch();
        press(FIRE);
        assertTrue(screen() instanceof TutorialScreen);
    }

    @Test
    public void newGameResetsTheProgressThenOpensTheMenuTutorial() throws Exception {
        activate();
        String[][] progress = {{"exp", "900"}, {"gk_curr", "7"}, {"b_money", "50"}, {"mj_zc_m", "25"}, {"mj_m_jh", "1"}, {"fys", "12"}, {"g3_g", "1"}, {"money", "300"}};
        for (int i = 0; i < progress.length; i++) {
            MainMID.store.set(progress[i][0], progress[i][1]);
        }
        // The records must be saved before relaunch, because a restart reads the store back from
        // storage.
        MainMID.store.save();
        relaunch();
        press(FIRE);
        GameStore saved = new GameStore("battle");
        String[] zero = {"exp", "gk_curr", "b_money", "mj_zc_m", "mj_m_jh", "g3_g"};
        for (int i = 0; i < zero.length; i++) {
            assertEquals(zero[i], "0", saved.get(zero[i])[0]);
        }
        // New Game zeroes the listed progress, sets fys to 6, and keeps money and the activation
        // record.
        assertEquals("6", saved.get("fys")[0]);
        assertEquals("300", saved.get("money")[0]);
        assertEquals("2", saved.get("gk_jh")[0]);
        assertTrue(GameConfig.newGame);
        assertTrue(screen() instanceof TutorialScreen);
    }

    @Test
    public void continueOpensTheSetupScreenWithTheSavedProgress() throws Exception {
        activate();
        MainMID.store.set("gk_curr", "3");
        MainMID.store.set("exp", "500");
        MainMID.store.save();
        relaunch();
        tap(KEY_DOWN);
        tap(KEY_FIRE);
        GameScreen setup = screen();
        // gk_curr 3 becomes mushipoints 3. Exp 500 becomes expLevel 1, because 300 <= 500 < 800.
        assertTrue(setup instanceof BattleScreen2);
        assertFalse(GameConfig.newGame);
        assertEquals(3, getInt(setup, "mushipoints"));
        assertEquals(1, getInt(setup, "expLevel"));
    }

    /** Starts the activated game again at its main menu. */
    private void relaunch() throws Exception {
        // Clearing the paid flag before restart means any later activation can only come from the
        // stored record.
        SmsSender.setPaid(false);
        restart();
        menu = screen();
        frames(1);
    }

    /** New Game on a fresh install, paid through the stand-in: the two messages raise gk_jh to 2. */
    private void activate() throws Exception {
        SmsSender.setPaid(true);
        press(FIRE);
        press(SOFT_LEFT);
        frames(1);
        // One frame after confirming, the first paid message raises gk_jh to 1. Two more frames
        // send the second, which raises it to 2 and leaves the check at step 4.
        assertEquals("1", record("gk_jh"));
        frames(2);
        assertEquals(4, getInt(menu, "activationStep"));
        assertEquals("2", record("gk_jh"));
    }
}
