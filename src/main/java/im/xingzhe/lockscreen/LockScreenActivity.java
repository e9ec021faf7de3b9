/*
 * Opens a two-page pager over the keyguard and closes itself when the user reaches the second
 * page. The adapter adds and removes each page's fragment by hand through the fragment manager
 * instead of a fragment pager adapter. isViewFromObject matches pages to views by the fragment's
 * root view.
 */
package im.xingzhe.lockscreen;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;

/**
 * The lock screen that LockscreenIntentReceiver opens, shown over the keyguard: two
 * LockscreenFragment pages, the first with the lock screen, the second empty; swiping to the
 * second one unlocks, which closes this screen.
 */
public class LockScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists only from API 27; older versions get the same effect from the
        // window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_lockscreen);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = LockscreenFragment.newInstance(position);
                // commitNow attaches the fragment at once, so its view exists by the time the
                // pager matches views through isViewFromObject.
                getFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
                return fragment;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing with commitNow frees the page's fragment as soon as the pager drops it.
                getFragmentManager().beginTransaction().remove((Fragment) object).commitNow();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return ((Fragment) object).getView() == view;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching page 1 ends the activity. Page 0 does nothing, so swiping back keeps
                // the screen open.
                if (position == 1) {
                    finish();
                }
            }
        });
    }
}
