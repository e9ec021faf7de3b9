package im.xingzhe.util.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片加载引擎
 */
public interface ImageEngine {
    /**
     * 加载图片
     *
     * @param context     加载图片的Context
     * @param imageUrl    图片地址
     * @param imageView   显示图片的ImageView
     * @param placeHolder 优选占位图
     * @param listener    图片加载监听
     */
    void showImage(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener listener);

    /**
     * 以Circle方式加载图片
     *
     * @param context     加载图片的Context
     * @param imageUrl    图片地址
     * @param imageView   显示图片的ImageView
     * @param placeHolder 优选占位图
     * @param listener    图片加载监听
     */
    void showImageCircle(Context context, String imageUrl, ImageView imageView, int placeHolder, ImageLoadListener listener);

    /**
     * 加图角图片
     *
     * @param context     加载图片的Context
     * @param imageUrl    图片地址
     * @param imageView   显示图片的ImageView
     * @param roundPx     圆角大小
     * @param placeHolder 优选占位图
     * @param listener    图片加载监听
     */
    void showImageRound(Context context, String imageUrl, ImageView imageView, int roundPx, int placeHolder, ImageLoadListener listener);

    /**
     * 详细参数的配置加载图片
     *
     * @param context     加载图片的Context
     * @param imageUrl    图片地址
     * @param imageView   显示图片的ImageView
     * @param options     图片加载选项项
     * @param listener    图片加载监听
     */
    void showImage(Context context, String imageUrl, ImageView imageView, ImageOptions options, ImageLoadListener listener);

    /**
     * 停止加载图片
     */
    void clearLoad(Context context, View imageView);
}
