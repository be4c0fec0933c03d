// Stand-in for the product's own servers, which cannot be had: the quote feeds, the script master
// and option lists, the GetLastQuote service, the app API (key, news, cash script master), the
// learning RSS feeds and the OTP service. It serves what the data folder holds (stubs/data) and
// computes each answer from it. Run: java ... standin.StandInServer [dataDir] [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the data folder once, in the constructor, and answers HTTP requests from it: the
 * properties give the keys, script rows are kept in order, and tick rows are grouped by token.
 * start serves every route through handle on the given port and on both FEED_SERVICE_PORTS; handle
 * parses the query and body, and any RuntimeException from answer becomes a 400. answer sends the
 * getKey, news, OTP, GetLastQuote and RSS routes first; every other route needs the secret. Each
 * quote of a token takes its next tick from a shared counter and wraps round the list, and the OTP
 * map keeps the code, expiry and retry count for each mobile number; quotes and sentOtp read these
 * counters and codes for the tests.
 */
public class StandInServer {

    /** The ports of the GetLastQuote service for MCX and for the other exchanges. */
    public static final int[] FEED_SERVICE_PORTS = {30001, 30004};

    private final Properties keys = new Properties();
    private final List<String[]> scripts = new ArrayList<>();
    private final Map<String, List<String[]>> ticks = new HashMap<>();
    private final Map<String, AtomicInteger> nextTick = new ConcurrentHashMap<>();
    private final List<String[]> news = new ArrayList<>();
    private final List<String[]> articles = new ArrayList<>();
    private final Map<String, String[]> otps = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final List<HttpServer> servers = new ArrayList<>();

    public StandInServer(Path dataDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("standin.properties"))) {
            keys.load(reader);
        }
        scripts.addAll(rows(dataDir.resolve("scripts.csv"), ","));
        for (String[] tick : rows(dataDir.resolve("ticks.csv"), ",")) {
            ticks.computeIfAbsent(tick[0], k -> new ArrayList<>()).add(tick);
        }
        news.addAll(rows(dataDir.resolve("news.tsv"), "\t"));
        articles.addAll(rows(dataDir.resolve("articles.tsv"), "\t"));
    }

    /** The rows of a data file without its comment lines and its header line. */
    private static List<String[]> rows(Path file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<>();
        boolean header = true;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            if (header) {
                header = false;
                continue;
            }
            rows.add(line.split(separator, -1));
        }
        return rows;
    }

    public void start(int port) throws IOException {
        List<Integer> ports = new ArrayList<>();
        ports.add(port);
        for (int feedPort : FEED_SERVICE_PORTS) {
            ports.add(feedPort);
        }
        for (int p : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        String[] answer;
        try {
            answer = answer(path, q, body);
        } catch (RuntimeException e) {
            answer = new String[]{"400", "text/plain", "Bad request: " + e.getMessage()};
        }
        byte[] bytes = answer[2].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer[1] + "; charset=utf-8");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Status, content type and body of the answer to one request. */
    String[] answer(String path, Map<String, String> q, String body) {
        if (path.equals("/api/main.php")) {
            if (!body.replace(" ", "").contains("\"method_name\":\"getKey\"")) {
                return error("400", "unknown method");
            }
            return json("{\"secret\":\"" + keys.getProperty("secret") + "\"}");
        }
        if (path.equals("/api/json-feed.php")) {
            return json(newsJson());
        }
        if (path.equals("/api/sendotp.php") || path.equals("/api/verifyRequestOTP.php") || path.equals("/api/retryotp.php")) {
            return otp(path, q);
        }
        if (path.equals("/feedservice/GetLastQuote")) {
            if (!keys.getProperty("accessKey").equals(q.get("accessKey"))) {
                return error("401", "invalid access key");
            }
            return lastQuote(q.get("instrumentIdentifier"));
        }
        Matcher feed = new Matcher(path, "/category/", "/feed/");
        if (feed.matches) {
            return rss(feed.value);
        }
        if (!keys.getProperty("secret").equals(q.get("secret"))) {
            return error("401", "invalid secret");
        }
        if ((path.equals("/api/get.php") || path.equals("/get.php")) && "quote".equals(q.get("mode"))) {
            return quote(q.get("segment"), q.get("quote"));
        }
        if ((path.equals("/api/get.php") || path.equals("/get.php")) && "scripmaster".equals(q.get("mode"))) {
            return scriptMaster(q.get("segment"));
        }
        if (path.equals("/terminal/get.php")) {
            return options(q);
        }
        return error("404", "not found");
    }

    private static String[] json(String body) {
        return new String[]{"200", "application/json", body};
    }

    private static String[] error(String status, String message) {
        return new String[]{status, "text/plain", message};
    }

    private String[] script(String segment, String token) {
        for (String[] s : scripts) {
            if (s[0].equalsIgnoreCase(segment) && s[2].equals(token)) {
                return s;
            }
        }
        return null;
    }

    private String[] nextTick(String token) {
        List<String[]> list = ticks.get(token);
        if (list == null) {
            return null;
        }
        int i = nextTick.computeIfAbsent(token, k -> new AtomicInteger()).getAndIncrement();
        return list.get(i % list.size());
    }

    /** How many quotes of this token were asked for so far, for the tests. */
    public int quotes(String token) {
        AtomicInteger asked = nextTick.get(token);
        return asked == null ? 0 : asked.get();
    }

    /** The quote feed's CSV: a header, then one row whose prices are scaled by the multiplier. */
    private String[] quote(String segment, String token) {
        String[] script = script(segment, token);
        String[] tick = script == null ? null : nextTick(token);
        if (tick == null) {
            return error("404", "unknown script");
        }
        double m = Double.parseDouble(script[7]);
        StringBuilder sb = new StringBuilder("token,ltp,ltq,bidqty,bid,ask,askqty,atp,open,high,low,close,volume,oi\n");
        sb.append(token).append(',').append(scaled(tick[1], m)).append(",1,").append(tick[2]).append(',')
                .append(scaled(tick[3], m)).append(',').append(scaled(tick[4], m)).append(',').append(tick[5]).append(',')
                .append(scaled(tick[1], m)).append(',').append(scaled(tick[6], m)).append(',').append(scaled(tick[7], m)).append(',')
                .append(scaled(tick[8], m)).append(',').append(scaled(tick[9], m)).append(',').append(tick[10]).append(',')
                .append(tick[11]).append('\n');
        return new String[]{"200", "text/csv", sb.toString()};
    }

    private static long scaled(String price, double multiplier) {
        return Math.round(Double.parseDouble(price) * multiplier);
    }

    /** The GetLastQuote JSON of an instrument, in rupees. */
    private String[] lastQuote(String token) {
        String[] tick = nextTick(token);
        if (tick == null) {
            return error("404", "unknown instrument");
        }
        // A field that the row leaves empty is 0 here, so the answer stays JSON.
        tick = Arrays.stream(tick).map(field -> field.isEmpty() ? "0" : field).toArray(String[]::new);
        int lot = 1;
        for (String[] s : scripts) {
            if (s[2].equals(token)) {
                lot = Integer.parseInt(s[5]);
            }
        }
        return json("{\"averageTradePrice\":" + tick[1] + ",\"buyPrice\":" + tick[3] + ",\"buyQty\":" + tick[2]
                + ",\"close\":" + tick[9] + ",\"high\":" + tick[7] + ",\"lastTradedPrice\":" + tick[1] + ",\"lastTradedQty\":1"
                + ",\"low\":" + tick[8] + ",\"open\":" + tick[6] + ",\"openInterest\":" + tick[11] + ",\"quotationLot\":" + lot
                + ",\"sellPrice\":" + tick[4] + ",\"sellQty\":" + tick[5] + ",\"totalQtyTraded\":" + tick[10] + "}");
    }

    /** The segment's script master: the header, its scripts, and a closing line with their count. */
    private String[] scriptMaster(String segment) {
        StringBuilder sb = new StringBuilder("segment,exchange,token,symbol,series,lotsize,ticksize,multiplier,name,insttype,opttype,strike,expiry\n");
        int count = 0;
        for (String[] s : scripts) {
            if (s[0].equalsIgnoreCase(segment)) {
                sb.append(String.join(",", s)).append('\n');
                count++;
            }
        }
        sb.append("END,").append(count).append('\n');
        return new String[]{"200", "text/csv", sb.toString()};
    }

    /** The option lists, filtered from the option rows of the F&O segment. */
    private String[] options(Map<String, String> q) {
        String source = q.get("source");
        Set<String> ids = new LinkedHashSet<>();
        StringBuilder sb = new StringBuilder("[");
        for (String[] s : scripts) {
            if (!s[0].equalsIgnoreCase(q.get("segment")) || !s[9].equalsIgnoreCase(q.get("instrtype"))) {
                continue;
            }
            if (!"Symbol".equals(source) && (!s[3].equalsIgnoreCase(q.get("symbol")) || !s[10].equalsIgnoreCase(q.get("opttype")))) {
                continue;
            }
            long strike = scaled(s[11], Double.parseDouble(s[7]));
            String expiry = s[12].substring(6, 8) + "/" + s[12].substring(4, 6) + "/" + s[12].substring(0, 4);
            if ("Symbol".equals(source) && ids.add(s[3])) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"").append(s[3]).append("\"}");
            } else if ("StrikePrice".equals(source) && ids.add(s[11])) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"").append(strike).append("\",\"desc\":\"").append(s[11]).append("\"}");
            } else if ("ExpiryDate".equals(source) && String.valueOf(strike).equals(q.get("strikeprice")) && ids.add(expiry)) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"").append(expiry).append("\"}");
            } else if ("Token".equals(source) && String.valueOf(strike).equals(q.get("strikeprice")) && expiry.equals(q.get("expirydate"))) {
                return json("{\"Token\":\"" + s[2] + "\",\"Multiplier\":\"" + s[7] + "\"}");
            }
        }
        if ("Token".equals(source)) {
            return error("404", "no such contract");
        }
        return json(sb.append("]").toString());
    }

    private String newsJson() {
        StringBuilder sb = new StringBuilder("{\"news\":[");
        for (int i = 0; i < news.size(); i++) {
            String[] n = news.get(i);
            sb.append(i > 0 ? "," : "").append("{\"date\":\"").append(Instant.parse(n[0]).getEpochSecond())
                    .append("\",\"feed\":\"").append(esc(n[1])).append("\",\"title\":\"").append(esc(n[2]))
                    .append("\",\"description\":\"").append(esc(n[3])).append("\",\"url\":\"").append(esc(n[4]))
                    .append("\",\"image\":\"").append(esc(n[5])).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String[] rss(String category) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(category)).append("</title>\n");
        int count = 0;
        for (String[] a : articles) {
            if (a[0].equals(category)) {
                sb.append("<item><title>").append(xml(a[1])).append("</title><description>").append(xml(a[2]))
                        .append("</description><link>").append(xml(a[3])).append("</link></item>\n");
                count++;
            }
        }
        if (count == 0) {
            return error("404", "no such feed");
        }
        return new String[]{"200", "application/rss+xml", sb.append("</channel></rss>\n").toString()};
    }

    /**
     * The OTP service: sendotp keeps the OTP it was given, or makes one of otp_length digits, for
     * the mobile number until otp_expiry minutes pass; verify checks it; retry sends it again.
     */
    private String[] otp(String path, Map<String, String> q) {
        if (!keys.getProperty("otpAuthKey").equals(q.get("authkey"))) {
            return json("{\"message\":\"Authentication failure\",\"type\":\"error\"}");
        }
        String mobile = q.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return json("{\"message\":\"Missing mobile\",\"type\":\"error\"}");
        }
        if (path.endsWith("sendotp.php")) {
            String otp = q.get("otp");
            if (otp == null) {
                int length = q.containsKey("otp_length") ? Integer.parseInt(q.get("otp_length")) : 4;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    sb.append(random.nextInt(10));
                }
                otp = sb.toString();
            }
            long minutes = q.containsKey("otp_expiry") ? Long.parseLong(q.get("otp_expiry")) : 1440;
            otps.put(mobile, new String[]{otp, String.valueOf(System.currentTimeMillis() + minutes * 60000), "1"});
            return json("{\"message\":\"" + Long.toHexString(random.nextLong()) + "\",\"type\":\"success\"}");
        }
        String[] sent = otps.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return json("{\"message\":\"No OTP request found or OTP expired\",\"type\":\"error\"}");
        }
        if (path.endsWith("retryotp.php")) {
            sent[2] = String.valueOf(Integer.parseInt(sent[2]) + 1);
            return json("{\"message\":\"retry count " + sent[2] + ("voice".equals(q.get("retrytype")) ? " by voice" : " by text")
                    + "\",\"type\":\"success\"}");
        }
        if (!sent[0].equals(q.get("otp"))) {
            return json("{\"message\":\"otp_not_verified\",\"type\":\"error\"}");
        }
        otps.remove(mobile);
        return json("{\"message\":\"number_verified_successfully\",\"type\":\"success\"}");
    }

    /** The OTP last sent to a mobile number, as the phone would show it. */
    public String sentOtp(String mobile) {
        String[] sent = otps.get(mobile);
        return sent == null ? null : sent[0];
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Matches a path of the form prefix + value + suffix. */
    private static class Matcher {
        boolean matches;
        String value;

        Matcher(String path, String prefix, String suffix) {
            matches = path.startsWith(prefix) && path.endsWith(suffix) && path.length() > prefix.length() + suffix.length();
            value = matches ? path.substring(prefix.length(), path.length() - suffix.length()) : null;
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new StandInServer(data).start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + port + " serving " + data);
    }
}
