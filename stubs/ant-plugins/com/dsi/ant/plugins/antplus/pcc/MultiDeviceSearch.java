// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so the search for ANT+ devices, under the package that the app imports it from.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

import java.util.EnumSet;

public class MultiDeviceSearch extends com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch {
    public MultiDeviceSearch(Context context, EnumSet<DeviceType> types, SearchCallbacks callbacks) {
        super(context, types, callbacks);
    }
}
