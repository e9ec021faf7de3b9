/*
 * Base for sport-screen data items: each item is an Observable that pushes the latest DisplayPoint
 * to its observers while sporting. Update, BLE-state and detach calls are forwarded down to any
 * sub-items that getSubItems returns. The shared ISportContext supplies the sporting status and
 * the BLE connection snapshot.
 */
package im.xingzhe.model.sport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.calc.data.DisplayPoint;

import java.util.Observable;

abstract class AbsSportItem extends Observable implements ISportItem {

    private ISportContext context;

    protected String value = "";
    protected int type;

    AbsSportItem(@NonNull ISportContext context, @DATA_TYPE int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    @NonNull
    public ISportContext getSportContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 有子Item的必须重写该方法
     */
    @Nullable
    public ISportItem[] getSubItems() {
        return null;
    }

    /**
     * Observers hear about the point only while sporting, and setChanged must come first or
     * Observable skips the notification; sub-items are updated either way, with the same flag.
     */
    public void update(DisplayPoint displayPoint, boolean isSporting) {
        if (isSporting) {
            setChanged();
            notifyObservers(displayPoint);
        }
        ISportItem[] subItems = getSubItems();
        if (subItems == null || subItems.length <= 0) {
            return;
        }
        for (ISportItem subItem : subItems) {
            subItem.update(displayPoint, isSporting);
        }
    }

    @Override
    public boolean isSporting() {
        return context != null && context.isSporting();
    }

    public BleConnectionState getBleState() {
        if (context == null) {
            return null;
        }
        return context.getBleConnectionState();
    }

    /**
     * 控制外设连接状态
     */
    public void updateBleState(boolean isSporting) {
        // Does nothing for this item itself and only forwards the flag to sub-items, so a leaf
        // item ignores the call unless a subclass overrides it.
        ISportItem[] subItems = getSubItems();
        if (subItems == null || subItems.length <= 0) {
            return;
        }
        for (ISportItem subItem : subItems) {
            subItem.updateBleState(isSporting);
        }
    }

    public void detach() {
        deleteObservers();
        ISportItem[] subItems = getSubItems();
        if (subItems == null || subItems.length <= 0) {
            return;
        }
        for (ISportItem subItem : subItems) {
            subItem.detach();
        }
    }


    /**
     * Equality uses only the runtime class and the type, ignoring context and value, so two items
     * of the same class showing the same data type are equal; hashCode returns type to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbsSportItem item = (AbsSportItem) o;

        return type == item.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
