/*
 * Reports whether the device currently has a connected active network, using the system
 * connectivity service.
 */
package com.dratalor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class CheckNetwork {

    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager != null ?
                    connectivityManager.getActiveNetworkInfo() : null;

            // The result is true only when an active network exists and reports itself connected.
            // A missing service, no active network, or any exception all give false.
            return networkInfo != null && networkInfo.isConnected();

        } catch (Exception e) {
            return false;
        }
    }
}
