/*
 * Shows a popup with a fixed layout of map choices. There are three OSM tile items (normal,
 * satellite, terrain), two AMap tile items and an offline-data entry, and each item's tag is its
 * index in the view array. Choosing an item asks the listener's beforeChange for permission,
 * restyles the old and new items, closes the popup and calls changeMap. Indexes 0 to 2 mean OSM
 * type 0 to 2, and 3 to 4 mean AMap type 0 to 1. changeMap either changes the tile type on the
 * current fragment or builds a fragment of the other kind at the same center, with the zoom
 * shifted by two levels. It persists the choice and hands the fragment to the listener.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;


public class SimpleMapTileChooser {

    private static final String TAG = "MapTileChooser";

    private View anchorView;
    private ViewGroup popupContainer;
    private View overlayView;
    // 记录当前tile类型
    private int tileType;
    private BaseMapFragment mapFragment;
    private PopupWindow popupWindow;
    /**
     * Read only when the popup content is built, so it must be set before show to take effect.
     */
    boolean hideBaiDu;//是否需要隐藏百度地图
    private SimpleTileChangedListener tileChangedListener;
    /**
     * 切换地图后，回调
     */
    public interface SimpleTileChangedListener {
        void afterChanged(BaseMapFragment newMapFragment, int tileType);
        /**
         * Returning false from this cancels a tile change before anything is restyled.
         */
        boolean beforeChange();
    }

    public SimpleMapTileChooser(View anchorView, ViewGroup container, BaseMapFragment mapFragment,
                                int tileType, SimpleTileChangedListener tileChangedListener) {
        this.anchorView = anchorView;
        this.mapFragment = mapFragment;
        this.popupContainer = container;
        this.tileType = tileType;
        this.tileChangedListener = tileChangedListener;
    }


    /**
     * 创建popupWindow中显示的View
     */
    private View createPopupView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View containerView = inflater.inflate(R.layout.multi_map_map_choose, popupContainer, false);
        // Order matters: the array index becomes each view's tag, and click handling derives the
        // fragment kind and tile type from it.
        final View[] tileItemViews = {
                containerView.findViewById(R.id.map_tile_item_google_normal),
                containerView.findViewById(R.id.map_tile_item_google_satellite),
                containerView.findViewById(R.id.map_tile_item_google_terrain),
                containerView.findViewById(R.id.map_tile_item_bd_normal),
                containerView.findViewById(R.id.map_tile_item_bd_satellite),
                containerView.findViewById(R.id.map_tile_offline_data)
        };
        if (hideBaiDu) {
            tileItemViews[3].setVisibility(View.GONE);
            tileItemViews[4].setVisibility(View.GONE);
        }else {
            tileItemViews[3].setVisibility(View.VISIBLE);
            tileItemViews[4].setVisibility(View.VISIBLE);
        }

        View.OnClickListener tileItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resId = v.getId();
                if (resId == R.id.map_tile_offline_data) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    context.startActivity(new Intent(context, OfflineMapManageActivity.class));
                } else {
                    // A listener that returns false vetoes the change; without a listener, changes
                    // always proceed.
                    if (tileChangedListener != null){
                        if (!tileChangedListener.beforeChange()){
                            return;
                        }
                    }
                    // View id of the currently highlighted item, derived from tileType and the
                    // fragment kind; it stays 0 for types other than 0 and 1.
                    int currentTileType = 0;
                    {
                        if (mapFragment instanceof AMapMapFragment) {
                            if (tileType == 0) {
                                currentTileType = R.id.map_tile_item_bd_normal;
                            } else if (tileType == 1) {
                                currentTileType = R.id.map_tile_item_bd_satellite;
                            }
                        } else {
                            if (tileType == 0) {
                                currentTileType = R.id.map_tile_item_google_normal;
                            } else if (tileType == 1) {
                                currentTileType = R.id.map_tile_item_google_satellite;
                            }
                        }
                    }
                    // A tap on the highlighted item does nothing, and nothing changes if the popup
                    // is already gone.
                    if (resId != currentTileType && popupWindow != null) {
                        // findViewById may find nothing here; updateTileItemStyle skips a null
                        // view.
                        View currentItemView = popupWindow.getContentView().findViewById(currentTileType);
                        updateTileItemStyle(context, currentItemView, false);
                        updateTileItemStyle(context, v, true);
                        int tileType = (Integer) v.getTag();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }

                        // For example, tag 4 gives changeMap(false, 1), AMap satellite, and tag 2
                        // gives changeMap(true, 2), OSM terrain.
                        changeMap(tileType < 3, tileType >= 3 ? tileType - 3 : tileType);
                    }
                }
            }
        };
        for (int i = 0; i < tileItemViews.length; i++) {
            tileItemViews[i].setOnClickListener(tileItemClickListener);
            tileItemViews[i].setTag(i);
        }
        int id = 0;
        // Index of the item highlighted on opening: an AMap fragment at type 1 gives 1 + 3 = 4,
        // and an OSM fragment at type 2 gives 2.
        if (mapFragment instanceof AMapMapFragment){
            id = tileType + 3;
        }else {
            id = tileType;
        }
        View selected = tileItemViews[id];
        updateTileItemStyle(context, selected, true);
        return containerView;
    }

    /**
     * 地图切换
     *
     * @param fromOrdinaryToOsm 是否从普通模式到openstreetMap模式
     */
    private void changeMap(boolean fromOrdinaryToOsm, int tileType) {
        // 获取当前位置、缩放等级等信息，带到下一个模块
        IGeoPoint center = mapFragment.getCenter();
        // getCenter must return a non-null point, since toString is called on it directly.
        AppLog.i(TAG, "changeMap: ordinary " + center.toString());
        float zoomLevel = mapFragment.getZoomLevel();
        int locationMode = mapFragment.getLocationMode();
        // The compass margin is passed to a new fragment as its initial position.
        int initPos = mapFragment.getCompassMargin();
        if (fromOrdinaryToOsm) {
            //谷歌地图
            if (mapFragment instanceof OsmMapFragment) {
                // Same-kind switch: the existing fragment just changes its tile type, and the
                // early return keeps the listener at the end from being called twice.
                if (this.tileType != tileType){
                    mapFragment.changeMapTileType(tileType);
                    this.tileType = tileType;
                    if (tileChangedListener != null) {
                        tileChangedListener.afterChanged(mapFragment, this.tileType);
                    }
                    AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                    return;
                }
                return;
            } else {
                AppLog.i(TAG, "changeMap: osm " + center.toString());
                this.tileType = tileType;
                AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                // The value 2 records the OSM fragment kind; 1 is written for the AMap kind below.
                AppPreferences.getInstance().setValue("map_choose_type_", 2);

                // The zoom drops by two levels and the cast truncates: 15.7 becomes 13.
                mapFragment = OsmMapFragment.newInstance(center.getLatitude(), center.getLongitude(), false, (int) (zoomLevel - 2.0f), locationMode, tileType, initPos);
            }
        } else {
            if (mapFragment instanceof AMapMapFragment){
                if (this.tileType != tileType){
                    mapFragment.changeMapTileType(tileType);
                    this.tileType = tileType;
                    if (tileChangedListener != null) {
                        tileChangedListener.afterChanged(mapFragment, this.tileType);
                    }
                    AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                    return;
                }
                return;
            }else {
                AppLog.i(TAG, "changeMap: baidu " + center.toString());
                this.tileType = tileType;
                AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                AppPreferences.getInstance().setValue("map_choose_type_", 1);
                // The zoom rises by two levels when moving to AMap: 13 becomes 15.
                mapFragment = (BaseMapFragment) AMapMapFragment.newInstance(center.getLatitude(), center.getLongitude(), false, zoomLevel + 2.0f, locationMode, tileType, initPos);

            }
        }
        // Reached only after a new fragment was built; the listener has to place it, since this
        // class does not attach it.
        if (tileChangedListener != null) {
            tileChangedListener.afterChanged(mapFragment, tileType);
        }
    }

    /**
     * 更新地图切换item的显示状态
     */
    private void updateTileItemStyle(Context context, View tileItemView, boolean selected) {
        if (tileItemView == null) {
            return;
        }
        TextView labelTV = (TextView) tileItemView.findViewById(R.id.map_tile_label);
        labelTV.setTextColor(context.getResources().getColor(selected ? R.color.global_blue_color : R.color.grey_999999));
        ImageView imgView = (ImageView) tileItemView.findViewById(R.id.map_tile_img);
        imgView.setBackgroundResource(selected ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);
        int padding = DensityUtils.dp2px(context, selected ? 1.0f : 0.5f);
        imgView.setPadding(padding, padding, padding, padding);
    }


    public int getTileType() {
        return tileType;
    }

    public void isHideBaiDu(boolean isHideBaiDu) {
        this.hideBaiDu = isHideBaiDu;
    }

    /**
     * 打开地图切换界面
     */
    public void show() {
        // getActivity returns null when the fragment is detached, which would make the following
        // calls fail, so call show only while attached.
        FragmentActivity context = mapFragment.getActivity();
        int width = DensityUtils.dp2px(context, 330f);
        // Content is rebuilt only when no popup is showing, which is when hideBaiDu and the
        // current tileType are applied.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(createPopupView(context), width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.map_tile_type_popup_anim);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // Nulling the popup makes the next show build fresh content that reflects the
                    // new tile type.
                    popupWindow = null;
                    // The overlay is captured so the fade-out removes only this overlay and never
                    // one added by a later show.
                    final View fadingOverlay = overlayView;
                    Animation animation = new AlphaAnimation(1f, 0.1f);
                    animation.setDuration(200);
                    if (overlayView != null) {
                        overlayView.setVisibility(View.INVISIBLE);
                    }
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (fadingOverlay != null) {
                                fadingOverlay.setVisibility(View.INVISIBLE);
                                popupContainer.removeView(fadingOverlay);
                                // The field is cleared only if no newer overlay has replaced it
                                // meanwhile.
                                if (overlayView == fadingOverlay) {
                                    overlayView = null;
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (overlayView != null) {
                        overlayView.startAnimation(animation);
                    }
                }
            });
        }
        //添加蒙板
        if(overlayView==null||overlayView.getVisibility()!=View.VISIBLE){
            // A fresh overlay is added when none exists or the old one is fading out. Color
            // 0x80000000 is black at about half opacity.
            overlayView = new View(context);
            overlayView.setBackgroundColor(0x80000000);
            popupContainer.addView(overlayView);
        }
        Animation animation = new AlphaAnimation(0.1f,1.0f);
        animation.setDuration(200);
        // The overlay stays invisible until the fade-in starts, when onAnimationStart shows it.
        overlayView.setVisibility(View.INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (overlayView!=null){
                    overlayView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        overlayView.startAnimation(animation);
        // The popup's right edge aligns with the anchor's right edge, and its top with the
        // anchor's top.
        popupWindow.showAsDropDown(anchorView, -width + anchorView.getWidth(), - anchorView.getHeight());
    }

}
