/*
 * Placeholder dashboard that DashboardFactory returns for any slot with a nonzero state. It
 * inflates a lock layout and, in refreshDashboardState, sets the icon, text, button label, enabled
 * flag and click action from the slot state, the signed-in user's score and the credits cached for
 * its index. The button either sends an unlock or add-default message tagged with index through
 * the app's message sender, or starts sign-in. setIndex, onResume and apply each re-run the
 * refresh, so index should be set before the view is shown. Data, edit and listener methods do
 * nothing here, and editable reports false.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.ITheme;
import sport.dashboard.DashboardSlot;

/**
 * 未解锁仪表盘
 */

public class LockedDashboard extends FrameLayout implements Dashboard {

    private ViewGroup dashboardLayout;
    private DashboardSlot watchFace;
    private TextView lockedText;
    private TextView lockedBtn;
    private ImageView lockedIcon;

    /**
     * Stored by onCreate and cleared by onDestroy; nothing else in this class reads it.
     */
    private DashboardBehavior dashboardBehavior;

    /**
     * 在布局中的位置（需要外部赋值）
     */
    private int index;

    /**
     * 积分是否足够解锁
     */
    private boolean canUnlock;

    /**
     * No lock state is shown yet; refreshDashboardState first runs from setIndex, onResume or
     * apply.
     */
    public LockedDashboard(Context context, DashboardSlot watchFace) {
        super(context);
        this.watchFace = watchFace;
        // With this as the root, the layout attaches to the frame and inflate returns the frame
        // itself.
        dashboardLayout = (ViewGroup) View.inflate(context, R.layout.layout_dashboard_lock, this);
        lockedIcon = dashboardLayout.findViewById(R.id.dashboard_locked_icon);
        lockedText = dashboardLayout.findViewById(R.id.dashboard_locked_text);
        lockedBtn = dashboardLayout.findViewById(R.id.dashboard_locked_btn);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        refreshDashboardState();
    }

    /**
     * The click action is set first, then the labels. Each call replaces the listener on the
     * button, except for a signed-in user short of credits, where the button is disabled instead.
     */
    private void refreshDashboardState() {
        User user = App.getContext().getSigninUser();
        if (watchFace.getState() == 1) {
            int credits = WatchFacesCache.getCredits(index);
            // For example, a score of 500 against a cost of 300 allows unlocking; with no
            // signed-in user, canUnlock is false.
            canUnlock = user != null && user.getScore() >= credits;
            if (canUnlock) {
                lockedBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getContext().getMessageSender().sendMessage(R.id.msg_sport_dashboard_unlock, index, 0);
                    }
                });
            } else if (!App.getContext().isUserSignin()) {
                lockedBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getContext().userSignin();
                    }
                });
            }
        } else {
            // Any state other than 1, including 2, makes the button send the add-default message
            // with this index.
            lockedBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getContext().getMessageSender().sendMessage(R.id.msg_sport_dashboard_add_default, index, 0);
                }
            });
        }

        if (watchFace.getState() == 1) { // 锁定状态
            int credits = WatchFacesCache.getCredits(index);
            boolean signin = App.getContext().isUserSignin();
            lockedText.setText(getContext().getString(R.string.sport_dashboard_locked_enable, credits));
            if (canUnlock) { // 可以解锁
                lockedBtn.setText(R.string.sport_dashboard_unlock_btn);
                lockedBtn.setEnabled(true);
            } else { // 积分不足或未登录
                // When signed in without enough credits, the button is disabled; when not signed
                // in, it stays enabled so a tap starts sign-in.
                lockedBtn.setText(signin ? R.string.sport_dashboard_disable_unlock_btn
                        : R.string.sport_dashboard_disable_unlock_btn_unsign);
                lockedBtn.setEnabled(!signin);
            }
        } else if (watchFace.getState() == 2) {
            lockedIcon.setImageResource(R.drawable.ic_dashboard_unloked_empty);
            lockedText.setText(R.string.sport_dashboard_unlocked_empty);
            lockedBtn.setText(R.string.sport_dashboard_unlock_btn);
            lockedBtn.setEnabled(true);
        }
    }

    @Override
    public DashboardSlot getWatchFace() {
        return watchFace;
    }

    @Override
    public void update(DashboardSlot watchFace) {

    }

    @Override
    public void startEdit() {

    }

    @Override
    public void exitEdit() {

    }

    @Override
    public boolean editable() {
        return false;
    }

    /**
     * Falls back to type 1 when the slot or its theme is null.
     */
    @Override
    public int getType() {
        if (watchFace != null && watchFace.getTheme() != null) {
            return watchFace.getTheme().getType();
        } else {
            return 1;
        }
    }

    @Override
    public void setDeviceClickListener(ISportDeviceClickListener clickListener) {

    }

    @Override
    public void setItemClickListener(ItemClickListener clickListener) {

    }

    @Override
    public void onUpdate(DisplayPoint displayPoint) {

    }

    @Override
    public void updateItem(int index, int value) {

    }

    @Override
    public void notifySportState() {

    }

    @Override
    public void notifyBleState() {

    }

    @Override
    public void onCreate(DashboardBehavior<? extends View> behavior) {
        this.dashboardBehavior = behavior;
    }

    @Override
    public void onDestroy() {
        this.dashboardBehavior = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Re-runs the refresh, re-reading the signed-in user, their score and the credit cost.
        refreshDashboardState();
    }

    @Override
    public void apply(ITheme theme) {
        // The theme itself is not used; only the lock state is refreshed.
        refreshDashboardState();
    }

    @Override
    public void reset() {

    }

    @Override
    public void saveSetting() {

    }

}
