/*
 * Builds or edits a group ride event on one form screen, holding all form state in a single Event
 * object that is filled from the views, checked and then handed to EventEditPresenter. In create
 * mode the last uncommitted draft, or a fresh temporary Event, is loaded. Text watchers and the
 * back button copy every field into it, and drafts are saved on each change. Pickers for start
 * point, route, level, times and photos write into the same Event and views through
 * onActivityResult or dialog callbacks. Submit runs saveInput, then validateForm, then a post or
 * update whose outcome comes back through the ClubSaveView callbacks.
 */
package im.xingzhe.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.EventImageSelectionAdapter;
import im.xingzhe.adapter.ImageSelectionAdapter;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.ImageUpload;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.mvp.presetner.EventEditPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.lordevio.list.SelectLordeVioActivity;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.UriFileUtils;
import im.xingzhe.util.ValidationUtils;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.contract.ClubEditViews;

/**
 * Works as the ClubSaveView given to EventEditPresenter, and as the layout listener that hides the
 * submit bar when the content view shrinks sharply.
 */
public class EventCreateActivity extends BaseViewActivity implements ClubEditViews.ClubSaveView, View.OnLayoutChangeListener {


    /**
     * Long id of the event to edit, read only when EXTRA_IS_EDIT_MODE is true; -1 stands for
     * "absent".
     */
    public final static String EXTRA_EVENT_ID = "extra_event_id";
    public final static String EXTRA_IS_EDIT_MODE = "extra_is_update";
    /**
     * Upper bounds on description and title length, checked in validateForm against
     * String.length(), so 31 characters of title fail and 30 pass.
     */
    public static final int DESC_LIMIT = 500;
    public static final int TITLE_LIMIT = 30;

    /**
     * Request codes for the gallery and camera intents; onActivityResult tells image results apart
     * from the start point (100) and route (10) results by these values.
     */
    public final static int PHOTO_GALLERY = 1;
    public final static int PHOTO_CAMERA = 2;
    private static final int REQUEST_START_POINT = 100;
    /**
     * Shares the value 1 with PHOTO_GALLERY, so a result under either name takes the gallery
     * branch of onActivityResult.
     */
    private final static int REQUEST_GALLERY = 1;
    private static final int REQUEST_ROUTE_BOOK = 10;

    private String photoDirectory;
    private Event event; // 活动数据, 可能为空
    /**
     * File the camera app is told to write into; set just before the capture intent is sent and
     * reset to null once the photo has been accepted.
     */
    private File cameraFile;
    /**
     * Snapshot of the adapter's image paths, refreshed after each image result; showImageMenu
     * removes entries from it by view tag index.
     */
    private List<String> selectedImages;
    /**
     * Built lazily on the first showPermissionDialog call and reused after that.
     */
    private AlertDialog permissionDialog = null;
    private Uri cameraUri;
    /**
     * Fixed in onCreate from the intent; picks update versus post in submitEvent and the title and
     * button text in initView.
     */
    private boolean editMode;
    /**
     * Keyed by image path; showImageMenu drops the entry for a removed image.
     */
    private HashMap<String, ImageUpload> imageUploads;
    private EventEditPresenter eventPresenter;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView startPointView;
    private LinearLayout startPointContainer;
    private TextView dorrorixView;
    private LinearLayout dorrorixContainer;
    private EditText distanceEdit;
    private LinearLayout distanceContainer;
    private TextView levelView;
    private LinearLayout levelContainer;
    private TextView startTimeView;
    private LinearLayout startTimeContainer;
    private TextView endTimeView;
    private LinearLayout endTimeContainer;
    private EditText costEdit;
    private LinearLayout costContainer;
    private EditText memberLimitEdit;
    private LinearLayout memberLimitContainer;
    private TextView phoneView;
    private LinearLayout phoneContainer;
    private RecyclerView eventImageList;
    private TextView submitView;
    private ScrollView scrollView;
    private View startPointButton;
    private View levelButton;
    private View startTimeButton;
    private View endTimeButton;
    private View dorrorixButton;
    private View submitButton;
    private ImageSelectionAdapter imageAdapter;

    /**
     * maxImages is final, so it must be assigned here; 4 is passed to the adapter as its limit and
     * shown in the photo count messages.
     */
    public EventCreateActivity() {
        maxImages = 4;

    }

    private final int maxImages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before anything below because the base activity sets itself up there.
        super.onCreate(savedInstanceState);


        // The event must be resolved before setContentView, since initView reads every field from
        // it and a failed edit lookup leaves without building the layout.
        editMode = getIntent().getBooleanExtra(EXTRA_IS_EDIT_MODE, false);
        if (editMode) { // 编辑状态
            long eid = getIntent().getLongExtra(EXTRA_EVENT_ID, -1L);
            // An id of -1 skips the lookup and leads straight to finish.
            event = (eid != -1L ? Event.getByActivityId(eid) : null);
            if (event == null) {
                finish();
                return;
            }
        } else { // 创建状态
            // Create mode resumes an unfinished draft if one exists; otherwise a new event starts
            // at level 0, owned by the current user, and marked temp so that saveInput persists it
            // as a draft.
            event = Event.getLastUncommit();
            if (event == null) {
                event = new Event();
                event.setLevel(0);
                event.setUserId(AppPreferences.getInstance().getUserId());
                event.setTemp(true); 
            }
        }

        setContentView(R.layout.activity_event_create);
        // The views must be bound before initView fills them, and the presenter must exist before
        // any submit can be clicked.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        selectedImages = new ArrayList<>();
        imageUploads = new HashMap<>();
        photoDirectory = FileUtils2.buildExternalDirectoryPath("photo/");
        eventPresenter = new EventEditPresenter(this);
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whenever the picker returns data, whatever the result code; a missing bici_latlng
        // extra leaves the event untouched.
        if (requestCode == REQUEST_START_POINT && data != null) {
            Parcelable parcelableExtra = data.getParcelableExtra("bici_latlng");
            if (parcelableExtra != null) {
                BiciLatlng biciLatlng = (BiciLatlng) parcelableExtra;
                event.setStartAddr(biciLatlng.getName());

                // The picked point is passed through CoordinateTransform.common2Earth before it is
                // stored; openStartPointPicker later sends back these stored values.
                LatLng earthLatLng = CoordinateTransform.common2Earth(new LatLng(biciLatlng.getLatitude(), biciLatlng.getLongitude()));
                event.setStartLat(earthLatLng.latitude);
                event.setStartLng(earthLatLng.longitude);

                // With no city name on the picked point, the city id falls back to the one looked
                // up from the city saved in AppPreferences.
                if (TextUtils.isEmpty(biciLatlng.getCity())) {
                    //经纬度找不到城市ID，用AppPreferences的。
                    String curCityWithMP = AppPreferences.getInstance().getCurCityWithMP();
                    event.setCityId(City.getCityIdByName(curCityWithMP));
                }else {
                    event.setCityId(City.getCityIdByName(biciLatlng.getCity()));
                }
                AppLog.d("get biciLatlng event = " + event.getStartAddr() + " , "+biciLatlng.string()+" , "+event.getCityId());
                // Setting the text fires the watcher bound in bindTextWatchers, which runs
                // saveInput and persists a draft event with the new address.
                startPointView.setText(event.getStartAddr());
                AppLog.d("event =   startPointView.setText(event.getStartAddr());");
            }
        }
        if (requestCode == REQUEST_ROUTE_BOOK && resultCode == RESULT_OK) {
            // Missing extras default to 0 or null; only a positive server id counts as a real
            // choice, so a zero id changes neither the views nor the event.
            long dorrorix_serverid = data.getLongExtra("dorrorix_serverid", 0L);
            double dorrorix_dis = data.getDoubleExtra("dorrorix_dis", 0.0D);
            String dorrorix_uuid = data.getStringExtra("dorrorix_uuid");
            String dorrorix_title = data.getStringExtra("dorrorix_title");
            if (dorrorix_serverid > 0) {
                distanceEdit.setText(String.format("%.2f", dorrorix_dis / 1000));
                dorrorixView.setText("#" + dorrorix_title);

                event.setDorrorixId(dorrorix_serverid);
                event.setDorrorixUuid(dorrorix_uuid);
                event.setDorrorixTitle(dorrorix_title);
                event.setDistance(dorrorix_dis);
            }
        }

        // Image results are only taken on RESULT_OK; a cancelled camera or gallery leaves
        // cameraFile and the adapter as they were.
        if (resultCode == RESULT_OK && (requestCode == PHOTO_CAMERA || requestCode == PHOTO_GALLERY)) {
            if (requestCode != PHOTO_GALLERY) {
                if (requestCode == PHOTO_CAMERA) {
                    // With no recorded target file there is nothing to add, so the user is told
                    // and the method stops before selectedImages is refreshed.
                    if (cameraFile == null) {
                        toast(R.string.toast_request_image_failed);
                        return;
                    }

                    String filePath = cameraFile.getAbsolutePath();
                    if (cameraFile.getAbsolutePath().contains("file://")) {
                        filePath = cameraFile.getAbsolutePath().replace("file://", "");
                    }

                    // Only files that FileUtils2 accepts as images go into the adapter; a rejected
                    // capture keeps cameraFile set.
                    if (FileUtils2.checkSelectImageAvalible(filePath)) {
                        imageAdapter.add(filePath);
                        imageAdapter.notifyDataSetChanged();
                        cameraFile = null;
                    } else {
                        snack(R.string.st_notice_image_not_avalible);
                    }
                }

            } else if (null != data) {

                // 判断数量
                if (!imageAdapter.canAdd()) {
                    snack(getString(R.string.component_picker_photo_count_tips, maxImages + ""));
                    return;
                }
                // fc is the number of slots left counted from 5 minus the adapter's item count.
                // With 2 items fc is 3, so picking 5 images shows the limit message and imports
                // only the first 3, while picking 2 imports both.
                int fc = 5 - imageAdapter.getItemCount();
                List<Uri> uriList = UriFileUtils.getSelectedUris(data);
                if (!uriList.isEmpty()) {

                    if (uriList.size() > fc) {
                        snack(getString(R.string.component_picker_photo_count_tips, maxImages + ""));
                    } else {
                        fc = uriList.size();
                    }

                    String filePath;
                    for (int i = 0; i < fc; i++) {

                        // Each picked image is copied into the app's photo directory under "event"
                        // plus System.nanoTime(), so the adapter holds local file paths rather
                        // than content URIs; a null directory ends the import.
                        filePath = FileUtils2.buildExternalDirectoryPath("photo/");
                        if (filePath == null) return;
                        String fileName = "event" + System.nanoTime();
                        filePath = filePath + fileName;
                        if (new File(filePath).exists()) {
                            FileUtils2.deleteFile(filePath);
                        }

                        Uri uri = uriList.get(i);
                        // A failure to open or copy one URI is printed and skipped, and the loop
                        // goes on with the rest.
                        try {
                            InputStream is = getContentResolver().openInputStream(uri);
                            FileUtils2.saveImageFromInputStream(is, new File(filePath));
                            if (FileUtils2.checkSelectImageAvalible(filePath)) {
                                imageAdapter.add(filePath);
                                imageAdapter.notifyDataSetChanged();
                                cameraFile = null;
                            } else {
                                snack(R.string.st_notice_image_not_avalible);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs after either image source, so selectedImages matches the adapter again.
            selectedImages = imageAdapter.getImages();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the form, and the draft if the event is temp, before the screen closes.
        saveInput();
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged fires after setContentView, so the content view exists here and its
        // layout changes reach onLayoutChange.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.addOnLayoutChangeListener(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reached from the image context menu; preview does nothing, while gallery and
        // take_picture launch an image source whose result arrives in onActivityResult.
        switch (item.getItemId()) {
            case R.id.preview:
                break;
            case R.id.gallery: // 从相册选取多张照片
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                galleryIntent.setType("image/*");
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // EXTRA_ALLOW_MULTIPLE lets the picker return several URIs, which
                // UriFileUtils.getSelectedUris gathers in onActivityResult.
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    startActivityForResult(galleryIntent, PHOTO_GALLERY);
                } catch (Exception e) {
                    App.getContext().showMessage(R.string.toast_find_no_image_app);
                }
                break;
            case R.id.take_picture:
                // Without an SD card the method returns true at once, so the superclass handler is
                // not called.
                if (!FileUtils2.isSdCardAvailable()) {
                    toast(R.string.sdcard_null);
                    return true;
                }
                // Only the camera permission is checked; when it is missing the explanation dialog
                // leads to pickImage, which requests it.
                boolean checkResult = PermissionHelper.getInstance().checkPermission(((AppCompatActivity)getActivity()),
                        new String[]{PermissionHelper.getCameraOnlyPermission()});
                if (checkResult) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 没有初始化的话初始化
                            if (!App.isManagersInit)
                                App.getContext().initManagersWithPermissions();

                            String filePath = FileUtils2.buildExternalDirectoryPath("photo/");
                            // The file name is the current time in milliseconds plus ".jpg", and a
                            // FileProvider URI is passed to the camera as EXTRA_OUTPUT so the
                            // photo is written into cameraFile.
                            cameraFile = new File(filePath, System.currentTimeMillis() + ".jpg");
                            cameraUri = FileProviderUtils.getUriForFile(EventCreateActivity.this, cameraFile);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(cameraIntent, PHOTO_CAMERA);
                        }
                    });
                } else {
                    showPermissionDialog(R.id.take_picture);
                }
                break;
        }
        // Every path except the missing SD card case returns whatever the superclass returns.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateFailed(String mesg) {
        // Shows the presenter's message, or a generic failure text when it is null or empty.
        toast(TextUtils.isEmpty(mesg) ? getString(R.string.event_create_toast_create_failure) : mesg);
    }

    @Override
    public void onCreateSuccessful(Long eventId) {
        // 发送活动创建成功埋点
        BehaviorTracker.route()
                .create()
                .item(String.valueOf(eventId))
                .submit();

        App.getContext().showMessage(R.string.event_create_toast_create_successful);
        // A created event finishes with result code 4096, while an updated one finishes with
        // RESULT_OK, so callers can tell the two apart.
        setResult(4096);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and clears the reference; it is null here when onCreate finished
        // early in edit mode.
        if (eventPresenter != null) {
            eventPresenter.onDestroy();
            eventPresenter = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of more than 200 pixels in the content view's bottom edge counts. Going
        // from 1800 to 1100 (700 less) hides the submit bar, and going back shows it again;
        // layouts where both bottoms are 0 are ignored.
        if (bottom != 0 || oldBottom != 0) {
            if (Math.abs(oldBottom - bottom) > 200) {
                if (oldBottom - bottom > 0) {
                    submitView.setVisibility(View.GONE);
                } else {
                    submitView.setVisibility(View.VISIBLE);
                }
                scrollView.requestLayout();
            }
        }
    }

    @Override
    public void onUpdateFailed(String mesg) {
        toast(TextUtils.isEmpty(mesg) ? getString(R.string.event_create_toast_update_failure) : mesg);
    }

    @Override
    public void onUpdateSuccessful() {
        App.getContext().showMessage(R.string.event_create_toast_update_successful);
        setResult(RESULT_OK);
        finish();
    }

    private CharSequence getAddressHint() {
        String hintString = getString(R.string.event_create_hint_address);
        // Puts the location icon over the first five characters of the hint string, so that string
        // must be at least five characters long or setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(hintString);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_event_list_item_loc);

        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The bounds are set on the same drawable the span holds, so the icon draws at its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ssb.setSpan(imageSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Both branches send the adapter's current image list; the result comes back through
     * onCreateSuccessful/onCreateFailed or onUpdateSuccessful/onUpdateFailed.
     */
    private void submitEvent() {
        if (editMode) { // 编辑状态
            eventPresenter.updateEvent(event, imageAdapter.getImages());
        } else {  // 创建状态
            eventPresenter.postEvent(event, imageAdapter.getImages());
        }
    }

    private void onSubmitClick() {
        // Copies the views into the event first, because validateForm checks the event, not the
        // views; the first failed rule shows its message and blocks the submit.
        saveInput();
        if (isFormValid()) {
            submitEvent();
        }
    }

    /**
     * The earliest selectable date is midnight of the start day when a start time exists, else the
     * current moment. The dialog opens on the existing end time, else the start time, else now;
     * e.g. a start at 14:30 on some day allows ends from 00:00:00 of that day.
     */
    private void openEndTimePicker() {
        long endTime = event.getEndTime();
        long startTime = event.getStartTime();
        long currentTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        long minTime = currentTime;
        // Hour, minute and second are zeroed to find the start day's midnight; the calendar is
        // then reset to the start time so the dialog opens there.
        if (startTime > 0) {
            calendar.setTimeInMillis(startTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            minTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(startTime);
        }

        if (endTime > 0) {
            calendar.setTimeInMillis(endTime);
        }

        showDateTimePicker(calendar, minTime, false);
    }

    private void showLevelDialog() {
        // The tapped index is stored as the event level, so the level values follow the order of
        // the event_level string array.
        final String[] levels = getResources().getStringArray(R.array.event_level);

        new BiciAlertDialogBuilder(this).setItems(levels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getEvent(EventCreateActivity.this).setLevel(which);
                getLevelView(EventCreateActivity.this).setText(levels[which]);
            }
        }).show();
    }

    /**
     * Sends the currently chosen route id so the picker can start from it; the choice comes back
     * in onActivityResult under REQUEST_ROUTE_BOOK.
     */
    private void openLordeVioPicker() {
        Intent intent = new Intent(this, SelectLordeVioActivity.class);
        intent.putExtra("dorrorix_id", event.getDorrorixId());
        intent.putExtra("is_need_choose", true);
        startActivityForResult(intent, REQUEST_ROUTE_BOOK);
    }

    private void openStartPointPicker() {
        Intent intent = new Intent(this, EventStartPointSelectActivity.class);

        // When an address is stored, the current point is sent so the picker can show it;
        // otherwise the picker opens with no point.
        if (event.getStartAddr() != null) {
            BiciLatlng biciLatlng = new BiciLatlng();
            biciLatlng.setName(event.getStartAddr());
            biciLatlng.setLatitude(event.getStartLat());
            biciLatlng.setLongitude(event.getStartLng());
            intent.putExtra("bici_latlng", biciLatlng);
        }
        startActivityForResult(intent, REQUEST_START_POINT);
    }

    /**
     * Start times may not be earlier than now in the date part of the picker; the time part is
     * checked when OK is pressed in showDateTimePicker.
     */
    private void openStartTimePicker() {
        long startTime = event.getStartTime();
        long currentTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        long minTime = currentTime;
        if (startTime > 0) {
            calendar.setTimeInMillis(startTime);
        }
        showDateTimePicker(calendar, minTime, true);
    }

    private void pickImage(final int sourceId) {
        // Asks for the camera permission; deny does nothing. On grant the managers are set up if
        // still uninitialised, then the camera or gallery is launched by sourceId as in
        // onContextItemSelected.
        PermissionHelper.getInstance().setPermissions(PermissionHelper.getCameraOnlyPermission())
                .permissionRequestEachCombined(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void deny() {
                    }

                    @Override
                    public void granted() {
                        if (!App.isManagersInit)
                            App.getContext().initManagersWithPermissions();
                        if (sourceId == R.id.take_picture) {
                            String filePath = FileUtils2.buildExternalDirectoryPath("photo/");
                            cameraFile = new File(filePath, System.currentTimeMillis() + ".jpg");
                            cameraUri = FileProviderUtils.getUriForFile(EventCreateActivity.this, cameraFile);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(cameraIntent, PHOTO_CAMERA);
                        } else {
                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            galleryIntent.setType("image/*");
                            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                            galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            try {
                                startActivityForResult(galleryIntent, PHOTO_GALLERY);
                            } catch (Exception e) {
                                App.getContext().showMessage(R.string.toast_find_no_image_app);
                            }
                        }
                    }
                });
    }

    /**
     * Runs on every watched text change, on back and on submit. Parse failures fall back to 0.0
     * distance, -1 cost and 50 members, and any limit of 1 or less also becomes 50, so "" and "1"
     * both store 50 while "2" stays 2.
     */
    private void saveInput() {
        event.setTitle(titleEdit.getText().toString());
        event.setDescription(descriptionEdit.getText().toString());
        try {
            event.setDistance(Double.parseDouble(distanceEdit.getText().toString()));
        } catch (Exception e) {
            // 格式错误报错
            event.setDistance(0.0);
            e.printStackTrace();
        }
        try {
            event.setCost(Integer.parseInt(costEdit.getText().toString()));
        } catch (Exception e) {
            event.setCost(-1);
            e.printStackTrace();
        }
        try {
            event.setMemberLimit(Integer.parseInt(memberLimitEdit.getText().toString()));
        } catch (Exception e) {
            event.setMemberLimit(50);
            e.printStackTrace();
        }
        if (event.getMemberLimit() <= 1)
            event.setMemberLimit(50);

        // The phone text is stored as typed; validateForm checks its format only on submit.
        event.setPhoneNumber(phoneView.getText().toString());
        syncImagesToEvent();

        // Only temp events, that is drafts started in create mode, are saved locally here; an
        // edited event changes only in memory until the update is sent.
        if (event.isTemp()) { // 如果是草稿, 保存之
            event.save();
        }
    }

    /**
     * Joins the non-empty image paths with ';', the format initView splits again. ["a", "", "b"]
     * becomes "a;b". A null or empty list, or one of only empty paths, leaves the stored photo URL
     * unchanged.
     */
    private void syncImagesToEvent() {
        List<String> images = imageAdapter.getImages();

        if (images != null && !images.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String image : images) {
                if (!TextUtils.isEmpty(image)) {
                    sb.append(image).append(";");
                }
            }
            String result = sb.toString();

            if (result.endsWith(";")) {
                event.setPhotoUrl(result.substring(0, result.length() - 1));
            }
            AppLog.d("event photo url = " + event.getPhotoUrl());
        }
    }

    /**
     * 注册内容发生变化的监听器, 在内容变化后保存输入.
     */
    private void bindTextWatchers() {
        // Each change in any watched view rewrites the whole event through saveInput, including a
        // draft save.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveInput();
            }
        };

        // costEdit has no watcher, so a typed cost reaches the event only when another watched
        // field changes, on submit or on back. The watchers are added last in initView so that
        // filling the views there does not trigger saves.
        titleEdit.addTextChangedListener(textWatcher);
        descriptionEdit.addTextChangedListener(textWatcher);
        startPointView.addTextChangedListener(textWatcher);
        dorrorixView.addTextChangedListener(textWatcher);
        distanceEdit.addTextChangedListener(textWatcher);
        levelView.addTextChangedListener(textWatcher);
        startTimeView.addTextChangedListener(textWatcher);
        endTimeView.addTextChangedListener(textWatcher);
        memberLimitEdit.addTextChangedListener(textWatcher);
        phoneView.addTextChangedListener(textWatcher);
    }

    /**
     * Opens a date dialog that then chains into showTimePicker on the same calendar; the minimum
     * date is set 1000 ms before minDate.
     */
    private void showDatePicker(final Calendar calendar, long minDate, final boolean isStart) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                openTimePicker(EventCreateActivity.this, calendar, isStart);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(minDate - 1000);
        datePickerDialog.show();
    }

    /**
     * Fills the view fields by id from the decor view and wires each container's click to its
     * picker; the containers and the submit text view are looked up a second time as click
     * targets.
     */
    private void bindView(View bindSource){
        titleEdit = (EditText) bindSource.findViewById(R.id.titleEdit);
        descriptionEdit = (EditText) bindSource.findViewById(R.id.descptionEdit);
        startPointView = (TextView) bindSource.findViewById(R.id.startPointView);
        startPointContainer = (LinearLayout) bindSource.findViewById(R.id.startPointContainer);
        dorrorixView = (TextView) bindSource.findViewById(R.id.dorrorixView);
        dorrorixContainer = (LinearLayout) bindSource.findViewById(R.id.dorrorixContainer);
        distanceEdit = (EditText) bindSource.findViewById(R.id.distanceView);
        distanceContainer = (LinearLayout) bindSource.findViewById(R.id.distanceContainer);
        levelView = (TextView) bindSource.findViewById(R.id.levelView);
        levelContainer = (LinearLayout) bindSource.findViewById(R.id.levelContainer);
        startTimeView = (TextView) bindSource.findViewById(R.id.startTimeView);
        startTimeContainer = (LinearLayout) bindSource.findViewById(R.id.startTimeContainer);
        endTimeView = (TextView) bindSource.findViewById(R.id.endTimeView);
        endTimeContainer = (LinearLayout) bindSource.findViewById(R.id.endTimeContainer);
        costEdit = (EditText) bindSource.findViewById(R.id.costView);
        costContainer = (LinearLayout) bindSource.findViewById(R.id.costContainer);
        memberLimitEdit = (EditText) bindSource.findViewById(R.id.memberLimitView);
        memberLimitContainer = (LinearLayout) bindSource.findViewById(R.id.memberLimitContainer);
        phoneView = (TextView) bindSource.findViewById(R.id.phoneView);
        phoneContainer = (LinearLayout) bindSource.findViewById(R.id.phoneContainer);
        eventImageList = (RecyclerView) bindSource.findViewById(R.id.rv_event_images);
        submitView = (TextView) bindSource.findViewById(R.id.tv_create_event);
        scrollView = (ScrollView) bindSource.findViewById(R.id.cv_scroller);

        startPointButton = bindSource.findViewById(R.id.startPointContainer);
        startPointButton.setOnClickListener(v -> openStartPointPicker());

        levelButton = bindSource.findViewById(R.id.levelContainer);
        levelButton.setOnClickListener(v -> showLevelDialog());

        startTimeButton = bindSource.findViewById(R.id.startTimeContainer);
        startTimeButton.setOnClickListener(v -> openStartTimePicker());

        endTimeButton = bindSource.findViewById(R.id.endTimeContainer);
        endTimeButton.setOnClickListener(v -> openEndTimePicker());

        dorrorixButton = bindSource.findViewById(R.id.dorrorixContainer);
        dorrorixButton.setOnClickListener(v -> openLordeVioPicker());

        submitButton = bindSource.findViewById(R.id.tv_create_event);
        submitButton.setOnClickListener(v -> onSubmitClick());

    }

    /**
     * Shows date and time in one dialog. The date part cannot go before minDate and the time part
     * uses 24-hour mode, both starting from the given calendar.
     */
    private void showDateTimePicker(final Calendar calendar, long minDate, final boolean isStart) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        View view = LayoutInflater.from(this).inflate(R.layout.date_time_picker_view, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        datePicker.setMinDate(minDate);
        datePicker.updateDate(year, month, day);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        new BiciAlertDialogBuilder(this).setView(view).setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen date and time overwrite the shared calendar; seconds and milliseconds
                // keep whatever the calendar held.
                calendar.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                // A start time must be strictly later than now, or it is rejected with a message
                // and nothing is stored; end times are stored without comparing them with the
                // start.
                if (isStart) {
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        App.getContext().showMessage(R.string.event_create_verify_start_too_early);
                    } else {
                        getEvent(EventCreateActivity.this).setStartTime(calendar.getTimeInMillis());
                        // Setting the text fires the watcher, so the event, with the new time
                        // already set, is saved through saveInput.
                        getStartTimeView(EventCreateActivity.this).setText(DateTimeUtil.format(calendar.getTimeInMillis(), 6));
                    }
                } else {
                    getEvent(EventCreateActivity.this).setEndTime(calendar.getTimeInMillis());
                    getEndTimeView(EventCreateActivity.this).setText(DateTimeUtil.format(calendar.getTimeInMillis(), 6));
                }
            }
        }).setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    private void showPermissionDialog(final int sourceId) {
        // The dialog is built only once, so the sourceId captured by the first call is the one
        // every later OK press passes to pickImage.
        if (permissionDialog == null) {
            BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(getActivity());
            permissionDialog = builder.setTitle(getString(R.string.permission_request_permission_tips)).setMessage(getResources().getString(R.string.permission_common_need_camera_and_storage)).setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            pickImage(sourceId);
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     * Sets only hour and minute on the calendar and stores it as start or end time, with no check
     * against the current time.
     */
    private void showTimePicker(final Calendar calendar, final boolean isStart) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                if (isStart) {
                    getEvent(EventCreateActivity.this).setStartTime(calendar.getTimeInMillis());
                    getStartTimeView(EventCreateActivity.this).setText(DateTimeUtil.format(calendar.getTimeInMillis(), 6));
                } else {
                    getEvent(EventCreateActivity.this).setEndTime(calendar.getTimeInMillis());
                    getEndTimeView(EventCreateActivity.this).setText(DateTimeUtil.format(calendar.getTimeInMillis(), 6));
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * 校验所有内容是否合法
     * @return 如果内容都合法, 则返回{@code true}, 否则返回{@code false}
     */
    private boolean isFormValid() {
        // Shows a message for the first rule that fails.
        return validateForm(true);
    }

    /**
     * 校验所有内容是否合法
     * @param toast 是否以toast形式向用户展示错误提示
     * @return 如果内容都合法, 则返回{@code true}, 否则返回{@code false}
     */
    private boolean validateForm(boolean toast) {
        // Rules are checked in a fixed order and the first failure returns: title present and at
        // most TITLE_LIMIT, description present and at most DESC_LIMIT, start address, non-zero
        // start and end times, then a phone number accepted by ValidationUtils. Distance, cost,
        // level and member limit are not checked here.
        if (TextUtils.isEmpty(event.getTitle())) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_title_null);
            }
            return false;
        }

        if (event.getTitle().length() > TITLE_LIMIT) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_title_too_long);
            }
            return false;
        }

        if (TextUtils.isEmpty(event.getDescription())) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_desc_null);
            }
            return false;
        }

        if (event.getDescription().length() > DESC_LIMIT) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_desc_too_long);
            }
            return false;
        }

        if (TextUtils.isEmpty(event.getStartAddr())) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_address_null);
            }
            return false;
        }

        if (event.getStartTime() == 0L) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_input_start_time);
            }
            return false;
        }

        if (event.getEndTime() == 0L) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_input_stop_time);
            }
            return false;
        }

        if(!ValidationUtils.isPhoneNumber(event.getPhoneNumber())) {
            if (toast) {
                App.getContext().showMessage(R.string.event_create_verify_input_valid_phone);
            }
            return false;
        }
        return true;
    }

    /**
     * 初始化页面, 将数据填入内容框
     */
    private void initView() {
        setTitle(editMode ? R.string.event_edit_event : R.string.event_create_title);

        // Four image columns. The decoration gives every cell 5-pixel padding except the left edge
        // of the first column (positions 0, 4, 8 and so on), and position -1 for views not bound
        // to the adapter gets the full 5 on all sides.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // The adapter is limited to maxImages pictures.
        imageAdapter = new EventImageSelectionAdapter(maxImages, 10);
        eventImageList.setLayoutManager(gridLayoutManager);
        eventImageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int i = parent.getChildAdapterPosition(view);
                if (i == -1 || i % 4 != 0) {
                    outRect.set(5, 5, 5, 5);
                } else {
                    outRect.set(0, 5, 5, 5);
                }
            }
        });
        eventImageList.setAdapter(imageAdapter);

        String photoUrl = event.getPhotoUrl();
        if (!TextUtils.isEmpty(photoUrl)) {
            // The stored photo URL is the ';'-joined list that syncImagesToEvent writes, split
            // back into paths.
            String[] imgArray = photoUrl.split(";");
            imageAdapter.updateSelectedImages(Arrays.asList(imgArray));
        }

        titleEdit.setText(event.getTitle());
        descriptionEdit.setText(event.getDescription());
        startPointView.setHint(getAddressHint());
        if (!TextUtils.isEmpty(event.getStartAddr())) {
            startPointView.setText(event.getStartAddr());
        }

        if (event.getDorrorixId() > 0L) {
            dorrorixView.setText("#" + event.getDorrorixTitle());
        }

        // A distance of 0 or less shows an empty field, so an unset distance appears blank rather
        // than as 0.
        if (event.getDistance() <= 0) {
            distanceEdit.setText("");
        } else {
            distanceEdit.setText(CommonUtils.getKMDistance(event.getDistance()));
        }
        levelView.setText(Event.getLevelName(this, event.getLevel()));
        if (event.getStartTime() > 0) {
            startTimeView.setText(DateTimeUtil.format(event.getStartTime(), 6));
        } else {
            startTimeView.setText("");
            startTimeView.setHint(R.string.event_create_hint_start_time);
        }
        if (event.getEndTime() > 0) {
            endTimeView.setText(DateTimeUtil.format(event.getEndTime(), 6));
        } else {
            endTimeView.setText("");
            endTimeView.setHint(R.string.event_create_hint_emd_time);
        }

        costEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the cost field; as cost has no watcher, the event keeps its
                // old cost until the next saveInput.
                if (hasFocus) {
                    getCostEdit(EventCreateActivity.this).setText("");
                    InputHelper.showSoftInput(getCostEdit(EventCreateActivity.this));
                }
            }
        });

        // Limits below 2 show as "50", matching the fallback saveInput uses.
        memberLimitEdit.setText(event.getMemberLimit() < 2 ? "50" : event.getMemberLimit() + "");
        memberLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the field, and the watcher then saves a limit of 50 until a
                // new number is typed.
                if (hasFocus) {
                    getMemberLimitEdit(EventCreateActivity.this).setText("");
                    InputHelper.showSoftInput(getMemberLimitEdit(EventCreateActivity.this));
                }
            }
        });

        // With no stored phone, the signed-in user's phone fills the field, else the hint shows.
        if (TextUtils.isEmpty(event.getPhoneNumber())) {
            String phone = App.getContext().getSigninUser().getPhone();
            if (TextUtils.isEmpty(phone)) {
                phoneView.setText("");
                phoneView.setHint(R.string.event_create_hint_phone);
            } else {
                phoneView.setText(phone);
            }
        } else {
            phoneView.setText(event.getPhoneNumber());
        }

        phoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the phone field, and the watcher then stores an empty phone
                // number on the event.
                if (hasFocus) {
                    getPhoneView(EventCreateActivity.this).setText("");
                    InputHelper.showSoftInput(getPhoneView(EventCreateActivity.this));
                }
            }
        });

        // The same ';' split as above runs again on the photo URL, which has not changed since.
        String photoUrl1 = event.getPhotoUrl();
        if (!TextUtils.isEmpty(photoUrl1)) {
            String[] imgArray = photoUrl1.split(";");
            imageAdapter.updateSelectedImages(Arrays.asList(imgArray));
        }

        submitView.setText(editMode ? R.string.event_update_event : R.string.event_create_event);

        // Must stay last: the setText calls above would otherwise each run saveInput while the
        // form is still being filled.
        bindTextWatchers();
    }


    /**
     * 图片选取弹出菜单. 长按一张选取的照片时出现.
     * @param v 被长按的图片视图
     */
    void showImageMenu(final View v) {
        // The tag of the long-pressed view must be an Integer index into selectedImages. Deleting
        // removes that path from selectedImages and its upload entry, and leaves imageAdapter as
        // it is.
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.menu_image_delete);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = (int) v.getTag();
                String imageUrl = selectedImages.remove(index);
                imageUploads.remove(imageUrl);
                return true;
            }
        });
    }

    /**
     * Returning false leaves the long click unconsumed, so other handlers on the view still
     * receive it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showImageMenu(v);
            return false;
        }
    };

    /**
     * Static accessors used by the anonymous listeners above to reach this activity's event, views
     * and time picker.
     */
    static Event getEvent(EventCreateActivity activity) {
        return activity.event;
    }

    static EditText getCostEdit(EventCreateActivity activity) {
        return activity.costEdit;
    }

    static TextView getLevelView(EventCreateActivity activity) {
        return activity.levelView;
    }

    static TextView getStartTimeView(EventCreateActivity activity) {
        return activity.startTimeView;
    }

    static TextView getEndTimeView(EventCreateActivity activity) {
        return activity.endTimeView;
    }

    static EditText getMemberLimitEdit(EventCreateActivity activity) {
        return activity.memberLimitEdit;
    }

    static TextView getPhoneView(EventCreateActivity activity) {
        return activity.phoneView;
    }

    static void openTimePicker(EventCreateActivity activity, Calendar calendar, boolean isStart) {
        activity.showTimePicker(calendar, isStart);
    }

}
