/*
 * Maps an integer processor type to a workout processor, creating a new instance on every call.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.processer.i.IWorkoutProcessor;

public class ProcessorFactory {
    public static final int TYPE_SIMPLE = 1;
    public static final int TYPE_RECORD = 2; // 记录模式的运动数据计算
    public static final int TYPE_STATIC = 3;
    public static final int TYPE_SIMULATOR = 4; //模拟器
    public static final int TYPE_BICI_SIMPLE = 11;
    public static final int TYPE_BICI_RECORD = 12;

    /**
     * Any value without a case, including TYPE_BICI_RECORD, gets a SimpleWorkoutProcessor, so
     * create(12) and create(99) return the same kind of processor as create(1).
     */
    public static IWorkoutProcessor create(int type) {
        switch (type) {
            case TYPE_SIMULATOR:
                return new SimulatorWorkoutProcessor();
            case TYPE_SIMPLE:
                return new SimpleWorkoutProcessor();
            case TYPE_RECORD:
                return new RecordWorkoutProcessor();
            case TYPE_STATIC:
                return new StaticWorkoutProcessor();

            case TYPE_BICI_SIMPLE:
                return new BiCiSimpleWorkoutProcessor();

            default:
                return new SimpleWorkoutProcessor();
        }
    }
}
