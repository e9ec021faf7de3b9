package im.xingzhe.util.jsbridge;

import android.webkit.ValueCallback;

/**
 * The Object overloads send a single payload. The handlerName overloads target a named page
 * handler, and their varargs must form a JSON array of arguments.
 */
public interface WebViewJavascriptBridge {

	/**
	 * send data to page
	 *
	 * @param data data to send
	 */
	void sendToWeb(Object data);

	/**
	 * send data to page
	 *
	 * @param data     data to send
	 * @param listener allow page can return data
	 */
	void sendToWeb(Object data, CallBackFunction listener);


    /**
     * send data to page, specify the handler that response the message
     *
     * @param handlerName handler's name on js page
     * @param args        optional params, send to handler, must be json_arr [Object, Object,] ...
     */
    void sendToWeb(String handlerName, ValueCallback<String> valueCallback, Object... args);

    /**
     * send data to page, specify the handler that response the message
     *
     * @param handlerName handler's name on js page
     * @param args        optional params, send to handler, must be json_arr [Object, Object,] ...
     */
    void sendToWeb(String handlerName, Object... args);
}
