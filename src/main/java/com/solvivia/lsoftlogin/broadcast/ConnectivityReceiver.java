/*
 * Reports network connectivity changes. The platform delivers broadcasts to onReceive, which reads
 * the active network and passes a connected flag to whatever listener is held in the static field.
 * isConnected lets any code poll the same state on demand through the application context. Both
 * paths treat a missing active network as disconnected.
 */
package com.solvivia.lsoftlogin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.solvivia.lsoftlogin.MyApplication;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance. While it is null, broadcasts are only logged and nobody
     * is notified.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;



    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Connecting counts as connected, so a network that is still coming up reports true.
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();

            // With no active network isConnected is already false, so the listener is told false
            // here.
            if (activeNetwork == null) {
                Log.e("Connection","no connectivity");
                if (connectivityReceiverListener != null)
                    connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
            } else {
                if (connectivityReceiverListener != null) {
                    connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
                    if(isConnected)
                    {
                        Log.e("connection","true");
                    }
                    else
                    {
                        Log.e("connection","false");
                    }
                }
            }
        }catch (Exception e)
        {
            // Any exception is swallowed so the broadcast never crashes the app. The listener is
            // not notified in that case.
            Log.e("connection","not available");
        }
    }

    public static boolean isConnected() {
        boolean isConnected = false;
        try {
            // Uses the application singleton, so no caller Context is needed, but MyApplication
            // must already exist.
            ConnectivityManager cm = (ConnectivityManager)MyApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Connection","exception");
        }
        // Stays false when the lookup throws, so errors read as offline.
        return isConnected;
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
