/*
 * Describes one service offered at a bike place. fastjson parses it from the server's
 * service_items array, and it is passed between components as a Parcel. Place filters its list by
 * getIsChoose to build the chosen-service list.
 */
package im.xingzhe.activity.bike.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PlaceService implements Parcelable {
    @JSONField(name = "name")
    private String carServiceFlag;//车服务名称
    @JSONField(name = "num")
    private int carServiceIcon;//车服务图标
    /**
     * Kept as the raw string from the JSON key select; getIsChoose interprets it.
     */
    @JSONField(name = "select")
    private String isChoose;
    @JSONField(name = "pic")
    private String servicePicUrl;

    public PlaceService() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarServiceFlag() {
        return carServiceFlag;
    }

    public int getCarServiceIcon() {
        return carServiceIcon;
    }

    /**
     * Treats a missing value as chosen: null or "1" gives true, and any other string, such as "0",
     * gives false.
     */
    public boolean getIsChoose() {
        if (isChoose == null || isChoose.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public String getServicePicUrl() {
        return servicePicUrl;
    }

    public void setCarServiceFlag(String carServiceFlag) {
        this.carServiceFlag = carServiceFlag;
    }

    public void setCarServiceIcon(int carServiceIcon) {
        this.carServiceIcon = carServiceIcon;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }

    public void setServicePicUrl(String servicePicUrl) {
        this.servicePicUrl = servicePicUrl;
    }

    /**
     * Writes carServiceIcon first, then the three strings; the Parcel constructor reads them in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.carServiceIcon);
        dest.writeString(this.carServiceFlag);
        dest.writeString(this.isChoose);
        dest.writeString(this.servicePicUrl);
    }

    protected PlaceService(Parcel in) {
        this.carServiceIcon = in.readInt();
        this.carServiceFlag = in.readString();
        this.isChoose = in.readString();
        this.servicePicUrl = in.readString();
    }

    public static final Parcelable.Creator<PlaceService> CREATOR = new Parcelable.Creator<PlaceService>() {
        @Override
        public PlaceService createFromParcel(Parcel source) {
            return new PlaceService(source);
        }

        @Override
        public PlaceService[] newArray(int size) {
            return new PlaceService[size];
        }
    };
}
