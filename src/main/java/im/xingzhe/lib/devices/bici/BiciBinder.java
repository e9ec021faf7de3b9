package im.xingzhe.lib.devices.bici;

import java.io.IOException;

/**
 * 智能设备绑定服务.
 *
 */

public interface BiciBinder {

    /**
     * 判断Device是否已绑定到当前登录用户
     */
    boolean isBound(String address);

    /**
     * 记录用户与设备的绑定关系
     */
    boolean bindWithServer(String address) throws IOException;

    /**
     * 获取当前登录用户的phone
     */
    String getPhone();

    /**
     * 获取当前登录用户的Id
     */
    long getUserId();
}
