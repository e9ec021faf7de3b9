/*
 * IllegalStateException subtype with a fixed message, signalling that the account has changed.
 */
package im.xingzhe.device.profile;

public final class TrainingProfileAccountChangedException extends IllegalStateException {
    public TrainingProfileAccountChangedException() {
        super("账号已切换，请重新读取码表设置");
    }
}
