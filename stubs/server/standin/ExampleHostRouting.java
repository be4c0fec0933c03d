// Part of the test and start harness, not of the app: sends the app's requests to the example
// hosts that stand for the product's own servers (*.example, over http or https) to the
// stand-in server on this machine. Other hosts keep the JDK's own handlers.
package standin;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class ExampleHostRouting {

    public static synchronized void install(final int port) throws IOException {
        // The factory can be set once per JVM, and each Robolectric sandbox loads this class anew.
        if (System.getProperty("standin.routing") != null) {
            return;
        }
        // URLs made before the factory is set keep the JDK's handlers; new URLs made relative to
        // them reuse those handlers.
        final URL http = new URL("http://localhost/");
        final URL https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            final URL plain = protocol.equals("http") ? http : https;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return target(u).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    return target(u).openConnection(proxy);
                }

                private URL target(URL u) throws IOException {
                    if (u.getHost().endsWith(".example")) {
                        return new URL(http, "http://127.0.0.1:" + port + u.getFile());
                    }
                    return new URL(plain, u.toString());
                }
            };
        });
        System.setProperty("standin.routing", String.valueOf(port));
    }
}
