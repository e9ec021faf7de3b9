/*
 * A final class that declares no members.
 */
package im.xingzhe.calc.processer;

public final class ProcessorUtil {
}
