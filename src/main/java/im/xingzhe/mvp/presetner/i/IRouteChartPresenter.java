/*
 * Loads chart data and slope data for a route by its server id.
 */
package im.xingzhe.mvp.presetner.i;

public interface IRouteChartPresenter extends IPresenter{

    void loadChart(long serverId);

    void loadSlope(long serverId);
}
