// Stand-in for the ANT+ plugin library: the ANT radio service is not on this device, so the handle of a pending access request, closed to give it up.
package com.dsi.ant.plugins.antplus.pccbase;

public class PccReleaseHandle<T extends AntPluginPcc> {
    private boolean closed;

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
