package co.lorvodex.xlink.core.model.interfaces;

import android.service.notification.StatusBarNotification;

import co.lorvodex.xlink.core.model.data.ancs.XLinkAncsNotificationRanking;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * rank may be null, so a filter must not depend on it alone to decide.
 */
public interface IXLinkAncsNotificationFilter {
    /**
     * 决定是否转发该通知到 ANCS。
     *
     * @param sbn    通知实例。
     * @param rank   通知排名信息（可 null）。
     * @return true 则转发到 ANCS，false 则不转发。
     */
    boolean shouldForward(@NotNull StatusBarNotification sbn, @Nullable XLinkAncsNotificationRanking rank);
}
