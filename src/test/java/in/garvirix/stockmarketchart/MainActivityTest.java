package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseReset;
import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Activity.MainActivity;
import in.garvirix.stockmarketchart.Activity.PaymentActivity;
import in.garvirix.stockmarketchart.Activity.ProfileActivity;
import in.garvirix.stockmarketchart.Activity.RGTSSignalChartsActivity;
import in.garvirix.stockmarketchart.Activity.ShowSpreadsSheetsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        ParseReset.destroy();
    }

    @Test
    public void startSignsInAnonymouslySoTheProfileOpens() {
        assertNull(ParseUser.getCurrentUser());
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null);
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.activity_profile_tv_email);
        until(() -> email.getText().toString().equals("Not Submitted"));
    }

    @Test
    public void startShowsTheSignalTopics() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_main_listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getCount());
        TextView title = list.getChildAt(0).findViewById(R.id.custom_item_program_topic_tv_topic_name);
        assertEquals("NSE Future Live Signals", title.getText().toString());
    }

    @Test
    public void eodTopicOpensItsChartsAndLiveTopicWithoutPlanOffersTheUpgrade() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_main_listview);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(3).performClick();
        Intent charts = shadowOf(activity).getNextStartedActivity();
        assertEquals(RGTSSignalChartsActivity.class.getName(), charts.getComponent().getClassName());
        assertEquals("NSE_EOD_Signal", charts.getStringExtra("TableName"));

        list.getChildAt(0).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChartTapCountsTheVisitAndOpensTheChart() {
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), RGTSSignalChartsActivity.class);
        topic.putExtra("TopicName", "MCX EOD Signals");
        topic.putExtra("TableName", "MCX_EOD_Signal");
        RGTSSignalChartsActivity charts = Robolectric.buildActivity(RGTSSignalChartsActivity.class, topic).setup().get();
        ListView list = charts.findViewById(R.id.activity_list_listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(2, new DatabaseHelper(charts).getSignalCount("COPPER", "MCX_EOD_Signal"));

        Intent chart = shadowOf(charts).getNextStartedActivity();
        assertEquals("http://acme.example/charts/mcx_eod_signal/copper/", chart.getStringExtra("URL"));
        ShowSpreadsSheetsActivity sheet = Robolectric.buildActivity(ShowSpreadsSheetsActivity.class, chart).setup().get();
        WebView webView = sheet.findViewById(R.id.activity_web_webview);
        assertEquals("http://acme.example/charts/mcx_eod_signal/copper/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuOpensEveryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] items = {R.id.menu_main_pivot_point, R.id.menu_main_fibonacci, R.id.menu_main_gann,
                R.id.menu_main_pivot_levels, R.id.menu_main_knowledge, R.id.menu_main_news, R.id.menu_main_forex_news,
                R.id.menu_main_nsefo_watch, R.id.menu_main_mcx_watch, R.id.menu_main_cash_watch,
                R.id.menu_main_admin_messages, R.id.menu_main_settings, R.id.menu_main_profile,
                R.id.menu_main_payment, R.id.menu_main_inquiry};
        String[] screens = {"PivotPointCalcActivity", "FibonacciCalcActivity", "GannCalcActivity",
                "PivotAndTechnicalLevelsActivity", "KnowledgePlusActivity", "NewsActivity", "ForexFeedListActivity",
                "NSEFOMarketWatchActivity", "NSEFOMarketWatchActivity", "NSECashLiveActivity",
                "AdminMessagesActivity", "SettingsActivity", "ProfileActivity", "PaymentActivity", "InquiryActivity"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("in.garvirix.stockmarketchart.Activity." + screens[i], intent.getComponent().getClassName());
        }
    }
}
