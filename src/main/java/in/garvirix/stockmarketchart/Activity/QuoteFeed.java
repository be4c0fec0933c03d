package in.garvirix.stockmarketchart.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Reads one quote for the live watch screens from the feeds that the depth screens poll, in their
 * layout: a header line, then rows whose columns 1, 4 and 5 are the last, bid and ask prices
 * scaled by the multiplier.
 */
class QuoteFeed {

    static final int LTP = 0, BID = 1, ASK = 2;

    /**
     * The last row's prices divided by the multiplier, or null when the request or the row fails.
     */
    static double[] getQuote(String quoteUrl, String multiplier) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(quoteUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            double[] quote = null;
            double multiplierTemp = Double.parseDouble(multiplier);
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                List<String> values = Arrays.asList(line.split("\\s*,\\s*"));
                quote = new double[]{Double.parseDouble(values.get(1)) / multiplierTemp,
                        Double.parseDouble(values.get(4)) / multiplierTemp,
                        Double.parseDouble(values.get(5)) / multiplierTemp};
            }
            reader.close();
            return quote;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
