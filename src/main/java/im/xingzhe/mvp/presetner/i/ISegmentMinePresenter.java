package im.xingzhe.mvp.presetner.i;

/**
 * 我的路段列表接口
 */
public interface ISegmentMinePresenter {

    /**
     * Interface fields are implicitly public static final, so callers inline 50 at compile time
     * and must be rebuilt if it changes.
     */
    int LIMIT = 50;
    /**
     * 请求刷新或者加载更多
     * @param page 页码
     */
    void requestMySegment(int page);
}
