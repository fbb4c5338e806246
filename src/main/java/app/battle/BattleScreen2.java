/*
 * Runs a pre-battle screen with three states: a five-entry main menu (state 0), a mothership and
 * unit setup list (state 1) and a shop (state 2). Keypad and touch handlers change shared fields
 * such as menuIndex, tier, cursorIndex, mSelect, remainingBudget and shopState. paintScreen draws
 * whichever state is current and replays held direction keys every 250 ms. loadSlots fills the
 * unit rows from the current stage's slot config, and computeBudget subtracts the cost of the
 * chosen units from the ship's stored capacity. Shop purchases go through buyItem, which charges
 * bonus money before regular money in MainMID.store and then rebuilds the item list; when coins
 * run short, an SMS flow can grant more.
 */
package app.battle;

import com.ophyer.SmsSender;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class BattleScreen2 extends GameScreen {

    /**
     * Main menu selection, kept in 0..4 by wrapping in both directions; it picks both the entry
     * that FIRE opens and the hint paintMenu shows.
     */
    private int menuIndex = 0;
	/**
	 * Top-level screen state: 0 is the menu, 1 the setup list and 2 the shop. keyPressed,
	 * pointerPressed and paintScreen all branch on it.
	 */
	private int state = 0;
	/**
	 * Menu rectangle as x, y, width, height. paintMenu splits the height into five rows, so each
	 * row is 254 / 5 = 50 pixels tall.
	 */
	private int[] menu = new int[]{38, 20, 116, 254};
	private int[] logoPos = new int[]{10, 1};
	private int[] hintPanelPos = new int[]{10, 334};
	/**
	 * Hint text rectangle as x, y, width, height; the wrap width is 285 / charWidth characters per
	 * line.
	 */
	private int[] text = new int[]{38, 354, 285, 90};
	/**
	 * One hint per menu entry 0..3. Entry 4 has none, and paintMenu draws no hint text while
	 * menuIndex is 4.
	 */
	private String[] hintText = new String[]{"战斗前进行母舰和怪物的选择哦！", "我的资料库，看看就知道啦！", "想要升级怪物就来这里看看吧！哈哈", "要开始战斗罗。。。"};
	/**
	 * Indexed by unit index, which is the absolute mLevel code divided by two.
	 */
	private String[] monsterDescriptions = new String[]{"攻守均衡的怪物", "强攻弱防", "使敌人不可移动", "无视敌人的铠甲", "消灭敌人自动返回", "抵御闪电攻击", "自爆，一次性伤害", "治疗飞碟上怪物", "有着强大的攻击力", "迷之母舰的专有怪物"};
	/**
	 * Indexed by shop item id 0..11, in the same order as shopItemNames and shopPrices.
	 */
	private String[] downText = new String[]{"升级后大幅提升防御力以及攻击伤害强度", "升级后弥补防御力不足增大伤害数值", "升级后强劲的防御能力得到了提升", "升级后加强了防御力、攻击、穿甲", "升级后增加怪物攻击、防御能力", "升级后防御力是原来的二倍", "升级后爆炸威力是原来的二倍", "升级后治疗能力大幅提升", "升级后属性全面提升,附带减速和穿甲", "提升母舰承载怪物的容积", "拥有强悍未知能力的专属怪物", "使灵动星承受飞碟攻击的能力翻倍"};
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Width of a single CJK glyph. All wrapping code treats every character as this wide.
	 */
	private int charWidth = 0;
	/**
	 * left and right are passed to the scroll indicator. right is 4 for nine unit rows (tiers 1
	 * and 2) and 5 for ten rows (tier 3), so the cursor limit right + 4 is always the last row
	 * index, 8 or 9.
	 */
	private int left;
	private int right;
	private int[] btn1 = new int[]{29, 21, 187, 24};
    private int[] shipPos = new int[]{120, 40};
    private int[] control = new int[]{260, 10};
    /**
     * Setup focus: 0 means left and right change the tier, 1 means the cursor moves through the
     * unit list.
     */
    private int state2 = 0;
    /**
     * Selected mothership, clamped to 1..3. It chooses the level table, the capacity table, the
     * ship picture and the row count in loadSlots.
     */
    private int tier = 1;
    /**
     * Current stage number read from "gk_curr"; loadSlots uses it to pick the slot config.
     */
    private int mushipoints = 0;
    /**
     * Battle lineup handed to the next screen: up to six rows of {unit code, count}. A code of -1
     * marks an unused row.
     */
    private int[][] tempDang = new int[6][2];
    private int[] scrollBarPos = new int[]{340, 93};
    /**
     * Image base names indexed by unit index; "_h" is appended for locked rows.
     */
    private String[] photos = new String[]{"g0_s", "g8_s", "g6_s", "g1_s", "g4_s", "g2_s", "g3_s", "g5_s", "g7_s", "g9_s"};
	/**
	 * Number of copies chosen for each unit index 0..9.
	 */
	private int[] mSelect = new int[10];
	/**
	 * Unit code for each setup row. code / 2 is the unit index, code + 1 indexes the upgraded
	 * price, and a negative code marks a locked row. It stays null until loadSlots runs.
	 */
	private int[] mLevel = null;
    /**
     * scrollTop and scrollBottom bound the five visible rows and always stay four apart.
     */
    private int scrollTop = 0;
    private int scrollBottom = scrollTop + 4;
    private int cursorIndex = 0;
    /**
     * Capacity left after paying for the current selections. Adding a unit never takes it below
     * zero.
     */
    private int remainingBudget = 0;
    private int expLevel = 0;
    private boolean showUnconfiguredWarning = false;
    private int shopCursor = 0;
    /**
     * Set by loadSlots from "mj_m_jh"; while false, tier 3 units cannot be added or removed
     * through keyPressed or pointerPressed.
     */
    private boolean jhUnlocked = false;
    private int shopItemCount = 0;
    private String[] shopItemNames = new String[]{"改红章鱼", "改三眼章鱼", "改巨魔虫", "改毒眼兽", "改鬼面蜘蛛", "改波波鱼", "改炸弹蠕虫", "改绿魔虫", "改灵魂兽", "增加座仓25个", "激活迷之母舰", "抵御数翻倍"};
    private String[] shopPrices = new String[]{"200", "250", "300", "400", "1500", "400", "600", "450", "2000", "2000", "4500", "5000"};
    /**
     * Item id shown on each shop row, filled by buildShopItems; unused slots hold -1.
     */
    private int[] shopItemIds = new int[12];
    /**
     * Shop substate: -1 is the item list, 0 the SMS confirm page, 1 an SMS result waiting for
     * paintScreen, 4 success and 9 failure.
     */
    private int shopState = -1;
    /**
     * SMS outcome: 1 means sent, 2 means failed. paintScreen resets it to 0 once it turns a
     * success into state 4.
     */
    private int smsResult = 0;
    private boolean notEnoughMoney = false;
    private int purchasedIndex = -1;
    /**
     * Time of the last direction input or auto-repeat; paintScreen repeats held keys only after
     * 250 ms have passed since this time.
     */
    private long lastInputTime = System.currentTimeMillis();
    /**
     * Held key codes in slots for up, down, left and right; 0 means the key is not held.
     */
    private int[] heldKeys = new int[4];
    /**
     * Frame counter whose parity makes the shop's scroll arrows shift by 5 pixels on alternate
     * frames.
     */
    private int animFrame = 0;
    /**
     * textFrame and textScroll drive the upward scroll of paintMessage's text.
     */
    private int textFrame = 0;
    private int textScroll = 0;
    /**
     * Last key recorded by keyPressed; paintBattleSetup uses it to choose what the description
     * area shows.
     */
    private int lastKeyCode = 0;
    private int[] pressedKeys = new int[4];
    /**
     * Eleven touch rectangles (x, y, width, height), created on the first paintMenu and registered
     * with setTouchAreas.
     */
    private int[][] hotspots = null;
    /**
     * Created on the first SMS confirm and reused after that.
     */
    private SmsSender smsSender;
    /**
     * True while the shop shows the selected item's description instead of a purchase or money
     * message.
     */
    private boolean showItemDesc = true;

	/**
	 * Reads experience, stage and stored flags from MainMID.store, so the keys "exp", "gk_curr",
	 * "mj_zc_m" and "mj_m_jh" must already exist.
	 */
	public BattleScreen2() {
	    int[] rect = {149, 24, 44, 20};
	    int[] pos = {11, 69};
	    // Measures one wide glyph so that later wrapping can divide a pixel width by a character
	    // count.
	    this.charWidth = this.font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);
		this.left = 0;
		this.right = this.left + 4;
		int exp = Integer.parseInt(MainMID.store.get("exp")[0]);

		int[] thresholds = null;
		// During construction tier is still its initial 1, so only ship1LevelExp is searched here.
		int tier = this.tier;
		if (tier == 1) {
		    thresholds = GameConfig.ship1LevelExp;
		} else if (tier == 2) {
		    thresholds = GameConfig.ship2LevelExp;
		} else if (tier == 3) {
		    thresholds = GameConfig.ship3LevelExp;
		}
		// Level is the last threshold index the experience still exceeds
		int level = 0;
		if (thresholds != null) {
		    // The loop stops at the first threshold that exp does not exceed. With thresholds {0,
		    // 100, 300} and exp 150, level goes 0, then 1, and stops at 300, giving 1. An exp
		    // equal to a threshold does not pass it.
		    for (int i = 0; i < thresholds.length && exp > thresholds[i]; i++) {
		        level = i;
		    }
		}
		this.expLevel = level;

		// mLevel is still null here, so computeBudget subtracts nothing and the budget is the
		// stored base plus the ship capacity.
		this.remainingBudget = this.computeBudget(this.tier, this.expLevel);
		// Must be set before loadSlots, which uses it to pick the slot config.
		this.mushipoints = Integer.parseInt(MainMID.store.get("gk_curr")[0]);
		this.loadSlots();
		this.buildShopItems();
	}

    /**
     * Dispatches a key press by state and substate, then records held direction keys for
     * auto-repeat. Game actions follow MIDP Canvas: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT, 8 FIRE. The raw
     * codes -6 and -7 serve as confirm and back.
     */
    public final void keyPressed(int keyCode) {
        // Every key except left or right on an available row is recorded, so left or right on a
        // locked row lets paintBattleSetup show its "not activated" note.
        if (((Canvas) canvas).getGameAction(keyCode) != 2 && ((Canvas) canvas).getGameAction(keyCode) != 5
                || mLevel[cursorIndex] < 0) {
            lastKeyCode = keyCode;
        }

        if (state == 0) {
            // Main menu
            if (((Canvas) canvas).getGameAction(keyCode) == 6) {
                showUnconfiguredWarning = false;
                menuIndex++;
                if (menuIndex > 4) menuIndex = 0;
            }
            if (((Canvas) canvas).getGameAction(keyCode) == 1) {
                showUnconfiguredWarning = false;
                menuIndex--;
                if (menuIndex < 0) menuIndex = 4;
            }
            // FIRE opens the selected entry. Entries 1 and 4 hand control to DrawUtil screens.
            if (((Canvas) canvas).getGameAction(keyCode) == 8) {
                if (menuIndex == 0) {
                    // The budget is recomputed on entry so that it reflects selections kept from
                    // an earlier visit.
                    state = 1;
                    this.remainingBudget = computeBudget(tier, expLevel);
                } else if (menuIndex == 1) {
                    DrawUtil.showDangAnScreen(graphics, canvas);
                } else if (menuIndex == 2) {
                    state = 2;
                    purchasedIndex = -1;
                    notEnoughMoney = false;
                } else if (menuIndex == 3) {
                    // A battle starts only if at least one unit is selected; otherwise paintMenu
                    // shows the warning on entry 3.
                    if (collectSelectedUnits()) {
                        DrawUtil.showPlayGame(graphics, canvas, tier, tempDang);
                    } else {
                        showUnconfiguredWarning = true;
                    }
                } else if (menuIndex == 4) {
                    DrawUtil.showMenuView(graphics, canvas);
                }
            }
        } else if (state == 1) {
            // Unit/army setup screen
            if (keyCode == -7) {
                state = 0;
                menuIndex = 0;
                cursorIndex = 0;
            }

            // Confirm builds tempDang. On stage 0 it opens BattleScreen3 with the lineup; on any
            // other stage it starts play directly.
            if (keyCode == -6) {
                showUnconfiguredWarning = false;
                if (collectSelectedUnits()) {
                    if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0) {
                        BattleScreen3 unitScreen = new BattleScreen3(tier, tempDang);
                        ScreenManager.setScreen(AudioHolder.current, unitScreen, graphics, canvas, true);
                    } else {
                        DrawUtil.showPlayGame(graphics, canvas, tier, tempDang);
                    }
                } else {
                    showUnconfiguredWarning = true;
                }
            }

            // Left/right: tier selection
            if (state2 == 0) {
                // LEFT lowers the tier, clamped at 1. Rows are then reloaded, counts cleared and
                // the level recomputed for the new ship, so the budget becomes the full capacity
                // again.
                if (((Canvas) canvas).getGameAction(keyCode) == 2) {
                    showUnconfiguredWarning = false;
                    tier--;
                    if (tier <= 0) tier = 1;
                    // Tier 3 has ten rows and needs right 5; tiers 1 and 2 have nine rows and need
                    // right 4.
                    if (tier == 3) { this.left = 0; this.right = 5; loadSlots(); }
                    else { this.left = 0; this.right = 4; loadSlots(); }
                    for (int i = 0; i < this.mSelect.length; i++) this.mSelect[i] = 0;
                    this.expLevel = BattleScreen3.getLevel(tier, Integer.parseInt(MainMID.store.get("exp")[0]));
                    this.remainingBudget = computeBudget(tier, expLevel);
                    clearSelection();
                }
                // RIGHT raises the tier, clamped at 3, with the same reload and reset as LEFT.
                if (((Canvas) canvas).getGameAction(keyCode) == 5) {
                    showUnconfiguredWarning = false;
                    tier++;
                    if (tier > 3) tier = 3;
                    if (tier == 3) { this.left = 0; this.right = 5; loadSlots(); }
                    else { this.left = 0; this.right = 4; loadSlots(); }
                    for (int i = 0; i < this.mSelect.length; i++) this.mSelect[i] = 0;
                    this.expLevel = BattleScreen3.getLevel(tier, Integer.parseInt(MainMID.store.get("exp")[0]));
                    this.remainingBudget = computeBudget(tier, expLevel);
                    clearSelection();
                }
                // DOWN moves focus from the tier arrows into the unit list; the cursor resumes
                // where it was.
                if (((Canvas) canvas).getGameAction(keyCode) == 6) {
                    showUnconfiguredWarning = false;
                    state2++;
                }
            }
            // Unit list
            else if (state2 == 1) {
                // The cursor is clamped to the last row. When it passes scrollBottom the window
                // slides: cursor 5 gives scrollTop 1, scrollBottom 5 and left 1.
                if (((Canvas) canvas).getGameAction(keyCode) == 6) {
                    showUnconfiguredWarning = false;
                    cursorIndex++;
                    if (cursorIndex > this.right + 5 - 1) cursorIndex = this.right + 5 - 1;
                    if (cursorIndex > this.scrollBottom) {
                        this.scrollTop = cursorIndex - 4;
                        this.scrollBottom = this.scrollTop + 4;
                        this.left = this.scrollTop;
                    }
                }
                // UP on row 0 returns focus to tier selection; moving above scrollTop makes the
                // cursor row the new top of the window.
                if (((Canvas) canvas).getGameAction(keyCode) == 1) {
                    showUnconfiguredWarning = false;
                    cursorIndex--;
                    if (cursorIndex < 0) { cursorIndex = 0; state2 = 0; }
                    if (cursorIndex < this.scrollTop) {
                        this.scrollTop = cursorIndex;
                        this.scrollBottom = this.scrollTop + 4;
                        this.left = cursorIndex;
                    }
                }
                // LEFT removes one copy and refunds its price. The price is unitCosts[code], or
                // unitCosts[code + 1] when the unit's "g<n>_g" record is a two-field entry whose
                // first field is "1". For code 4 that means unitCosts[4] or unitCosts[5].
                if (((Canvas) canvas).getGameAction(keyCode) == 2) {
                    showUnconfiguredWarning = false;
                    if (mLevel[cursorIndex] >= 0 && mSelect[mLevel[cursorIndex] / 2] > 0 && (tier != 3 || jhUnlocked)) {
                        String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                        int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                        if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                        mSelect[mLevel[cursorIndex] / 2]--;
                        this.remainingBudget += cost;
                    }
                }
                // RIGHT adds one copy only if canAddUnit allows the type and the budget covers the
                // price. With 30 left and a price of 40, nothing changes.
                if (mLevel[cursorIndex] >= 0 && ((Canvas) canvas).getGameAction(keyCode) == 5 && (tier != 3 || jhUnlocked)) {
                    showUnconfiguredWarning = false;
                    if (canAddUnit(mLevel[cursorIndex] / 2)) {
                        String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                        int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                        if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                        if (this.remainingBudget - cost >= 0) {
                            mSelect[mLevel[cursorIndex] / 2]++;
                            this.remainingBudget -= cost;
                        }
                    }
                }
            }
        } else if (state == 2) {
            // Shop screen (shopState)
            if (shopState == -1) {
                // Back leaves the shop for the menu and restores the description view.
                if (keyCode == -7) {
                    showItemDesc = true;
                    state = 0;
                    menuIndex = 0;
                }
                // DOWN moves the cursor, clamped to the last listed item, and clears any earlier
                // result message.
                if (((Canvas) canvas).getGameAction(keyCode) == 6) {
                    showItemDesc = true;
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor++;
                    if (shopCursor > shopItemCount - 1) shopCursor = shopItemCount - 1;
                }
                if (((Canvas) canvas).getGameAction(keyCode) == 1) {
                    showItemDesc = true;
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor--;
                    if (shopCursor < 0) shopCursor = 0;
                }
                // Buying compares the price with money plus b_money. For example, 150 + 100 = 250
                // is below a price of 300, so notEnoughMoney is set and nothing is charged.
                if (((Canvas) canvas).getGameAction(keyCode) == 8 || keyCode == -6) {
                    showItemDesc = false;
                    notEnoughMoney = false;
                    int totalMoney = Integer.parseInt(MainMID.store.get("money")[0])
                            + Integer.parseInt(MainMID.store.get("b_money")[0]);
                    int itemPrice = Integer.parseInt(shopPrices[shopItemIds[shopCursor]]);
                    if (itemPrice > totalMoney) {
                        notEnoughMoney = true;
                    } else {
                        purchasedIndex = shopItemIds[shopCursor];
                        buyItem(shopItemIds[shopCursor]);
                    }
                }
                // Key code 48 is the '0' key in MIDP. It opens the SMS confirm page only while the
                // not-enough-money message is showing.
                if (keyCode == 48 && notEnoughMoney) shopState = 0;
            } else if (shopState == 0) {
                // SMS purchase confirm screen
                if (keyCode == -7) {
                    shopState = -1;
                    notEnoughMoney = false;
                } else if (keyCode == -6) {
                    shopState = 1;
                    if (smsSender == null) {
                        smsSender = new SmsSender(canvas.midlet);
                    }
                    if (smsSender.send()) {
                        smsResult = 1;
                    } else {
                        smsResult = 2;
                    }
                }
            } else if (shopState == 4) {
                // The success and failure pages are closed only by the confirm key, which returns
                // to the item list.
                if (keyCode == -6) {
                    notEnoughMoney = false;
                    shopState = -1;
                }
            } else if (shopState == 9) {
                if (keyCode == -6) {
                    shopState = -1;
                    notEnoughMoney = false;
                }
            }
        }

        // Each direction press stores its key code for auto-repeat and resets the timer, so a
        // repeat comes no sooner than 250 ms after the press.
        if (((Canvas) canvas).getGameAction(keyCode) == 1) {
            heldKeys[0] = keyCode;
            lastInputTime = System.currentTimeMillis();
        }
        if (((Canvas) canvas).getGameAction(keyCode) == 6) {
            heldKeys[1] = keyCode;
            lastInputTime = System.currentTimeMillis();
        }
        if (((Canvas) canvas).getGameAction(keyCode) == 2) {
            heldKeys[2] = keyCode;
            lastInputTime = System.currentTimeMillis();
        }
        if (((Canvas) canvas).getGameAction(keyCode) == 5) {
            heldKeys[3] = keyCode;
            lastInputTime = System.currentTimeMillis();
        }
    }

    /**
     * Rebuilds tempDang from mSelect in unit index order. The code is i * 2, or i * 2 + 1 when
     * unit i is upgraded, so mSelect[3] = 2 with an upgrade gives the row {7, 2}. It stops after
     * six rows and returns whether any unit was chosen.
     */
    private boolean collectSelectedUnits() {
        boolean has = false;
        // Every row is reset first so that rows from an earlier call do not remain.
        for (int i = 0; i < tempDang.length; i++) {
            tempDang[i][0] = -1;
            tempDang[i][1] = 0;
        }
        int idx = 0;
        for (int i = 0; i < mSelect.length; i++) {
            if (mSelect[i] > 0) {
                tempDang[idx][0] = i << 1;
                if (MainMID.store.get("g" + i + "_g")[0].equals("1")) {
                    tempDang[idx][0] = (i << 1) + 1;
                }
                tempDang[idx][1] = mSelect[i];
                idx++;
                has = true;
                if (idx > tempDang.length - 1) break;
            }
        }
        return has;
    }

    /**
     * Counts the other unit types already chosen among the first 9 rows, or 10 on tier 3, and
     * allows the add if fewer than six. A seventh new type is refused, but a type already chosen
     * can always get more copies, because it does not count itself.
     */
    private boolean canAddUnit(int unitIdx) {
        boolean canAdd = false;
        int count = 0;
        int limit = (tier == 3 ? 10 : 9);
        for (int i = 0; i < limit; i++) {
            if (mSelect[i] > 0 && unitIdx != i) count++;
        }
        if (count < 6) canAdd = true;
        return canAdd;
    }

    /**
     * Returns the stored base capacity "mj_zc_m" plus the tier's capacity at the given level,
     * minus the price of every chosen copy. With a base of 25, a capacity of 100 and three copies
     * at 10 each, it returns 95. level must be a valid index into the tier's capacity table.
     */
    private int computeBudget(int tier, int level) {
        int budget = Integer.parseInt(MainMID.store.get("mj_zc_m")[0]);
        if (tier == 1) budget += GameConfig.ship1Capacity[level];
        else if (tier == 2) budget += GameConfig.ship2Capacity[level];
        else if (tier == 3) budget += GameConfig.ship3Capacity[level];
        // When mLevel is still null, as during construction, no selection cost is subtracted.
        if (mSelect != null && mLevel != null) {
            for (int i = 0; i < mLevel.length; i++) {
                // Math.abs lets locked rows, stored as negative codes, still map to their unit
                // index and price.
                int unitIdx = Math.abs(mLevel[i]) / 2;
                if (mSelect[unitIdx] > 0) {
                    if (MainMID.store.get("g" + unitIdx + "_g")[0].equals("1")) {
                        budget -= GameConfig.unitCosts[Math.abs(mLevel[i]) + 1] * mSelect[unitIdx];
                    } else {
                        budget -= GameConfig.unitCosts[Math.abs(mLevel[i])] * mSelect[unitIdx];
                    }
                }
            }
        }
        return budget;
    }

    public final void init() {
    }

	/**
	 * Clearing the slot stops paintScreen from repeating that direction.
	 */
	public final void keyReleased(int keyCode) {
        if (((Canvas) canvas).getGameAction(keyCode) == 1) heldKeys[0] = 0;
        if (((Canvas) canvas).getGameAction(keyCode) == 6) heldKeys[1] = 0;
        if (((Canvas) canvas).getGameAction(keyCode) == 2) heldKeys[2] = 0;
        if (((Canvas) canvas).getGameAction(keyCode) == 5) heldKeys[3] = 0;
    }

    /**
     * Touch version of keyPressed. getTouchedAreas maps the point to area indices, which stand in
     * for keys: 0 up, 1 down, 2 left, 3 right, 5 select, 7 back, 8 confirm, 9 and 10 the dialog
     * buttons.
     */
    public final void pointerPressed(int x, int y) {
        int[] actions = this.getTouchedAreas(x, y);
        if (!isTouched(actions, 2) && !isTouched(actions, 3)) {
            this.getTouchedAreas(x, y);
        } else if (mLevel[cursorIndex] < 0) {
            this.getTouchedAreas(x, y);
        }
        if (state == 0) {
            if (isTouched(actions, 1)) {
                showUnconfiguredWarning = false;
                menuIndex++;
                if (menuIndex > 4) menuIndex = 0;
            }
            if (isTouched(actions, 0)) {
                showUnconfiguredWarning = false;
                menuIndex--;
                if (menuIndex < 0) menuIndex = 4;
            }
            if (isTouched(actions, 5)) {
                if (menuIndex == 0) {
                    state = 1;
                    this.remainingBudget = computeBudget(tier, expLevel);
                } else if (menuIndex == 1) {
                    DrawUtil.showDangAnScreen(graphics, canvas);
                } else if (menuIndex == 2) {
                    state = 2;
                    purchasedIndex = -1;
                    notEnoughMoney = false;
                } else if (menuIndex == 3) {
                    if (collectSelectedUnits()) {
                        DrawUtil.showPlayGame(graphics, canvas, tier, tempDang);
                    } else {
                        showUnconfiguredWarning = true;
                    }
                } else if (menuIndex == 4) {
                    DrawUtil.showMenuView(graphics, canvas);
                }
            }
        } else if (state == 1) {
            if (isTouched(actions, 7)) {
                state = 0;
                menuIndex = 0;
                cursorIndex = 0;
            }
            // Unlike the keypad path, touch confirm opens BattleScreen3 only when
            // GameConfig.unlocked is set and gk_curr / 5 is 0, that is stages 0 to 4.
            if (isTouched(actions, 8)) {
                showUnconfiguredWarning = false;
                if (collectSelectedUnits()) {
                    if (GameConfig.unlocked && Integer.parseInt(MainMID.store.get("gk_curr")[0]) / 5 == 0) {
                        BattleScreen3 unitScreen = new BattleScreen3(tier, tempDang);
                        ScreenManager.setScreen(AudioHolder.current, unitScreen, graphics, canvas, true);
                    } else {
                        DrawUtil.showPlayGame(graphics, canvas, tier, tempDang);
                    }
                } else {
                    showUnconfiguredWarning = true;
                }
            }
            if (state2 == 0) {
                if (isTouched(actions, 2)) {
                    showUnconfiguredWarning = false;
                    tier--;
                    if (tier <= 0) tier = 1;
                    if (tier == 3) { this.left = 0; this.right = 5; loadSlots(); }
                    else { this.left = 0; this.right = 4; loadSlots(); }
                    for (int i = 0; i < this.mSelect.length; i++) this.mSelect[i] = 0;
                    this.expLevel = BattleScreen3.getLevel(tier, Integer.parseInt(MainMID.store.get("exp")[0]));
                    this.remainingBudget = computeBudget(tier, expLevel);
                    clearSelection();
                }
                if (isTouched(actions, 3)) {
                    showUnconfiguredWarning = false;
                    tier++;
                    if (tier > 3) tier = 3;
                    if (tier == 3) { this.left = 0; this.right = 5; loadSlots(); }
                    else { this.left = 0; this.right = 4; loadSlots(); }
                    for (int i = 0; i < this.mSelect.length; i++) this.mSelect[i] = 0;
                    this.expLevel = BattleScreen3.getLevel(tier, Integer.parseInt(MainMID.store.get("exp")[0]));
                    this.remainingBudget = computeBudget(tier, expLevel);
                    clearSelection();
                }
                if (isTouched(actions, 1)) {
                    showUnconfiguredWarning = false;
                    state2++;
                }
            } else if (state2 == 1) {
                if (isTouched(actions, 1)) {
                    showUnconfiguredWarning = false;
                    cursorIndex++;
                    if (cursorIndex > this.right + 5 - 1) cursorIndex = this.right + 5 - 1;
                    if (cursorIndex > this.scrollBottom) {
                        this.scrollTop = cursorIndex - 4;
                        this.scrollBottom = this.scrollTop + 4;
                        this.left = this.scrollTop;
                    }
                }
                if (isTouched(actions, 0)) {
                    showUnconfiguredWarning = false;
                    cursorIndex--;
                    if (cursorIndex < 0) { cursorIndex = 0; state2 = 0; }
                    if (cursorIndex < this.scrollTop) {
                        this.scrollTop = cursorIndex;
                        this.scrollBottom = this.scrollTop + 4;
                        this.left = cursorIndex;
                    }
                }
                if (isTouched(actions, 2)) {
                    showUnconfiguredWarning = false;
                    if (mLevel[cursorIndex] >= 0 && mSelect[mLevel[cursorIndex] / 2] > 0 && (tier != 3 || jhUnlocked)) {
                        String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                        int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                        if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                        mSelect[mLevel[cursorIndex] / 2]--;
                        this.remainingBudget += cost;
                    }
                }
                if (mLevel[cursorIndex] >= 0 && isTouched(actions, 3) && (tier != 3 || jhUnlocked)) {
                    showUnconfiguredWarning = false;
                    if (canAddUnit(mLevel[cursorIndex] / 2)) {
                        String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                        int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                        if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                        if (this.remainingBudget - cost >= 0) {
                            mSelect[mLevel[cursorIndex] / 2]++;
                            this.remainingBudget -= cost;
                        }
                    }
                }
            }
        } else if (state == 2) {
            if (shopState == -1) {
                if (isTouched(actions, 7)) {
                    showItemDesc = true;
                    state = 0;
                    menuIndex = 0;
                }
                if (isTouched(actions, 1)) {
                    showItemDesc = true;
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor++;
                    if (shopCursor > shopItemCount - 1) shopCursor = shopItemCount - 1;
                }
                if (isTouched(actions, 0)) {
                    showItemDesc = true;
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor--;
                    if (shopCursor < 0) shopCursor = 0;
                }
                // Touch select and touch confirm both attempt the purchase.
                if (isTouched(actions, 5) || isTouched(actions, 8)) {
                    showItemDesc = false;
                    notEnoughMoney = false;
                    int totalMoney = Integer.parseInt(MainMID.store.get("money")[0])
                            + Integer.parseInt(MainMID.store.get("b_money")[0]);
                    int itemPrice = Integer.parseInt(shopPrices[shopItemIds[shopCursor]]);
                    if (itemPrice > totalMoney) {
                        notEnoughMoney = true;
                    } else {
                        purchasedIndex = shopItemIds[shopCursor];
                        buyItem(shopItemIds[shopCursor]);
                    }
                }
                // Because the purchase check above has just set notEnoughMoney, a select touch
                // with too little money goes straight to the SMS confirm page within the same
                // press.
                if (isTouched(actions, 5) && notEnoughMoney) shopState = 0;
            } else if (shopState == 0) {
                if (isTouched(actions, 10)) {
                    shopState = -1;
                    notEnoughMoney = false;
                } else if (isTouched(actions, 9)) {
                    shopState = 1;
                    if (smsSender == null) {
                        smsSender = new SmsSender(canvas.midlet);
                    }
                    if (smsSender.send()) {
                        smsResult = 1;
                    } else {
                        smsResult = 2;
                    }
                }
            } else if (shopState == 4) {
                if (isTouched(actions, 9)) {
                    notEnoughMoney = false;
                    shopState = -1;
                }
            } else if (shopState == 9) {
                if (isTouched(actions, 9)) {
                    shopState = -1;
                    notEnoughMoney = false;
                }
            }
        }
        // Any direction touch sets pressedKeys[0] and refreshes lastInputTime, which postpones the
        // next auto-repeat.
        if (isTouched(actions, 0)) {
            pressedKeys[0] = 1;
            lastInputTime = System.currentTimeMillis();
        }
        if (isTouched(actions, 1)) {
            pressedKeys[0] = 1;
            lastInputTime = System.currentTimeMillis();
        }
        if (isTouched(actions, 2)) {
            pressedKeys[0] = 1;
            lastInputTime = System.currentTimeMillis();
        }
        if (isTouched(actions, 3)) {
            pressedKeys[0] = 1;
            lastInputTime = System.currentTimeMillis();
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * Clears the screen to black and paints the current state. In the shop, any non-list substate
     * is drawn as a message page. Held keys are replayed at the end of the frame.
     */
    public final void paintScreen() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        if (state == 0) {
            this.paintMenu();
        }

        if (state == 1) {
            this.paintBattleSetup();
        }
        if (state == 2) {
            // shopState 0 = purchase info, shopState -1 = shop list, other = result
            if (shopState == -1) {
                this.paintShop();
            } else {
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.setColor(0);
                this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                switch (shopState) {
                    case 0:
                        this.paintMessage("购买金币共需2元，需发送1条付费短信（不含通信费）。如遇产品使用问题，请咨询：4000000000 。信息费2元/条，继续点播开始享受服务，返回则不扣费。");
                        break;
                    case 1:
                        // SMS result: grant 5000 coins on success
                        if (smsResult == 1) {
                            shopState = 4;
                            smsResult = 0;
                            MainMID.store.set("money",
                                    String.valueOf(Integer.parseInt(MainMID.store.get("money")[0]) + 5000));
                            MainMID.store.save();
                        } else if (smsResult == 2) {
                            shopState = 9;
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.paintMessage("获取游戏金币成功．．．");
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        this.paintMessage("获取游戏金币失败．．．");
                        break;
                }
            }
        }
        // Repeats run at most once every 250 ms, and no faster than paintScreen is called;
        // resetting the timestamp spaces them out.
        if (System.currentTimeMillis() - lastInputTime > 250L) {
            lastInputTime = System.currentTimeMillis();
            repeatHeldKeys();
        }
    }

    /**
     * Word-wraps text into a white block at the right-hand, lower part of the screen, sized from
     * "pz_wz.png". x is screenWidth minus the image width plus 10, y is 160 pixels above the
     * image's bottom-aligned spot plus 10, and the width is the image width minus 20.
     */
    private void paintHint(String text) {
        int[] hintText = new int[]{GameConfig.screenWidth - loadImage("pz_wz.png").getWidth() + 10, GameConfig.screenHeight - loadImage("pz_wz.png").getHeight() + 10 - 160};
        int zhuangK = loadImage("pz_wz.png").getWidth();
        int zhuangG = loadImage("pz_wz.png").getHeight();
        hintText = new int[]{hintText[0], hintText[1], zhuangK - 20, zhuangG - 10};
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int charWidth = this.font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);
        // Characters per line assume every character is one wide glyph wide. A width of 280 with
        // 12-pixel glyphs gives 23 per line.
        int count = hintText[2] / charWidth;
        // Ceiling division: 30 characters at 23 per line give 1, then 2 after the remainder check.
        int leg = text.length() / count;
        if (leg * count < text.length()) leg++;
        String[] legs = new String[leg];
        for (int j = 0; j < legs.length; j++) {
            if (j == legs.length - 1) legs[j] = text.substring(j * count);
            else legs[j] = text.substring(j * count, (j + 1) * count);
        }
        this.graphics.setFont(this.font);
        this.graphics.setColor(16777215);
        for (int k = 0; k < legs.length; k++)
            this.graphics.drawString(legs[k], hintText[0], hintText[1] + k * this.font.getHeight(), 20);
    }

    /**
     * Replays each held direction once: cursor and count changes in the setup list, cursor moves
     * in the shop list. It has no effect on the menu or other states.
     */
    private void repeatHeldKeys() {
        for (int i = 0; i < heldKeys.length; i++) {
            int key = heldKeys[i];
            if (key == 0) continue;
            if (state == 1) {
                if (state2 == 1) {
                    if (((Canvas) canvas).getGameAction(key) == 6) {
                        showUnconfiguredWarning = false;
                        cursorIndex++;
                        if (cursorIndex > this.right + 5 - 1) cursorIndex = this.right + 5 - 1;
                        if (cursorIndex > this.scrollBottom) {
                            this.scrollTop = cursorIndex - 4;
                            this.scrollBottom = this.scrollTop + 4;
                            this.left = this.scrollTop;
                        }
                    }
                    if (((Canvas) canvas).getGameAction(key) == 1) {
                        showUnconfiguredWarning = false;
                        cursorIndex--;
                        if (cursorIndex < 0) { cursorIndex = 0; state2 = 0; }
                        if (cursorIndex < this.scrollTop) {
                            this.scrollTop = cursorIndex;
                            this.scrollBottom = this.scrollTop + 4;
                            this.left = cursorIndex;
                        }
                    }
                    if (((Canvas) canvas).getGameAction(key) == 2) {
                        showUnconfiguredWarning = false;
                        if (mLevel[cursorIndex] >= 0 && mSelect[mLevel[cursorIndex] / 2] > 0) {
                            String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                            int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                            if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                            mSelect[mLevel[cursorIndex] / 2]--;
                            this.remainingBudget += cost;
                        }
                    }
                    if (mLevel[cursorIndex] >= 0 && ((Canvas) canvas).getGameAction(key) == 5) {
                        showUnconfiguredWarning = false;
                        if (canAddUnit(mLevel[cursorIndex] / 2)) {
                            String[] save = MainMID.store.get("g" + mLevel[cursorIndex] / 2 + "_g");
                            int cost = GameConfig.unitCosts[mLevel[cursorIndex]];
                            if (save != null && save.length == 2 && save[0].equals("1")) cost = GameConfig.unitCosts[mLevel[cursorIndex] + 1];
                            if (this.remainingBudget - cost >= 0) {
                                mSelect[mLevel[cursorIndex] / 2]++;
                                this.remainingBudget -= cost;
                            }
                        }
                    }
                }
            } else if (state == 2) {
                if (((Canvas) canvas).getGameAction(key) == 6) {
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor++;
                    if (shopCursor > shopItemCount - 1) shopCursor = shopItemCount - 1;
                }
                if (((Canvas) canvas).getGameAction(key) == 1) {
                    notEnoughMoney = false;
                    purchasedIndex = -1;
                    shopCursor--;
                    if (shopCursor < 0) shopCursor = 0;
                }
            }
        }
    }

    /**
     * Draws a full-screen white message wrapped to screenWidth - 10 inside a clip, scrolls it
     * upward, and adds the button images the current shop substate needs.
     */
    private void paintMessage(String text) {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int[] prompt = new int[4];
        prompt[0] = 10;
        prompt[1] = 10;
        prompt[2] = GameConfig.screenWidth - 10;
        prompt[3] = GameConfig.screenHeight - 20;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int charWidth = this.font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);
        // A width of 350 with 14-pixel glyphs allows 25 characters per line.
        int charsPerLine = prompt[2] / charWidth;
        int lineCount = text.length() / charsPerLine;
        if (lineCount * charsPerLine < text.length()) lineCount++;
        String[] wrapped = new String[lineCount];
        for (int idx = 0; idx < wrapped.length; idx++) {
            if (idx == wrapped.length - 1) wrapped[idx] = text.substring(idx * charsPerLine);
            else wrapped[idx] = text.substring(idx * charsPerLine, (idx + 1) * charsPerLine);
        }
        this.graphics.setFont(this.font);
        this.graphics.setColor(16777215);
        this.graphics.setClip(prompt[0], prompt[1], prompt[2], prompt[3]);
        for (int m = 0; m < wrapped.length; m++) {
            this.graphics.drawString(wrapped[m], prompt[0], prompt[1] + m * this.font.getHeight() + this.textScroll, 20);
        }
        // Scroll the text upwards every other frame and wrap around at the end
        if (this.textFrame % 2 == 0) this.textScroll -= 2;
        this.textFrame++;
        // The scroll resets once the scrolled-off line count plus one exceeds the lines that do
        // not fit. If the text fits (12 lines, 18 visible rows), the right side is negative and
        // textScroll returns to 0 every frame, so short text never moves.
        if (Math.abs(this.textScroll) / this.font.getHeight() + 1 > wrapped.length - prompt[3] / this.font.getHeight())
            this.textScroll = 0;
        if (shopState == 0) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, placing the two soft-key images in
            // the screen's bottom corners.
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }
        if (shopState == 4) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
        }
        if (shopState == 9) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
        }
    }

	/**
	 * Draws the menu background, the logo against the right edge, the hint panel, the keypad
	 * strip, the five entries and, for entries 0 to 3, the wrapped hint or the configuration
	 * warning.
	 */
	private void paintMenu() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		this.graphics.drawImage(loadImage("pz_d.png"), 0, 0, 20);
		int itemCount = 5;
		int itemHeight = this.menu[3] / itemCount;
		this.graphics.drawImage(loadImage("u_l1.png"), GameConfig.screenWidth - this.logoPos[0] - loadImage("u_l1.png").getWidth(), this.logoPos[1], 20);
		this.graphics.drawImage(loadImage("pz_wz.png"), this.hintPanelPos[0], this.hintPanelPos[1], 20);
		this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
		int idx;
		// The touch areas are built and registered only once, on the first menu paint.
		if (this.hotspots == null) {
			this.hotspots = new int[11][4];
			this.hotspots[0] = new int[]{65, 484, 64, 63};
			this.hotspots[1] = new int[]{67, 581, 60, 62};
			this.hotspots[2] = new int[]{3, 535, 60, 67};
			this.hotspots[3] = new int[]{130, 533, 68, 71};
			this.hotspots[4] = new int[]{71, 530, 56, 63};
			this.hotspots[5] = new int[]{203, 530, 69, 70};
			this.hotspots[6] = new int[]{278, 530, 69, 70};
			this.hotspots[7] = new int[]{310, 459, 49, 30};
			this.hotspots[8] = new int[]{2, 459, 97, 34};
			this.hotspots[9] = new int[]{1, 609, 65, 33};
			this.hotspots[10] = new int[]{295, 609, 65, 33};
			this.setTouchAreas(this.hotspots);
		}

		this.graphics.drawImage(loadImage("bs.png"), this.hintPanelPos[0], this.hintPanelPos[1] - loadImage("bs.png").getHeight() + 20, 20);
        for (idx = 0; idx < itemCount; ++idx) {
            // Anchor 3 centers each image on its row center: x = 38 + 116 / 2 = 96, y = 20 + idx *
            // 50 + 25.
            this.graphics.drawImage(loadImage("m_1.png"), this.menu[0] + this.menu[2] / 2, this.menu[1] + idx * itemHeight + itemHeight / 2, 3);
            // Unselected entries use "wz_p<n>1.png" and the selected entry uses "wz_p<n>.png",
            // with n counting from 1.
            if (this.menuIndex != idx) {
                this.graphics.drawImage(loadImage("wz_p" + (idx + 1) + "1.png"), this.menu[0] + this.menu[2] / 2, this.menu[1] + idx * itemHeight + itemHeight / 2, 3);
            } else {
                this.graphics.drawImage(loadImage("wz_p" + (idx + 1) + ".png"), this.menu[0] + this.menu[2] / 2, this.menu[1] + idx * itemHeight + itemHeight / 2, 3);
            }
        }

		this.graphics.setFont(this.font);
		this.graphics.setColor(16777215);
		if (this.menuIndex < 4) {
			if (this.menuIndex == 3) {
				int charsPerLine = this.text[2] / this.charWidth;
				// While showUnconfiguredWarning is set, entry 3 shows a one-line warning centered
				// vertically in the text rectangle instead of its hint.
				if (this.showUnconfiguredWarning) {
					this.graphics.drawString("尚未对母舰进行配置", this.text[0] + (this.text[2] - this.charWidth * charsPerLine) / 2, this.text[1] + (this.text[3] - this.font.getHeight()) / 2, 20);
				} else {
					int lineCount = this.hintText[this.menuIndex].length() / charsPerLine;
					if (lineCount * charsPerLine < this.hintText[this.menuIndex].length()) {
						lineCount++;
					}

					String[] wrapped = new String[lineCount];

					for (idx = 0; idx < wrapped.length; ++idx) {
						if (idx == wrapped.length - 1) {
							wrapped[idx] = this.hintText[this.menuIndex].substring(idx * charsPerLine);
						} else {
							wrapped[idx] = this.hintText[this.menuIndex].substring(idx * charsPerLine, (idx + 1) * charsPerLine);
						}
					}

					for (idx = 0; idx < wrapped.length; ++idx) {
						// Each line is shifted right by half the space left after whole glyphs,
						// and the block of lines is centered vertically in the 90-pixel text box.
						this.graphics.drawString(wrapped[idx], this.text[0] + (this.text[2] - this.charWidth * charsPerLine) / 2, this.text[1] + (this.text[3] - this.font.getHeight() * wrapped.length) / 2 + this.font.getHeight() * idx, 20);
					}
				}
			} else {
				int charsPerLine = this.text[2] / this.charWidth;
				int lineCount = this.hintText[this.menuIndex].length() / charsPerLine;
				if (lineCount * charsPerLine < this.hintText[this.menuIndex].length()) {
					lineCount++;
				}

				String[] wrapped = new String[lineCount];

				for (idx = 0; idx < wrapped.length; ++idx) {
					if (idx == wrapped.length - 1) {
						wrapped[idx] = this.hintText[this.menuIndex].substring(idx * charsPerLine);
					} else {
						wrapped[idx] = this.hintText[this.menuIndex].substring(idx * charsPerLine, (idx + 1) * charsPerLine);
					}
				}

				for (idx = 0; idx < wrapped.length; ++idx) {
					this.graphics.drawString(wrapped[idx], this.text[0] + (this.text[2] - this.charWidth * charsPerLine) / 2, this.text[1] + (this.text[3] - this.font.getHeight() * wrapped.length) / 2 + this.font.getHeight() * idx, 20);
                }
            }
        }
    }

	/**
	 * Paints the setup screen: the ship picture for the tier, the tier arrows while they have
	 * focus, the remaining budget in sprite digits, the scroll indicator, and five unit rows
	 * showing picture, count and total cost, plus cursor, description and warnings.
	 */
	private void paintBattleSetup() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		this.graphics.drawImage(loadImage("b1.png"), 0, 88, 20);
		this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
		this.graphics.drawImage(loadImage("bt_2.png"), 0, 0, 20);
		this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight - 160, 40);
		this.graphics.drawImage(loadImage("wz_p4.png"), 0, GameConfig.screenHeight - 160, 36);
        if (tier == 1) this.graphics.drawImage(loadImage("mj_cr.png"), shipPos[0], shipPos[1], 3);
		if (tier == 2) this.graphics.drawImage(loadImage("mj_cl.png"), shipPos[0], shipPos[1], 3);
		if (tier == 3) this.graphics.drawImage(loadImage("mj_cm.png"), shipPos[0], shipPos[1], 3);
		if (state2 == 0) {
            this.graphics.drawImage(loadImage("pz_k_4.png"), btn1[0], btn1[1], 20);
            this.graphics.drawImage(loadImage("pz_k_41.png"), btn1[2], btn1[3], 20);
		}

		// From here the clip uses screenHeight for both width and height.
		this.graphics.setClip(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
		this.graphics.drawImage(loadImage("wz_p6.png"), control[0], control[1], 3);
		this.graphics.drawImage(loadImage("wz_p7.png"), 171, 106, 3);
		this.graphics.drawImage(loadImage("b2.png"), 40, 120, 20);
		int digitWidth = loadImage("sz1.png").getWidth();
		int digitHeight = loadImage("sz1.png").getHeight();
		String budgetStr = String.valueOf(this.remainingBudget);
		int index = 0;

		int idx;
		String c;
		// Total pixel width of the budget digits, used to center them
		for (idx = 0; idx < budgetStr.length(); ++idx) {
			c = budgetStr.substring(idx, idx + 1);
            index += GameConfig.digitBounds[Integer.parseInt(c)][1]
                    - GameConfig.digitBounds[Integer.parseInt(c)][0];
		}

		idx = index;

		for (int k = 0; k < budgetStr.length(); ++k) {
			c = budgetStr.substring(k, k + 1);
			// index - idx is the width already drawn. For "95" with widths 8 and 9, index is 17;
			// the first digit starts at 235 + (46 - 17) / 2 = 249, and the second at 249 + 8 =
			// 257.
			this.graphics.setClip(235 + (46 - index) / 2 + (index - idx), 40 + (20 - digitHeight) / 2, digitWidth / 10, digitHeight);
			int offset = GameConfig.digitBounds[Integer.parseInt(c)][0];
			// The clip shows one tenth of the sprite sheet; shifting the sheet left by the digit's
			// left bound places that glyph inside the clip.
			this.graphics.drawImage(loadImage("sz1.png"), 235 + (46 - index) / 2 + (index - idx) - offset, 40 + (20 - digitHeight) / 2, 20);
			idx -= GameConfig.digitBounds[Integer.parseInt(c)][1] - GameConfig.digitBounds[Integer.parseInt(c)][0];
		}

		DrawUtil.drawScrollIndicator(graphics, this.scrollBarPos[0], this.scrollBarPos[1], 39, 17, this.left, this.right, loadImage("gd_1.png"), loadImage("gd_2.png"));

        // Rows are rebuilt on every frame from the store, which also refreshes jhUnlocked.
        this.loadSlots();

        for (int idx2 = 0; idx2 < 5; ++idx2) {
			this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			String suffix = ".png";
            // Locked rows, and every row of tier 3 while its ship is not activated, use the "_h"
            // image.
            if (this.mLevel[this.scrollTop + idx2] < 0 || this.tier == 3 && !this.jhUnlocked) {
				suffix = "_h.png";
			}

            this.graphics.drawImage(loadImage(this.photos[Math.abs(this.mLevel[this.scrollTop + idx2] / 2)] + suffix), 70, 160 + idx2 * 38, 20);
            String[] save = MainMID.store.get("g" + Math.abs(this.mLevel[this.scrollTop + idx2] / 2) + "_g");
            int cost = GameConfig.unitCosts[Math.abs(this.mLevel[this.scrollTop + idx2])];
            if (save != null && save.length == 2 && save[0].equals("1")) {
                // An upgraded unit gets a "gai.png" badge, and its price switches to
                // unitCosts[code + 1].
                this.graphics.drawImage(loadImage("gai.png"), 36 + loadImage(this.photos[Math.abs(this.mLevel[this.scrollTop + idx2] / 2)]).getWidth(), 160 + idx2 * 38, 20);
				cost = GameConfig.unitCosts[Math.abs(this.mLevel[this.scrollTop + idx2]) + 1];
			}

            String countStr = String.valueOf(this.mSelect[Math.abs(this.mLevel[this.scrollTop + idx2] / 2)]);
			int smallDigitWidth = loadImage("sz2.png").getWidth();
			int height = loadImage("sz2.png").getHeight();

			for (int p = 0; p < countStr.length(); ++p) {
				String digit = countStr.substring(p, p + 1);
                // The small digits are fixed-width glyphs, each w / 10 wide, and the sheet is
                // shifted left by digit * w / 10. With w = 100 and the count "12", the base x is
                // 160 + (22 - 20) / 2 = 161; '1' is clipped at 161 and '2' at 171.
                this.graphics.setClip(160 + (22 - smallDigitWidth / 10 * countStr.length()) / 2 + p * smallDigitWidth / 10, 160 + idx2 * 36 + (36 - height) / 2, smallDigitWidth / 10, height);
                this.graphics.drawImage(loadImage("sz2.png"), 160 + (22 - smallDigitWidth / 10 * countStr.length()) / 2 + p * smallDigitWidth / 10 - Integer.parseInt(digit) * smallDigitWidth / 10, 160 + idx2 * 36 + (36 - height) / 2, 20);
			}

            // Total cost shown for the row is the chosen count times the unit price.
            String costStr = String.valueOf(this.mSelect[Math.abs(this.mLevel[this.scrollTop + idx2] / 2)] * cost);

			for (int q = 0; q < costStr.length(); ++q) {
				String digit = costStr.substring(q, q + 1);
                this.graphics.setClip(270 + (32 - smallDigitWidth / 10 * costStr.length()) / 2 + q * smallDigitWidth / 10, 160 + idx2 * 36 + (36 - height) / 2, smallDigitWidth / 10, height);
                this.graphics.drawImage(loadImage("sz2.png"), 270 + (32 - smallDigitWidth / 10 * costStr.length()) / 2 + q * smallDigitWidth / 10 - Integer.parseInt(digit) * smallDigitWidth / 10, 160 + idx2 * 36 + (36 - height) / 2, 20);
			}

            // The cursor arrows are drawn only while the list has focus and this visible row is
            // the cursor row.
            if (this.state == 1 && this.state2 == 1 && idx2 == this.cursorIndex - this.scrollTop) {
                DrawUtil.drawImageStrip(this.graphics, loadImage("sj_1.png"), 55, 160 + idx2 * 36 + (36 - loadImage("sj_1.png").getHeight()) / 2);
				this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.drawImage(loadImage("sj_1.png"), 40 + loadImage("b2.png").getWidth() - 6 - loadImage("sj_1.png").getWidth(), 160 + idx2 * 36 + (36 - loadImage("sj_1.png").getHeight()) / 2, 20);
			}

            if (this.scrollTop + idx2 >= 0) {
				int[] descRect = new int[]{38, 400, 285, 90};
                this.graphics.setColor(16777215);
                this.graphics.setFont(this.font);
                // The last key decides the description area at y 400. After up or down, the rows'
                // descriptions are wrapped there. After left or right on a locked row, a "not
                // activated" note is shown. After any other key, nothing is shown.
                if (this.lastKeyCode != 0) {
                    if (((Canvas) this.canvas).getGameAction(this.lastKeyCode) != 6 && ((Canvas) this.canvas).getGameAction(this.lastKeyCode) != 1) {
                        if ((((Canvas) this.canvas).getGameAction(this.lastKeyCode) == 2 || ((Canvas) this.canvas).getGameAction(this.lastKeyCode) == 5) && this.mLevel[this.scrollTop + idx2] < 0) {
                            this.graphics.drawString("尚未激活怪物", descRect[0], descRect[1] + (descRect[3] - this.font.getHeight()) / 2, 20);
                        }
                    } else {
                        String desc = this.monsterDescriptions[Math.abs(this.mLevel[this.scrollTop + idx2]) / 2];
                        int charsPerLine = descRect[2] / this.charWidth;
                        int lines = desc.length() / charsPerLine;
                        if (lines * charsPerLine < desc.length()) {
                            ++lines;
                        }

                        String[] wrapped = new String[lines];

                        for (int y = 0; y < wrapped.length; ++y) {
                            if (y == wrapped.length - 1) {
                                wrapped[y] = desc.substring(y * charsPerLine);
                            } else {
                                wrapped[y] = desc.substring(y * charsPerLine, (y + 1) * charsPerLine);
                            }
                            System.out.println(lines + "++++++" + wrapped[y]);
                        }

                        for (int m = 0; m < wrapped.length; ++m) {
                            this.graphics.drawString(wrapped[m], descRect[0] + (descRect[2] - this.charWidth * charsPerLine) / 2, descRect[1] + this.font.getHeight() * m, 20);
                            System.out.println(wrapped[m] + "      " + (descRect[0] + (descRect[2] - this.charWidth * charsPerLine) / 2) + ","
                                    + (descRect[1] + (descRect[3] - this.font.getHeight() * wrapped.length) / 2 + this.font.getHeight() * m));
                        }
                    }
                }
            }
		}

        // The warning sits 140 pixels below the rectangle's own y, inside the list area.
        if (showUnconfiguredWarning) {
			this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            int[] warnRect = new int[]{33, 260, 169, 39};
            int charsPerLine = warnRect[2] / this.charWidth;
			this.graphics.setFont(this.font);
			this.graphics.setColor(16777215);
            this.graphics.drawString("尚未对母舰进行配置", warnRect[0] + (warnRect[2] - this.charWidth * charsPerLine) / 2, 140 + warnRect[1] + (warnRect[3] - this.font.getHeight()) / 2, 20);
		}

		// On tier 3 with the ship not activated, a hint tells the player to activate it first,
		// unless the configuration warning is already showing or the list has focus.
		if (this.tier == 3 && !this.jhUnlocked && !this.showUnconfiguredWarning && this.state2 == 0) {
			this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            int[] warnRect = new int[]{33, 260, 169, 39};
            int charsPerLine = warnRect[2] / this.charWidth;
			this.graphics.setFont(this.font);
			this.graphics.setColor(16777215);
            this.graphics.drawString("先在超级研究所激活母舰", warnRect[0] + (warnRect[2] - this.charWidth * charsPerLine) / 2, 140 + warnRect[1] + (warnRect[3] - this.font.getHeight()) / 2, 20);
		}

	}

	/**
	 * Rebuilds the shop list and moves the cursor to the top. It lists each unit in the current
	 * stage's slot config that is not upgraded yet (its "g<n>_g" first field is 0), then always
	 * the capacity item 9, item 10 only while "mj_m_jh" is 0, and item 11 only while "fys" equals
	 * 6.
	 */
	private void buildShopItems() {
	    this.shopCursor = 0;

	    for (int idx = 0; idx < this.shopItemIds.length; ++idx) {
	        this.shopItemIds[idx] = -1;
	    }

	    int gkCurr = Integer.parseInt(MainMID.store.get("gk_curr")[0]);
	    String[] slotSplit = DrawUtil.splitString(GameConfig.slotConfigs[gkCurr], ",");
	    int count = 0;

	    // Units of this stage that are not upgraded yet
	    int yangmiaoCount;
	    for (int idx = 0; idx < slotSplit.length; ++idx) {
	        // Slot codes are halved to unit indices, so the code 6 lists unit 3.
	        yangmiaoCount = Integer.parseInt(slotSplit[idx]) / 2;
	        if (Integer.parseInt(MainMID.store.get("g" + yangmiaoCount + "_g")[0]) == 0) {
	            this.shopItemIds[count] = Integer.parseInt(slotSplit[idx]) / 2;
	            ++count;
	        }
	    }

	    // The capacity item is always listed, so shopItemCount is at least 1 and the cursor clamp
	    // never goes below 0.
	    this.shopItemIds[count] = 9;
	    ++count;
	    yangmiaoCount = Integer.parseInt(MainMID.store.get("mj_m_jh")[0]);
	    if (yangmiaoCount == 0) {
	        this.shopItemIds[count] = 10;
	        ++count;
	    }

	    int yangmiaoLife = Integer.parseInt(MainMID.store.get("fys")[0]);
	    if (yangmiaoLife == 6) {
	        this.shopItemIds[count] = 11;
	        ++count;
	    }

	    this.shopItemCount = count;
	}

	/**
	 * Rebuilds mLevel for the current tier from the stage's slot config. Codes from the config
	 * come first, then the remaining GameConfig.monsterOrder codes negated as locked. Tier 3 also
	 * inserts code 18 (unit 9) right after the config codes and negates everything while its ship
	 * is not activated. A config of "0,2" on tier 1 gives {0, 2, -monsterOrder[2], ...,
	 * -monsterOrder[8]}.
	 */
	private void loadSlots() {
	    this.mLevel = null;
	    String[] slotSplit = DrawUtil.splitString(GameConfig.slotConfigs[this.mushipoints], ",");

	    int idx;
	    if (this.tier == 3) {
	        this.mLevel = new int[10];
	        this.jhUnlocked = !MainMID.store.get("mj_m_jh")[0].equals("0");

	        // Negative entries mark units that are not available
	        for (idx = 0; idx < slotSplit.length; ++idx) {
	            if (this.jhUnlocked) {
	                this.mLevel[idx] = Integer.parseInt(slotSplit[idx]);
	            } else {
	                // Negating 0 still gives 0, so a code of 0 never reads as locked in the mLevel
	                // >= 0 checks.
	                this.mLevel[idx] = -Integer.parseInt(slotSplit[idx]);
	            }
	        }

	        if (this.jhUnlocked) {
	            this.mLevel[slotSplit.length] = 18;
	        } else {
	            this.mLevel[slotSplit.length] = -18;
	        }

	        for (idx = slotSplit.length; idx < GameConfig.monsterOrder.length; ++idx) {
	            // The inserted code 18 shifts the remaining entries down by one row, which is why
	            // tier 3 needs ten rows.
	            this.mLevel[idx + 1] = -GameConfig.monsterOrder[idx];
	        }
	        return;
	    }

	    this.mLevel = new int[9];

	    for (idx = 0; idx < slotSplit.length; ++idx) {
	        this.mLevel[idx] = Integer.parseInt(slotSplit[idx]);
	    }

	    for (idx = slotSplit.length; idx < GameConfig.monsterOrder.length; ++idx)  {
	        this.mLevel[idx] = -GameConfig.monsterOrder[idx];
	    }
	}

	private void clearSelection() {
	    for (int i = 0; i < this.mSelect.length; i++) {
	        this.mSelect[i] = 0;
	    }
	}

	/**
	 * Paints the shop: the combined money total in sprite digits, a window of item names and
	 * prices with a highlight bar, bobbing scroll arrows, and below them the item description, a
	 * red not-enough-money message or a purchase confirmation.
	 */
	private void paintShop() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		this.graphics.drawImage(loadImage("pz_d.png"), 0, 0, 20);
		int[] moneyPos = new int[]{140, 7};
		this.graphics.drawImage(loadImage("wz_p12.png"), moneyPos[0], moneyPos[1], 20);
        int totalMoney = Integer.parseInt(MainMID.store.get("money")[0])
                + Integer.parseInt(MainMID.store.get("b_money")[0]);
		int width = loadImage("sz1.png").getWidth();
		int height = loadImage("sz1.png").getHeight();
		String moneyStr = String.valueOf(totalMoney);

		for (int idx = 0; idx < moneyStr.length(); ++idx) {
			String digit = moneyStr.substring(idx, idx + 1);
            this.graphics.setClip(moneyPos[0] + loadImage("wz_p12.png").getWidth() + idx * width / 10, moneyPos[1] + (loadImage("wz_p12.png").getHeight() - height) / 2, width / 10, height);
            this.graphics.drawImage(loadImage("sz1.png"), moneyPos[0] + loadImage("wz_p12.png").getWidth() + idx * width / 10 - Integer.parseInt(digit) * width / 10, moneyPos[1] + (loadImage("wz_p12.png").getHeight() - height) / 2, 20);
		}

        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		int[] listPos = new int[]{10, 35};
		this.graphics.drawImage(loadImage("b3.png"), listPos[0], listPos[1], 20);
		this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
		if (this.hotspots == null) {
            this.hotspots[0] = new int[]{65, 484, 64, 63};
            this.hotspots[1] = new int[]{67, 581, 60, 62};
            this.hotspots[2] = new int[]{3, 535, 60, 67};
            this.hotspots[3] = new int[]{130, 533, 68, 71};
            this.hotspots[4] = new int[]{71, 530, 56, 63};
            this.hotspots[5] = new int[]{203, 530, 69, 70};
            this.hotspots[6] = new int[]{278, 530, 69, 70};
            this.hotspots[7] = new int[]{310, 459, 49, 30};
            this.setTouchAreas(this.hotspots);
		}

		int rowHeight = loadImage("bjt.png").getHeight();
		int[] listRect = new int[]{22, 9, 176, 162};
		// Visible rows are 162 / rowHeight. listStart keeps the cursor on the last visible row
		// once it passes the window: with 5 rows and cursor 7, the list starts at item 3 and the
		// bar sits on row 4.
		int y = listRect[3] / rowHeight;
		int listStart = this.shopCursor - y + 1;
		if (listStart < 0) {
			listStart = 0;
		}

		this.graphics.drawImage(loadImage("bjt.png"), listPos[0] + (loadImage("b3.png").getWidth() - loadImage("bjt.png").getWidth()) / 2, listPos[1] + listRect[1] + (this.shopCursor - listStart) * rowHeight, 20);
		this.graphics.setFont(this.font);
		this.graphics.setColor(16777215);
		// Scroll arrows bob up and down on alternate frames
		if (this.animFrame % 2 == 0) {
			if (listStart > 0) {
                this.graphics.drawImage(loadImage("sj_2.png"), listPos[0] + listRect[0] + (listRect[2] - loadImage("sj_2.png").getWidth()) / 2, listPos[1] + listRect[1] - loadImage("sj_2.png").getHeight(), 20);
			}

			if (listStart + y < this.shopItemCount) {
                this.graphics.drawImage(loadImage("sj_3.png"), 60 + listPos[0] + listRect[0] + (listRect[2] - loadImage("sj_3.png").getWidth()) / 2, 80 + listPos[1] + listRect[1] + listRect[3], 20);
			}
		} else {
			if (listStart > 0) {
                this.graphics.drawImage(loadImage("sj_2.png"), listPos[0] + listRect[0] + (listRect[2] - loadImage("sj_2.png").getWidth()) / 2, listPos[1] + listRect[1] - loadImage("sj_2.png").getHeight() - 5, 20);
			}

			if (listStart + y < this.shopItemCount) {
                this.graphics.drawImage(loadImage("sj_3.png"), 60 + listPos[0] + listRect[0] + (listRect[2] - loadImage("sj_3.png").getWidth()) / 2, 80 + listPos[1] + listRect[1] + listRect[3] + 5, 20);
			}
		}
        ++this.animFrame;
        // The row count is capped at shopItemCount so that no -1 entry of shopItemIds is used as
        // an index.
        if (this.shopItemCount < y) {
			y = this.shopItemCount;
		}

		int[] tipPos = new int[]{10, 328};
		this.graphics.drawImage(loadImage("pz_wz.png"), tipPos[0], tipPos[1], 20);

		for (int m = 0; m < y; ++m) {
            this.graphics.drawString(this.shopItemNames[this.shopItemIds[listStart + m]], listPos[0] + listRect[0], listPos[1] + listRect[1] + (rowHeight - this.font.getHeight()) / 2 + m * rowHeight, 20);
            // Anchor 24 is TOP|RIGHT, so the prices line up on their right edges.
            this.graphics.drawString(this.shopPrices[this.shopItemIds[listStart + m]] + "金币", 80 + listPos[0] + listRect[0] + listRect[2], listPos[1] + listRect[1] + (rowHeight - this.font.getHeight()) / 2 + m * rowHeight, 24);
			this.graphics.setColor(16777215);
		}

        // Each branch shows downText for the selected item id, so id n always shows downText[n].
        if (this.showItemDesc) {
            if (this.shopItemIds[this.shopCursor] == 0) {
                this.paintHint(this.downText[0]);
            } else if (this.shopItemIds[this.shopCursor] == 1) {
                this.paintHint(this.downText[1]);
            } else if (this.shopItemIds[this.shopCursor] == 2) {
                this.paintHint(this.downText[2]);
            } else if (this.shopItemIds[this.shopCursor] == 3) {
                this.paintHint(this.downText[3]);
            } else if (this.shopItemIds[this.shopCursor] == 4) {
                this.paintHint(this.downText[4]);
            } else if (this.shopItemIds[this.shopCursor] == 5) {
                this.paintHint(this.downText[5]);
            } else if (this.shopItemIds[this.shopCursor] == 6) {
                this.paintHint(this.downText[6]);
            } else if (this.shopItemIds[this.shopCursor] == 7) {
                this.paintHint(this.downText[7]);
            } else if (this.shopItemIds[this.shopCursor] == 8) {
                this.paintHint(this.downText[8]);
            } else if (this.shopItemIds[this.shopCursor] == 9) {
                this.paintHint(this.downText[9]);
            } else if (this.shopItemIds[this.shopCursor] == 10) {
                this.paintHint(this.downText[10]);
            } else if (this.shopItemIds[this.shopCursor] == 11) {
                this.paintHint(this.downText[11]);
            }
        } else if (this.notEnoughMoney) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            int[] msgRect = new int[]{25, 40, 280, 30};
            int charsPerLine = msgRect[2] / this.charWidth;
            this.graphics.setFont(this.font);
            this.graphics.setColor(16777215);
            String string = "疯狂博士：你的金币不够了，按5键购买5000金币";
            int lineCount = string.length() / charsPerLine;
            if (lineCount * charsPerLine < string.length()) {
                ++lineCount;
            }

            String[] wrapped = new String[lineCount];

            for (int n = 0; n < wrapped.length; ++n) {
                if (n == wrapped.length - 1) {
                    wrapped[n] = string.substring(n * charsPerLine);
                } else {
                    wrapped[n] = string.substring(n * charsPerLine, (n + 1) * charsPerLine);
                }
            }

            for (int n = 0; n < wrapped.length; ++n) {
                // 16711680 is 0xFF0000, so this message is drawn in red, while the other texts use
                // 16777215, which is white.
                this.graphics.setColor(16711680);
                this.graphics.drawString(wrapped[n], tipPos[0] + msgRect[0] + (msgRect[2] - this.charWidth * charsPerLine) / 2, tipPos[1] + msgRect[1] + (msgRect[3] - this.font.getHeight() * wrapped.length) / 2 + this.font.getHeight() * n, 20);
            }
        } else if (this.purchasedIndex != -1) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            int[] msgRect = new int[]{24, 15, 176, 64};
            int charsPerLine = msgRect[2] / this.charWidth;
            this.graphics.setFont(this.font);
            this.graphics.setColor(16777215);
            // The confirmation uses the item's name plus a success suffix. purchasedIndex holds
            // the item id, not a list row, so it stays correct after buyItem rebuilds the list.
            String string = this.shopItemNames[this.purchasedIndex] + "成功";
            int lineCount = string.length() / charsPerLine;
            if (lineCount * charsPerLine < string.length()) {
                ++lineCount;
            }

            String[] wrapped = new String[lineCount];

            for (int n = 0; n < wrapped.length; ++n) {
                if (n == wrapped.length - 1) {
                    wrapped[n] = string.substring(n * charsPerLine);
                } else {
                    wrapped[n] = string.substring(n * charsPerLine, (n + 1) * charsPerLine);
                }
            }

            for (int n = 0; n < wrapped.length; ++n) {
                this.graphics.drawString(wrapped[n], tipPos[0] + msgRect[0] + (msgRect[2] - this.charWidth * charsPerLine) / 2, tipPos[1] + msgRect[1] + (msgRect[3] - this.font.getHeight() * wrapped.length) / 2 + this.font.getHeight() * n, 20);
            }
        }

        this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight - 160, 36);
        this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight - 160, 40);
	}

	/**
	 * Charges the price and applies the item. Bonus money is used first: with b_money 100, money
	 * 500 and price 300, b_money becomes 0 and money becomes 500 + 100 - 300 = 300. Ids 0 to 8
	 * mark that unit as upgraded, 9 adds 25 to base capacity, 10 activates the tier 3 ship, and 11
	 * raises "fys" from 6 to 12. Every change is saved.
	 */
	private void buyItem(int item) {
	    int bonusMoney = Integer.parseInt(MainMID.store.get("b_money")[0]);
	    int price = Integer.parseInt(this.shopPrices[item]);
	    // Bonus money is spent first, the rest comes from the regular money
	    if (bonusMoney - price < 0) {
	        int money = Integer.parseInt(MainMID.store.get("money")[0]);
	        MainMID.store.set("b_money", "0");
	        MainMID.store.set("money", String.valueOf(money + bonusMoney - price));
	        MainMID.store.save();
	    } else {
	        MainMID.store.set("b_money", String.valueOf(bonusMoney - price));
	        MainMID.store.save();
	    }
	    if (item < 9) {
	        MainMID.store.set("g" + item + "_g", "1");
	        MainMID.store.save();
	    } else if (item == 9) {
	        int capacity = Integer.parseInt(MainMID.store.get("mj_zc_m")[0]);
	        MainMID.store.set("mj_zc_m", String.valueOf(capacity + 25));
	        MainMID.store.save();
	    } else if (item == 10) {
	        MainMID.store.set("mj_m_jh", "1");
	        MainMID.store.save();
	    } else if (item == 11) {
	        MainMID.store.set("fys", "12");
	        MainMID.store.save();
	    }
	    // Rebuilding removes upgraded units, an activated ship and a used item 11 from the list,
	    // and also moves the shop cursor back to the first item.
	    this.buildShopItems();
	}
}
