/*
 * Supplies the info window View for a marker; because it extends CustomInfoWindowsAdapter, it can
 * also be passed wherever that type is expected.
 */
package im.xingzhe.map;

import android.view.View;

public interface InfoWindowAdapter<MARKER> extends CustomInfoWindowsAdapter<MARKER> {
    View getWindow(MARKER marker);
}
