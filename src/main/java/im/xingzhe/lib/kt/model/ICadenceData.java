package im.xingzhe.lib.kt.model;

/**
 * 携带踏频（转速）信息的数据
 */
public interface ICadenceData extends IAltitudeData, ISpeedData {

}
