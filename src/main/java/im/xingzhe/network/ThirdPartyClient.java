package im.xingzhe.network;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Requests for data that partners provide, through the app server: the weather at a place and
 * the insurance partner's access token.
 */
public class ThirdPartyClient {

    private static final String VERSION = "v4/";

    /**
     * The weather at a place; the reply holds {"wind": {"speed", "deg"}}.
     */
    public static Call requestWeatherData(LatLng latLng) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", latLng.latitude);
        params.put("lng", latLng.longitude);
        Request request = BiciHttpClient.getBiCiRequestBuilder(VERSION,
                BiciHttpClient.buildUrlByParams("weather/", params)).build();
        return BiciHttpClient.client.newCall(request);
    }

    /**
     * An access token of the insurance partner; the reply holds "access_token".
     */
    public static void requestInsuranceAccessToken(Callback callback) {
        Request request = BiciHttpClient.getBiCiRequestBuilder(VERSION, "insurance/access_token/")
                .post(new FormBody.Builder().build())
                .build();
        BiciHttpClient.client.newCall(request).enqueue(callback);
    }
}
