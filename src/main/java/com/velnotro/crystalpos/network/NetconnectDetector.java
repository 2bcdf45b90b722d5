/*
 * Reports whether the device has an active network that is connected or connecting, querying the
 * system connectivity service on each call through the stored context.
 */
package com.velnotro.crystalpos.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetconnectDetector {

    private Context _context;

    public NetconnectDetector(Context context){
        this._context = context;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)
                _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null)
        {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // A link still being set up counts as connected, and no active network gives false.
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            return isConnected;
        }
        return false;

    }
}
