package start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start's answer for im.xingzhe.util.ProcessUtil.getProcessName(): the app reads
 * /proc/&lt;pid&gt;/cmdline, and Robolectric's pid is 0, which this machine has no file for. On a
 * device the app runs in its main process, named as its package.
 */
@Implements(im.xingzhe.util.ProcessUtil.class)
public class ShadowProcessUtil {

    @Implementation
    public static String getProcessName() {
        return "im.xingzhe";
    }
}
