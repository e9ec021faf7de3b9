/*
 * A plain mutable watch face that holds sport items, item styles, theme and state in fields, with
 * value equality and a cloning copy. Fastjson annotations keep the styles and theme out of JSON in
 * both directions, so only the sport items and state travel through serialization. The face always
 * reports itself as editable and unlocked.
 */
package im.xingzhe.mvp.view.watchface;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.ItemStyle;
import im.xingzhe.view.theme.ITheme;

import java.util.Arrays;

public class WatchFaceImpl implements IWatchFace, Cloneable {

    /**
     * Styles and theme are excluded from both writing and reading JSON, so a deserialized face has
     * neither until a setter supplies them.
     */
    @JSONField(deserialize = false, serialize = false)
    private ItemStyle[] itemStyles;

    private ISportItem[] sportItems;

    @JSONField(deserialize = false, serialize = false)
    private ITheme theme;

    private int state;

    public WatchFaceImpl(ITheme theme) {
        this.theme = theme;
        this.state = IWatchFace.STATE_DEFAULT;
    }

    @Override
    public int getType() {
        // With no theme the type falls back to 1; otherwise it follows the theme's type.
        return theme == null ? 1 : theme.getType();
    }

    public void setState(int state) {
        this.state = state;
    }

    @IWatchFace.WatchFaceState
    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setSportItems(ISportItem[] sportItems) {
        this.sportItems = sportItems;
    }

    @Override
    public ISportItem[] getSportItems() {
        return sportItems;
    }

    public void setItemStyles(ItemStyle[] itemStyles) {
        this.itemStyles = itemStyles;
    }

    @Override
    public ItemStyle[] getItemStyles() {
        return this.itemStyles;
    }

    public void setTheme(ITheme theme) {
        this.theme = theme;
    }

    @Override
    public ITheme getTheme() {
        return this.theme;
    }

    @Override
    public void changeTheme(ITheme theme) {
        this.theme = theme;
    }

    @Override
    public boolean isLocked() {
        // Returns false whatever the state field holds, even STATE_LOCKED.
        return false;
    }

    @Override
    public boolean editable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WatchFaceImpl that = (WatchFaceImpl) o;

        if (state != that.state) return false;
        // Arrays are compared element by element, so two faces holding distinct arrays with equal
        // items are still equal.
        if (!Arrays.equals(sportItems, that.sportItems)) return false;
        if (!Arrays.equals(itemStyles, that.itemStyles)) return false;
        return theme != null ? theme.equals(that.theme) : that.theme == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal faces produce equal hashes.
        int result = state;
        result = 31 * result + Arrays.hashCode(sportItems);
        result = 31 * result + Arrays.hashCode(itemStyles);
        result = 31 * result + (theme != null ? theme.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references; only sportItems is given a new array, so replacing
        // an element on the clone leaves the original untouched, while the item objects, the
        // styles array and the theme stay shared.
        WatchFaceImpl clone = (WatchFaceImpl) super.clone();
        clone.sportItems = sportItems != null ? Arrays.copyOf(sportItems, sportItems.length) : null;
        return clone;
    }
}
