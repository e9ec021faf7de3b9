/*
 * Shows images loaded by Universal Image Loader, either directly or with a flip around the
 * vertical axis. When animation is enabled, display starts a Rotate3DAnimation on the wrapped view
 * that turns it from 0 to 180 degrees and swaps in the new bitmap once it passes halfway. When
 * disabled, which is the default, the bitmap is set at once. The enable flag is read on every
 * display call, so it can be switched between images.
 */
package im.xingzhe.util.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FlipBitmapDisplayer implements BitmapDisplayer {

    private static final String TAG = "FlipBitmapDisplayer";

    private final int durationMillis;
    /**
     * False until enableAnimation(true) is called, so images appear without animation by default.
     */
    private boolean enable;

    public FlipBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    /**
     * Any running animation is cleared first, and the interpolator is linear so the bitmap swap
     * lands at exactly half the duration.
     */
    private void animate(final ImageAware imageView, final Bitmap bitmap, int durationMillis) {
        if (enable) {
            Animation animation = new Rotate3DAnimation(bitmap, imageView);
            imageView.getWrappedView().clearAnimation();
            animation.setDuration(durationMillis);
            animation.setInterpolator(new LinearInterpolator());
            imageView.getWrappedView().startAnimation(animation);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        animate(imageAware, bitmap, durationMillis);
    }

    public void enableAnimation(boolean enable) {
        this.enable = enable;
    }

    /**
     * One instance per displayed bitmap; it holds the bitmap and target so it can swap the image
     * mid-flip.
     */
    private class Rotate3DAnimation extends Animation {
        private Camera mCamera;

        private float mCenterX;
        private float mCenterY;

        private boolean hasChanged;

        private Bitmap bitmap;
        private ImageAware imageAware;

        private Rotate3DAnimation(Bitmap bitmap, ImageAware imageAware) {
            this.bitmap = bitmap;
            this.imageAware = imageAware;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // Integer division happens before conversion to float, so a width of 101 gives a
            // center of 50, not 50.5.
            mCenterX = width / 2;
            mCenterY = height / 2;
            // Reset on each initialize so a restarted animation swaps the bitmap again.
            hasChanged = false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The angle grows linearly with time: 0.25 gives 45 degrees, 0.75 gives 135.
            final float degrees = interpolatedTime * 180.0f;
            final Matrix matrix = t.getMatrix();

            // Past the halfway point the view's back faces the viewer, so the new bitmap is set
            // only once there, guarded by hasChanged.
            final boolean scale = interpolatedTime > 0.5;
            if (scale && !hasChanged) {
                hasChanged = true;
                imageAware.setImageBitmap(this.bitmap);
                imageAware.getWrappedView().invalidate();
            }

            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();

            // Beyond 90 degrees the rotation shows the view mirrored; flipping x back makes the
            // new image read the right way round.
            if (scale) {
                matrix.preScale(-1, 1);
            }

            // Moving the origin to the center before the camera matrix and back after makes the
            // rotation turn about the view's center instead of its top-left corner.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
