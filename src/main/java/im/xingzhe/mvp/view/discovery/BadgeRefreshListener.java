/*
 * Callback for toggling a refresh indicator and refreshing the badge at one position.
 */
package im.xingzhe.mvp.view.discovery;

public interface BadgeRefreshListener {
    void setRefreshing(boolean refreshing);
    void notifyBadgeCount(int position);
}
