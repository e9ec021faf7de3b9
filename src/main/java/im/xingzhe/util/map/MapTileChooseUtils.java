/*
 * Shows a popup for picking the map's tile layer and applies the pick to the map fragment. show()
 * builds the popup and a dimmed backdrop in the given container. initTileChooseView() fills the
 * popup with the fixed Baidu entries and, when ProPerms supplies them, the pro maps. Clicks go to
 * switchMap(), which either changes the type in place or builds a new Baidu or OSM fragment at the
 * same center and zoom. It also saves the choice through SharedManager, can upload it for a
 * workout, and reports it through MapTileChangedListener.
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

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.data.ResponseData;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.SetupMapStyleModel;
import im.xingzhe.mvp.view.adapter.MapTileChooseAdapter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MapTileChooseUtils {

    /**
     * Tile types above this value are pro map ids rather than built-in types; isCurPro and
     * switchMap's pro branches compare against it, or against the literal 999.
     */
    public final static int PRO_TILE_TYPE = 999;
    /**
     * Tile URL template built from the HTTP client's base domain, with {z}/{x}/{y} placeholders
     * for zoom and tile coordinates.
     */
    public final static String PRO_TILE = "http://map." + BiciHttpClient.DOMAIN_BASE_PURE + "m/styles/dark-matter/{z}/{x}/{y}.png";

    private static final String TAG = "MapTileChooser";


    /** 外部实现 */
    public interface MapTileChangedListener {

        boolean beforeChange();

        /**
         * Called after each applied change with the fragment now in use, which after a swap is a
         * newly created fragment that this class does not attach anywhere.
         */
        void afterChanged(BaseMapFragment mapFragment, int tileType);

        /**
         * Called right after afterChanged with the stored workout id (0 when none was given) and
         * the new tile type or pro map id.
         */
        void workoutMapIdChangge(long id , int mapId);
    }

    private View mapChangeBtn;
    private PopupWindow tileTypePopup;
    /**
     * Replaced by switchMap when the change needs a different fragment class, so later calls work
     * on the new fragment.
     */
    private BaseMapFragment mapFragment;
    /**
     * Holds a built-in type (0, 1, or 2 on OSM) or a pro map id above 999; switchMap updates it
     * before any fragment swap.
     */
    private int tileType;
    private ViewGroup popupContainer;
    private View popupBg;
    private MapTileChangedListener mapTileChangedListener;

    private ProPerms proPerms;
    /**
     * Together with isWorkoutDetailPage, decides whether an OSM switch takes the workout branch,
     * which uploads instead of saving the pro tile URL and line color.
     */
    private long workoutId=0;
    private boolean isWorkoutDetailPage=false;
    /**
     * Gates every uploadWorkoutMapId call in switchMap.
     */
    private boolean needUpload=false;


    /**
     * Pro map entries from ProPerms; stays null when ProPerms.getProPerms() returns null, and then
     * proChooseAdapter also stays null.
     */
    private List<MapItem> proItems;
    private MapTileChooseAdapter proChooseAdapter;
    private String[] umengTileType = {"v20_map_tile_bd_n", "v20_map_tile_bd_s"};
    private String[] umengTileTypeV30 = {"v30_map_tile_bd_n", "v30_map_tile_bd_s"};
    /**
     * Paired by index with mapClassicImage in initClassicData, so both arrays must have the same
     * length.
     */
    private String[] mapClassicName = {"百度标准", "百度卫星"};
    private int[] mapClassicImage = {R.drawable.baidu_normal_tile, R.drawable.baidu_satellite_tile};

    /**
     * List index of the built-in entry matching tileType, computed each time the popup view is
     * built.
     */
    private int classicPosition=0;
    /**
     * True while a pro map is shown; the two click listeners use it to skip picks of the entry
     * already active.
     */
    private boolean isCurPro=false;


    /**
     * Only stores its arguments; no view or popup work happens until show().
     */
    public MapTileChooseUtils(View mapChangeBtn, ViewGroup popupContainer, BaseMapFragment mapFragment, int tileType, MapTileChangedListener mapTileChangedListener, long workoutId, boolean isWorkoutDetailPage, boolean needUpload) {
        this.mapChangeBtn = mapChangeBtn;
        this.mapFragment = mapFragment;
        this.popupContainer = popupContainer;
        this.tileType = tileType;
        this.mapTileChangedListener = mapTileChangedListener;

        this.workoutId=workoutId;
        this.isWorkoutDetailPage=isWorkoutDetailPage;
        this.needUpload=needUpload;
    }

    /**
     * Defaults to no workout, not a detail page and no upload, so switchMap only saves preferences
     * and never calls uploadWorkoutMapId.
     */
    public MapTileChooseUtils(View mapChangeBtn, ViewGroup popupContainer, BaseMapFragment mapFragment, int tileType, MapTileChangedListener mapTileChangedListener) {
        this(mapChangeBtn,popupContainer,mapFragment,tileType,mapTileChangedListener,0,false,false);
    }



    public void show(){

        final Context context = mapFragment.getActivity();
        MobclickAgent.onEventValue(context,"map_type",null,1);

        // 330dp converted to pixels, e.g. 990px at density 3; used both as the popup width and in
        // the drop-down offset.
        int measuredWidth = DensityUtil.dp2px(context, 330);
        // A new popup and view are built only when none is showing; since dismissal clears the
        // field, each show after a dismiss rebuilds the list from the current tileType.
        if (tileTypePopup == null || tileTypePopup.isShowing() == false) {
            tileTypePopup = new PopupWindow(initTileChooseView(context),
                    measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 执行动画
            tileTypePopup.setAnimationStyle(R.style.map_tile_type_popup_anim);
            tileTypePopup.setFocusable(true);
            // A background drawable lets a focusable PopupWindow close on outside touches and the
            // back key.
            tileTypePopup.setBackgroundDrawable(new BitmapDrawable());
            tileTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes the next show() build a fresh popup and list.
                    tileTypePopup = null;
                    // The backdrop is captured so the end of the fade removes this view even if a
                    // later show() has already put a new one in popupBg.
                    final View fadingBg = popupBg;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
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
                                // popupBg is cleared only if no newer backdrop replaced it during
                                // the 200ms fade.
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

        // A backdrop is added to the container only when none is visible; otherwise the existing
        // one is animated again.
        if (popupBg == null || popupBg.getVisibility() != View.VISIBLE) {
            popupBg = new View(context);
            // Black at half alpha (0x80), dimming the map under the popup.
            popupBg.setBackgroundColor(0x80000000);
            popupContainer.addView(popupBg);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        // Kept invisible until onAnimationStart makes it visible, so it fades in from 0.1 alpha.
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
        // The x offset lines up the popup's right edge with the button's right edge, e.g. 990px
        // popup and 120px button give -870; the y offset moves it up over the button.
        tileTypePopup.showAsDropDown(mapChangeBtn, -measuredWidth + mapChangeBtn.getWidth(), -mapChangeBtn.getHeight());
    }

    /**
     * 构造地图图层选择View
     * @param context  ContextWrapper中取的目标页面的context
     */
    private View initTileChooseView(final Context context) {
        // Inflated against popupContainer for layout params but not attached; the PopupWindow
        // hosts it.
        View tileChooseView = LayoutInflater.from(context).inflate(R.layout.multi_map_choose_utils, popupContainer, false);
        RecyclerView recyclerView=(RecyclerView)tileChooseView.findViewById(R.id.rv_map);
        TextView moreTxt=(TextView)tileChooseView.findViewById(R.id.map_tile_offline_data);
        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before starting the offline map screen so it is not left
                // open over the map.
                if(tileTypePopup!=null){
                    tileTypePopup.dismiss();
                }
                MobclickAgent.onEventValue(context, "v30_map_offline",null , 1);
                MobclickAgent.onEventValue(context, "more_map",null , 1);
                context.startActivity(new Intent(context, OfflineMapManageActivity.class));
            }
        });

        final List<MapItem> classicMapItems=initClassicData();
        final MapTileChooseAdapter classicChooseAdapter=new MapTileChooseAdapter(context,classicMapItems,false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(classicChooseAdapter);

        // Pro permissions are read on every build; with null, no pro adapter or pro click listener
        // is set up.
        proPerms=ProPerms.getProPerms();
        if (proPerms != null) {
            proItems=proPerms.getMaps().getPro();
            proChooseAdapter=new MapTileChooseAdapter(context,proItems,true);
        }

        // E.g. tileType 1005 gives isCurPro true and, through getCurMapType, classicPosition 0.
        isCurPro=tileType>PRO_TILE_TYPE;
        classicPosition=getCurMapType(this.tileType);
        classicMapItems.get(classicPosition).setSelected(true);
        classicChooseAdapter.notifyDataSetChanged();
        // Scrolls the horizontal list so the selected built-in entry is in view.
        recyclerView.scrollToPosition(getCurMapType(this.tileType));


        classicChooseAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Acts when a pro map is active or a different built-in entry is picked; the list
                // index itself is passed on as the new tile type.
                if(isCurPro||classicPosition!=position) {
                    // When a pro map is active, only the pro selections are cleared.
                    if(proChooseAdapter!=null&&tileType>999){
                        for (MapItem pro:proItems){
                            pro.setSelected(false);
                        }
                        proChooseAdapter.notifyDataSetChanged();
                    }else {
                        // Otherwise the selection moves from the current built-in entry to the
                        // clicked one.
                        int curPosition=getCurMapType(tileType);
                        classicMapItems.get(curPosition).setSelected(false);

                        for (MapItem mapItem : classicMapItems) {
                        mapItem.setSelected(false);
                         }
                        classicMapItems.get(position).setSelected(true);
                        classicChooseAdapter.notifyDataSetChanged();
                    }


                    // Closing first also clears tileTypePopup through the dismiss listener, so the
                    // next show() rebuilds the list with the new type.
                    if(tileTypePopup!=null){
                        tileTypePopup.dismiss();
                    }
                    // Built-in pick: position 0 or 1 is used directly as the Baidu tile type, with
                    // no tile URL or line color.
                    switchMap(false,position,null,null);

                    isCurPro=false;
                }
            }
        });

        if(proChooseAdapter!=null){
            proChooseAdapter.setOnItemClickListener(new MapTileChooseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Skips only a repeat of the pro map already active.
                    if(isCurPro==false||proItems.get(position).getMapItemId()!=tileType) {

                        // With a pro map active, the selection moves within the pro list;
                        // otherwise the built-in selections are cleared.
                        if (tileType>999) {
                            for (MapItem proData : proItems) {
                                proData.setSelected(false);
                            }

                            proItems.get(position).setSelected(true);
                            proChooseAdapter.notifyDataSetChanged();
                        }else {
                            for (MapItem mapItem : classicMapItems) {
                                mapItem.setSelected(false);
                            }
                            classicChooseAdapter.notifyDataSetChanged();
                        }


                        if(tileTypePopup!=null){
                            tileTypePopup.dismiss();
                        }


                        // The item's map id becomes the new tile type, with its tile link and
                        // track color passed for saving.
                        MapItem mapItem=proItems.get(position);
                        switchMap(true,mapItem.getMapItemId(),mapItem.getTileLinkv1(),mapItem.getTrackColor());
                        MobclickAgent.onEventValue(context, "v30_map_promapclick"+mapItem.getMapItemId(),null , 1);

                        // Set after switchMap so later clicks see a pro map as active.
                        isCurPro=true;
                    }
                }
            });
        }

        return tileChooseView;
    }

    /**
     * 当前地图tileType
     * @param tileType
     * @return
     */
    private int getCurMapType(int tileType){
        // Maps tileType to a built-in list index: Baidu accepts 0 and 1, other fragments also
        // accept 2, and anything else, including pro ids such as 1005, falls back to 0.
        if (mapFragment instanceof BaiduMapFragment) {
            if (tileType == 0) {
                return 0;
            } else if (tileType == 1) {
                return 1;
            } else {
                return 0;
            }

        } else {
            if (tileType == 0) {
                return 0;
            } else if (tileType == 1) {
                return 1;
            } else if(tileType == 2) {
                return 2;
            }else {
                return 0;
            }
        }

    }


    /**
     * Builds one MapItem per entry in mapClassicName with the image at the same index, each marked
     * as type "classic".
     */
    private List<MapItem> initClassicData(){
        List<MapItem> classicMapItems=new ArrayList<MapItem>();
        for (int i=0;i<mapClassicName.length;i++){
            MapItem classicMapItem=new MapItem();
            classicMapItem.setName(mapClassicName[i]);
            classicMapItem.setMapImage(mapClassicImage[i]);
            classicMapItem.setMapType("classic");
            classicMapItems.add(classicMapItem);
        }
        return classicMapItems;
    }

    /**
     * Styles a list item as selected (blue label, selected background, 1dp padding) or not (grey
     * label, plain background, 0.5dp padding); a null item is ignored.
     */
    private void toggleTileItem(Context context, View item, boolean selected) {
        if (item == null) {
            return;
        }
        TextView label=(TextView)item.findViewById(R.id.map_tile_label);
        label.setTextColor(context.getResources().getColor(selected ? R.color.global_blue_color : R.color.grey_999999));
        ImageView image=(ImageView)item.findViewById(R.id.map_tile_img);
        image.setBackgroundResource(selected ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_item_bg);
        int padding=Density.dp2px(context, selected ? 1.0f : 0.5f);
        image.setPadding(padding, padding, padding, padding);
    }

    /**
     * 切换图层
     * @param proOrClassicMap 是否是pro地图
     * @param itemId if:proOrClassicMap==ture,mapId;if(proOrClassicMap==false)tileType
     * @param tile 如果是pro地图,传tile,不是传null;
     * @param verySonColor highlightColor
     */
    private void switchMap(boolean proOrClassicMap, int itemId, String tile,final String verySonColor) {
        // Center, zoom, location mode and compass margin are read before any fragment swap so the
        // replacement opens on the same view.
        // The center in the fragment's own coordinates: Baidu's on the Baidu map, common on the others.
        IGeoPoint center = mapFragment instanceof BaiduMapFragment ? mapFragment.getCenter().toBaidu() : mapFragment.getCenter().toCommon();
        // Baidu's LatLng is used only as a carrier for the coordinates before conversion.
        LatLng ordinaryMapPosition = new LatLng(center.getLatitude(), center.getLongitude());

        Log.i(TAG, "changeMap: ordinary " + ordinaryMapPosition.toString());
        // zoom is kept as a float for Baidu but truncated for OSM, e.g. 15.7 becomes 15.
        final float zoom = mapFragment.getZoomLevel();
        final int locationMode = mapFragment.getLocationMode();
        int compassMargin = mapFragment.getCompassMargin();
        //切换开放地图
        if (proOrClassicMap) {
            //开放地图之间切换
            if (mapFragment instanceof OsmMapFragment && classicOrProMap(itemId)) {
                // A repeat of the same type does nothing; either way the method returns here, so
                // the listener is not called a second time at the end.
                if (this.tileType != itemId) {
                    mapFragment.changeMapType(itemId,tile);
                    this.tileType=itemId;
                    if (mapTileChangedListener != null) {
                        mapTileChangedListener.afterChanged(mapFragment, itemId);
                        mapTileChangedListener.workoutMapIdChangge(workoutId,itemId);
                    }
                    SharedManager.getInstance().setValue("map_choose_tile", itemId);

                }
                // The in-place path applies only when the current fragment is OSM and both the
                // current type and itemId are below 999; a pro id such as 1005 always builds a new
                // OSM fragment.
                return;
            } else {//工具类型切换到开放地图  (切换mapFragment)
                // Converts a Baidu center to the common coordinates the OSM fragment takes; an OSM
                // center is already common.
                final LatLng osmMapPosition = mapFragment instanceof BaiduMapFragment ? BiCiCoorConverter.baidu2Common(ordinaryMapPosition) : ordinaryMapPosition;
                Log.i(TAG, "changeMap: osm " + osmMapPosition.toString());

                // Set before the upload and preference writes so they and the new fragment use the
                // new type.
                tileType = itemId;

                // Workout detail page: pro ids are uploaded when needUpload is set but not saved
                // to preferences; built-in types are saved, and only type 0 is uploaded.
                if (workoutId > 0 && isWorkoutDetailPage) {

                    // On success the response code is read and nothing else is done; a failure is
                    // only logged.
                    if (itemId > PRO_TILE_TYPE) {
                        if(needUpload){
                            new SetupMapStyleModel().uploadWorkoutMapId(workoutId, itemId)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData>() {
                                @Override
                                public void call(ResponseData responseData) {
                                    if (responseData != null) {
                                        responseData.getCode();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.i(TAG, "uploadWorkoutMapId failed: " + throwable);
                                }
                            });
                        }
                    }else {
                        // Type 0 is the only built-in type uploaded in this branch.
                        if (itemId == 0) {
                            if(needUpload) {
                                new SetupMapStyleModel().uploadWorkoutMapId(workoutId, itemId)
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData>() {
                                    @Override
                                    public void call(ResponseData responseData) {
                                        if (responseData != null) {
                                            responseData.getCode();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.i(TAG, "uploadWorkoutMapId failed: " + throwable);
                                    }
                                });
                            }
                        }
                        // "map_choose_type_" 2 marks the OSM map; the Baidu branch writes 1.
                        SharedManager.getInstance().setValue("map_choose_tile", itemId);
                        SharedManager.getInstance().setValue("map_choose_type_", 2);
                    }
                } else {
                    // Outside a workout detail page, every OSM pick is saved, and pro ids above
                    // 999 also save their tile URL and track line color.
                    SharedManager.getInstance().setValue("map_choose_tile", itemId);
                    SharedManager.getInstance().setValue("map_choose_type_", 2);
                    if(itemId>999) {
                        SharedManager.getInstance().setValue("map_pro_tile", tile);
                        SharedManager.getInstance().setValue("map_pro_line_color",verySonColor);
                    }
                }


                // The new fragment starts at the converted center, the truncated zoom, the old
                // location mode and compass margin, and the new type.
                mapFragment = OsmMapFragment.newInstance(
                        osmMapPosition.latitude, osmMapPosition.longitude,
                        false, (int)zoom, locationMode, itemId, compassMargin);
            }

        } else {
            //开放地图切换到其他地图
            if (mapFragment instanceof BaiduMapFragment) {
                // Already on Baidu: the tile type is changed in place when it differs, and the
                // method returns so the final listener call is not repeated.
                if (tileType != itemId) {
                    ((BaiduMapFragment) mapFragment).changeMapType(itemId);
                    tileType=itemId;
                    if (mapTileChangedListener != null) {
                        mapTileChangedListener.afterChanged(mapFragment, itemId);
                        mapTileChangedListener.workoutMapIdChangge(workoutId,itemId);
                    }
                    SharedManager.getInstance().setValue("map_choose_tile", itemId);

                }
                return;
            } else {
                // Switching from OSM to Baidu converts the common center into Baidu coordinates.
                final LatLng baiduMapPosition = BiCiCoorConverter.common2Baidu(ordinaryMapPosition);
                Log.i(TAG, "changeMap: baidu " + baiduMapPosition.toString());

                tileType = itemId;


                //需要上传tileType
                if (needUpload) {
                    // Uploaded whenever needUpload is set, without the workoutId and detail-page
                    // checks of the OSM branch.
                    new SetupMapStyleModel().uploadWorkoutMapId(workoutId, tileType)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData>() {
                        @Override
                        public void call(ResponseData responseData) {
                            if (responseData != null) {
                                responseData.getCode();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.i(TAG, "uploadWorkoutMapId failed: " + throwable);
                        }
                    });
                }

                // Saves the built-in type and marks the Baidu map (1) as the chosen kind.
                SharedManager.getInstance().setValue("map_choose_tile", itemId);
                SharedManager.getInstance().setValue("map_choose_type_", 1);

                // Unlike OSM, Baidu receives the zoom as a float, so no fraction is lost.
                mapFragment = BaiduMapFragment.newInstance(baiduMapPosition.latitude, baiduMapPosition.longitude,
                        false, zoom, locationMode, itemId, compassMargin);

            }
        }

        // Reached only after a fragment swap; the listener receives the new fragment, since
        // nothing here attaches it.
        if (mapTileChangedListener != null) {
            mapTileChangedListener.afterChanged(mapFragment, itemId);
            mapTileChangedListener.workoutMapIdChangge(workoutId,itemId);
        }
    }

    /**
     * 切换前的图层和后面的图层都不是pro
     * @param tileType
     * @return
     */

    private boolean classicOrProMap(int tileType){
        // True only when both the current type and the target are below 999, so neither side is a
        // pro map.
        return  this.tileType<999&&tileType<999;
    }


    /**
     * Reflects the last applied change, since switchMap updates tileType on every path that
     * changes the map.
     */
    public int getTileType(){
        return  tileType;
    }

    boolean isHideBaiDu;
    /**
     * Only records the flag in the field of the same name.
     */
    public void isHideBaiDu(boolean isHideBaiDu){
        this.isHideBaiDu=isHideBaiDu;
    }




}
