/*
 * Holds the network settings shared by the app's API clients: the JSON media type, base URLs built
 * from scheme, host and a trailing slash, and one ApiClientConfig per backend. serverUrl sends
 * URLs to a manually chosen server. It reads the app's domain setting and BiciHttpClient.DOMAIN on
 * every call, so a change takes effect on the next request.
 */
package im.xingzhe.net;

import im.xingzhe.App;
import im.xingzhe.net.core.ApiClientConfig;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.ServerCookieProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

@SuppressWarnings("WeakerAccess")
public final class ApiClientConfigs {

	/**
	 * CHARSET begins with its own semicolon so it can be appended straight after a media type,
	 * which gives MEDIA_TYPE_JSON the value "application/json;charset=utf-8".
	 */
	public static final String CHARSET = ";charset=utf-8";
	public static final String MEDIA_TYPE_JSON = "application/json" + CHARSET;

	public static final String PROTOCOL = "https://";
	public static final String PROTOCOL_HTTP = "http://";
	public static final String SEPARATOR = "/";

	public static final String DEFAULT_HOST = "www.cyclingapp.example";
	public static final String DEFAULT_HOST_STAGE = "stage.cyclingapp.example";
	public static final String BASE_URL = PROTOCOL + DEFAULT_HOST + SEPARATOR;
	public static final String BASE_URL_STAGE = PROTOCOL + DEFAULT_HOST_STAGE + SEPARATOR;
	public static final String API_VERSION_1 = "api/v1";
	public static final String API_VERSION_2 = "api/v2";

	public static final String REGION_GLOBAL = "Global";
	public static final String REGION_ASIA = "Asia";
	public static final String DEFAULT_REGION = REGION_ASIA;

	public static final String GEO_HOST = "geo.cyclingapp.example";
	public static final String GEO_URL = PROTOCOL + GEO_HOST + SEPARATOR;

	public static final String AMAP_HOST = "restapi.amap.com";
	public static final String AMAP_GEO_URL = PROTOCOL + AMAP_HOST + SEPARATOR;

	/**
	 * STRAVA_HOST carries a path as well as a host, so STRAVA_URL ends in that path followed by a
	 * slash.
	 */
	public static final String STRAVA_HOST = "www.strava.com/api/v3";
	public static final String STRAVA_URL = PROTOCOL + STRAVA_HOST + SEPARATOR;

	/**
	 * DEBUG_HOST already includes its scheme and port and has no trailing slash, and
	 * DEBUG_API_CONFIG uses it as its base URL as it stands.
	 */
	public final static String DEBUG_HOST = "http://192.168.9.118:8888";

	/**
	 * The url on the server that the engineering mode's server address names (the manual domain
	 * of BiciHttpClient.initDomain: its scheme, host and port, as of the last initDomain); with any
	 * other setting, the url as it is.
	 */
	public static HttpUrl serverUrl(HttpUrl url) {
		// The manual server applies only when the domain setting is DOMAIN_MANUAL and DOMAIN is
		// set; HttpUrl.parse gives null for a DOMAIN it cannot parse, and then the url comes back
		// unchanged.
		HttpUrl server = App.getContext().getHttpDomain() == BiciHttpClient.DOMAIN_MANUAL && BiciHttpClient.DOMAIN != null
				? HttpUrl.parse(BiciHttpClient.DOMAIN) : null;
		return server == null ? url : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
	}

	/**
	 * HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or https
	 * URL, so callers get an exception rather than an unchanged url.
	 */
	public static String serverUrl(String url) {
		return serverUrl(HttpUrl.get(url)).toString();
	}

	/**
	 * Sends each request to DEFAULT_HOST to the server of the setting at the time it is sent
	 * (serverUrl), for the clients made from DEFAULT_API_CONFIG.
	 */
	public static final Interceptor SERVER_SETTING = chain -> chain.proceed(
			chain.request().url().host().equals(DEFAULT_HOST)
					? chain.request().newBuilder().url(serverUrl(chain.request().url())).build()
					: chain.request());

	/**
	 * 默认请求配置。Its cookies are the app server's session (ServerCookieProvider).
	 */
	public static final ApiClientConfig DEFAULT_API_CONFIG = new ApiClientConfig.Builder()
			.baseUrl(BASE_URL)
			.cookieProvider(new ServerCookieProvider())
			.connectTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(30000, TimeUnit.MILLISECONDS)
			.header("content-type", MEDIA_TYPE_JSON)
			.debuggable(false)
			.build();

	/**
	 * 定位请求。
	 */
	public static final ApiClientConfig GEO_API_CONFIG = new ApiClientConfig.Builder()
			.baseUrl(GEO_URL)
			.connectTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(30000, TimeUnit.MILLISECONDS)
			.header("content-type", MEDIA_TYPE_JSON)
			.debuggable(false)
			.build();

	/**
	 * 高德定位请求。
	 */
	public static final ApiClientConfig AMAP_GEO_API_CONFIG = new ApiClientConfig.Builder()
			.baseUrl(AMAP_GEO_URL)
			.connectTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(30000, TimeUnit.MILLISECONDS)
			.header("content-type", MEDIA_TYPE_JSON)
			.debuggable(false)
			.build();

	/**
	 * Config for STRAVA_URL with the same settings as the other configs here: 30-second connect
	 * and read timeouts, a JSON content-type header, no debug logging and no cookie provider.
	 */
	public static final ApiClientConfig STRAVA_API_CONFIG = new ApiClientConfig.Builder()
			.baseUrl(STRAVA_URL)
			.connectTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(30000, TimeUnit.MILLISECONDS)
			.header("content-type", MEDIA_TYPE_JSON)
			.debuggable(false)
			.build();

	/**
	 * Config for DEBUG_HOST, otherwise identical to GEO_API_CONFIG.
	 */
	public static final ApiClientConfig DEBUG_API_CONFIG = new ApiClientConfig.Builder()
			.baseUrl(DEBUG_HOST)
			.connectTimeout(30000, TimeUnit.MILLISECONDS)
			.readTimeout(30000, TimeUnit.MILLISECONDS)
			.header("content-type", MEDIA_TYPE_JSON)
			.debuggable(false)
			.build();
}
