/*
 * Holds one club news feed entry as Gson fills it from JSON. Each @SerializedName key maps onto
 * its field, and plain-named fields such as comment, content, medals, time, id and type take keys
 * of the same name. Apart from getMedals, every getter and setter only reads or writes its own
 * field. getMedals rebuilds the medals string from the userAvatarMedals list each time it runs, so
 * any value that came from JSON under "medals" or through setMedals is replaced on that call.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.UserAvatarMedal;

import java.util.List;

public class ClubNews {

    List<NewsComment> comment;
    NewsContent content;
    @SerializedName("event_id")
    long eventId;
    @SerializedName("event_title")
    String eventName;
    @SerializedName("event_pic")
    String eventPic;
    @SerializedName("feed_info")
    String feedInfo;
    @SerializedName("pic_url")
    String picUrl;
    @SerializedName("user_id")
    long userId;
    @SerializedName("user_pic_url")
    String userPicUrl;
    String medals;
    /**
     * Source list for getMedals: each element adds its getUrl() value to the joined string, in
     * list order.
     */
    @SerializedName("medal_small")
    List<UserAvatarMedal> userAvatarMedals;
    @SerializedName("pro_name")
    String proName;
    long time;
    @SerializedName("user_name")
    String userName;
    @SerializedName("team_id")
    long teamId;
    long id;
    @SerializedName("feed_level")
    int feedLevel;
    /**
     * The count and the list come from separate keys (xing_count and xings), and nothing here
     * keeps them in step. setLikerCount and setLikerList change them independently of each other
     * and of isLiked.
     */
    @SerializedName("xing_count")
    int likerCount;
    @SerializedName("is_xing")
    boolean isLiked; // 赞过
    @SerializedName("xings")
    List<NewsLiker> likerList;
    int type;
    @SerializedName("ulevel")
    int userLevel;
    @SerializedName("top")
    boolean top;
    @SerializedName("license_number")
    String plateNum;

    /**
     * Unlike the package-private fields above, these two are private, so other classes in this
     * package reach them only through their getters and setters.
     */
    @SerializedName("license_number_skin")
    private String licenseNumberSkin;

    @SerializedName("license_number_color")
    private String licenseNumberColor;


    public List<NewsComment> getComment() {
        return comment;
    }

    public NewsContent getContent() {
        return content;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventPic() {
        return eventPic;
    }

    public String getFeedInfo() {
        return feedInfo;
    }

    public int getFeedLevel() {
        return feedLevel;
    }

    public long getId() {
        return id;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public int getLikerCount() {
        return likerCount;
    }

    public List<NewsLiker> getLikerList() {
        return likerList;
    }

    /**
     * Joins the URL of every medal in userAvatarMedals with ";" between them, stores the result
     * through setMedals and returns it. For example, URLs a, b and c give "a;b;c", a single medal
     * gives its URL alone, an empty list gives "" and a null list gives null.
     */
    public String getMedals() {
        if (userAvatarMedals != null){
            String medals = "";
            for (int i = 0; i < userAvatarMedals.size(); i++){
                // The last element gets no trailing separator, which is why it is handled apart
                // from the others; with two medals only index 1 takes this branch.
                if ((i) == userAvatarMedals.size() - 1){
                    medals = medals + userAvatarMedals.get(i).getUrl();
                }else{
                    medals = medals + userAvatarMedals.get(i).getUrl() + ";";
                }
            }
            setMedals(medals);
        }else{
            setMedals(null);
        }
        // The local string declared inside the branch is out of scope here, so this returns the
        // field that setMedals has just written.
        return medals;

    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getProName() {
        return proName;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isTop() {
        return top;
    }

    public void setComment(List<NewsComment> comment) {
        this.comment = comment;
    }

    public void setContent(NewsContent content) {
        this.content = content;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventPic(String eventPic) {
        this.eventPic = eventPic;
    }

    public void setFeedInfo(String feedInfo) {
        this.feedInfo = feedInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    /**
     * Changes only the flag; likerCount and likerList are left as they are, so a caller toggling
     * the like state must update those separately.
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikerCount(int likerCount) {
        this.likerCount = likerCount;
    }

    public void setLikerList(List<NewsLiker> likerList) {
        this.likerList = likerList;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }
}
