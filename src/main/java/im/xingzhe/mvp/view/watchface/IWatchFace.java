/*
 * Describes a watch face as the data a dashboard draws: its sport items, per-item styles, a theme
 * that also sets the face's type, and a state flag that is one of the STATE_ constants.
 */
package im.xingzhe.mvp.view.watchface;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.ItemStyle;
import im.xingzhe.view.theme.ITheme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWatchFace {

    int DASHBOARD_MAX_COUNT = 2;

    // 表盘处于正常状态
    int STATE_DEFAULT = 0;
    // 表盘处于PW被锁状态
    int STATE_LOCKED = 1;
    // 表盘内容为空
    int STATE_EMPTY = 2;

    /**
     * 表盘的状态类型
     * {@link #STATE_DEFAULT}
     * {@link #STATE_LOCKED}
     * {@link #STATE_EMPTY}
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WatchFaceState {}

    /**
     * 表盘的类型（跟随theme）
     */
    int getType();

    /**
     * Returns one of the STATE_ constants; WatchFaceState has SOURCE retention, so it only guides
     * source checks and is absent at runtime.
     */
    @WatchFaceState
    int getState();

    void setSportItems(ISportItem[] sportItems);

    ISportItem[] getSportItems();

    ItemStyle[] getItemStyles();

    ITheme getTheme();

    void changeTheme(ITheme theme);

    /**
     * 表盘是否可编辑
     */
    boolean editable();

    /**
     * 表盘是否已锁定
     */
    boolean isLocked();

}
