/*
 * Receives the bitmap that IMapAdapter.snapshot produces asynchronously.
 */
package im.xingzhe.map;

import android.graphics.Bitmap;

public interface SnapShotCallback {
    void onSnapShotReady(Bitmap bitmap);
}
