// Stand-in for the Baidu map SDK: offline maps. The city list and the downloads come from the SDK's servers, which
// can't be reached here: the list is empty, nothing is downloaded, and no download starts.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>();
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<>();
    }

    /** The downloaded cities: none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return null;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    public boolean start(int cityID) {
        return false;
    }

    public boolean pause(int cityID) {
        return false;
    }

    public boolean remove(int cityID) {
        return false;
    }

    /** Imports offline packages put on the device by hand: none here. */
    public int importOfflineData() {
        return 0;
    }
}
