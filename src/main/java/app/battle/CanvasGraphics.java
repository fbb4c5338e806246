/*
 * Wraps another Graphics and forwards every drawing call and getter to it unchanged, except
 * drawRGB. drawRGB copies the requested block out of the caller's array into a tightly packed
 * buffer and turns it into an RGB image. It then draws that image through the wrapped object, so
 * the wrapped object's clip, translation and alpha rules apply to it. The wrapper has no state of
 * its own. Color, font, clip, stroke and translation set through it all live in the wrapped object
 * and are read back from there.
 */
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
    /**
     * The wrapped target that every call goes to. The constructor does not check it for null, so a
     * null here fails on the first call, not on construction.
     */
    private final Graphics g;

    public CanvasGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Row r of the source starts at offset + r * scanlength and lands at r * width in the packed
     * buffer. For example, with offset 5, scanlength 10, width 3 and height 2, source cells 5..7
     * and 15..17 become buffer cells 0..5. Image.createRGBImage rejects a width or height of zero
     * or less, so callers must pass a positive size.
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(rgbData, offset + row * scanlength, pixels, row * width, width);
        }
        // The image is anchored TOP | LEFT, so (x, y) is its top-left corner, as drawRGB defines
        // it. The wrapped object's current translation still applies to it.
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

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
        g.drawChars(data, offset, length, x, y, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
        g.drawSubstring(str, offset, len, x, y, anchor);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        g.drawRegion(src, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
    }

    public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor) {
        g.copyArea(xSrc, ySrc, width, height, xDest, yDest, anchor);
    }

    /**
     * Translation is kept by the wrapped object, so it also shifts images drawn by drawRGB.
     */
    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public int getTranslateX() {
        return g.getTranslateX();
    }

    public int getTranslateY() {
        return g.getTranslateY();
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }

    public int getColor() {
        return g.getColor();
    }

    public int getRedComponent() {
        return g.getRedComponent();
    }

    public int getGreenComponent() {
        return g.getGreenComponent();
    }

    public int getBlueComponent() {
        return g.getBlueComponent();
    }

    public int getGrayScale() {
        return g.getGrayScale();
    }

    public void setGrayScale(int value) {
        g.setGrayScale(value);
    }

    public Font getFont() {
        return g.getFont();
    }

    public int getStrokeStyle() {
        return g.getStrokeStyle();
    }

    public void setStrokeStyle(int style) {
        g.setStrokeStyle(style);
    }

    public int getDisplayColor(int color) {
        return g.getDisplayColor(color);
    }
}
