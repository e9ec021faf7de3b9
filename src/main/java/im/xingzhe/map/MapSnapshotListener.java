package im.xingzhe.map;

import android.graphics.Bitmap;

/**
 * Receives the map snapshot bitmap once it has been produced.
 */
public interface MapSnapshotListener {
    void onSnapShotReady(Bitmap bitmap);
}
