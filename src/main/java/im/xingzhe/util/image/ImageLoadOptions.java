/*
 * Holds per-request image settings that the Glide delegate turns into RequestOptions: drawable ids
 * for placeholder, error and fallback, memory-cache skipping, a transformation choice, and a
 * disk-cache strategy code. It has no setters; its nested builder fills a new instance at build
 * time. Transform codes 1 to 4 and disk strategy codes 1 to 5 start at 1, so a value of 0 means
 * nothing was chosen. An instance made with the implicit constructor has drawable ids of 0, not
 * the builder's -1.
 */
package im.xingzhe.util.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoadOptions {

    private int errorId;
    private int placeholderId;
    private int fallbackId;
    private boolean skipMemoryCache;
    /**
     * One of the four transform codes. Used by the delegate only when both transformation fields
     * are null.
     */
    private int transformType;
    /**
     * Takes precedence over transformations and transformType in the delegate.
     */
    private Transformation<Bitmap> transformation;
    private Transformation[] transformations;
    /**
     * One of the five disk strategy codes; 0 leaves Glide's default in place.
     */
    private int diskCacheStrategyType;

    public static final int FIT_CENTER = 1;// 等比缩放，图片完整显示在ImageView内
    public static final int CENTER_INSIDE = 2;// 把图片居中显示在ImageView,整个图片显示,没有充满ImageView的都居中显示
    public static final int CENTER_CROP = 3;// 等比缩放充满ImageView，超出部分裁剪
    public static final int CIRCLE_CROP = 4;// 环形裁剪

    @Retention(RetentionPolicy.SOURCE)
    private @interface TransformType{}

    public static final int ALL = 1;  // 原始图片以及缩小的图片都会存入磁盘缓存中
    public static final int NONE = 2; // 原始图片以及缩小的图片都不会存入磁盘缓存中
    public static final int DATA = 3; // 只有原始图片会存入磁盘缓存中
    public static final int RESOURCE = 4; // 只有压缩过的（缩小）的图片会存入磁盘缓存
    public static final int AUTOMATIC = 5; // 让Glide根据图片资源智能地选择使用哪一种缓存策略

    @Retention(RetentionPolicy.SOURCE)
    private @interface DiskCacheStrategyType{}

    public static RequestOptionsBuild builder() {
        return new RequestOptionsBuild();
    }

    public int getErrorId() {
        return errorId;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getTransformType() {
        return transformType;
    }

    public Transformation[] getTransformations() {
        return transformations;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public int getDiskCacheStrategyType() {
        return diskCacheStrategyType;
    }

    /**
     * Collects settings through chained setters. The constructor marks the three drawable ids as
     * -1, meaning unset, while the int codes and skipMemoryCache start at 0 and false.
     */
    public static class RequestOptionsBuild {

        private int errorId;
        private int placeholderId;
        private int fallbackId;
        private boolean skipMemoryCache;
        private @TransformType int transformType;
        private Transformation transformation;
        private Transformation[] transformations;
        private @DiskCacheStrategyType int diskCacheStrategyType;

        public RequestOptionsBuild() {
            errorId = -1;
            placeholderId = -1;
            fallbackId = -1;
            transformation = null;
            transformations = null;
        }

        public RequestOptionsBuild placeholderOf(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public RequestOptionsBuild errorOf(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public RequestOptionsBuild fallbackOf(int fallbackId) {
            this.fallbackId = fallbackId;
            return this;
        }

        public RequestOptionsBuild skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public RequestOptionsBuild transformType(@ImageLoadOptions.TransformType int transformType) {
            this.transformType = transformType;
            return this;
        }

        /**
         * If both transform and transforms are set, both are kept, but the delegate uses only this
         * single one.
         */
        public RequestOptionsBuild transform(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public RequestOptionsBuild transforms(Transformation<Bitmap>... transformations) {
            this.transformations = transformations;
            return this;
        }

        public RequestOptionsBuild diskCacheStrategyType(@ImageLoadOptions.DiskCacheStrategyType int diskCacheStrategyType) {
            this.diskCacheStrategyType = diskCacheStrategyType;
            return this;
        }

        /**
         * Copies each field into a new options object. The builder stays usable, and later setter
         * calls do not change objects already built.
         */
        public ImageLoadOptions build() {
            ImageLoadOptions options = new ImageLoadOptions();
            options.placeholderId = this.placeholderId;
            options.errorId = this.errorId;
            options.fallbackId = this.fallbackId;
            options.skipMemoryCache = this.skipMemoryCache;
            options.transformType = this.transformType;
            options.transformation = this.transformation;
            options.transformations = this.transformations;
            options.diskCacheStrategyType = this.diskCacheStrategyType;
            return options;
        }

    }

}
