/*
 * Exercises DatabaseHelper against the bundled asset database and the "RGTSPreference" file where
 * it records "db_version". Constructing the helper copies rgts.db on first start and stores
 * version 9. If a lower version is found, the signal tables are reloaded from CSVs, but only while
 * the NSE_CASH_Signal table still has rows. The other tests cover notification de-duplication and
 * date grouping, the cash script master and its selected list, the futures watch list keyed by
 * token, name and exchange, and per-symbol signal counts. Each test starts from a fresh
 * application, so the database and preferences never carry over between tests.
 */
package in.garvirix.stockmarketchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import in.garvirix.stockmarketchart.Models.AllScripts;
import in.garvirix.stockmarketchart.Models.NSECashAllScriptsModel;
import in.garvirix.stockmarketchart.Models.NSEFOLiveMarketModel;
import in.garvirix.stockmarketchart.Models.NotificationsModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads pass a default of 1, so a version that was never written shows up as 1 rather than as
     * 9.
     */
    private final SharedPreferences pref = context.getSharedPreferences("RGTSPreference", Context.MODE_PRIVATE);

    @Test
    public void firstStartCopiesTheAssetDatabaseAndUpgradesIt() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(context.getDatabasePath("rgts.db").exists());
        assertEquals(9, pref.getInt("db_version", 1));
        // The asset copy holds 4 NSE_Signal rows with NIFTY first; the CSV reload is expected to
        // change this.
        assertEquals(4, db.getAllSymbols("NSE_Signal").size());
        assertEquals("NIFTY", db.getAllSymbols("NSE_Signal").get(0).getSymbol());
        // onUpgrade created the script tables
        assertTrue(db.getNSEBSESelectedScript().isEmpty());
        assertTrue(db.getSelectedNSEFOMCXScript("NSEFO").isEmpty());
    }

    @Test
    public void anOlderStoredVersionReloadsTheSignalTablesFromTheCsvs() {
        // The first construction leaves version 9. Writing 8 makes the second construction take
        // the reload path, and NSE_Signal goes from 4 to 5 rows with AXISBANK at index 4.
        new DatabaseHelper(context);
        pref.edit().putInt("db_version", 8).apply();
        DatabaseHelper db = new DatabaseHelper(context);
        assertEquals(9, pref.getInt("db_version", 1));
        assertEquals(5, db.getAllSymbols("NSE_Signal").size());
        assertEquals("AXISBANK", db.getAllSymbols("NSE_Signal").get(4).getSymbol());
        assertEquals(5, db.getAllSymbols("NSE_CASH_Signal").size());
        assertEquals(4, db.getAllSymbols("MCX_Signal").size());
        assertEquals(3, db.getAllSymbols("MCX_EOD_Signal").size());
        assertEquals(4, db.getAllSymbols("NSE_EOD_Signal").size());
        assertEquals(3, db.getAllSymbols("NSE_FUTURE_EOD_Signal").size());
    }

    @Test
    public void anEmptyCashTableLeavesTheOtherTablesAndTheVersionAlone() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.deleteAllRecord("NSE_CASH_Signal"));
        // deleteAllRecord returns true only when it removed rows, so the second call on the now
        // empty table returns false.
        assertFalse(db.deleteAllRecord("NSE_CASH_Signal"));
        pref.edit().putInt("db_version", 8).apply();
        db = new DatabaseHelper(context);
        // With the cash table empty, the version stays 8 and NSE_Signal keeps its 4 asset rows, so
        // no table was reloaded.
        assertEquals(8, pref.getInt("db_version", 1));
        assertEquals(4, db.getAllSymbols("NSE_Signal").size());
        assertTrue(db.getAllSymbols("NSE_CASH_Signal").isEmpty());
    }

    @Test
    public void notificationsAreStoredOnceAndListedNewestFirstUnderDateHeaders() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.addNewNotification("Market opens late", "16 Dec 2026"));
        // A duplicate means the same message on the same date. The same text on another date is
        // accepted.
        assertFalse(db.addNewNotification("Market opens late", "16 Dec 2026"));
        assertTrue(db.addNewNotification("Market opens late", "17 Dec 2026"));
        assertTrue(db.addNewNotification("New signals added", "17 Dec 2026"));

        ArrayList<NotificationsModel> list = db.getNotifications();
        // Three messages over two dates give five rows: header 17 Dec, "New signals added",
        // "Market opens late", header 16 Dec, then "Market opens late".
        assertEquals(5, list.size());
        assertTrue(list.get(0).isDate());
        assertEquals("17 Dec 2026", list.get(0).getDate());
        assertEquals("New signals added", list.get(1).getMessage());
        assertFalse(list.get(1).isDate());
        assertEquals("Market opens late", list.get(2).getMessage());
        assertTrue(list.get(3).isDate());
        assertEquals("16 Dec 2026", list.get(3).getDate());
        assertFalse(list.get(4).isDate());
    }

    @Test
    public void cashScriptMasterAndSelection() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.insertNewNSEBSEScript("NSE", "2885", "RELIANCE", "1", "100", "EQ", "XX", "0", "0"));
        // A repeated insert still returns true, yet the NSE list below holds one row. The BSE row
        // with the same name stays apart because lists are filtered by exchange.
        assertTrue(db.insertNewNSEBSEScript("NSE", "2885", "RELIANCE", "1", "100", "EQ", "XX", "0", "0"));
        assertTrue(db.insertNewNSEBSEScript("BSE", "500325", "RELIANCE", "1", "100", "A", "XX", "0", "0"));
        ArrayList<NSECashAllScriptsModel> nse = db.getAllNSEBSEScriptList("NSE");
        assertEquals(1, nse.size());
        // The master list reports selection as the string "No", while AllScripts reports it as a
        // boolean.
        assertEquals("No", nse.get(0).getIsSelected());
        ArrayList<AllScripts> all = db.getAllNSEBSEScript("BSE");
        assertEquals(1, all.size());
        assertFalse(all.get(0).isSelected());

        db.insertNSEBSEScriptSelected("NSE", "2885", "RELIANCE", "1", "100", "EQ", "XX", "0", "0");
        // Selecting the same token twice still leaves one selected row.
        db.insertNSEBSEScriptSelected("NSE", "2885", "RELIANCE", "1", "100", "EQ", "XX", "0", "0");
        assertEquals(1, db.getNSEBSESelectedScript().size());
        assertEquals("2885", db.getNSEBSESelectedScript().get(0).getToken());
        assertTrue(db.deleteSelectedNSEBSEScript("2885"));
        assertFalse(db.deleteSelectedNSEBSEScript("2885"));
        assertTrue(db.getNSEBSESelectedScript().isEmpty());
    }

    @Test
    public void futuresWatchListRefusesARepeatedTokenAndKeepsItsOrder() {
        DatabaseHelper db = new DatabaseHelper(context);
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35001", "NIFTY", "FUTIDX", "NULL", "NULL", "100");
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35011", "RELIANCE", "FUTSTK", "NULL", "NULL", "100");
        // The repeated 35011 row is refused, so NSEFO holds 2 scripts; the MCX row is counted
        // separately.
        db.insertNewNSEFOMCXScript("NSEFO", "28/01/2027", "35011", "RELIANCE", "FUTSTK", "NULL", "NULL", "100");
        db.insertNewNSEFOMCXScript("MCX", "05/02/2027", "53001", "GOLD", "FUTCOM", "NULL", "NULL", "100");
        assertEquals(2, db.getSelectedNSEFOMCXScript("NSEFO").size());

        assertTrue(db.updateScriptPosition("35011", "RELIANCE", "NSEFO", 5));
        // The update matches on token, name and exchange. 35011 under MCX matches nothing, so it
        // returns false.
        assertFalse(db.updateScriptPosition("35011", "RELIANCE", "MCX", 7));
        ArrayList<NSEFOLiveMarketModel> list = db.getSelectedNSEFOMCXScript("NSEFO");
        // After its position is set to 5, RELIANCE comes before NIFTY even though NIFTY was
        // inserted first.
        assertEquals("RELIANCE", list.get(0).getName());
        assertEquals(5, list.get(0).getPosition());
        assertEquals("NIFTY", list.get(1).getName());

        db.deleteNSEFOSelectedScripts("35011", "RELIANCE", "NSEFO");
        assertEquals(1, db.getSelectedNSEFOMCXScript("NSEFO").size());
        // The delete is scoped to NSEFO, so the MCX script is untouched.
        assertEquals(1, db.getSelectedNSEFOMCXScript("MCX").size());
    }

    @Test
    public void signalCountsRankTheSymbols() {
        DatabaseHelper db = new DatabaseHelper(context);
        // A symbol with no count and a symbol missing from the table both read as 0.
        assertEquals(0, db.getSignalCount("TCS", "NSE_Signal"));
        assertEquals(0, db.getSignalCount("UNKNOWN", "NSE_Signal"));
        assertTrue(db.updateCountInSignal("NSE_Signal", "TCS", 3));
        assertTrue(db.updateCountInSignal("NSE_Signal", "RELIANCE", 1));
        assertFalse(db.updateCountInSignal("NSE_Signal", "UNKNOWN", 2));
        assertEquals(3, db.getSignalCount("TCS", "NSE_Signal"));
        // Ranked by count, TCS (3) comes before RELIANCE (1).
        ArrayList<String> top = db.getAllTopSymbols("NSE_Signal");
        assertEquals("TCS", top.get(0));
        assertEquals("RELIANCE", top.get(1));
    }
}
