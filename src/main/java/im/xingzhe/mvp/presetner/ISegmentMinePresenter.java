package im.xingzhe.mvp.presetner;

public interface ISegmentMinePresenter {

    /**
     * Per-request item count shared by implementations that page through my segments.
     */
    int LIMIT = 20;

    /**
     * 请求指定页的段我的段数据
     *
     * @param page 第几页
     */
    void requestMySegment(final int page);

}
