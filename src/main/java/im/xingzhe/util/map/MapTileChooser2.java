/*
 * Shows a popup anchored to a view where the user picks a map style: two basic styles in a
 * horizontal list and, when ProPerms.getProPerms() returns permissions, a second list of pro
 * styles, plus an entry that opens offline map management. show() builds the popup through
 * createPopupView and fades in a dimming overlay inside the container; dismissing the popup fades
 * that overlay out and removes it. Each item click updates the selected flags, closes the popup
 * and calls changeMap. changeMap either switches the tile type on the current AMapMapFragment or
 * builds a new AMapMapFragment at the same center and zoom. It saves the choice to AppPreferences
 * and reports through the listener. The tileType field is shared state that the click handlers
 * read and changeMap writes.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.data.ResponseData;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.WorkoutMapUploadModel;
import im.xingzhe.mvp.view.adapter.MapTileChooseAdapter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @description 地图样式切换模块
 */
public class MapTileChooser2 {

    private static final String TAG = "MapTileChooser";
    /**
     * Tile types above this value stand for pro map item ids rather than basic styles, which are 0
     * and 1.
     */
    public static final int PRO_TILE_TYPE = 999;
    /**
     * Tile URL template whose {z}, {x} and {y} placeholders are filled per tile; the host is built
     * from BiciHttpClient.DOMAIN_BASE_PURE.
     */
    public static final String PRO_TILE = "http://map."+ BiciHttpClient.DOMAIN_BASE_PURE+"m/styles/dark-matter/{z}/{x}/{y}.png";
    private View anchorView;
    private ViewGroup popupContainer;
    private View overlayView;
    // 记录当前tile类型：0.百度标准, 1.百度卫星
    private int tileType;
    private long workoutId;
    /**
     * Index in this array equals the basic tile type, and buildBasicMapItems pairs it with
     * tileIcons at the same index.
     */
    private String[] tileNames = {"百度标准", "百度卫星"};
    private int[] tileIcons = {R.drawable.baidu_normal_tile, R.drawable.baidu_satellite_tile};
    private boolean isWorkoutDetailPage; //是否是轨迹详情页面
    private BaseMapFragment mapFragment;
    private PopupWindow popupWindow;
    /**
     * Stored by isHideBaiDu; nothing in this class reads it.
     */
    boolean hideBaiDu;//是否需要隐藏百度地图
    private ProPerms proPerms;
    /**
     * Filled from ProPerms in createPopupView; stays null when no permissions are returned, as
     * does proAdapter.
     */
    private List<MapItem> proMapItems;
    private MapTileChooseAdapter proAdapter;
    private int proSelectedIndex = 0;
    private int basicSelectedIndex = 0;
    /**
     * True after the last pick came from the pro list; the basic click handler uses it to let a
     * tap on the highlighted basic item through.
     */
    private boolean proTileSelected = false;
    /**
     * When true, each switch to a new AMapMapFragment also sends workoutId and the new type to the
     * server.
     */
    private boolean needUpload;
    private WorkoutTileChangedListener tileChangedListener;

    /**
     * 切换地图后，回调
     */
    public interface WorkoutTileChangedListener {
        void afterChanged(BaseMapFragment newMapFragment, int tileType);
        /**
         * Declared for implementers; this class never calls it.
         */
        boolean beforeChange();

        /**
         * Called after afterChanged with the stored workoutId, on every path where the tile
         * actually changes.
         */
        void workoutMapIdChangge(long workoutId, int tileType);
    }

    public MapTileChooser2(View anchorView, ViewGroup container, BaseMapFragment mapFragment,
                           int tileType, WorkoutTileChangedListener tileChangedListener) {
        // Delegates with workoutId 0, not a detail page and no upload.
        this(anchorView, container, mapFragment, tileType, tileChangedListener,0,false, false);

    }

    public MapTileChooser2(View anchorView, ViewGroup container, BaseMapFragment mapFragment,
                           int tileType, WorkoutTileChangedListener tileChangedListener,
                           long workoutID, boolean isWorkoutDetailPage, boolean needUpload) {
        this.anchorView = anchorView;
        this.mapFragment = mapFragment;
        this.popupContainer = container;
        this.tileType = tileType;
        this.tileChangedListener = tileChangedListener;
        this.workoutId = workoutID;
        this.isWorkoutDetailPage = isWorkoutDetailPage;
        this.needUpload = needUpload;
    }

    /**
     * 判断地图是否可切换
     */
    private boolean isTileTypeSwitchable(int tileType){
        // True only when both the current and the requested type are below 999; for example 0 to 1
        // gives true, while 1 to 1000 gives false.
        return this.tileType < PRO_TILE_TYPE && tileType < PRO_TILE_TYPE;

    }


    /**
     * 创建popupWindow中显示的View
     */
    private View createPopupView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the container as parent for layout params but not attached, because the
        // PopupWindow hosts the view.
        View containerView = inflater.inflate(R.layout.multi_map_choose_utils, popupContainer, false);
        RecyclerView mapRV = containerView.findViewById(R.id.rv_map);
        TextView offlineData = containerView.findViewById(R.id.map_tile_offline_data);
        offlineData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, which removes the overlay before
                // the new activity starts.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                context.startActivity(new Intent(context, OfflineMapManageActivity.class));
            }
        });
        // A new list is built each time the popup opens, so selection flags never carry over
        // between openings.
        List<MapItem> tiles = buildBasicMapItems();
        final MapTileChooseAdapter adapter = new MapTileChooseAdapter(context, tiles, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mapRV.setLayoutManager(layoutManager);
        mapRV.setAdapter(adapter);
        //构建高级地图样式列表
        ProPerms properties = ProPerms.getProPerms();
        proPerms = properties;
        if (proPerms != null){
            proMapItems = proPerms.getMaps().getPro();
            proAdapter = new MapTileChooseAdapter(context, proMapItems, true);
        }
        proTileSelected = false;
        // Pro types above 999 fall back to index 0, and the next line then leaves that item
        // unselected.
        basicSelectedIndex = mapTileToBasicIndex(tileType);
        MapItem mapItem = tiles.get(basicSelectedIndex);
        mapItem.setSelected(tileType <= PRO_TILE_TYPE);
        adapter.notifyDataSetChanged();
        mapRV.scrollToPosition(mapTileToBasicIndex(tileType));
        adapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the already highlighted basic item is ignored unless the last pick was
                // a pro style.
                if (!proTileSelected && tileType <= PRO_TILE_TYPE && basicSelectedIndex==position){
                    return;
                }
                // While a pro type is current, only the pro flags are cleared; otherwise the basic
                // flags are reset and the tapped item is highlighted.
                if (proAdapter != null && tileType > PRO_TILE_TYPE){
                        // 点击其他地图样式之前，所有高级样式取消选中状态
                        for (MapItem proItem : proMapItems) {
                            proItem.setSelected(false);
                        }
                        proAdapter.notifyDataSetChanged();
                }else {
                    int basicIndex = mapTileToBasicIndex(tileType);
                    tiles.get(basicIndex).setSelected(false);
                    // 点击其他地图样式之前，所有基础样式取消选中状态
                    for (MapItem item : tiles) {
                        item.setSelected(false);
                    }
                    tiles.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                }
                //关闭pop
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                //改变地图
                changeMap(false, position, null, null);
                proTileSelected = false;

            }
        });
        if (proAdapter != null){
            proAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap on the pro item that was already picked is ignored.
                    if (proTileSelected && proSelectedIndex==position){
                        return;
                    }
                    if (tileType > PRO_TILE_TYPE){
                        // 点击其他地图样式之前，所有高级样式取消选中状态
                        for (MapItem proItem : proMapItems) {
                            proItem.setSelected(false);
                        }
                        proMapItems.get(position).setSelected(true);
                        proAdapter.notifyDataSetChanged();
                    }else {
                        // 点击其他地图样式之前，所有基础样式取消选中状态
                        for (MapItem item : tiles) {
                            item.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    //关闭pop
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The pro item's id becomes the tile type, so it is expected to exceed
                    // PRO_TILE_TYPE to be told apart from basic types.
                    MapItem selectItem = proMapItems.get(position);
                    //改变地图
                    changeMap(true, selectItem.getMapItemId(), selectItem.getTileLinkv1(), selectItem.getTrackColor());
                    proTileSelected = true;

                }
            });
        }
        return containerView;
    }
    /**
     * Maps a tile type to its row in the basic list. Both branches map 0 to 0 and 1 to 1, and any
     * other type, pro ids included, falls back to 0.
     */
    private int mapTileToBasicIndex(int tileType){
        if (mapFragment instanceof AMapMapFragment){
            if (tileType==0){
                return 0;
            }else if (tileType==1){
                return 1;
            }
        }else {
            if (tileType==0){
                return 0;
            }else if (tileType==1){
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds one "classic" MapItem per entry of tileNames, so tileIcons must be at least as long.
     */
    private List<MapItem> buildBasicMapItems() {
        List<MapItem> objects = new ArrayList<>();
        for (int i = 0; i < tileNames.length; i++) {
            MapItem mapItem = new MapItem();
            mapItem.setName(tileNames[i]);
            mapItem.setMapImage(tileIcons[i]);
            mapItem.setMapType("classic");
            objects.add(mapItem);
        }
        return objects;
    }

    /**
     * 地图切换
     */
    private void changeMap(boolean toOsmMap, int tileType, String customUrl, String trackColor) {
        // 获取当前位置、缩放等级等信息，带到下一个模块
        IGeoPoint center = mapFragment.getCenter();
        // getCenter must not return null here, since toString is called on it directly.
        AppLog.i(TAG, "changeMap: ordinary " + center.toString());
        float zoomLevel = mapFragment.getZoomLevel();
        int locationMode = mapFragment.getLocationMode();
        // The compass margin is passed to a new fragment as its initial position.
        int initPos = mapFragment.getCompassMargin();
        {
            if (mapFragment instanceof AMapMapFragment) {
                // When the fragment is already an AMapMapFragment and the type is unchanged, the
                // method does nothing.
                if (this.tileType != tileType) {
                    mapFragment.changeMapTileType(tileType);
                    this.tileType = tileType;
                    if (tileChangedListener != null) {
                        tileChangedListener.afterChanged(mapFragment, this.tileType);
                        tileChangedListener.workoutMapIdChangge(workoutId, this.tileType);
                    }
                    // The type is persisted under "map_choose_tile" so later map screens can
                    // restore it.
                    AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                    return;
                }
            } else {
                AppLog.i(TAG, "changeMap: baidu " + center.toString());
                this.tileType = tileType;
                // The upload runs in the background with its result delivered on the main thread;
                // failures are only logged, and the map switch goes ahead regardless.
                if (needUpload){
                    new WorkoutMapUploadModel().uploadWorkoutMapId(workoutId, tileType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData>() {
                            @Override
                            public void call(ResponseData responseData) {
                                if (responseData != null){
                                    responseData.getCode();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                AppLog.e(TAG, "uploadWorkoutMapId: " + throwable);
                            }
                        });
                }

                AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                // The value 1 goes with the AMapMapFragment kind; SimpleMapTileChooser writes 2
                // when it builds an OsmMapFragment.
                AppPreferences.getInstance().setValue("map_choose_type_", 1);

                // The new fragment keeps center, zoom and location mode. This class only holds it;
                // attaching it is up to the listener that receives it in afterChanged.
                mapFragment = (BaseMapFragment) AMapMapFragment.newInstance(center.getLatitude(), center.getLongitude(), false, zoomLevel, locationMode, tileType, initPos);

                if (tileChangedListener != null) {
                    tileChangedListener.afterChanged(mapFragment, tileType);
                    tileChangedListener.workoutMapIdChangge(workoutId, tileType);
                }
            }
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


    /**
     * Reflects the type set by the last changeMap, or the constructor value if none.
     */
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
        // requireActivity throws if the fragment is not attached, so show must only be called
        // while the map fragment is attached.
        FragmentActivity context = mapFragment.requireActivity();
        int width = DensityUtils.dp2px(context, 330f);
        // A new popup, with freshly built content, is created only when none is showing; otherwise
        // the existing popup is shown again.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(createPopupView(context), width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.map_tile_type_popup_anim);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // Cleared so the next show builds fresh content.
                    popupWindow = null;
                    // The overlay is captured here so that a later show, which may create a new
                    // overlay, does not have it removed when this fade ends.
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
            // A new overlay is added when none exists or the previous one is fading out. Color
            // 0x80000000 is black at alpha 0x80, about half opacity.
            overlayView = new View(context);
            overlayView.setBackgroundColor(0x80000000);
            popupContainer.addView(overlayView);
        }
        Animation animation = new AlphaAnimation(0.1f,1.0f);
        animation.setDuration(200);
        // The overlay is kept invisible until the fade-in starts, then made visible in
        // onAnimationStart.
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
        // The x offset puts the popup's right edge on the anchor's right edge, and the y offset
        // raises its top to the anchor's top. For example, a 660px popup on a 100px anchor gives x
        // = -560.
        popupWindow.showAsDropDown(anchorView, -width + anchorView.getWidth(), - anchorView.getHeight());
    }

}
