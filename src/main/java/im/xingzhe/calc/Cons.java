package im.xingzhe.calc;

/**
 * 数据处理
 */
public class Cons {

    // 信号完全断失时间阈值 单位:秒
    public static final int SIGNAL_GONE_SECONDS = 60 ;

}
