/*
 * Shows a popup for choosing the map tile style, with a dimmed backdrop view added to a container
 * supplied by the caller. show() builds the popup through initTileChooseView. That method fills a
 * horizontal list with three classic styles and, when ProPerms are available, also builds a pro
 * adapter. Item clicks update the selection flags, dismiss the popup and call switchMap. switchMap
 * either changes tiles in place on a HuaweiMapFragment or builds a new fragment through
 * MapFragmentFactory. It then saves the choice in SharedManager and reports it through
 * MapTileChangedListener. tileType, isCurPro and classicPosition are state shared by both click
 * handlers and by switchMap.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.HuaweiMapFragment;
import im.xingzhe.map.MapFragmentFactory;
import im.xingzhe.model.data.ResponseData;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.SetupMapStyleModel;
import im.xingzhe.mvp.view.adapter.MapTileChooseAdapter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * One instance serves one map button and container, and keeps the current tile type and the open
 * popup between calls to show().
 */
public class HuaweiMapTileChooseUtils {
    private static final String TAG = "MapTileChooser";
    /**
     * Only ids strictly above this count as pro: 1000 makes isCurPro true, while 999 does not.
     */
    public static final int PRO_TILE_TYPE = 999; // 大于此值为pro地图
    public static final String PRO_TILE = "http://map." + BiciHttpClient.DOMAIN_BASE_PURE + "m/styles/dark-matter/{z}/{x}/{y}.png";

    /**
     * Passed unchanged to workoutMapIdChangge and, on the non-Huawei branch, to the map style
     * upload.
     */
    private long workoutId = 0;
    private boolean isWorkoutDetailPage = false;
    /**
     * Read only in the non-Huawei branch of switchMap, where it decides whether the chosen type is
     * uploaded for workoutId.
     */
    private boolean needUpload = false;

    private ViewGroup popupContainer;
    private PopupWindow tileTypePopup;
    private View mapChangeBtn;
    private View popupBg;
    private AbsMapFragment mapFragment;
    private MapTileChangedListener mapTileChangedListener;
    private MapTileChooseAdapter proChooseAdapter;
    private ProPerms proPerms;
    private List<MapItem> proItems;

    private String[] umengTileType = {"v20_map_tile_hw_n", "v20_map_tile_hw_t"};
    private String[] umengTileTypeV30 = {"v30_map_tile_bd_n", "v30_map_tile_bd_s"};

    //地图切换
    private String[] mapClassicName = {"华为标准", "华为卫星", "华为地形"};
    /**
     * Matched to mapClassicName by index; initClassicData loops over the name array's length, so
     * this array must be at least as long.
     */
    private int[] mapClassicImage = {
            R.drawable.google_normal_tile,
            R.drawable.google_satellite_tile,
            R.drawable.google_terrain_tile
    };

    /**
     * Index in the classic list of the current style, set each time the popup content is built and
     * used to ignore a repeat click on that item.
     */
    private int classicPosition = 0;
    private boolean isCurPro = false;
    /**
     * Current tile id: 0 to 2 for the classic styles, above PRO_TILE_TYPE for pro maps; switchMap
     * overwrites it after each switch.
     */
    private int tileType;

    public int getTileType() {
        return tileType;
    }


    public HuaweiMapTileChooseUtils(View mapChangeBtn,
                                    ViewGroup popupContainer,
                                    AbsMapFragment mapFragment,
                                    int tileType,
                                    MapTileChangedListener mapTileChangedListener) {
        // Uses workoutId 0, not a workout detail page, and no upload.
        this(mapChangeBtn, popupContainer, mapFragment, tileType, mapTileChangedListener, 0, false, false);
    }

    public HuaweiMapTileChooseUtils(View mapChangeBtn,
                                    ViewGroup popupContainer,
                                    AbsMapFragment mapFragment,
                                    int tileType,
                                    MapTileChangedListener mapTileChangedListener,
                                    long workoutId,
                                    boolean isWorkoutDetailPage,
                                    boolean needUpload) {
        this.mapChangeBtn = mapChangeBtn;
        this.mapFragment = mapFragment;
        this.popupContainer = popupContainer;
        this.tileType = tileType;
        this.mapTileChangedListener = mapTileChangedListener;
        this.workoutId = workoutId;
        this.isWorkoutDetailPage = isWorkoutDetailPage;
        this.needUpload = needUpload;
    }

    /**
     * Opens the chooser under mapChangeBtn, 330dp wide, and fades in a backdrop over
     * popupContainer; mapFragment must already be attached, because its activity supplies the
     * context.
     */
    public void show() {
        Context context = mapFragment.getActivity();
        MobclickAgent.onEventValue(context, "map_type", null, 1);
        int wd = DensityUtil.dp2px(context, 330);

        // A new popup, with freshly inflated content showing the current selection, is built
        // unless one is already showing; the dismiss listener below resets the field so the next
        // call rebuilds it.
        if (tileTypePopup == null || !tileTypePopup.isShowing()) {
            View contentView = initTileChooseView(context);
            tileTypePopup = new PopupWindow(contentView, wd,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tileTypePopup.setAnimationStyle(R.style.map_tile_type_popup_anim);
            tileTypePopup.setFocusable(true);
            tileTypePopup.setBackgroundDrawable(new BitmapDrawable());
            tileTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tileTypePopup = null;
                    // Captures the backdrop being dismissed so the end callback removes that exact
                    // view, even if a later show() has already put a new one in popupBg.
                    final View fadingBg = popupBg;
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
                    alphaAnimation.setDuration(200);
                    if (popupBg != null) {
                        popupBg.setVisibility(View.INVISIBLE);
                    }

                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (fadingBg != null) {
                                fadingBg.setVisibility(View.INVISIBLE);
                                popupContainer.removeView(fadingBg);
                                // The field is cleared only if it still points at the removed
                                // view, so a newer backdrop is left in place.
                                if (popupBg == fadingBg) {
                                    popupBg = null;
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (popupBg != null) {
                        popupBg.startAnimation(alphaAnimation);
                    }
                }
            });
        }

        // Reuses a backdrop that is still visible and otherwise adds a new one, filled with black
        // at 0x80 alpha (about half opacity).
        if (popupBg == null || popupBg.getVisibility() != View.VISIBLE) {
            popupBg = new View(context);
            popupBg.setBackgroundColor(0x80000000);
            popupContainer.addView(popupBg);
        }

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        // Kept hidden until onAnimationStart makes it visible, so it appears only when the fade
        // begins.
        popupBg.setVisibility(View.INVISIBLE);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (popupBg != null) {
                    popupBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        popupBg.startAnimation(alphaAnimation);
        // An x offset of -wd plus the button width lines up the popup's right edge with the
        // button's right edge; for example, wd 990px and a 120px button give -870. The y offset of
        // minus the button height moves the popup up to the button's top.
        tileTypePopup.showAsDropDown(mapChangeBtn, -wd + mapChangeBtn.getWidth(), -mapChangeBtn.getHeight());
    }

    private View initTileChooseView(final Context context) {
        View mapTileView = LayoutInflater.from(context).inflate(R.layout.multi_map_choose_utils, popupContainer, false);
        RecyclerView recyclerView = mapTileView.findViewById(R.id.rv_map);

        TextView offline_data = mapTileView.findViewById(R.id.map_tile_offline_data);
        // Dismisses the popup before starting OfflineMapManageActivity and logs two analytics
        // events.
        offline_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tileTypePopup != null) {
                    tileTypePopup.dismiss();
                }
                MobclickAgent.onEventValue(context, "v30_map_offline", null, 1);
                MobclickAgent.onEventValue(context, "more_map", null, 1);

                Intent intent = new Intent(context, OfflineMapManageActivity.class);
                context.startActivity(intent);
            }
        });

        // 初始化Classic地图选择
        final List<MapItem> classicItems = initClassicData();

        // Built from new MapItems on every call, so selection flags never carry over from an
        // earlier popup.
        final MapTileChooseAdapter chooseAdapter = new MapTileChooseAdapter(context, classicItems, false);
        LinearLayoutManager mapChooseLLM = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mapChooseLLM);
        recyclerView.setAdapter(chooseAdapter);


        // 初始化Pro地图选择
        proPerms = ProPerms.getProPerms();
        if (proPerms != null) {
            proItems = proPerms.getMaps().getPro();
            proChooseAdapter = new MapTileChooseAdapter(context, proItems, true);
        }


        // getCurMapType returns 0 for any pro id, so with tileType 1000 the first classic item is
        // still marked as selected.
        isCurPro = tileType > PRO_TILE_TYPE;
        classicPosition = getCurMapType(tileType);
        classicItems.get(classicPosition).setSelected(true);
        chooseAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(getCurMapType(tileType));

        chooseAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click on the already selected classic item does nothing, unless the current
                // map is pro.
                if (!isCurPro && classicPosition == position) {
                    return;
                }

                // The branch depends on tileType: if a pro map is current, only the pro flags are
                // cleared; otherwise the classic selection moves to the clicked item.
                if (proChooseAdapter != null && tileType > PRO_TILE_TYPE) {
                    for (MapItem mapItem : proItems) {
                        mapItem.setSelected(false);
                    }
                    proChooseAdapter.notifyDataSetChanged();
                } else {
                    int curMapType = getCurMapType(tileType);
                    classicItems.get(curMapType).setSelected(false);
                    for (MapItem mapItem : classicItems) {
                        mapItem.setSelected(false);
                    }
                    classicItems.get(position).setSelected(true);
                    chooseAdapter.notifyDataSetChanged();
                }
                if (tileTypePopup != null) {
                    tileTypePopup.dismiss();
                }

                // Classic list positions 0 to 2 equal the classic tile ids, so the position is
                // passed as the new type.
                switchMap(position);
                isCurPro = false;
            }
        });

        if (proChooseAdapter != null) {
            proChooseAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Ignores a click on the pro item whose id matches the current tileType while
                    // a pro map is active.
                    if (isCurPro && proItems.get(position).getMapItemId() == tileType) {
                        return;
                    }
                    // If the current map is pro, the highlight moves within the pro list;
                    // otherwise every classic flag is cleared.
                    if (tileType > PRO_TILE_TYPE) {
                        for (MapItem mapItem : proItems) {
                            mapItem.setSelected(false);
                        }
                        proItems.get(position).setSelected(true);
                        proChooseAdapter.notifyDataSetChanged();
                    } else {
                        for (MapItem mapItem : classicItems) {
                            mapItem.setSelected(false);
                        }
                        chooseAdapter.notifyDataSetChanged();
                    }
                    if (tileTypePopup != null) {
                        tileTypePopup.dismiss();
                    }

                    MapItem mapItem = proItems.get(position);
                    // switchMap receives the list position, while the analytics event name uses
                    // the item's getMapItemId.
                    switchMap(position);
                    MobclickAgent.onEventValue(context, "v30_map_promapclick" + mapItem.getMapItemId(), null, 1);
                    isCurPro = true;
                }
            });
        }
        return mapTileView;
    }

    /**
     * 获取classic 中当前地图所在位置
     */
    private int getCurMapType(int type) {
        // Types 0, 1 and 2 map to themselves; every other value, including pro ids, and a null
        // mapFragment (instanceof is false) give 0.
        int i = 0;
        if (mapFragment instanceof AbsMapFragment) {
            switch (type) {
                case 0:
                    i = 0;
                    break;
                case 1:
                    i = 1;
                    break;
                case 2:
                    i = 2;
                    break;
            }
        }
        return i;
    }

    /**
     * Builds one "classic" MapItem per name, with a name and a preview image.
     */
    private List<MapItem> initClassicData() {
        List<MapItem> classicItems = new ArrayList<>();
        for (int i = 0; i < mapClassicName.length; i++) {
            MapItem item = new MapItem();
            item.setName(mapClassicName[i]);
            item.setMapImage(mapClassicImage[i]);
            item.setMapType("classic");
            classicItems.add(item);
        }
        return classicItems;
    }

    /**
     * Selected items get a blue label, the selected background and 1dp padding; unselected ones
     * get a grey label, the plain background and 0.5dp padding. A null item is skipped.
     */
    private void toggleTileItem(Context context, View item, boolean selected) {
        if (item == null) {
            return;
        }
        // 图标名称
        TextView textView = (TextView) item.findViewById(R.id.map_tile_label);
        textView.setTextColor(context.getResources().getColor(selected ? R.color.global_blue_color : R.color.grey_999999));
        // 图标图片
        ImageView imageView = (ImageView) item.findViewById(R.id.map_tile_img);
        imageView.setBackgroundResource(selected ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);
        int padding = Density.dp2px(context, selected ? 1.0f : 0.5f);
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Reads the center, zoom, location mode and compass margin first, so a replacement fragment
     * can open with the same camera.
     */
    private void switchMap(int curType) {
        IGeoPoint position = mapFragment.getMapAdapter().getCenterPosition();
        Log.i(TAG, "changeMap: ordinary " + position.toString());
        float zoom = mapFragment.getMapAdapter().getCurZoomLevel();
        int curLoc = mapFragment.getMapAdapter().getLocationMode();
        int compassMargin = mapFragment.getCompassMargin();

        //华为
        if (mapFragment instanceof HuaweiMapFragment) {
            // 切换地图类型
            if (tileType != curType) {
                // The tiles change inside the existing fragment only when the type differs, so the
                // listener receives the same fragment object.
                mapFragment.getMapAdapter().changeMapTile(curType);
                tileType = curType;
                if (mapTileChangedListener != null) {
                    mapTileChangedListener.afterChanged(mapFragment, curType);
                    mapTileChangedListener.workoutMapIdChangge(workoutId, curType);
                }

                // Saved under "map_choose_tile", the same key used by the other branch.
                SharedManager.getInstance().setValue("map_choose_tile", curType);
            }
        } else {
            Log.i(TAG, "changeMap: baidu " + position.toString());
            // For other fragment types, tileType is set and the map is rebuilt even when curType
            // equals the old type.
            tileType = curType;
            //上传选择地图类型
            if (needUpload) {
                // The upload result is not used beyond reading its code; errors are only logged.
                new SetupMapStyleModel().uploadWorkoutMapId(workoutId, curType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData>() {
                            @Override
                            public void call(ResponseData responseData) {
                                if (responseData != null) {
                                    responseData.getCode();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i(TAG, "uploadWorkoutMapId: " + throwable.getMessage());
                            }
                        });
            }
            SharedManager.getInstance().setValue("map_choose_tile", curType);
            SharedManager.getInstance().setValue("map_choose_type_", 1);
            // The field now holds the new fragment, so later switches read its adapter; the
            // listener receives it through afterChanged.
            mapFragment = MapFragmentFactory.newMap(position.getLatitude(), position.getLongitude(), true, true, zoom, curLoc, curType, compassMargin);

            if (mapTileChangedListener != null) {
                mapTileChangedListener.afterChanged(mapFragment, curType);
                mapTileChangedListener.workoutMapIdChangge(workoutId, curType);
            }
        }
    }

    /** 当前与目标是否都是Classic地图
     *
     */
    private boolean classicOrProMap(int curType) {
        // True only when both ids are below PRO_TILE_TYPE; 999 is neither pro (not above 999) nor
        // classic here.
        return tileType < PRO_TILE_TYPE && curType < PRO_TILE_TYPE;
    }


    /**
     * afterChanged gets the fragment that is active after a switch; workoutMapIdChangge gets
     * workoutId together with the new type.
     */
    public interface MapTileChangedListener {
        boolean beforeChange();

        void afterChanged(AbsMapFragment mapFragment, int type);

        void workoutMapIdChangge(long workoutId, int type);

    }
}
