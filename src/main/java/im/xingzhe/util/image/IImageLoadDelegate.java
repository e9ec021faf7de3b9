/*
 * Contract for the backend that does the loading: each show method receives the context, the final
 * URL, the target view, and either a placeholder or an options set, plus a listener that may be
 * null. clearLoad drops the load bound to a view.
 */
package im.xingzhe.util.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface IImageLoadDelegate {

    void showImage(Context context, String url, ImageView imageView, int placeholder, ImageLoadListener loadListener);

    void showImageRound(Context context, String url, ImageView imageView, int roundingRadius, int placeholder, ImageLoadListener loadListener);

    void showImageCircle(Context context, String url, ImageView imageView, int placeholder, ImageLoadListener loadListener);

    void showImage(Context context, String url, ImageView imageView, ImageLoadOptions imageLoadOptions, ImageLoadListener loadListener);

    void clearLoad(Context context, View view);

}
