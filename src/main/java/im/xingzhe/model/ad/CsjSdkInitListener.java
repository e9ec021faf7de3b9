/*
 * Callback that reports through one boolean whether an initialization step succeeded.
 */
package im.xingzhe.model.ad;

public interface CsjSdkInitListener {

    void initFinish(boolean result);

}
