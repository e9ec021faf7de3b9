/*
 * Base fragment that reports page visibility to two analytics services, starting a page on resume
 * and ending it on pause.
 */
package im.xingzhe.mvp.view.fragment;

import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.util.Log;

/**
 * 统计所有Fragment的页面，在baidu mob stat
 *
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        Log.v("zdf", "[BaseFragment] onResume");
        // The runtime class name is the page key, so each subclass is tracked as its own page, and
        // the start and end calls pair up by that name.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("zdf", "[BaseFragment] onPause");
        MobclickAgent.onPageEnd(getClass().getName());
        StatService.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
