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
     * Every AlfaView.sendData call runs on the main thread: callers on other threads post the JSON
     * string here as msg.obj instead of sending it themselves.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            AlfaView.sendData(App.getContext(), data);
        }
    };

    public static void sendDataToGlass(Context context, DisplayPoint displayPoint) {
        String data = AlfaReal.updateData(displayPoint);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AlfaView.sendData(App.getContext(), data);
        } else {
            // The payload is built on the caller's thread before posting, so the message carries a
            // finished string, not the live DisplayPoint.
            mMainHandler.obtainMessage(0, data).sendToTarget();
        }
    }

    public static void sendStopMessage(Context context) {
        String data = null;
        try {
            JSONObject js = new JSONObject();
            js.put("code", 102);
            js.put("name", AlfaView.APP_NAME);
            data = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(data);
        // If building the JSON threw, data is still null and no stop message is sent.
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
                // This also sets the shared APP_NAME that sendStopMessage reads, so a stop message
                // carries whatever name the last update or AlfaView left there.
                AlfaView.APP_NAME = "行者";
                data.put("code", "101");
                data.put("name", AlfaView.APP_NAME);
                JSONArray arr = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("order", "1");
                obj.put("key", "DATA_SPEED");
                obj.put("name", "速度(km/h)");
                // The factor 3.6 turns m/s into km/h, e.g. 5 m/s gives 18.0.
                obj.put("value",displayPoint.getSpeed() * 3.6);
                arr.put(obj);

                JSONObject obj1 = new JSONObject();
                obj1.put("order","2");
                obj1.put("key", "DATA_DISTANCE");
                obj1.put("name", "距离(km)");
                // Metres to kilometres, e.g. 12345 m gives 12.345.
                obj1.put("value",displayPoint.getDistance() / 1000.0);
                arr.put(obj1);

                JSONObject obj2 = new JSONObject();
                obj2.put("order","3");
                obj2.put("key", "DATA_DURATION");
                obj2.put("name", "时间");
                // Seconds to milliseconds; the long literal keeps the product from overflowing
                // int, e.g. 90 s gives 90000.
                obj2.put("value",DateUtil.format(displayPoint.getDuration() * 1000L, 2));
                arr.put(obj2);

                JSONObject obj3 = new JSONObject();
                obj3.put("order","4");
                obj3.put("key", "DATA_HRM");
                obj3.put("name", "心率(BMH)");
                obj3.put("value",displayPoint.getHeartrate());
                arr.put(obj3);

                JSONObject obj4 = new JSONObject();
                obj4.put("order","5");
                obj4.put("key", "DATA_ALTITUDE");
                obj4.put("name", "海拔(m)");
                obj4.put("value",displayPoint.getAltitude());
                arr.put(obj4);

                JSONObject obj5 = new JSONObject();
                obj5.put("order","6");
                obj5.put("key", "DATA_CAD");
                obj5.put("name", "踏频(RPM)");
                obj5.put("value",displayPoint.getCadence());
                arr.put(obj5);

                JSONObject obj6 = new JSONObject();
                obj6.put("order","7");
                obj6.put("key", "DATA_RISE");
                obj6.put("name", "爬升(m)");
                obj6.put("value",displayPoint.getElevationGain());
                arr.put(obj6);

                data.put("data", arr);
                System.out.println(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException this returns whatever fields were added before the failure.
        return data.toString();
    }
}
