/*
 * Extends ClubV4 with a list of ClubNews entries, filled by Gson or setFlow, and a Parcelable
 * CREATOR that rebuilds instances from a Parcel.
 */
package im.xingzhe.model.json.club;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 俱乐部简介
 */
public class ClubInfoV4 extends ClubV4 {

    public static final Parcelable.Creator<ClubInfoV4> CREATOR = new Parcelable.Creator<ClubInfoV4>() {
        @Override
        public ClubInfoV4 createFromParcel(Parcel in) {
            return new ClubInfoV4(in);
        }

        @Override
        public ClubInfoV4[] newArray(int size) {
            return new ClubInfoV4[size];
        }
    };

    /** 最新动态列表 */
    private List <ClubNews> flow;

    /**
     * Parcel reading is delegated wholly to the ClubV4 constructor; nothing extra is read here.
     */
    protected ClubInfoV4(Parcel in) {
        super(in);
    }

    public List<ClubNews> getFlow() {
        return flow;
    }

    public void setFlow(List<ClubNews> flow) {
        this.flow = flow;
    }
}
