/*
 * Runs the title-menu canvas screen: the main menu, a scrolling help list, a sound toggle, a
 * typed-out about text, a two-option mode picker and a paid activation flow by two SMS messages.
 * Key presses and touches go through the mirrored handlers keyPressed and pointerPressed, which
 * change screenState, the cursor indices and shared GameConfig flags. paintScreen draws whatever
 * screenState selects, and it also moves the activation state machine forward one step per frame.
 * The persistent store counts successful sends under "gk_jh", and a count of at least 2 lets New
 * Game and Continue skip activation.
 */
package app.battle;

import com.ophyer.SmsSender;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Every input handler and paintScreen branches on screenState: 0 main menu, 1 help list, 2 sound,
 * 3 about, 4 mode choice, 5 a prompt screen, 10 and 11 activation started from New Game and from
 * Continue.
 */
public final class GameMenuScreen extends GameScreen {
    /**
     * Created on the first confirm in the activation prompt and reused for the second send.
     */
    private SmsSender smsSender;

    /**
     * Rows are {x, y, width, height} for the six main-menu items, top to bottom. Their count also
     * sets the wrap-around range of menuIndex.
     */
    private int[][] buttonBounds = new int[][]{{125, 207, 106, 23}, {125, 247, 106, 23}, {125, 295, 106, 23}, {125, 340, 106, 23}, {125, 384, 106, 23}, {125, 429, 106, 23}};
    /**
     * Help text in which each '#' ends a line. The constructor wraps it into wrappedLines, and a
     * segment holding only a full-width space gives a blank line.
     */
    private String helpText = "按键说明#1.母舰移动：导航键与2、4、6、8键#2.系统菜单：战斗中左软键#3.发射怪物：数字键5键#4.选择怪物：战斗中数字键1、3键切换#5.母舰特技：按数字键9发动技能#　#胜利条件：#飞碟移动到屏幕下方视线外，屏幕右下角数字即减少1，消灭此关的所有飞碟，使屏幕右下角数字大于0，即胜利过关。反之，当此数字为0，即失败。#　#母舰与怪物配置#每关战斗开始前，需要选择战斗的母舰和搭载的怪物。在母舰配置界面中，使用上下键移动标注到母舰和怪物位置，左右键配置母舰和怪物数量。#　#关于母舰特技：#每架母舰有自身独特的技能，按数字9键使用，使用时雷达圈会张开，在雷达圈内特技才有效，但同时会消耗母舰的能量。#1.红色母舰：在雷达圈范围内的敌方飞碟速减半。#2.蓝色母舰：在雷达圈范围内的我方怪物攻击力提升，提升大小视等级而定。#3.迷之母舰：在雷达圈范围内的敌方飞碟停止移动。#";
    private String[] wrappedLines = null;
    private Font font = null;
    /**
     * About text, also '#'-separated, revealed one character per frame in state 3.
     */
    private String aboutText = "游戏名称：异星保卫战#版本：v1.0.0#版权所有：示例游戏工作室#客服电话：000-00000000";
    /**
     * {x, y, width, height} of the text box used by the help list and the about text.
     */
    private int[] textArea = {20, 94, 310, 280};
    /**
     * Largest top-line index for the help list. It stays 0 when every wrapped line fits.
     */
    private int maxListScroll = 0;
    private int listScroll = 0;
    private int visibleLines = 0;
    /**
     * Top-left position handed to the scroll indicator in state 1.
     */
    private int[] scrollBarPos = {340, 93};
    private int reserved1 = 0;
    private int reserved2 = 0;
    /**
     * Current sub-screen. -1 is set after a completed activation and matches no branch in either
     * input handler.
     */
    private int screenState = 0;
    private int menuIndex = 0;
    /**
     * Mode choice, 0 or 1, toggled in state 4 and read by New Game to set GameConfig.firstMode.
     */
    private int optionIndex = 0;
    private int lineHeight;
    /**
     * Touch rectangles, built on the first paint and registered with setTouchAreas. Their row
     * indices are the area numbers tested in pointerPressed.
     */
    private int[][] keyBounds = null;
    /**
     * Number of about-text characters drawn. It grows by one each paint, is capped at the text
     * length and is reset on entering the about screen.
     */
    private int revealCount;
    /**
     * Upward pixel offset of the about text, moved one lineHeight per key press.
     */
    private int textScrollY = 0;
    private int reserved3 = 0;
    /**
     * Result of the last SMS send: 0 not yet handled, 1 sent, 2 failed. The paint steps read it
     * and clear it.
     */
    private int smsResult = 0;
    private int frameCount = 0;
    /**
     * Vertical offset of the text in showMessage. It only goes down (more negative) and is reset
     * to 0 once the text has scrolled far enough.
     */
    private int scrollOffset = 0;
    /**
     * Activation state: 0 prompt, 1 and 3 waiting on a send result, 2 sending the second message,
     * 4 success, 9 failure.
     */
    private int activationStep = 0;

    public GameMenuScreen() {
        String[] helpLines;
        int i;
        // Small system font, shared by help, about and message drawing. Its height is cached as
        // lineHeight.
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        // The width of one wide CJK glyph is taken as the width of every character, so a line is
        // cut by character count rather than by measured width.
        char[] measureChar = "御".toCharArray();
        int charWidth = font.charsWidth(measureChar, 0, measureChar.length);
        // Characters per wrapped line. For example, a glyph width of 12 gives 310 / 12 = 25.
        int charsPerLine = textArea[2] / charWidth;
        helpLines = DrawUtil.splitString(helpText, "#");
        Vector lineVector = new Vector();
        i = 0;
        while (i < helpLines.length) {
            // Each segment is cut into chunks of charsPerLine characters. With 25 per line, a
            // 60-character segment gives lines of 25, 25 and 10. A segment of length zero adds no
            // line.
            while (helpLines[i].length() > 0) {
                // A segment of exactly charsPerLine characters takes the else branch. It is added
                // whole, and the empty remainder ends the loop.
                if (helpLines[i].length() < charsPerLine) {
                    lineVector.addElement(helpLines[i]);
                    helpLines[i] = "";
                } else {
                    lineVector.addElement(helpLines[i].substring(0, charsPerLine));
                    helpLines[i] = helpLines[i].substring(charsPerLine);
                }
            }
            i++;
        }
        // Copies the Vector into a plain array so paintScreen can index it directly.
        this.wrappedLines = new String[lineVector.size()];
        i = 0;
        while (i < wrappedLines.length) {
            this.wrappedLines[i] = (String) lineVector.elementAt(i);
            i++;
        }
        lineVector.removeAllElements();
        // Lines that fit in the 280-pixel box. At a font height of 14 this is 20, so 30 wrapped
        // lines give maxListScroll 10.
        visibleLines = (textArea[3] / font.getHeight());
        if (visibleLines < wrappedLines.length) {
            maxListScroll = (wrappedLines.length - visibleLines);
        }
    }

    /**
     * Key input for the current sub-screen. Game actions move cursors, and the raw code -7 acts as
     * back on the sub-screens. In the activation screens, -6 confirms and -7 cancels.
     */
    public final void keyPressed(int keyCode) {
        if (screenState == 0) {
            // Down and up move the menu cursor with wrap-around, so down on the last item goes to
            // the first.
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.DOWN) {
                menuIndex++;
                if (menuIndex > buttonBounds.length - 1) {
                    menuIndex = 0;
                }
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.UP) {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = buttonBounds.length - 1;
                }
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.FIRE) {
                if (menuIndex == 0) {
                    if (keyCode == -6 || ((Canvas) canvas).getGameAction(keyCode) == Canvas.FIRE) {
                        // optionIndex is only changed in state 4, so with that screen unvisited
                        // New Game starts with firstMode true.
                        if (optionIndex == 0) {
                            GameConfig.firstMode = true;
                        } else {
                            GameConfig.firstMode = false;
                        }
                        GameConfig.newGame = true;
                        if (true != false) {
                            // Resets the saved progress keys to "0" and "fys" to "6", then save
                            // persists them before the activation count is read.
                            MainMID.store.set("g0_g", "0");
                            MainMID.store.set("g1_g", "0");
                            MainMID.store.set("g2_g", "0");
                            MainMID.store.set("g3_g", "0");
                            MainMID.store.set("g4_g", "0");
                            MainMID.store.set("g5_g", "0");
                            MainMID.store.set("g6_g", "0");
                            MainMID.store.set("g7_g", "0");
                            MainMID.store.set("g8_g", "0");
                            MainMID.store.set("g9_g", "0");
                            MainMID.store.set("mj_m_jh", "0");
                            MainMID.store.set("exp", "0");
                            MainMID.store.set("b_money", "0");
                            MainMID.store.set("gk_curr", "0");
                            MainMID.store.set("mj_zc_m", "0");
                            MainMID.store.set("fys", "6");
                            MainMID.store.save();
                        }
                        // two activation messages have been sent already
                        if (Integer.parseInt(MainMID.store.get("gk_jh")[0]) >= 2) {
                            // Already activated: a new game opens the tutorial view when the
                            // current level is 0, and the config view otherwise. The return keeps
                            // screenState from changing.
                            boolean firstLevel = Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0;
                            if (firstLevel) {
                                DrawUtil.showJiaoXueView(graphics, canvas);
                            } else {
                                DrawUtil.showConfigView(graphics, canvas);
                            }
                            return;
                        }
                        // Not activated yet. State 10 shows the activation prompt, and after both
                        // messages succeed a confirm leads to the same tutorial or config choice.
                        screenState = 10;
                    }
                } else if (menuIndex == 1) {
                    // Continue uses the same activation check but keeps the saved progress. It
                    // clears newGame and opens the config view, or starts activation in state 11.
                    if (Integer.parseInt(MainMID.store.get("gk_jh")[0]) >= 2) {
                        GameConfig.newGame = false;
                        DrawUtil.showConfigView(graphics, canvas);
                        return;
                    }
                    screenState = 11;
                    return;
                } else if (menuIndex == 2) {
                    screenState = 1;
                } else if (menuIndex == 3) {
                    screenState = 2;
                } else if (menuIndex == 4) {
                    screenState = 3;
                    // Restarting the count makes the about text type itself out again on every
                    // visit.
                    revealCount = 0;
                } else if (menuIndex == 5) {
                    // Stops the game runner, releases the canvas and stops the music before asking
                    // the MIDlet to exit.
                    GameRunner.shutdown();
                    canvas.release();
                    AudioHolder.player.stop();
                    canvas.midlet.exit();
                }
            }
        } else if (screenState == 1) {
            // Help list scrolls one wrapped line per press, clamped to 0..maxListScroll.
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.DOWN) {
                listScroll++;
                if (listScroll > maxListScroll) {
                    listScroll = maxListScroll;
                }
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.UP) {
                listScroll--;
                if (listScroll < 0) {
                    listScroll = 0;
                }
            }
            if (keyCode == -7) {
                screenState = 0;
            }
        } else if (screenState == 2) {
            if (keyCode == -7) {
                screenState = 0;
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.FIRE) {
                // Turning sound on always restarts music track 0, and turning it off stops the
                // player.
                GameConfig.soundOn = !GameConfig.soundOn;
                if (GameConfig.soundOn) {
                    GameConfig.musicTrack = 0;
                    AudioHolder.player.load(GameConfig.musicTrack);
                    AudioHolder.player.play();
                } else {
                    AudioHolder.player.stop();
                }
            }
        } else if (screenState == 3) {
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.DOWN) {
                // About text scrolls by whole lines and is clamped to seven lines. With lineHeight
                // 14 the limit is 98 pixels.
                textScrollY += lineHeight;
                if (textScrollY > 7 * lineHeight) {
                    textScrollY = 7 * lineHeight;
                }
                System.out.println(new StringBuffer().append("curr_Move1:").append(0).append("all_Move1:").append(0).toString());
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.UP) {
                textScrollY -= lineHeight;
                if (textScrollY < 0) {
                    textScrollY = 0;
                }
            }
            if (keyCode == -7) {
                screenState = 0;
            }
        } else if (screenState == 4) {
            // Two-entry mode cursor that wraps both ways.
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.DOWN) {
                optionIndex++;
                if (optionIndex > 1) {
                    optionIndex = 0;
                }
            }
            if (((Canvas) canvas).getGameAction(keyCode) == Canvas.UP) {
                optionIndex--;
                if (optionIndex < 0) {
                    optionIndex = 1;
                }
            }
            if (keyCode == -7) {
                screenState = 0;
            }
        } else if (screenState == 5) {
            // In state 5, -6 opens the tutorial view and -7 opens the config view.
            if (keyCode == -6) {
                DrawUtil.showJiaoXueView(graphics, canvas);
            }
            if (keyCode == -7) {
                DrawUtil.showConfigView(graphics, canvas);
                return;
            }
        } else if (screenState == 10 || screenState == 11) {
            // Input is only read at step 0. Cancel returns to the menu and restarts menu music if
            // sound is on.
            if (activationStep == 0) {
                if (keyCode == -7) {
                    if (GameConfig.soundOn) {
                        GameConfig.musicTrack = 0;
                        AudioHolder.player.load(GameConfig.musicTrack);
                        AudioHolder.player.play();
                    }
                    screenState = 0;
                } else if (keyCode == -6) {
                    // The step is set before sending, so the next paint finds step 1 and acts on
                    // smsResult.
                    activationStep = 1;
                    if (smsSender == null) {
                        smsSender = new SmsSender(canvas.midlet);
                    }
                    if (smsSender.send()) {
                        smsResult = 1;
                    } else {
                        smsResult = 2;
                    }
                }
            }
            // After both sends succeed, confirm in the New Game flow picks the tutorial or config
            // view from the saved level. screenState -1 then stops any further menu input.
            if (activationStep == 4 && screenState == 10 && keyCode == -6) {
                boolean firstLevel = Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0;
                if (firstLevel) {
                    DrawUtil.showJiaoXueView(graphics, canvas);
                } else {
                    DrawUtil.showConfigView(graphics, canvas);
                }
                screenState = -1;
            }
            // In the Continue flow any key at step 4 opens the config view as a continued game.
            if (activationStep == 4 && screenState == 11) {
                GameConfig.newGame = false;
                DrawUtil.showConfigView(graphics, canvas);
            }
            // After a failure, any key resets the flow and returns to the main menu, so activation
            // can be tried again.
            if (activationStep == 9) {
                activationStep = 0;
                screenState = 0;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void init() {
    }

    /**
     * Touch counterpart of keyPressed. Touch area 0 acts as up, 1 as down, 5 as select, 7 as back,
     * 8 as confirm and 9 as cancel in activation. The areas exist only after paintScreen has run
     * once.
     */
    public final void pointerPressed(int x, int y) {
        int[] touched = this.getTouchedAreas(x, y);
        if (this.screenState == 0) {
            if (isTouched(touched, 1)) {
                ++this.menuIndex;
                if (this.menuIndex > this.buttonBounds.length - 1) {
                    this.menuIndex = 0;
                }
            }

            if (isTouched(touched, 0)) {
                --this.menuIndex;
                if (this.menuIndex < 0) {
                    this.menuIndex = this.buttonBounds.length - 1;
                }
            }

            if (isTouched(touched, 5)) {
                if (this.menuIndex == 0) {
                    if (isTouched(touched, 5)) {
                        if (this.optionIndex == 0) {
                            GameConfig.firstMode = true;
                        } else {
                            GameConfig.firstMode = false;
                        }

                        GameConfig.newGame = true;
                        // Same progress reset as the key path. On a new game, every key from g0_g
                        // to mj_zc_m is set back to "0".
                        boolean resetProgress = true;
                        if (resetProgress) {
                            MainMID.store.set("g0_g", "0");
                            MainMID.store.set("g1_g", "0");
                            MainMID.store.set("g2_g", "0");
                            MainMID.store.set("g3_g", "0");
                            MainMID.store.set("g4_g", "0");
                            MainMID.store.set("g5_g", "0");
                            MainMID.store.set("g6_g", "0");
                            MainMID.store.set("g7_g", "0");
                            MainMID.store.set("g8_g", "0");
                            MainMID.store.set("g9_g", "0");
                            MainMID.store.set("mj_m_jh", "0");
                            MainMID.store.set("exp", "0");
                            MainMID.store.set("b_money", "0");
                            MainMID.store.set("gk_curr", "0");
                            MainMID.store.set("mj_zc_m", "0");
                            MainMID.store.set("fys", "6");
                            MainMID.store.save();
                        }

                        // Both outcomes reach the return below, so a touch on New Game never falls
                        // through to the other menu items.
                        if (Integer.parseInt(MainMID.store.get("gk_jh")[0]) >= 2) {
                            boolean firstLevel = Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0;
                            if (firstLevel) {
                                DrawUtil.showJiaoXueView(this.graphics, this.canvas);
                            } else {
                                DrawUtil.showConfigView(this.graphics, this.canvas);
                            }
                        } else {
                            this.screenState = 10;
                        }

                        return;
                    }
                } else if (this.menuIndex == 1) {
                    if (Integer.parseInt(MainMID.store.get("gk_jh")[0]) >= 2) {
                        GameConfig.newGame = false;
                        DrawUtil.showConfigView(this.graphics, this.canvas);
                    } else {
                        this.screenState = 11;
                    }

                    return;
                } else if (this.menuIndex == 2) {
                    this.screenState = 1;
                } else if (this.menuIndex == 3) {
                    this.screenState = 2;
                } else if (this.menuIndex == 4) {
                    this.screenState = 3;
                    this.revealCount = 0;
                } else if (this.menuIndex == 5) {
                    GameRunner.shutdown();
                    this.canvas.release();
                    AudioHolder.player.stop();
                    this.canvas.midlet.exit();
                }
            }
        } else if (this.screenState == 1) {
            if (isTouched(touched, 1)) {
                ++this.listScroll;
                if (this.listScroll > this.maxListScroll) {
                    this.listScroll = this.maxListScroll;
                }
            }

            if (isTouched(touched, 0)) {
                --this.listScroll;
                if (this.listScroll < 0) {
                    this.listScroll = 0;
                }
            }

            if (isTouched(touched, 7)) {
                this.screenState = 0;
            }
        } else if (this.screenState == 2) {
            if (isTouched(touched, 7)) {
                this.screenState = 0;
            }

            if (isTouched(touched, 5)) {
                GameConfig.soundOn = !GameConfig.soundOn;
                if (GameConfig.soundOn) {
                    GameConfig.musicTrack = 0;
                    AudioHolder.player.load(GameConfig.musicTrack);
                    AudioHolder.player.play();
                } else {
                    AudioHolder.player.stop();
                }
            }
        } else if (this.screenState == 3) {
            // The about screen has no touch scrolling, only back.
            if (isTouched(touched, 7)) {
                this.screenState = 0;
            }
        } else if (this.screenState == 4) {
            if (isTouched(touched, 1)) {
                ++this.optionIndex;
                if (this.optionIndex > 1) {
                    this.optionIndex = 0;
                }
            }

            if (isTouched(touched, 0)) {
                --this.optionIndex;
                if (this.optionIndex < 0) {
                    this.optionIndex = 1;
                }
            }

            if (isTouched(touched, 7)) {
                this.screenState = 0;
            }
        } else if (this.screenState == 5) {
            // Unlike the key path, a touch in state 5 only offers the config view.
            if (isTouched(touched, 7)) {
                DrawUtil.showConfigView(this.graphics, this.canvas);
            }
        } else if (this.screenState == 10 || this.screenState == 11) {
            if (this.activationStep == 0) {
                if (isTouched(touched, 9)) {
                    if (GameConfig.soundOn) {
                        GameConfig.musicTrack = 0;
                        AudioHolder.player.load(GameConfig.musicTrack);
                        AudioHolder.player.play();
                    }

                    this.screenState = 0;
                } else if (isTouched(touched, 8)) {
                    this.activationStep = 1;
                    if (this.smsSender == null) {
                        this.smsSender = new SmsSender(this.canvas.midlet);
                    }

                    if (this.smsSender.send()) {
                        this.smsResult = 1;
                    } else {
                        this.smsResult = 2;
                    }
                }
            }

            // Same step-4 exits as in keyPressed, with area 8 taking the place of the -6 key.
            if (this.activationStep == 4 && this.screenState == 10 && isTouched(touched, 8)) {
                boolean firstLevel = Integer.parseInt(MainMID.store.get("gk_curr")[0]) == 0;
                if (firstLevel) {
                    DrawUtil.showJiaoXueView(this.graphics, this.canvas);
                } else {
                    DrawUtil.showConfigView(this.graphics, this.canvas);
                }

                this.screenState = -1;
            }

            if (this.activationStep == 4 && this.screenState == 11) {
                GameConfig.newGame = false;
                DrawUtil.showConfigView(this.graphics, this.canvas);
            }

            if (this.activationStep == 9) {
                this.activationStep = 0;
                this.screenState = 0;
            }
        }

    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * Draws one frame. It clears to black, draws the state's background and the on-screen keypad,
     * then draws the sub-screen content. A step of the activation flow may also advance here.
     */
    public final void paintScreen() {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (this.screenState == 0) {
            // Anchor 20 is TOP|LEFT. The sub-screens below 10 share the b1/bt_1 background, and
            // the activation states draw only over black.
            this.graphics.drawImage(loadImage("fm.png"), 0, 0, 20);
        } else if (this.screenState < 10) {
            this.graphics.drawImage(loadImage("b1.png"), 0, 88, 20);
            this.graphics.drawImage(loadImage("bt_1.png"), 0, 0, 20);
        }

        // Anchor 36 is BOTTOM|LEFT, so the keypad image sits on the bottom edge of the screen.
        this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, 36);
        if (this.keyBounds == null) {
            this.keyBounds = new int[10][4];
            // Rows are {x, y, width, height}, and each row's index is the area number tested by
            // isTouched.
            this.keyBounds[0] = new int[]{65, 484, 64, 63};
            this.keyBounds[1] = new int[]{67, 581, 60, 62};
            this.keyBounds[2] = new int[]{3, 535, 60, 67};
            this.keyBounds[3] = new int[]{130, 533, 68, 71};
            this.keyBounds[4] = new int[]{71, 530, 56, 63};
            this.keyBounds[5] = new int[]{203, 530, 69, 70};
            this.keyBounds[6] = new int[]{278, 530, 69, 70};
            this.keyBounds[7] = new int[]{310, 459, 49, 30};
            this.keyBounds[8] = new int[]{1, 609, 65, 33};
            this.keyBounds[9] = new int[]{295, 609, 65, 33};
            this.setTouchAreas(this.keyBounds);
        }

        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (this.screenState == 0) {
            // Each item draws its normal image, or its highlighted image when selected, centred in
            // its row. A 80-pixel-wide image in row 0 lands at x = 125 + (106 - 80) / 2 = 138.
            if (this.menuIndex != 0) {
                this.graphics.drawImage(loadImage("ws_1.png"), this.buttonBounds[0][0] + (this.buttonBounds[0][2] - loadImage("ws_1.png").getWidth()) / 2, this.buttonBounds[0][1] + (this.buttonBounds[0][3] - loadImage("ws_1.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_1.png"), this.buttonBounds[0][0] + (this.buttonBounds[0][2] - loadImage("w_1.png").getWidth()) / 2, this.buttonBounds[0][1] + (this.buttonBounds[0][3] - loadImage("w_1.png").getHeight()) / 2, 20);
            }

            if (this.menuIndex != 1) {
                this.graphics.drawImage(loadImage("ws_2.png"), this.buttonBounds[1][0] + (this.buttonBounds[1][2] - loadImage("ws_2.png").getWidth()) / 2, this.buttonBounds[1][1] + (this.buttonBounds[1][3] - loadImage("ws_2.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_2.png"), this.buttonBounds[1][0] + (this.buttonBounds[1][2] - loadImage("w_2.png").getWidth()) / 2, this.buttonBounds[1][1] + (this.buttonBounds[1][3] - loadImage("w_2.png").getHeight()) / 2, 20);
            }

            if (this.menuIndex != 2) {
                this.graphics.drawImage(loadImage("ws_3.png"), this.buttonBounds[2][0] + (this.buttonBounds[2][2] - loadImage("ws_3.png").getWidth()) / 2, this.buttonBounds[2][1] + (this.buttonBounds[2][3] - loadImage("ws_3.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_3.png"), this.buttonBounds[2][0] + (this.buttonBounds[2][2] - loadImage("w_3.png").getWidth()) / 2, this.buttonBounds[2][1] + (this.buttonBounds[2][3] - loadImage("w_3.png").getHeight()) / 2, 20);
            }

            if (this.menuIndex != 3) {
                this.graphics.drawImage(loadImage("ws_4.png"), this.buttonBounds[3][0] + (this.buttonBounds[3][2] - loadImage("ws_4.png").getWidth()) / 2, this.buttonBounds[3][1] + (this.buttonBounds[3][3] - loadImage("ws_4.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_4.png"), this.buttonBounds[3][0] + (this.buttonBounds[3][2] - loadImage("w_4.png").getWidth()) / 2, this.buttonBounds[3][1] + (this.buttonBounds[3][3] - loadImage("w_4.png").getHeight()) / 2, 20);
            }

            if (this.menuIndex != 4) {
                this.graphics.drawImage(loadImage("ws_7.png"), this.buttonBounds[4][0] + (this.buttonBounds[4][2] - loadImage("ws_7.png").getWidth()) / 2, this.buttonBounds[4][1] + (this.buttonBounds[4][3] - loadImage("ws_7.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_7.png"), this.buttonBounds[4][0] + (this.buttonBounds[4][2] - loadImage("w_7.png").getWidth()) / 2, this.buttonBounds[4][1] + (this.buttonBounds[4][3] - loadImage("w_7.png").getHeight()) / 2, 20);
            }

            if (this.menuIndex != 5) {
                this.graphics.drawImage(loadImage("ws_5.png"), this.buttonBounds[5][0] + (this.buttonBounds[5][2] - loadImage("ws_5.png").getWidth()) / 2, this.buttonBounds[5][1] + (this.buttonBounds[5][3] - loadImage("ws_5.png").getHeight()) / 2, 20);
            } else {
                this.graphics.drawImage(loadImage("w_5.png"), this.buttonBounds[5][0] + (this.buttonBounds[5][2] - loadImage("w_5.png").getWidth()) / 2, this.buttonBounds[5][1] + (this.buttonBounds[5][3] - loadImage("w_5.png").getHeight()) / 2, 20);
            }
        }

        if (this.screenState == 1) {
            this.graphics.setColor(16777215);
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.setFont(this.font);
            // Anchor 3 is HCENTER|VCENTER, centring the title at (180, 40). an_1 sits flush with
            // the right edge at y 460, near touch area 7.
            this.graphics.drawImage(loadImage("w_31.png"), 180, 40, 3);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth - loadImage("an_1.png").getWidth(), 460, 20);

            // Draws at most visibleLines lines, starting at listScroll, one font height apart from
            // the top of textArea.
            for (int lineIndex = this.listScroll; lineIndex < this.wrappedLines.length && lineIndex - this.listScroll <= this.visibleLines - 1; ++lineIndex) {
                this.graphics.drawString(this.wrappedLines[lineIndex], this.textArea[0], this.textArea[1] + (lineIndex - this.listScroll) * this.font.getHeight(), 20);
            }

            DrawUtil.drawScrollIndicator(this.graphics, this.scrollBarPos[0], this.scrollBarPos[1], 0, 0, this.listScroll, this.maxListScroll, loadImage("gd_1.png"), loadImage("gd_2.png"));
        }

        if (this.screenState == 2) {
            this.graphics.setColor(16777215);
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("w_41.png"), 180, 40, 3);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth - loadImage("an_1.png").getWidth(), 460, 20);
            this.graphics.drawImage(loadImage("an_2.png"), 90, 170, 20);
            // The sound state icon is drawn 5 pixels right of the an_2 image.
            if (!GameConfig.soundOn) {
                this.graphics.drawImage(loadImage("sy_2.png"), 95 + loadImage("an_2.png").getWidth(), 180, 20);
            } else {
                this.graphics.drawImage(loadImage("sy_1.png"), 95 + loadImage("an_2.png").getWidth(), 180, 20);
            }
        }

        if (this.screenState == 3) {
            this.graphics.setColor(16777215);
            this.graphics.setFont(this.font);
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("wz11_1.png"), 180, 40, 3);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth - loadImage("an_1.png").getWidth(), 460, 20);
            String text = this.aboutText;
            this.graphics.setFont(this.font);
            // The clip keeps the scrolled about text inside textArea.
            this.graphics.setClip(this.textArea[0], this.textArea[1], this.textArea[2], this.textArea[3]);
            int index = 0;
            int drawX = this.textArea[0];
            int drawY = this.textArea[1];
            // the text is revealed one character per frame; '#' starts a new line
            while (index < this.revealCount) {
                char ch;
                // A '#' starts a new line and draws the next character there in the same step. The
                // index then advances by two.
                if ((ch = text.charAt(index)) == '#') {
                    drawX = this.textArea[0];
                    drawY += this.lineHeight;
                } else if (drawX > this.textArea[2]) {
                    drawX = this.textArea[0];
                    drawY += this.lineHeight;
                }
                if (ch == '#') {
                    this.graphics.drawChar(text.charAt(index + 1), drawX, drawY - this.textScrollY, 20);
                    index++;
                } else {
                    this.graphics.drawChar(ch, drawX, drawY - this.textScrollY, 20);
                }
                index++;
                if (ch == '#') {
                    drawX += this.font.charWidth(text.charAt(index + 1));
                    continue;
                }
                drawX += this.font.charWidth(ch);
            }
            System.out.println(new StringBuffer().append("countHang").append(0).toString());
        }

        // The activation flow moves forward in paint as well as in input. Step 1 waits for the
        // first send result, step 2 sends the second message on the next frame without a key
        // press, and step 3 waits for that result.
        if (this.screenState == 10 || this.screenState == 11) {
            switch (this.activationStep) {
                case 0:
                    // The prompt states the price and the two-message requirement. Confirm sends
                    // the first message, and cancel costs nothing.
                    this.showMessage("灵动星上最强的战士带着一群小怪兽的保卫之战，我知道你就是英雄，是否想继续你的英雄传奇？点击确定激活游戏，只需信息费共计4元，需发送2条短信，信息费每条2元/条（不含通讯费）。继续点播开始享受服务，返回则不扣费。客服电话：4000000000。");
                    break;
                case 1:
                    this.showMessage("已经发送第1条短信，还需发送1条扣费短信。请点击确认发送第2条。");
                    if (this.smsResult == 1) {
                        this.activationStep = 2;
                        this.smsResult = 0;
                        // Each successful send adds one to the persisted "gk_jh" count. Two
                        // successes reach the value that both menu checks treat as activated.
                        MainMID.store.set("gk_jh", String.valueOf(Integer.parseInt(MainMID.store.get("gk_jh")[0]) + 1));
                        MainMID.store.save();
                    } else if (this.smsResult == 2) {
                        this.activationStep = 9;
                    }
                    break;
                case 2:
                    this.activationStep = 3;
                    // smsSender was created at step 0, so it is present here.
                    if (this.smsSender.send()) {
                        this.smsResult = 1;
                    } else {
                        this.smsResult = 2;
                    }
                    break;
                case 3:
                    if (this.smsResult == 1) {
                        this.smsResult = 0;
                        this.activationStep = 4;
                        MainMID.store.set("gk_jh", String.valueOf(Integer.parseInt(MainMID.store.get("gk_jh")[0]) + 1));
                        MainMID.store.save();
                    } else if (this.smsResult == 2) {
                        this.activationStep = 9;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    this.showMessage("激活游戏成功．．．");
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    this.showMessage("激活游戏失败．．．");
                    break;
                default:
                    break;
            }
        }

        // Mode picker: two centred option images at y 120 and 160, with the selected one drawn
        // from its own image. Anchor 40 is BOTTOM|RIGHT for the corner button.
        if (this.screenState == 4) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("ms.png"), 120, 26, 3);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight, 40);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
            int[] optionY = new int[]{120, 160};
            if (this.optionIndex == 0) {
                this.graphics.drawImage(loadImage("ms_1.png"), GameConfig.screenWidth / 2, optionY[0], 3);
            } else {
                this.graphics.drawImage(loadImage("ms_11.png"), GameConfig.screenWidth / 2, optionY[0], 3);
            }

            if (this.optionIndex == 1) {
                this.graphics.drawImage(loadImage("ms_2.png"), GameConfig.screenWidth / 2, optionY[1], 3);
            } else {
                this.graphics.drawImage(loadImage("ms_21.png"), GameConfig.screenWidth / 2, optionY[1], 3);
            }
        }

        if (this.screenState == 5) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("tishi.png"), GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
            this.graphics.drawImage(loadImage("tg.png"), GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }

        // Advances the about-text reveal on every frame in any state, capped at the text length.
        if (++this.revealCount > this.aboutText.length()) {
            this.revealCount = this.aboutText.length();
        }

    }

    /**
     * Draws msg wrapped at a fixed character count in a box inset from the screen edges, and
     * scrolls it upward over frames when it is taller than the box. The buttons drawn below depend
     * on activationStep.
     */
    private void showMessage(String msg) {
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // {x, y, width, height}. The width is screenWidth - 10, so the wrap width counts from x =
        // 10.
        int[] msgArea = new int[]{10, 10, GameConfig.screenWidth - 10, GameConfig.screenHeight - 20};
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        char[] sampleChars = "御".toCharArray();
        int charWidth = this.font.charsWidth(sampleChars, 0, sampleChars.length);
        int charsPerLine = msgArea[2] / charWidth;
        // Line count rounded up. For example, 100 characters at 25 per line give exactly 4, and
        // 101 give 5.
        int lineCount = msg.length() / charsPerLine;
        if (lineCount * charsPerLine < msg.length()) {
            ++lineCount;
        }

        String[] lines = new String[lineCount];

        for (int i = 0; i < lines.length; ++i) {
            if (i == lines.length - 1) {
                // The last line takes whatever is left, so it may be shorter than charsPerLine.
                lines[i] = msg.substring(i * charsPerLine);
            } else {
                lines[i] = msg.substring(i * charsPerLine, (i + 1) * charsPerLine);
            }
        }

        this.graphics.setFont(this.font);
        this.graphics.setColor(16777215);
        this.graphics.setClip(msgArea[0], msgArea[1], msgArea[2], msgArea[3]);

        for (int line = 0; line < lines.length; ++line) {
            this.graphics.drawString(lines[line], msgArea[0], msgArea[1] + line * this.font.getHeight() + this.scrollOffset, 20);
        }

        // scroll the message up by 2 pixels every other frame
        if (this.frameCount % 2 == 0) {
            this.scrollOffset -= 2;
        }

        // frameCount only sets the two-frame scroll rhythm and is never reset.
        ++this.frameCount;
        // The offset resets once the scrolled-past lines reach the overflow. With height 14 and a
        // 620-pixel box, 44 lines fit, so a 6-line message gives 1 > 6 - 44 on every frame and
        // stays still.
        if (Math.abs(this.scrollOffset) / this.font.getHeight() + 1 > lines.length - msgArea[3] / this.font.getHeight()) {
            this.scrollOffset = 0;
        }

        // At the prompt both soft-button images are drawn. At steps 3, 4 and 9 only the left one
        // is drawn.
        if (this.activationStep == 0) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }

        if (this.activationStep == 3) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
        }

        if (this.activationStep == 4) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
        }

        if (this.activationStep == 9) {
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("an_3.png"), 0, GameConfig.screenHeight, 36);
        }

    }
}
