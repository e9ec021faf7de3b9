/*
 * Describes one ranking category offered by the server: its area and time scope, a title, a rank
 * value and an optional area id. The only constructor reads a JSON object, and the setters let
 * callers change fields afterwards.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RankTypeBean implements Serializable{

    private int areaType;

    private int timeType;

    private int clubTimeType;

    private String title;

    private int rank;

    private int cityId;

    /**
     * area_type, title and rank are read every time. time_type, rank_type and area_id are read
     * only when the key is present, so a missing key leaves its field at the int default of 0.
     */
    public RankTypeBean(JSONObject rankTypeJSONObject) {

        this.setAreaType(JsonValueUtils.getIntegerValue("area_type",
                rankTypeJSONObject));

        if (rankTypeJSONObject.has("time_type")) {
            this.setTimeType(JsonValueUtils.getIntegerValue("time_type",
                    rankTypeJSONObject));
        }

        // The server key rank_type feeds the clubTimeType field.
        if (rankTypeJSONObject.has("rank_type")) {
            this.setClubTimeType(JsonValueUtils.getIntegerValue("rank_type",
                    rankTypeJSONObject));
        }


        this.setTitle(JsonValueUtils.getStringValue("title",
                rankTypeJSONObject));

        this.setRank(JsonValueUtils.getIntegerValue("rank", rankTypeJSONObject));

        // The server key area_id is stored as cityId.
        if (rankTypeJSONObject.has("area_id")) {
            this.setCityId(JsonValueUtils.getIntegerValue("area_id",
                    rankTypeJSONObject));
        }
    }
    
    public int getAreaType()
    {
        return areaType;
    }
    
    public int getCityId()
    {
        return cityId;
    }
    
    public int getClubTimeType()
    {
        return clubTimeType;
    }

    public int getRank()
    {
        return rank;
    }

    public int getTimeType()
    {
        return timeType;
    }

    public String getTitle()
    {
        return title;
    }

    public void setAreaType(int areaType)
    {
        this.areaType = areaType;
    }

    public void setCityId(int cityId)
    {
        this.cityId = cityId;
    }
    
    public void setClubTimeType(int clubTimeType)
    {
        this.clubTimeType = clubTimeType;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public void setTimeType(int timeType)
    {
        this.timeType = timeType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
