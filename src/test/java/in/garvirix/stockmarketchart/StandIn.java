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
    public static synchronized void start(Context context) throws Exception {
        if (System.getProperties().get("standin.server") == null) {
            StandInServer server = new StandInServer(Paths.get("stubs/data"));
            server.start(PORT);
            System.getProperties().put("standin.server", server);
        }
        ExampleHostRouting.install(PORT);
        context.getSharedPreferences("RGTSPreference", 0).edit().putString("FEED_HOST", "127.0.0.1").apply();
    }

    /** The OTP that the stand-in sent to this number, as the phone would show it. */
    public static String sentOtp(String mobile) throws Exception {
        // the server may come from another sandbox's class loader
        Object server = System.getProperties().get("standin.server");
        return (String) server.getClass().getMethod("sentOtp", String.class).invoke(server, mobile);
    }

    /** How many quotes of this token the stand-in answered. */
    public static int quotes(String token) throws Exception {
        Object server = System.getProperties().get("standin.server");
        return (Integer) server.getClass().getMethod("quotes", String.class).invoke(server, token);
    }

    private StandIn() {
    }
}
