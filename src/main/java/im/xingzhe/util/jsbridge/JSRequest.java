/*
 * Carries one bridge message: target handler name, payload and callback id.
 */
package im.xingzhe.util.jsbridge;

/**
 * 客户端与js双向交互通信的请求结构.
 */
class JSRequest {

    @SuppressWarnings("unused")
    public String handlerName;

    @SuppressWarnings("unused")
    public String data;

    @SuppressWarnings("unused")
    public String callbackId;
}
