package im.xingzhe.lib.kt.model;

/**
 * 传感器数据，分为位置数据，速度数据，踏频（转速）数据，心率，高度，压力数据，温度数据
 */
public interface IData {

}
