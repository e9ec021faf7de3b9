/*
 * Builds one horizontal strip image from a list of medal icons and shows it in views.
 * getUserMetalsSync fetches each medal URL through Glide, blocking until each load finishes, and
 * draws the bitmaps side by side with padding. It then scales the strip to the requested height.
 * loadMetals runs that blocking work on an IO thread and posts the result to an ImageView. It
 * keeps the running subscription in the view's tag so a newer call cancels an older one.
 * setLevelBackground maps levels 1 to 15 to a "Lv.N" label and one of five backgrounds, each
 * shared by three consecutive levels.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.R;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserLevelUIHelper {

    /**
     * 获取用户的勋章 bitmap
     * @param height 目标高度
     */
    public static Bitmap getUserMetalsSync(Context context, List<UserAvatarMedal> medals, int height) {
        // A null or empty list returns null at once, without starting any Glide request.
        if (medals == null || medals.isEmpty()) {
            return null;
        }

        List<Bitmap> medalBitmaps = new ArrayList<>(medals.size());
        int sumWidth = 0;
        for (int i = 0, size = medals.size(); i < size; i++) {
            // Null entries are skipped, so they neither add width nor leave a gap.
            if (medals.get(i) == null) {
                continue;
            }

            // The "!medalSmall" suffix is appended to every medal URL before loading.
            String medalUrl = medals.get(i).getUrl() + "!medalSmall";
            // submit() returns a future, and get() below blocks until the load finishes, so this
            // method must not run on the main thread; loadMetals calls it on the IO scheduler.
            FutureTarget<Bitmap> target = Glide.with(context)
                    .asBitmap()
                    .load(medalUrl)
                            .placeholder(R.drawable.medal_defalut)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Bitmap bitmap = null;
            // A failed or interrupted load is only printed and leaves bitmap null, so that medal
            // is dropped from the strip.
            try {
                bitmap = target.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Glide.with(context).clear(target);
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                sumWidth += bitmapWidth;
                medalBitmaps.add(bitmap);
            }
        }
        // If every load failed there is nothing to draw, and the caller gets null just as for an
        // empty list.
        if (medalBitmaps.isEmpty()) {
            return null;
        }

        // The first bitmap's height sets the canvas height, and every medal is drawn top-aligned
        // within it.
        int bitmapMaxHeight = medalBitmaps.get(0).getHeight();
        // The gap is 10% of that height, truncated; for example, a height of 40 px gives a 4 px
        // gap.
        int padding = (int) (0.1 * bitmapMaxHeight);

        // Gaps go only between medals; for example, three medals 40 px wide at 40 px high give 120
        // + 2 × 4 = 128 px.
        int totalBitmapWidth = sumWidth + (medalBitmaps.size() - 1) * padding;
        Bitmap metalBitmap = Bitmap.createBitmap(
                totalBitmapWidth,
                bitmapMaxHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(metalBitmap);

        int destX = 0;
        // Medals are drawn left to right, each starting one width plus one gap after the previous.
        for (Bitmap bmp : medalBitmaps) {
            canvas.drawBitmap(bmp, destX, 0, null);
            destX += bmp.getWidth() + padding;
        }

        // The scale keeps the aspect ratio; for example, a requested height of 20 on a 40 px strip
        // gives ratio 0.5 and a target width of 64.
        float ratio = (float) height / bitmapMaxHeight;
        int targetWidth = (int) (totalBitmapWidth * ratio);
        return BitmapUtil.resampleBitmap(metalBitmap, targetWidth, height);
    }


    /**
     * The medals are composed off the main thread, and the finished bitmap is set on the view on
     * the main thread.
     */
    public static void loadMetals(List<UserAvatarMedal> medals, final int size, final ImageView imageView) {
        // Clearing first means the view shows nothing, rather than earlier medals, while the new
        // strip loads.
        imageView.setImageDrawable(null);
        // A previous load stored in the tag is cancelled, so its late result cannot overwrite this
        // call's image.
        if (imageView.getTag() != null
                && imageView.getTag() instanceof Subscription) {
            Subscription subscription = (Subscription) imageView.getTag();
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        // subscribeOn puts the blocking Glide fetches on the IO pool, and observeOn moves delivery
        // back to the UI thread.
        Subscription subscription = Observable.just(medals)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<List<UserAvatarMedal>, Observable<Bitmap>>() {
                            @Override
                            public Observable<Bitmap> call(List<UserAvatarMedal> obj) {
                                // getUserMetalsSync may return null when no medal loaded, and that
                                // null is emitted as the value.
                                return Observable.just(getUserMetalsSync(imageView.getContext(), obj, size));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                // A null result leaves the view cleared by the earlier
                                // setImageDrawable(null).
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
        // The view's tag now holds this subscription, so any other use of the same tag would
        // interfere with the cancellation above.
        imageView.setTag(subscription);
    }

    /**
     * Levels outside 1 to 15 match no case and leave the text and background exactly as they were.
     */
    public static void setLevelBackground(TextView levelView, int level) {
        switch (level) {
            case 1:
                levelView.setText("Lv.1");
                levelView.setBackgroundResource(R.drawable.level_1_3);
                break;
            case 2:
                levelView.setBackgroundResource(R.drawable.level_1_3);
                levelView.setText("Lv.2");
                break;
            case 3:
                levelView.setBackgroundResource(R.drawable.level_1_3);
                levelView.setText("Lv.3");
                break;
            case 4:
                levelView.setBackgroundResource(R.drawable.level_4_6);
                levelView.setText("Lv.4");
                break;
            case 5:
                levelView.setBackgroundResource(R.drawable.level_4_6);
                levelView.setText("Lv.5");
                break;
            case 6:
                levelView.setBackgroundResource(R.drawable.level_4_6);
                levelView.setText("Lv.6");
                break;
            case 7:
                levelView.setBackgroundResource(R.drawable.level_7_9);
                levelView.setText("Lv.7");
                break;
            case 8:
                levelView.setBackgroundResource(R.drawable.level_7_9);
                levelView.setText("Lv.8");
                break;
            case 9:
                levelView.setBackgroundResource(R.drawable.level_7_9);
                levelView.setText("Lv.9");
                break;
            case 10:
                levelView.setBackgroundResource(R.drawable.level_10_12);
                levelView.setText("Lv.10");
                break;
            case 11:
                levelView.setBackgroundResource(R.drawable.level_10_12);
                levelView.setText("Lv.11");
                break;
            case 12:
                levelView.setBackgroundResource(R.drawable.level_10_12);
                levelView.setText("Lv.12");
                break;
            case 13:
                levelView.setBackgroundResource(R.drawable.level_13_15);
                levelView.setText("Lv.13");
                break;
            case 14:
                levelView.setBackgroundResource(R.drawable.level_13_15);
                levelView.setText("Lv.14");
                break;
            case 15:
                levelView.setBackgroundResource(R.drawable.level_13_15);
                levelView.setText("Lv.15");
                break;

        }
    }
}
