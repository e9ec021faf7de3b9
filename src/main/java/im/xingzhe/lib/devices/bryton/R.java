package im.xingzhe.lib.devices.bryton;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2132017208;

        private string() {
        }
    }
}
