/*
 * Shows the image named by the launching intent's "image_uri" extra in a zoomable PhotoView and
 * shares it to a target chosen by a button click. onCreate reads the URI, postpones the enter
 * transition and loads the image through Glide; either load callback calls setupPhotoView, which
 * restarts the transition and then animates a slight zoom-out. onClick maps each share button to
 * an integer target code, and shareToPlatform decodes the full image from the content resolver on
 * an IO thread before handing the bitmap to ShareUtil on the main thread. imageUri is the state
 * shared by loading and sharing; without it the activity shows an error toast and finishes.
 */
package im.xingzhe.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.xingzhe.R;
import im.xingzhe.util.ShareUtil;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.PhotoView;

/**
 * 水印分享
 */

public class WatermarkShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent; shareToPlatform reads it again on a background thread,
     * so it is never reassigned after that.
     */
    private Uri imageUri;
    private PhotoView photoView;

    private void bindView(View rootView){
        photoView = rootView.findViewById(R.id.watermark_view);
    }

    /**
     * 分享带水印图
     * @param shareTarget 类型
     */
    private void shareToPlatform(final int shareTarget) {
        final WatermarkShareActivity activity = this;
        // The emitted shareTarget only starts the chain: flatMap ignores its value and re-decodes
        // the original image from imageUri rather than reusing the drawable shown in photoView.
        Observable.just(shareTarget)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Integer integer) {
                        // try-with-resources closes the stream on every path; decodeStream returns
                        // null for undecodable data, which is turned into an IOException so the
                        // error handler shows the failure toast.
                        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            return bitmap == null ? Observable.error(new IOException("Cannot read shared image")) : Observable.just(bitmap);
                        } catch (IOException | RuntimeException e) {
                            return Observable.error(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        ShareUtil.shareWatermarkPhoto(WatermarkShareActivity.this, bitmap, imageUri, shareTarget);
                    }
                }, throwable -> activity.toast(R.string.toast_share_failed));

        // This toast appears right after subscribing, before decoding has finished, because the
        // work runs on the io scheduler.
        toast(R.string.dialog_content_processing);
    }

    private void setupPhotoView() {
        // The minimum is lowered to 0.95 so that the later setScale(0.95f) falls inside the
        // allowed scale range; PhotoView does not apply a scale below its minimum.
        photoView.setMinimumScale(0.95f);
        // 延迟显示提前结束的入场动画，给photoView绘制的时间。
        photoView.post(new Runnable() {
            @Override
            public void run() {
                // 启动被推迟的入场动画
                ActivityCompat.startPostponedEnterTransition(WatermarkShareActivity.this);
                // 400 ms after restarting the transition, the image zooms out to 95% with
                // animation, leaving a small margin around it.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoView.setScale(0.95f, true);
                    }
                }, 400);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to a fixed integer target code that ShareUtil interprets. The
        // finish button returns RESULT_OK to the caller instead of sharing.
        int id = v.getId();
        if (id == R.id.share_item_wechat) {
            shareToPlatform(2);
        } else if (id == R.id.share_item_circle) {
            shareToPlatform(3);
        } else if (id == R.id.share_item_weibo) {
            shareToPlatform(4);
        } else if (id == R.id.share_item_QQ) {
            shareToPlatform(0);
        } else if (id == R.id.share_item_QQ_zone) {
            shareToPlatform(1);
        } else if (id == R.id.share_finish_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_share_layout);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // Reading the extra may give null when the caller did not supply "image_uri"; that case is
        // handled by the else branch below.
        imageUri = getIntent().getParcelableExtra("image_uri");
        // 推迟进场动画
        ActivityCompat.postponeEnterTransition(this);
        if (imageUri != null) {
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                // The drawable set in onResourceReady stays on photoView, because this callback
                // does not clear it.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On a load failure a default drawable is shown, and setupPhotoView still runs
                    // so the postponed transition resumes.
                    photoView.setImageResource(R.drawable.summary_default_map);
                    setupPhotoView();
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    photoView.setImageDrawable(resource);
                    setupPhotoView();
                }
            };
            // The URI is loaded by its string form into the custom target, so the callbacks above,
            // not Glide's own view binding, decide what photoView shows.
            Glide.with(this).load(imageUri.toString()).into(target);
        } else {
            // Without a URI there is nothing to display or share, so the activity closes
            // immediately.
            toast(R.string.watermark_generate_error);
            finish();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
