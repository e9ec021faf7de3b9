/*
 * Builds the app's startup and in-session popups and schedules them as PopTask jobs run by a
 * TaskManager. Each task factory attaches a PopDialog, either up front or once its check finds
 * something to show. Its TaskWork then decides whether the dialog should appear, often on a
 * background thread or in a network callback. It calls onTaskGoSuccess once its condition holds
 * and onTaskInterrupt otherwise. inspectRuntime drives the home-screen sequence on a private
 * manager that it replaces on every call, while the other inspect methods queue work on the shared
 * TaskManager.getInstance(). One task fetches and saves server popup records, and the ad, segment
 * and slope tasks read them back by type, deleting each record as soon as its dialog is shown.
 */
package im.xingzhe.util.Pop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.orm.SugarRecord;
import com.tbruyelle.rxpermissions2.RxPermissions;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.manager.AppPreferences;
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
import im.xingzhe.util.ActivityPromptHelper;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.web.SafeWebViewClient;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CircularProgress;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 弹窗管理,规范弹窗活动调度
 */
public class PopupInspector {
    private static final String TAG = "Inspector";
    /**
     * Created lazily by getInstance. Every other member is static, so the instance itself carries
     * no state.
     */
    private static PopupInspector instance;
    /**
     * Set by inspectRuntime from its argument; that cast requires the caller to be a
     * MainTabActivity, otherwise it throws ClassCastException.
     */
    private static MainTabActivity mainActivity;
    /**
     * Each field holds the task most recently built by its factory and is overwritten on every
     * call. versionCheckTask is also read back inside its own failure callback.
     */
    static PopTask versionCheckTask, domainCheckTask, bindPhoneTask, versionDetailTask, appPermissionTask,
            requestPermissionTask, popWindowRequestTask, segmentPopupTask, slopePopupTask, adPopupTask;
    /**
     * Used only by inspectRuntime and interruptRuntime. inspectRuntime interrupts it and swaps in
     * a fresh instance, which stays separate from the shared TaskManager.getInstance().
     */
    private static TaskManager taskManager = new TaskManager();

    /**
     * Each task and its own dialog are given the same constant, so changing one value moves both
     * together.
     */
    static int versionCheckPriority = 4, domainCheckPriority = 1, bindPhonePriority = 2, versionDetailPriority = 5,
            appPermissionPriority = 6, requestPermissionPriority = 7, popWindowRequestPriority = 20,
            segmentPriority = 21, slopePriority = 22, adPriority = 24;
    /**
     * Preference key set once the permission explanation dialog has been queued. While it stays
     * true, getTaskCheckAppPermission never queues that dialog again.
     */
    public static String KEY_IS_REQUEST = "KEY_IS_REQUEST";
    /**
     * Preference flag set true when the permission dialog is queued or when the user presses skip,
     * and set false after the user chooses to go to settings.
     */
    public static String PERMISSION_DIALOG_IS_SHOWING = "PERMISSION_DIALOG_IS_SHOWING";
    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private PopupInspector(){
    }
    /**
     * Package-visible wrapper around buildAdPopup. The ad task calls it for each stored record
     * that falls inside its time window.
     */
    static PopDialog createAdPopup(final Activity activity, String response, long popId, final TaskManager manager) {
        return buildAdPopup(activity, response, popId, manager);
    }
    /**
     * Package-visible wrapper used by getTaskCheckAppPermission to attach the permission
     * explanation dialog.
     */
    static PopDialog createPermissionPopup(final FragmentActivity activity, final TaskManager manager){
        return buildPermissionPopup(activity, manager);
    }
    /**
     * Sends a popup's click-through to the screen chosen by its redirect_type; the mapping lives
     * in openRedirect.
     */
    static void dispatchRedirect(Activity activity, JSONObject detailJSON) {
        openRedirect(activity, detailJSON);
    }
    /**
     * Inflates the image ad layout, loads the pic URL into it, and wires the image to the redirect
     * and the close icon to dismissal. If the detail JSON fails to parse, the dialog is still
     * built around the unwired layout.
     */
    private static PopDialog buildAdPopup(final Activity activity, String detailResponse, final long popId, final TaskManager manager) {
        // A new LinearLayout is passed as root, so inflate attaches the layout to it and returns
        // that wrapper; the findViewById calls below search inside it.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_ad_layout, new LinearLayout(activity));
        final ImageView iv_ad = (ImageView) contentView.findViewById(R.id.iv_ad);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        // Spinner that stays visible until Glide reports either success or failure.
        final CircularProgress progress = contentView.findViewById(R.id.clpb_load_image);
        final JSONObject detailJSON;
        try {
            detailJSON = new JSONObject(detailResponse);
            // url stays null when pic is absent; only a non-null value is trimmed of surrounding
            // whitespace.
            String url = JsonValueUtils.getStringValue("pic", detailJSON);
            if (url != null) {
                // 去掉首尾空白
                url = url.trim();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_pop_default_image);
            Glide.with(activity).load(url)
                    .apply(options.placeholder(R.drawable.bg_pop_default_image))
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its normal handling, so the
                            // image or failure drawable still reaches iv_ad; this listener only
                            // hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(iv_ad);
            // A tap on the image dismisses the current popup through the manager, then opens the
            // target described by the same detail JSON.
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            manager.dismissCurrent();
                            dispatchRedirect(activity, detailJSON);
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            manager.dismissCurrent();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uid 106. Because cancelable is false, back press and outside touch do nothing, leaving
        // the close icon and the image as the ways out. The cancel listener covers cancel() called
        // from code.
        return new PopDialog.Builder()
                .setUid(106)
                .setContext(activity)
                .setPriority(adPriority)
                .setDialog(new BiciAlertDialogBuilder(activity, R.style.AppTheme_NoBackground_AlertDialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                            manager.dismissCurrent();
                    }
                }).setCancelable(false).setView(contentView).create())
                .setDialogListener(new PopDialog.DialogListener() {
                    @Override
                    public void onShow() {
                        // Deleting the stored record by pop id as soon as the dialog shows means
                        // the next getPopType("ad") read no longer returns it, so each ad is shown
                        // once.
                        SugarRecord.deleteAll(PopwindowBean.class, "POPID = " + popId);
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
    }
    /**
     * Non-cancelable dialog with a single bind button, so it stays on screen until the user opens
     * PhoneBindActivity.
     */
    private static PopDialog buildBindPhonePopup(final Activity activity, final TaskManager manager) {
        return new PopDialog.Builder()
                .setUid(102)
                .setContext(activity)
                .setPriority(bindPhonePriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setTitle(activity.getString(R.string.st_ti_bind_phone))
                                .setMessage(activity.getResources().getString(R.string.st_des_bind_phone))
                                .setCancelable(false)
                                .setPositiveButton(R.string.st_action_bind_phone, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(activity, PhoneBindActivity.class);
                                        // Reads the signed-in user's uid. The task work only
                                        // proceeds when a signed-in user exists.
                                        intent.putExtra("user_id", App.getContext().getSigninUser().getUid());
                                        intent.putExtra("type", 3);
                                        intent.putExtra("canBack", false);
                                        activity.startActivity(intent);
                                        manager.dismissCurrent();
                                    }
                                })
                                .create())
                .build();
    }
    /**
     * Explains missing permissions and offers two choices: go to settings, which queues and runs
     * the real permission request, or skip.
     */
    private static PopDialog buildPermissionPopup(final FragmentActivity activity,final TaskManager manager){
        return new PopDialog.Builder()
                .setUid(121)
                .setContext(activity)
                .setPriority(appPermissionPriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setTitle(R.string.permission_prompt)
                                .setCancelable(false)
                                .setMessage(activity.getString(R.string.permission_content))
                                .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        manager.dismissCurrent();
                                        // The request task is pushed onto this same manager, and
                                        // runTask is called right after this dialog is dismissed.
                                        manager.pushToQueue(getTaskRequestAppPermission(activity, manager));
                                        manager.runTask();
                                        // Called here before the request's result arrives. The
                                        // request task calls it again if permissions are granted.
                                        App.getContext().initManagersWithPermissions();
                                        AppPreferences.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING,false);
                                    }
                                })
                                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        manager.dismissCurrent();
                                        // Skipping leaves PERMISSION_DIALOG_IS_SHOWING true, while
                                        // going to settings clears it.
                                        AppPreferences.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING,true);
                                    }
                                })
                                .create())
                .build();
    }
    /**
     * Shown when the server's minimum version check succeeds. The dialog is non-cancelable and has
     * only an update button.
     */
    private static PopDialog buildForceUpdatePopup(final Activity activity, final TaskManager manager) {
        return new PopDialog.Builder()
                .setUid(101)
                .setContext(activity)
                .setPriority(versionCheckPriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setTitle(activity.getString(R.string.st_ti_version_too_low))
                                .setMessage(activity.getResources().getString(R.string.st_content_force_update))
                                .setCancelable(false)
                                .setPositiveButton(R.string.st_action_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //jump to app market
                                        Uri uri = Uri.parse("market://details?id=" + App.getContext().getPackageName());
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(it);
                                        manager.dismissCurrent();
                                    }
                                })
                                .create())
                .build();
    }
    /**
     * Double-checked lazy creation; every call after the first returns the same instance.
     */
    public static PopupInspector getInstance() {
        if (instance == null) {
            synchronized (PopupInspector.class) {
                if (instance == null) {
                    instance = new PopupInspector();
                }
            }
        }
        return instance;
    }
    /**
     * Builds the segment ranking popup from a stored record's JSON: a title, a rounded map image,
     * a rank line and a comparison line, plus a detail button that redirects. Returns null if
     * parsing or any read throws.
     */
    public static PopDialog getSegmentPopup(final Activity activity, String detailResponse, final long popId, final TaskManager manager) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_segment_layout, new LinearLayout(activity));
        LinearLayout pop_container = contentView.findViewById(R.id.pop_segment_content);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_rank_info = contentView.findViewById(R.id.tv_rank_info);
        final ImageView iv_map_img = contentView.findViewById(R.id.iv_map_img);
        Button btn_detail = contentView.findViewById(R.id.btn_show_detail);
        try {
            JSONObject detailJSON = new JSONObject(detailResponse);
            String segmentTitle = JsonValueUtils.getStringValue("segment_title", detailJSON);
            String url = JsonValueUtils.getStringValue("pic", detailJSON);
            // rank and count feed the percentage below. A best_rank of 0 selects the top-rank
            // message instead of a percentage.
            final int rank = JsonValueUtils.getIntegerValue("rank", detailJSON);
            int count = JsonValueUtils.getIntegerValue("count", detailJSON);
            int bestRank = JsonValueUtils.getIntegerValue("best_rank", detailJSON);
            tv_title.setText(segmentTitle);
            // The map corners are rounded by 10 dp, converted to pixels for this screen.
            final RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtils.dp2px(activity, 10.0F)))
                    .placeholder(R.drawable.summary_default_map)
                    .error(R.drawable.summary_default_map);
            Glide.with(activity)
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                iv_map_img.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                                iv_map_img.setImageDrawable(resource);
                        }
                    });
            // Rank line: the label followed by the rank placeholder formatted with rank, all
            // colored orange.
            String get_rank = activity.getString(R.string.get_segment_rank) + activity.getString(R.string.rank_placeholder, rank);
            SpannableString get_rank_span = new SpannableString(get_rank);
            get_rank_span.setSpan(new ForegroundColorSpan(
                    App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 0, get_rank_span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString beat_span;
            if (0 != bestRank) {
                // Share of entries at or below this rank, truncated to an int. For example, count
                // 200 and rank 10 give (200-10+1)*100/200 = 95.5, shown as "95%".
                String percent = ((int) ((count - rank + 1) * 100.0 / (double) count)) + "%";
                String beat_percent = activity.getString(R.string.segment_rank_beat, percent);
                beat_span = new SpannableString(beat_percent);
                // Orange covers the percent text starting at character 3 of the formatted string,
                // so the segment_rank_beat resource must place the percent at that offset.
                beat_span.setSpan(new ForegroundColorSpan(
                        App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 3, percent.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                String strKing = activity.getString(R.string.segment_rank_king);
                beat_span = new SpannableString(strKing);
                beat_span.setSpan(new ForegroundColorSpan(
                        App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 3, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Joining the two spans with a newline puts the rank and the comparison on separate
            // lines in tv_rank_info.
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(get_rank_span);
            span.append("\n");
            span.append(beat_span);
            tv_rank_info.setText(span);
            final JSONObject finalDetailJSON = detailJSON;
            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            manager.dismissCurrent();
                            dispatchRedirect(activity, finalDetailJSON);
                }
            });
            // Uid 107. Unlike the ad popup this dialog is cancelable, and cancelling also
            // dismisses it through the manager.
            return new PopDialog.Builder()
                    .setUid(107)
                    .setContext(activity)
                    .setPriority(segmentPriority)
                    .setDialog(new BiciAlertDialogBuilder(activity, R.style.AppTheme_NoBackground_AlertDialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                                manager.dismissCurrent();
                        }
                    }).setView(contentView).create())
                    .setDialogListener(new PopDialog.DialogListener() {
                        @Override
                        public void onShow() {
                            // Deleting the record by pop id once the dialog shows keeps the same
                            // segment record from being offered again.
                            SugarRecord.deleteAll(PopwindowBean.class, "POPID = " + popId);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds the slope popup from a static layout with a detail button, which redirects using the
     * record's JSON, and a close button. Returns null when that JSON fails to parse.
     */
    public static PopDialog getSlopePopup(final Activity activity, String detailResponse, final long popId, final TaskManager manager) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_slope_layout, new LinearLayout(activity));
        Button btn_detail = contentView.findViewById(R.id.btn_show_detail);
        ImageView btn_close = contentView.findViewById(R.id.btn_close);
        JSONObject detailJSON;
        try {
            detailJSON = new JSONObject(detailResponse);
            final JSONObject finalDetailJSON = detailJSON;
            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            manager.dismissCurrent();
                            dispatchRedirect(activity, finalDetailJSON);
                }
            });
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            manager.dismissCurrent();
                }
            });
            // Uid 108. The dialog is cancelable, and cancel dismisses it through the manager like
            // the close button does.
            return new PopDialog.Builder()
                    .setUid(108)
                    .setContext(activity)
                    .setPriority(slopePriority)
                    .setDialog(new BiciAlertDialogBuilder(activity, R.style.AppTheme_NoBackground_AlertDialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                                manager.dismissCurrent();
                        }
                    }).setView(contentView).create())
                    .setDialogListener(new PopDialog.DialogListener() {
                        @Override
                        public void onShow() {
                            // The stored slope record is removed by pop id when shown, so later
                            // reads by type skip it.
                            SugarRecord.deleteAll(PopwindowBean.class, "POPID = " + popId);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Task 30. When inspector permissions are missing, it attaches the explanation dialog at most
     * once, and only for a signed-in user. When every permission is already granted, it interrupts
     * and initializes the managers that need them.
     */
    public static PopTask getTaskCheckAppPermission(final FragmentActivity activity, final TaskManager manager) {
        appPermissionTask = new PopTask().setTaskId(30)
                .setPriority(appPermissionPriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                    @Override
                    public void onWorkRun(final PopTask task) {
                        if (!PermissionHelper.getInstance().checkPermission(activity,PermissionHelper.getInspectorPermissions())) {
                            // KEY_IS_REQUEST is set before the dialog is added, which makes this a
                            // one-time prompt. For signed-out users the flag stays unset, so they
                            // can still be prompted after signing in.
                            if (!AppPreferences.getInstance().getBoolean(KEY_IS_REQUEST, false)&&App.getContext().isUserSignin()){
                                AppPreferences.getInstance().setValue(KEY_IS_REQUEST,true);
                                AppPreferences.getInstance().setValue(PERMISSION_DIALOG_IS_SHOWING,true);
                                task.addPopDialog(createPermissionPopup(activity,manager));
                            }
                            // Success is reported here even when no dialog was added because the
                            // prompt was already used or the user is signed out.
                            manager.onTaskGoSuccess(task);
                        }else {
                            manager.onTaskInterrupt(task);
                            App.getContext().initManagersWithPermissions();
                        }

                    }
                });
        return appPermissionTask;
    }
    /**
     * Task 14. Its dialog is attached at build time, so the work only decides whether to go ahead.
     */
    public static PopTask getTaskCheckUserPhoneBind(final Activity activity, final TaskManager manager) {
        bindPhoneTask = new PopTask().setTaskId(14)
                .setPriority(bindPhonePriority)
                .addPopDialog(buildBindPhonePopup(activity, manager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        User user = App.getContext().getSigninUser();
                        // Proceeds only for a signed-in user whose phone field is non-null but
                        // empty. A null user, a null phone or a non-empty phone interrupts the
                        // task.
                        if (user != null && user.getPhone() != null && user.getPhone().isEmpty()) {
                            manager.onTaskGoSuccess(task);
                        } else {
                            manager.onTaskInterrupt(task);
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                });
        return bindPhoneTask;
    }
    /**
     * Task 22. Loads stored "ad" records off the main thread, then on the main thread attaches a
     * dialog for each record whose start and end bracket the current time.
     */
    public static PopTask getTaskCheckUserPopWindowTypeAd(final Activity activity, final TaskManager manager) {
        adPopupTask = new PopTask().setTaskId(22)
                .setPriority(adPriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkInterrupt(PopTask task) {
                        Log.e("Task22", "onWorkInterrupt");
                    }

                    @Override
                    public void onWorkRun(final PopTask task) {
                        Observable.create(new Observable.OnSubscribe<List<PopwindowBean>>() {
                            @Override
                            public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                // The source emits a single list through onNext, and the task
                                // outcome is decided there or in onError.
                                subscriber.onNext(PopwindowBean.getPopType("ad"));
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "taskCheckUserPopWindowTypeAd onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on taskCheckUserPopWindowTypeAd");
                                        manager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        // A non-empty list reports success even if every record
                                        // falls outside its window and no dialog was added; only
                                        // an empty list interrupts.
                                        if (!popwindowBeans.isEmpty()) {
                                            for (PopwindowBean popwindowBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                // Both bounds are exclusive. With start 1000 and end
                                                // 2000, a time of 1500 adds the popup, while a time
                                                // exactly equal to 1000 or 2000 does not.
                                                if (popwindowBean.getTime_start() < time
                                                        && popwindowBean.getTime_end() > time) {
                                                    task.addPopDialog(createAdPopup(activity, popwindowBean.getPop_msg_detail(),
                                                            popwindowBean.getPop_id(), manager));
                                                }
                                            }
                                            manager.onTaskGoSuccess(task);
                                        } else {
                                            manager.onTaskInterrupt(task);
                                        }
                                    }
                                });
                    }
                });
        return adPopupTask;
    }
    public static PopTask getTaskCheckUserPopWindowTypeSegment(final Activity activity, final TaskManager manager) {
        // The user id and sign-in state version are captured when the task is built, so
        // SegmentPopupTask can drop results that arrive after a sign-in change.
        final int userId = AppPreferences.getInstance().getUserId();
        final long sessionVersion = App.getContext().getSigninStateVersion();
        segmentPopupTask = new PopTask().setTaskId(19)
                .setPriority(segmentPriority)
                .setTaskWork(new SegmentPopupTask(activity, userId, sessionVersion, manager));
        return segmentPopupTask;
    }
    /**
     * Task 20. Follows the same flow as the ad task over "workout_slope" records and builds its
     * dialogs with getSlopePopup. It reports its outcome on TaskManager.getInstance(), and reports
     * errors on the manager argument.
     */
    public static PopTask getTaskCheckUserPopWindowTypeSlope(final Activity activity, final TaskManager manager) {
        slopePopupTask = new PopTask().setTaskId(20)
                .setPriority(slopePriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        Observable.create(new Observable.OnSubscribe<List<PopwindowBean>>() {
                            @Override
                            public void call(Subscriber<? super List<PopwindowBean>> subscriber) {
                                subscriber.onNext(PopwindowBean.getPopType("workout_slope"));
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<PopwindowBean>>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.d(TAG, "priorityCheckUserPopWindowTypeSlope onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "Error on priorityCheckUserPopWindowTypeSlope");
                                        manager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(List<PopwindowBean> popwindowBeans) {
                                        if (popwindowBeans.size() > 0) {
                                            for (PopwindowBean popwindowBean : popwindowBeans) {
                                                long time = System.currentTimeMillis();
                                                if (popwindowBean.getTime_start() < time &&
                                                        popwindowBean.getTime_end() > time) {
                                                    task.addPopDialog(getSlopePopup(activity, popwindowBean.getPop_msg_detail(), popwindowBean.getPop_id(), manager));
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
        return slopePopupTask;
    }
    /**
     * Task 17. The WebView dialog is built up front and attached only if building succeeded; it is
     * null outside the main process or after a WebView error.
     */
    public static PopTask getTaskCheckVersionDetailShow(final Activity activity, final TaskManager manager) {
        PopDialog popDialog = buildVersionDetailPopup(activity, manager);
        versionDetailTask = new PopTask().setTaskId(17)
                .setPriority(versionDetailPriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(PopTask task) {
                        String newVersion = App.getContext().getVersionName();
                        String oldVersion = AppPreferences.getInstance().getVersionName();
                        // The current version is stored before comparing, so the next launch
                        // compares against it, and the notes appear once per qualifying upgrade.
                        AppPreferences.getInstance().setVersionName(newVersion);
                        // Shows on first run, when no version is stored, or when
                        // needShowVersionDes finds a newer major or minor number. For example,
                        // 3.2.1 to 3.3.0 shows the notes; 3.2.1 to 3.2.5 does not.
                        if (!oldVersion.isEmpty() &&
                                !needShowVersionDes(oldVersion, newVersion)) {
                            manager.onTaskInterrupt(task);
                        } else {
                            manager.onTaskGoSuccess(task);
                        }
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                });
        if (popDialog != null) {
            versionDetailTask.addPopDialog(popDialog);
        }
        return versionDetailTask;
    }
    public static PopTask getTaskDomainCheck(final Activity activity, final TaskManager taskManager) {
        // Task 12, with the restart dialog attached at build time.
        domainCheckTask = new PopTask().setTaskId(12)
                .setPriority(domainCheckPriority)
                .addPopDialog(buildDomainSwitchPopup(activity, taskManager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        // The listener is registered before checkDomain runs so the result reaches
                        // this task: a switch proceeds to the dialog, and no switch interrupts.
                        DomainManager.getInstance().setOnDomainSwitchListener(new DomainManager.OnDomainSwitchListener() {

                            @Override
                            public void onNoNeedSwitchDomain() {
                                taskManager.onTaskInterrupt(task);
                            }

                            @Override
                            public void onSwitchDomain() {
                                taskManager.onTaskGoSuccess(task);
                            }
                        });

                        DomainManager.getInstance().checkDomain();
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                });
        return domainCheckTask;
    }
    /**
     * Task 31. Asks the system for the inspector permissions through RxPermissions, which is why
     * it needs a FragmentActivity.
     */
    public static PopTask getTaskRequestAppPermission(final FragmentActivity activity, final TaskManager manager) {
        requestPermissionTask = new PopTask().setTaskId(31)
                .setPriority(requestPermissionPriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                    @Override
                    public void onWorkRun(final PopTask task) {
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        rxPermissions.request(PermissionHelper.getInspectorPermissions())
                                .subscribe(new io.reactivex.Observer<Boolean>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                                        // A grant initializes the permission-dependent managers,
                                        // and a denial dismisses the current popup. Both then
                                        // report success; an error only prints the stack trace and
                                        // reports nothing.
                                        if (aBoolean) {
                                            App.getContext().initManagersWithPermissions();
                                        }else {
                                            manager.dismissCurrent();
                                        }
                                        manager.onTaskGoSuccess(task);
                                    }

                                    @Override
                                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {

                                    }
                                });
                    }
                });
        return requestPermissionTask;
    }
    /**
     * Task 18. For a signed-in user it fetches popup records from the server, saves them and
     * preloads their images, then always interrupts because it shows nothing itself. The ad,
     * segment and slope tasks later read what it saved.
     */
    public static PopTask getTaskRequestUserPopWindow(final Activity activity, final TaskManager manager) {
        popWindowRequestTask = new PopTask().setTaskId(18)
                .setPriority(popWindowRequestPriority)
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        //先检查是否已经登录
                        if (!App.getContext().isUserSignin()) {
                            // Signed-out users skip the network request entirely.
                            manager.onTaskInterrupt(task);
                            return;
                        }
                        Call call = BiciHttpClient.getPopwindowInfo();
                        NetSubscribe netSubscribe = new NetSubscribe(call);

                        // Subscription and delivery both stay on the io scheduler, so saving and
                        // preloading run off the main thread.
                        Observable.create(netSubscribe)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("task18", "onError :" + e.getMessage());
                                        manager.onTaskInterrupt(task);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        Log.e("serverCodeJson", s);
                                        ServerCodeJson serverCodeJson = JSON.parseObject(s, ServerCodeJson.class);
                                        // Only a parsed response with code 0 is used; any other
                                        // code, or a null parse, still ends in interrupt below.
                                        if (serverCodeJson != null && serverCodeJson.getCode() == 0) {
                                            List<PopwindowBean> daoPopboxes = serverCodeJson.getData(PopwindowBean.class);
                                            for (PopwindowBean daoPopbox : daoPopboxes) {
                                                // Saving through SugarRecord is what lets the later
                                                // getPopType reads by type find this record.
                                                daoPopbox.save();
                                                try {
                                                    String url = JsonValueUtils.getStringValue("pic", daoPopbox.getPop_msg_detail());
                                                    if (url != null) {
                                                        // 去掉首尾空白
                                                        url = url.trim();
                                                    }
                                                    // preload() pulls the image into Glide's cache with
                                                    // the application context, which is not tied to this
                                                    // activity. A bad detail JSON or URL only logs an
                                                    // error.
                                                    Glide.with(App.getContext().getApplicationContext()).load(url).preload();
                                                } catch (Exception e) {
                                                    Log.e("getPopwindowInfo", "error ==" + e.getMessage());
                                                }
                                            }
                                        }
                                        manager.onTaskInterrupt(task);
                                    }
                                });
                        // The Call is kept on the task so that onWorkInterrupt can cancel an
                        // in-flight request.
                        task.setObject(call);
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                        // Cancels only when a Call has already been stored on the task.
                        if (task.getObject() != null && task.getObject() instanceof Call) {
                            ((Call) task.getObject()).cancel();
                        }
                    }
                });
        return popWindowRequestTask;
    }
    /**
     * 服务器接口检测最低可用版本
     */
    public static PopTask getTaskVersionCheck(final Activity activity, final TaskManager manager) {
        // Task 11. Compares the installed version name against the server's version_min. A result
        // below zero proceeds to the force-update dialog; anything else interrupts.
        versionCheckTask = new PopTask().setTaskId(11)
                .setPriority(versionCheckPriority)
                .addPopDialog(buildForceUpdatePopup(activity, manager))
                .setTaskWork(new PopTask.TaskWork() {
                    @Override
                    public void onWorkRun(final PopTask task) {
                        BiciHttpClient.getLegalVersion(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                manager.onTaskInterrupt(versionCheckTask);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read fully into a string. This OkHttp callback runs
                                // on a background thread.
                                String responseString = response.body().string();
                                try {
                                    ValidVersion version = JSON.parseObject(responseString, ValidVersion.class);
                                    if (ActivityPromptHelper.compareVersion(
                                            App.getContext().getVersionName(), version.getVersion_min()) < 0) {
                                        manager.onTaskGoSuccess(task);
                                    } else {
                                        manager.onTaskInterrupt(task);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    manager.onTaskInterrupt(task);
                                }
                            }
                        });
                    }

                    @Override
                    public void onWorkInterrupt(PopTask task) {
                    }
                });
        return versionCheckTask;
    }
    /**
     * Non-cancelable dialog whose only button dismisses it, clears the sign-in state and restarts
     * the app, in that order.
     */
    private static PopDialog buildDomainSwitchPopup(final Activity activity, final TaskManager manager) {
        PopDialog popDialog = new PopDialog.Builder()
                .setUid(105)
                .setContext(activity)
                .setPriority(domainCheckPriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setTitle(R.string.detect_switch_domain)
                                .setMessage(R.string.detect_switch_domain_des)
                                .setCancelable(false)
                                .setPositiveButton(R.string.reboot_app, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        manager.dismissCurrent();
                                        App.getContext().cleanSigninState();
                                        EnginUtil.restartApp(activity);
                                    }
                                })
                                .create())
                .build();
        return popDialog;
    }
    public static boolean hasPendingPopup() {
        // Delegates to PopManager.
        return PopManager.hasPendingPopup();
    }
    /**
     * Uid 122. Offers the system permission settings page, or a skip that initializes managers
     * without further requests.
     */
    private static PopDialog buildPermissionRequestPopup(final FragmentActivity activity, final TaskManager manager) {
        return new PopDialog.Builder()
                .setUid(122)
                .setContext(activity)
                .setPriority(requestPermissionPriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setTitle(R.string.permission_request_permission_tips)
                                .setMessage(activity.getString(R.string.permission_content_need))
                                .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        manager.dismissCurrent();
                                        IntentUtils.gotoPermissionSetting(activity);
                                    }
                                })
                                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        manager.dismissCurrent();
                                        App.getContext().initManagersWithPermissions();
                                    }
                                })
                                .create())
                .build();
    }
    /**
     * Queues the ad check on the shared TaskManager and starts it.
     */
    public static void inspectAdPopWindow(FragmentActivity activity) {
        TaskManager manager = TaskManager.getInstance();
        manager.pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeAd(activity, manager));
        TaskManager.getInstance().runTask();
    }
    /**
     * 巡检所有弹窗请求
     */
    public static void inspectAllPopWindow(FragmentActivity activity) {
        TaskManager manager = TaskManager.getInstance();
        manager.pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeSegment(activity, manager))
                .pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeAd(activity, manager))
                .pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeSlope(activity, manager));
        TaskManager.getInstance().runTask();
    }
    /**
     * 主页运行时进行的巡检
     */
    public static void inspectRuntime(FragmentActivity activity) {
        mainActivity = (MainTabActivity) activity;
        // The old manager's pending work is interrupted before it is replaced. The fresh manager
        // is empty, so the queue below is filled on every call.
        taskManager.interruptAllTasks();
        taskManager = new TaskManager();
        if (taskManager.isEmpty()) {
            // Startup order: domain check, phone binding, version notes, permissions, server popup
            // fetch, then ad display. The fetch task saves the records that the ad task reads.
            taskManager.pushToQueue(PopupInspector.getTaskDomainCheck(activity, taskManager))
                    .pushToQueue(PopupInspector.getTaskCheckUserPhoneBind(activity, taskManager))
                    .pushToQueue(PopupInspector.getTaskCheckVersionDetailShow(activity, taskManager))
                    .pushToQueue(PopupInspector.getTaskCheckAppPermission(activity, taskManager))
                    .pushToQueue(PopupInspector.getTaskRequestUserPopWindow(activity, taskManager))
                    .pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeAd(activity, taskManager));
            taskManager.runTask();
        }
    }
    public static void inspectSegmentPopWindow(FragmentActivity activity) {
        TaskManager manager = TaskManager.getInstance();
        manager.pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeSegment(activity, manager));
        TaskManager.getInstance().runTask();
    }
    public static void inspectSlopePopWindow(FragmentActivity activity) {
        TaskManager manager = TaskManager.getInstance();
        manager.pushToQueue(PopupInspector.getTaskCheckUserPopWindowTypeSlope(activity, manager));
        TaskManager.getInstance().runTask();
    }
    public static void interruptAllTask() {
        // Affects only the shared manager, not the one owned by inspectRuntime.
        TaskManager.getInstance().interruptAllTasks();
    }
    public static void interruptRuntime() {
        // Affects only the manager owned by inspectRuntime.
        taskManager.interruptAllTasks();
    }
    /**
     * Builds a non-cancelable WebView dialog showing the privacy agreement. Returns null outside
     * the app's main process or if WebView setup throws.
     */
    private static PopDialog buildUserAgreementPopup(final Activity activity, final TaskManager manager) {
        View webViewContent = LayoutInflater.from(activity).inflate(R.layout.dialog_user_agreement, null);
        final String processName = ProcessUtil.getProcessName();
        // The WebView is created only when the current process name equals the package name.
        if (!App.getContext().getPackageName().equals(processName)) {
            Log.w(TAG, "Not in main process, cannot create WebView for user agreement dialog");
            return null;
        }
        try {
            WebView webView = webViewContent.findViewById(R.id.webView);
            // SafeWebViewClient is given a callback that dismisses the current popup through the
            // manager.
            webView.setWebViewClient(new SafeWebViewClient(() -> manager.dismissCurrent()));
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes the page load fresh every time.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(Constants.URL_PRIVACY_AGREEMENT);
            ProgressBar progressBar = webViewContent.findViewById(R.id.progressBar);

            // This chrome client replaces the plain one set above. It hides the progress bar at
            // 100 and otherwise shows it at the current progress.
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

            // Uid 103, built without a priority value.
            return new PopDialog.Builder()
                    .setUid(103)
                    .setContext(activity)
                    .setDialog(new BiciAlertDialogBuilder(activity).setView(webViewContent).setCancelable(false).create())
                    .build();
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize WebView for user agreement dialog", e);
            return null;
        }
    }
    /**
     * Builds the release-notes dialog: a WebView page, a title carrying the current version name,
     * and a dismiss button. Returns null outside the main process or when inflating or configuring
     * the WebView throws.
     */
    private static PopDialog buildVersionDetailPopup(final Activity activity, final TaskManager manager) {
        final String processName = ProcessUtil.getProcessName();
        if (!App.getContext().getPackageName().equals(processName)) {
            Log.w(TAG, "Not in main process, skipping version detail dialog");
            return null;
        }
        View layout;
        WebView webView;
        try {
            layout = LayoutInflater.from(activity).inflate(R.layout.new_version_dialog_view, null);
            webView = layout.findViewById(R.id.webView);
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate WebView dialog, skipping version update dialog", e);
            return null;
        }

        // A missing WebView is tolerated, and the dialog still shows its title and button.
        if (webView != null) {
            try {
                webView.setWebViewClient(new SafeWebViewClient(() -> manager.dismissCurrent()));
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //remove cache
                webView.loadUrl(Constants.NEW_VERSION);
            } catch (Exception e) {
                Log.e(TAG, "Failed to configure WebView, skipping version update dialog", e);
                return null;
            }
        }
        ((TextView)layout.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.app_upgrade_doc_title, App.getContext().getVersionName()));
        // tvKnown dismisses the dialog. Because the dialog is cancelable, back press or an outside
        // touch cancels it, and the cancel listener dismisses as well.
        layout.findViewById(R.id.tvKnown).setOnClickListener( v -> manager.dismissCurrent() );
        return new PopDialog.Builder()
                .setUid(104)
                .setContext(activity)
                .setPriority(versionDetailPriority)
                .setDialog(
                        new BiciAlertDialogBuilder(activity)
                                .setCancelable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        manager.dismissCurrent();
                                    }
                                })
                                .setView(layout)
                                .create()
                )
                .build();
    }
    private static void openRedirect(final Activity activity, final JSONObject detailJSON) {
        // Redirect types: 100 opens the medals web page, 200 the LordeVio detail by dorrorix_id,
        // 201 a workout detail by server id, 999 a browser URL. Any other value does nothing.
        int redirectType = JsonValueUtils.getIntegerValue("redirect_type", detailJSON);
        switch (redirectType) {
            case 100:
                // Sets the new-medal icon flag before opening the medals page.
                AppPreferences.getInstance().setShowNewMedalIcon(true);
                GenericJSActivity.Companion.launch(activity, "https://www.ridelog.example/medals/home");
                break;
            case 200:
                long dorrorixId = (long)JsonValueUtils.getIntegerValue("dorrorix_id", detailJSON);
                long workoutId = (long)JsonValueUtils.getIntegerValue("workout_id", detailJSON);
                // Only dorrorix_id is passed on to the detail screen.
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(activity,dorrorixId);
                break;
            case 201:
                // redirect_value is read here as an integer id. A value of 0 shows a toast naming
                // the id instead of opening the detail.
                long server_id = JsonValueUtils.getIntegerValue("redirect_value", detailJSON);
                Workout workout = Workout.getById(server_id);
                WorkoutOther workoutOther = new WorkoutOther();
                workoutOther.setServerId(server_id);
                if(server_id != 0){
                    WorkoutDetailActivity.loadDetail(activity, workoutOther);
                }else {
                    Toast.makeText(activity, "无法获取轨迹详情，轨迹ID为 " + server_id, Toast.LENGTH_SHORT).show();
                }
                break;
            case 999:
                String redirect_url = JsonValueUtils.getStringValue("redirect_value", detailJSON);
                // Here redirect_value is read as a URL string and opened in a browser.
                IntentUtils.gotoWebBrowser(activity, redirect_url, "", true);
                break;
        }
    }
    /**
     * Returns true only when both versions have exactly three dot-separated parts and the new one
     * has a higher major, or the same major and a higher minor; patch numbers are ignored.
     */
    public static boolean needShowVersionDes(String oldVersion, String newVersion) {
        String[] oldVer = oldVersion.split("\\.");
        String[] newVer = newVersion.split("\\.");
        if (oldVer.length == 3 && newVer.length == 3) {
            try {
                // 只比较主版本号和次版本号
                for (int i = 0; i < oldVer.length - 1; i++) {
                    if (Integer.parseInt(oldVer[i]) < Integer.parseInt(newVer[i])) {
                        return true;
                    }
                    if (Integer.parseInt(oldVer[i]) > Integer.parseInt(newVer[i])) {
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Reached when major and minor are equal, or when either version has some other part
        // count, such as "3.2".
        return false;
    }
}
