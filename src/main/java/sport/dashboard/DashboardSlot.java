/*
 * Contract for one dashboard slot: a swappable theme, the sport items shown with their styles,
 * lock and edit flags, and a state.
 */
package sport.dashboard;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.DashboardItemStyle;
import im.xingzhe.view.theme.ITheme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DashboardSlot {

    /**
     * Possible getState results; SlotStateMarker tags ints meant to hold one of them.
     */
    int STATE_DEFAULT = 0;
    int STATE_LOCKED = 1;
    int STATE_EMPTY = 2;

    int DASHBOARD_MAX_COUNT = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface SlotStateMarker {}


    /**
     * 获取这个 Slot 的类型
     */
    int getType();

    boolean isLocked();

    boolean editable();

    ITheme getTheme();

    void changeTheme(ITheme theme);

    DashboardItemStyle[] getItemStyles();

    ISportItem[] getSportItems();

    void setSportItems(ISportItem[] sportItems);

    @SlotStateMarker
    int getState();
}
