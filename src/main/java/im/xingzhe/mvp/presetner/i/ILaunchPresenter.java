/*
 * Launch presenter contract with data and banner preparation and a destroy call.
 */
package im.xingzhe.mvp.presetner.i;

public interface ILaunchPresenter {

    void prepareData();

    void prepareBanner();

    void destroy();

}
