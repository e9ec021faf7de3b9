/*
 * Shows a loading screen while a background AsyncTask installs the app's secondary dex files
 * through MultiDex. Around the install it sets the MultiDexHelper install flag to true and back to
 * false, then calls installFinish and broadcasts the multiDexFinished action before the screen
 * finishes. The static sTaskStarted flag and the helper's flag together decide in onCreate whether
 * a new task starts. Back presses are ignored, finish plays the theme's close animations, and
 * onDestroy ends the process.
 */
package im.xingzhe;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

public class LoadResActivity extends AppCompatActivity {

    /**
     * Resource ids of the theme's close-activity animations, read in onCreate and used by finish;
     * each is 0 when the theme defines no such animation.
     */
    protected int closeEnterAnimId;
    protected int closeExitAnimId;

    /** Set once a task has been started in this process. */
    private static boolean sTaskStarted;

    /** 不做返回动作, 禁用back */
    @Override
    public void onBackPressed() {}

    @Override
    public void finish() {
        super.finish();

        // 关闭窗体动画显示
        overridePendingTransition(closeEnterAnimId, closeExitAnimId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_load_dex);

        // 取得窗体设置的动画style
        final TypedArray a = this.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        // The lookup takes two steps: first the window animation style is read from the theme,
        // then the close animations are resolved inside that style.
        final int windowAnimationStyle = a.getResourceId(0, 0);
        // Each TypedArray is recycled as soon as its values are read, before the next one is
        // obtained.
        a.recycle();

        TypedArray closeActivityAnim = this.getTheme().obtainStyledAttributes(windowAnimationStyle,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});

        closeEnterAnimId = closeActivityAnim.getResourceId(0, 0);
        closeExitAnimId = closeActivityAnim.getResourceId(1, 0);

        closeActivityAnim.recycle();

        // 启动异步任务
        if (!sTaskStarted || !MultiDexHelper.isInstall(getApplicationContext())) {
            sTaskStarted = true;
            new LoadDexTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exits the whole process once this screen is destroyed, which happens after onPostExecute
        // calls finish.
        System.exit(0);
    }

    /** 异步初始化Dex */
    private class LoadDexTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            try {
                // The flag is true while MultiDex.install runs and is reset right after, so a
                // recreated screen in the same process can tell an install is underway.
                MultiDexHelper.setInstall(getApplicationContext(), true);
                MultiDex.install(LoadResActivity.this.getApplication());

                Log.d("loadDex", "install finish");

                MultiDexHelper.setInstall(getApplicationContext(), false);
                MultiDexHelper.installFinish(LoadResActivity.this.getApplication());
                // Other components learn of completion through this broadcast action rather than
                // through a callback.
                LoadResActivity.this.sendBroadcast(new Intent("im.xingzhe.multiDexFinished"));

            } catch (Exception e) {
                // Failures are logged and the flag cleared so a later launch retries; onPostExecute
                // still runs and finishes the screen.
                Log.e("loadDex", "install failed", e);
                MultiDexHelper.setInstall(getApplicationContext(), false);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object results)
        {
            // Runs on the main thread after doInBackground returns, on success and on a caught
            // failure alike, so the screen always closes.
            Log.d("loadDex", "get install finish");
            LoadResActivity.this.finish();
        }
    }
}
