package start;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.BiciHttpClient;

/** Points the app at a server on this machine through its own setting, the engineering mode's server address. */
public final class LocalServer {

    private LocalServer() {
    }

    /** Privacy agreed, the manual server address set to the server's port, the app's clients started on it. */
    public static void use(HttpServer server) {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
        App.getContext().onPrivacyPolicyResult(true);
        BiciHttpClient.initDomain();
    }

    /** A server on this machine, started, that answers every request Not Found. */
    public static HttpServer notFound() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
