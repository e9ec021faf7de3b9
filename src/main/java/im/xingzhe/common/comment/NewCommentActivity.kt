/*
 * Collects a comment text and up to nine local photos, uploads the photos, and hands the text and
 * uploaded URLs to a callback that is stored statically before launch. startComment puts the
 * callback in the companion and starts the activity, and each instance keeps its own reference to
 * it. Photos come from the camera or the system picker, are copied into files under photoDir, and
 * are kept in picPaths, a list the adapter and the drag helper share. Submitting uploads picPaths
 * one at a time, then calls onCommentClick. On success the local copies are deleted and the screen
 * closes.
 */
package im.xingzhe.common.comment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.PhotoViewerActivity
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityNewCommentBinding
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.detail.adapter.PhotoActionListener
import im.xingzhe.lordevio.detail.adapter.PhotoPublishAdapter
import im.xingzhe.lordevio.detail.utils.ItemTouchHelperCallback
import im.xingzhe.util.FileProviderUtils
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.BitmapUtil2
import im.xingzhe.util.UriFileUtils
import im.xingzhe.view.BiciAlertDialogBuilder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rx.Subscriber

import im.xingzhe.lordevio.detail.utils.CommentCallBack

import upyun.api.utils.UpYunUtils

/**
 * The layout resource can be passed to the constructor and getLayoutId returns it. By default it
 * is the new-comment layout.
 */
class NewCommentActivity(@LayoutRes private val layoutId: Int = R.layout.activity_new_comment) : BaseDBActivity<ActivityNewCommentBinding>() {

    /**
     * The camera always writes to this fixed name, and each capture is renamed away from it in
     * onActivityResult so the name can be reused.
     */
    private val photoFileName = "photo_temp.jpg"
    val photoDir = FileUtils2.buildExternalDirectoryPath("photo/")
    /**
     * Built on first use with a nine-photo limit, which bounds addData and the free room computed
     * in onActivityResult.
     */
    private val photoAdapter: PhotoPublishAdapter by lazy { createPhotoAdapter(this@NewCommentActivity) }
    private var itemTouchHelperCallback: ItemTouchHelperCallback? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var permissionDialog: AlertDialog? = null
    /**
     * Local file paths of the chosen photos, in display order. The same list object is given to
     * the adapter and the drag helper, so they all see changes made in place.
     */
    private val picPaths = ArrayList<String>()
    /**
     * URLs of uploaded photos, in upload order; submitComment sends these.
     */
    private val uploadedUrls: MutableList<String> = ArrayList()
    /**
     * Local paths already uploaded, compared with picPaths so an unchanged set is not uploaded
     * again.
     */
    private val uploadedPaths: MutableList<String> = ArrayList()
    /**
     * Index in picPaths of the next photo to upload. It advances only on success, so a failed
     * photo is tried again.
     */
    private var uploadedIndex = 0
    /**
     * Captures the static callback at construction. onDestroy clears the static only while it
     * still holds this same object, so a callback set by a later startComment is left alone.
     */
    private val ownCallback = commentCallback

    val picData: List<String>?
        get() = picPaths ?: ArrayList()

    private fun deleteTempPhotos() {
        picPaths.forEach { path -> FileUtils2.deleteFile(path) }
    }

    override fun getLayoutId(): Int = layoutId

    override fun onDestroy() {
        super.onDestroy()
        // Only a finishing activity clears it, so a destroy that is not finishing leaves the
        // callback in place.
        if (isFinishing && commentCallback === ownCallback) {
            commentCallback = null
        }
    }

    override fun initView(binding: ActivityNewCommentBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.st_add_comment))
        setupPhotoList()
        setupListeners()

        // The reply line is filled only when a non-empty name was passed to startComment.
        val replyToName = intent.getStringExtra(EXTRA_REPLY_NAME)
        if (!replyToName.isNullOrEmpty()) {
            binding.txtReplyTo.text = getString(R.string.st_reply_to, replyToName)
        }

        // The txtComment view acts as the submit button.
        binding.txtComment.setOnClickListener { view -> onSubmitClick(binding, this, view) }
    }

    /**
     * Wires the drag helper to picPaths, the scroll view and the adapter, then binds the adapter
     * to the same list. This must run before setupListeners, which uses itemTouchHelperCallback.
     */
    private fun setupPhotoList() {
        // 图片拖动删除功能
        itemTouchHelperCallback = ItemTouchHelperCallback(false, picPaths, binding?.scrollView, photoAdapter)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback!!)
        itemTouchHelper!!.attachToRecyclerView(binding?.picRv)

        binding?.picRv?.adapter = photoAdapter
        photoAdapter.setData(picPaths)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSubmitClick(binding: ActivityNewCommentBinding, activity: NewCommentActivity, view: View) {
        // Text is required and photos are optional. The upload runs first, and submitComment runs
        // in its completion callback.
        if (binding.contentEdit.text != null && binding.contentEdit.text!!.length > 0) {
            activity.uploadImageToUpYun { submitComment(binding, activity) }
            return
        }
        activity.snack(R.string.st_comment_input_hint)
    }

    private fun submitComment(binding: ActivityNewCommentBinding, activity: NewCommentActivity) {
        // Sends the text with whatever URLs the upload produced, which can be fewer than picPaths
        // if the 30-second limit was reached. The result comes back through the lambda.
        commentCallback?.onCommentClick(binding.contentEdit.text.toString(), activity.uploadedUrls) { isSuccess ->
            onCommentResult(activity, isSuccess)
        }
    }

    /**
     * Dismisses the loading dialog opened by uploadImageToUpYun. On failure the photos and upload
     * state are kept, so a retry with the same photos skips the upload.
     */
    private fun onCommentResult(activity: NewCommentActivity, isSuccess: Boolean) {
        activity.dismissLoadingDialog()
        if (isSuccess) {
            activity.snack(R.string.toast_comment_success)
            activity.deleteTempPhotos()
            activity.finish()
        } else {
            activity.snack(R.string.toast_comment_failed)
        }
    }

    private fun createPhotoAdapter(activity: NewCommentActivity): PhotoPublishAdapter {
        val photoAdapter = PhotoPublishAdapter(activity)
        photoAdapter.maxPic = 9
        return photoAdapter
    }

    protected fun setupListeners() {
        photoAdapter.setOnNineGridViewListener(
                object : PhotoActionListener {
                    override fun onDeletePic(picInfo: String, position: Int) {
                    }

                    override fun onDisplayImg(context: Context, source: String, imageView: ImageView, position: Int) {
                        // 加载图片
                        Glide.with(context)
                                .load(File(source))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView)
                    }

                    override fun onClickPic(picInfo: String, position: Int) {
                        // 查看照片
                        val intent = Intent(this@NewCommentActivity, PhotoViewerActivity::class.java)
                        // Opens the viewer at the tapped photo with all local paths.
                        intent.putExtra("cur_index", position)
                        intent.putExtra("isLocalImage", true)
                        intent.putExtra("photo_url_array", picPaths.toTypedArray())
                        startActivity(intent)
                    }

                    override fun onLongClickPic(viewHolder: RecyclerView.ViewHolder, url: String?, position: Int) {
                        // 长按进行拖动
                        if (viewHolder.layoutPosition != picPaths.size) {
                            itemTouchHelper!!.startDrag(viewHolder)
                        }
                    }

                    override fun onAddPic(position: Int) {
                        //添加图片
                        showPickDialog()
                    }
                }
        )

        // The delete area shows while a drag is active. deleteState brightens it and changes its
        // text when releasing would delete.
        itemTouchHelperCallback!!.setDragListener(object : ItemTouchHelperCallback.DragStateListener {
            override fun dragState(started: Boolean) {
                if (started) {
                    binding?.deleteAreaView?.visibility = View.VISIBLE
                } else {
                    binding?.deleteAreaView?.visibility = View.GONE
                }
            }

            override fun deleteState(isDelete: Boolean) {
                if (isDelete) {
                    binding?.deleteAreaView?.alpha = 0.9f
                    binding?.deleteAreaTv?.text = getString(R.string.loosen_delete_pic)
                } else {
                    binding?.deleteAreaView?.alpha = 0.6f
                    binding?.deleteAreaTv?.setText(R.string.drag_delete_pic)
                }
            }

            override fun clearView() {

            }

            override fun deleteOk() {

            }
        })
    }

    /**
     * Appends paths but never past maxPic. With 8 photos and 3 new paths, 8 + 3 = 11 exceeds 9, so
     * only data[0] is added. The adapter is then given the list and redrawn.
     */
    fun addData(data: List<String>) {
        if (photoAdapter == null) return
        if (data.size + picPaths.size > photoAdapter.maxPic) {
            for (i in 0 until photoAdapter.maxPic - picPaths.size) {
                picPaths.add(data[i])
            }
        } else {
            picPaths.addAll(data)
        }
        photoAdapter.setData(picPaths)
        photoAdapter.notifyDataSetChanged()
    }

    fun clearData() {
        if (photoAdapter == null || picPaths.isEmpty()) return
        picPaths.clear()
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * On grant the choice dialog opens again, so the user picks the camera once more.
     */
    private fun requestCameraPermission() {
        PermissionHelper.getInstance()
                .setPermissions(PermissionHelper.getCameraOnlyPermission())
                .permissionRequestEachCombined(activity, object : PermissionHelper.PermissionCallback {
                    override fun deny() {
                        App.getContext().showMessage(R.string.sport_all_permission_title)
                    }

                    override fun granted() {
                        // 成功获取权限
                        showPickDialog()
                    }
                })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPermissionDialogOk(activity: NewCommentActivity, dialog: DialogInterface, which: Int) {
        activity.requestCameraPermission()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPermissionDialogCancel(dialog: DialogInterface, which: Int) {
    }

    private fun showPermissionDialog() {
        // The explanation dialog is created once and reused. OK leads to requestCameraPermission,
        // and skip does nothing.
        if (null == permissionDialog) {
            val activity = this@NewCommentActivity
            permissionDialog = BiciAlertDialogBuilder(this.activity)
                    .setTitle(getString(R.string.permission_request_permission_tips))
                    .setMessage(resources.getString(R.string.permission_common_need_camera_and_storage))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok) { dialog, which -> onPermissionDialogOk(activity, dialog, which) }
                    .setNegativeButton(R.string.skip) { dialog, which -> onPermissionDialogCancel(dialog, which) }
                    .create()
        }
        permissionDialog?.show()
    }

    private fun showPickDialog() {
        // Item order matches the constants: index 0 is the camera and index 1 is the album, so
        // which is compared with them directly.
        val choices = arrayOf<CharSequence>(getText(R.string.dialog_take_photo), getText(R.string.dialog_photo_album))
        val activity = this@NewCommentActivity
        BiciAlertDialogBuilder(this)
                .setTitle(R.string.dialog_choose_image)
                .setItems(choices) { dialog, which -> onPickDialogItem(activity, dialog, which) }
                .show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPickDialogItem(activity: NewCommentActivity, dialog: DialogInterface, which: Int) {
        // The camera needs permission first. Without it, the explanation dialog is shown instead.
        if (which == IMAGE_FROM_PHOTO) {
            if (PermissionHelper.getInstance()
                            .checkPermission(
                                    activity as Context,
                                    PermissionHelper.getCameraOnlyPermission()
                            )
            ) {
                activity.takePhoto()
            } else {
                activity.showPermissionDialog()
            }
        } else if (which == IMAGE_FROM_FILE) {
            activity.pickFromAlbum()
        }
    }

    private fun takePhoto() {
        val file = File(photoDir + photoFileName)
        // Removes a leftover temp file so the result check later sees only this capture.
        if (file.exists()) {
            FileUtils2.deleteFile(file.path)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The camera app writes to this FileProvider URI, and the grant flags let it do so.
        val uri = FileProviderUtils.getUriForFile(this, file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        try {
            startActivityForResult(intent, IMAGE_FROM_PHOTO)
        } catch (e: Exception) {
            e.printStackTrace()
            App.getContext().showMessage(R.string.toast_find_no_image_app)
        }
    }


    private fun pickFromAlbum() {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT, null)
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        pickIntent.type = "image/*"
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(pickIntent, IMAGE_FROM_FILE)
        } catch (e: Exception) {
            App.getContext().showMessage(R.string.toast_find_no_image_app)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 处理刚取到的图片
            val maxPic = photoAdapter.maxPic
            // Free slots under the limit, for example 9 - 7 = 2.
            val maxPicCanAdd = maxPic - picData?.size!!
            if (requestCode == IMAGE_FROM_PHOTO) {
                if (maxPicCanAdd > 0) {
                    val file = File(photoDir + photoFileName)
                    // The capture moves to a name of its own, so the next capture cannot overwrite it.
                    val photo = File(photoDir + System.nanoTime() + "_" + photoFileName)
                    // If the capture file is missing or the rename fails, nothing is added.
                    if (file.exists() && file.renameTo(photo)) {
                        val paths = ArrayList<String>()
                        paths.add(photo.path)
                        addData(paths)
                    }
                }
            } else if (requestCode == IMAGE_FROM_FILE && data != null) {
                val uris = UriFileUtils.getSelectedUris(data)!!
                if (uris.isNotEmpty()) {
                    val max: Int
                    // With 7 photos and 4 selected, only the first 2 are copied, and the tip
                    // naming the limit of 9 is shown.
                    if (uris.size > maxPicCanAdd) {
                        max = maxPicCanAdd
                        snack(getString(R.string.component_picker_photo_count_tips, 9.toString()))
                    } else {
                        max = uris.size
                    }
                    val paths = ArrayList<String>()
                    for (i in 0 until max) {
                        // If the directory path cannot be built, the whole result is dropped,
                        // including copies already made in this loop.
                        val dir = FileUtils2.buildExternalDirectoryPath("photo/") ?: return
                        // Each copy gets a nanoTime-based name so copies from one pick do not
                        // overwrite each other.
                        val suffix = "comment_temp_${System.nanoTime()}"
                        val path = dir + suffix
                        val file = File(path)
                        if (file.exists()) FileUtils2.deleteFile(path)
                        val uri = uris[i]
                        try {
                            val inputStream = contentResolver.openInputStream(uri)
                            FileUtils2.saveImageFromInputStream(inputStream, file)
                            // Copies that fail this check are left out with a notice. URIs whose
                            // stream cannot be read are left out silently.
                            if (FileUtils2.checkSelectImageAvalible(path)) {
                                paths.add(path)
                            } else {
                                snack(R.string.st_notice_image_not_avalible)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    addData(paths)
                }
            }
        }
    }

    /**
     * 上传图片
     */
    fun uploadImageToUpYun(callBack: () -> Unit) {
        // Shows a loading dialog, then, on the IO dispatcher, either reuses the previous upload or
        // restarts from the first photo. callBack runs when the set is done or time runs out.
        showLoadingDialog(R.string.loading, true)
        xossCoroutineScope.launch {
            withContext(Dispatchers.IO) {
                // The sorted comparison counts the same set of paths as already uploaded even
                // after reordering. With no photos, both lists are empty and the callback runs at
                // once.
                if (uploadedPaths.sorted() == picPaths.sorted()) {
                    callBack.invoke()
                    return@withContext
                }
                uploadedPaths.clear()
                uploadedUrls.clear()
                val startTime = System.currentTimeMillis()
                // Both lists and the index are reset together, so uploadedUrls and uploadedPaths
                // stay aligned.
                uploadedIndex = 0
                uploadImages(startTime) { callBack.invoke() }
            }
        }
    }

    /**
     * Uploads picPaths[uploadedIndex] and recurses from the upload callback, so only one upload is
     * in flight at a time.
     */
    fun uploadImages(startTime: Long, callBack: () -> Unit) {
        val pathToUpload = picPaths[uploadedIndex]
        uploadOneImageToUpYun(pathToUpload, { path ->
            if (path != null) {
                Log.d("upload", "success path == $path")
                uploadedUrls.add(path)
                uploadedPaths.add(picPaths[uploadedIndex])
                uploadedIndex++
            } else {
                Log.e("upload", "failed path == ${picPaths[uploadedIndex]}")
            }

            // The 30-second limit is counted from startTime and checked after each attempt. A
            // failing photo is retried until every photo succeeds or the limit passes, and then
            // callBack runs with the URLs gathered so far.
            if (System.currentTimeMillis() - startTime >= 30_000) {
                callBack.invoke()
            } else if (uploadedPaths.size < picPaths.size) {
                uploadImages(startTime, callBack)
            } else {
                callBack.invoke()
            }
        })
    }

    fun uploadOneImageToUpYun(path: String, uploadUrlCallBack: (String?) -> Unit) {
        // The result arrives through UploadSubscriber: a full URL on success, or null on error.
        UpYunUtils.uploadImageToUPYun(path, BitmapUtil2.buildDorrorixCommentImagePath(), UploadSubscriber(uploadUrlCallBack))
    }

    /**
     * Turns the Rx result into one callback call. onNext prefixes UPYUN_HOST to the returned
     * value, onError passes null, and onCompleted adds nothing.
     */
    private class UploadSubscriber(private val callback: (String?) -> Unit) : Subscriber<String>() {

        override fun onCompleted() {

        }

        override fun onError(e: Throwable) {
            callback.invoke(null)
        }

        override fun onNext(s: String?) {
            val upyunUrl = Constants.UPYUN_HOST + s
            callback.invoke(upyunUrl)
        }

    }

    companion object {

        /**
         * Set by startComment before launch and read by submitComment. Because it is static, it
         * outlives any single activity instance.
         */
        private var commentCallback: CommentCallBack? = null

        /**
         * Used both as the pick dialog item index and as the startActivityForResult request code.
         */
        val IMAGE_FROM_PHOTO = 0
        val IMAGE_FROM_FILE = 1
        val EXTRA_REPLY_NAME = "EXTRA_REPLY_NAME"


        /**
         * Stores the callback before starting, so the new instance captures it in ownCallback.
         * replyName may be null, which leaves the reply line unset.
         */
        fun startComment(context: Context, replyName: String?, commentCallBack: CommentCallBack) {
            this.commentCallback = commentCallBack
            val intent = Intent(context, NewCommentActivity::class.java)
            intent.putExtra(EXTRA_REPLY_NAME, replyName)
            context.startActivity(intent)
        }
    }


}
