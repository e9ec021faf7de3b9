/*
 * Builds a watermarked copy of a photo and lets the user share it, save it or upload it. onCreate
 * reads the photo URI, address and workout id from the intent. A background task then decodes a
 * sampled bitmap, draws the overlay through addWatermark and writes the result as a JPEG, keeping
 * the path in watermarkImagePath. addWatermark sets the shared bmpWidth, bmpHeight and scale
 * fields, and the draw methods must run in a fixed order because each one places itself relative
 * to a rectangle stored by an earlier one. Share items either re-render and save the full-size
 * photo on a worker thread or pass the preview bitmap to the share utility, and onDestroy queues
 * the photo for upload when the checkbox is on and visible.
 */
package im.xingzhe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PoiImage;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.service.SyncTaskService;
import im.xingzhe.util.BitmapHelper;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.UriParse;
import im.xingzhe.view.ShareView;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 带水印的照片
 */
@Deprecated
public class WatermarkNewActivity extends BaseActivity {

    /**
     * Preference key for the upload checkbox. initView reads it with a default of true and writes
     * it on every change.
     */
    private static  final String KEY_UPLOAD_TO_CLOUD = "key_upload_to_cloud";

    /**
     * Workout whose track and stats are drawn. It is 0 when the intent has no "workout_id" extra.
     */
    private long workoutId = 0;
    private String address;

    /**
     * Source photo, parsed from the "image_url" extra. The background task, the full-size save and
     * uploadImage all read it.
     */
    private Uri imageUri;
    /**
     * Preview-sized watermarked bitmap made by the background task. It is shown in the image view,
     * copied for sharing and recycled in onDestroy.
     */
    private Bitmap markedBitmap;

    /**
     * Short side of the current bitmap divided by 360, set in addWatermark. dp2px uses it so that
     * overlay sizes follow the bitmap rather than the screen.
     */
    private float scale = 1;
    private Typeface boldTypeface;
    /**
     * Size of the bitmap being watermarked. Each addWatermark call overwrites it, so the preview
     * run and the full-size save share these fields.
     */
    private float bmpWidth = 0;
    private float bmpHeight = 0;
    /**
     * Layout rectangles written as each piece is drawn. Later pieces stack against earlier ones,
     * for example elevation gain sits above locationAreaRect and the logo above timeAreaRect.
     */
    private RectF markAreaRect;
    private RectF workoutAreaRect;
    private RectF locationAreaRect;
    private RectF elevationGainAreaRect;
    private RectF durationAreaRect;
    private RectF distanceAreaRect;
    private RectF timeAreaRect;
    private RectF logoAreaRect;

    /**
     * Holds the most recent fade animation; each show or hide replaces it.
     */
    private Animator navAnimator;

    /**
     * JPEG written by the background task. It stays null until then, or if no camera directory is
     * found, and the full-size save and the file share both depend on it.
     */
    private String watermarkImagePath;

    @InjectView(R.id.image) ImageView imageView;
    @InjectView(R.id.titleView) TextView titleView;
    @InjectView(R.id.nextBtn) ImageButton nextBtn;
    @InjectView(R.id.cb_upload_by_wifi) CheckBox uploadToCloudBtn;
    @InjectView(R.id.ct_nav_bottom) ViewGroup navBottomView;

    private ShareDialogMgr mShareDialogMgr;
    /**
     * Set while a share item is being handled, so that repeated taps are ignored until the work
     * clears it.
     */
    private boolean mIsSharing = false;

    private ShareView.ShareItemClickListener mShareItemClickListener = new ShareView.ShareItemClickListener() {

        @Override
        public void onItemClick(int type) {
            if (mIsSharing)
                return;
            else
                mIsSharing = true;

            // Shows the "processing" message before any branch runs.
            App.getContext().showMessage("正在处理...");

            // 6: save the full-size watermarked image
            if (type == 6) {
                // Decoding and re-rendering at full size is heavy, so it runs off the main thread.
                // The guard is cleared only after saving ends, which blocks other items until
                // then.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveOriginalWatermarkedImage();

                        mIsSharing = false;
                    }
                }).start();
            }
            else {
                if(markedBitmap != null){
                    // Shares an immutable RGB_565 copy instead of markedBitmap itself, which stays
                    // on screen and is recycled in onDestroy.
                    Bitmap resizeBitmap = markedBitmap.copy(Bitmap.Config.RGB_565, false);
                    // Only the system share (type 7) sends the file; the others send the bitmap.
                    Uri imageUri = watermarkImagePath != null ? Uri.fromFile(new File(watermarkImagePath)) : null;
                    CustomShareUtil.shareWatermarkPhoto(WatermarkNewActivity.this, resizeBitmap, imageUri, type);
                }

                // Cleared as soon as the share call returns. If markedBitmap is still null because
                // generation is pending or failed, nothing is shared.
                mIsSharing = false;
            }
            // The dialog hides for every item, including type 6 while its save is still running.
            mShareDialogMgr.hide();

            MobclickAgent.onEventValue(WatermarkNewActivity.this, "v20_share_water_photo", null, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_new);

        // Fields must be bound before initView touches them.
        ButterKnife.inject(this);

        initValues();
        initView();

        // Generation is asynchronous. Until it finishes, markedBitmap and watermarkImagePath are
        // null, so share items send or save nothing.
        new WatermarkProcessTask(this).execute();

    }

    private void initView() {
        titleView.setText("水印");
        nextBtn.setImageResource(R.drawable.ic_menu_share);

        mShareDialogMgr = new ShareDialogMgr(this);
        ShareView shareView = new ShareView(this);
        shareView.setShareItemClickListener(mShareItemClickListener);
        mShareDialogMgr.setContent(shareView);

        // Restores the saved choice, checked by default, and persists each change at once.
        uploadToCloudBtn.setChecked(SharedManager.getInstance().getBoolean(KEY_UPLOAD_TO_CLOUD, true));
        uploadToCloudBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedManager.getInstance().setValue(KEY_UPLOAD_TO_CLOUD, isChecked);
            }
        });
    }

    private void initValues() {
        // Intent inputs are the photo URI string, an optional address text and the workout id
        // (default 0).
        imageUri = Uri.parse(getIntent().getStringExtra("image_url"));
        address = getIntent().getStringExtra("address");
        workoutId = getIntent().getLongExtra("workout_id", 0);

        // Bold face for altitude, stats, distance and time text. The location line keeps the
        // default face.
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/DIN_Alternate_Bold.ttf");
    }

    @Override
    protected void onDestroy() {

        // Uploads only if the box is checked and was made visible. onPostExecute shows it only
        // after the watermark file exists.
        if (uploadToCloudBtn.isChecked() && uploadToCloudBtn.getVisibility() == View.VISIBLE) {
            uploadImage();
        }

        super.onDestroy();

        // Frees the preview bitmap after the base class has torn the screen down.
        BitmapHelper.recycleBitmap(markedBitmap);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes results on to the share SDK so it can finish share flows started here.
        UMShareAPI.get(WatermarkNewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    void hideNavigation() {
        // Fades the bottom bar to transparent over 300 ms, then sets it INVISIBLE so it keeps its
        // layout space.
        navAnimator = ObjectAnimator.ofFloat(navBottomView, "alpha", 0);
        navAnimator.setDuration(300);
        navAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                navBottomView.setVisibility(View.INVISIBLE);
            }
        });
        navAnimator.start();
    }

    void showNavigation() {
        navAnimator = ObjectAnimator.ofFloat(navBottomView, "alpha", 1);
        navAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the fade-in can be seen.
                navBottomView.setVisibility(View.VISIBLE);
            }
        });
        navAnimator.setDuration(300);
        navAnimator.start();
    }

    @OnClick(R.id.image)
    void onImageClick() {
    }

    @OnClick(R.id.nextBtn)
    void onShareClick() {

        // Opens the share dialog only if it is not already open.
        if (!mShareDialogMgr.isShowing()) {
            mShareDialogMgr.show(true);
        }

    }

    void uploadImage() {
        // Resolves the source photo URI to a file path. If it cannot be resolved, or the file is
        // missing, nothing is queued.
        String imagePath = UriParse.getPath(this, imageUri);

        if (imagePath != null) {

            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // Position comes from the stored current location. Altitude comes from the
                // workout's last track point, or 0 if there is none.
                LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
                Workout workout = Workout.getById(workoutId);
                Trackpoint trackpoint = WorkoutDatabaseHelper.queryLastTrackPoint(workoutId);

                PoiImage image = new PoiImage();
                image.setName(imageFile.getName());
                image.setPath(imagePath);
                image.setAltitude(trackpoint != null ? trackpoint.getAltitude() : 0);
                // Timestamp is in Unix seconds.
                image.setTimestamp(System.currentTimeMillis() / 1000);
                image.setLongitude(latLng.longitude);
                image.setLatitude(latLng.latitude);
                image.setSize(imageFile.length());
                image.setUserId(App.getContext().getUserId_2());
                image.setWorkoutUUID(workout != null ? workout.getUuid() : null);
                // Saving first gives the record an id, which is then passed to the sync service in
                // the intent.
                image.save();

                Intent intent = new Intent(this, SyncTaskService.class);
                intent.putExtra("sync_task_id", 2);
                intent.putExtra("image_id", image.getId());
                startService(intent);
            }
        }
    }

    private void saveOriginalWatermarkedImage() {

        // Requires the path picked by the background task. The full-size result overwrites that
        // same JPEG.
        if (watermarkImagePath != null) {
            // Decodes the source through readBitmap, not the 1600-px sampled path used for the
            // preview. addWatermark then recomputes scale and every layout rectangle from this
            // bitmap.
            Bitmap orgBitmap = BitmapHelper.readBitmap(imageUri);
            Bitmap markedOrgBitmap = addWatermark(orgBitmap, workoutId, address);
            try {
                // File name is the text after the last separator, which the gallery refresh needs.
                String photoName = watermarkImagePath.substring(watermarkImagePath.lastIndexOf(File.separatorChar) + 1);
                FileUtils.saveImage(markedOrgBitmap, watermarkImagePath, Bitmap.CompressFormat.JPEG, 90);
                CommonUtil.refreshGallery(WatermarkNewActivity.this, watermarkImagePath, photoName);
                App.getContext().showMessage("照片已保存至: " + watermarkImagePath);
            } catch (Exception e) {
                e.printStackTrace();
                App.getContext().showMessage("保存照片失败");
            }

            // The full-size result is recycled whether or not saving succeeded.
            BitmapHelper.recycleBitmap(markedOrgBitmap);
        }
    }

    // 生成水印
    private Bitmap addWatermark(Bitmap bitmap, long workoutId, String address) {

        // A null bitmap gives null, which the background task reports as a generation error.
        if (bitmap == null)
            return null;

        bmpWidth = bitmap.getWidth();
        bmpHeight = bitmap.getHeight();
        // Example: a 1080×1920 bitmap gives scale 3.0, so dp2px(10) is 30.5 px. A bitmap whose
        // short side is 360 px gives scale 1.
        scale = Math.min(bmpWidth, bmpHeight) / 360.0f;
        Log.v("zdf", "addWatermark, scale = " + scale + ", bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);

        // Draws on a mutable RGB_565 copy. The input is recycled right away, so callers must not
        // use it afterwards.
        Bitmap watermarkBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        bitmap.recycle();
        Canvas canvas = new Canvas(watermarkBitmap);
        // Order matters. The gradient goes first so text draws over it, location must come before
        // the stats because drawElevationGain reads locationAreaRect, and time must come before
        // the logo, which reads timeAreaRect.
        drawMarkArea(canvas);
        drawLocation(canvas, address);

        Workout workout = Workout.getById(workoutId);
        Log.v("zdf", "addWatermark, workoutId = " + workoutId + ", workout = " + workout);
        // Without a workout, only the gradient, location, time and logo are drawn.
        if (workout != null) {
            drawWorkout(canvas, workoutId);
            drawElevationGain(canvas, workout.getElevationGain());
            drawDuration(canvas, workout.getDuration());
            drawDistance(canvas, workout.getDistance());
        }
        drawTime(canvas);
        drawLogo(canvas);

        return watermarkBitmap;
    }

    private void drawMarkArea(Canvas canvas) {

        // A band 120 dp tall at the bottom. The gradient runs from the darker color at the bottom
        // edge to transparent at the band's top.
        markAreaRect = new RectF(0, bmpHeight - dp2px(120), bmpWidth, bmpHeight);
        Shader mShader = new LinearGradient(0, markAreaRect.bottom, 0, markAreaRect.top,
                new int[] { 0xa0000000, 0x0 }, null, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(mShader);
        // drawPaint covers the whole canvas, but CLAMP keeps the transparent end color above the
        // band, so only the band gets darker.
        canvas.drawPaint(paint);
    }

    private void drawWorkout(Canvas canvas, long workoutId) {

        // With an empty list, neither the track box nor the altitude line is drawn.
        List<ITrackPoint> trackPoints = Trackpoint.getByWorkoutForMap(workoutId, 1);
        Log.v("zdf", "drawWorkout, trackpoints.size() = " + trackPoints.size());
        if (trackPoints.size() > 0) {

            ITrackPoint trackPoint = trackPoints.get(0);

            // 圈定线路区域
            double minLat = trackPoint.getLatitude();
            double minLng = trackPoint.getLongitude();
            double maxLat = minLat;
            double maxLng = minLng;

            int cntTtk = 100;
            // Bounds are taken from about 100 sampled points. For example, 250 points give a step
            // of 2 and 50 points give a step of 1.
            int step = Math.max(trackPoints.size() / cntTtk, 1);
            for (int i = 0; i < trackPoints.size(); i += step) {

                trackPoint = trackPoints.get(i);

                LatLng latLng = new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude());
                // Each sampled point widens the bounding box where it falls outside.
                if (!(maxLat > latLng.latitude)) maxLat = latLng.latitude;
                if (!(maxLng > latLng.longitude)) maxLng = latLng.longitude;
                if (!(minLat < latLng.latitude)) minLat = latLng.latitude;
                if (!(minLng < latLng.longitude)) minLng = latLng.longitude;
            }

            double latDiff = maxLat - minLat;
            double lngDiff = maxLng - minLng;
            // Pads the shorter span so the box is square and the track keeps its shape. A latitude
            // span of 0.02 against a longitude span of 0.01 widens longitude by 0.005 on each
            // side.
            if (latDiff > lngDiff) {
                minLng -= ((latDiff - lngDiff) / 2);
                maxLng += ((latDiff - lngDiff) / 2);
            } else {
                minLat -= ((lngDiff - latDiff) / 2);
                maxLat += ((lngDiff - latDiff) / 2);
            }

            Paint linePaint = new Paint();
            linePaint.setColor(0xffffffff);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp2px(0.4f));
            linePaint.setAntiAlias(true);

            Paint bgPaint = new Paint();
            bgPaint.setColor(0x30000000);
            bgPaint.setStyle(Paint.Style.FILL);

            // The box is 84 dp, offset 10 dp from the corner, so its side is about 74 dp. The
            // track is drawn 4 dp inside that, on about 66 dp.
            float workoutSize = dp2px(84);
            workoutAreaRect = new RectF(0, 0, workoutSize, workoutSize);
            float workoutPadding = dp2px(10);
            float workoutPadding2 = dp2px(4);
            float workoutRealWidth = workoutAreaRect.width() - workoutPadding;
            float workoutRealHeight = workoutRealWidth;
            float workoutRealWidth2 = workoutRealWidth - workoutPadding2 * 2;
            float workoutRealHeight2 = workoutRealWidth2;

            // Translucent fill first, then a thin white outline over the same square.
            canvas.drawRect(workoutPadding, workoutPadding, workoutPadding + workoutRealWidth, workoutPadding + workoutRealHeight, bgPaint);
            canvas.drawRect(workoutPadding, workoutPadding, workoutPadding + workoutRealWidth, workoutPadding + workoutRealHeight, linePaint);

            Path path = new Path();
            ITrackPoint lastPoint = null;
            float lastPointX = 0;
            float lastPointY = 0;
            linePaint.setStrokeWidth(dp2px(1.4f));
            int count = trackPoints.size();
            for (int i = 0; i < count; i++) {

                ITrackPoint point = trackPoints.get(i);

                // Maps longitude to x and latitude to y, inverted because canvas y grows downward.
                // A zero span, as with a single point, puts the point at the center (0.5).
                float x = (float) (maxLng > minLng ? (point.getLongitude() - minLng) / (maxLng - minLng) : 0.5) * workoutRealWidth2 + workoutPadding + workoutPadding2;
                float y = (float) (1 - (maxLat > minLat ? (point.getLatitude() - minLat) / (maxLat - minLat) : 0.5)) * workoutRealHeight2 + workoutPadding + workoutPadding2;

                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);

                // Keeps the last point's position for the end marker and its altitude.
                if (i == count - 1) {
                    lastPoint = point;
                    lastPointX = x;
                    lastPointY = y;
                }
            }
            canvas.drawPath(path, linePaint);

            if (lastPoint != null) {
                drawCurLocationIcon(canvas, lastPointX, lastPointY);
                drawAltitude(canvas, lastPoint.getAltitude());
            }
        }
    }

    private void drawCurLocationIcon(Canvas canvas, float x, float y) {
        Bitmap bmpBlue = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_cur_location);
        float bmpSize = dp2px(8);
        float bmpSize2 = dp2px(8);
        float left = x - bmpSize / 2;
        // The marker's bottom center sits on the point, so the icon points at the end of the
        // track.
        float top = y - bmpSize2;
        float right = x + bmpSize / 2;
        float bottom = y;
        Rect srcRect = new Rect(0, 0, bmpBlue.getWidth(), bmpBlue.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpBlue, srcRect, destRect, null);
    }

    private void drawAltitude(Canvas canvas, double altitude) {
        float textSize = dp2px(10);
        int textColor = getResources().getColor(R.color.global_blue_color);
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(boldTypeface);

        String text = String.format("当前海拔: %.1f m", altitude);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        float startX = dp2px(12);
        // The altitude line sits just below the track box, so workoutAreaRect must already be set
        // by drawWorkout.
        float startY = workoutAreaRect.bottom + dp2px(4) + textRect.height();

        canvas.drawText(text, startX, startY, textPaint);
    }

    private void drawLocation(Canvas canvas, String address) {
        float textSize = dp2px(12);
        int textColor = 0xffffffff;
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        String text = address;

        // With no address, falls back to the stored current position, printed as longitude then
        // latitude to 4 decimals.
        if (TextUtils.isEmpty(text)) {
            LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
            text = String.format("%.4f  %.4f", latLng.longitude, latLng.latitude);
        }

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        float startX = dp2px(10);
        float startY = dp2px(10);
        // Row height is the text height plus the 10 dp margin. The next row stacks above this
        // height.
        float areaHeight = textRect.height() + startY;

        Bitmap bmpLocation = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_location);
        float bmpSize = dp2px(12);
        float bmpSize2 = dp2px(12);
        float left = startX;
        // The icon's bottom is 10 dp above the image bottom, and the text baseline uses the same
        // bottom.
        float top = bmpHeight - startY - bmpSize2;
        float right = left + bmpSize;
        float bottom = bmpHeight - startY;
        Rect srcRect = new Rect(0, 0, bmpLocation.getWidth(), bmpLocation.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpLocation, srcRect, destRect, null);

        startX = right + dp2px(8);
        startY = bottom;

        canvas.drawText(text, startX, startY, textPaint);
        // Spans from the left edge to the end of the text. Only its top is read later, by
        // drawElevationGain.
        locationAreaRect = new RectF(0, bmpHeight - areaHeight, startX + textRect.width(), bmpHeight);
    }

    private void drawElevationGain(Canvas canvas, float gain) {
        float textSize = dp2px(12);
        int textColor = 0xffffffff;
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(boldTypeface);

        String text = String.format("%.1f m", gain);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        float startX = dp2px(10);
        float startY = dp2px(10);
        float areaHeight = textRect.height() + startY;

        Bitmap bmpGain = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_elevation_gain);
        float bmpSize = dp2px(12);
        float bmpSize2 = dp2px(12);
        float left = startX;
        // Stacked 10 dp above the location row, then the same icon-plus-text layout.
        float top = locationAreaRect.top - startY - bmpSize2;
        float right = left + bmpSize;
        float bottom = locationAreaRect.top - startY;
        Rect srcRect = new Rect(0, 0, bmpGain.getWidth(), bmpGain.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpGain, srcRect, destRect, null);

        startX = right + dp2px(8);
        startY = bottom;

        canvas.drawText(text, startX, startY, textPaint);
        elevationGainAreaRect = new RectF(0, locationAreaRect.top - areaHeight, startX + textRect.width(), locationAreaRect.top);
    }

    private void drawDuration(Canvas canvas, long duration) {
        float textSize = dp2px(12);
        int textColor = 0xffffffff;
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(boldTypeface);

        // Duration is in seconds and is converted to milliseconds for the formatter.
        String text = DateUtil.format(duration * 1000, 2);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        float startX = dp2px(10);
        float startY = dp2px(10);
        float areaHeight = textRect.height() + startY;

        Bitmap bmpDuration = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_duration);
        float bmpSize = dp2px(12);
        float bmpSize2 = dp2px(12);
        float left = startX;
        float top = elevationGainAreaRect.top - startY - bmpSize2;
        float right = left + bmpSize;
        float bottom = elevationGainAreaRect.top - startY;
        Rect srcRect = new Rect(0, 0, bmpDuration.getWidth(), bmpDuration.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpDuration, srcRect, destRect, null);

        startX = right + dp2px(8);
        startY = bottom;

        canvas.drawText(text, startX, startY, textPaint);
        // Its top becomes the base of the distance row.
        durationAreaRect = new RectF(0, elevationGainAreaRect.top - areaHeight, startX + textRect.width(), elevationGainAreaRect.top);
    }

    private void drawDistance(Canvas canvas, double distance) {
        float textSize = dp2px(24);
        int textColor = 0xffffffff;
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(boldTypeface);

        // Converts meters to km with up to two decimals and no trailing zeros. For example, 15230
        // m gives "15.23" and 10000 m gives "10".
        String text = MessageFormat.format("{0,number,#.##}", distance / 1000.0);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        Paint unitPaint = new Paint();
        unitPaint.setColor(0xffffffff);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(dp2px(12));
        unitPaint.setTypeface(boldTypeface);

        String unit = "km";

        Rect unitRect = new Rect();
        unitPaint.getTextBounds(unit, 0, unit.length(), unitRect);

        float startX = dp2px(10);
        float startY = dp2px(10);
        // Row height uses the larger number text, not the smaller unit.
        float areaHeight = textRect.height() + startY;

        // distance.
        Bitmap bmpDis = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_distance);
        float bmpSize = dp2px(12);
        float bmpSize2 = dp2px(12);
        float left = startX;
        float top = durationAreaRect.top - startY - bmpSize2;
        float right = left + bmpSize;
        float bottom = durationAreaRect.top - startY;
        Rect srcRect = new Rect(0, 0, bmpDis.getWidth(), bmpDis.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpDis, srcRect, destRect, null);

        startX = right + dp2px(8);
        startY = bottom;

        canvas.drawText(text, startX, startY, textPaint);

        // The unit is placed 8 dp after the number, on the same baseline.
        startX = textRect.width() + startX + dp2px(8);
        canvas.drawText(unit, startX, startY, unitPaint);
        distanceAreaRect = new RectF(0, durationAreaRect.top - areaHeight, unitRect.width() + startX, durationAreaRect.top);
    }

    private void drawTime(Canvas canvas) {
        float textSize = dp2px(10);
        int textColor = 0xffffffff;
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(boldTypeface);

        String text = DateUtil.format(System.currentTimeMillis(), 6);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        float startX = dp2px(10);
        float startY = dp2px(10);
        float areaHeight = textRect.height() + startY;

        // Right-aligned 10 dp from the right edge, with its baseline 10 dp above the bottom.
        startX = bmpWidth - startX - textRect.width();
        startY = bmpHeight - startY;

        canvas.drawText(text, startX, startY, textPaint);
        // Only its top is read later, by drawLogo.
        timeAreaRect = new RectF(startX, bmpHeight - areaHeight, bmpWidth, bmpHeight);
    }

    private void drawLogo(Canvas canvas) {
        Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.share_photo_xingzhe_logo);
        float bmpSize = dp2px(48);
        float bmpSize2 = dp2px(24);
        float startX = dp2px(10);
        float startY = dp2px(10);

        float areaHeight = bmpSize2 + startY;

        // The logo is 48×24 dp, right-aligned, with its bottom 10 dp above the time row.
        float bottom = timeAreaRect.top - startY;
        float top = bottom - bmpSize2;
        float right = bmpWidth - startX;
        float left = right - bmpSize;
        Rect srcRect = new Rect(0, 0, bmpLogo.getWidth(), bmpLogo.getHeight());
        RectF destRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(bmpLogo, srcRect, destRect, null);
        logoAreaRect = new RectF(left, top, bmpWidth, top + areaHeight);
    }

    public float dp2px(float dp) {
        // Adds 0.5 but returns a float, so nothing is rounded. With scale 3, dp2px(12) is 36.5.
        return (scale * dp + 0.5f);
    }

    class WatermarkProcessTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public WatermarkProcessTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is closed in onPostExecute.
            showMyProgressDialog("正在生成水印...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The sampled decode and the shrink both target 1600 px. The file's rotation is
                // passed to the shrink step.
                int bitmapReqSize = 1600;
                int degree = CommonUtil.getImageDegree(imageUri.getPath());

                Bitmap orgBitmap = BitmapHelper.readSampleBitmap(imageUri, bitmapReqSize);
                Bitmap resizeBitmap = BitmapHelper.shrinkBitmap(orgBitmap, bitmapReqSize, degree);
                // addWatermark recycles resizeBitmap and returns a new bitmap into the field that
                // onPostExecute and sharing read.
                markedBitmap = addWatermark(resizeBitmap, workoutId, address);

                if (markedBitmap == null) {
                    App.getContext().showMessage("水印生成出错");
                } else {

                    String destDir = FileUtils.buildSystemCameraDirectoryPath("xingzhe");
                    if (destDir == null) {
                        App.getContext().showMessage("水印生成出错");
                    } else {
                        // The file name carries a timestamp to the second.
                        String timeStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String photoName = "xingzhe_" + timeStr + ".jpg";
                        watermarkImagePath = destDir + File.separatorChar + photoName;
                        try {
                            FileUtils.saveImage(markedBitmap, watermarkImagePath, Bitmap.CompressFormat.JPEG, 90);
                            CommonUtil.refreshGallery(context, watermarkImagePath, photoName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            App.getContext().showMessage("保存图片失败");
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is only logged. markedBitmap and watermarkImagePath may stay null,
                // and onPostExecute handles both cases.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (markedBitmap != null) {
                imageView.setImageBitmap(markedBitmap);
            }

            // The checkbox label shows the saved file's size, and it becomes visible only if the
            // file exists. With no path it is hidden, so onDestroy will not upload.
            if (watermarkImagePath != null) {
                File imageFile = new File(watermarkImagePath);
                if (imageFile.exists()) {
                    long size = imageFile.length();
                    uploadToCloudBtn.setText(getString(R.string.watermark_upload_to_cloud, Formatter.formatFileSize(getApplicationContext(), size)));
                    uploadToCloudBtn.setVisibility(View.VISIBLE);
                }
            } else {
                uploadToCloudBtn.setVisibility(View.GONE);
            }
            closeWaitingDialog();
        }
    }
}
