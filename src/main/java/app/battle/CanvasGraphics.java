package app.battle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画布缓冲的绘图对象，交给各界面使用。
 * MicroEmulator 2.0.4 的 drawRGB 直接写像素，不裁剪也不混合透明度，画到屏幕外会抛异常；
 * 这里把像素数据做成图片再画，按 MIDP 的要求裁剪和混合。其余调用原样转交。
 */
public final class CanvasGraphics extends Graphics {
    private final Graphics g;

    public CanvasGraphics(Graphics g) {
        this.g = g;
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(rgbData, offset + row * scanlength, pixels, row * width, width);
        }
        g.drawImage(Image.createRGBImage(pixels, width, height, processAlpha), x, y, TOP | LEFT);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public void drawString(String str, int x, int y, int anchor) {
        g.drawString(str, x, y, anchor);
    }

    public void drawChar(char character, int x, int y, int anchor) {
        g.drawChar(character, x, y, anchor);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public void setColor(int red, int green, int blue) {
        g.setColor(red, green, blue);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }
}
