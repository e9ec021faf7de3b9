/*
 * Gives each known device-side file a fixed file name, some kinds having separate legacy and
 * current entries, and turns a name read elsewhere back into its entry; isTargetFile builds on
 * that lookup for a single-kind check.
 */
package co.lorvodex.xlink.core.model.data.file

enum class XLinkFile(@JvmField val fileName: String) {

    WORKOUTS_LEGACY("filelist.txt"),

    WORKOUTS("workouts.json"),
    ROUTE_BOOKS_LEGACY("routelist.txt"),
    ROUTE_BOOKS("routebooks.json"),
    MAPS("maps.json"),


    USER_PROFILE("user_profile.json"),

    SETTING_LEGACY("Setting.json"),

    SETTINGS("settings.json"),

    GEAR_PROFILE("gear_profile.json"),

    PANELS("panels.json"),
    TRAINING("training.json"),
    NOTIFICATION("notification.json"),
    OFFLINE_EPHEMERIS("offline.gnss"),
    SEGMENT("segment.json"),
    MAPPING("mapping.json"),
    CRASH_LOG("crash.log");

    companion object {

        @JvmStatic
        fun from(s: String): XLinkFile? {
            // The input is trimmed and compared ignoring case, so " Workouts.JSON " gives
            // WORKOUTS; a name no entry has gives null.
            return entries.firstOrNull {
                it.fileName.equals(s.trim(), ignoreCase = true)
            }
        }

        @JvmStatic
        fun isTargetFile(fileName: String, targetFile: XLinkFile): Boolean {
            // An unknown name yields null, which never equals targetFile, so the result is false.
            return from(fileName) == targetFile
        }
    }
}
