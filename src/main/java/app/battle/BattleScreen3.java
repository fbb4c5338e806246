/*
 * Runs one battle screen: the player's ship moves in the play area, launches items from its slots
 * upward so they attach to descending enemies, and can switch on a circular skill that drains
 * energy. init sets up the ship and wave table, and buildWave fills the per-enemy arrays for each
 * wave. Each paintScreen call is one frame: while state is 0 it moves and draws everything, and in
 * other states it draws a frozen scene with the dialogue, pause menu, result panel or ending. Key
 * and touch handlers change selection, movement flags and state for paintScreen to act on. Results
 * reach MainMID.store once, when a result panel appears.
 */
package app.battle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends GameScreen, and all drawing goes through its inherited graphics and canvas fields.
 * handleKey, handleButtons and paintScreen are synchronized on this object, so an input event
 * cannot change state, selection or movement flags in the middle of a frame.
 */
public final class BattleScreen3 extends GameScreen {
    /**
     * Small plain system font for the result totals and the dialogue rows; its height sets the
     * line spacing in both.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);      // 字体

    /**
     * Ship centre in screen pixels. init places it at (180, 340) and paintScreen moves and clamps
     * it. The hitbox, the skill circle and the homing drops are all measured from this point.
     */
    private int centerX;  // 中心
    private int centerY;
    /**
     * Ship model 1, 2 or 3 from the constructor. It selects the stat tables, body size, hitbox,
     * sprites and overlay images, and what the skill does to enemies inside its circle.
     */
    private int type = 1;    //类型

    private int energy; // 能量
    private int hp;     //生命值
    private int level;  //等级
    /**
     * Pixels moved per frame. checkEnemyHits halves it on any frame where the ship touches an
     * enemy, and restores the table value on frames without contact.
     */
    private int speed;     // 移动速度
    private int bodyWidth; //身体宽度
    private int bodyHeight; //身体高度

    /**
     * Full values for the HUD bars, which show the current value as a share of these. maxHp is the
     * hp set in init.
     */
    private int maxEnergy;
    private int maxHp;

    /**
     * Half the ship's radar value for its level. It is the skill circle radius in collision tests,
     * and radius * 2 picks the ld_ image and the ringOffsets row.
     */
    private int radius;

    /**
     * Top-left of the b3.png panel that the pause menu and the result panel share; drawDialogue
     * also uses popupX for its text x.
     */
    private int popupY = 116;
    private int popupX = 11;

    private int exp;    // 经验

    /**
     * One row per slot as [item id, count]. The constructor replaces this default with the
     * caller's array, so launches and pickups change counts the caller can see.
     */
    private int[][] slots = new int[6][2];
    /**
     * Slot that fireShot launches from. NUM1 and NUM3 step to the previous or next slot with
     * items; touch areas 8 to 13 pick a slot directly.
     */
    private int selectedSlot = 0;

    /**
     * Direction string passed to drawPlayer to choose frames: L or R while moving sideways, and N
     * after any direction is released.
     */
    private String facing = "N";

    /**
     * Skill switch. ringDrawStep runs the opening animation from 1 up to 6 and then stays at 6;
     * drawStep2 then picks which ring set is drawn each frame.
     */
    private boolean shieldActive = false;
    private int ringDrawStep = 0;
    private int drawStep2 = 0;

    /**
     * While the skill is on, this cycles 0, 1, 2 each frame to swap the energy bar image between
     * nl_1, nl_2 and nl_3.
     */
    private int shieldFrame = 0;

    /**
     * Stage index read from store key gk_curr. In stage mode, stage / 5 and stage % 5 pick the
     * stageData entry, and a success stores stage + 1.
     */
    private int stage = 0;
    /**
     * Screen state: 0 playing, 1 result with success false, 2 result with success true, 3 leaving
     * for the menu, 4 pause menu, 9 start, 10 dialogue, 15 ending. Starting at 9 lets the first
     * paint choose between dialogue and play.
     */
    private int state = 9;
    /**
     * Index into the ship frame list, advanced only on playing frames.
     */
    private int iconFrame = 0;
    /**
     * 1-based wave number. buildWave uses it to choose the waveData count column, and updateWave
     * shows the success result once it passes waveData[0].
     */
    private int wave = 1;
    /**
     * Parsed wave table: [0] number of waves, [1] and [2] lowest and highest spawn gap, [3] a
     * percentage applied to gaps. From index 4 come 5 values per enemy kind: kind id, wave 1
     * count, wave 2 count, a pool shared by the middle waves and the wave before last, and the
     * last-wave count. buildWave subtracts from the pool as waves are built.
     */
    private int[] waveData;
    // [类型,状态,血量,x,y,出现间隔,动画帧,护甲]
    private int[][] enemies;
    /**
     * Per-enemy frame counter that advances while items are attached to that enemy; the tests % 6
     * < 2 and % 10 < 2 on it make two-frame blinks.
     */
    private int[] blinkCounter = null;
    // [道具0,耐久0,帧0,道具1,耐久1,帧1,总耐久0,总耐久1]
    private int[][] attackers;
    // [x,y,伤害值]
    private int[][] damagePopups = null;

    /**
     * Highlighted pause menu row, 0 to 2: row 0 flips sound, row 1 resumes from state 4 or leaves
     * from state 3, row 2 goes back to the menu.
     */
    private int menuIndex = 0;
    /**
     * Battle totals for the result panel. killCount counts finished explosions; lostCount counts
     * items that fell off, rose off the top or wore out.
     */
    private int killCount;
    private int lostCount;
    /**
     * Experience and money earned this battle; drawResult adds them to the stored totals once.
     */
    private int expGained;
    private int moneyGained;
    /**
     * Escaped-enemy count per wave, with length waveData[0]. Its sum, compared with totalEnemies,
     * drives both the loss check and the HUD counter.
     */
    private int[] escapedPerWave = null;
    /**
     * Source of the image name arrays for ships, enemies, items and the D and X projectiles.
     */
    private Frames sprites = new Frames();
    /**
     * Explosion frame shared by all enemies in state 4; an enemy finishes exploding when this
     * counter wraps past the last frame.
     */
    private int explosionFrame = 0;

    /**
     * Animation frame of the D projectile aimed at the ship.
     */
    private int bombFrame;

    /**
     * Animation frame of the X projectile aimed at the ship.
     */
    private int missileFrame = 0;
    /**
     * Items dropped by destroyed enemies, as [item id, x, y, frame]. They fall 1 pixel a frame
     * until the ship picks them up or they pass the bottom line.
     */
    private Vector bombs = new Vector();
    /**
     * Dropped items whose id / 2 == 4 (ids 8 and 9), with the same layout as bombs; they move
     * toward the ship instead of falling.
     */
    private Vector missiles = new Vector();
    /**
     * Time of the last launch; fireShot ignores calls within 300 ms of it.
     */
    private long lastPlaceTime = System.currentTimeMillis();
    /**
     * Key codes held for up, down, left and right, or 0 when released; paintScreen only checks
     * each for non-zero.
     */
    private int[] pressedKeys = new int[4];

    /**
     * Stored totals at battle start. The HUD shows these plus the gains so far instead of
     * rereading the store each frame.
     */
    private int baseExp = Integer.parseInt(MainMID.store.get("exp")[0]);
    private int baseMoney = Integer.parseInt(MainMID.store.get("money")[0]);

    /**
     * Touch version of pressedKeys: an entry is 1 while the up, down, left or right area is held.
     */
    private int[] moveKeys = new int[4];
    /**
     * Read only by paintScreen: when set while playing and gk_curr is 1, play switches to the
     * dialogue state 10.
     */
    private boolean autoStart = false;
    /**
     * Lines for state 10 when gk_curr is 0. Even indices draw the bos portrait on the right and
     * odd ones the rentou portrait on the left, and drawDialogue moves the text past the left
     * portrait.
     */
    private String[] bossDialogue = new String[]{"呼叫鲁卡斯…… 你是否到达指定作战位置？听见请回答，完毕！",
                                                 "您呼叫的用户不在服务区，请您稍后再拨……",
                                                 "都什么时候啦还在玩？现在可是生死存亡之际啊！",
                                                 "R博士，我已经到达指定位置，可以随时进入战斗状态。",
                                                 "探子回报：敌人已经进入攻击范围，现在派你去干掉他们。",
                                                 "（嘀咕）不就在眼前吗？至于探子回报吗？",
                                                 "嘀咕什么那？速度出发！",
                                                 "Yes Sir"};

    /**
     * Lines for state 10 when gk_curr is 1, with the same portrait choice by index parity.
     */
    private String[] playerDialogue = new String[]{"刚刚的表现不错，乘胜追击！把他们赶出摩卡星系！",
                                                   "刚刚好悬啊，还好我命大，哎，命苦啊，还要战斗啊……",
                                                   "谁让你是我们的守护神的，快去快回。",
                                                   "了解。"};
    /**
     * Current line in each dialogue list; each index advances after 31 frames, paced by its timer.
     */
    private int bossLineIndex = 0;
    private int playerLineIndex = 0;
    /**
     * Cycles 0 to 7 in state 10 to pick bboss<n>.png, which is drawn at the same spot as the
     * portrait.
     */
    private int bossFrame = 0;
    private int bossLineTimer = 0;
    private int playerLineTimer = 0;

    /**
     * x of fd0 in the ending, starting centred; paintScreen cycles it through centre - 2, centre -
     * 1 and centre.
     */
    private int introX = (GameConfig.screenWidth - GameScreen.loadImage("fd0").getWidth()) / 2;
    /**
     * Ending counter starting at 50 that also serves as fd0's y, so the image moves down one pixel
     * a frame; once it passes 100 it sets introOver.
     */
    private int introTimer = 50;
    /**
     * Offsets from fd0's position at which a bzz frame is drawn; bzzIndex picks the row.
     */
    private int[][] bzzOffsets = {{20, 20}, {40, 50}, {100, 30}, {60, 50}};
    private boolean introOver = false;
    /**
     * bzz image number, which runs 1 to 5 once the ending starts.
     */
    private int bzzFrame = 0;
    private int bzzIndex;

    //按键区域
    private int[][] buttonRects = null;
    /**
     * Set when a D or X projectile hits the ship; drawHud draws the overlay for one frame and
     * clears the flag.
     */
    private boolean killFlash;

    /**
     * Flipped on every frame with enemy contact and cleared on frames without it; drawHud shows
     * the overlay while it is set and hitCount % 6 < 2.
     */
    private boolean hitFlash = false;

    /**
     * Total contact frames this battle; it paces the contact overlay.
     */
    private int hitCount = 0;
    /**
     * Five decoration positions scrolled down 5 pixels per playing frame; each one resets to its
     * own start y and a random x band once past its own limit.
     */
    private int cloud1X = 20;
    private int cloud1Y = 100;
    private int cloud2X = 80;
    private int cloud2Y = 150;

    private int cloud3X = 180;
    private int cloud3Y = 70;
    private int cloud4X = 60;
    private int cloud4Y = 100;

    private int cloud5X = 150;
    private int cloud5Y = 150;

    /**
     * Background tile y offset, which drawBackground keeps between 1 - tile height and 0.
     */
    private int bgScroll = 0;
    /**
     * 0 until drawResult writes this battle's results to the store, then 1. The result panel is
     * drawn every frame, so this makes the save happen only once.
     */
    private int resultSaved = 0;
    private Random random = new Random();
    /**
     * Background tile image name.
     */
    private String bg = "bg4.png";

    /**
     * Launched items as [item id, x, y, frame]. They rise 4 pixels a frame until checkWaveEnd
     * attaches them to an enemy or drops them above t.png.
     */
    private Vector shots = new Vector();
    /**
     * Next enemy index for updateWave to activate, capped at the last index.
     */
    private int spawnIndex = 0;

    /**
     * Per enemy, a distance counter that starts at the enemy's start y and grows by its speed each
     * frame once it is active. updateWave releases enemy i when counter i - 1 reaches enemy i's
     * gap.
     */
    private int[] spawnTimer;

    /**
     * 游戏对战
     *
     * @param type  类型
     * @param slots 攻击信息
     */
    public BattleScreen3(int type, int[][] slots) {
        // Only reads stored values and starts music; the ship stats and waves are set up in init.
        long startTime = System.currentTimeMillis();

        // gk_curr and exp must hold integer strings, or parseInt throws NumberFormatException
        // here.
        stage = Integer.parseInt(MainMID.store.get("gk_curr")[0]);
        exp = Integer.parseInt(MainMID.store.get("exp")[0]);

        this.type = type;
        // The caller's slot array is kept as it is, not copied.
        this.slots = slots;

        this.moneyGained = 0;
        this.expGained = 0;
        this.lostCount = 0;
        this.killCount = 0;

        // Start with no direction held.
        this.pressedKeys[0] = 0;
        this.pressedKeys[1] = 0;
        this.pressedKeys[2] = 0;
        this.pressedKeys[3] = 0;

        bg = "bg4.png";
        // Battle music is track 1 while sound is on; leaving for the menu loads track 0.
        if (GameConfig.soundOn) {
            GameConfig.musicTrack = 1;
            AudioHolder.player.load(GameConfig.musicTrack);
            AudioHolder.player.play();
        }
    }

    /**
     * Fills the per-enemy arrays for the current wave. Each kind's id is written count times to a
     * byte stream and read back into queue, the queue is shuffled, and each enemy row gets hp, x,
     * start y, spawn gap and armor. spawnTimer and damagePopups are reallocated to the same
     * length. resetEnemies then rebuilds the attachments and clears launched and dropped items.
     * Exceptions inside the try are caught and ignored, and resetEnemies still runs.
     */
    private void buildWave() {

        // Clears the end-of-wave flag so updateWave waits for this wave's last enemy before
        // starting its 2-second timer.
        finalWaveStarted = false;
        if (waveData != null) {

            // The table needs the 4 header values and at least one 5-value kind group.
            if (waveData.length >= 9) {
                spawnIndex = 0;
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);

                    // There are (length - 4) / 5 kind groups; a 34-value table has 6.
                    for (int m = 0; m < (waveData.length - 4) / 5; m++) {
                        // Wave 1 and wave 2 have their own columns and the last wave uses column
                        // 8. The wave before last takes what remains of the column 7 pool, and any
                        // other wave takes a random share of that pool.
                        if (wave == 1) {
                            int count = waveData[5 + m * 5];
                            for (int i = 0; i < count; i++) {
                                dos.writeInt(waveData[4 + m * 5]);
                            }
                        } else if (wave == 2) {
                            int count = waveData[6 + m * 5];
                            for (int i = 0; i < count; i++) {
                                dos.writeInt(waveData[4 + m * 5]);
                            }

                        } else if (wave == waveData[0]) {
                            int a = waveData[8 + m * 5];
                            for (int k = 0; k < a; k++) {
                                dos.writeInt(waveData[4 + m * 5]);
                            }
                        } else if (wave == waveData[0] - 1) {

                            for (int j = 0; j < waveData[7 + m * 5]; j++) {
                                dos.writeInt(waveData[4 + m * 5]);
                            }

                        } else {
                            // Share = pool / waves left, times 7 to 13, over 10, computed left to
                            // right in integers. With pool 20, 7 waves and wave 3: 20 / 4 = 5,
                            // then 5 * (7..13) / 10 gives 3 to 6 enemies.
                            int a = waveData[7 + m * 5] / (waveData[0] - wave) * (7 + randomInt(7)) / 10;
                            // The pool in waveData shrinks by the share taken, so later waves,
                            // including the wave before last, see only the rest.
                            waveData[7 + m * 5] = waveData[7 + m * 5] - a;
                            for (int i = 0; i < a; i++) {
                                dos.writeInt(waveData[4 + m * 5]);
                            }

                        }
                    }

                    // Each writeInt adds 4 bytes, so the byte count divided by 4 is the number of
                    // enemies; the flush comes first so the count is complete.
                    dos.flush();
                    int len = bos.size() / 4;
                    dos.close();

                    if (bos.size() / 4 == len) {

                        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                        DataInputStream dis = new DataInputStream(bis);
                        int[] queue = new int[len];
                        for (int i = 0; i < queue.length; i++) {
                            queue[i] = dis.readInt();
                        }
                        bos.close();
                        bis.close();
                        dis.close();
                        // len swaps of two random positions; a swap where x equals y leaves the
                        // order as it was.
                        for (int i = 0; i < len; i++) {
                            int x = randomInt(len);
                            int y = randomInt(len);

                            int temp = queue[x];
                            queue[x] = queue[y];
                            queue[y] = temp;
                        }

                        // x of the previous enemy; each new x is derived from it.
                        int prevX = 0;
                        enemies = new int[len][8];

                        spawnTimer = new int[len];
                        damagePopups = new int[len][3];
                        Image image = GameScreen.loadImage("t.png");

                        int h = image.getHeight();

                        for (int i = 0; i < len; i++) {

                            enemies[i][0] = queue[i];
                            enemies[i][1] = 0;
                            enemies[i][2] = GameConfig.enemyMaxHp[enemies[i][0] - 30];

                            // The result is the previous x moved left by 1 to 45 and wrapped into
                            // 0..314. For example, previous 100 with random 10 gives (270 + 10 +
                            // 100) % 315 = 65.
                            enemies[i][3] = (270 + randomInt(45) + prevX) % 315;

                            prevX = enemies[i][3];
                            // Every enemy starts at y -40. Drawing adds the t.png height, so each
                            // enemy begins 40 pixels above the bottom edge of that image.
                            enemies[i][4] = -40;
                            // spawnTimer starts at the same value, so it measures the distance
                            // travelled from the start.
                            spawnTimer[i] = enemies[i][4];
                            // Gap = random 0..(max - min), scaled by the percentage, plus min.
                            // With min 10, max 50, percentage 90 and a random 20: 20 * 90 / 100 +
                            // 10 = 28.
                            enemies[i][5] = randomInt(waveData[2] - waveData[1] + 1) * waveData[3] / 100 + waveData[1];

                            // The gap is scaled again once per earlier enemy, so under 100 percent
                            // later gaps shrink. A 28 at index 2 with 90 percent becomes 25, then
                            // 22.
                            for (int j = 0; j < i; j++) {
                                enemies[i][5] = enemies[i][5] * waveData[3] / 100;
                            }
                            // Adds 45 whenever both this gap and the previous final gap are under
                            // 45, so no two consecutive gaps are both under 45.
                            if (i > 0 && enemies[i - 1][5] < 45 && enemies[i][5] < 45) {

                                enemies[i][5] = enemies[i][5] + 45;
                            }
                            enemies[i][6] = 0;

                            enemies[i][7] = 0;

                            // Kinds 36 to 38 ((id - 30) / 3 == 2) start with armor from
                            // enemyArmor, indexed from 36; all other kinds keep 0.
                            if ((enemies[i][0] - 30) / 3 == 2) {

                                enemies[i][7] = GameConfig.enemyArmor[enemies[i][0] - 36];
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
        // Runs on every path; it does nothing while enemies is still null.
        resetEnemies();
    }

    /**
     * Key press and key release both go through handleKey, which branches on the pressed flag and
     * the state.
     */
    public final void keyPressed(int keypad) {
        handleKey(keypad, true);
    }

    public final void keyReleased(int keypad) {

        handleKey(keypad, false);
    }

    /**
     * While playing, a press stores direction key codes or handles slot stepping, launch, skill,
     * ring phase and pause, and a release clears that direction. In states 3 and 4 a press moves
     * or activates the menu row. On the result states only a release of FIRE acts, moving to state
     * 3.
     */
    private synchronized void handleKey(int key, boolean pressed) {
        if (pressed) {
            if (state == 0) {
                // The game action is looked up per key, so the arrow keys and any keys the device
                // maps to those actions both work. The raw code is stored, and paintScreen tests
                // it only for non-zero.
                if (((Canvas) canvas).getGameAction(key) == Canvas.LEFT
                        || ((Canvas) canvas).getGameAction(key) == Canvas.RIGHT
                        || ((Canvas) canvas).getGameAction(key) == Canvas.UP
                        || ((Canvas) canvas).getGameAction(key) == Canvas.DOWN) {


                    if (((Canvas) canvas).getGameAction(key) == Canvas.UP) {

                        this.pressedKeys[0] = key;
                    } else if (((Canvas) canvas).getGameAction(key) == Canvas.DOWN) {

                        this.pressedKeys[1] = key;
                    } else if (((Canvas) canvas).getGameAction(key) == Canvas.LEFT) {

                        this.pressedKeys[2] = key;
                    } else if (((Canvas) canvas).getGameAction(key) == Canvas.RIGHT) {

                        this.pressedKeys[3] = key;
                    }
                } else if (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3) {
                    if (key == Canvas.KEY_NUM1) {

                        for (int i = 1; i <= this.slots.length; i++) {
                            // Wrapped index: with 6 slots and selectedSlot 0, i = 1 gives -1, so
                            // (-1 + 6) % 6 = 5. The same expression is repeated on the next line
                            // to store it.
                            if (this.slots[(this.selectedSlot - i) >= 0 ? ((this.selectedSlot - i) % this.slots.length) : (((this.selectedSlot - i) + this.slots.length) % this.slots.length)][1] > 0) {
                                this.selectedSlot = (this.selectedSlot - i) >= 0 ? ((this.selectedSlot - i) % this.slots.length) : (((this.selectedSlot - i) + this.slots.length) % this.slots.length);
                                break;
                            }
                        }
                    } else {
                        for (int i = 1; i <= this.slots.length; i++) {
                            // With 6 slots, selectedSlot 5 and i = 1 this gives 0; i = 6 comes
                            // back to the current slot.
                            if (this.slots[(this.selectedSlot + i) % this.slots.length][1] > 0) {
                                this.selectedSlot = (this.selectedSlot + i) % this.slots.length;
                                break;
                            }
                        }
                    }
                } else if (((Canvas) canvas).getGameAction(key) == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                    // FIRE or NUM5 launches from the selected slot.
                    fireShot();
                } else if (key == Canvas.KEY_NUM9) {
                    // NUM9 switches the skill on or off.
                    toggleSkill();
                } else if (key == Canvas.KEY_NUM8) {
                    // NUM8 steps the ring phase through 0 to 3 by hand.
                    drawStep2++;
                    if (this.drawStep2 > 3) {
                        this.drawStep2 = 0;
                    }
                } else if (key == -6) {
                    // Key code -6 opens the pause menu with row 0 highlighted.
                    this.menuIndex = 0;
                    this.state = 4;
                }
            } else if (state == 3 || state == 4) {
                // Up and down wrap over rows 0 to 2: up from 0 gives 2, and down from 2 gives 0.
                if (((Canvas) canvas).getGameAction(key) == Canvas.UP) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 2;
                    }
                }
                if (((Canvas) canvas).getGameAction(key) == Canvas.DOWN) {
                    this.menuIndex++;
                    if (this.menuIndex > 2) {
                        this.menuIndex = 0;
                    }
                }
                if (((Canvas) canvas).getGameAction(key) == Canvas.FIRE) {
                    if (this.menuIndex == 0) {
                        if (((Canvas) canvas).getGameAction(key) == Canvas.FIRE) {
                            // Row 0 flips sound, then either stops the player or reloads and plays
                            // track 1 to match the new setting.
                            GameConfig.soundOn = !GameConfig.soundOn;
                        }
                        //音乐
                        if (!GameConfig.soundOn) {
                            AudioHolder.player.stop();
                        }
                        if (GameConfig.soundOn) {
                            GameConfig.musicTrack = 1;
                            AudioHolder.player.load(GameConfig.musicTrack);
                            AudioHolder.player.play();
                        }
                    } else if (this.menuIndex == 1) {
                        // Row 1 leaves for the menu from state 3, with track 0, and resumes play
                        // from state 4.
                        if (state == 3) {
                            //音乐
                            if (GameConfig.soundOn) {
                                GameConfig.musicTrack = 0;
                                AudioHolder.player.load(GameConfig.musicTrack);
                                AudioHolder.player.play();
                            }
                            //返回
                            DrawUtil.showMenuView(graphics, canvas);
                        } else if (state == 4) {
                            this.state = 0;
                        }
                    } else if (this.menuIndex == 2) {
                        if (GameConfig.soundOn) {
                            GameConfig.musicTrack = 0;
                            AudioHolder.player.load(GameConfig.musicTrack);
                            AudioHolder.player.play();
                        }
                        //返回
                        DrawUtil.showMenuView(graphics, canvas);
                    }
                }
            } else if (this.state == 9) {
                // State 9 takes no input; paintScreen leaves it on the next frame.
                return;
            }
        } else if (this.state == 1) {
            // On a result panel, releasing FIRE moves to state 3, which returns to the menu on the
            // next paint.
            if (((Canvas) canvas).getGameAction(key) == Canvas.FIRE) {
                this.menuIndex = 0;
                this.state = 3;
            }
        } else if (this.state == 2) {
            if (((Canvas) canvas).getGameAction(key) == Canvas.FIRE) {
                this.menuIndex = 0;
                this.state = 3;
            }
        } else if (this.state == 0) {
            // Releasing a direction clears only that direction, but facing goes back to N even if
            // another direction is still held.
            if (((Canvas) canvas).getGameAction(key) == Canvas.LEFT
                    || ((Canvas) canvas).getGameAction(key) == Canvas.RIGHT
                    || ((Canvas) canvas).getGameAction(key) == Canvas.UP
                    || ((Canvas) canvas).getGameAction(key) == Canvas.DOWN) {

                if (((Canvas) canvas).getGameAction(key) == Canvas.UP) {

                    this.pressedKeys[0] = 0;
                } else if (((Canvas) canvas).getGameAction(key) == Canvas.DOWN) {

                    this.pressedKeys[1] = 0;
                } else if (((Canvas) canvas).getGameAction(key) == Canvas.LEFT) {

                    this.pressedKeys[2] = 0;
                } else if (((Canvas) canvas).getGameAction(key) == Canvas.RIGHT) {

                    this.pressedKeys[3] = 0;
                }

                this.facing = "N";
            }
        }
    }

    /**
     * Sets up the ship and the first wave. paintScreen's play path reads enemies, attackers and
     * escapedPerWave, which are first created here. Position, level from the stored exp, speed,
     * body size, hp, energy and skill radius depend on type. The wave table comes from stageData
     * in stage mode and from a fixed string otherwise. Exceptions are caught and ignored.
     */
    public final void init() {
        try {
            this.centerX = 180;
            this.centerY = 340;
            // level is set before getSpeed and getMaxEnergy, because both index their tables with
            // this.level.
            this.level = getLevel(this.type, this.exp);
            this.speed = getSpeed(this.type);
            // Body size in pixels centres the sprite on the ship and bounds its movement; any type
            // other than 1 and 2 gets the third size.
            if (this.type == 1) {
                this.bodyWidth = 36;
                this.bodyHeight = 85;
            } else if (this.type == 2) {
                this.bodyWidth = 47;
                this.bodyHeight = 113;
            } else {
                this.bodyWidth = 50;
                this.bodyHeight = 81;
            }

            // hp comes from the type's table at this level; a type outside 1 to 3 gets 0.
            this.hp = (this.type == 1 ? GameConfig.ship1Hp[this.level] : (this.type == 2 ? GameConfig.ship2Hp[this.level] : (this.type == 3 ? GameConfig.ship3Hp[this.level] : 0)));
            this.maxHp = this.hp;
            this.energy = this.maxEnergy = getMaxEnergy(this.type);
            // The radar value is halved. A radar of 160 gives radius 80, so drawSkillRing loads
            // ld_160.png and uses ringOffsets row 160 / 10 - 15 = 1.
            this.radius = (this.type == 1 ? GameConfig.ship1Radar[this.level] : (this.type == 2 ? GameConfig.ship2Radar[this.level] : (this.type == 3 ? GameConfig.ship3Radar[this.level] : 0))) / 2;

            // stageData is grouped by five: stage 7 reads group 1, entry 2.
            if (GameConfig.stageMode) {
                this.waveData = DrawUtil.parseSpriteData(GameConfig.stageData[stage / 5][stage % 5]);
            } else {
                this.waveData = DrawUtil.parseSpriteData("7,0,80,80#30,20,20,80,20:31,30,30,150,200:33,20,20,140,20:34,10,20,140,40:36,20,30,180,20:39,10,20,150,60");
            }
            // One escape count per wave.
            this.escapedPerWave = new int[this.waveData[0]];

            this.resultSaved = 0;
            this.moneyGained = 0;
            this.expGained = 0;
            this.lostCount = 0;
            this.killCount = 0;

            // Builds wave 1, since wave starts at 1.
            buildWave();

            // totalEnemies is the stored fys value: the battle fails once the escapes from all
            // waves add up to it.
            totalEnemies = Integer.parseInt(MainMID.store.get("fys")[0]);
        } catch (Exception e) {
        }
    }

    /**
     * Touch version of handleKey. Area indices are the rows of buttonRects registered in drawHud.
     * While playing, 0 to 3 move, 8 to 13 select slots 0 to 5, 5 launches, 6 switches the skill
     * and 14 pauses. In states 3 and 4, areas 0 and 1 move the row and 5 activates it. Result
     * states react to a release over area 5.
     */
    private synchronized void handleButtons(int[] buttons, boolean isPressed) {
        if (isPressed) {
            if (state == 0) {
                if (isTouched(buttons, 0)
                        || isTouched(buttons, 2)
                        || isTouched(buttons, 1)
                        || isTouched(buttons, 3)) {

                    // Only the first matching direction is set if the touch covers more than one
                    // area.
                    if (isTouched(buttons, 0)) {
                        this.moveKeys[0] = 1;
                    } else if (isTouched(buttons, 1)) {
                        this.moveKeys[1] = 1;
                    } else if (isTouched(buttons, 2)) {
                        this.moveKeys[2] = 1;
                    } else if (isTouched(buttons, 3)) {
                        this.moveKeys[3] = 1;
                    }

                } else if (isTouched(buttons, 8)
                        || isTouched(buttons, 9)
                        || isTouched(buttons, 10)
                        || isTouched(buttons, 11)
                        || isTouched(buttons, 12)
                        || isTouched(buttons, 13)) {

                    // Selects the slot even when its count is 0; fireShot then moves on to the
                    // next slot with items without launching.
                    if (isTouched(buttons, 8)) {
                        this.selectedSlot = 0;
                    } else if (isTouched(buttons, 9)) {
                        this.selectedSlot = 1;
                    } else if (isTouched(buttons, 10)) {
                        this.selectedSlot = 2;
                    } else if (isTouched(buttons, 11)) {
                        this.selectedSlot = 3;
                    } else if (isTouched(buttons, 12)) {
                        this.selectedSlot = 4;
                    } else if (isTouched(buttons, 13)) {
                        this.selectedSlot = 5;
                    }
                } else if (isTouched(buttons, 5)) {
                    fireShot();
                } else if (isTouched(buttons, 6)) {
                    toggleSkill();
                } else if (isTouched(buttons, 14)) {
                    this.menuIndex = 0;
                    this.state = 4;
                }
            } else if (state == 3 || state == 4) {
                if (isTouched(buttons, 0)) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 2;
                    }
                }
                if (isTouched(buttons, 1)) {
                    this.menuIndex++;
                    if (this.menuIndex > 2) {
                        this.menuIndex = 0;
                    }
                }
                if (isTouched(buttons, 5)) {
                    if (this.menuIndex == 0) {
                        if (isTouched(buttons, 5)) {
                            GameConfig.soundOn = !GameConfig.soundOn;
                        }
                        //音乐
                        if (!GameConfig.soundOn) {
                            AudioHolder.player.stop();
                        }
                        if (GameConfig.soundOn) {
                            GameConfig.musicTrack = 1;
                            AudioHolder.player.load(GameConfig.musicTrack);
                            AudioHolder.player.play();
                        }
                    } else if (this.menuIndex == 1) {
                        if (state == 3) {
                            //音乐
                            if (GameConfig.soundOn) {
                                GameConfig.musicTrack = 0;
                                AudioHolder.player.load(GameConfig.musicTrack);
                                AudioHolder.player.play();
                            }
                            //返回
                            DrawUtil.showMenuView(graphics, canvas);
                        } else if (state == 4) {
                            this.state = 0;
                        }
                    } else if (this.menuIndex == 2) {
                        if (GameConfig.soundOn) {
                            GameConfig.musicTrack = 0;
                            AudioHolder.player.load(GameConfig.musicTrack);
                            AudioHolder.player.play();
                        }
                        //返回
                        DrawUtil.showMenuView(graphics, canvas);
                    }
                }
            } else if (this.state == 9) {
                return;
            }
        } else if (this.state == 1) {
            if (isTouched(buttons, 5)) {
                this.menuIndex = 0;
                this.state = 3;
            }
        } else if (this.state == 2) {
            if (isTouched(buttons, 5)) {
                this.menuIndex = 0;
                this.state = 3;
            }
        } else if (state == 0) {

            // Any release while playing clears all four touch directions, whichever area it lands
            // on.
            this.moveKeys[0] = 0;
            this.moveKeys[1] = 0;
            this.moveKeys[2] = 0;
            this.moveKeys[3] = 0;

            this.facing = "N";
        }
    }

    /**
     * Logs the point and passes the areas under it, from the inherited getTouchedAreas, to
     * handleButtons as a press.
     */
    public final void pointerPressed(int x, int y) {
        System.out.println("pointerPressed" + x + "," + y);

        handleButtons(getTouchedAreas(x, y), true);
    }

    public final void pointerReleased(int x, int y) {

        System.out.println("pointerReleased" + x + "," + y);

        handleButtons(getTouchedAreas(x, y), false);
    }

    /**
     * One frame. While playing it moves the decorations and the ship, may launch a D or X
     * projectile at the ship, then draws and updates everything in a fixed order. In other states
     * it advances the ending or dialogue counters and redraws the scene frozen, because the
     * helpers only move and animate while state is 0. It then overlays the panel for the state.
     */
    public final synchronized void paintScreen() {

        if (this.state == 0) {
            // autoStart only switches to dialogue on stage 1.
            if (this.autoStart) {
                if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 1) {
                    this.autoStart = true;
                    this.state = 10;
                }
            }

            // Each decoration drifts down 5 pixels per frame.
            cloud1Y += 5;
            cloud2Y += 5;
            cloud3Y += 5;
            cloud4Y += 5;
            cloud5Y += 5;

            if (cloud1Y >= 200) {
                cloud1Y = 50;
                // Math.abs(nextInt() % 80) gives 0 to 79. The five reset bands are 0..79, 80..159,
                // 160..239, 0..119 and 120..239.
                cloud1X = Math.abs(random.nextInt() % 80);
            }

            if (cloud2Y >= 280) {
                cloud2Y = 150;
                cloud2X = Math.abs(random.nextInt() % 80) + 80;
            }

            if (cloud3Y >= 320) {
                cloud3Y = 70;
                cloud3X = Math.abs(random.nextInt() % 80) + 160;
            }
            if (cloud4Y >= 260) {
                cloud4Y = 100;
                cloud4X = Math.abs(random.nextInt() % 120);
            }
            if (cloud5Y >= 320) {
                cloud5Y = 150;
                cloud5X = Math.abs(random.nextInt() % 120) + 120;
            }

            clearScreen();
            drawBackground();

            // Only one direction moves per frame, checked in the order left, right, up, down, so
            // holding left and up moves only left. A key or a touch for a direction counts the
            // same.
            if (this.moveKeys[2] == 1 || this.pressedKeys[2] != 0) {
                this.facing = "L";
                this.centerX = this.centerX - this.speed;
                // Keeps the body's left edge at x 0 or more: a bodyWidth of 36 stops the centre at
                // 18.
                if (this.centerX < this.bodyWidth / 2) {
                    this.centerX = this.bodyWidth / 2;
                }
            } else if (this.moveKeys[3] == 1 || this.pressedKeys[3] != 0) {
                this.facing = "R";
                this.centerX = this.centerX + this.speed;
                if (this.centerX > GameConfig.screenWidth - this.bodyWidth / 2) {
                    this.centerX = GameConfig.screenWidth - this.bodyWidth / 2;
                }
            } else if (this.moveKeys[0] == 1 || this.pressedKeys[0] != 0) {
                this.centerY = this.centerY - this.speed;
                Image image = GameScreen.loadImage("t.png");
                int h = image.getHeight();

                // Keeps the body's top below t.png: with a 50-pixel t.png and bodyHeight 85, the
                // centre stops at 50 + 42 = 92.
                if (this.centerY < h + this.bodyHeight / 2) {
                    this.centerY = h + this.bodyHeight / 2;
                }
            } else if (this.moveKeys[1] == 1 || this.pressedKeys[1] != 0) {
                this.centerY = this.centerY + this.speed;

                Image image = GameScreen.loadImage("t.png");
                int h = image.getHeight();

                if (this.type != 2) {
                    // The lowest centre is 160 above the bottom, plus the t.png height, minus two
                    // thirds of the body (one third for type 2). With screenHeight 640, t.png 50
                    // high and bodyHeight 85: 640 - 160 - 28 * 2 + 50 = 474.
                    if (this.centerY > GameConfig.screenHeight - 160 - this.bodyHeight / 3 * 2 + h) {
                        this.centerY = GameConfig.screenHeight - 160 - this.bodyHeight / 3 * 2 + h;
                    }
                } else {
                    if (this.centerY > GameConfig.screenHeight - 160 - this.bodyHeight / 3 + h) {
                        this.centerY = GameConfig.screenHeight - 160 - this.bodyHeight / 3 + h;
                    }
                }
            }
            System.out.println(this.moveKeys[0] + "," + this.moveKeys[1] + "," + this.moveKeys[2] + "," + this.moveKeys[3] + "," + this.state);

            // Once more than bombDelay whole seconds have passed since scheduleBomb, and only
            // while no D projectile is in flight, one is started and aimed toward the ship.
            if ((System.currentTimeMillis() - this.lastBombTime) / 1000L > this.bombDelay) {

                if (this.bombInFlight == null) {

                    Image image = GameScreen.loadImage("t.png");

                    // The start y puts the projectile's bottom edge on t.png's bottom, and the
                    // start x keeps its whole width on screen.
                    int ty = image.getHeight() - GameScreen.loadImage(this.sprites.projectileFrames("D")[0]).getHeight();
                    int tx = randomInt(GameConfig.screenWidth - GameScreen.loadImage(this.sprites.projectileFrames("D")[0]).getWidth());
                    int dx = Math.abs(this.centerX - tx);
                    int dy = Math.abs(this.centerY - ty);
                    int distSq = dx * dx + dy * dy;
                    // Steps to the ship = integer sqrt of distance squared over speed squared.
                    // With dx 120, dy 160 and speed 5: sqrt(40000 / 25) = 40, so each frame moves
                    // 3 across and 4 down.
                    int distanceToTarget = (int) isqrt(distSq / (GameConfig.shotSpeed[1] * GameConfig.shotSpeed[1]));
                    int dxStep = dx / distanceToTarget;
                    int dyStep = dy / distanceToTarget;
                    // Launches only if both per-frame steps are at least 1. y always moves down
                    // and x moves toward the ship. If tx equals centerX neither branch fills the
                    // array, so it stays at (0, 0) and drawProjectiles discards it as off screen.
                    if (distanceToTarget > 0 && dxStep > 0 && dyStep > 0) {
                        this.bombInFlight = new int[4];

                        if (tx > this.centerX && ty < this.centerY) {
                            this.bombInFlight[0] = tx;
                            this.bombInFlight[1] = ty;
                            this.bombInFlight[2] = -dxStep;
                            this.bombInFlight[3] = dyStep;
                        }

                        if (tx < this.centerX && ty < this.centerY) {
                            this.bombInFlight[0] = tx;
                            this.bombInFlight[1] = ty;
                            this.bombInFlight[2] = dxStep;
                            this.bombInFlight[3] = dyStep;
                        }
                    }
                }
            }
            // Same launch rule for the X projectile, using missileDelay and shotSpeed[0].
            if ((System.currentTimeMillis() - this.lastMissileTime) / 1000L > this.missileDelay) {

                if (this.missileInFlight == null) {

                    Image image = GameScreen.loadImage("t.png");

                    int ty = image.getHeight() - GameScreen.loadImage(this.sprites.projectileFrames("X")[0]).getHeight();
                    int tx = randomInt(GameConfig.screenWidth - GameScreen.loadImage(this.sprites.projectileFrames("X")[0]).getWidth());
                    int dx = Math.abs(this.centerX - tx);
                    int dy = Math.abs(this.centerY - ty);
                    int distSq = dx * dx + dy * dy;
                    int distanceToTarget = (int) isqrt(distSq / (GameConfig.shotSpeed[0] * GameConfig.shotSpeed[0]));
                    int dxStep = dx / distanceToTarget;
                    int dyStep = dy / distanceToTarget;
                    if (distanceToTarget > 0 && dxStep > 0 && dyStep > 0) {
                        this.missileInFlight = new int[4];

                        if (tx > this.centerX && ty < this.centerY) {
                            this.missileInFlight[0] = tx;
                            this.missileInFlight[1] = ty;
                            this.missileInFlight[2] = -dxStep;

                            this.missileInFlight[3] = dyStep;
                        }

                        if (tx < this.centerX && ty < this.centerY) {
                            this.missileInFlight[0] = tx;
                            this.missileInFlight[1] = ty;
                            this.missileInFlight[2] = dxStep;

                            this.missileInFlight[3] = dyStep;
                        }
                    }
                }
            }
            // The order matters. Projectiles and decorations come first, and enemies are drawn
            // before updateEnemies applies this frame's item effects. updateWave then spawns,
            // marks deaths and escapes, and may start the next wave. Next, drops and launched
            // items move and are collected, and the skill ring and ship are drawn on top.
            // checkEnemyHits and checkWaveEnd resolve contacts and attachments before the HUD
            // covers everything.
            drawProjectiles();
            drawEnemies();
            updateEnemies();
            updateWave();
            drawBombFalls();
            updateBombs();
            drawShots();
            updateMissiles();
            drawMissiles();
            drawSkillRing();
            drawPlayer(this.facing);

            checkEnemyHits();
            checkWaveEnd();
            drawHud();
            return;
        }

        if (state > 0) {
            if (state == 15) {
                // Ending: introTimer, used as fd0's y, rises from 50; after it passes 100 the
                // closing image is shown instead.
                if (introTimer++ > 100) {
                    introOver = true;
                }
                // Cycles fd0's x. From centre c, subtracting 2 gives c - 2. The next step gives c
                // - 4, which is below c - 2, so adding 3 makes it c - 1. The step after gives c -
                // 3, which becomes c, and the cycle repeats.
                introX -= 2;
                if (introX < (GameConfig.screenWidth - GameScreen.loadImage("fd0").getWidth()) / 2 - 2) {
                    introX += 3;
                }
                if (introX > (GameConfig.screenWidth - GameScreen.loadImage("fd0").getWidth()) / 2 + 2) {
                    introX = 0;
                }
                // bzzFrame runs 1 to 5 and bzzIndex 0 to 2, changing the image and its offset
                // every frame.
                bzzFrame++;
                if (bzzFrame >= 6) {
                    bzzFrame = 1;
                }
                bzzIndex++;
                if (bzzIndex >= 3) {
                    bzzIndex = 0;
                }
            }
            if (state == 10) {
                // Every 31 frames the line advances. With gk_curr 0, play starts (state 0) after
                // the last line has had its 31 frames, leaving the index one past the end.
                bossLineTimer++;
                if (bossLineTimer > 30) {
                    this.bossLineTimer = 0;

                    if (this.bossLineIndex++ >= bossDialogue.length - 1
                            && Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0) {
                        this.state = 0;
                    }
                }
            }
            // With gk_curr 1, the second list advances the same way and starts play after its last
            // line.
            if (state == 10) {
                if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 1) {
                    playerLineTimer++;
                    if (playerLineTimer > 30) {
                        this.playerLineTimer = 0;
                        if (this.playerLineIndex++ >= playerDialogue.length - 1) {
                            this.state = 0;
                        }
                    }
                }
            }
            if (state == 10) {
                // bossFrame cycles 0 to 7.
                if (bossFrame < 7) {
                    bossFrame++;
                } else {
                    bossFrame = 0;
                }
            }
            // Frozen redraw: the helpers skip movement and animation because state is not 0,
            // though drawMissiles still advances its frames.
            clearScreen();

            drawBackground();

            drawProjectiles();

            drawEnemies();

            drawBombFalls();
            drawShots();
            drawMissiles();
            drawSkillRing();
            drawPlayer(this.facing);
            drawHud();
            if (state == 1) {
                // Clears both ship overlays so later frames of the panel show the ship plainly.
                hitFlash = false;
                killFlash = false;

                drawPanel();
                drawResult(false);
                return;
            } else if (state == 2) {

                // This check runs before drawResult saves. Finishing stage 24 in stage mode stores
                // 25 on the first result frame, so the next frame starts the ending (state 15).
                if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 25) {
                    this.state = 15;
                }
                drawPanel();
                drawResult(true);
                return;
            } else if (state == 3) {

                // On every paint in this state, loads track 0 and hands over to
                // DrawUtil.showMenuView.
                if (GameConfig.soundOn) {
                    GameConfig.musicTrack = 0;
                    AudioHolder.player.load(GameConfig.musicTrack);
                    AudioHolder.player.play();
                }
                //返回
                DrawUtil.showMenuView(graphics, canvas);
                return;
            } else if (state == 4) {
                // Pause menu: three rows, each w_2.png height + 10, centred vertically in the b3
                // panel; the first row's right-hand image shows the sound setting.
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.drawImage(GameScreen.loadImage("b3.png"), popupX, popupY, Graphics.LEFT | Graphics.TOP);
                int panelW = GameScreen.loadImage("b3.png").getWidth();
                int panelH = GameScreen.loadImage("b3.png").getHeight();

                int h = GameScreen.loadImage("w_2.png").getHeight() + 10;
                int w = GameScreen.loadImage("w_2.png").getWidth();
                // With a 200-pixel panel and 40-pixel rows, the first row sits at popupY + (200 -
                // 120) / 2 = popupY + 40.
                int y = popupY + (panelH - h * 3) / 2;
                int x = popupX + (panelW - w) / 2;

                this.graphics.drawImage(GameScreen.loadImage("yy.png"), x, y, Graphics.LEFT | Graphics.TOP);

                if (GameConfig.soundOn) {
                    this.graphics.drawImage(GameScreen.loadImage("yy_c.png"), x + w, y, Graphics.RIGHT | Graphics.TOP);
                } else {
                    this.graphics.drawImage(GameScreen.loadImage("yy_o.png"), x + w, y, Graphics.RIGHT | Graphics.TOP);
                }
                y += h;

                this.graphics.drawImage(GameScreen.loadImage("w_2.png"), x, y, Graphics.LEFT | Graphics.TOP);
                y = y + h;
                this.graphics.drawImage(GameScreen.loadImage("w_6.png"), x, y, Graphics.LEFT | Graphics.TOP);

                // sj_1 markers on both sides sit menuIndex rows below the first row.
                this.graphics.drawImage(GameScreen.loadImage("sj_1.png"), x + w, popupY + (panelH - h * 3) / 2 + this.menuIndex * h, Graphics.LEFT | Graphics.TOP);
                DrawUtil.drawImageStrip(this.graphics, GameScreen.loadImage("sj_1.png"), x - GameScreen.loadImage("sj_1.png").getWidth(), popupY + (panelH - h * 3) / 2 + this.menuIndex * h);
                return;
            } else if (this.state == 9) {
                // Stages above 1 start playing at once; stages 0 and 1 show the dialogue first.
                if (stage > 1) {
                    this.state = 0;
                } else {
                    this.state = 10;
                }
                return;
            } else if (state == 10) {
                // Dialogue: the dhk box at y 320 over the frozen scene and the bottom image, then
                // the current line and its portrait with the bboss frame drawn over it.
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.drawImage(GameScreen.loadImage("dhk"), (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2, 320, Graphics.LEFT | Graphics.TOP);
                this.graphics.drawImage(GameScreen.loadImage("jianpan.png"), 0, GameConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);

                if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0) {
                    drawDialogue(this.bossDialogue[this.bossLineIndex]);
                    if (bossLineIndex % 2 == 1) {
                        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        this.graphics.drawImage(GameScreen.loadImage("rentou"), (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 + 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("rentou").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

                        this.graphics.drawImage(GameScreen.loadImage("bboss" + bossFrame + ".png"), (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 + 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("rentou").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    if (bossLineIndex % 2 == 0) {
                        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        this.graphics.drawImage(GameScreen.loadImage("bos"), GameConfig.screenWidth - GameScreen.loadImage("bos").getWidth() - (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 - 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("bos").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

                        this.graphics.drawImage(GameScreen.loadImage("bboss" + bossFrame + ".png"), GameConfig.screenWidth - GameScreen.loadImage("bos").getWidth() - (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 - 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("bos").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
                if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 1) {

                    drawDialogue(this.playerDialogue[this.playerLineIndex]);

                    if (playerLineIndex % 2 == 1) {
                        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        this.graphics.drawImage(GameScreen.loadImage("rentou"), (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 + 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("rentou").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        this.graphics.drawImage(GameScreen.loadImage("bboss" + bossFrame + ".png"), (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 + 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("rentou").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                    if (playerLineIndex % 2 == 0) {
                        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        this.graphics.drawImage(GameScreen.loadImage("bos"), GameConfig.screenWidth - GameScreen.loadImage("bos").getWidth() - (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 - 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("bos").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        this.graphics.drawImage(GameScreen.loadImage("bboss" + bossFrame + ".png"), GameConfig.screenWidth - GameScreen.loadImage("bos").getWidth() - (GameConfig.screenWidth - GameScreen.loadImage("dhk").getWidth()) / 2 - 10, 320 + (GameScreen.loadImage("dhk").getHeight() - GameScreen.loadImage("bos").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else if (state == 15) {
                // Ending: a black fill, the bg4 image, then fd0 with a bzz frame until introOver,
                // after which jieshu.png covers it.
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

                this.graphics.drawImage(GameScreen.loadImage("bg4"), 0, 0, Graphics.LEFT | Graphics.TOP);
                if (!introOver) {

                    this.graphics.drawImage(GameScreen.loadImage("fd0.png"), introX, introTimer, Graphics.LEFT | Graphics.TOP);

                    this.graphics.drawImage(GameScreen.loadImage("bzz" + bzzFrame + ".png"), introX + bzzOffsets[bzzIndex][0], introTimer + bzzOffsets[bzzIndex][1], Graphics.LEFT | Graphics.TOP);
                } else {

                    this.graphics.drawImage(GameScreen.loadImage("jieshu.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Draws the b3 panel with a full-screen clip, since the HUD drawing before it leaves a narrow
     * digit clip set.
     */
    private void drawPanel() {

        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        this.graphics.drawImage(GameScreen.loadImage("b3.png"), popupX, popupY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the result heading and totals, and saves them once. The four totals go in rows one
     * font height apart. On the first call, stored exp and money grow by this battle's gains,
     * gk_curr moves to stage + 1 on success in stage mode, and the store is saved. Every call then
     * shows the 1-based level for the new stored exp and the stored money, with queren.png below.
     */
    private void drawResult(boolean success) {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Text origin inside the panel as [x, y]; y grows by one font height per row.
        int[] mPopupPosition = {42, 60};
        if (success) {
            System.out.println("胜利");
            this.graphics.drawImage(GameScreen.loadImage("zd_sl.png"), GameConfig.screenWidth / 2, popupY + GameScreen.loadImage("zd_sl.png").getHeight(), Graphics.HCENTER | Graphics.VCENTER);

            this.graphics.drawImage(GameScreen.loadImage("shengli.png"), popupX + GameScreen.loadImage("b3.png").getWidth() - GameScreen.loadImage("shengli.png").getWidth() - 10, popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);
        } else {
            this.graphics.drawImage(GameScreen.loadImage("zd_sb.png"), GameConfig.screenWidth / 2, popupY + GameScreen.loadImage("zd_sb.png").getHeight(), Graphics.HCENTER | Graphics.VCENTER);

            this.graphics.drawImage(GameScreen.loadImage("shibai.png"), popupX + GameScreen.loadImage("b3.png").getWidth() - GameScreen.loadImage("shibai.png").getWidth() - 10, popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);
        }
        this.graphics.setColor(0xffffff);
        this.graphics.setFont(font);
        this.graphics.drawString("消灭敌人飞碟:" + this.killCount, popupX + mPopupPosition[0], popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);
        mPopupPosition[1] = (mPopupPosition[1] + font.getHeight());
        this.graphics.drawString("损失怪物:" + this.lostCount, popupX + mPopupPosition[0], popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);
        mPopupPosition[1] = (mPopupPosition[1] + font.getHeight());
        this.graphics.drawString("获得经验:" + this.expGained, popupX + mPopupPosition[0], popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);
        mPopupPosition[1] = (mPopupPosition[1] + font.getHeight());
        this.graphics.drawString("获得金币:" + this.moneyGained, popupX + mPopupPosition[0], popupY + mPopupPosition[1], Graphics.LEFT | Graphics.TOP);

        int[] mTextPosition = {8, 152};

        // resultSaved makes this block run once, although the panel is drawn every frame.
        if (this.resultSaved == 0) {
            int oldExp = Integer.parseInt(MainMID.store.get("exp")[0]);
            int oldMoney = Integer.parseInt(MainMID.store.get("money")[0]);

            MainMID.store.set("exp", "" + (oldExp + this.expGained));
            MainMID.store.set("money", "" + (oldMoney + this.moneyGained));

            if (success) {
                if (GameConfig.stageMode) {
                    // Free play does not advance the stage.
                    MainMID.store.set("gk_curr", (this.stage + 1) + "");
                }
            }

            MainMID.store.save();

            this.resultSaved = 1;
        }

        int totalExp = Integer.parseInt(MainMID.store.get("exp")[0]);
        int totalMoney = Integer.parseInt(MainMID.store.get("money")[0]);

        // getLevel is 0-based, so 1 is added for display.
        int lvl = getLevel(this.type, totalExp) + 1;

        this.graphics.drawString("等级: " + lvl + ("总金币: " + totalMoney), this.popupX + mTextPosition[0], this.popupY + (mTextPosition[1] + 10), Graphics.LEFT | Graphics.TOP);

        this.graphics.drawImage(GameScreen.loadImage("queren.png"), (GameConfig.screenWidth - GameScreen.loadImage("queren.png").getWidth()) / 2, popupY + (mTextPosition[1] + 40), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Gives each enemy an empty attachment row (both ids -1, all other fields 0) and a zero blink
     * counter. It clears launched and falling items and restarts both projectile timers. missiles
     * and the projectiles in flight are not touched.
     */
    private void resetEnemies() {
        if (enemies != null) {
            this.attackers = new int[enemies.length][8];
            for (int i = 0; i < enemies.length; i++) {

                // Chained assignments set both ids to -1, and durability, frames and full values
                // to 0.
                this.attackers[i][0] = (this.attackers[i][3] = -1);
                this.attackers[i][1] = (this.attackers[i][2] = (this.attackers[i][4] = (this.attackers[i][5] = (this.attackers[i][6] = (this.attackers[i][7] = 0)))));
            }
            this.blinkCounter = new int[enemies.length];
            this.shots.removeAllElements();
            this.bombs.removeAllElements();

            scheduleBomb();
            scheduleMissile();
        }
    }

    private void drawProjectiles() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Anchor 20 is Graphics.TOP | LEFT.
        this.graphics.drawImage(GameScreen.loadImage("ca_1.png"), cloud1X, cloud1Y, 20);
        this.graphics.drawImage(GameScreen.loadImage("ca_1.png"), cloud2X, cloud2Y, 20);
        this.graphics.drawImage(GameScreen.loadImage("ca_1.png"), cloud3X, cloud3Y, 20);
        this.graphics.drawImage(GameScreen.loadImage("ca_2.png"), cloud4X, cloud4Y, 20);
        this.graphics.drawImage(GameScreen.loadImage("ca_2.png"), cloud5X, cloud5Y, 20);

        int h = 0;
        int w = 0;
        int x1 = 0;
        int y1 = 0;
        // Ship hitbox: the width and height at indices 2 and 3 of the type's table, centred on the
        // ship. A type outside 1 to 3 leaves a 0 by 0 box at (0, 0).
        if (this.type == 1) {
            w = GameConfig.shipHitbox1[2];
            h = GameConfig.shipHitbox1[3];
            x1 = this.centerX - w / 2;
            y1 = this.centerY - h / 2;
        } else if (this.type == 2) {
            w = GameConfig.shipHitbox2[2];
            h = GameConfig.shipHitbox2[3];
            x1 = this.centerX - w / 2;
            y1 = this.centerY - h / 2;
        } else if (this.type == 3) {

            w = GameConfig.shipHitbox3[2];
            h = GameConfig.shipHitbox3[3];
            x1 = this.centerX - w / 2;
            y1 = this.centerY - h / 2;
        }

        if (this.bombInFlight != null) {

            // Drawn before moving, so the hit test below uses the next position.
            this.graphics.drawImage(GameScreen.loadImage(this.sprites.projectileFrames("D")[this.bombFrame]), this.bombInFlight[0], this.bombInFlight[1], 20);

            if (state == 0) {
                this.bombInFlight[0] += this.bombInFlight[2];
                this.bombInFlight[1] += this.bombInFlight[3];
            }

            int mx = this.bombInFlight[0];
            int my = this.bombInFlight[1];
            int mw = GameScreen.loadImage(this.sprites.projectileFrames("D")[0]).getWidth();
            int mh = GameScreen.loadImage(this.sprites.projectileFrames("D")[0]).getHeight();

            if (mx <= 0 || mx >= GameConfig.screenWidth || my >= GameConfig.screenHeight - 160) {
                scheduleBomb();
                this.bombInFlight = null;
            } else if (DrawUtil.rectsOverlap(mx, my, mw, mh, x1, y1, w, h)) {
                //玩家飞碟受伤害
                this.hp = this.hp - GameConfig.shotDamage[1];
                // Flags the overlay for one frame in drawHud.
                killFlash = true;
                //结束
                if (this.hp <= 0) {
                    // hp at or below 0 shows the failure result.
                    this.state = 1;
                }
                scheduleBomb();
                this.bombInFlight = null;
            }
            if (state == 0) {
                this.bombFrame++;
            }
            // The frame wraps to 0 after the last D frame.
            if (bombFrame > this.sprites.projectileFrames("D").length - 1) {
                this.bombFrame = 0;
            }
        }
        if (this.missileInFlight != null) {
            this.graphics.drawImage(GameScreen.loadImage(this.sprites.projectileFrames("X")[this.missileFrame]), this.missileInFlight[0], this.missileInFlight[1], 20);
            if (state == 0) {
                this.missileInFlight[0] += this.missileInFlight[2];
                this.missileInFlight[1] += this.missileInFlight[3];
            }
            int mx = this.missileInFlight[0];
            int my = this.missileInFlight[1];
            int mw = GameScreen.loadImage(this.sprites.projectileFrames("X")[0]).getWidth();
            int mh = GameScreen.loadImage(this.sprites.projectileFrames("X")[0]).getHeight();
            if (mx <= 0 || mx >= GameConfig.screenWidth || my >= GameConfig.screenHeight - 160) {
                scheduleMissile();
                this.missileInFlight = null;
            } else if (DrawUtil.rectsOverlap(mx, my, mw, mh, x1, y1, w, h)) {

                this.hp = this.hp - GameConfig.shotDamage[0];
                killFlash = true;
                //结束
                if (this.hp <= 0) {
                    this.state = 1;
                }
                scheduleMissile();
                this.missileInFlight = null;
            }
            if (state == 0) {
                this.missileFrame++;
            }
            if (missileFrame > this.sprites.projectileFrames("X").length - 1) {
                this.missileFrame = 0;
            }
        }
    }
    /**
     * Projectile timing. Delays are whole seconds, compared with elapsed ms / 1000 using >, so a
     * delay of 2 launches once at least 3000 ms have passed.
     */
    private long lastMissileTime = 0L;
    private long lastBombTime = 0L;
    private int missileDelay = 0;
    private int bombDelay = 0;
    /**
     * The current D and X projectile as [x, y, x step, y step], or null when none is in flight.
     */
    private int[] bombInFlight = null;
    private int[] missileInFlight = null;

    /**
     * Restarts the D timer with a delay from bombDelayRange[0] to bombDelayRange[1] inclusive: a
     * range of 2 to 5 gives 2 + randomInt(4).
     */
    private void scheduleBomb() {
        this.lastBombTime = System.currentTimeMillis();
        this.bombDelay = GameConfig.bombDelayRange[0] + randomInt(GameConfig.bombDelayRange[1] - GameConfig.bombDelayRange[0] + 1);
    }

    /**
     * Same as scheduleBomb, for the X projectile with missileDelayRange.
     */
    private void scheduleMissile() {
        this.lastMissileTime = System.currentTimeMillis();
        this.missileDelay = GameConfig.missileDelayRange[0] + randomInt(GameConfig.missileDelayRange[1] - GameConfig.missileDelayRange[0] + 1);
    }

    /**
     * Draws each homing drop with its M frames. Its frame advances on every call, playing or not,
     * and wraps to 0 when it runs past the end.
     */
    private void drawMissiles() {
        if (missiles.size() > 0) {
            for (int i = 0; i < missiles.size(); i++) {
                int[] missile = (int[]) this.missiles.elementAt(i);
                String[] frames = this.sprites.getMonsterFrames(missile[0], "M");
                if (missile != null) {
                    Image image;
                    if (missile[3] < frames.length) {
                        image = GameScreen.loadImage(frames[missile[3]]);
                        missile[3]++;
                    } else {
                        missile[3] = 0;
                        image = GameScreen.loadImage(frames[missile[3]]);
                    }
                    this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    this.graphics.drawImage(image, missile[1], missile[2], 20);
                }
            }
        }
    }

    /**
     * Moves each homing drop toward the ship centre and returns it to its slot when it reaches the
     * ship. The step per axis is that axis's distance divided by sqrt(distance squared / 9). For
     * dx 30, dy 40 the root is sqrt(277) = 16, giving steps of 1 and 2. A step of 0 becomes 3, and
     * a drop within 3 pixels snaps to the hitbox's top-left.
     */
    private void updateMissiles() {
        if (missiles.size() > 0) {
            for (int i = 0; i < missiles.size(); i++) {
                int[] missile = (int[]) this.missiles.elementAt(i);

                int dx = Math.abs(this.centerX - missile[1]);
                int dy = Math.abs(this.centerY - missile[2]);
                int distanceSq = dx * dx + dy * dy;

                int dist = (int) isqrt(distanceSq / 9);
                int stepX = 0;
                int stepY = 0;
                int halfWidth = 0;
                int halfHeight = 0;
                int spriteLeft = 0;
                int spriteTop = 0;

                if (this.type == 1) {
                    halfWidth = GameConfig.shipHitbox1[2];

                    halfHeight = GameConfig.shipHitbox1[3];
                    spriteLeft = this.centerX - halfWidth / 2;

                    spriteTop = this.centerY - halfHeight / 2;

                } else if (this.type == 2) {
                    halfWidth = GameConfig.shipHitbox2[2];

                    halfHeight = GameConfig.shipHitbox2[3];
                    spriteLeft = this.centerX - halfWidth / 2;

                    spriteTop = this.centerY - halfHeight / 2;

                } else if (this.type == 3) {
                    halfWidth = GameConfig.shipHitbox3[2];

                    halfHeight = GameConfig.shipHitbox3[3];
                    spriteLeft = this.centerX - halfWidth / 2;

                    spriteTop = this.centerY - halfHeight / 2;
                }

                int spriteWidth = halfWidth;
                int spriteHeight = halfHeight;

                // A root of 0 means the drop is less than 3 pixels away.
                if (dist <= 0) {
                    // 已到达玩家位置
                    missile[1] = spriteLeft;
                    missile[2] = spriteTop;
                } else {

                    // g4_g_1.png's size sets the centre point used in the pickup test.
                    spriteWidth = GameScreen.loadImage("g4_g_1.png").getWidth();

                    spriteHeight = GameScreen.loadImage("g4_g_1.png").getHeight();
                    stepX = dx / dist;

                    stepY = dy / dist;
                    if (stepX == 0) {
                        stepX = 3;
                    }
                    if (stepY == 0) {
                        stepY = 3;
                    }

                    // Diagonal moves by quadrant; a drop level with the ship on one axis is
                    // handled by the checks below.
                    if (missile[1] > this.centerX && missile[2] < this.centerY) {

                        missile[1] -= stepX;
                        missile[2] += stepY;
                    }

                    if (missile[1] > this.centerX && missile[2] > this.centerY) {

                        missile[1] -= stepX;

                        missile[2] -= stepY;
                    }

                    if (missile[1] < this.centerX && missile[2] < this.centerY) {
                        missile[1] += stepX;
                        missile[2] += stepY;
                    }

                    if (missile[1] < this.centerX && missile[2] > this.centerY) {
                        missile[1] += stepX;

                        missile[2] -= stepY;
                    }

                    // Same column or same row: move along the other axis only.
                    if (missile[1] == this.centerX) {
                        if (missile[2] < this.centerY) {
                            missile[2] += stepY;

                        } else if (missile[2] > this.centerY) {
                            missile[2] -= stepY;
                        }
                    }

                    if (missile[2] == this.centerY) {
                        if (missile[1] < this.centerX) {
                            missile[1] += stepX;
                        } else if (missile[1] > this.centerX) {

                            missile[1] -= stepX;
                        }

                    }

                }
                boolean hitPlayer = false;

                // Pickup test: a 6 by 6 square around the drop's centre, checked against the ship
                // hitbox.
                hitPlayer = DrawUtil.rectsOverlap(missile[1] + spriteWidth / 2 - 3, missile[2] + spriteHeight / 2 - 3, 6, 6, spriteLeft, spriteTop, halfWidth, halfHeight);

                if (hitPlayer) {
                    // The drop returns to the first slot holding its item id; if no slot holds it,
                    // the drop is removed anyway.
                    for (int k = 0; k < this.slots.length; k++) {
                        if (this.slots[k][0] == missile[0]) {
                            this.slots[k][1]++;

                            break;
                        }

                    }
                    this.missiles.removeElement(missile);
                    // Step back so the element that shifted into index i is not skipped.
                    i--;

                }

            }

        }

    }

    /**
     * Launches one item from the selected slot, starting at the ship's centre, and lowers the
     * count, at most once per 300 ms. Afterwards, if the selected slot is empty, selection moves
     * forward to the next slot with items, wrapping around.
     */
    private void fireShot() {
        // Within 300 ms of the last launch nothing happens, including the slot change below.
        if (System.currentTimeMillis() - this.lastPlaceTime < 300L) {
            return;
        }

        if (this.selectedSlot >= 0 && this.selectedSlot < this.slots.length) {
            if (this.slots[this.selectedSlot][1] > 0) {

                int[] drop = new int[4];
                drop[0] = this.slots[this.selectedSlot][0];

                this.slots[this.selectedSlot][1] = this.slots[this.selectedSlot][1] - 1;

                // The item's top-left is the ship centre minus half of monsterSize, so the item
                // starts centred on the ship.
                drop[1] = this.centerX - GameConfig.monsterSize[0] / 2;

                drop[2] = this.centerY - GameConfig.monsterSize[1] / 2;
                drop[3] = 0;

                this.shots.addElement(drop);
                this.lastPlaceTime = System.currentTimeMillis();
            }

        }
        // A slot that just ran out, or was already empty, hands the selection to the next slot
        // with items.
        if (this.selectedSlot >= 0 && this.selectedSlot < this.slots.length && this.slots[this.selectedSlot][1] <= 0 && this.slots[this.selectedSlot][1] <= 0) {

            for (int i = 1; i <= this.slots.length; i++) {
                if (this.slots[(this.selectedSlot + i) % this.slots.length][1] > 0) {
                    this.selectedSlot = (this.selectedSlot + i) % this.slots.length;
                    break;
                }
            }
        }
    }

    /**
     * Switches the skill on when energy is above 0, or off when it is on. Either way, the opening
     * animation restarts at step 1 and the phase and energy-bar counters at 0.
     */
    private void toggleSkill() {

        if (this.energy > 0 && !shieldActive) {
            shieldActive = true;
            ringDrawStep = 1;
            drawStep2 = 0;
            shieldFrame = 0;
            return;
        } else if (shieldActive) {
            shieldActive = false;
            ringDrawStep = 1;
            drawStep2 = 0;
            shieldFrame = 0;
        }
    }

    /**
     * Draws the skill effect, one step per call. Steps 1 to 3 place four 30 by 30 ringPixels
     * blocks at a quarter, half and three quarters of the radius, at angles 360, 90, 180 and 270.
     * Step 3 also adds the ld_ image, and steps 4 and 5 use the first four ringOffsets points.
     * Step 6 stays and rotates through three point sets by drawStep2. Each block is an ARGB array
     * drawn with alpha.
     */
    private void drawSkillRing() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        if (shieldActive) {
            if (this.ringDrawStep == 1) {
                int offX = this.radius / 4;
                int[] dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 360);

                this.graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 90);
                dot[0] -= 10;
                dot[1] -= 10;

                this.graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 180);
                dot[0] -= 10;
                dot[1] -= 10;

                this.graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 270);
                dot[0] -= 10;
                dot[1] -= 10;

                this.graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, dot[0], dot[1], 30, 30, true);
                this.ringDrawStep++;

                return;
            } else if (this.ringDrawStep == 2) {

                // radius / 4 * 2 truncates first: radius 75 gives 18 * 2 = 36.
                int offX = this.radius / 4 * 2;
                int[] dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 360);

                dot[0] -= 10;
                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 90);
                dot[0] -= 10;
                dot[1] -= 10;

                this.graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 180);
                dot[0] -= 10;
                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 270);
                dot[0] -= 10;
                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, dot[0], dot[1], 30, 30, true);

                this.ringDrawStep++;

                return;
            } else if (this.ringDrawStep == 3) {

                // Three quarters with the same truncation: radius 75 gives 18 * 3 = 54.
                int offX = this.radius / 4 * 3;

                int w = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getWidth();

                int h = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getHeight();

                this.graphics.drawImage(GameScreen.loadImage("ld_" + (this.radius * 2) + ".png"), this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
                int[] dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 360);

                dot[0] -= 10;
                dot[1] -= 10;

                this.graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 90);
                dot[0] -= 10;

                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 180);
                dot[0] -= 10;

                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, dot[0], dot[1], 30, 30, true);

                dot = DrawUtil.rotatedOffset(new int[]{this.centerX, this.centerY}, offX, 270);
                dot[0] -= 10;

                dot[1] -= 10;
                this.graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, dot[0], dot[1], 30, 30, true);

                this.ringDrawStep++;

                return;
            } else if (this.ringDrawStep == 4 || this.ringDrawStep == 5) {

                int[] dot = new int[2];
                int w = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getWidth();

                int h = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getHeight();

                this.graphics.drawImage(GameScreen.loadImage("ld_" + (this.radius * 2) + ".png"), this.centerX - w / 2, this.centerY - h / 2, Graphics.LEFT | Graphics.TOP);
                // Fixed points for each radar size come from ringOffsets row (radius * 2) / 10 -
                // 15, relative to the ship centre; radius 80 uses row 1.
                dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][0][0] + this.centerX;
                dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][0][1] + this.centerY;

                this.graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, dot[0], dot[1], 30, 30, true);

                dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][1][0] + this.centerX;
                dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][1][1] + this.centerY;

                this.graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, dot[0], dot[1], 30, 30, true);

                dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][2][0] + this.centerX;
                dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][2][1] + this.centerY;

                this.graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, dot[0], dot[1], 30, 30, true);

                dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][3][0] + this.centerX;
                dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][3][1] + this.centerY;

                this.graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, dot[0], dot[1], 30, 30, true);
                this.ringDrawStep++;

                return;
            } else if (this.ringDrawStep == 6) {

                int[] dot = new int[2];
                int w = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getWidth();

                int h = GameScreen.loadImage("ld_" + (this.radius * 2) + ".png").getHeight();

                this.graphics.drawImage(GameScreen.loadImage("ld_" + (this.radius * 2) + ".png"), this.centerX - w / 2, this.centerY - h / 2, Graphics.LEFT | Graphics.TOP);

                // Phase 0 uses points 0 to 3 with blocks 0 to 3, phase 1 uses points 4 to 7 with
                // blocks 8 to 11, and phase 2 uses points 8 to 11 with blocks 4 to 7, then it
                // returns to phase 0.
                if (drawStep2 == 0) {
                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][0][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][0][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[0], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][1][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][1][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[1], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][2][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][2][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[2], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][3][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][3][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[3], 0, 30, dot[0], dot[1], 30, 30, true);
                    drawStep2++;
                } else if (drawStep2 == 1) {
                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][4][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][4][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[8], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][5][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][5][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[9], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][6][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][6][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[10], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][7][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][7][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[11], 0, 30, dot[0], dot[1], 30, 30, true);
                    drawStep2++;
                } else if (drawStep2 == 2) {
                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][8][0] + this.centerX;

                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][8][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[4], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][9][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][9][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[5], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][10][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][10][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[6], 0, 30, dot[0], dot[1], 30, 30, true);

                    dot[0] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][11][0] + this.centerX;
                    dot[1] = GameConfig.ringOffsets[(this.radius * 2) / 10 - 15][11][1] + this.centerY;

                    this.graphics.drawRGB(GameConfig.ringPixels[7], 0, 30, dot[0], dot[1], 30, 30, true);
                    drawStep2 = 0;
                }
            }
        }

    }

    /**
     * Draws each falling drop and, while playing, moves it down 1 pixel and steps its M frame with
     * wrap; pickup and loss happen in updateBombs.
     */
    private void drawBombFalls() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (bombs.size() > 0) {
            for (int i = 0; i < this.bombs.size(); i++) {
                int[] bomb = (int[]) this.bombs.elementAt(i);
                String[] frames = this.sprites.getMonsterFrames(bomb[0], "M");

                int frame = bomb[3];

                String animName = frames[frame];

                Image image = GameScreen.loadImage(animName);

                this.graphics.drawImage(image, bomb[1], bomb[2], 20);

                if (state == 0) {
                    bomb[2] = bomb[2] + 1;

                    bomb[3] = bomb[3] + 1;
                    if (bomb[3] > frames.length - 1) {

                        bomb[3] = 0;
                    }
                }
            }
        }
    }

    /**
     * Draws each launched item and, while playing, moves it up 4 pixels and steps its M frame with
     * wrap.
     */
    private void drawShots() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (shots.size() > 0) {
            for (int i = 0; i < shots.size(); i++) {
                int[] drop = (int[]) shots.elementAt(i);
                if (drop != null) {
                    String[] b = this.sprites.getMonsterFrames(drop[0], "M");
                    String animName = b[drop[3]];

                    Image image = GameScreen.loadImage(animName);

                    this.graphics.drawImage(image, drop[1], drop[2], 20);

                    if (state == 0) {

                        drop[2] -= 4;

                        drop[3] = drop[3] + 1;

                        if (drop[3] > b.length - 1) {
                            drop[3] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each enemy, its spawnTimer grows by its speed once it is active. State 4 plays the
     * shared explosion; on its last frame the enemy becomes state 2, pays energy, kill, exp and
     * money, and drops its attached items. States 1, 5 and 6 draw the sprite with hp and armor
     * bars, move at full, half or no speed, and show hit blinks and damage numbers. They also
     * animate attached items, and a finished one-time item applies its damage. States 0, 2 and 3
     * draw nothing.
     */
    private void drawEnemies() {

        // Enemy y is stored relative to the bottom of t.png; this height is added when drawing.
        int h = GameScreen.loadImage("t.png").getHeight();
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i][1] > 0) {

                // Grows for every state above 0, and keeps growing after an enemy is destroyed or
                // escapes.
                spawnTimer[i] += GameConfig.enemySpeed[enemies[i][0] - 30];

            }
            // States 0, 2, 3 and 4 take this branch, but only state 4 draws anything.
            if (enemies[i][1] != 1 && enemies[i][1] != 5 && enemies[i][1] != 6) {
                if (enemies[i][1] == 4) {
                    String[] explosion = this.sprites.explosionFrames;
                    Image image = GameScreen.loadImage(explosion[this.explosionFrame]);
                    if (image != null) {
                        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        // The explosion is centred half an explosion frame right of and below the
                        // enemy's top-left.
                        this.graphics.drawImage(image, enemies[i][3] + GameScreen.loadImage(explosion[enemies[i][6]]).getWidth() / 2,
                                enemies[i][4] + h + GameScreen.loadImage(explosion[enemies[i][6]]).getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        // Each exploding enemy steps this shared counter, so two enemies exploding
                        // at once move it two frames per paint.
                        this.explosionFrame++;
                        if (this.explosionFrame >= explosion.length) {
                            this.explosionFrame = 0;
                            enemies[i][1] = 2;
                            // Reward energy, capped at the type's maximum.
                            this.energy += GameConfig.enemyEnergyReward[enemies[i][0] - 30];
                            if (this.energy > getMaxEnergy(this.type)) {
                                this.energy = getMaxEnergy(this.type);
                            }
                            this.killCount++;
                            this.expGained += GameConfig.enemyExp[enemies[i][0] - 30];
                            this.moneyGained += GameConfig.enemyMoney[enemies[i][0] - 30];
                            // 敌机身上的道具掉落
                            if (i < this.enemies.length && i < this.attackers.length) {
                                // Each attached item becomes a drop at the enemy's position: slot
                                // 0 at x + 20 and slot 1 at x. Ids 8 and 9 (id / 2 == 4) become
                                // homing drops, and the rest fall.
                                int dropY = GameScreen.loadImage("t.png").getHeight();
                                if (this.attackers[i][0] >= 0) {
                                    if (this.attackers[i][0] / 2 == 4) {
                                        this.missiles.addElement(new int[]{this.attackers[i][0], enemies[i][3] + 20, enemies[i][4] + dropY, 0});
                                    } else {
                                        this.bombs.addElement(new int[]{this.attackers[i][0], enemies[i][3] + 20, enemies[i][4] + dropY, 0});
                                    }
                                }
                                if (this.attackers[i][3] >= 0) {
                                    if (this.attackers[i][3] / 2 == 4) {
                                        this.missiles.addElement(new int[]{this.attackers[i][3], enemies[i][3], enemies[i][4] + dropY, 0});
                                    } else {
                                        this.bombs.addElement(new int[]{this.attackers[i][3], enemies[i][3], enemies[i][4] + dropY, 0});
                                    }
                                }
                                // Clears both places; indices 6 and 7, the full values, are left
                                // as they were.
                                this.attackers[i][0] = (this.attackers[i][3] = -1);
                                this.attackers[i][1] = (this.attackers[i][2] = (this.attackers[i][4] = (this.attackers[i][5] = 0)));
                            }
                        }
                    }
                }
            } else {
                String[] b = this.sprites.getEnemyFrames(enemies[i][0]);

                // Clamps a frame index left over from a sprite list of a different length.
                if (enemies[i][6] > b.length - 1) {
                    enemies[i][6] = 0;
                }

                String animName = b[enemies[i][6]];
                Image image = GameScreen.loadImage(animName);

                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.graphics.drawImage(image, enemies[i][3], enemies[i][4] + h, Graphics.LEFT | Graphics.TOP);
                int iconWidth = GameScreen.loadImage("d_x.png").getWidth();

                int iconHeight = GameScreen.loadImage("d_x.png").getHeight();

                // The hp bar is clipped to hp / max hp of d_x.png's width: hp 30 of 120 with a
                // 40-pixel image shows 10 pixels.
                int healthBarWidth = enemies[i][2] * iconWidth / GameConfig.enemyMaxHp[enemies[i][0] - 30];

                int barX = enemies[i][3] + (image.getWidth() - iconWidth) / 2;
                int barY = enemies[i][4] + h + image.getHeight() + iconHeight;

                this.graphics.setClip(barX, barY, healthBarWidth, iconHeight);
                this.graphics.drawImage(GameScreen.loadImage("d_x.png"), barX, barY, Graphics.LEFT | Graphics.TOP);

                // Armor bar, drawn only while armor is above 0, which only kinds 36 to 38 get.
                if (enemies[i][7] > 0) {
                    int iconWidth2 = GameScreen.loadImage("d_j.png").getWidth();

                    int iconHeight3 = GameScreen.loadImage("d_j.png").getHeight();

                    int healthBarWidth2 = enemies[i][7] * iconWidth2 / GameConfig.enemyArmor[enemies[i][0] - 36];

                    int armorBarX = enemies[i][3] + (image.getWidth() - iconWidth2) / 2;

                    int armorBarY = enemies[i][4] + h + image.getHeight() + iconHeight3 * 3;

                    this.graphics.setClip(armorBarX, armorBarY, healthBarWidth2, iconHeight3);

                    this.graphics.drawImage(GameScreen.loadImage("d_j.png"), armorBarX, armorBarY, Graphics.LEFT | Graphics.TOP);
                }
                // State 1 moves at full speed, state 5 at half speed (truncated), and state 6
                // stays in place.
                if (state == 0) {
                    if (enemies[i][1] > 0) {
                        if (enemies[i][1] == 1 || enemies[i][1] == 2) {
                            enemies[i][4] += GameConfig.enemySpeed[enemies[i][0] - 30];
                        } else if (enemies[i][1] == 5) {
                            enemies[i][4] += GameConfig.enemySpeed[enemies[i][0] - 30] / 2;

                        } else if (enemies[i][1] == 6 || enemies[i][1] == 4) {
                            enemies[i][4] = enemies[i][4];
                        }
                    }
                    // No items attached: the damage number is cleared.
                    if (this.attackers[i][0] < 0 && this.attackers[i][3] < 0) {
                        this.damagePopups[i][2] = (this.damagePopups[i][1] = (this.damagePopups[i][0] = 0));
                    } else {
                        // On two frames in six, the hit image is drawn and the damage number is
                        // reset above the enemy to the total damage of its items. For type 2 with
                        // the skill on and the enemy inside the circle, each item's value is
                        // scaled by skillDamagePercent: 12 at 150 percent shows 18.
                        if (blinkCounter[i] % 6 < 2) {
                            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                            this.graphics.drawImage(GameScreen.loadImage(Frames.getEnemyHitImage(enemies[i][0])), enemies[i][3], enemies[i][4] + h, Graphics.LEFT | Graphics.TOP);
                            this.damagePopups[i][0] = enemies[i][3] + 16;
                            this.damagePopups[i][1] = enemies[i][4] + h;
                            int ex = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
                            int ey = enemies[i][4] + h + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
                            int ew = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
                            int eh = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
                            if (this.attackers[i][0] >= 0) {
                                if (shieldActive && this.type == 2 && DrawUtil.collidesCircleRect(this.centerX, this.centerY, this.radius, ex, ey, ew, eh)) {
                                    this.damagePopups[i][2] = GameConfig.monsterDamage[this.attackers[i][0]] * GameConfig.skillDamagePercent[this.level] / 100;
                                } else {
                                    this.damagePopups[i][2] = GameConfig.monsterDamage[this.attackers[i][0]];
                                }
                            }
                            if (this.attackers[i][3] >= 0) {
                                if (shieldActive && this.type == 2 && DrawUtil.collidesCircleRect(this.centerX, this.centerY, this.radius, ex, ey, ew, eh)) {
                                    this.damagePopups[i][2] += GameConfig.monsterDamage[this.attackers[i][3]] * GameConfig.skillDamagePercent[this.level] / 100;
                                } else {
                                    this.damagePopups[i][2] += GameConfig.monsterDamage[this.attackers[i][3]];
                                }
                            }
                        }
                        // Advances only while something is attached.
                        blinkCounter[i] = blinkCounter[i] + 1;
                    }

                    // Shown while its y is below t.png's bottom, rising 3 pixels a frame. Each
                    // digit is a tenth of sz2.png: with a 100-pixel image, digit 7 at position 1
                    // clips x + 10 to x + 20 and draws the image at x + 10 - 70.
                    if (this.damagePopups[i][2] > 0 && this.damagePopups[i][1] > h) {
                        String powerStr = String.valueOf(this.damagePopups[i][2]);
                        int digitWidth = GameScreen.loadImage("sz2.png").getWidth();

                        int digitHeight = GameScreen.loadImage("sz2.png").getHeight();

                        for (int numDigits = 0; numDigits < powerStr.length(); numDigits++) {
                            String digitStr = powerStr.substring(numDigits, numDigits + 1);

                            this.graphics.setClip(this.damagePopups[i][0] + numDigits * digitWidth / 10, this.damagePopups[i][1], digitWidth / 10, digitHeight);

                            this.graphics.drawImage(GameScreen.loadImage("sz2.png"), this.damagePopups[i][0] + numDigits * digitWidth / 10 - (Integer.parseInt(digitStr) * digitWidth / 10), this.damagePopups[i][1], Graphics.LEFT | Graphics.TOP);
                        }
                        this.damagePopups[i][1] -= 3;
                    }
                }

                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                // Slot 0's item plays its G frames at the enemy's right edge. Ids 12 and 13 (id /
                // 2 == 6) play once: when the frame passes the end, removeAttacker applies their
                // damage and frees the place. Other items loop.
                if (this.attackers[i][0] >= 0) {
                    String[] hitFrames = this.sprites.getMonsterFrames(this.attackers[i][0], "G");
                    Image hitImage;

                    if (this.attackers[i][2] < hitFrames.length) {
                        String hitName = hitFrames[this.attackers[i][2]];

                        hitImage = GameScreen.loadImage(hitName);

                        if (state == 0) {
                            this.attackers[i][2]++;
                        }
                        if (this.attackers[i][0] / 2 == 6 && this.attackers[i][2] >= hitFrames.length) {
                            this.attackers[i][2] = (hitFrames.length - 1);
                            removeAttacker(i, 0);
                        }
                    } else {

                        this.attackers[i][2] = 0;
                        hitImage = GameScreen.loadImage(hitFrames[this.attackers[i][2]]);
                    }

                    this.graphics.drawImage(hitImage, enemies[i][3] + image.getWidth() - hitImage.getWidth() / 2 - 7, enemies[i][4] + h - hitImage.getHeight() / 2 + 5, Graphics.LEFT | Graphics.TOP);
                    // When durability differs from its full value, the item's hit image blinks on
                    // two frames in ten, except on kinds 45 to 47 ((id - 30) / 3 == 5).
                    if (this.attackers[i][1] != this.attackers[i][6]) {
                        if ((enemies[i][0] - 30) / 3 != 5) {
                            if (blinkCounter[i] % 10 < 2) {
                                this.graphics.drawImage(GameScreen.loadImage(Frames.getMonsterHitImage(this.attackers[i][0])), enemies[i][3] + image.getWidth() - hitImage.getWidth() / 2 - 7, enemies[i][4] + h - hitImage.getHeight() / 2 + 5, Graphics.LEFT | Graphics.TOP);

                            }
                        }
                    }
                }
                // Slot 1's item follows the same rules, drawn at the enemy's left edge.
                if (this.attackers[i][3] >= 0) {
                    String[] hitFrames2 = this.sprites.getMonsterFrames(this.attackers[i][3], "G");
                    Image hitImage2;

                    if (this.attackers[i][5] < hitFrames2.length) {
                        String hitName2 = hitFrames2[this.attackers[i][5]];

                        hitImage2 = GameScreen.loadImage(hitName2);

                        if (state == 0) {
                            this.attackers[i][5]++;
                        }
                        if (this.attackers[i][3] / 2 == 6 && this.attackers[i][5] >= hitFrames2.length) {
                            this.attackers[i][5] = (hitFrames2.length - 1);
                            removeAttacker(i, 1);
                        }

                    } else {

                        this.attackers[i][5] = 0;
                        hitImage2 = GameScreen.loadImage(hitFrames2[this.attackers[i][5]]);
                    }

                    DrawUtil.drawImageStrip(this.graphics, hitImage2, enemies[i][3] - hitImage2.getWidth() / 2 + 7, enemies[i][4] + h - hitImage2.getHeight() / 2 + 5);
                    if (this.attackers[i][4] != this.attackers[i][7]) {
                        if ((enemies[i][0] - 30) / 3 != 5) {
                            if (blinkCounter[i] % 10 < 2) {
                                DrawUtil.drawImageStrip(this.graphics, GameScreen.loadImage(Frames.getMonsterHitImage(this.attackers[i][3])), enemies[i][3] - hitImage2.getWidth() / 2 + 7, enemies[i][4] + h - hitImage2.getHeight() / 2 + 5);
                            }
                        }
                    }
                }
                // The enemy animation advances only while playing.
                if (state == 0) {
                    enemies[i][6]++;
                    if (enemies[i][6] > b.length - 1) {
                        enemies[i][6] = 0;
                    }
                }
            }
        }
    }

    /**
     * Applies a finished one-time item's damage to the enemy and frees its place. Kinds 36 to 38
     * take the damage on armor while armor is above 0, and any part below 0 reaches hp: armor 5
     * and damage 8 leave armor -3 and cost 3 hp. With armor already at 0, no hp is lost. Other
     * kinds take the damage on hp. The item in the other place, unless it is also one-time, loses
     * the same amount of durability and is freed at 0 or below.
     */
    private void removeAttacker(int i, int slot) {
        if (slot == 0) {
            if ((enemies[i][0] - 30) / 3 == 2) {
                if (enemies[i][7] > 0) {

                    enemies[i][7] -= GameConfig.monsterDamage[this.attackers[i][0]];

                    if (enemies[i][7] < 0) {
                        enemies[i][2] -= Math.abs(enemies[i][7]);
                    }

                }
            } else {
                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];
            }
            if (this.attackers[i][3] >= 0) {
                if (this.attackers[i][3] / 2 != 6) {
                    this.attackers[i][4] -= GameConfig.monsterDamage[this.attackers[i][0]];

                    if (this.attackers[i][4] <= 0) {
                        this.attackers[i][3] = -1;
                    }
                }
            }
            this.attackers[i][0] = -1;
        } else if (slot == 1) {
            if ((enemies[i][0] - 30) / 3 == 2) {
                if (enemies[i][7] > 0) {

                    enemies[i][7] -= GameConfig.monsterDamage[this.attackers[i][3]];

                    if (enemies[i][7] < 0) {
                        enemies[i][2] -= Math.abs(enemies[i][7]);
                    }

                }
            } else {
                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];
            }

            if (this.attackers[i][0] >= 0) {
                if (this.attackers[i][0] / 2 != 6) {
                    this.attackers[i][1] -= GameConfig.monsterDamage[this.attackers[i][3]];

                    if (this.attackers[i][1] <= 0) {
                        this.attackers[i][0] = -1;
                    }

                }

            }
            this.attackers[i][3] = -1;
        }

    }

    /**
     * With the skill on, each enemy in state 1, 5 or 6 inside the circle is affected according to
     * ship type; outside the circle, an enemy with no items returns to state 1. Then every enemy
     * in those states that overlaps the ship hitbox costs enemyCrashDamage each frame and counts a
     * contact. Speed is halved on such a frame; without contact, speed and the overlay reset.
     */
    private void checkEnemyHits() {
        if (shieldActive) {
            Image image = GameScreen.loadImage("t.png");

            int h = image.getHeight();
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i][1] != 2 && enemies[i][1] != 0 && enemies[i][1] != 3 && enemies[i][1] != 4) {
                    int x1 = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
                    int y1 = enemies[i][4] + h + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
                    int w2 = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
                    int h2 = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
                    if (DrawUtil.collidesCircleRect(this.centerX, this.centerY, this.radius, x1, y1, w2, h2)) {
                        // Type 1 slows in stages, from 1 to 5 (half speed) and then 5 to 6
                        // (stopped) on the next frame. Type 3 stops the enemy at once. Type 2
                        // drains hp by each attached item's damage, scaled by skillDamagePercent.
                        if (this.type == 1) {
                            if (enemies[i][1] == 1) {
                                enemies[i][1] = 5;
                            } else if (enemies[i][1] == 5) {
                                enemies[i][1] = 6;
                            }
                        } else if (this.type == 3) {
                            enemies[i][1] = 6;
                        } else if (this.type == 2) {
                            if (this.attackers[i][0] >= 0) {
                                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]] * GameConfig.skillDamagePercent[this.level] / 100;
                            }
                            if (this.attackers[i][3] >= 0) {
                                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]] * GameConfig.skillDamagePercent[this.level] / 100;
                            }
                        }
                    } else {

                        // Outside the circle, only enemies with no items drop back to state 1;
                        // updateEnemies sets 5 or 6 again while items remain.
                        if (this.attackers[i][0] == -1 && this.attackers[i][3] == -1 && (enemies[i][1] == 5 || enemies[i][1] == 6)) {
                            enemies[i][1] = 1;
                        }
                    }
                }
            }
        }
        Image image = GameScreen.loadImage("t.png");

        int h = image.getHeight();
        int w = 0;
        int h2 = 0;
        int x1 = 0;
        int y1 = 0;
        if (this.type == 1) {

            w = GameConfig.shipHitbox1[2];

            h2 = GameConfig.shipHitbox1[3];
            x1 = this.centerX - w / 2;

            y1 = this.centerY - h2 / 2;

        } else if (this.type == 2) {
            w = GameConfig.shipHitbox2[2];

            h2 = GameConfig.shipHitbox2[3];
            x1 = this.centerX - w / 2;

            y1 = this.centerY - h2 / 2;

        } else if (this.type == 3) {
            w = GameConfig.shipHitbox3[2];

            h2 = GameConfig.shipHitbox3[3];
            x1 = this.centerX - w / 2;

            y1 = this.centerY - h2 / 2;
        }
        boolean hit = false;

        for (int i = 0; i < enemies.length; i++) {
            int ex = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
            int ey = enemies[i][4] + h + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
            int ew = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
            int eh = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
            if (enemies[i][1] == 1 || enemies[i][1] == 5 || enemies[i][1] == 6) {
                if (DrawUtil.rectsOverlap(ex, ey, ew, eh, x1, y1, w, h2)) {

                    // Damage applies on every frame of overlap, not once per contact.
                    this.hp = this.hp - GameConfig.enemyCrashDamage[enemies[i][0] - 30];
                    //碰撞次数
                    hitCount++;
                    hitFlash = !hitFlash;

                    if (this.hp <= 0) {
                        this.state = 1;
                    }
                    hit = true;
                }

            }
        }
        if (hit) {
            // Integer halving: speed 5 becomes 2.
            this.speed = getSpeed(this.type) / 2;
        } else {
            this.speed = getSpeed(this.type);
            hitFlash = false;
        }
    }

    private void updateBombs() {
        int i = 0;
        while (i < bombs.size()) {
            int[] bomb = (int[]) bombs.elementAt(i);

            if (bomb == null) {
                continue;
            }

            int mx = bomb[1] + GameConfig.monsterHitBoxes[bomb[0]][0];

            int my = bomb[2] + GameConfig.monsterHitBoxes[bomb[0]][1];

            int mw = GameConfig.monsterHitBoxes[bomb[0]][2];

            int mh = GameConfig.monsterHitBoxes[bomb[0]][3];

            int halfWidth = 0;

            int halfHeight = 0;

            int spriteLeft = 0;

            int spriteTop = 0;

            if (this.type == 1) {
                halfWidth = GameConfig.shipHitbox1[2];

                halfHeight = GameConfig.shipHitbox1[3];

                spriteLeft = this.centerX - halfWidth / 2;
                spriteTop = this.centerY - halfHeight / 2;
            } else if (this.type == 2) {
                halfWidth = GameConfig.shipHitbox2[2];

                halfHeight = GameConfig.shipHitbox2[3];
                spriteLeft = this.centerX - halfWidth / 2;
                spriteTop = this.centerY - halfHeight / 2;
            } else if (this.type == 3) {
                halfWidth = GameConfig.shipHitbox3[2];
                halfHeight = GameConfig.shipHitbox3[3];
                spriteLeft = this.centerX - halfWidth / 2;

                spriteTop = this.centerY - halfHeight / 2;
            }

            if (DrawUtil.rectsOverlap(spriteLeft, spriteTop, halfWidth, halfHeight, mx, my, mw, mh)) {

                // No matching slot means the drop is removed without adding anything.
                for (int k = 0; k < this.slots.length; k++) {

                    if (this.slots[k][0] == bomb[0]) {
                        this.slots[k][1]++;

                        break;
                    }

                }
                this.bombs.removeElementAt(i);

            } else {
                i++;
            }

        }
        int i1 = 0;
        while (i1 < bombs.size()) {
            int[] bomb = (int[]) this.bombs.elementAt(i1);
            if (bomb == null) {
                continue;
            }

            if (bomb[2] > GameConfig.screenHeight - 160) {
                this.bombs.removeElementAt(i1);
                lostCount++;

            } else {
                i1++;
            }

        }
    }

    /**
     * Resolves launched items and decides when the battle runs out. Items more than monsterSize
     * height above t.png's bottom are removed and counted as lost. The rest are tested against
     * each enemy in state 1, 5 or 6, and leave the list once attached. Then, if no slot has items,
     * nothing is attached and no launched, falling or homing item remains, the failure result is
     * shown.
     */
    private void checkWaveEnd() {
        if (shots.size() > 0) {
            Image image = GameScreen.loadImage("t.png");

            int h = image.getHeight();
            int k = 0;

            while (k < shots.size()) {
                int[] drop = (int[]) shots.elementAt(k);
                // With t.png 50 high and an item 40 high, an item with y below 10 is lost.
                if (drop[2] < h - GameConfig.monsterSize[1]) {

                    shots.removeElementAt(k);
                    lostCount++;
                } else {
                    k++;
                }

            }
            for (int i = 0; i < enemies.length; i++) {

                if (enemies[i][1] == 1 || enemies[i][1] == 5 || enemies[i][1] == 6) {

                    int ex = enemies[i][3] + GameConfig.enemyHitbox[enemies[i][0] - 30][0];
                    int ey = enemies[i][4] + h + GameConfig.enemyHitbox[enemies[i][0] - 30][1];
                    int w2 = GameConfig.enemyHitbox[enemies[i][0] - 30][2];
                    int h2 = GameConfig.enemyHitbox[enemies[i][0] - 30][3];
                    int j = 0;

                    while (j < shots.size()) {
                        int[] drop = (int[]) shots.elementAt(j);
                        if (drop == null) {
                            continue;
                        }

                        int mx = drop[1] + GameConfig.monsterHitBoxes[drop[0]][0];
                        // The item's box is checked 20 pixels lower than its y.
                        int my = drop[2] + 20 + GameConfig.monsterHitBoxes[drop[0]][1];
                        int mw = GameConfig.monsterHitBoxes[drop[0]][2];
                        int mh = GameConfig.monsterHitBoxes[drop[0]][3];

                        if (DrawUtil.rectsOverlap(ex, ey, w2, h2, mx, my, mw, mh)) {

                            // An enemy with no free place leaves the item flying; it can still
                            // attach to a later enemy in the same loop.
                            if (attachShot(i, j)) {

                                shots.removeElementAt(j);
                            } else {
                                j++;
                            }

                        } else {
                            j++;
                        }

                    }
                }
            }
        }
        boolean busy = false;

        for (int k = 0; k < this.slots.length; k++) {

            if (this.slots[k][1] > 0) {
                busy = true;
                break;
            }

        }

        for (int i = 0; i < this.attackers.length; i++) {
            if (this.attackers[i][0] >= 0 || this.attackers[i][3] >= 0) {
                busy = true;
                break;
            }

        }
        if (this.shots.size() > 0 || this.bombs.size() > 0 || this.missiles.size() > 0) {
            busy = true;
        }

        // Runs on every frame, so using up all items with nothing pending ends in failure even
        // with enemies left.
        if (!busy) {

            this.state = 1;
        }
    }

    /**
     * Puts a launched item in a free place on the enemy and returns true, or returns false so the
     * item keeps flying. Kinds with 2 in enemyMonsterSlots take two items, filling slot 0 first.
     * Kinds with 1 take one item, and only while both places are empty. Durability starts at the
     * item's monsterHp, or at the ship's current hp for item 18; for two-place kinds the full
     * value starts at the same number.
     */
    private boolean attachShot(int enemyIndex, int shotIndex) {
        // Out-of-range indices attach nothing.
        if (shotIndex >= this.shots.size() || enemyIndex >= this.enemies.length) {
            return false;
        }
        boolean attached = false;

        int[] drop = (int[]) this.shots.elementAt(shotIndex);
        if (GameConfig.enemyMonsterSlots[this.enemies[enemyIndex][0] - 30] == 2) {
            if (this.attackers[enemyIndex][0] == -1) {
                this.attackers[enemyIndex][0] = drop[0];

                if (this.attackers[enemyIndex][0] == 18) {
                    this.attackers[enemyIndex][1] = (this.attackers[enemyIndex][6] = this.hp);
                } else {
                    this.attackers[enemyIndex][1] = (this.attackers[enemyIndex][6] = GameConfig.monsterHp[drop[0]]);
                }
                this.attackers[enemyIndex][2] = 0;
                attached = true;
            } else if (this.attackers[enemyIndex][3] == -1) {
                this.attackers[enemyIndex][3] = drop[0];
                if (this.attackers[enemyIndex][3] == 18) {
                    this.attackers[enemyIndex][4] = (this.attackers[enemyIndex][7] = this.hp);
                } else {
                    this.attackers[enemyIndex][4] = (this.attackers[enemyIndex][7] = GameConfig.monsterHp[drop[0]]);
                }
                this.attackers[enemyIndex][5] = 0;

                attached = true;
            }
        } else if (GameConfig.enemyMonsterSlots[this.enemies[enemyIndex][0] - 30] == 1) {
            if (this.attackers[enemyIndex][0] < 0 && this.attackers[enemyIndex][3] < 0) {
                this.attackers[enemyIndex][0] = drop[0];
                this.attackers[enemyIndex][1] = GameConfig.monsterHp[drop[0]];
                this.attackers[enemyIndex][2] = 0;
                attached = true;
            }
        }

        if (attached) {

            return true;

        }
        return false;

    }

    /**
     * Applies the per-frame effects of attached items, grouped by (id - 30) / 3. Group 2 (36 to
     * 38) takes item damage on armor while it lasts, but items 6, 7 and 17 go straight to hp.
     * Groups 1 (33 to 35) and 4 (42 to 44) take hp damage and wear the item down by itemWear1 or
     * itemWear4, freeing it and counting a loss at 0 or below. Items 10, 11 and 17 are spared wear
     * in group 1. Other kinds just take hp damage. One-time items 12 and 13 are skipped here.
     */
    private void updateEnemies() {
        for (int i = 0; i < this.attackers.length; i++) {
            if ((enemies[i][0] - 30) / 3 == 2) {
                if (this.attackers[i][0] >= 0) {
                    if (this.attackers[i][0] / 2 != 6) {

                        if (this.attackers[i][0] == 6 || this.attackers[i][0] == 7 || this.attackers[i][0] == 17) {

                            enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];

                        } else {
                            if (enemies[i][7] > 0) {

                                enemies[i][7] -= GameConfig.monsterDamage[this.attackers[i][0]];

                            } else {
                                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];
                            }

                        }
                    }
                }
                if (this.attackers[i][3] >= 0) {
                    if (this.attackers[i][3] / 2 != 6) {
                        if (this.attackers[i][3] == 6 || this.attackers[i][3] == 7 || this.attackers[i][3] == 17) {
                            enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];
                        } else {
                            if (enemies[i][7] > 0) {

                                enemies[i][7] -= GameConfig.monsterDamage[this.attackers[i][3]];

                            } else {

                                enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];

                            }

                        }
                    }
                }
            } else if ((enemies[i][0] - 30) / 3 == 1) {
                if (this.attackers[i][0] >= 0) {
                    if (this.attackers[i][0] / 2 != 6) {
                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];
                        if (this.attackers[i][0] == 10 || this.attackers[i][0] == 11 || this.attackers[i][0] == 17) {
                        } else {
                            this.attackers[i][1] -= GameConfig.itemWear1[enemies[i][0] - 33];

                            if (this.attackers[i][1] <= 0) {

                                lostCount++;
                                this.attackers[i][0] = -1;
                            }

                        }
                    }
                }
                if (this.attackers[i][3] >= 0) {
                    if (this.attackers[i][3] / 2 != 6) {
                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];
                        if (this.attackers[i][3] == 10 || this.attackers[i][3] == 11 || this.attackers[i][3] == 17) {
                        } else {
                            this.attackers[i][4] -= GameConfig.itemWear1[enemies[i][0] - 33];

                            if (this.attackers[i][4] <= 0) {
                                this.attackers[i][3] = (-1);
                                lostCount++;
                            }

                        }
                    }
                }
            } else if ((enemies[i][0] - 30) / 3 == 4) {
                if (this.attackers[i][0] >= 0) {
                    if (this.attackers[i][0] / 2 != 6) {

                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];
                        this.attackers[i][1] -= GameConfig.itemWear4[enemies[i][0] - 42];

                        if (this.attackers[i][1] <= 0) {

                            this.attackers[i][0] = -1;
                            lostCount++;
                        }

                    }
                }
                if (this.attackers[i][3] >= 0) {
                    if (this.attackers[i][3] / 2 != 6) {

                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];
                        this.attackers[i][4] -= GameConfig.itemWear4[enemies[i][0] - 42];

                        if (this.attackers[i][4] <= 0) {
                            this.attackers[i][3] = -1;
                            lostCount++;
                        }

                    }
                }
            } else {
                if (this.attackers[i][0] >= 0) {
                    if (this.attackers[i][0] / 2 != 6) {
                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][0]];
                    }
                }
                if (this.attackers[i][3] >= 0) {
                    if (this.attackers[i][3] / 2 != 6) {
                        enemies[i][2] -= GameConfig.monsterDamage[this.attackers[i][3]];
                    }
                }
            }
            // Items 14 and 15 heal the item in the other place by itemHeal[id - 14] each frame,
            // capped at that item's monsterHp: 30 + 5 with a cap of 32 gives 32.
            if (this.attackers[i][0] == 14 || this.attackers[i][0] == 15) {
                if (this.attackers[i][3] >= 0) {
                    if (this.attackers[i][3] / 2 != 6) {
                        this.attackers[i][4] = this.attackers[i][4]
                                + (GameConfig.itemHeal[this.attackers[i][0] - 14]);
                        if (this.attackers[i][4] > GameConfig.monsterHp[this.attackers[i][3]]) {
                            this.attackers[i][4] = GameConfig.monsterHp[this.attackers[i][3]];

                        }

                    }
                }
            }
            if (this.attackers[i][3] == 14 || this.attackers[i][3] == 15) {
                if (this.attackers[i][0] >= 0) {
                    if (this.attackers[i][0] / 2 != 6) {

                        this.attackers[i][1] = this.attackers[i][1]
                                + (GameConfig.itemHeal[this.attackers[i][3] - 14]);
                        if (this.attackers[i][1] > GameConfig.monsterHp[this.attackers[i][0]]) {
                            this.attackers[i][1] = GameConfig.monsterHp[this.attackers[i][0]];

                        }
                    }
                }
            }
            // When the host's hp is at or below 0, item 18 moves with its remaining durability to
            // another enemy through spawnDefender. It leaves this enemy even if no other enemy has
            // room.
            if (this.attackers[i][0] == 18) {
                if (enemies[i][2] <= 0) {
                    spawnDefender(this.attackers[i][1]);
                    this.attackers[i][0] = -1;
                }
            }
            if (this.attackers[i][3] == 18) {
                if (enemies[i][2] <= 0) {
                    spawnDefender(this.attackers[i][4]);
                    this.attackers[i][3] = -1;
                }
            }
            // Items 4 and 17 add 1 and item 5 adds 2. Any positive total stops the enemy (state
            // 6); otherwise any attached item slows it (state 5).
            int freezeLevel = 0;

            if (this.attackers[i][0] == 4 || this.attackers[i][0] == 17) {

                freezeLevel = freezeLevel + 1;

            }
            if (this.attackers[i][0] == 5) {

                freezeLevel = freezeLevel + 2;

            }
            if (this.attackers[i][3] == 4 || this.attackers[i][3] == 17) {
                freezeLevel = freezeLevel + 1;

            }
            if (this.attackers[i][3] == 5) {
                freezeLevel = freezeLevel + 2;

            }
            if (freezeLevel > 0) {
                enemies[i][1] = 6;

            } else if (this.attackers[i][0] >= 0 || this.attackers[i][3] >= 0) {
                enemies[i][1] = 5;

            }
            // With no items left, a slowed or stopped enemy moves normally again.
            if (this.attackers[i][0] == -1 && this.attackers[i][3] == -1
                    && (enemies[i][1] == 5 || enemies[i][1] == 6)) {
                enemies[i][1] = 1;

            }
        }
    }

    /**
     * Attaches item 18, with the given durability as both current and full value, to the first
     * enemy in state 1, 5 or 6 that has room. Kinds 45 to 47 accept it only in place 0 and only
     * when both places are empty; other kinds use place 0 first, then place 1. Nothing happens if
     * no enemy has room.
     */
    private void spawnDefender(int defenderHealth) {
        for (int j = 0; j < this.enemies.length; j++) {
            if (enemies[j][1] == 1 || enemies[j][1] == 5
                    || enemies[j][1] == 6) {
                if ((enemies[j][0] - 30) / 3 == 5) {
                    if (this.attackers[j][0] == -1 && this.attackers[j][3] == -1) {
                        this.attackers[j][0] = 18;
                        this.attackers[j][1] = defenderHealth;
                        this.attackers[j][6] = defenderHealth;
                        this.attackers[j][2] = 0;

                        return;
                    }

                } else {
                    if (this.attackers[j][0] == -1) {

                        this.attackers[j][0] = 18;
                        this.attackers[j][1] = defenderHealth;
                        this.attackers[j][6] = defenderHealth;
                        this.attackers[j][2] = 0;

                        return;
                    }
                    if (this.attackers[j][3] == -1) {
                        this.attackers[j][3] = 18;

                        this.attackers[j][4] = defenderHealth;

                        this.attackers[j][7] = defenderHealth;

                        this.attackers[j][5] = 0;
                        return;
                    }

                }
            }
        }
    }

    /**
     * Releases enemies one at a time, marks active enemies with hp at or below 0 as exploding (4),
     * and marks every enemy past the escape line as escaped (3) unless it is destroyed (2).
     * Escapes per wave are summed against totalEnemies for the failure result. When the last enemy
     * is destroyed or escaped, a 2-second timer starts. After it, the next wave is built once
     * nothing is launched, falling, homing or attached, and passing the last wave shows the
     * success result.
     */
    private void updateWave() {
        // The first enemy is released at once.
        if (spawnIndex == 0 && enemies[spawnIndex][1] == 0) {
            enemies[0][1] = 1;

            spawnIndex++;

        } else if (spawnIndex < enemies.length && spawnIndex - 1 >= 0 && enemies[spawnIndex][1] == 0 && spawnTimer[spawnIndex - 1] >= enemies[spawnIndex][5]) {

            // Each later enemy waits until the previous one's spawnTimer reaches its gap.
            enemies[spawnIndex][1] = 1;

            spawnIndex++;
            // Capped at the last index. The last enemy is still released when ready; after that
            // its state is no longer 0, so nothing more is released.
            if (spawnIndex >= enemies.length - 1) {
                spawnIndex = (enemies.length - 1);
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i][1] == 1 || enemies[i][1] == 5 || enemies[i][1] == 6) {

                if (enemies[i][2] <= 0) {
                    enemies[i][1] = 4;
                }
            }

        }
        Image image = GameScreen.loadImage("t.png");

        int h = image.getHeight();
        int escaped = 0;

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i][4] > GameConfig.screenHeight - 160 - h) {
                if (enemies[i][1] != 2) {
                    enemies[i][1] = 3;
                }
            }
            if (enemies[i][1] == 3) {

                escaped++;
            }

        }
        // Recounted each frame, so this wave's entry holds the current count rather than a running
        // total.
        this.escapedPerWave[wave - 1] = escaped;
        int sum = 0;

        for (int i = 0; i < this.escapedPerWave.length; i++) {
            sum += this.escapedPerWave[i];
        }
        // Failure once escapes from all waves reach totalEnemies.
        if (this.totalEnemies - sum <= 0) {

            this.state = 1;
        }
        // The timer starts on the first frame the last enemy is destroyed or escaped, even if
        // earlier enemies are still on screen.
        if (enemies[enemies.length - 1][1] == 2 || enemies[enemies.length - 1][1] == 3) {
            if (!this.finalWaveStarted) {
                this.finalWaveTime = System.currentTimeMillis();
                this.finalWaveStarted = true;
            }
        }
        // After 2 seconds, the wave advances only when nothing is pending; otherwise it retries
        // every frame.
        if (System.currentTimeMillis() - this.finalWaveTime > 2000L && this.finalWaveStarted) {
            int queueSize = 0;
            for (int i = 0; i < this.attackers.length; i++) {
                if (this.attackers[i][0] >= 0) {
                    queueSize++;
                }
                if (this.attackers[i][3] >= 0) {
                    queueSize++;
                }
            }

            //判断下一波
            if (shots.size() == 0 && bombs.size() == 0 && this.missiles.size() == 0 && queueSize == 0) {
                wave++;
                buildWave();

            }
            // A wave number one past waveData[0] means all waves are done.
            if (waveData != null) {
                if (this.wave > waveData[0]) {
                    state = 2;
                }
            }

        }

        System.out.println("++++++++++++++++++++++");
        for (int i = 0; i < this.enemies.length; i++) {
            System.out.print(this.enemies[i][1] + ":" + this.enemies[i][4] + ",");
        }
        System.out.println("++++++++++++++++++++++");
    }
    /**
     * Time the last enemy of the current wave was first seen destroyed or escaped; read only while
     * finalWaveStarted is set.
     */
    private long finalWaveTime = System.currentTimeMillis();

    /**
     * Escape budget for the whole battle, read from the store in init.
     */
    private int totalEnemies = 0;
    private boolean finalWaveStarted = false;

    /**
     * Draws the ship frame for the facing string, with its top-left at the centre minus half the
     * body size. R frames go through DrawUtil.drawImageStrip and others through drawImage. While
     * playing, the frame advances and the skill drains 2 energy per frame, switching off at 0 or
     * below: 100 energy lasts 50 frames.
     */
    private void drawPlayer(String string) {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        Image image = GameScreen.loadImage("t.png");

        int h = image.getHeight();
        String[] who = null;
        if (this.type == 1) {

            who = this.sprites.getShipFrames(1, string);
        } else if (this.type == 2) {
            who = this.sprites.getShipFrames(2, string);
        } else if (this.type == 3) {

            who = this.sprites.getShipFrames(3, string);
        }
        if (string.equals("R")) {
            DrawUtil.drawImageStrip(this.graphics, GameScreen.loadImage(who[this.iconFrame]), this.centerX - this.bodyWidth / 2, this.centerY - this.bodyHeight / 2);
        } else {
            this.graphics.drawImage(GameScreen.loadImage(who[this.iconFrame]), this.centerX - this.bodyWidth / 2, this.centerY - this.bodyHeight / 2, Graphics.LEFT | Graphics.TOP);
        }

        if (state == 0) {
            this.iconFrame++;
            if (this.iconFrame > who.length - 1) {
                this.iconFrame = 0;
            }

            if (this.shieldActive) {
                this.energy = this.energy - 2;
            }

            if (this.energy <= 0) {
                this.shieldActive = false;
            }
        }
    }

    /**
     * Draws the fixed HUD over the play area: the t.png image, the bottom images, the ship
     * overlays and the slots. It then draws the level pips, the hp and energy bars, the stage
     * cells in stage mode, the remaining-escapes counter and the money and exp totals. On its
     * first call it builds and registers the touch areas.
     */
    private void drawHud() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        Image image = null;

        image = GameScreen.loadImage("t.png");

        this.graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.drawImage(GameScreen.loadImage("jianpan.png"), 0, GameConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);

        this.graphics.drawImage(GameScreen.loadImage("sj_3.png"), 0, GameConfig.screenHeight - 160, Graphics.LEFT | Graphics.BOTTOM);

        // Each row is [x, y, width, height], and its index is the area number handleButtons tests:
        // 0 to 3 directions, 5 launch, 6 skill, 8 to 13 slots, 14 pause.
        if (this.buttonRects == null) {
            this.buttonRects = new int[15][4];
            this.buttonRects[0] = new int[]{65, 484, 64, 63};
            this.buttonRects[1] = new int[]{67, 581, 60, 62};
            this.buttonRects[2] = new int[]{3, 535, 60, 67};
            this.buttonRects[3] = new int[]{130, 533, 68, 71};
            this.buttonRects[4] = new int[]{71, 530, 56, 63};
            this.buttonRects[5] = new int[]{203, 530, 69, 70};
            this.buttonRects[6] = new int[]{278, 530, 69, 70};
            this.buttonRects[7] = new int[]{310, 459, 49, 30};
            this.buttonRects[8] = new int[]{54, 4, 47, 51};
            this.buttonRects[9] = new int[]{105, 4, 47, 51};
            this.buttonRects[10] = new int[]{156, 4, 47, 51};
            this.buttonRects[11] = new int[]{207, 4, 47, 51};
            this.buttonRects[12] = new int[]{259, 4, 47, 51};
            this.buttonRects[13] = new int[]{310, 4, 47, 51};
            this.buttonRects[14] = new int[]{0, 437, 50, 45};
            setTouchAreas(this.buttonRects);
        }
        // The contact overlay shows on two frames in six of contact.
        if (hitFlash) {
            if (hitCount % 6 < 2) {

                if (this.type == 1) {
                    this.graphics.drawImage(GameScreen.loadImage("zjishan.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.type == 2) {
                    this.graphics.drawImage(GameScreen.loadImage("zji_lan.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.type == 3) {
                    this.graphics.drawImage(GameScreen.loadImage("mmuji.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        // The projectile hit overlay shows for a single frame.
        if (killFlash) {

            if (this.type == 1) {

                this.graphics.drawImage(GameScreen.loadImage("zjishan.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.type == 2) {

                this.graphics.drawImage(GameScreen.loadImage("zji_lan.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.type == 3) {

                this.graphics.drawImage(GameScreen.loadImage("mmuji.png"), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            killFlash = false;
        }

        // For each slot: the d.png marker under the selected one, then the item icon centred in
        // slotRects, an extra gai.png over odd item ids, and the count at the bottom-right.
        for (int i = 0; i < this.slots.length; i++) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

            if (selectedSlot == i) {
                this.graphics.drawImage(GameScreen.loadImage("d.png"), GameConfig.slotRects[i][0] + (GameConfig.slotRects[i][2] / 2), GameConfig.slotRects[i][1] + (GameConfig.slotRects[i][3] / 2), Graphics.VCENTER | Graphics.HCENTER);

            }
            Image icon = null;

            int count = 0;
            if (this.slots[i][0] >= 0) {

                icon = GameScreen.loadImage(Frames.getMonsterIcon(this.slots[i][0]));

                count = this.slots[i][1];
            }
            // Negative counts show as 0.
            if (count < 0) {

                count = 0;
            }
            if (icon != null) {
                this.graphics.drawImage(icon, GameConfig.slotRects[i][0] + (GameConfig.slotRects[i][2] / 2), GameConfig.slotRects[i][1] + (GameConfig.slotRects[i][3] / 2), Graphics.VCENTER | Graphics.HCENTER);

                if (this.slots[i][0] % 2 == 1) {
                    int x = GameConfig.slotRects[i][0] + (GameConfig.slotRects[i][2] / 2) - icon.getWidth() / 2;

                    int y = GameConfig.slotRects[i][1] + (GameConfig.slotRects[i][3] / 2) - icon.getHeight() / 2;

                    this.graphics.drawImage(GameScreen.loadImage("gai.png"), x, y, Graphics.LEFT | Graphics.TOP);

                }
                String countStr = String.valueOf(count);

                if (this.slots[i][0] >= 0) {
                    int digitWidth = GameScreen.loadImage("sz1.png").getWidth();
                    int digitHeight = GameScreen.loadImage("sz1.png").getHeight();
                    // sz1.png digits vary in width: digitBounds[d] gives digit d's start and end
                    // x. The first loop sums the widths so the number ends at the slot's right
                    // edge. The second draws each digit left to right, clipped to its width and
                    // shifted by its start x. For count 12 with widths 6 and 8: total 14, so 1 is
                    // drawn at right - 14 and 2 at right - 8.
                    int totalWidth = 0;
                    for (int numDigits = 0; numDigits < countStr.length(); numDigits++) {
                        String digitStr = countStr.substring(numDigits, numDigits + 1);
                        int spriteWidth = GameConfig.digitBounds[Integer.parseInt(digitStr)][1] - GameConfig.digitBounds[Integer.parseInt(digitStr)][0];
                        totalWidth = totalWidth + spriteWidth;
                    }
                    for (int numDigits = 0; numDigits < countStr.length(); numDigits++) {
                        String digitStr = countStr.substring(numDigits, numDigits + 1);
                        int spriteWidth = GameConfig.digitBounds[Integer.parseInt(digitStr)][1] - GameConfig.digitBounds[Integer.parseInt(digitStr)][0];
                        this.graphics.setClip(
                                GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] - totalWidth, GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] - digitHeight, spriteWidth, digitHeight);

                        this.graphics.drawImage(GameScreen.loadImage("sz1.png"), GameConfig.slotRects[i][0] + GameConfig.slotRects[i][2] - totalWidth - GameConfig.digitBounds[Integer.parseInt(digitStr)][0],
                                GameConfig.slotRects[i][1] + GameConfig.slotRects[i][3] - digitHeight, Graphics.LEFT | Graphics.TOP);
                        totalWidth = totalWidth - spriteWidth;
                    }
                }
            }
        }
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        int level2 = this.level + 1;

        int w = GameScreen.loadImage("lv_1.png").getWidth();

        int h = GameScreen.loadImage("lv_1.png").getHeight();

        // One lv_1.png pip per level, so level 0 shows one.
        for (int i = 0; i < level2; i++) {
            this.graphics.drawImage(GameScreen.loadImage("lv_1.png"), GameConfig.hudRects[0][0] + (i * w), GameConfig.hudRects[0][1] + (GameConfig.hudRects[0][3] - h) / 2, Graphics.LEFT | Graphics.TOP);
        }

        // The hp bar is clipped to hp / maxHp of hp_l.png's width: 45 of 90 on a 100-pixel image
        // shows 50 pixels.
        int width = this.hp * GameScreen.loadImage("hp_l.png").getWidth() / this.maxHp;

        this.graphics.setClip(GameConfig.hudRects[1][0], GameConfig.hudRects[1][1], width, GameConfig.hudRects[1][3]);
        this.graphics.drawImage(GameScreen.loadImage("hp_l.png"), GameConfig.hudRects[1][0], GameConfig.hudRects[1][1] + (GameConfig.hudRects[1][3] - GameScreen.loadImage("hp_l.png").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

        // The energy bar works the same way with nl_1.png's width; while the skill is on, its
        // image alternates each frame.
        int energyWidth = this.energy * GameScreen.loadImage("nl_1.png").getWidth() / this.maxEnergy;
        this.graphics.setClip(GameConfig.hudRects[2][0], GameConfig.hudRects[2][1], energyWidth, GameConfig.hudRects[2][3]);

        if (!this.shieldActive) {
            this.graphics.drawImage(GameScreen.loadImage("nl_1.png"), GameConfig.hudRects[2][0], GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - GameScreen.loadImage("nl_1.png").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        } else {
            if (shieldFrame == 0) {
                this.graphics.drawImage(GameScreen.loadImage("nl_1.png"), GameConfig.hudRects[2][0], GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - GameScreen.loadImage("nl_1.png").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }
            if (shieldFrame == 1) {
                this.graphics.drawImage(GameScreen.loadImage("nl_2.png"), GameConfig.hudRects[2][0], GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - GameScreen.loadImage("nl_1.png").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }
            if (shieldFrame == 2) {
                this.graphics.drawImage(GameScreen.loadImage("nl_3.png"), GameConfig.hudRects[2][0], GameConfig.hudRects[2][1] + (GameConfig.hudRects[2][3] - GameScreen.loadImage("nl_1.png").getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }

            shieldFrame++;
            if (shieldFrame > 2) {
                shieldFrame = 0;
            }
        }
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Stage mode draws two 16-pixel cells of sz1.png: cell stage / 5 + 1 at x 150 and cell
        // stage % 5 + 1 at x 172. Stage 7 shows cells 2 and 3.
        if (GameConfig.stageMode) {

            this.graphics.drawImage(GameScreen.loadImage("hg.png"), 160, 470, Graphics.LEFT | Graphics.TOP);
            this.graphics.setClip(150, 464, 16, 16);
            this.graphics.drawImage(GameScreen.loadImage("sz1.png"), 150 - (16 * (stage / 5 + 1)), 464, Graphics.LEFT | Graphics.TOP);
            this.graphics.setClip(172, 464, 16, 16);
            this.graphics.drawImage(GameScreen.loadImage("sz1.png"), 172 - (16 * (stage % 5 + 1)), 464, Graphics.LEFT | Graphics.TOP);
        }
        int sum = 0;

        for (int i = 0; i < this.escapedPerWave.length; i++) {
            sum += this.escapedPerWave[i];
        }
        int remaining = this.totalEnemies - sum;
        if (remaining <= 0) {
            remaining = 0;
        }
        sum = 0;

        int digitHeight = GameScreen.loadImage("sz1.png").getHeight();

        String numberStr = String.valueOf(remaining);

        for (int i1 = 0; i1 < numberStr.length(); i1++) {
            String digitStr = numberStr.substring(i1, i1 + 1);

            int spriteWidth = GameConfig.digitBounds[Integer.parseInt(digitStr)][1] - GameConfig.digitBounds[Integer.parseInt(digitStr)][0];
            sum += spriteWidth;
        }
        for (int i3 = 0; i3 < numberStr.length(); i3++) {
            String digitStr = numberStr.substring(i3, i3 + 1);

            int spriteWidth = GameConfig.digitBounds[Integer.parseInt(digitStr)][1] - GameConfig.digitBounds[Integer.parseInt(digitStr)][0];
            this.graphics.setClip(GameConfig.screenWidth - sum, GameConfig.screenHeight - digitHeight - 160, spriteWidth, digitHeight);
            this.graphics.drawImage(GameScreen.loadImage("sz1.png"), GameConfig.screenWidth - sum - GameConfig.digitBounds[Integer.parseInt(digitStr)][0],
                    GameConfig.screenHeight - digitHeight - 160, Graphics.LEFT | Graphics.TOP);
            sum -= spriteWidth;
        }

        int rowY = GameScreen.loadImage("t.png").getHeight() + 5;
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.drawImage(GameScreen.loadImage("jb.png"), 0, rowY, Graphics.LEFT | Graphics.TOP);
        int rowX = GameScreen.loadImage("jb.png").getWidth();
        // Money and exp use sz2.png digits, each a tenth of its width, vertically centred on their
        // icons.
        String goldStr = String.valueOf(this.baseMoney + this.moneyGained);
        int smallDigitsWidth = GameScreen.loadImage("sz2.png").getWidth();
        int smallDigitsHeight = GameScreen.loadImage("sz2.png").getHeight();
        int digitOffsetY = (GameScreen.loadImage("jb.png").getHeight() - GameScreen.loadImage("sz2.png").getHeight()) / 2;
        for (int i = 0; i < goldStr.length(); i++) {
            String digitStr = goldStr.substring(i, i + 1);
            this.graphics.setClip(rowX + i * smallDigitsWidth / 10, rowY + digitOffsetY, smallDigitsWidth / 10, smallDigitsHeight);
            this.graphics.drawImage(GameScreen.loadImage("sz2.png"), rowX + i * smallDigitsWidth / 10 - (Integer.parseInt(digitStr) * smallDigitsWidth / 10), rowY + digitOffsetY, Graphics.LEFT | Graphics.TOP);
        }
        int goldWidth = goldStr.length() * smallDigitsWidth / 10;
        int paddingAfterGold = 20;

        // Exp starts 20 pixels after the money digits.
        rowX += goldWidth + paddingAfterGold;

        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        this.graphics.drawImage(GameScreen.loadImage("jy.png"), rowX, rowY, Graphics.LEFT | Graphics.TOP);

        rowX += GameScreen.loadImage("jy.png").getWidth();
        String expStr = String.valueOf(this.baseExp + this.expGained);
        digitOffsetY = (GameScreen.loadImage("jy.png").getHeight() - GameScreen.loadImage("sz2.png").getHeight()) / 2;
        for (int i = 0; i < expStr.length(); i++) {

            String digitStr = expStr.substring(i, i + 1);
            this.graphics.setClip(rowX + i * smallDigitsWidth / 10, rowY + digitOffsetY, smallDigitsWidth / 10, smallDigitsHeight);

            this.graphics.drawImage(GameScreen.loadImage("sz2.png"), rowX + i * smallDigitsWidth / 10 - (Integer.parseInt(digitStr) * smallDigitsWidth / 10), rowY + digitOffsetY, Graphics.LEFT | Graphics.TOP);

        }

    }

    /**
     * Wraps a dialogue line by character count and draws it in white from y 350. Every character
     * is assumed to be as wide as one sample wide character. The usable width is the dhk box width
     * less the bos portrait width and 20. Text starts after the rentou portrait for odd line
     * indices and at popupX + 20 for even ones.
     */
    private void drawDialogue(String string) {
        int[] mTextPosition = new int[4];
        mTextPosition[1] = 350;
        int mDhk_W = GameScreen.loadImage("dhk.png").getWidth();
        int mDhk_H = GameScreen.loadImage("dhk.png").getHeight();
        if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0) {

            if (this.bossLineIndex % 2 == 1) {
                mTextPosition[0] = (this.popupX + 20 + (GameScreen.loadImage("rentou.png").getWidth()));
            }

            if (this.bossLineIndex % 2 == 0) {
                mTextPosition[0] = (this.popupX + 20);
            }

        }
        if (Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 1) {

            if (this.playerLineIndex % 2 == 1) {
                mTextPosition[0] = (this.popupX + 20 + (GameScreen.loadImage("rentou.png").getWidth()));
            }
            if (this.playerLineIndex % 2 == 0) {
                mTextPosition[0] = (this.popupX + 20);
            }

        }
        mTextPosition[2] = (mDhk_W - GameScreen.loadImage("bos.png").getWidth() - 20);
        mTextPosition[3] = (mDhk_H - 40);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int charWidth = font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);

        int charsPerLine = mTextPosition[2] / charWidth;
        int totalChars = string.length();
        int lineCount = totalChars / charsPerLine;
        // Rounds up: width 200 and characters 12 wide give 16 per row. A 40-character line gives 2
        // rows, and since 32 < 40 a third row of 8 is added.
        if (lineCount * charsPerLine < totalChars) {
            lineCount++;
        }
        String[] lines = new String[lineCount];
        for (int i2 = 0; i2 < lines.length; i2++) {
            if (i2 == lines.length - 1) {
                lines[i2] = string.substring(i2 * charsPerLine);
            } else {
                lines[i2] = string.substring(i2 * charsPerLine, (i2 + 1) * charsPerLine);
            }
        }
        this.graphics.setFont(font);
        this.graphics.setColor(0xffffff);

        // The clip height works out to the full dhk height.
        this.graphics.setClip(mTextPosition[0], mTextPosition[1], mTextPosition[2], mTextPosition[3] + 40);
        for (int i2 = 0; i2 < lines.length; i2++) {
            this.graphics.drawString(lines[i2], mTextPosition[0], mTextPosition[1] + (i2 * font.getHeight()), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Scrolls the background tile down one pixel per call. bgScroll stays between 1 - tile height
     * and 0: with a 300-pixel tile it goes from 1 to -299, then -298 up to 0, and wraps again.
     * Copies are drawn from there, one every tile height, down to y 480.
     */
    private void drawBackground() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.bgScroll++;
        if (this.bgScroll > 0) {
            this.bgScroll -= GameScreen.loadImage(bg).getHeight();
        }
        for (int y = this.bgScroll; y <= 480; y += GameScreen.loadImage(bg).getHeight()) {
            this.graphics.drawImage(GameScreen.loadImage(bg), 0, y, 20);
        }
    }

    /**
     * Fills the screen with black before each frame's drawing.
     */
    private void clearScreen() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

    }

    /**
     * Speed from the type's table at this.level, or 0 for other types; level must be set first.
     */
    private int getSpeed(int type) {
        int value = 0;
        if (type == 1) {
            value = GameConfig.ship1Speed[this.level];

        } else if (type == 2) {
            value = GameConfig.ship2Speed[this.level];
        } else if (type == 3) {
            value = GameConfig.ship3Speed[this.level];
        }
        return value;
    }

    /**
     * Energy capacity from the type's table at this.level, or 0 for other types.
     */
    private int getMaxEnergy(int type) {
        int value = 0;
        if (type == 1) {
            value = GameConfig.ship1Energy[this.level];
        } else if (type == 2) {
            value = GameConfig.ship2Energy[this.level];
        } else if (type == 3) {
            value = GameConfig.ship3Energy[this.level];

        }
        return value;
    }

    /**
     * Returns the highest index whose threshold exp strictly exceeds, stopping at the first
     * threshold it does not exceed. With thresholds {0, 100, 300}: exp 0 gives 0, 150 gives 1, 300
     * gives 1 and 301 gives 2. It is static so drawResult can use it on the stored exp; an unknown
     * type gives 0.
     */
    static int getLevel(int type, int exp) {
        int level = 0;
        int[] levels = null;
        if (type == 1) {

            levels = GameConfig.ship1LevelExp;
        } else if (type == 2) {

            levels = GameConfig.ship2LevelExp;
        } else if (type == 3) {
            levels = GameConfig.ship3LevelExp;
        }

        if (levels != null) {

            for (int i = 0; i < levels.length; i++) {

                if (exp > levels[i]) {
                    level = i;
                } else {
                    break;
                }

            }

        }
        return level;

    }

    /**
     * Returns 0 to bound - 1: >>> 1 clears the sign bit so % cannot go negative. bound must be
     * positive, because % throws ArithmeticException for 0.
     */
    private int randomInt(int bound) {
        return (this.random.nextInt() >>> 1) % bound;
    }

    /**
     * Integer square root, rounded down and computed bit by bit. For 1600 it gives 40, and for 10
     * it gives 3.
     */
    private static long isqrt(long value) {
        long root = 0L;
        // bit starts at 2^62, the highest power of four a long holds, and moves down two bits each
        // step. Each step tries to add the next result bit, and subtracts its contribution from
        // value when it fits.
        for (long bit = 4611686018427387904L; bit > 0L; bit >>= 2) {
            long trial = root + bit;
            if (value >= trial) {
                value -= trial;
                root = trial + bit >> 1;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

}
