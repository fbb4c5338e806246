/*
 * Holds the static tables and switches that the battle and menu screens read and write. Per-ship
 * tables are indexed by ship level 0..5, and per-UFO tables by UFO number minus 30. The tests read
 * stage n from stageData[n / 5][n % 5], so stage 24 is [4][4]. As an example,
 * "2,0,60,80#30,2,3,0,0" is 2 waves with interval 0..60 and 80 percent, where UFO 30 sends 2 in
 * wave 1 and 3 in wave 2. The static block fills the default hitboxes, the digit columns and the
 * radar-ring sprites, and computes ring offsets through DrawUtil.rotatedOffset. soundOn,
 * musicTrack and newGame are shared mutable state that screens set and the tests reset.
 */
package app.battle;

/**
 * 游戏数据与开关
 * 怪物编号 0..19：种类 k = 编号/2，奇数为改造过的怪物；飞碟编号 30..47：系列 (编号-30)/3，型号 (编号-30)%3；
 * 母舰 1 火焰（减速），2 深蓝（热血），3 迷之母舰（冻结）。母舰等级 0..5 由经验值查 shipNLevelExp 得到。
 */
public final class GameConfig {
    /**
     * Matches the 360x640 device that the test emulator launches with.
     */
    public static final int screenWidth = 360;
    public static final int screenHeight = 640;

    /**
     * Toggled from the battle's pause menu. When it is turned off, the music player stops. When it
     * is turned back on, the battle track resumes.
     */
    public static boolean soundOn = true;
    /** 背景音乐：0 菜单，1 战斗 */
    public static int musicTrack = 0;
    public static boolean firstMode = true;
    /**
     * Set true by New Game and false by Continue, as the activation tests check.
     */
    public static boolean newGame = false;
    public static boolean unlocked = false;

    /** 关卡模式：按 gk_curr 取 stageData，胜利后才推进关卡 */
    public static boolean stageMode = true;

    /**
     * 25 关，[章][节]。"波数,最小间隔,最大间隔,间隔百分比#飞碟编号,第1波,第2波,中间各波合计,最后一波:..."
     */
    public static String[][] stageData = {
        {"2,0,60,80#30,2,3,0,0",
         "3,0,60,80#30,3,3,0,3:31,0,1,0,1",
         "3,0,70,80#30,3,4,0,3:31,1,1,0,2",
         "4,0,70,80#30,3,3,3,3:31,1,2,2,2:32,0,0,1,1",
         "4,0,80,80#30,3,4,4,4:31,2,2,2,3:32,1,1,1,2"},
        {"4,0,80,80#30,3,3,3,3:31,2,2,2,2:33,1,1,2,2",
         "5,0,80,80#30,3,3,6,3:31,2,2,4,2:33,1,2,4,2",
         "5,0,80,80#31,3,3,6,3:33,2,2,4,3:34,1,1,4,2",
         "5,0,80,75#31,3,4,6,3:32,1,1,4,2:34,2,2,4,3",
         "5,0,80,75#32,3,3,6,3:34,2,2,4,3:35,1,1,2,2"},
        {"5,0,80,75#31,3,3,6,3:34,2,2,4,2:36,1,1,4,2",
         "5,0,80,75#32,3,3,6,3:35,2,2,4,2:36,1,2,4,2",
         "6,0,80,75#32,3,3,8,3:35,2,2,6,3:37,1,1,4,2",
         "6,0,80,70#33,3,3,8,3:36,2,2,6,3:37,1,2,4,2:39,0,0,2,1",
         "6,0,80,70#34,3,3,8,3:37,2,2,6,3:38,1,1,4,2:39,1,1,2,1"},
        {"6,0,80,70#34,3,3,8,3:38,2,2,6,2:40,1,1,4,2:42,0,1,2,1",
         "6,0,80,70#35,3,3,8,3:39,2,2,6,3:42,1,1,4,2",
         "7,0,80,70#35,3,3,10,3:40,2,2,8,3:43,1,1,6,2",
         "7,0,80,70#36,3,3,10,3:41,2,2,8,3:43,1,2,6,2:44,0,0,2,1",
         "7,0,80,65#37,3,3,10,4:41,2,2,8,3:44,1,2,6,2:45,0,0,2,1"},
        {"7,0,80,65#38,3,3,10,3:42,2,2,8,3:45,1,1,6,2",
         "7,0,80,65#39,3,3,10,3:43,2,2,8,3:46,1,1,6,2",
         "8,0,80,65#40,3,3,12,3:44,2,2,10,3:46,1,2,6,2",
         "8,0,80,60#41,3,4,12,3:44,2,2,10,3:47,1,1,8,2",
         "8,0,80,60#38,3,4,12,4:44,2,3,10,3:47,2,2,8,3"}
    };

    /** 各关（0..25）已激活的怪物编号 */
    public static String[] slotConfigs = {
        "0,2", "0,2", "0,2", "0,2,4", "0,2,4",
        "0,2,4,6", "0,2,4,6", "0,2,4,6", "0,2,4,6,8", "0,2,4,6,8",
        "0,2,4,6,8", "0,2,4,6,8,10", "0,2,4,6,8,10", "0,2,4,6,8,10", "0,2,4,6,8,10,12",
        "0,2,4,6,8,10,12", "0,2,4,6,8,10,12", "0,2,4,6,8,10,12,14", "0,2,4,6,8,10,12,14", "0,2,4,6,8,10,12,14",
        "0,2,4,6,8,10,12,14,16", "0,2,4,6,8,10,12,14,16", "0,2,4,6,8,10,12,14,16", "0,2,4,6,8,10,12,14,16", "0,2,4,6,8,10,12,14,16",
        "0,2,4,6,8,10,12,14,16"
    };
    /** 九种普通怪物在配置列表中的顺序 */
    public static int[] monsterOrder = {0, 2, 4, 6, 8, 10, 12, 14, 16};

    /** 母舰升级所需经验 */
    public static int[] ship1LevelExp = {0, 300, 800, 1500, 2500, 4000};
    /**
     * All three threshold tables are equal. A level is the last index whose threshold the
     * experience reaches: 500 exp gives level 1, because 300 <= 500 < 800.
     */
    public static int[] ship2LevelExp = {0, 300, 800, 1500, 2500, 4000};
    public static int[] ship3LevelExp = {0, 300, 800, 1500, 2500, 4000};

    /**
     * Hit points per level. Each ship's Hp, Energy, Speed, Radar and Capacity arrays are parallel,
     * with six entries indexed by the same level.
     */
    public static int[] ship1Hp = {1000, 1150, 1300, 1450, 1600, 1800};
    public static int[] ship2Hp = {800, 920, 1040, 1160, 1280, 1400};
    public static int[] ship3Hp = {1300, 1450, 1600, 1750, 1900, 2100};

    /**
     * While the skill ring is open, energy falls by 2 each frame. The ring closes once energy
     * reaches zero or below.
     */
    public static int[] ship1Energy = {600, 700, 800, 900, 1000, 1100};
    public static int[] ship2Energy = {500, 600, 700, 800, 900, 1000};
    public static int[] ship3Energy = {700, 800, 900, 1000, 1100, 1200};

    /** 每帧移动像素 */
    public static int[] ship1Speed = {4, 4, 5, 5, 6, 6};
    /**
     * The ship moves this many pixels per frame while a direction is held. Three frames at speed 4
     * move it 12 pixels.
     */
    public static int[] ship2Speed = {5, 5, 6, 6, 7, 7};
    public static int[] ship3Speed = {4, 5, 5, 6, 6, 7};

    /** 雷达圈直径，对应 ld_150..ld_200.png */
    public static int[] ship1Radar = {150, 160, 170, 180, 190, 200};
    /**
     * Each diameter maps to ringOffsets row diameter / 10 - 15: 150 maps to row 0 and 200 maps to
     * row 5. Every value must therefore stay between 150 and 200 in steps of 10.
     */
    public static int[] ship2Radar = {150, 150, 160, 170, 180, 190};
    public static int[] ship3Radar = {160, 170, 180, 190, 200, 200};

    /** 可搭载怪物的容积 */
    public static int[] ship1Capacity = {30, 36, 42, 48, 54, 60};
    public static int[] ship2Capacity = {24, 30, 36, 42, 48, 54};
    public static int[] ship3Capacity = {40, 46, 52, 58, 64, 70};

    /** 蓝色母舰技能：雷达圈内怪物每帧额外伤害百分比 */
    public static int[] skillDamagePercent = {50, 60, 70, 80, 90, 100};

    /** 母舰碰撞框，只用宽 [2]、高 [3]，以母舰中心为中心 */
    public static int[] shipHitbox1 = {0, 0, 36, 80};
    /**
     * Only the width and height are used, centered on the ship center. Box 2 spans 47 by 108
     * pixels.
     */
    public static int[] shipHitbox2 = {0, 0, 47, 108};
    public static int[] shipHitbox3 = {0, 0, 50, 76};

    /** 飞碟 30..47 */
    public static int[] enemyMaxHp = {300, 400, 500, 400, 500, 600, 350, 450, 550, 600, 700, 800, 500, 600, 700, 800, 1000, 1200};
    /** 装甲飞碟 36..38 */
    public static int[] enemyArmor = {200, 300, 400};
    /** 每帧下落像素 */
    public static int[] enemySpeed = {2, 2, 3, 2, 2, 3, 1, 2, 2, 2, 3, 3, 2, 2, 3, 1, 2, 2};
    /** 与母舰相撞时每帧对母舰的伤害 */
    public static int[] enemyCrashDamage = {5, 6, 7, 6, 7, 8, 5, 6, 7, 8, 9, 10, 6, 7, 8, 10, 12, 14};
    /** 最多可附着的怪物数 */
    public static int[] enemyMonsterSlots = {2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 2, 2, 2, 2, 1, 1, 1};
    /** 消灭后获得的能量、经验、金币 */
    public static int[] enemyEnergyReward = {50, 60, 70, 60, 70, 80, 60, 70, 80, 80, 90, 100, 70, 80, 90, 100, 120, 150};
    /**
     * Indexed by UFO number minus 30. At stage 0, which sends only UFO 30, 5 kills give 50 exp and
     * 100 coins.
     */
    public static int[] enemyExp = {10, 12, 15, 15, 18, 20, 15, 18, 20, 20, 25, 30, 20, 25, 30, 30, 40, 50};
    public static int[] enemyMoney = {20, 25, 30, 30, 35, 40, 30, 35, 40, 40, 50, 60, 40, 50, 60, 60, 80, 100};
    /** 飞碟碰撞框 {dx, dy, w, h}，相对飞碟图片左上角 */
    public static int[][] enemyHitbox = new int[18][];
    /** 电击飞碟 33..35、磨损飞碟 42..44 每帧磨损附着怪物的耐久 */
    public static int[] itemWear1 = {2, 3, 4};
    /**
     * itemWear1 is indexed by UFO number minus 33 and itemWear4 by UFO number minus 42. For
     * example, UFO 44 wears 4 points per frame.
     */
    public static int[] itemWear4 = {2, 3, 4};

    /** 怪物 0..19 每帧伤害；12、13 为爆炸的一次性伤害 */
    public static int[] monsterDamage = {6, 9, 9, 13, 4, 6, 6, 9, 5, 8, 5, 8, 150, 300, 3, 5, 12, 16, 15, 20};
    /** 附着时的耐久 */
    public static int[] monsterHp = {100, 150, 80, 110, 120, 170, 110, 160, 100, 140, 120, 240, 50, 50, 100, 150, 150, 200, 200, 260};
    /** 14、15 每帧为同一飞碟上的怪物恢复的耐久 */
    public static int[] itemHeal = {2, 4};
    /** 怪物碰撞框 {dx, dy, w, h} */
    public static int[][] monsterHitBoxes = new int[20][];
    /** 发射的怪物图片大小 {w, h} */
    public static int[] monsterSize = {40, 40};
    /** 每只怪物占用的容积 */
    public static int[] unitCosts = {3, 4, 4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 8, 9, 6, 7, 8, 10, 10, 12};
    /** 资料库中显示的攻击力与血量 */
    public static int[] itemAttack = monsterDamage;
    /**
     * Both names refer to the same arrays as monsterDamage and monsterHp, so a change through
     * either name shows in the other.
     */
    public static int[] itemHp = monsterHp;

    /** 飞碟弹药 [0] 导弹 X，[1] 炸弹 D：每帧速度、对母舰伤害 */
    public static int[] shotSpeed = {6, 4};
    /**
     * Indexed like shotSpeed. A bomb moves 4 pixels per frame and takes 60 hit points.
     */
    public static int[] shotDamage = {40, 60};
    /** 下一发的间隔秒数 {最少, 最多} */
    public static int[] bombDelayRange = {4, 8};
    public static int[] missileDelayRange = {6, 12};

    /** 顶栏：[0] 等级星 {x, y, -, h}，[1] 血条，[2] 能量条 */
    public static int[][] hudRects = {{54, 58, 0, 14}, {170, 58, 90, 14}, {265, 58, 90, 14}};
    /** 六个怪物栏 */
    public static int[][] slotRects = {{54, 4, 47, 51}, {105, 4, 47, 51}, {156, 4, 47, 51}, {207, 4, 47, 51}, {259, 4, 47, 51}, {310, 4, 47, 51}};
    /** sz1.png 中数字 0..9 的左右边界，每格 16 像素 */
    public static int[][] digitBounds = new int[10][];

    /** 雷达圈上 12 个光点，每个 30x30 ARGB */
    public static int[][] ringPixels = new int[12][900];
    /** 光点左上角相对母舰中心的偏移，[直径/10-15][光点][x, y] */
    public static int[][][] ringOffsets = new int[6][12][];

    static {
        // Each UFO gets its own 50x40 box at the image origin. The boxes are separate arrays, so
        // adjusting one entry leaves the others unchanged.
        for (int i = 0; i < enemyHitbox.length; i++) {
            enemyHitbox[i] = new int[]{0, 0, 50, 40};
        }
        // Each monster box is its own array, sized 40x40 like monsterSize.
        for (int i = 0; i < monsterHitBoxes.length; i++) {
            monsterHitBoxes[i] = new int[]{0, 0, 40, 40};
        }
        for (int d = 0; d < digitBounds.length; d++) {
            // Digit d covers x from 16d + 2 to 16d + 14 inside its 16-pixel cell. Digit 3, for
            // example, spans 50..62.
            digitBounds[d] = new int[]{16 * d + 2, 16 * d + 14};
        }
        // 光点由小到大三组，越靠近中心越亮
        for (int k = 0; k < 12; k++) {
            // The radius is 6 for dots 0..3, 9 for dots 4..7 and 12 for dots 8..11.
            int r = 6 + (k / 4) * 3;
            for (int y = 0; y < 30; y++) {
                for (int x = 0; x < 30; x++) {
                    int dx = x - 15;
                    int dy = y - 15;
                    int dist2 = dx * dx + dy * dy;
                    // Pixels outside the radius keep the array's initial 0, which is fully
                    // transparent. Alpha falls linearly with squared distance. With r = 6 and
                    // dist2 = 18, alpha is 255 - 4590 / 36 = 255 - 127 = 128.
                    if (dist2 < r * r) {
                        int alpha = 255 - 255 * dist2 / (r * r);
                        // Alpha is at most 255, so shifting it into the top byte never overlaps
                        // the 0x66CCFF color bits.
                        ringPixels[k][y * 30 + x] = (alpha << 24) | 0x66CCFF;
                    }
                }
            }
        }
        // 光点均匀分布在圈上，每 30 度一个
        for (int row = 0; row < ringOffsets.length; row++) {
            // Half the diameter: row 0 gives a radius of 75 and row 5 gives 100.
            int radius = (150 + row * 10) / 2;
            for (int k = 0; k < 12; k++) {
                // The angles run 360, 30, 60, ..., 330. The base offset {-15, -15} is minus half
                // of the 30-pixel dot, so each dot's top-left corner sits half a dot from the
                // rotated point.
                ringOffsets[row][k] = DrawUtil.rotatedOffset(new int[]{-15, -15}, radius, k == 0 ? 360 : k * 30);
            }
        }
    }
}
