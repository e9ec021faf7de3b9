/*
 * Holds a team's details parsed from JSON, including a captain built from the nested "user"
 * object. The captain is parsed with ServerUser's JSON constructor, so nothing is read from or
 * saved to the database. toClub copies part of the data into a Club.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamInfo implements Serializable {

	private ServerUser captain;
	
	private long teamId;
	
	private String teamTitle;
	
	private String teamDesc;
	
	private int teamUserCounts;
	
	private String teamAvatar;
	
	private String teamNotice;
	
	private String teamCityId;
	
	private String teamCreateTime;
	
	public TeamInfo (JSONObject json) throws JSONException {
		
		// The captain is parsed into a new ServerUser object, not merged with a stored row, so
		// values stored locally for that user are not picked up.
		JSONObject captainJson = JsonValueUtils.getObjectValue("user", json);
		setCaptain(new ServerUser(captainJson));
		
		setTeamId(JsonValueUtils.getLongValue("teamId", json));
		setTeamTitle(JsonValueUtils.getStringValue("teamTitle", json));
		setTeamDesc(JsonValueUtils.getStringValue("teamDesc", json));
		setTeamUserCounts(JsonValueUtils.getIntegerValue("teamUserCounts", json));
		setTeamAvatar(JsonValueUtils.getStringValue("teamAvatar", json));
		setTeamNotice(JsonValueUtils.getStringValue("teamNotice", json));
		setTeamCityId(JsonValueUtils.getStringValue("teamCityId", json));
		setCreateTime(JsonValueUtils.getStringValue("teamCreateTime", json));
		
	}
	
	public TeamInfo () {
		
	}

	public ServerUser getCaptain() {
		return captain;
	}

	public void setCaptain(ServerUser captain) {
		this.captain = captain;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamTitle() {
		return teamTitle;
	}

	public void setTeamTitle(String teamTitle) {
		this.teamTitle = teamTitle;
	}

	public String getTeamDesc() {
		return teamDesc;
	}

	public void setTeamDesc(String teamDesc) {
		this.teamDesc = teamDesc;
	}

	public int getTeamUserCounts() {
		return teamUserCounts;
	}

	public void setTeamUserCounts(int teamUserCounts) {
		this.teamUserCounts = teamUserCounts;
	}

	public String getTeamAvatar() {
		return teamAvatar;
	}

	public void setTeamAvatar(String teamAvatar) {
		this.teamAvatar = teamAvatar;
	}

	public String getTeamNotice() {
		return teamNotice;
	}

	public void setTeamNotice(String teamNotice) {
		this.teamNotice = teamNotice;
	}

	public String getTeamCityId() {
		return teamCityId;
	}

	public void setTeamCityId(String teamCityId) {
		this.teamCityId = teamCityId;
	}

	public String getCreateTime() {
		return teamCreateTime;
	}

	public void setCreateTime(String createTime) {
		this.teamCreateTime = createTime;
	}
	
	/**
	 * Builds a new Club from the team fields. The captain's id, name and avatar are copied only
	 * when a captain is set. The avatar goes through getPhotoUrl, so the host's URLs gain the
	 * "!avatar" suffix. teamCityId becomes the city, and teamAvatar and teamNotice are not copied.
	 */
	public Club toClub () {
		
		Club club = new Club();
		
		if (captain != null) {
			club.setCaptainId(captain.getUserId());
			club.setCaptainName(captain.getName());
			club.setCaptainAvatar(captain.getPhotoUrl());
		}
		club.setClubId(teamId);
		club.setTitle(teamTitle);
		club.setDescription(teamDesc);
		club.setMemberCount(teamUserCounts);
		club.setCity(teamCityId);
		club.setCreateTime(teamCreateTime);
		
		return club;
		
	}
	
}
