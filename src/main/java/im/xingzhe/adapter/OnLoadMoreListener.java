package im.xingzhe.adapter;

/**
 * A list reached its end and more rows are expected: load the next page (SegmentGradeAdapter).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
