/*
 * Rounds the corners of a bitmap inside Glide's transformation pipeline and strokes a border along
 * the same rounded outline. transform hands the source to roundedCorners. roundedCorners first
 * makes sure it has an ARGB_8888 bitmap so the clipped corners can be transparent. It then paints
 * that bitmap through a BitmapShader into a pooled bitmap of the same size and draws the border on
 * top. The radius, border width and colour all feed equals, hashCode and updateDiskCacheKey, so
 * cached results differ whenever any of the three differ. Drawing runs under a static lock that is
 * a real ReentrantLock only on the listed device models at API level 22, and a no-op lock
 * everywhere else.
 */
package im.xingzhe.util.image.bitmaptransformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Glide transformation that clips the bitmap to a rounded rectangle and strokes a border along the
 * same outline. equals, hashCode and the disk cache key depend on roundingRadius, border width
 * and border colour.
 */
public class RoundedCornersWithBorder extends BitmapTransformation {

    /**
     * The output keeps the source bitmap's size because outWidth and outHeight are not consulted,
     * and the radius used is the one given at construction.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersWithBorder) {
            RoundedCornersWithBorder other = (RoundedCornersWithBorder) o;
            // Float.compare treats two widths as equal only when their bit patterns agree, so NaN
            // equals NaN while 0.0 and -0.0 differ.
            return roundingRadius == other.roundingRadius
                    && Float.compare(mBorderWidth, other.mBorderWidth) == 0
                    && mBorderColor == other.mBorderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded into the next, with the fixed constant as the outermost term; a
        // field added to equals must also be added here and to updateDiskCacheKey.
        return Util.hashCode(-54650651,
                Util.hashCode(roundingRadius, Util.hashCode(mBorderWidth, Util.hashCode(mBorderColor))));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // The key is the class ID bytes, then the radius as 4 big-endian bytes (ByteBuffer's
        // default order), then 8 bytes of border width and colour.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array();
        messageDigest.update(radiusData);

        // The border width and colour follow, so different borders get different keys.
        byte[] borderData = ByteBuffer.allocate(8).putFloat(mBorderWidth).putInt(mBorderColor).array();
        messageDigest.update(borderData);
    }


    private static final String ID = "im.xingzhe.util.image.bitmaptransformation.RoundedCornersWithBorder";
    /**
     * Encoded once with Glide's CHARSET and written first into every disk cache key, so keys from
     * this transformation never collide with another transformation's.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int roundingRadius;
    private float mBorderWidth;
    private int mBorderColor;

    /**
     * The int border width is stored as a float because it is used as a stroke width and halved
     * for the insets; the Context is not kept.
     */
    public RoundedCornersWithBorder(Context context, int borderWidth, int borderColor, int roundingRadius) {
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
        this.roundingRadius = roundingRadius;
    }

    public Bitmap roundedCorners(
            @NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int roundingRadius) {
        // A radius of 0 or less throws IllegalArgumentException before any pooled bitmap is taken.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");

        // toTransform is either inBitmap itself or a temporary ARGB_8888 copy from the pool, and
        // the check near the end tells the two apart.
        Bitmap toTransform = getAlphaSafeBitmap(pool, inBitmap);
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        // A reused pooled bitmap may carry a no-alpha flag, which would make the cleared corners
        // draw opaque.
        result.setHasAlpha(true);

        BitmapShader shader =
                new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Paint paintBorder = new Paint();
        paintBorder.setDither(true);
        paintBorder.setAntiAlias(true);      //增加抗锯齿算法

        // A colour of 0 or a width of 0 leaves the matching Paint default in place instead of
        // setting it.
        if (mBorderColor != 0) {
            paintBorder.setColor(mBorderColor);
        }
        if (mBorderWidth != 0) {
            paintBorder.setStrokeWidth(mBorderWidth);
            paintBorder.setStyle(Paint.Style.STROKE);
        }

        // The stroke is centred on the path, so insetting by half the width keeps it inside the
        // bitmap. For a 100x80 bitmap with width 4, the rect is (2, 2, 98, 78) and the left stroke
        // covers x 0 to 4. The image is clipped to the same rect, so the border's inner half
        // overlaps the image.
        RectF rectF = new RectF(mBorderWidth / 2, mBorderWidth / 2, result.getWidth() - mBorderWidth / 2, result.getHeight() - mBorderWidth / 2);
        // The same static instance is locked and unlocked; it is chosen once, at class load.
        Lock lock = BITMAP_DRAWABLE_LOCK;
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            // Draw a transparent initial background in case result was reused.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The shader paints image pixels at their own coordinates, so only the part inside the
            // rounded rect shows.
            canvas.drawRoundRect(rectF, roundingRadius, roundingRadius, paint);

            //画边框
            canvas.drawRoundRect(rectF, roundingRadius, roundingRadius, paintBorder);
            // Detaching the canvas from result before unlocking keeps every draw into it inside
            // the lock.
            clear(canvas);
        } finally {
            BITMAP_DRAWABLE_LOCK.unlock();
        }

        // Only the temporary ARGB copy goes back to the pool; inBitmap stays with the caller.
        if (!toTransform.equals(inBitmap)) {
            pool.put(toTransform);
        }
        return result;
    }

    /**
     * Returns the input untouched when it is already ARGB_8888. Any other config, including a null
     * one, is redrawn at full size into a pooled ARGB_8888 bitmap.
     */
    private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool,
                                             @NonNull Bitmap maybeAlphaSafe) {
        if (Bitmap.Config.ARGB_8888.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }
        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0 /*left*/, 0 /*top*/, null /*paint*/);
        return argbBitmap;
    }

    private static final List<String> MODELS_REQUIRING_BITMAP_LOCK =
            Arrays.asList("XT1085", "XT1092", "XT1093", "XT1094", "XT1095", "XT1096", "XT1097", "XT1098");

    /**
     * The real lock is used only when Build.MODEL is one of the listed strings and the SDK level
     * is exactly LOLLIPOP_MR1; otherwise drawing runs without locking.
     */
    private static final Lock BITMAP_DRAWABLE_LOCK =
            MODELS_REQUIRING_BITMAP_LOCK.contains(Build.MODEL)
                    && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 ? new ReentrantLock() : new NoLock();

    /**
     * This lock never blocks: lock and unlock do nothing and both tryLock forms succeed at once,
     * so the try/finally in roundedCorners costs nothing. newCondition throws because there is
     * nothing to wait on.
     */
    private static final class NoLock implements Lock {

        NoLock() {
        }

        @Override
        public void lock() {
            // do nothing
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            // do nothing
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
            // do nothing
        }

        @Override
        @NonNull
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }


    /**
     * Setting a null bitmap releases the canvas's hold on the result bitmap.
     */
    private static void clear(@NonNull Canvas canvas) {
        canvas.setBitmap(null);
    }
}
