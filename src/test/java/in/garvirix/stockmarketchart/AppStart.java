/*
 * Starts StandIn, brings MainActivity through setup, and waits for Parse to report a signed-in
 * user that has an objectId. The output is a heading line, then one line per topic row (name and
 * programs count), then a single line listing the options menu titles.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app on its host and prints what its first screen shows (bash tools/start.sh). Not
 * part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both checks are needed because a current user can exist before it has an objectId, and
        // the print below reads that id.
        until(() -> ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null);
        System.out.println("== " + activity.getString(R.string.app_name) + " (signed in as "
                + ParseUser.getCurrentUser().getObjectId() + ")");
        ListView topics = activity.findViewById(R.id.activity_main_listview);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates every row fresh, so topics past the visible
            // area are printed too.
            android.view.View row = topics.getAdapter().getView(i, null, topics);
            System.out.println("  " + ((TextView) row.findViewById(R.id.custom_item_program_topic_tv_topic_name)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.custom_item_program_topic_tv_programs_count)).getText());
        }
        // A RoboMenu is passed straight to onCreateOptionsMenu, so the menu is inflated without an
        // action bar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.print("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            // The " |" separator goes before every title except the first.
            System.out.print((i > 0 ? " |" : "") + " " + menu.getItem(i).getTitle());
        }
        System.out.println();
    }
}
