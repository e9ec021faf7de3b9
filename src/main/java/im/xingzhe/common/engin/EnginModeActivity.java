/*
 * Implements a hidden engineering screen whose list rows toggle preferences, switch the server the
 * app talks to, and start workout and route debugging tools. onCreate builds the list from
 * populateMenu, and onItemClick dispatches on the row position using the menu constants, so the
 * label order and the constant values must stay aligned. Toggles write to AppPreferences or
 * EnginUtil and then rebuild the labels through the shared adapter field. Several actions set
 * restartOnDestroy, and onDestroy then restarts the app. Route export and FIT import run off the
 * main thread and report back on it while a loading dialog is shown.
 */
package im.xingzhe.common.engin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.UriUtils;
import com.google.gson.GsonBuilder;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.common.engin.util.SettingUtils;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.mvp.model.RouteRemoteModel;
import im.xingzhe.mvp.model.RouteModel;
import im.xingzhe.nav.json.Route;
import im.xingzhe.test.WorkoutMerger;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 工程模式
 */

public class EnginModeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "EnginModeActivity";
    public static final String KEY_WORD = "*318#";
    private Toolbar toolbar;
    private ListView functionList;

    // boolean值，用于当被激活的时候，退出当前Activity的时候，是否重启程序。设置为true时，直接重启.
    private boolean restartOnDestroy = false;

    /**
     * Rebuilds every label from the current state, so calling it again after a toggle flips texts
     * such as opening or closing location simulation. The seven rows added first are always
     * present. The rest appear only in a debuggable build, so a release build shows positions 0 to
     * 6 only. Each add must stay at the index held by the matching menu constant, because clicks
     * are dispatched by position alone.
     */
    private void populateMenu(ArrayAdapter<String> adapter) {
        adapter.clear();
        adapter.add("导出设置");
        adapter.add("导入设置");
        adapter.add("服务器配置");
        adapter.add(EnginUtil.isSimulateLocation() ? "关闭位置模拟" : "开启位置模拟");
        adapter.add(EnginUtil.isRecordOpen() ? "关闭轨迹记录" : "开启轨迹记录");
        // Reads the same key and default (false) that the ANT+ click case flips, so the label
        // matches what a click will change.
        adapter.add(AppPreferences.getInstance().getBoolean("key_ant_plus_is_enabled", false) ? "关闭ANT+" : "打开ANT+");
        adapter.add("结束运动后导出日志");

        if (EnginUtil.isAPKDebugable(this)) {
            // The default falls back to the app's current debug mode, the same fallback the
            // debug-mode click case uses, so the label and the toggle agree when the key has never
            // been written.
            adapter.add(AppPreferences.getInstance().getBoolean("debugMode", App.getContext().isDebugMode()) ? "关闭Log输出" : "打开Log输出");
            adapter.add("固件升级测试");
            adapter.add("轨迹模拟");
            adapter.add("轨迹文件模拟");
            adapter.add("轨迹合并");
            adapter.add("Fit文件导入测试");
            adapter.add("查看TA人轨迹");
            adapter.add("WebView测试");
            adapter.add("路书转SPRINT导航文件");
            adapter.add("生成位置模拟文件");
            adapter.add("使用FIT生成位置模拟文件");
        }

    }

    /**
     * Looks the views up through the window's decor view, so it only finds them after
     * setContentView has inflated the layout.
     */
    private void bindView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        functionList = (ListView) rootView.findViewById(R.id.engin_function_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engin_activity);
        // Must come after setContentView; called earlier, the lookups return null and the adapter
        // call below throws.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        setTitle("工程模式");
        // Creating the adapter also stores it in the adapter field, which the click handler later
        // repopulates. Clicks therefore depend on onCreate having run first.
        functionList.setAdapter(createMenuAdapter());
        functionList.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared after the restart so a second onDestroy call on this instance does
        // not trigger another restart.
        if (restartOnDestroy) {
            EnginUtil.restartApp(this);
            restartOnDestroy = false;
        }

    }

    /**
     * These are row positions in the list, not ids. Being private final ints set from constants,
     * they count as compile-time constants, which is what lets them serve as case labels in
     * onItemClick. Each value must equal the index at which populateMenu adds the matching label.
     */
    private final int menuSaveSettings = 0;
    private final int menuLoadSettings = 1;
    private final int menuServerConfig = 2;
    private final int menuSimulateLocation = 3;
    private final int menuRecordTrack = 4;
    private final int menuAntPlus = 5;
    private final int menuDumpLog = 6;
    private final int menuDebugMode = 7;
    private final int menuFwTestMode = 8;
    private final int menuRecalcWorkout = 9;
    private final int menuWorkoutIdInput = 10;
    private final int menuMergeWorkouts = 11;
    private final int menuFitTest = 12;
    private final int menuWorkoutDetail = 13;
    private final int menuOpenUrl = 14;
    private final int menuExportRoute = 15;
    private final int menuRecordWorkout = 16;
    private final int menuPickFile = 17;

    /**
     * Shared between createMenuAdapter and the toggle cases, which clear and refill it in place
     * and then call notifyDataSetChanged so the ListView redraws.
     */
    ArrayAdapter<String> adapter;

    private ListAdapter createMenuAdapter() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        populateMenu(adapter);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the row position; the id argument is ignored. In a release build only
        // positions 0 to 6 can be clicked.
        switch (position) {
            case menuSaveSettings:
                // Settings are written into the engineering directory; the success toast names the
                // file the settings end up in.
                String dirPath = EnginUtil.getEnginDir();
                if (SettingUtils.writeSetting(dirPath)) {
                    Toast.makeText(this, "Save succeed ! The file stored at " + dirPath + File.separator + "zx_settings.ini", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Save failed !", Toast.LENGTH_LONG).show();
                }
                break;
            case menuLoadSettings:
                String loadPath = EnginUtil.getEnginDir();
                // Loading reads from the same directory that saving writes to, so a save followed
                // by a load round-trips through one file.
                if (SettingUtils.loadSetting(loadPath)) {
                    Toast.makeText(this, "Load succeed!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Load failed ! Please ensure has settings file zx_settings.ini at directory " + loadPath, Toast.LENGTH_LONG).show();
                }
                break;
            case menuServerConfig:
                // The stored domain index preselects an entry in the chooser, with 0 (the default
                // configuration) when nothing has been saved yet.
                int checked = AppPreferences.getInstance().getInt("httpDomain", 0);
                String productStr = "";
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // The build's manifest meta-data decides the suffix on the first choice: a
                    // value of 1, also the fallback when the key is absent, labels it as
                    // production, and any other value labels it as test.
                    int httpDomain = ai.metaData.getInt("HTTP_DOMAIN", 1);
                    productStr = httpDomain == 1 ? " - 正式" : " - 测试";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                AlertDialog.Builder domainBuilder = new AlertDialog.Builder(EnginModeActivity.this);
                domainBuilder.setTitle("设置服务器");
                // The indices of this array are the values the handler below receives: 0 default,
                // 1 production, 2 test, 3 custom address.
                domainBuilder.setSingleChoiceItems(new String[]{"默认配置"+productStr, "正式服", "测试服", "输入服务器地址"}, checked, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A restart is flagged as soon as any entry is picked, before the
                        // follow-up dialogs. Cancelling the address or port dialog therefore still
                        // restarts the app when this screen is destroyed.
                        setRestartOnDestroy(true);
                        // The custom-address entry is index 3, but its positive button stores
                        // domain 4 together with the typed base URL. The preselection index and
                        // the stored value therefore differ for this case.
                        if (which == 3) {
                            final EditText editText = new EditText(EnginModeActivity.this);
                            editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                            // Prefills the field with the last saved base URL, or the built-in
                            // default address when none has been saved.
                            editText.setText(
                                    AppPreferences.getInstance()
                                            .getString("baseUrl", "http://www.server.example:80/api/")
                            );
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            new AlertDialog.Builder(EnginModeActivity.this)
                                    .setTitle("设置服务器基本地址")
                                    .setView(editText)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppPreferences.getInstance().setValue("httpDomain", 4);
                                            AppPreferences.getInstance().setValue("baseUrl", editText.getText().toString());
                                            AppPreferences.getInstance().commit();
                                            App.getContext().showMessage("设置成功！稍后将重启应用");
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        } else {
                            // Choices 0 to 2 are stored unchanged as the domain index and
                            // committed at once, before any port prompt.
                            AppPreferences.getInstance().setValue("httpDomain", which);
                            AppPreferences.getInstance().commit();
                            App.getContext().showMessage("设置成功！稍后将重启应用");
                            // Only the test server also asks for a port, after its domain has
                            // already been saved.
                            if (which == 2) {
                                final EditText editText = new EditText(EnginModeActivity.this);
                                // The saved port, or 80, is turned into a string. It serves both
                                // as the hint and as the fallback when the field is left empty.
                                final String defaultPort = AppPreferences.getInstance().getInt("httpDomain_port", 80) + "";
                                editText.setHint(defaultPort);
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                new AlertDialog.Builder(EnginModeActivity.this)
                                        .setTitle("设置端口")
                                        .setView(editText)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String port = editText.getText().toString();
                                                // An empty field keeps the previous port. For
                                                // example, with 8080 saved and nothing typed, 8080
                                                // is written again.
                                                if (TextUtils.isEmpty(port))
                                                    port = defaultPort;
                                                try {
                                                    // The field accepts digits only, but a value too
                                                    // large for an int, such as 99999999999, makes
                                                    // Integer.valueOf throw. That case is caught and
                                                    // shown as invalid input, and the old port stays.
                                                    AppPreferences.getInstance().setValue("httpDomain_port", Integer.valueOf(port));
                                                    AppPreferences.getInstance().commit();
                                                } catch (NumberFormatException e) {
                                                    App.getContext().showMessage("输入数据不合法！");
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                            }
                        }
                    }
                });
                domainBuilder.create().show();
                break;
            case menuSimulateLocation:
                // Simulation and recording are mutually exclusive: simulation cannot be switched
                // either way while recording is on.
                if (EnginUtil.isRecordOpen()) {
                    App.getContext().showMessage("位置记录已开启！请先关闭");
                    return;
                }
                if (EnginUtil.isSimulateLocation()) {
                    App.getContext().showMessage("位置模拟已关闭");
                    EnginUtil.setSimulateLocation(false);
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                } else if (EnginUtil.getGpsSimulateFile().exists()) {
                    App.getContext().showMessage("位置模拟已开启，在下一次运动开始生效");
                    EnginUtil.setSimulateLocation(true);
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    App.getContext().showMessage("未找到GpsSimulate.sml文件！");
                }
                break;
            case menuRecordTrack:
                // This mirrors the check in the simulation case: recording cannot be toggled while
                // simulation is active.
                if (EnginUtil.isSimulateLocation()) {
                    App.getContext().showMessage("位置模拟已开启！无法记录位置");
                    return;
                }
                if (EnginUtil.isRecordOpen()) {
                    App.getContext().showMessage("位置记录已关闭");
                    EnginUtil.setRecord(false);
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    App.getContext().showMessage("位置记录已开启，在下一次运动开始生效");
                    EnginUtil.setRecord(true);
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case menuAntPlus:
                // The toggle is offered only when the device reports ANT+ support. The new value
                // is read back by populateMenu just after, and a restart is scheduled.
                if (AntPlusUtils.hasAntPlus(getApplicationContext())) {
                    final boolean isEnabled = AppPreferences.getInstance().getBoolean("key_ant_plus_is_enabled", false);
                    AppPreferences.getInstance().setValue("key_ant_plus_is_enabled", !isEnabled);
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                    restartOnDestroy = true;
                } else {
                    App.getContext().showMessage("不支持ANT+");
                }
                break;
            case menuDumpLog:
                final String dumpLogKey = "key_dump_log_after_stop_sport";
                // dumpLogEnable holds the old value, so the toast reports the new state. If it was
                // false, logging is now on and the toast says it was enabled.
                boolean dumpLogEnable = AppPreferences.getInstance().getBoolean(dumpLogKey, false);
                AppPreferences.getInstance().setValue(dumpLogKey, !dumpLogEnable);
                if (!dumpLogEnable) {
                    toast("开启成功");
                } else {
                    toast("关闭成功");
                }
                restartOnDestroy = true;
                break;
            case menuDebugMode:
                // Rechecks debuggability even though this row only exists in debuggable builds, so
                // the position alone cannot flip the setting in a release build.
                if (EnginUtil.isAPKDebugable(this)) {
                    final boolean isDebugMode = AppPreferences.getInstance().getBoolean("debugMode", App.getContext().isDebugMode());
                    AppPreferences.getInstance().setValue("debugMode", !isDebugMode);
                    AppPreferences.getInstance().commit();
                    restartOnDestroy = true;
                    App.getContext().showMessage("设置成功！稍后将重启应用");
                    populateMenu(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case menuFwTestMode:
                if (EnginUtil.isAPKDebugable(this)) {
                    final boolean isFwTestMode = AppPreferences.getInstance().isFwTestMode();
                    // Flips the firmware test flag by writing the negation of the current value
                    // back under the key that isFwTestMode reads, then commits.
                    AppPreferences.getInstance().setValue("key_fw_test_mode", !isFwTestMode);
                    AppPreferences.getInstance().commit();
                    restartOnDestroy = true;
                }
                break;
            case menuRecalcWorkout:
                EnginUtil.startWorkoutFileReCalc(this);
                break;
            case menuWorkoutIdInput:
                // Again only acts in a debuggable build, then asks for one server id.
                if (!EnginUtil.isAPKDebugable(this)) {
                    break;
                }
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(this).setMessage("Input Workout Server ID:").setView(input)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String editable = input.getText().toString();
                                // The pattern needs at least one digit, so an empty field is
                                // rejected as well as any non-digit character.
                                if (!editable.matches("[0-9]+")) {
                                    App.getContext().showMessage("输入数据不合法！");
                                    return;
                                }
                                long workoutId = Long.valueOf(editable).longValue();
                                EnginUtil.startWorkoutFileReCalc(workoutId, null);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuMergeWorkouts:
                final EditText editText = new EditText(this);
                // No numeric input type is set here, so the user can type commas. Example: "12,34"
                // splits into two ids.
                new AlertDialog.Builder(this).setMessage("Input Workout Server ID:").setView(editText)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] ids = editText.getText().toString().split(",");
                                final ArrayList<Workout> workouts = new ArrayList<>(ids.length);
                                for (String id : ids) {
                                    // The loop stops at the first bad or unknown id, leaving the
                                    // list shorter than ids. The size check below then skips the
                                    // merge. For example, "12,x" gives two ids but one workout, so
                                    // nothing is merged.
                                    if (!id.matches("[0-9]+")) {
                                        toast("输入数据不合法！");
                                        break;
                                    }
                                    // Only workouts already stored locally can be found, which is
                                    // why the message asks the user to load the track first.
                                    Workout workout = Workout.getByServerId(Long.valueOf(id));
                                    if (workout == null) {
                                        toast("未找到轨迹[" + id + "], 请确认已加载该轨迹");
                                        break;
                                    } else {
                                        workouts.add(workout);
                                    }
                                }
                                if (workouts.size() == ids.length) {
                                    // The merge runs on the IO scheduler and the completion toast
                                    // is posted on the main thread; there is no error callback, so
                                    // a failing merge shows no toast.
                                    Observable.just(workouts).subscribeOn(Schedulers.io())
                                            .flatMap(new Func1<ArrayList<Workout>, Observable<Boolean>>() {
                                                @Override
                                                public Observable<Boolean> call(ArrayList<Workout> workouts) {
                                                    WorkoutMerger.mergeWorkouts(workouts);
                                                    return Observable.just(true);
                                                }
                                            }).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    toast("merge finished !");
                                                }
                                            });
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuFitTest:
                Intent fitTestIntent = new Intent("im.xingzhe.CYCLING_COMPUTER_FIT_TEST");
                // The implicit action is only started when some activity resolves it, which avoids
                // ActivityNotFoundException on devices that lack the handler.
                if (fitTestIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(fitTestIntent);
                }
                break;
            case menuWorkoutDetail:
                final EditText inputText = new EditText(this);
                inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(this).setMessage("Input Workout Server ID:").setView(inputText)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String editable = inputText.getText().toString();
                                if (!editable.matches("[0-9]+")) {
                                    App.getContext().showMessage("输入数据不合法！");
                                    return;
                                }
                                long workoutId = Long.valueOf(editable);
                                // The detail screen is opened with an object that carries only the
                                // server id, leaving the detail screen to load the rest from that
                                // id.
                                WorkoutOther workout = new WorkoutOther();
                                workout.setServerId(workoutId);
                                WorkoutDetailActivity.loadDetail(EnginModeActivity.this, workout);

                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuOpenUrl:
                //打开网址
                final EditText urlEditText = new EditText(this);
                new AlertDialog.Builder(this).setMessage("Input Url:").setView(urlEditText)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String editable = urlEditText.getText().toString();
                                // Only emptiness is checked; any other text is handed to the
                                // browser helper as typed.
                                if (TextUtils.isEmpty(editable)) {
                                    App.getContext().showMessage("Url为毛是空的！");
                                    return;
                                }
                                IntentUtils.gotoWebBrowser(EnginModeActivity.this, editable, null);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuExportRoute:
                //路书转SPRINT导航文件
                final EditText lordeVioIntent = new EditText(this);
                new AlertDialog.Builder(this).setMessage("Input Id:").setView(lordeVioIntent)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String result = lordeVioIntent.getText().toString();
                                // Empty and non-numeric input are rejected here, before exportRoute
                                // parses the text with Long.parseLong.
                                if (TextUtils.isEmpty(result)) {
                                    App.getContext().showMessage("ID为毛是空的！");
                                    return;
                                }
                                try {
                                    Long.parseLong(result);
                                } catch (NumberFormatException e) {
                                    App.getContext().showMessage("输入数据不合法！");
                                    return;
                                }

                                // The dialog is dismissed in onNext or onError. onCompleted is
                                // left empty, so a stream that completes without emitting would
                                // leave it showing.
                                EnginModeActivity.this.showLoadingDialog("In progress...", true);
                                // exportRoute only builds the chain; nothing is requested until
                                // this subscribe call.
                                EnginModeActivity.this.exportRoute(result)
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                EnginModeActivity.this.dismissLoadingDialog();
                                                EnginModeActivity.this.toast("导出失败");
                                            }

                                            @Override
                                            public void onNext(String path) {
                                                EnginModeActivity.this.dismissLoadingDialog();
                                                EnginModeActivity.this.toastLong("文件已经保存： " + path);
                                                // Tries to open the folder that holds the saved
                                                // file, but only if some app can handle the folder
                                                // intent.
                                                Uri selectedUri = Uri.fromFile(new File(path).getParentFile());
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setDataAndType(selectedUri, "resource/folder");
                                                if (i.resolveActivityInfo(getPackageManager(), 0) != null) {
                                                    EnginModeActivity.this.startActivity(i);
                                                }
                                            }
                                        });

                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuRecordWorkout:
                final EditText idList = new EditText(this);
                // This has the same digit-only validation as the other server-id prompts. The
                // valid id is handed to the workout record starter instead of the recalculation
                // one.
                idList.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(this).setMessage("Input Workout Server ID:").setView(idList)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String editable = idList.getText().toString();
                                if (!editable.matches("[0-9]+")) {
                                    App.getContext().showMessage("输入数据不合法！");
                                    return;
                                }
                                long workoutId = Long.valueOf(editable).longValue();
                                EnginUtil.startWorkoutRecord(workoutId, null);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            case menuPickFile:
                // The menu position doubles as the request code, and onActivityResult matches on
                // the same constant.
                pickFile(menuPickFile);
                break;
        }
    }

    /**
     * Lets the anonymous dialog listener set the restart flag.
     */
    private void setRestartOnDestroy(boolean restart) {
        restartOnDestroy = restart;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow just finishes the screen, which runs onDestroy and so any
        // restart scheduled above.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pickFile(int requestCode) {
        // Asks any picker for any openable content, so the chosen file is not limited to FIT files
        // at this point.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled picks, so data is only read when the picker
        // returned RESULT_OK.
        if (requestCode == menuPickFile && resultCode == RESULT_OK) {
            File file = UriUtils.uri2File(data.getData());
            // A URI that cannot be mapped to a file gives a null path, which importFitFile reports
            // as a missing file.
            String path = file == null ? null : file.getPath();
            importFitFile(path);
        }
    }

    private void importFitFile(String path) {
        // Rejects a null path or a path with no file behind it before any dialog is shown.
        if (path == null || !FileUtils2.isFileExists(path)) {
            toast("文件不存在");
            return;
        }

        // The same runnable is passed for both callback arguments of the FIT import; its only
        // effect is dismissing the loading dialog shown below.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EnginModeActivity.this.dismissLoadingDialog();
            }
        };
        // The dialog is shown before the import starts, so the runnable always has a dialog to
        // dismiss.
        showLoadingDialog("解析文件中...", true);
        EnginUtil.startWorkoutRecordFromFit(path, runnable, runnable);
    }

    /**
     * Only the server id is set on the Dorrorix, which is all the remote route lookup receives.
     */
    private Observable<Dorrorix> requestLordeVio(long serverId) {
        Dorrorix dorrorix = new Dorrorix();
        dorrorix.setServerId(serverId);
        return new RouteRemoteModel().requestRouteInfo(dorrorix);
    }

    /**
     * Builds a lazy chain: the route info is looked up by server id on the IO scheduler, then the
     * full route is fetched, serialized to JSON with Gson, and written to the external tmp
     * directory. The chain emits the file's absolute path on the main thread. For example, id 123
     * produces 123_nav.json. An error at any step reaches the subscriber's onError.
     */
    private Observable<String> exportRoute(final String routeId) {
        // parseLong runs when the chain is built, not on subscribe. It relies on the caller having
        // already validated the text, otherwise it throws on the calling thread.
        return requestLordeVio(Long.parseLong(routeId))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Dorrorix, Observable<Route>>() {
                    @Override
                    public Observable<Route> call(Dorrorix dorrorix) {
                        return new RouteModel().getRoute(dorrorix, 1024);
                    }
                })
                .map(new Func1<Route, String>() {
                    @Override
                    public String call(Route route) {
                        String json = new GsonBuilder().create().toJson(route);
                        String dir = FileUtils2.buildExternalDirectoryPath("tmp");
                        // The file name is built from the raw id text, so an existing export for
                        // the same id is written again under the same name.
                        File jsonFile = new File(dir, routeId + "_nav.json");
                        FileUtils2.writeFile(json, jsonFile.getAbsolutePath());
                        // The returned path is what onNext receives and shows, and its parent
                        // directory is the folder opened after the export.
                        return jsonFile.getAbsolutePath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

}
