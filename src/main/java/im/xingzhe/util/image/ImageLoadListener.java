package im.xingzhe.util.image;

import android.view.View;

/**
 * 图片加载监听回调的复合接口
 */
public interface ImageLoadListener {
    /**
     * 加载图片失败
     */
    void onLoadingFailed(String imageUrl, View view);

    /**
     * 加载图片成功
     */
    void onLoadingComplete(String imageUrl, View view);
}
