package im.xingzhe.lib.devices.sprint;

public final class R {

    private R() {}


    public static final class array {

        private array() {}
        public static int sprint_watchface_category_title = 2130903090;
        public static int sprint_watchface_item_title = 2130903091;
    }

    public static final class string {

        private string() {}
        public static int app_name = 2132017208;
    }
}
