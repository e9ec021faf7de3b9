/*
 * Lets a signed-in user write a text comment of up to 900 characters, with photos, for the bike
 * place whose id arrives as the "bikePlaceId" extra, then queues it for upload instead of waiting
 * for a server reply. Photos come from the camera, written to a timestamped file in
 * ImageUtil.buildTakePhotoDir, or from ImageChooserUtil. Their paths live in urlList, which
 * updateImage turns into thumbnails and showDeleteOption edits. On submit the comment is
 * serialized to JSON in a PostQueue entry and passed with urlList to PostQueueService, returned to
 * the caller under "place_comment", and the screen finishes. Camera files still listed in tmpPaths
 * are deleted in onDestroy, so submitted ones are first taken out of that list.
 */
package im.xingzhe.activity.bike;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.activity.bike.view.AddBikePlaceCommentView;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.img.ImageChooserUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;
import im.xingzhe.view.StarBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddBikePlaceCommentActivity extends BaseActivity implements AddBikePlaceCommentView {
    Toolbar toolbar;
    TextView carComment;
    StarBarView carStarBar;
    LinearLayout photoContent;
    View photoAddBtn;
    TextView carSubmit;
    LinearLayout activityCarComment;
    /**
     * Id of the place being commented on; 0 means the extra was missing, in which case onCreate
     * shows a message and skips building the layout.
     */
    private int bikePlaceId;
    TextView toolbarTitle;
    EditText etCarPlaceDesc;
    private String content;
    /**
     * Target file of the pending camera capture; it is saved under "imageFile" in
     * onSaveInstanceState and restored in onCreate, so the path is still known if the activity is
     * recreated while the camera app is open.
     */
    private File imageFile;
    private static final int IMAGE_FROM_PHOTO = 0;
    private static final int IMAGE_FROM_FILE = 1;
    private PlaceComment placeComment;
    /**
     * Local paths of the attached images in display order; each thumbnail's tag is its index in
     * this list.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Camera photos created by this screen, deleted in onDestroy unless they were submitted.
     */
    private List<String> tmpPaths = new LinkedList<>();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the bikePlaceId check so the capture path survives even when the screen
        // returns early.
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }
        bikePlaceId = getIntent().getIntExtra("bikePlaceId", 0);
        if (bikePlaceId == 0) {
            App.getContext().showMessage(getString(R.string.bike_place_add_comment_not_found));
            return;
        }
        setContentView(R.layout.activity_car_comment);
        bindView(getWindow().getDecorView());
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only paths still in tmpPaths are deleted; the submit handler removes queued photos from
        // this list so their files remain for the upload.
        for (String path : tmpPaths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void initView() {
        setupActionBar(false);
        placeComment = new PlaceComment();
        toolbarTitle.setText(getString(R.string.bike_comment_title));
        carSubmit.setOnClickListener(submitClick);
        photoAddBtn.setOnClickListener(addImageClick);
    }
    //提交评论
    View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            content = etCarPlaceDesc.getText().toString().trim();
            // Checks run as empty text, more than 900 characters, then sign-in; any failure stops
            // the submit before placeComment is touched.
            if (content.equals("")) {
                App.getContext().showMessage(R.string.topic_create_toast_content_empty);
                return;
            } else if (content.length() > 900) {
                App.getContext().showMessage(getString(R.string.bike_place_comment_word_limit));
                return;
            }
            if (!App.getContext().isUserSignin()) {
                App.getContext().userSignin();
                return;
            }
            placeComment.setId(bikePlaceId);
            placeComment.setPicComment(false);
            placeComment.setContent(content);
            placeComment.setServerUser(PostQueue.buildCurrentUser());
            placeComment.setTime(-1);
            String imgUrlTag = "";
            if (urlList != null && !urlList.isEmpty()) {
                for (String url : urlList) {
                    imgUrlTag += ("file://" + url + ";");
                    tmpPaths.remove(url);
                }
                placeComment.setImageUrl(imgUrlTag.substring(0, imgUrlTag.length() - 1));
            }
            PostQueue queue =new PostQueue(bikePlaceId, PostQueue.TYPE_SHOP_COMMENT, JSON.toJSONString(placeComment));
            // The entry and the raw image paths go to PostQueueService, and the comment is handed
            // back with RESULT_OK right away, without waiting for the upload.
            PostQueueService.sendData(getApplicationContext(), queue,urlList);
            Intent intent = new Intent();
            intent.putExtra("place_comment", placeComment);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or chooser is ignored. For the camera case the photo is at
        // imageFile, which is why that field survives recreation.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_FROM_PHOTO:
                photoImagePath(imageFile.getAbsolutePath());
                break;
            case IMAGE_FROM_FILE:
                afterFileChoose(data);
                break;
        }
    }

    /**
     * 新增图片
     */
    public void photoImagePath(String picPath) {
        // The camera photo goes into both lists, so it is shown and also tracked for deletion
        // unless submitted.
        urlList.add(picPath);
        tmpPaths.add(picPath);
        updateImage();
    }

    private void afterFileChoose(Intent data) {
        // The chooser was started with the current urlList and its result replaces the whole list;
        // chooser paths never enter tmpPaths, so onDestroy doesn't delete them.
        urlList = ImageChooserUtil.getSelectedImagePath(data);
        updateImage();
    }

    /**
     * 更新图片
     */
    public void updateImage() {
        // Rebuilds every thumbnail from urlList. Each view's tag holds its index, which the click
        // listener reads back to know which entry to delete.
        photoContent.removeAllViews();
        for (int i = 0; i < urlList.size(); i++) {
            ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.channel_topic_add_photo_item, photoContent, false);
            photoContent.addView(iv);
            iv.setTag(i);
            GlideUtils.Companion.loadImage(this, "file://" + urlList.get(i), iv, R.drawable.avatar_team, R.drawable.avatar_team);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = (int) v.getTag();
                    final ImageView imageView = (ImageView) v;
                    showDeleteOption(imageView, index);
                }
            });
        }
        // Hides the add button once 9 images are attached, the same limit passed to the chooser;
        // showDeleteOption shows it again.
        if (urlList.size() == 9) {
            photoAddBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除图片
     */
    void showDeleteOption(final ImageView imageView, final int position) {
        PopupMenu popupMenu = new PopupMenu(this, imageView);
        popupMenu.inflate(R.menu.menu_image_delete);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Removes the view and the list entry at position, then lowers the tag of each
                // later thumbnail by one so tags keep matching urlList. Deleting index 1 of three
                // images turns the former tag 2 into 1.
                imageView.setVisibility(View.GONE);
                photoAddBtn.setVisibility(View.VISIBLE);
                photoContent.removeViewAt(position);
                urlList.remove(position);
                for (int i = position; i < photoContent.getChildCount(); i++) {
                    ImageView iv = (ImageView) photoContent.getChildAt(i).findViewById(R.id.photoTopic);
                    int index = (int) iv.getTag();
                    iv.setTag(index - 1);
                }
                // Any deletion clears the picComment flag, and removing the last image also
                // empties imageUrl.
                if (placeComment.isPicComment()) {
                    placeComment.setPicComment(false);
                }
                if (urlList.size() == 0) {
                    placeComment.setImageUrl("");
                }
                return true;
            }
        });
    }

    /**
     * 添加图片
     */
    View.OnClickListener addImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!FileUtils.isSdCardAvailable()) {
                App.getContext().showMessage(R.string.sdcard_null);
                return;
            }
            // If no photo directory can be built, the tap does nothing.
            File tmpPath = ImageUtil.buildTakePhotoDir();
            if (tmpPath == null) return;
            final File tmpDir = tmpPath;
            // 选择图片方式，AlertDialog；
            CharSequence[] items = {getText(R.string.dialog_take_photo), getText(R.string.dialog_photo_album)};
            BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(AddBikePlaceCommentActivity.this);
            builder.setTitle(R.string.dialog_choose_image)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // The timestamped file is stored in imageFile before the camera
                                // starts, so onActivityResult can find the photo under that path.
                                imageFile = new File(tmpDir, System.currentTimeMillis() + ".jpg");

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定存储路径，这样就可以保存原图了
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                                try {
                                    startActivityForResult(intent, IMAGE_FROM_PHOTO);
                                } catch (Exception e) {
                                    App.getContext().showMessage(R.string.toast_find_no_image_app);
                                }
                            } else if (which == 1) {
                                // The chooser gets the current paths and a limit of 9, matching
                                // the limit in updateImage.
                                ImageChooserUtil.startChooser(AddBikePlaceCommentActivity.this, 9, urlList, IMAGE_FROM_FILE);
                            }
                        }
                    }
            ).show();
        }
    };

    /**
     * 提交评论结果
     */
    @Override
    public void submitCommentResult(boolean result) {
        // On success it shows a message, returns RESULT_OK with no data and finishes; on failure
        // the screen stays open with its input.
        if (result) {
            App.getContext().showMessage(getString(R.string.bike_place_add_comment_success));
            setResult(RESULT_OK);
            finish();
            return;
        }
        App.getContext().showMessage(getString(R.string.bike_place_add_comment_failed));
    }

    /**
     * 提交图片结果
     */
    @Override
    public void submitCommentImage(boolean result) {
        // Records whether the images were uploaded; false also shows a failure message.
        placeComment.setPicComment(result);
        if (!result) {
            App.getContext().showMessage(getString(R.string.bike_place_submit_place_failed));
        }
    }

    @Override
    public void startRefresh() {
        showMyProgressDialog();
    }

    @Override
    public void stopRefresh() {
        dismissLoadingDialog();
    }

    /**
     * Looks up the views of the content layout; onCreate calls it only after a valid bikePlaceId,
     * before initView uses them.
     */
    private void bindView(View view){
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        carComment = (TextView) view.findViewById(R.id.car_comment);
        carStarBar = (StarBarView) view.findViewById(R.id.car_star_bar);
        photoContent = (LinearLayout) view.findViewById(R.id.photoCotent);
        photoAddBtn = view.findViewById(R.id.photoAddBtn);
        carSubmit = (TextView) view.findViewById(R.id.car_submit);
        activityCarComment = (LinearLayout) view.findViewById(R.id.activity_car_comment);
        etCarPlaceDesc = (EditText) view.findViewById(R.id.et_car_place_desc);
    }
}
