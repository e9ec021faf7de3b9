/*
 * Models a promotional banner that fastjson builds from server JSON, using the @JSONField names to
 * map snake_case keys onto the fields. The BannerModel methods read redirectType and
 * redirectContent directly, and pull the event id and name out of the loose options object.
 * saveBanner writes the banner as JSON text to a file under an "ad" folder in the app cache
 * directory. readBanner parses that file back, deletes it once downTime has passed, and returns
 * null in that case. The Parcelable methods write and read the same fields in one fixed order, so
 * a banner can be passed between Android components.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.App;
import im.xingzhe.model.BannerModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.annotation.Nullable;

public class ADBanner implements BannerModel, Parcelable {

    /**
     * 总距离事件
     */
    public static final String ACTION_TOTAL_DISTANCE = "distance_total";

    private int status;
    // 跳转类型
    @JSONField(name = "redirect_type")
    private int redirectType;
    // 跳转链接
    @JSONField(name = "redirect_content")
    private String redirectContent;
    // 跳转图片
    @JSONField(name = "redirect_pic")
    private String redirectPic;
    // 下线时间
    @JSONField(name = "down_time")
    private long downTime;
    // 上线时间
    @JSONField(name = "on_time")
    private long onTime;
    // 附加配置（id、name）
    @JSONField(name = "options")
    private JSONObject options;
    
    /**
     * Nested object under the "action_special" key, holding an action string plus free-form JSON
     * data; it is null when the key is absent.
     */
    @JSONField(name = "action_special")
    private BannerAction bannerAction;

    public ADBanner() {}

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectContent() {
        return redirectContent;
    }

    public void setRedirectContent(String redirectContent) {
        this.redirectContent = redirectContent;
    }

    public String getRedirectPic() {
        return redirectPic;
    }

    public void setRedirectPic(String redirectPic) {
        this.redirectPic = redirectPic;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getOnTime() {
        return onTime;
    }

    public void setOnTime(long onTime) {
        this.onTime = onTime;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }
    
    public BannerAction getBannerAction() {
        return bannerAction;
    }
    
    public void setBannerAction(BannerAction action) {
        this.bannerAction = action;
    }

    @Override
    public int getBannerType() {
        // Banner type and URL are the redirect type and redirect content under the names
        // BannerModel uses.
        return redirectType;
    }

    @Override
    public String getBannerUrl() {
        return redirectContent;
    }

    @Override
    public long getEventId() {
        // Falls back to 0 when options is null or has no "id" key, so callers cannot tell a
        // missing id from an id of 0; options {"id":42} gives 42.
        long eventId = 0;
        if (options != null && options.containsKey("id")) {
            eventId = options.getLongValue("id");
        }
        return eventId;
    }
    
    @Override
    public String getName() {
        // Null when options is missing or has no "name" key.
        String name = null;
        if (options != null && options.containsKey("name")) {
            name = options.getString("name");
        }
        return name;
    }

    /**
     * Creates the "ad" cache folder on first use; the returned file itself may not exist yet.
     */
    private static File getFilePath(String name) {
        File parent = new File(App.getContext().getCacheDir(), "ad");
        if (!parent.exists()) {
            parent.mkdirs();
        }

        return new File(parent, name);
    }

    /**
     * Returns null when the file is missing, unreadable, unparsable or expired, and any exception
     * is swallowed after printing; lines are joined without separators, which suits the
     * single-line JSON that saveBanner writes.
     */
    public static ADBanner readBanner(String fileName) {
        File dataFile = getFilePath(fileName);
        ADBanner banner = null;
        if (dataFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(dataFile));
                String line;
                StringBuffer json = new StringBuffer();
                try {
                    while ((line = reader.readLine()) != null) {
                        json.append(line);
                    }
                } finally {
                    // Closing in finally releases the file handle even if readLine throws partway.
                    reader.close();
                }
                banner = JSON.parseObject(json.toString(), ADBanner.class);

                // downTime is compared in epoch seconds, and equality counts as expired: with
                // downTime 1000 and now 1000 the file is deleted and null returned, so the stale
                // banner is not read again.
                long nowSeconds = System.currentTimeMillis() / 1000;
                if (banner.getDownTime() <= nowSeconds) {
                    dataFile.delete();
                    banner = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                banner = null;
            }
        }
        return banner;
    }

    public static void saveBanner(ADBanner banner, String fileName) {
        File dataFile = getFilePath(fileName);
        try {
            if (dataFile.exists())
                dataFile.createNewFile();

            String json = JSON.toJSONString(banner);
            Writer writer = new FileWriter(dataFile);
            writer.write(json);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in ADBanner(Parcel) exactly; reordering
        // either side shifts every later value.
        dest.writeInt(this.status);
        dest.writeInt(this.redirectType);
        dest.writeString(this.redirectContent);
        dest.writeString(this.redirectPic);
        dest.writeLong(this.downTime);
        dest.writeLong(this.onTime);
        // options and action data go through Serializable and are cast back to JSONObject when
        // read.
        dest.writeSerializable(this.options);
        // A 1/0 presence flag comes first so the reader knows whether the two action fields
        // follow; a null action writes only the flag.
        dest.writeInt(this.bannerAction != null ? 1 : 0);
        if (this.bannerAction != null) {
            dest.writeString(this.bannerAction.action);
            dest.writeSerializable(this.bannerAction.data);
        }
    }

    protected ADBanner(Parcel in) {
        this.status = in.readInt();
        this.redirectType = in.readInt();
        this.redirectContent = in.readString();
        this.redirectPic = in.readString();
        this.downTime = in.readLong();
        this.onTime = in.readLong();
        this.options = (JSONObject) in.readSerializable();
        if (in.readInt() != 0) {
            this.bannerAction = new BannerAction();
            this.bannerAction.action = in.readString();
            this.bannerAction.data = (JSONObject) in.readSerializable();
        }
        
    }

    /**
     * Android looks up this static CREATOR to rebuild banners from a Parcel.
     */
    public static final Parcelable.Creator<ADBanner> CREATOR = new Parcelable.Creator<ADBanner>() {
        @Override
        public ADBanner createFromParcel(Parcel source) {
            return new ADBanner(source);
        }

        @Override
        public ADBanner[] newArray(int size) {
            return new ADBanner[size];
        }
    };
    
    /**
     * Pairs an action name with its JSON parameters; writeToParcel and the Parcel constructor
     * reach its private fields directly, since it is nested in ADBanner.
     */
    public static class BannerAction {
        
        @JSONField(name = "action")
        private String action;
        
        @JSONField(name = "data")
        private JSONObject data;
        
        
        public String getAction() {
            return action;
        }
        
        public void setAction(String action) {
            this.action = action;
        }
        
        /**
         * 按 key 获得 data 中的整数值，没有 data 时返回 null。
         */
        @Nullable
        public Integer getIntValue(String key) {
            // The boxed result lets callers tell "no value" apart from 0, so they must null-check
            // before unboxing.
            if (data != null) {
                return data.getInteger(key);
            }
            return null;
        }
        
        public void setData(JSONObject data) {
            this.data = data;
        }
    }
}
