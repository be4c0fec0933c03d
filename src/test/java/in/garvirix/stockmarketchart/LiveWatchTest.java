/*
 * Drives the live market-watch screens under Robolectric for the futures, MCX and cash lists. Each
 * test opens a watch activity and adds, removes or reorders scripts through menu items, pickers
 * and the drag list, then reads the row views for symbol, prices and price-cell colour. Rows live
 * in DatabaseHelper, so several tests seed the database first and later open a second activity to
 * prove a change was stored. New quotes are observed by moving the main looper's clock forward and
 * waiting for the last-price text to change. A tap on a row is checked through the depth intent it
 * starts.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.chooseScript;
import static in.garvirix.stockmarketchart.TestUtil.pick;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;

import in.garvirix.stockmarketchart.Activity.FONSEScriptDepthActivity;
import in.garvirix.stockmarketchart.Activity.NSEBSEScriptDepthActivity;
import in.garvirix.stockmarketchart.Activity.NSECashLiveActivity;
import in.garvirix.stockmarketchart.Activity.NSEFOMarketWatchActivity;
import in.garvirix.stockmarketchart.Activity.NSENewScriptActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {

    /**
     * Runs before every test with the application context, before any activity in the test is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
    }

    /**
     * The futures watch is the NSEFO variant of the same activity that the MCX test opens with
     * "MCX".
     */
    private static NSEFOMarketWatchActivity openFuturesWatch() {
        return openWatch("NSEFO");
    }

    /**
     * Builds the watch through create, start and resume with the exchange in the EXCHANGE extra.
     * It returns only once the class's static secret field holds the expected string, because the
     * add and depth intents checked later carry that value as their SECRET extra.
     */
    private static NSEFOMarketWatchActivity openWatch(String exchange) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NSEFOMarketWatchActivity.class);
        intent.putExtra("EXCHANGE", exchange);
        NSEFOMarketWatchActivity activity = Robolectric.buildActivity(NSEFOMarketWatchActivity.class, intent).setup().get();
        until(() -> "feed-secret-4711".equals(NSEFOMarketWatchActivity.secret));
        return activity;
    }

    /**
     * The watch list is a DragListView; the helpers below index into its inner RecyclerView, which
     * holds one child view per laid-out row.
     */
    private static RecyclerView rows(Activity activity) {
        return ((DragListView) activity.findViewById(R.id.activity_live_watch_drag_list_view)).getRecyclerView();
    }

    /**
     * row is a child index among laid-out views, not an adapter position. It matches list order
     * only after a layout pass, which is why tapTop looks rows up by adapter position instead.
     */
    private static TextView cell(Activity activity, int row, int id) {
        return rows(activity).getChildAt(row).findViewById(id);
    }

    private static String text(Activity activity, int row, int id) {
        return cell(activity, row, id).getText().toString();
    }

    /**
     * Casts the cell background to ColorDrawable, so a cell with any other kind of background
     * throws ClassCastException. The result is compared with the buy_green and sell_red resource
     * colours.
     */
    private static int background(Activity activity, int row, int id) {
        return ((ColorDrawable) cell(activity, row, id).getBackground()).getColor();
    }

    /** Taps the row that a drag has just moved to the top, and gives the screen that it starts. */
    private static Intent tapTop(Activity activity) {
        // Moving the main looper 20 ms forward lets posted work after a moved item run, so a view
        // holder is bound for adapter position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Looks the row up by adapter position, because right after changeItemPosition the child
        // at index 0 can still be the old row's view.
        rows(activity).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.custom_item_nsefo_market_watch_lly_main).performClick();
        // Returns the intent the tap started, or null if it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the next poll run and waits until the row's last price changes. */
    private static void poll(Activity activity, int row, long millis) {
        // Keeps the current price text so the wait below can tell a new quote from the old one.
        // The next quote must differ from it, since an unchanged price keeps the condition false.
        String before = text(activity, row, R.id.custom_item_nsefo_market_watch_tv_ltp);
        // Moves the main looper's clock forward by millis so that delayed posts falling due in
        // that window run, including the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        until(() -> !text(activity, row, R.id.custom_item_nsefo_market_watch_tv_ltp).equals(before));
    }

    /**
     * Adding through the menu starts the add screen for a result. The test stores the row the add
     * screen would store, answers RESULT_OK, and then checks the row, three quotes with their
     * colours, and the depth intent.
     */
    @Test
    public void futuresWatchAddsAScriptShowsItsQuotesAndOpensItsDepth() {
        NSEFOMarketWatchActivity activity = openFuturesWatch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_watch_add));
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NSENewScriptActivity.class.getName(), add.intent.getComponent().getClassName());
        // The add screen gets the secret the watch waited for at start and the exchange the watch
        // was opened with.
        assertEquals("feed-secret-4711", add.intent.getStringExtra("SECRET"));
        assertEquals("NSEFO", add.intent.getStringExtra("EXCHANGE"));

        // what NSENewScriptActivity does before it answers RESULT_OK
        new DatabaseHelper(activity).insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35001", "NIFTY", "FUTIDX", "NULL", "NULL", "100");
        // The new row only appears after this result is delivered, which the following wait checks
        // with a child count of 1.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        until(() -> rows(activity).getChildCount() == 1);
        assertEquals("NIFTY", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));

        // The first poll comes after 600 ms and each later one after 1200 ms. The last price goes
        // 24150.5, then 24162.0, then 24141.25.
        poll(activity, 0, 600);
        assertEquals("24150.5", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        assertEquals("24150.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_bid));
        assertEquals("24151.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ask));
        int green = activity.getResources().getColor(R.color.buy_green);
        int red = activity.getResources().getColor(R.color.sell_red);
        assertEquals(green, background(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        poll(activity, 0, 1200);
        assertEquals("24162.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        // The rise from 24150.5 to 24162.0 keeps the last-price cell buy_green.
        assertEquals(green, background(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        poll(activity, 0, 1200);
        assertEquals("24141.25", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        // The fall from 24162.0 to 24141.25, a drop of 20.75, turns the same cell sell_red, so the
        // colour follows the move from the previous price.
        assertEquals(red, background(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));

        // Tapping the row's main layout opens the futures depth screen. Its MULTIPLIER extra is
        // "100", the last argument given to insertNewNSEFOMCXScript above.
        rows(activity).getChildAt(0).findViewById(R.id.custom_item_nsefo_market_watch_lly_main).performClick();
        Intent depth = shadowOf(activity).getNextStartedActivity();
        assertEquals(FONSEScriptDepthActivity.class.getName(), depth.getComponent().getClassName());
        assertEquals("35001", depth.getStringExtra("IDENTIFIER"));
        assertEquals("NSEFO", depth.getStringExtra("EXCHANGE"));
        assertEquals("feed-secret-4711", depth.getStringExtra("SECRET"));
        assertEquals("100", depth.getStringExtra("MULTIPLIER"));
    }

    /**
     * The MCX path uses the real add screen: the segment button, "Future Stock", the symbol and
     * the expiry pickers, then the add button. Its result code and intent are then handed back to
     * the watch.
     */
    @Test
    public void mcxWatchAddsAFutureThroughItsAddScreenAndShowsItsQuotes() {
        NSEFOMarketWatchActivity activity = openWatch("MCX");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_watch_add));
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // The add screen is built from the exact intent the watch started, so it receives the
        // "MCX" exchange and the watch's secret.
        NSENewScriptActivity addScreen = Robolectric.buildActivity(NSENewScriptActivity.class, add.intent).setup().get();
        addScreen.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_segment).performClick();
        pick("Future Stock");
        chooseScript("GOLD");
        pick("05/02/2027");
        addScreen.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_add).performClick();
        shadowOf(activity).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());

        until(() -> rows(activity).getChildCount() == 1);
        assertEquals("GOLD", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));
        poll(activity, 0, 600);
        assertEquals("76150.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        assertEquals("76145.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_bid));
        rows(activity).getChildAt(0).findViewById(R.id.custom_item_nsefo_market_watch_lly_main).performClick();
        Intent depth = shadowOf(activity).getNextStartedActivity();
        assertEquals(FONSEScriptDepthActivity.class.getName(), depth.getComponent().getClassName());
        // The identifier 53001 comes from the add screen's own lookup of GOLD for that expiry; the
        // test never supplies it.
        assertEquals("53001", depth.getStringExtra("IDENTIFIER"));
        assertEquals("MCX", depth.getStringExtra("EXCHANGE"));
    }

    /**
     * Seeds two futures, removes one by its picker label, and checks the result both on the open
     * watch and on a new one.
     */
    @Test
    public void futuresWatchRemovesThePickedScript() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35011", "RELIANCE", "FUTSTK", "NULL", "NULL", "100");
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35012", "TCS", "FUTSTK", "NULL", "NULL", "100");
        NSEFOMarketWatchActivity activity = openFuturesWatch();
        until(() -> rows(activity).getChildCount() == 2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_watch_remove));
        // Remove-picker labels for futures are the symbol, a space and the expiry.
        pick("RELIANCE 28/01/2027");
        until(() -> rows(activity).getChildCount() == 1);
        assertEquals("TCS", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));

        // A second activity reads the list from the database again, so a removal kept only in the
        // first activity's adapter would fail here.
        NSEFOMarketWatchActivity reopened = openFuturesWatch();
        until(() -> rows(reopened).getChildCount() == 1);
        assertEquals("TCS", text(reopened, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));
    }

    /**
     * The cash watch takes no exchange extra and lists NSE and BSE scripts together. Its remove
     * labels are the symbol, a space and the exchange.
     */
    @Test
    public void cashWatchRemovesThePickedScript() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNSEBSEScriptSelected("NSE", "2885", "RELIANCE", "1", "100", "EQ", "XX", "0", "0");
        db.insertNSEBSEScriptSelected("BSE", "500209", "INFY", "1", "100", "A", "XX", "0", "0");
        NSECashLiveActivity activity = Robolectric.buildActivity(NSECashLiveActivity.class).setup().get();
        until(() -> rows(activity).getChildCount() == 2);
        ((DragListView) activity.findViewById(R.id.activity_live_watch_drag_list_view)).getAdapter().changeItemPosition(1, 0);
        // changeItemPosition moves INFY to adapter position 0 without any drag-end callback.
        // Tapping the top row still opens INFY's depth with identifier 500209, so a tap follows
        // the adapter's current order.
        assertEquals("500209", tapTop(activity).getStringExtra("IDENTIFIER"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_watch_remove));
        // After the move, RELIANCE sits at position 1. A removal by its old position 0 would have
        // taken INFY instead, so the check below proves the picked script itself is removed.
        pick("RELIANCE NSE");
        until(() -> rows(activity).getChildCount() == 1);
        assertEquals("INFY", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));

        NSECashLiveActivity reopened = Robolectric.buildActivity(NSECashLiveActivity.class).setup().get();
        until(() -> rows(reopened).getChildCount() == 1);
        assertEquals("INFY", text(reopened, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));
    }

    /**
     * Unlike the cash test, this test also fires the drag-end callback, and the new order must
     * survive a reopened activity.
     */
    @Test
    public void aDraggedOrderSurvivesReopening() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35011", "RELIANCE", "FUTSTK", "NULL", "NULL", "100");
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35012", "TCS", "FUTSTK", "NULL", "NULL", "100");
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "45003", "NIFTY", "OPTIDX", "24500", "CE", "100");
        NSEFOMarketWatchActivity activity = openFuturesWatch();
        until(() -> rows(activity).getChildCount() == 3);
        String last = text(activity, 2, R.id.custom_item_nsefo_market_watch_tv_symbol);

        // a finished drag of the last row to the top
        DragListView dragListView = activity.findViewById(R.id.activity_live_watch_drag_list_view);
        // changeItemPosition only moves the item inside the adapter. DragListView calls its
        // listener when a touch drag ends, and the test has no touch drag, so it fetches the
        // private mDragListListener field and calls onItemDragEnded(2, 0) itself.
        dragListView.getAdapter().changeItemPosition(2, 0);
        DragListView.DragListListener listener = ReflectionHelpers.getField(dragListView, "mDragListListener");
        listener.onItemDragEnded(2, 0);
        // The top row now opens the NIFTY option stored with identifier 45003.
        assertEquals("45003", tapTop(activity).getStringExtra("IDENTIFIER"));

        NSEFOMarketWatchActivity reopened = openFuturesWatch();
        until(() -> rows(reopened).getChildCount() == 3);
        // The reopened watch shows the formerly last symbol at the top, so the dragged order was
        // written out.
        assertEquals(last, text(reopened, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));
    }

    /**
     * Adds a cash script through two pickers, first the exchange and then the symbol, and then
     * checks its quotes and its depth intent.
     */
    @Test
    public void cashWatchAddsAScriptFromTheScriptMasterAndShowsItsQuotes() {
        NSECashLiveActivity activity = Robolectric.buildActivity(NSECashLiveActivity.class).setup().get();
        // The cash watch keeps its own static secret, which its depth intent must later carry.
        until(() -> "feed-secret-4711".equals(NSECashLiveActivity.secret));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_watch_add));
        pick("NSE");
        pick("TCS");
        until(() -> rows(activity).getChildCount() == 1);
        assertEquals("TCS", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_symbol));
        assertEquals(3, new DatabaseHelper(activity).getAllNSEBSEScriptList("NSE").size());

        poll(activity, 0, 600);
        assertEquals("3918.5", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        // The move from 3918.5 to 3911.0 is a fall of 7.5, so the last-price cell turns sell_red.
        poll(activity, 0, 1200);
        assertEquals("3911.0", text(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));
        assertEquals(activity.getResources().getColor(R.color.sell_red),
                background(activity, 0, R.id.custom_item_nsefo_market_watch_tv_ltp));

        View row = rows(activity).getChildAt(0).findViewById(R.id.custom_item_nsefo_market_watch_lly_main);
        row.performClick();
        Intent depth = shadowOf(activity).getNextStartedActivity();
        // Cash rows open NSEBSEScriptDepthActivity rather than the futures depth screen. The
        // identifier 11536 is the one the add flow stored for TCS on NSE.
        assertEquals(NSEBSEScriptDepthActivity.class.getName(), depth.getComponent().getClassName());
        assertEquals("11536", depth.getStringExtra("IDENTIFIER"));
        assertEquals("NSE", depth.getStringExtra("EXCHANGE"));
        assertEquals("feed-secret-4711", depth.getStringExtra("SECRET"));
    }
}
