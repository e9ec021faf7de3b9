/*
 * Callback interface of nine no-argument methods, each reporting a click on one device widget.
 */
package im.xingzhe.devicelist.widget;

public interface DeviceWidgetClickListener {
    void onChileaf600Click();

    void onXossGClick();

    void onXLabClick();

    void onXPlovaClick();

    void onRockBrosR1Click();

    void onCycleplusM1Click();

    void onCycleplusM2Click();

    void onSprintClick();

    void onNavClick();

}
