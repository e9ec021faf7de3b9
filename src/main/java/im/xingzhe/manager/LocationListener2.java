/*
 * Declares a callback that receives one location as both an app geo point and an Android Location,
 * each annotated non-null.
 */
package im.xingzhe.manager;

import android.location.Location;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import org.jetbrains.annotations.NotNull;

public interface LocationListener2 {

    void onLocationReceived(@NotNull IGeoPoint point, @NotNull Location location);
}
