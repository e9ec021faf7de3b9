/*
 * Builds JSON strings of ride metrics and passes them to the AlfaView library for the glasses,
 * always delivering them on the main thread. sendDataToGlass turns a DisplayPoint into a code-101
 * update through updateData, and sendStopMessage builds a code-102 stop message. Both senders call
 * AlfaView.sendData directly when already on the main looper. Otherwise they post the string to
 * the shared static handler, which delivers it from handleMessage. updateData also assigns
 * AlfaView.APP_NAME, which sendStopMessage reads later.
 */
package im.xingzhe.devices.ble.alfareal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldevio.alfaview.lib.AlfaView;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlfaReal {

    /**
     * Static handler bound to the main looper; every send made off the main thread is routed
     * through it, with the JSON string carried in msg.obj.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because both senders post with obtainMessage(0, data), where data is
            // a String.
            String data = (String)msg.obj;
            AlfaView.sendData(App.getContext(), data);
        }
    };

    public static void sendDataToGlass(Context context, DisplayPoint displayPoint) {
        String data = AlfaReal.updateData(displayPoint);
        // Comparing loopers tells whether the caller is on the main thread; in that case the data
        // is sent synchronously instead of being queued.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AlfaView.sendData(App.getContext(), data);
        } else {
            mMainHandler.obtainMessage(0, data).sendToTarget();
        }
    }

    public static void sendStopMessage(Context context) {
        // Stays null if building the JSON throws, and the emptiness check below then skips
        // sending.
        String data = null;
        try {
            JSONObject js = new JSONObject();
            js.put("code", 102);
            // APP_NAME is only assigned in updateData, so a stop sent before any update carries
            // whatever value AlfaView holds.
            js.put("name", AlfaView.APP_NAME);
            data = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(data);
        if(!TextUtils.isEmptyOrNull(data)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                AlfaView.sendData(App.getContext(), data);
            } else {
                mMainHandler.obtainMessage(0, data).sendToTarget();
            }
        }
    }

    public static boolean isConnected(Context context) {
        return AlfaView.isConnected(context);
    }

    /**
     * 封装发送给眼镜的json字符串。
     * code: 101表示更新数据，102表示结束运动。
     * name: APP名称。
     * data: 每项数据的list，每项包含order、key、name、value。
     *
     * @param displayPoint 当前的运动数据
     * @return json字符串
     */
    private static String updateData(DisplayPoint displayPoint) {
        JSONObject data = new JSONObject();
        try {
            {
                // Writing the shared static name here also fixes the name that later stop messages
                // read.
                AlfaView.APP_NAME = "行者";
                data.put("code", "101");
                data.put("name", AlfaView.APP_NAME);
                JSONArray arr = new JSONArray();
                JSONObject speedItem = new JSONObject();
                speedItem.put("order", "1");
                speedItem.put("key", "DATA_SPEED");
                speedItem.put("name", "速度(km/h)");
                // The factor 3.6 turns metres per second into the km/h shown in the label, e.g. 5
                // becomes 18.0.
                speedItem.put("value",displayPoint.getSpeed() * 3.6);
                arr.put(speedItem);

                JSONObject distanceItem = new JSONObject();
                distanceItem.put("order","2");
                distanceItem.put("key", "DATA_DISTANCE");
                distanceItem.put("name", "距离(km)");
                // Metres to kilometres, e.g. 12345 becomes 12.345.
                distanceItem.put("value",displayPoint.getDistance() / 1000.0);
                arr.put(distanceItem);

                JSONObject durationItem = new JSONObject();
                durationItem.put("order","3");
                durationItem.put("key", "DATA_DURATION");
                durationItem.put("name", "时间");
                // Seconds are scaled to milliseconds for DateUtil.format; the long literal makes
                // the multiplication run in long arithmetic.
                durationItem.put("value",DateUtil.format(displayPoint.getDuration() * 1000L, 2));
                arr.put(durationItem);

                JSONObject heartrateItem = new JSONObject();
                heartrateItem.put("order","4");
                heartrateItem.put("key", "DATA_HRM");
                heartrateItem.put("name", "心率(BMH)");
                heartrateItem.put("value",displayPoint.getHeartrate());
                arr.put(heartrateItem);

                JSONObject altitudeItem = new JSONObject();
                altitudeItem.put("order","5");
                altitudeItem.put("key", "DATA_ALTITUDE");
                altitudeItem.put("name", "海拔(m)");
                altitudeItem.put("value",displayPoint.getAltitude());
                arr.put(altitudeItem);

                JSONObject cadenceItem = new JSONObject();
                cadenceItem.put("order","6");
                cadenceItem.put("key", "DATA_CAD");
                cadenceItem.put("name", "踏频(RPM)");
                cadenceItem.put("value",displayPoint.getCadence());
                arr.put(cadenceItem);

                JSONObject elevationGainItem = new JSONObject();
                elevationGainItem.put("order","7");
                elevationGainItem.put("key", "DATA_RISE");
                elevationGainItem.put("name", "爬升(m)");
                elevationGainItem.put("value",displayPoint.getElevationGain());
                arr.put(elevationGainItem);

                data.put("data", arr);
                System.out.println(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException was thrown, this returns whatever was put before the failure,
        // possibly without the data array.
        return data.toString();
    }
}
