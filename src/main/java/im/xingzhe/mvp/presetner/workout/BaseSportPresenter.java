/*
 * Extends BasePresenter with a sport session lifecycle: init, start with a workout id, full or
 * lite stop, resume and pause hooks, release, and a shown or cancelled dialog for a location
 * failure.
 */
package im.xingzhe.mvp.presetner.workout;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BaseSportPresenter extends BasePresenter {

    void init();

    boolean isSporting();

    long getSportWorkoutId();

    void showLocatedFailedDialog(Activity activity);

    void cancelLocateFailedDialog();

    /** 开始骑行. */
    void startSport(long workoutId);

    /** 停止骑行. */
    void stopSport();

    /** 停止骑行，并保存未完成骑行舍弃骑行标志. */
    void stopSportLite(long workoutId, boolean isFinished);

    void onResume();

    void onPause();

    void release();

    /**
     * SOURCE retention makes the compiler discard this annotation; the three constants below are
     * implicitly public static final ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SportStateDef {}
    int SPORT_STATE_NONE  = 0;
    int SPORT_STATE_START = 1;
    int SPORT_STATE_STOP = 2;

}
