/*
 * Collects static UI helpers for screen metrics, activity launches and a small "like" effect.
 * getNavigationBarHeight reads a system dimension chosen by tablet status and orientation. It
 * returns that size only when hasNavBar says a bar exists or the caller forces it. The
 * jumpActivity overloads start an activity with a shared-element scene transition when views are
 * supplied, and start it plainly otherwise. The viewPhotos overloads build PhotoViewerActivity
 * intents and launch them through jumpActivity. showLikeBubbleAnimation shows a bubble popup over
 * a view for 100 ms while the view plays a shrink animation.
 */
package im.xingzhe.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;

public class ViewerUtils {

    /**
     * The dimension is looked up by name in the "android" package: tablets in landscape use
     * navigation_bar_height_landscape, and other devices in landscape use navigation_bar_width. An
     * identifier of 0 means the name was not found, and 0 is returned.
     */
    public static int getNavigationBarHeight(Context context, boolean force) {
        Resources resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;
        int resourceId;
        if (isTablet(context)) {
            resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "navigation_bar_height" :
                    "navigation_bar_height_landscape", "dimen", "android");
        } else {
            resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "navigation_bar_height" :
                    "navigation_bar_width", "dimen", "android");
        }
        if (resourceId > 0) {
            // force skips the hasNavBar check, returning the system size even when no bar is
            // detected.
            if (force || hasNavBar(context)) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static boolean hasNavBar(Context context) {
        // Emulator builds, whose fingerprint begins with "generic", always count as having a
        // navigation bar.
        if (Build.FINGERPRINT.startsWith("generic")) {
            return true;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // hasHomeKey is true only when the device reports neither a permanent menu key nor a
            // back key.
            boolean hasHomeKey = !hasMenuKey && !hasBackKey;


            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // The system flag config_showNavigationBar, when it exists and is true, is enough on
            // its own; otherwise the missing-keys test decides.
            return (id > 0 && resources.getBoolean(id)) || hasHomeKey;
        }
    }

    public static boolean isInLayout(View view) {
        boolean floatable = false;

        // View.isInLayout() is true only while a layout pass is running for this view's hierarchy.
        if (view.isInLayout()) {
            floatable = true;
        }
        return floatable;
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen-size buckets count as tablets, since the size constants are
        // numbered in increasing order.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void jumpActivity(Intent intent, Activity mActivity, View view,String transitionName) {
        // With a view, that view becomes the shared element under transitionName; a null view
        // gives a plain start with no transition.
        if (view != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                    view, transitionName);
            mActivity.startActivity(intent, options.toBundle());
        } else {
            mActivity.startActivity(intent);
        }
    }

    public static void showLikeBubbleAnimation(View targetView){
        if (targetView == null) {
            return;
        }

        // The bubble is measured with no size limit so that its natural size is known before it is
        // shown.
        ImageView bubble = new ImageView(targetView.getContext());
        bubble.setImageResource(R.drawable.ic_like_bubble);

        bubble.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // These offsets centre the bubble over the target; for example, a 100 × 100 target with a
        // 40 × 40 bubble gives a left offset of 30 and an upward shift of 70. Since the drop-down
        // anchors at the target's bottom edge, the bubble ends up spanning 30 to 70 from the
        // target's top.
        int anchor2BubbleMarginLeft = (targetView.getWidth() - bubble.getMeasuredWidth()) / 2;
        int anchor2BubbleMarginTop = (targetView.getHeight() + bubble.getMeasuredHeight()) / 2;
        final PopupWindow popupWindow
                = new PopupWindow(bubble, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        // 设置动画
        popupWindow.setAnimationStyle(R.style.like_bubble_popup_anim);
        //加上点击外部可关闭布局
        popupWindow.setFocusable(true);
        // 显示PopupWindow, 设置要显示的位置

        popupWindow.showAsDropDown(targetView, anchor2BubbleMarginLeft, -anchor2BubbleMarginTop);
        // The popup is dismissed 100 ms after showing, through a message posted on the bubble
        // view.
        bubble.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 100);

        // The target's shrink animation starts at once and runs independently of the popup.
        Animation shrinkAnimation = AnimationUtils.loadAnimation(targetView.getContext(),
                R.anim.like_shrink_bubble_anim);
        targetView.startAnimation(shrinkAnimation);
    }






    /**
     * 浏览照片
     */
    public static void viewPhotos(Activity mActivity, View view, int position, String[] imgUrl) {
        // The viewer receives the tapped index and the whole URL array, and the transition name
        // "imageView" plus the index must match the name used on the viewer side for the shared
        // element to pair.
        Intent intent = new Intent(mActivity, PhotoViewerActivity.class);
        intent.putExtra("cur_index", position);
        intent.putExtra("photo_url_array", imgUrl);
        jumpActivity(intent, mActivity, view,"imageView" + position);


    }


    /**
     * Same choice as the two-argument form, but the activity is started for a result with
     * requestCode.
     */
    public static void jumpActivity(Intent intent, Activity mActivity, int requestCode, View view,String transitionName) {
        if (view != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                    view, transitionName);
            mActivity.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            mActivity.startActivityForResult(intent, requestCode);

        }
    }
    public static void jumpActivity(Intent intent, Activity mActivity, View[] views, String[] strings) {
        if (views != null) {

            // Each view is paired with the string at the same index, so strings must be at least
            // as long as views or the loop throws ArrayIndexOutOfBoundsException.
            Pair[] pairs = new Pair[views.length];
            for (int i = 0; i < views.length; i++) {
                pairs[i] = new Pair(views[i], strings[i]);
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                        pairs);
            mActivity.startActivity(intent, options.toBundle());
        } else {
            // Only a null views array falls back to a plain start; an empty array still builds a
            // transition with no shared elements.
            mActivity.startActivity(intent);
        }
    }

    public static void viewPhotos(Activity mActivity, View view, String imgUrl) {
        // A single URL goes under "photo_url" with the fixed transition name "imageView", unlike
        // the indexed names used by the array overload.
        Intent intent = new Intent(mActivity, PhotoViewerActivity.class);
        intent.putExtra("photo_url", imgUrl);
        jumpActivity(intent, mActivity, view,"imageView" );
    }
}
