package im.xingzhe.common.config;

/**
 * The app's web host names, below the network layer so that utilities can build page addresses
 * without the HTTP client.
 *
 * <p>{@link #DEFAULT} and {@link #PURE_DEFAULT} are the production hosts (the same values as
 * BiciHttpClient.DOMAIN_DEFAULT and DOMAIN_PURE_DEFAULT). {@link #getBase()} is the host in use:
 * the production host until the HTTP client switches environment and reports its
 * DOMAIN_BASE (and DOMAIN_BASE_PURE) through {@link #setBase(String, String)}.
 */
public final class WebHosts {

    /** The production web host, e.g. for help pages and shares. */
    public static final String DEFAULT = "www.ridelog.example";
    /** The production domain without "www.", for static. and img. hosts. */
    public static final String PURE_DEFAULT = "ridelog.example";

    /**
     * Besides {@link #getBase()}, the domains of the app's own pages: the production domain (its www., backup and post
     * hosts), the heat maps, the malls and the app's web pages.
     */
    private static final String[] OWN_PAGE_DOMAINS = {PURE_DEFAULT, "heatmap-app.example", "heat.example", "ride-app.example",
            "shop.example", "bikeshop.example", "vendor.example", "app-vendor.example", "mall.example", "cycling.example",
            "cycling-app.example", "cyclingapp.example", "app.example"};

    private static volatile String base = DEFAULT;
    private static volatile String basePure = PURE_DEFAULT;

    private WebHosts() {
    }

    /** Whether the host serves the app's own pages: the host in use or one of OWN_PAGE_DOMAINS, or a host below them. */
    public static boolean isOwnPageHost(String host) {
        if (host == null) {
            return false;
        }
        // A manual or backup host may carry a port or a path ("localhost:8080", "backup8080.x/").
        String current = base.split("[:/]")[0];
        if (host.equals(current) || host.endsWith("." + current)) {
            return true;
        }
        for (String domain : OWN_PAGE_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** The web host of the current environment (test, local or manual hosts differ from DEFAULT). */
    public static String getBase() {
        return base;
    }

    /** The domain of the current environment without "www." (BiciHttpClient.DOMAIN_BASE_PURE). */
    public static String getBasePure() {
        return basePure;
    }

    /** Called by the HTTP client when it sets its DOMAIN_BASE; null or empty restores DEFAULT. */
    public static void setBase(String host) {
        base = host == null || host.isEmpty() ? DEFAULT : host;
    }

    /**
     * Called by the HTTP client when it sets DOMAIN_BASE and DOMAIN_BASE_PURE; null or empty
     * values restore the defaults.
     */
    public static void setBase(String host, String pure) {
        setBase(host);
        basePure = pure == null || pure.isEmpty() ? PURE_DEFAULT : pure;
    }
}
