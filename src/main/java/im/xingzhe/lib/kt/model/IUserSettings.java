/*
 * Holds heart-rate and cadence zone settings both as strings and as int arrays, and the arrays may
 * be null.
 */
package im.xingzhe.lib.kt.model;

import androidx.annotation.Nullable;

public interface IUserSettings {

    String getSegmentsHr();

    String getSegmentsCa();

    void setSegmentsHr(String segmentsHr);

    void setSegmentsCa(String segmentsCa);

    @Nullable
    int[] getHeartRateSections();

    @Nullable
    int[] getCadenceSections();
}
