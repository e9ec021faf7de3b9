package im.xingzhe.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar: content drawn under it, its colour, the colour of its icons, and room for it
 * at the top of a view.
 */
public class StatusBarUtil {

    /** Shade laid over the status bar so that light icons stay readable on a light map. */
    private static final int SHADOW_COLOR = 0x33000000;

    private static final String TRANSLUCENT_VIEW_TAG = "status_bar_view";

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under the status bar, which takes the given colour.
     */
    public static void immersive(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar icons (for a light background) or light ones; false where the system
     * cannot change them.
     */
    public static boolean darkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * Shades the status bar, or clears the shade.
     */
    public static void shadowStatusBar(Context context, boolean shadow) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(shadow ? SHADOW_COLOR : Color.TRANSPARENT);
        }
    }

    /**
     * Adds the status bar's height to the view's top padding, and to its height when that is
     * fixed, so its content sits below the bar.
     */
    public static void setPaddingSmart(Context context, View view) {
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Puts a bar of the status bar's height and the given colour at the top of the container,
     * or recolours the one already there.
     */
    public static void setTranslucentView(ViewGroup container, int color) {
        View bar = container.findViewWithTag(TRANSLUCENT_VIEW_TAG);
        if (bar == null) {
            bar = new View(container.getContext());
            bar.setTag(TRANSLUCENT_VIEW_TAG);
            container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(container.getContext())));
        }
        bar.setBackgroundColor(color);
    }
}
