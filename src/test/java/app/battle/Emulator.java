package app.battle;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator (headless, fresh in-memory record
 * store each time) and lets a test press keys, touch points and step frames itself.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** The on-screen keypad {x, y, w, h}, as the screens register it. */
    static final int[] KEY_UP = {65, 484, 64, 63}, KEY_DOWN = {67, 581, 60, 62}, KEY_LEFT = {3, 535, 60, 67}, KEY_RIGHT = {130, 533, 68, 71},
            KEY_FIRE = {203, 530, 69, 70}, KEY_NINE = {278, 530, 69, 70}, KEY_BACK = {310, 459, 49, 30},
            KEY_SOFT_LEFT = {1, 609, 65, 33}, KEY_SOFT_RIGHT = {295, 609, 65, 33};

    /**
     * The game's canvas for the current launch; start and restart set it.
     */
    static AudioHolder canvas;

    private Emulator() {
    }

    /** A fresh install, started as MicroEmulator starts it; the frame loop is stopped so the test steps frames. */
    static AudioHolder start() throws Exception {
        // Static settings survive between tests in one JVM, so a fresh install resets them.
        GameConfig.soundOn = true;
        GameConfig.musicTrack = 0;
        return launch(true);
    }

    /** Starts the MIDlet again in the same emulator, so it finds the record store it saved. */
    static AudioHolder restart() throws Exception {
        return launch(false);
    }

    private static AudioHolder launch(boolean freshInstall) throws Exception {
        // The old frame loop is stopped and current is cleared, so the wait below sees only the
        // new screen.
        GameRunner.shutdown();
        AudioHolder.current = null;
        if (freshInstall) {
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "360", "640", "app.battle.MainMID"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // Waits up to 200 x 20 ms = 4 s. If no screen appears, the lines below fail with a null
        // pointer.
        for (int i = 0; i < 200 && AudioHolder.current == null; i++) {
            Thread.sleep(20);
        }
        // The MIDlet's own loop is stopped again, so only frames() paints.
        GameRunner.shutdown();
        Thread.sleep(150);
        canvas = AudioHolder.current.canvas;
        return canvas;
    }

    static GameScreen screen() {
        return AudioHolder.current;
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static void keys(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** Touches the middle of the on-screen key with this index in the shared layout. */
    static void tap(int[] rect) {
        // The middle is found by integer division, so KEY_FIRE {203, 530, 69, 70} is touched at
        // (237, 565).
        int x = rect[0] + rect[2] / 2;
        int y = rect[1] + rect[3] / 2;
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            AudioHolder.current.paintScreen();
        }
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Integer) get(target, name)).intValue();
    }

    /**
     * Reads the first value from the game's store in memory, whether it has been saved or not.
     */
    static String record(String key) {
        return MainMID.store.get(key)[0];
    }
}
