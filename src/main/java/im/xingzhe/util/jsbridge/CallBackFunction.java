package im.xingzhe.util.jsbridge;

/**
 * Carries one string result from native code back to the JavaScript side.
 */
public interface CallBackFunction {

	/**
	 * 当webView需要向js传参时, 该方法用于生成一个function, 在js加载完成后执行
	 * 如调用: call.onCallBack("data")在js页面生成var handlerfunction(data){data:"data"}, 在该页面js任意地方调用, 参数为data为"data"
	 *
	 * @param data js监听到数据变化后, function的参数值
	 */
	void onCallBack(String data);
}
