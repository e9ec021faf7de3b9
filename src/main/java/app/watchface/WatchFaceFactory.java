/*
 * Builds dashboard slots for sports and converts them to and from JSON. parseJson reads an array
 * of {sport, dashboards:[{theme_type, sport_types}]} objects into a SparseArray keyed by sport,
 * creating one sport item per listed type, and toJson writes the same shape back. Items come from
 * createItem with the shared sport context, and every slot takes its theme from ThemeManager with
 * the darkStyle flag.
 */
package app.watchface;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.view.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

public class WatchFaceFactory {

    private static final int TYPE_MAIN = 1;
    private static final int TYPE_DIGITAL = 0;

    private ISportContext sportContext;

    public WatchFaceFactory(ISportContext sportContext) {
        this.sportContext = sportContext;
    }

    /**
     * TYPE_MAIN yields a main digital item; any other value, including unknown ones, yields a
     * plain digital item.
     */
    private ISportItem createItem(int type, int sportType) {
        switch (type) {
            case TYPE_MAIN:
                return new SportMainDigitalItem(sportContext, sportType);
            default:
                return new SportDigitalItem(sportContext, sportType);
        }
    }

    private int itemTypeOf(ISportItem sportItem) {
        if (sportItem instanceof SportMainDigitalItem) {
            return TYPE_MAIN;
        }
        return TYPE_DIGITAL;
    }

    /**
     * Gives a slot with theme type 1 in the given state, without calling setSportItems; toJson
     * writes it only when that state is 0.
     */
    public DashboardSlot newEmptyWatchFace(int sportState, boolean darkStyle) {
        int themeType = 1;
        DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(themeType, darkStyle, true));
        watchFace.setState(sportState);
        return watchFace;
    }

    public SparseArray<List<DashboardSlot>> parseJson(String json, boolean darkStyle) {
        SparseArray<List<DashboardSlot>> sportWatchFaces = null;
        JSONArray allSportWatchFaces = JSON.parseArray(json);
        sportWatchFaces = new SparseArray<>(allSportWatchFaces.size());
        for (int i = 0; i < allSportWatchFaces.size(); i++) {
            JSONObject sport_faces = allSportWatchFaces.getJSONObject(i);
            // getIntValue yields 0 when the key is absent, and a repeated sport value replaces the
            // earlier list when put into the SparseArray.
            int sport = sport_faces.getIntValue("sport");
            JSONArray sport_faces_array = sport_faces.getJSONArray("dashboards");
            List<DashboardSlot> mWatchFaces = new ArrayList<>(sport_faces_array.size());
            for (int j = 0; j < sport_faces_array.size(); j++) {
                JSONObject watch_face = sport_faces_array.getJSONObject(j);
                int themeType = watch_face.getIntValue("theme_type");
                //如果当前dashboard为PRO类型，则检测PRO权限是否到期
                if (themeType == 2) {
                    ProPerms proPerms = ProPerms.getProPerms();
                    if (proPerms != null && proPerms.getTimeEnd() < System.currentTimeMillis()) {
                        themeType = 1;
                    }
                }
                // Whatever the checks above decide, this forces themeType to 1, so every parsed
                // dashboard uses theme 1.
                if (themeType != 1) {
                    themeType = 1;
                }

                JSONArray items = watch_face.getJSONArray("sport_types");
                ISportItem[] sportItems = new ISportItem[items.size()];
                for (int k = 0; k < items.size(); k++) {
                    int itemType = (Integer) items.get(k);
                    // Position decides the item kind: the first type in sport_types becomes the
                    // main item and later ones digital items, so [3,5,7] gives one main and two
                    // digital.
                    sportItems[k] = createItem(k == 0 ? TYPE_MAIN: TYPE_DIGITAL, itemType);
                }
                DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(themeType, darkStyle, true));
                // Parsed slots get state 0, the only state toJson writes back, so parsing then
                // calling toJson keeps every dashboard.
                watchFace.setState(0);
                watchFace.setSportItems(sportItems);
                mWatchFaces.add(watchFace);
            }
            sportWatchFaces.put(sport, mWatchFaces);
        }
        return sportWatchFaces;
    }

    public String toJson(SparseArray<List<DashboardSlot>> watchFacesMap) {
        JSONArray sportWatchFaces = new JSONArray();
        for (int i = 0; i < watchFacesMap.size(); i++) {
            int sport = watchFacesMap.keyAt(i);
            JSONObject watchFace = new JSONObject();
            watchFace.put("sport", sport);
            List<DashboardSlot> watchFaces = watchFacesMap.get(sport);
            JSONArray dashBoards = new JSONArray();
            for (int j = 0; j < watchFaces.size(); j++) {
                DashboardSlot slot = watchFaces.get(j);
                // Slots in any state other than 0 are left out, but the sport entry is still
                // written, with an empty dashboards array if none qualify.
                if (slot.getState() == 0) {
                    ISportItem[] items = slot.getSportItems();
                    int[] itemSports = new int[items.length];
                    for (int k = 0; k < items.length; k++) {
                        itemSports[k] = items[k].getType();
                    }
                    JSONObject dashboard = new JSONObject();
                    dashboard.put("sport_types", itemSports);
                    // theme_type comes from the slot's getType and sport_types from each item's
                    // getType in item order, so the first type stays the main item on a later
                    // parse.
                    dashboard.put("theme_type", slot.getType());
                    dashBoards.add(dashboard);
                }
            }
            watchFace.put("dashboards", dashBoards);
            sportWatchFaces.add(watchFace);
        }
        return sportWatchFaces.toJSONString();
    }
}
