/*
 * Does the same kind of file-name and suffix lookup as XOSSFGFileHelper, with its own name set and
 * a GPX suffix, but keys the folder tree by model and serial number. getSandBoxWorkRootDir gives
 * the per-device root, and getFileFolderPath adds a subfolder for each kind of file. Both create
 * missing directories and only log a failed mkdirs.
 */
package im.xingzhe.lib.devices.ble

import android.util.Log
import im.xingzhe.lib.devices.base.DeviceContext
import java.io.File

object XOSSSGFileHelper {
    private const val TAG = "XOSSSGFileHelper"

    //Files name
    enum class FILE(val fileName: String) {
        WORKOUT_TXT("filelist.txt"),
        WORKOUT("workouts.json"),
        ROUTE_BOOKS("routebooks.json"),
        MAPS("maps.json"),
        USERPROFILE("user_profile.json"),
        SETTING("settings.json"),
        GEAR_PROFILE("gear_profile.json"),
        PANEL( "panels.json"),
        TRAINING("training.json"),
        NOTIFICATION("notification.json"),
        GNSS("offline.gnss"),
        SEGMENT("segment.json"),
        X_KEY("mapping.json"),
        LOG("crash.log");

        companion object {
            fun from(s: String): FILE? {
                // Lowercases the trimmed input and compares it exactly. Every fileName here is
                // lowercase, so "Workouts.JSON" still gives WORKOUT, and unknown names give null.
                return FILE.entries.firstOrNull { it.fileName == s.trim().lowercase() }
            }

            fun isTargetFile(fileName: String, targetFile: FILE): Boolean {
                return from(fileName)?.fileName == targetFile.fileName
            }
        }
    }

    enum class FILETYPE(val suffix: String) {
        //XOSS files suffix
        TXT("txt"),
        ROUTE("ro"),
        FIT("fit"),
        MAP("map"),
        GNSS("gnss"),
        JSON("json"),
        GPX("gpx"),
        LOG("log");

        companion object {
            const val DOT = "."

            fun from(s: String): FILETYPE? {
                // Returns the first entry, in declaration order, whose suffix ends the lowercased
                // input, so "track.GPX" gives GPX. No dot is required.
                return entries.firstOrNull { s.trim().lowercase().endsWith(it.suffix) }
            }

            fun isTargetFileType(suffix: String, targetFileType: FILETYPE): Boolean {
                val type = from(suffix)
                return type?.suffix == targetFileType.suffix
            }
        }
    }

    fun getSandBoxWorkRootDir(model: String, sn: String): String {
        // Both parts are trimmed and nested under root 0, so model "SG" and sn " 123 " give the
        // root plus "/SG/123" on Android.
        val workRootDir = DeviceContext.getRootDir(0) + File.separator + model.trim() + File.separator + sn.trim()
        val root = File(workRootDir)
        if (!(root.exists() || root.mkdirs())) {
            Log.w(TAG, "make WorkDir: $workRootDir")
        }
        return workRootDir
    }

    fun getFileFolderPath(parentDir: String, fileType: FILE): String {
        var root = File(parentDir)
        if (!(root.exists() || root.mkdirs())) {
            Log.w(TAG, "make WorkDir: $parentDir")
        }

        // Several settings-type files share "/Settings". The subfolder is appended directly to
        // parentDir, so LOG under "/r/SG/1" gives "/r/SG/1/Log".
        val dir = when (fileType) {
            FILE.WORKOUT, FILE.WORKOUT_TXT -> "/Workouts"
            FILE.ROUTE_BOOKS -> "/Routebooks"
            FILE.MAPS -> "/Maps"
            FILE.X_KEY -> "/Mappings"
            FILE.USERPROFILE, FILE.SETTING, FILE.PANEL, FILE.GEAR_PROFILE, FILE.NOTIFICATION -> "/Settings"
            FILE.SEGMENT -> "/Segments"
            FILE.TRAINING -> "/Trainings"
            FILE.LOG-> "/Log"
            FILE.GNSS-> "/Ephemeris"
            else -> ""
        }

        val workDir = parentDir + dir
        // root is reused for the subfolder, so the same exists-or-mkdirs check applies to it.
        root = File(workDir)
        if (!(root.exists() || root.mkdirs())) {
            Log.w(TAG, "make WorkDir: $workDir")
        }
        return workDir
    }
}
