/*
 * Runs a scripted tutorial for the pre-battle setup menu as a ten-step state machine held in
 * stage. The player moves through text pages, picks a mothership, then spends its capacity on
 * monsters, and finally the code hands a formation to DrawUtil.showJiaoXuePlay. keyPressed and
 * pointerPressed hold parallel copies of the same transitions, so a change to one must be mirrored
 * in the other. paintScreen reads the shared fields every frame to draw the ship, the remaining
 * budget, the monster rows, a flashing highlight for the stage and the stage's text. Each stage
 * change resets lastActionTime and the text scroll state, which gates input for inputDelay
 * milliseconds and restarts scrolling for the new text.
 */
package app.battle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * The canvas and graphics fields used below are not declared here and come from GameScreen.
 */
public final class TutorialScreen extends GameScreen {
    /**
     * 1-based ship choice. It indexes shipCapacities as selectedUnit - 1 and picks the ship image
     * in paintScreen, and input keeps it within 1 to 2.
     */
    private int selectedUnit = 1;
    /**
     * Centre point of the ship image, which is drawn with anchor 3 (HCENTER|VCENTER).
     */
    private int[] shipPos = {120, 40};
    /**
     * Display flag, 0 or 1. While it is 0 the ship-selection arrows are drawn, and entering stage
     * 8 sets it to 1 so the monster row cursor is shown instead.
     */
    private int monsterListActive = 0;
    /**
     * Two x,y pairs for the left and right ship-selection arrow images.
     */
    private int[] arrowPos = {29, 21, 187, 24};
    private int[] sideIconPos = {260, 10};
    /**
     * Capacity of each ship, indexed by selectedUnit - 1.
     */
    private int[] shipCapacities = {30, 24, 40};
    /**
     * Java initialises fields in textual order, so selectedUnit and shipCapacities are already set
     * here and budget starts at 30. It is the capacity still unspent: adding a unit lowers it,
     * removing one refunds it, and the add path refuses any unit that would take it below zero.
     */
    private int budget = shipCapacities[selectedUnit - 1];
    // Negative codes mark monsters that are still locked (drawn greyed out)
    private int[] slotCodes = {0, 2, -4, -6, -8};
    /**
     * Indexed by Math.abs(slot code) / 2. For example, code -4 gives index 2, so that locked row
     * draws g6_s with the _h.png suffix.
     */
    private String[] monsterImageNames = {"g0_s", "g8_s", "g6_s", "g1_s", "g4_s", "g2_s", "g3_s", "g5_s", "g7_s", "g9_s"};
    /**
     * Unit count per monster kind, indexed by slot code / 2, so slot code 2 updates entry 1.
     */
    private int[] monsterCounts = new int[5];
    /**
     * Rows of {slot code, count} passed to the battle; rows that are not used hold code -1 and
     * count 0.
     */
    private int[][] formation = new int[6][2];
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Call counter for drawWrappedText. Scrolling advances only on even values, which is every
     * other paint.
     */
    private int scrollTick = 0;
    /**
     * Vertical pixel shift of the wrapped text. It only decreases and is reset to 0 when the text
     * has scrolled past its last line or when the stage changes.
     */
    private int scrollOffset = 0;
    /**
     * Time of the last stage change. Both input handlers ignore events until inputDelay has passed
     * since then, and text does not begin scrolling earlier.
     */
    private long lastActionTime = System.currentTimeMillis();

    // Current tutorial step; also selects the text shown in the panel
    private int stage = 0;
    /**
     * Milliseconds. Only stage changes update lastActionTime, so once the first delay has passed,
     * left/right adjustments within a stage are not throttled.
     */
    private int inputDelay = 500;
    /**
     * Text clip rectangle as x, y, width, height. The width sets the characters per line and the
     * height sets how many lines fit before scrolling starts.
     */
    private int[] textArea = {32, 330, 300, 60};
    /**
     * Selected monster row, 0 to 4, also used as the index into slotCodes.
     */
    private int menuIndex = 0;
    /**
     * Horizontal jitter of the row cursor, 0 or 5 pixels, recomputed each frame.
     */
    private int shakeOffset = 0;
    /**
     * One entry for each stage value from 0 to 9, because paintScreen indexes this array directly
     * with stage; a new stage needs a matching text.
     */
    private String[] tutorialTexts = {
        "欢迎来到异星保卫战的菜单教学模式。确认键继续！",
        "在这里我们会教您如果选择和配置我们的战斗单位以及每个单位作用；确认键继续！",
        "我们现在就开始吧！确认键继续！",
        "首先请您使用左右方向键或者数字4、6键选择您要出战的母舰",
        "您还没有选择出战的母舰",
        "做的非常好；在画面的右上角显示了母舰的“空间承载量”，他决定了母舰最多承载的怪物数量。",
        "在这里我们可以选择携带的怪物的种类是数量，他们可是我们主要的战斗力",
        "灰色的怪物，是我们暂时不能选择的，不过随着关卡的递进，他们也会逐一被激活",
        "请您使用上下方向键或者2、8数字键选择怪物，左右方向键或者4、6数字键选择怪物的数量，配置好两个怪物后，我们就可以出击了，祝你成功！",
        "您还没有配置好携带的怪物！"
    };
    /**
     * Paint counter that drives every flashing effect through frameTick % 6.
     */
    private int frameTick = 0;
    /**
     * Highlight rectangles as x, y, width, height, thickness, used in stages 5, 6 and 7
     * respectively.
     */
    private int[] highlightRect1 = {219, 30, 82, 44, 2};
    private int[] highlightRect2 = {55, 160, 256, 83, 2};
    private int[] highlightRect3 = {55, 215, 256, 83, 2};
    /**
     * Set by the first left or right input in stage 3. Confirming before that sends the player to
     * the reminder stage 4 instead of stage 5.
     */
    private boolean shipChanged = false;
    /**
     * Touch rectangles as x, y, width, height, built lazily on the first paint.
     */
    private int[][] hotspots = null;

    /**
     * Maps a key to a stage transition using MIDP game actions: 8 is FIRE, 2 LEFT, 5 RIGHT, 1 UP
     * and 6 DOWN. Each stage reacts only to its own actions.
     */
    public final void keyPressed(int keyCode) {
        // Debounce window after a stage change, so a second confirm within 500 ms cannot skip the
        // text that was just shown.
        if (System.currentTimeMillis() - this.lastActionTime < this.inputDelay) {
            return;
        }
        switch (this.stage) {
            // Stages 0 to 2 are plain text pages. Confirm clears the scroll state and moves on one
            // stage.
            case 0:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 1:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 2:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 3:
                // Confirm counts as success only after the ship has been changed at least once.
                // Otherwise stage 4 shows a reminder, and its confirm leads back here.
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    if (!this.shipChanged) {
                        this.scrollTick = 0;
                        this.scrollOffset = 0;
                        this.stage = 4;
                        this.lastActionTime = System.currentTimeMillis();
                        return;
                    }
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 5;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                // Switching ship clears every monster count and reloads budget from the new ship's
                // capacity, so spending never carries over between ships; going from ship 1 to
                // ship 2 sets budget to 24.
                if (((Canvas) this.canvas).getGameAction(keyCode) == 2) {
                    this.shipChanged = true;
                    this.selectedUnit--;
                    // Clamped at the first ship. Pressing left on ship 1 still counts as a change
                    // and still resets the counts.
                    if (this.selectedUnit <= 0) {
                        this.selectedUnit = 1;
                    }
                    for (int idx = 0; idx < this.monsterCounts.length; idx++) {
                        this.monsterCounts[idx] = 0;
                    }
                    this.budget = this.shipCapacities[this.selectedUnit - 1];
                    return;
                }
                if (((Canvas) this.canvas).getGameAction(keyCode) == 5) {
                    this.shipChanged = true;
                    this.selectedUnit++;
                    // Upper bound is 2, so after a change budget is either 30 or 24.
                    if (this.selectedUnit > 2) {
                        this.selectedUnit = 2;
                    }
                    for (int idx = 0; idx < this.monsterCounts.length; idx++) {
                        this.monsterCounts[idx] = 0;
                    }
                    this.budget = this.shipCapacities[this.selectedUnit - 1];
                    return;
                }
                return;
            case 4:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 3;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 5:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 6;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 6:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 7;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 7:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 8;
                    // Entering stage 8 swaps the ship arrows for the monster row cursor.
                    this.monsterListActive = 1;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 8:
                // DOWN and UP move the row cursor and clamp it to 0..4 instead of wrapping.
                if (((Canvas) this.canvas).getGameAction(keyCode) == 6) {
                    this.menuIndex++;
                    if (this.menuIndex > 4) {
                        this.menuIndex = 4;
                    }
                }
                if (((Canvas) this.canvas).getGameAction(keyCode) == 1) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 0;
                    }
                }
                // LEFT removes one unit of the selected kind and refunds its cost. It is skipped
                // for locked rows (negative code) and for kinds with a zero count, so counts never
                // go negative.
                if (((Canvas) this.canvas).getGameAction(keyCode) == 2 &&
                    this.slotCodes[this.menuIndex] >= 0 &&
                    this.monsterCounts[this.slotCodes[this.menuIndex] / 2] > 0) {
                    // The cost is looked up by the slot code itself, while the count uses code /
                    // 2. For slot code 2, unitCosts[2] is refunded and monsterCounts[1] is
                    // decremented.
                    int cost = GameConfig.unitCosts[this.slotCodes[this.menuIndex]];
                    this.monsterCounts[this.slotCodes[this.menuIndex] / 2]--;
                    this.budget += cost;
                }
                // RIGHT adds a unit only if its cost still fits. If a unit cost 8, three presses
                // from a budget of 30 would leave 6, and a fourth would be refused.
                if (this.slotCodes[this.menuIndex] >= 0 &&
                    ((Canvas) this.canvas).getGameAction(keyCode) == 5) {
                    int cost = GameConfig.unitCosts[this.slotCodes[this.menuIndex]];
                    if (this.budget - cost >= 0) {
                        this.monsterCounts[this.slotCodes[this.menuIndex] / 2]++;
                        this.budget -= cost;
                    }
                }
                // Confirm requires at least one unit of each of the first two kinds, the unlocked
                // codes 0 and 2. Otherwise stage 9 shows the not-configured text, and its confirm
                // returns to stage 8.
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    if (this.monsterCounts[0] > 0 && this.monsterCounts[1] > 0) {
                        this.saveFormation();
                        // The battle starts with ship 1 and a fixed formation: code 0 with 10
                        // units, code 2 with 10 units, and four empty rows marked -1.
                        this.selectedUnit = 1;
                        this.formation = new int[6][2];
                        for (int idx = 0; idx < this.formation.length; idx++) {
                            if (idx < 2) {
                                if (idx == 0) {
                                    this.formation[idx][0] = 0;
                                } else {
                                    this.formation[idx][0] = 2;
                                }
                                this.formation[idx][1] = 10;
                            } else {
                                this.formation[idx][0] = -1;
                                this.formation[idx][1] = 0;
                            }
                        }
                        // Hands control to the tutorial battle; stage and the timer are left as
                        // they are.
                        DrawUtil.showJiaoXuePlay(this.graphics, this.canvas, this.selectedUnit, this.formation);
                        return;
                    }
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 9;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 9:
                if (((Canvas) this.canvas).getGameAction(keyCode) == 8) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 8;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Releases are ignored; every action fires on press.
     */
    public final void keyReleased(int keyCode) {
    }

    public final void init() {
    }

    /**
     * Touch counterpart of keyPressed with the same transitions. Area 5 acts as confirm, 2 and 3
     * as left and right, and 1 and 0 as down and up; the numbers are indexes into the hotspots
     * array.
     */
    public final void pointerPressed(int x, int y) {
        if (System.currentTimeMillis() - this.lastActionTime < this.inputDelay) {
            return;
        }
        // Resolved once per press, so every check below tests the same result.
        int[] touched = getTouchedAreas(x, y);
        switch (this.stage) {
            case 0:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 1:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 2:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage++;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 3:
                if (isTouched(touched, 5)) {
                    if (!this.shipChanged) {
                        this.scrollTick = 0;
                        this.scrollOffset = 0;
                        this.stage = 4;
                        this.lastActionTime = System.currentTimeMillis();
                        return;
                    }
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 5;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                if (isTouched(touched, 2)) {
                    this.shipChanged = true;
                    this.selectedUnit--;
                    if (this.selectedUnit <= 0) {
                        this.selectedUnit = 1;
                    }
                    for (int idx = 0; idx < this.monsterCounts.length; idx++) {
                        this.monsterCounts[idx] = 0;
                    }
                    this.budget = this.shipCapacities[this.selectedUnit - 1];
                    return;
                }
                if (isTouched(touched, 3)) {
                    this.shipChanged = true;
                    this.selectedUnit++;
                    if (this.selectedUnit > 2) {
                        this.selectedUnit = 2;
                    }
                    for (int idx = 0; idx < this.monsterCounts.length; idx++) {
                        this.monsterCounts[idx] = 0;
                    }
                    this.budget = this.shipCapacities[this.selectedUnit - 1];
                    return;
                }
                return;
            case 4:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 3;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 5:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 6;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 6:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 7;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 7:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 8;
                    this.monsterListActive = 1;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 8:
                // Same row and budget rules as the key path: area 1 moves down, area 0 moves up,
                // area 2 removes a unit and area 3 adds one if the budget allows.
                if (isTouched(touched, 1)) {
                    this.menuIndex++;
                    if (this.menuIndex > 4) {
                        this.menuIndex = 4;
                    }
                }
                if (isTouched(touched, 0)) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 0;
                    }
                }
                if (isTouched(touched, 2) &&
                    this.slotCodes[this.menuIndex] >= 0 &&
                    this.monsterCounts[this.slotCodes[this.menuIndex] / 2] > 0) {
                    int cost = GameConfig.unitCosts[this.slotCodes[this.menuIndex]];
                    this.monsterCounts[this.slotCodes[this.menuIndex] / 2]--;
                    this.budget += cost;
                }
                if (this.slotCodes[this.menuIndex] >= 0 && isTouched(touched, 3)) {
                    int cost = GameConfig.unitCosts[this.slotCodes[this.menuIndex]];
                    if (this.budget - cost >= 0) {
                        this.monsterCounts[this.slotCodes[this.menuIndex] / 2]++;
                        this.budget -= cost;
                    }
                }
                // Same readiness check as the key path before the battle starts.
                if (isTouched(touched, 5)) {
                    if (this.monsterCounts[0] > 0 && this.monsterCounts[1] > 0) {
                        this.saveFormation();
                        this.selectedUnit = 1;
                        this.formation = new int[6][2];
                        for (int idx = 0; idx < this.formation.length; idx++) {
                            if (idx < 2) {
                                if (idx == 0) {
                                    this.formation[idx][0] = 0;
                                } else {
                                    this.formation[idx][0] = 2;
                                }
                                this.formation[idx][1] = 10;
                            } else {
                                this.formation[idx][0] = -1;
                                this.formation[idx][1] = 0;
                            }
                        }
                        DrawUtil.showJiaoXuePlay(this.graphics, this.canvas, this.selectedUnit, this.formation);
                        return;
                    }
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 9;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 9:
                if (isTouched(touched, 5)) {
                    this.scrollTick = 0;
                    this.scrollOffset = 0;
                    this.stage = 8;
                    this.lastActionTime = System.currentTimeMillis();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * Redraws the whole screen from the shared fields each frame, back to front, then advances
     * frameTick, which the flashing effects depend on.
     */
    public final void paintScreen() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.drawImage(loadImage("b1.png"), 0, 88, 20);
        // Anchor 36 is BOTTOM|LEFT, so the keypad image sits on the bottom edge of the screen.
        this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
        // Created once on the first paint and registered through setTouchAreas; later frames reuse
        // the same registration.
        if (this.hotspots == null) {
            this.hotspots = new int[8][4];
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
        this.graphics.drawImage(loadImage("bt_2.png"), 0, 0, 20);
        if (this.selectedUnit == 1) {
            this.graphics.drawImage(loadImage("mj_cr.png"), this.shipPos[0], this.shipPos[1], 3);
        }
        if (this.selectedUnit == 2) {
            this.graphics.drawImage(loadImage("mj_cl.png"), this.shipPos[0], this.shipPos[1], 3);
        }
        if (this.selectedUnit == 3) {
            this.graphics.drawImage(loadImage("mj_cm.png"), this.shipPos[0], this.shipPos[1], 3);
        }
        if (this.monsterListActive == 0) {
            // In stage 3 the arrows blink, showing on 2 of every 6 frames. In the other stages
            // before 8 they stay visible.
            if (this.stage != 3 || this.frameTick % 6 < 2) {
                this.graphics.drawImage(loadImage("pz_k_4.png"), this.arrowPos[0], this.arrowPos[1], 20);
                this.graphics.drawImage(loadImage("pz_k_41.png"), this.arrowPos[2], this.arrowPos[3], 20);
            }
        }
        this.graphics.setClip(0, 0, GameConfig.screenHeight, GameConfig.screenHeight);
        this.graphics.drawImage(loadImage("wz_p6.png"), this.sideIconPos[0], this.sideIconPos[1], 3);
        this.graphics.drawImage(loadImage("wz_p7.png"), 171, 106, 3);
        this.graphics.drawImage(loadImage("b2.png"), 40, 120, 20);
        // sz1.png is a strip of digit glyphs. digitBounds gives the left and right x of each digit
        // inside it, so glyph widths can differ.
        int digitWidth = loadImage("sz1.png").getWidth();
        int digitHeight = loadImage("sz1.png").getHeight();
        String budgetText = String.valueOf(this.budget);
        // First pass sums the glyph widths so the number can be centred in a 46-pixel box that
        // starts at x 235.
        int totalWidth = 0;
        for (int d = 0; d < budgetText.length(); d++) {
            String digit = budgetText.substring(d, d + 1);
            totalWidth += GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
        }
        // remaining counts down the width still to draw, so totalWidth - remaining is the offset
        // of the current glyph. For 30, digit 3 sits at offset 0 and digit 0 at the width of 3.
        int remaining = totalWidth;
        for (int pos = 0; pos < budgetText.length(); pos++) {
            String digit = budgetText.substring(pos, pos + 1);
            // The clip exposes one glyph cell at the running x. The strip is shifted left by the
            // digit's start so that only its glyph falls inside the clip.
            this.graphics.setClip(235 + (46 - totalWidth) / 2 + (totalWidth - remaining), 40 + (20 - digitHeight) / 2, digitWidth / 10, digitHeight);
            this.graphics.drawImage(loadImage("sz1.png"),
                235 + (46 - totalWidth) / 2 + (totalWidth - remaining) - GameConfig.digitBounds[Integer.parseInt(digit)][0],
                40 + (20 - digitHeight) / 2, 20);
            remaining -= GameConfig.digitBounds[Integer.parseInt(digit)][1] - GameConfig.digitBounds[Integer.parseInt(digit)][0];
        }
        // One row for each slot code. Each row shows the monster image, its count at x 160 and
        // count times cost at x 270.
        for (int row = 0; row < 5; row++) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            String suffix = ".png";
            if (this.slotCodes[row] < 0) {
                suffix = "_h.png";
            }
            // Math.abs maps a locked code to the same image and count index as its unlocked form;
            // for example, -6 maps to index 3.
            this.graphics.drawImage(loadImage(this.monsterImageNames[Math.abs(this.slotCodes[row]) / 2] + suffix), 70, 160 + row * 38, 20);
            String countText = String.valueOf(this.monsterCounts[Math.abs(this.slotCodes[row]) / 2]);
            // sz2.png is treated as ten equal glyphs, each width / 10 wide, with digit d starting
            // at d times that width.
            int smallDigitWidth = loadImage("sz2.png").getWidth();
            int smallDigitHeight = loadImage("sz2.png").getHeight();
            for (int d = 0; d < countText.length(); d++) {
                String digit = countText.substring(d, d + 1);
                // Digits are centred in a 22-pixel column. With 8-pixel glyphs a two-digit count
                // starts at 160 + (22 - 16) / 2 = 163, and digit 1 is drawn with the strip at 163
                // - 8 = 155.
                this.graphics.setClip(160 + (22 - smallDigitWidth / 10 * countText.length()) / 2 + d * smallDigitWidth / 10,
                    160 + row * 36 + (36 - smallDigitHeight) / 2, smallDigitWidth / 10, smallDigitHeight);
                this.graphics.drawImage(loadImage("sz2.png"),
                    160 + (22 - smallDigitWidth / 10 * countText.length()) / 2 + d * smallDigitWidth / 10 - Integer.parseInt(digit) * smallDigitWidth / 10,
                    160 + row * 36 + (36 - smallDigitHeight) / 2, 20);
            }
            // Shows count times unit cost, which is the part of the capacity this row uses.
            int cost = GameConfig.unitCosts[Math.abs(this.slotCodes[row])];
            String costText = String.valueOf(this.monsterCounts[Math.abs(this.slotCodes[row] / 2)] * cost);
            for (int d = 0; d < costText.length(); d++) {
                String digit = costText.substring(d, d + 1);
                this.graphics.setClip(270 + (22 - smallDigitWidth / 10 * costText.length()) / 2 + d * smallDigitWidth / 10,
                    160 + row * 36 + (36 - smallDigitHeight) / 2, smallDigitWidth / 10, smallDigitHeight);
                this.graphics.drawImage(loadImage("sz2.png"),
                    270 + (22 - smallDigitWidth / 10 * costText.length()) / 2 + d * smallDigitWidth / 10 - Integer.parseInt(digit) * smallDigitWidth / 10,
                    160 + row * 36 + (36 - smallDigitHeight) / 2, 20);
            }
            // The cursor is two sj_1.png images on either side of the selected row. Both move 5
            // pixels inward for 3 of every 6 frames.
            if (this.monsterListActive == 1 && row == this.menuIndex) {
                if (this.frameTick % 6 < 3) {
                    this.shakeOffset = 0;
                } else {
                    this.shakeOffset = 5;
                }
                DrawUtil.drawImageStrip(this.graphics, loadImage("sj_1.png"), 50 + this.shakeOffset, 160 + row * 36 + (36 - loadImage("sj_1.png").getHeight()) / 2);
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.drawImage(loadImage("sj_1.png"), 30 + loadImage("b2.png").getWidth() - 6 - loadImage("sj_1.png").getWidth() - this.shakeOffset, 160 + row * 36 + (36 - loadImage("sj_1.png").getHeight()) / 2, 20);
            }
        }
        // Stages 5, 6 and 7 each flash their own highlight rectangle, visible on 2 of every 6
        // frames.
        if (this.stage == 5) {
            if (this.frameTick % 6 < 2) {
                this.drawHighlight(this.highlightRect1[0], this.highlightRect1[1], this.highlightRect1[2], this.highlightRect1[3], this.highlightRect1[4]);
            }
        } else if (this.stage == 6) {
            if (this.frameTick % 6 < 2) {
                this.drawHighlight(this.highlightRect2[0], this.highlightRect2[1], this.highlightRect2[2], this.highlightRect2[3], this.highlightRect2[4]);
            }
        } else if (this.stage == 7 && this.frameTick % 6 < 2) {
            this.drawHighlight(this.highlightRect3[0], this.highlightRect3[1], this.highlightRect3[2], this.highlightRect3[3], this.highlightRect3[4]);
        }
        int panelWidth = loadImage("b4.png").getWidth();
        int panelHeight = loadImage("b4.png").getHeight();
        // The panel is centred horizontally, with its bottom edge 196 pixels above the bottom of
        // the screen.
        int panelY = GameConfig.screenHeight - panelHeight - 10 - 186;
        int panelX = (GameConfig.screenWidth - panelWidth) / 2;
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.drawImage(loadImage("b4.png"), panelX, panelY, 20);
        // The current stage's text is wrapped inside textArea. This call also advances the scroll
        // state, so scrolling speed follows the paint rate.
        this.drawWrappedText(this.tutorialTexts[this.stage], this.textArea, true);
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.drawImage(loadImage("an_3.png"), (GameConfig.screenWidth - loadImage("an_3.png").getWidth()) / 2, GameConfig.screenHeight - loadImage("an_3.png").getHeight() - 10 - 180, 20);
        // The counter restarts at 0 after passing 600000, which keeps it far from int overflow.
        this.frameTick++;
        if (this.frameTick > 600000) {
            this.frameTick = 0;
        }
    }

    /**
     * Draws thickness nested green rectangles (0x00FF00), each one pixel further out. With
     * thickness 2 these are (x, y, w, h) and (x - 1, y - 1, w + 2, h + 2). The clip is reset first
     * so that earlier digit clips cannot cut the frame.
     */
    private void drawHighlight(int x, int y, int w, int h, int thickness) {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.setColor(65280);
        for (int i = 0; i < thickness; i++) {
            this.graphics.drawRect(x - i, y - i, w + (i << 1), h + (i << 1));
        }
    }

    /**
     * Copies the first two slot codes and their counts into formation rows 0 and 1, and marks
     * every other row with -1 and a count of 0.
     */
    private void saveFormation() {
        for (int i = 0; i < this.formation.length; i++) {
            if (i < 2) {
                this.formation[i][0] = this.slotCodes[i];
                this.formation[i][1] = this.monsterCounts[this.slotCodes[i] / 2];
            } else {
                this.formation[i][0] = -1;
                this.formation[i][1] = 0;
            }
        }
    }

    /**
     * Splits text into lines of fixed length and draws them inside rect. When they do not fit, the
     * text scrolls up one pixel every other call.
     */
    private void drawWrappedText(String text, int[] rect, boolean scrollable) {
        // The width of one CJK character stands in for every character, so line length is a
        // character count and not a measured width.
        int charWidth = this.font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);
        // Example: a 300-pixel area and a 12-pixel character give 25 characters per line, so a
        // 60-character text needs two full lines plus a third for the last 10 characters.
        int charsPerLine = rect[2] / charWidth;
        int lineCount = text.length() / charsPerLine;
        if (lineCount * charsPerLine < text.length()) {
            lineCount++;
        }
        String[] wrapped = new String[lineCount];
        for (int i = 0; i < wrapped.length; i++) {
            // The last line takes whatever is left, which may be shorter than charsPerLine.
            if (i == wrapped.length - 1) {
                wrapped[i] = text.substring(i * charsPerLine);
            } else {
                wrapped[i] = text.substring(i * charsPerLine, (i + 1) * charsPerLine);
            }
        }
        this.graphics.setFont(this.font);
        this.graphics.setColor(16777215);
        // Clipping to rect hides lines that have scrolled above its top or that lie below its
        // bottom.
        this.graphics.setClip(rect[0], rect[1], rect[2], rect[3]);
        for (int i = 0; i < wrapped.length; i++) {
            this.graphics.drawString(wrapped[i], rect[0], rect[1] + i * this.font.getHeight() + this.scrollOffset, 20);
        }
        // Scrolling starts only after inputDelay has passed since the last stage change, and only
        // when there are more lines than rect[3] / font height. With a 15-pixel font, the 60-pixel
        // area shows 4 lines.
        if (System.currentTimeMillis() - this.lastActionTime > this.inputDelay && wrapped.length > rect[3] / this.font.getHeight() && this.scrollTick % 2 == 0) {
            this.scrollOffset--;
        }
        this.scrollTick++;
        // Once the offset has passed every line, the text restarts from the top. With 5 lines of
        // 15 pixels, |offset| / 15 + 1 exceeds 5 when the offset reaches -75.
        if (Math.abs(this.scrollOffset) / this.font.getHeight() + 1 > wrapped.length) {
            this.scrollOffset = 0;
            this.scrollTick = 0;
        }
    }
}
