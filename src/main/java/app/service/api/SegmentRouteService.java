package app.service.api;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.TrackSegment;

import rx.Observable;

public interface SegmentRouteService {

    /**
     * Takes a dorrorix id, unlike DorrorixService, which takes a Dorrorix object.
     */
    Observable<Dorrorix> downloadDorrorix(long dorrorixId);

    Observable<TrackSegment> requestSegmentPoint(final long segmentId, final long localDorrorixId);
}
