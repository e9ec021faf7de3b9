package im.xingzhe.lib.devices;

public final class R {

    private R(){}

    public static final class string {

        public static int app_name = 2132017208;

        public static int label_newest_fw = 2132018688;

        public static int message_reconnect_to_device = 2132018993;
        public static int message_upgrade_fw_confirm = 2132018994;
        public static int message_upgrade_fw_connected = 2132018995;
        public static int message_upgrade_fw_connecting = 2132018996;
        public static int message_upgrade_fw_disconnected = 2132018997;
        public static int message_upgrade_fw_disconnecting = 2132018998;
        public static int message_upgrade_fw_exit =  2132018999;
        public static int message_upgrade_fw_fail = 2132019000;
        public static int message_upgrade_fw_failed_to_enter_dfu_mode = 2132019001;
        public static int message_upgrade_fw_in_progress = 2132019002;
        public static int message_upgrade_fw_not_found_fw = 2132019003;
        public static int message_upgrade_fw_on_success = 2132019004;
        public static int message_upgrade_fw_preparing = 2132019005;
        public static int message_upgrade_fw_starting = 2132019006;


        private string(){}
    }

}
