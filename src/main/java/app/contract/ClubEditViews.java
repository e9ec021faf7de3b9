/*
 * Nests the view contracts for saving a club; ClubSaveView merges the update and create callbacks,
 * so one screen receives both outcomes.
 */
package app.contract;

import dialog.LoadingToastView;

public class ClubEditViews {
    public interface ClubSaveView extends ClubUpdateCallback, ClubCreateCallback {
    }

    public interface ClubUpdateCallback extends LoadingToastView {
        void onUpdateSuccessful();
        void onUpdateFailed(String msg);
    }

    public interface ClubCreateCallback extends LoadingToastView {
        /**
         * A successful creation delivers the new club's id as a boxed Long.
         */
        void onCreateSuccessful(Long clubId);
        void onCreateFailed(String message);
    }
}
