package im.xingzhe.util.map;

import android.view.View;
import android.view.ViewGroup;

/**
 * The sport map's tool box (MapToolBox) under the name the map controls use.
 */
public class MapToolPopup extends MapToolBox {

    /** What the tool box's buttons do: measure altitude or distance, or ask for help. */
    public interface MapToolListener extends ToolClickListener {
    }

    public MapToolPopup(View mapToolBtn, ViewGroup popupContainer, MapToolListener listener) {
        super(mapToolBtn, popupContainer, listener);
    }
}
