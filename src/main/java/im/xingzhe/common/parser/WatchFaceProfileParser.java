/*
 * Converts per-sport lists of dashboard slots to and from a JSON array whose elements each hold a
 * "sport" value and a "dashboards" array of {sport_types, theme_type} objects. toJson keeps only
 * slots in state 0 and stores the type code of each of their items. parseJson rebuilds the slots
 * in state 0, so saved slots survive a round trip, and re-creates the items through newSportItem
 * with the first item of each dashboard as the large-number kind. The sportContext given to the
 * constructor is shared by every item parseJson creates, and every slot built here takes theme
 * type 1 from ThemeManager.
 */
package im.xingzhe.common.parser;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;
import im.xingzhe.view.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动数据盘配置解析器，在 Json 格式的 Dashboard 配置与 {@link DashboardSlot} 之间互相转换。
 */

public class WatchFaceProfileParser {

    /**
     * Codes passed to newSportItem; any value other than 1 falls to the default branch and gives a
     * small-number item.
     */
    private static final int SPORT_VIEW_TYPE_DIGITAL = 0;   // 0:小数字
    private static final int SPORT_VIEW_TYPE_MAIN = 1;      // 1:大数字

    /**
     * Handed to every item that newSportItem creates, so all parsed items share this one context.
     */
    private ISportContext sportContext;

    public WatchFaceProfileParser(ISportContext sportContext){
        this.sportContext = sportContext;
    }

    private int toViewType(ISportItem sportItem){
        if (sportItem instanceof SportMainDigitalItem){
            return SPORT_VIEW_TYPE_MAIN;
        }
        return SPORT_VIEW_TYPE_DIGITAL;
    }

    private ISportItem newSportItem(int viewType, int itemType){
        switch (viewType){
            default:
            case SPORT_VIEW_TYPE_DIGITAL:
                return new SportDigitalItem(sportContext, itemType);
            case SPORT_VIEW_TYPE_MAIN:
                return new SportMainDigitalItem(sportContext,itemType);
        }
    }

    /**
     * Take a map holding key 3 with one state-0 slot whose items have types 5 and 7: the array
     * gets one element with sport 3 and a dashboards array holding sport_types [5,7] and that
     * slot's getType() as theme_type. An empty map gives "[]".
     */
    public String toJson(SparseArray<List<DashboardSlot>> watchFacesMap){
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < watchFacesMap.size(); i++){
            int sportType = watchFacesMap.keyAt(i);
            JSONObject sport = new JSONObject();
            jsonArray.add(sport);
            sport.put("sport", sportType);
            // Assumes each key maps to a non-null list, since size() is called on it directly.
            List<DashboardSlot> watchFaces = watchFacesMap.get(sportType);

            JSONArray dashboards = new JSONArray();
            sport.put("dashboards", dashboards);

            for (int j = 0; j < watchFaces.size(); j++){
                DashboardSlot watchFace = watchFaces.get(j);
                // A sport whose slots all have non-zero state is still written, with an empty
                // dashboards array.
                if (watchFace.getState() != 0){
                    continue;   // 只保存有效的，
                }
                // Only the type codes are kept; whether an item was large or small is not saved,
                // and parseJson works it out again from its position.
                ISportItem[] sportItems = watchFace.getSportItems();
                int[] sportTypes = new int[sportItems.length];
                for (int k = 0; k < sportItems.length; k++){
                    sportTypes[k] = sportItems[k].getType();
                }
                JSONObject dashboard = new JSONObject();
                dashboards.add(dashboard);
                dashboard.put("sport_types", sportTypes);
                dashboard.put("theme_type", watchFace.getType());
            }

        }

        return jsonArray.toJSONString();
    }

    /**
     * 将 Json 设置中的 watchFace 解析为 WatchFaceMap<br/>
     * 每个表盘的第一个数据项使用大数字，其余使用小数字
     */
    public SparseArray<List<DashboardSlot>> parseJson(String json, boolean darkStyle){
        JSONArray jsonArray = JSON.parseArray(json);
        SparseArray<List<DashboardSlot>> watchFaceSparseArray = new SparseArray<>(jsonArray.size());

        for (int i = 0; i < jsonArray.size(); i++){
            JSONObject sport = jsonArray.getJSONObject(i);
            // fastjson's getIntValue gives 0 when "sport" is missing.
            int sportType = sport.getIntValue("sport");

            // Each element needs a "dashboards" array; a missing one gives null, and size() then
            // fails.
            JSONArray dashboards = sport.getJSONArray("dashboards");
            List<DashboardSlot> watchFaceList = new ArrayList<>(dashboards.size());
            for (int j = 0; j < dashboards.size(); j++){
                JSONObject dashboard = dashboards.getJSONObject(j);
                int themeType = dashboard.getIntValue("theme_type");
                // Theme 2 drops to 1 when the stored Pro end time is in the past, and the check
                // below turns any other value into 1 as well, so all parsed slots end up on theme
                // 1.
                if (themeType == 2){
                    ProPerms perms = ProPerms.getProPerms();
                    // 专业版已过期时退回标准主题
                    if (perms != null&&perms.getTimeEnd()<System.currentTimeMillis()){
                        themeType = 1;
                    }
                }
                // 目前只使用标准主题
                if (themeType!=1)
                    themeType = 1;
                JSONArray sportTypes = dashboard.getJSONArray("sport_types");
                ISportItem[] sportItems = new ISportItem[sportTypes.size()];
                // Position decides the kind: sport_types [5,7,9] gives a large item for 5 and
                // small items for 7 and 9. Each value must come back from the parser as an Integer
                // for the cast to succeed.
                for (int k = 0; k < sportTypes.size(); k++){
                    sportItems[k] = newSportItem(k == 0 ? SPORT_VIEW_TYPE_MAIN : SPORT_VIEW_TYPE_DIGITAL,
                            (Integer) sportTypes.get(k));
                }
                DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(themeType, darkStyle, true));
                // State 0 is the only state toJson keeps, so parsed slots are written again by the
                // next toJson.
                watchFace.setState(0);
                watchFace.setSportItems(sportItems);
                watchFaceList.add(watchFace);
            }
            // A repeated sport value replaces the list stored for it earlier.
            watchFaceSparseArray.put(sportType, watchFaceList);
        }

        return watchFaceSparseArray;
    }

    /**
     * Builds a slot with theme 1 and no sport items set here; a non-zero state makes toJson skip
     * this slot.
     */
    public DashboardSlot newEmptyWatchFace(int watchFaceState, boolean darkStyle){
        DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(1, darkStyle, true));
        watchFace.setState(watchFaceState);
        return watchFace;
    }
}
