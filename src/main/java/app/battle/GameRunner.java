/*
 * Background thread that, about every 66 ms, has the current screen update and draw itself and
 * then flushes the canvas buffer, until shutdown() clears the shared running flag.
 */
package app.battle;

/**
 * 帧循环：每帧让当前界面更新绘制，再把缓冲刷到屏幕
 */
public final class GameRunner extends Thread {
    /** 每帧毫秒数，约 15 帧每秒 */
    private static final int FRAME_TIME = 66;
    private static volatile boolean running;

    private final AudioHolder canvas;

    public GameRunner(AudioHolder canvas) {
        this.canvas = canvas;
        // Setting the static flag here lets a new runner loop again after shutdown().
        running = true;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            GameScreen screen = AudioHolder.current;
            if (screen != null) {
                screen.paintScreen();
                canvas.flushGraphics();
            }
            // A frame that took 20 ms sleeps 46 ms; a frame over 66 ms goes straight on.
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** 停止帧循环 */
    public static void shutdown() {
        running = false;
    }
}
