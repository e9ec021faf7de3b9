/*
 * Base class for map fragments: it holds the argument keys that subclasses store and read, the
 * ready listener that a subclass calls once its controller exists, a compass margin the subclass
 * fills in, and a list of views registered to intercept touches.
 */
package im.xingzhe.map;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import im.xingzhe.fragment.BaseFragment;

import java.util.ArrayList;

public abstract class AbsMapFragment extends BaseFragment {

    protected static final String KEY_LOC_LAT = "map_loc_lat";
    protected static final String KEY_LOC_LNG = "map_loc_lng";
    protected static final String KEY_ZOOM_LEVEL = "map_zoom_level";
    protected static final String KEY_LOCATION_MODE = "map_location_mode";
    protected static final String KEY_TILE_TYPE = "map_tile_type";
    protected static final String KEY_DRAW_LOCATION = "map_draw_location";
    protected static final String KEY_ENABLE_LOC_BUTTON = "param_enable_loc_button";
    protected static final String KEY_COMPASS_MARGIN = "map_compass_margin";


    protected OnMapReadyListener mapReadyListener;
    protected ArrayList<ViewGroup> interceptTouchViews = new ArrayList<>(2);

    protected int compassMargin;

    /**
     * Ignores a view that is already in the list, so registering twice adds only one entry.
     */
    public void addInterceptTouchView(ViewGroup viewGroup) {
        if (!interceptTouchViews.contains(viewGroup)) {
            interceptTouchViews.add(viewGroup);
        }
    }

    @Nullable
    public abstract IMapAdapter getMapAdapter();

    public int getCompassMargin() {
        return compassMargin;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this fragment's list.
     */
    public ArrayList<ViewGroup> getInterceptTouchView() {
        return interceptTouchViews;
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        mapReadyListener = onMapReadyListener;
    }
}
