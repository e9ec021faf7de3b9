/*
 * Decides which popups the main screen shows at startup and on demand. Each check is a PopTask
 * whose TaskWork decides, often on a background thread, whether its dialog is wanted, and answers
 * with onTaskGoSuccess or onTaskInterrupt on a TaskManager. inspectRuntime fills a fresh private
 * manager with the startup chain, while the inspect*PopWindow methods queue popup-type tasks on
 * the shared TaskManager.getInstance(). The popup download task stores server PopwindowBean rows;
 * the segment, slope, medal and ad tasks read them by type and turn each row inside its time
 * window into a dialog, which deletes its row once shown.
 */
package im.xingzhe.util.Pop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.NewMedalActivity;
import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.PopwindowBean;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ValidVersion;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.DomainManager;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.NewVersionHelper;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CircularProgress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instances carry no fields of their own; all tasks, dialogs and shared state are static, so the
 * static entry points work without calling getInstance first.
 */
public class Inspector {
    private static final String TAG = "Inspector";
    /**
     * Lazily created single instance; getInstance sets it once and nothing here clears it.
     */
    private static Inspector INSTANTS = null;

    //单例
    public static Inspector getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock keeps two racing first callers from each constructing
        // one.
        if (INSTANTS == null) {
            synchronized (Inspector.class) {
                if (INSTANTS == null) {
                    INSTANTS = new Inspector();
                }
            }
        }
        return INSTANTS;
    }

    /**
     * Manager for the startup chain only. It is separate from TaskManager.getInstance(), which the
     * inspect*PopWindow methods use, and inspectRuntime interrupts and replaces it on every call.
     */
    private static TaskManager taskManagerRuntime = new TaskManager();
    /**
     * Each field holds the task most recently built by its getTask* factory; every factory call
     * overwrites it, so after a second inspectRuntime call the fields refer to the newer tasks.
     */
    static PopTask taskVersionCheck,
            taskDomainCheck,
            taskCheckUserPhoneBind,
            taskCheckUserAgreement,
            taskCheckVersionDetailShow,
            taskCheckAppPermission,
            taskRequestAppPermission,
            taskRequestUserPopWindow,
            taskCheckUserPopWindowTypeSegment,
            taskCheckUserPopWindowTypeSlope,
            taskCheckUserPopWindowTypeMedal,
            taskCheckUserPopWindowTypeAd;

    /**
     * Priority value given both to a task and to the dialog it builds, so the two share one
     * number. Startup checks use 1 to 7 and the server-driven popup types use 20 to 24.
     */
    static int priorityVersionCheck = 4, priorityDomainCheck = 1,
            priorityCheckUserPhoneBind = 2, priorityCheckUserAgreement = 3,
            priorityCheckVersionDetailShow = 5, priorityCheckAppPermission = 6,
            priorityRequestAppPermission = 7, priorityRequestUserPopWindow = 20,
            priorityCheckUserPopWindowTypeSegment = 21,
            priorityCheckUserPopWindowTypeSlope = 22,
            priorityCheckUserPopWindowTypeMedal = 23,
            priorityCheckUserPopWindowTypeAd = 24;
    /**
     * Main screen captured by inspectRuntime; the agreement task and the agree button call
     * refreshFragmentData on it once agreement is known. It stays null until inspectRuntime runs,
     * so the inspect*PopWindow paths alone never refresh anything.
     */
    private static MainTabActivity mainTabActivity;
    /**
     * Only getInstance constructs this.
     */
    private Inspector() {
    }

    /**
     * Restarts the startup chain for the main screen. The activity must be a MainTabActivity, or
     * the cast throws ClassCastException before anything is queued. Tasks of a previous run are
     * interrupted first, so calling this again does not leave the older chain running beside the
     * new one.
     */
    public static void inspectRuntime(final FragmentActivity activity) {
        mainTabActivity = (MainTabActivity) activity;
        taskManagerRuntime.interruptAllTasks();
        // A new manager per run keeps the interrupted run's tasks out of this queue.
        taskManagerRuntime = new TaskManager();
        //运行时任务要做判空
        if (taskManagerRuntime.isEmpty()) {
            // The forced-update task from getTaskVersionCheck and the segment, slope and medal
            // popup types are not part of this chain. Only the ad type shows at startup, and it
            // reads whatever ad rows are already stored in the local table when it runs.
            taskManagerRuntime.pushToQueue(getTaskDomainCheck(activity, taskManagerRuntime))
                    .pushToQueue(getTaskCheckUserPhoneBind(activity, taskManagerRuntime))
                    .pushToQueue(getTaskCheckVersionDetailShow(activity, taskManagerRuntime))
                    .pushToQueue(getTaskCheckUserAgreement(activity, taskManagerRuntime))
                    .pushToQueue(getTaskCheckAppPermission(activity, taskManagerRuntime))
                    .pushToQueue(getTaskRequestUserPopWindow(activity,taskManagerRuntime))
                    .pushToQueue(getTaskCheckUserPopWindowTypeAd(activity,taskManagerRuntime));
            taskManagerRuntime.runTask();
        }
    }

    /**
     * Stops the startup chain only; popup tasks on TaskManager.getInstance() keep running, and
     * interruptAllTask is the way to stop those.
     */
    public static void interruptRuntime() {
        taskManagerRuntime.interruptAllTasks();
    }

    /**
     * Queues all four popup types on the shared manager and runs it. Unlike inspectRuntime,
     * nothing already pending is interrupted before queueing.
     */
    public static void inspectAllPopWindow(final FragmentActivity activity) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.pushToQueue(getTaskCheckUserPopWindowTypeSegment(activity, taskManager))
                .pushToQueue(getTaskCheckUserPopWindowTypeMedal(activity, taskManager))
                .pushToQueue(getTaskCheckUserPopWindowTypeAd(activity, taskManager))
                .pushToQueue(getTaskCheckUserPopWindowTypeSlope(activity, taskManager));
        TaskManager.getInstance().runTask();
    }

    /**
     * Single-type variants of inspectAllPopWindow: each queues one popup type on
     * TaskManager.getInstance() and runs it, without interrupting anything already queued.
     */
    public static void inspectMedalPopWindow(final FragmentActivity activity) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.pushToQueue(getTaskCheckUserPopWindowTypeMedal(activity, taskManager));
        TaskManager.getInstance().runTask();
    }

    public static void inspectSegmentPopWindow(final FragmentActivity activity) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.pushToQueue(getTaskCheckUserPopWindowTypeSegment(activity, taskManager));
        TaskManager.getInstance().runTask();
    }

    public static void inspectSlopePopWindow(final FragmentActivity activity) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.pushToQueue(getTaskCheckUserPopWindowTypeSlope(activity, taskManager));
        TaskManager.getInstance().runTask();
    }

    public static void inspectAdPopWindow(final FragmentActivity activity) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.pushToQueue(getTaskCheckUserPopWindowTypeAd(activity, taskManager));
        TaskManager.getInstance().runTask();
    }

    /**
     * Interrupts the shared popup manager; the startup chain has its own manager and is stopped
     * through interruptRuntime.
     */
    public static void interruptAllTask() {
        TaskManager.getInstance().interruptAllTasks();
    }

    /**
     * Forced-update check. It fetches the legal version data and passes only when the running
     * version is below the server's minimum, in which case the non-cancelable update dialog is
     * attached. inspectRuntime does not queue it.
     */
    public static PopTask getTaskVersionCheck(final Activity activity,
                                           final TaskManager taskManager) {
        // Task id 11 and dialog uid 101 identify this check; across this class every task id (11
        // to 31) and every dialog uid (101 to 122) is distinct.
        taskVersionCheck = new PopTask()
                .setTaskId(11)
                .setPriority(priorityVersionCheck)
                .addPopDialog(getCheckVersionDialog(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        BiciHttpClient.getLegalVersion(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                taskManager.onTaskInterrupt(taskVersionCheck);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A null ValidVersion from parsing throws NullPointerException at
                                // getVersion_min, which the catch turns into an interrupt, so an
                                // unreadable reply never forces the update dialog.
                                String content = response.body().string();
                                try {
                                    ValidVersion version = JSON.parseObject(content, ValidVersion.class);
                                    String currentVersion = App.getContext().getVersionName();
                                    String minimalVersion = version.getVersion_min();
                                    // A negative compareVersion result, taken as current below
                                    // minimum, passes the task; zero or positive interrupts and no
                                    // dialog appears.
                                    if (NewVersionHelper.compareVersion(currentVersion, minimalVersion) < 0) {
                                        taskManager.onTaskGoSuccess(task);
                                    } else {
                                        taskManager.onTaskInterrupt(task);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    taskManager.onTaskInterrupt(task);
                                }
                            }
                        });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskVersionCheck;
    }

    /**
     * Permission check for the startup chain. When the inspector permissions are already granted
     * it interrupts and initializes the permission-dependent managers. Otherwise it passes, but
     * attaches the explanation dialog only when KEY_IS_REQUEST is still false and a user is signed
     * in, so later runs pass with no dialog attached.
     */
    public static PopTask getTaskCheckAppPermission(
            final FragmentActivity activity,
            final TaskManager taskManager) {
        taskCheckAppPermission = new PopTask()
                .setTaskId(30)
                .setPriority(priorityCheckAppPermission)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        // getInspectorPermissions supplies the set checked here and the set
                        // requested by the request task, so both tasks work on the same
                        // permissions.
                        if (!RxPermissionUtil.getInstance().checkPermission(activity, RxPermissionUtil.getInspectorPermissions())) {
                            // KEY_IS_REQUEST is written true before the dialog is attached, so the
                            // next run finds it set and attaches nothing, whether or not the user
                            // skipped the explanation.
                            if (!SharedManager.getInstance().getBoolean(KEY_IS_REQUEST, false) && App.getContext().isUserSignin()) {
                                SharedManager.getInstance().setValue(KEY_IS_REQUEST, true);
                                // Marks the explanation as showing; its buttons later write this
                                // flag false (go to settings) or true (skip).
                                SharedManager.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING, true);
                                task.addPopDialog(getCheckPermissionDialog(activity, taskManager));
                            }
                            taskManager.onTaskGoSuccess(task);
                        } else {
                            taskManager.onTaskInterrupt(task);
                            // Permissions are already present, so the managers that need them
                            // start now instead of after a request.
                            App.getContext().initManagersWithPermissions();
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckAppPermission;
    }

    /**
     * Runs the system permission request. The explanation dialog's settings button queues it;
     * inspectRuntime does not. It never carries a dialog and passes once the result arrives.
     */
    public static PopTask getTaskRequestAppPermission(
            final FragmentActivity activity,
            final TaskManager taskManager) {
        taskRequestAppPermission = new PopTask()
                .setTaskId(31)
                .setPriority(priorityRequestAppPermission)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        rxPermissions.request(RxPermissionUtil.getInspectorPermissions())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // RxPermissions.request emits one Boolean that is true
                                        // only when every requested permission was granted. On
                                        // refusal dismissCurrent is called on the manager before
                                        // the task passes.
                                        if (aBoolean) {
                                            App.getContext().initManagersWithPermissions();
                                        } else {
                                            taskManager.dismissCurrent();
                                        }
                                        taskManager.onTaskGoSuccess(task);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Errors are only printed; neither onTaskGoSuccess nor
                                        // onTaskInterrupt is called from here.
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskRequestAppPermission;
    }

    /**
     * Domain check. DomainManager answers through a listener: a needed switch passes the task so
     * the restart dialog is shown, no switch interrupts it.
     */
    public static PopTask getTaskDomainCheck(
            final Activity activity,
            final TaskManager taskManager) {
        taskDomainCheck = new PopTask()
                .setTaskId(12)
                .setPriority(priorityDomainCheck)
                .addPopDialog(getDomainCheckDialog(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        // The listener is installed before checkDomain so that an answer delivered
                        // straight from inside checkDomain still reaches this task.
                        DomainManager.getInstance().setOnDomainSwitchListener(new DomainManager.OnDomainSwitchListener() {
                            @Override
                            public void onSwitchDomain() {
                                taskManager.onTaskGoSuccess(task);
                            }

                            @Override
                            public void onNoNeedSwitchDomain() {
                                taskManager.onTaskInterrupt(task);
                            }
                        });
                        DomainManager.getInstance().checkDomain();
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskDomainCheck;
    }

    /**
     * Phone-binding check: passes only for a signed-in user whose phone is a non-null empty
     * string. A null phone or no signed-in user interrupts, so the binding dialog never opens
     * without a user whose uid it can pass on.
     */
    public static PopTask getTaskCheckUserPhoneBind(
            final Activity activity,
            final TaskManager taskManager) {
        taskCheckUserPhoneBind = new PopTask()
                .setTaskId(14)
                .setPriority(priorityCheckUserPhoneBind)
                .addPopDialog(getBindPhoneDialog(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        User user = App.getContext().getSigninUser();
                        if (user != null
                                && user.getPhone() != null
                                && user.getPhone().isEmpty()) {
                            taskManager.onTaskGoSuccess(task);
                        } else {
                            taskManager.onTaskInterrupt(task);
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckUserPhoneBind;
    }

    /**
     * Agreement check. The agreement flag is stored per uid for a signed-in user and under uid 1
     * when nobody is signed in. Not yet agreed passes the task so the agreement dialog shows;
     * already agreed interrupts and runs the same setup and refresh the agree button runs.
     */
    public static PopTask getTaskCheckUserAgreement(
            final Activity activity,
            final TaskManager taskManager) {
        taskCheckUserAgreement = new PopTask()
                .setTaskId(15)
                .setPriority(priorityCheckUserAgreement)
                .addPopDialog(getUserAgreementDialog(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        if (App.getContext().getSigninUser() != null) {
                            if (!SharedManager.getInstance().isUseAgreementAgree(App.getContext().getSigninUser().getUid())) {
                                taskManager.onTaskGoSuccess(task);
                            } else {
                                taskManager.onTaskInterrupt(task);
                                // initAfterAgreeDone guards initAfterUserAgree so the setup is not
                                // repeated, since both this check and the agree button can reach
                                // it.
                                if (!App.getContext().initAfterAgreeDone) {
                                    App.getContext().initAfterUserAgree();
                                }
                                if (mainTabActivity != null) {
                                    mainTabActivity.refreshFragmentData();
                                }
                            }
                        } else if (!SharedManager.getInstance().isUseAgreementAgree(1)) {
                            taskManager.onTaskGoSuccess(task);
                        } else {
                            taskManager.onTaskInterrupt(task);
                            if (!App.getContext().initAfterAgreeDone) {
                                App.getContext().initAfterUserAgree();
                            }
                            if (mainTabActivity != null) {
                                mainTabActivity.refreshFragmentData();
                            }
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckUserAgreement;
    }

    /**
     * Release-notes check. The stored version name is replaced with the running one before
     * deciding, so the notes come up once per upgrade even if the dialog is never seen; the next
     * run finds both names equal. An empty stored name also shows them.
     */
    public static PopTask getTaskCheckVersionDetailShow(
            final Activity activity,
            final TaskManager taskManager) {
        taskCheckVersionDetailShow = new PopTask()
                .setTaskId(17)
                .setPriority(priorityCheckVersionDetailShow)
                .addPopDialog(getVersionDetailDialog(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        String newVsName = App.getContext().getVersionName();
                        String oldVsName = SharedManager.getInstance().getVersionName();
                        SharedManager.getInstance().setVersionName(newVsName);
                        // Stored 3.21.4 with running 3.22.0 shows the notes; stored 3.22.0 with
                        // running 3.22.3 does not, because needShowVersionDes compares only the
                        // first two parts.
                        if (oldVsName.isEmpty() || needShowVersionDes(oldVsName, newVsName)) {
                            taskManager.onTaskGoSuccess(task);
                        } else {
                            taskManager.onTaskInterrupt(task);
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckVersionDetailShow;
    }

    /**
     * Downloads the user's popup list and stores it; it never shows anything itself. Every reply
     * ends in onTaskInterrupt after the rows are saved and their images preloaded, leaving the
     * rows for the popup-type tasks to find. Signed-out users never reach the network here.
     */
    public static PopTask getTaskRequestUserPopWindow(
            Activity context, final TaskManager taskManager) {
        taskRequestUserPopWindow = new PopTask()
                .setTaskId(18)
                .setPriority(priorityRequestUserPopWindow)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        if (!App.getContext().isUserSignin()) {
                            taskManager.onTaskInterrupt(task);
                            return;
                        }
                        Call call = BiciHttpClient.getPopwindowInfo();
                        // Both subscribing and observing run on the io scheduler, so saving rows
                        // and starting the preloads stay off the main thread.
                        rx.Observable
                                .create(new NetSubscribe(call))
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new rx.Observer<String>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("task18", "onError :" + e.getMessage());
                                        taskManager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        Log.e("serverCodeJson", response);
                                        ServerCodeJson serverCodeJson = JSON.parseObject(response, ServerCodeJson.class);
                                        // Only a parsed reply with code 0 is stored; any other
                                        // code saves nothing, but the task is still interrupted
                                        // below.
                                        if (serverCodeJson != null && serverCodeJson.getCode() == 0) {
                                            List<PopwindowBean> pops = serverCodeJson.getData(PopwindowBean.class);
                                            for (PopwindowBean bean : pops) {
                                                // Each row is saved before its image is touched, so
                                                // a failure reading pic skips only that preload, not
                                                // the row.
                                                bean.save();

                                                try {
                                                    // The pic value inside the row's detail JSON is
                                                    // trimmed before preloading, the same way the ad
                                                    // popup trims it, so both load the same URL and the
                                                    // ad image can come from Glide's cache.
                                                    String pic = JsonUtil.getStringValue("pic", bean.getPop_msg_detail());
                                                    if (pic != null) {
                                                        pic = pic.trim();
                                                    }
                                                    Glide.with(App.getContext().getApplicationContext())
                                                            .load(pic)
                                                            .preload();
                                                } catch (Exception e) {
                                                    Log.e("getPopwindowInfo", "error ==" + e.getMessage());
                                                }
                                            }
                                        }
                                        // Interrupt, not success: this task has no dialog and
                                        // exists only to fill the table.
                                        taskManager.onTaskInterrupt(task);
                                    }
                                });
                        // The Call is kept on the task so onWorkInterrupt can cancel the request
                        // if the chain is interrupted before the reply.
                        task.setObject(call);
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                        // Only a stored Call is canceled; an interrupt before onWorkRun stored one
                        // cancels nothing.
                        if (task.getObject() != null && task.getObject() instanceof Call) {
                            Call call = (Call)task.getObject();
                            call.cancel();
                        }
                    }
                });
        return taskRequestUserPopWindow;
    }

    /**
     * Segment popup task: reads stored rows of type segment on io, switches to the main thread,
     * and adds a segment dialog for each row whose time window contains the current time.
     */
    public static PopTask getTaskCheckUserPopWindowTypeSegment(
            final Activity context,
            final TaskManager taskManager) {
        taskCheckUserPopWindowTypeSegment = new PopTask()
                .setTaskId(19)
                .setPriority(priorityCheckUserPopWindowTypeSegment)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        Observable
                                .create(new Observable.OnSubscribe<List<PopwindowBean>>() {
                                    @Override
                                    public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                        subscriber.onNext(PopwindowBean.getPopType("segment"));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new rx.Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "priorityCheckUserPopWindowTypeSegment onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on priorityCheckUserPopWindowTypeSegment");
                                        taskManager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        // A non-empty list passes even when every row is outside
                                        // its window; the task then carries no dialog. An empty
                                        // list interrupts.
                                        if (popwindowBeans.size() > 0) {
                                            for (PopwindowBean popBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                // Both ends are exclusive: with time_start 1000 and
                                                // time_end 2000, a current time of 1500 adds a
                                                // dialog, while 1000 or 2000 does not. The time is
                                                // read again for each row.
                                                if (popBean.getTime_start() < time && popBean.getTime_end() > time) {
                                                    task.addPopDialog(getSegmentPopup(context,
                                                            popBean.getPop_msg_detail(), popBean.getPop_id(),
                                                            taskManager));
                                                }
                                            }
                                            // These reports go through TaskManager.getInstance()
                                            // rather than the taskManager parameter; the slope and
                                            // medal tasks do the same, while the ad task reports
                                            // to its parameter.
                                            TaskManager.getInstance().onTaskGoSuccess(task);
                                        } else {
                                            TaskManager.getInstance().onTaskInterrupt(task);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });
        return taskCheckUserPopWindowTypeSegment;
    }

    /**
     * Slope popup task: the segment task's flow for rows of type workout_slope, each in-window row
     * becoming a slope dialog.
     */
    public static PopTask getTaskCheckUserPopWindowTypeSlope(
            final Activity context,
            final TaskManager taskManager) {
        taskCheckUserPopWindowTypeSlope = new PopTask()
                .setTaskId(20)
                .setPriority(priorityCheckUserPopWindowTypeSlope)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        Observable
                                .create(new Observable.OnSubscribe<List<PopwindowBean>>() {
                                    @Override
                                    public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                        subscriber.onNext(PopwindowBean.getPopType("workout_slope"));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new rx.Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "priorityCheckUserPopWindowTypeSlope onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on priorityCheckUserPopWindowTypeSlope");
                                        taskManager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        if (popwindowBeans.size() > 0) {
                                            for (PopwindowBean popBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                if (popBean.getTime_start() < time && popBean.getTime_end() > time) {
                                                    task.addPopDialog(getSlopePopup(context,
                                                            popBean.getPop_msg_detail(), popBean.getPop_id(),
                                                            taskManager));
                                                }
                                            }
                                            TaskManager.getInstance().onTaskGoSuccess(task);
                                        } else {
                                            TaskManager.getInstance().onTaskInterrupt(task);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckUserPopWindowTypeSlope;
    }

    /**
     * Medal popup task: the segment task's flow for rows of type medal, each in-window row
     * becoming a full-screen medal dialog.
     */
    public static PopTask getTaskCheckUserPopWindowTypeMedal(
            final Activity context,
            final TaskManager taskManager) {
        taskCheckUserPopWindowTypeMedal = new PopTask()
                .setTaskId(21)
                .setPriority(priorityCheckUserPopWindowTypeMedal)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        Observable
                                .create(new Observable.OnSubscribe<List<PopwindowBean>>() {
                                    @Override
                                    public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                        subscriber.onNext(PopwindowBean.getPopType("medal"));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new rx.Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "priorityCheckUserPopWindowTypeMedal onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on priorityCheckUserPopWindowTypeMedal");
                                        taskManager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        if (popwindowBeans.size() > 0) {
                                            for (PopwindowBean popBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                if (popBean.getTime_start() < time && popBean.getTime_end() > time) {
                                                    task.addPopDialog(getMedalPopup(context,
                                                            popBean.getPop_msg_detail(), popBean.getPop_id(),
                                                            taskManager));
                                                }
                                            }
                                            TaskManager.getInstance().onTaskGoSuccess(task);
                                        } else {
                                            TaskManager.getInstance().onTaskInterrupt(task);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {

                    }
                });

        return taskCheckUserPopWindowTypeMedal;
    }

    /**
     * Ad popup task, the one popup type also queued at the end of the startup chain. Same flow as
     * the segment task for rows of type ad, but it reports to its taskManager parameter, which in
     * the startup chain is the private runtime manager.
     */
    public static PopTask getTaskCheckUserPopWindowTypeAd(
            final Activity context,
            final TaskManager taskManager) {
        taskCheckUserPopWindowTypeAd = new PopTask()
                .setTaskId(22)
                .setPriority(priorityCheckUserPopWindowTypeAd)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        rx.Observable
                                .create(new rx.Observable.OnSubscribe<List<PopwindowBean>>() {
                                    @Override
                                    public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                        subscriber.onNext(PopwindowBean.getPopType("ad"));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new rx.Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "taskCheckUserPopWindowTypeAd onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on taskCheckUserPopWindowTypeAd");
                                        taskManager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        if (popwindowBeans.size() > 0) {
                                            for (PopwindowBean popBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                if (popBean.getTime_start() < time && popBean.getTime_end() > time) {
                                                    task.addPopDialog(getAdPopupWindow(context,
                                                            popBean.getPop_msg_detail(), popBean.getPop_id(),
                                                            taskManager));
                                                }
                                            }
                                            taskManager.onTaskGoSuccess(task);
                                        } else {
                                            taskManager.onTaskInterrupt(task);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                        // Only logs; reading rows starts no request that would need canceling.
                        Log.e("Task22", "onWorkInterrupt");
                    }
                });
        return taskCheckUserPopWindowTypeAd;
    }

    /**
     * Forced-update dialog: not cancelable and with a single button, so back presses cannot close
     * it and the button leads to the store listing.
     */
    private static PopDialog getCheckVersionDialog(final Activity activity,
                                                   final TaskManager taskManager) {
        return new PopDialog.Builder()
                .setUid(101)
                .setContext(activity)
                .setPriority(priorityVersionCheck)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setTitle(activity.getString(R.string.st_ti_version_too_low))
                        .setMessage(activity.getResources().getString(R.string.st_content_force_update))
                        .setCancelable(false)
                        .setPositiveButton(R.string.st_action_update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Uri uri = Uri.parse("market://details?id=" + App.getContext().getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                taskManager.dismissCurrent();
                            }
                        })
                        .create())
                .build();
    }

    /**
     * Explanation dialog for missing permissions. Going to settings queues the request task on the
     * same manager and runs it; skip only closes the dialog and writes the showing flag.
     */
    private static PopDialog getCheckPermissionDialog(final FragmentActivity activity,
                                                      final TaskManager taskManager) {
        return new PopDialog.Builder()
                .setUid(121)
                .setContext(activity)
                .setPriority(priorityCheckAppPermission)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setTitle(R.string.permission_prompt)
                        .setCancelable(false)
                        .setMessage(activity.getString(R.string.permission_content))
                        .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                taskManager.dismissCurrent();
                                // The request task joins the manager that showed this dialog and
                                // is run right away.
                                taskManager.pushToQueue(getTaskRequestAppPermission(activity, taskManager));
                                taskManager.runTask();
                                // Managers are initialized here as well as on grant; this call
                                // does not wait for the request result.
                                App.getContext().initManagersWithPermissions();
                                SharedManager.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING, false);
                            }
                        })
                        .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                taskManager.dismissCurrent();
                                SharedManager.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING, true);
                            }
                        }).create())
                .build();
    }

    /**
     * Dialog for refused permissions: one button opens the system permission settings, the other
     * closes it and initializes the managers without waiting for a grant.
     */
    private static PopDialog getPermissionDeniedDialog(final FragmentActivity activity,
                                                       final TaskManager taskManager) {
        return new PopDialog.Builder()
                .setUid(122)
                .setContext(activity)
                .setPriority(priorityRequestAppPermission)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setTitle(R.string.permission_request_permission_tips)
                        .setMessage(activity.getString(R.string.permission_content_need))
                        .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                taskManager.dismissCurrent();
                                IntentUtils.gotoPermissionSetting(activity);
                            }
                        })
                        .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                taskManager.dismissCurrent();
                                App.getContext().initManagersWithPermissions();
                            }
                        }).create())
                .build();
    }

    /**
     * Binding dialog: not cancelable, one button. The button reads the signed-in user's uid, which
     * the phone-binding check requires to be present before it passes.
     */
    private static PopDialog getBindPhoneDialog(final Activity activity,
                                                final TaskManager taskManager) {
        return new PopDialog.Builder()
                .setUid(102)
                .setContext(activity)
                .setPriority(priorityCheckUserPhoneBind)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setTitle(activity.getString(R.string.st_ti_bind_phone))
                        .setMessage(activity.getResources().getString(R.string.st_des_bind_phone))
                        .setCancelable(false)
                        .setPositiveButton(R.string.st_action_bind_phone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.startActivity(new Intent(activity, PhoneBindActivity.class)
                                        .putExtra("user_id", App.getContext().getSigninUser().getUid())
                                        .putExtra("canBack", false));
                                taskManager.dismissCurrent();
                            }
                        })
                        .create())
                .build();
    }

    /**
     * Agreement dialog built around a WebView that loads the privacy agreement page with
     * JavaScript on and caching off, so each showing fetches the current page. The view is built
     * when the task is created, so the page loads even if the task later interrupts.
     */
    private static PopDialog getUserAgreementDialog(final Activity activity,
                                                    final TaskManager taskManager) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_user_agreement, null);
        WebView webView = (WebView) contentView.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(Constants.URL_PRIVACY_AGREEMENT);

        View agreeButton = contentView.findViewById(R.id.agree);
        View disagreeButton = contentView.findViewById(R.id.disagree);
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        // Agree closes the dialog, runs the post-agreement setup once, records agreement under the
        // user's uid or guest uid 1, then refreshes the main screen. That stored flag is what
        // makes the next agreement check interrupt.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskManager.dismissCurrent();
                if (!App.getContext().initAfterAgreeDone) {
                    App.getContext().initAfterUserAgree();
                }
                if (App.getContext().getSigninUser() != null) {
                    SharedManager.getInstance().setUserAgreement(App.getContext().getSigninUser().getUid(), true);
                } else {
                    SharedManager.getInstance().setUserAgreement(1, true);
                }
                if (mainTabActivity != null) {
                    mainTabActivity.refreshFragmentData();
                }
            }
        });
        // Disagree records nothing, so the agreement check passes again on the next startup run.
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskManager.dismissCurrent();
            }
        });

        // This client replaces the plain WebChromeClient set above, since a WebView keeps one
        // chrome client; it shows the bar while loading and hides it at 100 percent.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        return new PopDialog.Builder()
                .setUid(103)
                .setContext(activity)
                .setPriority(priorityCheckUserAgreement)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setView(contentView)
                        .setCancelable(false)
                        .create())
                .build();
    }

    /**
     * Release-notes dialog: a WebView with the notes page, a title filled into
     * app_upgrade_doc_title, and a button that closes it. Unlike the startup dialogs it can be
     * canceled, and cancel also calls dismissCurrent. The WebView starts loading as soon as the
     * task is built.
     */
    private static PopDialog getVersionDetailDialog(final Activity activity,
                                                    final TaskManager taskManager) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.new_version_dialog_view, null);
        WebView webView = (WebView) contentView.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(Constants.NEW_VERSION);
        TextView title = (TextView) contentView.findViewById(R.id.tvTitle);
        title.setText(activity.getString(R.string.app_upgrade_doc_title, "3.22.2"));
        contentView.findViewById(R.id.tvKnown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskManager.dismissCurrent();
            }
        });

        return new PopDialog.Builder()
                .setUid(104)
                .setContext(activity)
                .setPriority(priorityCheckVersionDetailShow)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                taskManager.dismissCurrent();
                            }
                        })
                        .setView(contentView)
                        .create())
                .build();
    }

    /**
     * Restart dialog after a domain switch: not cancelable; its button clears sign-in state before
     * restarting, so the app comes back signed out.
     */
    private static PopDialog getDomainCheckDialog(final Activity activity,
                                                  final TaskManager taskManager) {
        return new PopDialog.Builder()
                .setUid(105)
                .setContext(activity)
                .setPriority(priorityDomainCheck)
                .setDialog(new BiciAlertDialogBuilder(activity)
                        .setTitle(R.string.detect_switch_domain)
                        .setMessage(R.string.detect_switch_domain_des)
                        .setCancelable(false)
                        .setPositiveButton(R.string.reboot_app, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                taskManager.dismissCurrent();
                                App.getContext().cleanSigninState();
                                EnginUtil.restartApp(activity);
                            }
                        })
                        .create())
                .build();
    }

    /**
     * Ad popup from a row's detail JSON: an image that follows the row's redirect and a close
     * icon, with a spinner shown until the image settles. The dialog is not cancelable, so closing
     * goes through the icon or the image.
     */
    private static PopDialog getAdPopupWindow(final Activity context, final String detailJson,
                                              final long popId, final TaskManager taskManager) {
        // With a non-null root and no attach flag, inflate attaches the layout to the new
        // LinearLayout and returns that wrapper, so view is the wrapper holding the popup layout.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_ad_layout, new LinearLayout(context));
        final ImageView adImage = (ImageView) view.findViewById(R.id.iv_ad);
        final ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);
        final CircularProgress mClpbLoadImage = (CircularProgress) view.findViewById(R.id.clpb_load_image);

        try {
            final JSONObject json = new JSONObject(detailJson);
            String pic = JsonUtil.getStringValue("pic", json);
            if (pic != null) {
                pic = pic.trim();
            }
            // The trimmed pic matches the URL the download task preloaded.
            Glide
                    .with(context)
                    .load(pic)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bg_pop_default_image)
                            .placeholder(R.drawable.bg_pop_default_image))
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks hide the spinner and return false, leaving Glide to put
                        // the image, or nothing on failure, into adImage as usual.
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            mClpbLoadImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            mClpbLoadImage.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(adImage);

            // Tapping the image dismisses the popup and follows the redirect in the JSON parsed
            // above.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskManager.dismissCurrent();
                    startNewActivity(context, json);
                }
            });

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taskManager.dismissCurrent();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uid 106 with the ad priority 24 ties this dialog to the ad task that adds it.
        return new PopDialog.Builder()
                .setUid(106)
                .setContext(context)
                .setPriority(priorityCheckUserPopWindowTypeAd)
                .setDialog(new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                taskManager.dismissCurrent();
                            }
                        })
                        .setCancelable(false)
                        .setView(view)
                        .create())
                .setDialogListener(new PopDialog.DialogListener() {
                    @Override
                    public void onShow() {
                        // Deleting the row on show means each server popup appears once: later
                        // popup task runs no longer find it. popId is a long concatenated into the
                        // condition string.
                        PopwindowBean.deleteAll(PopwindowBean.class, "POPID = " + popId);
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
    }

    /**
     * Segment popup: title, rounded map image and two lines of rank text from the row's JSON, with
     * a button to the redirect target. Returns null when anything in the try throws.
     */
    public static PopDialog getSegmentPopup(final Activity context, final String detailJson,
                                            final long popId, final TaskManager taskManager) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_segment_layout, new LinearLayout(context));
        final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.pop_segment_content);
        final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        final TextView rankInfoView = (TextView) view.findViewById(R.id.tv_rank_info);
        final ImageView mIvMapImg = ((ImageView) view.findViewById(R.id.iv_map_img));
        final Button button = (Button) view.findViewById(R.id.btn_show_detail);

        try {
            final JSONObject json = new JSONObject(detailJson);
            String title = JsonUtil.getStringValue("segment_title", json);
            String image = JsonUtil.getStringValue("pic", json);
            int rank = JsonUtil.getIntegerValue("rank", json);
            int count = JsonUtil.getIntegerValue("count", json);
            int bestRank = JsonUtil.getIntegerValue("best_rank", json);
            titleView.setText(title);
            // The SimpleTarget sets the drawable itself and clears the background to transparent;
            // placeholder and error both use the default map drawable, with corners rounded by 10
            // dp converted to pixels.
            Glide.with(context)
                    .load(image)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(Density.dp2px(context, 10)))
                            .placeholder(R.drawable.summary_default_map)
                            .error(R.drawable.summary_default_map))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mIvMapImg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            mIvMapImg.setImageDrawable(resource);
                        }
                    });
            // Line one is the rank label followed by the formatted rank; characters from 3 to the
            // end are colored orange.
            String text1 = context.getString(R.string.get_segment_rank) + context.getString(R.string.rank_placeholder, rank);
            SpannableString span1 = new SpannableString(text1);
            span1.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)),
                    3, text1.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableString span2;
            // A non-zero best_rank fills segment_rank_beat with a truncated percentage, (count -
            // rank + 1) * 100 / count. For count 50 and rank 10 that is 41 * 100 / 50 = 82, shown
            // as 82%; rank 1 of 50 gives 100%. A zero best_rank uses segment_rank_king with
            // characters 3 to 7 colored.
            if (bestRank != 0) {
                int percent = (int) (((count - rank + 1) * 100d) / count);
                String text2 = percent + "%";
                String span2String = context.getString(R.string.segment_rank_beat, text2);
                span2 = new SpannableString(span2String);
                // The color runs from character 3 for the length of the percent text, e.g. 3
                // characters for 82%.
                span2.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)),
                        3, 3 + text2.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                String span2String = context.getString(R.string.segment_rank_king);
                span2 = new SpannableString(span2String);
                span2.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)),
                        3, 7,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The two spans are joined with a newline; SpannableStringBuilder keeps their colors.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(span1);
            ssb.append("\n");
            ssb.append(span2);
            rankInfoView.setText(ssb);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskManager.dismissCurrent();
                    startNewActivity(context, json);
                }
            });

            // There is no setCancelable call here, unlike the ad popup; a cancel goes through
            // onCancel to dismissCurrent.
            PopDialog popDialog = new PopDialog.Builder()
                    .setUid(107)
                    .setContext(context)
                    .setPriority(priorityCheckUserPopWindowTypeSegment)
                    .setDialog(new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    taskManager.dismissCurrent();
                                }
                            })
                            .setView(view)
                            .create())
                    .setDialogListener(new PopDialog.DialogListener() {
                        @Override
                        public void onShow() {
                            // Same show-once deletion as the ad popup.
                            PopwindowBean.deleteAll(PopwindowBean.class, "POPID = " + popId);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .build();
            return popDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slope popup: a fixed layout whose only data from the JSON is the redirect target used by the
     * detail button; the close icon only dismisses. Returns null if the detail JSON does not
     * parse. As in the ad popup, view is the wrapping LinearLayout returned by inflate.
     */
    public static PopDialog getSlopePopup(final Activity context, final String detailJson,
                                          final long popId, final TaskManager taskManager) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_slope_layout, new LinearLayout(context));
        final Button button = (Button) view.findViewById(R.id.btn_show_detail);
        final ImageView closeButton = (ImageView) view.findViewById(R.id.btn_close);
        try {
            final JSONObject json = new JSONObject(detailJson);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskManager.dismissCurrent();
                    startNewActivity(context, json);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taskManager.dismissCurrent();
                }
            });

            PopDialog popDialog = new PopDialog.Builder()
                    .setUid(108)
                    .setContext(context)
                    .setPriority(priorityCheckUserPopWindowTypeSlope)
                    .setDialog(new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    taskManager.dismissCurrent();
                                }
                            })
                            .setView(view)
                            .create())
                    .setDialogListener(new PopDialog.DialogListener() {
                        @Override
                        public void onShow() {
                            // Same show-once deletion as the ad popup.
                            PopwindowBean.deleteAll(PopwindowBean.class, "POPID = " + popId);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    })
                    .build();
            return popDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Medal popup filling the whole display: title and medal image from the JSON, with two glow
     * layers rotating in opposite directions behind it. Returns null when the detail JSON does not
     * parse.
     */
    public static PopDialog getMedalPopup(final Activity context, final String detailJson,
                                          final long popId, final TaskManager taskManager) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_medal_layout, new LinearLayout(context));
        final TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        final ImageView shineImage = (ImageView) view.findViewById(R.id.iv_shine);
        final ImageView bgImage = (ImageView) view.findViewById(R.id.iv_bg);
        final ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        final Button button = (Button) view.findViewById(R.id.btn_show_detail);
        final TextView goOnView = (TextView) view.findViewById(R.id.tv_go_on);
        final RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);

        // The content is sized to the display's pixel width and height, and the status bar is
        // shadowed before the JSON is read.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = Density.getDisplay(context).heightPixels;
        layoutParams.width = Density.getDisplay(context).widthPixels;
        contentLayout.setLayoutParams(layoutParams);
        StatusBarUtil.shadowStatusBar(context, true);
        try {
            final JSONObject json = new JSONObject(detailJson);
            String title = JsonUtil.getStringValue("title", json);
            titleView.setText(title);
            String pic = JsonUtil.getStringValue("pic", json);
            Glide.with(context)
                    .load(pic)
                    .into(image);

            // Each rotation turns a full circle in 2 seconds about the view's center, at constant
            // speed and without end; the background one runs 360 to 0 so the two layers
            // counter-rotate.
            RotateAnimation animUp = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            animUp.setDuration(2000);
            animUp.setRepeatCount(Animation.INFINITE);
            animUp.setInterpolator(new LinearInterpolator());
            shineImage.startAnimation(animUp);

            RotateAnimation animUp1 = new RotateAnimation(360f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            animUp1.setDuration(2000);
            animUp1.setRepeatCount(Animation.INFINITE);
            animUp1.setInterpolator(new LinearInterpolator());
            bgImage.startAnimation(animUp1);

            // Here the redirect starts before dismissCurrent, the reverse order of the other
            // popups.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewActivity(context, json);
                    taskManager.dismissCurrent();
                }
            });
            goOnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskManager.dismissCurrent();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        PopDialog popDialog = new PopDialog.Builder()
                .setUid(109)
                .setContext(context)
                .setPriority(priorityCheckUserPopWindowTypeMedal)
                .setDialog(new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                taskManager.dismissCurrent();
                            }
                        })
                        .setView(view)
                        .create())
                .setDialogListener(new PopDialog.DialogListener() {
                    @Override
                    public void onShow() {
                        // Same show-once deletion as the ad popup.
                        PopwindowBean.deleteAll(PopwindowBean.class, "POPID = " + popId);
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
        return popDialog;
    }

    /**
     * Dispatches on "redirect_type": 200 opens a route book by "dorrorix_id", 201 opens a workout by
     * the server id in "redirect_value", 100 opens the medal page, and 999 opens "redirect_value"
     * as a web URL. Any other value does nothing, so the popup simply closes.
     */
    private static void startNewActivity(Activity context, JSONObject json) {
        int route_type = JsonUtil.getIntegerValue("redirect_type", json);
        switch (route_type) {
            case 200:
                long book_id = JsonUtil.getIntegerValue("dorrorix_id", json);
                long workout_id = JsonUtil.getIntegerValue("workout_id", json);
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(context, book_id);
                break;
            case 201:
                // The workout id comes from redirect_value and is handed over as a server id
                // inside a fresh WorkoutOther; an id of 0 shows a short toast containing the id
                // instead of opening details.
                long workout_id1 = JsonUtil.getIntegerValue("redirect_value", json);
                Workout workout = Workout.getById(workout_id1);
                WorkoutOther workoutOther = new WorkoutOther();
                workoutOther.setServerId(workout_id1);
                if (workout_id1 != 0) {
                    WorkoutDetailActivity.loadDetail(context, workoutOther);
                } else {
                    Toast.makeText(context, "无法获取轨迹详情，轨迹ID为 " + workout_id1, Toast.LENGTH_SHORT).show();
                }
                break;
            case 100:
                // The new-medal icon flag is set before the medal page opens with medal_id and
                // medal_class from the JSON.
                SharedManager.getInstance().setShowNewMedalIcon(true);
                int medalId = JsonUtil.getIntegerValue("medal_id", json);
                int medalClass = JsonUtil.getIntegerValue("medal_class", json);
                NewMedalActivity.launchMedalActivity(context, medalId, medalClass, true);
                break;
            case 999:
                String url = JsonUtil.getStringValue("redirect_value", json);
                IntentUtils.gotoWebBrowser(context, url, "", true);
                break;
        }

    }

    /**
     * Returns true only when the major or minor part grew; the third part is never compared
     * because the loop stops one short. For 3.21.9 to 3.22.0, index 0 ties and index 1 gives 21 <
     * 22, true; for 3.22.0 to 3.22.5 both compared parts tie, false; for 4.0.0 to 3.9.0, index 0
     * gives 4 > 3, false.
     */
    public static boolean needShowVersionDes(String oldVerson, String newVerson) {
        String[] oldParts = oldVerson.split("\\.");
        String[] newParts = newVerson.split("\\.");
        if (oldParts.length != 3 || newParts.length != 3) {
            return false;
        }
        for (int i = 0; i < oldParts.length - 1; i++) {
            // A non-numeric part among the first two makes parseInt throw, and the catch answers
            // false.
            try {
                if (Integer.parseInt(oldParts[i]) < Integer.parseInt(newParts[i])) {
                    return true;
                }
                if (Integer.parseInt(oldParts[i]) > Integer.parseInt(newParts[i])) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * SharedManager key written true once the permission explanation has been attached, so later
     * checks attach it no more.
     */
    public static String KEY_IS_REQUEST = "KEY_IS_REQUEST";
    /**
     * SharedManager key for whether the permission explanation counts as showing: the check writes
     * true, the settings button false and skip true.
     */
    public static String PERMISSION_DIALOG_IS_SHOWING = "PERMISSION_DIALOG_IS_SHOWING";
}
