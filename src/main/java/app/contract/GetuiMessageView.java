/*
 * Turns a GTTransmitMessage into UI: a level upgrade, metal gain, article detail or segment match
 * dialog, or a notification paired with an Intent.
 */
package app.contract;

import android.content.Intent;

import im.xingzhe.model.push.getui.GTTransmitMessage;

public interface GetuiMessageView {

    void showLevelUpgradeDialog(GTTransmitMessage message);

    void showMetalGainDialog(GTTransmitMessage msg);

    /**
     * The varargs parameter lets a caller start several Intents in one call.
     */
    void startActivity(Intent... intents);

    void showArticleDetailDialog(GTTransmitMessage msg);

    void showSegmentMatchDialog(GTTransmitMessage message);

    void showNotification(GTTransmitMessage message, Intent intent);


}
