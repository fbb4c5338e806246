#!/usr/bin/env python3
"""Makes the game's placeholder art and music under src/main/resources:
every image the code loads as a blank (transparent) PNG, sized where the layout
implies a size, and the two music tracks as silent MIDI files. The images that
form a screen's backdrop are opaque black, since the screens wipe the last frame
by drawing them: the battle background, the menu, setup and ending pictures, the
panel behind the lists and texts, the title bars and the keypad strip."""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")


def names(pattern, values):
    return [pattern % v for v in values]


SIZES = [
    (["fm", "pz_d", "jieshu", "bg4"], (360, 480)),
    (["b1"], (360, 392)),
    (["bt_1", "bt_2", "bt_3"], (360, 88)),
    (["t"], (360, 80)),
    (["jianpan"], (360, 160)),
    (["b2"], (250, 200)),
    (["b3"], (338, 260)),
    (["b4"], (340, 140)),
    (["dhk", "pz_wz"], (340, 120)),
    (["bos", "rentou"] + names("bboss%d", range(8)), (60, 80)),
    (names("r%d", (1, 2, 3)) + names("rg%d", (1, 2, 3)) + ["zjishan"], (36, 85)),
    (names("l%d", (1, 2, 3)) + names("lg%d", (1, 2, 3)) + ["zji_lan"], (47, 113)),
    (names("m%d", (1, 2, 3)) + names("mg%d", (1, 2, 3)) + ["mmuji"], (50, 81)),
    (["mj_cr", "mj_cl", "mj_cm"], (100, 60)),
    (["fd0"] + [p + v for p in ("fd1", "fd2", "fd3", "fd4", "fd5") for v in ("", "_a", "_b", "_c")]
     + ["fd0_a"] + ["fd0_%d%s" % (f, v) for f in (1, 2, 3) for v in ("", "_b", "_c")], (50, 40)),
    (["g0_g_1", "g0_g_2", "g0_g_3", "g0_g_a", "g0_m_1", "g0_m_2", "g0_m_3",
      "g1_g_1", "g1_g_2", "g1_g_3", "g1_m_1", "g1_m_2", "g1_m_a",
      "g2_m_g_1", "g2_m_g_2", "g2_m_g_3", "g2_m_g_a",
      "g3_g_a", "g3_m_1", "g3_m_2"] + names("g3_g_%d", range(1, 8))
     + ["g4_g_a", "g4_m_1", "g4_m_2"] + names("g4_g_%d", range(1, 6))
     + ["g5_g_1", "g5_g_2", "g5_g_3", "g5_g_a", "g5_m_1"]
     + ["g6_g_a", "g6_m_1", "g6_m_2"] + names("g6_g_%d", range(1, 5))
     + ["g7_m_1", "g7_m_2", "g7_m_3", "g7_m_g_1", "g7_m_g_1_a", "g7_m_g_2", "g7_m_g_3",
        "g8_g_1", "g8_g_2", "g8_g_3", "g8_g_a", "g8_m_1", "g8_m_2", "g8_m_3",
        "g9_m_1", "g9_m_2", "g9_m_g_1", "g9_m_g_2", "g9_m_g_3", "g9_m_g_a"], (40, 40)),
    (names("g%d_s", range(10)) + names("g%d_s_h", range(10)), (36, 36)),
    (["gai", "lv_1"], (14, 14)),
    (names("bzz%d", range(1, 7)) + ["d"], (50, 50)),
    (["ysd_1", "ysd_2", "ysx_1", "ysx_2", "ysx_3", "ysx_4"], (12, 20)),
    (["sz1"], (160, 16)),
    (["sz2"], (100, 12)),
    (["hp_l", "nl_1", "nl_2", "nl_3"], (90, 14)),
    (["d_x", "d_j"], (40, 4)),
    (["gd_1"], (10, 280)),
    (["gd_2"], (10, 20)),
    (["da_kd1", "da_kd2", "da_kd3"], (90, 80)),
    (["k2"], (70, 70)),
    (["pz_k_5"], (90, 40)),
    (["m_1"], (116, 40)),
    (names("wz_p%d", range(1, 13)) + names("wz_p%d1", range(2, 6)) + ["wz11_1", "w_2", "w_6", "yy", "yy_c", "yy_o"], (100, 24)),
    (["w_1", "w_3", "w_31", "w_4", "w_41", "w_5", "w_7"] + names("ws_%d", (1, 2, 3, 4, 5, 7)), (100, 23)),
    (["ms", "ms_1", "ms_11", "ms_2", "ms_21", "bs", "queren"], (120, 30)),
    (["an_1", "an_2", "an_3", "sy_1", "sy_2"], (60, 30)),
    (["tg", "tishi"], (200, 100)),
    (["shengli", "shibai"], (100, 40)),
    (["zd_sl", "zd_sb"], (200, 50)),
    (["bjt"], (300, 27)),
    (["u_l1"], (100, 40)),
    (["pz_k_4", "pz_k_41"], (30, 30)),
    (["sj_1", "sj_2", "sj_3"] + names("sj_%d", range(0, 360, 30)), (16, 16)),
    (["ca_1", "ca_2"], (60, 30)),
    (["hg"], (10, 4)),
    (["jb", "jy"], (20, 16)),
]


OPAQUE = {"bg4", "fm", "pz_d", "jieshu", "b1", "bt_1", "bt_2", "bt_3", "jianpan"}


def blank_png(width, height, opaque=False):
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)
    pixel = b"\0\0\0\xff" if opaque else b"\0\0\0\0"
    raw = (b"\0" + pixel * width) * height
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def silent_midi():
    track = b"\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track


def main():
    os.makedirs(OUT, exist_ok=True)
    count = 0
    for group, size in SIZES:
        for name in group:
            with open(os.path.join(OUT, name + ".png"), "wb") as f:
                f.write(blank_png(size[0], size[1], name in OPAQUE))
            count += 1
    for diameter in range(150, 201, 10):
        with open(os.path.join(OUT, "ld_%d.png" % diameter), "wb") as f:
            f.write(blank_png(diameter, diameter))
        count += 1
    for track in ("menu", "battle"):
        with open(os.path.join(OUT, track + ".mid"), "wb") as f:
            f.write(silent_midi())
    print("%d images, 2 tracks in %s" % (count, os.path.normpath(OUT)))


if __name__ == "__main__":
    main()
