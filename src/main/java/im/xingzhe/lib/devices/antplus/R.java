package im.xingzhe.lib.devices.antplus;

public final class R {
    private R() {
    }
}
