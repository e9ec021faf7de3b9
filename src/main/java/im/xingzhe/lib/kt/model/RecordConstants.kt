package im.xingzhe.lib.kt.model

/**
 * States of a recording, as held by its record data.
 */
object RecordConstants {

    /**
     * 速度来源
     */
    enum class SpeedSource {
        SPEED_SOURCE_PHONE,
    }

    /**
     * GPS状态
     */
    enum class GPSState {
        GPS_STATE_SEARCHING,
    }

    /**
     * 记录状态
     */
    enum class RecordState {
        RECORD_STATE_INITIAL,
    }
}
