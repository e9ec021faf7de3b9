/*
 * A DefaultApiClient that takes any config and pairs it with this package's RequestConvert and the
 * OkHttp response converter.
 */
package im.xingzhe.net;

import im.xingzhe.net.core.ApiClientConfig;
import im.xingzhe.net.core.DefaultApiClient;
import im.xingzhe.net.okhttp.OkResponseConvert;

public class XossDefaultApiClient extends DefaultApiClient {

	public XossDefaultApiClient(ApiClientConfig clientConfig) {
		super(clientConfig, new RequestConvert(), new OkResponseConvert());
	}

}
