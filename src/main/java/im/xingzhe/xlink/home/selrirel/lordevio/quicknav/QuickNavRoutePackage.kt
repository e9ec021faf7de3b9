package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import java.io.File

/**
 * Groups lordevio data with its roFile and zipFile.
 */
data class QuickNavRoutePackage(
    val lordevioJsonData: LordevioJsonData,
    val roFile: File,
    val zipFile: File
)
