/*
 * Drives the setup screen reached by Continue, with saved records chosen per test. It checks the
 * menu, ship and monster choice against the budget, the records viewer, the research shop and the
 * start of battle. open writes record pairs into MainMID.store, saves them, shows the screen and
 * runs one frame, so every test calls it first. Results are read from private fields by name. For
 * the shop they are also read from a fresh GameStore on the same name, which sees only what was
 * saved.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** The setup screen (ConfigView): its menu, ship and monster setup, records, research shop and return. */
public class SetupTest {
    /**
     * Passed to tap to press the start key by touch; a battle screen with slots follows.
     */
    static final int[] KEY_START = {2, 459, 97, 34};

    GameScreen setup;

    @Before
    public void startGame() throws Exception {
        start();
    }

    /** Opens the setup screen as Continue does, with these records saved first. */
    void open(String... records) throws Exception {
        // records holds key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < records.length; i += 2) {
            MainMID.store.set(records[i], records[i + 1]);
        }
        MainMID.store.save();
        DrawUtil.showConfigView(canvas.graphics, canvas);
        setup = screen();
        frames(1);
    }

    @Test
    public void menuWrapsAndItsLastItemReturnsToTheMainMenu() throws Exception {
        open();
        // Five items: UP from 0 wraps to 4, and that last item returns to the main menu.
        press(UP);
        assertEquals(4, getInt(setup, "menuIndex"));
        press(DOWN);
        assertEquals(0, getInt(setup, "menuIndex"));
        tap(KEY_UP);
        assertEquals(4, getInt(setup, "menuIndex"));
        tap(KEY_FIRE);
        assertTrue(screen() instanceof GameMenuScreen);
    }

    @Test
    public void setupChoosesShipAndMonstersWithinTheBudgetAndStartsTheFirstBattle() throws Exception {
        open();
        // state 1 is ship and monster setup. The budget starts at ship 1's first-level capacity.
        press(FIRE);
        assertEquals(1, getInt(setup, "state"));
        assertEquals(GameConfig.ship1Capacity[0], getInt(setup, "remainingBudget"));
        // Two RIGHT presses on the ship row reach tier 3. That ship is locked here, so RIGHT on
        // its first monster row adds nothing.
        keys(RIGHT, RIGHT);
        assertEquals(3, getInt(setup, "tier"));
        keys(DOWN, RIGHT);
        assertEquals("mystery ship locked", 0, ((int[]) get(setup, "mSelect"))[0]);
        // Back at ship 1 and monster row 0. chosen is read once and checked after later keys, so
        // the screen must update this same array. Three RIGHT and one LEFT leave two units,
        // costing 2 * unitCosts[0].
        keys(UP, LEFT, LEFT, DOWN);
        int[] chosen = (int[]) get(setup, "mSelect");
        keys(RIGHT, RIGHT, RIGHT, LEFT);
        assertEquals(2, chosen[0]);
        assertEquals(GameConfig.ship1Capacity[0] - 2 * GameConfig.unitCosts[0], getInt(setup, "remainingBudget"));
        keys(DOWN, RIGHT);
        assertEquals(1, chosen[1]);
        // Row 2's monster is not unlocked at stage 0, so its count stays 0.
        keys(DOWN, RIGHT);
        assertEquals("monster not yet unlocked", 0, chosen[2]);
        // RIGHT on locked row 2 does nothing. Twenty on row 0 then fill it until less than one
        // unit of monster 0 remains, and never below zero.
        for (int i = 0; i < 20; i++) {
            press(RIGHT);
        }
        keys(UP, UP);
        for (int i = 0; i < 20; i++) {
            press(RIGHT);
        }
        assertTrue(getInt(setup, "remainingBudget") >= 0);
        assertTrue(getInt(setup, "remainingBudget") < GameConfig.unitCosts[0]);
        // SOFT_LEFT starts battle. Filled rows become slots in row order: row 0's monster 0, then
        // row 1's monster 2, then -1 for unused slots.
        press(SOFT_LEFT);
        GameScreen battle = screen();
        assertTrue(battle instanceof BattleScreen3);
        int[][] slots = (int[][]) get(battle, "slots");
        assertEquals(0, slots[0][0]);
        assertEquals(2, slots[1][0]);
        assertEquals(-1, slots[2][0]);
    }

    @Test
    public void atMostSixKindsOfMonsterGoAboard() throws Exception {
        // Stage 14, with mj_zc_m adding 100 to the budget (the shop test sees 25 added the same
        // way). One unit on each of seven rows still puts only six kinds aboard.
        open("gk_curr", "14", "mj_zc_m", "100");
        keys(FIRE, DOWN);
        for (int i = 0; i < 7; i++) {
            keys(RIGHT, DOWN);
        }
        int[] chosen = (int[]) get(setup, "mSelect");
        int kinds = 0;
        for (int i = 0; i < chosen.length; i++) {
            kinds += chosen[i] > 0 ? 1 : 0;
        }
        assertEquals(6, kinds);
    }

    @Test
    public void anUpgradedMonsterCostsItsUpgradedPriceOnEveryPath() throws Exception {
        // g0_g set to 1 marks monster 0 upgraded, the record the shop's first sale writes, so each
        // unit costs unitCosts[1]. With a budget of 30, one RIGHT leaves 30 - cost.
        open("g0_g", "1");
        int cost = GameConfig.unitCosts[1];
        keys(FIRE, DOWN, RIGHT);
        assertEquals(30 - cost, getInt(setup, "remainingBudget"));
        // Holding RIGHT for 300 ms across a frame adds two more units, leaving 30 - 3 * cost.
        canvas.keyPressed(RIGHT);
        Thread.sleep(300);
        frames(1);
        canvas.keyReleased(RIGHT);
        assertEquals("held key repeats", 30 - 3 * cost, getInt(setup, "remainingBudget"));
        press(LEFT);
        assertEquals(30 - 2 * cost, getInt(setup, "remainingBudget"));
        // Leaving setup and reopening it keeps the two units and recomputes the same budget at the
        // upgraded price.
        keys(SOFT_RIGHT, FIRE);
        assertEquals("budget recomputed", 30 - 2 * cost, getInt(setup, "remainingBudget"));
        tap(KEY_START);
        assertEquals("upgraded id goes aboard", 1, ((int[][]) get(screen(), "slots"))[0][0]);
    }

    @Test
    public void nothingChosenWarnsAndStartOpensTheStageBattle() throws Exception {
        // At stage 3, menu item 3 with nothing chosen only raises the warning. Setup then takes
        // two of row 0's monster, and item 3 starts the stage 3 battle with that count.
        open("gk_curr", "3");
        keys(DOWN, DOWN, DOWN, FIRE);
        assertTrue(((Boolean) get(setup, "showUnconfiguredWarning")).booleanValue());
        keys(UP, UP, UP, FIRE, DOWN, RIGHT, RIGHT, SOFT_RIGHT);
        keys(DOWN, DOWN, DOWN, FIRE);
        GameScreen battle = screen();
        assertTrue(battle instanceof BattleScreen3);
        assertEquals(3, getInt(battle, "stage"));
        assertEquals(2, ((int[][]) get(battle, "slots"))[0][1]);
    }

    @Test
    public void recordsShowShipsMonstersAndUfosAndGoBack() throws Exception {
        // exp 900 is what levelFor is checked with at the end.
        open("exp", "900");
        keys(DOWN, FIRE);
        GameScreen records = screen();
        assertTrue(records instanceof BattleMenu);
        frames(1);
        // Column 2 is chosen, and FIRE opens mode 3, the ship detail.
        keys(DOWN, RIGHT, FIRE);
        assertEquals(2, getInt(records, "column"));
        assertEquals("ship detail", 3, getInt(records, "mode"));
        frames(2);
        keys(SOFT_RIGHT, UP, RIGHT, DOWN);
        assertEquals(1, getInt(records, "tab"));
        // Twelve taps stop at listIndex 9, so the list ends there, with scrollStart at 3.
        for (int i = 0; i < 12; i++) {
            tap(KEY_RIGHT);
        }
        assertEquals(9, getInt(records, "listIndex"));
        assertEquals(3, getInt(records, "scrollStart"));
        tap(KEY_FIRE);
        frames(2);
        keys(SOFT_RIGHT, UP, UP, UP, UP);
        assertEquals(1, getInt(records, "mode"));
        keys(RIGHT, DOWN);
        // Twenty presses stop at unitIndex 17, with unitScroll 9.
        for (int i = 0; i < 20; i++) {
            press(RIGHT);
        }
        assertEquals(17, getInt(records, "unitIndex"));
        assertEquals(9, getInt(records, "unitScroll"));
        press(FIRE);
        frames(2);
        press(SOFT_RIGHT);
        frames(1);
        assertEquals(2, getInt(records, "mode"));
        // Seven UP presses, then SOFT_RIGHT, leave the records for BattleScreen2.
        keys(UP, UP, UP, UP, UP, UP, UP);
        press(SOFT_RIGHT);
        assertTrue(screen() instanceof BattleScreen2);
        // levelFor is private static, so invoke gets null. Ship 1 with 900 exp is level 2; ship 3
        // with 300 is still level 0.
        Method levelFor = BattleMenu.class.getDeclaredMethod("levelFor", int.class, int.class);
        levelFor.setAccessible(true);
        assertEquals(2, ((Integer) levelFor.invoke(null, 1, 900)).intValue());
        assertEquals(0, ((Integer) levelFor.invoke(null, 3, 300)).intValue());
    }

    @Test
    public void shopSpendsBonusCoinsFirstAndAppliesEachEffect() throws Exception {
        // The shop is menu item 2, state 2. The first item costs 200: all 100 bonus coins go
        // first, then 100 of money, leaving 0 and 19900.
        open("money", "20000", "b_money", "100");
        keys(DOWN, DOWN, FIRE);
        assertEquals(2, getInt(setup, "state"));
        press(FIRE);
        // A fresh GameStore on the same name shows the purchase was saved.
        GameStore saved = new GameStore("battle");
        assertEquals("0", saved.get("b_money")[0]);
        assertEquals("19900", saved.get("money")[0]);
        assertEquals("1", saved.get("g0_g")[0]);
        assertEquals("upgraded monster leaves the list", 1, ((int[]) get(setup, "shopItemIds"))[0]);
        // Items 9, 10 and 11 take 2000, 4500 and 5000 of money, as the final balance shows. buy
        // needs the cursor at the top each time.
        buy(9);
        assertEquals("25", record("mj_zc_m"));
        buy(10);
        assertEquals("1", record("mj_m_jh"));
        buy(11);
        assertEquals("12", new GameStore("battle").get("fys")[0]);
        assertEquals(String.valueOf(19900 - 2000 - 4500 - 5000), record("money"));
        // Back in setup, tier 3 now opens because mj_m_jh is 1. Its budget is ship 3's first
        // capacity plus the 25 from mj_zc_m.
        keys(SOFT_RIGHT, FIRE, RIGHT, RIGHT);
        assertTrue("mystery ship active", ((Boolean) get(setup, "jhUnlocked")).booleanValue());
        assertEquals(GameConfig.ship3Capacity[0] + 25, getInt(setup, "remainingBudget"));
    }

    @Test
    public void withoutCoinsTheSmsPurchaseFailsAndReturnsToTheList() throws Exception {
        open();
        // With no money, buying the first item sets notEnoughMoney. 48 is Canvas.KEY_NUM0 and
        // opens the purchase view, shopState 0.
        keys(DOWN, DOWN, FIRE, FIRE);
        assertTrue(((Boolean) get(setup, "notEnoughMoney")).booleanValue());
        press(48);
        assertEquals(0, getInt(setup, "shopState"));
        frames(1);
        // SOFT_LEFT tries the SMS purchase. SmsSender.send answers false unless setPaid(true) was
        // called, and the screen shows shopState 9; another SOFT_LEFT returns to the list at -1.
        press(SOFT_LEFT);
        frames(1);
        assertEquals(9, getInt(setup, "shopState"));
        press(SOFT_LEFT);
        assertEquals(-1, getInt(setup, "shopState"));
        tap(KEY_FIRE);
        assertEquals("touch opens the purchase at once", 0, getInt(setup, "shopState"));
        tap(KEY_SOFT_RIGHT);
        assertEquals(-1, getInt(setup, "shopState"));
        // money is still 0 after every path.
        assertEquals("0", record("money"));
    }

    /** Moves the shop cursor to this item and buys it. */
    private void buy(int item) throws Exception {
        int[] items = (int[]) get(setup, "shopItemIds");
        int row = 0;
        while (items[row] != item) {
            row++;
        }
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }
}
