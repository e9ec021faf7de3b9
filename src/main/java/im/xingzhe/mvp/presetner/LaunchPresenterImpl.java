/*
 * Runs launch-screen work on a private HandlerThread created in the constructor. prepareData
 * touches the user table and reimports the city table when a marker record is missing.
 * prepareBanner picks one banner to show, updates its show counters in the database and hands it
 * to the view on the UI thread. Both tasks run one after another on the same looper, and destroy()
 * quits that thread, after which posted tasks no longer run.
 */
package im.xingzhe.mvp.presetner;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.orm.SugarRecord;
import com.orm.query.Select;

import im.xingzhe.model.database.City;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.LaunchBannerModel;
import im.xingzhe.mvp.presetner.workout.HomeBannerPresenter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import app.contract.LaunchBannerView;
import app.service.api.LaunchBannerService;

public class LaunchPresenterImpl implements HomeBannerPresenter {

    private LaunchBannerView launchView;

    private LaunchBannerService model;

    private HandlerThread thread;
    private Handler handler;

    public LaunchPresenterImpl(LaunchBannerView launchView) {
        this.launchView = launchView;
        this.model = new LaunchBannerModel();

        // The thread must be started before getLooper() so the Handler can bind to its looper;
        // getLooper waits until the looper is ready.
        thread = new HandlerThread("launch-thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void prepareData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The count is not used; only the query itself runs on this thread.
                Select.from(User.class).count();

                // 检查是否需要重新导入地址库
                City city = City.getById(412);
                // When city 412 is absent, the table is wiped first so importDatas starts from an
                // empty table instead of adding rows next to old ones.
                if (null == city) {
                    SugarRecord.deleteAll(City.class);
                    City.importDatas();
                }
            }
        });
    }

    @Override
    public void prepareBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 获得所有可用的banner数据
                List<LaunchBanner> launchBanners = model.getValidBanner();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int currentYear = calendar.get(Calendar.YEAR);
                int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

                LaunchBanner availableBanner = null;
                if (null != launchBanners) {
                    for (LaunchBanner banner : launchBanners) {
                        // 数据太久远了，重置一下吧
                        calendar.setTimeInMillis(banner.getShowTime());
                        int dataYear = calendar.get(Calendar.YEAR);
                        int dataDay = calendar.get(Calendar.DAY_OF_YEAR);
                        // A banner last shown on an earlier calendar day (year compared first,
                        // then day of year) whose launch count has reached its show count starts
                        // over at zero. For example, a banner shown 3 of 3 times yesterday gets
                        // count 0 and is eligible again today, while one shown 3 of 3 times today
                        // stays exhausted.
                        if (currentYear > dataYear || (currentYear == dataYear && currentDay > dataDay)) {
                            if (banner.getLaunchCount() >= banner.getShowCount()) {
                                banner.setLaunchCount(0);
                            }
                        }
                        // Type 2300 banners are chosen without checking for an image file, while
                        // every other type needs its image file on disk. The first eligible banner
                        // in list order wins: its show time is set to now, its count goes up by
                        // one, and it is saved before the loop breaks.
                        if (banner.getType() == 2300) {
                            if (banner.getLaunchCount() < banner.getShowCount()) {
                                availableBanner = banner;
                                availableBanner.setShowTime(System.currentTimeMillis());
                                availableBanner.setLaunchCount(availableBanner.getLaunchCount() + 1);
                                availableBanner.save();
                                break;
                            }
                        } else {
                            File picFile = banner.getBannerImageFile();
                            if (null != picFile && picFile.exists()) {
                                if (banner.getLaunchCount() < banner.getShowCount()) {
                                    availableBanner = banner;
                                    availableBanner.setShowTime(System.currentTimeMillis());
                                    availableBanner.setLaunchCount(availableBanner.getLaunchCount() + 1);
                                    availableBanner.save();
                                    break;
                                }
                            }
                        }
                    }
                }

                // The activity is checked on the worker thread and checked again on the UI thread,
                // because it may finish between the two. If it is gone, nothing is delivered.
                Activity activity = launchView.getActivity();
                if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                // A null banner is still delivered when nothing qualifies, so onDataReady must
                // accept null.
                final LaunchBanner lBanner = availableBanner;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            launchView.onDataReady(lBanner);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // Quitting discards tasks still queued on the looper, so a pending prepareBanner may never
        // reach the view.
        thread.quit();
    }
}
