/*
 * Checks the game's data tables and art against what the screens read at run time, by opening
 * screens through DrawUtil and reading private fields and methods by reflection. Each test starts
 * from a fresh start call. Before opening a screen, a test may first set records in MainMID.store.
 * Images are checked through GameScreen.loadImage or as classpath resources. Pixel checks copy the
 * canvas's offscreen buffer, so they see only what was drawn into it.
 */
package app.battle;

import static app.battle.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

/** GameConfig, Frames and the art as the screens read them: every stage, level, frame name and backdrop a job can reach. */
public class GameDataTest {
    @Before
    public void startGame() throws Exception {
        start();
    }

    @Test
    public void everyStageSendsUfosInEveryWave() throws Exception {
        // buildWave and wave are private to BattleScreen3. Reflection lets the test step through
        // later waves without playing the battle out.
        Method buildWave = BattleScreen3.class.getDeclaredMethod("buildWave");
        buildWave.setAccessible(true);
        Field wave = BattleScreen3.class.getDeclaredField("wave");
        wave.setAccessible(true);
        // Stages 0 to 24 are each opened by saving gk_curr and starting a play whose formation is
        // one slot holding ten of unit 0.
        for (int stage = 0; stage < 25; stage++) {
            MainMID.store.set("gk_curr", String.valueOf(stage));
            DrawUtil.showPlayGame(canvas.graphics, canvas, 1, new int[][]{{0, 10}});
            GameScreen battle = screen();
            // waveData[0] is taken as the stage's wave count. Each pass checks wave w-1, then sets
            // wave to w and builds it. With 3 waves, w=2 checks wave 1, builds 2, and so on. w=4
            // checks wave 3 and builds wave 4, which is never checked.
            int waves = ((int[]) get(battle, "waveData"))[0];
            assertTrue(waves >= 1);
            for (int w = 2; w <= waves + 1; w++) {
                int[][] ufos = (int[][]) get(battle, "enemies");
                assertTrue("stage " + stage + " wave " + (w - 1), ufos.length > 0);
                for (int i = 0; i < ufos.length; i++) {
                    // The first entry of each enemy row must be a UFO id in 30..47, the range
                    // whose frames everyFrameNameIsAnImageThatShips loads. Its third entry must be
                    // positive.
                    assertTrue(ufos[i][0] >= 30 && ufos[i][0] <= 47);
                    assertTrue(ufos[i][2] > 0);
                }
                wave.setInt(battle, w);
                buildWave.invoke(battle);
            }
        }
    }

    @Test
    public void theSetupScreenOpensAtEveryStage() throws Exception {
        // Runs to 25 inclusive, one past the wave test's last stage, so the setup screen must also
        // open for that value of gk_curr.
        for (int stage = 0; stage <= 25; stage++) {
            MainMID.store.set("gk_curr", String.valueOf(stage));
            DrawUtil.showConfigView(canvas.graphics, canvas);
            // FIRE opens ship and monster setup, DOWN reaches monster row 0 and RIGHT adds one
            // unit. A budget below ship 1's first-level capacity shows the unit was taken.
            keys(FIRE, DOWN, RIGHT);
            frames(1);
            assertTrue("stage " + stage, getInt(screen(), "remainingBudget") < GameConfig.ship1Capacity[0]);
        }
    }

    @Test
    public void everyShipLevelHasItsFiguresAndARadarImage() throws Exception {
        // One row per ship: level thresholds first, then the per-level tables. The radar table is
        // at index 4 in every row, which the image checks below rely on. Ship 2's row also carries
        // skillDamagePercent, so it has seven tables.
        int[][][] ships = {
            {GameConfig.ship1LevelExp, GameConfig.ship1Hp, GameConfig.ship1Energy, GameConfig.ship1Speed, GameConfig.ship1Radar, GameConfig.ship1Capacity},
            {GameConfig.ship2LevelExp, GameConfig.ship2Hp, GameConfig.ship2Energy, GameConfig.ship2Speed, GameConfig.ship2Radar, GameConfig.ship2Capacity, GameConfig.skillDamagePercent},
            {GameConfig.ship3LevelExp, GameConfig.ship3Hp, GameConfig.ship3Energy, GameConfig.ship3Speed, GameConfig.ship3Radar, GameConfig.ship3Capacity}};
        for (int s = 0; s < ships.length; s++) {
            int[] thresholds = ships[s][0];
            for (int level = 0; level < thresholds.length; level++) {
                // Thresholds must rise strictly: {0, 300, 900} passes, {0, 300, 300} fails.
                assertTrue(level == 0 || thresholds[level] > thresholds[level - 1]);
                for (int t = 1; t < ships[s].length; t++) {
                    // Every other table needs a positive entry for each level the threshold table
                    // has. A shorter table throws ArrayIndexOutOfBoundsException instead of
                    // failing the assertion.
                    assertTrue("ship " + (s + 1) + " table " + t, ships[s][t][level] > 0);
                }
                // The radar value names its image, e.g. a radar of 150 needs ld_150.png.
                assertNotNull(GameScreen.loadImage("ld_" + ships[s][4][level] + ".png"));
                // The same value indexes ringOffsets as value/10 - 15, so 150 maps to slot 0 and
                // 160 to slot 1. Values below 150, or past the table's end, throw.
                assertNotNull(GameConfig.ringOffsets[ships[s][4][level] / 10 - 15]);
            }
        }
    }

    @Test
    public void everyFrameNameIsAnImageThatShips() throws Exception {
        Frames frames = new Frames();
        // Ids start at -1, so the hit image for -1 is checked too. Monster frames and icons are
        // checked only for 0 to 19.
        for (int id = -1; id < 20; id++) {
            loads(Frames.getMonsterHitImage(id));
            if (id >= 0) {
                loads(frames.getMonsterFrames(id, "M"));
                loads(frames.getMonsterFrames(id, "G"));
                loads(Frames.getMonsterIcon(id));
            }
        }
        // 30 to 47 is the UFO id range the wave test asserts.
        for (int id = 30; id < 48; id++) {
            loads(frames.getEnemyFrames(id));
            loads(Frames.getEnemyHitImage(id));
        }
        String[] dirs = {"N", "L", "R"};
        for (int ship = 1; ship <= 3; ship++) {
            for (int d = 0; d < dirs.length; d++) {
                // Each ship and direction must give exactly three frames, and each must exist as a
                // resource.
                assertEquals(3, frames.getShipFrames(ship, dirs[d]).length);
                loads(frames.getShipFrames(ship, dirs[d]));
            }
        }
        loads(frames.explosionFrames);
        loads(frames.projectileFrames("D"));
        loads(frames.projectileFrames("X"));
    }

    /** The screens wipe the last frame with their backdrop images, so no old text stays behind. */
    @Test
    public void everyScreenPaintsOverTheWholeLastFrame() throws Exception {
        // Six slots: the first two hold ten each of units 0 and 2, and the rest are -1 with count
        // 0, as the battle tutorial is opened.
        int[][] formation = {{0, 10}, {2, 10}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}};
        DrawUtil.showMenuView(canvas.graphics, canvas);
        assertLastFrameCovered();
        DrawUtil.showJiaoXueView(canvas.graphics, canvas);
        assertLastFrameCovered();
        DrawUtil.showConfigView(canvas.graphics, canvas);
        assertLastFrameCovered();
        DrawUtil.showDangAnScreen(canvas.graphics, canvas);
        assertLastFrameCovered();
        DrawUtil.showJiaoXuePlay(canvas.graphics, canvas, 1, formation);
        assertLastFrameCovered();
        DrawUtil.showPlayGame(canvas.graphics, canvas, 1, formation);
        assertLastFrameCovered();
    }

    /** The mirrored arrows and ships: each column lands mirrored, and the caller's clip is back afterwards. */
    @Test
    public void theStripRoutineMirrorsAnImageAndKeepsTheCallersClip() throws Exception {
        // A 3x1 opaque image of red, green, blue. Drawn mirrored at (10,10), x 10 to 12 of row 10
        // should read blue, green, red.
        Image image = Image.createRGBImage(new int[]{0xFF0000, 0x00FF00, 0x0000FF}, 3, 1, false);
        // A 20x20 clip is set first, so there is a caller's clip to check afterwards.
        canvas.graphics.setClip(0, 0, 20, 20);
        DrawUtil.drawImageStrip(canvas.graphics, image, 10, 10);
        canvas.graphics.setColor(0xFFFFFF);
        // This fill lands only if the clip after the draw still covers (0,0), which pixels[0]
        // confirms below.
        canvas.graphics.fillRect(0, 0, 1, 1);
        int[] pixels = pixels();
        // Start of row 10 in the row-major buffer of screenWidth pixels per row.
        int row = 10 * GameConfig.screenWidth;
        // The mask drops the alpha byte that getRGB returns.
        assertEquals(0x0000FF, pixels[row + 10] & 0xFFFFFF);
        assertEquals(0x00FF00, pixels[row + 11] & 0xFFFFFF);
        assertEquals(0xFF0000, pixels[row + 12] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[0] & 0xFFFFFF);
        assertEquals(20, canvas.graphics.getClipWidth());
    }

    private static int[] pixels() throws Exception {
        // GameCanvas does not expose this field, so it is read by reflection. The whole screen is
        // copied out at screenWidth pixels per row.
        Field field = GameCanvas.class.getDeclaredField("offscreenBuffer");
        field.setAccessible(true);
        Image buffer = (Image) field.get(canvas);
        int[] pixels = new int[GameConfig.screenWidth * GameConfig.screenHeight];
        buffer.getRGB(pixels, 0, GameConfig.screenWidth, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        return pixels;
    }

    /** Fills the canvas buffer with magenta, paints one frame and finds no magenta pixel left. */
    private static void assertLastFrameCovered() throws Exception {
        // The clip is widened to the whole screen first, so the magenta fill reaches every pixel
        // even if an earlier draw narrowed it.
        canvas.graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        canvas.graphics.setColor(0xFF00FF);
        canvas.graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Any pixel still magenta after one frame was not painted. The message gives the screen
        // class and x,y; e.g. index screenWidth+3 reports 3,1.
        frames(1);
        int[] pixels = pixels();
        for (int i = 0; i < pixels.length; i++) {
            assertNotEquals(screen().getClass().getSimpleName() + " at " + (i % GameConfig.screenWidth) + "," + (i / GameConfig.screenWidth),
                    0xFF00FF, pixels[i] & 0xFFFFFF);
        }
    }

    /**
     * Looks each name up from the classpath root. A missing resource fails with its name as the
     * message.
     */
    private static void loads(String... names) {
        for (int i = 0; i < names.length; i++) {
            assertNotNull(names[i], GameScreen.class.getResourceAsStream("/" + names[i]));
        }
    }
}
