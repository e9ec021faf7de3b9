/*
 * Has the same dialog and activity callbacks as the GTTransmitMessage view, but takes a
 * TransmitMessage and has no notification method.
 */
package app.contract;

import android.content.Intent;

import im.xingzhe.model.push.TransmitMessage;

public interface PushMessageView {

    void showLevelUpgradeDialog(TransmitMessage message);

    void showMetalGainDialog(TransmitMessage msg);

    void startActivity(Intent... intents);

    void showArticleDetailDialog(TransmitMessage msg);

    void showSegmentMatchDialog(TransmitMessage message);
}
