/*
 * Callbacks, one per action a user can take on a workout, such as hiding, editing, exporting FIT
 * or GPX, merging, copying a link and sharing.
 */
package im.xingzhe.activity.workout.widget;

public interface WorkoutActionListener {

    void clickHide();

    void clickEdit();

    void clickExportFit();

    void clickExportGpx();

    void clickTurnToLordevio();

    void clickShareImage();

    void clickMerge();

    void clickShareWeb();

    void clickCopyLink();

    void shareToWeChat();

    void shareToWeChatCircle();

    void shareToQQ();
}
