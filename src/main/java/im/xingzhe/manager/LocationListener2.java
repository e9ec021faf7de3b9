package im.xingzhe.manager;

import android.location.Location;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import annotations2.NotNull2;

public interface LocationListener2 {

    /**
     * Both arguments are annotated non-null.
     */
    void onLocationReceived(@NotNull2 IGeoPoint point, @NotNull2 Location location);
}
