/*
 * Groups the integer values for X2P record mode, data reset, record state, step recording and
 * heart-rate alert commands into nested holder classes. The fields are public static but not
 * final, so any caller can reassign them.
 */
package im.xingzhe.lib.devices.ble.utils;

public class X2PCmdValue {

    public static class ErrorCode {
        public static int STATE_ERROR = -100;
    }
    public static class RecordModeCmd {
        public static int RECORD_MODE_MANUAL = 0;
        public static int RECORD_MODE_AUTO  =  1;
    }

    public static class ResetCmd {
        public static int RESET_DATA = 0;
    }
    public static class RecordStateCmd {
        /**
         * The free state is negative, while recording and finish are positive.
         */
        public static int RECORD_STATE_FREE = -1;
        public static int RECORD_STATE_RECORING = 1;
        public static int RECORD_STATE_FINISH = 4;
    }
    public static class RecordStepStateCmd {
        public static int RECORD_STEP_DISABLE = 0;
        public static int RECORD_STEP_ENABLE = 1;
    }
    public static class HRAlertStateCmd {
        public static int HR_ALERT_DISABLE = 0;

    }
}
