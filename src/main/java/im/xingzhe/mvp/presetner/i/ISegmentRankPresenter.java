/*
 * Requests segment rankings by type, user and segment, and then further pages of them.
 */
package im.xingzhe.mvp.presetner.i;

/**
 * 【路段详情】路段排名 - lists
 */
public interface ISegmentRankPresenter {

    int LIMIT = 20;
    void requestSegmentRank(int type, long userId, long segmentId);

    void requestRankMore(int type, long userId, int page, long segmentId);

}
