package im.xingzhe.util.jsbridge;

/**
 * Implemented natively per handler name. data is exactly the string the page passed to
 * callHandler.
 */
public interface BridgeHandler {

	/**
	 * 开发者实现用作处理页面请求的接口.
	 * 页面调用bridge接口, 如callHandler("getUserInfo", "{\"uid\":123456}", callback). 该方法在回调时, 收到的data参数为 "{\"uid\":123456}" .
	 * CallBackFunction对象用于给页面js返回数据. 如调用: callback.onCallBack("{\"name\":\"Information\",\"style\":\"ion-information-circled\"}").
	 *
	 * @param data     页面请求参数. 如js调用callHandler("getUserInfo", "{\"uid\":123456}", callback)时, data即为字符串"{\"uid\":123456}"
	 * @param function 用于javascript回调, 其方法onCallBack()参数为要传递到js的参数.
	 */
	void handler(String data, CallBackFunction function);
}
