/*
 * Shows images passed in intent extras, either one photo or a swipeable pager, loads them with
 * Glide, and offers a long-press "save to phone" menu for images that are not local. onCreate
 * picks the mode: a "photo_url" extra takes the single-photo path, otherwise "photo_url_array"
 * feeds the PhotoViewPager. When the return-index flag is set, pager mode also gets a black
 * background, an "n / total" label, and a result with the selected index and URL. It also gets a
 * swipe-down-to-dismiss gesture that dispatchTouchEvent drives through the shared drag fields. The
 * pager position is kept across recreation through the saved instance state.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PhotoViewPager;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览
 */
public class PhotoViewerActivity extends BaseActivity {
    /**
     * Intent flag for pager mode; when true it enables the index label, the returned result and
     * the swipe-down gesture, and is also passed to setUseOriginalUrls.
     */
    public static final String EXTRA_RETURN_PHOTO_INDEX = "return_photo_index";
    /**
     * Result extra holding the URL of the last selected page, returned next to "cur_index".
     */
    public static final String EXTRA_SELECTED_PHOTO_URL = "selected_photo_url";

    private RelativeLayout mainLayout;
    private PhotoViewPager photoViewPager;
    /**
     * Glide target for the single-photo load; saveTarget is the separate target used when saving.
     */
    private CustomTarget<Drawable> viewTarget;
    private CustomTarget<Drawable> saveTarget;
    @DrawableRes
    int defaultDrawable;

    //是否本地图片
    private boolean localImage = false;
    /**
     * Set only in pager mode from the intent; when false, dispatchTouchEvent passes every event
     * straight through.
     */
    private boolean returnPhotoIndex;
    /**
     * True once a downward drag has been claimed; from then until release, the activity consumes
     * every event instead of passing it to the pager.
     */
    private boolean isDragging;
    /**
     * Whether the current photo was at base zoom when the finger went down and the gesture may
     * still become a dismiss drag; a second finger or a non-downward first move clears it.
     */
    private boolean atBaseScale;
    /**
     * Finger position at ACTION_DOWN; all drag deltas are measured from here.
     */
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Truncates toward zero; for example, 300 dp at density 2.75 gives 825 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Clears both drag flags first so the next gesture starts fresh, then animates the pager back
     * to rest over 180 ms.
     */
    private void restoreViewPosition() {
        isDragging = false;
        atBaseScale = false;
        photoViewPager.animate()
                .translationY(0)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(180)
                .start();
    }

    /**
     * The null check makes repeated calls no-ops, so it can run on every DOWN, UP/CANCEL and in
     * onDestroy.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The loaded drawable's bitmap (the first frame for an animated image) is written straight to the
     * album under a name from the current millisecond time.
     */
    private void saveImageToAlbum(final String url) {
        saveTarget = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            // The failure message is posted through runOnUiThread.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        App.getContext().showMessage("图像保存失败");
                    }
                });
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The name comes from the current millisecond time, so two saves in the same
                // millisecond would share a name.
                final String fileName = System.currentTimeMillis() + ".jpg";
                // Drawables that are neither bitmap nor GIF give null, and the save then counts as
                // failed.
                final Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap()
                        : resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : null;
                final boolean b = bitmap != null && ShareUtil.saveToLocal(PhotoViewerActivity.this, bitmap, fileName, true);
                // Below Android Q a successful save shows no toast here; from Q on, both success
                // and failure get a toast.
                if (b && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                    //无需额外提示
                    return;
                }
                Toast.makeText(PhotoViewerActivity.this, b ? "图片已保存到相册" : "图像保存失败", Toast.LENGTH_LONG).show();
            }
        };
        Glide.with(this).load(url).into(saveTarget);
    }

    private void bindView(View source) {
        mainLayout = source.findViewById(R.id.main_layout);
        photoViewPager = source.findViewById(R.id.photo_view_pager);
    }

    /**
     * Builds a pager-mode intent with the return-index flag on; the caller gets the selected index
     * and URL back only if it starts the activity for a result.
     */
    public static Intent routePhotoIntent(Context ctx, int pos, String[] urlList) {
        return new Intent(ctx, PhotoViewerActivity.class).putExtra(EXTRA_RETURN_PHOTO_INDEX, true).putExtra("cur_index", pos).putExtra("photo_url_array", urlList);
    }

    /**
     * Static forwarders to private members, taking the activity explicitly.
     */
    static boolean isLocalImage(PhotoViewerActivity activity) {
        return activity.localImage;
    }

    static void showSaveOption(PhotoViewerActivity activity, String url) {
        activity.showSaveDialog(url);
    }

    static void startSaveImage(PhotoViewerActivity activity, String url) {
        activity.saveImageToAlbum(url);
    }

    /**
     * Builds a one-item menu; index 0 is the only choice and starts the save.
     */
    private void showSaveDialog(final String url) {
        //建立选择菜单
        CharSequence[] menuOption = new CharSequence[1];
        menuOption[0] = "保存到手机";
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this);
        builder.setItems(menuOption, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startSaveImage(PhotoViewerActivity.this, url);
                        break;
                }
            }
        });
        builder.show();
    }

    private void showSinglePhoto(final String url) {
        // A PhotoView filling mainLayout (-1 is MATCH_PARENT) with a transition name, so tapping
        // can reverse a shared-element entry.
        final ImageView imageView = new PhotoView(this);
        imageView.setTransitionName("imageView");
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainLayout.addView(imageView, -1, -1);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(PhotoViewerActivity.this);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Local files are already on the device, so the save menu is offered only for
                // remote URLs.
                if (!isLocalImage(PhotoViewerActivity.this)) {
                    showSaveOption(PhotoViewerActivity.this, url);
                }
                return true;
            }
        });

        // Shows the loading popup when the load starts and closes it on ready, fail or clear; a
        // failure shows the app's default icon, not defaultDrawable.
        viewTarget = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                closePopWindow();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                closePopWindow();
                imageView.setImageResource(R.drawable.xingzhe_default_icon);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                showLoadingPopWindow();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                closePopWindow();
                imageView.setImageDrawable(resource);
            }
        };

        if (localImage) {
            // Local paths are turned into a content URI through FileProviderUtils instead of being
            // loaded as plain file paths.
            Glide.with(this).load(FileProviderUtils.getUriForFile(context, new File(url))).into(viewTarget);
        } else {
            Glide.with(this).load(url).into(viewTarget);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!returnPhotoIndex) {
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        // A new gesture resets the drag state and records whether the photo is at base zoom. It
        // also stops any restore animation still running, which leaves the pager where the
        // animation stopped.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            atBaseScale = photoViewPager.isCurrentPhotoAtBaseScale();
            isDragging = false;
            releaseVelocityTracker();
            velocityTracker = VelocityTracker.obtain();
            photoViewPager.animate().cancel();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        // Computed for every action, including UP, where the final deltaY feeds the dismiss
        // decision.
        final float deltaX = ev.getX() - downX;
        final float deltaY = ev.getY() - downY;
        // A second finger means a pinch, so the gesture can no longer become a dismiss drag.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            atBaseScale = false;
        }

        if (action == MotionEvent.ACTION_MOVE && atBaseScale) {
            if (!isDragging) {
                final float distance = Math.max(Math.abs(deltaX), Math.abs(deltaY));
                if (distance > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    // After crossing touch slop, the drag is claimed only if the downward movement
                    // beats the horizontal. For example, dx=10, dy=30 starts a drag, while dx=30,
                    // dy=10 clears atBaseScale and leaves paging to the pager.
                    atBaseScale = deltaY > Math.abs(deltaX);
                    if (atBaseScale) {
                        isDragging = true;
                        // Children get a CANCEL so the pager and PhotoView drop the gesture they
                        // had started before the activity takes it over.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                }
            }
            if (isDragging) {
                // Progress grows over 300 dp and is clamped to 0..1, with upward movement treated
                // as zero. For example, deltaY of 150 dp gives 0.5, so scale becomes 0.925 and
                // alpha 0.825.
                final float progress = Math.min(1f, Math.max(0f, deltaY) / dpToPx(300));
                photoViewPager.setTranslationY(Math.max(0f, deltaY));
                photoViewPager.setScaleX(1f - progress * 0.15f);
                photoViewPager.setScaleY(1f - progress * 0.15f);
                photoViewPager.setAlpha(1f - progress * 0.35f);
                return true;
            }
        }

        // Velocity is read in pixels per second before the tracker is released.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float yVelocity = 0f;
            if (velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000);
                yVelocity = velocityTracker.getYVelocity();
            }
            releaseVelocityTracker();
            if (isDragging) {
                // Dismisses on UP if the finger flung down faster than 800 dp/s, or moved over 100
                // dp down without flicking back up faster than 800 dp/s. For example, 120 dp at
                // -500 dp/s closes the screen. A CANCEL always restores.
                if (atBaseScale && action == MotionEvent.ACTION_UP && (yVelocity > dpToPx(800) || (deltaY > dpToPx(100) && yVelocity > -dpToPx(800)))) {
                    finish();
                } else {
                    restoreViewPosition();
                }
                return true;
            }
        }

        // Remaining events of a claimed drag, such as extra pointer events, are swallowed so the
        // pager never sees them.
        if (isDragging) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        bindView(getWindow().getDecorView());
        // A local image disables the save menu in both modes and selects the local branch when
        // loading.
        localImage = getIntent().getBooleanExtra("isLocalImage", false);
        //single photo
        final String photoUrl = getIntent().getStringExtra("photo_url");
        defaultDrawable = getIntent().getIntExtra("default_img", R.drawable.event_thumb_default);

        // A single URL takes priority; the pager setup below is skipped entirely.
        if (photoUrl != null) {
            showSinglePhoto(photoUrl);
            return;
        }

        //multiple
        final int curIndex = getIntent().getIntExtra("cur_index", 0);
        final String[] photoUrls = getIntent().getStringArrayExtra("photo_url_array");
        // A missing or empty array leaves the screen with nothing to show.
        if (photoUrls != null && photoUrls.length > 0) {
            returnPhotoIndex = getIntent().getBooleanExtra(EXTRA_RETURN_PHOTO_INDEX, false);
            photoViewPager.setDefaultDrawable(defaultDrawable);
            photoViewPager.setUseOriginalUrls(returnPhotoIndex);
            if (localImage) {
                photoViewPager.init(this, photoUrls, true, true);
            } else {
                photoViewPager.init(this, photoUrls, true, false);
            }
            if (returnPhotoIndex) {
                mainLayout.setBackgroundColor(Color.BLACK);
                photoViewPager.hidePageDots();
                final TextView indexView = new TextView(this);
                indexView.setGravity(Gravity.CENTER);
                indexView.setTextColor(Color.WHITE);
                indexView.setTextSize(14);
                final RelativeLayout.LayoutParams indexParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                indexParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                indexParams.topMargin = dpToPx(16);
                mainLayout.addView(indexView, indexParams);
                // On each page change, the label and the activity result are updated; for example,
                // position 2 of 5 shows "3 / 5". The bounds check guards against positions outside
                // the array.
                photoViewPager.setOnPageSelectedListener(position -> {
                    if (position >= 0 && position < photoUrls.length) {
                        indexView.setText((position + 1) + " / " + photoUrls.length);
                        setResult(RESULT_OK, new Intent()
                                .putExtra("cur_index", position)
                                .putExtra(EXTRA_SELECTED_PHOTO_URL, photoUrls[position]));
                    }
                });
            }
            // After recreation, the saved position wins over the intent's starting index.
            photoViewPager.setCurIndex(savedInstanceState == null ? curIndex : savedInstanceState.getInt("viewer_position", curIndex));
            photoViewPager.setOnItemClickListener(new PhotoViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    ActivityCompat.finishAfterTransition(PhotoViewerActivity.this);
                }

                @Override
                public void onItemLongClick(int i) {
                    if (!isLocalImage(PhotoViewerActivity.this)) {
                        // The index from the pager is used directly to look up the URL in
                        // photoUrls.
                        String url = photoUrls[i];
                        showSaveOption(PhotoViewerActivity.this, url);
                    }
                }

                @Override
                public void onPhotoTap(int i) {
                    ActivityCompat.finishAfterTransition(PhotoViewerActivity.this);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the tracker if the activity is destroyed in the middle of a gesture.
        releaseVelocityTracker();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the pager page.
        outState.putInt("viewer_position", photoViewPager.getCurIndex());
    }
}
