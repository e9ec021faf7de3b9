/*
 * Decides what follows the unsent-workout query started by checkUnUploadWorkouts. A query error or
 * an empty or null list goes straight to the logout dialog. Otherwise a tip asks the user to
 * upload first, and its button dismisses the tip and then still opens the logout dialog.
 */
package im.xingzhe.activity;

import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.view.DialogUtils;

import java.util.List;

import rx.Subscriber;

class WorkoutCheckSubscriber extends Subscriber<List<Workout>> {

    final ProfileEntryActivity profileActivity;

    WorkoutCheckSubscriber(ProfileEntryActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        profileActivity.showLogoutDialog();
    }

    @Override
    public void onNext(List<Workout> workouts) {
        if (workouts == null || workouts.isEmpty()) {
            profileActivity.showLogoutDialog();
            return;
        }

        DialogUtils
                .createTipDialog(profileActivity, R.string.mine_history_toast_upload_first, (dialog, which) -> {
                    dialog.dismiss();
                    profileActivity.showLogoutDialog();
                })
                .show();
    }
}
