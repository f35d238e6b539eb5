/*
 * Launches whatever activity the manifest names as launcher, sends each message given in the
 * system properties through its box and send button, and prints the screen's state. Only mixData
 * and myRefer keys given as properties overwrite the stored settings. After sending, it polls for
 * up to 10 seconds until the bottom row's text equals the last message sent, then prints the
 * title, the visibility and text of five views, and each row's message and time.
 */
package tech.obratra.xazzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README), not part of the test run: opens the manifest's launcher activity under
 * Robolectric with the settings other screens write (-DmixData, -DmyRefer), types each of
 * -Dmessages (split at '|') into the screen's text box and sends it with its send button, waits for
 * the list, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor settings = app.getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE).edit();
        // Properties that are not set leave whatever value is already stored.
        for (String key : new String[]{"mixData", "myRefer"})
            if (System.getProperty(key) != null)
                settings.putString(key, System.getProperty(key));
        settings.commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The launcher's layout must contain the chat ids used below; otherwise findViewById
        // returns null.
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);
        String last = null;
        // With no property, split yields one empty string, which is skipped; "a||b" sends only "a"
        // and "b".
        for (String message : System.getProperty("messages", "").split("\\|")) {
            if (message.isEmpty())
                continue;
            ((EditText) activity.findViewById(R.id.message)).setText(message);
            activity.findViewById(R.id.sendButton).performClick();
            last = message;
        }
        // The chat server's answer reaches the list through the main looper.
        for (int i = 0; i < 100 && last != null && !last.equals(lastRow(list)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.midPanel, R.id.dateText, R.id.scrollButton, R.id.message, R.id.sendButton}) {
            View view = activity.findViewById(id);
            // The resource entry name gives labels such as "midPanel: visible"; TextView
            // subclasses also print their text in quotes.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + text(row, R.id.messageText) + "  " + text(row, R.id.timeText));
        }
    }

    private static String lastRow(RecyclerView list) {
        // Returns null for an empty list, which never equals a sent message, so the wait keeps
        // going.
        return list.getChildCount() == 0 ? null : text(list.getChildAt(list.getChildCount() - 1), R.id.messageText);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
