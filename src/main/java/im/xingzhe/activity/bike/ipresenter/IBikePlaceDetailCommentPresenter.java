/*
 * Presenter operations behind the detail screen: paging comments, loading details, collecting, and
 * refreshing a local comment.
 */
package im.xingzhe.activity.bike.ipresenter;

public interface IBikePlaceDetailCommentPresenter {
    void loadComment(boolean isLoadMore, int bid, int action);
    void loadBikePlaceDetail(int bid, int action);
    void collectionBikePlace(int bid, int action);
    void refreshLocalComment(long commentId);
}
