/*
 * Edits a bike place that has already been verified: it fills a form from the Place passed in the
 * intent, lets the user change the icon, the gallery photos, the location, the contact fields and
 * the service tags, and then submits the changes through BikePlaceEditPresenter. onCreate reads
 * the "place" extra, binds the views, and then initView and initData create the lists and copy the
 * place's values into the widgets. Picking an image goes through uploadImage, and the shared
 * isBikeIcon flag decides whether the result becomes the icon (setBikeIcon) or joins the gallery
 * (localUrlList). On submit, the form is checked and copied into place, newly chosen files are
 * uploaded, and only then is the place data itself sent, after which the edited Place is returned
 * to the caller.
 */
package im.xingzhe.activity.bike;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.baidu.mapapi.model.LatLng;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.EventStartPointSelectActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.activity.bike.presenter.BikePlaceEditPresenter;
import im.xingzhe.activity.bike.view.BikePlaceEditView;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileProvider7;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.img.ImageChooserUtil;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;
import im.xingzhe.view.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BikePlaceAlreadyAuthenticationEditActivity extends BaseActivity implements BikePlaceEditView {

    /**
     * View references are set only by bindView, which onCreate runs only when the intent carries a
     * place; without one they stay null.
     */
    TextView toolbarTitle;
    Toolbar toolbar;
    ImageView carPlaceIcon;
    RelativeLayout carPlacePlateIcon;
    TextView imageTitle;
    LinearLayout photoContent;
    View photoAddBtn;
    RelativeLayout carPlacePlateImage;
    TextView tvCarPlaceChooseAddress;
    RelativeLayout carPlacePlateLocation;
    EditText etCarPlaceTitle;
    LinearLayout carPlacePlateTitle;
    EditText etCarPlacePhotoNum;
    LinearLayout carPlacePlatePhoneNum;
    EditText etCarPlaceWorkTime;
    LinearLayout carPlacePlateWorkTime;
    LinearLayout carPlacePlateServiceType;
    EditText etCarPlaceDesc;
    LinearLayout carPlacePlateDesc;
    TagView tagView;
    Button submitEdit;

    /**
     * Setting isBikeIcon before uploadImage matters, because both the dialog handler and
     * onActivityResult read it to decide where the chosen image goes.
     */
    void onPhotoContainerClick() {
        isBikeIcon = true;
        uploadImage();
    }

    /**
     * Same picker as the icon path, but with isBikeIcon false, so the result is added to the
     * gallery row instead of replacing the icon.
     */
    void onAddBikePlaceImage() {
        isBikeIcon = false;
        uploadImage();
    }

    /**
     * When an icon already exists, a tap opens it in the photo viewer rather than the picker; the
     * picker opens here only when the icon is null or empty.
     */
    void onBikePlaceIconClick() {
        if (!TextUtils.isEmptyOrNull(place.getBikePlaceIcon())) {
            ViewerUtils.viewPhotos(this, carPlaceIcon, place.getBikePlaceIcon());
        }else{
            isBikeIcon = true;
            uploadImage();
        }
    }

    /**
     * Checks run in order (phone, empty title, short title, description, location), and each
     * failure shows a message and returns before place is touched.
     */
    void onSubmitBikePlaceEdit(){
        String title = etCarPlaceTitle.getText().toString().trim();// 车场的名字
        String desc = etCarPlaceDesc.getText().toString().trim();// 车场的描述
        String location = tvCarPlaceChooseAddress.getText().toString().trim();// 车场的地址
        String bikePlacePhoneNum = etCarPlacePhotoNum.getText().toString().trim();
        // Spaces and dashes are stripped before the length check, so "138-0013-8000" counts as 11
        // digits and passes, while 12 digits fails; the stripped form is what gets stored.
        String trimPhoneNum = bikePlacePhoneNum.replace(" ", "").replace("-","");
        if(trimPhoneNum.length() > 11) {
            App.getContext().showMessage(getString(R.string.bike_place_phone_error));
            return;
        }
        String bikePlaceWorkTime = etCarPlaceWorkTime.getText().toString().trim();// 营业时间
        // Joins the kept server URLs with a trailing comma, e.g. ["a", "b"] gives "a,b,", and an
        // empty list gives ""; newly chosen local files are not in this string.
        String urls = "";
        for(int i = 0; i< netUrlList.size(); i ++) {
            urls = urls + netUrlList.get(i) + ",";
        }
        if (android.text.TextUtils.isEmpty(title)) {
            App.getContext().showMessage(R.string.bike_create_verify_name_null);
            return;
        }
        // A trimmed title of one or two characters is rejected.
        if (title.length() < 3) {
            App.getContext().showMessage(R.string.bike_create_verify_name_limit_3);
            return;
        }

        if(desc.length() > 1200) {
            App.getContext().showMessage(getString(R.string.bike_place_desc_word_limit));
            return;
        }
        // A zero in either coordinate is taken to mean no location was chosen; showMapListener
        // uses the same test.
        if (latitude == 0 || longitude == 0) {
            App.getContext().showMessage(R.string.bike_create_verify_no_location);
            return;
        }

        place.setTitle(title);
        place.setDescription(desc);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setLocation(location);
        place.setBikePlacePhoneNum(trimPhoneNum);
        place.setBikePlaceWorkTime(bikePlaceWorkTime);
        place.setBikePlaceFaceImages(urls);
        // Disabled so that repeat taps cannot start a second submit; it is enabled again only on
        // the failure paths in submitImageResult and submitEditResult.
        submitEdit.setEnabled(false);
        // 上传照片到又拍云，再上传车场信息
        uploadImageToUPYun();


    }

    /**
     * Only the positive button deletes; the outcome is handled in deleteBikePlace.
     */
    void onDeleteBikePlace() {
        new BiciAlertDialogBuilder(this)
                .setTitle("删除确认")
                .setMessage(null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteBikePlace(place.getServerId());
                    }
                })
                .setNegativeButton("不删除", null)
                .show();
    }

    private BikePlaceEditPresenter mPresenter;
    /**
     * Service tags of the place; tag clicks change their choice state, and submitImageResult reads
     * it to build the tag string.
     */
    private List<PlaceService> dataSet;
    private List<String> tagList;
    private Place place;
    /**
     * Routing flag for the next image chosen: true means it becomes the icon, false means it joins
     * the gallery photos.
     */
    private boolean isBikeIcon = false;
    /**
     * Set by setBikeIcon and cleared after a successful image submit; when true, iconUrl is placed
     * first in the upload list.
     */
    private boolean updateBikeIcon = false;//标记头像是否更新
    private String imagePath;
    /**
     * Camera output file; it is kept in the saved state so onActivityResult can still find it if
     * the activity is recreated while the camera app is in front.
     */
    private File imageFile;
    /**
     * Set by uploadImage; camera files and the re-encoded icon are both written here, so
     * setBikeIcon depends on uploadImage having run first.
     */
    private String dir;
    private String iconUrl;//车场头像本地地址


    private static final int REQUEST_START_ADDRESS = 200;
    private static final int IMAGE_FROM_PHOTO = 0;
    /**
     * Used both for the single-image album pick and for the multi-image chooser; isBikeIcon tells
     * the two results apart.
     */
    private static final int IMAGE_FROM_FILE = 1;
    /**
     * Starts from the place's coordinates and is replaced by the map pick, which is converted from
     * Baidu to earth coordinates before it is stored.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * showUrlList is always netUrlList followed by localUrlList, and its indexes are the tags on
     * the photo views.
     */
    private List<String> netUrlList;// 原来已经有的Url
    private ArrayList<String> localUrlList; // 新选的图片 url
    private ArrayList<String> showUrlList;// 需要展示的图片
    /**
     * imageFile is restored before the place check so a pending camera result can still find its
     * file; without a place the method returns before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }
        place = getIntent().getParcelableExtra("place");
        if(place == null) {
            return;
        }
        setContentView(R.layout.activity_car_place_edit);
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

    /**
     * The lists must exist before initData, because updateImage there concatenates netUrlList and
     * localUrlList.
     */
    public void initView() {
        dataSet = new ArrayList<>();
        tagList = new ArrayList<>();
        localUrlList = new ArrayList<>();
        netUrlList = new ArrayList<>();
        showUrlList = new ArrayList<>();
        setupActionBar(false);
        toolbarTitle.setText(getString(R.string.bike_place_edit));
        mPresenter = new BikePlaceEditPresenter(this);
        initData();

    }

    /**
     * Copies the place into the widgets; empty or null fields leave the widget as it is in the
     * layout.
     */
    public void initData() {
        dataSet = place.getServeFlag();
        // Tapping a tag sets its choice from targetType and redraws that one view; the remove and
        // re-add at the same position keep the list order unchanged.
        tagView.initViews(dataSet, new TagView.OnItemClick() {
            @Override
            public void onClick(int position, String targetType, TextView v) {
                PlaceService service = dataSet.get(position);
                service.setIsChoose(targetType);// 改变记录的服务类型
                tagView.refreshTagView(service.getIsChoose(), v);
                dataSet.remove(position);
                dataSet.add(position, service);// 刷新记录
            }
        });
        if(!TextUtils.isEmptyOrNull(place.getBikePlaceIcon())) {
            // The server icon is loaded with the gray placeholder shown both while loading and on
            // error.
            String bikePlaceIcon = GlideUtils.Companion.appendImagePath(place.getBikePlaceIcon(), 10);
            GlideUtils.Companion.loadImage(BikePlaceAlreadyAuthenticationEditActivity.this, bikePlaceIcon, carPlaceIcon, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);
        }else{
            carPlaceIcon.setImageResource(R.drawable.xingzhe_gray);
        }
        if(!TextUtils.isEmptyOrNull(place.getBikePlaceFaceImages())) {
            // Replaced only when the place has a face image string; otherwise the empty list from
            // initView stays.
            netUrlList = place.getCarPlaceImages();
            updateImage();
        }
        // Seeding the coordinates from the place lets an unchanged location pass the non-zero
        // check on submit.
        latitude = place.getLatitude();
        longitude = place.getLongitude();
        if(!TextUtils.isEmptyOrNull(place.getLocation())) {
            tvCarPlaceChooseAddress.setText(place.getLocation());
        }
        carPlacePlateLocation.setOnClickListener(showMapListener);
        if(!TextUtils.isEmptyOrNull(place.getTitle())) {
            etCarPlaceTitle.setText(place.getTitle());
            etCarPlaceTitle.setSelection(place.getTitle().length());
        }
        if(!TextUtils.isEmptyOrNull(place.getBikePlacePhoneNum())) {
            etCarPlacePhotoNum.setText(place.getBikePlacePhoneNum());
        }
        if(!TextUtils.isEmptyOrNull(place.getBikePlaceWorkTime())) {
            etCarPlaceWorkTime.setText(place.getBikePlaceWorkTime());
        }
        if(!TextUtils.isEmptyOrNull(place.getDescription())) {
            etCarPlaceDesc.setText(place.getDescription());
        }
    }

    /**
     * Needs storage and a photo directory; if either is missing it returns before the dialog,
     * showing a message only for missing storage.
     */
    public void uploadImage() {
        if (!FileUtils.isSdCardAvailable()) {
            //如果没有SD卡
            App.getContext().showMessage(R.string.sdcard_null);
            return;
        }
        File imageDir = ImageUtil.buildTakePhotoDir();
        if(imageDir==null){
            return;
        }
        dir = imageDir.getAbsolutePath();

        CharSequence[] PHOTO_ITEMS = {
                getText(R.string.dialog_take_photo),
                getText(R.string.dialog_photo_album)
        };
        // 选择拍照或从相册
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.dialog_choose_image)
                .setItems(PHOTO_ITEMS, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: //从相机获取
                                // 征求用户确认
                                RxPermissionUtil.getInstance()
                                        .setPermissions(RxPermissionUtil.getCameraPermission())
                                        .permissionRequestEachCombined(BikePlaceAlreadyAuthenticationEditActivity.this, new RxPermissionUtil.PermissionCallBack() {
                                            @Override
                                            public void granted() {
                                                if (!App.isManagersInit) {
                                                    App.getContext().initManagersWithPermissions();
                                                }
                                                // The name comes from the current time in
                                                // milliseconds, so each capture gets a new file.
                                                imagePath = dir + File.separator + System.currentTimeMillis() + ".jpg";
                                                imageFile = new File(imagePath);
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // The camera writes the full image to imageFile
                                                // through a content URI, so onActivityResult reads
                                                // that file and not the returned intent.
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                        FileProvider7.getUriForFile(BikePlaceAlreadyAuthenticationEditActivity.this, imageFile));
                                                try {
                                                    startActivityForResult(intent, IMAGE_FROM_PHOTO);
                                                } catch (Exception e) {
                                                    App.getContext().showMessage(R.string.toast_find_no_image_app);
                                                }
                                            }

                                            // Denial does nothing; the dialog simply closes.
                                            @Override
                                            public void deny() {

                                            }
                                        });
                                break;
                            case 1:   // 从相册获取
                                // The icon uses a single-image album pick, while gallery photos go
                                // through the chooser limited to 10 minus the server photos kept,
                                // e.g. 3 kept leaves 7, with localUrlList passed along.
                                if(isBikeIcon) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    // 调用相册获取图片
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    try {
                                        startActivityForResult(intent, IMAGE_FROM_FILE);
                                    } catch (Exception e) {
                                        App.getContext().showMessage("找不到可以处理图片的应用。");
                                    }
                                }else{
                                    ImageChooserUtil.startChooser(BikePlaceAlreadyAuthenticationEditActivity.this, 10 - netUrlList.size(),localUrlList, IMAGE_FROM_FILE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // umeng
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_PHOTO://拍照获取
                    // Uses the file chosen before the camera started, since that is where the
                    // camera wrote its output.
                    photoImagePath(imageFile.getAbsolutePath());
                    break;
                case IMAGE_FROM_FILE://文件获取
                    if(isBikeIcon) {
                        iconFileImage(data.getData());
                    }else{
                        sightFileImage(data);
                    }
                    break;
            }
        }
        switch (requestCode) {
            case REQUEST_START_ADDRESS:
                if(data!=null) {
                    Parcelable result = data.getParcelableExtra("bici_latlng");
                    if(result!=null) {
                        BiciLatlng bici = (BiciLatlng) result;
                        tvCarPlaceChooseAddress.setText(bici.getName());
                        tvCarPlaceChooseAddress.setTextColor(getResources().getColor(R.color.black));
                        // The picker returns Baidu coordinates; they are converted to earth
                        // coordinates before being stored and later submitted.
                        LatLng latLngBaidu = new LatLng(bici.getLatitude(), bici.getLongitude());
                        LatLng latLngEarth = BiCiCoorConverter.baidu2Earth(latLngBaidu);
                        latitude = latLngEarth.latitude;
                        longitude = latLngEarth.longitude;
                    }
                }
                break;
        }

    }

    /**
     * 从相册获取车场头像
     * @param uri
     */
    public void iconFileImage(Uri uri) {
        // Resolves the picked URI to a file path through the DATA column; if the cursor is null or
        // empty, the icon stays as it was.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            setBikeIcon(picturePath);
        }
    }

    /**
     * Makes the picture at picturePath the new icon, from the album or the camera.
     */
    private void setBikeIcon(String picturePath) {
        // Reads the rotation from the file, loads an upload-sized bitmap, rotates it when the
        // angle is not 0 (e.g. 90), and re-encodes it as a JPEG at quality 80 in dir, leaving the
        // source file untouched.
        int degree = CommonUtil.getImageDegree(picturePath);
        Bitmap bitmap = ImageUtil.getCanUploadSourceImage(picturePath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
        iconUrl = dir + File.separator + System.currentTimeMillis() + ".jpg";
        ImageUtil.storeJPGImage(bitmap, iconUrl, 80);
        // Marks the icon for upload; until submit, the new icon exists only as the local file in
        // iconUrl, shown rounded.
        updateBikeIcon = true;
        GlideUtils.Companion.loadRoundImage(BikePlaceAlreadyAuthenticationEditActivity.this, "file://" + iconUrl, carPlaceIcon, 10, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
    }

    /**
     * 从系统相册获取车场图片
     */
    private void sightFileImage(Intent data) {
        // The chooser's result replaces the whole local selection rather than adding to it, then
        // the row is rebuilt.
        localUrlList = ImageChooserUtil.getSelectedImagePath(data);
        updateImage();
    }

    /**
     * 拍照获取图片处理
     *
     * @param filePath
     */
    public void photoImagePath(String filePath) {
        // A camera photo is appended to the gallery list, or becomes the icon when isBikeIcon is
        // set.
        if(!isBikeIcon) {
            localUrlList.add(filePath);
            updateImage();
        }else {
            setBikeIcon(filePath);
        }
    }

    public void updateImage() {
        showUrlList.clear();
        showUrlList.addAll(netUrlList);
        showUrlList.addAll(localUrlList);
        photoContent.removeAllViews();
        for(int i = 0 ; i < showUrlList.size(); i ++) {
            ImageView photoBike = (ImageView) getLayoutInflater().inflate(R.layout.bike_place_photo_item, photoContent, false);
            photoContent.addView(photoBike);
            photoBike.setTag(i);
            if(!showUrlList.get(i).startsWith(Constants.UPYUN_HOST)) {
                GlideUtils.Companion.loadImage(BikePlaceAlreadyAuthenticationEditActivity.this, "file://" + showUrlList.get(i), photoBike, R.drawable.xingzhe_default_icon, R.drawable.xingzhe_default_icon);
            }else {
                GlideUtils.Companion.loadImage(BikePlaceAlreadyAuthenticationEditActivity.this,showUrlList.get(i), photoBike, R.drawable.xingzhe_default_icon, R.drawable.xingzhe_default_icon);
            }
            photoBike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView tempPhotoBike = (ImageView) v;
                    int tag = (int)v.getTag();
                    showDeleteOption(tempPhotoBike, tag);
                }
            });
        }
        // The add button is hidden at exactly 10 photos; only the delete popup makes it visible
        // again.
        if (showUrlList.size() == 10) {
            photoAddBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Any popup item deletes the photo: the view at the tagged index is removed, the URL is
     * dropped from the server or local list by value, and then from showUrlList.
     */
    void showDeleteOption(final ImageView photoBike, final int tag) {
        PopupMenu popup = new PopupMenu(this, photoBike);
        popup.inflate(R.menu.menu_image_delete);
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                photoBike.setVisibility(View.GONE);
                photoAddBtn.setVisibility(View.VISIBLE);
                int index = tag;// 标记列表中对应的是哪一个总列表
                photoContent.removeViewAt(index);
                if(showUrlList.get(index).startsWith(Constants.UPYUN_HOST)) {
                    netUrlList.remove(showUrlList.get(index));
                }else {
                    localUrlList.remove(showUrlList.get(index));
                }
                showUrlList.remove(index);
                // Later views shift left by one, so their tags are decremented to keep matching
                // showUrlList; with 4 photos, deleting tag 1 turns tags 2 and 3 into 1 and 2.
                for(int i = tag; i < photoContent.getChildCount(); i ++) {
                    final View view = photoContent.getChildAt(i);
                    ImageView reControView = (ImageView) view.findViewById(R.id.photoBike);
                    reControView.setTag(((int)reControView.getTag()) - 1);
                }
                // When no photos remain, the face image string on place is cleared.
                if(showUrlList.size() == 0) {
                    place.setBikePlaceFaceImages("");
                }
                return true;
            }
        });
    }

    /**
     * The current name and coordinates are passed as the picker's start point only when both
     * coordinates are non-zero.
     */
    private  View.OnClickListener showMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent selectIntent = new Intent(BikePlaceAlreadyAuthenticationEditActivity.this, EventStartPointSelectActivity.class);
            if (latitude != 0 && longitude != 0) {
                BiciLatlng latlng = new BiciLatlng();
                latlng.setName(tvCarPlaceChooseAddress.getText().toString().trim());
                latlng.setLatitude(latitude);
                latlng.setLongitude(longitude);
                selectIntent.putExtra("bici_latlng", latlng);
            }
            startActivityForResult(selectIntent, REQUEST_START_ADDRESS);
        }};

    /**
     * 首先上传图片到又拍云
     */
    private void uploadImageToUPYun(){
        startRefresh();
        ArrayList<String> uploadList = new ArrayList<>(localUrlList);
        if(updateBikeIcon) {//更新封面图片,并放到List第一个位置
            uploadList.add(0, iconUrl);
        }
        if(uploadList.size()== 0) {
            // 直接上传地址
            submitImageResult(null, true);
        }else {
            mPresenter.submitImage(uploadList, place , updateBikeIcon);
        }

    }

    @Override
    public void submitImageResult(Place place, boolean result) {
        if(result) {
            if(place != null) {
                this.place = place;// 全部上传成功时 接收返回结果
            }
            updateBikeIcon = false;
            String tags ="";
            for(int i = 0; i < dataSet.size(); i ++) {
                if(dataSet.get(i).getIsChoose()) {
                    tags = tags + dataSet.get(i).getCarServiceIcon() + ",";
                }
            }
            mPresenter.submitBikePlaceEdit(this.place, tags);// 上传车场信息
        }else {
            // On failure, progress is stopped and the button is enabled again, so the user can
            // resubmit without losing the form.
            stopRefresh();
            submitEdit.setEnabled(true);
            App.getContext().showMessage(getString(R.string.bike_place_submit_place_failed));
        }
    }

    @Override
    public void submitEditResult(Place place) {
        if(place!=null) {
            Intent intent = new Intent();
            intent.putExtra("place", (Parcelable) place);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            submitEdit.setEnabled(true);
            App.getContext().showMessage(getString(R.string.bike_place_submit_failed));
        }
    }



    @Override
    public void deleteBikePlace(boolean result) {
        if(result) {
            App.getContext().showMessage(getString(R.string.bike_place_delete_success));
            Intent intent = new Intent(this, NewBikePlaceListActivity.class);
            SharedManager.getInstance().setBikePlaceListNeedRefreshView(true);
            startActivity(intent);
        }else {
            App.getContext().showMessage(getString(R.string.bike_place_delete_failed));
        }
    }

    @Override
    public void stopRefresh() {
        dismissLoadingDialog();
    }

    @Override
    public void startRefresh() {
        showMyProgressDialog();
    }

    /**
     * Needs the layout set by setContentView, and also attaches the click handlers for the icon
     * panel, add button, icon, submit and delete.
     */
    private void bindView(View bindSource) {
        toolbarTitle = (TextView) bindSource.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) bindSource.findViewById(R.id.toolbar);
        carPlaceIcon = (ImageView) bindSource.findViewById(R.id.carPlaceIcon);
        carPlacePlateIcon = (RelativeLayout) bindSource.findViewById(R.id.car_place_plate_icon);
        imageTitle = (TextView) bindSource.findViewById(R.id.imageTitle);
        photoContent = (LinearLayout) bindSource.findViewById(R.id.photoCotent);
        photoAddBtn = bindSource.findViewById(R.id.photoAddBtn);
        carPlacePlateImage = (RelativeLayout) bindSource.findViewById(R.id.car_place_plate_image);
        tvCarPlaceChooseAddress = (TextView) bindSource.findViewById(R.id.tv_car_place_choose_address);
        carPlacePlateLocation = (RelativeLayout) bindSource.findViewById(R.id.car_place_plate_location);
        etCarPlaceTitle = (EditText) bindSource.findViewById(R.id.et_car_place_title);
        carPlacePlateTitle = (LinearLayout) bindSource.findViewById(R.id.car_place_plate_title);
        etCarPlacePhotoNum = (EditText) bindSource.findViewById(R.id.et_car_place_photo_num);
        carPlacePlatePhoneNum = (LinearLayout) bindSource.findViewById(R.id.car_place_plate_phone_num);
        etCarPlaceWorkTime = (EditText) bindSource.findViewById(R.id.et_car_place_work_time);
        carPlacePlateWorkTime = (LinearLayout) bindSource.findViewById(R.id.car_place_plate_work_time);
        carPlacePlateServiceType = (LinearLayout) bindSource.findViewById(R.id.car_place_plate_service_type);
        etCarPlaceDesc = (EditText) bindSource.findViewById(R.id.et_car_place_desc);
        carPlacePlateDesc = (LinearLayout) bindSource.findViewById(R.id.car_place_plate_desc);
        tagView = (TagView) bindSource.findViewById(R.id.tagView);
        submitEdit = (Button) bindSource.findViewById(R.id.car_place_plate_submit);
        bindSource.findViewById(R.id.car_place_plate_icon).setOnClickListener(view -> onPhotoContainerClick());
        bindSource.findViewById(R.id.photoAddBtn).setOnClickListener(view -> onAddBikePlaceImage());
        bindSource.findViewById(R.id.carPlaceIcon).setOnClickListener(view -> onBikePlaceIconClick());
        bindSource.findViewById(R.id.car_place_plate_submit).setOnClickListener(view -> onSubmitBikePlaceEdit());
        bindSource.findViewById(R.id.delete).setOnClickListener(view -> onDeleteBikePlace());
    }
}
