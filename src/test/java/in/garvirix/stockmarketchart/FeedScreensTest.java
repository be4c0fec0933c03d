/*
 * Tests the knowledge menu and the three feed list screens against feeds served by StandIn. The
 * feed helper passes the URL, the display name and the "WHAT" video flag as extras. listOf waits
 * until the list's adapter has the expected count and at least one child is laid out, because the
 * assertions read and click child views. The menu test checks every button's launch intent, then
 * the offline case. The feed tests cover loading, pull-to-refresh, items with empty fields, and
 * what a tapped item opens: NewsFullActivity for articles, an ACTION_VIEW intent for videos.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.snackbarText;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.garvirix.stockmarketchart.Activity.ForexFeedListActivity;
import in.garvirix.stockmarketchart.Activity.KnowledgeFeedListActivity;
import in.garvirix.stockmarketchart.Activity.KnowledgePlusActivity;
import in.garvirix.stockmarketchart.Activity.NewsActivity;
import in.garvirix.stockmarketchart.Activity.NewsFullActivity;
import in.garvirix.stockmarketchart.Models.KnowledgePlusModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
    }

    private static Intent feed(Class<? extends Activity> screen, String url, String name, boolean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("URL", url);
        intent.putExtra("Name", name);
        intent.putExtra("WHAT", video);
        return intent;
    }

    private static ListView listOf(Activity activity, int count) {
        ListView list = activity.findViewById(R.id.activity_news_listview);
        // Waiting on the count alone is not enough: getChildAt and performClick need the rows to
        // be laid out as well.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void knowledgeMenuOpensEachFeedAndOfflineShowsTheSnackbar() {
        KnowledgePlusActivity activity = Robolectric.buildActivity(KnowledgePlusActivity.class).setup().get();
        // buttons and categories are parallel arrays, so index i pairs each button with its
        // category path.
        int[] buttons = {R.id.activity_knowledge_plus_btn_beginner, R.id.activity_knowledge_plus_btn_technical,
                R.id.activity_knowledge_plus_btn_fundamental, R.id.activity_knowledge_plus_btn_option,
                R.id.activity_knowledge_plus_btn_dow_theory, R.id.activity_knowledge_plus_btn_video_technical,
                R.id.activity_knowledge_plus_btn_video_rgts_tutorials};
        String[] categories = {"beginner", "technical-indicators", "fundamental-analysis", "option-trading",
                "dow-theory", "technical-course", "acmetutorials"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(KnowledgeFeedListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://acme.example/category/" + categories[i] + "/feed/", intent.getStringExtra("URL"));
            // Only the last two buttons, indexes 5 and 6, open video feeds.
            assertEquals(i >= 5, intent.getBooleanExtra("WHAT", false));
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The click then starts nothing and shows a
        // snackbar instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.activity_knowledge_plus_btn_option).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet connection", snackbarText(activity));
    }

    @Test
    public void knowledgeFeedListsItsItemsRefreshesAndOpensAnArticle() {
        KnowledgeFeedListActivity activity = Robolectric.buildActivity(KnowledgeFeedListActivity.class,
                feed(KnowledgeFeedListActivity.class, "http://acme.example/category/beginner/feed/", "Beginner", false)).setup().get();
        ListView list = listOf(activity, 2);
        assertEquals("What is a stock exchange?",
                ((TextView) list.getChildAt(0).findViewById(R.id.custom_item_knowledge_plus_tv_title)).getText().toString());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        assertFalse(swipe.isRefreshing());

        activity.onRefresh();
        // Refreshing turns on at once and goes off when the reload ends. The count stays 2, so a
        // reload replaces the items rather than appending them.
        assertTrue(swipe.isRefreshing());
        until(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("What is a stock exchange?", ((KnowledgePlusModel) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Reading a candlestick chart", ((KnowledgePlusModel) list.getAdapter().getItem(1)).getTitle());

        list.getChildAt(1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFullActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://acme.example/beginner/candlesticks/", article.getStringExtra("URL"));
    }

    @Test
    public void aVideoFeedOpensItsLinkInAViewer() {
        KnowledgeFeedListActivity activity = Robolectric.buildActivity(KnowledgeFeedListActivity.class,
                feed(KnowledgeFeedListActivity.class, "http://acme.example/category/technical-course/feed/", "Videos", true)).setup().get();
        ListView list = listOf(activity, 2);
        // The second video item has an empty description rather than a missing one.
        assertEquals("", ((KnowledgePlusModel) list.getAdapter().getItem(1)).getDescription());
        list.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // A video item opens its link with ACTION_VIEW as the intent data, not through
        // NewsFullActivity.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://acme.example/videos/support-resistance/", view.getDataString());
    }

    @Test
    public void forexFeedListsItsItems() {
        ForexFeedListActivity activity = Robolectric.buildActivity(ForexFeedListActivity.class,
                feed(ForexFeedListActivity.class, "http://acme.example/category/forex/feed/", "Forex News", false)).setup().get();
        ListView list = listOf(activity, 3);
        // The third forex item has an empty title and is still listed.
        assertEquals("", ((KnowledgePlusModel) list.getAdapter().getItem(2)).getTitle());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        activity.onRefresh();
        until(() -> !swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Euro slips after weak data",
                ((TextView) list.getChildAt(1).findViewById(R.id.custom_item_knowledge_plus_tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("http://acme.example/forex/rupee-gains/", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void newsListsTheArticlesWithTheirAgeAndOpensOne() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = listOf(activity, 3);
        assertEquals("Nifty opens higher on strong global cues",
                ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        // Only the suffix is checked because the number of days depends on the current date.
        // getView builds row 2 directly, whether or not it is laid out.
        String age = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txtDate)).getText().toString();
        assertTrue(age, age.endsWith(" days ago"));
        // The click goes to the card view inside the row, which is where this screen's click
        // target is.
        list.getChildAt(1).findViewById(R.id.card).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFullActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://acme.example/news/gold-steadies/", article.getStringExtra("URL"));
    }
}
