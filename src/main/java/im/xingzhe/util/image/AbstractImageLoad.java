/*
 * Contract for showing a prepared image in an ImageView, either with defaults or with an options
 * set, optionally reporting the result to a listener.
 */
package im.xingzhe.util.image;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public interface AbstractImageLoad {

    void show(@NotNull ImageView imageView);

    void show(@NotNull ImageView imageView, ImageLoadListener loadListener);

    void showWithOption(@NotNull ImageView imageView, ImageLoadOptions imageLoadOptions);

    void showWithOption(@NotNull ImageView imageView, ImageLoadOptions imageLoadOptions, ImageLoadListener loadListener);

}
