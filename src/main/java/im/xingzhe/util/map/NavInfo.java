/*
 * Declares integer constants for the navigation end mode, plus an annotation kept only in source
 * for marking these values.
 */
package im.xingzhe.util.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NavInfo {

    @Retention(RetentionPolicy.SOURCE)
    @interface NavEndMode {
    }

    // 不显示"结束导航"按钮时，选点
    int none = 1;
    // 显示"结束导航"按钮时，点击任何区域都可结束导航
    int click = 2;
    // 显示"结束导航"按钮时，只有点击地图正中区域时，才可结束导航
    int center = 3;
    // 导航模式时，显示导航界面，而非选点界面
    int navigating = 4;
}
