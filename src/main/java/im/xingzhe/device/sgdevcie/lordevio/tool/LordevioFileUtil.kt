/*
 * Builds the file paths and download URLs for offline route books from a route id. Each id gets
 * its own folder under the lordeVio external directory, holding the downloaded zip, a JSON file, a
 * device route file, a GPX file, a wear JSON file and a sprint subfolder with another route file.
 * The cleanup helpers remove either the download leftovers or the derived files of one id and
 * ignore any failure. getExternalDir turns the type constants into external subfolders and is the
 * base of every file path here.
 */
package im.xingzhe.device.sgdevcie.lordevio.tool

import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.net.ApiClientConfigs
import im.xingzhe.util.FileUtils2
import java.io.File
import java.net.URLEncoder

/**
 * Route book files sit under lordeVio/<id>/ in the external directory and are named after the id.
 */
object LordevioFileUtil {
    /**
     * Used as a suffix after the id, so id 42 gives the archive name 42.temp.zip.
     */
    const val TEMP_ZIP_FILE_NAME = "temp.zip"
    /**
     * Keys for getExternalDir; any other value gets the bare external directory.
     */
    const val EXTERNAL_DIR_TYPE_DEBUG = 1
    const val EXTERNAL_DIR_TYPE_ENGIN = 2
    const val EXTERNAL_DIR_TYPE_LOG = 3
    const val EXTERNAL_DIR_TYPE_TEMP = 4
    const val EXTERNAL_DIR_TYPE_ROUTE = 5
    const val EXTERNAL_DIR_TYPE_DEV = 6
    const val EXTERNAL_DIR_TYPE_DEVICE = 7


    /**
     * 获得离线路书保存的目录
     */
    fun getLordeVioRootDir(): String {
        return getExternalDir(EXTERNAL_DIR_TYPE_ROUTE)
    }

    /**
     * Only builds the File; nothing here creates the folder. Id 42 gives <lordeVio root>/42.
     */
    fun lordeVioDirectory(lordeVioId: Long): File {
        return File(getExternalDir(EXTERNAL_DIR_TYPE_ROUTE), lordeVioId.toString())
    }

    fun lordeVioArchiveFile(lordeVioId: Long): File {
        return File(lordeVioDirectory(lordeVioId), "$lordeVioId.$TEMP_ZIP_FILE_NAME")
    }

    fun lordeVioDeviceFile(lordeVioId: Long): File {
        return File(
            lordeVioDirectory(lordeVioId),
            "$lordeVioId.${XOSSSGFileHelper.FILETYPE.ROUTE.suffix}"
        )
    }

    fun lordeVioJsonFile(lordeVioId: Long): File {
        return File(
            lordeVioDirectory(lordeVioId),
            "$lordeVioId.${XOSSSGFileHelper.FILETYPE.JSON.suffix}"
        )
    }

    // The download service's names for the same files: the zip it fetches, the folder it unpacks
    // into, the JSON it hands on and the device file made from it.
    fun getLordevioDonwloadTempFilePath(lordeVioId: Long): String = lordeVioArchiveFile(lordeVioId).absolutePath

    fun getLordevioZipJsonOutputDirFilePath(lordeVioId: Long): String = lordeVioDirectory(lordeVioId).absolutePath

    /**
     * Returns the same path as getLordevioDonwloadJsonOutputFilePath, so the unzipped JSON and the
     * JSON handed on are one file.
     */
    fun getLordevioZipJsonOutputJsonFilePath(lordeVioId: Long): String = lordeVioJsonFile(lordeVioId).absolutePath

    fun getLordevioDonwloadJsonOutputFilePath(lordeVioId: Long): String = lordeVioJsonFile(lordeVioId).absolutePath

    fun getLordevioDonwloadRoFilePath(lordeVioId: Long): String = lordeVioDeviceFile(lordeVioId).absolutePath

    fun getTempLordeVioJsonFilePath(lordeVioId: Long): String {
        // Kept in the lordeVio root, not the per-id directory, for example 42-temp plus the JSON
        // suffix.
        return "${getLordeVioRootDir()}/$lordeVioId-temp.${XOSSSGFileHelper.FILETYPE.JSON.suffix}"
    }

    /**
     * Ends with a separator so callers can append a file name directly.
     */
    fun getSprintRoFileDir(lordeVioId: Long): String {
        return File(lordeVioDirectory(lordeVioId), "sprint").absolutePath + File.separator
    }

    /**
     * Uses the same name as lordeVioDeviceFile but sits inside the sprint folder, so both route
     * files can exist at once.
     */
    fun getSprintRoFilePath(lordeVioId: Long): String {
        return File(
            getSprintRoFileDir(lordeVioId),
            "$lordeVioId.${XOSSSGFileHelper.FILETYPE.ROUTE.suffix}"
        ).absolutePath
    }

    fun getWearLordeVioOutputFilePath(lordeVioId: Long): String {
        return File(
            lordeVioDirectory(lordeVioId),
            "${lordeVioId}_wearro.${XOSSSGFileHelper.FILETYPE.JSON.suffix}"
        ).absolutePath
    }

    fun getGpxOutputFilePath(lordeVioId: Long): String {
        return File(
            lordeVioDirectory(lordeVioId),
            "$lordeVioId.${XOSSSGFileHelper.FILETYPE.GPX.suffix}"
        ).absolutePath
    }

    fun getGpxDownloadUrl(lordeVioId: Long): String {
        return ApiClientConfigs.serverUrl("https://www.rideapp.example/api/v1/dorrorix/${lordeVioId}/gpx/")
    }

    /**
     * A null or blank productId gives the bare bin URL. Otherwise the trimmed id is added as a
     * device_model query, so " Model A " gives ...bin/?device_model=Model+A.
     */
    fun getNewDownloadUrl(lordeVioId: Long, productId: String? = null): String {
        val baseUrl = ApiClientConfigs.serverUrl("https://www.rideapp.example/api/v1/dorrorix/${lordeVioId}/bin/")
        val normalizedProductId = normalizeProductId(productId)
        return if (normalizedProductId == null) {
            baseUrl
        } else {
            // Form encoding turns spaces into "+" and reserved characters into %XX escapes.
            val encodedProductId = URLEncoder.encode(normalizedProductId, "UTF-8")
            "$baseUrl?device_model=$encodedProductId"
        }
    }

    /**
     * Trims, then maps empty to null: null and "  " both give null, while " a " gives "a".
     */
    fun normalizeProductId(productId: String?): String? {
        val normalized = productId?.trim().orEmpty()
        return normalized.ifEmpty { null }
    }

    fun deleteSprintRoFile(lordeVioId: Long) {
        deleteIfExists(getSprintRoFilePath(lordeVioId))
    }

    /**
     * Leaves the JSON, device and GPX files in place. If the id folder is missing, listFiles
     * returns null and only the zip deletion runs.
     */
    fun deleteTemporaryDownloadFiles(lordeVioId: Long) {
        deleteIfExists(lordeVioArchiveFile(lordeVioId).absolutePath)
        // Remove leftovers of interrupted extraction or replacement
        lordeVioDirectory(lordeVioId).listFiles()
            ?.filter { it.name.startsWith(".extracting-") || it.name.endsWith(".new") }
            ?.forEach { it.deleteRecursively() }
    }

    /**
     * Removes only the sprint route file and the wear JSON, keeping the downloaded and converted
     * files.
     */
    fun deleteDerivedLordeVioFiles(lordeVioId: Long) {
        deleteSprintRoFile(lordeVioId)
        deleteIfExists(getWearLordeVioOutputFilePath(lordeVioId))
    }

    /**
     * runCatching swallows exceptions and the result of delete is ignored, so callers never learn
     * whether the file was removed.
     */
    private fun deleteIfExists(filePath: String) {
        runCatching {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }



    /**
     * Each type maps to a fixed subfolder name; DEBUG nests debug under log, and ROUTE (5) gives
     * the lordeVio folder used by every route book path.
     */
    fun getExternalDir(type: Int): String {
        when (type) {
            EXTERNAL_DIR_TYPE_DEBUG -> return FileUtils2.buildExternalDirectoryPath("log", "debug")

            EXTERNAL_DIR_TYPE_ENGIN -> return FileUtils2.buildExternalDirectoryPath("engin")

            EXTERNAL_DIR_TYPE_LOG -> return FileUtils2.buildExternalDirectoryPath("log")

            EXTERNAL_DIR_TYPE_TEMP -> return FileUtils2.buildExternalDirectoryPath("temp")

            EXTERNAL_DIR_TYPE_ROUTE -> return FileUtils2.buildExternalDirectoryPath("lordeVio")

            EXTERNAL_DIR_TYPE_DEV -> return FileUtils2.buildExternalDirectoryPath("dev")

            EXTERNAL_DIR_TYPE_DEVICE -> return FileUtils2.buildExternalDirectoryPath("Devices")

            else -> return FileUtils2.buildExternalDirectoryPath()
        }
    }
}
