/*
 * Static helpers that decide whether a guide should appear, and show it. Each guide class's state
 * is a boolean preference keyed by "guide_" plus the class name. The value defaults to true and
 * finish sets it to false. showGuideIfNeed reads that same key before adding a guide fragment. The
 * two other show methods instead set up a DeviceGuideHelper with a target view, an overlay alpha
 * and a layout component, then show it at once without checking any preference.
 */
package im.xingzhe.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import im.xingzhe.guide.device.DeviceGuideHelper;
import im.xingzhe.guide.device.HomeGuideStyle;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.DensityUtils;

public class GuideHelper {
    
    public static void finish(Class<?> viewClz) {
        String key = getKey(viewClz);
        AppPreferences.getInstance().setValue(key, Boolean.FALSE);
    }

    /**
     * For example, a class named a.b.Tip gives the key "guide_a.b.Tip". Because getName is used,
     * renaming or moving the class gives a fresh key with the default true.
     */
    public static String getKey(@NonNull Class<?> viewClz) {
        return "guide_" + viewClz.getName();
    }

    /**
     * 是否需要显示更多引导
     */
    public static boolean isNeedShowMoreGuide(){
        // Uses its own fixed key, not getKey. It reads true until setNeedShowMoreGuide stores
        // false.
        return AppPreferences.getInstance().getBoolean("showWorkoutMoreGuide",true);
    }

    /**
     * 设置是否需要显示更多引导
     */
    public static void setNeedShowMoreGuide(boolean isShow){
        AppPreferences.getInstance().setValue("showWorkoutMoreGuide",isShow);
    }

    public static boolean shouldShowGuideView(Class<?> viewClz) {
        String key = getKey(viewClz);
        // Same key and default as showGuideIfNeed, so it stays true until finish is called for
        // this class.
        return AppPreferences.getInstance().getBoolean(key, true);
    }

    public static void showFGDeviceHomeGuide(Activity activity, View anchorView, DeviceGuideHelper.DeviceGuideCallback callback) {
        DeviceGuideHelper deviceGuideBuilder = new DeviceGuideHelper();
        // Unlike showLordeVioCreateGuide, this guide turns on auto-dismiss and sets a 2dp side
        // padding and a 5dp corner, converted to pixels.
        deviceGuideBuilder.setTargetView(anchorView)
                .setAlpha(150)
                .setAutoDismiss(true)
                .setOverlayTarget(false)
                .setHighTargetPaddingLeft(DensityUtils.dp2px(2.0F))
                .setHighTargetPaddingRight(DensityUtils.dp2px(2.0F))
                .setHighTargetCorner(DensityUtils.dp2px(5.0F))
                .setHighTargetGraphStyle(0);
        deviceGuideBuilder.setOnVisibilityChangedListener(callback);
        deviceGuideBuilder.addComponent(new HomeGuideStyle());
        deviceGuideBuilder.createGuide().show(activity);
    }

    public static void showGuideIfNeed(final AppCompatActivity activity,
                                       Class<? extends Fragment> guideViewClz,
                                       @IdRes final int container) {
        if (activity == null || guideViewClz == null)
            return;

        Fragment guideFragment = null;
        try {
            // The fragment class must have an accessible no-argument constructor. Reflection
            // failures are printed, and the method then returns without showing anything.
            guideFragment = guideViewClz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (guideFragment == null)
            return;

        String key = GuideHelper.getKey(guideViewClz);
        // AbstractGuideFragment.finishGuide writes this same key through getClass. Since
        // newInstance builds exactly guideViewClz, a dismissed guide is not added again.
        if (AppPreferences.getInstance().getBoolean(key, true)) {
            // Clears any existing child views of the container before the guide fragment is added
            // to it.
            if (activity.findViewById(container) instanceof ViewGroup) {
                ((ViewGroup) activity.findViewById(container)).removeAllViews();
            }
            try {
                // The fragment is tagged with its key. If commit throws IllegalStateException, for
                // example after state is saved, the error is printed and the guide is simply not
                // shown.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(container, guideFragment, key)
                        .commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLordeVioCreateGuide(Activity activity, View anchorView, DeviceGuideHelper.DeviceGuideCallback callback){
        DeviceGuideHelper deviceGuideBuilder = new DeviceGuideHelper();
        // No auto-dismiss is set here, and both the corner and the padding are zero.
        deviceGuideBuilder.setTargetView(anchorView)
                .setAlpha(150)
                .setOverlayTarget(false)
                .setHighTargetCorner(0)
                .setHighTargetPadding(0);
        deviceGuideBuilder.setOnVisibilityChangedListener(callback);
        deviceGuideBuilder.addComponent(new LordeVioCreateComponent());
        deviceGuideBuilder.createGuide().show(activity);
    }
}
