/*
 * Contract for DFU adapters: broadcast actions and extra keys, four mode values from 1 (turning
 * on) to 4 (off), and entry into update mode.
 */
package im.xingzhe.lib.devices.core.dfu;

public interface IDfuAdapter {
    String ACTION_DFU_MODE_SETUP = "im.xingzhe.action_dfu_modu_setup";

    String ACTION_DFU_MODE_STATE_CHANGED = "im.xingzhe.action_dfu_mode_state_changed";

    String EXTRA_ADDRESS = "im.xingzhe.EXTRA_ADDRESS";
    String EXTRA_DFU_MODE_STATE = "im.xingzhe.ACTION_ENTER_DFU_MODE";

    /**
     * DFU模式正在开启
     */
    int DFU_TURNING_ON = 1;
    /**
     * DFU模式已开启
     */
    int DFU_ON = 2;
    /**
     * DFU模式正在关闭
     */
    int DFU_TURNING_OFF = 3;
    /**
     * DFU模式已关闭
     */
    int DFU_OFF = 4;


    /**
     * 进入升级模式
     */
    void enterDfuMode();

    /**
     * Frees what the adapter holds. AbsDfuAdapter clears its context and client.
     */
    void release();
}
