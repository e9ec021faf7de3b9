/*
 * Contract for a discovery screen that shows refresh state and a message badge count.
 */
package im.xingzhe.mvp.view.discovery;

public interface DiscoveryView {

    void setRefreshing(boolean refreshing);

    void notifyBadgeCount(int messageCount);
}
