/*
 * Maps a processor type constant to a new processor instance.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.processer.i.IWorkoutProcesser;

public class ProcesserFactory {

    public static final int TYPE_SIMPLE = 1; // 普通情况
    public static final int TYPE_RECORD = 2; // 记录了轨迹
    public static final int TYPE_STATIC = 3; // 静态看台
    public static final int TYPE_BICI_SIMPLE = 11; // 传感器骑行
    public static final int TYPE_BICI_RECORD = 12; // 传感器骑行，and 记录了轨迹

    /**
     * Each call returns a new instance; TYPE_SIMPLE, TYPE_BICI_RECORD and any unlisted value all
     * fall through to SimpleWorkoutProcesser.
     */
    public static IWorkoutProcesser create(int type) {
        IWorkoutProcesser processer;
        switch (type) {
            case TYPE_RECORD:
                processer = new RecordWorkoutProcesser();
                break;
            case TYPE_STATIC:
                processer = new StaticWorkoutProcesser();
                break;

            case TYPE_BICI_SIMPLE:
                processer = new BiCiSimpleWorkoutProcesser();
                break;
            // 其他类型
            default:
                processer = new SimpleWorkoutProcesser();
                break;
        }
        return processer;
    }

}
