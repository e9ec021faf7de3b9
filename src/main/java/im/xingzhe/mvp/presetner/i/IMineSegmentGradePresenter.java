/*
 * Requests one user's grades on a given segment, one page at a time.
 */
package im.xingzhe.mvp.presetner.i;

/**
 * 我的路段 -- 学生成绩单
 */
public interface IMineSegmentGradePresenter {

    void requestMyGrade(long segmentId, long userId, int page, int pageSize);
}
