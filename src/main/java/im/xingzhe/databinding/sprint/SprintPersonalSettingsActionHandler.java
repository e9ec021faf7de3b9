/*
 * Personal settings callbacks: two open editors without arguments, while showGenderChooser and
 * requestFocus receive the View involved.
 */
package im.xingzhe.databinding.sprint;

import android.view.View;

public interface SprintPersonalSettingsActionHandler {

    void showSpeedEditView();

    void showHeartRateEditView();

    void showGenderChooser(View view);

    void requestFocus(View view);

}
