/*
 * Holds the settings for an options-driven image load: placeholder, error and fallback drawables,
 * memory-cache skipping, a transform choice and a disk-cache strategy. Values are collected on the
 * nested ImageOptionsBuilder and copied into a new ImageOptions by build(). The outer class
 * exposes only getters, which GlideImageEngine reads to fill Glide RequestOptions. Int codes name
 * Glide's cache strategies and scale types, so callers pick them by number.
 */
package im.xingzhe.util.image;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.bumptech.glide.load.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片加载选项
 */
public class ImageOptions {

    //----------------------------------------------------------------------------------------
    //----------- CacheStrategy Type ------------------------------------------------------------
    //----------------------------------------------------------------------------------------
    public static final int ALL = 1;
    public static final int NONE = 2;
    public static final int DATA = 3;
    public static final int RESOURCE = 4;
    public static final int AUTOMATIC = 5;

    /**
     * This is a lint-only check with SOURCE retention: it flags literals outside 1..5 at compile
     * time, but nothing is checked at run time. The builder's default of 0 lies outside the set
     * and means no strategy was chosen.
     */
    @IntDef({ALL, NONE, DATA, RESOURCE, AUTOMATIC})
    @Retention(RetentionPolicy.SOURCE)
    private @interface CacheStrategyDef {
    }


    //----------------------------------------------------------------------------------------
    //----------- ImageView ScaleType Type ------------------------------------------------------------
    //----------------------------------------------------------------------------------------
    public static final int FIT_CENTER = 1;
    public static final int CENTER_INSIDE = 2;
    public static final int CENTER_CROP = 3;
    public static final int CIRCLE_CROP = 4;

    /**
     * These values overlap the cache codes, since both sets start at 1, because they go in
     * separate fields. The unset default of 0 again falls outside the set and selects no
     * transform.
     */
    @IntDef({FIT_CENTER, CENTER_INSIDE, CENTER_CROP, CIRCLE_CROP})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ScaleTypeDef {
    }


    /**
     * Drawable ids are copied from the builder, where -1 means not set; GlideImageEngine skips any
     * of the three ids that equals -1.
     */
    private int placeholderId;

    private int errorId;

    private int fallbackId;

    private boolean skipMemoryCache;

    /**
     * When the engine builds the request, this single transformation takes precedence over
     * transformations, and transformations takes precedence over transformType.
     */
    private Transformation<Bitmap> transformation;

    private Transformation[] transformations;

    @CacheStrategyDef
    private int diskCacheStrategyType;

    @ScaleTypeDef
    private int transformType;


    public int getDiskCacheStrategyType() {
        return diskCacheStrategyType;
    }

    /**
     *  构造对应的builder对象来给类使用
     */
    public static ImageOptionsBuilder builder() {
        // Each call returns a fresh builder with all three image ids at -1 and no transform set.
        return new ImageOptionsBuilder();
    }

    public static class ImageOptionsBuilder {

        public ImageOptionsBuilder() {
        }

        /**
         * Starts at -1, so build() yields not-set unless errorOf is called; the same holds for the
         * two ids below.
         */
        @DrawableRes
        private int errorId = -1;

        @DrawableRes
        private int placeholderId = -1;

        @DrawableRes
        private int fallbackId = -1;

        private boolean skipMemoryCache;

        private Transformation transformation = null;

        private Transformation[] transformations = null;

        @CacheStrategyDef
        private int diskCacheStrategyType;

        @ScaleTypeDef
        private int transformType;


        /**
         * Copies every field into a new ImageOptions, so the builder can be changed and built
         * again without altering options already built. The transformations array is copied by
         * reference.
         */
        public ImageOptions build() {
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.placeholderId = placeholderId;
            imageOptions.errorId = errorId;
            imageOptions.fallbackId = fallbackId;
            imageOptions.skipMemoryCache = skipMemoryCache;
            imageOptions.transformType = transformType;
            imageOptions.transformation = transformation;
            imageOptions.transformations = transformations;
            imageOptions.diskCacheStrategyType = diskCacheStrategyType;
            return imageOptions;
        }

        /**
         * 设置磁盘的缓存策略
         */
        public ImageOptionsBuilder diskCacheStrategyType(@CacheStrategyDef int diskCacheStrategyType) {
            this.diskCacheStrategyType = diskCacheStrategyType;
            return this;
        }

        /**
         * 设置在出错的情况时需要加载的图片
         * @param drawableResId 对应需要加载的drawable的ID号
         */
        public ImageOptionsBuilder errorOf(@DrawableRes int drawableResId) {
            this.errorId = drawableResId;
            return this;
        }

        /**
         * 设置在没有相关资源的情况下对应的fallback图片
         *
         * @param fallbackResId 对应的降级需要加载的图片
         */
        public ImageOptionsBuilder fallbackOf(@DrawableRes int fallbackResId) {
            this.fallbackId = fallbackResId;
            return this;
        }

        /**
         * 设置在请求过程中的占用图片
         * @param placeholderId 对应占用的图片资源
         */
        public ImageOptionsBuilder placeholderOf(@DrawableRes int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        /**
         * 设置是否跳过memory cache
         */
        public ImageOptionsBuilder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        /**
         * 设置ImageTransformation 对应在矩阵变换中需要
         * @param transform 一个具体的ImageTransformation
         */
        public ImageOptionsBuilder transform(Transformation transform) {
            // The raw Transformation stored here is assigned unchecked to the
            // Transformation<Bitmap> field in build().
            this.transformation = transform;
            return this;
        }

        /**
         * 设置具体的transformation的类型CENTER_CROP 等
         */
        public ImageOptionsBuilder transformType(@ScaleTypeDef int transformType) {
            this.transformType = transformType;
            return this;
        }


        /**
         * 设置ImageTransformation 对应在矩阵变换中需要
         */
        public ImageOptionsBuilder transforms(Transformation<Bitmap>... transforms) {
            // Keeps the varargs array itself. An empty call leaves a non-null empty array, which
            // in the engine still keeps transformType from being used.
            this.transformations = transforms;
            return this;
        }

    }

    public int getErrorId() {
        return errorId;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getTransformType() {
        return transformType;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public Transformation[] getTransformations() {
        return transformations;
    }


    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

}
