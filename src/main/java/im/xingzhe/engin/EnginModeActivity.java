/*
 * Builds an engineering-mode screen whose list rows each run one diagnostic or settings action,
 * such as exporting or importing settings, choosing the server, toggling location simulation,
 * track recording, ANT+ and logging, and replaying or merging workouts. updateListItem fills the
 * shared adapter with rows in a fixed order, and onItemClick dispatches only on the row position,
 * so the two must stay in the same order. Toggle handlers write a flag and then rebuild the labels
 * so they show the new state. Handlers whose change needs a restart set needRestart, and onDestroy
 * restarts the app when the screen closes.
 */
package im.xingzhe.engin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.engin.util.EnginUtil;
import im.xingzhe.engin.util.SettingUtils;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.test.WorkoutMerger;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Item clicks are handled by the activity itself, registered in onCreate; the rows are built once
 * and rebuilt in place after each toggle.
 */
public class EnginModeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "EnginModeActivity";
    /**
     * Created by getFunctionAdapter and passed back to updateListItem by each toggle handler to
     * refresh the labels.
     */
    ArrayAdapter<String> adapter;
    @InjectView(R.id.engin_function_list)
    ListView listView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set by the server, ANT+, logging and firmware-test handlers, whose settings apply only after
     * a restart; read and cleared in onDestroy.
     */
    private boolean needRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engin_activity);
        // Binds toolbar and listView from the layout just set; both are null before this call, so
        // it must come after setContentView and before the lines below.
        ButterKnife.inject(this);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up navigation are set only when a
        // bar exists.
        if (actionBar != null) {
            actionBar.setTitle("工程模式");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listView.setAdapter(getFunctionAdapter());
        listView.setOnItemClickListener(this);
        // Reports one engineering-mode entry event to the Umeng analytics SDK.
        MobclickAgent.onEventValue(App.getContext(), "v20_engine_mode_enter", null, 1);
    }

    /**
     * Stores the adapter in the field so click handlers can refresh it, then fills it once.
     */
    private ListAdapter getFunctionAdapter() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        updateListItem(adapter);
        return adapter;
    }

    /**
     * Clears before adding, so calling it again never duplicates rows. Rows 0–5 always appear, and
     * rows 6–11 appear only in a debuggable APK, so in other builds onItemClick only receives
     * positions 0 to 5. The row order here must match the switch in onItemClick.
     */
    private void updateListItem(ArrayAdapter<String> adapter) {
        adapter.clear();
        adapter.add("导出设置");
        adapter.add("导入设置");
        adapter.add("服务器配置");
        // Toggle rows show the action a tap will perform: the close label while the flag is on,
        // the open label while it is off.
        adapter.add(EnginUtil.isSimulateLocation() ? "关闭位置模拟" : "开启位置模拟");
        adapter.add(EnginUtil.isRecordOpen() ? "关闭轨迹记录" : "开启轨迹记录");
        adapter.add(SharedManager.getInstance().getBoolean("key_ant_plus_is_enabled", false) ? "关闭ANT+" : "打开ANT+");

        //工程模式 只在非发布包中出现
        if (EnginUtil.isAPKDebugable(this)) {
            // When no debugMode value is stored, the app's own debug mode decides which label is
            // shown.
            adapter.add(SharedManager.getInstance().getBoolean("debugMode", App.getContext().isDebugMode()) ? "关闭Log输出" : "打开Log输出");
            adapter.add("固件升级测试");

            adapter.add("轨迹模拟");
            adapter.add("轨迹文件模拟");
            adapter.add("轨迹合并");

            adapter.add("Fit文件导入测试");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case number is a row index from updateListItem; adding, removing or reordering rows
        // there changes which action a row triggers.
        switch (position) {
            case 0:
                // Export writes zx_settings.ini into the engineering directory, and import reads
                // it from that same directory.
                String file = EnginUtil.getEnginDir();
                if (SettingUtils.writeSetting(file)) {
                    Toast.makeText(this, "Save succeed ! The file stored at " + file + File.separator + "zx_settings.ini", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Save failed !", Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                file = EnginUtil.getEnginDir();
                if (SettingUtils.loadSetting(file)) {
                    Toast.makeText(this, "Load succeed!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Load failed ! Please ensure has settings file zx_settings.ini at directory " + file, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // Stored selection index: 0 uses the build default, 1 the production server and 2
                // the test server; it also preselects the matching dialog item.
                int httpDomain = SharedManager.getInstance().getInt("httpDomain", 0);
                String defaultServer = "";
                try {
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // The build's HTTP_DOMAIN meta-data only labels the default entry: a value of
                    // 1, or no value, is shown as production, and any other value as test.
                    if (applicationInfo.metaData.getInt("HTTP_DOMAIN", 1) == 1) {
                        defaultServer = " - 正式";
                    } else {
                        defaultServer = " - 测试";
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String[] items = {"默认配置" + defaultServer, "正式服", "测试服"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("设置服务器");
                builder.setSingleChoiceItems(items, httpDomain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen index is saved and committed at once, and the restart flag
                        // makes it apply when this screen is destroyed.
                        SharedManager.getInstance().setValue("httpDomain", which);
                        SharedManager.getInstance().commit();
                        App.getContext().showMessage("设置成功！稍后将重启应用");
                        dialog.dismiss();
                        needRestart = true;
                        // Only the test server asks for a port. Example: with no stored port the
                        // hint shows 80, and confirming an empty field saves 80.
                        if (which == 2) {
                            final EditText input = new EditText(EnginModeActivity.this);
                            final String defaultPort = "" + SharedManager.getInstance().getInt("httpDomain_port", 80);
                            input.setHint(defaultPort);
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            new AlertDialog.Builder(EnginModeActivity.this)
                                    .setTitle("设置端口")
                                    .setView(input)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String port = input.getText().toString();
                                            if (TextUtils.isEmpty(port)) {
                                                port = defaultPort;
                                            }
                                            try {
                                                // Digits-only input can still overflow int, e.g.
                                                // 99999999999, which Integer.valueOf rejects with
                                                // NumberFormatException, leaving the stored port
                                                // unchanged.
                                                SharedManager.getInstance().setValue("httpDomain_port", Integer.valueOf(port));
                                                SharedManager.getInstance().commit();
                                            } catch (NumberFormatException e) {
                                                App.getContext().showMessage("输入数据不合法！");
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null).show();
                        }
                    }
                });
                builder.create().show();
                break;
            case 3:
                //位置模拟
                if (EnginUtil.isRecordOpen()) {
                    App.getContext().showMessage("位置记录已开启！请先关闭");
                    return;
                }
                if (EnginUtil.isSimulateLocation()) {
                    App.getContext().showMessage("位置模拟已关闭");
                    EnginUtil.setSimulateLocation(false);
                    updateListItem(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Simulation is enabled only if the GPS simulate file exists; otherwise the
                    // flag and labels stay as they were.
                    File gpsFile = EnginUtil.getGpsSimulateFile();
                    if (gpsFile.exists()) {
                        App.getContext().showMessage("位置模拟已开启，在下一次运动开始生效");
                        EnginUtil.setSimulateLocation(true);
                        updateListItem(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        App.getContext().showMessage("未找到GpsSimulate.sml文件！");
                    }
                }
                break;
            case 4:
                //轨迹记录
                if (EnginUtil.isSimulateLocation()) {
                    App.getContext().showMessage("位置模拟已开启！无法记录位置");
                    return;
                }

                if (EnginUtil.isRecordOpen()) {
                    App.getContext().showMessage("位置记录已关闭");
                    EnginUtil.setRecord(false);
                    updateListItem(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    App.getContext().showMessage("位置记录已开启，在下一次运动开始生效");
                    EnginUtil.setRecord(true);
                    updateListItem(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 5:
                //打开，关闭ANT+
                if (AntPlusUtils.hasAntPlus(getApplicationContext())) {
                    boolean curEnable = SharedManager.getInstance().getBoolean("key_ant_plus_is_enabled", false);
                    SharedManager.getInstance().setValue("key_ant_plus_is_enabled", !curEnable);
                    updateListItem(adapter);
                    adapter.notifyDataSetChanged();
                    needRestart = true;
                } else {
                    App.getContext().showMessage("不支持ANT+");
                }
                break;
            case 6:
                //Log输出
                if (EnginUtil.isAPKDebugable(this)) {
                    // Reads the current log state the same way updateListItem does, then stores
                    // the inverse.
                    boolean enable = SharedManager.getInstance().getBoolean("debugMode", App.getContext().isDebugMode());
                    SharedManager.getInstance().setValue("debugMode", !enable);
                    SharedManager.getInstance().commit();
                    needRestart = true;
                    App.getContext().showMessage("设置成功！稍后将重启应用");
                    updateListItem(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 7:
                //固件测试
                if (EnginUtil.isAPKDebugable(this)) {
                    // Flips the firmware test mode flag; its row label is fixed, so the list is
                    // not rebuilt.
                    boolean enable = SharedManager.getInstance().isFwTestMode();
                    SharedManager.getInstance().setValue("key_fw_test_mode", !enable);
                    SharedManager.getInstance().commit();
                    needRestart = true;
                }
                break;
            case 8:
                //轨迹模拟
                if (EnginUtil.isAPKDebugable(this)) {
                    final EditText input = new EditText(this);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    new AlertDialog.Builder(this)
                            .setMessage("Input Workout Server ID:")
                            .setView(input)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String idStr = input.getText().toString();
                                    // The pattern requires one or more digits, so empty, signed or
                                    // spaced input is rejected before Long.valueOf.
                                    if (idStr.matches("[0-9]+")) {
                                        EnginUtil.startWorkoutFileReCalc(Long.valueOf(idStr), null);
                                    } else {
                                        App.getContext().showMessage("输入数据不合法！");
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
                break;
            case 9:
                //轨迹文件模拟
                EnginUtil.startWorkoutFileReCalc(this);
                break;
            case 10:
                //轨迹合并
                final EditText input = new EditText(this);
                new AlertDialog.Builder(this)
                        .setMessage("Input Workout Server ID:")
                        .setView(input)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String idsStr = input.getText().toString();
                                // Accepts comma-separated server IDs without spaces, for example
                                // 12,34.
                                final String[] workoutIdArray = idsStr.split(",");
                                final ArrayList<Workout> workouts = new ArrayList<Workout>(workoutIdArray.length);
                                // Stops at the first ID that is not all digits or has no local
                                // workout, and shows the reason.
                                for (String idStr : workoutIdArray) {
                                    if (!idStr.matches("[0-9]+")) {
                                        toast("输入数据不合法！");
                                        break;
                                    } else {
                                        long id = Long.valueOf(idStr);
                                        Workout workout = Workout.getByServerId(id);
                                        if (workout == null) {
                                            toast("未找到轨迹[" + idStr + "], 请确认已加载该轨迹");
                                            break;
                                        } else {
                                            workouts.add(workout);
                                        }
                                    }
                                }

                                // Merging runs only when every ID resolved, since any break leaves
                                // fewer workouts than IDs. Example: input 12,ab splits into 2
                                // entries and stops at ab with 1 workout, so nothing merges; an
                                // empty field splits into one empty entry, which fails the
                                // pattern.
                                if (workouts.size() == workoutIdArray.length) {
                                    // The merge runs on the io scheduler, and the completion toast
                                    // is posted back on the main thread.
                                    Observable.just(workouts)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap(new Func1<ArrayList<Workout>, Observable<Boolean>>() {
                                                @Override
                                                public Observable<Boolean> call(ArrayList<Workout> workouts) {
                                                    WorkoutMerger.mergeWorkouts(workouts);
                                                    return Observable.just(true);
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    toast("merge finished !");
                                                }
                                            });
                                }


                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case 11:
                //Fit测试
                Intent testIntent = new Intent("im.xingzhe.CYCLING_COMPUTER_FIT_TEST");
                // Starts the FIT test screen only if an installed activity handles the action,
                // which avoids ActivityNotFoundException; otherwise the tap does nothing.
                if (testIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(testIntent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restarts after super.onDestroy and clears the flag, so the changed settings take effect
        // on a fresh start.
        if (needRestart) {
            EnginUtil.restartApp(this);
            needRestart = false;
        }
    }
}
