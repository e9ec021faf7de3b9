/*
 * A ViewModel that keeps segment-match results (summary, coordinates, stream and loop groups)
 * together with the sessionVersion they belong to. Every field is nullable or defaulted, set
 * independently and never checked.
 */
package im.xingzhe.workout.detail;

import androidx.lifecycle.ViewModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SegmentMatchPageState extends ViewModel {

    /**
     * Stays -1 until setSessionVersion is called, so it differs from any caller version other than
     * -1.
     */
    private long sessionVersion = -1L;
    @Nullable
    private SegmentMatchSummary summary;
    @Nullable
    private List<SegmentCoordinate> coordinates;
    @Nullable
    private SegmentMatchStream stream;
    @Nullable
    private List<SegmentLoopGroup> loops;

    @Nullable
    public final List<SegmentCoordinate> getCoordinates() { return coordinates; }

    @Nullable
    public final List<SegmentLoopGroup> getLoops() { return loops; }

    public final long getSessionVersion() { return sessionVersion; }

    @Nullable
    public final SegmentMatchStream getStream() { return stream; }

    @Nullable
    public final SegmentMatchSummary getSummary() { return summary; }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show here.
     */
    public final void setCoordinates(@Nullable List<SegmentCoordinate> coordinate) { coordinates = coordinate; }

    public final void setLoops(@Nullable List<SegmentLoopGroup> loop) { loops = loop; }

    public final void setSessionVersion(long version) { sessionVersion = version; }

    public final void setStream(@Nullable SegmentMatchStream value) { stream = value; }

    public final void setSummary(@Nullable SegmentMatchSummary value) { summary = value; }
}
