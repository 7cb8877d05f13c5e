package testsupport;

import com.norvilor.UrlConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import server.SdkServer;

/**
 * Threads that init starts may read the channel's placeholder hosts (*.example) before the test
 * points the SDK at the stand-in server. This routes such requests to the stand-in as an HTTP
 * proxy, so they stay on loopback (no DNS look-up) and still reach the path they ask for.
 */
public final class PlaceholderHosts {
    private PlaceholderHosts() {
    }

    /** Call before init: the server's address is read from the hosts pointSdkAtServer sets. */
    public static void routeTo(SdkServer server) {
        server.pointSdkAtServer();
        final int port = URI.create(UrlConfig.getInstance().getURL_REQ_ADCONFIG()).getPort();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host != null && host.endsWith(".example")) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
