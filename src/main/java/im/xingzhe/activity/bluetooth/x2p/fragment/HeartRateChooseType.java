/*
 * Three constants saying which heart-rate value a choice refers to.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment;

public enum HeartRateChooseType {

    HR,
    MAX,   // 最大心率
    LTHR   // 阈心率
}
