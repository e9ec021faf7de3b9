/*
 * Receives the pro watermarked share image and passes it to the share channel the user picked.
 * onNext and onError both end the share the same way. They clear the sharing state of the map page
 * and of the lap-circle page if it exists, reset the activity's sharing flag so another share can
 * start, and hide the share dialog. onError also shows a failure toast.
 */
package im.xingzhe.activity.segment;

import android.graphics.Bitmap;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.ShareUtil;

import rx.Subscriber;

class ProShareSubscriber extends Subscriber<Bitmap> {

    final ShareSnapshotListener snapshotListener;

    final IWorkout workout;

    ProShareSubscriber(final ShareSnapshotListener snapshotListener, final IWorkout workout) {
        this.snapshotListener = snapshotListener;
        this.workout = workout;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        snapshotListener.listener.activity.mapFragment.shareState(false);
        if (snapshotListener.listener.activity.circleFragment != null) snapshotListener.listener.activity.circleFragment.shareState(false);
        snapshotListener.listener.activity.sharing = false;
        snapshotListener.listener.activity.shareDialog.hide();
        App.getContext().showMessage(R.string.toast_share_failed);
        e.printStackTrace();
    }

    @Override
    public void onNext(Bitmap shareBitmap) {
        // The bitmap, workout, the "segment" label and the share type chosen in the dialog all go
        // to ShareUtil in one call.
        ShareUtil.shareWorkout(snapshotListener.listener.activity, shareBitmap, workout, "segment", snapshotListener.type);
        snapshotListener.listener.activity.mapFragment.shareState(false);
        if (snapshotListener.listener.activity.circleFragment != null) snapshotListener.listener.activity.circleFragment.shareState(false);
        snapshotListener.listener.activity.sharing = false;
        snapshotListener.listener.activity.shareDialog.hide();
    }
}
