/*
 * Helpers for Robolectric tests: waiting for work that finishes on the main looper, and reading or
 * tapping what a screen or dialog shows. until is the base for all waiting. It idles the main
 * looper, checks a condition, and sleeps 25 ms between rounds, for up to 20 seconds. await, pick
 * and chooseScript build on until, while snackbarText, title, firstOf and find read views at once.
 */
package in.garvirix.stockmarketchart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/**
 * Waiting for work that comes back through the main looper, and reading what a screen shows.
 */
public final class TestUtil {

    /**
     * Each round idles first so callbacks posted by background threads run before the check.
     * Exceptions from the condition, or an interrupted sleep, become an AssertionError at once,
     * and a timeout fails the test.
     */
    public static void until(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The sleep gives background threads time to finish; with the 20 s deadline this
                // allows at most 800 rounds.
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Polls instead of blocking on the task, because its continuation may need the main looper
     * that only until drives. A cancelled task also counts as completed and isn't faulted, so it
     * returns getResult.
     */
    public static <T> T await(bolts.Task<T> task) {
        until(task::isCompleted);
        // A faulted task fails the test with the task's error as the cause.
        if (task.isFaulted()) {
            throw new AssertionError(task.getError());
        }
        return task.getResult();
    }

    /**
     * The text of the snackbar on the screen, or null when none shows. Its OK is then tapped: a
     * snackbar that waits behind a showing one is held only weakly, so a GC could drop the next.
     */
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // find returns the last view with this id in the tree, not the first.
        View text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        if (text == null) {
            return null;
        }
        // Tapping the action dismisses this snackbar, so one waiting behind it can show while
        // still held.
        find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text view was found before the tap, so its text is still readable after the snackbar
        // closes.
        return ((TextView) text).getText().toString();
    }

    /** Taps the row with this text in the latest MaterialDialog list, once it shows. */
    public static void pick(String text) {
        // row is called again for the tap, so the row must still be present after the wait.
        until(() -> row(text) != null);
        row(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(String text) {
        // Any other latest dialog, or none, counts as no row yet.
        if (!(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog)) {
            return null;
        }
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!dialog.isShowing() || dialog.getRecyclerView() == null) {
            return null;
        }
        // Only rows currently laid out are children, so a row scrolled out of view is not found.
        for (int i = 0; i < dialog.getRecyclerView().getChildCount(); i++) {
            View child = dialog.getRecyclerView().getChildAt(i);
            // The first TextView in a row is taken as its title.
            TextView title = firstOf(child, TextView.class);
            if (title != null && title.getText().toString().equals(text)) {
                return child;
            }
        }
        return null;
    }

    /** Searches the script list dialog and taps the only row left. */
    public static void chooseScript(String symbol) {
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nse_fo_scripts_listview) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_nse_fo_scripts_edtext_search)).setText(symbol);
        ListView list = dialog.findViewById(R.id.dialog_nse_fo_scripts_listview);
        // Filtering may apply after setText returns, so poll until the search leaves exactly one
        // row.
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String title(androidx.appcompat.app.AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The first view of this class in the tree. */
    public static <T extends View> T firstOf(View view, Class<T> type) {
        // Depth-first and in child order: the view itself is tested before its children, and the
        // first match ends the search.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike firstOf, every branch is searched and a later match replaces an earlier one. With a
     * parent and a child sharing the id, the child is returned.
     */
    private static View find(View view, int id) {
        View found = null;
        if (view.getId() == id) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), id);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    /**
     * Only static helpers, so no instance is made.
     */
    private TestUtil() {
    }
}
