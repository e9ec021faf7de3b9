/*
 * Actions a settings screen forwards to its host: the three selectors receive the clicked View,
 * and the other methods take no arguments.
 */
package im.xingzhe.databinding.sprint;

import android.view.View;

public interface SprintSettingsActions {

    void syncTimeZone();

    void reset();

    void selectUnit(View view);

    void selectLanguage(View view);

    void selectBacklightMode(View view);

    void personalSettings();

    void bikeInfoSettings();

    void watchfaceSettings();

    void firmwareUpgrade();

}
