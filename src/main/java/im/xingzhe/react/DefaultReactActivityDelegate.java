/*
 * Hands the hosting activity's intent extras to React Native as launch options. It keeps its own
 * reference to the activity for that lookup, and clears it on destroy.
 */
package im.xingzhe.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

/**
 * 用于初始化RN时传入Activity的Extras；
 */

public class DefaultReactActivityDelegate extends ReactActivityDelegate {

    private Activity mActivity;

    public DefaultReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        mActivity = activity;
    }

    public DefaultReactActivityDelegate(FragmentActivity fragmentActivity, @Nullable String mainComponentName) {
        super(fragmentActivity, mainComponentName);
        mActivity = fragmentActivity;
    }

    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        Intent intent = mActivity.getIntent();
        // Returns null when there is no intent, and passes on whatever getExtras gives, which may
        // be null.
        return intent != null ? intent.getExtras() : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown so the delegate no longer holds the destroyed activity.
        mActivity = null;
    }
}
