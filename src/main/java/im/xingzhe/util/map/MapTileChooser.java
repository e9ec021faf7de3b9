/*
 * Shows a popup beside a map button for choosing the map's tile style, then switches the map to
 * that style. show builds the popup view through createTileView, which lists two ordinary tiles
 * and prepares pro items when ProPerms exists. Item clicks update the selection flags, dismiss the
 * popup and call changeMap. changeMap either retiles an AMapFragment in place or replaces any
 * other fragment with a new AMap fragment at the same camera, then reports through
 * MapTileChangeListener. tileType, usingPro, popupWindow and maskView are shared by these steps
 * and the popup callbacks.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.AMapFragment;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapFactory;
import im.xingzhe.model.data.ResponseData;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.WorkoutMapUploadModel;
import im.xingzhe.mvp.view.adapter.MapTileChooseAdapter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.lordevio.detail.view.SlopeLayerKt;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import im.xingzhe.util.DensityUtil;

public class MapTileChooser {
    private static final String LOG_TAG = "MapTileChooser";
    /**
     * Tile types above this value count as pro. createTileView sets usingPro when tileType is
     * greater than 999, so 1000 is pro while 999 itself is not.
     */
    public static final int PRO_TILE_TYPE = 999;
    /**
     * URL template whose {z}, {x} and {y} placeholders stand for zoom and tile coordinates, built
     * on the BiciHttpClient domain.
     */
    public static final String PRO_TILE = "http://map." + BiciHttpClient.DOMAIN_BASE_PURE + "m/styles/dark-matter/{z}/{x}/{y}.png";

    private View mapChangeBtn;
    private ViewGroup popupContainer;
    private AbsMapFragment mapFragment;
    private PopupWindow popupWindow;
    private View maskView;
    /**
     * Type of the tile now shown. Values 0 and 1 match the ordinary list positions, and values
     * above PRO_TILE_TYPE are pro tiles. changeMap updates it after each switch.
     */
    private int tileType;
    private MapTileChangeListener listener;
    private ProPerms proPerms;
    private List<MapItem> proItems;
    private MapTileChooseAdapter proAdapter;
    private long workoutId;
    private boolean isWorkoutDetailPage;

    private boolean needUpload;

    private int ordinarySelectedIndex = 0;
    /**
     * True while a pro tile is active; both click handlers read it to decide whether to ignore a
     * click.
     */
    private boolean usingPro = false;

    /**
     * Display names paired by index with tileImages. createTileItems reads both arrays with the
     * same index, so they must keep equal length.
     */
    private String[] tileNames = {"高德标准", "高德卫星"};
    private int[] tileImages = {R.drawable.google_normal_tile, R.drawable.google_satellite_tile};

    public MapTileChooser(
            View mapChangeBtn,
            ViewGroup popupContainer,
            AbsMapFragment mapFragment,
            int tileType,
            MapTileChangeListener listener
    ) {
       // Plain map use: workout id 0, not the workout detail page, and no upload of the chosen map
       // id.
       this(mapChangeBtn, popupContainer, mapFragment, tileType, listener, 0l, false, false);
    }

    public MapTileChooser(
            View mapChangeBtn,
            ViewGroup popupContainer,
            AbsMapFragment mapFragment,
            int tileType,
            MapTileChangeListener listener,
            long workoutId,
            boolean fromDetail,
            boolean uploadWorkout
    ) {
        this.mapChangeBtn = mapChangeBtn;
        this.mapFragment = mapFragment;
        this.popupContainer = popupContainer;
        this.tileType = tileType;
        this.listener = listener;
        this.workoutId = workoutId;
        this.isWorkoutDetailPage = fromDetail;
        this.needUpload = uploadWorkout;
    }

    /**
     * Maps a tile type to its row in the ordinary list. 1 gives 1; 0, any pro type such as 1005,
     * or a null mapFragment all give 0. The result is therefore always a valid index into the
     * two-item list.
     */
    private int indexOfTileType(int tileType) {
        if (mapFragment != null) {
            if (tileType == 0) {
                return 0;
            }
            if (tileType == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds one 'classic' MapItem per entry in tileNames, in array order, so list position 0 or 1
     * equals the ordinary tile type it stands for.
     */
    private List<MapItem> createTileItems() {
        List<MapItem> items = new ArrayList<>();
        for (int i = 0; i < tileNames.length; i++) {
            MapItem item = new MapItem();
            item.setName(tileNames[i]);
            item.setMapImage(tileImages[i]);
            item.setMapType("classic");
            items.add(item);
        }
        return items;
    }

    /**
     * Inflates the chooser layout without attaching it, wires the offline-data entry and fills the
     * horizontal ordinary list. It also prepares the pro adapter when ProPerms exists, marks the
     * current selection and installs both click handlers.
     */
    private View createTileView(Context context) {
        View mapChooseView = LayoutInflater.from(context).inflate(R.layout.multi_map_choose_utils, popupContainer, false);

        RecyclerView mapRecyclerView = (RecyclerView) mapChooseView.findViewById(R.id.rv_map);

        // 离线数据管理入口
        TextView offlineDataBtn = (TextView) mapChooseView.findViewById(R.id.map_tile_offline_data);
        offlineDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which clears popupWindow and fades
                // the mask, before the offline map screen opens.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                context.startActivity(new Intent(context, OfflineMapManageActivity.class));
            }
        });

        // 普通图层
        List<MapItem> mItems = createTileItems();
        final MapTileChooseAdapter mAdapter = new MapTileChooseAdapter(context, mItems, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mapRecyclerView.setLayoutManager(mLayoutManager);
        mapRecyclerView.setAdapter(mAdapter);

        proPerms = ProPerms.getProPerms();
        if (proPerms != null) {
            proItems = proPerms.getMaps().getPro();
            proAdapter = new MapTileChooseAdapter(context, proItems, true);
        }

        // Derived from the current type. For example, tileType 1003 gives usingPro true and
        // ordinary index 0, while tileType 1 gives false and index 1.
        usingPro = tileType > PRO_TILE_TYPE;
        ordinarySelectedIndex = indexOfTileType(tileType);
        mItems.get(ordinarySelectedIndex).setSelected(true);

        mAdapter.notifyDataSetChanged();
        mapRecyclerView.scrollToPosition(indexOfTileType(tileType));

        mAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click on the ordinary tile already in use is ignored. After a pro tile every
                // ordinary position goes through, because usingPro is true.
                if (!usingPro && (ordinarySelectedIndex == position)) {
                    return;
                }
                // When the current tile is pro, only the pro selections are cleared; otherwise the
                // ordinary highlight moves from the old item to the clicked one.
                if (proAdapter != null && tileType > PRO_TILE_TYPE) {
                    for (MapItem item : proItems) {
                        item.setSelected(false);
                    }
                    proAdapter.notifyDataSetChanged();
                } else {
                    int selectedIndex = indexOfTileType(tileType);
                    mItems.get(selectedIndex).setSelected(false);

                    for (MapItem item : mItems) {
                        item.setSelected(false);
                    }
                    mItems.get(position).setSelected(true);
                    mAdapter.notifyDataSetChanged();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The position doubles as the tile type because ordinary rows 0 and 1 are tile
                // types 0 and 1.
                changeMap(position);
                usingPro = false;
            }
        });

        if (proAdapter != null) {
            proAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Ignores a click on the pro tile already shown by matching the item's map id
                    // against tileType; this is checked only while usingPro is true.
                    if (usingPro && proItems.get(position).getMapItemId() == tileType) {
                        return;
                    }
                    // If a pro tile is active, the highlight moves to the clicked pro item;
                    // otherwise only the ordinary highlights are cleared.
                    if (tileType > PRO_TILE_TYPE) {
                        for (MapItem item : proItems) {
                            item.setSelected(false);
                        }
                        proItems.get(position).setSelected(true);
                        proAdapter.notifyDataSetChanged();
                    } else {

                        for (MapItem item : mItems) {
                            item.setSelected(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    MapItem proItem = proItems.get(position);
                    changeMap(position);

                    usingPro = true;
                }
            });
        }

        return mapChooseView;
    }

    /**
     * True only when both the current and the requested type are below PRO_TILE_TYPE. Current 0
     * with requested 1 gives true; requested 1005 gives false.
     */
    private boolean isOrdinaryChange(int tileType) {
        return this.tileType < PRO_TILE_TYPE && tileType < PRO_TILE_TYPE;
    }

    /**
     * Reads the center, zoom, location mode and compass margin first, since both branches need
     * them. An AMapFragment changes its tile in place only when the type differs, then notifies
     * the listener and saves the type as the 'map_choose_tile' preference. Any other fragment is
     * replaced by a new AMap fragment, with no equality check and no preference written.
     */
    private void changeMap(int tileType) {
        IGeoPoint latLngMcj = mapFragment.getMapAdapter().getCenterPosition();
            AppLog.info(LOG_TAG, "changeMap: ordinary " + latLngMcj.toString());
            float zoomLevel = mapFragment.getMapAdapter().getCurZoomLevel();
            int locationMode = mapFragment.getMapAdapter().getLocationMode();
            int margin = mapFragment.getCompassMargin();

            if (mapFragment instanceof AMapFragment) {
                // Picking the type already shown does nothing here: no callback fires and no
                // preference is written.
                if (this.tileType != tileType ) {
                    mapFragment.getMapAdapter().changeMapTile(tileType);

                    this.tileType = tileType;
                    if (listener != null) {
                        listener.afterChanged(mapFragment, tileType);
                        listener.workoutMapIdChangge(workoutId, tileType);
                    }

                    AppPreferences.getInstance().setValue("map_choose_tile", tileType);
                }
            } else {
                AppLog.info(LOG_TAG, "changeMap: baidu " + latLngMcj.toString());
                this.tileType = tileType;

                // The upload runs only for choosers built with uploadWorkout true. Its response is
                // observed on the main thread, and a failure is only logged, so the map switch
                // goes ahead either way.
                if (needUpload) {
                    new WorkoutMapUploadModel().
                            uploadWorkoutMapId(workoutId, tileType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData>() {
                                @Override
                                public void call(ResponseData result) {
                                    if (result == null) {
                                        return;
                                    }
                                    result.getCode();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    AppLog.info(LOG_TAG, "uploadWorkoutMapId failed: " + throwable);
                                }
                            });
                }

                // The new fragment keeps the old center, zoom, location mode and compass margin
                // and takes the new tile type. The chooser now refers to it, but nothing here adds
                // it to a layout; listeners receive it through afterChanged.
                mapFragment = MapFactory.newAMap(
                        latLngMcj.getLatitude(),
                        latLngMcj.getLongitude(),
                        true,
                        true,
                        zoomLevel,
                        locationMode,
                        tileType,
                        margin
                );

                if (listener != null) {
                    listener.afterChanged(mapFragment, tileType);
                    listener.workoutMapIdChangge(workoutId, tileType);
                }
            }
    }

    /**
     * Styles one tile cell. Selected gives the blue label, the selected background and 1dp
     * padding; unselected gives the grey label, the plain background and 0.5dp padding. A null
     * view is skipped.
     */
    private void updateTileItemStyle(Context context, View view, boolean selected) {
        if (view == null) {
            return;
        }

        TextView labelView = (TextView) view.findViewById(R.id.map_tile_label);
        labelView.setTextColor(context.getResources().getColor(selected ? R.color.global_blue_color : R.color.grey_999999));
        ImageView tileImg = (ImageView) view.findViewById(R.id.map_tile_img);
        tileImg.setBackgroundResource(selected ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);

        int padding = DensityUtil.dp2px(context, selected ? 1 : 0.5f);
        tileImg.setPadding(padding, padding, padding, padding);
    }

    public int getTileType() {
        return tileType;
    }


    public void show() {
        show(null);
    }

    /**
     * Builds a fresh popup unless one is already showing, optionally wrapping the tile view with
     * the slope-layer section. It then adds a dimming mask to popupContainer, fades it in over 200
     * ms and shows the popup at mapChangeBtn.
     */
    public void show(Runnable onSlopeLayerChanged) {
        Context context = mapFragment.getActivity();
        int popupWidth = DensityUtils.dp2px(context, 330);
        // When the popup is already showing it is reused, and only the mask and placement steps
        // below run again.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View mapChooseView = createTileView(context);
            // The slope-layer section is given the private 'workout_map_layers' preferences, the
            // 'map_slope_markers' key and the callback.
            if (onSlopeLayerChanged != null) {
                SharedPreferences layerPrefs =
                        context.getSharedPreferences("workout_map_layers", Context.MODE_PRIVATE);
                mapChooseView =
                        SlopeLayerKt.slopeLayerPopup(
                                mapChooseView,
                                layerPrefs,
                                "map_slope_markers",
                                onSlopeLayerChanged);
            }
            popupWindow = new PopupWindow(
                    mapChooseView,
                    popupWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            popupWindow.setAnimationStyle(R.style.map_tile_type_popup_anim);

            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes the next show build a new view, so the selection
                    // flags are recomputed from the current tileType.
                    popupWindow = null;
                    // The mask is captured now because a later show may put a new view into
                    // maskView before this fade ends.
                    final View fadingMask = maskView;
                    // 添加透明度变化的动画
                    Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);
                    alphaAnimation.setDuration(200);

                    if (maskView != null) {
                        maskView.setVisibility(View.INVISIBLE);
                    }

                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (fadingMask != null) {
                                fadingMask.setVisibility(View.INVISIBLE);
                                popupContainer.removeView(fadingMask);
                                if (maskView == fadingMask) {
                                    maskView = null;
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    if (maskView != null) {
                        maskView.startAnimation(alphaAnimation);
                    }
                }
            });
        }
        // A new half-transparent black mask (alpha 0x80) is added only when none is visible, so
        // repeated calls while showing do not stack masks.
        if (maskView == null || maskView.getVisibility() != View.VISIBLE) {
            maskView = new View(context);
            maskView.setBackgroundColor(0x80000000);
            popupContainer.addView(maskView);
        }

        // 添加透明度变化的动画
        Animation alphaAnimation = new AlphaAnimation(0.1F, 1F);
        alphaAnimation.setDuration(200);
        maskView.setVisibility(View.INVISIBLE);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        maskView.startAnimation(alphaAnimation);
        // The offsets place the popup's right edge at the button's right edge and its top at the
        // button's top. For a popup 660 px wide and a button 100 px wide and 80 px high, x is -560
        // and y is -80.
        popupWindow.showAsDropDown(mapChangeBtn, -popupWidth + mapChangeBtn.getWidth(), -mapChangeBtn.getHeight());
    }

    /**
     * Callbacks that changeMap fires after a switch, always afterChanged before
     * workoutMapIdChangge.
     */
    public interface MapTileChangeListener {
        boolean beforeChange();

        /**
         * 地图切换后回调
         *
         * @param fragment 地图Fragment
         * @param type     地图类型
         */
        void afterChanged(AbsMapFragment fragment, int type);

        void workoutMapIdChangge(long workoutId, int workoutMapId);
    }
}
