/*
 * Offers the same four dialogs as the GT action view but typed on TransmitMessage, with no
 * notification method; startActivity takes any number of intents.
 */
package im.xingzhe.mvp.view.i;

import android.content.Intent;

import im.xingzhe.model.push.TransmitMessage;

public interface PushView {

    void showArticleDetailDialog(TransmitMessage message);

    void showMetalGainDialog(TransmitMessage message);

    void showLevelUpgradeDialog(TransmitMessage message);

    void showSegmentMatchDialog(TransmitMessage message);

    void startActivity(Intent... intents);
}
