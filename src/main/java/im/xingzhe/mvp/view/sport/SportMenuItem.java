/*
 * Holds a type code together with title and icon resource ids, set once in the constructor and
 * exposed through plain getters.
 */
package im.xingzhe.mvp.view.sport;

public class SportMenuItem {

    int type;
    int title;
    int icon;

    public SportMenuItem(int type, int titleRes, int iconRes) {
        this.type = type;
        this.title = titleRes;
        this.icon = iconRes;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
