/*
 * Shared base of two no-argument hooks, extended by each bike view interface shown here.
 */
package im.xingzhe.activity.bike.view;

public interface BikePlaceBaseView {
    public void startRefresh();
    public void stopRefresh();
}
