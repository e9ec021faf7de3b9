package im.xingzhe.util.jsbridge;

/**
 * 原生页面, 或者带背景webView, 用于回调数据的接口.
 */
public interface OnBridgeCallback extends CallBackFunction {
}
