/*
 * Holds the DFU mode of one GATT client as one of IDfuAdapter's four constants. Each change is
 * broadcast, with the client's address, to this app only.
 */
package im.xingzhe.lib.devices.core.dfu;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.core.ble.IGattClient;

public abstract class AbsDfuAdapter<CLIENT extends IGattClient>
        implements IDfuAdapter {

    /**
     * Starts at 0, which matches none of the four mode checks until a state is set.
     */
    private int dfuModeState;

    protected Context context;
    protected CLIENT client;


    public AbsDfuAdapter(Context context, CLIENT client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public void release() {
        context = null;
        client = null;
    }

    public int getDfuModeState() {
        return dfuModeState;
    }

    /**
     * Broadcasts even when the value is unchanged. It must not be called after release, because
     * the broadcast needs both the context and the client.
     */
    public void setDfuModeState(int dfuModeState) {
        this.dfuModeState = dfuModeState;
        this.notifyDufStateChanged();
    }

    public boolean isDfuOff() {
        return dfuModeState == IDfuAdapter.DFU_OFF;
    }

    public boolean isDfuOn() {
        return dfuModeState == IDfuAdapter.DFU_ON;
    }

    public boolean isDfuTurningOff() {
        return dfuModeState == IDfuAdapter.DFU_TURNING_OFF;
    }

    public boolean isDfuTurningOn() {
        return dfuModeState == IDfuAdapter.DFU_TURNING_ON;
    }

    protected void notifyDufStateChanged() {
        Intent intent = new Intent(IDfuAdapter.ACTION_DFU_MODE_STATE_CHANGED);
        intent.putExtra(IDfuAdapter.EXTRA_ADDRESS, client.getAddress());
        intent.putExtra(IDfuAdapter.EXTRA_DFU_MODE_STATE, dfuModeState);
        // Restricts delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
