/*
 * Edits one stored workout: its title, description, sport type and hidden flag. It can also delete
 * the workout or pass it to an upload tool. onCreate loads the workout named by the intent and
 * closes unless the SessionGuard captured at construction owns it. Each later action reads the
 * workout again from the database and checks the guard before acting. A shared busy flag and the
 * photo editor's busy and importing states gate every control. An uploaded workout is saved
 * through the photo editor, which runs a callback that writes the local row; any other workout is
 * saved locally. Outcomes go back through setResult extras such as has_modify, workout_title and
 * delete_workout_id.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.activity.workout.upload.UploadWorkoutToolActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.net.retrofit.XossRetrofitApiClient;
import im.xingzhe.sync.ContinuationRepair;
import im.xingzhe.util.DialogXUtils;
import im.xingzhe.util.Enums;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.SportUtils;
import im.xingzhe.workout.detail.WorkoutPhotoEditor;
import im.xingzhe.workout.detail.WorkoutPhotoEditorView;
import im.xingzhe.workout.detail.WorkoutDetailApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.HttpException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SportEditActivity extends BaseActivity {

    /**
     * onActivityResult refreshes the workout only for this request code with RESULT_OK.
     */
    private static final int REQUEST_CODE_UPLOAD = 1001;

    private TextView titleView;
    private TextView descriptionView;
    private TextView typeTextView;
    /**
     * Bound to the same view id as hideSwitcher. onCreate sets the starting state through this
     * reference, while the listener, enabling and resyncing use the other one.
     */
    private SwitchCompat sportHideSwitch;
    private View sportTypeLayout;
    private View deleteButton;
    private View reloadView;
    private View saveButton;
    private SwitchCompat hideSwitcher;
    /**
     * Holds only the latest visibility or delete request; onDestroy unsubscribes it.
     */
    private Subscription subscription;
    private Workout workout;
    /**
     * Sport as loaded. saveWorkout compares it with the stored sport to refuse a type change when
     * the stored sport has moved, and can reset it after a photo save.
     */
    private int originalSport;
    private int selectedSport;
    /**
     * Built once from the start time; a default title is this prefix followed by the text for
     * selectedSport.
     */
    private String titlePrefix;
    /**
     * True while a visibility or delete request is running; read by isActive and
     * setControlsEnabled.
     */
    private boolean busy;
    /**
     * Once the change-type warning has been accepted, later taps open the picker directly; kept
     * across recreation.
     */
    private boolean sportConfirmed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private float touchDownX;
    private float touchDownY;
    /**
     * Posted five seconds after a touch-down on the reload view. It does nothing if the activity
     * is finishing or destroyed, a request is running, or the session is no longer current. When
     * ContinuationRepair allows a check, a two-item list offers an upload with the continuation
     * check or the re-upload confirmation. Otherwise it goes straight to the re-upload
     * confirmation.
     */
    private final Runnable continuationCheckTask = () -> {
        if (isFinishing() || isDestroyed() || !isActive()) {
            return;
        }
        if (ContinuationRepair.canCheck(workout, this.sessionGuard)) {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"检查继续运动轨迹", "重新上传数据"}, (dialog, which) -> {
                        if (which == 0) {
                            startUpload(true);
                        } else {
                            showReuploadConfirm();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        showReuploadConfirm();
    };

    /**
     * When false, a successful save also opens WorkoutDetailActivity. It defaults to true when the
     * intent has no edit_flag.
     */
    private boolean editFlag = true;
    /**
     * Captured once when the activity object is built; every callback tests it with isCurrent or
     * owns before touching data.
     */
    private final SessionGuard sessionGuard = SessionGuard.capture();
    /**
     * True only while selectedSport differs from originalSport; decides whether the sport is
     * written locally and sent to the server.
     */
    private boolean sportChanged = false;
    /**
     * Stays false until onCreate has set the starting switch state, and syncHiddenSwitch clears it
     * around its own changes, so only user toggles reach onHiddenSwitchChanged.
     */
    private boolean hideListenerEnabled = false;
    /**
     * Obtained through ViewModelProvider, so its state survives configuration changes.
     */
    private WorkoutPhotoEditor photoEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_edit);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // A missing extra becomes -1. If no workout is found or the guard does not own its user,
        // the activity finishes before any view is filled.
        long workoutId = getIntent().getLongExtra("workout_id", -1);
        editFlag = getIntent().getBooleanExtra("edit_flag", true);
        workout = Workout.getById(workoutId);
        if (workout == null || !sessionGuard.owns(workout.getUserId())) {
            finish();
            return;
        }

        // The reload view, which carries the long-press repair gesture, is shown only for stopped
        // workouts that are not merged.
        reloadView.setVisibility(workout.getWorkStatus() == Workout.STATUS_STOPED
                && !AiAsteroidAnalysisHelper.isMergedWorkout(workout)
                ? View.VISIBLE : View.GONE);
        originalSport = workout.getSport();
        // A sport picked before recreation is restored from saved state, and sportChanged is
        // recomputed from it.
        selectedSport = savedInstanceState == null
                ? originalSport : savedInstanceState.getInt("selected_sport", originalSport);
        sportConfirmed = savedInstanceState != null
                && savedInstanceState.getBoolean("sport_confirmed");
        sportChanged = selectedSport != originalSport;
        // Only the arrows are hidden; taps still reach onSportTypeClick, which explains why the
        // type is locked.
        if (!workout.canChangeType()) {
            findViewById(R.id.sport_type_arrows).setVisibility(View.INVISIBLE);
        }
        titlePrefix = WorkoutTitleBuilder.buildDefaultTitlePrefix(this, workout.getStartTime());
        typeTextView.setText(SportUtils.getTypeTextRes(selectedSport));
        // The hint always shows the default title, and the text falls back to it when the stored
        // title is empty.
        titleView.setHint(buildDefaultTitle(workout));
        titleView.setText(TextUtils.isEmpty(workout.getTitle())
                ? buildDefaultTitle(workout) : workout.getTitle());
        if (!TextUtils.isEmpty(workout.getDescription())) {
            descriptionView.setText(workout.getDescription());
        }
        // Set while hideListenerEnabled is still false, so the starting state does not open a
        // confirmation.
        sportHideSwitch.setChecked(workout.getHidden() == 1);
        hideListenerEnabled = true;
        photoEditor = new ViewModelProvider(this).get(WorkoutPhotoEditor.class);
        // The callback passed here returns early once the session has changed. Otherwise it
        // refreshes control enabling and reports a modification when photos changed. When the
        // editor reports completion, it toasts success, opens the detail screen if editFlag is
        // false, and finishes.
        new WorkoutPhotoEditorView(this, photoEditor, workout, () -> {
            if (!sessionGuard.isCurrent()) {
                return;
            }
            setControlsEnabled();
            if (photoEditor.getChanged()) {
                setResult(RESULT_OK, new Intent().putExtra("has_modify", true)
                        .putExtra("workout_title", titleView.getText().toString()));
            }
            if (photoEditor.getCompleted()) {
                toast(R.string.workout_toast_save_success);
                if (!editFlag) {
                    WorkoutDetailActivity.loadDetail(this, Workout.getById(workout.getId()));
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK
                && sessionGuard.isCurrent()) {
            Workout latest = Workout.getById(workout.getId());
            if (latest != null && sessionGuard.owns(latest.getUserId())) {
                workout = latest;
            }
            setResult(RESULT_OK, new Intent().putExtra("has_modify", true));
        }
    }

    /**
     * Confirmation dialogs and the long-press task act only when no request is pending and the
     * session is still current.
     */
    private boolean isActive() {
        return !busy && sessionGuard.isCurrent();
    }

    private void bindView(View view) {
        titleView = view.findViewById(R.id.sportTitleView);
        descriptionView = view.findViewById(R.id.descriptionView);
        typeTextView = view.findViewById(R.id.typeText);
        sportHideSwitch = view.findViewById(R.id.sport_hide_switcher);
        sportTypeLayout = view.findViewById(R.id.sport_type_layout);
        hideSwitcher = view.findViewById(R.id.sport_hide_switcher);
        saveButton = view.findViewById(R.id.saveBtn);
        deleteButton = view.findViewById(R.id.deleteBtn);
        reloadView = view.findViewById(R.id.v_reload);

        sportTypeLayout.setOnClickListener(v -> onSportTypeClick());
        saveButton.setOnClickListener(v -> saveWorkout());
        deleteButton.setOnClickListener(v -> confirmDelete());
        // Holding the reload view for five seconds opens the repair options.
        reloadView.setOnTouchListener((v, event) -> {
            // Touch-down schedules the repair task. A move farther than the touch slop, or an up
            // or cancel, removes it. For example, a move 3 px across and 4 px down gives a
            // distance of 5 and cancels only if the slop is below 5. Returning true keeps the
            // whole gesture on this view.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    handler.postDelayed(continuationCheckTask, 5000L);
                    break;
                case MotionEvent.ACTION_MOVE:
                    double distance = Math.hypot(event.getX() - touchDownX,
                            event.getY() - touchDownY);
                    if (distance > ViewConfiguration.get(this).getScaledTouchSlop()) {
                        handler.removeCallbacks(continuationCheckTask);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(continuationCheckTask);
                    break;
            }
            return true;
        });

        hideSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (hideListenerEnabled) {
                onHiddenSwitchChanged(isChecked);
            }
        });
    }

    /**
     * Controls are disabled while this screen's request runs or while the photo editor is busy or
     * importing.
     */
    private void setControlsEnabled() {
        boolean disabled = busy || (photoEditor != null
                && (photoEditor.getBusy() || photoEditor.getImporting()));
        saveButton.setEnabled(!disabled);
        deleteButton.setEnabled(!disabled);
        sportTypeLayout.setEnabled(!disabled);
        hideSwitcher.setEnabled(!disabled);
        titleView.setEnabled(!disabled);
        descriptionView.setEnabled(!disabled);
    }

    /**
     * Puts the switch back to the stored hidden value with the listener muted, so no new request
     * starts.
     */
    private void syncHiddenSwitch() {
        hideListenerEnabled = false;
        hideSwitcher.setChecked(workout.getHidden() == 1);
        hideListenerEnabled = true;
    }

    /**
     * The switch snaps back at once and changes only after the server confirms. checked true shows
     * the hide texts and confirms with changeVisibility(false), which asks to hide; checked false
     * asks to show.
     */
    void onHiddenSwitchChanged(boolean checked) {
        syncHiddenSwitch();
        if (busy || (photoEditor != null
                && (photoEditor.getBusy() || photoEditor.getImporting()))) {
            return;
        }
        String title = getString(checked
                ? R.string.workout_dialog_hide_title : R.string.workout_dialog_show_title);
        SportEditActivity self = this;
        int content = checked
                ? R.string.workout_dialog_hide_content : R.string.workout_dialog_show_content;
        showConfirmDialog(title, getString(content), () -> self.changeVisibility(!checked));
    }

    private void setBusy(boolean value) {
        busy = value;
        setControlsEnabled();
    }

    /**
     * Deletion is offered only for stopped workouts; deleteWorkout repeats these checks when
     * confirmed.
     */
    private void confirmDelete() {
        if (busy || (photoEditor != null
                && (photoEditor.getBusy() || photoEditor.getImporting()))) {
            return;
        }
        if (workout.getWorkStatus() != Workout.STATUS_STOPED) {
            toast(R.string.workout_toast_sporting_cannot_delete);
            return;
        }
        showConfirmDialog(getString(R.string.workout_dialog_delete_title),
                getString(R.string.workout_dialog_delete_content), this::deleteWorkout);
    }

    /**
     * Checks run in order: activity busy, type locked (the message depends on the location
     * source), then the one-time warning.
     */
    private void onSportTypeClick() {
        if (busy || (photoEditor != null
                && (photoEditor.getBusy() || photoEditor.getImporting()))) {
            return;
        }
        if (!workout.canChangeType()) {
            toast(workout.getLocSource() == Workout.LOCATION_SOURCE_XOSS_X2P
                    ? R.string.workout_device_type_locked : R.string.workout_cannot_change_type);
            return;
        }
        if (sportConfirmed) {
            showSportTypePicker();
            return;
        }
        SportEditActivity self = this;
        showConfirmDialog(getString(R.string.workout_dialog_change_type_title),
                getString(R.string.workout_dialog_change_type_content), () -> {
                    self.sportConfirmed = true;
                    self.showSportTypePicker();
                });
    }

    /**
     * A fixed list of selection values. The preselected row is the one matching selectedSport's
     * selection value, or -1 when none matches. Picking the row that matches originalSport's
     * selection value restores originalSport itself. For example, if the original maps to 2 and 2
     * is picked, selectedSport becomes the original value rather than 2, so sportChanged turns
     * false.
     */
    private void showSportTypePicker() {
        int[] options = new int[]{3, 2, 1, 6, 5, 8, 0};
        List<String> items = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < options.length; i++) {
            items.add(getString(SportUtils.getTypeTextRes(options[i])));
            if (options[i] == SportUtils.getSportSelectionValue(selectedSport)) {
                selected = i;
            }
        }
        SportEditActivity self = this;
        DialogXUtils.Companion.showBottomSingleChoiceDialog(
                getString(R.string.workout_detail_label_sport_type), items, selected, index -> {
                    self.selectedSport = options[index] == SportUtils.getSportSelectionValue(self.originalSport)
                            ? self.originalSport : options[index];
                    self.sportChanged = self.selectedSport != self.originalSport;
                    self.typeTextView.setText(SportUtils.getTypeTextRes(self.selectedSport));
                    self.titleView.setHint(self.buildDefaultTitle(self.workout));
                    return Unit.INSTANCE;
                },
                getString(R.string.cancel), this, 20, false);
    }

    /**
     * Reads the row again and requires a current, owning session and a stopped workout. serverId
     * is sent only when nonzero, and the result comes back in onActivityResult under the upload
     * request code.
     */
    private void startUpload(boolean checkContinuation) {
        Workout latest = Workout.getById(workout.getId());
        if (latest == null || !sessionGuard.isCurrent() || !sessionGuard.owns(latest.getUserId())) {
            return;
        }
        if (latest.getWorkStatus() != Workout.STATUS_STOPED) {
            toast(R.string.track_abnormal_unfinished);
            return;
        }
        workout = latest;
        Intent intent = new Intent(this, UploadWorkoutToolActivity.class);
        if (workout.getServerId() != 0) {
            intent.putExtra("serverId", workout.getServerId());
        }
        intent.putExtra("workoutId", workout.getId());
        intent.putExtra("checkContinuation", checkContinuation);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD);
    }

    /**
     * Confirming starts an upload without the continuation check.
     */
    private void showReuploadConfirm() {
        DialogXUtils.Companion.showBottomConfirmDialog("重新上传数据", "使用本地完整数据重新上传这条轨迹？", () -> {
            startUpload(false);
            return false;
        }, () -> false, "重新上传", "取消", this, true, null, null, false);
    }

    /**
     * onConfirm runs only if isActive still holds at the moment of the tap, since a request may
     * have started while the dialog was open.
     */
    private void showConfirmDialog(String title, String message, Runnable onConfirm) {
        SportEditActivity self = this;
        DialogXUtils.Companion.showBottomConfirmDialog(title, message, () -> {
            if (self.isActive()) {
                onConfirm.run();
            }
            return false;
        }, () -> false, getString(R.string.confirm), getString(R.string.cancel), this, true, null, null, false);
    }

    /**
     * The text comes from selectedSport, not from the argument, so the hint follows the picker.
     */
    private String buildDefaultTitle(Workout workout) {
        return titlePrefix + getString(SportUtils.getTypeTextRes(selectedSport));
    }

    /**
     * Needs a server id. A null or blank response counts as the requested value. A code other than
     * 0 or 200 fails, and a body without code fails too, because the default of -1 fails that
     * check. The hidden field is read from data.workout, data, or the top level, in that order. A
     * boolean becomes 1 or 0; otherwise optInt falls back to the requested value. Example:
     * {"code":0,"data":{"workout":{"hidden":true}}} gives 1.
     */
    private void changeVisibility(boolean visible) {
        if (workout.getServerId() <= 0) {
            toast(R.string.workout_toast_upload_first);
            return;
        }
        // 1 means hidden. The value is used as the fallback when the server does not echo the
        // field.
        int value = !visible ? 1 : 0;
        setBusy(true);
        Map<String, Object> fields = new HashMap<>();
        fields.put("hidden", !visible);
        SportEditActivity self = this;
        subscription = getWorkoutService().edit(workout.getServerId(), fields)
                .map(body -> {
                    if (body == null) {
                        return value;
                    }
                    try (ResponseBody retained = body) {
                        String responseText = retained.string();
                        if (responseText.trim().isEmpty()) {
                            return value;
                        }
                        JSONObject response = new JSONObject(responseText);
                        int code = response.optInt("code", -1);
                        if (code != 0 && code != 200) {
                            throw new JSONException("Visibility update was not accepted");
                        }
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            data = response;
                        }
                        JSONObject workoutObject = data.optJSONObject("workout");
                        if (workoutObject != null) {
                            data = workoutObject;
                        }
                        Object confirmedValue = data.opt("hidden");
                        return confirmedValue instanceof Boolean
                                ? (((Boolean) confirmedValue) ? 1 : 0)
                                : data.optInt("hidden", value);
                    } catch (IOException | JSONException exception) {
                        throw new RuntimeException(exception);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!self.sessionGuard.isCurrent()) {
                        return;
                    }
                    self.setBusy(false);
                    Workout latest = Workout.getById(self.workout.getId());
                    if (latest == null || !self.sessionGuard.owns(latest.getUserId())) {
                        return;
                    }
                    latest.setHidden(result);
                    latest.save();
                    self.workout.setHidden(result);
                    self.syncHiddenSwitch();
                    self.setResult(RESULT_OK, new Intent().putExtra("has_modify", true));
                    toast(result == 0
                            ? R.string.workout_show_done : R.string.workout_hide_done);
                }, throwable -> {
                    if (!self.sessionGuard.isCurrent()) {
                        return;
                    }
                    self.setBusy(false);
                    self.syncHiddenSwitch();
                    self.toast(R.string.workout_edit_save_failed);
                });
    }

    /**
     * Called from the delete confirmation. A workout that was never given a server id is removed
     * locally at once. Otherwise the local removal waits until the server delete passes
     * verifyUpdateResponse; any failure keeps the local copy and shows a toast.
     */
    public void deleteWorkout() {
        Workout latest = Workout.getById(workout.getId());
        if (busy || latest == null || !sessionGuard.isCurrent()
                || !sessionGuard.owns(latest.getUserId())) {
            return;
        }
        if (latest.getWorkStatus() != Workout.STATUS_STOPED) {
            toast(R.string.workout_toast_sporting_cannot_delete);
            return;
        }
        workout = latest;
        if (workout.getServerId() <= 0) {
            deleteLocalWorkout();
            return;
        }

        setBusy(true);
        SportEditActivity self = this;
        subscription = getWorkoutService().delete(workout.getServerId())
                .map(body -> self.verifyUpdateResponse(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (!self.sessionGuard.isCurrent()) {
                        return;
                    }
                    self.deleteLocalWorkout();
                }, throwable -> {
                    if (!self.sessionGuard.isCurrent()) {
                        return;
                    }
                    self.setBusy(false);
                    self.toast(R.string.workout_edit_delete_failed);
                });
    }

    /**
     * Checks run in this order: the title must not be blank, the description may have at most 100
     * characters, and the workout must still exist and be owned.
     */
    private void saveWorkout() {
        if (busy || (photoEditor != null
                && (photoEditor.getBusy() || photoEditor.getImporting()))) {
            return;
        }
        if (titleView.getText().toString().trim().isEmpty()) {
            titleView.setError(getString(R.string.workout_edit_title_required));
            return;
        }
        if (descriptionView.getText().length() > 100) {
            descriptionView.setError(getString(R.string.workout_edit_detail_limit));
            return;
        }
        Workout latest = Workout.getById(workout.getId());
        if (latest == null || !sessionGuard.isCurrent()
                || !sessionGuard.owns(latest.getUserId())) {
            return;
        }
        // After photo changes, a stored sport that already equals the selection becomes the new
        // baseline, so it is not treated as a pending type change.
        if (photoEditor != null && photoEditor.getChanged()
                && latest.getSport() == selectedSport) {
            originalSport = selectedSport;
            sportChanged = false;
        }
        // A type change is refused if the stored workout can no longer change type or its sport
        // differs from the one this screen started from.
        if (sportChanged && (!latest.canChangeType() || originalSport != latest.getSport())) {
            toast(R.string.workout_type_locked);
            return;
        }
        workout = latest;
        // With no type change, the selection follows the stored sport so the default title matches
        // it.
        if (!sportChanged) {
            selectedSport = workout.getSport();
        }
        applyFormToWorkout();
        // Uploaded workouts save through the photo editor, which finishes the activity on
        // completion. Other workouts are saved and closed here.
        if (workout.getUploadStatus() == Enums.UploadStatus.Uploaded) {
            saveEditsRemotely(workout);
            return;
        }
        workout.save();
        if (!editFlag) {
            WorkoutDetailActivity.loadDetail(this, workout);
        }
        Intent i = new Intent();
        i.putExtra("has_modify", true);
        i.putExtra("workout_title", titleView.getText().toString());
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * An empty title is replaced by the default one. A signed-in user becomes the owner, and the
     * sport is written only when it changed.
     */
    private void applyFormToWorkout() {
        if (TextUtils.isEmpty(titleView.getText().toString())) {
            workout.setTitle(buildDefaultTitle(workout));
        } else {
            workout.setTitle(titleView.getText().toString());
        }
        workout.setDescription(descriptionView.getText().toString());
        if (App.getContext().isUserSignin()) {
            workout.setUserId(AppPreferences.getInstance().getUserId());
        }
        if (sportChanged) {
            workout.setSport(selectedSport);
        }
    }

    /**
     * Removes the workout row, then its trackpoints and segments by the same id, and returns that
     * id to the caller.
     */
    private void deleteLocalWorkout() {
        workout.delete();
        Trackpoint.deleteByWorkout(workout.getId());
        Segment.deleteByWorkout(workout.getId());
        Intent data = new Intent();
        data.putExtra("delete_workout_id", workout.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean onHomeBack() {
        // Leaving is blocked only while photos are saving; importing alone does not block it.
        return guardPhotoSaving() || super.onHomeBack();
    }

    @Override
    public void onBackPressed() {
        if (guardPhotoSaving()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean guardPhotoSaving() {
        if (photoEditor != null && photoEditor.getBusy()) {
            toast("正在保存照片，请稍候");
            return true;
        }
        return false;
    }

    /**
     * Returns true or throws; it never returns false. A null or blank body passes. code is checked
     * only when present, and any value other than 0 or 200 is rethrown as a RuntimeException,
     * which the Rx chain delivers to its error callback.
     */
    private boolean verifyUpdateResponse(ResponseBody body) {
        if (body == null) {
            return true;
        }
        try (ResponseBody retained = body) {
            String responseText = retained.string();
            if (responseText.trim().isEmpty()) {
                return true;
            }
            JSONObject response = new JSONObject(responseText);
            if (response.has("code")) {
                int code = response.optInt("code", -1);
                if (code != 0 && code != 200) {
                    throw new IOException("Workout update rejected");
                }
            }
            return true;
        } catch (IOException | JSONException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * The guard lambda requires the session to own the workout's user id as read when the service
     * is built.
     */
    private WorkoutDetailApi getWorkoutService() {
        long ownerId = workout.getUserId();
        SportEditActivity self = this;
        return XossRetrofitApiClient.Companion.getInstance()
                .createGuarded(WorkoutDetailApi.class,
                        () -> { self.sessionGuard.requireOwner(ownerId); return Unit.INSTANCE; });
    }

    /**
     * The sport field is sent only when the type changed. changeType and newSport copy the values
     * now, so the callback uses them even if the fields change later.
     */
    private void saveEditsRemotely(Workout workout) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("title", workout.getTitle());
        fields.put("detail", workout.getDescription());
        if (sportChanged) {
            fields.put("sport", workout.getSport());
        }
        if (photoEditor == null) {
            return;
        }
        boolean changeType = sportChanged;
        int newSport = selectedSport;
        // The callback passed to save requires a current, owning session, throws if the row is
        // gone, and then writes title, description and any new sport to the local row.
        photoEditor.save(workout, fields, () -> {
            sessionGuard.requireCurrent();
            Workout local = Workout.getById(workout.getId());
            if (local == null) {
                throw new IllegalStateException("运动轨迹已不存在");
            }
            sessionGuard.requireOwner(local.getUserId());
            local.setTitle((String) fields.get("title"));
            local.setDescription((String) fields.get("detail"));
            if (changeType) {
                local.setSport(newSport);
                // Changing to one of these sports resets the AI analysis of eligible workouts.
                if ((newSport == 3
                        || newSport == 2
                        || newSport == 1)
                        && local.isValid()
                        && local.getStartTime() >= 1704038400000L
                        && !AiAsteroidAnalysisHelper.isMergedWorkout(local)) {
                    // Marks AI analysis as not ready and clears the rating for valid, unmerged
                    // workouts whose start time is at or after the fixed threshold.
                    local.setAiReady(false);
                    local.setWorkoutRating("");
                }
            }
            local.save();
        }, this::getErrorMessage);
    }

    /**
     * Reads the HTTP error body. For an array it takes the first element, for an object the first
     * string among error, message and detail, and for a bare string the string itself. Two known
     * server texts map to the cannot-change-type message. For example, {"error":5,"message":"x"}
     * gives "x", because error is not a string. Unreadable bodies and other errors fall back to
     * the generic failure text.
     */
    private String getErrorMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
            if (errorBody != null) {
                try (ResponseBody body = errorBody) {
                    Object response = new JSONTokener(body.string()).nextValue();
                    String message = null;
                    if (response instanceof JSONArray) {
                        message = ((JSONArray) response).optString(0);
                    } else if (response instanceof JSONObject) {
                        JSONObject object = (JSONObject) response;
                        for (String key : new String[]{"error", "message", "detail"}) {
                            if (object.opt(key) instanceof String) {
                                message = object.getString(key);
                                break;
                            }
                        }
                    } else if (response instanceof String) {
                        message = (String) response;
                    }
                    if ("can not edit workout.".equals(message)
                            || "can not edit workout sport type".equals(message)) {
                        return getString(R.string.workout_cannot_change_type);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        return message;
                    }
                } catch (IOException | JSONException ignored) {
                    // fall back to the generic message
                }
            }
        }
        return getString(R.string.workout_edit_save_failed);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the picked sport and the accepted warning across recreation; onCreate reads both
        // back.
        outState.putInt("selected_sport", selectedSport);
        outState.putBoolean("sport_confirmed", sportConfirmed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // A pending long-press task is dropped when the screen pauses, so it cannot fire in the
        // background.
        handler.removeCallbacks(continuationCheckTask);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the delayed task and the running request so their callbacks do not reach a
        // destroyed activity.
        handler.removeCallbacks(continuationCheckTask);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
