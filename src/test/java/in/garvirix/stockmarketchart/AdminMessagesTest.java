/*
 * Checks what happens when a Parse push broadcast arrives. The message is written through
 * DatabaseHelper and, when the "isAdminMessagesEnable" preference is on, it is also posted as a
 * notification whose tap opens AdminMessagesActivity. The push helper sends the broadcast and
 * drains the main looper, so the receiver has finished before any assertion runs. Stored messages
 * are read back through getNotifications. That list mixes date header rows with message rows,
 * which is why one push gives two entries. The last test loads the activity over three stored
 * messages and reads the rendered rows in display order.
 */
package in.garvirix.stockmarketchart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParsePushBroadcastReceiver;

import in.garvirix.stockmarketchart.Activity.AdminMessagesActivity;
import in.garvirix.stockmarketchart.Models.NotificationsModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminMessagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Targets the app's own package and wraps the alert as the "alert" field of a JSON payload.
     * Idling the main looper runs the receiver synchronously.
     */
    private void push(String alert) {
        Intent push = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(context.getPackageName());
        push.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, "{\"alert\":\"" + alert + "\"}");
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsStoredAndNotifiedAndTheNotificationOpensTheMessages() {
        push("Markets closed on Friday");
        ArrayList<NotificationsModel> stored = new DatabaseHelper(context).getNotifications();
        // Two rows are one date header plus the message, so the message sits at index 1.
        assertEquals(2, stored.size());
        assertEquals("Markets closed on Friday", stored.get(1).getMessage());

        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Markets closed on Friday", notification.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; its shadow exposes the Intent it wraps, so the tap
        // target can be checked by component.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdminMessagesActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void withTheSwitchOffTheMessageIsOnlyStoredAndAnEmptyOneIsIgnored() {
        // The switch is written to the same preference file and key that the receiver consults. It
        // is set before the push so it takes effect for this message.
        context.getSharedPreferences("RGTSPreference", 0).edit().putBoolean("isAdminMessagesEnable", false).apply();
        push("Quiet message");
        // With the switch off the message is still stored (header plus row) but nothing is posted.
        assertEquals(2, new DatabaseHelper(context).getNotifications().size());
        assertEquals(0, shadowOf(notifications()).size());

        context.getSharedPreferences("RGTSPreference", 0).edit().putBoolean("isAdminMessagesEnable", true).apply();
        push("");
        // The count is still 2 from the quiet message, so the empty alert added no row even with
        // the switch back on.
        assertEquals(2, new DatabaseHelper(context).getNotifications().size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theMessagesScreenShowsTwoDaysUnderTwoHeaders() {
        DatabaseHelper db = new DatabaseHelper(context);
        // Three messages on two dates give five rows: two headers and three messages.
        db.addNewNotification("Holiday on Monday", "14 Dec 2026");
        db.addNewNotification("New charts added", "15 Dec 2026");
        db.addNewNotification("Premium offer ends", "15 Dec 2026");
        AdminMessagesActivity activity = Robolectric.buildActivity(AdminMessagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_list_listview);
        // Idling after setup lets the list lay out all five children, which getChildAt depends on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) {
            TextView date = list.getChildAt(i).findViewById(R.id.chat_item_tv_date);
            TextView message = list.getChildAt(i).findViewById(R.id.chat_item_tv_me_message);
            // A row counts as a header when it contains the date view. It is bracketed so headers
            // and messages can be told apart in the comparison.
            shown[i] = date != null ? "[" + date.getText() + "]" : message.getText().toString();
        }
        assertEquals("[15 Dec 2026]", shown[0]);
        // Within one date the later insert comes first: "Premium offer ends" was added after "New
        // charts added".
        assertEquals("Premium offer ends", shown[1]);
        assertEquals("New charts added", shown[2]);
        assertEquals("[14 Dec 2026]", shown[3]);
        assertEquals("Holiday on Monday", shown[4]);
    }
}
