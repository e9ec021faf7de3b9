/*
 * Wraps one show flag that has no default, so callers must pass it.
 */
package im.xingzhe.activity.web.data

data class GetTeammatesPositionData(
        /**
         * 是否显示
         */
        var show: Boolean
)
