package im.xingzhe.mvp.view.discovery.modern;

import java.io.IOException;

/**
 * Discover 模块登录态异常。
 */
public final class DiscoverLoginRequired extends IOException {
}
