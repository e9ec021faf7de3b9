/*
 * Loads two bundled typefaces once, off the main thread, and hands them to views through
 * callbacks. Once loading is done, applyFont applies the font at once. Before that, it queues a
 * callback that holds only a weak reference to the view, then calls init, and only the first init
 * call starts the load. When the load finishes or fails, onFontsLoaded runs on the main thread: it
 * stores the typefaces, sets loaded and drains the queue.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

public class FontsManager {

    public static final int FONT_TYPE_DIGITAL = 1;
    public static final int FONT_TYPE_BANNER = 2;

    private static volatile FontsManager instance;

    private boolean loaded = false;
    private boolean initStarted = false;

    /**
     * Callbacks waiting for the fonts; applyFont fills it while loaded is false, and onFontsLoaded
     * empties it.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    private Typeface digitalTypeface;
    private Typeface bannerTypeface;

    @MainThread
    private void onFontsLoaded(Typeface digital, Typeface banner) {
        digitalTypeface = digital;
        bannerTypeface = banner;
        loaded = true;

        // Snapshot and clear before running, so the list is already empty while the callbacks
        // execute.
        ArrayList<Runnable> pending = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : pending) {
            action.run();
        }
    }

    private FontsManager() {
    }

    public static FontsManager getInstance() {
        if (instance == null) {
            synchronized (FontsManager.class) {
                if (instance == null) {
                    instance = new FontsManager();
                }
            }
        }
        return instance;
    }

    @MainThread
    public <T extends View> void applyFont(T view, int fontType, Action2<T, Typeface> applyFont) {
        if (loaded) {
            applyFont.call(view, getFont(fontType));
            return;
        }
        // A weak reference lets a view queued before loading be collected; if it is gone when the
        // fonts arrive, its callback does nothing.
        final WeakReference<T> viewRef = new WeakReference<>(view);
        pendingActions.add(() -> {
            T target = viewRef.get();
            if (target != null) {
                applyFont.call(target, getFont(fontType));
            }
        });
        init(view.getContext());
    }

    public Typeface getFont(int type) {
        switch (type) {
            case FONT_TYPE_DIGITAL:
                return digitalTypeface;
            case FONT_TYPE_BANNER:
                return bannerTypeface;
            // Any other type yields null, as does any type asked for before loading finishes,
            // since the fields are still unset.
            default:
                break;
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @MainThread
    public void init(Context context) {
        // initStarted is never reset, so only the first call loads; later calls return here, even
        // after a failed load.
        if (initStarted) {
            return;
        }
        initStarted = true;
        // The background callable captures the application context rather than the caller's
        // context.
        Context appContext = context.getApplicationContext();
        // Both assets are read on the io scheduler; the array keeps digital at index 0 and banner
        // at index 1, matching the onFontsLoaded arguments.
        Observable.fromCallable(() -> new Typeface[]{
                Typeface.createFromAsset(appContext.getAssets(),
                        "fonts/AkzidenzGrotConBQ_Bold.otf"),
                Typeface.createFromAsset(appContext.getAssets(),
                        "fonts/Futura_LT_Condensed_Extra_Bold.ttf")
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(typefaces -> onFontsLoaded(typefaces[0], typefaces[1]),
                        throwable -> {
                            // On failure both slots get Typeface.DEFAULT, so loaded still becomes
                            // true and queued callbacks still run.
                            Log.e("FontsManager", "Unable to load bundled fonts", throwable);
                            Typeface fallback = Typeface.DEFAULT;
                            onFontsLoaded(fallback, fallback);
                        });
    }
}
