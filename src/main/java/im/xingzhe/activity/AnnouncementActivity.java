/*
 * Lets the user write a club announcement of at least three characters, attach up to nine images
 * and publish it. onCreate needs a nonzero club id from the intent, binds the views, and
 * setupViews restores the camera path, selected images and text from saved state. Images come from
 * the camera, which writes to a FileProvider URI and is accepted in onActivityResult, or from a
 * multi-select content picker whose streams handlePickedImages copies into local files.
 * publishAnnouncement builds a ClubNews, hands it with the image paths to the shared
 * ClubPresenter, finishes, then posts club event 6.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ImageSelectionAdapter;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.UriFileUtils;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 俱乐部公告编辑页
 */

public class AnnouncementActivity extends BaseClubActivity implements  TextWatcher {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera result from a picker result.
     */
    public static final int PHOTO_GALLERY = 1;
    public static final int PHOTO_CAMERA = 2;

    /**
     * Every camera capture writes under "photo/" to this name prefixed with the capture time, so
     * each capture keeps its own file.
     */
    private static final String tempPhotoFileName = "photo_temp.jpg";

    private ImageSelectionAdapter imageAdapter;
    private RecyclerView photoRecyclerView;
    private EditText announcementEdit;
    private TextView inputHint;
    private TextView publishButton;
    private TextView titleText;
    private ClubPresenter clubPresenter;

    /**
     * In this class maxLength is used only in the counter text from onTextChanged, while
     * checkInput rejects content shorter than minLength.
     */
    private final int maxLength = 500;
    private final int minLength = 3;
    /**
     * Set just before the camera is launched and cleared once a capture is accepted; it is saved
     * under SAVED_KEY_PIC_URI so a page recreated while the camera runs can still find the
     * capture.
     */
    private String cameraPhotoPath;
    private File cameraPhotoFile;

    public static final String SAVED_KEY_PIC_URI   = "key_pic_uri";
    public static final String SAVED_KEY_SELECTED_IMAGES  = "key_selected";
    public static final String SAVED_KEY_ANNOUNCEMENT  = "key_announcement";

    /**
     * Read from the "club_id" extra; 0 means no club was given and onCreate finishes at once.
     */
    long clubId;
    /**
     * Passed to the adapter as its capacity and used by handlePickedImages to cap how many picked
     * images are copied.
     */
    int maxImageCount = 9;

    /**
     * Files listed here are deleted in onDestroy when the page finishes. publishAnnouncement
     * removes every path it hands to sendNews, so those files are kept.
     */
    private List<String> tempImagePaths = new LinkedList<>();

    /**
     * Built once by getPermissionDialog and then reused for every later request.
     */
    private AlertDialog permissionDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoFitStatusBarIconColor();

        Intent intent = getIntent();
        clubId = intent.getLongExtra("club_id", 0L);
        // Finishing before setContentView leaves every view field unbound, so the return is needed
        // to keep setupViews from running.
        if (clubId == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_announcement_activity);
        // Must run before setupViews, which reads the view fields this fills in.
        bindView(getWindow().getDecorView());
        titleText.setText(R.string.club_manager_subtitle_publish);

        clubPresenter = ClubPresenter.getInstance();
        setupViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only camera captures are added to this list, in onActivityResult. A page that is only
        // recreated keeps them, since its restored selection still lists them.
        if (!isFinishing()) {
            return;
        }
        for (String path : tempImagePaths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void setupViews(Bundle savedInstanceState) {
        // Four thumbnails per row, each inset by 5 pixels on every side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        imageAdapter = new ImageSelectionAdapter(maxImageCount);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(5, 5, 5, 5);
            }
        });
        photoRecyclerView.setAdapter(imageAdapter);
        publishButton.setText(R.string.club_announcement_btn_publish);
        announcementEdit.addTextChangedListener(this);

        // The adapter is created above before the saved selection is pushed into it, so restoring
        // a selection needs no extra set-up.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_KEY_PIC_URI)) {
                cameraPhotoPath = savedInstanceState.getString(SAVED_KEY_PIC_URI);
            }
            if (savedInstanceState.containsKey(SAVED_KEY_SELECTED_IMAGES)) {
                List<String> selectedImagePathList = savedInstanceState.getStringArrayList(SAVED_KEY_SELECTED_IMAGES);
                imageAdapter.updateSelectedImages(selectedImagePathList);
            }
            if (savedInstanceState.containsKey(SAVED_KEY_ANNOUNCEMENT)) {
                String announcement = savedInstanceState.getString(SAVED_KEY_ANNOUNCEMENT);
                // The text watcher is registered above, so this setText also refreshes the
                // character counter.
                announcementEdit.setText(announcement);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraPhotoPath != null) {
            outState.putString(SAVED_KEY_PIC_URI, cameraPhotoPath);
        }
        if (imageAdapter != null && imageAdapter.getImages() != null) {
            // Copied into an ArrayList because Bundle.putStringArrayList takes only that type.
            ArrayList<String> selectedArrayList = new ArrayList<>(imageAdapter.getImages());
            outState.putStringArrayList(SAVED_KEY_SELECTED_IMAGES, selectedArrayList);
        }
        String announcementContent = announcementEdit.getText().toString();
        // Empty text is not saved, so a recreated page starts with an empty field and the default
        // counter.
        if (!TextUtils.isEmpty(announcementContent)) {
            outState.putString(SAVED_KEY_ANNOUNCEMENT, announcementContent);
        }
    }

    private void publishAnnouncement() {
        if (!checkInput()) {
            return;
        }
        InputHelper.hideSoftInput(announcementEdit);
        String content = announcementEdit.getText().toString();
        ClubNews news = new ClubNews();
        NewsText newsText = new NewsText(content);
        news.setContent(newsText);
        news.setType(0);
        news.setTeamId(clubId);
        news.setTime(-1L);
        // 构建用户信息
        ServerUser user = PostQueue.buildCurrentUser();
        news.setUserId(user.getUserId());
        news.setUserLevel(user.getLevel());
        news.setMedals(user.getMedalSmall());
        news.setUserPicUrl(user.getPhotoUrl());
        news.setUserName(user.getName());
        news.setPlateNum(user.getPlateNum());
        List<String> inputImages = imageAdapter.getImages();
        if (inputImages != null && !inputImages.isEmpty()) {
            String photo= "";
            for (String path : inputImages) {
                photo += "file://" + path + ";";
                tempImagePaths.remove(path);
            }
            photo = photo.substring(0, photo.length() - 1);
            news.setPicUrl(photo);
        }

        // Gets the application context, which outlives this page, since finish() follows
        // immediately.
        ClubPresenter.getInstance().sendNews(getApplicationContext(), news, inputImages);
        finish();

        // 发布动态
        ClubPresenter.postClubEvent(6, clubId, news);
    }

    /**
     * Reached only from the permission dialog's OK button. Any photoSource other than R.id.gallery
     * takes the camera branch.
     */
    private void openPhotoSource(final int photoSource) {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        permissionHelper.setPermissions(PermissionHelper.getCameraOnlyPermission()).permissionRequestEachCombined(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void deny() {
                App.getContext().showMessage("拍照存储权限已拒绝");
            }

            @Override
            public void granted() {

                // Runs the app's manager set-up once permission is granted, if it has not run yet.
                if (!App.isManagersInit) {
                    App.getContext().initManagersWithPermissions();
                }

                Intent intent;
                if (photoSource == R.id.gallery) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // 设置多张图片
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivityForResult(intent, PHOTO_GALLERY);
                    } catch (Exception e) {
                        App.getContext().showMessage(R.string.toast_find_no_image_app);
                    }
                } else {
                    if (!FileUtils2.isSdCardAvailable()) {
                        AnnouncementActivity.this.toast(R.string.sdcard_null);
                        return;
                    }
                    // Named as in onContextItemSelected.
                    cameraPhotoPath = FileUtils2.buildExternalDirectoryPath("photo/")
                            + System.nanoTime() + "_" + tempPhotoFileName;
                    cameraPhotoFile =  new File(cameraPhotoPath);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider throws IllegalArgumentException unless this authority matches a
                    // provider configured for the app and the file lies under one of its paths.
                    Uri photoUri = FileProvider.getUriForFile(App.getContext(),"im.xingzhe.fileprovider", cameraPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivityForResult(intent, PHOTO_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.getContext().showMessage(R.string.permission_request_permission_tips);
                    }
                }
            }
        });
    }

    private AlertDialog getPermissionDialog(final int photoSource) {
        // The dialog is built on the first call only. Only the take_picture menu item calls this,
        // so its OK button always opens the camera.
        if (permissionDialog == null) {
            permissionDialog = new BiciAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.permission_request_permission_tips))
                    .setMessage(getResources().getString(R.string.permission_common_need_camera_and_storage))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openPhotoSource(photoSource);
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // do nothing
                        }
                    }).create();
        }
        return permissionDialog;
    }


    private void showPermissionDialog(final int photoSource) {
        AlertDialog permissionDialog = getPermissionDialog(photoSource);
        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    private void onPublishClick(View view) {
        if (view == publishButton) {
            publishAnnouncement();
        }
    }

    private boolean checkInput() {
        Editable content = announcementEdit.getText();
        // Whitespace-only text is rejected here. The length check below uses the untrimmed text,
        // so " a " (three characters) passes.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.toString().trim())) {
            toast(R.string.club_announcement_toast_input);
            return false;
        } else if (content.length() < minLength) {
            toast(R.string.club_announcement_toast_too_short);
            return false;
        }
        return true;
    }

    private void bindView(View container) {
        photoRecyclerView = (RecyclerView) container.findViewById(R.id.rv_photo);
        announcementEdit = (EditText) container.findViewById(R.id.et_announcement_content);
        inputHint = (TextView) container.findViewById(R.id.input_hint);
        publishButton = (TextView) container.findViewById(R.id.nextBtn);
        titleText = (TextView) container.findViewById(R.id.titleView);
        publishButton.setOnClickListener(view -> onPublishClick(view));
    }

    private void handlePickedImages(final Intent data) {
        if (data == null) {
            return;
        }
        // When the adapter can take no more images, the whole pick is dropped with a count hint.
        if (!imageAdapter.canAdd()) {
            snack(getString(R.string.component_picker_photo_count_tips, "" + maxImageCount));
            return;
        }

        // With maxImageCount 9 and getItemCount() returning 4, at most 9 - 4 + 1 = 6 picked images
        // are copied.
        int addableNumber = maxImageCount - imageAdapter.getItemCount() + 1;

        List<Uri> photoUris = UriFileUtils.getSelectedUris(data);
        if (photoUris.isEmpty()) {
            return;
        } else if (photoUris.size() > addableNumber) {
            snack(getString(R.string.component_picker_photo_count_tips, "" + maxImageCount));
        } else {
            addableNumber = photoUris.size();
        }

        for (int index = 0; index < addableNumber; index++) {
            // 照片保存的目录
            String photoBasePath = FileUtils2.buildExternalDirectoryPath("photo/");
            if (photoBasePath == null) {
                return;
            }
            // A name from the nanosecond clock keeps each copy apart, with "event" as prefix and
            // no extension.
            String path = photoBasePath + "event" + System.nanoTime();
            // 先删除已存在的同名文件
            File file1 = new File(path);
            if (file1.exists()) {
                FileUtils2.deleteFile(path);
            }

            Uri uri = photoUris.get(index);
            try {
                // Copies the content stream into a local file. A failed copy is logged and
                // skipped, and the loop moves on to the next URI.
                FileUtils2.saveImageFromInputStream(this.getContentResolver().openInputStream(uri), new File(path));
                if (FileUtils2.checkSelectImageAvalible(path)) {

                    imageAdapter.add(path);
                } else {
                    snack(R.string.st_notice_image_not_avalible);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One refresh after all copies, rather than one per image.
        imageAdapter.notifyDataSetChanged();


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String desc;
        // Counter reads the current length against maxLength, for example 12 of 500, and 0 when
        // empty.
        if (TextUtils.isEmpty(s)) {
            desc = getString(R.string.club_announcement_limit_progressive_text, 0, maxLength);
        } else {
            desc = getString(R.string.club_announcement_limit_progressive_text, s.length(),
                    maxLength);
        }
        inputHint.setText(desc);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; cameraPhotoPath stays set until the next
        // capture replaces it.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case PHOTO_CAMERA: {
                if (cameraPhotoPath == null || cameraPhotoPath.isEmpty()) {
                    toast(R.string.toast_request_image_failed);
                    return;
                }
                if (!FileUtils2.checkSelectImageAvalible(cameraPhotoPath)) {
                    snack(R.string.st_notice_image_not_avalible);
                    return;
                }
                // The capture is tracked so onDestroy deletes it if it is not published. Clearing
                // the path makes the next capture build a new one.
                tempImagePaths.add(cameraPhotoPath);
                imageAdapter.add(cameraPhotoPath);
                imageAdapter.notifyDataSetChanged();
                cameraPhotoPath = null;
                cameraPhotoFile = null;

                break;
            }
            case PHOTO_GALLERY: {
                handlePickedImages(data);
                break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        switch (itemId) {
            case R.id.take_picture: {
                // Without camera permission the dialog asks first, and its OK button goes through
                // openPhotoSource. Otherwise this is the same capture launch as there.
                if (!PermissionHelper.getInstance().checkPermission((Context) this, new String[]{PermissionHelper.getCameraOnlyPermission()})) {
                    showPermissionDialog(R.id.take_picture);
                } else {
                    if (!FileUtils2.isSdCardAvailable()) {
                        toast(R.string.sdcard_null);
                        return true;
                    }
                    cameraPhotoPath = FileUtils2.buildExternalDirectoryPath("photo/")
                            + System.nanoTime() + "_" + tempPhotoFileName;
                    cameraPhotoFile = new File(cameraPhotoPath);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoUri = FileProvider.getUriForFile(App.getContext(),"im.xingzhe.fileprovider", cameraPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivityForResult(intent, PHOTO_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.getContext().showMessage(R.string.permission_request_permission_tips);
                    }
                }
                break;
            }
            // The picker is launched with no permission check.
            case R.id.gallery: {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // 设置多张图片
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivityForResult(intent, PHOTO_GALLERY);
                } catch (Exception e) {
                    App.getContext().showMessage(R.string.toast_find_no_image_app);
                }
                break;
            }
        }
        // Returns whatever the superclass returns, even for the items handled above.
        return super.onContextItemSelected(item);
    }
}
