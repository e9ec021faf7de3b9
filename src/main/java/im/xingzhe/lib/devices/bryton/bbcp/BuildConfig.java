package im.xingzhe.lib.devices.bryton.bbcp;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
