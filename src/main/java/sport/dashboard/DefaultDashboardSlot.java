/*
 * Always-editable, never-locked slot whose fields are set directly through setters. Under fastjson
 * only sportItems and state are written and read, so styles and theme stay unset after
 * deserialization until set again. Equality and hashing cover all four fields, and clone gives the
 * copy its own item array.
 */
package sport.dashboard;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.DashboardItemStyle;
import im.xingzhe.view.theme.ITheme;

import java.util.Arrays;

public class DefaultDashboardSlot implements DashboardSlot, Cloneable {

    private ISportItem[] sportItems;

    /**
     * Skipped both ways by fastjson, like theme below; only sportItems and state are persisted.
     */
    @JSONField(serialize = false, deserialize = false)
    private DashboardItemStyle[] itemStyles;

    @JSONField(serialize = false, deserialize = false)
    private ITheme theme;

    private int state;

    public DefaultDashboardSlot(ITheme theme) {
        this.theme = theme;
        this.state = STATE_DEFAULT;
    }

    @Override
    public void changeTheme(ITheme theme) {
        this.theme = theme;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields by reference, so itemStyles and theme stay shared with the
        // original.
        DefaultDashboardSlot slot = (DefaultDashboardSlot)super.clone();
        // The new array holds the same item objects, so replacing entries in the clone leaves the
        // original alone. A null sportItems makes this throw NullPointerException.
        slot.sportItems = Arrays.copyOf(this.sportItems, this.sportItems.length);
        return slot;
    }

    @Override
    public boolean editable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DefaultDashboardSlot that = (DefaultDashboardSlot) o;

        if (state != that.state) return false;
        if (!Arrays.equals(sportItems, that.sportItems)) return false;
        if (!Arrays.equals(itemStyles, that.itemStyles)) return false;
        // Null-safe: two slots with no theme count as equal here.
        return theme != null ? theme.equals(that.theme) : that.theme == null;

    }


    @Override
    public DashboardItemStyle[] getItemStyles() {
        return this.itemStyles;
    }

    @Override
    public ISportItem[] getSportItems() {
        return this.sportItems;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public ITheme getTheme() {
        return this.theme;
    }

    @Override
    public int getType() {
        // Without a theme the type falls back to 1; otherwise the theme's own type is returned.
        if (null == theme) {
            return 1;
        }
        return theme.getType();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal slots always hash equally.
        int result = state;
        result = 31 * result + Arrays.hashCode(sportItems);
        result = 31 * result + Arrays.hashCode(itemStyles);
        result = 31 * result + (theme != null ? theme.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public void setItemStyles(DashboardItemStyle[] itemStyles) {
        this.itemStyles = itemStyles;
    }

    @Override
    public void setSportItems(ISportItem[] sportItems) {
        this.sportItems = sportItems;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTheme(ITheme theme) {
        this.theme = theme;
    }
}
