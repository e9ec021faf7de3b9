/*
 * Handles a tap on a share target. Once the map and chart pages are ready and no share is running,
 * it sets the activity's sharing flag, shows a processing toast and asks the map page for a
 * snapshot tagged with the chosen type. Otherwise it shows a loading toast.
 */
package im.xingzhe.activity.segment;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.view.ShareView;

class ShareItemListener implements ShareView.ShareItemClickListener {
    final SegmentDetailActivity activity;

    ShareItemListener(final SegmentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final int type) {
        if (activity.mapFragment.isShareReady() && activity.chartFragment.isShareReady()) {

            if (activity.sharing) {
                return;
            }

            activity.sharing = true;
            App.getContext().showMessage(R.string.dialog_content_processing);
            activity.mapFragment.snapshot(new ShareSnapshotListener(this, type));

        } else {
            activity.toast(R.string.dialog_loading);
        }
    }
}
