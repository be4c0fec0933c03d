/*
 * Checks the add-script screen for NSE futures and options. The segment button opens a picker,
 * chooseScript sets the symbol, and further pickers set option type, strike and expiry. The add
 * button then stores the choice and finishes the screen with RESULT_OK. Each added row is found
 * again through DatabaseHelper by its identifier.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.chooseScript;
import static in.garvirix.stockmarketchart.TestUtil.pick;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import in.garvirix.stockmarketchart.Activity.NSENewScriptActivity;
import in.garvirix.stockmarketchart.Models.NSEFOLiveMarketModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NSENewScriptActivityTest {

    /**
     * Runs before every test with the application context, before the add screen is built.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the screen the way the futures watch does, with a SECRET and the NSEFO exchange.
     */
    private static NSENewScriptActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NSENewScriptActivity.class);
        intent.putExtra("SECRET", "feed-secret-4711");
        intent.putExtra("EXCHANGE", "NSEFO");
        return Robolectric.buildActivity(NSENewScriptActivity.class, intent).setup().get();
    }

    /**
     * Scans the stored NSEFO rows for the identifier. A missing row throws an AssertionError that
     * names the token.
     */
    private static NSEFOLiveMarketModel added(Activity activity, String token) {
        List<NSEFOLiveMarketModel> list = new DatabaseHelper(activity).getSelectedNSEFOMCXScript("NSEFO");
        for (NSEFOLiveMarketModel item : list) {
            if (item.getIdentifier().equals(token)) {
                return item;
            }
        }
        throw new AssertionError("not in the watch list: " + token);
    }

    @Test
    public void aFutureIsChosenAndAdded() {
        NSENewScriptActivity activity = open();
        activity.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_segment).performClick();
        pick("Future Stock");
        chooseScript("TCS");
        pick("28/01/2027");
        activity.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_add).performClick();

        // After a successful add the screen finishes itself. TCS with that expiry is stored under
        // identifier 35012 with multiplier 100.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        NSEFOLiveMarketModel item = added(activity, "35012");
        assertEquals("TCS", item.getName());
        assertEquals("28/01/2027", item.getExpiry());
        assertEquals("100", item.getMultiplier());
    }

    /**
     * Options need two more picks than futures, "Call" and a strike, before the expiry. The add
     * button is tapped only after the newest progress dialog has been hidden.
     */
    private static NSEFOLiveMarketModel addOption(String symbol, String strike, String token) {
        NSENewScriptActivity activity = open();
        activity.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_segment).performClick();
        pick("Option Stock");
        chooseScript(symbol);
        pick("Call");
        pick(strike);
        pick("28/01/2027");
        until(() -> !((android.app.ProgressDialog) findProgress()).isShowing());
        activity.findViewById(R.id.activity_add_new_nse_fo_scripts_btn_add).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return added(activity, token);
    }

    @Test
    public void anOptionIsChosenAndAdded() {
        // Picking "Call" stores option type CE and instrument type OPTSTK, along with the picked
        // strike.
        NSEFOLiveMarketModel item = addOption("RELIANCE", "1300", "45011");
        assertEquals("OPTSTK", item.getInstrumentType());
        assertEquals("CE", item.getOptionType());
        assertEquals("1300", item.getStrikePrice());
        // the symbol reaches the option lists whole
        assertEquals("M&M", addOption("M&M", "3000", "45021").getName());
    }

    /** The progress dialog of the screen opened last: an earlier screen's dialog is shown first. */
    private static Dialog findProgress() {
        // ShadowDialog keeps the dialogs of every screen built in the test. The loop keeps
        // overwriting progress, so it ends on the most recently shown ProgressDialog.
        Dialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog) {
                progress = dialog;
            }
        }
        if (progress == null) {
            throw new AssertionError("no progress dialog");
        }
        return progress;
    }
}
