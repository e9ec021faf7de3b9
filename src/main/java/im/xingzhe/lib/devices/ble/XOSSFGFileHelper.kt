/*
 * Maps the fixed file names and suffixes exchanged with a device to enum values, and builds the
 * local folder tree those files are kept in. getWorkRootDir gives a per-device root under
 * DeviceContext root 0. getFileFolderPath appends a subfolder for each kind of file to a given
 * parent. Both create missing directories, only log a failed mkdirs, and return the path anyway.
 */
package im.xingzhe.lib.devices.ble

import android.util.Log
import im.xingzhe.lib.devices.base.DeviceContext
import java.io.File
import java.util.Locale

object XOSSFGFileHelper {
    private const val TAG: String = "XOSSFGFileHelper"

    //Files name
    enum class FILE(val fileName: String) {

        WORKOUT("filelist.txt"),
        WORKOUT_2("workouts.json"),
        SETTING("Setting.json"),
        SETTING_2("settings.json"),
        ROUTE_BOOKS("routelist.txt"),
        MAPS("maps.json"),
        USERPROFILE("user_profile.json"),
        GEAR_PROFILE("gear_profile.json"),
        PANEL("panels.json"),
        TRAINING("training.json"),
        NOTIFICATION("notification.json"),
        GNSS("offline.gnss"),
        SEGMENT("segment.json"),
        X_KEY("mapping.json"),

        LOG("crash.log");

        companion object {
            /**
             * Trims the input and compares it to each fileName ignoring case: " settings.JSON"
             * gives SETTING_2, "setting.json" gives SETTING, and any other name gives null.
             */
            fun from(s: String): FILE? {
                return entries.firstOrNull { it.fileName.equals(s.trim(), ignoreCase = true) }
            }

            fun isTargetFile(fileName: String, targetFile: FILE): Boolean {
                val file: FILE? = from(fileName)
                // An unknown name makes from return null, which never equals a fileName, so the
                // result is false.
                return file?.fileName == targetFile.fileName
            }
        }
    }

    enum class FILETYPE(val suffix: String) {
        //XOSS files suffix
        TXT("txt"),
        ROUTE("ro"),
        FIT("fit"),
        MAP("map"),
        JSON("json"),
        GNSS("gnss"),
        LOG("log");

        companion object {
            const val DOT = "."

            fun from(s: String): FILETYPE? {
                // Returns the first entry, in declaration order, whose suffix ends the trimmed,
                // lowercased input. No dot is needed, so "ride.FIT" and plain "fit" both give FIT.
                return FILETYPE.entries.firstOrNull {
                    s.trim().lowercase(Locale.ROOT)
                        .endsWith(it.suffix)
                }
            }

            fun isTargetFileType(suffix: String, targetFileType: FILETYPE): Boolean {
                val type = from(suffix)
                return type?.suffix == targetFileType.suffix
            }
        }
    }

    fun getWorkRootDir(deviceName: String): String {
        val workRootDir =
            DeviceContext.getRootDir(0) + File.separator + deviceName.trim()
        val root = File(workRootDir)
        // mkdirs runs only when the folder is missing; a failure is just logged and the path is
        // still returned.
        if (!(root.exists() || root.mkdirs())) {
            Log.w(TAG, "make WorkDir: $workRootDir")
        }
        return workRootDir
    }

    fun getFileFolderPath(parentDir: String, fileType: FILE): String {
        val root = File(parentDir)
        val workDir: String
        if (!(root.exists() || root.mkdirs())) {
            Log.w(TAG, "make WorkDir: $parentDir")
        }
        // Several settings-type files share one subfolder. The subfolder name begins with a slash
        // and is appended to parentDir as is, so parent "/r/X" with PANEL gives "/r/X/Settings".
        val dir = when (fileType) {
            FILE.WORKOUT, FILE.WORKOUT_2 -> "/Workouts"
            FILE.ROUTE_BOOKS -> "/Routebooks"
            FILE.MAPS -> "/Maps"
            FILE.X_KEY -> "/Mappings"
            FILE.USERPROFILE, FILE.SETTING, FILE.SETTING_2, FILE.PANEL, FILE.GEAR_PROFILE, FILE.NOTIFICATION -> "/Settings"
            FILE.SEGMENT -> "/Segments"
            FILE.TRAINING -> "/Trainings"
            FILE.LOG -> "/Log"
            FILE.GNSS -> "/Ephemeris"
            else -> ""
        }

        workDir = parentDir + dir
        val workDirFile = File(workDir)
        if (!(workDirFile.exists() || workDirFile.mkdirs())) {
            Log.w(TAG, "make WorkDir: $workDir")
        }
        return workDir
    }
}
