/*
 * Hooks a settings screen calls to open a chooser or an alert editor, or to move focus to a given
 * View.
 */
package im.xingzhe.databinding.sprint;

import android.view.View;

public interface SprintSettingsNavigator {

    /**
     * 展示性别选择控件
     */
    void showGenderChooser(View view);

    void requestFocus(View view);

    /**
     * 展示速度预警编辑界面
     */
    void showSpeedEditView();

    /**
     * 展示心率预警编辑界面
     */
    void showHeartRateEditView();

}
