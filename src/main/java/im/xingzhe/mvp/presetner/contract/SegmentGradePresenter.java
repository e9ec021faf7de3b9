package im.xingzhe.mvp.presetner.contract;

/**
 * The rider's results on one segment, as MineSegmentGradeActivity lists them page by page.
 */
public interface SegmentGradePresenter {

    void loadSegments(long userId, long segmentId, int page, int pageSize);
}
