/*
 * Imports a GPX file picked by URI: it copies the file into an external "temp" directory, parses
 * it, publishes the parsed track and posts a one-shot success flag. requestGpxPreviewData then
 * encodes each point list of that track as a polyline string and posts the preview the repository
 * returns. saveGpx uploads the copied file with the form fields as multipart and posts whether the
 * call succeeded. Call generateGpx first: preview reads the parsed gpx and save reads gpxFile, and
 * both do nothing while those are unset.
 */
package im.xingzhe.device.thirdpart.gpx

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import io.ticofab.androidgpxparser.parser.GPXParser

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.model.lordevio.LordeVioPreview
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.mvvm.lordevio.LordeVioBuildRepository
import im.xingzhe.test.PolylineEncoder
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.text.UriFileUtils

import io.ticofab.androidgpxparser.parser.domain.Gpx

import java.io.File
import java.io.FileInputStream
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class GPXImportViewModel : BaseViewModel() {

    /**
     * Set by generateGpx or setGpxFile; saveGpx uploads whatever file this holds.
     */
    private var gpxFile: File? = null

    private val gpx: MutableLiveData<Gpx> = MutableLiveData()

    fun generateGpx(context: Context, uri: Uri) {
        executeWithErrorCallBack({
            val fileName = UriFileUtils.getFileName(context, uri)
            // Only the last name component of the reported file name is kept, so any directory
            // parts are dropped.
            val outputFile = File(FileUtils2.buildExternalDirectoryPath("temp"), File(fileName).name)
            // Rejects names that resolve outside the temp directory. For example, a name of ".."
            // gives temp/.., whose canonical parent is the directory above temp, so the check
            // fails and the error branch posts false.
            require(outputFile.canonicalFile.parentFile == outputFile.absoluteFile.parentFile.canonicalFile) {
                "Invalid file name"
            }
            UriFileUtils.saveFileFromUri(context, uri, outputFile.absolutePath)
            gpxFile = outputFile
            gpxFile?.let {
                val gpx = GPXParser().parse(FileInputStream(it))
                // A null or invalid parse posts false and leaves the previous gpx value in place.
                gpx?.takeIf { it.isValid }?.let {
                    this@GPXImportViewModel.gpx.postValue(it)
                    generateResult.postValue(true)
                } ?: run {
                    generateResult.postValue(false)
                }
            }
        }, {
            // Any failure while copying or parsing also reports false.
            generateResult.postValue(false)
        })
    }

    private val generateResult = SingleLiveEvent<Boolean>()
    fun getGenerateResult(): SingleLiveEvent<Boolean> {
        return generateResult
    }


    fun getGpx(): MutableLiveData<Gpx> {
        return gpx
    }


    public fun getGpxFile(): File? {
        return gpxFile
    }

    public fun setGpxFile(file: File?) {
        this.gpxFile = file
    }

    private val lordeVioPreviewLiveData = MutableLiveData<LordeVioPreview>()
    fun getLordeVioPreviewLiveData(): MutableLiveData<LordeVioPreview> {
        return lordeVioPreviewLiveData
    }

    fun requestGpxPreviewData() {
        execute {
            // Does nothing if no track has been parsed yet.
            gpx.value?.let {
                val points: List<List<IGeoPoint>> = it.getPoints()
                // Each inner point list becomes one encoded string, so the preview request keeps
                // the track's segment structure.
                val points2Str: List<String> = points.map {
                    PolylineEncoder.encodeGeo(it)
                }
                lordeVioPreviewLiveData.postValue(LordeVioBuildRepository.getInstance().requestLordeVioPreview(points2Str))
            }
        }
    }

    private val createFromGPXResultLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    fun getCreateFromGPXResultLiveData(): SingleLiveEvent<Boolean> {
        return createFromGPXResultLiveData
    }

    fun saveGpx(title: String, desc: String, sportType: Int, dis: Double) {
        execute {
            // With no file set, nothing is sent and no result is posted.
            gpxFile?.let {
                val multipartBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM) // 设置表单类型  
                    .addFormDataPart("uuid", UUID.randomUUID().toString())
                    .addFormDataPart("title", title)
                    .addFormDataPart("sport", sportType.toString())
                    .addFormDataPart("desc", desc)
                    .addFormDataPart("distance", dis.toString())
                    .addFormDataPart("gpx_file", it.name,
                    it.asRequestBody("application/xml".toMediaTypeOrNull())) // 设置GPX文件  
                    .build()
                val response =
                        LordeVioBuildRepository.getInstance().createFromGPX(multipartBody)
                // Posts only the response's success flag; the rest of the response is not kept.
                createFromGPXResultLiveData.postValue(response.isSuccess)

            }
        }
    }
}
