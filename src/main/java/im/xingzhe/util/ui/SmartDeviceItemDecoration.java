package im.xingzhe.util.ui;

import im.xingzhe.util.DensityUtils;

/**
 * The gaps of the smart device grid: 8 dp around each cell.
 */
public class SmartDeviceItemDecoration extends SpaceItemDecoration {

    public SmartDeviceItemDecoration() {
        super(DensityUtils.dp2px(8));
    }
}
