/*
 * Sends messages through ChatWithAdmin against a local chat server started once for the class,
 * then checks both the screen and what the server stored. settings writes the server URL as
 * mixData and a node key as myRefer into the preferences the screen reads. Each test uses its own
 * key, SEND1 or SEND2, because the server and its data live for the whole class. Waits go through
 * ChatServer.waitFor, because the client's results only reach the list once the main looper runs.
 */
package tech.obratra.xazzo.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tech.obratra.xazzo.R;

/** Sending through the real Firebase client to the local chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    /**
     * Shared by every test in the class; it is created in startServer and ended in stopServer.
     */
    private static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SharedPreferences settings(String mixData, String myRefer) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("XazzoAllValues", Context.MODE_PRIVATE);
        // Written synchronously so the activity built next reads these values; the same
        // preferences object is returned so tests can read back the flags the screen stores.
        prefs.edit().putString("mixData", mixData).putString("myRefer", myRefer).commit();
        return prefs;
    }

    @Test
    public void sendWritesToServerAndListThenEnterAddsToSameNode() throws Exception {
        SharedPreferences prefs = settings(server.url, "SEND1");
        ActivityController<ChatWithAdmin> screen = Robolectric.buildActivity(ChatWithAdmin.class).setup();
        ChatWithAdmin activity = screen.get();
        EditText box = activity.findViewById(R.id.message);
        RecyclerView list = activity.findViewById(R.id.chatRecylerView);

        box.setText("hello admin");
        activity.findViewById(R.id.sendButton).performClick();
        // After the first send, the intro panel hides, firstMessageSendOrNot is stored as true,
        // and the box is cleared.
        assertEquals(View.GONE, activity.findViewById(R.id.midPanel).getVisibility());
        assertTrue(prefs.getBoolean("firstMessageSendOrNot", false));
        assertEquals("", box.getText().toString());
        // The row appears only after the server's change comes back through the client.
        ChatServer.waitFor(() -> list.getChildCount() == 1);
        assertEquals("hello admin", ((TextView) list.getChildAt(0).findViewById(R.id.messageText)).getText().toString());
        // Messages are stored under xazzoChatMessage/<myRefer>, each under its own child key; the
        // one entry there is the message just sent.
        JsonObject node = server.get("xazzoChatMessage/SEND1").getAsJsonObject();
        JsonObject sent = node.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("hello admin", sent.get("message").getAsString());
        assertEquals("SEND1", sent.get("whoSend").getAsString());
        assertEquals("false", sent.get("seen").getAsString());

        box.setText("second");
        // An Enter key press in the box must send as well, adding a second child under the same
        // node.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ChatServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals(2, server.get("xazzoChatMessage/SEND1").getAsJsonObject().size());

        // A closed screen no longer rebuilds its list when the chat changes.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // The first screen is destroyed before another is built, so any later change to its list
        // must come from a listener it left behind.
        screen.pause().stop().destroy();
        ChatWithAdmin reopened = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        RecyclerView now = reopened.findViewById(R.id.chatRecylerView);
        ((EditText) reopened.findViewById(R.id.message)).setText("third");
        reopened.findViewById(R.id.sendButton).performClick();
        ChatServer.waitFor(() -> now.getChildCount() == 3);
        assertEquals(3, now.getChildCount());
        // The old list's adapter is still the same object, so the destroyed screen did not rebuild
        // its list when the third message arrived.
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void emptyBoxOnlyToastsAndNoChatLocationKeepsText() throws Exception {
        SharedPreferences prefs = settings(server.url, "SEND2");
        ChatWithAdmin activity = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        // An empty box only shows a toast: the intro panel stays, and the server has nothing at
        // SEND2, which its REST API returns as JSON null.
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Can't send empty messsage", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.midPanel).getVisibility());
        assertTrue(server.get("xazzoChatMessage/SEND2").isJsonNull());

        // A mixData of "false" leaves the screen with no chat location. The send then keeps the
        // text, stores no flag and sets no adapter.
        settings("false", "SEND2");
        EditText box = activity.findViewById(R.id.message);
        box.setText("kept");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("kept", box.getText().toString());
        assertFalse(prefs.getBoolean("firstMessageSendOrNot", false));
        assertNull(((RecyclerView) activity.findViewById(R.id.chatRecylerView)).getAdapter());

        // A second send stores the flag all the same; reopening then shows an empty chat.
        activity.findViewById(R.id.sendButton).performClick();
        assertTrue(prefs.getBoolean("firstMessageSendOrNot", false));
        ChatWithAdmin reopened = Robolectric.buildActivity(ChatWithAdmin.class).setup().get();
        assertEquals(View.GONE, reopened.findViewById(R.id.midPanel).getVisibility());
    }
}
