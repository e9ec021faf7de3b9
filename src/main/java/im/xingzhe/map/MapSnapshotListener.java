/*
 * Extends SnapShotCallback with a callback that receives the finished map snapshot as a Bitmap.
 */
package im.xingzhe.map;

import android.graphics.Bitmap;

public interface MapSnapshotListener extends SnapShotCallback {
    void onSnapShotReady(Bitmap bitmap);
}
