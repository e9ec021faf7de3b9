package im.xingzhe.lib.kt.model;

/**
 * 携带电池电量的数据
 */
public interface IBatteyData extends IData {}
