/*
 * Pairs a title string resource with its menu items; the varargs array is stored and returned
 * without copying.
 */
package im.xingzhe.mvp.view.sport;

import androidx.annotation.StringRes;

public class SportItemGroup {

    @StringRes
    int titleRes;
    SportMenuItem[] items;

    public SportItemGroup(@StringRes int titleRes, SportMenuItem... items) {
        this.titleRes = titleRes;
        this.items = items;
    }

    public SportMenuItem[] getItems() {
        return items;
    }

    public int getTitle() {
        return titleRes;
    }
}
