/*
 * Builds the bottom panel of a share screen: a horizontal row of share targets and a horizontal
 * row of two map tile styles. Every constructor inflates the layout, but initData must be called
 * next to supply the map fragment, listeners and workout id before the panel is usable. Tapping a
 * style moves the single selection flag in the item list and refreshes the adapter. switchMap then
 * changes the fragment's map tile and reports the new index, with the workout id, to the
 * tile-change listener. While the map is hidden, a tap only shows a message.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.map.MapTileChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享界面底部的地图样式选择和分享方式视图
 */
public class ProShareView extends LinearLayout {
    /**
     * Tag for the AppLog calls in switchMap.
     */
    public static String TAG = "WorkoutShareView";
    protected ShareViewHorizontal shareTypeView;
    //地图样式
    protected RecyclerView mapStyleRecyclerView;
    protected ShareViewMapChooseAdapter mapChooseAdapter;
    protected ShareViewHorizontal.ShareItemClickListener shareItemClickListenerListener;
    protected boolean isHideBaiDu = true;
    /**
     * Tile index last applied; initData sets it from the caller and switchMap overwrites it with
     * the tapped position.
     */
    protected int selectedMapType;
    /**
     * Read on every tap, so a style tap is refused with a tip while this is true.
     */
    protected boolean isHideMap;
    protected AbsMapFragment mapFragment;
    protected MapTileChooser.MapTileChangeListener mapTileChangedListener;
    private  int mapSelectPosition = 0;//当前选中的地图位置，默认为普通地图。0：普通地图，1：卫星地图

    /**
     * Passed to the tile-change listener on each switch so the listener can tie the tile choice to
     * this workout.
     */
    private long workoutId = 0;

    public ProShareView(Context context) {
        super(context);
        init(context);
    }

    public ProShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Parallel to mapClassicImage: index i of both arrays builds the item at list position i, so
     * both must keep the same length and order.
     */
    private String[] mapClassicName = {
            "高德标准",
            "高德卫星",
    };
    /**
     * Position 0 and 1 of these images line up with the tile indexes that switchMap hands to
     * changeMapTile.
     */
    private int[] mapClassicImage = {
            R.drawable.google_normal_tile,
            R.drawable.google_satellite_tile,
    };

    private boolean classicOrProMap(int tileType) {
        return (selectedMapType < 999 && tileType < 999);
    }

    /**
     * Turns a stored tile type into a list position: 0 and 1 pass through, while any other value,
     * or a null map fragment, falls back to 0. For example, 5 gives 0.
     */
    private int getCurMapType(int tileType) {
        if (mapFragment != null) {
            if (tileType == 0) {
                return 0;
            } else if (tileType == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds one MapItem per entry of the name array, each tagged "classic".
     */
    private List<MapItem> initClassicData() {
        List<MapItem> list = new ArrayList<>();
        for (int i = 0; i < mapClassicName.length; i++) {
            MapItem mapItem = new MapItem();
            mapItem.setName(mapClassicName[i]);
            mapItem.setMapImage(mapClassicImage[i]);
            mapItem.setMapType("classic");
            list.add(mapItem);

        }
        return list;
    }

    @SuppressLint("WrongConstant")
    private void switchMap(final boolean isClassic, int selectedItem, String mapName, String mapType) {
        IGeoPoint center = mapFragment.getMapAdapter().getCenterPosition();
        AppLog.info(TAG, "changeMap: ordinary " + center.toString());
        mapFragment.getMapAdapter().getCurZoomLevel();
        mapFragment.getMapAdapter().getLocationMode();
        mapFragment.getCompassMargin();
        AppLog.info(TAG, "changeMap: " + center.toString());

        selectedMapType = selectedItem;
        // 切换地图瓦片
        mapFragment.getMapAdapter().changeMapTile(selectedItem);
        if (mapTileChangedListener != null) {
            mapTileChangedListener.afterChanged(mapFragment, selectedItem);
            mapTileChangedListener.workoutMapIdChangge(workoutId, selectedItem);
        }
    }

    public void init(Context context) {
        // The layout is inflated with this view as its parent, so the findViewById lookups below
        // can find its children.
        LayoutInflater.from(context).inflate(R.layout.share_view_workout_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        this.mapStyleRecyclerView = (RecyclerView) findViewById(R.id.rv_map_style);
        this.shareTypeView = (ShareViewHorizontal) findViewById(R.id.svh_share_type);
    }

    /**
     * Creates the adapter and the click handling, so taps before this call do nothing. The list
     * positions double as tile indexes.
     */
    public void initData(final Context context, int selectedMapType, final boolean isHideMap, long workoutId, AbsMapFragment mapFragment, MapTileChooser.MapTileChangeListener mapTileChangedListener, ShareViewHorizontal.ShareItemClickListener shareItemClickListenerListener) {
        this.selectedMapType = selectedMapType;
        this.isHideMap = isHideMap;
        this.mapFragment = mapFragment;
        this.mapTileChangedListener = mapTileChangedListener;
        this.shareItemClickListenerListener = shareItemClickListenerListener;
        this.workoutId = workoutId;

        // Share type codes handed to ShareViewHorizontal, which interprets them.
        shareTypeView.buildType(new int[]{2, 3, 6, 0, 1, 4, 8});
        shareTypeView.setShareItemClickListener(shareItemClickListenerListener);
        //classic
        List<MapItem> mapItems = new ArrayList<>();
        mapItems.addAll(initClassicData());
        this.mapChooseAdapter = new ShareViewMapChooseAdapter(context, mapItems);
        this.mapStyleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mapStyleRecyclerView.setAdapter(mapChooseAdapter);

        // Marks the item for the current tile before the first draw, then scrolls to it; for
        // example, a stored type of 1 selects and scrolls to the second item.
        mapSelectPosition = getCurMapType(selectedMapType);
        List<MapItem> thisL = mapItems;
        thisL.get(mapSelectPosition).setSelected(true);//默认显示普通地图
        mapChooseAdapter.notifyDataSetChanged();
        mapStyleRecyclerView.scrollToPosition(getCurMapType(selectedMapType));
        mapChooseAdapter.setOnItemClickListener(new ShareViewMapChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //地图被隐藏时不允许切换地图
                if (ProShareView.this.isHideMap) {
                    App.getContext().showMessage(R.string.share_view_workout_map_is_hide_tips);
                    return;
                }
                mapChooseAdapter.getItem(position).getMapType();
                // At most one item is selected at a time, so clearing the first selected one is
                // enough before the tapped item is marked.
                for (MapItem mapItem : mapItems) {
                    if (mapItem.isSelected()) {
                        mapItem.setSelected(false);
                        break;
                    }
                }
                mapItems.get(position).setSelected(true);
                mapChooseAdapter.notifyDataSetChanged();

                // The tapped position is passed straight through as the new tile index.
                switchMap(false, position, null, null);
            }
        });
    }

}
