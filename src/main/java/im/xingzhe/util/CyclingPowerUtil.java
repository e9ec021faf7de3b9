package im.xingzhe.util;

/**
 * Another name of PowerCalculator: estimated cycling power from speed, grade and wind.
 */
public class CyclingPowerUtil extends PowerCalculator {
}
