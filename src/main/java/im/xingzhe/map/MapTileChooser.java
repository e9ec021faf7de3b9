/*
 * Shows a popup for choosing between the normal and satellite map tiles and applies the choice.
 * show builds the popup and dims the host activity's window while it is open. A click first asks
 * the TileChangeListener whether a change is allowed, then restyles the items, closes the popup
 * and applies the new type. An AMapMapFragment has its tile changed directly and the choice saved
 * in preferences; any other fragment only gets the listener's afterChanged.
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

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.manager.AppPreferences;

public class MapTileChooser {
    private int tileType;
    private BaseMapFragment mapFragment;
    private PopupWindow popupWindow;
    private TileChangeListener listener;
    public int getTileType() {
        return tileType;
    }
    /**
     * tileType indexes the two-item array in createContentView, so it must be 0 (MAP_TILE_NORMAL)
     * or 1 (MAP_TILE_SATELLITE).
     */
    public MapTileChooser(BaseMapFragment mapFragment, int tileType, TileChangeListener listener) {
        this.mapFragment = mapFragment;
        this.tileType = tileType;
        this.listener = listener;
    }

    public void show(View parent) {
        if (parent == null) return;
        // The 330 dp width is converted with the parent's context, falling back to the application
        // context if the parent has none.
        int width = parent.getContext() == null ?
                DensityUtils.dp2px(App.getContext(), 330) : DensityUtils.dp2px(parent.getContext(), 330);
        // A popup that is already showing is reused; otherwise a new one is built, so the content
        // view reflects the current tileType.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(createContentView(parent.getContext()),
                    width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.map_tile_type_popup_anim);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts the activity window back to full opacity when the popup closes; the
                    // parent's context must be an Activity for these casts to succeed.
                    WindowManager.LayoutParams layoutParams = ((Activity) parent.getContext()).getWindow().getAttributes();
                    layoutParams.alpha = 1f;
                    ((Activity) parent.getContext()).getWindow().setAttributes(layoutParams);
                }
            });
        }
        WindowManager.LayoutParams layoutParams = ((Activity) parent.getContext()).getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        ((Activity) parent.getContext()).getWindow().setAttributes(layoutParams);
        // The x offset lines up the popup's right edge with the parent's right edge. At density 2,
        // for example, width is 660 px, so a 100 px wide parent gives an offset of -560. The y
        // offset of -parent.getHeight() lifts the popup so its top meets the parent's top edge.
        popupWindow.showAsDropDown(parent, -width + parent.getWidth(), -parent.getHeight());
    }

    private View createContentView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_tile_chooser, null, false);
        // Each item's tag is its index, 0 or 1, which matches the MAP_TILE_NORMAL and
        // MAP_TILE_SATELLITE values read back in the click handler.
        final View[] tileItems = new View[2];
        tileItems[0] = view.findViewById(R.id.map_tile_item_google_normal);
        tileItems[1] = view.findViewById(R.id.map_tile_item_google_satellite);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (listener != null) {
                    // A false result cancels the click before any restyling, dismissal or tile
                    // change.
                    boolean allowChange = listener.beforeChange();
                    if (allowChange == false) return;
                }
                int curId = 0;
                if (tileType == MapController2.MAP_TILE_NORMAL) {
                    curId = R.id.map_tile_item_google_normal;
                } else if (tileType == MapController2.MAP_TILE_SATELLITE) {
                    curId = R.id.map_tile_item_google_satellite;
                }
                // Clicking the item that is already selected does nothing and leaves the popup
                // open.
                if (id != curId) {
                    if (popupWindow != null) {
                        View orgChooseView = popupWindow.getContentView().findViewById(curId);
                        updateItemStyle(context, orgChooseView, false);
                        updateItemStyle(context, v, true);

                        // The tag read from the clicked item is the new tile type; this local
                        // shadows the field until applyTileType stores it.
                        int tileType = (Integer) v.getTag();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        applyTileType(tileType);
                    }
                }
            }
        };
        for (int i = 0; i < 2; i++) {
            tileItems[i].setOnClickListener(clickListener);
            tileItems[i].setTag(i);
        }
        updateItemStyle(context, tileItems[tileType], true);

        return view;
    }

    /**
     * In the AMapMapFragment branch the listener's afterChanged is not called. The other branch
     * only records the type and leaves the actual change to the listener.
     */
    private void applyTileType(int tileType) {
        if (this.tileType != tileType) {
            if (mapFragment instanceof AMapMapFragment) {
                if (this.tileType != tileType) {
                    mapFragment.changeMapTileType(tileType);
                    this.tileType = tileType;
                    AppPreferences.getInstance().setValue("map_choose_tile", this.tileType);
                }
            } else {
                this.tileType = tileType;
                if (listener != null) {
                    listener.afterChanged(mapFragment, this.tileType);
                }
            }
        }
    }

    /**
     * A selected item gets yellow text, the selected background and 1 dp image padding; an
     * unselected one gets grey text, the plain background and 0.5 dp. A null item is ignored.
     */
    private void updateItemStyle(Context context, View item, boolean select) {
        if (item == null) return;
        TextView title = (TextView) item.findViewById(R.id.map_tile_label);
        title.setTextColor(context.getResources().getColor(select ? R.color.global_yellow_color : R.color.grey_999999));
        ImageView imageView = (ImageView) item.findViewById(R.id.map_tile_img);
        imageView.setBackgroundResource(select ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);
        int padding = DensityUtils.dp2px(context, select ? 1 : 0.5f);
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * beforeChange runs on each click and can veto it; afterChanged runs only when the fragment is
     * not an AMapMapFragment.
     */
    public interface TileChangeListener {
        // 切换之前
        boolean beforeChange();
        // 切换之后
        void afterChanged(BaseMapFragment fragment, int tileType);
    }
}
