/*
 * Screen for writing a reply to a topic, with optional photos taken by the camera or picked from
 * the gallery. Each chosen picture is turned upright, saved again as a JPEG under dir, shown as a
 * thumbnail, and its path is kept in urlList. On submit, each path is uploaded as a background
 * task. Each result adds its URL to comment, and once every upload has reported success, release
 * posts the text and the joined URLs. The static isRelease flag blocks repeat submits until a
 * network or upload callback clears it, and isCommit records whether comment already holds URLs
 * for the current photo set.
 */
package im.xingzhe.activity.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.Comment;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.ImageUploadTask;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.Log;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 发布话题回复，支持图片上传
 *
 */
@Deprecated
public class ChannelCommentAddActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; the first two also match the item positions in the
     * image-source dialog built in uploadImage.
     */
    private static final int IMAGE_FROM_PHOTO = 0;
    private static final int IMAGE_FROM_FILE = 1;
    private static final int IMAGE_FROM_CROPPING = 2;

    /**
     * Directory for camera output and saved copies; new file names are appended straight onto this
     * string, and it survives activity recreation through the saved state.
     */
    private String dir;
    private EditText contentText;
    private Comment comment;
    /**
     * Position of the newest thumbnail; it equals urlList.size() just before the path is added,
     * and it becomes that thumbnail's view tag.
     */
    private int itemIndex = 0;
    /**
     * Target file handed to the camera. Keeping it in the saved state lets onActivityResult still
     * find the path if the activity is recreated while the camera app runs.
     */
    private File imageFile;
    private long topicId;
    private LinearLayout photoCotent;
    private View photoAddBtn;

    private Dialog imageSelectDialog;
    private String content;
    /**
     * Static, so it is shared by every instance: true from a valid submit until a release or
     * upload callback resets it, which stops a second submit from starting.
     */
    private static boolean isRelease = false;
    /**
     * Number of successful uploads in the current submit round, compared against the photo count
     * to know when to post.
     */
    private int uploadedCount = 0;
    /**
     * True when comment's photo URL already matches every path in urlList, so a repeated submit
     * can post without uploading again.
     */
    private boolean isCommit = false;
    /**
     * Local JPEG paths in thumbnail order; an index here equals the child index in photoCotent and
     * the tag on that child's ImageView.
     */
    private List urlList = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_comment_add);
        photoAddBtn = findViewById(R.id.photoAddBtn);
        photoCotent = (LinearLayout) findViewById(R.id.photoCotent);
        contentText = (EditText) findViewById(R.id.bubble_description);
        comment = new Comment();
        // A missing extra gives topic id 0.
        topicId = getIntent().getLongExtra("topicId", 0);
        ((TextView) findViewById(R.id.Title)).setText("输入内容");
        ((TextView) findViewById(R.id.Button1)).setText("提交");
        ((TextView) findViewById(R.id.Button1)).setOnClickListener(submitListener);
        photoAddBtn.setOnClickListener(this);
        // Restores what onSaveInstanceState stored, so a photo captured before recreation can
        // still be processed.
        if (savedInstanceState != null) {
            dir = savedInstanceState.getString("dir");
            String imagePath = savedInstanceState.getString("imageFile");
            if (imagePath != null) {
                imageFile = new File(imagePath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dir", dir);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }


    /**
     * 图片显示选项
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.avatar_team)
            .showImageOnFail(R.drawable.avatar_team)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 提交按钮监听
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty or whitespace-only reply is rejected, and a signed-out user is sent to sign
            // in; neither case sets isRelease.
            if (ChannelCommentAddActivity.isRelease == false) {
                content = contentText.getText().toString().trim();
                if (content.equals("")) {
                    App.getContext().showMessage("回复不能为空");
                } else if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    showMyProgressDialog();
                    isRelease = true;
                    // Posts directly when there are no photos or their URLs are already in
                    // comment; otherwise one upload is started per path.
                    if (isCommit||urlList.size()==0) {
                        release();
                    } else {
                        // URLs are appended per upload, so the old list is cleared and the counter
                        // reset before a new round.
                        comment.setPhotoUrl("");
                        uploadedCount = 0;
                    /* 上传图片到又拍云 */
                        Iterator it = urlList.iterator();
                        while (it.hasNext()) {
                            String path = it.next().toString();
                            // Each call gets the total, so the callback that brings uploadedCount
                            // up to it triggers release; with three paths, the third success posts
                            // the reply.
                            uploadImageToUPYun(path, urlList.size());
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // A submit is already running, so only the progress dialog and a wait message are
                // shown.
                showMyProgressDialog();
                App.getContext().showMessage("正在提交，请稍等...");
            }
        }
    };

    /**
     * 发布评论
     */
    public void release() {
        // Both failure callbacks clear isRelease so the user can submit again.
        BiCiCallback callback = new BiCiCallback(ChannelCommentAddActivity.this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                App.getContext().showMessage("发布失败");
                ChannelCommentAddActivity.isRelease = false;
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                ChannelCommentAddActivity.isRelease = false;
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                // On success the photo list is cleared and the cache directory emptied, then
                // RESULT_OK is set before finish so the caller can react.
                closeMyProgressDialog();
                App.getContext().showMessage("回复成功");
                ChannelCommentAddActivity.isRelease = false;
                isCommit = true;
                urlList.clear();
                if (dir != null) {
                    FileUtils.cleanDirectory(dir);
                }
                try {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        };
        // Sends the semicolon-joined photo URLs when present, or an empty string when there are
        // none.
        if (!TextUtils.isEmpty(comment.getPhotoUrl())) {
            BiciHttpClient.createComment(callback, topicId, content, 0, comment.getPhotoUrl(),
                    AppPreferences.getInstance().getCurLatLngWithMP());
        } else {
            BiciHttpClient.createComment(callback, topicId, content, 0, "",
                    AppPreferences.getInstance().getCurLatLngWithMP());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoAddBtn:
                uploadImage();
                break;
        }
    }

    /**
     * 点击上传图片
     */
    public void uploadImage() {
        // Without external storage no directory can be built, so no dialog is shown.
        if (!FileUtils.isSdCardAvailable()) {
            App.getContext().showMessage(R.string.sdcard_null);
        } else {
            // Camera output and re-encoded copies are stored here. The whole directory is emptied
            // once the comment is posted.
            dir = FileUtils.buildExternalDirectoryPath("topic/cache");
            // The dialog is only built when the cache directory path could be produced.
            if (dir != null) {
                CharSequence[] items = { getText(R.string.dialog_take_photo),
                        getText(R.string.dialog_photo_album) };

                imageSelectDialog = new BiciAlertDialogBuilder(this)
                        .setTitle(R.string.dialog_choose_image)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == IMAGE_FROM_PHOTO) {
                                    // A timestamp gives each capture its own name in dir.
                                    imageFile = new File(dir
                                            + System.currentTimeMillis() + ".jpg");
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(imageFile));
                                    // Starting the intent is guarded because no app may handle it;
                                    // the user then gets a message instead of a crash.
                                    try {
                                        startActivityForResult(intent,
                                                IMAGE_FROM_PHOTO);
                                    } catch (Exception e) {
                                        App.getContext().showMessage(
                                                "找不到可以处理图片的应用。");
                                    }
                                } else if (which == IMAGE_FROM_FILE) {
                                    // Asks the gallery for any image type; the result comes back
                                    // as a content URI in the returned intent.
                                    Intent imageIntent = new Intent(
                                            Intent.ACTION_PICK, null);
                                    imageIntent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    try {
                                        startActivityForResult(imageIntent,
                                                IMAGE_FROM_FILE);
                                    } catch (Exception e) {
                                        App.getContext().showMessage(
                                                "找不到可以处理图片的应用。");
                                    }
                                }
                            }

                        }).show();
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_PHOTO:
                    // The camera wrote to imageFile through EXTRA_OUTPUT, so its path is used
                    // rather than the returned intent.
                    photoImagePath(imageFile.getAbsolutePath());
                break;
                case IMAGE_FROM_FILE:
                    // The gallery reply carries the chosen image's URI.
                    fileImageUri(data.getData());
                break;
            }
        }
    }


    /**
     * 通过文件选项获取图片
     *
     * @param photoUri
     */
    public void fileImageUri(Uri photoUri) {
        // Looks up the file path behind the content URI through the DATA column. If the cursor is
        // null or empty, no photo is added.
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String picPath = cursor.getString(columnIndex);
                // CommonUtil.getImageDegree gives the rotation to apply. When it is not 0, the
                // bitmap is redrawn rotated by that angle so the upload is upright.
                int degree = CommonUtil.getImageDegree(picPath);
                Bitmap bitmap;
                bitmap = ImageUtil.getCanUploadSourceImage(picPath);

                if (degree != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(degree);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), m,
                            true);
                }
                // The result is saved as a new JPEG at quality 80 in dir, leaving the gallery file
                // untouched.
                String path = dir
                        + System.currentTimeMillis() + ".jpg";
                ImageUtil.storeJPGImage(bitmap, path, 80);
                addImageButton(path);
            }
        }
    }

    /**
     * 通过文件路径显示图片
     *
     * @param picPath
     */
    public void photoImagePath(String picPath) {
        // Same steps as fileImageUri, applied to the camera file. The rotated copy is saved as a
        // separate JPEG, so the camera file stays in dir until cleanup.
        int degree = CommonUtil.getImageDegree(picPath);
        Bitmap b;
        b = ImageUtil.getCanUploadSourceImage(picPath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        String path = dir
                + System.currentTimeMillis() + ".jpg";
        ImageUtil.storeJPGImage(b, path, 80);
        addImageButton(path);
    }

    /**
     * 添加图片选项和点击弹出的删除菜单
     *
     * @param path
     */
    public void addImageButton(String path) {
        // The new thumbnail goes at the end, so its index is the current list size.
        itemIndex = urlList.size();
        RelativeLayout view = (RelativeLayout) View.inflate(this,
                R.layout.channel_topic_add_photo_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.photoTopic);
        photoCotent.addView(view);
        imageView.setTag(itemIndex);
        ImageLoader.getInstance().displayImage("file://" + path, imageView,
                options);

        // Index 8 is the ninth photo, so the add button is hidden once nine are shown; deleting
        // one shows it again.
        if (itemIndex == 8) {
            photoAddBtn.setVisibility(View.GONE);
        }
        // 列表数组里面添加图片路径地址
        urlList.add(itemIndex, path);
        // The photo set has changed, so URLs uploaded earlier are stale.
        isCommit = false;

        // 给图片添加点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ImageView imageView = (ImageView) view;
                // The tag is read at click time rather than captured, because deletions shift it.
                int tag = (Integer) view.getTag();
                showDeleteOption(imageView, tag);
            }
        });

    }

    /**
     * Uploads one local file with a generated save key. The result is turned into a full URL by
     * prefixing a fixed host, then appended to comment's photo URL with ";" between entries, in
     * order of completion.
     */
    private void uploadImageToUPYun(String path, final int count) {
        Log.d("bici_bike", "uploadImageToUPYun local path === " + path);
        Map<String, String> params = new HashMap<>();
        params.put("sourceFile", path);
        params.put("saveKey", ImageUtil.buildTopicImagePath());
        ImageUploadTask<String> task = new ImageUploadTask<>(params);
        task.setOnGetResultListener(new BaseTaskWithCallBack.OnGetResultListener<String>() {
            @Override
            public void getResult(boolean status, String returnData) {
                if (status) {
                    String url = "http://static.cdn.example/" + returnData;
                    String photos = comment.getPhotoUrl();
                    if (TextUtils.isEmpty(photos)) {
                        comment.setPhotoUrl(url);
                    } else {
                        comment.setPhotoUrl(photos + ";" + url);
                    }
                    uploadedCount++;
                    // count is urlList.size() at submit time. The final success posts on the UI
                    // thread and marks the URLs as current.
                    if (uploadedCount == count) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                uploadedCount = 0;
                                isCommit = true;
                                release();
                            }
                        });
                    }
                } else {
                    // Any failure ends the round: isRelease is cleared and isCommit stays false,
                    // so the next submit uploads every photo again.
                    App.getContext().showMessage("图片上传失败！！");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            isCommit = false;
                            closeMyProgressDialog();
                            uploadedCount = 0;
                            ChannelCommentAddActivity.isRelease = false;
                        }
                    });
                }
            }
        });
        // The task runs on the shared thread pool, not on the calling thread.
        ThreadPools.getInstance().addTask(task);
    }

    /**
     * Offers deletion for the thumbnail at tag. The view and the path at that index are removed
     * together, and the tags of later thumbnails are lowered by one so each tag still equals its
     * index. Example: deleting tag 1 out of tags 0, 1, 2 leaves tags 0, 1.
     */
    void showDeleteOption(final ImageView imageView, final int tag) {
        PopupMenu popupMenu = new PopupMenu(this, imageView);
        popupMenu.inflate(R.menu.menu_image_delete);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                imageView.setVisibility(View.GONE);
                // One photo fewer means the limit of nine is no longer reached.
                photoAddBtn.setVisibility(View.VISIBLE);
                photoCotent.removeViewAt(tag);
                urlList.remove(tag);
                // 当删除后需要更新图片的标签
                for (int i = tag; i < photoCotent.getChildCount(); i++) {
                    ImageView childImageView = (ImageView) photoCotent.getChildAt(i).findViewById(R.id.photoTopic);
                    int tags = (Integer) childImageView.getTag();
                    tags--;
                    childImageView.setTag(tags);
                }
                // The photo set changed, so any uploaded URLs no longer match it.
                if (isCommit) {
                    isCommit = false;
                }
                // With no photos left, the reply is posted with an empty photo URL.
                if (urlList.size() == 0) {
                    comment.setPhotoUrl("");
                }
                return true;
            }
        });
    }
}
