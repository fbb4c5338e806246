/*
 * Bundles the image paths, screen name and constructor arguments that opening a screen needs, as
 * package-visible final fields.
 */
package app.battle;

/**
 * 要打开的界面：所需图片、界面名和构造参数（母舰类型和最后的开关由调用者传入，打开界面时不用）
 */
public final class ScreenData {
    final String[] images;
    final String name;
    final Object[] args;

    public ScreenData(String[] images, String name, Object[] args, int shipType, boolean flag) {
        this.images = images;
        this.name = name;
        this.args = args;
    }
}
