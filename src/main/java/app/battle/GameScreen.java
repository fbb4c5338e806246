/*
 * Abstract base for screens: subclasses handle input and paint one frame per call. The base keeps
 * a static image cache shared by every screen and a per-screen list of rectangular touch areas
 * that pointer coordinates are matched against.
 */
package app.battle;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面基类：AudioHolder 把按键、触屏转交给当前界面，GameRunner 逐帧调用 paintScreen()
 */
public abstract class GameScreen {
    /** 已载入的图片，按文件名缓存 */
    private static Hashtable images = new Hashtable();

    /** 画布的绘图对象 */
    protected Graphics graphics;
    /** 所在画布 */
    protected AudioHolder canvas;

    /** 触控区域: x, y, width, height */
    private int[][] touchAreas = null;

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    /** 界面创建后、第一帧之前调用一次 */
    public abstract void init();

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    /** 更新并绘制一帧 */
    public abstract void paintScreen();

    /** 取图片，缓存中没有时从资源载入；不带扩展名时补上 ".png" */
    public static Image loadImage(String name) {
        // Any dot skips the suffix: "logo" becomes "logo.png", while "a.gif" stays as is.
        if (name.indexOf('.') < 0) {
            name = name + ".png";
        }
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage("/" + name);
                images.put(name, image);
            } catch (IOException e) {
                // A failed load returns null and is not cached, so the next call tries again.
                System.out.println("缺少图片：" + name);
            }
        }
        return image;
    }

    /** 登记本界面的触控区域 */
    protected void setTouchAreas(int[][] areas) {
        this.touchAreas = areas;
    }

    /** 返回包含该点的所有触控区域的序号 */
    protected int[] getTouchedAreas(int x, int y) {
        if (touchAreas == null) {
            return new int[0];
        }
        int count = 0;
        int[] found = new int[touchAreas.length];
        for (int i = 0; i < touchAreas.length; i++) {
            int[] r = touchAreas[i];
            // Rectangles are half-open: {10,20,30,40} covers x 10 to 39 and y 20 to 59.
            // Overlapping areas are all reported, in index order.
            if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) {
                found[count++] = i;
            }
        }
        int[] touched = new int[count];
        // Trims the result to the hit count; no hit gives an empty array.
        System.arraycopy(found, 0, touched, 0, count);
        return touched;
    }

    /** 触控结果中是否有该序号的区域 */
    protected static boolean isTouched(int[] touched, int index) {
        // A null result counts as no touch.
        if (touched != null) {
            for (int i = 0; i < touched.length; i++) {
                if (touched[i] == index) {
                    return true;
                }
            }
        }
        return false;
    }
}
