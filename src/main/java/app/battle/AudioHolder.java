/*
 * Full-screen GameCanvas that owns the static music player and the static current screen, and
 * passes each key or pointer press and release on to whichever screen is current. Screens draw
 * into the shared graphics field, and GameRunner flushes it each frame.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 游戏画布（全屏）：把按键、触屏的按下与松开转交给当前界面，并持有背景音乐
 */
public final class AudioHolder extends GameCanvas {
    /** 背景音乐：曲目 0 菜单，1 战斗 */
    public static MusicPlayer player = new MusicPlayer();
    /** 当前界面 */
    public static GameScreen current;

    public MainMID midlet;
    /** 离屏缓冲的绘图对象，各界面都画在这里 */
    public Graphics graphics;

    public AudioHolder(MainMID midlet) {
        // Passing false keeps key events delivered to keyPressed and keyReleased rather than
        // suppressed.
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        this.graphics = new CanvasGraphics(getGraphics());
    }

    /** 退出前释放：不再向界面转交输入 */
    public void release() {
        current = null;
    }

    protected void keyPressed(int keyCode) {
        // Reading current once means a concurrent release() that sets it to null can't slip in
        // between the null check and the call.
        GameScreen screen = current;
        if (screen != null) {
            screen.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        GameScreen screen = current;
        if (screen != null) {
            screen.keyReleased(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        GameScreen screen = current;
        if (screen != null) {
            screen.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        GameScreen screen = current;
        if (screen != null) {
            screen.pointerReleased(x, y);
        }
    }
}
