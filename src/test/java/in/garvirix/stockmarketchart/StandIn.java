package in.garvirix.stockmarketchart;

import android.content.Context;

import java.nio.file.Paths;

import standin.ExampleHostRouting;
import standin.StandInServer;

/**
 * Starts the stand-in for the product's own servers once per JVM, routes the example hosts to it
 * and points the FEED_HOST setting at this machine.
 */
public final class StandIn {

    public static final int PORT = 8089;
    private static StandInServer server;

    public static synchronized StandInServer start(Context context) throws Exception {
        if (System.getProperties().get("standin.server") == null) {
            StandInServer s = new StandInServer(Paths.get("stubs/data"));
            s.start(PORT);
            System.getProperties().put("standin.server", s);
        }
        server = (StandInServer) System.getProperties().get("standin.server");
        ExampleHostRouting.install(PORT);
        context.getSharedPreferences("RGTSPreference", 0).edit().putString("FEED_HOST", "127.0.0.1").apply();
        return server;
    }

    private StandIn() {
    }
}
