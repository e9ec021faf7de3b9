/*
 * Creates Snackbars that sit above the bottom navigation bar when that bar exists in the same view
 * hierarchy and is shown, and otherwise behave like a plain Snackbar.make.
 */
package im.xingzhe.util.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import im.xingzhe.R;

/**
 * A Snackbar helper with R.id.bottom_navigation_bar placed to show.
 */
public final class DockSnackbar {

    private DockSnackbar() {
    }

    public static Snackbar make(@NonNull View view, @NonNull CharSequence text,
                                        @Snackbar.Duration int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        View bottomNavBar = view.getRootView().findViewById(R.id.bottom_navigation_bar);
        // isShown also requires every ancestor to be visible, so a bar inside a hidden container
        // is not used as the anchor.
        if (bottomNavBar != null && bottomNavBar.isShown()) {
            snackbar.setAnchorView(bottomNavBar);
        }
        return snackbar;
    }

    public static Snackbar make(@NonNull View view, @StringRes int resId,
                                        @Snackbar.Duration int duration) {
        // getText keeps any styling in the string resource, which getString would drop.
        return make(view, view.getResources().getText(resId), duration);
    }
}
