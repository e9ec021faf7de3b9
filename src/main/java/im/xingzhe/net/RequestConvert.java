/*
 * Makes the inherited OkHttp request conversion use the App context's user-agent string.
 */
package im.xingzhe.net;

import im.xingzhe.App;
import im.xingzhe.net.okhttp.OkRequestConvert;

/**
 * 网络请求转换。
 * 主要处理一下公用头部信息的问题。
 */
class RequestConvert extends OkRequestConvert {

	@Override
	protected String getUserAgent() {
		return App.getContext().getUserAgent();
	}
}
