/*
 * Shows the management screen for the club passed in the launching intent and wires a fixed set of
 * menu rows to actions. The club's level decides what appears: level 0 gets all eight rows plus a
 * statistics header, and any other level gets only the first four rows. Some rows just launch
 * other screens through ClubActivityLauncher. Publishing and deleting instead call the shared
 * ClubPresenter, observe the result on the main thread behind a loading dialog, and post a club
 * event on success. Publishing starts with an event picker whose result returns through
 * onActivityResult, and deletion first asks for the club name in a two-step dialog.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.ClubTransNoticeDialog;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 俱乐部管理
 * <p/>
 * <ul>
 * <li>发布公告</li>
 * <li>编辑俱乐部</li>
 * <li>解散俱乐部</li>
 * <li>转让俱乐部</li>
 * <li>编辑管理员</li>
 * </ul>
 */
public class ClubManagerActivity extends BaseClubActivity implements View.OnClickListener {

    /**
     * Request code used both when opening the event picker and when matching its result in
     * onActivityResult.
     */
    public static final int SELECTION_EVENT = 1;

    private ClubTransNoticeDialog transNoticeDialog;
    private ClubPresenter presenter;
    private ClubV4 club;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method reads club without a null check, so a missing extra closes the screen
        // before the layout or menus are set up.
        club = getIntent().getParcelableExtra("club_v4");
        if (club == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_manage_club);
        presenter = ClubPresenter.getInstance();
        initView();
    }

    private void manageMembers() {
        // The constant 2 and the club's level are forwarded unchanged to the member screen.
        ClubActivityLauncher.startMemberManagementActivity(this, club.getId(), 2, club.getLevel());
    }

    // 发布活动
    private void publishActivities(long[] selectedEventIds) {
        // Cancelling only closes the dialog; the subscription below is not kept, so the request
        // keeps running and its callbacks still fire.
        showLoadingDialog(R.string.dialog_publishing, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Observed on the main thread because the callbacks show toasts and touch dialogs. onNext
        // reports success and posts event 7, and onCompleted or onError dismisses the dialog.
        presenter.postActivities(club.getId(), selectedEventIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e, getString(R.string.toast_publish_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        toast(R.string.toast_publish_successful);
                        ClubPresenter.postClubEvent(7, club.getId(), null);
                    }
                });
    }

    private void selectEvents() {
        ClubActivityLauncher.startSelectionEventActivity(ClubManagerActivity.this, SELECTION_EVENT);
    }

    // 发布公告
    private void postAnnouncement2() {
        ClubActivityLauncher.startPostAnnouncementActivity(ClubManagerActivity.this, club.getId());
    }

    /**
     * The dialog layout must contain et_club_name. The typed text is compared exactly with
     * clubName, so "Ride" typed as "ride" leads to showDeleteConfirm(false).
     */
    private void showDeleteDialog(final String clubName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClubManagerActivity.this);
        builder.setTitle("删除俱乐部");
        builder.setView(R.layout.dialog_delete_club);
        builder.setCancelable(true);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Dialog d = (Dialog) dialog;
                EditText et = (EditText) d.findViewById(R.id.et_club_name);
                String inputName = et.getText().toString();
                InputHelper.hideSoftInput(et);

                // If either the typed name or the club name is empty, the dialog just closes and
                // no second dialog appears.
                if (!TextFormatUtils.isEmptyOrNull(inputName) &&
                        !TextFormatUtils.isEmptyOrNull(clubName)) {
                    if (clubName.equals(inputName)) {
                        showDeleteConfirm(true);
                    } else {
                        showDeleteConfirm(false);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * When canDelete is false, the positive button only closes the dialog, so deleteClub2 runs
     * only after a matching name and a second confirmation.
     */
    private void showDeleteConfirm(final boolean canDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClubManagerActivity.this);
        builder.setTitle("删除俱乐部");
        String message = canDelete ? "删除俱乐部将无法恢复，确认删除吗？" : "请输入正确的俱乐部名称";
        builder.setMessage(message);
        builder.setCancelable(true);
        String btnText = canDelete ? "删除" : getString(R.string.confirm);
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (canDelete) {
                    deleteClub2();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showTransNotice() {
        // The notice dialog is created once on first use and reused on later taps.
        if (transNoticeDialog == null) {
            transNoticeDialog = new ClubTransNoticeDialog(this);
        }
        transNoticeDialog.show();
    }

    private void initHeader() {
        // A ViewStub can be inflated only once, so this method must run at most once; initView
        // calls it only for level 0.
        View headerView = ((ViewStub) findViewById(R.id.vs_data_header)).inflate();
        TextView activeToday = (TextView) headerView.findViewById(R.id.tv_club_active_today);
        TextView activeYesterday = (TextView) headerView.findViewById(R.id.tv_club_active_yesterday);
        TextView hotToday = (TextView) headerView.findViewById(R.id.tv_club_hot_today);
        TextView hotYesterday = (TextView) headerView.findViewById(R.id.tv_club_hot_yesterday);

        // Today's active count is shown as a bare number, while the other three values go through
        // format strings.
        String activeTodayStr = String.valueOf(club.getTodayActiveUsers());
        String activeYesterdayStr = getString(R.string.club_manager_active_yesterday, club.getYesterdayActiveUsers());
        String hotTodayStr = getString(R.string.club_home_club_hots_fm, club.getTodayHots());
        String hotYesterdayStr = getString(R.string.club_manager_hot_yesterday, club.getYesterdayHots());

        activeToday.setText(activeTodayStr);
        activeYesterday.setText(activeYesterdayStr);
        hotToday.setText(hotTodayStr);
        hotYesterday.setText(hotYesterdayStr);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDataStatistic();
            }
        });
    }

    private void initView() {
        ViewGroup menuContainer = (ViewGroup) findViewById(R.id.ct_manager_menu);
        // Order matters: indexes 0 to 3 are shown for every level, and indexes 4 to 7 (set
        // manager, edit, delete, transfer) only for level 0. At level 1, only the announcement,
        // activity, member and workout rows appear.
        final int[] menuIds = new int[]{
                R.id.ct_manager_menu_send_announcement,
                R.id.ct_manager_menu_send_activity,
                R.id.ct_manager_menu_manage_member,
                R.id.ct_manager_menu_member_workout,
                R.id.ct_manager_menu_set_manager,
                R.id.ct_manager_menu_edit_club,
                R.id.ct_manager_menu_delete_club,
                R.id.ct_manager_menu_transform_club
        };
        for (int i = 0; i < menuIds.length; i++) {
            View menuView = menuContainer.findViewById(menuIds[i]);
            if (club.getLevel() == 0 || i < 4) {
                menuView.setOnClickListener(this);
                menuView.setVisibility(View.VISIBLE);
            } else {
                // The listener is cleared as well as the view hidden, so the rows that are gone
                // cannot fire onClick.
                menuView.setOnClickListener(null);
                menuView.setVisibility(View.GONE);
            }
        }

        setupActionBar(true);
        setTitle(R.string.club_simple_entry_manager);

        if (club.getLevel() == 0) {
            initHeader();
        }
    }

    // 删除俱乐部
    private void deleteClub2() {
        showMyProgressDialog();
        presenter.deleteClub(club.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast("删除失败");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result closes the screen. Event 16 is posted with the club
                        // object before finish, and a false result leaves the screen open with no
                        // message.
                        if (aBoolean) {
                            toast("删除成功");
                            ClubPresenter.postClubEvent(16, club.getId(), club);
                            finish();
                        }
                    }
                });
    }

    // 编辑俱乐部
    private void editClub() {
        // The restricted rows are already hidden for other levels; this check applies the same
        // rule again when the action is called.
        if (club.getLevel() != 0) {
            toast(R.string.no_permission);
            return;
        }
        ClubActivityLauncher.startEditClubActivity(this, club);
    }

    // 编辑管理员
    private void editManager() {
        if (club.getLevel() != 0) {
            toast(R.string.no_permission);
            return;
        }
        ClubActivityLauncher.startEditManagerActivity(this, club.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is read only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECTION_EVENT:
                // A missing or empty id array publishes nothing and shows no dialog.
                long[] eventIds = data.getLongArrayExtra("extra_events");
                if (eventIds != null && eventIds.length > 0) {
                    publishActivities(eventIds);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Ids here match the menuIds array in initView; hidden rows never reach this method
        // because their listener was cleared.
        if (id == R.id.ct_manager_menu_send_announcement) {
            postAnnouncement2();
        } else if (id == R.id.ct_manager_menu_send_activity) {
            selectEvents();
        } else if (id == R.id.ct_manager_menu_edit_club) {
            editClub();
        } else if (id == R.id.ct_manager_menu_manage_member) {
            manageMembers();
        } else if (id == R.id.ct_manager_menu_member_workout) {
            ClubActivityLauncher.startWorkoutActivity(this, club.getId());
        } else if (id == R.id.ct_manager_menu_set_manager) {
            editManager();
        } else if (id == R.id.ct_manager_menu_transform_club) {
            showTransNotice();
        } else if (id == R.id.ct_manager_menu_delete_club) {
            showDeleteDialog(club.getTitle());
        }
    }

    @Override
    public boolean onClubEvent(int event, long clubId, Object obj) {
        // Events 6 and 7 close this screen without a transition animation. Event 7 is the one
        // publishActivities posts, so if it is delivered back here a successful publish also
        // closes the screen. The base class still receives every event.
        if (event == 6 || event == 7) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onClubEvent(event, clubId, obj);
    }

    /**
     * Opened from a tap on the statistics header, which exists only for level 0.
     */
    void openDataStatistic() {
        Intent intent = new Intent(this, ClubDataStatisticActivity.class);
        intent.putExtra("club_id", club.getId());
        startActivity(intent);
    }
}
