/*
 * Checks ChatWithAdmin's network dialog through Robolectric's connectivity shadow. setNetwork
 * swaps the active NetworkInfo, sends the connectivity broadcast, and runs the main looper so any
 * registered receiver reacts before the next assertion.
 */
package tech.obratra.xazzo.Network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tech.obratra.xazzo.NavigiationDrawer.ChatWithAdmin;

/** The chat screen's network check, through its own start, pause and stop. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);

    private void setNetwork(NetworkInfo info) {
        shadowOf(manager).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineShowsDialogUntilOnlineOrPauseAndStopEndsWatching() {
        ActivityController<ChatWithAdmin> screen = Robolectric.buildActivity(ChatWithAdmin.class).setup();
        // The default, connected info is kept so the test can go back online later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network counts as offline, so the dialog must show.
        setNetwork(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        setNetwork(online);
        assertFalse(dialog.isShowing());

        setNetwork(null);
        assertTrue(dialog.isShowing());
        // Pausing alone must dismiss the showing dialog.
        screen.pause();
        assertFalse(dialog.isShowing());

        // Once stopped, a new offline broadcast must not bring the dialog back.
        screen.stop();
        setNetwork(null);
        assertFalse(dialog.isShowing());
    }
}
