/*
 * Replaces the rank list for an int index, appends further TrackSegment rows, and fills a top-user
 * entry from one segment.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.base.IView;

import java.util.List;

public interface ISegmentRankView extends IView{

    void updateRankList(int index, List<TrackSegment> segments);

    void addMoreRank(List<TrackSegment> segments);

    void fillTopUser(TrackSegment segment);

}
