/*
 * Turns radar notifications into a list of targets, each a speed and a distance stamped with the
 * time of receipt. The list is sorted nearest first, padded to at least nine entries, and pushed
 * to the listener set through setOnRadarDataListener. A notification too short to hold one target
 * produces an empty list instead. RadarDataBean is the per-target value; it can be written to and
 * rebuilt from an Android Parcel, and its ordering by distance is what the sort relies on.
 */
package im.xingzhe.lib.devices.base.converter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import im.xingzhe.lib.devices.base.CharacteristicConverter;
import im.xingzhe.lib.devices.ble.device.RadarDevice;
import im.xingzhe.lib.devices.core.ble.IGattClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class RadarConverter implements CharacteristicConverter {
    private String TAG = "RadarConverter";


    @TargetApi(18)
    @Override
    public void convert(IGattClient handle, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(RadarDevice.BLE_RADAR_NOTIFY)) {
            byte[] radarData = characteristic.getValue();
            byte mode = radarData[0];
            // 数据组数：去掉开头两字节后每组2字节（速度、距离）
            int length = radarData.length > 2 ? radarData.length - 2 : 0;
            length = length >= 2 ? length / 2 : 0;
            if (length > 0) {
                ArrayList<RadarDataBean> radarDataList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // Groups start right after byte 0 at a stride of size: target i takes its
                    // speed from byte 2i+1 and its distance from byte 2i+2, both read unsigned.
                    int index = i * RadarDataBean.size + 1;
                    RadarDataBean radarDataBean = new RadarDataBean(radarData[index] & 0xff,
                            radarData[i * RadarDataBean.size + 2] & 0xff, System.currentTimeMillis());
                    radarDataList.add(radarDataBean);
                }
                //按照距离升序排序
                Collections.sort(radarDataList);
                // Padding is appended after sorting, so the zero placeholders stay at the end;
                // lists of nine or more targets are passed on unpadded.
                if (length < 9) {
                    int len = 9 - length;
                    for (int i = 0; i < len; i++) {
                        radarDataList.add(RadarDataBean.emptyData());
                    }
                }
                if (onRadarDataListener != null) {
                    onRadarDataListener.onRadarData(radarDataList);
                }
                Log.d(TAG, "Received radaData:   " + radarDataList.size());
            } else {
                if (onRadarDataListener != null) {
                    onRadarDataListener.onRadarData(new ArrayList<RadarDataBean>());
                }
            }
        }


    }

    /**
     * Checked for null before each delivery, so nothing is delivered until a listener is set.
     */
    private OnRadarDataListener onRadarDataListener;


    public void setOnRadarDataListener(OnRadarDataListener onRadarDataListener) {
        this.onRadarDataListener = onRadarDataListener;
    }

    public static class RadarDataBean implements Parcelable, Comparable<RadarDataBean> {

        /**
         * Bytes per target in the notification; convert uses it as the stride between groups.
         */
        public static int size = 2;

        public RadarDataBean(int speed, int distance, long timeStamp) {
            this.distance = distance;
            this.speed = speed;
            this.timeStamp = timeStamp;
        }

        int distance;
        int speed;
        long timeStamp;

        public static RadarDataBean emptyData() {
            return new RadarDataBean(0, 0, 0);
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;

        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out as distance, speed, timestamp, and the Parcel constructor must read
            // them back in that same order, which differs from the public constructor's argument
            // order.
            dest.writeInt(this.distance);
            dest.writeInt(this.speed);
            dest.writeLong(this.timeStamp);
        }

        @Override
        public int compareTo(@NonNull RadarDataBean o) {
            // Orders nearest first; for distances taken from one unsigned byte (0–255), the
            // difference cannot overflow.
            return this.getDistance() - o.getDistance();
        }

        protected RadarDataBean(Parcel in) {
            this.distance = in.readInt();
            this.speed = in.readInt();
            this.timeStamp = in.readLong();
        }

        public static final Parcelable.Creator<RadarDataBean> CREATOR = new Parcelable.Creator<RadarDataBean>() {
            @Override
            public RadarDataBean createFromParcel(Parcel source) {
                return new RadarDataBean(source);
            }

            @Override
            public RadarDataBean[] newArray(int size) {
                return new RadarDataBean[size];
            }
        };
    }


    public interface OnRadarDataListener {
        /**
         * Receives a raw ArrayList whose elements are RadarDataBean instances.
         */
        void onRadarData(ArrayList radarDataList);
    }


}
