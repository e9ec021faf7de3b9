/*
 * Content for news type 7, decoded by ClubNewsDeserializer into a tree of plain fields. It holds
 * city and country ranks, distance, gold, silver and bronze medal counts with their pictures, a
 * HonorRecord of cups, a list of HotRank members and a list of small medals. Top-level fields are
 * package-private with getters only, so their values come from Gson. HotRank.getMedals derives a
 * semicolon-joined string of medal URLs from userAvatarMedals each time it is called.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.ClubMedalSmall;
import im.xingzhe.model.json.UserAvatarMedal;

import java.util.List;

public class NewsMonthly implements NewsContent {
    @SerializedName("bronze_medal_pic")
    String bronzeMedalPic;
    @SerializedName("bronze_medals")
    int bronzeMedals;
    @SerializedName("city_id")
    long cityId;
    @SerializedName("city_name")
    String cityName;
    @SerializedName("city_rank")
    int cityRank;
    @SerializedName("country_rank")
    int countryRank;
    @SerializedName("distance")
    int distance;
    @SerializedName("gold_medal_pic")
    String goldMedalPic;
    @SerializedName("gold_medals")
    int goldMedals;
    /**
     * honor_cups is an object, not a number: it nests the cup count under month_cups and a list of
     * CupItem entries under honor_record.
     */
    @SerializedName("honor_cups")
    HonorRecord honorRecord;
    @SerializedName("hot")
    int hot;
    @SerializedName("hot_rank")
    List<HotRank> hotRanks;
    @SerializedName("medal_small")
    List<ClubMedalSmall> medals;
    /**
     * No annotation, so Gson reads this from the key month; its numbering is not interpreted here.
     */
    int month;
    @SerializedName("silver_medal_pic")
    String silverMedalPic;
    @SerializedName("silver_medals")
    int silverMedals;
    @SerializedName("title")
    String title;

    public String getBronzeMedalPic() {
        return bronzeMedalPic;
    }

    public int getBronzeMedals() {
        return bronzeMedals;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityRank() {
        return cityRank;
    }

    public int getCountryRank() {
        return countryRank;
    }

    public int getDistance() {
        return distance;
    }

    public String getGoldMedalPic() {
        return goldMedalPic;
    }

    public int getGoldMedals() {
        return goldMedals;
    }

    public HonorRecord getHonorRecord() {
        return honorRecord;
    }

    public int getHot() {
        return hot;
    }

    public List<HotRank> getHotRanks() {
        return hotRanks;
    }

    public List<ClubMedalSmall> getMedals() {
        return medals;
    }

    public int getMonth() {
        return month;
    }

    public String getSilverMedalPic() {
        return silverMedalPic;
    }

    public int getSilverMedals() {
        return silverMedals;
    }

    public String getTitle() {
        return title;
    }

    public static class HonorRecord {

        @SerializedName("honor_record")
        private List<CupItem> cupItems;
        @SerializedName("month_cups")
        private int cups;

        public List<CupItem> getCupItems() {
            return cupItems;
        }

        public int getCups() {
            return cups;
        }
    }

    public static class HotRank {

        @SerializedName("hot")
        int hots;
        /**
         * medals has no annotation, so Gson may fill it from a medals key, but getMedals
         * overwrites it from userAvatarMedals on every call.
         */
        private String medals;
        @SerializedName("medal_small")
        private List<UserAvatarMedal> userAvatarMedals;
        @SerializedName("user_id")
        long userId;
        @SerializedName("ulevel")
        int userLevel;
        @SerializedName("user_name")
        String userName;
        @SerializedName("user_pic")
        String userPic;

        public int getHots() {
            return hots;
        }

        /**
         * Rebuilds medals from the URL of each UserAvatarMedal, joined with semicolons and no
         * trailing separator. URLs a, b and c give "a;b;c", an empty list gives "", and a null
         * list stores and returns null. The result replaces whatever setMedals or Gson put there
         * before.
         */
        public String getMedals() {
            if(null != userAvatarMedals){
                String string = "";
                for (int i = 0; i<userAvatarMedals.size();i++){
                    // Only the last element is appended without the separator.
                    if(i == userAvatarMedals.size()-1){
                        string += userAvatarMedals.get(i).getUrl();
                    } else {
                        string += userAvatarMedals.get(i).getUrl()+";";
                    }
                }
                setMedals(string);
            } else setMedals(null);
            return medals;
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

        public String getUserPic() {
            return userPic;
        }

        public void setHots(int hots) {
            this.hots = hots;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
            this.userAvatarMedals = userAvatarMedals;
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

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }
    }

    /**
     * One honor row; cups and title come from keys of the same names.
     */
    public static class CupItem {
        private int cups;
        private String title;

        public int getCups() {
            return cups;
        }

        public String getTitle() {
            return title;
        }
    }
}
