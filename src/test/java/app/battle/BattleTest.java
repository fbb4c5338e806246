/*
 * Plays the battle that DrawUtil.showPlayGame opens, stepping frames by hand and steering like a
 * player. open() seeds the stage and records, then waits through any opening dialogue until state
 * 0. The helpers read BattleScreen3's private fields by reflection. Enemy rows hold {UFO number,
 * status, hp, x, y}, as the tests index them. Each scenario checks the outcome against the
 * GameConfig tables: rewards, stage advance, launch timing, healing, shot damage, the skill ring,
 * pause and the ending.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** The battle (PlayGame, BattleScreen3) as the setup screen opens it. */
public class BattleTest {
    /**
     * The on-screen pause area as {x, y, w, h}; tap() touches its center, (25, 459).
     */
    static final int[] KEY_PAUSE = {0, 437, 50, 45};
    /**
     * Rows are {monster number, count}, and -1 marks an empty slot. Only slots 0 and 1 are filled,
     * with 10 of monster 0 and 10 of monster 2.
     */
    static final int[][] FORMATION = {{0, 10}, {2, 10}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}};

    GameScreen battle;

    @Before
    public void startGame() throws Exception {
        start();
    }

    /** Opens the battle of this stage with this ship and the monsters 0 and 2, ten of each. */
    void open(int stage, int ship, String... records) throws Exception {
        // The records are given as key/value pairs, for example open(3, 1, "fys", "1").
        MainMID.store.set("gk_curr", String.valueOf(stage));
        for (int i = 0; i < records.length; i += 2) {
            MainMID.store.set(records[i], records[i + 1]);
        }
        int[][] formation = new int[6][];
        for (int i = 0; i < 6; i++) {
            // Rows are cloned so that whatever the screen does to the arrays it is given cannot
            // change FORMATION for later tests.
            formation[i] = (int[]) FORMATION[i].clone();
        }
        DrawUtil.showPlayGame(canvas.graphics, canvas, ship, formation);
        battle = screen();
        // Stages with opening dialogue need a few hundred frames before state 0. The 400-frame cap
        // turns a hang into a failed assertion.
        for (int i = 0; i < 400 && state() != 0; i++) {
            frames(1);
        }
        assertEquals("battle running", 0, state());
    }

    int state() throws Exception {
        return getInt(battle, "state");
    }

    int[][] enemies() throws Exception {
        return (int[][]) get(battle, "enemies");
    }

    /** The flying UFO nearest the bottom, or null. */
    int[] lowestUfo() throws Exception {
        int[] lowest = null;
        int[][] ufos = enemies();
        for (int i = 0; i < ufos.length; i++) {
            // Statuses 1, 5 and 6 count as flying. The lowest UFO is the one with the largest y in
            // [4].
            int s = ufos[i][1];
            if ((s == 1 || s == 5 || s == 6) && (lowest == null || ufos[i][4] > lowest[4])) {
                lowest = ufos[i];
            }
        }
        return lowest;
    }

    /** Takes the ship down to the bottom of the field, where a player waits for the UFOs. */
    void toTheBottom() throws Exception {
        canvas.keyPressed(DOWN);
        frames(50);
        canvas.keyReleased(DOWN);
    }

    /** Steers the ship under the UFO nearest the bottom and launches at it, as a player would. */
    void aimAndFire() throws Exception {
        int[] ufo = lowestUfo();
        // Both arrows are released first, so at most one direction is held in any frame.
        canvas.keyReleased(LEFT);
        canvas.keyReleased(RIGHT);
        if (ufo != null) {
            int x = getInt(battle, "centerX");
            // This aims at x + 25, the middle of a 50-pixel-wide UFO. Inside a 5-pixel band either
            // side the ship stops and launches; outside it, the ship steers.
            int target = ufo[3] + 25;
            if (x < target - 5) {
                canvas.keyPressed(RIGHT);
            } else if (x > target + 5) {
                canvas.keyPressed(LEFT);
            } else {
                press(Canvas.KEY_NUM5);
            }
        }
        frames(1);
        // The short sleep lets wall-clock time pass, so the 300 ms launch cooldown expires over
        // repeated calls.
        Thread.sleep(5);
    }

    @Test
    public void aWonBattleSavesItsRewardsAdvancesTheStageAndReturnsOnRelease() throws Exception {
        // Stage 0 sends only UFO 30, so the saved exp and money are kills times enemyExp[0] and
        // enemyMoney[0]. For example, 5 kills give "50" and "100".
        open(0, 1);
        assertEquals(1, GameConfig.musicTrack);
        assertEquals(Player.STARTED, ((Player) get(AudioHolder.player, "player")).getState());
        toTheBottom();
        for (int i = 0; i < 6000 && state() == 0; i++) {
            aimAndFire();
        }
        assertEquals("won", 2, state());
        frames(1);
        int kills = getInt(battle, "killCount");
        assertTrue(kills > 0);
        assertEquals(String.valueOf(kills * GameConfig.enemyExp[0]), record("exp"));
        assertEquals(String.valueOf(kills * GameConfig.enemyMoney[0]), new GameStore("battle").get("money")[0]);
        assertEquals("1", record("gk_curr"));
        // The result screen reacts on release: while FIRE is held the state stays 2, and only the
        // release returns to the menu.
        canvas.keyPressed(FIRE);
        assertEquals(2, state());
        canvas.keyReleased(FIRE);
        frames(1);
        assertTrue(screen() instanceof GameMenuScreen);
        assertEquals(0, GameConfig.musicTrack);
    }

    @Test
    public void aLostBattleSavesItsRewardsButNotTheStage() throws Exception {
        open(3, 1, "fys", "1");
        toTheBottom();
        // The ship fires only until the first kill, so some exp is earned. After that it stops
        // firing and waits for the loss.
        for (int i = 0; i < 3000 && getInt(battle, "killCount") == 0; i++) {
            aimAndFire();
        }
        for (int i = 0; i < 3000 && state() == 0; i++) {
            frames(1);
        }
        assertEquals("lost: a UFO got past the last defence", 1, state());
        frames(1);
        int killed = getInt(battle, "expGained");
        assertTrue(killed > 0);
        assertEquals(String.valueOf(killed), record("exp"));
        // A loss keeps the earned exp but leaves gk_curr at the stage played.
        assertEquals("3", record("gk_curr"));
        tap(KEY_FIRE);
        frames(1);
        assertTrue(screen() instanceof GameMenuScreen);
    }

    @Test
    public void theDialogueOfTheFirstTwoStagesPlaysFirst() throws Exception {
        // Dialogue lines per stage: 8, 4 and 0. Each line lasts 30 to 32 frames, so stage 0 must
        // take 240..257 frames.
        int[] lines = {8, 4, 0};
        for (int stage = 0; stage < 3; stage++) {
            MainMID.store.set("gk_curr", String.valueOf(stage));
            DrawUtil.showPlayGame(canvas.graphics, canvas, 1, FORMATION);
            battle = screen();
            int frames = 0;
            // The first frame is stepped before counting. The loop then counts frames while state
            // stays 10.
            for (frames(1); state() == 10; frames(1)) {
                frames++;
            }
            assertEquals(0, state());
            assertTrue("stage " + stage, frames >= 30 * lines[stage] && frames <= 32 * lines[stage] + 1);
        }
    }

    @Test
    public void arrowsAndKeypadMoveTheShipAndOneAndThreeSelectTheSlot() throws Exception {
        open(3, 1);
        int x = getInt(battle, "centerX");
        int speed = getInt(battle, "speed");
        canvas.keyPressed(RIGHT);
        frames(3);
        assertEquals(x + 3 * speed, getInt(battle, "centerX"));
        canvas.keyReleased(RIGHT);
        frames(1);
        assertEquals(x + 3 * speed, getInt(battle, "centerX"));
        // (30, 560) falls inside KEY_LEFT {3, 535, 60, 67}. Held for two frames, it moves the ship
        // back 2 * speed, leaving x + speed.
        canvas.pointerPressed(30, 560);
        frames(2);
        canvas.pointerReleased(30, 560);
        frames(1);
        assertEquals(x + speed, getInt(battle, "centerX"));
        int y = getInt(battle, "centerY");
        canvas.keyPressed(UP);
        frames(1);
        canvas.keyReleased(UP);
        assertEquals(y - speed, getInt(battle, "centerY"));
        // Key 3 moves the selection forward to the next filled slot and key 1 moves it backward,
        // both wrapping around. From slot 1, slots 2..5 are empty, so key 3 lands on 0. Touching
        // slotRects[0] selects slot 0.
        press(Canvas.KEY_NUM3);
        assertEquals(1, getInt(battle, "selectedSlot"));
        press(Canvas.KEY_NUM3);
        assertEquals("empty slots are skipped", 0, getInt(battle, "selectedSlot"));
        press(Canvas.KEY_NUM1);
        assertEquals(1, getInt(battle, "selectedSlot"));
        tap(new int[]{54, 4, 47, 51});
        assertEquals(0, getInt(battle, "selectedSlot"));
    }

    @Test
    public void fiveLaunchesOneMonsterEvery300Ms() throws Exception {
        open(3, 1);
        int[][] slots = (int[][]) get(battle, "slots");
        // Sleeping 310 ms clears the 300 ms cooldown. The second press comes at once, so only one
        // launch happens: the count drops from 10 to 9 with one shot in flight.
        Thread.sleep(310);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        assertEquals(9, slots[0][1]);
        assertEquals(1, ((Vector) get(battle, "shots")).size());
        Thread.sleep(310);
        tap(KEY_FIRE);
        assertEquals(8, slots[0][1]);
    }

    @Test
    public void aLaunchedMonsterWearsDownItsUfoAndFallsBackToTheShip() throws Exception {
        open(3, 1);
        int[][] slots = (int[][]) get(battle, "slots");
        frames(1);
        int[] ufo = lowestUfo();
        Thread.sleep(310);
        for (int i = 0; i < 100 && slots[0][1] == 10; i++) {
            canvas.keyReleased(LEFT);
            canvas.keyReleased(RIGHT);
            int x = getInt(battle, "centerX");
            if (Math.abs(x - ufo[3] - 25) > 5) {
                canvas.keyPressed(x < ufo[3] + 25 ? RIGHT : LEFT);
            } else {
                press(Canvas.KEY_NUM5);
            }
            frames(1);
        }
        canvas.keyReleased(LEFT);
        canvas.keyReleased(RIGHT);
        // ufo is the screen's own row array, so it shows the hp and status updates the screen
        // makes in place.
        int hp = ufo[2];
        for (int i = 0; i < 300 && ufo[1] != 2; i++) {
            frames(1);
        }
        assertTrue("worn down", ufo[2] < hp);
        assertEquals("destroyed", 2, ufo[1]);
        assertEquals(1, getInt(battle, "killCount"));
        assertEquals(GameConfig.enemyMoney[ufo[0] - 30], getInt(battle, "moneyGained"));
        // The launched monster leaves the count at 9. Once the UFO dies, the freed monster falls
        // in the bombs vector, and the ship catching it restores 10.
        assertEquals(9, slots[0][1]);
        Vector falling = (Vector) get(battle, "bombs");
        assertEquals("freed monster falls", 1, falling.size());
        for (int i = 0; i < 400 && !falling.isEmpty(); i++) {
            frames(1);
        }
        assertEquals("caught by the ship", 10, slots[0][1]);
    }

    @Test
    public void theSkillRingSlowsOrFreezesUfosWhileEnergyLasts() throws Exception {
        // Indexed by ship type: with the ring up, the UFO's y changes by 0 pixels per frame for
        // ships 1 and 3. Only ships 1 and 3 are played.
        int[] expectedStep = {0, 1, 0, 0};
        for (int ship = 1; ship <= 3; ship += 2) {
            open(3, ship);
            int[] ufo = lowestUfo();
            for (int i = 0; i < 2000 && (ufo == null || ufo[4] < 200); i++) {
                ufo = lowestUfo();
                frames(1);
            }
            canvas.keyPressed(RIGHT);
            frames(40);
            canvas.keyReleased(RIGHT);
            press(Canvas.KEY_NUM9);
            assertTrue(((Boolean) get(battle, "shieldActive")).booleanValue());
            frames(2);
            int y = ufo[4];
            frames(1);
            assertEquals("ship " + ship, expectedStep[ship], ufo[4] - y);
            int energy = getInt(battle, "energy");
            frames(1);
            assertEquals(energy - 2, getInt(battle, "energy"));
        }
        // With nothing else pressed, the ring stays up until energy falls to zero or below, then
        // closes on its own.
        open(3, 1);
        press(Canvas.KEY_NUM9);
        for (int i = 0; i < 2000 && ((Boolean) get(battle, "shieldActive")).booleanValue(); i++) {
            frames(1);
        }
        assertTrue("ring closes when the energy is spent", getInt(battle, "energy") <= 0);
    }

    @Test
    public void aHealerHealsTheMonsterBesideItUpToThatMonstersOwnHp() throws Exception {
        open(3, 1);
        enemies()[0][0] = 30;
        int[][] attackers = (int[][]) get(battle, "attackers");
        // Monster 14 is paired with monster 1 at one point below monsterHp[1]. One update would
        // give 149 + 2 = 151, but the heal is capped at 150.
        attackers[0] = new int[]{14, GameConfig.monsterHp[14], 0, 1, GameConfig.monsterHp[1] - 1, 0, GameConfig.monsterHp[14], GameConfig.monsterHp[1]};
        // The private update is invoked directly, so exactly one enemy step runs without painting.
        Method update = BattleScreen3.class.getDeclaredMethod("updateEnemies");
        update.setAccessible(true);
        update.invoke(battle);
        assertEquals(GameConfig.monsterHp[1], attackers[0][4]);
    }

    @Test
    public void ufoShotsHurtTheShip() throws Exception {
        open(3, 1);
        int hp = getInt(battle, "hp");
        int x = getInt(battle, "centerX");
        int y = getInt(battle, "centerY");
        Field bomb = BattleScreen3.class.getDeclaredField("bombInFlight");
        bomb.setAccessible(true);
        // A bomb is placed 80 pixels above the ship. At shotSpeed[1] = 4 it needs 20 frames to
        // arrive, then it takes 60 hp and the field is cleared.
        bomb.set(battle, new int[]{x - 6, y - 80, 0, 4});
        frames(20);
        assertEquals(hp - GameConfig.shotDamage[1], getInt(battle, "hp"));
        assertNull(bomb.get(battle));
    }

    @Test
    public void theLeftSoftKeyPausesWithSoundContinueAndReturn() throws Exception {
        open(3, 1);
        press(SOFT_LEFT);
        assertEquals(4, state());
        // In the pause menu, DOWN then FIRE continues. Later FIRE toggles sound off and back on,
        // and UP then FIRE leaves for the menu, where the track switches to 0.
        keys(DOWN, FIRE);
        assertEquals("continue", 0, state());
        tap(KEY_PAUSE);
        assertEquals(4, state());
        press(FIRE);
        assertFalse(GameConfig.soundOn);
        assertTrue(((Player) get(AudioHolder.player, "player")).getState() != Player.STARTED);
        press(FIRE);
        assertTrue(GameConfig.soundOn);
        assertEquals(1, GameConfig.musicTrack);
        keys(UP, FIRE);
        assertTrue(screen() instanceof GameMenuScreen);
        assertEquals(0, GameConfig.musicTrack);
    }

    @Test
    public void winningTheLastStagePlaysTheEnding() throws Exception {
        // stageData is static and shared by all tests. The last stage is swapped for a single UFO
        // 30 and restored in finally, even if the battle fails.
        String last = GameConfig.stageData[4][4];
        GameConfig.stageData[4][4] = "1,0,60,80#30,1,0,0,0";
        try {
            open(24, 1);
            toTheBottom();
            for (int i = 0; i < 3000 && state() == 0; i++) {
                aimAndFire();
            }
            frames(2);
        } finally {
            GameConfig.stageData[4][4] = last;
        }
        // Winning stage 24 saves gk_curr 25 and enters state 15. After 120 frames, introOver is
        // set.
        assertEquals("25", record("gk_curr"));
        assertEquals("ending", 15, state());
        frames(120);
        assertTrue(((Boolean) get(battle, "introOver")).booleanValue());
    }
}
