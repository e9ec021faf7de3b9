/*
 * Callbacks for a close click and for a change to an integer route type.
 */
package im.xingzhe.lordevio.util;

public interface RouteTypeChangeListener {
    void onCloseClick();
    void onTypeChanged(int type);
}
