/*
 * Declares one callback telling the implementer to refresh its shown values.
 */
package im.xingzhe.mvp.view.i;

public interface NotificationSettingsView {

    void onRefreshValues();
}
