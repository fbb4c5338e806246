/*
 * MIDlet entry point: on first start it opens the "battle" save, fills in missing defaults, shows
 * the canvas, starts the music if sound is on, starts the frame thread and opens the menu screen.
 */
package app.battle;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 异星保卫战 MIDlet：打开存档，创建画布和帧循环，进入主菜单
 */
public final class MainMID extends MIDlet {
    /** 存档 */
    public static GameStore store;

    /**
     * 新安装时各存档项的初始值。g0_g..g9_g 存两个值：设置界面只在读到两个值且第一个为 "1" 时
     * 才按改造后的价格计算，第二个值本身不用
     */
    private static final String[][] DEFAULTS = {
        {"gk_jh", "0"}, {"gk_curr", "0"}, {"exp", "0"}, {"money", "0"}, {"b_money", "0"},
        {"mj_m_jh", "0"}, {"mj_zc_m", "0"}, {"fys", "6"},
        {"g0_g", "0,0"}, {"g1_g", "0,0"}, {"g2_g", "0,0"}, {"g3_g", "0,0"}, {"g4_g", "0,0"},
        {"g5_g", "0,0"}, {"g6_g", "0,0"}, {"g7_g", "0,0"}, {"g8_g", "0,0"}, {"g9_g", "0,0"}
    };

    private AudioHolder canvas;

    protected void startApp() {
        // startApp can run again after a pause; this guard prevents a second store, canvas and
        // frame thread.
        if (canvas != null) {
            return;
        }
        store = new GameStore("battle");
        for (int i = 0; i < DEFAULTS.length; i++) {
            // Only missing keys get defaults, so existing saves are kept, and "0,0" is stored as
            // two values. Nothing here calls save(), so the defaults stay in memory only.
            if (store.get(DEFAULTS[i][0]) == null) {
                store.set(DEFAULTS[i][0], DEFAULTS[i][1]);
            }
        }
        canvas = new AudioHolder(this);
        Display.getDisplay(this).setCurrent(canvas);
        if (GameConfig.soundOn) {
            AudioHolder.player.load(GameConfig.musicTrack);
            AudioHolder.player.play();
        }
        new GameRunner(canvas).start();
        DrawUtil.showMenuView(canvas.graphics, canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** 退出游戏 */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
