/*
 * Declares two callbacks, confirm and cancel, each taking nothing and returning nothing.
 */
package im.xingzhe.device.sgdevcie.update;

public interface ActionHandler {
    void confirm();
    void cancel();

}
