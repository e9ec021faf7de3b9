package im.xingzhe.map;

import android.view.View;

public interface InfoWindowAdapter<MARKER> {
    View getWindow(MARKER marker);
}
