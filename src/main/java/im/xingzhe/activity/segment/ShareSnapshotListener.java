/*
 * Turns the map snapshot into an image ready to share. It collects the share views of the map,
 * chart and, if created, lap-circle pages. It builds a User holding the segment owner's name,
 * avatar, medals, level, segment title and pro name. With a valid pro period the pro builder gets
 * the segment, the lap data and the selected map tile; otherwise the plain builder gets the
 * collected views. ProShareSubscriber or ShareSubscriber receives the result on the main thread
 * and completes the share.
 */
package im.xingzhe.activity.segment;

import android.graphics.Bitmap;
import android.view.View;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.MapSnapshotListener;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.util.ShareImageHelper;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

class ShareSnapshotListener implements MapSnapshotListener {
    final ShareItemListener listener;
    final int type;

    ShareSnapshotListener(final ShareItemListener listener, final int type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onSnapShotReady(final Bitmap bmp) {

        // The segment may not have loaded yet, so sharing is refused and a later attempt may start.
        if (listener.activity.trackSegment == null) {
            listener.activity.sharing = false;
            App.getContext().showMessage(R.string.toast_share_failed);
            return;
        }

        WorkoutOther workout = listener.activity.trackSegment.getWorkout();
        // Views are added in the order map, chart, circle. Only the plain builder uses the
        // resulting array.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.addAll(listener.activity.mapFragment.getShareViews());
        viewList.addAll(listener.activity.chartFragment.getShareViews());
        if (listener.activity.circleFragment != null) {
            viewList.addAll(listener.activity.circleFragment.getShareViews());
        }
        View[] viewArray = viewList.toArray(new View[viewList.size()]);
        User shareUser = new User();
        shareUser.setName(listener.activity.trackSegment.getUserName());
        shareUser.setUserAvatarMedals(listener.activity.trackSegment.getUserAvatarMedals());
        shareUser.setLevel(listener.activity.trackSegment.getLevel());
        shareUser.setPhotoUrl(listener.activity.trackSegment == null ? "" : listener.activity.trackSegment.getUserAvatar());
        shareUser.setShareSegmentName(listener.activity.trackSegment.getDorrorixTitle());
        shareUser.setProName(listener.activity.trackSegment.getProName());
        if (listener.activity.isProValid()) {
            // Uses the "map_choose_tile" preference and falls back to 1004 when it is unset.
            int tileId = AppPreferences.getInstance().getInt("map_choose_tile", 1004);
            ShareImageHelper
                    .generateWatermarkShareProBitmap(listener.activity, bmp, 2, shareUser, workout, listener.activity.trackSegment,listener.activity.lapTrackSegment, listener.activity.lapsLoaded, tileId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProShareSubscriber(this, workout));
        } else {
            ShareImageHelper
                    .generateWatermarkShareBitmap(listener.activity, bmp, 2, shareUser, workout, viewArray)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShareSubscriber(this, workout));
        }
        listener.activity.trackSegment.getUserId();
        AppPreferences.getInstance().getUserId();

    }
}
