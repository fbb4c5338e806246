/*
 * Runs a three-tab info screen for ships, items and attachments, each with three modes: the tab
 * bar (1), browsing inside the tab (2) and a full detail page (3). Key events, read as Canvas game
 * actions, and touch events, read as registered hit-area indices, drive the same state machine.
 * That machine updates tab, mode, the selected indices and two scroll windows. paintScreen reads
 * this shared state on every frame to draw the tab bar, the ship row or a 3x3 grid, wrapped text,
 * or detail stats taken from GameConfig tables and the saved store. Animation counters advance
 * once per paint, so the paint rate sets animation speed.
 */
package app.battle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 资料菜单 - 三标签页结构
 * tab 0: 母舰, tab 1: 物品, tab 2: 附着物
 */
public final class BattleMenu extends GameScreen {
    /** 当前标签页 (0=母舰, 1=物品, 2=附着物) */
    private int tab = 0;

    /** 当前模式: 1=选择标签栏, 2=选项交互, 3=显示详情 */
    private int mode = 1;

    /** 母舰描述文字 */
    private String[] motherShipDescs = {
        "火焰精灵母舰，一直在灵动火山上飞行，技能带有减速效果。",
        "深蓝海精灵母舰，深海中蕴藏多年，技能拥有惊人的攻击速度。",
        "迷之母舰，它的特殊能力一直是一个谜。"
    };

    /** Tips 文字列表 */
    private String[] tipTexts = {
        "灵动星上到处都能看到这些卡多兽的身影",
        "脆弱的小生命，但是你千万不要小看他们",
        "邪恶巨魔虫总是出现在你意想不到的地方",
        "长相凶恶的他们其实非常的温顺",
        "如果你能带上鬼面兽出战，那你太幸运了",
        "卡塔卡塔就像他们名字一样可爱",
        "有时候我真的怀疑他们是我们星球的生物",
        "艾斯是我们灵动星球上最善良的生物",
        "当你看到他的时候，你的生命也将终结",
        "魔卡星系里无人不知的恶魔 "
    };

    /** 单位/附着物名称列表 */
    private String[] unitNames = {
        "Zf118-强击1型", "Zf118-强击2型", "Zf118-强击3型",
        "RX-93猎袭号", "RX-93猎翔号", "RX-93猎犬号",
        "MRX-009浑浊机1型", "MRX-009浑浊机2型", "MRX-009浑浊机3型",
        "GW-9800-B防御者", "GW-9800-C防御者", "GW-9800-D防御者",
        "JDG-009X恶魔人", "JDG-009X摄魂者", "JDG-009X恶鬼王",
        "OZ-15宇宙霸主", "OZ-16宇宙霸主", "OZ-17宇宙霸主"
    };

    /** 动画帧 */
    private int animFrame = 1;
    /** 当前选中的母舰 (1..3) */
    private int column = 1;

    /** 文字区域: x, y, width, height */
    private int[] textArea = {40, 392, 240, 32};

    /** 字体 */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Pixel width of one CJK glyph, measured once in the constructor. All three wrapping blocks
     * treat every character as this wide, so characters per line is textArea width / charWidth.
     * With a 12-pixel glyph that gives 240 / 12 = 20 characters per line.
     */
    private int charWidth = 0;

    /** 物品网格区域: x, y, width, height */
    private int[] gridArea = {20, 96, 323, 277};
    /** 滚动指示器位置: x, y */
    private int[] scrollBarPos = {340, 93};

    /** 列表滚动状态 */
    private int cursorX;
    /**
     * Highest value cursorX can reach on the item tab's scroll indicator. The ten items need only
     * two window positions (start 0 or 3), so cursorX is only ever 0 or 1.
     */
    private int listScrollSteps;
    /**
     * Selected item, kept in 0..9 by the key and touch handlers. It indexes tipTexts and itemIds,
     * so both arrays need ten entries.
     */
    private int listIndex;
    /**
     * First item shown in the 3x3 grid. It is only ever set to 0 or 3, so the window shows items
     * 0–8 or 3–9; slots past 9 are left empty by the < 10 checks in drawListPanel.
     */
    private int scrollStart;
    /**
     * Kept equal to scrollStart + 8, the last grid slot. A move that takes listIndex past it
     * shifts the window to start 3.
     */
    private int scrollEnd;

    /** 附着物滚动状态 */
    private int unitCursorX;
    /**
     * Highest unitCursorX value. 18 attachments in rows of three make six rows, and a three-row
     * window can start at row 0, 1, 2 or 3.
     */
    private int unitScrollSteps;
    /**
     * Selected attachment, kept in 0..17. It indexes unitNames and the GameConfig enemy tables
     * read on the detail page.
     */
    private int unitIndex;
    /**
     * First attachment shown in the grid. The handlers always set it to a multiple of 3, so the
     * window begins on a row boundary.
     */
    private int unitScroll;
    /**
     * Kept equal to unitScroll + 8, the last visible slot.
     */
    private int unitScrollEnd;

    /** 物品 ID 映射 */
    private int[] itemIds = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18};
    /**
     * Supplies the frame image names for the item and attachment sprites, in both the grid and the
     * detail views.
     */
    private Frames frames = new Frames();

    /** 列表动画帧 */
    private int listFrame = 0;
    /** 附着物动画帧 */
    private int unitFrame = 0;

    /** 触控区域 */
    private int[][] hitAreas = null;

    /**
     * Puts both scroll windows at the top (start 0, end 8) with their cursors at 0. The font field
     * initialiser runs before this body, so charWidth can be measured from it here.
     */
    public BattleMenu() {
        this.charWidth = this.font.charsWidth("御".toCharArray(), 0, "御".toCharArray().length);
        this.cursorX = 0;
        this.listScrollSteps = 1;
        this.listIndex = 0;
        this.scrollStart = 0;
        this.scrollEnd = 8;

        this.unitCursorX = 0;
        this.unitScrollSteps = 3;
        this.unitIndex = 0;
        this.unitScroll = 0;
        this.unitScrollEnd = 8;
    }

    //---------- 按键处理 ----------
    public final void keyPressed(int key) {
        // -7 is compared here as a raw key code, not a game action. In modes 1 and 2 it opens the
        // config view without changing mode. In mode 3 this test fails, and the check at the end
        // of the method returns to mode 2 instead.
        if (this.mode < 3 && key == -7) {
            DrawUtil.showConfigView(this.graphics, this.canvas);
        }

        // Each tab has its own branch, but mode 1 works the same in all three: LEFT (game action
        // 2) and RIGHT (5) step the tab, clamped to 0..2, and DOWN (6) enters mode 2. The branch
        // is chosen from tab before it changes, so a new tab only takes effect on the next event.
        if (this.tab == 0) {
            if (this.mode == 1) {
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 6) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                // On the ship tab, LEFT and RIGHT move column within 1..3, and UP (1) goes back to
                // the tab bar. No scrolling is needed because all three ships are always drawn.
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    this.column--;
                    if (this.column <= 0) this.column = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.column++;
                    if (this.column > 3) this.column = 3;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 1) {
                    this.mode = 1;
                }
            }
        } else if (this.tab == 1) {
            if (this.mode == 1) {
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 6) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                // Items sit in a grid three wide: LEFT and RIGHT step by one, UP and DOWN by
                // three. When a step leaves the window, scrollStart jumps. For example, RIGHT from
                // listIndex 8 gives 9 > scrollEnd 8, so scrollStart = 3, scrollEnd = 11 and
                // cursorX = 1.
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    this.listIndex--;
                    if (this.listIndex < 0) this.listIndex = 0;
                    // Reached only when scrollStart is 3 and listIndex has dropped to 0..2.
                    // listIndex / 3 is then 0, so the window and cursor return to the top.
                    if (this.listIndex < this.scrollStart) {
                        this.scrollStart = this.listIndex / 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.listIndex / 3;
                    }
                    // Resetting listFrame starts the new selection's sprite on its first frame. It
                    // also keeps the index inside the new item's frame list, which may be shorter.
                    this.listFrame = 0;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.listIndex++;
                    if (this.listIndex > 9) this.listIndex = 9;
                    if (this.listIndex > this.scrollEnd) {
                        this.scrollStart = 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.scrollStart / 3;
                    }
                    this.listFrame = 0;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 1) {
                    // UP from the top row (listIndex 0..2) goes below 0, is clamped to 0, and
                    // leaves the grid for the tab bar. For example, listIndex 1 becomes -2, then
                    // 0, with mode 1.
                    this.listIndex -= 3;
                    if (this.listIndex < 0) {
                        this.listIndex = 0;
                        this.mode = 1;
                    }
                    if (this.listIndex < this.scrollStart) {
                        this.scrollStart = this.listIndex / 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.listIndex / 3;
                    }
                    this.listFrame = 0;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 6) {
                    // DOWN from the bottom row clamps to the last item instead of staying put:
                    // listIndex 7 + 3 = 10 becomes 9.
                    this.listIndex += 3;
                    if (this.listIndex > 9) this.listIndex = 9;
                    if (this.listIndex > this.scrollEnd) {
                        this.scrollStart = 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.scrollStart / 3;
                    }
                    this.listFrame = 0;
                }
            }
        } else if (this.tab == 2) {
            if (this.mode == 1) {
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (((Canvas) this.canvas).getGameAction(key) == 6) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                if (((Canvas) this.canvas).getGameAction(key) == 2) {
                    // Attachment browsing uses the same grid moves over 18 entries, but its window
                    // scrolls one row at a time. Moving before unitScroll rounds the new index
                    // down to its row. For example, LEFT from 9 with unitScroll 9 gives 8, so
                    // unitScroll = 8 / 3 * 3 = 6, unitScrollEnd = 14 and unitCursorX = 2.
                    this.unitIndex--;
                    if (this.unitIndex < 0) this.unitIndex = 0;
                    if (this.unitIndex < this.unitScroll) {
                        this.unitScroll = this.unitIndex / 3 * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (((Canvas) this.canvas).getGameAction(key) == 5) {
                    this.unitIndex++;
                    if (this.unitIndex > 17) this.unitIndex = 17;
                    // Past the window end, the window is placed so the new index sits in its
                    // bottom row. For example, RIGHT from 8 gives 9, so unitScroll = (9 / 3 - 2) *
                    // 3 = 3, unitScrollEnd = 11 and unitCursorX = 1. At index 17 the result is
                    // unitScroll 9 and unitCursorX 3, which matches unitScrollSteps.
                    if (this.unitIndex > this.unitScrollEnd) {
                        this.unitScroll = (this.unitIndex / 3 - 2) * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (((Canvas) this.canvas).getGameAction(key) == 1) {
                    // As on the item tab, UP from the top row clamps to 0 and returns to the tab
                    // bar.
                    this.unitIndex -= 3;
                    if (this.unitIndex < 0) {
                        this.unitIndex = 0;
                        this.mode = 1;
                    }
                    if (this.unitIndex < this.unitScroll) {
                        this.unitScroll = this.unitIndex / 3 * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (((Canvas) this.canvas).getGameAction(key) == 6) {
                    this.unitIndex += 3;
                    // Unlike the item tab, an overflowing DOWN undoes the step, so the index keeps
                    // its column: 16 + 3 = 19 goes back to 16.
                    if (this.unitIndex > 17) this.unitIndex -= 3;
                    if (this.unitIndex > this.unitScrollEnd) {
                        this.unitScroll = (this.unitIndex / 3 - 2) * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
            }
        }

        // FIRE (game action 8) opens the detail page for the active tab. It is tested after the
        // tab branches, so a mode set back to 1 earlier in this call blocks it. The exit test that
        // follows needs a different key, so one press cannot both enter and leave mode 3.
        if (this.mode == 2 && ((Canvas) this.canvas).getGameAction(key) == 8) {
            this.mode = 3;
        }
        if (this.mode == 3 && key == -7) {
            this.mode = 2;
        }
    }

    public final void keyReleased(int key) {}

    /**
     * Nothing to prepare here. State comes from the constructor and field initialisers, and images
     * are loaded while painting.
     */
    public final void init() {}

    //---------- 触控处理 ----------
    public final void pointerPressed(int x, int y) {
        // Touch drives the same state machine as keyPressed, with hit-area indices in place of
        // keys: 7 acts as the -7 key, 2 and 3 as LEFT and RIGHT, 0 as UP, 1 as DOWN and 5 as FIRE.
        // The areas are the ones built and registered in paintScreen.
        int[] action = this.getTouchedAreas(x, y);

        // Every check is a separate if. If the returned array names more than one area, each
        // matching action runs in turn within this one call.
        if (this.mode < 3 && isTouched(action, 7)) {
            DrawUtil.showConfigView(this.graphics, this.canvas);
        }

        if (this.tab == 0) {
            if (this.mode == 1) {
                if (isTouched(action, 2)) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (isTouched(action, 3)) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (isTouched(action, 1)) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                if (isTouched(action, 2)) {
                    this.column--;
                    if (this.column <= 0) this.column = 1;
                }
                if (isTouched(action, 3)) {
                    this.column++;
                    if (this.column > 3) this.column = 3;
                }
                if (isTouched(action, 0)) {
                    this.mode = 1;
                }
            }
        } else if (this.tab == 1) {
            if (this.mode == 1) {
                if (isTouched(action, 2)) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (isTouched(action, 3)) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (isTouched(action, 1)) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                // Same index and window arithmetic as the LEFT key case in keyPressed. Any change
                // to one copy has to be made to the other, or keys and touch will move the
                // selection differently.
                if (isTouched(action, 2)) {
                    this.listIndex--;
                    if (this.listIndex < 0) this.listIndex = 0;
                    if (this.listIndex < this.scrollStart) {
                        this.scrollStart = this.listIndex / 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.listIndex / 3;
                    }
                    this.listFrame = 0;
                }
                if (isTouched(action, 3)) {
                    this.listIndex++;
                    if (this.listIndex > 9) this.listIndex = 9;
                    if (this.listIndex > this.scrollEnd) {
                        this.scrollStart = 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.scrollStart / 3;
                    }
                    this.listFrame = 0;
                }
                if (isTouched(action, 0)) {
                    this.listIndex -= 3;
                    if (this.listIndex < 0) {
                        this.listIndex = 0;
                        this.mode = 1;
                    }
                    if (this.listIndex < this.scrollStart) {
                        this.scrollStart = this.listIndex / 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.listIndex / 3;
                    }
                    this.listFrame = 0;
                }
                if (isTouched(action, 1)) {
                    this.listIndex += 3;
                    if (this.listIndex > 9) this.listIndex = 9;
                    if (this.listIndex > this.scrollEnd) {
                        this.scrollStart = 3;
                        this.scrollEnd = this.scrollStart + 8;
                        this.cursorX = this.scrollStart / 3;
                    }
                    this.listFrame = 0;
                }
            }
        } else if (this.tab == 2) {
            if (this.mode == 1) {
                if (isTouched(action, 2)) {
                    this.tab--;
                    if (this.tab < 0) this.tab = 0;
                    this.mode = 1;
                }
                if (isTouched(action, 3)) {
                    this.tab++;
                    if (this.tab > 2) this.tab = 2;
                    this.mode = 1;
                }
                if (isTouched(action, 1)) {
                    this.mode = 2;
                }
            } else if (this.mode == 2) {
                // Attachment moves mirror the key version, including the row-based window and the
                // undo on an overflowing DOWN.
                if (isTouched(action, 2)) {
                    this.unitIndex--;
                    if (this.unitIndex < 0) this.unitIndex = 0;
                    if (this.unitIndex < this.unitScroll) {
                        this.unitScroll = this.unitIndex / 3 * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (isTouched(action, 3)) {
                    this.unitIndex++;
                    if (this.unitIndex > 17) this.unitIndex = 17;
                    if (this.unitIndex > this.unitScrollEnd) {
                        this.unitScroll = (this.unitIndex / 3 - 2) * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (isTouched(action, 0)) {
                    this.unitIndex -= 3;
                    if (this.unitIndex < 0) {
                        this.unitIndex = 0;
                        this.mode = 1;
                    }
                    if (this.unitIndex < this.unitScroll) {
                        this.unitScroll = this.unitIndex / 3 * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
                if (isTouched(action, 1)) {
                    this.unitIndex += 3;
                    if (this.unitIndex > 17) this.unitIndex -= 3;
                    if (this.unitIndex > this.unitScrollEnd) {
                        this.unitScroll = (this.unitIndex / 3 - 2) * 3;
                        this.unitScrollEnd = this.unitScroll + 8;
                        this.unitCursorX = this.unitScroll / 3;
                    }
                }
            }
        }

        // Entering and leaving the detail page mirrors the end of keyPressed, using areas 5 and 7.
        if (this.mode == 2 && isTouched(action, 5)) {
            this.mode = 3;
        }
        if (this.mode == 3 && isTouched(action, 7)) {
            this.mode = 2;
        }
    }

    public final void pointerReleased(int x, int y) {}

    //---------- 绘制 ----------
    public final void paintScreen() {
        // Modes 1 and 2 draw the browsing screen, and mode 3 replaces it with a full detail page.
        // Each paint redraws everything from the current state, so no earlier frame content is
        // relied on.
        if (this.mode < 3) {
            // 背景
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("b1.png"), 0, GameConfig.screenHeight - 160, Graphics.BOTTOM | Graphics.LEFT);
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight - 160, Graphics.BOTTOM | Graphics.RIGHT);
            this.graphics.drawImage(loadImage("jianpan.png"), 0, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

            // 触控区域初始化
            if (this.hitAreas == null) {
                // Eight hit areas, each {x, y, width, height}. The null check builds them only
                // once before they are handed to setTouchAreas. pointerPressed reacts to indices
                // 0, 1, 2, 3, 5 and 7.
                this.hitAreas = new int[8][4];
                this.hitAreas[0] = new int[]{65, 484, 64, 63};
                this.hitAreas[1] = new int[]{67, 581, 60, 62};
                this.hitAreas[2] = new int[]{3, 535, 60, 67};
                this.hitAreas[3] = new int[]{130, 533, 68, 71};
                this.hitAreas[4] = new int[]{71, 530, 56, 63};
                this.hitAreas[5] = new int[]{217, 562, 39, 39};
                this.hitAreas[6] = new int[]{283, 562, 39, 39};
                this.hitAreas[7] = new int[]{310, 459, 49, 30};
                this.setTouchAreas(this.hitAreas);
            }

            // 标签栏背景
            this.graphics.drawImage(loadImage("bt_3.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
            // 标签栏文字
            this.graphics.drawImage(loadImage("wz_p8.png"), 75, 40, Graphics.HCENTER | Graphics.VCENTER);
            this.graphics.drawImage(loadImage("wz_p9.png"), 167, 40, Graphics.HCENTER | Graphics.VCENTER);
            this.graphics.drawImage(loadImage("wz_p10.png"), 270, 40, Graphics.HCENTER | Graphics.VCENTER);

            // 标签选中框
            if (this.mode == 1) {
                if (this.tab == 0) {
                    this.graphics.drawImage(loadImage("pz_k_5.png"), 75, 40, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.tab == 1) {
                    this.graphics.drawImage(loadImage("pz_k_5.png"), 167, 40, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.tab == 2) {
                    this.graphics.drawImage(loadImage("pz_k_5.png"), 270, 40, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // tab 0: 母舰面板
            if (this.tab == 0) {
                // x, y pairs for the three ships, and for the k2 marker drawn with the selected
                // one.
                int[] btnPos = {76, 180, 144, 180, 220, 180};
                int[] keyPos = {55, 110, 130, 110, 208, 110};
                this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

                // 母舰1 (r)
                if (this.column == 1 && this.mode == 2) {
                    this.graphics.drawImage(loadImage("r" + this.animFrame + ".png"), btnPos[0], btnPos[1], Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(loadImage("k2.png"), keyPos[0], keyPos[1], Graphics.TOP | Graphics.LEFT);
                } else {
                    this.graphics.drawImage(loadImage("r1.png"), btnPos[0], btnPos[1], Graphics.TOP | Graphics.LEFT);
                }
                // 母舰2 (l)
                if (this.column == 2 && this.mode == 2) {
                    this.graphics.drawImage(loadImage("l" + this.animFrame + ".png"), btnPos[2], btnPos[3], Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(loadImage("k2.png"), keyPos[2], keyPos[3], Graphics.TOP | Graphics.LEFT);
                } else {
                    this.graphics.drawImage(loadImage("l1.png"), btnPos[2], btnPos[3], Graphics.TOP | Graphics.LEFT);
                }
                // 母舰3 (m)
                if (this.column == 3 && this.mode == 2) {
                    this.graphics.drawImage(loadImage("m" + this.animFrame + ".png"), btnPos[4], btnPos[5], Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(loadImage("k2.png"), keyPos[4], keyPos[5], Graphics.TOP | Graphics.LEFT);
                } else {
                    this.graphics.drawImage(loadImage("m1.png"), btnPos[4], btnPos[5], Graphics.TOP | Graphics.LEFT);
                }

                // 动画帧循环
                this.animFrame++;
                if (this.animFrame > 3) this.animFrame = 1;

                // 描述文字
                if (this.tab == 0 && this.mode == 2) {
                    this.graphics.setColor(0xFFFFFF);
                    this.graphics.setFont(this.font);
                    // Fixed-width wrapping: the text is cut every charsPerLine characters, and the
                    // line count is rounded up. With a 12-pixel glyph, charsPerLine is 20. The
                    // 26-character first description then needs 26 / 20 = 1 line plus one more,
                    // giving lines of 20 and 6 characters. An empty string gives 0 lines and draws
                    // nothing. A charWidth above 240 would make charsPerLine 0, and the division
                    // would throw ArithmeticException.
                    int charsPerLine = this.textArea[2] / this.charWidth;
                    int lineCount = this.motherShipDescs[this.column - 1].length() / charsPerLine;
                    if (charsPerLine * lineCount < this.motherShipDescs[this.column - 1].length()) lineCount++;
                    String[] lines = new String[lineCount];
                    for (int i = 0; i < lines.length; i++) {
                        // The last line takes the rest of the string, so a short final line is
                        // never cut.
                        if (i == lines.length - 1) {
                            lines[i] = this.motherShipDescs[this.column - 1].substring(i * charsPerLine);
                        } else {
                            lines[i] = this.motherShipDescs[this.column - 1].substring(i * charsPerLine, (i + 1) * charsPerLine);
                        }
                    }
                    for (int i = 0; i < lines.length; i++) {
                        // The block is centred in textArea. x is offset by half the width left
                        // over after charsPerLine glyphs. y starts at half the height left over
                        // after all the lines. With a 16-pixel font and two lines, (32 - 32) / 2 =
                        // 0, so the rows fall at y 392 and 408.
                        this.graphics.drawString(lines[i],
                            this.textArea[0] + (this.textArea[2] - this.charWidth * charsPerLine) / 2,
                            this.textArea[1] + (this.textArea[3] - this.font.getHeight() * lines.length) / 2 + this.font.getHeight() * i,
                            Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // tab == 1: 物品面板
            if (this.tab == 1) {
                this.drawListPanel();
            }

            // tab == 2: 附着物面板
            if (this.tab == 2) {
                this.drawUnitPanel();
            }

        } else if (this.mode == 3) {
            // mode 3: 详情页
            this.graphics.setColor(0xFFFFFF);
            // The detail page uses a different header image and shows only the active tab's title,
            // centred at (160, 40).
            this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.graphics.drawImage(loadImage("bt_1.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(loadImage("b1.png"), 0, GameConfig.screenHeight - 160, Graphics.BOTTOM | Graphics.LEFT);

            // 标签文字
            int[] tabTextPos = {160, 40};
            if (this.tab == 0) {
                this.graphics.drawImage(loadImage("wz_p8.png"), tabTextPos[0], tabTextPos[1], Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.tab == 1) {
                this.graphics.drawImage(loadImage("wz_p9.png"), tabTextPos[0], tabTextPos[1], Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.tab == 2) {
                this.graphics.drawImage(loadImage("wz_p10.png"), tabTextPos[0], tabTextPos[1], Graphics.HCENTER | Graphics.VCENTER);
            }
            this.graphics.drawImage(loadImage("an_1.png"), GameConfig.screenWidth, GameConfig.screenHeight - 160, Graphics.BOTTOM | Graphics.RIGHT);

            // tab 0 详情: 母舰
            if (this.tab == 0) {
                int[] shipImgPos = {130, 100};
                int[] statPos1 = {100, 150};
                int[] statPos2 = {200, 150};

                if (this.column == 1) {
                    this.graphics.drawImage(loadImage("mj_cr.png"), shipImgPos[0], shipImgPos[1], Graphics.TOP | Graphics.LEFT);
                } else if (this.column == 2) {
                    this.graphics.drawImage(loadImage("mj_cl.png"), shipImgPos[0], shipImgPos[1], Graphics.TOP | Graphics.LEFT);
                } else if (this.column == 3) {
                    this.graphics.drawImage(loadImage("mj_cm.png"), shipImgPos[0], shipImgPos[1], Graphics.TOP | Graphics.LEFT);
                }

                this.graphics.setFont(this.font);
                // 读取经验值
                int expValue = 0;
                String[] expData = MainMID.store.get("exp");
                if (expData != null) {
                    expValue = Integer.parseInt(expData[0]);
                }
                // currentLevel is a 0-based index into the per-ship stat tables below, and it is
                // displayed as currentLevel + 1.
                int currentLevel = levelFor(this.column, expValue);

                // 根据 column 和等级确定属性值
                int maxHp = 0;
                int energy = 0;
                int radar = 0;
                int speed = 0;
                int capacity = 0;

                // Each stat comes from the selected ship's table at that level. levelFor can
                // return up to its threshold table's length minus one, so each ship's stat tables
                // need at least that many entries.
                int col = this.column;
                int lvl = currentLevel;
                if (col == 1) maxHp = GameConfig.ship1Hp[lvl];
                else if (col == 2) maxHp = GameConfig.ship2Hp[lvl];
                else if (col == 3) maxHp = GameConfig.ship3Hp[lvl];

                if (col == 1) energy = GameConfig.ship1Energy[lvl];
                else if (col == 2) energy = GameConfig.ship2Energy[lvl];
                else if (col == 3) energy = GameConfig.ship3Energy[lvl];

                if (col == 1) radar = GameConfig.ship1Radar[lvl];
                else if (col == 2) radar = GameConfig.ship2Radar[lvl];
                else if (col == 3) radar = GameConfig.ship3Radar[lvl];

                if (col == 1) speed = GameConfig.ship1Speed[lvl];
                else if (col == 2) speed = GameConfig.ship2Speed[lvl];
                else if (col == 3) speed = GameConfig.ship3Speed[lvl];

                if (col == 1) capacity = GameConfig.ship1Capacity[lvl];
                else if (col == 2) capacity = GameConfig.ship2Capacity[lvl];
                else if (col == 3) capacity = GameConfig.ship3Capacity[lvl];

                // 读取容积加成
                String[] capacityBonusData = MainMID.store.get("mj_zc_m");
                if (capacityBonusData != null) {
                    capacity += Integer.parseInt(capacityBonusData[0]);
                }

                // The left column lists level, experience, HP and energy. The right column lists
                // radar, speed, capacity and the skill. Each row sits one font height below the
                // one before.
                this.graphics.drawString("等级:" + (currentLevel + 1), statPos1[0], statPos1[1], Graphics.TOP | Graphics.LEFT);
                statPos1[1] += this.font.getHeight();
                this.graphics.drawString("经验:" + expValue, statPos1[0], statPos1[1], Graphics.TOP | Graphics.LEFT);
                statPos1[1] += this.font.getHeight();
                this.graphics.drawString("血量:" + maxHp, statPos1[0], statPos1[1], Graphics.TOP | Graphics.LEFT);
                statPos1[1] += this.font.getHeight();
                this.graphics.drawString("能量:" + energy, statPos1[0], statPos1[1], Graphics.TOP | Graphics.LEFT);

                this.graphics.drawString("雷达:" + radar, statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                statPos2[1] += this.font.getHeight();
                this.graphics.drawString("速度:" + speed, statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                statPos2[1] += this.font.getHeight();
                this.graphics.drawString("容积:" + capacity, statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                statPos2[1] += this.font.getHeight();

                if (this.column == 1) {
                    this.graphics.drawString("技能:锁定", statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                } else if (this.column == 2) {
                    this.graphics.drawString("技能:热血", statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                } else if (this.column == 3) {
                    this.graphics.drawString("技能:冻结", statPos2[0], statPos2[1], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // tab 1 详情: 物品
                if (this.tab == 1) {
                    int[] imgPos = {160, 135};
                    int[] statPos = {146, 170};

                    // itemIds maps listIndex to an even ID (listIndex * 2), the same ID
                    // drawListPanel passes to getMonsterFrames, so the grid and the detail page
                    // show the same sprite. listFrame is shared with the grid and wraps to 0 after
                    // the last frame.
                    String[] framePool = this.frames.getMonsterFrames(this.itemIds[this.listIndex], "G");
                    if (this.listFrame > framePool.length - 1) this.listFrame = 0;
                    this.graphics.drawImage(loadImage(framePool[this.listFrame]), imgPos[0], imgPos[1], Graphics.HCENTER | Graphics.VCENTER);
                    this.listFrame++;

                    this.graphics.setFont(this.font);
                    this.graphics.drawString("攻击力:" + GameConfig.itemAttack[this.itemIds[this.listIndex]], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();
                    this.graphics.drawString("血量:" + GameConfig.itemHp[this.itemIds[this.listIndex]], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();

                    // The special ability comes from the item ID: ID 4 is matched on its own, and
                    // the others by ID / 2. For example, listIndex 3 gives ID 6, and 6 / 2 = 3
                    // selects "穿甲". IDs 0 and 2 match nothing and keep "无".
                    String specialType = "无";
                    if (this.itemIds[this.listIndex] == 4) {
                        specialType = "飞碟减半速";
                    } else if (this.itemIds[this.listIndex] == 5) {
                        specialType = "飞碟静止";
                    } else if (this.itemIds[this.listIndex] / 2 == 3) {
                        specialType = "穿甲";
                    } else if (this.itemIds[this.listIndex] / 2 == 4) {
                        specialType = "自动返航";
                    } else if (this.itemIds[this.listIndex] / 2 == 5) {
                        specialType = "电击绝缘";
                    } else if (this.itemIds[this.listIndex] / 2 == 6) {
                        specialType = "爆炸";
                    } else if (this.itemIds[this.listIndex] / 2 == 7) {
                        specialType = "疗伤";
                    } else if (this.itemIds[this.listIndex] / 2 == 8) {
                        specialType = "绝缘/穿甲/减速";
                    } else if (this.itemIds[this.listIndex] / 2 == 9) {
                        specialType = "暴走";
                    }
                    this.graphics.drawString("特殊技能:" + specialType, statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();
                    this.graphics.drawString("容积:" + GameConfig.unitCosts[this.itemIds[this.listIndex]], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                } else if (this.tab == 2) {
                    // tab 2 详情: 附着物
                    int[] imgPos = {150, 125};
                    int[] statPos = {120, 160};

                    // Attachment sprites are requested at unitIndex + 30, the same offset
                    // drawUnitPanel uses. unitFrame wraps the same way listFrame does.
                    String[] framePool = this.frames.getEnemyFrames(this.unitIndex + 30);
                    if (this.unitFrame > framePool.length - 1) this.unitFrame = 0;
                    this.graphics.drawImage(loadImage(framePool[this.unitFrame]), imgPos[0], imgPos[1], Graphics.HCENTER | Graphics.VCENTER);
                    this.unitFrame++;

                    this.graphics.setFont(this.font);
                    this.graphics.drawString("血量:" + GameConfig.enemyMaxHp[this.unitIndex], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();
                    this.graphics.drawString("对母舰伤害:" + GameConfig.enemyCrashDamage[this.unitIndex], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();

                    // The ability depends on the row of three: indices 3–5 give "电击", 6–8 "装甲" and
                    // 9–11 "穿甲". Rows 0, 4 and 5 keep "无".
                    String specialType = "无";
                    if (this.unitIndex / 3 == 1) {
                        specialType = "电击";
                    } else if (this.unitIndex / 3 == 2) {
                        specialType = "装甲";
                    } else if (this.unitIndex / 3 == 3) {
                        specialType = "穿甲";
                    }
                    this.graphics.drawString("特殊技能:" + specialType, statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                    statPos[1] += this.font.getHeight();
                    this.graphics.drawString("最大附着数:" + GameConfig.enemyMonsterSlots[this.unitIndex], statPos[0], statPos[1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    //---------- 辅助方法 ----------
    private static int levelFor(int column, int exp) {
        // Returns the index of the last threshold that exp is strictly greater than, counting
        // consecutively from the start; the loop stops at the first threshold exp does not exceed.
        // With thresholds {0, 100, 300}, exp 150 passes 0 and 100 and stops at 300, giving 1. exp
        // 100 stops at 100, giving 0, so reaching a threshold exactly is not enough. exp 0 and an
        // unknown column both give 0.
        int result = 0;
        int[] levels = null;
        if (column == 1) {
            levels = GameConfig.ship1LevelExp;
        } else if (column == 2) {
            levels = GameConfig.ship2LevelExp;
        } else if (column == 3) {
            levels = GameConfig.ship3LevelExp;
        }
        if (levels != null) {
            for (int i = 0; i < levels.length && exp > levels[i]; i++) {
                result = i;
            }
        }
        return result;
    }

    /** 绘制物品面板 (tab 1) */
    private void drawListPanel() {
        // Draws the 3x3 item grid. Cell centres split gridArea into thirds: with width 323, li *
        // 323 / 3 + 323 / 3 / 2 gives x 73, 180 and 288, and height 277 gives rows at y 142, 234
        // and 326. Each cell gets two frame images, then its sprite if the slot index is below 10.
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int row = 0; row < 3; row++) {
            for (int li = 0; li < 3; li++) {
                int posX = this.gridArea[0] + li * this.gridArea[2] / 3 + this.gridArea[2] / 3 / 2;
                int posY = this.gridArea[1] + row * this.gridArea[3] / 3 + this.gridArea[3] / 3 / 2;
                this.graphics.drawImage(loadImage("da_kd1.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                this.graphics.drawImage(loadImage("da_kd2.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);

                if (this.mode == 2) {
                    if (this.scrollStart + row * 3 + li < 10) {
                        // Only the cell whose slot offset equals listIndex - scrollStart animates
                        // and gets the da_kd3 highlight. Every other filled cell shows its first
                        // frame.
                        if (this.listIndex - this.scrollStart == row * 3 + li) {
                            // << 1 doubles the slot index into the item ID, matching the itemIds
                            // mapping used on the detail page.
                            String[] frameList = this.frames.getMonsterFrames((this.scrollStart + row * 3 + li) << 1, "G");
                            if (this.listFrame > frameList.length - 1) this.listFrame = 0;
                            this.graphics.drawImage(loadImage(frameList[this.listFrame]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                            this.listFrame++;
                            this.graphics.drawImage(loadImage("da_kd3.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            String[] frameList = this.frames.getMonsterFrames((this.scrollStart + row * 3 + li) << 1, "G");
                            this.graphics.drawImage(loadImage(frameList[0]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                } else {
                    if (this.scrollStart + row * 3 + li < 10) {
                        String[] frameList = this.frames.getMonsterFrames((this.scrollStart + row * 3 + li) << 1, "G");
                        this.graphics.drawImage(loadImage(frameList[0]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }

        // Draws the scroll indicator at scrollBarPos from cursorX and listScrollSteps, using the
        // gd_1 and gd_2 images.
        DrawUtil.drawScrollIndicator(this.graphics, this.scrollBarPos[0], this.scrollBarPos[1], 0, 0,
            this.cursorX, this.listScrollSteps, loadImage("gd_1.png"), loadImage("gd_2.png"));

        // Tips 文字
        if (this.tab == 1 && this.mode == 2) {
            this.graphics.setColor(0xFFFFFF);
            this.graphics.setFont(this.font);
            int charsPerLine = this.textArea[2] / this.charWidth;
            int lineCount = this.tipTexts[this.listIndex].length() / charsPerLine;
            if (charsPerLine * lineCount < this.tipTexts[this.listIndex].length()) lineCount++;
            String[] lines = new String[lineCount];
            for (int i = 0; i < lines.length; i++) {
                if (i == lines.length - 1) {
                    lines[i] = this.tipTexts[this.listIndex].substring(i * charsPerLine);
                } else {
                    lines[i] = this.tipTexts[this.listIndex].substring(i * charsPerLine, (i + 1) * charsPerLine);
                }
            }
            for (int i = 0; i < lines.length; i++) {
                this.graphics.drawString(lines[i],
                    this.textArea[0] + (this.textArea[2] - this.charWidth * charsPerLine) / 2,
                    this.textArea[1] + (this.textArea[3] - this.font.getHeight() * lines.length) / 2 + this.font.getHeight() * i,
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** 绘制附着物面板 (tab 2) */
    private void drawUnitPanel() {
        // Same 3x3 layout as drawListPanel, for the 18 attachments. The slot index is unitScroll +
        // row * 3 + li, and sprites come from getEnemyFrames with the 30 offset.
        this.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int row = 0; row < 3; row++) {
            for (int li = 0; li < 3; li++) {
                int posX = this.gridArea[0] + li * this.gridArea[2] / 3 + this.gridArea[2] / 3 / 2;
                int posY = this.gridArea[1] + row * this.gridArea[3] / 3 + this.gridArea[3] / 3 / 2;
                this.graphics.drawImage(loadImage("da_kd1.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                this.graphics.drawImage(loadImage("da_kd2.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);

                if (this.mode == 2) {
                    // Slots from 18 up are left empty. The selected slot animates with unitFrame
                    // and gets the da_kd3 highlight.
                    if (this.unitScroll + row * 3 + li < 18) {
                        if (this.unitIndex - this.unitScroll == row * 3 + li) {
                            String[] frameList = this.frames.getEnemyFrames(30 + this.unitScroll + row * 3 + li);
                            if (this.unitFrame > frameList.length - 1) this.unitFrame = 0;
                            this.graphics.drawImage(loadImage(frameList[this.unitFrame]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                            this.unitFrame++;
                            this.graphics.drawImage(loadImage("da_kd3.png"), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            String[] frameList = this.frames.getEnemyFrames(30 + this.unitScroll + row * 3 + li);
                            this.graphics.drawImage(loadImage(frameList[0]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                } else {
                    if (this.scrollStart + row * 3 + li < 10) {
                        String[] frameList = this.frames.getEnemyFrames(30 + this.unitScroll + row * 3 + li);
                        this.graphics.drawImage(loadImage(frameList[0]), posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }

        // The indicator position comes from unitCursorX out of unitScrollSteps, drawn with the
        // same images as the item tab.
        DrawUtil.drawScrollIndicator(this.graphics, this.scrollBarPos[0], this.scrollBarPos[1], 0, 0,
            this.unitCursorX, this.unitScrollSteps, loadImage("gd_1.png"), loadImage("gd_2.png"));

        // 名称显示
        if (this.mode == 2) {
            this.graphics.setColor(0xFFFFFF);
            this.graphics.setFont(this.font);
            int charsPerLine = this.textArea[2] / this.charWidth;
            int lineCount = this.unitNames[this.unitIndex].length() / charsPerLine;
            if (charsPerLine * lineCount < this.unitNames[this.unitIndex].length()) lineCount++;
            String[] lines = new String[lineCount];
            for (int i = 0; i < lines.length; i++) {
                if (i == lines.length - 1) {
                    lines[i] = this.unitNames[this.unitIndex].substring(i * charsPerLine);
                } else {
                    lines[i] = this.unitNames[this.unitIndex].substring(i * charsPerLine, (i + 1) * charsPerLine);
                }
            }
            for (int i = 0; i < lines.length; i++) {
                this.graphics.drawString(lines[i],
                    this.textArea[0] + (this.textArea[2] - this.charWidth * charsPerLine) / 2,
                    this.textArea[1] + (this.textArea[3] - this.font.getHeight() * lines.length) / 2 + this.font.getHeight() * i,
                    Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
