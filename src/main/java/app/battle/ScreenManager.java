/*
 * Attaches a screen to the graphics and canvas, runs init(), then makes it current so that input
 * and frames reach it.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * 把已创建的界面接到画布上，初始化后设为当前界面
 */
public final class ScreenManager {
    public static void setScreen(GameScreen from, GameScreen screen, Graphics g, AudioHolder holder, boolean flag) {
        screen.graphics = g;
        screen.canvas = holder;
        screen.init();
        AudioHolder.current = screen;
    }
}
