// Stand-in for the Baidu map SDK: the geocoder; its servers can't be reached here, so each query is answered with
// NETWORK_ERROR on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.Answer;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Both constructors leave every field null, so a NO_ERROR result has no address, unlike the SDK's.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) return false;
        Answer.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) return false;
        Answer.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
