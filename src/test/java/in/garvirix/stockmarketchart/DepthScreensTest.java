/*
 * Drives the three market-depth screens with a shared set of intent extras. StandIn serves a
 * series of quotes for each exchange and identifier. The screens issue their first request about
 * 600 ms after setup and then one every 1200 ms. The poll helper advances the main looper clock by
 * that amount and waits for the last price to change, because responses come back off the main
 * thread. pauseAndResumeKeepOnePoll counts requests on the server to show that a pause and resume
 * do not add a second poller. The last test swaps in its own HTTP server through the "FEED_HOST"
 * preference, and that server holds the first request open.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import in.garvirix.stockmarketchart.Activity.FONSEScriptDepthActivity;
import in.garvirix.stockmarketchart.Activity.NSEBSEScriptDepthActivity;
import in.garvirix.stockmarketchart.Activity.ScriptDepthActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DepthScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Only exchange and identifier vary between tests; they choose which quote series the screen
     * receives.
     */
    private static Intent depth(Class<? extends Activity> screen, String exchange, String identifier) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("EXCHANGE", exchange);
        intent.putExtra("SCRIPT_NAME", "SCRIPT");
        intent.putExtra("EXPIRY_DATE", "");
        intent.putExtra("IDENTIFIER", identifier);
        intent.putExtra("SECRET", "feed-secret-4711");
        intent.putExtra("ACCESS_KEY", "quote-access-key");
        intent.putExtra("MULTIPLIER", "100");
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** Lets the screen's next poll run and waits until the last price shows something new. */
    private static void poll(Activity activity, long millis) {
        // The price is captured before the clock moves so the wait ends only on a newly shown
        // quote. Consecutive quotes in a series must therefore differ in last price.
        String before = text(activity, R.id.activity_depth_tv_ltp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        until(() -> !text(activity, R.id.activity_depth_tv_ltp).equals(before));
    }

    /** A pause and a resume without a stop leave one quote request every 1200 ms. */
    private static void pauseAndResumeKeepOnePoll(ActivityController<?> controller, String token) throws Exception {
        // Counts requests, lets one 1200 ms interval pass and waits for the next request. The 300
        // ms sleep gives any extra request time to land, so two live pollers would show up as +2.
        controller.pause().resume();
        int before = StandIn.quotes(token);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        until(() -> StandIn.quotes(token) > before);
        Thread.sleep(300);
        assertEquals(before + 1, StandIn.quotes(token));
    }

    @Test
    public void futuresDepthShowsTheQuoteAndColoursTheChange() throws Exception {
        ActivityController<FONSEScriptDepthActivity> controller = Robolectric.buildActivity(FONSEScriptDepthActivity.class,
                depth(FONSEScriptDepthActivity.class, "NSEFO", "35002")).setup();
        Activity activity = controller.get();
        // Resource colours are read once so they can be compared with the change field's current
        // text colour.
        int green = activity.getResources().getColor(R.color.buy_green);
        int red = activity.getResources().getColor(R.color.sell_red);
        poll(activity, 600);
        assertEquals("24210.0", text(activity, R.id.activity_depth_tv_ltp));
        assertEquals("24209.0(25)", text(activity, R.id.activity_depth_tv_bid_price));
        // Both quotes are consistent with one reference of 24100: 24210 − 24100 = 110 and 110 /
        // 24100 ≈ 0.46%, while 24080 gives −20 and −0.08%. A positive change is shown green and a
        // negative one red.
        assertEquals("110 (0.46%)", text(activity, R.id.activity_depth_tv_change));
        assertEquals(green, color(activity, R.id.activity_depth_tv_change));
        poll(activity, 1200);
        assertEquals("24080.0", text(activity, R.id.activity_depth_tv_ltp));
        assertEquals("-20 (-0.08%)", text(activity, R.id.activity_depth_tv_change));
        assertEquals(red, color(activity, R.id.activity_depth_tv_change));
        pauseAndResumeKeepOnePoll(controller, "35002");
    }

    @Test
    public void futuresDepthShowsAVolumeBeyondIntAndSkipsAMissingField() {
        Activity activity = Robolectric.buildActivity(FONSEScriptDepthActivity.class,
                depth(FONSEScriptDepthActivity.class, "NSEFO", "45001")).setup().get();
        poll(activity, 600);
        // This screen prints a volume above Integer.MAX_VALUE (2147483647) as a double, giving
        // "2.3E9".
        assertEquals("2.3E9", text(activity, R.id.activity_depth_tv_volume));
        poll(activity, 1200);
        assertEquals("318.0", text(activity, R.id.activity_depth_tv_ltp));
        // The second quote is missing a field, yet the price and open interest still update.
        assertEquals("450000", text(activity, R.id.activity_depth_tv_open_interest));
    }

    @Test
    public void cashDepthShowsTheQuoteAndAFailedRequestKeepsTheLastValues() throws Exception {
        Activity activity = Robolectric.buildActivity(NSEBSEScriptDepthActivity.class,
                depth(NSEBSEScriptDepthActivity.class, "NSE", "1594")).setup().get();
        poll(activity, 600);
        assertEquals("1850.2", text(activity, R.id.activity_depth_tv_ltp));
        assertEquals("1840.0", text(activity, R.id.activity_depth_tv_open));
        // the next row has no open interest
        poll(activity, 1200);
        assertEquals("1851.0", text(activity, R.id.activity_depth_tv_ltp));

        Activity unknown = Robolectric.buildActivity(NSEBSEScriptDepthActivity.class,
                depth(NSEBSEScriptDepthActivity.class, "BSE", "999999")).setup().get();
        // The unknown identifier never changes the price, so poll cannot be used. The test
        // advances to the first request, waits 500 ms of real time for the failed response, then
        // runs whatever it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The price keeps the value shown on creation, "0.0".
        assertEquals("0.0", text(unknown, R.id.activity_depth_tv_ltp));
    }

    @Test
    public void lastQuoteDepthReadsTheFeedServiceOnThisMachine() throws Exception {
        ActivityController<ScriptDepthActivity> controller = Robolectric.buildActivity(ScriptDepthActivity.class,
                depth(ScriptDepthActivity.class, "MCX", "53002")).setup();
        Activity activity = controller.get();
        poll(activity, 600);
        assertEquals("6120.0", text(activity, R.id.activity_depth_tv_ltp));
        assertEquals("30 (0.49%)", text(activity, R.id.activity_depth_tv_change));
        assertEquals("30000", text(activity, R.id.activity_depth_tv_volume));
        assertEquals(activity.getResources().getColor(R.color.buy_green), color(activity, R.id.activity_depth_tv_change));
        pauseAndResumeKeepOnePoll(controller, "53002");
    }

    @Test
    public void lastQuoteDepthShowsAVolumeBeyondIntAndTheNextQuoteOfARowWithAnEmptyField() {
        Activity activity = Robolectric.buildActivity(ScriptDepthActivity.class,
                depth(ScriptDepthActivity.class, "NFO", "45001")).setup().get();
        poll(activity, 600);
        // Unlike the futures screen, this screen prints the same volume as a whole number.
        assertEquals("2300000000", text(activity, R.id.activity_depth_tv_volume));
        poll(activity, 1200);
        assertEquals("318.0", text(activity, R.id.activity_depth_tv_ltp));
    }

    @Test
    public void aStalledQuoteRequestGivesWayToTheNextPoll() throws Exception {
        // The latch holds the first request open until the finally block. The counter is atomic
        // because each request runs on its own server thread.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.2", 30001), 0);
        // A cached pool lets a later request be served while the first one is still blocked.
        feed.setExecutor(Executors.newCachedThreadPool());
        feed.createContext("/", exchange -> {
            if (requests.incrementAndGet() == 1) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = ("{\"averageTradePrice\":6130,\"buyPrice\":6129,\"buyQty\":10,\"close\":6090,\"high\":6150,"
                    + "\"lastTradedPrice\":6130,\"lastTradedQty\":1,\"low\":6080,\"open\":6100,\"openInterest\":45000,"
                    + "\"quotationLot\":100,\"sellPrice\":6131,\"sellQty\":10,\"totalQtyTraded\":30500}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feed.start();
        try {
            // The preference is written before the activity is built, so the screen sends its
            // requests to this server.
            RuntimeEnvironment.getApplication().getSharedPreferences("RGTSPreference", 0).edit()
                    .putString("FEED_HOST", "127.0.0.2").apply();
            Activity activity = Robolectric.buildActivity(ScriptDepthActivity.class,
                    depth(ScriptDepthActivity.class, "MCX", "53002")).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Waits until the first request is actually stalled. The price can then only come from
            // the next poll, answered while the first is still hanging.
            until(() -> requests.get() == 1);
            poll(activity, 1200);
            assertEquals("6130.0", text(activity, R.id.activity_depth_tv_ltp));
        } finally {
            // Releasing the latch lets the blocked handler finish, so stop(0) does not leave it
            // waiting.
            release.countDown();
            feed.stop(0);
        }
    }
}
