package tech.obratra.xazzo.Network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Watches connectivity for a screen: while the device is offline a dialog says so, and it is
 * dismissed when the connection is back.
 */
public class NetworkError {
    private AlertDialog dialog;
    private BroadcastReceiver receiver;

    public void checkInternet(final Activity activity) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    cancelDailogBox();
                } else {
                    if (dialog == null)
                        dialog = new AlertDialog.Builder(activity).setTitle("No internet connection")
                                .setMessage("Waiting for the network to come back.").setCancelable(false).create();
                    dialog.show();
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The current state, as the sticky broadcast would bring it on a phone.
        receiver.onReceive(activity, null);
    }

    public void cancelDailogBox() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void ondestory(Activity activity) {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
