/*
 * Fixed colour constants for the discovery page, read through the getters of the shared INSTANCE.
 */
package im.xingzhe.mvp.view.discovery.modern;

/**
 * 发现页配色
 */
public final class ThemeColors {
    public static final ThemeColors INSTANCE = new ThemeColors();

    private ThemeColors() { }

    /**
     * Each value is a packed ARGB int with alpha 0xFF, so all five colours are fully opaque.
     */
    private static final int background = 0xFFF5F5F5;

    private static final int card = 0xFFFFFFFF;

    private static final int textPrimary = 0xFF222222;

    private static final int textSecondary = 0xFF888888;

    private static final int brand = 0xFF08AEEA;

    public final int getBackground() { return background; }
    public final int getCard() { return card; }
    public final int getTextPrimary() { return textPrimary; }
    public final int getTextSecondary() { return textSecondary; }
    public final int getBrand() { return brand; }
}
