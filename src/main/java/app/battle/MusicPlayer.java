/*
 * Wraps one MMAPI Player for MIDI background music. load() replaces it with a looping player for
 * the chosen track, and play() and stop() do nothing when no player exists.
 */
package app.battle;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 背景音乐（MMAPI），循环播放所选曲目
 */
public final class MusicPlayer {
    /** 曲目 0 菜单，1 战斗 */
    private static final String[] TRACKS = {"/menu.mid", "/battle.mid"};

    private Player player;

    /** 选曲，替换正在播放的曲目 */
    public void load(int track) {
        // Stops and closes the old player so its resources are freed before the new one is made.
        stop();
        if (player != null) {
            player.close();
            player = null;
        }
        try {
            InputStream in = getClass().getResourceAsStream(TRACKS[track]);
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(-1);
            player.realize();
        } catch (Exception e) {
            // Any failure, including a track index outside 0 to 1, leaves no player.
            player = null;
        }
    }

    public void play() {
        if (player != null) {
            try {
                player.start();
            } catch (MediaException e) {
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }
}
