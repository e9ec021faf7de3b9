/*
 * Runs the segment popup check for a PopTask. SegmentPopupLoader reads unseen segment records on
 * the io scheduler, and the results come back on the main thread. A dialog from
 * PopupInspector.getSegmentPopup is then attached for each record whose time window contains now.
 * The account id and sign-in version are fixed when PopupInspector builds this object, so results
 * for an earlier session are dropped.
 */
package im.xingzhe.util.Pop;

import android.app.Activity;
import android.util.Log;

import im.xingzhe.App;
import im.xingzhe.model.database.PopwindowBean;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SegmentPopupTask implements PopTask.TaskWork {
    final Activity activity;
    /**
     * Read by SegmentPopupLoader to ask HonorRepository whether a segment was already seen.
     */
    final int accountId;
    /**
     * Sign-in state version captured at construction, compared in onNext to detect a sign-in
     * change while records were loading.
     */
    final long sessionVersion;
    final TaskManager taskManager;

    SegmentPopupTask(Activity activity, int accountId, long sessionVersion, TaskManager taskManager) {
        this.activity = activity;
        this.accountId = accountId;
        this.sessionVersion = sessionVersion;
        this.taskManager = taskManager;
    }

    @Override
    public void onWorkInterrupt(PopTask task) {
    }

    @Override
    public void onWorkRun(PopTask task) {
        Observable.create(new SegmentPopupLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PopwindowBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("Inspector", "priorityCheckUserPopWindowTypeSegment onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Inspector", "Error on priorityCheckUserPopWindowTypeSegment");
                        taskManager.onTaskInterrupt(task);
                    }

                    @Override
                    public void onNext(List<PopwindowBean> popwindowBeans) {
                        // 登录状态已变化时不再弹出
                        if (sessionVersion != App.getContext().getSigninStateVersion()) {
                            taskManager.onTaskInterrupt(task);
                            return;
                        }
                        // A non-empty list reports success even if no record is inside its window;
                        // both time bounds are exclusive.
                        if (popwindowBeans.size() > 0) {
                            for (PopwindowBean popwindowBean : popwindowBeans) {
                                long time = System.currentTimeMillis();
                                if (popwindowBean.getTime_start() < time &&
                                        popwindowBean.getTime_end() > time) {
                                    task.addPopDialog(PopupInspector.getSegmentPopup(activity, popwindowBean.getPop_msg_detail(),
                                            popwindowBean.getPop_id(), taskManager));
                                }
                            }
                            // Success and the empty-list interrupt go to
                            // TaskManager.getInstance(), while the error and stale-session exits
                            // use the manager passed in.
                            TaskManager.getInstance().onTaskGoSuccess(task);
                        } else {
                            TaskManager.getInstance().onTaskInterrupt(task);
                        }
                    }
                });
    }
}
