package im.xingzhe.workout.detail;

import androidx.lifecycle.ViewModel;

import java.util.List;

import annotations2.l_2;

/**
 * ViewModel holding the matched segment's data. sessionVersion starts at -1, so any non-negative
 * version stored later differs from the initial one. The list and object fields stay null until
 * they are set.
 */
public final class SegmentMatchPageState extends ViewModel {

    private long sessionVersion = -1L;
    @l_2
    private SegmentMatchSummary summary;
    @l_2
    private List<SegmentCoordinate> coordinates;
    @l_2
    private SegmentMatchStream stream;
    @l_2
    private List<SegmentLoopGroup> loops;

    @l_2
    public final List<SegmentCoordinate> getCoordinates() { return coordinates; }

    @l_2
    public final List<SegmentLoopGroup> getLoops() { return loops; }

    public final long getSessionVersion() { return sessionVersion; }

    @l_2
    public final SegmentMatchStream getStream() { return stream; }

    @l_2
    public final SegmentMatchSummary getSummary() { return summary; }

    public final void setCoordinates(@l_2 List<SegmentCoordinate> coordinate) { coordinates = coordinate; }

    public final void setLoops(@l_2 List<SegmentLoopGroup> loop) { loops = loop; }

    public final void setSessionVersion(long version) { sessionVersion = version; }

    public final void setStream(@l_2 SegmentMatchStream value) { stream = value; }

    public final void setSummary(@l_2 SegmentMatchSummary value) { summary = value; }
}
