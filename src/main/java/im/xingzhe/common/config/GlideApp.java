package im.xingzhe.common.config;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide. Glide's annotation processor would generate it from the app's
 * module; no processor runs in this build, so it hands out Glide's own request managers, which
 * take the same load, placeholder, error, transform and listener calls.
 */
public final class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    private GlideApp() {
    }
}
