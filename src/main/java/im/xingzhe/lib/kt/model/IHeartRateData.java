package im.xingzhe.lib.kt.model;

/**
 * 携带心率数据的数据
 */
public interface IHeartRateData extends IData {}
