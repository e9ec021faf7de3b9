/*
 * A serializable direction that reports a distance and title for each way-point index and a total
 * distance. It supplies its encoded path as one string or as a list, and can convert itself to
 * LordeVioPoint or IGeoPoint lists, either of which may be null.
 */
package im.xingzhe.storage.room.entity.lordevio.direction;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILordeVioDirection extends Serializable {

    double getWayPointDistance(int index);

    @Nullable String getWayPointTitle(int index);

    double getLordevioDistance();

    @NotNull List<String> getEncodePaths();

    @NotNull String getEncodePath();

    @Nullable List<LordeVioPoint> convertToLordeVioPoints();

    @Nullable List<IGeoPoint> getPoints();
}
