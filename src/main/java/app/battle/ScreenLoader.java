/*
 * Preloads a screen's images into the shared cache, builds the screen class matched by data.name,
 * and hands it to ScreenManager to become current.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * 按界面名载入图片、创建界面并设为当前界面
 */
public final class ScreenLoader {
    public static void load(GameScreen from, ScreenData data, Graphics g, AudioHolder holder, boolean flag) {
        // Loading the images first means the new screen's init() finds them already cached.
        for (int i = 0; i < data.images.length; i++) {
            GameScreen.loadImage(data.images[i]);
        }
        GameScreen screen = null;
        if (data.name.equals("MenuView")) {
            screen = new GameMenuScreen();
        } else if (data.name.equals("ConfigView")) {
            screen = new BattleScreen2();
        } else if (data.name.equals("DangAnScreen")) {
            screen = new BattleMenu();
        } else if (data.name.equals("JiaoXueView")) {
            screen = new TutorialScreen();
        } else if (data.name.equals("JiaoXuePlay")) {
            // The two play screens expect args[0] to be an Integer and args[1] an int[][].
            screen = new BattleScreen(((Integer) data.args[0]).intValue(), (int[][]) data.args[1]);
        } else if (data.name.equals("PlayGame")) {
            screen = new BattleScreen3(((Integer) data.args[0]).intValue(), (int[][]) data.args[1]);
        }
        ScreenManager.setScreen(from, screen, g, holder, flag);
    }
}
