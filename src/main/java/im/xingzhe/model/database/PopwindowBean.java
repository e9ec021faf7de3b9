/*
 * Stores popup records in the Sugar ORM table pop_window, binds their fields from JSON through
 * fastjson annotations, and passes them between components as a Parcel. The JSON key id is bound
 * to pop_id rather than read by name. getAll reads every stored popup, and getPopType filters them
 * by type string; the POP_ constants name the type values. Each record carries start and end
 * times, a message detail and a redirect value.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗
 */
@Table(name = "pop_window")
public class PopwindowBean extends SugarRecord implements Parcelable {
    //数据库
    @JSONField(name = "id")
    private long pop_id;
    private int event_id;
    private String pop_type;
    private String pop_msg_detail;
    private long time_start;
    private long time_end;
    private String redirect_value;

    public static final String POP_MEDAL = "medal";
    public static final String POP_SEGMENT = "segment";
    public static final String POP_AD = "ad";
    public static final String POP_SLOPE = "workout_slope";

    public static final int REDIRECT_TYPE_NO = 0;
    public static final int REDIRECT_TYPE_MEDAL = 100;
    public static final int REDIRECT_TYPE_SEGMENT = 200;
    public static final int REDIRECT_TYPE_SLOPE = 201;
    public static final int REDIRECT_TYPE_WEBVIEW = 999;

    public static List<PopwindowBean> getAll() {
        try {
            // Any query failure is printed and turned into an empty list, so this method does not
            // return null.
            return Select.from(PopwindowBean.class).list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static List<PopwindowBean> getPopType(String pop_type) {
        // Matches rows whose POPTYPE column equals the argument. String.valueOf turns a null
        // argument into the text "null". Unlike getAll, query exceptions reach the caller.
        return Select.from(PopwindowBean.class).where(" POPTYPE = ? ", new String[]{String.valueOf(pop_type)}).list();
    }

    public PopwindowBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEvent_id() {
        return event_id;
    }

    public long getPop_id() {
        return pop_id;
    }

    public String getPop_msg_detail() {
        return pop_msg_detail;
    }

    public String getPop_type() {
        return pop_type;
    }

    public String getRedirect_value() {
        return redirect_value;
    }

    public long getTime_end() {
        return time_end;
    }

    public long getTime_start() {
        return time_start;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setPop_id(long pop_id) {
        this.pop_id = pop_id;
    }

    public void setPop_msg_detail(String pop_msg_detail) {
        this.pop_msg_detail = pop_msg_detail;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }

    public void setRedirect_value(String redirect_value) {
        this.redirect_value = redirect_value;
    }

    public void setTime_end(long time_end) {
        this.time_end = time_end;
    }

    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PopwindowBean(Parcel) must read these seven values in exactly this sequence. The Sugar
        // record id is not written.
        dest.writeString(this.pop_msg_detail);
        dest.writeLong(this.time_start);
        dest.writeLong(this.time_end);
        dest.writeInt(this.event_id);
        dest.writeString(this.pop_type);
        dest.writeLong(this.pop_id);
        dest.writeString(this.redirect_value);
    }

    /**
     * Mirrors writeToParcel field for field. The two longs and the int must stay in the same
     * slots, or every later value shifts.
     */
    protected PopwindowBean(Parcel in) {
        this.pop_msg_detail = in.readString();
        this.time_start = in.readLong();
        this.time_end = in.readLong();
        this.event_id = in.readInt();
        this.pop_type = in.readString();
        this.pop_id = in.readLong();
        this.redirect_value = in.readString();
    }

    public static final Creator<PopwindowBean> CREATOR = new Creator<PopwindowBean>() {
        @Override
        public PopwindowBean createFromParcel(Parcel source) {
            return new PopwindowBean(source);
        }

        @Override
        public PopwindowBean[] newArray(int size) {
            return new PopwindowBean[size];
        }
    };
}
