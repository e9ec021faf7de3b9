/*
 * Lists the intermediate states of a route waypoint, each with a fixed int code; no state uses
 * code 2.
 */
package im.xingzhe.storage.room.entity.lordevio

/**
 * 路线途径点中间状态
 * */
enum class LordeVioWayPointState(val type: Int) {
    // 我的位置初始化
    TYPE_INIT_MY_LOCATION(0),
    // 初始化
    TYPE_INIT(1),
    // POI 搜索中
    TYPE_POI_SEARCHING(3),
    // POI 搜索成功
    TYPE_POI_SEARCH_SUCCESS(4),
    // POI 搜索失败
    TYPE_POI_SEARCH_FAILED(5);

    companion object {
        /**
         * Scans the values in order and returns null for an unknown code, such as 2, instead of
         * throwing.
         */
        fun from(type: Int): LordeVioWayPointState? {
            for (value in LordeVioWayPointState.values()) {
                if (value.type == type) {
                    return value
                }
            }
            return null
        }
    }
}
