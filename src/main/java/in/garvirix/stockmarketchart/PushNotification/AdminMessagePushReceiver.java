package in.garvirix.stockmarketchart.PushNotification;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import in.garvirix.stockmarketchart.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Admin messages arrive as Parse pushes: each one is stored with today's date and, while the
 * Settings switch "isAdminMessagesEnable" is on, shown as a notification.
 */
public class AdminMessagePushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        String message = "";
        try {
            message = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA)).optString("alert");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        if (message.isEmpty()) {
            return;
        }
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        new DatabaseHelper(context).addNewNotification(message, date);
        if (context.getSharedPreferences("RGTSPreference", Context.MODE_PRIVATE).getBoolean("isAdminMessagesEnable", true)) {
            new NotificationUtils(context).showNotificationMessage("Admin Message", message, intent);
        }
    }
}
