// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so a search for ANT+ devices; it stops at once with DEPENDENCY_NOT_INSTALLED.
package com.dsi.ant.plugins.antplus.pccbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.EnumSet;

public class MultiDeviceSearch {
    public enum RssiSupport {
        UNAVAILABLE, UNUSED, AVAILABLE
    }

    public interface SearchCallbacks {
        void onSearchStarted(RssiSupport rssiSupport);

        void onDeviceFound(MultiDeviceSearchResult result);

        void onSearchStopped(RequestAccessResult reason);
    }

    public static class MultiDeviceSearchResult {
        private final int deviceNumber;
        private final DeviceType deviceType;
        private final String displayName;

        public MultiDeviceSearchResult(int deviceNumber, DeviceType deviceType, String displayName) {
            this.deviceNumber = deviceNumber;
            this.deviceType = deviceType;
            this.displayName = displayName;
        }

        public int getAntDeviceNumber() {
            return deviceNumber;
        }

        public DeviceType getAntDeviceType() {
            return deviceType;
        }

        public String getDeviceDisplayName() {
            return displayName;
        }
    }

    private boolean closed;

    /**
     * Ignores the context and device types and never calls onSearchStarted or onDeviceFound;
     * calling close before the posted callback runs suppresses even the stop report.
     */
    public MultiDeviceSearch(Context context, EnumSet<DeviceType> types, final SearchCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed && callbacks != null) callbacks.onSearchStopped(RequestAccessResult.DEPENDENCY_NOT_INSTALLED);
            }
        });
    }

    public void close() {
        closed = true;
    }
}
