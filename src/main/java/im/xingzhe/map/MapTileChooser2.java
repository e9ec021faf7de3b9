/*
 * Shows a popup for picking one of two map tile styles, normal or satellite, and applies the
 * choice to the fragment's map. Each item view is tagged with its index, 0 or 1, and that index is
 * used as the tile type. A click first asks the listener's beforeChange, then moves the highlight,
 * dismisses the popup and calls changeTile, which pushes the type to the map adapter and reports
 * afterChanged. While the popup is open, show dims the activity window, and the dismiss listener
 * restores it.
 */
package im.xingzhe.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;

public class MapTileChooser2 {
    private AbsMapFragment mapFragment;
    private int tileType;
    private PopupWindow popupWindow;
    private TileChangedListener tileChangedListener;

    public MapTileChooser2(AbsMapFragment mapFragment, int tileType, TileChangedListener tileChangedListener) {
        this.mapFragment = mapFragment;
        this.tileType = tileType;
        this.tileChangedListener = tileChangedListener;
    }

    /**
     * Does nothing when the type is unchanged. With no adapter the map is not redrawn, but the new
     * type is still recorded and the listener is still notified.
     */
    private void changeTile(int newType) {
        if (this.tileType != newType) {
            IMapAdapter mapAdapter = this.mapFragment.getMapAdapter();
            if (mapAdapter != null) {
                mapAdapter.changeMapTile(newType);
            }
            this.tileType = newType;
            if (this.tileChangedListener != null) {
                this.tileChangedListener.afterChanged(this.mapFragment, newType);
            }
        }
    }

    private void setItemSelected(Context context, View view, boolean isSelected) {
        if (view == null) {
            return;
        }
        TextView label = (TextView) view.findViewById(R.id.map_tile_label);
        label.setTextColor(context.getResources().getColor(isSelected ? R.color.global_yellow_color : R.color.grey_999999));
        ImageView image = (ImageView) view.findViewById(R.id.map_tile_img);
        image.setBackgroundResource(isSelected ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);
        // A selected item gets 1dp of padding around its image and an unselected one 0.5dp, so the
        // selected background border shows thicker.
        int padding = DensityUtils.dp2px(context, isSelected ? 1 : 0.5f);
        image.setPadding(padding, padding, padding, padding);
    }


    public View createChooserView(final Context context, final Runnable onViewClickRunnable) {
        final View[] views = new View[2];
        final View chooserView = LayoutInflater.from(context).inflate(R.layout.layout_map_tile_chooser, null, false);
        views[0] = chooserView.findViewById(R.id.map_tile_item_google_normal);
        views[1] = chooserView.findViewById(R.id.map_tile_item_google_satellite);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (MapTileChooser2.this.tileChangedListener == null || MapTileChooser2.this.tileChangedListener.beforeChange()) {
                    // Maps the current tile type back to its item id. For any type other than 0 or
                    // 1 the id stays 0, and setItemSelected's null check covers a view that is not
                    // found.
                    int oldSelectedId = 0;
                    if (MapTileChooser2.this.tileType == 0)
                        oldSelectedId = R.id.map_tile_item_google_normal;
                    else if (MapTileChooser2.this.tileType == 1) {
                        oldSelectedId = R.id.map_tile_item_google_satellite;
                    }
                    // A click on the item that is already selected changes nothing and leaves the
                    // popup open.
                    if (id != oldSelectedId) {
                        View oldSelectedView = chooserView.findViewById(oldSelectedId);
                        setItemSelected(context, oldSelectedView, false);
                        setItemSelected(context, v, true);

                        // The tag is the index set in the loop below, so normal gives 0 and
                        // satellite gives 1, matching the id mapping above.
                        int tag = (int) v.getTag();
                        // Runs before changeTile, so from show the popup is dismissed before the
                        // map switches tiles.
                        onViewClickRunnable.run();
                        changeTile(tag);
                    }
                }
            }
        };
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setOnClickListener(onClickListener);
            view.setTag(i);
        }
        // tileType indexes the two-element array, so it must be 0 or 1 here.
        setItemSelected(context, views[this.tileType], true);
        return chooserView;
    }


    public void show(View anchorView) {
        FragmentActivity activity = mapFragment.getActivity();
        final Context activityContext = activity;
        int width = DensityUtils.dp2px(activity, 330f);

        // A popup that is already showing is reused. Otherwise a fresh view and popup are built on
        // every call.
        if (popupWindow == null || !popupWindow.isShowing()) {
            // The lambda reads the popupWindow field when it runs, so it dismisses whichever popup
            // is current at click time.
            View mapTileChooser = createChooserView(activity, () -> popupWindow.dismiss());
            popupWindow = new PopupWindow(mapTileChooser, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.map_tile_type_popup_anim);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = ((Activity) activityContext).getWindow().getAttributes();
                    lp.alpha = 1f;
                    ((Activity) activityContext).getWindow().setAttributes(lp);
                }
            });
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window is dimmed to 60% opacity while the chooser is up, and the dismiss listener
        // sets it back to 1.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        // An x offset of minus the popup width plus the anchor width lines up the right edges, and
        // minus the anchor height lifts the popup to the anchor's top. For example, 990px wide
        // with a 120px anchor gives an x offset of -870.
        popupWindow.showAsDropDown(anchorView, -width + anchorView.getWidth(), -anchorView.getHeight());
    }

    public interface TileChangedListener {
        boolean beforeChange();

        void afterChanged(AbsMapFragment mapFragment, int newTileType);
    }
}
