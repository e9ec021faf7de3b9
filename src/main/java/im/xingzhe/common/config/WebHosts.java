package im.xingzhe.common.config;

/**
 * The app's web host names, below the network layer so that utilities can build page addresses
 * without the HTTP client.
 *
 * <p>{@link #DEFAULT} and {@link #PURE_DEFAULT} are the production hosts (the same values as
 * BiciHttpClient.DOMAIN_DEFAULT and DOMAIN_PURE_DEFAULT). {@link #getBase()} is the host in use:
 * the production host until the HTTP client switches environment and reports its
 * DOMAIN_BASE through {@link #setBase(String)}.
 */
public final class WebHosts {

    /** The production web host, e.g. for help pages and shares. */
    public static final String DEFAULT = "www.ridelog.example";
    /** The production domain without "www.", for static. and img. hosts. */
    public static final String PURE_DEFAULT = "ridelog.example";

    private static volatile String base = DEFAULT;

    private WebHosts() {
    }

    /** The web host of the current environment (test, local or manual hosts differ from DEFAULT). */
    public static String getBase() {
        return base;
    }

    /** Called by the HTTP client when it sets its DOMAIN_BASE; null or empty restores DEFAULT. */
    public static void setBase(String host) {
        base = host == null || host.isEmpty() ? DEFAULT : host;
    }
}
