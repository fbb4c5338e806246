/*
 * Plays both tutorials and checks the step each input reaches. Inputs in the menu tutorial are
 * spaced by pause, since input is ignored for half a second after each step; it ends by opening
 * the battle tutorial. BattleTutorial opens the battle tutorial with a fixed formation and drives
 * it by keys or by touch. Its playUntilFinalTest leaves the tutorial at step 16 with the panel
 * closed. The tests then either launch until the enemies are gone or let the ship be destroyed.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The menu tutorial (JiaoXueView) and the battle tutorial (JiaoXuePlay), opened as the game opens them. */
public class TutorialTest {
    /**
     * Passed to tap to pick the second monster slot by touch, as KEY_NUM3 does by key;
     * selectedSlot becomes 1.
     */
    static final int[] SLOT_2 = {105, 4, 47, 51};

    @Before
    public void startGame() throws Exception {
        start();
    }

    /** Lets the half-second input delay after a tutorial step run out. */
    static void pause() throws InterruptedException {
        // 520 ms, just over the half second, so the next input is not dropped.
        Thread.sleep(520);
    }

    @Test
    public void menuTutorialChoosesAShipAndTwoMonstersThenOpensTheBattleTutorial() throws Exception {
        DrawUtil.showJiaoXueView(canvas.graphics, canvas);
        GameScreen tutorial = screen();
        frames(1);
        // A FIRE sent straight after opening is ignored, and the stage stays 0.
        press(FIRE);
        assertEquals("input waits half a second", 0, getInt(tutorial, "stage"));
        for (int stage = 1; stage <= 3; stage++) {
            pause();
            press(FIRE);
            assertEquals(stage, getInt(tutorial, "stage"));
        }
        // FIRE with no unit chosen moves to stage 4, a warning. After it, RIGHT selects unit 2
        // with budget 24, and LEFT unit 1 with 30.
        pause();
        press(FIRE);
        assertEquals("no ship chosen", 4, getInt(tutorial, "stage"));
        pause();
        press(FIRE);
        pause();
        press(RIGHT);
        assertEquals(2, getInt(tutorial, "selectedUnit"));
        assertEquals(24, getInt(tutorial, "budget"));
        press(LEFT);
        assertEquals(1, getInt(tutorial, "selectedUnit"));
        assertEquals(30, getInt(tutorial, "budget"));
        // With unit 1 kept, FIRE moves through stages 5 to 8, each after the pause.
        for (int stage = 5; stage <= 8; stage++) {
            press(FIRE);
            assertEquals(stage, getInt(tutorial, "stage"));
            pause();
        }
        int[] counts = (int[]) get(tutorial, "monsterCounts");
        // One unit on row 1 costs unitCosts[2], so row 1 holds monster 2.
        keys(DOWN, RIGHT, RIGHT, LEFT);
        assertEquals(1, counts[1]);
        assertEquals(30 - GameConfig.unitCosts[2], getInt(tutorial, "budget"));
        keys(DOWN, RIGHT);
        assertEquals("greyed monster", 0, counts[2]);
        // FIRE here goes to stage 9, the not-configured warning, rather than starting.
        press(FIRE);
        assertEquals("monsters not configured", 9, getInt(tutorial, "stage"));
        pause();
        press(FIRE);
        pause();
        // Row 0 fills until less than a unit is left. 30 minus row 1's unit leaves 26, so row 0
        // holds 26 / unitCosts[0].
        keys(UP, UP);
        for (int i = 0; i < 12; i++) {
            press(RIGHT);
        }
        assertEquals(26 / GameConfig.unitCosts[0], counts[0]);
        assertTrue(getInt(tutorial, "budget") < GameConfig.unitCosts[0]);
        frames(1);
        press(FIRE);
        GameScreen battle = screen();
        assertTrue(battle instanceof BattleScreen);
        assertEquals(1, getInt(battle, "shipType"));
        int[][] slots = (int[][]) get(battle, "slots");
        // The battle gets ten each of monsters 0 and 2, not the counts chosen above.
        assertArrayEquals(new int[]{0, 10}, slots[0]);
        assertArrayEquals(new int[]{2, 10}, slots[1]);
    }

    @Test
    public void menuTutorialFollowsTheTouchKeys() throws Exception {
        DrawUtil.showJiaoXueView(canvas.graphics, canvas);
        GameScreen tutorial = screen();
        frames(1);
        for (int stage = 1; stage <= 3; stage++) {
            pause();
            tap(KEY_FIRE);
            assertEquals(stage, getInt(tutorial, "stage"));
        }
        pause();
        tap(KEY_RIGHT);
        assertEquals(2, getInt(tutorial, "selectedUnit"));
        tap(KEY_FIRE);
        assertEquals(5, getInt(tutorial, "stage"));
    }

    @Test
    public void battleTutorialByKeysTeachesEachStepAndReturnsToTheMenu() throws Exception {
        // By keys: launching until no enemies remain reaches step 17, and confirming it returns to
        // the main menu.
        BattleTutorial t = new BattleTutorial(false);
        t.playUntilFinalTest();
        t.launchUntilEnemiesAreGone();
        assertEquals(17, t.step());
        t.confirm();
        assertTrue(screen() instanceof GameMenuScreen);
    }

    @Test
    public void battleTutorialLostByTouchStartsAgain() throws Exception {
        BattleTutorial t = new BattleTutorial(true);
        t.playUntilFinalTest();
        // KEY_NINE turns fieldActive on. The touch at (97, 515) is held until hp is gone or shipY
        // is no longer above 150.
        tap(KEY_NINE);
        assertTrue(((Boolean) get(t.battle, "fieldActive")).booleanValue());
        canvas.pointerPressed(97, 515);
        while (getInt(t.battle, "hp") > 0 && getInt(t.battle, "shipY") > 150) {
            frames(1);
        }
        canvas.pointerReleased(97, 515);
        // Up to 400 frames for step 18. Confirming it restarts at step 0 with the slots, hp 1000,
        // field off and collectReady 0 restored.
        for (int i = 0; i < 400 && t.step() != 18; i++) {
            frames(1);
        }
        assertEquals("ship destroyed", 18, t.step());
        t.confirm();
        assertEquals(0, t.step());
        assertArrayEquals(new int[]{2, 10}, ((int[][]) get(t.battle, "slots"))[1]);
        assertEquals(1000, getInt(t.battle, "hp"));
        assertFalse("magnetic field off", ((Boolean) get(t.battle, "fieldActive")).booleanValue());
        assertEquals("collection lesson comes again", 0, getInt(t.battle, "collectReady"));
    }

    /** Plays the battle tutorial with ship 1 and ten of monsters 0 and 2, by keys or by the touch keys. */
    class BattleTutorial {
        /**
         * Chooses, for every step, taps on the touch keys and screen or key presses.
         */
        final boolean touch;
        final GameScreen battle;

        /**
         * 100 frames let the ship fly in, leaving state 1.
         */
        BattleTutorial(boolean touch) throws Exception {
            this.touch = touch;
            DrawUtil.showJiaoXuePlay(canvas.graphics, canvas, 1, new int[][]{{0, 10}, {2, 10}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}});
            battle = screen();
            frames(100);
            assertEquals("ship has flown in", 1, getInt(battle, "state"));
        }

        int step() throws Exception {
            return getInt(battle, "step");
        }

        /** Waits for the panel to open and the half second to pass, then confirms. */
        void confirm() throws Exception {
            // The 15 frames and the pause put the confirm outside the half-second input delay. The
            // 15 frames after it let the next step begin.
            frames(15);
            pause();
            if (touch) {
                tap(KEY_FIRE);
            } else {
                press(FIRE);
            }
            frames(15);
        }

        /**
         * Steps 0 to 3 are confirmed in turn. Step 4 needs the ship moved right, by holding RIGHT
         * or the touch at (164, 568) for five frames, which leads to step 5.
         */
        void playUntilFinalTest() throws Exception {
            for (int i = 0; i < 4; i++) {
                confirm();
            }
            assertEquals(4, step());
            assertEquals("panel closed", 0, getInt(battle, "state"));
            int x = getInt(battle, "shipX");
            if (touch) {
                canvas.pointerPressed(164, 568);
            } else {
                canvas.keyPressed(RIGHT);
            }
            frames(5);
            assertTrue("ship moves", getInt(battle, "shipX") > x);
            if (touch) {
                canvas.pointerReleased(164, 568);
            } else {
                canvas.keyReleased(RIGHT);
            }
            assertEquals(5, step());
            confirm();
            confirm();
            assertEquals(7, step());
            // Step 7 needs the second slot chosen, which leads to step 8.
            if (touch) {
                tap(SLOT_2);
            } else {
                press(Canvas.KEY_NUM3);
            }
            assertEquals(1, getInt(battle, "selectedSlot"));
            assertEquals(8, step());
            confirm();
            confirm();
            confirm();
            assertEquals(10, step());
            // At step 10 one launch puts one monster in launched. Each wait below is capped, so a
            // stuck step fails its assertion instead of hanging.
            launch();
            assertEquals(1, ((Vector) get(battle, "launched")).size());
            for (int i = 0; i < 300 && step() == 10; i++) {
                frames(1);
            }
            assertEquals("enemy destroyed", 11, step());
            frames(2);
            confirm();
            // Up to 600 frames for the monster to be caught or lost, then up to 200 after
            // confirming before steps 13 to 16 are confirmed.
            for (int i = 0; i < 600 && step() == 11; i++) {
                frames(1);
            }
            assertEquals("monster caught or lost", 12, step());
            confirm();
            for (int i = 0; i < 200 && step() == 12; i++) {
                frames(1);
            }
            for (int s = 13; s <= 16; s++) {
                assertEquals(s, step());
                confirm();
            }
            assertEquals(0, getInt(battle, "state"));
        }

        /**
         * Launches with the touch FIRE key or KEY_NUM5.
         */
        void launch() throws Exception {
            if (touch) {
                tap(KEY_FIRE);
            } else {
                press(Canvas.KEY_NUM5);
            }
        }

        /**
         * Launches while the step stays 16, at most 60 times. Each launch is followed by 10 frames
         * and 310 ms, spacing launches in real time as well as in frames.
         */
        void launchUntilEnemiesAreGone() throws Exception {
            for (int i = 0; i < 60 && step() == 16; i++) {
                launch();
                frames(10);
                Thread.sleep(310);
            }
        }
    }
}
