/*
 * Holds one team's entry in a ranking: identity, title, avatar, city, total miles and member
 * count. The JSON constructor reads camelCase keys through JsonValueUtils and stores them with the
 * setters. The no-argument constructor leaves every field at its default, to be filled by hand.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RankTeam implements Serializable
{

    private String teamAvatar;
    private int teamCityId;
    private String teamCityName;
    private int teamId;
    /**
     * Stored as a float, so the double read from JSON keeps only about seven significant digits.
     */
    private float teamMiles;
    private String teamTitle;
    private int teamUserCounts;

    public RankTeam()
    {
    }

    public String getTeamAvatar()
    {
        return teamAvatar;
    }

    public int getTeamCityId()
    {
        return teamCityId;
    }

    public String getTeamCityName()
    {
        return teamCityName;
    }

    public int getTeamId()
    {
        return teamId;
    }

    public float getTeamMiles()
    {
        return teamMiles;
    }

    public String getTeamTitle()
    {
        return teamTitle;
    }

    public int getTeamUserCounts()
    {
        return teamUserCounts;
    }

    public void setTeamAvatar(String teamAvatar)
    {
        this.teamAvatar = teamAvatar;
    }

    public void setTeamCityId(int teamCityId)
    {
        this.teamCityId = teamCityId;
    }

    public void setTeamCityName(String teamCityName)
    {
        this.teamCityName = teamCityName;
    }

    public void setTeamId(int teamId)
    {
        this.teamId = teamId;
    }

    public void setTeamMiles(float teamMiles)
    {
        this.teamMiles = teamMiles;
    }

    public void setTeamTitle(String teamTitle)
    {
        this.teamTitle = teamTitle;
    }

    public void setTeamUserCounts(int teamUserCounts)
    {
        this.teamUserCounts = teamUserCounts;
    }

    /**
     * Each key feeds exactly one setter, so the order of the calls does not matter. Keys here are
     * camelCase (teamCityName, teamMiles), unlike the snake_case keys of the other models in this
     * package.
     */
    public RankTeam(JSONObject rankTeamObject) throws JSONException
    {
        this.setTeamCityName(JsonValueUtils.getStringValue("teamCityName",
                rankTeamObject));
        this.setTeamAvatar(JsonValueUtils.getStringValue("teamAvatar",
                rankTeamObject));
        this.setTeamTitle(JsonValueUtils.getStringValue("teamTitle",
                rankTeamObject));
        this.setTeamId(JsonValueUtils.getIntegerValue("teamId", rankTeamObject));

        // getDoubleValue returns a double and the cast narrows it; for example, 1234.5678901 is
        // stored as roughly 1234.5679.
        this.setTeamMiles((float) JsonValueUtils.getDoubleValue("teamMiles",
                rankTeamObject));
        this.setTeamUserCounts(JsonValueUtils.getIntegerValue("teamUserCounts",
                rankTeamObject));
        this.setTeamCityId(JsonValueUtils.getIntegerValue("teamCityId",
                rankTeamObject));

    }

}
