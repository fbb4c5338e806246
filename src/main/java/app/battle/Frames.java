/*
 * Maps the numeric ids of monsters, saucers and mother ships to arrays of image file names used as
 * animation frames. Monster ids index the tables by id/2, saucer ids by their offset from 30, and
 * ship and projectile names are built from fixed prefixes.
 */
package app.battle;

/**
 * 动画帧表：由怪物、飞碟、母舰的编号得到各帧的图片名
 */
public final class Frames {
    /** 怪物种类 k = 编号/2（改造过的奇数编号与偶数编号同图）对应的图片前缀 */
    private static final String[] MONSTER_PREFIX = {"g0", "g8", "g6", "g1", "g4", "g2", "g3", "g5", "g7", "g9"};
    /** 怪物飞行帧 "M" */
    private static final String[][] MONSTER_FLY = {
        {"g0_m_1.png", "g0_m_2.png", "g0_m_3.png"},
        {"g8_m_1.png", "g8_m_2.png", "g8_m_3.png"},
        {"g6_m_1.png", "g6_m_2.png"},
        {"g1_m_1.png", "g1_m_2.png"},
        {"g4_m_1.png", "g4_m_2.png"},
        {"g2_m_g_1.png", "g2_m_g_2.png", "g2_m_g_3.png"},
        {"g3_m_1.png", "g3_m_2.png"},
        {"g5_m_1.png"},
        {"g7_m_1.png", "g7_m_2.png", "g7_m_3.png"},
        {"g9_m_1.png", "g9_m_2.png"}
    };
    /** 怪物附着在飞碟上的帧 "G" */
    private static final String[][] MONSTER_GRAB = {
        {"g0_g_1.png", "g0_g_2.png", "g0_g_3.png"},
        {"g8_g_1.png", "g8_g_2.png", "g8_g_3.png"},
        {"g6_g_1.png", "g6_g_2.png", "g6_g_3.png", "g6_g_4.png"},
        {"g1_g_1.png", "g1_g_2.png", "g1_g_3.png"},
        {"g4_g_1.png", "g4_g_2.png", "g4_g_3.png", "g4_g_4.png", "g4_g_5.png"},
        {"g2_m_g_1.png", "g2_m_g_2.png", "g2_m_g_3.png"},
        {"g3_g_1.png", "g3_g_2.png", "g3_g_3.png", "g3_g_4.png", "g3_g_5.png", "g3_g_6.png", "g3_g_7.png"},
        {"g5_g_1.png", "g5_g_2.png", "g5_g_3.png"},
        {"g7_m_g_1.png", "g7_m_g_2.png", "g7_m_g_3.png"},
        {"g9_m_g_1.png", "g9_m_g_2.png", "g9_m_g_3.png"}
    };
    /** 附着的怪物受伤时的闪烁图 */
    private static final String[] MONSTER_HIT = {
        "g0_g_a.png", "g8_g_a.png", "g6_g_a.png", "g1_m_a.png", "g4_g_a.png",
        "g2_m_g_a.png", "g3_g_a.png", "g5_g_a.png", "g7_m_g_1_a.png", "g9_m_g_a.png"
    };
    /** 飞碟系列 (编号-30)/3 对应的图片前缀 */
    private static final String[] ENEMY_PREFIX = {"fd1", "fd0", "fd4", "fd5", "fd3", "fd2"};
    /** 飞碟型号 (编号-30)%3 对应的后缀 */
    private static final String[] ENEMY_VARIANT = {"", "_b", "_c"};

    /** 爆炸帧 */
    public String[] explosionFrames = {"bzz1.png", "bzz2.png", "bzz3.png", "bzz4.png", "bzz5.png", "bzz6.png"};

    /** 怪物的动画帧，kind 为 "M"（飞行）或 "G"（附着） */
    public String[] getMonsterFrames(int id, String kind) {
        // id/2 picks the row, so ids 6 and 7 both get row 3 (g1); any kind other than "G" gets the
        // flying frames.
        return kind.equals("G") ? MONSTER_GRAB[id / 2] : MONSTER_FLY[id / 2];
    }

    /** 飞碟的动画帧，只有 fd0 系列有三帧 */
    public String[] getEnemyFrames(int id) {
        // Saucer ids start at 30. For id 34, (34-30)/3 = 1 gives prefix fd0 and 4%3 = 1 gives
        // variant _b, so the frames are fd0_1_b.png to fd0_3_b.png.
        String prefix = ENEMY_PREFIX[(id - 30) / 3];
        String variant = ENEMY_VARIANT[(id - 30) % 3];
        if (prefix.equals("fd0")) {
            return new String[]{"fd0_1" + variant + ".png", "fd0_2" + variant + ".png", "fd0_3" + variant + ".png"};
        }
        // Other series have a single frame: id 41 gives fd5 and _c, so fd5_c.png.
        return new String[]{prefix + variant + ".png"};
    }

    /** 母舰的动画帧，dir 为 "N"，或转向时的 "L"/"R"（"R" 由调用者镜像绘制） */
    public String[] getShipFrames(int ship, String dir) {
        // Ship 1 uses r, ship 2 uses l, and any other value uses m; turning adds g, so ship 2
        // turning gives lg1.png, lg2.png and lg3.png.
        String prefix = ship == 1 ? "r" : (ship == 2 ? "l" : "m");
        if (dir.equals("L") || dir.equals("R")) {
            prefix = prefix + "g";
        }
        return new String[]{prefix + "1.png", prefix + "2.png", prefix + "3.png"};
    }

    /** 飞碟发射的弹药帧，"D" 炸弹，"X" 导弹 */
    public String[] projectileFrames(String kind) {
        if (kind.equals("D")) {
            return new String[]{"ysd_1.png", "ysd_2.png"};
        }
        // Any kind other than "D" gets the four missile frames.
        return new String[]{"ysx_1.png", "ysx_2.png", "ysx_3.png", "ysx_4.png"};
    }

    /** 飞碟被怪物附着时的闪烁图 */
    public static String getEnemyHitImage(int id) {
        // The variant is dropped here, so ids 33, 34 and 35 all give fd0_a.png.
        return ENEMY_PREFIX[(id - 30) / 3] + "_a.png";
    }

    /** 附着的怪物受伤时的闪烁图 */
    public static String getMonsterHitImage(int id) {
        return MONSTER_HIT[id / 2];
    }

    /** 怪物栏的图标 */
    public static String getMonsterIcon(int id) {
        // Uses the same id/2 rule as the frame tables: id 7 gives g1_s.png.
        return MONSTER_PREFIX[id / 2] + "_s.png";
    }
}
