/*
 * Holds one nullable type string, which callers must still pass because it has no default.
 */
package im.xingzhe.activity.web.data

data class MenuPressData(
        var type : String?
)
