package im.xingzhe.util.image;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

/**
 * 统一的图片加载接口 统一adapter等其他地方的图片加载使用方式
 */
public interface ImageLoader2 {
    /**
     * 加载图片 并在加载成功或失败时回调ImageLoadListener
     *
     * @param imageView 要支持的ImageView
     * @param listener  图片加载回调
     */
    void show(@NotNull ImageView imageView, ImageLoadListener listener);


    /**
     * 在有自定义参数的情况下加载图片 会对ImageOptions的具体的设置项目进行判断
     *
     * @param imageView    要显示图片的imageview
     * @param options      图片的设置选项
     * @param loadListener 添加图片加载的回调监听，以满足更多的图片加载的场景需求
     */
    void showWithOption(@NotNull ImageView imageView, ImageOptions options, ImageLoadListener loadListener);


    /**
     * 加载不带自定义图片数据的加载
     *
     * @param imageView 显示图片的imageview
     */
    void show(@NotNull ImageView imageView);

    /**
     * 在有自定义参数的情况下加载图片 会对ImageOptions的具体的设置项目进行判断
     *
     * @param imageView 显示图片的imageview
     * @param options   图片的设置选项
     */
    void showWithOption(@NotNull ImageView imageView, ImageOptions options);
}
