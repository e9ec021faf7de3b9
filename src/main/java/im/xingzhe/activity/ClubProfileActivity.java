/*
 * Lets a signed-in user create a new club or edit an existing one, then send it to the server
 * through ClubPresenter. onCreate decides the mode: a ClubV4 parcel under "club_v4" means edit,
 * otherwise a fresh ClubV4 is seeded from the signed-in user and the stored location. populateClub
 * and setupTags build the form and tag chips. City, camera, gallery and crop screens return
 * through onActivityResult, and their results are written into the one shared club object. The
 * avatar goes chooser, then camera or gallery, then crop, then upload, with cameraFile, photoDir
 * and avatarFile carrying paths between those steps. Commit validates the form, copies its values
 * and the joined tags into club, then creates or updates it.
 */
package im.xingzhe.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.UriFileUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.FloatingInputBox;
import im.xingzhe.view.InterceptableEditText;
import im.xingzhe.view.TagLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车队信息修改页面
 */
public class ClubProfileActivity extends BaseClubActivity {

    /**
     * Shared by the live counters in onCreate and by validateClub; the counters only turn red past
     * the limit, while validateClub is what actually blocks submitting.
     */
    private static final int maxTitleLength = 20;
    private static final int maxDescriptionLength = 50;

    /**
     * Request codes told apart in onActivityResult; they must stay distinct from each other, from
     * CHOOSE_CITY (255) and from 76.
     */
    private static final int requestTakePhoto = 0;
    private static final int requestPickPhoto = 1;
    private static final int requestCrop = 2;

    /**
     * Fixed names, so each new capture, gallery copy or crop overwrites the file left by the
     * previous one.
     */
    private static final String photoTempFileName = "photo_temp.jpg";
    private static final String uploadFileName = "upload.jpg";
    private static final String avatarFileName = "avatar.jpeg";

    /**
     * Extra set to true when openCityPicker launches the picker.
     */
    public static final String STR_CHOOSE_CITY = "choose_city";

    /**
     * 0x00ff is 255, the request code under which the picker's result is handled.
     */
    public static final int CHOOSE_CITY = 0x00ff;

    private Intent intent;
    private Dialog progressDialog;
    /**
     * Built in showImageChooser with a trailing "photo/" so file names can be appended by plain
     * string concatenation; the gallery result rebuilds it if it is still null.
     */
    private String photoDir;
    /**
     * Set just before the camera is launched so the camera result handler knows which file the
     * photo was written to.
     */
    private File cameraFile;
    /**
     * Crop output target, set in cropAvatar and then read by the crop result handler and by
     * uploadAvatar.
     */
    private File avatarFile;

    // -----------------------------
    private TextView titleHint, descriptionHint;
    private EditText titleEdit, descriptionEdit;
    private TextView cityView;
    private ImageButton avatarView;
    private Button commitButton;
    private LinearLayout cityContainer;
    private RelativeLayout avatarLayout;
    private ScrollView profileContainer;
    // -----------------------------

    private View cityClickTarget;
    private View commitClickTarget;
    private View avatarClickTarget;

    /**
     * club is the single object every handler edits and the commit submits; createMode picks
     * createClub2 or updateClub2.
     */
    private ClubPresenter presenter;
    private ClubV4 club;
    private boolean createMode = true;

    /**
     * Text of the trailing chip; clicks are told apart by chip text, so a chip with this text
     * opens the input bar instead of toggling.
     */
    private final String customTagLabel = "自定义";
    /**
     * Style value passed to every addTag call so preset, custom and trailing chips look alike.
     */
    private final int tagStyle = 13;
    /**
     * At most this many chips can be selected at once; the click listener enforces it.
     */
    private final int maxTagCount = 3;
    private View.OnClickListener tagClickListener;  // tag被选择/选择监听器
    /**
     * Texts of the selected chips in click order, joined with ';' when the club is committed.
     */
    private List<String> selectedTags;  // 新车队选择的tag
    private LinearLayout tagLayoutContainer;
    /**
     * Preset tags from resources plus the club's existing tags; as a HashSet it drops duplicates,
     * and chip order follows the set's iteration order, not the resource array.
     */
    private Set<String> allTags;
    private FloatingInputBox tagInputBar;
    private TagLayout tagLayout;

    /**
     * Kept so onBackPressed can cancel an upload still in flight.
     */
    Subscription uploadSubscription;

    /**
     * 添加自定义tag
     *
     * @param tag
     */
    private void addTag(final String tag) {
        // The custom chip is always the last child, so it is removed, the new tag appended
        // unselected, and the custom chip re-appended. Example: [A, B, 自定义] plus "C" becomes [A,
        // B, C, 自定义]. The new chip is not added to selectedTags until the user taps it.
        if (tagLayout.getChildCount() > 0) {
            // 移除'自定义'
            tagLayout.removeViewAt(tagLayout.getChildCount() - 1);
        }
        tagLayout.addTag(tag, false, tagStyle).setOnClickListener(tagClickListener);
        tagLayout.addTag(customTagLabel, false, tagStyle).setOnClickListener(tagClickListener);
        // Clearing and hiding here leaves the bar empty for the next custom tag.
        tagInputBar.clear();
        tagInputBar.hideInputBoxAndKeyboard();
        tagLayout.requestLayout();

    }

    /**
     * Name of the copy of a gallery image saved in photoDir before cropping.
     */
    private String tempFileName = "temp.jpeg";

    /**
     * Built lazily on first use and reused on later calls.
     */
    private AlertDialog permissionDialog = null;

    /**
     * 城市选择
     */
    private void openCityPicker() {
        // The picker's answer comes back to onActivityResult under CHOOSE_CITY.
        Intent intent = new Intent(ClubProfileActivity.this, EventStartPointSelectActivity.class);
        intent.putExtra(STR_CHOOSE_CITY, true);
        startActivityForResult(intent, CHOOSE_CITY);
    }

    /**
     * 创建/修改车队
     */
    private void onCommitClicked() {
        if (createMode) {
            createClub2();
        } else {
            updateClub2();
        }
    }

    /**
     * 创建车队
     */
    private void createClub2() {

        // validateClub also writes title and description into club, so it must run before the
        // request is built.
        if (!validateClub())
            return;
        showMyProgressDialog(R.string.club_create_dialog_creating);

        // Joins the selection, e.g. ["骑行", "休闲"] gives "骑行;休闲" after the trailing ';' is deleted.
        // With nothing selected, the club's tag is left as it is.
        if (selectedTags != null && !selectedTags.isEmpty()) {

            StringBuilder s = new StringBuilder();
            for (String t : selectedTags) {
                s.append(t);
                s.append(";");
            }
            s.deleteCharAt(s.length() - 1);
            club.setTag(s.toString());
        }

        // The presenter emits the new club's id; all callbacks run on the main thread because they
        // touch views.
        presenter.createClub(club)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    // Hides the dialog, shows the success toast and calls updatePermisstion with
                    // 34.
                    @Override
                    public void onCompleted() {
                        ClubProfileActivity.this.dismissLoadingDialog();
                        App.getContext().showMessage(R.string.toast_create_successful);
                        LevelPermissionManager.getInstance().updatePermisstion(34);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The string is the fallback message passed to handleException.
                        ClubPresenter.handleException(e, getString(R.string.toast_create_failed));
                        ClubProfileActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Records the creation with the new id, closes this screen, and posts a
                        // club event with code 3 and that id.
                        BehaviorTracker.club().create().item(String.valueOf(aLong)).submit();
                        ClubProfileActivity.this.finish();
                        ClubPresenter.postClubEvent(3, aLong, null);
                    }
                });
    }

    /**
     * 初始化“创建Tag”输入框
     */
    private void setupTagInputBar() {
        // Registering a listener, even an empty one, makes the bar clickable, so taps on it are
        // consumed instead of reaching views behind it.
        tagInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tagInputBar.getInputBox().setMaxLines(1);
        tagInputBar.getInputBox().setHint(R.string.club_create_add_tag);

        final View commitView = tagInputBar.getCommitView();
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input only shows a toast; anything else is trimmed
                // before it becomes a chip.
                String s = tagInputBar.getText();
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
                    App.getContext().showMessage(R.string.club_create_toast_tag_name_empty);
                } else {
                    addTag(s.trim());
                }
            }
        });
        // The text is set only when the commit view is a TextView.
        if (commitView instanceof TextView) {
            ((TextView) commitView).setText(R.string.confirm);
        }

        // Catches Back before the input method handles it, so the first press closes an open bar
        // instead of leaving the screen; returning true consumes the key.
        tagInputBar.getInputBox().setOnKeyPreImeListener(new InterceptableEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && tagInputBar.isShowing()) {
                    tagInputBar.hideInputBoxAndKeyboard();
                    return true;
                }
                return false;
            }
        });

        // Appends a LengthFilter(4) to the existing filters instead of replacing them. Example:
        // two existing filters give a three-slot array with the new filter last. A null result
        // gets a one-slot array, so tags are capped at 4 characters either way.
        InputFilter[] inputFilters = tagInputBar.getInputBox().getFilters();
        if (inputFilters == null) {
            inputFilters = new InputFilter[1];
        } else {
            InputFilter[] newFilters = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
            inputFilters = newFilters;
        }
        inputFilters[inputFilters.length - 1] = new InputFilter.LengthFilter(4);
        tagInputBar.getInputBox().setFilters(inputFilters);
    }

    /**
     * 初始化tag
     */
    private void setupTags() {
        // Must run after allTags is filled in onCreate.
        selectedTags = new ArrayList<>();
        tagLayout.blueRoundedRectStyle();
        tagLayout.setColumnCount(4);
        tagLayout.setLayoutResource(R.layout.item_tag_club_profile);

        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chips are identified only by their text.
                String s = ((TextView) v).getText().toString();
                if (s.equals(customTagLabel)) { // 添加自定义标签
                    tagInputBar.requestInputWithKeyboard();
                    return;
                }

                // Selection lives in the view's selected flag and is mirrored in selectedTags;
                // both change together.
                if (v.isSelected()) {   // 取消标签选择
                    selectedTags.remove(s);
                    v.setSelected(false);
                } else {        // 选择标签
                    // With three already chosen, a fourth tap shows a toast and leaves the chip
                    // unselected.
                    if (selectedTags.size() < maxTagCount) {
                        selectedTags.add(s);
                        v.setSelected(true);
                    } else {
                        App.getContext().showMessage(R.string.club_create_toast_tag_num_limit);
                    }
                }
            }
        };

        // The club's existing tags, used only for lookup; Arrays.asList gives a fixed-size list,
        // which is fine because it is only read.
        List<String> clubTags = new ArrayList<>();
        String[] clubTags2 = club.getTags();
        if (clubTags2 != null) {
            clubTags = Arrays.asList(clubTags2);
            allTags.addAll(clubTags);
        }

        // 添加固定标签
        for (String s : allTags) {

            // Empty entries produce no chip.
            if (TextUtils.isEmpty(s))
                continue;

            // The club's current tags start selected and are already in selectedTags, so saving
            // without touching them keeps them.
            boolean selected = clubTags.contains(s);
            if (selected) {
                selectedTags.add(s);
            }
            tagLayout.addTag(s, selected, tagStyle).setOnClickListener(tagClickListener);
        }

        // 添加自定义标签
        tagLayout.addTag(customTagLabel, false, tagStyle).setOnClickListener(tagClickListener);

    }

    /**
     * Fills the fields only in edit mode; the newline filter and the tag UI are set up in both
     * modes.
     */
    private void populateClub(final ClubV4 club, boolean createMode) {
        // When the device check in AppPreferences returns true, the avatar and tag sections are
        // hidden and the club's tag is fixed to "骑行;休闲".
        if (AppPreferences.getInstance().isZTEDevice()) {
            avatarLayout.setVisibility(View.GONE);
            tagLayoutContainer.setVisibility(View.GONE);
            club.setTag("骑行;休闲");
        }

        if (!createMode) {
            titleEdit.setText(club.getTitle());
            // Starts the counter at the loaded title's length so it matches before any typing.
            titleHint.setText(club.getTitle().length() + "/" + maxTitleLength);
            cityView.setText(club.getCityName() == null ? getString(R.string.value_not_setting) : club.getCityName());
            descriptionEdit.setText(club.getDescription() == null ? "" : club.getDescription());
            // Counts from the field, after a null description has become "".
            descriptionHint.setText(descriptionEdit.getText().length() + "/" + maxDescriptionLength);

            // 加载车队头像
            GlideImageLoader.Companion.loadRoundImage(this,
                    GlideImageLoader.Companion.appendImagePath(club.getPicUrl(), 12),
                    avatarView, 20, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);
        }

        // 禁止输入换行符
        InputHelper.addInputFilter(descriptionEdit, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the last character of the inserted text is checked; if it is '\n', as when
                // Enter is typed, the whole insertion is replaced with "".
                if (source.length() > 0) {
                    char lastChar = source.charAt(source.length() - 1);
                    if (Character.isISOControl(lastChar)) {
                        if (lastChar == '\n') {
                            return "";  // 移除换行符
                        }
                    }
                }
                return source;
            }
        });
        // The input bar is configured before setupTags adds the chips whose listener opens it.
        setupTagInputBar();
        setupTags();
    }

    /**
     * 上传车队头像
     */
    private void onAvatarClicked() {
        // Hides the keyboard so it does not sit over the chooser dialog.
        InputHelper.hideSoftInput(descriptionEdit);
        showImageChooser();
    }

    /**
     * On grant, initializes the app managers if needed and reopens the chooser so the user picks
     * the source again; on denial, only a toast is shown.
     */
    private void requestCameraPermission() {

        PermissionHelper.getInstance()
                .setPermissions(PermissionHelper.getCameraOnlyPermission())
                .permissionRequestEachCombined(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void deny() {
                        App.getContext().showMessage("相机权限已拒绝");
                    }

                    @Override
                    public void granted() {
                        if (!App.isManagersInit) {
                            App.getContext().initManagersWithPermissions();
                        }
                        showImageChooser();
                    }
                });
    }

    /**
     * OK starts the permission request; Skip does nothing.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new BiciAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.permission_request_permission_tips))
                    .setMessage(getResources().getString(R.string.permission_common_need_camera_and_storage))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestCameraPermission();
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     * 修改车队信息
     */
    private void updateClub2() {
        // Same flow as createClub2, except that an empty selection sets the tag to null, so
        // clearing every chip removes the tags.
        if (!validateClub())
            return;

        showMyProgressDialog();

        if (selectedTags != null && !selectedTags.isEmpty()) {
            StringBuilder s = new StringBuilder();
            for (String t : selectedTags) {
                s.append(t);
                s.append(";");
            }
            s.deleteCharAt(s.length() - 1);
            club.setTag(s.toString());
        } else {
            club.setTag(null);
        }

        // onNext posts a club event with code 2, the club's id and the club, then shows a toast
        // and finishes; onCompleted only hides the dialog.
        presenter.updateClub(club)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ClubProfileActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e, getString(R.string.toast_edit_failed));
                        ClubProfileActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        ClubPresenter.postClubEvent(2, club.getId(), club);
                        ClubProfileActivity.this.toast(R.string.toast_edit_successful);
                        ClubProfileActivity.this.finish();
                    }
                });
    }

    /**
     * 进入图片选择界面，弹出选项选择是否拍照或是否从相册选择
     */
    private void showImageChooser() {
        //检查SD卡
        if (!FileUtils2.isSdCardAvailable()) {
            // Without external storage the chooser is not shown at all.
            App.getContext().showMessage(R.string.sdcard_null);
            return;
        }

        //获取拍照时保存图片的目录
        photoDir = FileUtils2.buildExternalDirectoryPath("photo/");
        AppLog.d("bici_bike", "photoDir = " + photoDir);
        if (photoDir == null) {
            return;
        }

        final CharSequence[] items = {getText(R.string.dialog_take_photo),
                getText(R.string.dialog_photo_album)};
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.dialog_choose_image)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The item index follows the order of items: 0 is the camera, 1 is the
                        // album.
                        if (item == 0) {    // 启动Camera拍照
                            // A missing camera permission opens the explanation dialog; the
                            // request it starts reopens the chooser once permission is granted.
                            if (!PermissionHelper.getInstance().checkPermission((Context) ClubProfileActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                showPermissionDialog();
                                return;
                            }
                            if (!App.isManagersInit) {
                                App.getContext().initManagersWithPermissions();
                            }
                            // The camera app writes to photoDir + "photo_temp.jpg" through a
                            // content URI, and the grant flags let it write there.
                            cameraFile = new File(photoDir + photoTempFileName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(ClubProfileActivity.this, cameraFile));

                            // startActivityForResult throws when no app handles the intent; that
                            // case becomes a toast.
                            try {
                                startActivityForResult(intent, requestTakePhoto);
                            } catch (Exception e) {
                                e.printStackTrace();
                                App.getContext().showMessage(R.string.toast_find_no_image_app);
                            }

                        } else if (item == 1) { // 从相册中获取图片

                            // Asks any openable image provider for one image; the result arrives
                            // under requestPickPhoto.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                startActivityForResult(intent, requestPickPhoto);
                            } catch (Exception e) {
                                App.getContext().showMessage(R.string.toast_find_no_image_app);
                            }
                        }
                    }
                }).show();
    }

    /**
     * 开始裁剪头像
     *
     * @param imagePath
     */
    protected void cropAvatarFromPath(String imagePath) {
        // Wraps a local path in a file-provider URI, since cropAvatar takes a URI.
        cropAvatar(FileProviderUtils.getUriForFile(this, new File(imagePath)));
    }

    /**
     * 上传车队头像
     */
    private void uploadAvatar() {
        // Sends avatarFile through presenter.updateImage on a computation thread. onNext stores
        // the returned URL in club.picUrl and shows it, but the club itself is only saved on
        // commit.
        App.getContext().showMessage(R.string.toast_uploading_avatar);
        uploadSubscription = presenter.updateImage(
                avatarFile.getAbsolutePath(), BitmapUtil2.builderPhotoImagePath(), "team"
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        ClubProfileActivity.this.dismissLoadingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e);
                        App.getContext().showMessage(R.string.toast_upload_image_failed);
                        ClubProfileActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        App.getContext().showMessage(R.string.toast_upload_image_successful);
                        club.setPicUrl(s);
                        GlideImageLoader.Companion.loadImage(ClubProfileActivity.this, club.getPicUrl(), avatarView);
                    }
                });
    }

    /**
     * 更新/创建车队时校验车队数据
     *
     * @return true    提交数据
     */
    private boolean validateClub() {

        String title = titleEdit.getText().toString();

        // Title must be 3 to 20 characters: "ab" and a 21-character title are both rejected.
        if (TextUtils.isEmpty(title) || title.length() < 3) {
            App.getContext().showMessage(R.string.club_create_verify_name_too_short);
            return false;
        }

        if (title.length() > maxTitleLength) {
            App.getContext().showMessage(R.string.club_create_verify_name_too_long);
            return false;
        }

        String description = descriptionEdit.getText().toString();
        // The description may be empty but no longer than 50.
        if (description.length() > maxDescriptionLength) {
            App.getContext().showMessage(R.string.club_create_verify_notice_too_long);
            return false;
        }

        // A city id of zero or less means no city was chosen.
        if (club.getCityId() <= 0) {
            App.getContext().showMessage(R.string.club_create_verify_select_city);
            return false;
        }

        // Written into club only after every check passes.
        club.setTitle(title);
        club.setDescription(description);
        return true;
    }

    /**
     * Looks up the form's views by id; the three click targets are the same views as
     * cityContainer, commitButton and avatarView, looked up again to attach listeners.
     */
    private void bindView(View view) {
        titleHint = (TextView) view.findViewById(R.id.titleHint);
        titleEdit = (EditText) view.findViewById(R.id.titleEdit);
        cityView = (TextView) view.findViewById(R.id.cityView);
        cityContainer = (LinearLayout) view.findViewById(R.id.cityContainer);
        descriptionHint = (TextView) view.findViewById(R.id.descptionHint);
        descriptionEdit = (EditText) view.findViewById(R.id.descptionEdit);
        avatarView = (ImageButton) view.findViewById(R.id.avatarView);
        commitButton = (Button) view.findViewById(R.id.commitBtn);
        profileContainer = (ScrollView) view.findViewById(R.id.profile_container);
        avatarLayout = (RelativeLayout) view.findViewById(R.id.avatarLayout);
        tagLayoutContainer = (LinearLayout) view.findViewById(R.id.tagLaoyut);

        tagInputBar = (FloatingInputBox) view.findViewById(R.id.add_tag_input_bar);
        tagLayout = (TagLayout) view.findViewById(R.id.ct_tags);

        cityClickTarget = view.findViewById(R.id.cityContainer);
        commitClickTarget = view.findViewById(R.id.commitBtn);
        avatarClickTarget = view.findViewById(R.id.avatarView);

        cityClickTarget.setOnClickListener(view1 -> openCityPicker());
        commitClickTarget.setOnClickListener(view12 -> onCommitClicked());
        avatarClickTarget.setOnClickListener(view13 -> onAvatarClicked());
    }

    /**
     * When hideIfNeed returns true, the touch is consumed and no other view receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tagInputBar.hideIfNeed(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dispatches on the request code; every path writes into club or the avatar files, never
     * straight to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestTakePhoto:  // 拍照返回

                if (resultCode == RESULT_OK) {
                    // The photo must exist at cameraFile and pass the image check before cropping.
                    if (cameraFile != null && FileUtils2.checkSelectImageAvalible(cameraFile.getAbsolutePath())) {
                        cropAvatar(FileProviderUtils.getUriForFile(this, cameraFile));
                    } else {
                        toast(R.string.st_notice_image_not_avalible);
                    }
                }
                break;

            case requestPickPhoto: // 从相册选取好图片后返回

                if (resultCode == RESULT_OK) {

                    // Only the first selected URI is used.
                    List<Uri> uris = UriFileUtils.getSelectedUris(data);

                    if (!uris.isEmpty()) {
                        try {
                            // photoDir may be null here if the chooser never set it.
                            if (photoDir == null) {
                                photoDir = FileUtils2.buildExternalDirectoryPath("photo/");
                            }
                            if (photoDir == null) {
                                throw new IllegalStateException("Photo directory is unavailable");
                            }
                            // 保存为临时文件
                            File tmpFile = new File(photoDir, tempFileName);
                            // 从URI获取InputStream
                            InputStream is =
                                    getContentResolver().openInputStream(uris.get(0));
                            // Copies the picked content into a local temp file, and the crop works
                            // from that file; any I/O failure falls to the catch block and shows a
                            // toast.
                            FileUtils2.saveImageFromInputStream(is, tmpFile);

                            // 从保存的临时文件中裁剪
                            if (FileUtils2.checkSelectImageAvalible(tmpFile.getAbsolutePath())) {
                                // 对用户选择的图片裁剪
                                cropAvatarFromPath(tmpFile.getAbsolutePath());
                            } else {
                                snack(R.string.st_notice_image_not_avalible);
                            }
                        } catch (Exception e) {
                            Log.w("ClubProfile", "Cannot import selected avatar", e);
                            Toast.makeText(ClubProfileActivity.this, R.string.profileentryactivity_load_img_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            // After a successful crop, any progress dialog is dismissed and the output is checked
            // before upload.
            case requestCrop:   // 裁剪完了后返回（上传裁剪了的图片

                if (resultCode == RESULT_OK) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // cropAvatar deleted any old file first, so a file here comes from this crop.
                    if (avatarFile != null && FileUtils2.checkSelectImageAvalible(avatarFile.getAbsolutePath())) {
                        uploadAvatar();
                    } else {
                        toast(R.string.profileentryactivity_load_img_error);
                    }
                }
                break;

            // Result with code 37: reads the long "city_id", casts it to int, and stores that
            // city's id and name; 0 means nothing was chosen.
            case 76:
                if (resultCode == 37) {
                    int cityId = (int) data.getLongExtra("city_id", 0L);
                    if (cityId != 0) {
                        City city = City.getById(cityId);
                        club.setCityName(city.getName());
                        club.setCityId(cityId);
                        cityView.setText(city.getName());
                        break;
                    }
                }
                break;
            case CHOOSE_CITY:
                // A cancelled picker returns no data or no coordinate; club is left unchanged.
                if (null == data) {
                    return;
                }

                Parcelable latLngParcealable = data.getParcelableExtra("bici_latlng");
                if (null == latLngParcealable) {
                    return;
                }

                BiciLatlng latLng = (BiciLatlng) latLngParcealable;
                // The picker's coordinate passes through CoordinateTransform.common2Earth before
                // it is stored.
                LatLng earthLatlng = CoordinateTransform.common2Earth(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
                club.setLongitude(earthLatlng.longitude);
                club.setLatitude(earthLatlng.latitude);

                // Seeds the City and Province tables when empty, because the name-to-id lookups
                // below read them.
                List<City> list = SugarRecord.listAll(City.class);
                if (list.isEmpty()) {
                    City.importDatas();
                }
                List<Province> provinceList = SugarRecord.listAll(Province.class);
                if (provinceList.isEmpty()) {
                    Province.importDatas();
                }
                // Missing province or city names fall back to the current values kept in
                // AppPreferences.
                if (TextUtils.isEmpty(latLng.getProvince())) {
                    club.setProvinceId(Province.getProvinceIdByName(AppPreferences.getInstance().getCurProvinceWithMP()));
                } else {
                    club.setProvinceId(Province.getProvinceIdByName(latLng.getProvince()));
                }
                if (TextUtils.isEmpty(latLng.getCity())) {
                    club.setCityId(City.getCityIdByName(AppPreferences.getInstance().getCurCityWithMP()));
                } else {
                    club.setCityId(City.getCityIdByName(latLng.getCity()));
                }

                // The displayed and stored name comes from the picker even when the id came from
                // the fallback.
                club.setCityName(latLng.getCity());
                cityView.setText(latLng.getCity());
        }   // end of switch
    }

    /**
     * Cancelling after super means no upload callback runs once the user leaves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
    }

    /**
     * Order matters: views are bound and allTags filled before populateClub, which calls
     * setupTags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_profile);

        View view = getWindow().getDecorView();

        bindView(view);

        setupActionBar(true);
        intent = getIntent();

        allTags = new HashSet<>();
        allTags.addAll(Arrays.asList(getResources().getStringArray(R.array.all_tags)));

        presenter = ClubPresenter.getInstance();

        // A club parcel means edit mode; otherwise a new club is built.
        club = (ClubV4) intent.getParcelableExtra("club_v4");
        if (club != null) {
            createMode = false;
            commitButton.setText(R.string.club_create_btn_save);
            setTitle(R.string.club_create_title_edit);
        } else {
            createMode = true;
            club = new ClubV4();
            User user = App.getContext().getSigninUser();
            // Without a signed-in user, sign-in is started and the screen closes; the return keeps
            // populateClub from running.
            if (user == null) {
                App.getContext().userSignin();
                finish();
                return;
            }
            club.setUserId(user.getUid());
            club.setStatus(1);
            club.setMemberCount(1);
            setTitle(R.string.club_create_title_create);
            // A new club gets the stored current location and the user's city and province names;
            // the city id itself comes from the picker.
            LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
            club.setLatitude(latLng.latitude);
            club.setLongitude(latLng.longitude);
            club.setCityName(user.getCity());
            club.setProvinceName(user.getProvince());
        }
        populateClub(club, createMode);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every change and turns it red past the limit; input is
                // not blocked, validateClub rejects it.
                int currentLength = titleEdit.getText().length();
                titleHint.setText(currentLength + "/" + maxTitleLength);
                if (currentLength > maxTitleLength) {
                    titleHint.setTextColor(Color.parseColor("#e51c23"));
                } else {
                    titleHint.setTextColor(Color.parseColor("#9e9e9e"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter logic as the title, using the 50-character limit.
                int currentLength = descriptionEdit.getText().length();
                descriptionHint.setText(currentLength + "/" + maxDescriptionLength);
                if (currentLength > maxDescriptionLength) {
                    descriptionHint.setTextColor(Color.parseColor("#e51c23"));
                } else {
                    descriptionHint.setTextColor(Color.parseColor("#9e9e9e"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Crops into "temp" + "avatar.jpeg"; an unavailable directory or null source only shows a
     * toast.
     */
    protected void cropAvatar(Uri source) {
        String tmpDirectory = FileUtils2.buildExternalDirectoryPath("temp");
        if (tmpDirectory == null || source == null) {
            toast(R.string.profileentryactivity_load_img_error);
            return;
        }

        avatarFile = new File(tmpDirectory, avatarFileName);
        // Deleting the old output keeps a leftover avatar from passing the check in the crop
        // result.
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        try {
            // Without a crop activity, the RuntimeException is caught; prepareAvatarUpload writes
            // the uncropped image to avatarFile, and on success it is uploaded directly.
            startActivityForResult(BitmapUtil2.createAvatarCropIntent(this, source, avatarFile), requestCrop);
        } catch (RuntimeException e) {
            Log.w("Avatar", "System crop is unavailable; using the original composition", e);
            if (BitmapUtil2.prepareAvatarUpload(this, source, avatarFile)) {
                uploadAvatar();
            } else {
                toast(R.string.profileentryactivity_load_img_error);
            }
        }
    }
}
