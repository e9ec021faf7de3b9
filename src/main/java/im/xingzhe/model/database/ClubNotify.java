/*
 * Stores a club's notices to the signed-in user as rows of the Sugar ORM table club_notify. Both
 * queries filter by that user's id, and one also filters by club. The JSON constructor fills a
 * record from a server node and saves the embedded user as a ServerUser.
 */
package im.xingzhe.model.database;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Club sent message to user
 */
@Table(name = "club_notify")
public class ClubNotify extends SugarRecord {


	private long userId;        //Message receiver
	private long clubId;

	private long memberId;
	private int status;         //邀请状态

	/**
	 * OPTION_NULL (0) stays until a choice is set.
	 */
	private int option;         //用户选择的操作,1:接受,2:拒绝


	/**
	 * This holds the ServerUser's id and is set only when the node contains a user object.
	 * Otherwise it stays 0.
	 */
	private long serverUerId;   //来源User

	public static List<ClubNotify> getAll() {
		long userId = App.getContext().getUserId_2();
		// Sugar maps the camelCase fields to snake_case columns, so userId is queried as user_id.
		return Select.from(ClubNotify.class).where("user_id = ?", new String[]{String.valueOf(userId)}).list();
	}

	public static List<ClubNotify> getByClub(long clubId) {
		long userId = App.getContext().getUserId_2();
		return Select.from(ClubNotify.class).where("user_id = ? and club_id = ?", new String[]{String.valueOf(userId), String.valueOf(clubId)})
				.orderBy("member_id").list();
	}

	public static final int OPTION_NULL = 0;
	public static final int OPTION_ACCEPT = 1;
	public static final int OPTION_REJECT = 2;


	public ClubNotify(JSONObject node, long clubId) {
		long memberId = JsonUtil.getLongValue("teamMemberId", node);
		setMemberId(memberId);
		// The row id is the member id, so each member id maps to a single row.
		setId(memberId);
		setClubId(clubId);
		setStatus(JsonUtil.getIntegerValue("teamStatus", node));
		setUserId(App.getContext().getUserId_2());

		JSONObject userNode = JsonUtil.getObjectValue("user", node);
		if (userNode != null) {
			ServerUser serverUser = new ServerUser(userNode);
			// The ServerUser is saved during construction, whether or not this notice is ever
			// saved.
			serverUser.save();
			setServerUerId(serverUser.getUserId());
		}
	}


	/**
	 * Sugar needs this no-argument constructor to build instances from rows.
	 */
	public ClubNotify() {

	}

	public long getServerUerId() {
		return serverUerId;
	}

	public void setServerUerId(long serverUerId) {
		this.serverUerId = serverUerId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}
}
